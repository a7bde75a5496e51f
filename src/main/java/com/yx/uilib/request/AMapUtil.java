/*
 * Converts search-API points to map LatLng values and formats distances and durations as short
 * Chinese text.
 */
package com.yx.uilib.request;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图辅助：搜索坐标转地图坐标，距离、时长转成易读文字
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 距离(米)：不足1千米显示米，否则显示公里(保留一位小数)
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // Distance is truncated, not rounded, to 100 m: 1250 m gives dis 12 and shows 1.2公里,
            // while 2040 m gives dis 20 and shows 2公里 with no .0.
            int dis = lenMeter / 100;
            return (dis / 10) + (dis % 10 == 0 ? "" : "." + (dis % 10)) + "公里";
        }
        return lenMeter + "米";
    }

    /**
     * 时长(秒)：显示为X小时X分钟，不足1分钟显示秒
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            int hour = second / 3600;
            int minute = (second % 3600) / 60;
            // Leftover seconds are dropped once an hour is reached: 3725 s shows 1小时2分钟, and 3600
            // s shows 1小时.
            return hour + "小时" + (minute == 0 ? "" : minute + "分钟");
        }
        if (second >= 60) {
            // Leftover seconds are dropped here too, so 150 s shows 2分钟.
            return (second / 60) + "分钟";
        }
        return second + "秒";
    }
}
