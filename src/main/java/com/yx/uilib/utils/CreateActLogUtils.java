/*
 * Builds a JSON log entry holding the integer event, the title and the current local time as
 * yyyy-MM-dd HH:mm:ss; for example ("3","Scan") gives event 3 and title "Scan".
 */
package com.yx.uilib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateActLogUtils {

    /**
     * @param actType 类型
     * @param title 标题
     * @return jsonString
     */
    public static String createActLog(String actType, String title) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date());
        // actType must be a decimal integer string; anything else throws NumberFormatException to
        // the caller.
        int event = Integer.parseInt(actType);
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("event", event);
            jsonObject.put("title", title);
            jsonObject.put("time", time);
            result = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string if building the JSON failed.
        return result;
    }

}
