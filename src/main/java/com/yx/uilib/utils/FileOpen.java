/*
 * Picks a MIME type from a file's extension and asks the system to open the file with a view
 * intent, granting URI access through a FileProvider on newer Android versions.
 */
package com.yx.uilib.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.yx.corelib.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 用来定制根据文件获取MimeType调用系统api决定调用什么应用来打开文件
 */
public class FileOpen {

    /**
     * 根据文件获取MimeType调用系统api决定调用什么应用来打开文件
     */
    public static String getMimeTypeFromFile(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        // Names with no dot, or only a leading dot such as ".nomedia", fall back to the wildcard
        // type.
        if (dotIndex <= 0) {
            return "*/*";
        }
        // The key keeps its dot and is lowercased, so "report.PDF" is looked up as ".pdf" in
        // MyMimeMap.
        String end = fileName.substring(dotIndex, fileName
                .length()).toLowerCase(Locale.getDefault());
        HashMap<String, String> map = MyMimeMap.getMimeMap();
        if (TextUtils.isEmpty(end) || !map.keySet().contains(end)) {
            return "*/*";
        }
        return map.get(end);
    }

    /**
     * 打开文件
     */
    public static void openFile(File file) {
        String type = getMimeTypeFromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//解决7.0兼容问题
            uri = FileProvider.getUriForFile(AppUtils.getContext(), AppUtils.getContext().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(uri, type);
        try {
            AppUtils.getContext().startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the type, a toast is shown instead of crashing.
            e.printStackTrace();
            ToastUtils.showToast(AppUtils.getContext(),"无可用的打开方式");
        }
    }
}
