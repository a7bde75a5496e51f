/*
 * Builds a time_userId tag and, while logDisabled is false, sends it together with a caller value
 * as the single attribute of a MobclickAgent event. reportEvent takes the tag from
 * getTimeAndUserId.
 */
package com.yx.corelib.util;

import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.constant.UMEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {
    public static String getTimeAndUserId() {
        String ret = "";
        try {
            // ret is set only after the whole expression succeeds. A non-numeric USERID makes
            // parseInt throw, and the method returns an empty string. A missing user or id gives
            // the suffix 0.
            ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                    + "_"
                    + ((DiagnosticStorage.currentUser == null || DiagnosticStorage.currentUser.getUSERID() == null) ? 0 : Integer
                    .parseInt(DiagnosticStorage.currentUser.getUSERID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean logDisabled=true;
    public static void reportEvent(UMEvent event,String value){
        // While logDisabled is true, every call returns here and nothing is reported.
        if(logDisabled){
            return;
        }

        if(event==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId_time_msg",getTimeAndUserId()+"_"+value);
            MobclickAgent.onEventObject(AppUtils.getContext(),event.getEventId(),map);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
