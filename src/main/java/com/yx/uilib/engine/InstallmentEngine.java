/*
 * Fetches the current user's installment-payment information from the server and passes it to a
 * caller-supplied callback. getInstallmentInfo builds a request with a fixed service name and the
 * user from DiagnosticStorage.currentUser, then posts it through AsyncHttpUtils. The anonymous
 * response handler turns transport or non-JSON failures into onFail with the network_fail string.
 * It turns a parsed ResultBean into onSuccess with its pay status and device list, or into onFail
 * when the bean does not report success.
 */
package com.yx.uilib.engine;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.installment.DeviceBean;
import com.yx.corelib.jsonbean.installment.RequestBean;
import com.yx.corelib.jsonbean.installment.ResultBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.utils.AsyncHttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class InstallmentEngine {
    /**
     * The handler below calls at most one of these methods per request, and none when the callback
     * passed in is null.
     */
    public interface InstallmentCallBack{
        public void onSuccess(int payStatus, List<DeviceBean> deviceBeans);
        public void onFail(String message);
    }

    public void getInstallmentInfo(final InstallmentCallBack callBack){
        RequestBean requestBean = new RequestBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_C60_INSTALLMENTPAY_MESSAGE");
        requestBean.setREQUESTINFO(requestInfo);
        requestBean.setUSERINFO(DiagnosticStorage.currentUser);
        // The "JSON=" prefix sends the serialised bean as a form field named JSON; the user is
        // read from DiagnosticStorage at call time, not when the reply arrives.
        String sendJson = "JSON=" + JsonUtil.toJson(requestBean);
        LogUtil.info("cdz","分期请求信息 sendJson="+sendJson);

        AsyncHttpUtils.executeAsyncHttpClient(sendJson, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(callBack!=null){
                    callBack.onFail(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any exception here, from parsing or from the callback itself, is printed,
                // and onFail is called if no callback method has run yet.
                boolean reported = false;
                try{
                    LogUtil.error("cdz", "分期返回数据 json=" + response.toString());
                    ResultBean resultBean = JsonUtil.fromJson(response.toString(),ResultBean.class);
                    if(resultBean.isSuccess()){
                        if(callBack != null){
                            // Set before the call so that an exception thrown inside the callback
                            // itself does not lead to a second report, onFail, from the catch
                            // block.
                            reported = true;
                            callBack.onSuccess(resultBean.getPAYSTATUS(),resultBean.getINSTALLMENTDEVICE());
                        }
                    }else{
                        if(callBack != null){
                            reported = true;
                            callBack.onFail("服务器返回失败");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // For example, a reply that ResultBean cannot be parsed from arrives here with
                    // reported false and becomes onFail, while an exception thrown from
                    // callBack.onSuccess is only printed.
                    if(callBack != null && !reported){
                        callBack.onFail("服务器返回失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(callBack!=null){
                    callBack.onFail(AppUtils.getContext().getResources().getString(R.string.network_fail));
                }
            }
        });
    }

}
