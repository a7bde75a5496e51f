/*
 * Uploads pending ECU flashing records to a server on a background thread and deletes each record
 * the server acknowledges. uploadBrushData loads the records into the shared fields dao and
 * senddata, and only when there is at least one does it submit a BrushRunnable to pool C; the
 * runnable reads those same fields. For each record the runnable builds a JSON request (user ID,
 * service name, count, file name, MD5, diagnosis number), posts it to the URL held in
 * DiagnosticStorage.currentCarSeries, and parses the reply. A reply with no RESULT, or any
 * exception, ends the run early.
 */
package com.yx.corelib.dao;

import com.yx.corelib.db.EcuFileBrushDao;
import com.yx.corelib.db.bean.BrushBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.jsonbean.EUCUpload.UploadBrushCount;
import com.yx.corelib.jsonbean.EUCUpload.UploadBrushJsonBean;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BrushInfoUploadUtils {
    public EcuFileBrushDao dao;
    public List<BrushBean> senddata;

    /**
     * Joins lines without separators, so line breaks in the reply are dropped; if reading fails
     * partway, the text read so far is returned.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public void uploadBrushData() {
        dao = new EcuFileBrushDao(AppUtils.getContext());
        // Must be filled before the runnable starts, since run reads senddata on every pass.
        senddata = dao.canUplaodBrushCountInfos();
        if (senddata.size() > 0) {
            ThreadPoolManager.getInstance().getPoolC().execute(new BrushRunnable());
        }
    }

    public class BrushRunnable implements Runnable {

        @Override
        public void run() {
            // Declared outside the loop so the catch can close the streams of the record that
            // failed.
            PrintWriter out = null;
            InputStream inputStream = null;
            for (int x = 0; x < senddata.size(); x++) {
                try {
                    UploadBrushJsonBean uploadBean = new UploadBrushJsonBean();
                    // 请求消息头
                    UserInfo info = new UserInfo();
                    info.setUSERID(senddata.get(x).getUser());
                    uploadBean.setUSERINFO(info);
                    // 请求消息头
                    RequestInfo requestInfo = new RequestInfo();
                    requestInfo.setSERVICE("YX_SM_BRUSH_SUCCESS");
                    uploadBean.setREQUESTINFO(requestInfo);
                    // 请求参数
                    UploadBrushCount brushCount = new UploadBrushCount();
                    brushCount.setCOUNT(senddata.get(x).getCount());
                    brushCount.setFILENAME(senddata.get(x).getFileName());
                    brushCount.setMD5(senddata.get(x).getMD5());
                    brushCount.setDIAGNOSISNUMBER(senddata.get(x).getResNumber());
                    uploadBean.setBRUSHINFO(brushCount);
                    String json = "";
                    try {
                        json = JsonUtil.toJson(uploadBean);
                        // The body is "JSON=" followed by the serialized bean; if serialization
                        // fails, the bare prefix is still posted.
                        json = "JSON=" + json;
                    } catch (Exception e) {
                        e.printStackTrace();
                        json = "JSON=";
                    }

                    URL url = new URL(DiagnosticStorage.currentCarSeries);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Limits of 5000 ms to connect and to read; a timeout throws into the catch
                    // below, which ends the loop.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    // With output enabled, HttpURLConnection sends the request as POST once the
                    // body stream is opened.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(json);
                    out.flush();
                    // For an HTTP error status getInputStream throws, so the catch stops the loop
                    // and this record is not deleted.
                    inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        UpdataResultBean value = JsonUtil.fromJson(convertStreamToString(inputStream), UpdataResultBean.class);
                        // A reply without RESULT ends the whole run, so this record and all later
                        // ones go unsent on this call.
                        if (value.getRESULT() == null) {
                            IoUtils.closeQuietly(inputStream);
                            IoUtils.closeQuietly(out);
                            return;
                        }
                        // Both codes delete the record by MD5 so it is not sent again; any other
                        // result keeps the record and moves on to the next one.
                        if (value.getRESULT().equals("YX_RP_OK")) {
                            dao.delBrushInfo(senddata.get(x).getMD5());
                        } else if (value.getRESULT().equals("YX_RP_BRUSH_SUCCESS_FAIL")) {
                            dao.delBrushInfo(senddata.get(x).getMD5());
                        }
                    }
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(out);
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(out);
                    // Any failure stops the remaining uploads without retrying; records that were
                    // not deleted stay in the DAO's store.
                    break;
                }
            }

        }

    }
}
