/*
 * Starts the system camera, gallery picker and image cropper for a result. Each call casts its
 * context to an Activity, so it must be one, and the answer arrives in onActivityResult under the
 * request code passed in.
 */
package com.soltelor.ljy.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 拍照、相册选图和裁剪图片. Results come back to the activity's onActivityResult under the given
 * request code.
 */
public class PhotoUtils {

    /**
     * 打开相机拍照，照片写入 file
     */
    public static void openCamera(Context context, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full photo into file, so read the photo
        // from there and not from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选图，选中的图片在返回 Intent 的 getData() 中
     */
    public static void openGallery(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 把 in 裁剪成 width x height 的图片，写入 out
     */
    public static void cropImage(Context context, int width, int height, int requestCode, Uri in, Uri out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect equals output size, so for example 300 x 200 locks the crop frame to 3:2 and
        // scales the result to 300 by 200 pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // return-data false keeps the bitmap out of the result Intent; the cropped image goes to
        // out instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
