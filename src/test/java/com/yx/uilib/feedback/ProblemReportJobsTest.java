/*
 * Drives the diagnosis feedback flow end to end under Robolectric at a landscape tablet size, with
 * the USB connection replaced by a shadow. Each sending test starts a server from Reach.server(),
 * fills the report screen's fields, taps commit and then reads back what the server stored under
 * "feedback". Each finally block hands that server to Phone.end, even when an assertion fails. The
 * shared opener sets the diagnosis flag and writes a temporary log before the title-bar button is
 * tapped. The log upload test taps the same button without that flag and gets a different screen.
 */
package com.yx.uilib.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.diagnosis.activity.Drive;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The problem report the title bar's feedback button makes during diagnosis: screenshot, log and pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class ProblemReportJobsTest {

    /**
     * Sets up the state the report screen reads before it opens: the in-diagnosis flag, and a
     * one-line log under the temporary name in the feedback log folder. The next activity start is
     * awaited rather than read at once, so a start that is posted later is not missed.
     */
    private QuestionFeedBackActivity openReport() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        BaseApplication.getDataService().setmInDiagnosis(true);
        File dir = new File(DiagnosticStorage.getFeedbackLogDir());
        dir.mkdirs();
        Files.write(new File(dir, "questionFeedbackTMP.log").toPath(), "STEP read DTC\n".getBytes("UTF-8"));
        Reach.tap(main.findViewById(R.id.titlebar_feedback));
        Reach.until(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        return (QuestionFeedBackActivity) Reach.next(main);
    }

    /** The report with its log goes over the feedback socket (10001); the server keeps the report and its files. */
    @Test
    public void theReportAndItsLogReachTheServer() throws Exception {
        QuestionFeedBackActivity report = openReport();
        Server server = Reach.server();
        try {
            // The description is compared word for word with the stored report below.
            Reach.seen((EditText) report.findViewById(R.id.et_feedback_question_des)).setText("读码后黑屏");
            Reach.seen((EditText) report.findViewById(R.id.et_feedback_tel)).setText("13800000000");
            Reach.tap(Reach.seen(report.findViewById(R.id.bt_feedback_commit)));
            // The screen finishing marks the end of the send; the thanks toast is checked only
            // after it.
            Reach.until(report::isFinishing);
            assertEquals(report.getString(R.string.feed_thanks), ShadowToast.getTextOfLatestToast());
            JsonArray sent = Reach.stored("feedback");
            // Only the last stored report is checked, so reports stored by earlier sends do not
            // affect the result.
            JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
            assertEquals("读码后黑屏", last.getAsJsonObject("FEEDBACKINFO").get("DESCRIPTION").getAsString());
            // A nonempty FILES array shows that at least one file went with the report.
            assertTrue(last.getAsJsonArray("FILES").size() > 0);
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** From the DTC list of the activated system the report names the system's folder below Diagnostics. */
    @Test
    public void aReportFromTheDtcListNamesTheSystemsFolder() throws Exception {
        // Reports from a screen reached through the first entry of the function list rather than
        // from the main screen, so the stored path names the system opened there.
        Activity dtc = Drive.next(Drive.tap(Drive.functionList(), 0), 50);
        Reach.tap(dtc.findViewById(R.id.titlebar_feedback));
        Reach.until(() -> org.robolectric.Shadows.shadowOf(dtc).peekNextStartedActivity() != null);
        QuestionFeedBackActivity report = (QuestionFeedBackActivity) Reach.next(dtc);
        Server server = Reach.server();
        try {
            Reach.seen((EditText) report.findViewById(R.id.et_feedback_tel)).setText("13800000000");
            Reach.tap(Reach.seen(report.findViewById(R.id.bt_feedback_commit)));
            Reach.until(report::isFinishing);
            JsonArray sent = Reach.stored("feedback");
            String path = sent.get(sent.size() - 1).getAsJsonObject().getAsJsonObject("FEEDBACKINFO")
                    .get("DIAGNOSISPATH").getAsString();
            // The expected path joins the menu root, the vehicle and the system with slashes,
            // ending in a trailing slash.
            assertEquals("/MenuRes/车辆诊断/VEHICLE_A/ENGINE_ECU/", path);
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** The settings' text feedback that the server refuses (blank text) is not thanked for and stays to be sent again. */
    @Test
    public void feedbackTheServerRefusesIsNotTakenForSent() throws Exception {
        // Uses the settings screen's own feedback entry, a different screen from the report one;
        // its text is three spaces.
        ATSMainNewActivity main = Reach.mainScreen();
        Reach.tap(main.findViewById(com.yx.area1.R.id.ll_setting));
        Activity set = Reach.next(main);
        Reach.tap(Reach.seen(set.findViewById(R.id.set_feedback)));
        Activity feedback = Reach.next(set);
        Server server = Reach.server();
        try {
            Reach.seen((EditText) feedback.findViewById(R.id.content)).setText("   ");
            Reach.tap(Reach.seen(feedback.findViewById(R.id.commit)));
            // Either toast ends the wait, so a send that is thanked fails on the assertion below
            // instead of leaving the wait to run out.
            Reach.until(() -> feedback.getString(R.string.feed_thanks).equals(ShadowToast.getTextOfLatestToast())
                    || feedback.getString(R.string.feed_re_commit).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(feedback.getString(R.string.feed_re_commit), ShadowToast.getTextOfLatestToast());
            // The screen staying open is what lets the same feedback be sent again.
            assertFalse(feedback.isFinishing());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * A five-digit number is turned away on the report screen itself. No server is started, and
     * the toast is read straight after the tap without waiting. The log label is checked first: it
     * must start with the log_feedback text followed by 1001-.
     */
    @Test
    public void aWrongPhoneNumberIsNotSent() throws Exception {
        QuestionFeedBackActivity report = openReport();
        assertTrue(((android.widget.TextView) report.findViewById(R.id.tv_feedback_diagnosis_log)).getText().toString().startsWith(report.getString(R.string.log_feedback) + "1001-"));
        Reach.seen((EditText) report.findViewById(R.id.et_feedback_tel)).setText("12345");
        Reach.tap(Reach.seen(report.findViewById(R.id.bt_feedback_commit)));
        assertEquals(report.getString(R.string.mobile_nomatch), ShadowToast.getTextOfLatestToast());
    }
}
