package com.yx.uilib.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.FSteps;
import com.yx.area1.MainSetActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H1 VDI update, H2 USB set-up, H3 VCI information, H4 language, H5 help, H6 brightness. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsJobsTest {

    private Application app;
    private ATSMainNewActivity main;

    @Before
    public void mainScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = FSteps.main();
    }

    @After
    public void unplug() {
        // the USB link's reader stops when the port closes
        BaseApplication.getDataService().disconnectFunction();
    }

    /** An FTDI VDI on the USB host port (its IN endpoint sends nothing unasked). */
    private UsbDevice plugVdi(boolean permission) {
        UsbInterface port = new UsbInterface(0, 0, "UART", 0xFF, 0xFF, 0xFF);
        port.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 0, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "VDI", 0, 50);
        config.setInterfaces(new Parcelable[]{port});
        UsbDevice vdi = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "VDI USB", "1.0",
                new UsbConfiguration[]{config}, "FT000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "FT000001";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(vdi, permission);
        usbBroadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        return vdi;
    }

    /** The system's USB broadcast, and the start of DataService that the receiver asks for. */
    private void usbBroadcast(String action) {
        app.sendBroadcast(new Intent(action));
        FSteps.settle();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if ("android.action.usbinsert".equals(start.getAction())) {
                BaseApplication.getDataService().onStartCommand(start, 0, 1);
            }
        }
    }

    private <T extends Activity> T open(Activity from, Class<T> cls) {
        return FSteps.next(from, cls);
    }

    // ---------------------------------------------------------------- H2 USB

    @Test
    public void usbScreenWithoutADeviceListsNothingAndCloses() {
        YxApplication.getACInstance().startMainSetUsbActivity(main, new Intent());
        MainSetUsbActivity usb = open(main, MainSetUsbActivity.class);
        assertEquals(0, ((ListView) usb.findViewById(R.id.list_usb)).getAdapter().getCount());
        assertTrue(usb.isFinishing());
        assertFalse(BaseApplication.isUsbConn);
    }

    @Test
    public void pluggedVdiIsListedConnectedByTheUsbScreenAndDroppedOnUnplug() {
        // without the user's permission for the device the service cannot open it
        UsbDevice vdi = plugVdi(false);
        assertFalse(BaseApplication.isUsbConn);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(vdi, true);

        YxApplication.getACInstance().startMainSetUsbActivity(main, new Intent());
        MainSetUsbActivity usb = open(main, MainSetUsbActivity.class);
        ListView list = usb.findViewById(R.id.list_usb);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Phone.texts(usb).contains("VDI USB"));
        assertTrue(BaseApplication.isUsbConn);
        assertEquals(app.getString(R.string.link_usb_success), ShadowToast.getTextOfLatestToast());
        assertTrue(usb.isFinishing());

        usbBroadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
        assertFalse(BaseApplication.isUsbConn);
    }
}
