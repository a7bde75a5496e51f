/*
 * Walks the ActivityManager's list of running services, capped at 1000 entries, either to test
 * whether a service is running or to stop this process's own services.
 */
package com.yx.corelib.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

public class ServiceUtils {
  /**
   * Matches by substring of the class name, so a short ServiceName matches any service whose name
   * contains it. Every listed name is logged until the first match.
   */
  public static boolean isServiceRunning(String ServiceName, Context context) {
    ActivityManager activityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> runningServicesInfo = activityManager
        .getRunningServices(1000);
    for (ActivityManager.RunningServiceInfo serviceInfo : runningServicesInfo) {
      String sName = serviceInfo.service.getClassName();
      LogUtil.info("app", "在运行的服务有name=" + sName);
      if (sName.contains(ServiceName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stops each listed service hosted in this process whose package name contains "com.yx", using
   * an Intent aimed at its component. Errors are printed and swallowed.
   */
  public static void stopAppServices() {
    try {
      ActivityManager am = (ActivityManager) AppUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(1000);
      int myPid = android.os.Process.myPid();
      AppUtils.getContext();

      for (Iterator<ActivityManager.RunningServiceInfo> it = serviceList.iterator(); it.hasNext(); ) {
        ActivityManager.RunningServiceInfo appProcess = it.next();
        if (appProcess.pid == myPid) {
          ComponentName temp = appProcess.service;
          String sName = temp.getClassName();
          String packageName = temp.getPackageName();
          if (packageName.contains("com.yx")) {
            Intent intent = new Intent();
            intent.setComponent(temp);
            // Each stop has its own try, so one failure does not end the loop over the remaining
            // services.
            try {
              AppUtils.getContext().stopService(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            LogUtil.info("app", "关闭服务 name=" + sName);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
