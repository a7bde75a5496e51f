/*
 * Sends four asynchronous requests to the server at DiagnosticStorage.selectedMenuPath: the rescue
 * record list, the rescue count, a rescue application and the device serial list. Each request
 * bean carries a service name and the current user's ID from DiagnosticStorage.currentUser, so
 * that user must be set before any call. Each bean is serialized, prefixed with "JSON=", logged
 * and posted through HttpUtil.postJson. The response body is parsed into a result bean whose
 * RESULT code decides the outcome: "YX_RP_OK" goes to the callback's onSuccess, and any other
 * code, a missing code, a parse failure or a transport failure goes to onError. The list request
 * alone takes the getRequestJson → postJson → handleResult path and reports through
 * BaseListPage.GetDataCallBack; the other three use BaseCallback.
 */
package com.yx.uilib.rescue.engine;

import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.ecudownload.BaseListPage;
import com.yx.uilib.engine.CommServiceExceptionHandler;
import com.yx.uilib.rescue.bean.BaseCallback;
import com.yx.uilib.rescue.bean.GetRescueCountResult;
import com.yx.uilib.rescue.bean.GetRescueListRequest;
import com.yx.uilib.rescue.bean.GetRescueRecordListResult;
import com.yx.uilib.rescue.bean.RescueApplyRequest;
import com.yx.uilib.rescue.bean.RescueRecord;

import okhttp3.Call;

/**
 * Holds no fields, so calls share nothing but the static DiagnosticStorage values, and each call
 * builds its own request and anonymous HTTP callback.
 */
public class RescueEngine {

    /**
     * Builds the list request from the bind info, the service YX_SM_GET_RESCUE_DATA and the user
     * ID. The result is the literal "JSON=" followed by the serialized bean, the same body shape
     * the other three methods build inline.
     */
    private String getRequestJson(BindVDIInfo bindVDIInfo) {
        GetRescueListRequest request = new GetRescueListRequest();
        request.setBINDINFO(bindVDIInfo);
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_RESCUE_DATA");
        request.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        request.setUSERINFO(userInfo);

        String strJson = JsonUtil.toJson(request);
        strJson = "JSON=" + strJson;
        LogUtil.info("cdz", "strJson" + strJson);
        return strJson;
    }

    /**
     * A null result or null RESULT leads to onError, "YX_RP_OK" leads to onSuccess with the RESCUE
     * payload, and every other code also leads to onError. Unlike the BaseCallback methods, no
     * error detail is passed. A null callBack turns every branch into a no-op.
     */
    private void handleResult(GetRescueRecordListResult result, BaseListPage.GetDataCallBack callBack) {
        if (result == null || result.getRESULT() == null) {
            if (callBack != null) {
                callBack.onError();
            }
            return;
        }
        if (result.getRESULT().equals("YX_RP_OK")) {
            if (callBack != null) {
                callBack.onSuccess(result.getRESCUE());
            }
            return;
        }
        if (callBack != null) {
            callBack.onError();
        }
    }

    /**
     * Returns as soon as the POST is queued. The outcome arrives later through exactly one of
     * onFailure or onResponse below.
     */
    public void getRescueList(BindVDIInfo bindVDIInfo, BaseListPage.GetDataCallBack callBack) {
        String json = getRequestJson(bindVDIInfo);
        HttpUtil.postJson(DiagnosticStorage.selectedMenuPath, json, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                if (callBack == null) {
                    return;
                }
                callBack.onError();
            }

            @Override
            public void onResponse(String response) {
                // Both a body that JsonUtil cannot parse and an exception thrown inside
                // handleResult end up here and become onError, so nothing escapes the HTTP
                // callback.
                try {
                    LogUtil.info("cdz", "救援列表返回:" + response);
                    GetRescueRecordListResult result = JsonUtil.fromJson(response, GetRescueRecordListResult.class);
                    handleResult(result, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            }
        });
    }

