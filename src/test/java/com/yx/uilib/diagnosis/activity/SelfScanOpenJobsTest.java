package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yx.area1.ATSMainNewActivity;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.area1.Phone;
import com.yx.uilib.R;
import com.yx.uilib.systemsetting.BindVdiActivity;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;
import com.yx.uilib.systemsetting.MainSetBluetoothActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The system self-scan: a system that answered the scan opens its function list, and its functions run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class SelfScanOpenJobsTest {

    /** 车辆诊断 -> grid -> the vehicle's list -> 系统自扫描, run to its end, with the VDI linked or none. */
    private static SelfDiagnosisActivity scanned(boolean vdi) throws Exception {
        return scanned(vdi, null);
    }

    /** As above, with the protocol library of one system (its folder under VEHICLE_A) removed first. */
    private static SelfDiagnosisActivity scanned(boolean vdi, String noLibrary) throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        if (vdi) {
            Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        }
        if (noLibrary != null) {
            assertTrue(new File(DiagnosticStorage.getSysResRootDir() + "VEHICLE_A/" + noLibrary + "/libprotocol.so").delete());
        }
        main.findViewById(com.yx.area1.R.id.ll_ats_item1).performClick();
        Activity vehicle = Drive.next(Drive.tap(Drive.next(main), 0));
        SelfDiagnosisActivity scan = (SelfDiagnosisActivity) Drive.next(Drive.tap(vehicle, 3), 50);
        View clear = scan.findViewById(R.id.selfdia_clear);
        BluetoothSetupJobsTest.waitFor(() -> clear.getVisibility() == View.VISIBLE);
        return scan;
    }

    /** The engine's row (it answered the scan) activates the engine; its DTCs are read. */
    @Test
    public void engineRowOpensItsFunctionsAndReadsTheDtcs() throws Exception {
        SelfDiagnosisActivity scan = scanned(true);
        Activity functions = Drive.next(Drive.tap(scan, 0), 50);
        assertTrue(functions.getClass().getName(), functions instanceof FunctionListActivity);
        assertTrue(Phone.texts(functions).toString(), Phone.texts(functions).contains("读故障码"));
        Activity dtc = Drive.next(Drive.tap(functions, 0), 50);
        assertTrue(dtc instanceof DTCDlg);
        assertTrue(Phone.texts(dtc).toString(), Phone.texts(dtc).toString().contains("P0117"));
    }

    /** Without a VDI the scan reaches no vehicle: no VIN, no system answers. */
    @Test
    public void withoutAVdiTheScanFindsNoVehicle() throws Exception {
        List<String> shown = Phone.texts(scanned(false));
        assertEquals(shown.toString(), 3, Collections.frequency(shown, "未安装"));
        assertFalse(shown.contains("ZZZ1234567ABC0001"));
    }

    /**
     * The VDI checks before a system opens stay in force: a linked VDI not bound to the user opens the binding
     * screen; with the link down the scan asks for one and opens the Bluetooth set-up.
     */
    @Test
    public void engineRowNeedsABoundLinkedVdi() throws Exception {
        SelfDiagnosisActivity scan = scanned(true);
        Drive.connectVdi("980000000999", "0A1B2C3D4E5F");
        assertTrue(Drive.next(Drive.tap(scan, 0)) instanceof BindVdiActivity);
        Drive.unplugVdi();
        Drive.tap(scan, 0);
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertTrue(Drive.next(scan) instanceof MainSetBluetoothActivity);
    }

    /** A system whose protocol library cannot be loaded counts as not answering; the scan still runs to its end. */
    @Test
    public void systemWithoutItsLibraryDoesNotStopTheScan() throws Exception {
        SelfDiagnosisActivity scan = scanned(true, "BODY");
        assertEquals(View.VISIBLE, scan.findViewById(R.id.selfdia_clear).getVisibility());
    }
}
