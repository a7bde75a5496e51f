package com.yx.uilib.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.FSteps;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.model.VDIBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.vdi.Vdi;

/** The VDI's Bluetooth set-up: search, pair and connect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BluetoothSetupJobsTest {

    /** The last question shown by the screen (the main screen below may show its own notices). */
    static android.app.Dialog question(android.app.Activity owner) {
        android.app.Dialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.yx.uilib.customview.QuestionDlg && d.getOwnerActivity() == owner) {
                last = d;
            }
        }
        return last;
    }

    /** Runs the main looper and its clock until the condition holds (work on the link's threads), at most 30 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String voltage(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.voliage_text)).getText().toString();
    }

    /** The found VDI is paired and connected; the app reads its identity and the title bar shows its voltage. */
    @Test
    public void foundVdiIsPairedAndConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.isUsbConn = false; // as in a new process: the USB test's link outlives it in this static
        // the long press on the title bar's VDI icon opens the set-up through the navigator
        com.yx.area1.ATSMainNewActivity main = FSteps.main();
        main.findViewById(R.id.titlebar_vdi).performLongClick();
        MainSetBluetoothActivity bt = FSteps.next(main, MainSetBluetoothActivity.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        com.yx.uilib.Reach.seen(com.yx.uilib.Reach.find(bt.getWindow().getDecorView(), "搜索蓝牙")).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice vdi = adapter.getRemoteDevice("00:11:22:33:44:55"); // the phone's one device for the address
        shadowOf(vdi).setName("VDI980000000001");
        Phone.vdiOnBluetooth(vdi, new Vdi());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, vdi));
        ShadowLooper.idleMainLooper();
        ListView found = bt.findViewById(R.id.ID_ImgV_Setting_UserInfo_NickName_ArrowRight);
        assertEquals(1, found.getAdapter().getCount());

        shadowOf(vdi).setCreatedBond(true);
        shadowOf(found).performItemClick(0);
        assertTrue(com.yx.uilib.Reach.textOf(question(bt)).contains("是否连接设备？"));
        question(bt).findViewById(R.id.btn_yes).performClick();
        android.app.Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        assertTrue(((AnimationDrawable) ((ImageView) connecting.findViewById(R.id.iv)).getDrawable()).isRunning());
        shadowOf(vdi).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, vdi));
        FSteps.settle();
        assertTrue(BaseApplication.isBluetoothConn);

        VDIBean read = DiagnosticStorage.vdiBean;
        waitFor(() -> Vdi.APP_VERSION.equals(read.getXAPP()));
        assertEquals(List.of(Vdi.SN, Vdi.CHIP_ID, "B1.0", "H1.0", "VDI-1"),
                List.of(read.getSN(), read.getChipid(), read.getXBOOT(), read.getHardVersion(), read.getProductModel()));
        waitFor(() -> voltage(main).matches("1[2-4]\\.\\dV"));
        String first = voltage(main);
        waitFor(() -> !first.equals(voltage(main)));
        assertTrue(voltage(main).matches("1[2-4]\\.\\dV"));
        Phone.show(bt);
        assertEquals("已连接", ((TextView) com.yx.uilib.Reach.seen(found.getChildAt(0).findViewById(R.id.link_tag_txt)))
                .getText().toString());
    }

    /** A VDI plugged in by USB is opened through the FTDI port; the app reads its identity and the panel shows it. */
    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void pluggedUsbVdiShowsConnectedWithItsSn() throws Exception {
        com.yx.area1.ATSMainNewActivity main = FSteps.main();
        main.findViewById(R.id.titlebar_vdi).performLongClick();
        MainSetBluetoothActivity bt = FSteps.next(main, MainSetBluetoothActivity.class);
        Phone.plugVdi(new Vdi());
        TextView name = bt.findViewById(R.id.txt_usb_device);
        waitFor(() -> Vdi.SN.contentEquals(name.getText()));
        Phone.show(bt);
        assertEquals("已连接",
                ((TextView) com.yx.uilib.Reach.seen(bt.findViewById(R.id.usb_is_link))).getText().toString());
        assertEquals(Vdi.APP_VERSION, DiagnosticStorage.vdiBean.getXAPP());
    }
}
