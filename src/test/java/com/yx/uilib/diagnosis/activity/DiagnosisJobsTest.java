package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.ureapump.UreaPumpActivity;

import java.io.File;
import java.nio.file.Files;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.area1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/** The vehicle diagnosis jobs from the main screen through the menus to the system's functions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DiagnosisJobsTest {

    /** 车辆诊断 -> grid -> vehicle list -> system activated against the VDI stand-in -> function list. */
    @Test
    public void menuWalkActivatesTheSystem() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(R.id.ll_ats_item1).performClick();
        Activity grid = Drive.next(main);
        assertTrue(grid instanceof GridMenuActivity);
        Activity list = Drive.next(Drive.tap(grid, 0));
        assertTrue(list instanceof ListMenuActivity);
        Activity functions = Drive.next(Drive.tap(list, 0), 50);
        assertTrue(functions instanceof FunctionListActivity);
        assertTrue(Phone.texts(functions).contains("读故障码"));
    }

    /** A letter-index menu heads each row with the initial of its vehicles, Chinese captions by their pinyin. */
    @Test
    public void letterIndexHeadsEachRowWithItsInitial() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Files.write(new File(DiagnosticStorage.getMenuResDir(), "车辆诊断/Menu.xml").toPath(), ("<root style=\"grid_type\">"
                + "<menu caption=\"车型索引\" style=\"letter_index_type\" ID=\"INDEX\">"
                + "<menu caption=\"重卡未安装\" path=\"Z\" ID=\"Z\"/><menu caption=\"客车发动机\" path=\"K\" ID=\"K\"/>"
                + "</menu></root>").getBytes("UTF-8"));
        main.findViewById(R.id.ll_ats_item1).performClick();
        Activity index = Drive.next(Drive.tap(Drive.next(main), 0));
        assertTrue(index instanceof IndexMenuActivity);
        android.widget.ListView rows = index.findViewById(R.id.list);
        assertTrue(Drive.waitFor(() -> rows.getAdapter().getCount() == 2));
        Phone.show(index);
        assertEquals(java.util.List.of("K", "客车发动机"), Drive.texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals(java.util.List.of("Z", "重卡未安装"), Drive.texts(rows.getAdapter().getView(1, null, rows)));
    }

    /** While the vehicles load again on their thread, the shown list scrolls on; the reloaded rows then show. */
    @Test
    public void vehicleListScrollsWhileItsVehiclesLoadAgain() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        StringBuilder menus = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            menus.append("<menu caption=\"").append(c).append("车\" path=\"").append(c).append("\" ID=\"").append(c).append("\"/>");
        }
        Files.write(new File(DiagnosticStorage.getMenuResDir(), "车辆诊断/Menu.xml").toPath(), ("<root style=\"grid_type\">"
                + "<menu caption=\"车型索引\" style=\"letter_index_type\" ID=\"INDEX\">" + menus + "</menu></root>")
                .getBytes("UTF-8"));
        main.findViewById(R.id.ll_ats_item1).performClick();
        IndexMenuActivity index = (IndexMenuActivity) Drive.next(Drive.tap(Drive.next(main), 0));
        android.widget.ListView rows = index.findViewById(R.id.list);
        assertTrue(Drive.waitFor(() -> rows.getAdapter().getCount() == 26));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1280, 300);
        Thread load = new Thread(index.new LoadVehicleThread());
        load.start();
        load.join();
        rows.scrollListBy(300);
        assertTrue(Drive.waitFor(() -> rows.getAdapter().getCount() == 26));
        assertEquals(java.util.List.of("Z", "Z车"), Drive.texts(rows.getAdapter().getView(25, null, rows)));
    }

    /** An item shown for this vehicle type and hidden only for another one is listed once. */
    @Test
    public void itemWithShowAndHideIsListedOnce() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Files.write(new File(DiagnosticStorage.getMenuResDir(), "车辆诊断/Menu.xml").toPath(), ("<root style=\"grid_type\">"
                + "<menu caption=\"重卡\" path=\"Z\" ID=\"Z\" project_show=\"" + DiagnosticStorage.currentVehicleType
                + "\" project_hide=\"YDS-OTHER\"/><menu caption=\"客车\" path=\"K\" ID=\"K\"/></root>")
                .getBytes("UTF-8"));
        main.findViewById(R.id.ll_ats_item1).performClick();
        Activity grid = Drive.next(main);
        android.widget.AdapterView<?> cells = Drive.findList(grid.getWindow().getDecorView());
        assertTrue(Drive.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() > 0));
        assertEquals(2, cells.getAdapter().getCount());
    }

    /** A function runs through AnalyseService to the VDI stand-in; HandlerManager opens the DTC list. */
    @Test
    public void readDtcShowsTheEcuFaults() throws Exception {
        Activity functions = Drive.functionList();
        Activity dtc = Drive.next(Drive.tap(functions, 0), 50);
        Phone.show(dtc);
        assertTrue(dtc instanceof DTCDlg);
        assertTrue(Phone.texts(dtc).toString().contains("P0117"));
    }

    /** The DTC list saves as XML; clearing empties the ECU's fault memory. */
    @Test
    public void saveTheListThenClear() throws Exception {
        Activity functions = Drive.functionList();
        Activity dtc = Drive.next(Drive.tap(functions, 0), 50);
        Drive.click(dtc.findViewById(R.id.btn_dtc_save), "保存故障码");
        Dialog name = ShadowDialog.getLatestDialog();
        Drive.click(name.getWindow().getDecorView(), "确定");
        File dir = new File(DiagnosticStorage.getDtcDir());
        assertTrue(Drive.waitFor(() -> dir.list() != null && dir.list().length == 1));
        assertTrue(new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8").contains("P0117"));
        dtc.finish();
        Activity cleared = Drive.next(Drive.tap(functions, 1), 50);
        assertTrue(cleared instanceof DTCDlg);
        assertFalse(Phone.texts(cleared).toString().contains("P0117"));
    }

    /** The ECU's identification, as the VDI stand-in reads it, with the bus and baud of the system's VCICfg.xml. */
    @Test
    public void ecuInformationShowsTheEcuIds() throws Exception {
        Activity info = Drive.next(Drive.tap(Drive.functionList(), 3), 50);
        assertTrue(info instanceof VehicleInfoDlg);
        Phone.show(info);
        assertTrue(Phone.texts(info).toString(), Phone.texts(info).contains("车辆识别码"));
        assertTrue(Phone.texts(info).toString(), Phone.texts(info).contains("0x80 500000"));
        // 分享报告: the report built from the template lists the identification
        info.findViewById(R.id.btn_ecu_share_file).performClick();
        Intent report = Drive.next(info).getIntent();
        String html = new String(Files.readAllBytes(new File(report.getStringExtra("url")).toPath()), "GB2312");
        assertTrue(html, html.contains(">车辆识别码</td>") && html.contains(">SW 1.02.03</td>"));
    }

    /** For a system of the resource folder: 车身控制系统 activates and runs its functions. */
    @Test
    public void bodySystemRunsItsFunctions() throws Exception {
        Activity functions = UreaDrive.system(4);
        assertTrue(functions instanceof FunctionListActivity);
        assertTrue(Phone.texts(functions).toString(), Phone.texts(functions).containsAll(java.util.List.of("读ECU信息", "动作测试")));
        Activity act = Drive.next(Drive.tap(functions, 1), 50);
        Phone.show(act);
        assertFalse(Phone.texts(act).contains("开"));
        Drive.click(act.getWindow().getDecorView(), "打开");
        assertTrue(Drive.waitFor(() -> Phone.texts(act).contains("开")));
    }

    /** 后处理: its own menu lists the vehicle's systems; the engine system activates from it. */
    @Test
    public void postProcessingMenuActivatesASystem() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(R.id.ll_postproc).performClick();
        Activity grid = Drive.next(main);
        assertTrue(Phone.texts(grid).toString(), Phone.texts(grid).contains("示例车型"));
        Activity list = Drive.next(Drive.tap(grid, 0));
        Phone.show(list);
        assertTrue(Phone.texts(list).toString(), Phone.texts(list).contains("发动机控制系统"));
        Activity functions = Drive.next(Drive.tap(list, 0), 50);
        Phone.show(functions);
        assertTrue(Phone.texts(functions).toString(), Phone.texts(functions).contains("读故障码"));
    }

    /** The actuation list; a button runs its function on the ECU and the row's state follows. */
    @Test
    public void actuationSwitchesTheFan() throws Exception {
        Activity act = Drive.next(Drive.tap(Drive.functionList(), 4), 50);
        assertTrue(act instanceof MDSListDlg);
        Phone.show(act);
        View root = act.getWindow().getDecorView();
        assertFalse(Phone.texts(act).contains("开"));
        Drive.click(root, "打开");
        assertTrue(Drive.waitFor(() -> Phone.texts(act).contains("开")));
    }

    /** A left actuation list lets go of the real-time listener; a list resumed before it was left keeps its own. */
    @Test
    public void leftActuationListLetsGoOfTheRealTimeListener() throws Exception {
        Intent intent = Drive.next(Drive.tap(Drive.functionList(), 4), 50).getIntent();
        for (Class<? extends Activity> cls : java.util.List.of(MDSListDlg.class, MDSListLandDlg.class)) {
            assertNotSame(Phone.open(cls, intent).pause().stop().destroy().get(),
                    BaseApplication.getDataService().updateRealTimeListener);
        }
        ActivityController<MDSListLandDlg> back = Phone.open(MDSListLandDlg.class, intent);
        ActivityController<MDSListLandDlg> left = Phone.open(MDSListLandDlg.class, intent).pause();
        back.pause().resume();
        left.stop().destroy();
        assertSame(back.get(), BaseApplication.getDataService().updateRealTimeListener);
    }

    /** The service asks the actuation list for the texts of two controls; each entry is answered with its own. */
    @Test
    public void actuationAnswersEachTextRequestWithItsOwnControl() throws Exception {
        Activity act = Drive.next(Drive.tap(Drive.functionList(), 4), 50);
        Phone.show(act);
        Drive.click(act.getWindow().getDecorView(), "打开");
        assertTrue(Drive.waitFor(() -> Phone.texts(act).contains("开")));
        ReturnDataQueue answers = BaseApplication.getUiReturnDataQueue();
        answers.clear();
        UIShowData ask = new UIShowData();
        ask.setType(5);
        ask.setLabel("TEXTS");
        ask.setVectorValue(java.util.List.of("LBL_FAN", "LBL_MIL"));
        BaseApplication.getHandlerManager().obtainMessage(5, ask).sendToTarget();
        assertTrue(Drive.waitFor(() -> answers.size() > 0));
        assertEquals(java.util.List.of("开", "关"), answers.poll().getVectorValue());
    }

    /** The activated system is in the recent systems; a tap activates it again. */
    @Test
    public void recentSystemActivatesAgain() throws Exception {
        Activity functions = Drive.functionList();
        functions.finish();
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        main.findViewById(R.id.ll_diahistory).performClick();
        Activity recent = Drive.next(main);
        assertTrue(recent instanceof RecentDiaSystemActivity);
        assertTrue(Phone.texts(recent).toString(), Phone.texts(recent).contains("发动机控制系统"));
        assertTrue(Drive.next(Drive.tap(recent, 0), 50) instanceof FunctionListActivity);
    }

    /** A urea-pump system is activated like any other and opens the urea-pump test screen. */
    @Test
    public void ureaPumpSystemOpensItsTestScreen() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(R.id.ll_ats_item1).performClick();
        Activity list = Drive.next(Drive.tap(Drive.next(main), 0));
        Activity pump = Drive.next(Drive.tap(list, 1), 50);
        assertTrue(pump instanceof UreaPumpActivity);
        Phone.show(pump);
        assertTrue(Phone.texts(pump).toString(), Phone.texts(pump).toString().contains("尿素泵测试"));
        // the system's bindings caption and enable the buttons; 建压测试 runs the test and its live values show
        View build = pump.findViewById(R.id.UreaPump_build_pressure);
        assertTrue(Drive.waitFor(build::isEnabled));
        Drive.click(pump.getWindow().getDecorView(), "建压测试");
        TextView temperature = pump.findViewById(R.id.tv_tmp);
        assertTrue(Drive.waitFor(() -> pump.findViewById(R.id.UreaPump_Stop_State).isEnabled()));
        assertTrue(Drive.waitFor(() -> temperature.getText().toString().matches("-?\\d+(\\.\\d+)?")));
        Phone.show(pump);
    }
}
