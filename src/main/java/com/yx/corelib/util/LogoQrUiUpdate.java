/*
 * Runs on the UI thread after LogoQrTask succeeds, decoding the written file back into the task's
 * ImageView.
 */
package com.yx.corelib.util;

import android.graphics.BitmapFactory;

class LogoQrUiUpdate implements Runnable {
    final LogoQrTask task;

    LogoQrUiUpdate(LogoQrTask logoQrTask) {
        this.task = logoQrTask;
    }

    public void run() {
        this.task.view.setImageBitmap(BitmapFactory.decodeFile(this.task.path));
    }
}
