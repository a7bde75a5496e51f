/*
 * Exercises the settings screens on a Robolectric device: USB attachment, VCI information from a
 * connected VDI, language choice with a restart, help pages and screen brightness. Before each
 * test, mainScreen sets app and main. After each test, unplug removes any USB device, sends the
 * detach broadcast and sets simplified Chinese again, because the link state and the language are
 * static and would carry into the next test. plugVdi, usbBroadcast, writeSettings and drag play
 * the system's and the user's part. Every USB attach or detach goes through usbBroadcast, which
 * delivers the started DataService commands by hand.
 */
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
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.FSteps;
import com.yx.area1.MainSetActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.vdi.Vdi;

/** VDI update, USB set-up, VCI information, language, help, brightness. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsJobsTest {

    /**
     * Both fields are set anew before each test by mainScreen.
     */
    private Application app;
    private ATSMainNewActivity main;

    @Before
    public void mainScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = FSteps.main();
    }

    @After
    public void unplug() {
        // the link and the language are static, as in the app's process: the VDI is unplugged, Chinese again
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The detach broadcast is sent only when a device is present, so tests that never plug
        // anything do not run the detach path.
        if (!usb.getDeviceList().isEmpty()) {
            // Each device is removed from the shadow manager before the broadcast, so the receiver
            // finds an empty list.
            usb.getDeviceList().values().forEach(shadowOf(usb)::removeUsbDevice);
            usbBroadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
        }
        StrTableLoader.setLanguage("zh_CN");
    }

    /** An FTDI VDI on the USB host port (its IN endpoint sends nothing unasked). */
    private UsbDevice plugVdi(boolean permission) {
        // Class, subclass and protocol 0xFF mark the interface as vendor-specific.
        UsbInterface port = new UsbInterface(0, 0, "UART", 0xFF, 0xFF, 0xFF);
        // Endpoint 0x81 is IN, since bit 7 is set, and 0x02 is OUT. Both are bulk, and the OUT
        // endpoint has a 64-byte maximum packet.
        port.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 0, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "VDI", 0, 50);
        config.setInterfaces(new Parcelable[]{port});
        // The serial reader returns the same serial given to the builder, so both ways of reading
        // the serial agree.
        UsbDevice vdi = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "VDI USB", "1.0",
                new UsbConfiguration[]{config}, "FT000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "FT000001";
                    }
                });
        // The flag decides whether the app holds the user's permission for the device; without it,
        // the device can be listed but not opened.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(vdi, permission);
        // The device is added before the broadcast, so the receiver already sees it in the device
        // list.
        usbBroadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        return vdi;
    }

    /** The system's USB broadcast, and the start of DataService that the receiver asks for. */
    private void usbBroadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Lets the receiver run before the started services are collected.
        FSteps.settle();
        Intent start;
        // Robolectric records startService calls without running them. The loop drains that queue
        // and hands each usbinsert intent to DataService.onStartCommand directly; other intents
        // are dropped. It ends when the queue is empty.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if ("android.action.usbinsert".equals(start.getAction())) {
                BaseApplication.getDataService().onStartCommand(start, 0, 1);
            }
        }
    }

    // ---------------------------------------------------------------- USB

    @Test
    public void usbScreenWithoutADeviceListsNothingAndCloses() {
        // No device is plugged, so the list stays empty and the screen finishes by itself without
        // a connection.
        YxApplication.getACInstance().startMainSetUsbActivity(main, new Intent());
        MainSetUsbActivity usb = FSteps.next(main, MainSetUsbActivity.class);
        assertEquals(0, ((ListView) usb.findViewById(R.id.list_usb)).getAdapter().getCount());
        assertTrue(usb.isFinishing());
        assertFalse(BaseApplication.isUsbConn);
    }

    @Test
    public void pluggedVdiIsListedConnectedByTheUsbScreenAndDroppedOnUnplug() {
        // without the user's permission for the device the service cannot open it
        UsbDevice vdi = plugVdi(false);
        // The attach broadcast alone does not connect the device while permission is missing.
        assertFalse(BaseApplication.isUsbConn);
        // Grants permission by re-adding the device without a broadcast, so the connection can
        // only come from opening the USB screen below.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(vdi, true);

        YxApplication.getACInstance().startMainSetUsbActivity(main, new Intent());
        MainSetUsbActivity usb = FSteps.next(main, MainSetUsbActivity.class);
        ListView list = usb.findViewById(R.id.list_usb);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Phone.texts(usb).contains("VDI USB"));
        // Opening the screen with an openable device connects it, shows the success toast and
        // finishes the screen.
        assertTrue(BaseApplication.isUsbConn);
        assertEquals(app.getString(R.string.link_usb_success), ShadowToast.getTextOfLatestToast());
        assertTrue(usb.isFinishing());

        // The detach broadcast alone clears the link flag; the device itself is removed later by
        // unplug.
        usbBroadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
        assertFalse(BaseApplication.isUsbConn);
    }

    // ---------------------------------------------------------------- VDI update

    @Test
    public void vdiUpdateFirstAsksForAConnectedVdi() {
        MainSetActivity set = FSteps.tap(main, R.id.ll_setting, MainSetActivity.class);
        // No VDI is connected here, so the first thing shown is the dialog asking for one.
        set.findViewById(R.id.rl_vdi_update).performClick();
        assertTrue(com.yx.area1.SettingsHubJobsTest.textOf(ShadowDialog.getLatestDialog())
                .contains(app.getString(R.string.connect_vdi_first)));
    }

    // ---------------------------------------------------------------- VCI information

    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void vciInfoShowsWhatTheConnectedVdiReports() throws Exception {
        // Plugs the VDI through the shadowed USB connection, not through the local plugVdi, so the
        // app reads real replies from the Vdi object.
        Phone.plugVdi(new Vdi());
        // Uses the 30 s wait, since reading the VDI's information runs on the link's threads. The
        // wait needs both the end of the read and the serial number set.
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()
                && Vdi.SN.equals(DiagnosticStorage.pendingMenuName));
        UserInformationActivity user = FSteps.tap(main, R.id.ll_userinfo, UserInformationActivity.class);
        Reach.seen(user.findViewById(R.id.set_vdiinfo));
        MainSetVciInfoActivity vci = FSteps.tap(user, R.id.set_vdiinfo, MainSetVciInfoActivity.class);
        ListView summary = vci.findViewById(R.id.listview_vdi_information);
        // Uses the local 5 s wait for the summary list to be filled.
        waitFor(() -> summary.getAdapter() != null && summary.getAdapter().getCount() > 0);
        List<String> shown = Phone.texts(vci);
        // Passing shown.toString() as the message lists every text on screen when the check fails.
        assertTrue(shown.toString(), shown.containsAll(List.of("序列号", "980000000001", "VDIAPP_V1.0.0 1.0.0")));
        // The clean button reveals the second list with the remaining details.
        vci.findViewById(R.id.button_clean).performClick();
        assertEquals(View.VISIBLE, vci.findViewById(R.id.listview_vdi_information2).getVisibility());
        shown = Phone.texts(vci);
        assertTrue(shown.toString(), shown.containsAll(List.of("VDI-1", "H1.0", "B1.0", "0A1B2C3D4E5F", "2026-12-01")));
        // the VDI is bound to this account: its special inspection is offered, not the binding
        assertEquals("开通专检", ((TextView) Reach.seen(vci.findViewById(R.id.read_bind_vdi))).getText().toString());
        assertEquals("980000000001", DiagnosticStorage.vdiBean.getSN());
    }

    @Test
    public void vciInfoWithoutAConnectedVdiOnlyWarns() {
        UserInformationActivity user = FSteps.tap(main, R.id.ll_userinfo, UserInformationActivity.class);
        Reach.seen(user.findViewById(R.id.set_vdiinfo)).performClick();
        // No activity is started; the dialog below is the only reaction.
        assertNull(shadowOf(user).getNextStartedActivity());
        assertTrue(com.yx.area1.SettingsHubJobsTest.textOf(ShadowDialog.getLatestDialog())
                .contains(app.getString(R.string.vehicle_info_connect_error)));
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The loop runs at most 250 rounds of 20 ms, about 5 s. Each round moves the main looper's
        // clock 20 ms and sleeps 20 ms of real time, so posted work and background threads both
        // advance.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Fails the test when the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }

    // ---------------------------------------------------------------- language

    @Test
    public void traditionalChineseIsStoredAndAppliedAfterTheRestart() {
        MainSetActivity set = FSteps.tap(main, R.id.ll_setting, MainSetActivity.class);
        MainSetLanguageActivity lang = FSteps.tap(set, R.id.set_language, MainSetLanguageActivity.class);
        // this build offers simplified and traditional Chinese, not English
        assertEquals(View.GONE, lang.findViewById(R.id.set_language_english).getVisibility());
        assertEquals(View.VISIBLE, lang.findViewById(R.id.set_language_fanti).getVisibility());

        Reach.seen(lang.findViewById(R.id.set_language_fanti)).performClick();
        // The choice is stored under the key language, which the restart below reads back.
        assertEquals("zh_TW", MmkvStore.getString("language", ""));
        // The new locale is applied to the resources at once, before the restart.
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        Intent restart = shadowOf(lang).getNextStartedActivity();
        assertEquals(ATSMainNewActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with both flags checks that the new task and cleared task flags are both set,
        // whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

        // a new process starts in simplified Chinese; the stored choice is applied again
        StrTableLoader.setLanguage("zh_CN");
        // Building the main screen from the restart intent plays the new process's start, which
        // applies the stored language.
        ATSMainNewActivity again = Robolectric.buildActivity(ATSMainNewActivity.class, restart).setup().get();
        assertEquals("zh_TW", StrTableLoader.getLanguage());
        // The table is loaded once, while traditional Chinese is active.
        Map<String, StrTable> table = StrTableLoader.loadStrTable(DiagnosticStorage.rootDirPath + "DeviceInformation/StrTable.txt");
        // Only this one key is checked against the traditional text.
        assertEquals("序列號", StrTableLoader.translate(table, "STR_SERIAL_NUMBER"));
        MainSetActivity set2 = FSteps.tap(again, R.id.ll_setting, MainSetActivity.class);
        // The settings screen shows the traditional Chinese entry as its current language.
        assertEquals(app.getString(R.string.set_language_complexchs),
                ((TextView) set2.findViewById(R.id.language_text)).getText().toString());

        MainSetLanguageActivity lang2 = FSteps.tap(set2, R.id.set_language, MainSetLanguageActivity.class);
        Reach.seen(lang2.findViewById(R.id.set_language_samplechs)).performClick();
        assertEquals("zh_CN", MmkvStore.getString("language", ""));
        // The same table, loaded under traditional Chinese, now gives the simplified text. The
        // translation therefore follows the current language, not the language at load time.
        assertEquals("序列号", StrTableLoader.translate(table, "STR_SERIAL_NUMBER"));
    }

    // ---------------------------------------------------------------- help

    @Test
    public void helpOpensAboutFaqWithTheAppsNameAndTheQrCode() throws Exception {
        MainSetActivity set = FSteps.tap(main, R.id.ll_setting, MainSetActivity.class);
        HelpActivity help = FSteps.tap(set, R.id.help_assistance, HelpActivity.class);

        Reach.seen(help.findViewById(R.id.button_about));
        AboutActivity about = FSteps.tap(help, R.id.button_about, AboutActivity.class);
        // The about screen shows the app's version.
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        // Writes the FAQ page where the screen looks for it: the FAQ folder plus the file name
        // from the app_commquestions resource.
        File faq = new File(DiagnosticStorage.getFaqDir() + app.getString(R.string.app_commquestions));
        faq.getParentFile().mkdirs();
        // The page holds two placeholders, APP_NAME and TEL_NO, which the screen replaces with the
        // app name and the phone number resource.
        Files.write(faq.toPath(), "<p>APP_NAME: TEL_NO</p>".getBytes("UTF-8"));
        Reach.seen(help.findViewById(R.id.button_question));
        CommonQuestionActivity question = FSteps.tap(help, R.id.button_question, CommonQuestionActivity.class);
        android.webkit.WebView page = question.findViewById(R.id.common_question);
        // The expected data ends with a CRLF after the line, which is how the screen returns the
        // page it read.
        assertEquals("<p>" + app.getString(R.string.app_name) + ": " + app.getString(R.string.atsmain_tel) + "</p>\r\n",
                shadowOf(page).getLastLoadDataWithBaseURL().data);

        Reach.seen(help.findViewById(R.id.rl_wechat_qr));
        // The QR screen is only opened; nothing on it is checked.
        FSteps.tap(help, R.id.rl_wechat_qr, WechatQrCodeActivity.class);

        Reach.seen(help.findViewById(R.id.qrcode));
        TwoDimensioncodeActivity code = FSteps.tap(help, R.id.qrcode, TwoDimensioncodeActivity.class);
        assertEquals(app.getString(R.string.two_dimension_code),
                ((TextView) code.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void helpManualAndFaqNotDownloadedYetAreOnlyAnnounced() throws Exception {
        MainSetActivity set = FSteps.tap(main, R.id.ll_setting, MainSetActivity.class);
        HelpActivity help = FSteps.tap(set, R.id.help_assistance, HelpActivity.class);
        // No FAQ file is written in this test, so the button only shows the download toast.
        help.findViewById(R.id.button_question).performClick();
        assertEquals(app.getString(R.string.down_comm_question), ShadowToast.getTextOfLatestToast());
        Reach.seen(help.findViewById(R.id.button_book)).performClick();
        assertEquals(app.getString(R.string.down_app_instructions), ShadowToast.getTextOfLatestToast());
        // Neither button starts a screen.
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void c20HelpBookIsTheCodeScreen() {
        // This vehicle type makes the manual button open the code screen. It is reset in finally
        // because the field is static.
        DiagnosticStorage.currentVehicleType = "YDS-C20-Android";
        try {
            MainSetActivity set = FSteps.tap(main, R.id.ll_setting, MainSetActivity.class);
            HelpActivity help = FSteps.tap(set, R.id.help_assistance, HelpActivity.class);
            GradleBookcodeActivity code = FSteps.tap(help, R.id.button_book, GradleBookcodeActivity.class);
            code.findViewById(R.id.titlebar_back).performClick();
            assertTrue(code.isFinishing());
            // Back finishes the code screen with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        } finally {
            DiagnosticStorage.currentVehicleType = null;
        }
    }

    // ---------------------------------------------------------------- brightness

    @Test
    public void brightnessSliderSetsTheWindowAndTheSystemAndIsKept() throws Exception {
        main.findViewById(R.id.titlebar_set_light).performClick();
        SetLightActivity light = FSteps.next(main, SetLightActivity.class);
        SeekBar bar = light.findViewById(R.id.seekbar_btn_light);
        // The slider covers more than half the screen width.
        assertTrue(bar.getWidth() * 2 > light.getWindow().getDecorView().getWidth()); // 0..255 across the screen
        drag(bar, 128);
        // Window brightness is the slider value over 255, so 128 gives about 0.502.
        assertEquals(128 / 255f, light.getWindow().getAttributes().screenBrightness, 0.001f);
        // The same raw value, 128, is written to the system setting.
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        light.finish();
        main.findViewById(R.id.titlebar_set_light).performClick();
        SetLightActivity again = FSteps.next(main, SetLightActivity.class);
        // Reopening the screen sets the slider from the stored value.
        assertEquals(128, ((SeekBar) again.findViewById(R.id.seekbar_btn_light)).getProgress());
    }

    @Test
    public void autoBrightnessAsksForWriteAccessThenLocksTheSlider() {
        // Write access starts out denied, so turning on auto brightness first opens the system's
        // permission screen.
        writeSettings(android.app.AppOpsManager.MODE_ERRORED);
        main.findViewById(R.id.titlebar_set_light).performClick();
        SetLightActivity light = FSteps.next(main, SetLightActivity.class);
        light.findViewById(R.id.auto_set_light).performClick();
        Intent ask = shadowOf(light).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());

        writeSettings(android.app.AppOpsManager.MODE_ALLOWED);
        // Granting access and returning the result completes the pending switch to automatic mode.
        shadowOf(light).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        SeekBar bar = light.findViewById(R.id.seekbar_btn_light);
        // In automatic mode the slider is disabled, and touching it only shows the auto-brightness
        // toast.
        assertFalse(bar.isEnabled());
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        assertEquals(app.getString(R.string.auto_light), ShadowToast.getTextOfLatestToast());

        // A second click goes back to manual mode and enables the slider again.
        light.findViewById(R.id.auto_set_light).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertTrue(bar.isEnabled());
    }

    @Test
    public void sliderAsksForWriteAccessThenIsDraggedWithTheModeKept() {
        writeSettings(android.app.AppOpsManager.MODE_ERRORED);
        main.findViewById(R.id.titlebar_set_light).performClick();
        SetLightActivity light = FSteps.next(main, SetLightActivity.class);
        SeekBar bar = light.findViewById(R.id.seekbar_btn_light);
        // Touching the slider without write access asks for it, just as the auto switch does.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        Intent ask = shadowOf(light).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());

        writeSettings(android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(light).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(bar.isEnabled());
        // Returning from the permission screen leaves the mode as it was rather than automatic.
        assertFalse(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                == Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        drag(bar, 200);
        // After the grant, the drag writes 200 to the system setting.
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), "screen_brightness", -1));
    }

    /** The user's answer on the system screen that grants the app write access to the settings. */
    private void writeSettings(int mode) {
        // Sets the write-settings app-op for this app's uid and package, which is the answer the
        // system permission screen would give.
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /** The user drags the slider to the value. */
    private static void drag(SeekBar bar, int value) {
        // Calls start, set and stop in the order of a real drag. setProgress reports the change
        // with fromUser false.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }
}
