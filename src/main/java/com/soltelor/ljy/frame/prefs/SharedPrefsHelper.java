/*
 * Singleton string store: putValue writes obj.toString() synchronously and getString reads it
 * back, with empty keys rejected and missing keys read as an empty string.
 */
package com.soltelor.ljy.frame.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * sharedPreference的封装
 * 默认的Prefs名称为 包名
 */
public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;

    private SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        this(context, context.getPackageName());
    }

    private SharedPrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity; contexts
            // passed on later calls are ignored.
            instance = new SharedPrefsHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取字符串数据
     *
     * @param key 键值
     * @return value
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) return "";
        return prefs.getString(key, "");
    }

    /**
     * 数据存储
     *
     * @param key 键值
     * @param obj obj
     * @param <T> obj范型
     * @return true/false
     */
    public <T> boolean putValue(String key, T obj) {
        if (TextUtils.isEmpty(key)) return false;
        if (obj == null) return false;
        SharedPreferences.Editor editor = prefs.edit();
        // Any object is stored through toString(), so putValue("n", 5) saves "5" and
        // getString("n") returns "5", which callers must parse back. commit() writes synchronously
        // and its own result is not checked; the returned true reflects only the key and null
        // checks.
        editor.putString(key, obj.toString());
        editor.commit();
        return true;
    }

}
