/*
 * Requests ECU directory and file listings from a server in two styles. loadServicer posts through
 * netload on the calling thread, parses the reply with parserJson and wraps the lists in an
 * ECUDIR, which handleResultData grades as error, empty or success. getFileList, getFileListNew
 * and searchFile post through HttpUtil and hand a GetECUItemResultBean to a GetDataCallBack. Every
 * request body is one form field named JSON holding a GetECUListJsonBean with the current user's
 * ID, the menu path and the directory ID. DiagnosticStorage.currentUser and the endpoint held in
 * DiagnosticStorage must therefore be set before any call.
 */
package com.yx.uilib.ecudownload.engine;

import com.yx.corelib.callback.GetDataCallBack;
import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.ecudownload.bean.ECUDIR;
import com.yx.uilib.ecudownload.bean.ECULOAD;
import com.yx.uilib.ecudownload.bean.GetECUItemResultBean;
import com.yx.uilib.ecudownload.bean.GetECUListJsonBean;
import com.yx.uilib.ecudownload.bean.GetECUListResultBean;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.Call;

/*  加载数据 */
public class ECUDownLoadEngine {

    /**
     * Blocks the calling thread for up to about 10 s to connect plus 10 s per read. It returns the
     * raw reply body, or null when any exception occurs while connecting, writing or reading.
     */
    private String netload(String menuPath,int dirId) {
        GetECUListJsonBean getECUListJsonBean = new GetECUListJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_ECU_LIST");
        getECUListJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        getECUListJsonBean.setUSERINFO(userInfo);
        ECULOAD ecuload = new ECULOAD();
        ecuload.setECU_PATH(menuPath);
        // A dirId of 0 is sent as -1, and every other value, negatives included, goes out
        // unchanged: 0 becomes -1 and 7 stays 7. The same mapping is repeated in each request
        // builder below.
        if(dirId==0){
            ecuload.setECU_DIR_ID(-1);
        }else{
            ecuload.setECU_DIR_ID(dirId);
        }
        LogUtil.debug("hexunwu111","ECU_PATH +++ "+ menuPath );
        getECUListJsonBean.setECULOAD(ecuload);
        // The body is form style with one field named JSON, and the JSON text is appended here
        // without any encoding.
        String content = "JSON=" + JsonUtil.toJson(getECUListJsonBean);

        PrintWriter writer = null;
        InputStream is = null;
        String result = null;
        HttpURLConnection conn = null;
        try {

            // The synchronous path reads its endpoint from DiagnosticStorage.currentCarSeries,
            // while the asynchronous methods use DiagnosticStorage.selectedMenuPath. A malformed
            // value throws here and ends in a null result.
            URL url = new URL(DiagnosticStorage.currentCarSeries);

            // 创建连接
            conn = (HttpURLConnection) url
                    .openConnection();
            // 设置连接超时
            conn.setConnectTimeout(10000);
            // 设置读取时间
            conn.setReadTimeout(10000);
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            writer = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            writer.print(content);
            // flush输出流的缓冲
            writer.flush();
            // 获取响应数据
            is = conn.getInputStream();
            // The reply is read whole into one string. An HTTP error status makes getInputStream
            // throw, so such replies end in the catch and return null.
            if (is != null) {
                result = convertStreamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(writer);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }


    /**
     * Returns null when the text cannot be parsed into GetECUListResultBean. A null argument also
     * lands in the catch through trim and gives null.
     */
    private GetECUListResultBean parserJson(String result) {

        GetECUListResultBean getECUFileListResultBean = null;

        try {
            getECUFileListResultBean = JsonUtil.fromJson(result.trim(), GetECUListResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getECUFileListResultBean;
    }

    /**
     * Uses the platform default charset and drops line terminators, so a multi-line body comes
     * back joined. An IOException mid-read returns null. The stream is left open for the caller to
     * close.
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
            return null;
        }
        return sb.toString();
    }

    /**
     * Builds the same request as netload but sends it asynchronously, and the callback may be
     * null. On transport failure onError(null) is called; on a reply the body is parsed and passed
     * to onSuccess.
     */
    public void getFileList(String menuPath,int dirId,GetDataCallBack<GetECUItemResultBean> callBack) {// 获取文件列表
        GetECUListJsonBean getECUListJsonBean = new GetECUListJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_ECU_LIST");
        getECUListJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        getECUListJsonBean.setUSERINFO(userInfo);
        ECULOAD ecuload = new ECULOAD();
        ecuload.setECU_PATH(menuPath);
        if(dirId==0){
            ecuload.setECU_DIR_ID(-1);
        }else{
            ecuload.setECU_DIR_ID(dirId);
        }
        getECUListJsonBean.setECULOAD(ecuload);
        String url = DiagnosticStorage.selectedMenuPath;
        String content = "JSON=" + JsonUtil.toJson(getECUListJsonBean);
        LogUtil.info("cdz","请求ecu文件 请求："+content);
        HttpUtil.post(url, content, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callBack == null) {
                    return;
                }
                callBack.onError(null);
            }

            @Override
            public void onResponse(String result) {
                try {
                    LogUtil.info("cdz","获取ecu文件列表返回:"+result);
                    // A parse failure reaches the catch below and becomes onError(null), and the
                    // cause never reaches the callback.
                    GetECUItemResultBean diagFileResultBean = JsonUtil.fromJson(result, GetECUItemResultBean.class);
                    if (callBack != null) {
                        callBack.onSuccess(diagFileResultBean);
                    }
                } catch (Exception e) {
                    // A parse error, or an exception thrown by onSuccess itself, ends here and is
                    // reported through onError.
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Paged variant of getFileList: it names the _PAGE service and adds the page number to
     * ECULOAD, and its reply handling is the same.
     */
    public void getFileListNew(String menuPath, int dirId, int page, GetDataCallBack<GetECUItemResultBean> callBack) {// 获取文件列表
        GetECUListJsonBean getECUListJsonBean = new GetECUListJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_ECU_LIST_PAGE");
        getECUListJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        getECUListJsonBean.setUSERINFO(userInfo);
        ECULOAD ecuload = new ECULOAD();
        ecuload.setECU_PATH(menuPath);
        if(dirId==0){
            ecuload.setECU_DIR_ID(-1);
        }else{
            ecuload.setECU_DIR_ID(dirId);
        }
        // The page is sent exactly as given, with no range check here.
        ecuload.setPAGE(page);
        getECUListJsonBean.setECULOAD(ecuload);
        String url = DiagnosticStorage.selectedMenuPath;
        String content = "JSON=" + JsonUtil.toJson(getECUListJsonBean);
        LogUtil.info("cdz","请求ecu文件 请求："+content);
        HttpUtil.post(url, content, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callBack == null) {
                    return;
                }
                callBack.onError(null);
            }

            @Override
            public void onResponse(String result) {
                try {
                    LogUtil.info("cdz","获取ecu文件列表返回:"+result);
                    GetECUItemResultBean getECUItemResultBean = JsonUtil.fromJson(result, GetECUItemResultBean.class);
                    if (callBack != null) {
                        callBack.onSuccess(getECUItemResultBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Grades a loadServicer result. Null gives error, at least one directory or one file gives
     * success, and two empty lists give empty; for example, 0 dirs and 3 files is success. Both
     * lists must be non-null whenever the bean itself is.
     */
    public LoadResult handleResultData(ECUDIR resultBean) {
        if (resultBean == null) {
            return LoadResult.error;
        } else {
            if (resultBean.getECUDIR().size() > 0 || resultBean.getECUFILE().size() > 0) {
                return LoadResult.success;
            } else {
                return LoadResult.empty;
            }
        }
    }

    /**
     * Synchronous entry point that runs netload on the calling thread. It returns null on a
     * transport failure, an unparsable body or any RESULT other than YX_RP_OK, and
     * handleResultData reports all three as error.
     */
    public ECUDIR loadServicer(String menuPath,int dirId) {

        String result = netload(menuPath,dirId);
        ECUDIR resultData = null;
        if (result != null) {
            GetECUListResultBean getECUListResultBean = parserJson(result);
            if (getECUListResultBean != null && getECUListResultBean.getRESULT() != null && getECUListResultBean.getRESULT().equals("YX_RP_OK")) {
                ECUDIR ecudir = new ECUDIR();
                // The returned node is a root named "/" that holds the reply's top-level
                // directories and files.
                ecudir.setECUNAME("/");
                ecudir.setECUDIR(getECUListResultBean.getECUDIR());
                ecudir.setECUFILE(getECUListResultBean.getECUFILE());
                resultData = ecudir;
            }
        }
        return resultData;
    }

    /**
     * Keyword search under the given path and directory, paged like getFileListNew but sent to a
     * different service. The keyword list is passed through as given, and replies are handled as
     * in getFileList.
     */
    public void searchFile(String menuPath, int dirId, int page, List<String> keywords, GetDataCallBack<GetECUItemResultBean> callBack) {
        GetECUListJsonBean getECUListJsonBean = new GetECUListJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_C80_GET_FLASH_FILE");
        getECUListJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        getECUListJsonBean.setUSERINFO(userInfo);
        ECULOAD ecuload = new ECULOAD();
        ecuload.setECU_PATH(menuPath);
        if(dirId==0){
            ecuload.setECU_DIR_ID(-1);
        }else{
            ecuload.setECU_DIR_ID(dirId);
        }
        ecuload.setKEY_WORD(keywords);
        ecuload.setPAGE(page);
        getECUListJsonBean.setECULOAD(ecuload);
        String url = DiagnosticStorage.selectedMenuPath;
        String content = "JSON=" + JsonUtil.toJson(getECUListJsonBean);
        LogUtil.info("cdz","请求ecu文件 请求："+content);
        HttpUtil.post(url, content, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callBack == null) {
                    return;
                }
                callBack.onError(null);
            }

            @Override
            public void onResponse(String result) {
                try {
                    LogUtil.info("cdz","获取ecu文件列表返回:"+result);
                    GetECUItemResultBean getECUItemResultBean = JsonUtil.fromJson(result, GetECUItemResultBean.class);
                    if (callBack != null) {
                        callBack.onSuccess(getECUItemResultBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(null);
                    }
                }
            }
        });
    }

}
