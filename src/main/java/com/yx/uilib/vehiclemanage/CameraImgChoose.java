/*
 * Lets the user pick an image source and returns it to the caller. The button launches the camera
 * with ACTION_IMAGE_CAPTURE, and the list shows image files from
 * DiagnosticStorage.getPictureDir(). Picking a row returns RESULT_PICTURE with the absolute path
 * under "path". A camera result that carries a "data" extra is forwarded under RESULT_CAMERA with
 * all its extras. The displayed names and picturePaths are filled in the same loop, so a list
 * position indexes straight into picturePaths.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.corelib.util.DiagnosticStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车辆图片来源选择：拍照(结果码20，"data"为拍到的图片Bitmap)，或从图片目录中选一张(结果码30，"path"为图片路径)
 */
public class CameraImgChoose extends Activity {

    public static final int RESULT_CAMERA = 20;
    public static final int RESULT_PICTURE = 30;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Parallel to the adapter's names: list row i corresponds to picturePaths.get(i).
     */
    private List<String> picturePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button camera = new Button(this);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // When no activity resolves the capture intent, the start throws and a toast
                    // is shown instead.
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CameraImgChoose.this, "无可用的相机", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        List<String> names = new ArrayList<String>();
        // listFiles returns null if the directory is missing or cannot be listed, which leaves the
        // list empty.
        File[] files = new File(DiagnosticStorage.getPictureDir()).listFiles();
        if (files != null) {
            List<File> images = new ArrayList<File>();
            for (File file : files) {
                // The extension test ignores case, so "IMG.JPG" matches; subdirectories are
                // skipped by the isFile check.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    images.add(file);
                }
            }
            // File compares by pathname, so the reversed order lists names descending, e.g.
            // "b.png" before "a.jpg".
            Collections.sort(images, Collections.reverseOrder());
            for (File file : images) {
                names.add(file.getName());
                picturePaths.add(file.getAbsolutePath());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("path", picturePaths.get(position));
                // The result code is 30 rather than RESULT_OK, so the caller must check for these
                // codes.
                setResult(RESULT_PICTURE, data);
                finish();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result without a "data" extra, leaves this screen open so the
        // user can try again or pick from the list.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") != null) {
            Intent result = new Intent();
            // All extras are copied, so the caller reads the image from "data" just as it would
            // from the camera's own result.
            result.putExtras(data.getExtras());
            setResult(RESULT_CAMERA, result);
            finish();
        }
    }
}
