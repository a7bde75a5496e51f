/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by path. The load methods return a
 * cached bitmap at once. On a miss they return null, decode on a single background thread, send
 * the result to the listener through a Handler made on the calling thread, and then cache it.
 */
package com.yx.corelib.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
    /**
     * A single thread, so decodes run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private LruCache<String, Bitmap> cache;

    private static ImageCache instance;

    public static interface ImageLoadListener {
        void onImageLoad(String url, Bitmap bmp);
    }

    private ImageCache() {
        // The budget is in KB: a 256 MB heap gives 262144 KB, and a quarter of that is 65536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports size in KB to match the budget; a 100x100 bitmap with 400-byte rows
                // counts as 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    private Bitmap getCached(String key) {
        return cache.get(key);
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private void cacheBitmap(String key, Bitmap bmp) {
        // Keeps any existing entry and skips null keys or bitmaps, so a failed decode is not
        // cached.
        if (cache.get(key) == null && bmp != null && key != null) {
            cache.put(key, bmp);
        }
        LogUtil.info("image", cache.size() + "");
    }

    public Bitmap loadImage(final String url, final int width, final int height,
                            final ImageLoadListener listener) {

        Bitmap bitmap = getCached(url);

        // The no-argument Handler binds to the calling thread's Looper, so callers need a Looper
        // and the listener runs on their thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onImageLoad(url, (Bitmap) msg.obj);
            }
        };

        // On a hit the listener is not called, and the caller uses the returned bitmap.
        if (bitmap == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtils.loadFileThumbnail(url, width, height);
                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    // The listener receives the result, null included, before it is cached.
                    handler.sendMessage(msg);
                    cacheBitmap(url, bitmap);
                }
            });
        }

        return bitmap;
    }

    /**
     * Same flow with a video-frame decoder; both methods share keys, so a url cached by one is
     * returned by the other.
     */
    public Bitmap loadThumbnail(final String url, final int width, final int height,
                                final ImageLoadListener listener) {

        Bitmap bitmap = getCached(url);

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onImageLoad(url, (Bitmap) msg.obj);
            }
        };

        if (bitmap == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtils.loadVideoThumbnail(url, width, height);
                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                    cacheBitmap(url, bitmap);
                }
            });
        }

        return bitmap;
    }

}
