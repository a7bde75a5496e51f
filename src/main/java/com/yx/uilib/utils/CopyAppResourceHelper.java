/*
 * Installs a zip bundled in the app's assets. It copies the zip to the storage root under the same
 * name, unzips it into the storage root, deletes the zip and sends a what=8 message to the
 * caller's Handler. install runs these steps on an AsyncTask behind a non-cancelable wait dialog
 * and shows a toast if the copy failed.
 */
package com.yx.uilib.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.customview.WaitDlg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拷贝APP资源助手类
 */
public class CopyAppResourceHelper {

    private Context context;
    private String zipFileName;
    private String destPath;
    private Handler mhandler;


    public CopyAppResourceHelper(Context context, String assetsFileName, Handler handler) {
        super();
        this.context = context;
        this.zipFileName = assetsFileName;
        // For the asset "res.zip" this gives storageRoot/res.zip; the unzip target is the storage
        // root itself.
        this.destPath = DiagnosticStorage.storageRootPath + "/" + assetsFileName;
        mhandler = handler;
    }

    /**
     * 拷贝zip包至本地
     **/
    public boolean copyApkFromAssets(String rZiped, String desPath) {
        // Returns true only when the whole stream was copied without an IOException. The parent
        // directory is not created here, so a missing one makes createNewFile throw and the result
        // is false.
        boolean copyIsFinish = false;
        try (InputStream is = context.getAssets().open(rZiped)) {
            File file = new File(desPath);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int i = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }
            copyIsFinish = true;
            return copyIsFinish;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    /**
     * 安装ZIP包
     */
    public void install() {
        // A new task is built on each call because an AsyncTask instance can execute only once;
        // the string argument is not read.
        CopyPackageTask mytask = new CopyPackageTask();
        mytask.execute("");
    }


    /**
     * 拷贝离线包
     */
    private class CopyPackageTask extends AsyncTask<String, String, String> {
        private Dialog dialog = null;
        private WaitDlg.Builder waitDlgBuilder;
        /**
         * Written on the background thread and read afterward in onPostExecute to pick the failure
         * toast.
         */
        private boolean copyIsFinish;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before copying
            // starts.
            Resources res = context.getResources();
            String msgInformation = res.getString(R.string.is_installing) + res.getString(R.string.resource_file) + ",";
            msgInformation += res.getString(R.string.wait);

            waitDlgBuilder = new WaitDlg.Builder(context);
            waitDlgBuilder.setTitle(R.string.str_information).setMessage(msgInformation);
            dialog = waitDlgBuilder.create();
            waitDlgBuilder.showProgressbar();
            dialog.setCancelable(false);    //以防用手机返回键退回

            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtil.error("cdz", "zipFileName=" + zipFileName + "....destPath=" + destPath);
            // Unzipping is attempted whatever the copy result was; only the unzip result decides
            // the message.
            copyIsFinish = copyApkFromAssets(zipFileName, destPath);
            String appResourceZip = destPath;
            if (appResourceZip != null) {
                String newPath = DiagnosticStorage.storageRootPath + "/";
                LogUtil.warn("cdz", "appResourceZip1=" + appResourceZip + "....newPath=" + newPath);
                boolean unzipResult = FileUtil.unzipIfExists(appResourceZip, newPath);
                LogUtil.warn("cdz", "appResourceZip2=" + appResourceZip + "....newPath=" + newPath);
                // On unzip failure no message is sent and the zip stays on disk.
                if (unzipResult) {    //解压成功
                    // 删除已解压的压缩包
                    File file01 = new File(appResourceZip);
                    if (file01.exists()) {
                        file01.delete();
                    }
                    //发消息
                    Message m = new Message();
                    m.what = 8;    //安装成功
                    // mhandler must be non-null, since it is called here without a check.
                    mhandler.sendMessage(m);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed whatever the outcome.
            if (dialog != null) {
                DlgUtils.dissmissDialog(dialog);
                dialog = null;
            }
            // The toast appears only for a failed copy; a copy that worked followed by a failed
            // unzip shows nothing.
            if (!copyIsFinish) {
                Resources res = context.getResources();
                String msgInformation = res.getString(R.string.no_pdf) + res.getString(R.string.resource_file);
                Toast.makeText(context, msgInformation, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
