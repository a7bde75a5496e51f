/*
 * Background thread that downloads an APK over HTTP and then starts its installation. run first
 * checks that external storage is mounted, then posts a form body "JSON=" plus a request object
 * naming client, service, type and mVersion to the URL held in DiagnosticStorage.currentCarSeries.
 * It streams the response into <version>_ATS.apk under the storage root's download folder. Along
 * the way it sends progress Messages (what 1, arg1 bytes so far, arg2 content length) to
 * activityHandler. At end of stream it calls installAPK, which opens the package installer and
 * kills the process. setActivityHandler and setmVersion must be called before start, and
 * setCancelUpdate stops the loop.
 */
package com.yx.corelib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class downloadApkThread extends Thread {

    private static final String TAG = "downloadApkThread";
    //下载的APK路径
    private String fileSavePath;
    //是否取消下载
    private volatile boolean cancelUpdate = false;
    /**
     * Used only to start the installer activity.
     */
    private Context mContext;
    /**
     * Receives every progress message; run sends to it without a null check, so it must be set
     * before start.
     */
    private Handler activityHandler;
    /**
     * Sent as VERSION in the request and used in the file name <version>_ATS.apk.
     */
    private String mVersion;


    public downloadApkThread(Context mContext) {
        this.mContext = mContext;
    }

    private void installAPK() {
        LogUtil.debug(TAG, "installAPK");
        // Looks for the same file name run wrote; returns without acting if it is absent.
        File apkfile = new File(fileSavePath, mVersion + "_ATS.apk");
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        System.out.println("filepath=" + apkfile.toString() + "  " + apkfile.getPath());
        // Android requires a new task when an activity is started from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // Ends this app's own process right after handing off to the installer.
        android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程
    }

    public Handler getActivityHandler() {
        return activityHandler;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getmVersion() {
        return mVersion;
    }

    public boolean isCancelUpdate() {
        return cancelUpdate;
    }

    @Override
    public void run() {
        try {
            //判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Overwrites any value given earlier through setFileSavePath.
                String sdpath = DiagnosticStorage.storageRootPath + "/";
                fileSavePath = sdpath + "download";
                URL url = new URL(DiagnosticStorage.currentCarSeries);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
                conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                // setDoOutput(true) makes HttpURLConnection send a POST; the body has to be
                // written before getContentLength and getInputStream read the response below.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                PrintWriter out = new PrintWriter(conn.getOutputStream());

                try {
                    JSONObject obj = new JSONObject();
                    JSONObject arrayJson = new JSONObject();
                    arrayJson.put("CLIENT", DiagnosticStorage.currentVehicleType);
                    arrayJson.put("SERVICE", "YX_SM_DOWN_LOAD_FILE");
                    JSONObject objJson = new JSONObject();
                    objJson.put("TYPE", "CLIENT_VERSION");
                    objJson.put("VERSION", mVersion);
                    obj.put("REQUESTINFO", arrayJson);
                    obj.put("DOWNLOADINFO", objJson);
                    String appUrl = "JSON=" + obj.toString();
                    LogUtil.debug(TAG, appUrl);
                    out.print(appUrl);
                    out.flush();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //获取文件大小
                int length = conn.getContentLength();
                //创建输入流
                InputStream is = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                File file = new File(fileSavePath);
                //判断文件目录是否存在
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so the storage root must
                    // already exist.
                    file.mkdir();
                }
                File apkFile = new File(fileSavePath, mVersion + "_ATS.apk");
                fos = new FileOutputStream(apkFile);
                int count = 0;
                //缓存
                byte buf[] = new byte[10240];
                //写入到文件中
                do {
                    // read returns -1 at end of stream, so count drops by one on that pass; msg2
                    // then reports length out of length so progress shows complete.
                    // getContentLength gives -1 when the server sends no length.
                    int numread = is.read(buf);
                    count += numread;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = count;
                    msg.arg2 = length;
                    activityHandler.sendMessage(msg);
                    if (numread <= 0) {
                        LogUtil.debug(TAG, "download complete count:" + count + " length:" + length);
                        Message msg2 = new Message();
                        msg2.what = 1;
                        msg2.arg1 = length;
                        msg2.arg2 = length;
                        activityHandler.sendMessage(msg2);

                        // 下载完成
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        installAPK();
                        break;
                    }
                    //写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);//点击取消就停止下载.
                } finally {
                    // Runs whether the loop ended by completion, cancellation or an IOException.
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setActivityHandler(Handler activityHandler) {
        this.activityHandler = activityHandler;
    }

    /**
     * The field is volatile, so a change made on another thread reaches the loop, which checks it
     * after each write. When set, the loop ends without installing and the partly written file
     * stays.
     */
    public void setCancelUpdate(boolean cancelUpdate) {
        this.cancelUpdate = cancelUpdate;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setmVersion(String version){
        this.mVersion = version;
    }

}
