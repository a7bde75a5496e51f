/*
 * Receives JPush operation results; only alias results are acted on, by forwarding them to
 * JpushHelper, which may schedule a retry. The tag, mobile number and tag-check callbacks just
 * defer to the base class, and the notification settings check is also logged with its on state
 * and source.
 */
package com.yx.uilib.push;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.yx.corelib.util.LogUtil;

public class PushMessageReceiver extends JPushMessageReceiver {
    
    private static final String TAG = "PushMessageReceiver";
    
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper runs before the base method, so a retry is scheduled whatever the base class
        // then does.
        JpushHelper.onAliasOperatorResult(jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
    
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }
    
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
    
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtil.error(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
    
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }
    
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        
    }

}
