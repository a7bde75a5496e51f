/*
 * Applies one of two translucent styles to a context on every Android release except API 26 (8.0),
 * where setTheme is skipped and the current theme stays.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.os.Build;

import com.yx.uilib.R;

/**
 * @Description 主题的工具
 */
public class ThemeUtil {

    //透明主题
    public static void setTransparentTheme(Context context){
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //设置全局主题
            context.setTheme(R.style.TransparentTheme);
        }
    }

    //透明主题
    public static void setTranscutestyle(Context context){
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //设置全局主题
            context.setTheme(R.style.transcutestyle);
        }
    }
}
