package com.yx.uilib.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.vehiclemanage.DataManagerCommList;

import java.io.File;
import java.io.IOException;

import jxl.Sheet;
import jxl.read.biff.BiffException;
import jxl.Workbook;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** C1-C6: the data-stream screens of a diagnosed system. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DataStreamJobsTest {

    /** C1: function list -> 读数据流 -> two items selected -> 生成数据流: live values from the VDI stand-in change. */
    @Test
    public void selectedItemsShowLiveValues() throws Exception {
        ShowDataStreamDataDlg live = Walk.liveView();
        List<String> first = Phone.texts(live);
        Walk.run(1500);
        List<String> later = Phone.texts(live);
        Phone.show(live);
        assertEquals(2, ((ListView) live.findViewById(R.id.listview_data_stream)).getAdapter().getCount());
        assertTrue(later.toString(), later.contains("发动机转速") && later.contains("rpm"));
        assertNotEquals(first, later);
    }

    /** C3: recording in the live view, then its playback from 数据管理 -> 数据流 -> 数据流回放. */
    @Test
    public void recordingPlaysBack() throws Exception {
        File file = Walk.record(Walk.liveView());
        assertTrue(file.getName(), file.getName().endsWith("_DS.dat"));
        DataManagerCommList list = historyList(DiagnosticStorage.stageIndex3);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Walk.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据流回放");
        Activity replay = Walk.next(list, 1);
        assertTrue(replay instanceof ShowDataStreamDataDlg);
        Walk.run(1000);
        Phone.show(replay);
        List<String> texts = Phone.texts(replay);
        assertTrue(texts.toString(), texts.contains("发动机转速") && texts.contains("rpm"));
    }

    /** C7: a recording exported as a table from the history list: ExcelUtil writes a real .xls through jxl. */
    @Test
    public void recordingExportsToExcel() throws Exception {
        File file = Walk.record(Walk.liveView());
        DataManagerCommList list = historyList(DiagnosticStorage.stageIndex3);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Walk.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "导出表格");
        String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
        File xls = new File(DiagnosticStorage.getHistoryDataDir() + "DSExcel", title + ".xls");
        // the task opens the table when it is written (FileOpen, on the main looper, not run here: under Robolectric
        // the public Download folder lies outside Environment.getExternalStorageDirectory(), which FileProvider needs)
        Workbook book = null;
        for (int i = 0; i < 100 && book == null; i++) {
            Thread.sleep(50);
            try {
                book = Workbook.getWorkbook(xls);
            } catch (IOException | BiffException e) {
                book = null;
            }
        }
        Sheet sheet = book.getSheet(0);
        assertTrue(sheet.getName(), title.startsWith(sheet.getName()));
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
}
