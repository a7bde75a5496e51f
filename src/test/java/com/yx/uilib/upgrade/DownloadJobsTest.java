/*
 * Drives the resource-update, ECU flash-file, upload and smart-flash jobs through real screens
 * under Robolectric. Each test builds app state with the Steps and Phone helpers, clicks views,
 * and polls Steps.waitUntil while background threads post their results to the main looper. The
 * flash tests chain two helpers in order: flashWritten records a written file while the data
 * service is stopped, then uploadedByTheDataService starts a new DataService and waits until
 * nothing is left pending. A server runs for each test; statics that hold an earlier test's
 * context are reset before it starts.
 */
package com.yx.uilib.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.db.EcuFileBrushDao;
import com.yx.corelib.db.UploadEcuFileDao;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.function.SaveWriteEcuFileStep;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.uilib.app.YxApplication;
import com.yx.corelib.model.UIShowData;
import com.yx.uilib.ecudownload.ECUDownLoadActivity;
import com.yx.uilib.ecudownload.EcuDownloadNewActivity;
import com.yx.uilib.ecuonlinedownload.ECUOnlineDownLoadActivity;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadManager;
import com.yx.uilib.ecudownload.adapter.EcuItemAdapter;
import com.yx.uilib.ecudownload.bean.ECUFileBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

