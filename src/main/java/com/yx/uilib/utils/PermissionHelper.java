/*
 * Checks and requests the permission to draw over other apps, and opens the all-files-access
 * settings page. checkFloatPermission picks its check by API level. On Android 6.0 and later it
 * calls Settings.canDrawOverlays through reflection, on 4.4 to 5.1 it asks the app-ops service,
 * and below 4.4 it reports the permission as granted. The request methods only launch settings
 * screens, and any result comes back in the activity's onActivityResult under the given request
 * code.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class PermissionHelper {

    private static final String TAG = "permission";

    /**
     * 检测 悬浮窗口权限
     */
    public static boolean checkFloatPermission(Context context) {
        // Any reflection failure leaves isOk false, so an error reads as not granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            boolean isOk = false;
            try {
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                isOk = (boolean) canDrawOverlays.invoke(null, context);
                Log.e(TAG, "checkFloatPermission:-->" + isOk );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isOk;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return getAppOps(context);
        }
        return true;
    }

    /**19以上适配
     * @param context
     * @return
     */
    private static boolean getAppOps(Context context){
        // Calls AppOpsManager.checkOp(op, uid, package) by reflection. A return of 0
        // (MODE_ALLOWED) counts as granted, while any other mode, a missing service or an
        // exception gives false.
        boolean isOk = false;
        try {
            Object object = context.getSystemService("appops");
            if (object == null) {
                return isOk ;
            }
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return isOk ;
            }
            Object[] args = new Object[3];
            args[0] = 24;//AppOpsManager 的私有 op 编号
            // Outside a binder call this is the app's own uid, which matches the package name
            // passed next.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int m = (int) method.invoke(object, args);
            isOk =  m == 0;
        } catch (Exception ex) {
            Log.e(TAG,"permissions judge: -->" + ex.toString());
            isOk = false;
        }
        return isOk;
    }

    /**
     * 跳转管理所有文件界面
     * @param activity
     * @param requestCode
     */
    public static void requestManageAllFiles(Activity activity, int requestCode){
        // The package: URI opens the page for this app only, and the outcome arrives in
        // onActivityResult with requestCode.
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent , requestCode);
    }

    /**
     * 跳转允许显示在其他应用的上层
     * @param activity
     * @param requestCode
     */
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // From Android 6.0 the overlay page for this package opens for a result, and an exception
        // from the launch is printed and swallowed.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            // Before 6.0 the app details screen opens with plain startActivity, which returns no
            // result, so requestCode goes unused here.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

}
