/*
 * Drives the main screen's title-bar buttons and the app-wide broadcast receivers under
 * Robolectric, with one scenario per test. Every test starts from a freshly set-up main activity,
 * built after the upgrade service and the start-up checks are prepared. Its queue of started
 * activities is then emptied, so each getNextStartedActivity check sees only what the test itself
 * caused. The statics RemoteMessage.remoteStatus and DiagnosticStorage.isRemoteConnected are reset
 * after every test because tests here change them and they outlive the test. The helpers run the
 * main looper so that posted UI work lands before assertions read views, toasts or dialogs.
 */
package com.yx.uilib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.vdi.Vdi;

/** The title bar and the global broadcasts every screen has, tried on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TitleBarJobsTest {

    /**
     * The application Robolectric builds for the run; the recording test casts it to YxApplication
     * to read the kept capture result code.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ATSMainNewActivity main;

    /**
     * The order matters: services and checks are prepared before the activity is built so that its
     * setup finds them, and the started-activity queue is cleared afterwards to drop whatever the
     * main screen launched while starting.
     */
    @Before
    public void mainScreen() throws Exception {
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void noRemoteSession() {
        // Zero is the value the tap test uses for "no remote session", when the VDI icon acts
        // normally again; leaving 1 here would make later taps show the remote toast.
        RemoteMessage.remoteStatus = 0;
        DiagnosticStorage.isRemoteConnected = false;
    }

    /**
     * Runs every task already queued on the main looper; updates that data-service callbacks post
     * to the UI only reach the views after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the resource id the button's current drawable was created from, so the icon state can
     * be compared with R.drawable constants instead of with pixels.
     */
    private static int drawableRes(View image) {
        return shadowOf(((ImageButton) image).getDrawable()).getCreatedFromResId();
    }

    /** The label shows the reported voltage rounded half up to one decimal: 1235 hundredths are 12.4V. */
    @Test
    public void voltageIsRoundedHalfUp() {
        // The value is in hundredths of a volt: 1235 is 12.35 V, and the 5 in the second decimal
        // rounds the first decimal up, giving 12.4V.
        BaseApplication.getDataService().updateVoltage(1235);
        idle();
        assertEquals("12.4V", ((TextView) main.findViewById(R.id.voliage_text)).getText().toString());
    }

    /** The icon follows the link state and the label the voltage the VDI reports; a long press opens the VDI setup. */
    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void vdiIconAndVoltageFollowTheLink() throws Exception {
        // Status 1 is the connecting state here: the icon must show the connecting animation, and
        // a tap during it only shows the bt_linking text in the custom toast view.
        BaseApplication.getDataService().notifyConnectStausChange(1);
        idle();
        assertEquals(R.drawable.animation_connecting, drawableRes(main.findViewById(R.id.titlebar_vdi)));
        Reach.seen(main.findViewById(R.id.titlebar_vdi)).performClick();
        assertEquals(main.getString(R.string.bt_linking),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mytoast_text)).getText().toString());

        // Once the VDI is plugged, the label is polled until it reads one decimal between 12.0 and
        // 14.9, as the pattern 1[2-4]\.\dV allows; the exact number depends on the frames the VDI
        // sends.
        Phone.plugVdi(new Vdi());
        TextView voltage = main.findViewById(R.id.voliage_text);
        BluetoothSetupJobsTest.waitFor(() -> voltage.getText().toString().matches("1[2-4]\\.\\dV"));

        // Unplugging switches the icon to the disconnected drawable as soon as the looper has run.
        Phone.unplugVdi();
        idle();
        assertEquals(R.drawable.stat_discon, drawableRes(main.findViewById(R.id.titlebar_vdi)));
        // the pulled-out VDI's voltage frames (one at least every 3 s) reach the app no more
        for (int i = 0; i < 150; i++) {
            // 150 rounds of 20 ms is about 3 s of real time, with the looper run each round, so
            // any voltage frame still arriving would have overwritten the label before the check;
            // note the reset label shows two decimals.
            Thread.sleep(20);
            idle();
        }
        assertEquals("0.00V", voltage.getText().toString());

        // The long press opens the Bluetooth setup screen, and the test expects the extra
        // main_type to be exactly 10003.
        main.findViewById(R.id.titlebar_vdi).performLongClick();
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.systemsetting.MainSetBluetoothActivity", setup.getComponent().getClassName());
        assertEquals(10003, setup.getIntExtra("main_type", 0));
    }

    /** Disconnected with Bluetooth off, a tap switches Bluetooth on; during a remote session the icon refuses. */
    @Test
    public void vdiTapSwitchesBluetoothOnButNotDuringRemoteSession() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched off first so the later plain tap has something to switch on.
        adapter.disable();
        // With a remote session active, both the tap and the long press must be refused with the
        // str_remoteing toast: Bluetooth stays off and no setup screen is started.
        RemoteMessage.remoteStatus = 1;
        main.findViewById(R.id.titlebar_vdi).performClick();
        main.findViewById(R.id.titlebar_vdi).performLongClick();
        assertEquals(main.getString(R.string.str_remoteing), ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back at status 0, the same tap while disconnected enables the adapter.
        RemoteMessage.remoteStatus = 0;
        main.findViewById(R.id.titlebar_vdi).performClick();
        assertTrue(adapter.isEnabled());
    }

    /** A screenshot asks for the overlay permission first, then saves a PNG in the picture folder. */
    @Test
    public void screenshotAsksForOverlayThenSavesPicture() throws Exception {
        // Overlay drawing refused: the first tap only sends the user to the system overlay
        // permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        Reach.seen(main.findViewById(R.id.titlebar_screen)).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the result comes back; the screenshot is then taken and
        // saved off the test thread, so the loop below waits for its toast.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        File dir = new File(DiagnosticStorage.getPictureDir());
        // Polls in 20 ms steps, running the looper each time so the save's toast gets posted,
        // until the latest toast reads save_success.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0 || !main.getString(R.string.save_success)
                .equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The picture folder's first entry must be the saved screenshot, named with .png.
        assertTrue(dir.list()[0].endsWith(".png"));
    }

    /** The camera gets a FileProvider address in the app's camera folder; a taken photo is reported. */
    @Test
    public void cameraWritesThroughFileProvider() {
        // the folder as the process sees it on this (test) phone; the static was set by an earlier test's phone
        DiagnosticStorage.cameraDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        // The tap starts the camera with an output address and also creates the app's own folder
        // under the camera directory set just above.
        Reach.seen(main.findViewById(R.id.titlebar_camera)).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content Uri under the FileProvider authority rather than a file path, so
        // the camera writes through a granted content address.
        assertEquals("com.yx.area1.fileprovider", out.getAuthority());
        assertTrue(out.getPath().endsWith(".png"));
        assertTrue(new File(DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName).isDirectory());

        // RESULT_OK with no data intent is enough for photo_is_ok, because the photo goes to the
        // Uri given beforehand.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.photo_is_ok), ShadowToast.getTextOfLatestToast());
    }

    /** Recording asks for the capture consent; refused it records nothing, granted the recording service starts. */
    @Test
    public void screenRecordingStartsRecordServiceAfterConsent() {
        // First round: the capture consent is cancelled, so recording never starts,
        // isRemoteConnected stays false and permission_denied is toasted.
        Reach.seen(main.findViewById(R.id.titlebar_video)).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(DiagnosticStorage.isRemoteConnected);
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // Advances the main looper clock by two seconds so the tasks scheduled after the refusal
        // run before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.titlebar_video).performClick();
        Intent consent = shadowOf(main).getNextStartedActivity();
        // Granted with an empty data intent: the recording flag turns true, the rl_screenrecoder
        // overlay shows and the application keeps the result code.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, new Intent());
        assertTrue(DiagnosticStorage.isRemoteConnected);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_screenrecoder).getVisibility());
        assertEquals(Activity.RESULT_OK, ((YxApplication) app).getResultCode());
        // Other services may already be queued from setup, so the queue is drained until a service
        // ending in RecordService comes up; an empty queue yields null and ends the loop.
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().endsWith("RecordService")) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.yx.uilib.screenrecorder.RecordService", service.getComponent().getClassName());
    }

    /** Brightness and, outside a diagnosis, the log upload open from the title bar. */
    @Test
    public void brightnessAndLogUploadOpen() {
        Reach.seen(main.findViewById(R.id.titlebar_set_light)).performClick();
        Intent light = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.systemsetting.SetLightActivity", light.getComponent().getClassName());
        // Building each started screen from its intent checks that it sets up with what the title
        // bar passes it.
        Robolectric.buildActivity(com.yx.uilib.systemsetting.SetLightActivity.class, light).setup();

        Reach.seen(main.findViewById(R.id.titlebar_feedback)).performClick();
        Intent logs = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.log.LogUploadActivity", logs.getComponent().getClassName());
        Robolectric.buildActivity(com.yx.uilib.log.LogUploadActivity.class, logs).setup();
    }

    /**
     * The looper is run first so a dialog shown by posted broadcast handling exists before it is
     * fetched.
     */
    private Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The newest shown dialog that holds the view (a timer's notice may open after it). */
    private Dialog dialogWith(int viewId) {
        // Walks the shown dialogs from newest to oldest and takes the first one still showing that
        // contains the view; if none matches, it falls back to the latest dialog.
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Resource updates offered by the server lead to the resource upgrade, a forced one with must-install. */
    @Test
    public void resourceUpdateBroadcastsLeadToUpgrade() {
        // The broadcast's message extra becomes the dialog text; btn_yes leads to
        // UpgradeVehicleActivity with clickupgrade set to fromHintDialog.
        app.sendBroadcast(new Intent("android.intent.action.UPDATE_DIAGNOSIS").putExtra("message", "有新的诊断资源"));
        Dialog offer = latestDialog();
        assertTrue(Phone.texts(main).size() > 0);
        assertEquals("有新的诊断资源", ((TextView) offer.findViewById(R.id.lab_message)).getText().toString());
        offer.findViewById(R.id.btn_yes).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.upgrade.UpgradeVehicleActivity", upgrade.getComponent().getClassName());
        assertEquals("fromHintDialog", upgrade.getStringExtra("clickupgrade"));

        // The forced offer is confirmed through btn_ok, found with dialogWith because another
        // dialog may open after it; the upgrade screen must then get isOnlyMustInstall 1.
        app.sendBroadcast(new Intent("android.intent.action.MUST_UPDATE_DIAGNOSIS").putExtra("message", "必须升级"));
        dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("isOnlyMustInstall", 0));
    }

    /** A lost USB link offers Bluetooth; a tip from the server is shown; a disabled app exits. */
    @Test
    public void usbLostTipAndDisabledApp() {
        // A lost OTG link shows the usb_disconnect text in a dialog.
        app.sendBroadcast(new Intent("android.intent.action.OTG_DISCONNECT"));
        assertEquals(main.getString(R.string.usb_disconnect),
                ((TextView) latestDialog().findViewById(R.id.lab_message)).getText().toString());

        app.sendBroadcast(new Intent("android.intent.action.QUESTION_DEAL_TIP").putExtra("message", "问题已处理"));
        assertEquals("问题已处理", ((TextView) latestDialog().findViewById(R.id.lab_message)).getText().toString());

        app.sendBroadcast(new Intent("android.intent.action.DISABLE_APP"));
        Dialog disabled = latestDialog();
        assertEquals(main.getString(R.string.app_disable_tip),
                ((TextView) disabled.findViewById(R.id.lab_message)).getText().toString());
        // The confirm click must end in Phone.Exit with status 0, and reaching the next line means
        // the app kept running; the finally block clears the process security manager either way.
        Phone.catchExit();
        try {
            disabled.findViewById(R.id.btn_ok).performClick();
            throw new AssertionError("the disabled app went on");
        } catch (Phone.Exit e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(null);
        }
    }
}
