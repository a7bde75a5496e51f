/*
 * Feeds push intents straight into MyPushReceiver and checks what follows. The checks cover stored
 * messages in the PushDao database, their read state, the page activity started and the upload
 * services started for server requests. Before each test the phone's services run and the app is
 * taken past its checks, so screens such as the user information page can be built. A message is
 * matched across its received and opened intents by its message id. The tests expect pushtype 3 to
 * be listed under news and pushtype 4 under case.
 */
package com.yx.uilib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.db.bean.PushBean;
import com.yx.uilib.db.dao.PushDao;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.systemsetting.UserInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Push notifications land in the message centre (Push_db) and open their page; log requests start uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PushJobsTest {

    /**
     * The receiver, the DAO and the checks of started activities and services all use this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        Phone.runServices(app);
        Phone.behindTheChecks(app);
    }

    /**
     * Builds a push intent carrying the extras the receiver reads under the push library's keys,
     * with a fixed notification id, title and alert text. Only the action, the message id and the
     * extra vary.
     */
    private Intent notification(String action, String msgId, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        intent.putExtra("cn.jpush.android.MSG_ID", msgId);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新闻公告");
        intent.putExtra("cn.jpush.android.ALERT", "诊断资源已更新");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    /** A notification is stored; the user finds it in the message centre and opens its page, which marks it read. */
    @Test
    public void notificationIsListedInMessageCentreAndOpensItsPage() throws Exception {
        // Only the received intent is given here, so the message is stored but not yet read.
        new MyPushReceiver().onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m1",
                "{\"type\":0,\"pushtype\":\"3\",\"url\":\"http://127.0.0.1:5566/news/1.html\"}"));

        Activity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        Reach.seen(info.findViewById(R.id.rl_msg_center)).performClick();
        Intent centreIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(MsgCenterActivity.class.getName(), centreIntent.getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(MsgCenterActivity.class, centreIntent).setup().get();
        assertTrue(Phone.texts(centre).contains("诊断资源已更新"));

        ListView list = centre.findViewById(R.id.lv_msg_center);
        // Clicking the first row opens the page of the only stored message.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(PushShowHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:5566/news/1.html", page.getStringExtra("url"));
        // Building the page activity is what marks the message read; its state is checked after
        // it.
        Robolectric.buildActivity(PushShowHtmlActivity.class, page).setup();
        List<PushBean> stored = new PushDao(app).getPushInfoList("news");
        assertEquals(1, stored.size());
        // State "1" is the read state that opening the page sets.
        assertEquals("1", stored.get(0).getState());
        // a case-study list does not show a news item
        assertTrue(new PushDao(app).getPushInfoList("case").isEmpty());
    }

    /** Opening the notification marks it read; an opened notification whose extra is not JSON opens the default page. */
    @Test
    public void openingNotificationMarksItReadAndOpensPage() {
        MyPushReceiver receiver = new MyPushReceiver();
        receiver.onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m2",
                "{\"type\":0,\"pushtype\":\"4\",\"url\":\"http://127.0.0.1:5566/case/2.html\"}"));
        // The opened intent reuses message id m2, so it marks the stored message rather than
        // adding one.
        receiver.onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_OPENED", "m2",
                "{\"url\":\"http://127.0.0.1:5566/case/2.html\"}"));
        assertEquals("1", new PushDao(app).getPushInfoList("case").get(0).getState());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PushShowHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:5566/case/2.html", page.getStringExtra("url"));

        // Clears the pending starts, so the next check sees only the page from the non-JSON open.
        shadowOf(app).clearNextStartedActivities();
        receiver.onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_OPENED", "m3", "不是JSON"));
        // An extra that is not JSON falls back to the default address.
        assertEquals("http://www.vendor.example", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /** An opened notification whose extra names a page opens that page once, not twice. */
    @Test
    public void openedNotificationOpensItsPageOnce() {
        shadowOf(app).clearNextStartedActivities();
        new MyPushReceiver().onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_OPENED", "m6",
                "{\"url\":\"http://127.0.0.1:5566/news/6.html\"}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PushShowHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:5566/news/6.html", page.getStringExtra("url"));
        // A second pending start would mean the page was opened twice.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Server requests by push: -2 uploads the named files, -1 and -3 the log list; none is stored as a message. */
    @Test
    public void logRequestsStartUploadServices() {
        MyPushReceiver receiver = new MyPushReceiver();
        // Runs the main looper first, so the services queued by start-up and sign-in are started
        // and can be drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Pops every pending service start, so the next read returns the one the push causes.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start and the sign-in started
        }
        receiver.onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m4",
                "{\"type\":-2,\"url\":\"log/2026-12-01.log\"}"));
        // Type -2 starts the log upload service and passes the url on as FILESURL.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), upload.getComponent().getClassName());
        assertEquals("log/2026-12-01.log", upload.getStringExtra("FILESURL"));

        receiver.onReceive(app, notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m5",
                "{\"type\":-3,\"path\":\"log\"}"));
        Intent named = shadowOf(app).getNextStartedService();
        // Type -3 starts the log name service with a TYPE extra.
        assertEquals("com.yx.uilib.log.UploadLogFileNameService", named.getComponent().getClassName());
        assertNotNull(named.getSerializableExtra("TYPE"));
        // No request push may be listed; the query here uses a null type.
        assertTrue(new PushDao(app).getPushInfoList(null).isEmpty());
    }
}
