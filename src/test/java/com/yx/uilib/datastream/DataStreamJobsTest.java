/*
 * Works through the data-stream screens of one diagnosed system: live values, saved groups, group
 * and single waves, colours, compare-value learning, saving, upload, download, and recording with
 * playback and spreadsheet export. Walk supplies the way into the live view and advances time,
 * while Reach and Phone find, tap and show views and wait on conditions. The private helpers chain
 * menu steps in the order the screens need: compareMenu enables the compare entries before picking
 * one, named fills the naming form, and savedFile rebuilds where that form's values land. Tests
 * that talk to a server start one and end it in finally.
 */
package com.yx.uilib.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.DSCompareValue;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.customview.materialspinner.MaterialSpinner;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.ecudownload.customview.ProgressArc;
import com.yx.uilib.vehiclemanage.DataManagerCommList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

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

import standin.server.Server;

/** The data-stream screens of a diagnosed system. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DataStreamJobsTest {

    /** Function list -> 读数据流 -> two items selected -> 生成数据流: live values from the VDI stand-in change. */
    @Test
    public void selectedItemsShowLiveValues() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        // Two snapshots of the texts taken 1.5 s apart must differ, which shows the values keep
        // changing.
        List<String> first = Phone.texts(live);
        Walk.run(1500);
        List<String> later = Phone.texts(live);
        Phone.show(live);
        // The two items selected on the way in give exactly two rows in the live list.
        assertEquals(2, ((ListView) live.findViewById(R.id.listview_data_stream)).getAdapter().getCount());
        assertTrue(later.toString(), later.contains("发动机转速") && later.contains("rpm"));
        assertNotEquals(first, later);
    }

    /** An item ticked -> 保存组 -> a name -> 确定: the group heads the list with a 删除 that deletes it. */
    @Test
    public void savedGroupIsDeleted() throws Exception {
        // Row 2 of the function list leads to the item selection screen.
        Activity select = Walk.next(Walk.tapRow(Walk.systemFunctions(), 2), 50);
        ListView items = select.findViewById(R.id.ds_select_lv);
        // Ticks the second row, which becomes the content of the group being saved.
        Reach.seen(Walk.row(items, 1).findViewById(R.id.ll_select_ds1)).performClick();
        Reach.tap(Reach.seen(select.findViewById(R.id.save_datastream_group)));
        // The name field is found as the second child of the parent of the 请输入数据流名称 label.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) ((ViewGroup) Reach.find(form, "请输入数据流名称").getParent()).getChildAt(1)).setText("我的组");
        Reach.click(form, "确定");
        // The new group heads the list as row 0 with a visible 删除.
        Reach.seen(Reach.find(Walk.row(items, 0), "删除"));
        Phone.show(select);
        Reach.tap(Reach.seen(Walk.row(items, 0).findViewById(R.id.select_gp_delete)));
        // After 是 confirms the deletion, the name is gone and row 0 no longer shows 删除.
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertFalse(Phone.texts(select).contains("我的组"));
        assertFalse(Reach.find(Walk.row(items, 0), "删除").isShown());
    }

    /** Two live items ticked -> 波形 -> 组合波形 -> 颜色设置: the colour chosen for engine speed is kept. */
    @Test
    public void groupWaveAndItsColours() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        // Rows 0 and 1 are ticked, two items, the least a group wave takes.
        tick(live, 0);
        tick(live, 1);
        wave(live, R.id.tx_wave_group);
        Activity waves = Walk.next(live, 1);
        assertTrue(waves instanceof ShowDataStreamGroupWaveDlg);
        Walk.run(1000);
        Phone.show(waves);
        Reach.seen(waves.findViewById(R.id.btn_change_color)).performClick();
        ColorSetActivity colours = (ColorSetActivity) Walk.next(waves, 1);
        assertTrue(Phone.texts(colours).contains("颜色设置"));
        // The third colour box is chosen for the first row, and the choice is stored under the
        // item name 发动机转速 as color_three.
        Reach.seen(colours.findViewById(R.id.checkbox3)).performClick();
        Phone.show(colours);
        assertEquals(Integer.valueOf(colours.getResources().getColor(R.color.color_three)),
                colours.getSharedPreference("发动机转速").get("color"));
    }

    /** 波形 -> 单个波形 on a phone whose locale writes a decimal comma: the live values go on being plotted. */
    @Test
    public void singleWavePlotsUnderDecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes 1,5 for 1.5, so the plotting must still work when decimals are
        // formatted with a comma; the test passes when 1.5 s of plotting and showing raise
        // nothing.
        Locale.setDefault(Locale.GERMANY);
        try {
            ShowDataStreamDataDlg live = Walk.liveView();
            wave(live, R.id.tx_wave_show);
            Activity waves = Walk.next(live, 1);
            assertTrue(waves instanceof ShowDataStreamWaveDlg);
            Walk.run(1500);
            Phone.show(waves);
        } finally {
            // The default locale is process-wide, so it is restored even if the plotting throws.
            Locale.setDefault(locale);
        }
    }

    /** Rule: a group wave takes 2 to 4 ticked numeric items; one ticked only says so. */
    @Test
    public void groupWaveNeedsTwoItems() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        // With one row ticked, the group wave answers only with 已超过可选数据流数量 and starts no screen.
        tick(live, 0);
        wave(live, R.id.tx_wave_group);
        assertEquals("已超过可选数据流数量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(live).getNextStartedActivity());
    }

    private static void tick(ShowDataStreamDataDlg live, int row) {
        ListView list = live.findViewById(R.id.listview_data_stream);
        // Clicking the row's stream_layout toggles its tick.
        Reach.seen(Walk.row(list, row).findViewById(R.id.stream_layout)).performClick();
    }

    private static void wave(ShowDataStreamDataDlg live, int choice) {
        // The wave button opens a popup; the choice is clicked inside the latest popup, and the
        // looper run afterwards queues the screen it starts.
        Reach.seen(live.findViewById(R.id.btn_data_stream_wave)).performClick();
        Reach.seen(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 比较值 -> 显示参考值 (which enables the menu's other entries) -> the entry. */
    private static void compareMenu(ShowDataStreamDataDlg live, int entry) {
        // The 显示参考值 entry has to be clicked before the other entries of the same popup, because it
        // enables them.
        Reach.seen(live.findViewById(R.id.btn_ds_compare_value_learn)).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Reach.seen(menu.findViewById(R.id.ll_show_compare)).performClick();
        Reach.seen(menu.findViewById(entry)).performClick();
    }

    /** The naming form of learned compare values, filled in and confirmed. */
    private static ComValuesFileDatasDlg named(ShadowActivity.IntentForResult naming) {
        // The form is built from the very intent the live view started for a result, so it sees
        // the same extras.
        ComValuesFileDatasDlg form = Robolectric.buildActivity(ComValuesFileDatasDlg.class, naming.intent).setup().get();
        Reach.seen((EditText) form.findViewById(R.id.et_car_type)).setText("重卡");
        Reach.seen((EditText) form.findViewById(R.id.et_engine_modle)).setText("WP10");
        Reach.seen((EditText) form.findViewById(R.id.et_mali)).setText("336");
        ((RadioButton) form.findViewById(R.id.rb1)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.g5)).setChecked(true);
        Reach.seen((MaterialSpinner) form.findViewById(R.id.spinner1)).setSelectedIndex(1);
        Reach.seen((MaterialSpinner) form.findViewById(R.id.spinner2)).setSelectedIndex(2);
        Reach.seen(form.findViewById(R.id.btn_ok)).performClick();
        return form;
    }

    /** Where the compare values named by {@code named} are saved. */
    private static File savedFile(Intent named) {
        // The path is the user data folder, 1001/, the current system resource folder,
        // DSCompareValue/UserSave/, then the file path carried in the result's DATASBEAN, plus
        // .xml.
        return new File(DiagnosticStorage.getUserDataDir() + "1001/" + DiagnosticStorage.currentSysResFolder
                + "/DSCompareValue/UserSave/" + ((UpComFileBean) named.getSerializableExtra("DATASBEAN")).getFilePath() + ".xml");
    }

    /** 开始学习 -> the countdown learns the live range -> the compare values are named and saved, then offered for upload. */
    @Test
    public void learnedCompareValuesAreSaved() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        compareMenu(live, R.id.tx_compare_learn);
        // 5.5 s of running covers the learning countdown, after which the live view has started
        // the naming form for a result.
        Walk.run(5500);
        ShadowActivity.IntentForResult naming = shadowOf(live).getNextStartedActivityForResult();
        ComValuesFileDatasDlg form = named(naming);
        // Confirming the form sets result code 20, and the same code and intent are fed back to
        // the live view.
        assertEquals(20, shadowOf(form).getResultCode());
        Intent named = shadowOf(form).getResultIntent();
        shadowOf(live).receiveResult(naming.intent, 20, named);
        Walk.run(500);
        // Half a second later the live view offers the upload by starting ManageCompareValueDlg.
        assertEquals(ManageCompareValueDlg.class.getName(),
                shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        File saved = savedFile(named);
        List<DSCompareValue> values;
        try (InputStream in = new FileInputStream(saved)) {
            values = XmlDataUtil.parseCompareValues(in);
        }
        // The first learned value belongs to item 1, and its learned range must lie inside the
        // live 600 to 900 range, with min not above max.
        assertEquals("1", values.get(0).getID());
        double min = Double.parseDouble(values.get(0).getMinValue());
        double max = Double.parseDouble(values.get(0).getMaxValue());
        assertTrue(min + "-" + max, 600 <= min && min <= max && max <= 900);
    }

    /** When the learned compare values cannot be written, the screen says they were not saved and offers no upload. */
    @Test
    public void learnedCompareValuesThatCannotBeWrittenAreNotOfferedForUpload() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        compareMenu(live, R.id.tx_compare_learn);
        Walk.run(5500);
        ShadowActivity.IntentForResult naming = shadowOf(live).getNextStartedActivityForResult();
        ComValuesFileDatasDlg form = named(naming);
        Intent named = shadowOf(form).getResultIntent();
        // a folder of the file's name stands where the file goes, so it cannot be written
        File saved = savedFile(named);
        // Creating a folder at the file's path makes writing the file fail.
        assertTrue(saved.mkdirs());
        shadowOf(live).receiveResult(naming.intent, 20, named);
        Walk.run(500);
        assertEquals("文件未保存", ShadowToast.getTextOfLatestToast());
        // Drains every started activity; none of them may be the upload dialog.
        for (Intent next; (next = shadowOf(live).getNextStartedActivity()) != null; ) {
            assertNotEquals(ManageCompareValueDlg.class.getName(), next.getComponent().getClassName());
        }
    }

    /** 确定 in the learning countdown ends the learning once; it does not start again when the countdown runs out. */
    @Test
    public void confirmInTheLearningCountdownEndsTheLearningOnce() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        compareMenu(live, R.id.tx_compare_learn);
        // Confirming ends the learning early and starts the naming form; 5.5 s later the button
        // label is back to datastream_compare_value, so the countdown did not start again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(ComValuesFileDatasDlg.class.getName(),
                shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Walk.run(5500);
        assertEquals(live.getString(R.string.datastream_compare_value),
                ((TextView) live.findViewById(R.id.btn_ds_compare_value_learn)).getText().toString());
    }

    /** A harmless mistake: naming compare values without the vehicle type only says it is needed. */
    @Test
    public void compareValuesNeedVehicleType() throws Exception {
        Walk.systemFunctions();
        // Built with no intent and confirmed empty, the form shows 车型不能为空 in a dialog and stays
        // open.
        ComValuesFileDatasDlg form = Robolectric.buildActivity(ComValuesFileDatasDlg.class).setup().get();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(Reach.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "车型不能为空") != null);
        assertFalse(form.isFinishing());
    }

    /** Recording in the live view, then its playback from 数据管理 -> 数据流 -> 数据流回放. */
    @Test
    public void recordingPlaysBack() throws Exception {
        File file = Walk.record(Walk.liveView());
        assertTrue(file.getName(), file.getName().endsWith("_DS.dat"));
        // The history list of the stageIndex3 kind; the first child of its first row opens the
        // row's menu dialog.
        DataManagerCommList list = historyList(DiagnosticStorage.stageIndex3);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据流回放");
        Activity replay = Walk.next(list, 1);
        assertTrue(replay instanceof ShowDataStreamDataDlg);
        Walk.run(1000);
        Phone.show(replay);
        List<String> texts = Phone.texts(replay);
        assertTrue(texts.toString(), texts.contains("发动机转速") && texts.contains("rpm"));
    }

    /** A recording exported as a table from the history list: ExcelUtil writes a real .xls through jxl. */
    @Test
    public void recordingExportsToExcel() throws Exception {
        File file = Walk.record(Walk.liveView());
        DataManagerCommList list = historyList(DiagnosticStorage.stageIndex3);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "导出表格");
        // The title is the file name without its extension, and the spreadsheet is expected under
        // DSExcel in the history folder.
        String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
        File xls = new File(DiagnosticStorage.getHistoryDataDir() + "DSExcel", title + ".xls");
        // the task opens the table when it is written (FileOpen, on the main looper, not run here: under Robolectric
        // the public Download folder lies outside Environment.getExternalStorageDirectory(), which FileProvider needs)
        Workbook book = null;
        // Polls up to 100 times 50 ms, five seconds; a missing or half-written file throws, which
        // counts as not ready yet.
        for (int i = 0; i < 100 && book == null; i++) {
            Thread.sleep(50);
            try {
                book = Workbook.getWorkbook(xls);
            } catch (IOException | BiffException e) {
                book = null;
            }
        }
        Sheet sheet = book.getSheet(0);
        // The sheet name must be the start of the title.
        assertTrue(sheet.getName(), title.startsWith(sheet.getName()));
        // Row 0 holds the headers 时间 and the item with its unit; the rows after it hold times
        // ending in ms and speeds within 600 to 900.
        assertEquals("时间", sheet.getCell(0, 0).getContents());
        assertEquals("发动机转速(rpm)", sheet.getCell(1, 0).getContents());
        assertTrue(sheet.getRows() > 1);
        assertTrue(sheet.getCell(0, 1).getContents().endsWith("ms"));
        double rpm = Double.parseDouble(sheet.getCell(1, 1).getContents());
        assertTrue(String.valueOf(rpm), rpm >= 600 && rpm <= 900);
        book.close();
    }

    /** The history list of one kind, as the 数据管理 tile opens it. */
    static DataManagerCommList historyList(int code) {
        Intent intent = new Intent();
        intent.putExtra("type", "historypic");
        intent.putExtra("code", code);
        return Robolectric.buildActivity(DataManagerCommList.class, intent).setup().get();
    }

    /** Saved compare values are uploaded (port 10002), listed online (YX_SM_DATA_FLOW_LIST) and downloaded back. */
    @Test
    public void compareValuesAreUploadedListedAndDownloaded() throws Exception {
        Server server = Reach.server();
        try {
            ShowDataStreamDataDlg live = Walk.liveView();
            // One numeric value, item 1 from 650 to 800, written under a name built from the form
            // fields joined by underscores.
            DSCompareValue value = new DSCompareValue();
            value.setID("1");
            value.setNumericType(true);
            value.setMinValue("650");
            value.setMaxValue("800");
            File saved = new File(DiagnosticStorage.getUserDataDir() + "1001/" + DiagnosticStorage.currentSysResFolder
                    + "/DSCompareValue/UserSave/重卡_WP10_怠速_336_国五_动力336油耗30.xml");
            saved.getParentFile().mkdirs();
            XmlDataUtil.writeCompareValues(new java.util.ArrayList<>(List.of(value)), saved.getAbsolutePath());
            compareMenu(live, R.id.tx_compare_choose);
            Activity choose = Robolectric.buildActivity(LearnReferenValueChooose.class,
                    shadowOf(live).getNextStartedActivityForResult().intent).setup().get();
            ListView mine = choose.findViewById(R.id.selflearnc_lv);
            // Uploading row 0 must leave one comvalue record on the server and a success dialog.
            Reach.tap(Reach.seen(Walk.row(mine, 0).findViewById(R.id.bt_upload)));
            Reach.until(() -> Reach.stored("comvalue").size() == 1);
            Reach.until(() -> Reach.dialogText().contains(choose.getString(R.string.comvalue_upload_success)));

            Reach.tap(Reach.seen(choose.findViewById(R.id.rl_values_online)));
            Activity online = Reach.next(choose);
            ListView list = online.findViewById(R.id.lv_comvalue);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // The online row shows 0 downloads before the first download.
            assertEquals("0", ((TextView) Walk.row(list, 0).findViewById(R.id.down_count)).getText().toString());
            Reach.tap(Reach.seen(Walk.row(list, 0).findViewById(R.id.rl_comValuefile_action)));
            Reach.until(() -> {
                // Downloads land in DOWNLOAD, a sibling of UserSave, and are complete once the
                // single file matches the saved length.
                File[] files = new File(saved.getParentFile().getParentFile(), "DOWNLOAD").listFiles();
                return files != null && files.length == 1 && files[0].length() == saved.length();
            });
            File down = new File(saved.getParentFile().getParentFile(), "DOWNLOAD").listFiles()[0];
            try (InputStream in = new FileInputStream(down)) {
                assertEquals("800", XmlDataUtil.parseCompareValues(in).get(0).getMaxValue());
            }
            Reach.tap(Reach.seen(choose.findViewById(R.id.rl_values_online)));
            Activity again = Reach.next(choose);
            ListView relisted = again.findViewById(R.id.lv_comvalue);
            Reach.until(() -> relisted.getAdapter() != null && relisted.getAdapter().getCount() == 1);
            // Listed again, the same row counts one download.
            assertEquals("1", ((TextView) Walk.row(relisted, 0).findViewById(R.id.down_count)).getText().toString());
            Phone.show(again);
        } finally {
            Phone.end(server);
        }
    }

    /** While a compare-value file of some kilobytes downloads, the row's arc shows the share the row writes. */
    @Test
    public void downloadArcShowsTheShareReceived() throws Exception {
        Server server = Reach.server();
        try {
            ShowDataStreamDataDlg live = Walk.liveView();
            List<DSCompareValue> values = new java.util.ArrayList<>();
            // Sixty values push the file above 3000 bytes, so the download reports progress
            // several times.
            for (int i = 1; i <= 60; i++) {
                DSCompareValue value = new DSCompareValue();
                value.setID(String.valueOf(i));
                value.setNumericType(true);
                value.setMinValue("650");
                value.setMaxValue("800");
                values.add(value);
            }
            File saved = new File(DiagnosticStorage.getUserDataDir() + "1001/" + DiagnosticStorage.currentSysResFolder
                    + "/DSCompareValue/UserSave/重卡_WP10_怠速_336_国五_动力336油耗30.xml");
            saved.getParentFile().mkdirs();
            XmlDataUtil.writeCompareValues(new java.util.ArrayList<>(values), saved.getAbsolutePath());
            assertTrue(String.valueOf(saved.length()), saved.length() > 3000);
            compareMenu(live, R.id.tx_compare_choose);
            Activity choose = Robolectric.buildActivity(LearnReferenValueChooose.class,
                    shadowOf(live).getNextStartedActivityForResult().intent).setup().get();
            Reach.tap(Reach.seen(Walk.row(choose.findViewById(R.id.selflearnc_lv), 0).findViewById(R.id.bt_upload)));
            Reach.until(() -> Reach.stored("comvalue").size() == 1);
            Reach.tap(Reach.seen(choose.findViewById(R.id.rl_values_online)));
            Activity online = Reach.next(choose);
            ListView list = online.findViewById(R.id.lv_comvalue);
            Reach.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // the tap alone: the download's updates wait on the main looper until they are run one by one
            Reach.seen(Walk.row(list, 0).findViewById(R.id.rl_comValuefile_action)).performClick();
            File down = new File(saved.getParentFile().getParentFile(), "DOWNLOAD");
            // Waits up to 500 times 20 ms for the file to be complete; the looper is not run
            // meanwhile, so every progress update stays queued.
            for (int i = 0; i < 500 && !(down.listFiles() != null && down.listFiles().length == 1
                    && down.listFiles()[0].length() == saved.length()); i++) {
                Thread.sleep(20);
            }
            View row = null;
            int shown = 0;
            // Runs one queued task at a time and redraws row 0 after each, until its label shows a
            // share from 15 to 95 percent; for example 40% parses to 40 and keeps that row.
            for (int i = 0; i < 200 && row == null; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                View now = list.getAdapter().getView(0, null, list);
                String text = ((TextView) now.findViewById(R.id.tv_comfile_down)).getText().toString();
                if (text.endsWith("%")) {
                    shown = Integer.parseInt(text.substring(0, text.length() - 1));
                    row = shown >= 15 && shown <= 95 ? now : null;
                }
            }
            assertTrue("no share between 15% and 95% shown, last " + shown + "%", row != null);
            // One more second of looper time runs the tasks left queued before the row is drawn.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // Measuring at 400 px wide with an open height, then laying out, gives the arc a real
            // size to draw into.
            row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, 400, row.getMeasuredHeight());
            ProgressArc arc = row.findViewById(R.id.progress_arc);
            Bitmap bitmap = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
            arc.draw(new Canvas(bitmap));
            // the arc runs clockwise from the top: its first quarter lies right of the centre
            int blue = 0;
            // Scans the right half from 3 px past the centre and counts opaque pixels whose
            // colour, alpha aside, is Color.BLUE; more than 20 means the drawn arc covers part of
            // its first quarter.
            for (int x = arc.getWidth() / 2 + 3; x < arc.getWidth(); x++) {
                for (int y = 0; y < arc.getHeight(); y++) {
                    int px = bitmap.getPixel(x, y);
                    blue += Color.alpha(px) > 0 && (px & 0xFFFFFF) == (Color.BLUE & 0xFFFFFF) ? 1 : 0;
                }
            }
            assertTrue(shown + "% downloaded, " + blue + " pixels of arc", blue > 20);
        } finally {
            Phone.end(server);
        }
    }
}
