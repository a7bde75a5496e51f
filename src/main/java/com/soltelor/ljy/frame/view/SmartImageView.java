/*
 * Shows a Bitmap that a BitmapLoader produces, running each load as an ImageLoadTask on a static
 * pool of four threads shared by every instance and applying the result in a callback. Starting a
 * new load calls cancel on the view's previous task first. Convenience setters wrap a contact id
 * or a URL in a matching loader.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

    /**
     * 线程池，加载图片任务在线程池中执行
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    private ImageLoadTask loadTask;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The placeholder is set at once, before the task is queued. When the bitmap is null, the
     * error image is used if one is given, and otherwise the placeholder or previous image stays.
     * The listener is told on both success and failure.
     */
    public void load(final BitmapLoader loader, final Integer errorResId, Integer placeholderResId,
                     final ImageLoadTask.DoneListener listener) {
        // 显示占位图
        if (placeholderResId != null) {
            setImageResource(placeholderResId);
        }
        if (loadTask != null) {
            // 取消上一次加载任务
            loadTask.cancel();
            loadTask = null;
        }
        // 开始执行新的加载图片任务，并传递回调，在加载完成之后，通过加载结果显示图片
        loadTask = new ImageLoadTask(getContext(), loader);
        loadTask.setCallback(new ImageLoadTask.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    // 显示错误图片
                    if (errorResId != null) {
                        setImageResource(errorResId);
                    }
                }
                // 通知加载完成
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        // All SmartImageViews queue on the same four threads, so further loads wait until a thread
        // is free.
        executor.execute(loadTask);
    }

    public void setImage(BitmapLoader loader) {
        load(loader, null, null, null);
    }

    public void setImageContact(long contactId) {
        setImage(new ContactPhotoLoader(contactId));
    }

    public void setImageUrl(String url) {
        setImage(new UrlBitmapLoader(url));
    }
}
