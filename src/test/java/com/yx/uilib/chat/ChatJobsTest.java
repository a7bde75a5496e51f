/*
 * Covers the expert chat entry that follows the floating-window permission result, and the remote
 * control an expert requests. Each test opens the main screen and then either feeds it an activity
 * result with request code 256 or sends it a broadcast. With overlays allowed and RESULT_OK, the
 * screen signs in with the current user's chat id and opens the chat screen; with overlays
 * refused, nothing starts and float_error is toasted. Agreeing to remote control hands the session
 * to the requesting user, after which the main-screen tile tested here refuses to open.
 */
package com.yx.uilib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yx.area1.ATSMainNewActivity;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.area1.Phone;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The expert chat (back from granting the floating window, the app signs in to chat and opens the chat screen) and
 * the remote control an expert asks for over the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ChatJobsTest {

    @Test
    public void grantedFloatingWindowSignsInAndOpensTheChat() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        // The chat id set here is shown in the chat screen's first text, 通讯录（yx1001）.
        DiagnosticStorage.currentUser.setCHATID("yx1001");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).callOnActivityResult(256, Activity.RESULT_OK, null);
        // Signing in to chat finishes later, so the test waits until an activity has been started.
        Reach.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(true, DiagnosticStorage.isAdvancedMode);
        MainActivity chat = (MainActivity) Reach.next(main);
        assertEquals("通讯录（yx1001）", Phone.texts(chat).get(0));
    }

    @Test
    public void agreedRemoteControlHandsTheTilesToTheExpert() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        try {
            // The request carries the asking user and the app's own version name.
            main.sendBroadcast(new Intent(RemoteConstant.REMOTE_CONTROL_ACTION).putExtra("tochatuser", "expert01")
                    .putExtra("appversion", version));
            ShadowLooper.idleMainLooper();
            Reach.dialogWith(main.getString(R.string.str_chat_dlg_control_question)).findViewById(R.id.btn_yes)
                    .performClick();
            // After yes, the session is in control mode and tied to expert01.
            assertTrue(RemoteMessage.isControl());
            assertEquals("expert01", RemoteMessage.toChatUser);
            // Under remote control this tile starts nothing and toasts
            // no_support_remote_diagnosis.
            Reach.tap(main.findViewById(com.yx.area1.R.id.ll_hufacarrescue));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(main.getString(R.string.no_support_remote_diagnosis), ShadowToast.getTextOfLatestToast());
        } finally {
            // remoteStatus is static, so it is reset here to keep later tests out of a remote
            // session.
            RemoteMessage.remoteStatus = 0;
        }
    }

    @Test
    public void withoutTheFloatingWindowThereIsNoChat() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(main).callOnActivityResult(256, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.float_error), ShadowToast.getTextOfLatestToast());
    }
}
