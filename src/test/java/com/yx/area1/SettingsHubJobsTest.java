/*
 * Drives the settings hub through Robolectric. Each test starts from the state openSettings
 * builds: services bound, a user and a VDI in the database, and data copied. It reaches
 * MainSetActivity by clicking the main screen's setting tile and replaying the intent that click
 * started. It then clicks one setting and checks the stored preference, the dialog shown, the
 * toast, or the intent started. idle pumps the main looper while work on other threads finishes,
 * and textOf gathers a dialog's texts for matching.
 */
package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.yx.corelib.uidata.unit.UnitPreferences;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings hub MainSetActivity as the main screen's 系统设置 tile opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsHubJobsTest {

    private Application app;
    private MainSetActivity set;

    @Before
    public void openSettings() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        main.findViewById(com.yx.area1.R.id.ll_setting).performClick();
        // Robolectric only records the started activity, so its intent is read back here and used
        // to build MainSetActivity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainSetActivity.class.getName(), next.getComponent().getClassName());
        set = Robolectric.buildActivity(MainSetActivity.class, next).setup().get();
    }

    private void idle() {
        // Fifty rounds of idle plus a 20 ms sleep give about one second for background work to
        // post its results. The final idle runs whatever was posted during the last sleep, and an
        // interrupt ends the wait early.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unitChoiceIsStoredAndShown() {
        set.findViewById(R.id.unit_convert).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the first entry of the unit list, so the stored unit must be 0 and the label
        // must show units[0].
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, new UnitPreferences(app).getUnit());
        String[] units = app.getResources().getStringArray(R.array.unit);
        assertEquals(units[0], ((TextView) set.findViewById(R.id.unit_current)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cleanCacheEmptiesTheDownloadFolderAndTellsItsSize() throws Exception {
        File download = new File(DiagnosticStorage.getDownloadDir());
        download.mkdirs();
        // The 2048-byte file makes the download folder non-empty, so the clean has something to
        // delete and report.
        java.nio.file.Files.write(new File(download, "pkg.zip").toPath(), new byte[2048]);
        set.findViewById(R.id.set_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(new File(download, "pkg.zip").exists());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The screen's texts are the failure message, so a failed match shows what was on screen
        // instead.
        assertTrue(Phone.texts(set).toString(), textOf(info).contains(app.getString(R.string.clean_finish)));
    }

    @Test
    public void cleanCacheTellsAMegabyteSizeWithItsTenths() throws Exception {
        File download = new File(DiagnosticStorage.getDownloadDir());
        download.mkdirs();
        // 1536 × 1024 = 1,572,864 bytes, which is 1.5 MB, so the report is expected to end in
        // "1.5MB" with one decimal.
        java.nio.file.Files.write(new File(download, "pkg.zip").toPath(), new byte[1536 * 1024]);
        set.findViewById(R.id.set_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        String text = textOf(ShadowDialog.getLatestDialog());
        assertTrue(text, text.contains(app.getString(R.string.clean_finish) + "1.5MB"));
    }

    @Test
    public void orientationChangeTogglesThePrefAndRestarts() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        set.findViewById(R.id.rl_screen_change).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Exit catching starts only after the dialog is shown, so only the restart's System.exit
        // is turned into Phone.Exit. The finally block removes the security manager so later
        // tests' exits are not intercepted.
        Phone.catchExit();
        try {
            ask.findViewById(R.id.btn_yes).performClick();
            fail("no exit");
        } catch (Phone.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(PrefsHelper.getUserInfoBoolean(app, PrefsHelper.screenOrientationKey, false));
        Intent restart = shadowOf(set).getNextStartedActivity();
        // The restart intent may name its target by package or only by component, so both forms
        // are accepted.
        assertEquals(app.getPackageName(), restart.getPackage() == null
                ? restart.getComponent().getPackageName() : restart.getPackage());
    }

    @Test
    public void connectionWithoutASelectedBoxOnlyWarns() {
        // With every VDI row deleted no box is selected, so the click must start nothing and only
        // show the toast.
        new VDIDaoImpl(app).deleteAllInfo();
        set.findViewById(R.id.set_connect).performClick();
        assertEquals(null, shadowOf(set).getNextStartedActivity());
        assertEquals("当前未选中设备", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike Phone.texts, collect appends every TextView's text, hidden or empty ones included,
     * each followed by '|'.
     */
    public static String textOf(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(android.view.View v, StringBuilder all) {
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), all);
            }
        }
    }
}
