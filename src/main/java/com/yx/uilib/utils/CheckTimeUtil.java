/*
 * Decides, from two timestamps stored in user preferences, whether the usage period has run out or
 * a warning is due. init picks the day limits from the current vehicle type, and both checks share
 * these static limits, so until init runs the defaults are 15 and 10. isBeyondLegalTimeNew first
 * treats a stored last-run time more than 12 whole hours ahead of now as a clock set back. It then
 * compares whole days since the permission time with the limits and, when a day check fires,
 * stores now as the last-run time. distanceLimitDays reuses the permission time and the tip limit.
 * All timestamps are strings in the yyyy-MM-dd HH:mm:ss format.
 */
package com.yx.uilib.utils;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用期限检查: 当前时间-权限开启时间 超过限制天数则不可用,
 * 上次运行时间比当前时间晚12小时以上也视为超期
 */

public class CheckTimeUtil {

    private static int tipDays = 10;
    private static int legalDays = 15;

    public enum CheckTimeType {
        LEGALTYPE,
        TIPTYPE
    }

    public static void init() {
        String vehicleType = DiagnosticStorage.currentVehicleType;
        // Only an exact match gives 15/10; any other value, including null, gives 30/25.
        if ("YDS-C60-Android".equals(vehicleType)) {
            legalDays = 15;
            tipDays = 10;
        } else {
            legalDays = 30;
            tipDays = 25;
        }
    }

    public static boolean isBeyondLegalTimeNew(CheckTimeType type) {
        long diff;

        // The current time is formatted and parsed again, so it carries the same whole-second
        // precision as the stored strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());
        String permissionDate = PrefsHelper.getUserValue(AppUtils.getContext(), PrefsHelper.permissionTimeKey, "");
        String lastRunDate = PrefsHelper.getUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, "");

        LogUtil.info("disableuse", "permissionTime" + permissionDate);
        LogUtil.info("disableuse", "lastRunTime" + lastRunDate);

        // Stays 0 when the last-run string is empty or cannot be parsed, which skips the rollback
        // test.
        long leadHours = 0;//卸载后重新安装后时间为0
        try {
            java.util.Date formatCur = sdf.parse(currentDate);
            java.util.Date formatLastRun = sdf.parse(lastRunDate);

            diff = formatLastRun.getTime() - formatCur.getTime();
            // Integer division truncates: being 12 h 59 min ahead gives 12, which passes, while
            // 13.5 h gives 13 and counts as a rollback.
            leadHours = diff / (60 * 60 * 1000);
            LogUtil.info("cdz", "currentDate=" + currentDate);
            LogUtil.info("cdz", "lastRunDate=" + sdf.format(formatLastRun));
            LogUtil.warn("cdz", "diff=" + diff);
            LogUtil.warn("cdz", "leadHours=" + leadHours);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (leadHours > 12) {
            // On a rollback the legal check answers true and the tip check false, and the last-run
            // time is left as stored.
            return type == CheckTimeType.TIPTYPE ? false : true;
        }

        // If the permission time is missing or cannot be parsed, leadDays stays 0 and counts as
        // within both limits.
        long leadDays = 0;
        try {

            java.util.Date formatCur = sdf.parse(currentDate);
            java.util.Date formatPermission = sdf.parse(permissionDate);

            diff = formatCur.getTime() - formatPermission.getTime();
            // Example with limits 30/25: after 26 days the tip check is true; after 30 days the
            // tip check is still true and the legal check false; after 31 days only the legal
            // check is true.
            leadDays = diff / (60 * 60 * 24 * 1000);
            LogUtil.info("disableuse", "leadDays" + leadDays);
            LogUtil.info("cdz", "currentDate=" + currentDate);
            LogUtil.info("cdz", "permissionDate=" + sdf.format(formatPermission));
            LogUtil.warn("cdz", "diff=" + diff);
            LogUtil.warn("cdz", "leadDays=" + leadDays);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == CheckTimeType.TIPTYPE) {
            if(leadDays > tipDays && leadDays <= legalDays){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                currentDate = sdf.format(new Date());
                // Storing now means a later rollback test measures from this moment.
                PrefsHelper.putUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, currentDate);
                return true;
            }
        } else {
            if(leadDays > legalDays){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                currentDate = sdf.format(new Date());
                PrefsHelper.putUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, currentDate);
                return true;
            }
        }

        return false;
    }

    /* 距离限制时间的间隔
    * */
    public  int distanceLimitDays(){
        // Returns the whole days since the permission time only once they exceed tipDays, and 0
        // otherwise, including when the stored time cannot be parsed.
        long leadDays = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = sdf.format(new Date());
        String permissionDate = PrefsHelper.getUserValue(AppUtils.getContext(), PrefsHelper.permissionTimeKey, "");
        long diff;
        try {
            Date formatCur = sdf.parse(currentDate);
            java.util.Date formatPermission = sdf.parse(permissionDate);

            diff = formatCur.getTime() - formatPermission.getTime();
            leadDays = diff / (60 * 60 * 24 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(leadDays> tipDays){
            return (int)leadDays;
        }
        return 0;
    }



}
