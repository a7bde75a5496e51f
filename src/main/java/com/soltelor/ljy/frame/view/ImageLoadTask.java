/*
 * A Runnable that loads a bitmap through BitmapLoader on the thread that runs it and posts the
 * result to the callback on the main thread. cancel() may come from any thread; the volatile flag
 * is checked before loading and again before delivery.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载图片任务: loads the bitmap on the pool thread and hands it to the callback on the main
 * thread. A cancelled task delivers nothing.
 */
public class ImageLoadTask implements Runnable {

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    public interface DoneListener {
        void onFinished();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final BitmapLoader loader;
    private LoadCallback callback;
    private volatile boolean cancelled;

    public ImageLoadTask(Context context, BitmapLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Checked before loading, so a task cancelled while queued does no work.
        if (cancelled) return;
        final Bitmap bitmap = loader.loadBitmap(context);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because cancel may arrive during the load; with no callback set,
                // the bitmap is dropped.
                if (!cancelled && callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }
}
