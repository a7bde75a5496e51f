package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.datastream.ShowDataStreamDataDlg;
import com.yx.uilib.repairguide.RepairGuideActivity;
import com.yx.uilib.repairguide.RepairGuideStreamActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Server;

/** The function steps that wait for the user (dialogs) and the system screens behind the menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DiagnosisStepsJobsTest {

    /** The texts of the dialog on screen, or "" when none shows. */
    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Drive.texts(dialog.getWindow().getDecorView()).toString();
    }

    private static void answer(String button) {
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Reads the DTCs, closes their list and brings the function list to the front again. */
    private static String readDtcs(Activity functions) throws Exception {
        Activity dtc = Drive.next(Drive.tap(functions, 0), 50);
        String texts = Phone.texts(dtc).toString();
        dtc.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(functions);
        return texts;
    }

    /** A yes/no step waits for the user; "no" skips the ECU reset, "yes" resets it and the OK notice waits too. */
    @Test
    public void ecuResetAsksAndGoesOnAfterEitherAnswer() throws Exception {
        Activity functions = Drive.functionList();
        Activity cleared = Drive.next(Drive.tap(functions, 1), 50);
        assertFalse(Phone.texts(cleared).toString().contains("P0117"));
        cleared.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(functions);

        Drive.tap(functions, 7);
        assertTrue(Drive.waitFor(() -> dialogTexts().contains("是否复位控制单元")));
        Thread.sleep(1000); // the user reads the question longer than a short poll waits
        answer("否");
        // the step took the answer and the function ended without the reset: the next function runs
        assertFalse(readDtcs(functions).contains("P0117"));
        assertFalse(dialogTexts().contains("控制单元已复位"));

        Drive.tap(functions, 7);
        assertTrue(Drive.waitFor(() -> dialogTexts().contains("是否复位控制单元")));
        answer("是");
        assertTrue(Drive.waitFor(() -> dialogTexts().contains("控制单元已复位")));
        answer("确定");
        // the restarted ECU finds the fault that is still present
        assertTrue(readDtcs(functions).contains("P0117"));
    }

    /** The engine's production-file query of a function's form dials the file server at the address the settings hold. */
    @Test
    public void productionFileQueryDialsTheServerAddress() throws Exception {
        File store = Files.createTempDirectory("server-store").toFile();
        Server server = Phone.startServers(store);
        try {
            Activity form = Drive.next(Drive.tap(Drive.functionList(), 14), 50);
            ((EditText) Drive.find(form.getWindow().getDecorView(), EditText.class)).setText("E0001");
            Phone.show(form);
            Drive.click(form.getWindow().getDecorView(), "查询");
            File sent = new File(store, "uploads/files211");
            assertTrue(Drive.waitFor(() -> sent.list() != null && sent.list().length > 0));
        } finally {
            Phone.end(server);
        }
    }

    /** After the activation, the pin screen lists the protocol the system was reached on, its pins and baud rate. */
    @Test
    public void pinVoltagesShowTheActivationProtocol() throws Exception {
        Activity functions = Drive.functionList();
        YxApplication.getACInstance().startPinVoltageActivity(functions, new Intent());
        Activity pins = Drive.next(functions);
        assertTrue(pins instanceof PinVoltageActivity);
        AdapterView<?> list = Drive.findList(pins.getWindow().getDecorView());
        // row 0 is the header
        String row = Drive.texts(list.getAdapter().getView(1, null, list)).toString();
        assertTrue(row, row.contains("6,14") && row.contains("高速CAN") && row.contains("500K"));
    }

    /** The system's repair guide shows its page; its recommended data streams come pre-checked and are read. */
    @Test
    public void repairGuideReadsTheRecommendedStreams() throws Exception {
        Activity functions = Drive.functionList();
        Drive.tap(functions, 8);
        ShadowLooper.idleMainLooper();
        Intent guides = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ListMenuActivity.class, guides).setup().get();
        Activity guide = Drive.next(Drive.tap(list, 0));
        assertTrue(guide instanceof RepairGuideActivity);
        String page = shadowOf((android.webkit.WebView) guide.findViewById(R.id.repair_guide)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("RepairGuide/COOLANT/chinese/index.html"));
        guide.findViewById(R.id.read_datastream).performClick();
        Activity streams = Drive.next(guide);
        assertTrue(streams instanceof RepairGuideStreamActivity);
        streams.findViewById(R.id.read_select).performClick();
        Intent reading = shadowOf(streams).getNextStartedActivity();
        ArrayList<String> read = new ArrayList<>(reading.getStringArrayListExtra("DataStream"));
        Collections.sort(read);
        // 冷却液温度 and 冷却风扇, the streams whose captions hold the guide's keywords
        assertEquals(Arrays.asList("2", "7"), read);
        // the reading screen runs the system's stream function: the coolant temperature the ECU reads shows
        Activity live = Robolectric.buildActivity(ShowDataStreamDataDlg.class, reading).setup().get();
        boolean shown = Drive.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return Phone.texts(live).stream().anyMatch(t -> t.matches("-?\\d+\\.\\d"));
        });
        Phone.show(live);
        assertTrue(Phone.texts(live).toString(), shown && Phone.texts(live).contains("冷却液温度"));
    }
}
