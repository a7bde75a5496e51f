/*
 * Drives the feedback screen, reached from the main screen through the settings screen, and checks
 * what the commit button does in three cases. With a running server, the content and phone number
 * are stored and the screen finishes with a thanks toast. With an address where nothing answers,
 * the text stays for a retry and the screen stays open. With empty content, a toast is shown and
 * nothing finishes. Each test opens a fresh screen through openFeedback.
 */
package com.yx.uilib.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.MainSetActivity;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The text feedback of the settings (反馈). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FeedbackJobsTest {

    /**
     * Walks main screen, then settings, then feedback, each step taking the activity started by
     * the one before, so every test begins on a fresh feedback screen.
     */
    private FeedBackActivity openFeedback() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_setting));
        MainSetActivity set = (MainSetActivity) Reach.next(main);
        Reach.tap(Reach.seen(set.findViewById(R.id.set_feedback)));
        return (FeedBackActivity) Reach.next(set);
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
        FeedBackActivity feedback = openFeedback();
        Server server = Reach.server();
        try {
            Reach.seen((EditText) feedback.findViewById(R.id.content)).setText("数据流显示慢");
            Reach.seen((EditText) feedback.findViewById(R.id.phone)).setText("13800000000");
            Reach.tap(Reach.seen(feedback.findViewById(R.id.commit)));
            // The toast and the stored records are read only once the screen has started
            // finishing, which is the sign that the send has completed.
            Reach.until(feedback::isFinishing);
            assertEquals(feedback.getString(R.string.feed_thanks), ShadowToast.getTextOfLatestToast());
            JsonArray sent = Reach.stored("feedback");
            // The last record is the one this test sent, so earlier records in the same store do
            // not affect the check.
            JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
            assertEquals("数据流显示慢", last.get("CONTENT").getAsString());
            assertEquals("13800000000", last.get("TELPHONE").getAsString());
        } finally {
            // Ends the server even when an assertion fails, so it does not stay up into later
            // tests.
            com.yx.area1.Phone.end(server);
        }
    }

    @Test
    public void unreachableServerKeepsTheTextForAnotherTry() throws Exception {
        FeedBackActivity feedback = openFeedback();
        // Points the address at loopback port 1, where nothing listens, so the send fails with no
        // server started.
        com.yx.corelib.util.DiagnosticStorage.selectedMenuPath = "http://127.0.0.1:1/ats/api";
        Reach.seen((EditText) feedback.findViewById(R.id.content)).setText("数据流显示慢");
        Reach.tap(Reach.seen(feedback.findViewById(R.id.commit)));
        Reach.until(() -> feedback.getString(R.string.feed_re_commit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据流显示慢", ((EditText) feedback.findViewById(R.id.content)).getText().toString());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        FeedBackActivity feedback = openFeedback();
        // Only the phone number is filled and the content stays empty, which the screen refuses
        // before any send.
        Reach.seen((EditText) feedback.findViewById(R.id.phone)).setText("13800000000");
        Reach.tap(Reach.seen(feedback.findViewById(R.id.commit)));
        assertEquals(feedback.getString(R.string.feed_no_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
