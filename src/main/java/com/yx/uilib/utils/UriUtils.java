package com.yx.uilib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {
    /**
     * @param context
     * @param path
     * @return 兼容7.0的文件地址
     */
    public static Uri getUri(Context context, String path) {
        Uri fileUri = null;
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and that is caught here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context
                        , context.getPackageName() + ".fileprovider", new File(path));
            } else {
                fileUri = Uri.parse("file://" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    public static void showVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows launching from a non-activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The viewer cannot read a content Uri without this temporary read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(context
                        , context.getPackageName() + ".fileprovider", new File(path));
            } else {
                fileUri = Uri.parse("file://" + path);
            }
            intent.setDataAndType(fileUri, "video/mp4");
        } catch (Exception e) {
            e.printStackTrace();
            // If the Uri cannot be built nothing is launched; the type is always video/mp4
            // whatever the file's extension.
            return;
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param file
     * @return 兼容7.0的文件地址
     */
    public static Uri getUri(Context context, File file) {
        Uri fileUri = null;
        if (file == null) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null context is rejected only here, because the older branch never uses it.
            if (context == null) return null;
            fileUri = FileProvider.getUriForFile(context
                    , context.getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static void showVideo(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(context
                        , context.getPackageName() + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.setDataAndType(fileUri, "video/mp4");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        context.startActivity(intent);
    }
}
