package com.soltelor.ljy.frame.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 接口返回码 ("200" is success) and the permission check the photo pages make before the camera.
 */
public class ReturnCodes {
    /** 未登录 */
    public static final String LOGIN_REQUIRED = "401";
    /** 登录已过期 */
    public static final String LOGIN_EXPIRED = "402";
    /** 登录无效 */
    public static final String LOGIN_INVALID = "403";

    public static boolean isCameraPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
