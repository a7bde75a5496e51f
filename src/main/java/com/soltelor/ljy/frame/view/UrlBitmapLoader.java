package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载
 */
public class UrlBitmapLoader implements BitmapLoader {
    private String url;

    public UrlBitmapLoader(String url) {
        this.url = url;
    }

    /**
     * Runs on a worker thread, as BitmapLoader requires. Returns null when the download or the
     * decoding fails; SmartImageView then shows its error image.
     */
    @Override
    public Bitmap loadBitmap(Context context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
