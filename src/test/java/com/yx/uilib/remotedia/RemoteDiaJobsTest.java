/*
 * Robolectric tests for remote diagnosis, started from the main screen. A warning dialog is
 * accepted to reach the code-entry screen. A code is typed and a session started through
 * RemoteDiaService. The records screen lists sessions from the server and lets one be renamed.
 * openRemote stores the main activity in the field main, and startSession later reads the
 * application, activity manager and window manager from it, so openRemote must run first in each
 * test. Tests that seed data end the server in a finally block, so a failed assertion still ends
 * it.
 */
package com.yx.uilib.remotedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.corelib.remotedia.RemoteDiaService;
import com.yx.uilib.Reach;
import com.yx.corelib.BaseApplication;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** Remote diagnosis: the code entry behind the warning, the relay, the records and their renaming. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemoteDiaJobsTest {

    /**
     * Set by openRemote and read by startSession and the session test. It is null until openRemote
     * has run.
     */
    private ATSMainNewActivity main;

    /**
     * The main screen is opened with RemoteDiaService as its argument. The remote-diagnosis tile
     * is tapped, the warning's title must be visible, and btn_yes accepts it. The activity started
     * next is returned cast to RemoteDiaActivity, so any other screen fails with a
     * ClassCastException.
     */
    private RemoteDiaActivity openRemote() throws Exception {
        main = Reach.mainScreen(RemoteDiaService.class);
        main.findViewById(com.yx.area1.R.id.ll_remotedia).performClick();
        // The latest dialog is the warning raised by the click just before. Its title is checked
        // before the same dialog's yes button is tapped.
        Reach.seen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        return (RemoteDiaActivity) Reach.next(main);
    }

    /** The records link lists the sessions the server keeps (YX_SM_GET_REMOTE_LOG): the user's own. */
    @Test
    public void recordsListedAreTheUsersOwn() throws Exception {
        RemoteDiaActivity remote = openRemote();
        Server server = Reach.server();
        try {
            // Two sessions are seeded, one for USERID 1001 and one for USERID 1002. The list is
            // expected to hold one row showing code 4321, which is the USERID 1001 entry.
            Reach.seed("remote", "[{\"USERID\":\"1001\",\"CODE\":\"4321\",\"STATUS\":0},"
                    + "{\"USERID\":\"1002\",\"CODE\":\"8765\",\"STATUS\":1}]");
            Reach.tap(Reach.seen(remote.findViewById(R.id.tv_record)));
            RecyclerView list = Reach.next(remote).findViewById(R.id.recyclerView);
            // The adapter may still be unset while the request is answered, so it is checked for
            // null before its count is read.
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            Reach.tapRow(list, 0);
            // Row 0's view holder is read after the tap, and its tv_code must show the code seeded
            // for USERID 1001.
            assertEquals("4321", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_code))
                    .getText().toString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    @Test
    public void codeEntryOpensBehindTheWarning() throws Exception {
        // No server is started here, so this checks only the screen reached behind the warning:
        // the code field exists and the title is remote_diagnosis_title.
        RemoteDiaActivity remote = openRemote();
        assertNotNull(remote.findViewById(R.id.et_remote_code));
        assertEquals(remote.getString(R.string.remote_diagnosis_title),
                ((android.widget.TextView) remote.findViewById(R.id.title_text)).getText().toString());
    }

    /** Enters a code and starts the session: the service binds, connects to the relay and sends the code (the phone reports the bound service running). */
    private void startSession(RemoteDiaActivity remote, String code) throws Exception {
        // Overlay drawing is allowed so the session's floating panel can be added as a window. The
        // session test later looks for that panel among the window manager's views.
        ShadowSettings.setCanDrawOverlays(true);
        // as on a phone, unbinding calls no onServiceDisconnected
        shadowOf(main.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ((EditText) Reach.seen(remote.findViewById(R.id.et_remote_code))).setText(code);
        // The tap on bt_remote starts the session. The next line waits until BaseApplication holds
        // a RemoteDiaService, meaning the bind has completed.
        Reach.tap(Reach.seen(remote.findViewById(R.id.bt_remote)));
        Reach.until(() -> BaseApplication.getRemoteDiaService() != null);
        // The activity manager is told that RemoteDiaService is running. Its list of running
        // services is replaced by this single entry.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, RemoteDiaService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.List.of(running));
        // Three seconds of main-looper time are run, so that delayed work posted by the session
        // start is executed.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * A kept code connects over the relay: the bound systems arrive, the floating panel shows; its stop ends the session.
     * The session's record shows its code and takes a note.
     */
    @Test
    public void sessionConnectsOverTheRelayAndEnds() throws Exception {
        Server server = Reach.server();
        try {
            RemoteDiaActivity remote = openRemote();
            // One kept code, 5678, is seeded with its BIND object. The test later expects
            // RemoteDiaUtils.remoteBindSysJson to equal exactly that BIND object as JSON.
            Reach.seed("remotecodes", "[{\"code\":\"5678\",\"BIND\":{\"ELECTRONICIDS\":[\"E1\"]},\"APPUSERID\":\"77\","
                    + "\"TELPHONE\":\"13900000000\",\"SN\":\"980000000002\"}]");
            Phone.show(remote);
            startSession(remote, "5678");
            ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
            // The test waits for both the bound-systems JSON and at least one added window,
            // because the panel lookup below needs a window to exist.
            Reach.until(() -> RemoteDiaUtils.remoteBindSysJson != null && !windows.getViews().isEmpty());
            assertEquals("{\"ELECTRONICIDS\":[\"E1\"]}", RemoteDiaUtils.remoteBindSysJson);
            // The most recently added window view is taken as the floating panel.
            View panel = windows.getViews().get(windows.getViews().size() - 1);
            Reach.tap(Reach.seen(panel.findViewById(R.id.tv_stop)));
            // Stopping the session must store exactly one record under "remote" before the records
            // screen is opened.
            Reach.until(() -> Reach.stored("remote").size() == 1);

            Reach.tap(Reach.seen(remote.findViewById(R.id.tv_record)));
            Activity records = Reach.next(remote);
            RecyclerView list = records.findViewById(R.id.recyclerView);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            Reach.tapRow(list, 0);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("5678", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
            // ll_mark on the row opens the note dialog. The typed note is confirmed, and once the
            // success toast appears it must be stored as the NAME field of the record.
            Reach.tap(Reach.seen(row.findViewById(R.id.ll_mark)));
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et)).setText("张师傅的车");
            Reach.tap(edit.findViewById(R.id.btn_confirm));
            Reach.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("张师傅的车", Reach.stored("remote").get(0).getAsJsonObject().get("NAME").getAsString());
            Phone.show(records);
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        Server server = Reach.server();
        try {
            RemoteDiaActivity remote = openRemote();
            // This test seeds no remote codes, so the code 0000 matches nothing, and the refusal
            // toast is awaited.
            startSession(remote, "0000");
            Reach.until(() -> "连接码错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }
}
