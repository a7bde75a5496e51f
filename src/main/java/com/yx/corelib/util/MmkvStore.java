/*
 * Stores app-wide settings as key-value pairs in the private "config" SharedPreferences. Every
 * getter and setter looks the file up again through prefs(), so calls work before init(Context)
 * and after it. Each put or remove edits one key and commits it with apply(), which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.yx.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key-value settings, kept in the "config" SharedPreferences that PrefsHelper also uses.
 * init(Context) is optional: without it the application context (AppUtils.getContext()) is used.
 */
public class MmkvStore {
    /**
     * Holds the application context when one exists, so a stored Activity is not kept alive by
     * this static field; it is null until init runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs() {
        // AppUtils.getContext() is only consulted while init has not run.
        Context context = appContext != null ? appContext : AppUtils.getContext();
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
