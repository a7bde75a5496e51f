/*
 * Sends remote-diagnosis requests to the one server URL held in DiagnosticStorage: checking
 * permission, fetching an explanation page link, listing past remote sessions and renaming one.
 * Each static method builds a request bean with a service code in REQUESTINFO and a user ID in
 * USERINFO, serializes it with JsonUtil and posts it as a form field named JSON. Three methods
 * pass the reply straight to an OkGo callback from the caller, while getRecordList parses the
 * reply itself and reports to a list-page callback. Every method except updateName reads
 * DiagnosticStorage.currentUser, so a user must be set before they are called.
 */
package com.yx.uilib.engine;

import com.lzy.okgo.OkGo;
import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.BaseResult;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.remote.GetUrlResult;
import com.yx.corelib.jsonbean.remotedia.RecodeBean;
import com.yx.corelib.jsonbean.remotedia.RemoteRecordResult;
import com.yx.corelib.jsonbean.updateinfo.VDIUpgradeRequest;
import com.yx.uilib.ecudownload.BaseListPage;
import com.yx.uilib.rescue.bean.GetRescueListRequest;

import okhttp3.Call;

public class RemoteEngine {

    //判断远程诊断权限
    public static void getIsAllow(final BaseCallBack<BaseResult> callback) {
        VDIUpgradeRequest vdiUpgradeRequest = new VDIUpgradeRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("PERSON_REMOTE_IS_ALLOW");
        vdiUpgradeRequest.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        // currentUser must be non-null here, otherwise getUSERID throws a NullPointerException
        // before any request is sent.
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        vdiUpgradeRequest.setUSERINFO(userInfo);
        String params = JsonUtil.toJson(vdiUpgradeRequest);
        LogUtil.info("cdz", "getISAllow sendJson=" + params);
        // execute runs the post asynchronously and returns at once; the outcome reaches the caller
        // only through callback.
        OkGo.<BaseResult>post(DiagnosticStorage.serverUrl).params("JSON", params).execute(callback);
    }

    //获取远程诊断链接
    public static void getUrl(final BaseCallBack<GetUrlResult> callback) {
        VDIUpgradeRequest vdiUpgradeRequest = new VDIUpgradeRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("PERSON_REMOTE_EXPLAIN_PAGE");
        vdiUpgradeRequest.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        vdiUpgradeRequest.setUSERINFO(userInfo);
        String params = JsonUtil.toJson(vdiUpgradeRequest);
        LogUtil.info("cdz", "getUrl sendJson=" + params);
        OkGo.<GetUrlResult>post(DiagnosticStorage.serverUrl).params("JSON", params).execute(callback);
    }

    //获取远程诊断列表
    public static void getRecordList(final BaseListPage.GetDataCallBack callBack) {
        String url = DiagnosticStorage.serverUrl;
        GetRescueListRequest requestBean = new GetRescueListRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_REMOTE_LOG");
        requestBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        requestBean.setUSERINFO(userInfo);
        // HttpUtil.post takes the whole body as one string, so the "JSON=" form prefix is added
        // here by hand instead of through a params call.
        String strJson = "JSON=" + JsonUtil.toJson(requestBean);
        LogUtil.info("cdz", "strJson" + strJson);
        HttpUtil.post(url, strJson, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception exception) {
                // A null callBack makes the request fire without a listener; every branch below
                // checks for null for the same reason.
                if (callBack == null) return;
                callBack.onError();
            }

            @Override
            public void onResponse(String doPostResult) {
                try {
                    LogUtil.info("cdz", "救援列表返回:" + doPostResult);
                    RemoteRecordResult resultDTC = JsonUtil.fromJson(doPostResult, RemoteRecordResult.class);
                    // A null bean means the reply could not be turned into a RemoteRecordResult,
                    // and a null RESULT means the server sent no status; both end in onError.
                    if (resultDTC == null || resultDTC.getRESULT() == null) {
                        if (callBack != null) callBack.onError();
                    } else {
                        // Only the status YX_RP_OK counts as success, and then the REMOTELOG list
                        // is handed over as parsed; any other code, such as an error code, goes to
                        // onError.
                        if (resultDTC.getRESULT().equals("YX_RP_OK")) {
                            if (callBack != null) callBack.onSuccess(resultDTC.getREMOTELOG());
                        } else {
                            if (callBack != null) callBack.onError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) callBack.onError();
                }
            }
        });
    }

    //更新远程诊断名称
    public static void updateName(RecodeBean bean, final BaseCallBack<BaseResult> callback) {
        GetRescueListRequest requestBean = new GetRescueListRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_UPDATE_REMOTE_NAME");
        requestBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        // The user ID comes from the record bean rather than from currentUser, and the new name
        // travels in the NICKNAME field together with the record's APPUSERID.
        userInfo.setUSERID(bean.getUSERID());
        userInfo.setNICKNAME(bean.getNAME());
        userInfo.setAPPUSERID(bean.getAPPUSERID());
        requestBean.setUSERINFO(userInfo);
        String params = JsonUtil.toJson(requestBean);
        LogUtil.info("cdz", "strJson" + params);
        OkGo.<BaseResult>post(DiagnosticStorage.serverUrl).params("JSON", params).execute(callback);
    }
}
