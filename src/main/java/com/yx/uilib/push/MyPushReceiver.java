/*
 * Receives JPush broadcasts and dispatches on the intent action. A received notification is turned
 * into a PushBean by parseBundleToPushBean, then routed by its type: 0 is stored through PushDao,
 * while -1, -2 and -3 start log upload services. An opened notification is marked read in the
 * database and opens the HTML page activity with the URL from its extra data, or a fixed default.
 * Every other action is only logged.
 */
package com.yx.uilib.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.corelib.util.LogUtil;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.db.bean.PushBean;
import com.yx.uilib.db.dao.PushDao;
import com.yx.uilib.log.UploadLogFileNameService;
import com.yx.uilib.log.UploadLogService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyPushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    /**
     * Built when the receiver object is created, so YxApplication.applicationContext must already
     * be set by then.
     */
    private PushDao dao = new PushDao(YxApplication.applicationContext);

    @SuppressLint("SimpleDateFormat")
    private static PushBean parseBundleToPushBean(Bundle bundle) {
        PushBean pb = new PushBean();

        // The bean is stamped with the time of receipt, not a time sent in the message, as
        // two-digit year/month/day and 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        Date date = new Date();
        String time = sdf.format(date);
        pb.setDatetime(time);

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // Each bundle key is handled on its own, so the bundle's key order does not matter;
            // keys not listed here are ignored.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID") || key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                continue;
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtil.info(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // If the EXTRA string fails to parse, this throws before any field is copied,
                    // so the bean keeps only values taken from the other bundle keys. JSON keys
                    // other than the six below are ignored.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // 返回json对象的键名
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key2 = it.next().toString();
                        if ("ID".equals(key2)) {
                            String cid = json.optString(key2);
                            pb.setContentID(cid);
                        } else if ("url".equals(key2)) {
                            String extreUrl = json.optString(key2);
                            pb.setExtreUrl(extreUrl);
                        } else if ("pushtype".equals(key2)) {
                            String pushType = json.optString(key2);
                            pb.setPushType(pushType);
                        } else if ("type".equals(key2)) {
                            // optInt gives 0 when type is missing or not a number, so such a
                            // message is routed as a normal one and stored.
                            int type = json.optInt(key2);
                            pb.setType(type);
                        } else if ("title".equals(key2)) {
                            String title = json.optString(key2);
                            pb.setMsgTitle(title);
                        } else if ("path".equals(key2)) {
                            String path = json.optString(key2);
                            pb.setPath(path);
                        } 
                    }
                } catch (JSONException e) {
                    LogUtil.error(TAG, "Get message extra JSON error!");
                }
            } else if ("cn.jpush.android.MSG_ID".equals(key)) {
                String msgId = bundle.getString(key);
                pb.setMsgid(msgId);
            }  else if ("cn.jpush.android.NOTIFICATION_CONTENT_TITLE".equals(key)) {
                String title = bundle.getString(key);
                pb.setTitle(title);
            } else if ("cn.jpush.android.ALERT".equals(key)) {
                String caption = bundle.getString(key);
                pb.setCaption(caption);
            }
        }
        return pb;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            PushBean pushInfo = parseBundleToPushBean(bundle);

            LogUtil.debug(TAG, "type的值: " + pushInfo.getType());
            // Types outside 0, -1, -2 and -3 are parsed but then neither stored nor acted on.
            if (pushInfo.getType() == 0) {
                dao.insertPushInfo(pushInfo);
            } else if(pushInfo.getType() == -1) {
                // 更新日志列表
                LogUtil.debug(TAG, "type的值: 客户端上传log列表");
                // Type -1 starts the file name upload service with no extras; type -3 below starts
                // the same service but passes the whole bean under TYPE.
                context.startService(new Intent(context, UploadLogFileNameService.class));
            } else if(pushInfo.getType() == -2) {
                // For type -2 the url field of the extra data is passed as FILESURL to
                // UploadLogService.
                String filesUrl = pushInfo.getExtreUrl();
                Intent uploadfiles = new Intent(context, UploadLogService.class);
                uploadfiles.putExtra("FILESURL", filesUrl);
                context.startService(uploadfiles);
            } else if(pushInfo.getType() == -3) {
                //上传指定日志
                Intent uploadfiles = new Intent(context, UploadLogFileNameService.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("TYPE", pushInfo);
                uploadfiles.putExtras(bundle1);
                context.startService(uploadfiles);
            }
            
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 用户点击打开了通知
            // 点击查看消息，修改消息阅读状态(0未读,1已读)
            String msgId = intent.getExtras().getString("cn.jpush.android.MSG_ID");
            if (msgId != null && msgId != null) {
                dao.updatePushInfo(msgId, "1");
            }

            String extra = bundle.getString("cn.jpush.android.EXTRA");
            // This default survives only when the extra string fails to parse or lacks url, since
            // getString throws for a missing key and skips to the fallback launch below. A present
            // but empty url replaces it, so {"url":""} reaches the fallback with an empty URL.
            String url = "http://www.vendor.example";
            try {
                JSONObject jsonObj = new JSONObject(extra);
                url = jsonObj.getString("url");
                if (url != null && !"".equals(url)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("url", url);
                    // NEW_TASK is needed because a receiver's context is not an Activity;
                    // CLEAR_TOP closes activities above an existing instance of the target.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    YxApplication.getACInstance().startPushShowHtmlActivity(context, intent1);
                    // Returning here keeps the fallback launch below from opening a second page.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 打开自定义的Activity
            Intent i = new Intent();
            i.putExtra("url", url);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            YxApplication.getACInstance().startPushShowHtmlActivity(context, i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.debug(TAG, " 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A missing extra reads as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.warn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "
                    + connected);
        } else {
            LogUtil.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
