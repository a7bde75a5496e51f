/*
 * Changes an activity's DisplayMetrics so that its screen height equals a chosen number of dp.
 * setDensityDependOnHeight stores the application's original density and scaledDensity on its
 * first call and keeps scaledDensity current through a configuration callback. It then writes
 * heightPixels / height into the activity's metrics. reset writes the stored originals back, so it
 * restores real values only after setDensityDependOnHeight has run at least once.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class AutoSizeUtils {

    /**
     * Overwritten by every setDensityDependOnHeight call before it is used as the divisor.
     */
    private static float HEIGHT = 393;
    private static float WIDTH = 791;

    private static float appDensity;
    private static float appScaleDensity;

    private AutoSizeUtils() {
        throw new UnsupportedOperationException("you can't instantiate EDensityUtils...");
    }

    public static void reset(Activity activity) {
        try {
            DisplayMetrics currentMetrics = activity.getResources().getDisplayMetrics();
            currentMetrics.density = appDensity;
            currentMetrics.scaledDensity = appScaleDensity;
            // 160 dpi is Android's baseline where one dp is one pixel, so a density of 2.0 becomes
            // 320.
            currentMetrics.densityDpi= (int) (currentMetrics.density * 160f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDensityDependOnHeight(Application application, Activity activity,int height) {
        HEIGHT = height;

        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        if (appDisplayMetrics == null) {
            return;
        }
        // A density of 0 means the originals are not captured yet, so they are recorded, and the
        // callback registered, only once per process.
        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaleDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks(){

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Re-reading the application's scaledDensity after a font-scale change
                        // keeps the user's font setting in later calls.
                        appScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        int widthPixels = appDisplayMetrics.widthPixels;
        // 暂且直接使用高度适配

        float targetDensity = appDisplayMetrics.heightPixels / HEIGHT;

        // The user's font ratio is kept: for example appDensity 3.0 and appScaleDensity 3.3 give
        // 1.1, and with heightPixels 1080 and height 393 the target density is about 2.748 and the
        // scaled density about 3.023.
        float scale = appScaleDensity / appDensity;

        float targetScaleDensity = targetDensity * scale;

        DisplayMetrics currentMetrics = activity.getResources().getDisplayMetrics();

        currentMetrics.density = targetDensity;
        currentMetrics.scaledDensity = targetScaleDensity;
        currentMetrics.densityDpi= (int) (targetDensity * 160f);
    }
}
