/*
 * Builds a one-level JSON string from a numeric event code, a title and the current local time
 * formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.yx.corelib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonBuilder {
    
    
    
    /**
     * 构造eventJSON
     * @param event
     * @param title
     * @return
     */
    public static String buildEventJson(String event, String title) {
        // Returned as an empty string if a JSONException stops the build.
        String jsonStr = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); //获取当前时间
        String eventTime = formatter.format(curDate);
        // event must be a decimal integer string, or parseInt throws NumberFormatException; e.g.
        // "12" is stored as the number 12, not as text.
        int eventCode=Integer.parseInt(event);
        
        JSONObject jsonClientData = new JSONObject();
        try {
            jsonClientData.put("event", eventCode);
            jsonClientData.put("title", title);
            jsonClientData.put("time", eventTime);
            jsonStr=jsonClientData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonStr;
    }
    
}
