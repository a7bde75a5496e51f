/*
 * Loads one page of the online ECU list. loadServicer posts a request, parses the JSON reply, and
 * wraps the reply's directories and files in a root ECUDIR named "/". handleResultData turns that
 * root into a page load status. netload builds the request from the current user's id plus the
 * path and range arguments, sends it as a "JSON=" form body, and reads back the reply. Network,
 * read and parse failures become null instead of exceptions, and handleResultData maps null to
 * LoadResult.error.
 */
package com.yx.uilib.ecuonlinedownload.engine;

import android.util.Log;

import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.ecuonlinedownload.bean.ECUDIR;
import com.yx.uilib.ecuonlinedownload.bean.ECULOAD;
import com.yx.uilib.ecuonlinedownload.bean.GetECUListJsonBean;
import com.yx.uilib.ecuonlinedownload.bean.GetECUListResultBean;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ECUDownLoadEngine {



    /**
     * 网络请求数据
     */

    private String netload(String ecupath, String ecunum,int ecunum_end) {

        HttpURLConnection conn = null;
        PrintWriter out = null;
        InputStream in = null;
        String respBody = null;
        GetECUListJsonBean getECUListJsonBean = new GetECUListJsonBean();
        //请求头数据封装
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_ECU_ONLINE_FLASH");
        getECUListJsonBean.setREQUESTINFO(requestInfo);
        //传递参数bean
        UserInfo userInfo = new UserInfo();


        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());


        getECUListJsonBean.setUSERINFO(userInfo);
        ECULOAD ECULOADBean=new ECULOAD();
        ECULOADBean.setECU_PATH(ecupath);
        ECULOADBean.setECU_NUM(ecunum);
        // ecunum and ecunum_end are copied into the request unchanged; the server interprets them.
        ECULOADBean.setECU_NUM_END(ecunum_end);
        LogUtil.error("hexunwu111", "ECU_PATH +++ " + ecupath);

        getECUListJsonBean.setECULOAD(ECULOADBean);


        String jsonBefore = JsonUtil.toJson(getECUListJsonBean);
        // 使用上传POST上传数据
        StringBuilder jsonParam = new StringBuilder();
        jsonParam.append("JSON=").append(jsonBefore);
        String jsonString = jsonParam.toString();
        try {

            conn = (HttpURLConnection) new URL(DiagnosticStorage.currentCarSeries).openConnection();
            conn.setConnectTimeout(30000);

            conn.setReadTimeout(30000);
            conn.setRequestProperty("accept", "*/*");

            conn.setRequestProperty("connection", "Keep-Alive");

            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");


            // 发送POST请求必须设置如下两行

            conn.setDoOutput(true);

            conn.setDoInput(true);

            out = new PrintWriter(conn.getOutputStream());


            // 发送请求参数

            out.print(jsonString.toString());


            // flush输出流的缓冲

            out.flush();
            in = conn.getInputStream();
            // An HTTP error status makes getInputStream throw, and the catch below turns that into
            // a null result.
            if (in != null) {
                Log.d("yubl_1","" + in);
                respBody = convertStreamToString(in);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            // The connection is released whether the request succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return respBody;

    }


    /**
     * 解析json
     *
     * @param jsonStr
     * @return
     */
    private GetECUListResultBean parserJson(String jsonStr) {
        GetECUListResultBean getECUListResultBean = null;

        try {
            getECUListResultBean = JsonUtil.fromJson(jsonStr.trim(), GetECUListResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getECUListResultBean;
    }

    /**
     * Joins lines with no separator, so a reply split as "{\"A\":" and "1}" becomes "{\"A\":1}".
     * Uses the platform default charset and returns null on a read error. The stream itself is
     * closed by netload.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(

                new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }




    /**
     * 处理结果
     */
    public LoadResult handleResultData(ECUDIR ecudir) {
        if (ecudir == null) {
            return LoadResult.error;
        } else {

            if (ecudir.getECUFILE().size() > 0) {
                return LoadResult.success;
            } else {
                return LoadResult.empty;
            }
        }
    }


    /**
     * 向服务器请求数据
     */
    public ECUDIR loadServicer(String ecupath, String ecunum,int ecunum_end) {

        //返回负载数据
        String JsonResultstring = netload(ecupath, ecunum,ecunum_end);
        if (JsonResultstring != null) {
            Log.d("yubl_1",JsonResultstring);
            GetECUListResultBean GetECUListResultBean = parserJson(JsonResultstring);
            if (GetECUListResultBean != null) {
                if (GetECUListResultBean.getRESULT() != null && GetECUListResultBean.getRESULT().equals("YX_RP_OK")) {

                    ECUDIR ECUDIRBEAN=new ECUDIR();
                    // The reply's directories and files become children of a root named "/".
                    ECUDIRBEAN.setECUNAME("/");
                    ECUDIRBEAN.setECUDIR(GetECUListResultBean.getECUDIR());
                    ECUDIRBEAN.setECUFILE(GetECUListResultBean.getECUFILE());
                    return ECUDIRBEAN;

                }
            }
        }
        return null;
    }


}
