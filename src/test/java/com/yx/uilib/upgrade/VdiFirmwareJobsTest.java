package com.yx.uilib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.db.bean.VersionMngBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;
import standin.vdi.Vdi;

/** VDI firmware update: offered when the VDI connects, or asked for in the settings; the VDI stand-in takes the image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class VdiFirmwareJobsTest {

    /** The firmware package the vehicle data ships (and the server offers): application version 1.1.0. */
    private static final File PACKAGE = new File("stubs/data/DeviceUpdate/001001000_3001_200.dat");

    /**
     * Text of the dialog that offers the upgrade. dialogWith compares whole view texts, so this
     * must equal one view's trimmed text exactly.
     */
    private static final String OFFER = "检测到设备有新版本，是否升级？";

    private ATSMainNewActivity main;

    @Before
    public void mainScreen() throws Exception {
        Steps.freshVersionDb();
        main = Steps.mainScreen();
    }

    /** The VDI is plugged in and the app has read its identity. */
    private static void vdiConnects(Vdi vdi) throws InterruptedException {
        Phone.plugVdi(vdi);
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()
                && vdi.app().equals(DiagnosticStorage.pendingReportId));
    }

    /** The resource update downloaded a firmware package to Download/ and recorded its version. */
    private static File packageDownloaded(File from) throws Exception {
        // Uses PACKAGE's file name, so lookups by that name in Download/ find this copy.
        File dat = new File(DiagnosticStorage.getDownloadDir(), "001001000_3001_200.dat");
        dat.getParentFile().mkdirs();
        Files.copy(from.toPath(), dat.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Records VDI firmware version 001001000, with the file's length as its size. A connecting
        // VDI is then compared against this version.
        VersionManagerHelper.getVersionManagerHelper(RuntimeEnvironment.getApplication()).updateVDIInfo(new VersionMngBean(
                "VDI", "3001", DiagnosticStorage.getDeviceUpdateDir(), "001001000", "VDI固件", String.valueOf(dat.length()), "",
                UpgradeVehicleService.VDITYPE, 0, 0, "VDI"));
        return dat;
    }

    @Test
    public void settingsDownloadsTheFirmwareAndTheVdiTakesIt() throws Exception {
        Server server = Phone.startServers();
        try {
            Activity set = Steps.click(main, R.id.ll_setting);
            Vdi vdi = new Vdi();
            vdiConnects(vdi);
            set.findViewById(R.id.rl_vdi_update).performClick();
            Steps.waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
            File dat = new File(DiagnosticStorage.getDownloadDir(), "vdi.dat");
            // Files.mismatch returns -1 only for byte-identical files, so the download equals the
            // shipped package.
            assertTrue(Files.mismatch(PACKAGE.toPath(), dat.toPath()) < 0);
            UpgradeVdiActivity upgrade = Steps.next(set);
            // The whole success text must be a single view's text, since dialogWith matches exact
            // strings.
            Steps.waitUntil(() -> dialogWith("升级成功:VDIAPP_V1.1.0 1.1.0") != null);
            tap(dialogWith("升级成功:VDIAPP_V1.1.0 1.1.0"), "确定");
            Steps.waitUntil(upgrade::isFinishing);
            assertEquals("VDIAPP_V1.1.0 1.1.0", vdi.app()); // the image went over the link too
        } finally {
            Phone.end(server);
        }
    }

    /** The user leaves the settings while the firmware downloads: the download ends without them and the app goes on. */
    @Test
    public void leavingTheSettingsWhileTheFirmwareDownloadsEndsQuietly() throws Exception {
        Server server = Phone.startServers();
        try {
            Activity set = Steps.click(main, R.id.ll_setting);
            vdiConnects(new Vdi());
            File dat = new File(DiagnosticStorage.getDownloadDir(), "vdi.dat");
            // Deleted first, so the length check below can only pass on bytes this download wrote.
            dat.delete();
            set.findViewById(R.id.rl_vdi_update).performClick();
            Steps.leave(set);
            // the download's call is over once its answer is handed to the main thread
            Steps.waitUntil(() -> dat.length() == PACKAGE.length()
                    && com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            Steps.waitUntil(() -> true);
            assertTrue(Files.mismatch(PACKAGE.toPath(), dat.toPath()) < 0);
            // After the user left, the finished download starts no upgrade screen.
            assertNull(shadowOf(set).peekNextStartedActivity());
        } finally {
            Phone.end(server);
        }
    }

    /** The resource update downloads the firmware package the server offers; a connecting VDI with older firmware is offered it. */
    @Test
    public void aConnectingVdiWithOlderFirmwareIsOfferedTheDownloadedOne() throws Exception {
        Server server = Phone.startServers();
        try {
            // The resource update writes the offered package into Download/ under PACKAGE's name.
            Steps.updateResources(Steps.click(main, R.id.ll_upgrade));
            File dat = new File(DiagnosticStorage.getDownloadDir(), PACKAGE.getName());
            vdiConnects(new Vdi());
            BluetoothSetupJobsTest.waitFor(() -> dialogWith(OFFER) != null);
            dialogWith(OFFER).findViewById(R.id.btn_yes).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Skips other queued activities until the upgrade screen. If none is queued, next
            // becomes null and the test fails on getComponent.
            while (!UpgradeVdiActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            // The upgrade screen gets the downloaded package's path in the vdiZip extra.
            assertEquals(dat.getPath(), next.getStringExtra("vdiZip"));
        } finally {
            Phone.end(server);
        }
    }

    @Test
    public void aConnectingVdiWithNewerFirmwareIsNotOffered() throws Exception {
        packageDownloaded(PACKAGE);
        vdiConnects(new Vdi("VDIAPP_V1.2.0 1.2.0"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the app tells its screens 2 s after the read
        // Checks the VDI is connected, so the missing dialog is not just a missing connection.
        assertTrue(BaseApplication.isUsbConn);
        assertNull(dialogWith(OFFER));
    }

    /** A VDI that runs only its boot loader answers the serial query with the boot status: it must take the firmware. */
    @Test
    public void aVdiInItsBootLoaderMustTakeTheFirmware() throws Exception {
        File dat = packageDownloaded(PACKAGE);
        Phone.plugVdi(new Vdi(null));
        String must = main.getString(R.string.dlg_vdi_mustupdate_content);
        BluetoothSetupJobsTest.waitFor(() -> dialogWith(must) != null);
        tap(dialogWith(must), main.getString(R.string.ok));
        // Confirming starts the upgrade screen with the recorded package.
        assertEquals(dat.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("vdiZip"));
    }

    @Test
    public void theVdiRefusesADamagedImageAndTheScreenSaysSo() throws Exception {
        File damaged = File.createTempFile("vdi", ".dat");
        damaged.deleteOnExit();
        // Rewrites the package entry by entry. Each entry is new, so the zip's sizes and checksums
        // are rebuilt and the archive stays readable; only the image bytes differ.
        try (ZipFile in = new ZipFile(PACKAGE); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".BIN")) {
                    // Flips the lowest bit of byte 100 in every .BIN entry. Such an entry must be
                    // longer than 100 bytes, or the array index throws.
                    bytes[100] ^= 1;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
        packageDownloaded(damaged);
        vdiConnects(new Vdi());
        BluetoothSetupJobsTest.waitFor(() -> dialogWith(OFFER) != null);
        // Cleared so that only activities started by the tap below remain queued.
        shadowOf(main).clearNextStartedActivities();
        dialogWith(OFFER).findViewById(R.id.btn_yes).performClick();
        UpgradeVdiActivity upgrade = Steps.next(main);
        Steps.waitUntil(() -> dialogWith("固件校验失败，VDI拒绝升级") != null);
        tap(dialogWith("固件校验失败，VDI拒绝升级"), "确定");
        Steps.waitUntil(() -> true);
        // Unlike the success path, confirming the refusal leaves the upgrade screen open.
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void withoutTheServerTheSettingsSayTheNetworkFailed() throws Exception {
        // the server cannot be reached (nothing listens there; the stand-in's fixed port may be another test JVM's)
        DiagnosticStorage.selectedMenuPath = "http://127.0.0.1:1/ats/api";
        Activity set = Steps.click(main, R.id.ll_setting);
        Phone.plugVdi(new Vdi());
        set.findViewById(R.id.rl_vdi_update).performClick();
        Steps.waitUntil(() -> dialogWith("网络错误") != null);
        // The network failure starts no upgrade screen.
        assertNull(shadowOf(set).peekNextStartedActivity());
    }

    /** The update is asked for while no user is signed in: the screen says so and nothing is downloaded. */
    @Test
    public void withoutASignedInUserTheUpdateSaysSoAndDownloadsNothing() throws Exception {
        Server server = Phone.startServers();
        try {
            // No user is signed in for the rest of this test.
            DiagnosticStorage.currentUser = null;
            // The upgrade screen is opened directly with a version and an empty md5, skipping the
            // settings screen.
            Intent intent = new Intent(main, UpgradeVdiActivity.class).putExtra("isupdate", true)
                    .putExtra("version", "001001000").putExtra("md5_code", "");
            Phone.open(UpgradeVdiActivity.class, intent);
            Steps.waitUntil(() -> main.getString(R.string.user_no_load).equals(ShadowToast.getTextOfLatestToast()));
            // The screen writes no firmware file for that version.
            assertFalse(new File(DiagnosticStorage.rootDirPath + "/DeviceUpdate/001001000_update.bin").exists());
        } finally {
            Phone.end(server);
        }
    }

    /** The firmware download cannot reach its server: the screen says so and offers it again. */
    @Test
    public void aFailedFirmwareDownloadIsShown() throws Exception {
        DiagnosticStorage.currentCarSeries = "http://127.0.0.1:1/ats/download"; // nothing listens there
        Intent intent = new Intent(main, UpgradeVdiActivity.class).putExtra("isupdate", true)
                .putExtra("version", "001001000").putExtra("md5_code", "");
        Phone.open(UpgradeVdiActivity.class, intent);
        Steps.waitUntil(() -> dialogWith(main.getString(R.string.reload_vdi)) != null);
        // No server was started, so none is passed.
        Phone.end();
    }

    /** The showing dialog with the given text, or null. */
    private static Dialog dialogWith(String text) {
        // Goes through the shown dialogs in order and returns the first one with a matching view.
        // A dialog no longer showing yields no texts and never matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (textOf(dialog).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts a dialog shows. */
    private static List<String> textOf(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // A null or hidden dialog gives an empty list.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so nothing inside it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped. Buttons are TextViews, so their labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the dialog's button with the given text. */
    private static void tap(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case, so
        // the dialog's message can match as well as its button.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            // Only a Button is clicked, so a message that contains the same text is passed over.
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        // No matching button. The error lists the dialog's visible texts to show what was there.
        throw new AssertionError("no button " + text + " in " + textOf(dialog));
    }
}
