/*
 * Overrides the density values in an Activity's DisplayMetrics so that a fixed reference size in
 * dp fills the real screen height or width. On first use it records the application's own density
 * and font scale. It also registers a callback that updates the font scale when the configuration
 * changes. Each set method scales the font density by the same user font ratio. reset writes the
 * recorded values back. setDependHeight and setDependWidth change the reference size for later
 * calls.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 用于修改单位转换的相关设置
 */
public class EDensityUtils {
    /**
     * Throws to block instantiation, even by reflection, since every member is static.
     */
    private EDensityUtils() {
        // 工具类
        throw new UnsupportedOperationException("you can't instantiate EDensityUtils...");
    }

    /**
     * Reference height and width in dp; the screen's pixel size divided by these becomes the new
     * density.
     */
    private static float HEIGHT = 393;// 分辨率高
    private static float WIDTH = 791; // 分辨率宽

    /**
     * Captured once from the application metrics; the value 0 marks "not yet captured", and this
     * check is also what limits the callback to a single registration.
     */
    private static float appDensity;// 屏幕密度
    private static float appScaleDensity;// 字体缩放比例

    /**
     * 恢复Activity原始的density设置
     */
    public static void reset(Activity activity) {
        // Depends on values captured by an earlier set call. Exceptions are logged and swallowed.
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            metrics.density = appDensity;
            metrics.scaledDensity = appScaleDensity;
            // Rebuilds densityDpi from the density relative to the 160 dpi baseline.
            metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * appDensity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得手机的height并根据UI图的height计算出屏幕密度
     */
    public static void setDensity(final Application application, Activity activity) {
        // 获得手机的宽高
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        if (dm == null) {
            return;
        }
        // 获取当前屏幕的密度
        if (appDensity == 0) {
            appDensity = dm.density;
            appScaleDensity = dm.scaledDensity;
            // Only scaledDensity is refreshed on configuration change, which keeps the user's font
            // size choice; appDensity keeps its first value.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }

                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        int width = dm.widthPixels;
        // One dp becomes heightPixels / HEIGHT pixels. For example, 1080 px / 393 gives density ≈
        // 2.748 and densityDpi (int)(160 × 2.748) = 439.
        float targetDensity = dm.heightPixels / HEIGHT;
        // Keeps the user's font ratio: with a base density of 3 and a scaledDensity of 3.3, text
        // scales at 1.1 × targetDensity.
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

        // 替换Activity的density
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        dm2.density = targetDensity;
        dm2.scaledDensity = targetScaleDensity;
        dm2.densityDpi = targetDensityDpi;
    }

    public static void setDensityDependOnHeight(final Application application, Activity activity) {
        // 获得手机的宽高
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        if (dm == null) {
            return;
        }
        // 获取当前屏幕的密度
        if (appDensity == 0) {
            appDensity = dm.density;
            appScaleDensity = dm.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // Same calculation as setDensity: the reference height alone decides the scale.
        float targetDensity = dm.heightPixels / HEIGHT;
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

        // 替换Activity的density
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        dm2.density = targetDensity;
        dm2.scaledDensity = targetScaleDensity;
        dm2.densityDpi = targetDensityDpi;

    }

    public static void setDensityDependOnWidth(final Application application, Activity activity) {
        // 获得手机的宽高
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        if (dm == null) {
            return;
        }
        // 获取当前屏幕的密度
        if (appDensity == 0) {
            appDensity = dm.density;
            appScaleDensity = dm.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // Scales by width instead, so the screen becomes WIDTH dp wide; for example, 2373 px / 791
        // gives density 3.
        float targetDensity = dm.widthPixels / WIDTH;
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

        // 替换Activity的density
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        dm2.density = targetDensity;
        dm2.scaledDensity = targetScaleDensity;
        dm2.densityDpi = targetDensityDpi;

    }

    public static void setDensityNew(final Application application, Activity activity) {
        // 获得手机的宽高
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        if (dm == null) {
            return;
        }
        // 获取当前屏幕的密度
        if (appDensity == 0) {
            appDensity = dm.density;
            appScaleDensity = dm.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }

                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        float tragetX = dm.widthPixels / WIDTH;
        float tragetY = dm.heightPixels / HEIGHT;

        // The smaller of the two ratios sets only the text scale; density and densityDpi below are
        // taken from the height ratio tragetY.
        float targetDensity = (tragetX > tragetY) ? tragetY : tragetX;

        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);

        int targetDensityDpi = (int) (160 * tragetY);

        // 替换Activity的density
        DisplayMetrics dm2 = activity.getResources().getDisplayMetrics();
        dm2.density = tragetY;
        dm2.scaledDensity = targetScaleDensity;
        dm2.densityDpi = targetDensityDpi;
    }

    /**
     * Only later set calls read the new value; activities already adjusted keep their current
     * metrics.
     */
    public static void setDependHeight(float height) {
        HEIGHT = height;

    }

    public static void setDependWidth(float width) {
        WIDTH = width;
    }
}
