/*
 * Downloads a firmware file over HTTP on a background thread, checks it against an expected MD5
 * hash, and reports progress and results to a Handler. A client binds through onBind and gets the
 * service from VdiBinder. It then sets the handler, the version and the expected hash before
 * calling startDownLoadVdi. The thread posts a JSON request naming the version and streams the
 * reply into DeviceUpdate under DiagnosticStorage.rootDirPath. It sends what=1 for each chunk, 2
 * when the hash matches, and 3 when the hash differs or I/O fails. The cancelUpdate flag, which
 * the thread reads and which onDestroy or the client sets, stops the copy after the current chunk.
 */
package com.yx.uilib.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;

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

public class UpgradeVdiService extends Service {
    private static final String TAG = "UpgradeVdiService";

    /**
     * Expected hash, compared case-insensitively with the MD5 of the finished file; set it before
     * starting the download.
     */
    private String md5Code;
    private String mVersion;
    /**
     * Read by the download thread after each chunk is written, so at most one more chunk lands on
     * disk after it is set.
     */
    public boolean cancelUpdate = false;        //取消下载
    private String fileSavePath;

    /**
     * Receives every progress and result message. run() uses it without a null check, so it must
     * be set before startDownLoadVdi.
     */
    private Handler activityHandler;

    public String getMd5Code() {
        return md5Code;
    }
    public void setMd5Code(String m){
        md5Code = m;
    }


    public Handler getActivityHandler() {
        return activityHandler;
    }

    public void setActivityHandler(Handler activityHandler) {
        this.activityHandler = activityHandler;
    }

    /**
     * Sent as DOWNLOADINFO.VERSION and used to name the saved file, e.g. "2.1" gives
     * DeviceUpdate/2.1_update.bin.
     */
    public void setServerVersion(String s){
        mVersion = s;
    }

    /**
     * 从服务器下载固件
     */
    public void startDownLoadVdi(){
        // Each call starts a new thread, and all threads share the same fields and output path.
        downloadVdiThread downLoadWaky = new downloadVdiThread();
        downLoadWaky.start();
    }

    /**
     * Returned by onBind so a bound client can reach this service instance directly.
     */
    public class VdiBinder extends Binder {
        public UpgradeVdiService getService() {
            return UpgradeVdiService.this;
        }
    }

    /**
     * Does nothing when external storage is not mounted: it sends no message at all.
     */
    public class downloadVdiThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String path = DiagnosticStorage.rootDirPath + "/";
                    fileSavePath = path + "DeviceUpdate";
                    // The request URL is taken from DiagnosticStorage.currentCarSeries, so a
                    // malformed value ends in the MalformedURLException branch and message 3.
                    URL url = new URL(DiagnosticStorage.currentCarSeries);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // 设置连接输出流为true
                    conn.setDoOutput(true);
                    // 设置连接输入流为true
                    conn.setDoInput(true);

                    // Opening the output stream starts the request body, which is written as a
                    // form field "JSON=" followed by the JSON text.
                    PrintWriter out = new PrintWriter(conn.getOutputStream());

                    try {
//=================================================组装参数
                        JSONObject josnClient = new JSONObject();
                        josnClient.put("CLIENT", DiagnosticStorage.currentVehicleType);
                        josnClient.put("SERVICE", "YX_SM_DOWN_LOAD_FILE");

                        JSONObject josnuser = new JSONObject();
                        // With no logged-in user, a toast is posted on the handler's thread and
                        // the thread returns without sending message 2 or 3.
                        if(DiagnosticStorage.currentUser==null){
                            activityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UpgradeVdiService.this, getResources().getString(R.string.user_no_load),Toast.LENGTH_SHORT).show();
                                }
                            });
                            conn.disconnect();
                            return;
                        }
                        josnuser.put("USERID", DiagnosticStorage.currentUser.getUSERID());
                        JSONObject josnDOWNLOADINFO = new JSONObject();
                        josnDOWNLOADINFO.put("TYPE", "VDI_PROGRAM_VERSION");
                        josnDOWNLOADINFO.put("VERSION", mVersion);
                        JSONObject josn = new JSONObject();
                        josn.put("REQUESTINFO", josnClient);
                        josn.put("USERINFO", josnuser);
                        josn.put("DOWNLOADINFO", josnDOWNLOADINFO);

                        String sendJson = "JSON=" + josn.toString();
                        LogUtil.debug(TAG, sendJson);
                        out.print(sendJson);
                        out.flush();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The body length from the response header; HttpURLConnection gives -1 when
                    // the server sends none, and arg2 then carries -1.
                    int total = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(fileSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String apkFile = fileSavePath + "/" + mVersion + "_update.bin";
                    File ApkFile = new File(apkFile);
                    String basePath = file.getCanonicalPath() + File.separator;
                    // Rejects any version whose resolved file path falls outside DeviceUpdate,
                    // such as one containing "../".
                    if (!ApkFile.getCanonicalPath().startsWith(basePath)) {
                        is.close();
                        throw new IOException("Invalid version: " + mVersion);
                    }
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    boolean cancelled = false;
                    // For a 3000-byte body where each read fills the buffer, the progress arg1
                    // values are 1024, 2048 and 3000.
                    while (true) {
                        int numread = is.read(buffer);
                        count += numread;
                        if (numread == -1) {
                            break;
                        }
                        // Progress is sent before the chunk is written to disk.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = count;
                        msg.arg2 = total;
                        activityHandler.sendMessage(msg);
                        fos.write(buffer, 0, numread);
                        if (cancelUpdate) {
                            cancelled = true;
                            break;
                        }

                    }
                    // 取消下载时不做校验
                    if (!cancelled) {
                        String md5 = null;
                        try {
                            md5 = FileHashUtil.getFileHash(ApkFile.toString(), "md5");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed hash computation leaves md5 null, which is treated as a
                        // mismatch and reported as message 3.
                        if(md5 != null && md5.equalsIgnoreCase(md5Code)) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            activityHandler.sendMessage(msg);
                            LogUtil.debug(TAG, "download complete,validate success");
                        } else{
                            Message msg = Message.obtain();
                            msg.what = 3;
                            activityHandler.sendMessage(msg);
                            LogUtil.debug(TAG, "download complete,validate fail");
                        }
                    }
                    // The streams are closed only on this path. A cancelled download keeps its
                    // partial file and sends no result message.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // After a cancel, errors raised by the interrupted transfer are not reported.
                if (!cancelUpdate) {
                    activityHandler.sendEmptyMessage(3);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelUpdate) {
                    activityHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind");
        // Each bind returns a new binder, but every one of them refers to this same service.
        return new VdiBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // Signals a running download thread to stop after its current chunk, so it does not keep
        // writing once the service is gone.
        cancelUpdate = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
