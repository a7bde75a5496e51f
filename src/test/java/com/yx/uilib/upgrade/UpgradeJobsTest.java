package com.yx.uilib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Server;

/** The upgrade hub, resource update and version rollback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class UpgradeJobsTest {

    /**
     * Main screen the tests start from; replaced before every test.
     */
    private ATSMainNewActivity main;

    @Before
    public void mainScreen() throws Exception {
        // The version database is reset before the main screen opens, so each test starts with no
        // installed versions recorded.
        Steps.freshVersionDb();
        main = Steps.mainScreen();
    }

    /** Each resource update installs the vehicle's diagnosis resource at the version the server offers; rolling back installs the earlier one. */
    @Test
    public void rollsBackToAnEarlierVersion() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        Phone.copyTree(new File("stubs/data"), data);
        File version = new File(DiagnosticStorage.getSysResRootDir() + "VEHICLE_A/Version.txt");
        Server server = Phone.startServers(data, Files.createTempDirectory("server-store").toFile());
        UpgradeSoftwareActivity hub = Steps.click(main, R.id.ll_upgrade);
        try {
            Steps.updateResources(hub);
            assertEquals("001000000", Files.readString(version.toPath()).trim());
            // the vehicle's data changes on the server: it offers the next version
            File menu = new File(data, "Diagnostics/DiagnosticSysRes/VEHICLE_A/Menu.xml");
            // With the version now 001000001, the list below shows it as V1.0.1.
            menu.setLastModified(menu.lastModified() + 60_000);
            Steps.updateResources(hub);
            assertEquals("001000001", Files.readString(version.toPath()).trim());
            AllRESVersionActivity all = Steps.click(hub, R.id.all_version_mng);
            Phone.show(all);
            assertTrue(Phone.texts(all).toString(), Phone.texts(all).containsAll(List.of("VEHICLE_A", "V1.0.1")));
            ListView list = all.findViewById(R.id.all_res_mng_list);
            list.performItemClick(Steps.row(list, 0), 0, 0);
            VersionMngActivity mng = Steps.next(all);
            ListView versions = mng.findViewById(R.id.lv_upgrade);
            // The returned row is not used; the call is made only for its effect before the texts
            // are read.
            Steps.row(versions, 0);
            Phone.show(mng);
            // Texts from the vehicle's name to the end; the version and its action label sit at
            // every second position, so indexes 1, 3, 5 and 7 give 1.0.0, its label, 1.0.1 and its
            // label.
            List<String> rows = Phone.texts(mng).subList(Phone.texts(mng).indexOf("VEHICLE_A"), Phone.texts(mng).size());
            assertEquals(rows.toString(), List.of("1.0.0", "安装", "1.0.1", "已安装"), List.of(rows.get(1), rows.get(3), rows.get(5), rows.get(7)));
            com.yx.uilib.Reach.seen(Steps.row(versions, 0).findViewById(R.id.update_area)).performClick();
            // Once row 0's version is installed, the last row (1.0.1) shows 安装 again.
            Steps.waitUntil(() -> Phone.texts(mng).get(Phone.texts(mng).size() - 1).equals("安装"));
            assertEquals("001000000", Files.readString(version.toPath()).trim());
            mng.finish();
            Steps.backTo(all);
            // The row is fetched again so the list's texts are current before the check.
            Steps.row(list, 0);
            assertTrue(Phone.texts(all).contains("V1.0.0"));
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            Phone.end(server);
        }
    }

    @Test
    public void hotFixCheckAnswersNoNewPatchAndRefusesAQuickSecondAsk() throws Exception {
        android.app.Activity settings = Steps.click(main, R.id.ll_setting);
        settings.findViewById(R.id.rl_hotfix).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        String answer = com.yx.uilib.Reach.textOf(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The first check opens a dialog whose text holds this marker.
        assertTrue(answer, answer.contains("|最新|"));
        settings.findViewById(R.id.rl_hotfix).performClick();
        assertEquals("软件修复中，请勿频繁查询", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The second click, made straight after the first, only shows the toast, and the first
        // dialog is no longer showing.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
