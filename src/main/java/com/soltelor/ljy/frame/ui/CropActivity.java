/*
 * Loads the image named by the intent's data URI into a crop view, which saves results as JPEG at
 * quality 65 and at most 900 by 900 pixels. The apply and cancel buttons are wired only after a
 * successful load. Apply crops and saves to a new file in external storage, then returns the saved
 * URI to the caller with RESULT_OK. Cancel finishes without setting a result.
 */
package com.soltelor.ljy.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;

public class CropActivity extends Activity implements View.OnClickListener {

    private static final String TAG = CropActivity.class.getSimpleName();

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        // Dismissed on both load outcomes; LoadingDialog.dismiss acts only while this activity is
        // not finishing.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "正在加载");
        Intent intent = getIntent();
        Uri uri = intent.getData();
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        cropImageView.setCompressQuality(65);
        cropImageView.setOutputMaxSize(900,900);
        // On load failure the activity shows a toast and closes, and no result is set.
        cropImageView.startLoad(uri, new LoadCallback() {

            @Override
            public void onError() {
                Toast.makeText(CropActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onSuccess() {
                // Buttons get their listener only here, so nothing can be applied before the image
                // has loaded.
                findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.apply_btn).setOnClickListener(CropActivity.this);
                findViewById(R.id.cancel_btn).setOnClickListener(CropActivity.this);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_btn) {
            // Names the output after the current time in milliseconds, for example "<millis>.jpg",
            // placed in the external storage root.
            String uuid = System.currentTimeMillis() + ".jpg";
            final File file = new File(Environment.getExternalStorageDirectory(), uuid);
            // The crop callback only logs. The save callback delivers the result, so the activity
            // finishes only after the file is written.
            cropImageView.startCrop( Uri.fromFile(file),new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    Log.i(TAG, "start Crop onSuccess:" +
                            cropped.toString());
                }

                @Override
                public void onError() {
                    Toast.makeText(CropActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                }
            },new SaveCallback()
            {

                @Override
                public void onSuccess(Uri uri) {

                    Intent mIntent = new Intent();
                    // setData returns the same intent, so the result carries the saved file URI.
                    setResult(Activity.RESULT_OK ,
                    mIntent.setData(uri));
                    finish();
                }

                @Override
                public void onError() {
                    // A save error leaves the activity open, so the user can retry or cancel.
                    Toast.makeText(CropActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.cancel_btn) {
            finish();
        }
    }


}
