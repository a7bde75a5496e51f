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

import com.yx.area1.FSteps;
import com.yx.corelib.BaseApplication;
import com.yx.uilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** H2: the VDI's Bluetooth set-up: search, pair and connect. */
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

    @Test
    public void foundVdiIsPairedAndConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the long press on the title bar's VDI icon opens the set-up through the navigator
        com.yx.area1.ATSMainNewActivity main = FSteps.main();
        main.findViewById(R.id.titlebar_vdi).performLongClick();
        MainSetBluetoothActivity bt = FSteps.next(main, MainSetBluetoothActivity.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        bt.findViewById(R.id.btn_search_device).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice vdi = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(vdi).setName("VDI980000000001");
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
    }
}
