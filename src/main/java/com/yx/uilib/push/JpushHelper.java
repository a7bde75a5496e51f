/*
 * Sets the JPush alias for this device and retries after failures, all through static state.
 * setJpushAlias stores the alias and sends it with a fresh sequence number; the library later
 * reports the outcome, which PushMessageReceiver passes to onAliasOperatorResult. On a timeout or
 * error 6012 that method posts message 257 carrying the stored alias, and the handler calls
 * setJpushAlias again after 60 seconds.
 */
package com.yx.uilib.push;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;

public class JpushHelper {

    /**
     * Counts retries for error 6012; nothing in this class resets it, so at most three such
     * retries happen per process.
     */
    private static int retryTime = 0;

    public static String alias = null;

    public static int sequence = 0;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that first loads
     * the class.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 257:
                setJpushAlias((String) msg.obj);
                break;
            }
        }
    };

    public static void onAliasOperatorResult(JPushMessage jPushMessage) {

        int errorCode = jPushMessage.getErrorCode();

        switch (errorCode) {
        case 0:
            String logs = "Set tag and alias success";
            LogUtil.error("jpush alias: ", logs);
            break;

        case 6002:
            String logs2 = "Failed to set alias and tags due to timeout. Try again after 60s.";
            LogUtil.error("jpush alias: ", logs2);
            if (NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(257, alias), 1000 * 60);
            } else {
                LogUtil.error("jpush alias: ", "No network");
            }
            break;

        case 6012:
            // Only error 6012 also calls resumePush before rescheduling; a retry is posted only
            // when the network is up, otherwise nothing is rescheduled.
            if (retryTime < 3) {
                ++retryTime;
                JPushInterface.resumePush(BaseApplication.getContext());
                
                if (NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(257, alias), 1000 * 60);
                } else {
                    LogUtil.error("jpush alias: ", "No network");
                }
            }

            break;

        default:
            String errorStr = "Failed with errorCode = " + errorCode;
            LogUtil.error("jpush alias: ", errorStr);
            break;
        }
    }

    /**
     * Same as setJpushAlias but without the null check or the log line.
     */
    public static void cancleSetJpashAlias(String alias2) {
        ++sequence;
        alias = alias2;
        JPushInterface.setAlias(BaseApplication.getContext(), sequence, alias);
    }

    public static void setJpushAlias(String alias2) {
        if (alias2 == null)
            return;

        ++sequence;
        alias = alias2;
        LogUtil.error("jpush设置别名: ", alias2);
        JPushInterface.setAlias(BaseApplication.getContext(), sequence, alias);
    }
}
