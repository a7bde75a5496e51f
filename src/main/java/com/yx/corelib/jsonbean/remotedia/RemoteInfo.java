/*
 * Collects client environment values: the app version name, the SDK level, the network type, a
 * connection status and ConType. Each value is a plain field with a getter and setter. init fills
 * the first four from the Android context through AppUtils and NetworkUtil.
 */
package com.yx.corelib.jsonbean.remotedia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.NetworkUtil;

public class RemoteInfo {
    private String appVersion;
    private String SDK_INT;
    private int mConnectStatus;
    private String netType;
    /**
     * Read from DiagnosticStorage.outputSuffix when the object is created, so it keeps that value
     * if outputSuffix is later reassigned.
     */
    private String ConType = DiagnosticStorage.outputSuffix;

    private void init() {

        try {
            PackageManager pm = AppUtils.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppUtils.getContext().getPackageName(), 0);
            appVersion = pi.versionName;
            // SDK_INT is assigned only after getPackageInfo succeeds. If the package lookup
            // throws, both appVersion and SDK_INT keep their previous values.
            SDK_INT = Build.VERSION.SDK_INT + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This read has its own try block, so a failure reading the network type does not stop the
        // connection status from being read.
        try {
            netType = NetworkUtil.getNetworkType(AppUtils.getContext()) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside any try block, so an exception from getConnectStatus propagates
        // out of init.
        mConnectStatus = AppUtils.getConnectStatus();

    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getConType() {
        return ConType;
    }

    public String getNetType() {
        return netType;
    }

    public String getSDK_INT() {
        return SDK_INT;
    }

    public int getmConnectStatus() {
        return mConnectStatus;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setConType(String conType) {
        ConType = conType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setSDK_INT(String SDK_INT) {
        this.SDK_INT = SDK_INT;
    }

    public void setmConnectStatus(int mConnectStatus) {
        this.mConnectStatus = mConnectStatus;
    }
}
