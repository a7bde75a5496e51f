/*
 * Checks sharing a report from a saved DTC record. The record screen writes an HTML report file
 * and starts the viewer, the viewer offers printing, and sharing depends on a signed-in user and
 * on the record file existing. Before each test the phone's services run, the app is taken past
 * its checks, and a DTC record for one vehicle system is saved. Every test then builds its own
 * record screen on that path through item().
 */
package com.yx.uilib.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.yx.uilib.Reach.click;
import static com.yx.uilib.Reach.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.diagnosis.activity.DiagnosisReportActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The report of a saved DTC record, its viewer and printing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReportJobsTest {

    /**
     * The report HTML is decoded with this charset, so the Chinese and code text can be compared
     * as written.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Path of the record saved in setUp; it is passed as the fileName extra and deleted by the
     * missing-record test.
     */
    private String record;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app);
        Phone.behindTheChecks(app);
        record = Reach.savedDtcRecord("VEHICLE_A>ENGINE_ECU");
    }

    /**
     * Builds the record screen through its full start-up with the saved record's path, so its
     * buttons can be clicked at once.
     */
    private DataManagerDTCItem item() {
        Intent intent = new Intent();
        intent.putExtra("fileName", record);
        return Robolectric.buildActivity(DataManagerDTCItem.class, intent).setup().get();
    }

    /** 分享报告 on a saved DTC record -> the report viewer shows the report built from the template. */
    @Test
    public void savedRecordGivesReport() throws Exception {
        DataManagerDTCItem item = item();
        item.findViewById(R.id.btn_dtc_share_file).performClick();
        Intent intent = shadowOf(item).getNextStartedActivity();
        assertEquals(DiagnosisReportActivity.class.getName(), intent.getComponent().getClassName());
        String html = new String(Files.readAllBytes(new File(intent.getStringExtra("url")).toPath()), GB2312);
        // Either form of the code cell passes, with or without attributes on the cell; the HTML is
        // the failure message, so a miss shows the whole report.
        assertTrue(html, html.contains("<td>P0117</td>") || html.contains(">P0117</td>"));
        assertTrue(html, html.contains("13800000000") && html.contains("VEHICLE_A>ENGINE_ECU"));
        // The viewer also gets the parsed data as an extra carrying a JSON= prefix.
        assertTrue(intent.getStringExtra("parseJson").startsWith("JSON="));
        // The viewer is built from the very intent the record screen started.
        DiagnosisReportActivity report = Robolectric.buildActivity(DiagnosisReportActivity.class, intent).setup().get();
        assertTrue(Phone.texts(report).containsAll(List.of("诊断报告", "打印", "分享")));
    }

    /** Printing without the PrinterShare app: the user agrees to install it, the package is not there. */
    @Test
    public void printWithoutPrinterAppOffersInstall() throws Exception {
        DataManagerDTCItem item = item();
        item.findViewById(R.id.btn_dtc_share_file).performClick();
        Intent intent = shadowOf(item).getNextStartedActivity();
        DiagnosisReportActivity report = Robolectric.buildActivity(DiagnosisReportActivity.class, intent).setup().get();
        click(report.getWindow().getDecorView(), "打印");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(dialog, "是否打印？") != null);
        click(dialog, "确定");
        // Polls at most 50 times with 50 ms sleeps, about 2.5 seconds in all. The main looper is
        // idled each time, so a toast posted from another thread gets shown.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("没有打印程序", ShadowToast.getTextOfLatestToast());
    }

    /** The report needs a signed-in user: without one 分享报告 opens the login screen. */
    @Test
    public void reportNeedsSignedInUser() throws Exception {
        DataManagerDTCItem item = item();
        // The user is cleared only after the screen is built, so start-up runs signed in and only
        // the click meets the missing user.
        DiagnosticStorage.currentUser = null;
        item.findViewById(R.id.btn_dtc_share_file).performClick();
        String next = shadowOf(item).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.endsWith("LoginActivity"));
    }

    /** A record gone from storage before it is opened: 分享报告 on its DTC or ECU screen builds no report and fails not. */
    @Test
    public void missingRecordSharesNothing() throws Exception {
        // The assertion makes sure the file existed, so the test cannot pass on a record that was
        // never written.
        assertTrue(new File(record).delete());
        DataManagerDTCItem item = item();
        item.findViewById(R.id.btn_dtc_share_file).performClick();
        // No started activity on either screen means no viewer was opened; reaching the later
        // assertions also means neither click threw.
        assertNull(shadowOf(item).getNextStartedActivity());
        Intent intent = new Intent();
        intent.putExtra("fileName", record);
        DataManagerEcuInfoItem ecu = Robolectric.buildActivity(DataManagerEcuInfoItem.class, intent).setup().get();
        ecu.findViewById(R.id.btn_ecu_share_file).performClick();
        assertNull(shadowOf(ecu).getNextStartedActivity());
    }
}
