/*
 * Checks whether a package is installed and opens the AMap navigation screen through its URI
 * scheme.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.soltelor.ljy.frame.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询包的工具类，例如 通过读取的方法查询是否安装了高德地图
 *
 */

public class PackageManagerUtil {
    /**
     * Scans the whole installed-package list and compares names exactly; a null list counts as not
     * installed.
     */
    public static boolean isInstallByRead(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * 跳转到高德地图导航
     *
     * @param context
     * @param sourceApplication
     * @param poiname        终点名称
     * @param lat            终点纬度
     * @param lon            终点经度
     * @param dev
     * @param theme          导航方式（style）
     * @return void
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat, String lon, String dev, String theme) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!CommonUtils2.isBlank(poiname))
            stringBuffer.append("&poiname=").append(poiname);
        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(theme);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // Setting the package sends the intent only to that app; startActivity throws
        // ActivityNotFoundException when it is not installed, which isInstallByRead can check
        // first.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

}
