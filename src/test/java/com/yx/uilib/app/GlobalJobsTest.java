package com.yx.uilib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.utils.CheckTimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The USB and boot receivers of the manifest, DataService's timers, the legal-time tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GlobalJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void usbSupported() {
        DiagnosticStorage.isUsbUnsupported = false;
    }

    private Intent nextStarted(String className) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(className));
        return intent;
    }

    /** Plugging the VDI's USB cable in or out reaches DataService through the manifest's receiver. */
    @Test
    public void usbAttachAndDetachReachDataService() {
        Phone.runServices(app);
        DataService service = BaseApplication.getDataService();
        nextStarted("none"); // the services the start began
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        Intent insert = nextStarted(DataService.class.getName());
        assertEquals("android.action.usbinsert", insert.getAction());
        service.onStartCommand(insert, 0, 1);
        assertTrue(service.getmIsUsbInserted());

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        Intent removed = nextStarted(DataService.class.getName());
        service.onStartCommand(removed, 0, 2);
        assertFalse(service.getmIsUsbInserted());

        // a build without USB refuses the attach with a notice
        DiagnosticStorage.isUsbUnsupported = true;
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertNull(nextStarted(DataService.class.getName()));
        assertEquals(app.getString(R.string.USBConnect_error), ShadowToast.getTextOfLatestToast());
    }

    /** After the phone boots the log upload service starts. */
    @Test
    public void bootStartsLogUpload() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(nextStarted("com.yx.uilib.log.UploadLogService"));
    }

    /** DataService runs its upload and voltage timers while it lives and stops them when it ends. */
    @Test
    public void dataServiceTimersRunWhileItLives() {
        DataService service = Robolectric.buildService(DataService.class).create().get();
        assertNotNull(service.dtcCmpTimer);
        assertNotNull(service.ECUUPLoadTimer);
        assertNotNull(service.EngineDSFileLoadTimer);
        assertNotNull(service.ElecSysLoadTimer);
        service.onDestroy();
        assertNull(service.dtcCmpTimer);
        assertNull(service.ECUUPLoadTimer);
        assertNull(service.EngineDSFileLoadTimer);
        assertNull(service.ElecSysLoadTimer);
        assertNull(BaseApplication.getDataService());
    }

    private static void grantedDaysAgo(Application app, long days) {
        String granted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - days * 24 * 3600 * 1000 - 60000));
        PrefsHelper.putUserValue(app, PrefsHelper.permissionTimeKey, granted);
    }

    /**
     * The legal time stays in force: past the tip days since the server last granted use the app warns, past the
     * legal days (or with the clock set back) use has expired. (The main screen's offline warning itself is a dialog
     * on the receiver's context, which Robolectric hands as the ContextImpl rather than the Activity a phone gives.)
     */
    @Test
    public void legalTimeWarnsThenExpires() {
        PrefsHelper.putUserValue(app, PrefsHelper.lastRunTimeKey, "");
        grantedDaysAgo(app, 5);
        assertFalse(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.TIPTYPE));
        assertFalse(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE));
        grantedDaysAgo(app, 12);
        assertTrue(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.TIPTYPE));
        assertEquals(12, new CheckTimeUtil().distanceLimitDays());
        assertFalse(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE));
        grantedDaysAgo(app, 16);
        assertTrue(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE));

        // a clock put back more than 12 hours before the last run counts as expired
        grantedDaysAgo(app, 1);
        PrefsHelper.putUserValue(app, PrefsHelper.lastRunTimeKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000)));
        assertTrue(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE));
        assertFalse(CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.TIPTYPE));
    }
}
