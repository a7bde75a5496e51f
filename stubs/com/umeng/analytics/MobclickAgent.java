// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves:
// no analytics are collected or sent here, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
