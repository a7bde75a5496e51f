package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.IntByteConverter;
import com.yx.corelib.xml.model.AxisFormat;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.CellItem;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.corelib.xmlio.XmlConfigIo;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.donliyh.DTCOptimizeBSActivity;
import com.yx.uilib.donliyh.DTCOptimizeKMSActivity;
import com.yx.uilib.donliyh.DongLiyhActivity;
import com.yx.uilib.donliyh.OneKeyOptimizeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/**
 * Power optimisation: the system's functions read the ECU's calibration through the calibration file service
 * (netdecrypt, the protocol's upload, parse_decrypt_file), open the optimisation screens (HandlerManager types 21,
 * 22, 24, 25), and "写入优化数据" writes the edited table back through the function unit (get_pofile_from_ui, the
 * service, the ECU flashed with the answer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class PowerOptimizeJobsTest {

    private Server server;

    @Before
    public void startServer() throws Exception {
        server = Phone.startServers();
    }

    @After
    public void stopServer() {
        Phone.end(server);
    }

    /** The dialog on top: the one shown last of those still showing (a wait dialog shown later may be gone). */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String dialogTexts() {
        Dialog dialog = topDialog();
        return dialog == null ? "" : Drive.texts(dialog.getWindow().getDecorView()).toString();
    }

    private static void answer(String button) {
        Drive.click(topDialog().getWindow().getDecorView(), button);
    }

    /** Taps the function list's row that shows caption. */
    private static Activity tapFunction(Activity functions, String caption) {
        AdapterView<?> list = Drive.findList(functions.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Drive.texts(list.getAdapter().getView(i, null, list)).contains(caption)) {
                return Drive.tap(functions, i);
            }
        }
        throw new AssertionError("no function " + caption);
    }

    private static List<String> shown(List<CellItem> cells) {
        List<String> values = new ArrayList<>();
        for (CellItem cell : cells) {
            values.add(cell.getContext());
        }
        return values;
    }

    /** The finger on a cell of the expert table, which opens the edit panel beside it. */
    private static void tapCell(Activity table, CellItem cell) {
        View excel = table.findViewById(R.id.excelView);
        long now = SystemClock.uptimeMillis();
        excel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getStartX() + 5, cell.getStartY() + 5, 0));
        excel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.getStartX() + 5, cell.getStartY() + 5, 0));
    }

    private static ReportItem torque() {
        return DiagnosticStorage.currentXmlMenu.getYAxis().getItems().get(0);
    }

    /** The function list's "写入优化数据": asked, written, and the ECU flashed; returns the layout the unit wrote. */
    private static String writeBack(Activity functions) throws Exception {
        tapFunction(functions, "写入优化数据");
        assertTrue(Drive.waitFor(() -> dialogTexts().contains("将修改后的标定数据写入控制单元？")));
        answer("是");
        assertTrue(Drive.waitFor(() -> dialogTexts().contains("优化数据已写入控制单元")));
        answer("确定");
        return new String(Files.readAllBytes(new File(DiagnosticStorage.getDongLiyhDir(), "save.xml").toPath()), "UTF-8");
    }

    /** Type 21: the expert table shows the torque limits read from the ECU; +20 Nm on the tapped cell is saved, written, and read back. */
    @Test
    public void expertTableRaisesTheTorqueLimitInTheEcu() throws Exception {
        Activity functions = Drive.functionList();
        Activity table = Drive.next(tapFunction(functions, "动力优化(专家模式)"), 100);
        assertTrue(table instanceof DongLiyhActivity);
        List<String> before = shown(torque().getYCells());
        assertEquals(4, before.size());
        // the user taps the limit at the second breakpoint
        tapCell(table, torque().getYCells().get(1));
        ((EditText) Reach.seen(table.findViewById(R.id.et))).setText("20");
        Reach.seen(table.findViewById(R.id.tv_confirm)).performClick();
        Reach.seen(table.findViewById(R.id.tv_final_confirm)).performClick();
        answer("确定");
        assertTrue(table.isFinishing());
        List<String> raised = new ArrayList<>(before);
        raised.set(1, String.valueOf(Integer.parseInt(before.get(1)) + 20));
        assertEquals(raised, shown(torque().getYCells()));

        assertTrue(writeBack(functions).contains("value=\"" + raised.get(1) + "\""));
        // the ECU holds the new limits: a new read shows them
        Activity again = Drive.next(tapFunction(functions, "动力优化(专家模式)"), 100);
        assertTrue(again instanceof DongLiyhActivity);
        assertEquals(raised, shown(torque().getYCells()));
    }

    /** Type 22: one-key optimisation puts level 3 on the speed limit and the idle speed. */
    @Test
    public void oneKeyLevelThreeIsWritten() throws Exception {
        Activity functions = Drive.functionList();
        Activity oneKey = Drive.next(tapFunction(functions, "一键优化"), 100);
        assertTrue(oneKey instanceof OneKeyOptimizeActivity);
        assertTrue(Phone.texts(oneKey).toString(), Phone.texts(oneKey).contains("车速限制"));
        Reach.seen(oneKey.findViewById(R.id.rb3)).performClick();
        Reach.seen(oneKey.findViewById(R.id.tv_confirm)).performClick();
        answer("确定");
        List<ReportItem> items = DiagnosticStorage.currentXmlMenu.getXAxis().getItems();
        assertEquals("120", items.get(0).getXCells().get(0).getValue());
        assertEquals("800", items.get(1).getXCells().get(0).getValue());
        String written = writeBack(functions);
        assertTrue(written, written.contains("value=\"120\"") && written.contains("value=\"800\""));
    }

    /** Type 24: a DTC number of the grid is edited and written. */
    @Test
    public void dtcGridEditIsWritten() throws Exception {
        Activity functions = Drive.functionList();
        Activity grid = Drive.next(tapFunction(functions, "故障码优化"), 100);
        assertTrue(grid instanceof DTCOptimizeKMSActivity);
        RecyclerView rows = grid.findViewById(R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount()); // the header and three DTCs
        ((EditText) Reach.seen(rows.getChildAt(3).findViewById(R.id.tv_name))).setText("4660");
        Reach.seen(grid.findViewById(R.id.tv_confirm)).performClick();
        answer("确定");
        ReportItem dtcs = DiagnosticStorage.currentXmlMenu.getZAxis().getItems().get(0);
        assertEquals("4660", dtcs.getYCells().get(2).getValue());
        String written = writeBack(functions);
        assertTrue(written, written.matches("(?s).*<item[^>]*modify=\"true\"[^>]*value=\"4660\".*"));
    }

    /** Type 25: a DTC of the list is chosen and masked; the mark is written with the table. */
    @Test
    public void dtcListMaskIsWritten() throws Exception {
        Activity functions = Drive.functionList();
        Activity list = Drive.next(tapFunction(functions, "故障码屏蔽"), 100);
        assertTrue(list instanceof DTCOptimizeBSActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        Reach.seen(rows.getChildAt(1)).findViewById(R.id.ll_cb).performClick(); // the box beside the DTC seen
        Reach.seen(list.findViewById(R.id.tv_confirm)).performClick();
        answer("确定");
        List<CellItem> dtcs = DiagnosticStorage.currentXmlMenu.getZAxis().getItems().get(0).getYCells();
        assertTrue(dtcs.get(0).isModified());
        assertFalse(dtcs.get(1).isModified());
        String written = writeBack(functions);
        assertTrue(written, written.matches("(?s).*<item select=\"true\" modify=\"true\"[^>]*value=\"" + dtcs.get(0).getValue() + "\".*"));
    }

    /** Type 25: clearing a search of the DTC list shows the header and the three DTCs again, the header once. */
    @Test
    public void dtcListClearedSearchShowsTheHeaderOnce() throws Exception {
        Activity functions = Drive.functionList();
        Activity list = Drive.next(tapFunction(functions, "故障码屏蔽"), 100);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ((EditText) Reach.seen(list.findViewById(R.id.et))).setText("未定义");
        Reach.seen(list.findViewById(R.id.tv_search)).performClick();
        Reach.seen(list.findViewById(R.id.iv_delete)).performClick();
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    /** The expert table's rules: a value that is no number is refused; a result above the maximum takes the given limit. */
    @Test
    public void expertTableRefusesNoNumberAndKeepsTheMaximum() throws Exception {
        Activity functions = Drive.functionList();
        Activity table = Drive.next(tapFunction(functions, "动力优化(专家模式)"), 100);
        List<String> before = shown(torque().getYCells());
        tapCell(table, torque().getYCells().get(0));
        EditText value = Reach.seen(table.findViewById(R.id.et));
        value.setText("abc");
        Reach.seen(table.findViewById(R.id.tv_confirm)).performClick();
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shown(torque().getYCells()));
        value.setText("500");
        Reach.seen(table.findViewById(R.id.tv_confirm)).performClick();
        assertEquals("600", shown(torque().getYCells()).get(0));
    }

    /** Without the service the function stops at the netdecrypt step with 连接服务器失败 and opens no table. */
    @Test
    public void serviceUnreachableShowsTheFailureAndNoTable() throws Exception {
        Activity functions = Drive.functionList();
        server.stop();
        shadowOf(functions).getNextStartedActivity();
        tapFunction(functions, "动力优化(专家模式)");
        assertTrue(Drive.waitFor(() -> dialogTexts().contains(functions.getString(R.string.link_service_fail))));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(functions).getNextStartedActivity());
        server = Phone.startServers();
    }

    /** A "%d" value of sign "U" is shown unsigned: the raw 32 bits -1 read as 4294967295. */
    @Test
    public void unsignedValueShowsItsUnsignedNumber() {
        AxisFormat unsigned = new AxisFormat();
        unsigned.setSuffix("%d");
        unsigned.setPattern("U");
        assertEquals("4294967295", ReportItem.formatValue("-1", unsigned));
        assertEquals("4294967295", XmlConfigIo.formatValue("-1", "%d", "U"));
        assertEquals("7", ReportItem.formatValue("7", unsigned));
    }

    /** A decimal pattern cuts a value to its decimals; a whole number, or one with fewer decimals, stays as it is. */
    @Test
    public void decimalPatternKeepsAWholeNumber() {
        assertEquals("3.14", XmlConfigIo.formatValue("3.14159", "%0.2f", ""));
        assertEquals("12345", XmlConfigIo.formatValue("12345", "%0.2f", ""));
        assertEquals("3.1", XmlConfigIo.formatValue("3.1", "%0.2f", ""));
    }

    /** The packets' four length bytes: a negative int keeps its sign bytes and reads back as itself. */
    @Test
    public void negativeIntIsPackedWithItsSignBytes() {
        assertEquals(-2, HexUtils.bytesToInt(HexUtils.intToBytes(-2), 0, true));
        assertEquals(-2, HexUtils.bytesToInt(IntByteConverter.intToBytes(-2), 0, true));
        assertEquals(300, HexUtils.bytesToInt(IntByteConverter.intToBytes(300), 0, true));
    }

    /** A table whose parameter holds an item outside a value block is still read whole, the groups after it too. */
    @Test
    public void tableWithAnItemOutsideItsValueBlockIsRead() throws Exception {
        File table = File.createTempFile("table", ".xml");
        Files.write(table.toPath(), ("<root flash_file=\"f\"><hand_manage><parameter id=\"1\"><name>车速限制</name>"
                + "<item select=\"0\" modify=\"false\" value=\"120\"/></parameter></hand_manage>"
                + "<other_manage><parameter id=\"2\"><name>扭矩限制</name></parameter></other_manage></root>").getBytes("UTF-8"));
        AxisGroup group = XmlConfigIo.parseConfig(table.getPath());
        assertEquals("车速限制", group.getXAxis().getItems().get(0).getCaption());
        assertEquals("扭矩限制", group.getYAxis().getItems().get(0).getCaption());
    }

    /** A table read without its z_status texts is saved whole: read back, all its groups are there. */
    @Test
    public void tableWithoutATextIsSavedWhole() throws Exception {
        File table = File.createTempFile("table", ".xml");
        String layout = new String(Files.readAllBytes(new File("stubs/data/DongLiyh/VEHICLE_A_ENGINE.xml").toPath()), "UTF-8");
        Files.write(table.toPath(), layout.replace("<z_status>horizontal</z_status>", "").getBytes("UTF-8"));
        XmlConfigIo.saveConfig(XmlConfigIo.parseConfig(table.getPath()), table.getPath());
        AxisGroup saved = XmlConfigIo.parseConfig(table.getPath());
        assertEquals(2, saved.getXAxis().getItems().size());
        assertEquals("扭矩限制", saved.getYAxis().getItems().get(0).getCaption());
        assertEquals(1, saved.getZAxis().getItems().size());
        assertNull(saved.getXAxis().getItems().get(0).getDefaultText());
    }
}