/** Resource update, ECU file downloads, uploads, VDI firmware, APK download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DownloadJobsTest {

    /**
     * Started before each test and ended after it; one test stops it early to make every request
     * fail.
     */
    private Server server;

    @Before
    public void startServer() throws Exception {
        // Both resets run before the server starts, so this test's application gets its own
        // version database and download managers rather than ones bound to an earlier test's
        // context.
        Steps.freshVersionDb();
        Steps.freshDownloadManagers();
        server = Phone.startServers();
    }

    @After
    public void stopServer() {
        Phone.end(server);
    }

    /** Signed in behind the launcher's checks, but the vehicle data is not in the storage yet. */
    private static ATSMainNewActivity mainWithoutData() throws Exception {
        // Every step here acts on the single application object that Robolectric creates for this
        // test.
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class, UpgradeVdiService.class);
        Phone.behindTheChecks(app);
        // The diagnostics folder is wiped so the vehicle data is absent; later tests check this
        // with hasMenuResources.
        FileUtil.deleteTree(DiagnosticStorage.diagnosticsDirPath);
        // The two location permissions are granted on the application's shadow before the main
        // screen opens, so its start sees them as already held.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.android.controller.ActivityController<ATSMainNewActivity> main =
                Phone.open(ATSMainNewActivity.class, null);
        // Registering the controller lets Steps.next pause the main screen when the hub opens, and
        // lets Steps.backTo resume it later.
        Steps.CONTROLLERS.put(main.get(), main);
        return main.get();
    }

    @Test
    public void downloadsAndInstallsTheDiagnosisResources() throws Exception {
        ATSMainNewActivity main = mainWithoutData();
        // Precondition for the test: nothing is installed yet, because mainWithoutData wiped the
        // storage.
        assertFalse(DiagnosticStorage.hasMenuResources());
        UpgradeSoftwareActivity hub = Steps.click(main, R.id.ll_upgrade);
        UpgradeVehicleActivity upgrade = Steps.click(hub, R.id.one_update);
        ListView list = upgrade.findViewById(R.id.lv_upgrade);
        Steps.waitUntil(() -> list.getAdapter().getCount() > 0);
        assertTrue(Phone.texts(upgrade).contains("VEHICLE_A"));
        Button all = upgrade.findViewById(R.id.upgrade_all);
        // The button's label must be the one-key download wording before it is clicked.
        assertEquals("一键下载", all.getText().toString());
        all.performClick();
        // Both conditions are needed, because the resources can be in place before the upgrade
        // screen has finished closing.
        Steps.waitUntil(() -> DiagnosticStorage.hasMenuResources() && upgrade.isFinishing());
        // Counts every broadcast with this action that the application has sent so far; exactly 1
        // means the install sent the update-time broadcast once.
        long installs = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().filter(i -> "com.jpt.changeupdatetime".equals(i.getAction())).count();
        assertEquals("one install, by the screen in front", 1, installs);
        // The main screen was paused by Steps.next, so it has to be resumed before its next click
        // acts like a user's.
        Steps.backTo(main);
        main.findViewById(R.id.ll_ats_item1).performClick();
        // Takes the screen started by the click from main's shadow, or from the application's
        // shadow if main started nothing.
        android.app.Activity grid = Steps.next(main);
        Phone.show(grid);
        assertTrue(Phone.texts(grid).contains("示例车型"));
    }

    @Test
    public void withoutTheServerTheUpgradeSaysTheNetworkFailedAndCloses() throws Exception {
        // The server is stopped before the main screen opens, so the upgrade's version request
        // cannot get an answer.
        server.stop();
        ATSMainNewActivity main = mainWithoutData();
        UpgradeVehicleActivity upgrade = Steps.click(Steps.click(main, R.id.ll_upgrade), R.id.one_update);
        // The null check comes first because dialogTexts reads the latest dialog without checking
        // it.
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().contains("网络连接失败"));
        // With nothing offered, the one-key button stays disabled.
        assertFalse(upgrade.findViewById(R.id.upgrade_all).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(upgrade.isFinishing());
        assertFalse(DiagnosticStorage.hasMenuResources());
    }

    /** A flash written during diagnosis is recorded; the data service's timer uploads the file and its flash count. */
    @Test
    public void aWrittenFlashFileAndItsCountAreUploaded() throws Exception {
        File flash = flashWritten();
        UploadEcuFileDao reads = new UploadEcuFileDao(RuntimeEnvironment.getApplication());
        EcuFileBrushDao counts = new EcuFileBrushDao(RuntimeEnvironment.getApplication());
        // Exactly one file and one count record are pending: the ones flashWritten left while the
        // data service was stopped.
        assertEquals(1, reads.canUploadECUFile().size());
        assertEquals(1, counts.canUplaodBrushCountInfos().size());
        uploadedByTheDataService();
        // Uploading does not delete the local file.
        assertTrue(flash.exists());
    }

    /** The same file flashed again is recorded once, its count raised to 2; a step without a file counts none. */
    @Test
    public void aFileFlashedTwiceIsCountedTwice() throws Exception {
        File flash = flashWritten();
        SaveWriteEcuFileStep step = new SaveWriteEcuFileStep();
        step.setTarget_control_id("CTRL_FILE");
        android.os.Handler ui = new android.os.Handler(android.os.Looper.getMainLooper());
        // The same path processed a second time raises the count of the one existing record to 2
        // instead of adding a second record.
        step.process(ui, fileAnswer(flash));
        EcuFileBrushDao brushes = new EcuFileBrushDao(RuntimeEnvironment.getApplication());
        List<com.yx.corelib.db.bean.BrushBean> counts = brushes.canUplaodBrushCountInfos();
        assertEquals(1, counts.size());
        assertEquals(2, counts.get(0).getCount());
        // An empty queue hands back no file, so the count stays at 2.
        step.process(ui, new ReturnDataQueue()); // no file handed back this time: no flash counted
        assertEquals(2, brushes.canUplaodBrushCountInfos().get(0).getCount());
    }

    /** The uploaded flash file is offered in the ECU file list; downloading it stores it under the ECU folder. */
    @Test
    public void listsAndDownloadsAFlashFile() throws Exception {
        File flash = flashWritten();
        uploadedByTheDataService();
        // Registers the media provider, so the download's copy lands under the external storage.
        Steps.mediaStore();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        YxApplication.getACInstance().startECUDownloadDlg(RuntimeEnvironment.getApplication(),
                new Intent().putExtra(EcuDownloadNewActivity.ACTIVESYSTEMPATH, "VEHICLE_A").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // With no screen given, Steps.next reads the started intent from the application's shadow,
        // and no screen is paused.
        EcuDownloadNewActivity screen = Steps.next(null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is set asynchronously, so the wait needs it to exist and to hold exactly the
        // one uploaded file.
        Steps.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        EcuItemAdapter rows = (EcuItemAdapter) list.getAdapter();
        ECUFileBean offered = (ECUFileBean) rows.getData().get(0);
        assertEquals("EDC17_flash.bin", offered.getECUNAME());
        assertEquals(0, offered.getState());
        Phone.show(screen);
        // The local row helper lays the list out first, otherwise the recycler view has no child 0
        // to click.
        row(list).findViewById(R.id.tv_download).performClick();
        File got = new File(DiagnosticStorage.getBaseDir() + "ECU/EDC17_flash.bin");
        // The state has to reach 3 and the stored file has to match the source length, 8 bytes,
        // before the bytes are compared.
        Steps.waitUntil(() -> offered.getState() == 3 && got.length() == flash.length());
        Phone.show(screen);
        assertArrayEquals(Files.readAllBytes(flash.toPath()), Files.readAllBytes(got.toPath()));
    }

    /** A copy the media store cannot open is reported, not skipped: the download's caller then keeps its file. */
    @Test(expected = java.io.IOException.class)
    public void aCopyTheMediaStoreCannotOpenFails() throws Exception {
        Steps.mediaStore();
        // "taken" is made a regular file, so a target inside it cannot be created and
        // copyFileScoped has to throw the expected IOException.
        File taken = new File(android.os.Environment.getExternalStorageDirectory(), "taken"); // a file, not a folder
        taken.getParentFile().mkdirs();
        taken.createNewFile();
        FileUtil.copyFileScoped(taken, new File(taken, "copy.bin"));
    }

    /**
     * A smart-flash function asks for a file; the uploaded one is downloaded, selected and handed back; listed
     * again, its row counts the download and the flash.
     */
    @Test
    public void smartFlashDownloadsAndHandsBackAFile() throws Exception {
        flashWritten();
        uploadedByTheDataService();
        UIShowData ask = new UIShowData();
        ask.setLabel("SMART_FILE");
        // An empty vector is passed as the function's existing values.
        ask.setVectorValue(new ArrayList<>());
        YxApplication.getACInstance().startECUOnlineDownLoadActivity(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("UIShowData", ask).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ECUOnlineDownLoadActivity screen = Steps.next(null);
        Steps.waitUntil(() -> screen.findViewById(R.id.lv_ecu_download) != null
                && ((ListView) screen.findViewById(R.id.lv_ecu_download)).getCount() == 1);
        ListView files = screen.findViewById(R.id.lv_ecu_download);
        // "0 1": the file has not been downloaded yet, and its one flash comes from flashWritten.
        assertEquals("0 1", counts(files));
        com.yx.uilib.Reach.seen(Steps.row(files, 0).findViewById(R.id.rl_ecufile_action)).performClick();
        File got = new File(DiagnosticStorage.diagnosticsDirPath + "ECU/EDC17_flash.bin");
        // 8 is the size flashWritten writes. Waiting for the download manager to have no task left
        // ensures the next click selects a finished row.
        Steps.waitUntil(() -> got.length() == 8 && !DownLoadManager.getInstances().hasDownLoadTask());
        com.yx.uilib.Reach.seen(Steps.row(files, 0).findViewById(R.id.rl_ecufile_top)).performClick();
        Phone.show(screen);
        screen.findViewById(R.id.btn_ok).performClick();
        Steps.waitUntil(screen::isFinishing);
        // After OK the selected file's path is handed back through the shared save config.
        assertEquals(got.getPath(), DiagnosticStorage.currentEcuSaveConfig.getCcontrotext());
        YxApplication.getACInstance().startECUOnlineDownLoadActivity(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("UIShowData", ask).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ECUOnlineDownLoadActivity again = Steps.next(null);
        Steps.waitUntil(() -> ((ListView) again.findViewById(R.id.lv_ecu_download)).getCount() == 1);
        // "1 1": the download from this test is now counted, and the flash count is unchanged.
        assertEquals("1 1", counts(again.findViewById(R.id.lv_ecu_download)));
        Phone.show(again);
    }

    /**
     * A search that finds nothing, then a broader one, lists the file again; opened by a function that hands over
     * no screen data, the list closes without a crash.
     */
    @Test
    public void aBroaderSecondSearchFindsTheFileAndTheListClosesWithoutScreenData() throws Exception {
        flashWritten();
        uploadedByTheDataService();
        // Built directly with no UIShowData extra; setup takes the screen through create, start
        // and resume.
        org.robolectric.android.controller.ActivityController<ECUOnlineDownLoadActivity> opened = Robolectric
                .buildActivity(ECUOnlineDownLoadActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        ECUOnlineDownLoadActivity screen = opened.get();
        Steps.waitUntil(() -> screen.findViewById(R.id.lv_ecu_download) != null
                && ((ListView) screen.findViewById(R.id.lv_ecu_download)).getCount() == 1);
        ListView files = screen.findViewById(R.id.lv_ecu_download);
        android.widget.EditText input = screen.findViewById(R.id.search_et_input);
        // "EDC17_X" matches no name, while "EDC17" is a prefix of EDC17_flash.bin. Both counts are
        // checked right after the click, so the search is expected to filter synchronously.
        input.setText("EDC17_X");
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals(0, files.getCount());
        input.setText("EDC17");
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals(1, files.getCount());
        // Tearing the screen down with no screen data is the check: any crash fails the test.
        opened.pause().stop().destroy();
    }

    /** The downloads and flashes the first row of the smart-flash list counts. */
    private static String counts(ListView files) {
        // Lays out the list and joins the download and flash counts of row 0 with a space, for
        // example "0 1".
        View row = Steps.row(files, 0);
        return ((TextView) row.findViewById(R.id.down_count)).getText() + " "
                + ((TextView) row.findViewById(R.id.brush_count)).getText();
    }

    /** The legacy ECU browser (nothing in the code starts it: opened through its ActivityControl method) downloads only with the VDI connected. */
    @Test
    public void legacyBrowserDownloadsAFlashFile() throws Exception {
        flashWritten();
        uploadedByTheDataService();
        Steps.mediaStore();
        YxApplication.getACInstance().startECUDownLoadActivity(RuntimeEnvironment.getApplication(),
                new Intent().putExtra(ECUDownLoadActivity.ACTIVESYSTEMPATH, "VEHICLE_A").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ECUDownLoadActivity screen = Steps.next(null);
        Steps.waitUntil(() -> screen.findViewById(R.id.lv_ecu_download) != null
                && ((ListView) screen.findViewById(R.id.lv_ecu_download)).getCount() == 1);
        ListView files = screen.findViewById(R.id.lv_ecu_download);
        com.yx.uilib.Reach.seen(Steps.row(files, 0).findViewById(R.id.rl_ecufile_action)).performClick();
        // Without a connected device the click only shows this toast and starts no download.
        assertEquals("请先连接设备", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((BaseApplication) RuntimeEnvironment.getApplication()).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 1);
        com.yx.uilib.Reach.seen(Steps.row(files, 0).findViewById(R.id.rl_ecufile_action)).performClick();
        // Waits until the list shows the downloaded label.
        Steps.waitUntil(() -> Steps.row(files, 0) != null && Phone.texts(screen).contains("已下载"));
        Phone.show(screen);
        assertEquals(8, new File(DiagnosticStorage.getBaseDir() + "ECU/EDC17_flash.bin").length());
    }

    private static View row(RecyclerView list) {
        // A measure spec of 0 means UNSPECIFIED with size 0. The layout then uses the 1280x800
        // screen size from the test's qualifiers, so the first row exists as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
        return list.getChildAt(0);
    }

    /** The data service starts again (as at the app's next start); its timer's first run uploads what is pending. */
    private static void uploadedByTheDataService() throws Exception {
        UploadEcuFileDao reads = new UploadEcuFileDao(RuntimeEnvironment.getApplication());
        EcuFileBrushDao counts = new EcuFileBrushDao(RuntimeEnvironment.getApplication());
        // Only create is run, because the service's timer starts there; the finally block destroys
        // the service even if the wait times out.
        ServiceController<DataService> again = Robolectric.buildService(DataService.class).create();
        try {
            // Both DAOs reporting nothing pending shows the timer's first run uploaded the file
            // and its count.
            Steps.waitUntil(() -> reads.canUploadECUFile().isEmpty() && counts.canUplaodBrushCountInfos().isEmpty());
        } finally {
            again.destroy();
        }
    }

    /**
     * Signed in with the vehicle data; a flash function wrote an ECU file and its step recorded it (the screen answers
     * the step with the file's path) while the data service was stopped.
     */
    private static File flashWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app);
        Phone.behindTheChecks(app);
        // Stopping the data service keeps its timer from uploading the record before the test has
        // counted it.
        BaseApplication.getDataService().onDestroy();
        File flash = new File(DiagnosticStorage.getBaseDir() + "written/EDC17_flash.bin");
        flash.getParentFile().mkdirs();
        // Eight known bytes, so later tests can check downloads by length and content.
        Files.write(flash.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        SaveWriteEcuFileStep step = new SaveWriteEcuFileStep();
        step.setTarget_control_id("CTRL_FILE");
        // Processing the step with the file answer records the file and its first flash count.
        step.process(new android.os.Handler(android.os.Looper.getMainLooper()), fileAnswer(flash));
        return flash;
    }

    /** The answer the file-choice screen hands the flash step: the chosen file's path. */
    private static ReturnDataQueue fileAnswer(File flash) {
        ReturnDataQueue answers = new ReturnDataQueue();
        UIReturnData answer = new UIReturnData();
        // The answer carries a single value: the file's absolute path, in a vector.
        answer.setType(4);
        answer.setVectorValue(new java.util.Vector<>(java.util.List.of(flash.getAbsolutePath())));
        answers.put(answer);
        return answers;
    }

    private static java.util.List<String> dialogTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Walks the latest dialog's whole view tree from the decor view; callers must check first
        // that a dialog exists.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        // Buttons extend TextView, so their labels are collected as well. ViewGroups are searched
        // depth first, in child order.
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
