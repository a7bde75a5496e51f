/*
 * Reports whether the phone has a connected network, and of which ConnectivityManager type, from
 * the active NetworkInfo. Every public check goes through activeNetwork(), and a missing service
 * or a missing active network counts as not connected.
 */
package com.yx.corelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the phone's network connection.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null, which is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting or is disconnected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Same result as isNetworkAvailable, kept under a second name.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * A third name for the same check.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * ConnectivityManager's type of the connected network (1 WIFI, 0 mobile ...), -1 with none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            // Both no active network and a network that is not connected give -1.
            return -1;
        }
        return info.getType();
    }
}
