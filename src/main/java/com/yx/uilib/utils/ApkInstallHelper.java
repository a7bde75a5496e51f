/*
 * Copies an APK bundled in the app's assets to the diagnostic storage root and starts its
 * installation, but only after the user agrees. showIsinstallDialog builds a yes/no dialog whose
 * yes button calls install, which starts CopyPackageTask. That task shows a wait dialog on the
 * main thread and runs copyApkFromAssets on a worker thread. When the copy succeeds it passes the
 * copied file to InstallUtil.installAPK; otherwise it shows a toast. isPkgInstalled stands apart
 * from that path and asks the package manager whether packageName is present.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.upgrade.engine.InstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将apk从assets拷贝出来并安装
 */

public class ApkInstallHelper {
    private Context context;

    private String packageName;
    private String fileName;
    private String destPath;
    /**
     * String resource id whose text is appended to the question, waiting and failure messages,
     * naming what is being installed.
     */
    private int tip;

    public ApkInstallHelper(Context context, String packageName, String fileName, int tip) {
        this.context = context;
        this.packageName = packageName;
        this.fileName = fileName;
        // No separator is inserted, so the file lands inside the root directory only if
        // rootDirPath already ends with one; fileName is also the asset name read by the copy.
        destPath = DiagnosticStorage.rootDirPath + fileName;
        this.tip = tip;
    }

    /**
     * 安装
     */
    private void install () {
        // The execute argument is ignored, because doInBackground reads fileName and destPath from
        // the outer fields.
        new CopyPackageTask().execute("");
    }

    /**
     * 将apk文件从assets拷贝出来
     * @param assetFileName apk文件名
     * @param destfile 保存到的文件路径
     * @return 是否拷贝成功
     */
    public boolean copyApkFromAssets(String assetFileName, String destfile) {
        // Stays false unless every byte was copied and both streams closed without an IOException.
        boolean copyResult = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetFileName);
            File file = new File(destfile);
            // The result of createNewFile is ignored: if the file already exists, FileOutputStream
            // still opens it and truncates it, so an older copy is overwritten.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            // Closing here, before copyResult is set, makes a failed final write count as a failed
            // copy; the finally block closes the streams again quietly, which covers the exception
            // path.
            fos.close();
            is.close();
            copyResult = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
        return  copyResult;
    }

    /**
     * 检测packagename的本版是否已经安装
     * @return true 已经安装 false 没有安装
     */
    public boolean isPkgInstalled() {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package name, which
            // leaves packageInfo null and makes the method return false.
            packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (packageInfo == null) ? false : true;
    }

    /**
     * 询问是否安装，确认后拷贝并安装
     */
    public void showIsinstallDialog() {
        Resources r = context.getResources();
        // The message is the sure_pdf text, then the tip text, then a question mark.
        String strMessage = r.getString(R.string.sure_pdf) + r.getString(tip) + "?";

        QuestionDlg.Builder builder = new QuestionDlg.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.str_information));
        builder.setMessage(strMessage).setYesButton(context.getResources().getString(R.string.str_information_ok) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                install();
            }
        }).setNoButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog  dialog = builder.create();
        // Back cannot close the dialog, so it ends only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker;
     * AsyncTask orders them, so copyIsFinish written by the worker is seen afterwards.
     */
    private class CopyPackageTask extends AsyncTask<String, String, String> {
        private Dialog dialog = null;
        private boolean copyIsFinish;

        @Override
        protected void onPreExecute() {
            Resources r = context.getResources();
            String loadingNotify = r.getString(R.string.loading_pdf) + r.getString(tip) + "," + r.getString(R.string.wait);

            WaitDlg.Builder waitBuilder = new WaitDlg.Builder(context);
            waitBuilder.setTitle(R.string.str_information).setMessage(loadingNotify);
            dialog = waitBuilder.create();
            // The cast throws ClassCastException unless the helper was built with an Activity as
            // its context.
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            copyIsFinish = copyApkFromAssets(fileName, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before installing or showing the toast, so the installer
            // screen does not open under the wait dialog.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            if (copyIsFinish) {
                InstallUtil installUtil = new InstallUtil();
                installUtil.installAPK(context, new File(destPath), false);
            } else {
                Resources r = context.getResources();
                // The failure toast is the no_pdf text followed by the tip text.
                String strLabel = r.getString(R.string.no_pdf) + r.getString(tip);
                Toast.makeText(context, strLabel, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
