/*
 * Fetches event notices for the current user on each start command and caches them in user
 * preferences under "event". Without a user or user ID the service stops at once. Otherwise
 * getBannerData writes "1" to "event", then sends the YX_SM_GET_EVENT_NOTICE body from getJsonStr
 * to selectedMenuPath, and stops itself in both callbacks. The stored value is replaced by the raw
 * response only when RESULT is YX_RP_OK and the EVENT list is non-empty.
 */
package com.yx.uilib.systemsetting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.bindvdi.BindVDIJsonBean;
import com.yx.uilib.bean.EVENT;
import com.yx.uilib.bean.GetEventResult;

import java.util.List;

import okhttp3.Call;

public class BannerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service, so binding returns null.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("cdz", "bannerservice ondestroy  " + this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserInfo user = DiagnosticStorage.currentUser;
        // getJsonStr reads currentUser's ID directly, so this guard has to run before any request
        // is built.
        if (user == null || user.getUSERID() == null) {
            stopSelf();
        } else {
            getBannerData();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void getBannerData() {
        // "1" is written before the request, so after a failure or an empty EVENT list the key
        // holds "1" and not an earlier response.
        PrefsHelper.putUserText(AppUtils.getContext(), "event", "1");
        String jsonStr = getJsonStr();
        LogUtil.log("cdz", "banner请求：" + jsonStr);
        HttpUtil.request(DiagnosticStorage.selectedMenuPath, jsonStr, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                stopSelf();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log("cdz", "response " + response);
                GetEventResult getEventResult = JsonUtil.fromJson(response, GetEventResult.class);
                // Calling equals on the constant avoids a NullPointerException when RESULT is
                // null.
                if ("YX_RP_OK".equals(getEventResult.getRESULT())) {
                    List<EVENT> events = getEventResult.getEVENT();
                    if (events != null && events.size() > 0) {
                        PrefsHelper.putUserText(AppUtils.getContext(), "event", response);
                    }
                }
                // The service stops after every response, whether or not events were stored.
                stopSelf();
            }
        });
    }

    private String getJsonStr() {
        BindVDIJsonBean bindVDIJsonBean = new BindVDIJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_GET_EVENT_NOTICE");
        bindVDIJsonBean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bindVDIJsonBean.setUSERINFO(userInfo);

        // The body is a form-style field: the "JSON=" prefix followed by the serialized bean
        // holding the request info and the user ID.
        String json = "JSON=" + JsonUtil.toJson(bindVDIJsonBean);
        LogUtil.debug("cdz", json);
        return json;
    }
}