    /**
     * On "YX_RP_OK" the whole count bean goes to onSuccess. Any other code goes to onError as the
     * value CommServiceExceptionHandler.handerServiceException returns for that code. A transport
     * failure, an unparseable body or a missing code gives onError(null).
     */
    public void getCount(BindVDIInfo bindVDIInfo, BaseCallback<GetRescueCountResult> callBack) {
        RescueApplyRequest request = new RescueApplyRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_RESCUE_COUNT");
        request.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        request.setUSERINFO(userInfo);
        request.setBINDINFO(bindVDIInfo);

        String strJson = JsonUtil.toJson(request);
        strJson = "JSON=" + strJson;
        LogUtil.info("cdz", "strJson" + strJson);

        HttpUtil.postJson(DiagnosticStorage.selectedMenuPath, strJson, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                callBack.onError(null);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.info("cdz", "救援次数返回:" + response);
                    GetRescueCountResult result = JsonUtil.fromJson(response, GetRescueCountResult.class);
                    // Null checks come before equals, so a body that parses to an object without
                    // RESULT is reported as an error rather than throwing.
                    if (result == null || result.getRESULT() == null) {
                        if (callBack != null) {
                            callBack.onError(null);
                        }
                        return;
                    }
                    if (result.getRESULT().equals("YX_RP_OK")) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onError(CommServiceExceptionHandler.handerServiceException(result.getRESULT()));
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
     * The application carries only area and sn inside a RescueRecord, plus user and service info,
     * and no bind info. The response is parsed as the list-result type only to read RESULT.
     * Success calls onSuccess(null), so callers get no payload back. BaseCallback is used raw
     * here.
     */
    public void submitRescue(String area, String sn, BaseCallback callBack) {
        RescueApplyRequest request = new RescueApplyRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_APPLY_RESCUE_DATA");
        request.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        request.setUSERINFO(userInfo);
        RescueRecord rescueRecord = new RescueRecord();
        rescueRecord.setAREA(area);
        rescueRecord.setSN(sn);
        request.setRESCUE(rescueRecord);

        String strJson = JsonUtil.toJson(request);
        strJson = "JSON=" + strJson;
        LogUtil.info("cdz", "strJson" + strJson);

        HttpUtil.postJson(DiagnosticStorage.selectedMenuPath, strJson, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                callBack.onError(null);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.info("cdz", "救援申请返回:" + response);
                    GetRescueRecordListResult result = JsonUtil.fromJson(response, GetRescueRecordListResult.class);
                    if (result == null || result.getRESULT() == null) {
                        if (callBack != null) {
                            callBack.onError(null);
                        }
                        return;
                    }
                    // A non-OK code goes to the service exception handler, so callers can tell a
                    // server rejection (non-null error) from a transport or parse failure (null
                    // error).
                    if (result.getRESULT().equals("YX_RP_OK")) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onError(CommServiceExceptionHandler.handerServiceException(result.getRESULT()));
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
     * Requests YX_SM_GET_DEVICE_SN with only user info, no bind info. The reply is parsed as
     * GetRescueCountResult, and the whole bean is handed to onSuccess for callers to read the
     * serials from.
     */
    public void getVciList(BaseCallback<GetRescueCountResult> callBack) {
        RescueApplyRequest request = new RescueApplyRequest();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_DEVICE_SN");
        request.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        request.setUSERINFO(userInfo);

        String strJson = JsonUtil.toJson(request);
        strJson = "JSON=" + strJson;
        LogUtil.info("cdz", "异地救援vci列表请求 strJson" + strJson);

        HttpUtil.postJson(DiagnosticStorage.selectedMenuPath, strJson, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                callBack.onError(null);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.info("cdz", "异地救援vci列表  返回:" + response);
                    GetRescueCountResult result = JsonUtil.fromJson(response, GetRescueCountResult.class);
                    if (result == null || result.getRESULT() == null) {
                        if (callBack != null) {
                            callBack.onError(null);
                        }
                        return;
                    }
                    if (result.getRESULT().equals("YX_RP_OK")) {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onError(CommServiceExceptionHandler.handerServiceException(result.getRESULT()));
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
