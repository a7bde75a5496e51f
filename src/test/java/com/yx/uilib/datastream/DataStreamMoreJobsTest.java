/*
 * Drives the engine system's data-stream screens under Robolectric, on a landscape tablet
 * configuration and with a shadowed USB connection. Most tests reach the selection screen from the
 * system function list, then click through to one of several screens: the live view, the trigger
 * recorder, the former selection screen, the engine-test recorder or the playback table. They
 * assert on adapter counts, toasts, started activities or files written to storage. Several tests
 * depend on global state set before the screens open: DiagnosticStorage.currentUser, the
 * UnitPreferences unit and the report template on disk. Walk.run calls give the screens' polling
 * time to act before texts are read.
 */
package com.yx.uilib.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.Phone;
import com.yx.corelib.uidata.unit.UnitPreferences;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.customview.EngineTestConditionDialog;
import com.yx.uilib.diagnosis.activity.DSwithExcleActivity;
import com.yx.uilib.vehiclemanage.DataManagerCommList;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Trigger recording, the engine test, the data-stream table, and the unit setting: imperial units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DataStreamMoreJobsTest {

    /** The data-stream selection of the engine system (读数据流). */
    private static Activity selection() throws Exception {
        // Row 2 of the function list is the data-stream entry; liveViewOpensWithNobodySignedIn
        // repeats this path so it can clear the user between the two steps.
        return Walk.next(Walk.tapRow(Walk.systemFunctions(), 2), 50);
    }

    /** Signed out (no user): the selection opens and 生成数据流 opens the live view of the ticked item. */
    @Test
    public void liveViewOpensWithNobodySignedIn() throws Exception {
        Activity functions = Walk.systemFunctions();
        // The user is cleared only after the function list is reached, so only the selection and
        // the live view run signed out.
        DiagnosticStorage.currentUser = null;
        Activity select = Walk.next(Walk.tapRow(functions, 2), 50);
        // A single tick on row 1, which is why the live list below must hold exactly one entry.
        Reach.seen(Walk.row(select.findViewById(R.id.ds_select_lv), 1).findViewById(R.id.ll_select_ds1)).performClick();
        Reach.seen(select.findViewById(R.id.btn_datastream_data)).performClick();
        ListView live = Walk.next(select, 50).findViewById(R.id.listview_data_stream);
        assertEquals(1, live.getAdapter().getCount());
    }

    /** The former selection screen, opened as the function list opens the selection: it shows, and 生成数据流 answers. */
    @Test
    public void formerSelectionOpens() throws Exception {
        // Copying the intent the current selection received gives the older screen the same
        // extras.
        Intent same = new Intent(selection().getIntent());
        Activity old = Phone.open(NewDataStreamSelectDlgold.class, same).get();
        Reach.seen(old.findViewById(R.id.save_datastream_group));
        Reach.seen(old.findViewById(R.id.btn_datastream_data)).performClick();
        // Nothing is ticked, so the generate button can only answer with this toast; the test
        // waits until it appears.
        Reach.until(() -> "请选择数据流!!".equals(ShadowToast.getTextOfLatestToast()));
        Phone.show(old);
    }

    /**
     * 数据流录制 -> 数据流触发 -> engine speed with the condition ≥700 -> 下一步 -> 显示数据流: the live value
     * meets the condition and the trigger screen records.
     */
    @Test
    public void valueTriggerIsWatched() throws Exception {
        Activity select = selection();
        Reach.seen(select.findViewById(R.id.datastream_recorder)).performClick();
        // The recorder button opens a popup, not an activity, so the trigger option is found in
        // the application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.datastream_strike).performClick();
        DSselectStrikeDlg strike = (DSselectStrikeDlg) Walk.next(select, 1);
        GridView right = strike.findViewById(R.id.right_dtcCodes);
        Reach.seen(Walk.row(right, 0).findViewById(R.id.ds_list_id)).performClick();
        // Lets the tick's update reach the left list before row 0 of that list is read.
        ShadowLooper.idleMainLooper();
        ListView left = strike.findViewById(R.id.left_dtcCodes);
        Reach.seen(Walk.row(left, 0).findViewById(R.id.dtc_condition)).performClick();
        Activity condition = Walk.next(strike, 1);
        // Checkbox 3 with ed_min set to 700 is the "≥700" condition; dialog_yes must then finish
        // the condition screen.
        Reach.seen(condition.findViewById(R.id.condition_checkbox3)).performClick();
        Reach.seen((EditText) condition.findViewById(R.id.ed_min)).setText("700");
        Reach.seen(condition.findViewById(R.id.dialog_yes)).performClick();
        assertTrue(condition.isFinishing());
        Reach.seen(strike.findViewById(R.id.next_step)).performClick();
        Activity choose = Walk.next(strike, 1);
        Reach.seen(choose.findViewById(R.id.show_datastream)).performClick();
        Activity watch = Walk.next(choose, 1);
        // Gives the trigger screen 2500 ms to poll engine speed, compare it with the condition and
        // start recording.
        Walk.run(2500);
        List<String> texts = Phone.texts(watch);
        assertTrue(texts.toString(), texts.contains("发动机转速") && texts.contains("数据流录制中"));
    }

    /** Unit setting 英制: the vehicle speed (km/h in the vehicle data) is shown in mph. */
    @Test
    public void imperialSettingConvertsLiveValues() throws Exception {
        // Unit 1 is written before selection() so every screen opened afterwards reads the
        // imperial setting.
        new UnitPreferences(RuntimeEnvironment.getApplication()).setUnit(1);
        Activity select = selection();
        ListView items = select.findViewById(R.id.ds_select_lv);
        // The second checkbox of row 2 is the vehicle-speed stream that the assertion looks for.
        Reach.seen(Walk.row(items, 2).findViewById(R.id.ll_select_ds2)).performClick();
        Reach.seen(select.findViewById(R.id.btn_datastream_data)).performClick();
        Activity live = Walk.next(select, 50);
        Walk.run(1500);
        List<String> texts = Phone.texts(live);
        // mph must be present and km/h absent, so a screen that showed both units would fail.
        assertTrue(texts.toString(), texts.contains("车速") && texts.contains("mph") && !texts.contains("km/h"));
    }

    /** A played-back recording -> excle表格: the table page is filled from DS_Excel.html. */
    @Test
    public void playbackShowsTable() throws Exception {
        Activity replay = playback(Walk.record(Walk.liveView()));
        Reach.seen(replay.findViewById(R.id.btn_data_stream_excle)).performClick();
        DSwithExcleActivity table = (DSwithExcleActivity) Walk.next(replay, 1);
        String url = shadowOf((WebView) table.findViewById(R.id.excle_webview)).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()),
                Charset.forName("GB2312"));
        assertTrue(html, html.contains("<th style=\"width: 10%\">发动机转速(rpm)</th>"));
        // (?s) lets .* span newlines. A matching row has a time cell and a value cell, for example
        // "<td style=\"width: 10%;\">120ms</td><td style=\"width: 10%;\">800</td>".
        assertTrue(html, html.matches("(?s).*<tr><td style=\"width: 10%;\">\\d+ms</td><td style=\"width: 10%;\">\\d+</td>.*"));
        assertTrue(Phone.texts(table).contains("数据表"));
    }

    /** Without the table template of the resource package: the button only says so. */
    @Test
    public void tableNeedsTemplate() throws Exception {
        Activity replay = playback(Walk.record(Walk.liveView()));
        // The template is deleted after playback has opened, so only the table button sees it
        // missing.
        new File(DiagnosticStorage.getReportTemplateDir(), "DS_Excel.html").delete();
        Reach.seen(replay.findViewById(R.id.btn_data_stream_excle)).performClick();
        assertEquals(replay.getString(R.string.ds_excel_tip), ShadowToast.getTextOfLatestToast());
        // Besides the tip toast, no activity may be started.
        assertEquals(null, shadowOf(replay).getNextStartedActivity());
    }

    /**
     * 测试 (shown as the system has EnginePerformance.xml) -> the streams it names are preselected -> 确定 ->
     * the speed window -> the engine-test recorder polls them.
     */
    @Test
    public void engineTestPreselectsAndRecords() throws Exception {
        Activity select = selection();
        View test = select.findViewById(R.id.engine_performance_test);
        Reach.seen(test).performClick();
        EngineTestDSSelectDlg choose = (EngineTestDSSelectDlg) Walk.next(select, 1);
        Walk.run(500);
        // 4 is the number of streams preselected from the system's engine-performance file; the
        // recorder list below must show the same 4.
        assertEquals("4", ((TextView) choose.findViewById(R.id.engine_ds_counts)).getText().toString());
        choose.findViewById(R.id.btn_ds_sure).performClick();
        // The speed window is started for a result, and Robolectric does not launch it, so the
        // test builds it from the captured intent.
        ShadowActivity.IntentForResult ask = shadowOf(choose).getNextStartedActivityForResult();
        EngineTestConditionDialog window = Robolectric.buildActivity(EngineTestConditionDialog.class, ask.intent)
                .setup().get();
        List<EditText> fields = edits(window.getWindow().getDecorView(), new ArrayList<>());
        // Fields are taken in layout order: the first is the window's start, the second its end.
        fields.get(0).setText("20");
        fields.get(1).setText("80");
        Reach.click(window.getWindow().getDecorView(), "确定");
        // Result code 200 means the window was accepted; it is passed back to choose by hand
        // because no real result delivery happens.
        assertEquals(200, shadowOf(window).getResultCode());
        shadowOf(choose).receiveResult(ask.intent, 200, null);
        Activity recorder = Walk.next(choose, 1);
        assertTrue(recorder instanceof EngineDSRecordDlg);
        Walk.run(1500);
        assertEquals(4, Walk.findList(recorder.getWindow().getDecorView()).getAdapter().getCount());
        List<String> texts = Phone.texts(recorder);
        assertTrue(texts.toString(), texts.contains("发动机转速") && texts.contains("rpm"));
    }

    /** A harmless mistake: a speed window that ends below its start is refused. */
    @Test
    public void engineTestWindowMustRise() throws Exception {
        // Walk.systemFunctions is called only for the application state it sets up; its returned
        // activity is not used.
        Walk.systemFunctions();
        Intent intent = new Intent();
        // The same "4" that the selection passes in the engine test.
        intent.putExtra("optionDsId", "4");
        EngineTestConditionDialog window = Robolectric.buildActivity(EngineTestConditionDialog.class, intent)
                .setup().get();
        List<EditText> fields = edits(window.getWindow().getDecorView(), new ArrayList<>());
        // The end value 20 is below the start value 80, which is the refused case.
        fields.get(0).setText("80");
        fields.get(1).setText("20");
        Reach.click(window.getWindow().getDecorView(), "确定");
        assertTrue(Reach.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请设置正确的条件") != null);
        // After the refusal the window must stay open so the values can be corrected.
        assertTrue(!window.isFinishing());
    }

    /**
     * Depth-first walk in child order that appends to the given list and returns it, so index 0 is
     * the first EditText in the layout.
     */
    private static List<EditText> edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** 数据管理 -> 数据流 -> the recording -> 数据流回放. */
    private static Activity playback(File recording) throws Exception {
        // Fails at once if recording produced no file.
        assertTrue(recording != null);
        // historyList from DataStreamJobsTest opens the data-manager list for stageIndex3.
        DataManagerCommList list = DataStreamJobsTest.historyList(DiagnosticStorage.stageIndex3);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据流回放");
        Activity replay = Walk.next(list, 1);
        // 500 ms lets the replay screen start loading the recording before the caller taps its
        // buttons.
        Walk.run(500);
        return replay;
    }
}
