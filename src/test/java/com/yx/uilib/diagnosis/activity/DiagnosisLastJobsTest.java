package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.corelib.model.CanDisturbAnalysesInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.ureapump.UreaPumpActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The system self-scan, the CAN-bus analysis, the urea-pump screen's data-stream group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DiagnosisLastJobsTest {

    /** 车辆诊断 -> grid -> the vehicle's list (engine, urea pump, circuits, self-scan, body), the VDI linked. */
    private static Activity vehicleList() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(com.yx.area1.R.id.ll_ats_item1).performClick();
        return Drive.next(Drive.tap(Drive.next(main), 0));
    }

    /** The self-scan opened from the vehicle's list and run to its end. */
    private static SelfDiagnosisActivity scanned() throws Exception {
        SelfDiagnosisActivity scan = (SelfDiagnosisActivity) Drive.next(Drive.tap(vehicleList(), 3), 50);
        View clear = scan.findViewById(R.id.selfdia_clear);
        assertTrue(Drive.waitFor(() -> clear.getVisibility() == View.VISIBLE));
        return scan;
    }

    private static List<String> rows(Activity activity) {
        return Drive.texts(activity.findViewById(R.id.list));
    }

    /**
     * 系统自扫描 -> the VIN is read, the system the body computer says is not fitted (ABS) leaves the list, each
     * ECU is asked for its faults: the engine reports them, the body ECU does not answer.
     */
    @Test
    public void selfScanFindsTheVinAndTheFaults() throws Exception {
        SelfDiagnosisActivity scan = scanned();
        assertEquals("ZZZ1234567ABC0001", ((TextView) scan.findViewById(R.id.tv_vin)).getText().toString());
        List<String> rows = rows(scan);
        assertTrue(rows.toString(), rows.contains("发动机控制系统") && rows.contains("车身控制系统"));
        assertTrue(rows.toString(), !rows.contains("防抱死制动系统") && rows.contains("未安装"));
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.matches("[1-9]\\d*故障码")));
    }

    /** Clearing the found faults clears the engine's memory; all cleared, the scan offers to run again. */
    @Test
    public void selfScanClearThenOffersARescan() throws Exception {
        SelfDiagnosisActivity scan = scanned();
        Reach.seen(scan.findViewById(R.id.selfdia_clear)).performClick();
        assertTrue(Drive.waitFor(() -> "[重新扫描]".equals(Drive.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(1, 2).toString())));
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertTrue(Drive.waitFor(() -> scan.findViewById(R.id.selfdia_clear).getVisibility() == View.VISIBLE));
        // the faults still in the vehicle are found again by the new scan
        assertTrue(rows(scan).toString(), rows(scan).stream().anyMatch(t -> t.matches("[1-9]\\d*故障码")));
    }

    /** A system that did not answer the scan cannot be opened. */
    @Test
    public void selfScanIgnoresASystemThatDidNotAnswer() throws Exception {
        SelfDiagnosisActivity scan = scanned();
        ListView list = scan.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, org.robolectric.Shadows.shadowOf(scan).getNextStartedActivity());
    }

    /**
     * The CAN analysis of the body system's row (its files in the resource folder) -> the bus is analysed: the
     * modules heard, their faults, the disturbances.
     */
    @Test
    public void canAnalysisListsTheModules() throws Exception {
        Activity result = canAnalysed();
        List<String> texts = Drive.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("总线通信正常，有模块报告故障", "正常模块：1  故障模块：1",
                "发动机控制模块", "仪表", "正常")));
    }

    /** The CAN analysis of the body system's row, run to its result screen. */
    private static Activity canAnalysed() throws Exception {
        Activity list = vehicleList();
        View row = ((ListView) Drive.findList(list.getWindow().getDecorView())).getAdapter().getView(4, null,
                (ListView) Drive.findList(list.getWindow().getDecorView()));
        View analyse = row.findViewById(R.id.tv_can_disturb_analyses);
        assertEquals(View.VISIBLE, analyse.getVisibility());
        analyse.performClick();
        Activity result = Drive.next(list, 50);
        assertTrue(result instanceof CanDisturbAnalysesActivity);
        return result;
    }

    /** The faults the bus reported keep their status and count in the result; the DTC library read from the file keeps none. */
    @Test
    public void canAnalysisLeavesTheDtcLibraryAsRead() throws Exception {
        CanDisturbAnalysesInfo info = (CanDisturbAnalysesInfo) canAnalysed().getIntent().getSerializableExtra("data");
        assertEquals("1", info.getDtcMap().get("STR_MODULE_ENGINE").get(0).toFaultCode().getCOUNT());
        assertEquals(null, XmlModelRegistry.getDtcs().get("P0117").toFaultCode().getSTATUS());
        assertEquals(null, XmlModelRegistry.getDtcs().get("P0117").toFaultCode().getCOUNT());
    }

    /** Without the analysis library the rows offer no CAN analysis. */
    @Test
    public void canAnalysisNeedsItsLibrary() throws Exception {
        Activity list = vehicleList();
        assertTrue(new File(DiagnosticStorage.getCanAnalyseDir() + "libcheck_CAN_disturb.so").delete());
        ListView rows = (ListView) Drive.findList(list.getWindow().getDecorView());
        assertEquals(View.GONE, rows.getAdapter().getView(4, null, rows)
                .findViewById(R.id.tv_can_disturb_analyses).getVisibility());
    }

    /** The urea-pump screen's data-stream group shows, each row whole, the streams its UI_Main.xml binds. */
    @Test
    public void ureaPumpGroupShowsItsStreams() throws Exception {
        Activity pump = Drive.next(Drive.tap(vehicleList(), 1), 50);
        assertTrue(pump instanceof UreaPumpActivity);
        ListView list = pump.findViewById(R.id.Ureapump_ds_group_ID);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        List<String> group = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getBottom() <= list.getHeight());
            group.addAll(Drive.texts(list.getChildAt(i)));
        }
        assertTrue(group.toString(), group.containsAll(List.of("冷却液温度", "电源电压", "PWM输出")));
    }
}
