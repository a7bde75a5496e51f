package com.yx.uilib.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yx.area1.DataManager;
import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.customview.EngineTestConditionDialog;
import com.yx.uilib.diagnosis.activity.UreaDrive;
import com.yx.uilib.diagnosis.activity.EngineDSFileNameDlg;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The engine-performance test: recording while the vehicle is driven, naming, replay and comparison. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class EngineTestJobsTest {

    /** The name form the last recording asked for. */
    private static ShadowActivity.IntentForResult naming;

    /**
     * 读数据流 -> 测试 -> the preselected streams -> 确定 -> the speed window 20-80 km/h -> the recorder, which
     * records once the pedal is at 100 % and the speed inside the window, and stops when it leaves it; then the
     * name form opens.
     */
    private static Activity drive(Activity select) throws Exception {
        Reach.seen(select.findViewById(R.id.engine_performance_test)).performClick();
        Activity choose = Walk.next(select, 1);
        Walk.run(300);
        choose.findViewById(R.id.btn_ds_sure).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(choose).getNextStartedActivityForResult();
        EngineTestConditionDialog window = Robolectric.buildActivity(EngineTestConditionDialog.class, ask.intent)
                .setup().get();
        ViewGroup form = (ViewGroup) window.getWindow().getDecorView();
        edit(form, 0).setText("20");
        edit(form, 1).setText("80");
        Reach.click(form, "确定");
        shadowOf(choose).receiveResult(ask.intent, 200, null);
        Activity recorder = Walk.next(choose, 1);
        assertTrue(recorder instanceof EngineDSRecordDlg);
        naming = null;
        for (int i = 0; i < 100 && naming == null; i++) {
            Walk.run(100);
            naming = shadowOf(recorder).getNextStartedActivityForResult();
            if (naming != null && !naming.intent.getComponent().getClassName().equals(EngineDSFileNameDlg.class.getName())) {
                naming = null;
            }
        }
        assertNotNull("no recording within a drive cycle", naming);
        return recorder;
    }

    /** Names the recording as the form asks (vehicle, engine, power, load, peak, emission standard, tested). */
    private static void name(Activity recorder, String vehicle) {
        EngineDSFileNameDlg form = Robolectric.buildActivity(EngineDSFileNameDlg.class, naming.intent).setup().get();
        Reach.seen((EditText) form.findViewById(R.id.et_car_type)).setText(vehicle);
        Reach.seen((EditText) form.findViewById(R.id.et_engine_modle)).setText("WP10");
        Reach.seen((EditText) form.findViewById(R.id.et_mali)).setText("336");
        Reach.seen((EditText) form.findViewById(R.id.et_carry)).setText("30");
        Reach.seen((EditText) form.findViewById(R.id.et_pear)).setText("1500");
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.gg)).getChildAt(2)).setChecked(true);
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.rg_engine)).getChildAt(0)).setChecked(true);
        Reach.seen(form.findViewById(R.id.btn_sure)).performClick();
        assertEquals(200, shadowOf(form).getResultCode());
        shadowOf(recorder).receiveResult(naming.intent, 200, shadowOf(form).getResultIntent());
    }

    private static EditText edit(View view, int index) {
        java.util.List<EditText> found = new java.util.ArrayList<>();
        collect(view, found);
        return found.get(index);
    }

    private static void collect(View view, java.util.List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static Activity engineTests() throws InterruptedException {
        DataManager hub = Robolectric.buildActivity(DataManager.class).setup().get();
        hub.findViewById(com.yx.area1.R.id.engine_ds_ll).performClick();
        return Walk.next(hub, 1);
    }

    /**
     * Two drives recorded and named -> 历史数据 -> 发动机性能测试 lists both -> 测试 on the first -> the other is
     * offered for comparison -> 是 -> the wave comparison of the streams.
     */
    @Test
    public void twoDrivesAreRecordedAndCompared() throws Exception {
        // the engine system activated from the main screen's menus, which record its resource number
        Activity select = Walk.next(Walk.tapRow(UreaDrive.system(0), 2), 50);
        name(drive(select), "A1");
        File[] saved = new File(DiagnosticStorage.getEptdsDir()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith("_A1_WP10_336_30_1500_国五_1.dat"));
        name(drive(select), "A2");

        Activity tests = engineTests();
        ListView list = tests.findViewById(R.id.engineds_lv);
        assertEquals(2, list.getAdapter().getCount());
        Reach.seen(Walk.row(list, 0).findViewById(R.id.bt_test)).performClick();
        Activity others = Walk.next(tests, 1);
        ListView choices = others.findViewById(R.id.engineds_lv);
        assertEquals(1, choices.getAdapter().getCount());
        Reach.seen(Walk.row(choices, 0).findViewById(R.id.ll_content)).performClick();
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Activity wave = Walk.next(others, 1);
        assertTrue(wave instanceof ShowEngineDSWaveDlg);
        ListView curves = wave.findViewById(R.id.lv_engineds_wave);
        assertTrue(curves.getAdapter().getCount() > 0);
        View chart = ((ViewGroup) Walk.row(curves, 0).findViewById(R.id.engineds_wave_show)).getChildAt(0);
        assertTrue(chart.getWidth() + "x" + chart.getHeight(), chart.getHeight() > 0 && chart.getWidth() > 0);
        Phone.show(wave);
    }

    /** A file without an underscore in the recordings folder is passed over; the list still opens. */
    @Test
    public void aFileWithoutUnderscoreIsPassedOver() throws Exception {
        File dir = new File(DiagnosticStorage.getEptdsDir());
        assertTrue(dir.isDirectory() || dir.mkdirs());
        assertTrue(new File(dir, "notes.txt").createNewFile());
        ListView list = engineTests().findViewById(R.id.engineds_lv);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A recording left without a name is not listed, and the list removes it. */
    @Test
    public void anUnnamedRecordingIsDropped() throws Exception {
        Activity select = Walk.next(Walk.tapRow(Walk.systemFunctions(), 2), 50);
        drive(select);
        assertEquals(1, new File(DiagnosticStorage.getEptdsDir()).listFiles().length);
        ListView list = engineTests().findViewById(R.id.engineds_lv);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new File(DiagnosticStorage.getEptdsDir()).listFiles().length);
    }

    /** A file that is no recording (e.g. a broken download) opens the comparison without curves, not a crash. */
    @Test
    public void aBrokenComparisonFileShowsNoCurves() throws Exception {
        File broken = new File(DiagnosticStorage.getEptdsDir(), "broken.dat");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a recording".getBytes());
        Intent intent = new Intent();
        intent.putExtra("TESTFILENAME", "broken.dat");
        intent.putExtra("FILENAME", "broken.dat");
        Activity wave = Robolectric.buildActivity(ShowEngineDSWaveDlg.class, intent).setup().get();
        assertEquals(0, ((ListView) wave.findViewById(R.id.lv_engineds_wave)).getAdapter().getCount());
    }
}
