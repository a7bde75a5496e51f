/*
 * Looks up trouble codes in an encrypted SQLCipher library file, and queues records of diagnosed
 * and good DTCs as JSON rows for later posting to a server. updateDTCCmp and updateDTCGOOD each
 * build a bean, serialize it and insert it through UpdateDTCJSONDao with type 0 or 1.
 * uploadDtcCmpData loads every queued row into the senddata field and, if there is at least one,
 * runs an UpdateDTC task on a pool thread. That task posts each row to the endpoint chosen by its
 * type and deletes rows by _id according to the reply. senddata and dao are instance state shared
 * with the inner task, so they must be set by uploadDtcCmpData before the task runs.
 */
package com.yx.corelib.dao;

import android.database.Cursor;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.dtc.DTCGOOD;
import com.yx.corelib.jsonbean.dtc.DTCINFOS;
import com.yx.corelib.jsonbean.dtc.UpdateDTCCmpJsonBean;
import com.yx.corelib.jsonbean.dtc.UpdateDTCGOODBEAN;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SqliteDecodeUtils {
    /**
     * Passphrase given to SQLCipher each time readData opens the DTC library.
     */
    public static final String SECRET_KEY = "DTC_DB_KEY_PLACEHOLDER";
    /**
     * Snapshot of queued rows, set by uploadDtcCmpData and iterated by UpdateDTC; each call to
     * uploadDtcCmpData replaces it.
     */
    public ArrayList<DTCUpdateBean> senddata;
    public UpdateDTCJSONDao dao;

    /**
     * Joins all lines without their line breaks, so "a\nb" becomes "ab". On an IOException it
     * returns the text read so far. It does not close the stream; UpdateDTC closes it.
     */
    public String convertStreamToString(InputStream isn) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(isn));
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


    /**
     * Runs two queries for the same DtcId. The first builds one bean per matching DTC row, with
     * its ECU data. If that finds at least one row, the second fills PossibleSymptoms and
     * OtherTips by UUID. The result is empty when nothing matches. Exceptions from either query
     * propagate after the cursor and database are closed.
     */
    public ArrayList<CommDTCBean> readData(String DtcId) {
        ArrayList<CommDTCBean> CommDTClist = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            CommDTClist = new ArrayList<>();
            // Loads the SQLCipher native libraries, which must happen before any open; the second
            // block repeats it.
            SQLiteDatabase.loadLibs(AppUtils.getContext());
            // Opens the library under rootDirPath/SystemResource/CommDTC/dtclib.db, decrypting it
            // with SECRET_KEY.
            db = SQLiteDatabase.openOrCreateDatabase(new File(DiagnosticStorage.rootDirPath + "/SystemResource/CommDTC/dtclib.db"), SECRET_KEY, null);
            String sql = "select d.UUID,d.DtcId,d.DtcDescription,d.DtcCauseError,d.DtcSolution,e.EcuModel,e.EngineBrand from DTC_TB d " +
                    "left join ECU_TB e on d.EcuId=e.id where DtcId=?";
            // The code is passed as a bound argument rather than concatenated into the SQL.
            cursor = db.rawQuery(sql, new String[]{DtcId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommDTCBean commDTCBean = new CommDTCBean();
                    commDTCBean.setUUID(cursor.getString(cursor.getColumnIndex("UUID")));
                    commDTCBean.setDtcId(cursor.getString(cursor.getColumnIndex("DtcId")));
                    commDTCBean.setDtcDescription(cursor.getString(cursor.getColumnIndex("DtcDescription")));
                    commDTCBean.setDtcCauseError(cursor.getString(cursor.getColumnIndex("DtcCauseError")));
                    commDTCBean.setDtcSolution(cursor.getString(cursor.getColumnIndex("DtcSolution")));
                    commDTCBean.setEcuModel(cursor.getString(cursor.getColumnIndex("EcuModel")));
                    commDTCBean.setEngineBrand(cursor.getString(cursor.getColumnIndex("EngineBrand")));
                    CommDTClist.add(commDTCBean);
                }
            }
            cursor.close();

        } finally {
            // Closing and nulling here lets the second block reuse the same variables.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        // The second query is skipped when the first found nothing, so an unknown code costs only
        // one open.
        if (CommDTClist.size() > 0) {
            // 补充查询可能症状和其他提示
            try {
                SQLiteDatabase.loadLibs(AppUtils.getContext());
                db = SQLiteDatabase.openOrCreateDatabase(new File(DiagnosticStorage.rootDirPath + "/SystemResource/CommDTC/dtclib.db"), SECRET_KEY, null);
                String sql = "select d.UUID,d.PossibleSymptoms,d.OtherTips from DTC_TB d " +
                        "left join ECU_TB e on d.EcuId=e.id where DtcId=?";
                cursor = db.rawQuery(sql, new String[]{DtcId});
                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        String PossibleSymptoms = cursor.getString(cursor.getColumnIndex("PossibleSymptoms"));
                        String OtherTips = cursor.getString(cursor.getColumnIndex("OtherTips"));
                        String UUID = cursor.getString(cursor.getColumnIndex("UUID"));
                        // Every bean with an equal UUID gets the values. For example, with beans A
                        // and B and second-query rows A and B, row A sets only bean A. With n
                        // beans and m rows this makes n*m comparisons.
                        for (CommDTCBean bean : CommDTClist) {
                            if (bean.getUUID().equals(UUID)) {
                                bean.setPossibleSymptoms(PossibleSymptoms);
                                bean.setOtherTips(OtherTips);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                // The exception is rethrown, and the finally still closes the cursor and database
                // before it leaves the method.
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return CommDTClist;
    }

    /**
     * 记录已诊断的故障码，待上传
     */
    public void updateDTCCmp(List<String> list, String SYSTEMCAPTION) {
        // Builds the payload from the current vehicle type as client, the current user's id, the
        // encoded caption and a copy of the codes, then queues it as type 0. Any exception is
        // printed, and nothing is queued in that case.
        try {
            UpdateDTCJSONDao dao = new UpdateDTCJSONDao(AppUtils.getContext());
            UpdateDTCCmpJsonBean ubean = new UpdateDTCCmpJsonBean();
            ubean.setCLIENT(DiagnosticStorage.currentVehicleType);
            UserInfo user = new UserInfo();
            user.setUSERID(DiagnosticStorage.currentUser.getUSERID());
            ubean.setUSERINFO(user);
            DTCINFOS dtcinfos = new DTCINFOS();
            // URLEncoder form-encodes the caption as UTF-8 before it goes into the JSON, so "a b"
            // is stored as "a+b".
            String SYSTEMCAPTION_UTF8 = URLEncoder.encode(SYSTEMCAPTION, "UTF-8");
            dtcinfos.setSYSTEMCAPTION(SYSTEMCAPTION_UTF8);
            ArrayList<String> mlist = new ArrayList<>();
            for (String str : list) {
                mlist.add(str);
            }
            dtcinfos.setDtcId(mlist);
            ubean.setDTCINFOS(dtcinfos);
            String jsonstr = JsonUtil.toJson(ubean);
            // Type 0 makes UpdateDTC post this row to the cmp_dtc endpoint.
            dao.insert(jsonstr, 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues a single DTC position reported as good, with the same client, user and
     * encoded-caption fields as updateDTCCmp. The type 1 makes UpdateDTC post it to the
     * cmp_dtc_good endpoint. Exceptions are printed, and nothing is queued in that case.
     */
    public void updateDTCGOOD(String dtcPsition, String SYSTEMCAPTION) {
        try {
            UpdateDTCJSONDao dao = new UpdateDTCJSONDao(AppUtils.getContext());
            UpdateDTCGOODBEAN bean = new UpdateDTCGOODBEAN();
            bean.setCLIENT(DiagnosticStorage.currentVehicleType);
            UserInfo user = new UserInfo();
            user.setUSERID(DiagnosticStorage.currentUser.getUSERID());
            bean.setUSERINFO(user);
            DTCGOOD good = new DTCGOOD();
            good.setDtcPsition(dtcPsition);
            String SYSTEMCAPTION_UTF8 = URLEncoder.encode(SYSTEMCAPTION, "UTF-8");
            good.setSYSTEMCAPTION(SYSTEMCAPTION_UTF8);
            bean.setDTCGOOD(good);
            String jsonstr = JsonUtil.toJson(bean);
            dao.insert(jsonstr, 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void uploadDtcCmpData() {
        // The query runs on the calling thread; only the network work moves to the pool.
        dao = new UpdateDTCJSONDao(AppUtils.getContext());
        senddata = dao.queryCanSendData();
        // A task is submitted only when at least one row is queued.
        if (senddata.size() > 0) {
            ThreadPoolManager.getInstance().getPoolC().execute(new UpdateDTC());
        }
    }

    /**
     * Non-static inner class, so it reads the enclosing instance's senddata and dao rather than
     * its own copies.
     */
    public class UpdateDTC implements Runnable {

        @Override
        public void run() {
            URL url = null;
            HttpURLConnection conn = null;
            InputStream isn = null;
            PrintWriter pw = null;
            // Rows are handled one at a time on this single thread.
            for (int i = 0; i < senddata.size(); i++) {
                if(senddata.get(i).getType()==0||senddata.get(i).getType()==1){
                    try {
                        if (senddata.get(i).getType() == 0) {
                            url = new URL("http://dtc.example:888/DtcCmp/Complete/cmp_dtc.do");
                        } else if (senddata.get(i).getType() == 1) {
                            url = new URL("http://dtc.example:888/DtcCmp/Complete/cmp_dtc_good.do");
                        }
                        // Each request gets 5-second connect and read timeouts, so a dead server
                        // stalls one row for at most about 10 seconds.
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.setRequestProperty("accept", "*/*");
                        conn.setRequestProperty("connection", "Keep-Alive");
                        conn.setRequestProperty("user-agent",
                                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                        // 发送POST请求必须设置如下两行
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        // The body is the stored JSON text exactly as it was queued. PrintWriter
                        // on a raw stream encodes it with the platform default charset.
                        pw = new PrintWriter(conn.getOutputStream());
                        pw.print(senddata.get(i).getJson());
                        pw.flush();
                        // HttpURLConnection throws here for error statuses, which sends control to
                        // the catch below.
                        isn = conn.getInputStream();
                        if (isn != null) {
                            String str = convertStreamToString(isn);
                            UpdataResultBean bean = JsonUtil.fromJson(str, UpdataResultBean.class);
                            // A reply without RESULT ends the whole run, and this row and all
                            // later rows stay queued.
                            if (bean.getRESULT() == null) {
                                IoUtils.closeQuietly(isn);
                                IoUtils.closeQuietly(pw);
                                return;
                            }
                            // The row is deleted on success and also on two rejection codes, so
                            // those rejected rows are not resent. Any other result leaves the row
                            // for a later upload call.
                            if (bean.getRESULT().equals("YX_RP_OK") || bean.getRESULT().equals("JSON_PARSER_EXCEPTION")
                                    || bean.getRESULT().equals("YX_RP_ILLEGAL_CLIENT")) {
                                dao.deleteDataByPosition(senddata.get(i).get_id());
                            }
                        }
                        IoUtils.closeQuietly(isn);
                        IoUtils.closeQuietly(pw);
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        IoUtils.closeQuietly(isn);
                        IoUtils.closeQuietly(pw);
                        return;
                    }
                }else{
                    // Rows whose type is neither 0 nor 1 are deleted without being sent.
                    dao.deleteDataByPosition(senddata.get(i).get_id());
                }
            }
        }
    }
}
