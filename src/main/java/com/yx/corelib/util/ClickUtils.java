package com.yx.corelib.util;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 防止快速重复点击: a click on the same view (id) within the interval of the last one counts as a
 * repeat.
 */
public class ClickUtils {
    private static final long DEFAULT_INTERVAL = 1000;
    private static final int ANY_ID = 0;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<Long>();

    public static boolean isFastClick() {
        return isFastClick(ANY_ID, DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(int id) {
        return isFastClick(id, DEFAULT_INTERVAL);
    }

    /**
     * True when the last click on id was less than interval ms ago; otherwise the click is recorded.
     */
    public static synchronized boolean isFastClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(id);
        if (last != null && now - last < interval) {
            return true;
        }
        lastClickTimes.put(id, now);
        return false;
    }
}
