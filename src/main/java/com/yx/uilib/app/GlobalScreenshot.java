/*
 * Captures a view into a bitmap, trims the status-bar and navigation-bar strips when asked, and
 * writes the result as a timestamped PNG into the picture directory from DiagnosticStorage.
 * Drawing and cropping happen on the calling thread. Only the file write runs on a worker thread.
 * The outcome comes back through mainHandler, where a toast is shown and then the caller's
 * finisher runs.
 */
package com.yx.uilib.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 标题栏截图：把当前界面画成图片，保存到图片目录(数据管理-图片中可查看)
 */
public class GlobalScreenshot {

    private Context context;
    /**
     * The toast and the finisher must run on the main looper, so the worker thread posts its
     * result here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlobalScreenshot(Context context) {
        this.context = context;
    }

    /**
     * 截取view，statusBarVisible/navBarVisible为false时去掉状态栏/导航栏所占区域；保存完成后在主线程提示并执行finisher
     */
    public void takeScreenshot(View view, final Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A zero-sized view cannot be turned into a bitmap, so the finisher runs at once and no
        // toast is shown.
        if (width <= 0 || height <= 0) {
            finisher.run();
            return;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible display frame's top edge marks where content starts below the status bar. It
        // is clamped to 0..height-1 so at least one row remains; frame.top 48 with height 1920
        // gives top 48.
        int top = statusBarVisible ? 0 : Math.max(0, Math.min(frame.top, height - 1));
        // This is kept above top and at most height. With frame.bottom 1800, the crop spans rows
        // 48..1799, a height of 1752.
        int bottom = navBarVisible ? height : Math.max(top + 1, Math.min(frame.bottom, height));
        // When nothing is trimmed, the full bitmap itself is saved.
        final Bitmap shot = (top == 0 && bottom == height) ? full : Bitmap.createBitmap(full, 0, top, width, bottom - top);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = savePic(shot);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, saved ? R.string.save_success : R.string.save_failed, Toast.LENGTH_SHORT).show();
                        finisher.run();
                    }
                });
            }
        }).start();
    }

    private boolean savePic(Bitmap bitmap) {
        File dir = new File(DiagnosticStorage.getPictureDir());
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            FileOutputStream fos = new FileOutputStream(new File(dir, FileUtil.appendTimestamp(".png")));
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Once a write has been tried, the bitmap is recycled whether it succeeded or threw,
            // so shot must not be drawn afterwards.
            bitmap.recycle();
        }
    }
}
