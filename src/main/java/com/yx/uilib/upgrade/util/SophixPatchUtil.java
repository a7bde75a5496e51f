/*
 * Throttles and starts Sophix hot-patch queries, keeping daily, hourly and last-query bookkeeping
 * in MmkvStore, and tags the patch client with the user's phone number. queryPatch is the entry
 * point. It checks the network, applies the limits for the query type, and either calls
 * SophixManager.queryAndLoadNewPatch directly or goes through query, which writes all counters
 * first. Type 2 allows three queries a day and one per ten seconds, and dismisses the DlgUtils
 * dialog when it refuses. Other types allow ten a day and three an hour. All types share the
 * last-query time and the hourly counter; the daily count is kept per date and type.
 */
package com.yx.uilib.upgrade.util;

import android.util.Log;

import com.taobao.sophix.SophixManager;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SophixPatchUtil {
    /**
     * Holds the epoch-millisecond time of the most recent accepted query of any type. A missing
     * value reads as 0, meaning no query was ever recorded.
     */
    private static final String LAST_QUERY_TIME_KEY = "last_query_time_key";
    /**
     * Used two ways: followed by the date and query type, it is the daily count key; on its own,
     * it is the key of the hourly counter.
     */
    private static final String QUERY_KEY = "QUERY_KEY_";
    /**
     * Formats in the default time zone, so the daily counters roll over at local midnight.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(milliSeconds);
    }


    /**
     * Same as getDate with the two-digit hour of day appended directly, with no separator.
     */
    public static String getHour(long milliSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH");
        return format.format(milliSeconds);
    }

    /**
     * Commits an accepted query. The daily count goes both to DiagnosticStorage.currentEcuIndex
     * and to the date-and-type key, then the hourly count and timestamp are stored. Only after
     * that is the patch query started.
     */
    private static void query(long queryTimer, String currentDate, int currentEcuIndex, int oneHourCount, int queryType){
        DiagnosticStorage.currentEcuIndex = currentEcuIndex;
        MmkvStore.putInt(QUERY_KEY + currentDate + queryType,currentEcuIndex);
        MmkvStore.putInt(QUERY_KEY,oneHourCount);
        MmkvStore.putLong(LAST_QUERY_TIME_KEY,queryTimer);
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    public static void queryPatch(boolean isRecordQueryCount,int queryType){
        // Without a network nothing is recorded; only type 2 closes its dialog before returning.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())){
            if (queryType == 2){
                DlgUtils.disMissDlg();
                return;
            }
            return;
        }
        long queryTimer = System.currentTimeMillis();
        String currentDate = getDate(queryTimer);
        // With recording off, or when no earlier query exists, the limits are skipped and both
        // counters restart at 1.
        if (isRecordQueryCount){
            long lastQueryTime = MmkvStore.getLong(LAST_QUERY_TIME_KEY,0);
            if (lastQueryTime>0){
                try {
                    long dif = queryTimer - lastQueryTime;
                    String preQueryDate = getDate(lastQueryTime);
                    int currentCount = MmkvStore.getInt(QUERY_KEY + currentDate + queryType,0);
                    LogUtil.info("SophixStubApplication","currentCount="+currentCount);
                    // On the first counted query of a day, the entry under the previous query's
                    // date is removed so old daily keys do not build up.
                    if (currentCount == 0){
                        MmkvStore.remove(QUERY_KEY + preQueryDate + queryType);
                    }
                    if (queryType == 2){
                        if (currentCount == 3){
                            DlgUtils.disMissDlg();
                            ToastUtils.showToast(AppUtils.getContext(), AppUtils.getStringById(R.string.app_fix_tip_times_limit));
                            return;
                        }
                        // dif is measured from the last query of any type, so a type 2 request
                        // within ten seconds of an automatic one is also refused.
                        if (dif < 10000){
                            DlgUtils.disMissDlg();
                            String tip = AppUtils.getContext().getString(R.string.app_fix_tip_fast_query);
                            ToastUtils.showToast(AppUtils.getContext(), tip);
                            return;
                        }
                        currentCount++;
                        MmkvStore.putInt(QUERY_KEY + currentDate + queryType,currentCount);
                        MmkvStore.putLong(LAST_QUERY_TIME_KEY,queryTimer);
                        SophixManager.getInstance().queryAndLoadNewPatch();
                        LogUtil.info("SophixStubApplication","currentCount="+currentCount);
                        return;
                    }
                    // currentEcuIndex takes the count so far even when a limit check below
                    // returns.
                    DiagnosticStorage.currentEcuIndex = currentCount;
                    if (currentCount == 10){
                        return;
                    }
                    int nextEcuIndex = ++currentCount;
                    LogUtil.info("SophixStubApplication","dif="+dif);
                    // After more than an hour the hourly counter restarts at 1. Within the hour it
                    // is incremented and the query is dropped once it would pass 3. For example, a
                    // stored 2 becomes 3 and proceeds, while a stored 3 becomes 4 and returns with
                    // no counter written.
                    if (dif > 60*60*1000){
                        query(queryTimer,currentDate,nextEcuIndex,1, queryType);
                    }else{
                        int oneHourCount = MmkvStore.getInt(QUERY_KEY,0)+1;
                        LogUtil.info("SophixStubApplication","oneHourCount="+oneHourCount);
                        if (oneHourCount > 3){
                            return;
                        }
                        MmkvStore.putInt(QUERY_KEY,oneHourCount);
                        query(queryTimer,currentDate,nextEcuIndex,oneHourCount, queryType);
                    }
                    LogUtil.info("SophixStubApplication","dif="+dif);
                    LogUtil.info("SophixStubApplication","currentDate="+currentDate);
                    LogUtil.info("SophixStubApplication","preDate="+preQueryDate);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }else{
                query(queryTimer,currentDate,1,1, queryType);
            }
        }else{
            query(queryTimer,currentDate,1,1, queryType);
        }
    }

    /**
     * Tags the patch client with the current user's phone number. If reading it throws, for
     * example when there is no current user, the list stays empty and no tags are sent.
     */
    public static void setTag(){
        Log.i("SophixStubApplication","设置tag mobile666:");
        List<String> typeTags=new ArrayList<String>();
        try {
            String mobile= DiagnosticStorage.currentUser.getTELPHONE();
            typeTags.add(mobile);
            Log.i("SophixStubApplication","设置tag mobile:"+mobile);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        if (typeTags.size()==0){
            return;
        }
        SophixManager.getInstance().setTags(typeTags);
    }
}
