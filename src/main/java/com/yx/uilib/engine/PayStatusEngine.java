/*
 * Asks the server for the logged-in user's pay status, keeps the returned status and end time in
 * static fields, and then either opens a payment tip page or hands the response to the caller.
 * checkStatus rejects the call through onResponseFail with code "0" when no user ID is set or the
 * network is down. Otherwise it posts the body from loginInfoToJson with OkGo to
 * DiagnosticStorage.selectedMenuPath. Each of the three response paths first dismisses the dialog
 * through DlgUtils. loginInfoToJson dereferences DiagnosticStorage.currentUser, so it relies on
 * the login check that checkStatus performs first.
 */
package com.yx.uilib.engine;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.GetAvdPayStatusResult;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.login.LoginInfo;
import com.yx.corelib.jsonbean.login.LoginJsonBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;

import org.greenrobot.eventbus.EventBus;

public class PayStatusEngine {

    /**
     * STATUS from the most recent successful reply, shared by every caller in the process and
     * overwritten on each success; it holds 0 until the first one.
     */
    public static int status;
    /**
     * ENDTIME from the most recent successful reply, replaced on each success with whatever the
     * result carries; it starts as an empty string.
     */
    public static String ENDTIME = "";

    /**
     * When isTip is true and the reply's status is 2, the result goes to the tip page and EventBus
     * instead of callBack; otherwise callBack gets the raw response.
     */
    public static void checkStatus(BaseCallBack<GetAvdPayStatusResult> callBack, boolean isTip) {
        // Both early returns report through callBack without sending anything, and this check also
        // keeps loginInfoToJson from reading a null user.
        if (DiagnosticStorage.currentUser == null || DiagnosticStorage.currentUser.getUSERID() == null) {
            if (callBack != null) {
                callBack.onResponseFail("请先登录！", "0");
            }

            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            if (callBack != null) {
                callBack.onResponseFail(AppUtils.getStringById(R.string.network_isnot_available), "0");
            }

            return;
        }
        String sendJson = loginInfoToJson();
        LogUtil.info("cdz","请求状态sendJson======="+sendJson);
        OkGo.<GetAvdPayStatusResult>post(DiagnosticStorage.selectedMenuPath).params("JSON",sendJson).execute(new BaseCallBack<GetAvdPayStatusResult>() {
            @Override
            public void onSUCCESS(Response<GetAvdPayStatusResult> response) {
                DlgUtils.disMissDlg();
                GetAvdPayStatusResult result = response.body();
                String payUrl = result.getPAYURL();
                // The statics are updated before branching, so readers see the new values even on
                // the tip path where callBack is never called.
                status = result.getSTATUS();
                ENDTIME = result.getENDTIME();
                // Status 2 with a tip requested opens the payment tip page instead of reporting back
                if(status==2&&isTip){
                    String url = result.getURL();
                    LogUtil.info("cdz","请求成功啦 result="+url);

                    LogUtil.info("cdz","url="+url);
                    try {
                        // The activity is looked up by class name at runtime; if that lookup or
                        // the start fails, the exception is printed and the EventBus post below
                        // still runs.
                        Intent inten = new Intent(AppUtils.getContext(), Class.forName("com.yx.dok.PayTipH5Activity"));
                        inten.putExtra("url", url);
                        LogUtil.error("cdz","refer="+payUrl);
                        if(payUrl != null){
                            inten.putExtra("referer", payUrl);
                        }
                        // Needed because the activity is started from the application context
                        // rather than from an Activity, which Android allows only with
                        // FLAG_ACTIVITY_NEW_TASK.
                        inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(inten);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Subscribers receive the whole result object; on this path the method returns
                    // without calling callBack.
                    EventBus.getDefault().post(result);
                    return;
                }
                if (callBack != null) {
                    callBack.onSUCCESS(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                DlgUtils.disMissDlg();
                LogUtil.info("cdz", "onError");
                // Stays empty when no Throwable is given; getMessage itself may also yield null,
                // which is forwarded as is.
                String message = "";
                if (e != null) {
                    message = e.getMessage();
                }

                if (callBack != null) {
                    callBack.onResponseFail(message, "0");
                }
            }

            @Override
            public void onResponseFail(String message, String code) {
                DlgUtils.disMissDlg();

                if (callBack != null) {
                    callBack.onResponseFail(message, code);
                }
            }
        });
    }

    /**
     * Callers must ensure DiagnosticStorage.currentUser is non-null, since its phone number
     * becomes the login name.
     */
    public static String loginInfoToJson() {
        LoginJsonBean loginJsonBean = new LoginJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_DATA_OPTIMIZATION_STATUS_NEW");
        loginJsonBean.setREQUESTINFO(requestInfo);
        PadInfo padInfo = new PadInfo();
        padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        padInfo.setPADMAC(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        padInfo.setMODEL(DeviceInfo.getManufacturer());
        padInfo.setRESOLUTION(DeviceInfo.getScreenResolution(AppUtils.getContext()));
        padInfo.setDPI(DeviceInfo.getDensity(AppUtils.getContext()));
        padInfo.setANDROIDVERSION(DeviceInfo.getSystemVersion());
        padInfo.setKERNELVERSION(DeviceInfo.getKernelVersion());
        padInfo.setBLUETOOTHVERSION(DeviceInfo.getSerial());
        padInfo.setPADVERSION(DeviceInfo.getModel());
        loginJsonBean.setPADINFO(padInfo);
        LoginInfo loginInfo = new LoginInfo();
        // ISWECHAT is 1 when AppUtils reports WeChat installed, 0 otherwise.
        if (AppUtils.isWeChatInstalled()) {
            loginInfo.setISWECHAT(1);
        } else {
            loginInfo.setISWECHAT(0);
        }
        loginInfo.setLOGINNAME(DiagnosticStorage.currentUser.getTELPHONE());
        loginJsonBean.setLOGININFO(loginInfo);
        return JsonUtil.toJson(loginJsonBean);
    }
}
