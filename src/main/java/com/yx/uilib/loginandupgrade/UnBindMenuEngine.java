/*
 * Sends a menu-unbind request for the logged-in user and reports the outcome through an
 * OnUnBindMenuCallBack. unbindMenu builds an UnBindMenuJsonBean and sends it as a JSON= form value
 * through AsyncHttpUtils. Its response handler turns each reply into one callback. Transport
 * failures report the network_fail string, while a parsed reply goes to handlerUnbindMenu, which
 * chooses between success and a failure message based on the RESULT code. The callback may be
 * null, in which case results are dropped.
 */
package com.yx.uilib.loginandupgrade;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.login.MENUINFO;
import com.yx.corelib.jsonbean.updateinfo.UpdataResultBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.uilib.R;
import com.yx.uilib.callback.OnUnBindMenuCallBack;
import com.yx.uilib.engine.CommServiceExceptionHandler;
import com.yx.uilib.loginandupgrade.bean.UnBindMenuJsonBean;
import com.yx.uilib.utils.AsyncHttpUtils;
import com.yx.uilib.utils.DlgUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UnBindMenuEngine {
    /**
     * Maps a parsed reply to exactly one callback. A null bean or null RESULT gives the
     * Communication_error string, "YX_RP_OK" gives OnUNBindMenuSUCCESS, and any other code is
     * turned into a message by CommServiceExceptionHandler.handerServiceException.
     */
    public void handlerUnbindMenu(UpdataResultBean bean, OnUnBindMenuCallBack callback) {
        if (bean == null || bean.getRESULT() == null ) {
            if (callback != null)
                callback.OnUnbindMenuFail(AppUtils.getResources2().getString(R.string.Communication_error));
            return;
        }
        if (bean.getRESULT() != null && bean.getRESULT().equals("YX_RP_OK")) {
            if (callback != null) {
                callback.OnUNBindMenuSUCCESS();
            }
        } else {
            if (callback != null)
                callback.OnUnbindMenuFail(CommServiceExceptionHandler.handerServiceException(bean.getRESULT()));
        }
    }
    /**
     * Requires DiagnosticStorage.currentUser to be set, since its user id is read without a null
     * check. The menu language is fixed to CN, and the call returns at once; the result arrives
     * later on the handler.
     */
    public void unbindMenu(String menuId, final OnUnBindMenuCallBack callback) {
        UnBindMenuJsonBean unBindMenuJsonBean = new UnBindMenuJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_UNBIND_MENU");
        unBindMenuJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        unBindMenuJsonBean.setUSERINFO(userInfo);
        MENUINFO menuinfo = new MENUINFO();
        menuinfo.setLANG("CN");
        menuinfo.setMENUID(menuId);
        unBindMenuJsonBean.setMENUINFO(menuinfo);
        String data = "JSON=" + JsonUtil.toJson(unBindMenuJsonBean);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(callback != null)callback.OnUnbindMenuFail(AppUtils.getContext().getResources().getString(R.string.network_fail));
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DlgUtils.disMissDlg();
                UpdataResultBean bean = null;
                try {
                    // A reply that cannot be parsed leaves bean null, which handlerUnbindMenu
                    // reports as a communication error.
                    bean = JsonUtil.fromJson(response.toString(), UpdataResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                handlerUnbindMenu(bean, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(callback != null)callback.OnUnbindMenuFail(AppUtils.getContext().getResources().getString(R.string.network_fail));
            }
        };
        AsyncHttpUtils.executeAsyncHttpClient(data, handler);
    }
}
