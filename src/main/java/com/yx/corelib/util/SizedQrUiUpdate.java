/*
 * UI-thread step after SizedQrTask succeeds: decodes the file the task wrote and sets it on the
 * task's ImageView.
 */
package com.yx.corelib.util;

import android.graphics.BitmapFactory;

class SizedQrUiUpdate implements Runnable {
    final SizedQrTask task;

    SizedQrUiUpdate(SizedQrTask sizedQrTask) {
        this.task = sizedQrTask;
    }

    public void run() {
        this.task.view.setImageBitmap(BitmapFactory.decodeFile(this.task.path));
    }
}
