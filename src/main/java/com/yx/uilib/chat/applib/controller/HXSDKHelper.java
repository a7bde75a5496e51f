/*
 * Tracks whether the SDK has been initialised and keeps the current account id and password both
 * in memory and in private SharedPreferences. onInit loads the saved pair once. Each setter
 * updates memory and, once a context is known, also writes the preference. Login state is simply
 * both values being non-null. A value set before onInit is replaced when onInit loads the saved
 * one.
 */
package com.yx.uilib.chat.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;

/**
 * 环信SDK的辅助类：初始化SDK、保存当前登录的环信账号和密码(本地偏好)，判断是否已登录、退出登录。
 * 第一个创建的实例即getInstance()返回的实例
 */
public class HXSDKHelper {

    private static final String PREF_NAME = "hx_sdk_helper";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "pwd";

    /**
     * Later instances, including subclasses, never replace the first one stored here.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    private String hxId = null;
    private String password = null;
    private boolean sdkInited = false;

    public HXSDKHelper() {
        if (me == null) {
            me = this;
        }
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化：记下应用Context，读出上次保存的账号，通知SDK应用已就绪。重复调用只初始化一次
     */
    public synchronized boolean onInit(Context context) {
        // A repeated call returns true without reloading the preferences.
        if (sdkInited) {
            return true;
        }
        if (context == null) {
            // A null context leaves sdkInited false, so a later call can still initialise.
            return false;
        }
        appContext = context.getApplicationContext();
        SharedPreferences sp = prefs();
        hxId = sp.getString(KEY_USERNAME, null);
        password = sp.getString(KEY_PASSWORD, null);
        EMChat.getInstance().setAppInited();
        sdkInited = true;
        return true;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        // Before onInit this only changes memory, so the value is not persisted.
        if (appContext != null) {
            prefs().edit().putString(KEY_USERNAME, hxId).apply();
        }
    }

    public String getHXId() {
        return hxId;
    }

    public void setPassword(String password) {
        this.password = password;
        if (appContext != null) {
            prefs().edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    public String getPassword() {
        return password;
    }

    /**
     * 有保存的账号和密码即视为已登录(免登录)
     */
    public boolean isLogined() {
        return hxId != null && password != null;
    }

    /**
     * 退出登录：清掉保存的密码，回调成功
     */
    public void logout(EMCallBack callback) {
        // Putting a null string removes the key, so after restart isLogined is false while the
        // account id remains.
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
