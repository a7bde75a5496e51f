/*
 * Builds the registration and SMS verification-code requests and reports their outcome through
 * OnRegisterCallBack and OnGetMsgCallBack. Three private builders fill a RegisterJsonBean with a
 * service name, device details from DeviceInfo, registration fields and either bind or agent info,
 * and return it as a "JSON=" form body. The service name depends on
 * DiagnosticStorage.currentVehicleType. Each public method posts one body through AsyncHttpUtils.
 * A JSON reply dismisses the dialog, is parsed into a bean and goes to handlerRegiter or
 * handlerMsgCode, which map "YX_RP_OK" to success, other result codes through
 * CommServiceExceptionHandler, and a missing bean or result to Communication_error. Transport
 * failures report the network_fail string.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.msgcode.MsgCodeJsonBean;
import com.yx.corelib.jsonbean.msgcode.MsgCodeResultBean;
import com.yx.corelib.jsonbean.msgcode.SmsInfo;
import com.yx.corelib.jsonbean.register.AgentInfo;
import com.yx.corelib.jsonbean.register.RegisterInfo;
import com.yx.corelib.jsonbean.register.RegisterJsonBean;
import com.yx.corelib.jsonbean.register.RegisterResultBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnGetMsgCallBack;
import com.yx.uilib.callback.OnRegisterCallBack;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.DlgUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RegisterEngine {

    /**
     * Chooses YX_SM_BIND_PAD_REGISTER for the five listed B80 vehicle types and
     * YX_SM_SIMPLE_REGISTER for every other type, including "YDS-DOK-Android", which
     * RegisterToJson treats separately. For example, a currentVehicleType of "YDS-B80PRO-Android"
     * selects the bind-pad service.
     */
    private String RegisterInfoToJson(String email, String pwd, String phone, String verifyCode, String regiCode, String userName) {
        RegisterJsonBean jsonBean = new RegisterJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        // The literal is the receiver of equals, so a null currentVehicleType simply falls through
        // to the simple-register service.
        if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_BIND_PAD_REGISTER");
        } else {
            requestInfo.setSERVICE("YX_SM_SIMPLE_REGISTER");
        }
        jsonBean.setREQUESTINFO(requestInfo);
        PadInfo padInfo = new PadInfo();
        padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        // Here PADUUID holds the device UUID and PADMAC the device ID from DeviceInfo.getDeviceId.
        padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
        padInfo.setMODEL(DeviceInfo.getManufacturer());
        padInfo.setRESOLUTION(DeviceInfo.getScreenResolution(AppUtils.getContext()));
        padInfo.setDPI(DeviceInfo.getDensity(AppUtils.getContext()));
        padInfo.setANDROIDVERSION(DeviceInfo.getSystemVersion());
        padInfo.setKERNELVERSION(DeviceInfo.getKernelVersion());
        padInfo.setBLUETOOTHVERSION(DeviceInfo.getSerial());
        padInfo.setPADVERSION(DeviceInfo.getModel());

        jsonBean.setPADINFO(padInfo);

        RegisterInfo registerInfo = new RegisterInfo();
        // Only email is turned from null into ""; password, phone and verification code are stored
        // exactly as passed.
        registerInfo.setEMAI(email == null ? "" : email);
        registerInfo.setPASSWORD(pwd);
        registerInfo.setTELPHONE(phone);
        // In this builder the regiCode argument goes into the VIN field, and REGICODE is left
        // unset.
        registerInfo.setVIN(regiCode);
        registerInfo.setVERIFICATIONCODE(verifyCode);
        jsonBean.setREGINFO(registerInfo);

        BindVDIInfo bindVDIInfo = new BindVDIInfo();
        // The company name comes from userName, with null turned into "" so the field is always a
        // string.
        bindVDIInfo.setCOMPANY(userName==null?"":userName);
        jsonBean.setBINDINFO(bindVDIInfo);
        return "JSON=" + JsonUtil.toJson(jsonBean);
    }

    /**
     * Uses one fixed agent-registration service whatever the vehicle type. It sends no email, VIN
     * or bind info, and carries the agent code in an AgentInfo block instead.
     */
    private String XinfengRegisterInfoToJson(String agent, String pwd, String phone, String verifyCode) {
        RegisterJsonBean jsonBean = new RegisterJsonBean();
        RequestInfo requestInfo = new RequestInfo();

        requestInfo.setSERVICE("YX_SM_XINFENG_REGISTER_WITH_AGENT");

        jsonBean.setREQUESTINFO(requestInfo);
        PadInfo padInfo = new PadInfo();
        padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
        padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        padInfo.setMODEL(DeviceInfo.getManufacturer());
        padInfo.setRESOLUTION(DeviceInfo.getScreenResolution(AppUtils.getContext()));
        padInfo.setDPI(DeviceInfo.getDensity(AppUtils.getContext()));
        padInfo.setANDROIDVERSION(DeviceInfo.getSystemVersion());
        padInfo.setKERNELVERSION(DeviceInfo.getKernelVersion());
        padInfo.setBLUETOOTHVERSION(DeviceInfo.getSerial());
        padInfo.setPADVERSION(DeviceInfo.getModel());

        jsonBean.setPADINFO(padInfo);

        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setPASSWORD(pwd);
        registerInfo.setTELPHONE(phone);
        registerInfo.setVERIFICATIONCODE(verifyCode);
        jsonBean.setREGINFO(registerInfo);

        // The agent code is passed through unchanged; this is the only builder that sets
        // AGENTINFO.
        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setAGENTCODE(agent);
        jsonBean.setAGENTINFO(agentInfo);

        return "JSON=" + JsonUtil.toJson(jsonBean);
    }

    /**
     * Differs from RegisterInfoToJson in three ways: "YDS-DOK-Android" gets its own service, that
     * type uses the UUID for PADMAC, and the activation code goes into REGICODE rather than VIN.
     */
    private String RegisterToJson(String email, String pwd, String phone, String verifyCode, String activationcode, String userName) {
        RegisterJsonBean jsonBean = new RegisterJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)||
                "YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            requestInfo.setSERVICE("YX_SM_BIND_PAD_REGISTER");
        } else if("YDS-DOK-Android".equals(DiagnosticStorage.currentVehicleType)){
            requestInfo.setSERVICE("YX_SM_DATA_OPTIMIZATION_REGISTE");
        }else {
            requestInfo.setSERVICE("YX_SM_SIMPLE_REGISTER");
        }
        jsonBean.setREQUESTINFO(requestInfo);
        PadInfo padInfo = new PadInfo();
        padInfo.setPADUUID(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        // For the DOK type, both PADUUID and PADMAC carry the device UUID; other types put the
        // device ID in PADMAC, as the other two builders always do.
        if("YDS-DOK-Android".equals(DiagnosticStorage.currentVehicleType)){
            padInfo.setPADMAC(DeviceInfo.getDeviceUuid(AppUtils.getContext()));
        }else {
            padInfo.setPADMAC(DeviceInfo.getDeviceId(AppUtils.getContext()));
        }
        padInfo.setMODEL(DeviceInfo.getManufacturer());
        padInfo.setRESOLUTION(DeviceInfo.getScreenResolution(AppUtils.getContext()));
        padInfo.setDPI(DeviceInfo.getDensity(AppUtils.getContext()));
        padInfo.setANDROIDVERSION(DeviceInfo.getSystemVersion());
        padInfo.setKERNELVERSION(DeviceInfo.getKernelVersion());
        padInfo.setBLUETOOTHVERSION(DeviceInfo.getSerial());
        padInfo.setPADVERSION(DeviceInfo.getModel());

        jsonBean.setPADINFO(padInfo);

        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setEMAI(email == null ? "" : email);
        registerInfo.setPASSWORD(pwd);
        registerInfo.setTELPHONE(phone);
        // The activation code is stored in REGICODE; VIN stays unset in this builder.
        registerInfo.setREGICODE(activationcode);
        registerInfo.setVERIFICATIONCODE(verifyCode);
        jsonBean.setREGINFO(registerInfo);

        BindVDIInfo bindVDIInfo = new BindVDIInfo();
        bindVDIInfo.setCOMPANY(userName==null?"":userName);
        jsonBean.setBINDINFO(bindVDIInfo);
        return "JSON=" + JsonUtil.toJson(jsonBean);
    }

    /**
     * The message argument is the phone number: it is written to SmsInfo.TELPHONE and is the only
     * user data in the request.
     */
    public void getMessageCode(String message, final OnGetMsgCallBack callBack) {
        MsgCodeJsonBean jsonBean = new MsgCodeJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_SMS_GET_VERIFICATION_CODE");
        jsonBean.setREQUESTINFO(requestInfo);
        SmsInfo smsInfo = new SmsInfo();
        smsInfo.setTELPHONE(message);
        jsonBean.setSMSINFO(smsInfo);
        AsyncHttpUtils.executeAsyncHttpClient("JSON=" + JsonUtil.toJson(jsonBean), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be turned into a bean.
                DlgUtils.disMissDlg();
                MsgCodeResultBean bean = null;

                try {
                    // If parsing throws, bean stays null and handlerMsgCode reports
                    // Communication_error rather than leaving the callback uncalled.
                    bean = JsonUtil.fromJson(response.toString(), MsgCodeResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerMsgCode(bean, callBack);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onGetMsgFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callBack != null) {
                    callBack.onGetMsgFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });

    }

    /**
     * Has three outcomes: success for "YX_RP_OK", a translated message for any other result code,
     * and Communication_error when the bean or its RESULT is null.
     */
    private void handlerMsgCode(MsgCodeResultBean bean, OnGetMsgCallBack callBack) {
        if (bean != null && bean.getRESULT() != null) {
            if (bean.getRESULT().equals("YX_RP_OK")) {
                if (callBack != null) {
                    callBack.OnGetMsgSuccess();
                }
            } else {
                if (callBack != null) {
                    // The raw result code is turned into display text by
                    // CommServiceExceptionHandler before it reaches the caller.
                    callBack.onGetMsgFailure(CommServiceExceptionHandler.handerServiceException(bean.getRESULT()));
                }
            }
        } else {
            if (callBack != null) {
                callBack.onGetMsgFailure(AppUtils.getResources2().getString(R.string.Communication_error));
            }
        }
    }

    /**
     * Arguments go to RegisterInfoToJson by position: email to email, info to pwd, tmpCode to
     * phone, registerCode to verifyCode, userName to regiCode (stored as VIN), and null to
     * userName, so COMPANY is sent as "".
     */
    public void userInforegister(String email, String info, String tmpCode, String registerCode, String userName, final OnRegisterCallBack callBack) {
        String sendJson = RegisterInfoToJson(email, info, tmpCode, registerCode, userName, null);
        LogUtil.info("cdz", "注册发送数据");
        AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog closes on every JSON reply; the two failure handlers only notify the
                // callback.
                DlgUtils.disMissDlg();
                RegisterResultBean bean = null;
                try {
                    LogUtil.info("cdz", "注册返回数据 result="+response.toString());
                    // A parse failure leaves bean null, which handlerRegiter reports as
                    // Communication_error.
                    bean = JsonUtil.fromJson(response.toString(), RegisterResultBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerRegiter(bean, callBack);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }

    /**
     * Sends no email (null becomes ""), puts userName into COMPANY and regiCode into VIN, and uses
     * the same vehicle-type service choice as userInforegister.
     */
    public void userInforegisterNew(String userName, String pwd, String phone, String verifyCode, String regiCode, final OnRegisterCallBack callBack) {
        String sendJson = RegisterInfoToJson(null, pwd, phone, verifyCode, regiCode, userName);
        LogUtil.info("cdz", "注册发送数据");
        AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DlgUtils.disMissDlg();
                RegisterResultBean bean = null;
                try {
                    LogUtil.info("cdz", "注册返回数据 result="+response.toString());
                    bean = JsonUtil.fromJson(response.toString(), RegisterResultBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply takes the same path as in the other register calls, so all of them
                // share one success and error mapping.
                handlerRegiter(bean, callBack);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }

    /**
     * Goes through RegisterToJson with a null userName, so COMPANY is "" and the activation code
     * lands in REGICODE.
     */
    public void userRegister(String email, String pwd, String phone, String verifyCode, String activationcode, final OnRegisterCallBack callBack) {
        String sendJson = RegisterToJson(email, pwd, phone, verifyCode, activationcode, null);
        LogUtil.info("cdz", "注册发送数据");
        AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DlgUtils.disMissDlg();
                RegisterResultBean bean = null;
                try {
                    LogUtil.info("cdz", "注册返回数据 result="+response.toString());
                    bean = JsonUtil.fromJson(response.toString(), RegisterResultBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when parsing failed, because the exception is caught above and only
                // printed.
                handlerRegiter(bean, callBack);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }


    /**
     * Arguments map by position to XinfengRegisterInfoToJson: agnet to the agent code, info to
     * pwd, tmpCode to phone and registerCode to verifyCode. No log line is written for this
     * request.
     */
    public void XinfenguserInforegister(String agnet, String info, String tmpCode, String registerCode, final OnRegisterCallBack callBack) {
        String sendJson = XinfengRegisterInfoToJson(agnet, info, tmpCode, registerCode);
        AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DlgUtils.disMissDlg();
                RegisterResultBean bean = null;
                try {
                    bean = JsonUtil.fromJson(response.toString(), RegisterResultBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Result handling matches the other register calls; only the request body differs.
                handlerRegiter(bean, callBack);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callBack != null) {
                    callBack.onRegisterFailure(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }


    /**
     * Shared by all four register calls: "YX_RP_OK" passes the whole bean to OnRegisterSuccess,
     * any other code becomes a translated failure message, and a null bean or RESULT becomes
     * Communication_error.
     */
    private void handlerRegiter(RegisterResultBean bean, OnRegisterCallBack callBack) {
        if (bean != null && bean.getRESULT() != null) {
            if (bean.getRESULT().equals("YX_RP_OK")) {
                if (callBack != null) {
                    callBack.OnRegisterSuccess(bean);
                }
            } else {
                if (callBack != null) {
                    // The raw result code is translated by CommServiceExceptionHandler, so the
                    // caller receives text, not the code.
                    callBack.onRegisterFailure(CommServiceExceptionHandler.handerServiceException(bean.getRESULT()));
                }
            }
        } else {
            if (callBack != null) {
                callBack.onRegisterFailure(AppUtils.getResources2().getString(R.string.Communication_error));
            }
        }
    }

}
