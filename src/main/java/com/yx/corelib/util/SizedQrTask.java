/*
 * Background job like LogoQrTask but with a caller-chosen width and height. It writes the QR code
 * with the resource logo to the path and, only when writeQrCode succeeds, posts SizedQrUiUpdate to
 * the activity's UI thread to display the file.
 */
package com.yx.corelib.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class SizedQrTask implements Runnable {
    final Activity activity;
    final String content;
    final int height;
    final String path;
    final int resId;
    final ImageView view;
    final int width;

    SizedQrTask(String content, int width, int height, Activity activity, int resId, String path, ImageView view) {
        this.content = content;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.resId = resId;
        this.path = path;
        this.view = view;
    }

    public void run() {
        if (QrCodeUtil.writeQrCode(this.content, this.width, this.height, BitmapFactory.decodeResource(this.activity.getResources(), this.resId), this.path)) {
            this.activity.runOnUiThread(new SizedQrUiUpdate(this));
        }
    }
}
