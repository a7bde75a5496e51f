/*
 * Starts a system viewer for a local file: either an APK for installation, or any file by its MIME
 * type. Both build an ACTION_VIEW intent on a FileProvider content URI with read permission
 * granted. Both then go through start, which adds the new-task flag when needed and shows a toast
 * if the launch fails.
 */
package com.yx.uilib.upgrade.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yx.uilib.utils.FileOpen;

import java.io.File;

/**
 * 安装apk、用系统应用查看文件(如pdf说明书)
 */
public class InstallUtil {

    /**
     * 调起系统安装程序安装apk
     *
     * @param newTask true时在新任务中启动安装界面(从服务或后台升级流程调用，context不是Activity)
     */
    public void installAPK(Context context, File apkFile, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * 按文件类型调起可查看该文件的应用
     */
    public static void viewFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), FileOpen.getMimeTypeFromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    private static Uri getUri(Context context, File file) {
        // The authority is the package name plus .fileprovider, so the provider must be declared
        // with exactly this name; getUriForFile throws for files outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so it is added
        // here whatever newTask says.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无可用的打开方式", Toast.LENGTH_SHORT).show();
        }
    }
}
