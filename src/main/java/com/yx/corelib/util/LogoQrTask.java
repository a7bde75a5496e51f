/*
 * Background job that writes an 800 by 800 QR code with a resource logo to a file. Only when that
 * succeeds does it hand itself to LogoQrUiUpdate on the activity's UI thread to show the file; on
 * failure the view is left unchanged.
 */
package com.yx.corelib.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class LogoQrTask implements Runnable {
    final Activity activity;
    final String content;
    final String path;
    final ImageView view;
    final int logoResId;

    LogoQrTask(String content, Activity activity, int logoResId, String path, ImageView view) {
        this.content = content;
        this.activity = activity;
        this.logoResId = logoResId;
        this.path = path;
        this.view = view;
    }

    public void run() {
        if (QrCodeUtil.writeQrCode(this.content, 800, 800, BitmapFactory.decodeResource(this.activity.getResources(), this.logoResId), this.path)) {
            this.activity.runOnUiThread(new LogoQrUiUpdate(this));
        }
    }
}
