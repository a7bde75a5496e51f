package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap加载接口
 */
public interface BitmapLoader {
    /**
     * 加载Bitmap，请注意该方法是在子线程中调用的，因此加载实现应当是同步的.
     */
    public Bitmap loadBitmap(Context context);
}
