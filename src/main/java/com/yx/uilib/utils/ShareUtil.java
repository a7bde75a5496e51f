/*
 * Opens the system share chooser for a file or for a piece of text, using the context passed to
 * the constructor. shareFile wraps the file in a content URI from FileProvider under the authority
 * "<package name>.fileprovider", takes the MIME type from FileOpen.getMimeTypeFromFile and grants
 * read permission on the URI. Both public methods end in startChooser.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 通过系统分享菜单分享文件或链接
 */
public class ShareUtil {

    private Context context;

    public ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * 分享文件：类型按扩展名取(FileOpen)，经FileProvider授权给接收的应用
     */
    public void shareFile(String title, String text, File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; that exception propagates to the caller.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileOpen.getMimeTypeFromFile(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser title falls back to the file name when no title is given.
        startChooser(intent, TextUtils.isEmpty(title) ? file.getName() : title);
    }

    /**
     * 分享链接文字(如报告地址)
     */
    public void showShare(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startChooser(intent, url);
    }

    private void startChooser(Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "无可用的分享方式");
        }
    }
}
