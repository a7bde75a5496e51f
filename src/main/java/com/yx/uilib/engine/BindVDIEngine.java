/*
 * Builds JSON request bodies and posts them to bind an agent code, bind a VDI serial number and
 * hardware id to a user, and fetch a flashing whitelist. Replies from the bind services go to
 * handBindAgentInfo or handlerbindResult. handlerbindResult writes the first returned VDI record
 * and the user's company to local tables and sets shared DiagnosticStorage flags. On C90 devices
 * it may run openOriginalMachine before it reports success. Request fields are read from
 * DiagnosticStorage statics, so currentUser, currentVehicleType, selectedMenuPath, vdiBean and the
 * pending fields must be set before the matching call.
 */
package com.yx.uilib.engine;

import android.util.Base64;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.VDIEncryptBean;
import com.yx.corelib.jsonbean.bindAgent.BindAgentInfoBean;
import com.yx.corelib.jsonbean.bindAgent.BindAgentResultBean;
import com.yx.corelib.jsonbean.bindvdi.BindVDIJsonBean;
import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;
import com.yx.corelib.jsonbean.bindvdi.GetUnBindAmountRequest;
import com.yx.corelib.jsonbean.bindvdi.GetWhiteListResult;
import com.yx.corelib.jsonbean.register.AgentInfo;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnBindAgentCodeCallBack;
import com.yx.uilib.callback.OnBindVDICallBack;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.LocationUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BindVDIEngine {

    /**
     * Builds the body for the YX_SM_SN_ENCRYPT request that openOriginalMachine sends. The serial
     * number is read from DiagnosticStorage.pendingMenuName and the hardware id from
     * pendingDtcCode, so those fields must hold them beforehand, and currentUser must be non-null.
     * Like the bind requests, the body is "JSON=" followed by the serialized bean.
     */
    private String getJsonStr() {
        BindVDIJsonBean jsonBean = new BindVDIJsonBean();

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_SN_ENCRYPT");
        jsonBean.setREQUESTINFO(requestInfo);


        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        jsonBean.setUSERINFO(userInfo);

        BindVDIInfo bindVDIInfo = new BindVDIInfo();
        bindVDIInfo.setVDISN(DiagnosticStorage.pendingMenuName);
        bindVDIInfo.setHARDWAREID(DiagnosticStorage.pendingDtcCode);
        jsonBean.setBINDINFO(bindVDIInfo);

        String jsonStr = "JSON=" + JsonUtil.toJson(jsonBean);
        LogUtil.info("cdz", "请求专检数据 " + jsonStr);

        return jsonStr;
    }

    /**
     * 绑定中介码
     */
    public void bindAGENTCODE(String USERID, String AGENTCODE, final OnBindAgentCodeCallBack callback) {
        // Sends a YX_SM_SUBJOIN_AGENT request that carries only the user id and the agent code.
        // The parsed reply goes to handBindAgentInfo, and a transport failure reports the
        // network_fail string.
        BindAgentInfoBean agentInfoBean = new BindAgentInfoBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_SUBJOIN_AGENT");
        agentInfoBean.setREQUESTINFO(requestInfo);

        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(USERID);
        agentInfoBean.setUSERINFO(userInfo);

        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setAGENTCODE(AGENTCODE);
        agentInfoBean.setAGENTINFO(agentInfo);

        String jsonStr = "JSON=" + JsonUtil.toJson(agentInfoBean);

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // resultBean stays null when parsing throws, and handBindAgentInfo turns that into
                // a Communication_error failure instead of an exception.
                BindAgentResultBean resultBean = null;
                try {
                    resultBean = JsonUtil.fromJson(response.toString(), BindAgentResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handBindAgentInfo(resultBean, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both onFailure overloads are overridden, so a failure with a JSON error body or
                // a plain-text one reaches the callback in the same way.
                if (callback != null)
                    callback.onBindAgentCodeFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null)
                    callback.onBindAgentCodeFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
            }
        };

        AsyncHttpUtils.executeAsyncHttpClient(jsonStr, responseHandler);
    }

    /**
     * Maps an agent-bind reply to the callback. A null bean or null RESULT gives
     * Communication_error. "YX_RP_OK" passes the whole bean to OnBindAgentCodeSuccess. Any other
     * code is turned into a message by CommServiceExceptionHandler, so RESULT "X" gives
     * onBindAgentCodeFailure(handerServiceException("X")).
     */
    public void handBindAgentInfo(BindAgentResultBean resultBean, OnBindAgentCodeCallBack callback) {
        if (resultBean == null || resultBean.getRESULT() == null) {
            if (callback != null)
                callback.onBindAgentCodeFailure(AppUtils.getContext().getResources().getString(R.string.Communication_error));
            return;
        }

        if (resultBean.getRESULT().equals("YX_RP_OK")) {
            if (callback != null) {
                callback.OnBindAgentCodeSuccess(resultBean);
            }
        } else {
            if (callback != null)
                callback.onBindAgentCodeFailure(CommServiceExceptionHandler.handerServiceException(resultBean.getRESULT()));
        }
    }


    /**
     * 绑定VDI SN及硬件号
     */
    public void bindVDI(final String company, final String vdisn, final String softhardid, final UserInfo userInfo, final OnBindVDICallBack callback) {
        // When location limiting applies, the request waits for LocationUtils. A found location
        // passes latlon and a failure passes null, both to the six-argument overload, so the bind
        // is sent in both cases. Otherwise the request is built here with no LOCATION field.
        if (AppUtils.hasLocationLimit()) {
            LocationUtils.getInstance().getLocation(new LocationUtils.MyLocationListener() {
                @Override
                public void onFail() {
                    bindVDI(company, vdisn, softhardid, userInfo, callback, null);
                }

                @Override
                public void updateLocation(Object addr, String latlon) {
                    bindVDI(company, vdisn, softhardid, userInfo, callback, latlon);
                }
            });
        } else {
            BindVDIJsonBean jsonBean = new BindVDIJsonBean();

            RequestInfo requestInfo = new RequestInfo();
            // Picks the service by device type. The four B80 variants use YX_SM_BIND_PAD_VDI_BIND
            // and B80PRO uses the _FOR_MORE variant, and both also send this device's id as
            // PADMAC. Every other type, including C60 and C90-PRO, falls back to YX_SM_VDI_BIND in
            // this branch.
            if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)
                    || "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                    || "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                    || "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
                requestInfo.setSERVICE("YX_SM_BIND_PAD_VDI_BIND");
                PadInfo padInfo = new PadInfo();
                padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
                jsonBean.setPADINFO(padInfo);
            } else if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {
                requestInfo.setSERVICE("YX_SM_BIND_PAD_VDI_BIND_FOR_MORE");
                PadInfo padInfo = new PadInfo();
                padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
                jsonBean.setPADINFO(padInfo);
            } else {
                requestInfo.setSERVICE("YX_SM_VDI_BIND");
            }
            jsonBean.setREQUESTINFO(requestInfo);


            // Only the user id goes into a fresh UserInfo, so no other user fields are sent. The
            // caller's userInfo, which must be non-null, is kept for handlerbindResult to update
            // locally.
            UserInfo userinfo = new UserInfo();
            userinfo.setUSERID(userInfo.getUSERID());
            jsonBean.setUSERINFO(userinfo);

            BindVDIInfo bindVDIInfo = new BindVDIInfo();
            // COMPANY is sent only when AppUtils.isNewRegister() is false; the company is still
            // stored locally after a successful bind in either case.
            if (!AppUtils.isNewRegister()) {
                bindVDIInfo.setCOMPANY(company);
            }
            bindVDIInfo.setVDISN(vdisn);
            bindVDIInfo.setHARDWAREID(softhardid);
            jsonBean.setBINDINFO(bindVDIInfo);

            String jsonStr = "JSON=" + JsonUtil.toJson(jsonBean);

            LogUtil.error("cdz", "绑定" + "发送数据：" + jsonStr);

            AsyncHttpUtils.executeAsyncHttpClient(jsonStr, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    BindVdiResultBean resultBean = null;
                    try {
                        resultBean = JsonUtil.fromJson(response.toString(), BindVdiResultBean.class);
                        LogUtil.error("cdz", "绑定" + "返回数据：" + response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // company and the caller's userInfo are passed through, so a successful bind
                    // can record the company on that same user object.
                    handlerbindResult(company, userInfo, resultBean, callback);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (callback != null) {
                        callback.onBindFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (callback != null) {
                        callback.onBindFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                    }
                }
            });
        }

    }


    /**
     * 绑定VDI SN及硬件号
     */
    public void bindVDI(final String company, final String vdisn, final String softhardid, final UserInfo userInfo, final OnBindVDICallBack callback, String latlon) {
        // Sends the bind request with the given latlon as LOCATION; latlon is null when the
        // location lookup failed. Device types map as in the other overload, except that C60 gets
        // YX_SM_C60_VDI_BIND and C90-PRO gets YX_SM_VDI_BIND_NEW instead of the generic service.
        BindVDIJsonBean jsonBean = new BindVDIJsonBean();
        jsonBean.setLOCATION(latlon);

        RequestInfo requestInfo = new RequestInfo();
        if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_BIND_PAD_VDI_BIND");
            PadInfo padInfo = new PadInfo();
            padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
            jsonBean.setPADINFO(padInfo);
        } else if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_BIND_PAD_VDI_BIND_FOR_MORE");
            PadInfo padInfo = new PadInfo();
            padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
            jsonBean.setPADINFO(padInfo);
        } else if ("YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_C60_VDI_BIND");
        } else if ("YDS-C90-PRO-ANDROID".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_VDI_BIND_NEW");
        } else {
            requestInfo.setSERVICE("YX_SM_VDI_BIND");
        }
        jsonBean.setREQUESTINFO(requestInfo);


        // As in the other overload, only the user id is sent and userInfo must be non-null.
        UserInfo userinfo = new UserInfo();
        userinfo.setUSERID(userInfo.getUSERID());
        jsonBean.setUSERINFO(userinfo);

        BindVDIInfo bindVDIInfo = new BindVDIInfo();
        if (!AppUtils.isNewRegister()) {
            bindVDIInfo.setCOMPANY(company);
        }
        bindVDIInfo.setVDISN(vdisn);
        bindVDIInfo.setHARDWAREID(softhardid);
        jsonBean.setBINDINFO(bindVDIInfo);

        String jsonStr = "JSON=" + JsonUtil.toJson(jsonBean);

        LogUtil.error("cdz", "绑定" + "发送数据：" + jsonStr);

        AsyncHttpUtils.executeAsyncHttpClient(jsonStr, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.error("cdz", "绑定" + "返回数据：" + response.toString());
                BindVdiResultBean resultBean = null;
                try {
                    resultBean = JsonUtil.fromJson(response.toString(), BindVdiResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerbindResult(company, userInfo, resultBean, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    callback.onBindFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onBindFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }

    /**
     * 获取刷写白名单
     */
    public void getWhiteList(BaseCallBack<GetWhiteListResult> callBack) {
        // Sends only the service name and the current user's id. Unlike the other requests, OkGo
        // sends the JSON as the "JSON" form parameter, not as a prefixed body string. The reply is
        // parsed and delivered by callBack itself, with no handling in this class.
        GetUnBindAmountRequest requestBean = new GetUnBindAmountRequest();

        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_WHITE_LIST");
        requestBean.setREQUESTINFO(requestInfo);

        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        requestBean.setUSERINFO(userInfo);

        String jsonStr = JsonUtil.toJson(requestBean);

        LogUtil.info("cdz", "获取刷写白名单 请求数据： " + jsonStr);

        OkGo.<GetWhiteListResult>post(DiagnosticStorage.selectedMenuPath)
                .params("JSON", jsonStr)
                .execute(callBack);


    }

    /**
     * Interprets a bind reply. A null bean or null RESULT gives Communication_error. "YX_RP_OK"
     * stores the binding and the user's company, then sets the session flags and reports success.
     * "YX_ILLEGAL_AREAS" is also sent to OnBindSuccess, so the callback has to read RESULT to tell
     * the two apart. Any other code becomes a failure message from CommServiceExceptionHandler.
     */
    private void handlerbindResult(String company, UserInfo userinfo, BindVdiResultBean resultBean, OnBindVDICallBack callback) {
        if (resultBean == null || resultBean.getRESULT() == null) {
            if (callback != null)
                callback.onBindFailure(AppUtils.getContext().getResources().getString(R.string.Communication_error));
            return;
        }

        if (resultBean.getRESULT().equals("YX_RP_OK")) {
            List<BindVDIInfo> infos = resultBean.getBINDVDIINFOS();
            // Only the first entry of BINDVDIINFOS is stored. An empty or missing list skips the
            // VDI insert, but the user update below still runs.
            if (infos != null && infos.size() > 0) {
                VDIDaoImpl vdiDao = new VDIDaoImpl(AppUtils.getContext());
                BindVDIInfo bindVDIInfo = infos.get(0);
                // AREAINFO, when present, adds the current and legal areas to the stored record,
                // so the local row holds the area data next to the binding.
                if (resultBean.getAREAINFO() != null) {
                    bindVDIInfo.setCURRENTAREA(resultBean.getAREAINFO().getCURRENTAREA());
                    bindVDIInfo.setLEGALAREA(resultBean.getAREAINFO().getLEGALAREA());
                }
                // Each DAO is opened for a single write and closed right after it.
                vdiDao.insert(bindVDIInfo);
                vdiDao.closeDB();
            }
            UserInfoImpl userInfoDao = new UserInfoImpl(AppUtils.getContext());
            // The company is set on the caller's own UserInfo object, so the caller sees the
            // change as well as the database.
            userinfo.setCOMPANY(company);
            userInfoDao.update(userinfo);
            userInfoDao.closeDB();

            // These shared flags are set before any callback runs, so success handlers and
            // openOriginalMachine already see an active session.
            DiagnosticStorage.selectedEcuId = 1;
            DiagnosticStorage.isSessionStarted = true;
            // C90 设备：支持且未开启原厂功能时先开启
            if ("YDS-C90-Android".equals(DiagnosticStorage.currentVehicleType)
                    || "YDS-C90-PRO-ANDROID".equals(DiagnosticStorage.currentVehicleType)) {
                // openOriginalMachine runs only when vdiBean reports the function as supported and
                // not yet open. That method calls OnBindSuccess itself, so no success call is made
                // here on that path. vdiBean must be non-null for these device types.
                if (!DiagnosticStorage.vdiBean.isOpenOriginalMachine() && DiagnosticStorage.vdiBean.isSupportOriginalMachine()) {
                    openOriginalMachine(resultBean, callback);
                } else {
                    if (callback != null) {
                        callback.OnBindSuccess(resultBean);
                    }
                }
            } else {
                if (callback != null) {
                    callback.OnBindSuccess(resultBean);
                }
            }

        }
        else if (resultBean.getRESULT().equals("YX_ILLEGAL_AREAS")) {
            if (callback != null) {
                callback.OnBindSuccess(resultBean);
            }
        } else {
            if (callback != null)
                callback.onBindFailure(CommServiceExceptionHandler.handerServiceException(resultBean.getRESULT()));
        }
    }

    /**
     * Posts the serial-encrypt request built by getJsonStr and then calls OnBindSuccess with the
     * original bind reply. This happens when the HTTP call fails, when the reply can't be parsed,
     * and when RESULT isn't OK, so a problem in this step is not reported as a failed bind.
     */
    public void openOriginalMachine(final BindVdiResultBean result, final OnBindVDICallBack callback) {
        String jsonStr = getJsonStr();
        LogUtil.info("cdz", "专检jsonStr " + jsonStr);
        HttpUtil.post(DiagnosticStorage.selectedMenuPath, jsonStr, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(okhttp3.Call call, Exception exception) {
                if (callback != null) {
                    callback.OnBindSuccess(result);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.info("cdz", "专检返回 " + response);
                VDIEncryptBean vdiEncryptBean = null;
                try {
                    vdiEncryptBean = JsonUtil.fromJson(response, VDIEncryptBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The payload is used only when RESULT is "YX_RP_OK" and ENCRYPT is present; in
                // every other case this block is skipped and only the success callback runs.
                if (vdiEncryptBean != null && "YX_RP_OK".equals(vdiEncryptBean.getRESULT())
                        && vdiEncryptBean.getENCRYPT() != null) {
                    String res = vdiEncryptBean.getENCRYPT();
                    //获取unencrypted模块开启flag
                    String unencrypted = vdiEncryptBean.getUNENCRYPTED();
                    // The raw UNENCRYPTED hex string is stored as the permission before it is
                    // converted. Each pair of hex digits becomes one byte shown as a binary
                    // string, and the strings are joined with commas. For example, "0A01" gives
                    // i=0 with "0A" and i=1 with "01", so flag holds two binary groups separated
                    // by a comma. A trailing odd digit is dropped by length / 2.
                    if (StringUtils.isNotBlank(unencrypted)) {
                        DiagnosticStorage.vdiBean.setPermission(unencrypted);
                        String flag = "";
                        //将字符串转换成二进制
                        for (int i = 0; i < unencrypted.length() / 2; i++) {
                            String s = unencrypted.substring(2 * i, 2 * (i + 1));
                            byte[] bytes = HexUtils.hexToByte(s);
                            if (i == 0) {
                                flag = HexUtils.byteToBinaryString(bytes);
                            } else {
                                flag += "," + HexUtils.byteToBinaryString(bytes);
                            }
                        }
                        //获取专检开启模块
                        if (flag.contains("1")) {
                            unencrypted = AppUtils.formatSpecialInspection(flag);
                        }

                    } else {
                        unencrypted = "";
                    }

                    //Base64解码后下发到VDI
                    byte[] resultStr = Base64.decode(res.getBytes(), Base64.DEFAULT);
                    boolean result = BaseApplication.getDataService().sendCommednToVDI(resultStr);
                    if (result) {
                        DiagnosticStorage.vdiBean.setOriginalMachineFlag(unencrypted);
                    }
                    LogUtil.info("cdz", "升级专检结果result=" + result);
                    LogUtil.debug("hxw", "resultStr " + resultStr.length);
                }
                // Outside the if block, result again means the bind-reply parameter and not the
                // boolean send outcome declared inside the block.
                if (callback != null) {
                    callback.OnBindSuccess(result);
                }
            }
        });
    }


}
