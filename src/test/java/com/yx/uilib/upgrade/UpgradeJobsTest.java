package com.yx.uilib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.db.bean.VersionMngBean;
import com.yx.corelib.db.bean.VersionUsingBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** G1 the upgrade hub, G3 version rollback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class UpgradeJobsTest {

    private static final String ID = "2001";

    private ATSMainNewActivity main;
    private String dest;

    @Before
    public void twoVersionsInstalled() throws Exception {
        Steps.freshVersionDb();
        main = Steps.mainScreen();
        dest = DiagnosticStorage.diagnosticsDirPath + "DiagnosticSysRes/VEHICLE_A/";
        VersionManagerHelper db = VersionManagerHelper.getVersionManagerHelper(RuntimeEnvironment.getApplication());
        for (String version : new String[]{"001000000", "001002000"}) {
            Steps.zip(new File(DiagnosticStorage.getDownloadDir() + version + "_" + ID + "_1.dat"), "Version.txt", version);
            db.initVersionMngInfo(new VersionMngBean("VEHICLE_A", ID, dest, version, "诊断程序", "2048", "", 1, 0, 0, "A"));
        }
        db.updateUsingTbInfo(new VersionUsingBean("VEHICLE_A", "001002000", 1, "001002000", ID));
    }

    @Test
    public void rollsBackToAnEarlierVersion() throws Exception {
        UpgradeSoftwareActivity hub = Steps.click(main, R.id.ll_upgrade);
        AllRESVersionActivity all = Steps.click(hub, R.id.all_version_mng);
        assertTrue(Phone.texts(all).containsAll(List.of("VEHICLE_A", "V1.2.0")));
        ListView list = all.findViewById(R.id.all_res_mng_list);
        list.performItemClick(Steps.row(list, 0), 0, 0);
        VersionMngActivity mng = Steps.next(all);
        ListView versions = mng.findViewById(R.id.lv_upgrade);
        Steps.row(versions, 0);
        assertEquals(List.of("VEHICLE_A", "1.0.0", "2KB", "安装", "诊断程序", "VEHICLE_A", "1.2.0", "2KB", "已安装", "诊断程序"),
                Phone.texts(mng).subList(Phone.texts(mng).indexOf("VEHICLE_A"), Phone.texts(mng).size()));
        Steps.row(versions, 0).findViewById(R.id.update_area).performClick();
        File version = new File(dest, "Version.txt");
        Steps.waitUntil(() -> version.exists() && Phone.texts(mng).get(Phone.texts(mng).size() - 2).equals("安装"));
        assertEquals("001000000", Files.readString(version.toPath()));
        mng.finish();
        Steps.backTo(all);
        Steps.row(list, 0);
        assertTrue(Phone.texts(all).contains("V1.0.0"));
    }

    @Test
    public void hotFixCheckAnswersNoNewPatchAndRefusesAQuickSecondAsk() throws Exception {
        android.app.Activity settings = Steps.click(main, R.id.ll_setting);
        settings.findViewById(R.id.rl_hotfix).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        String answer = com.yx.uilib.Reach.textOf(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(answer, answer.contains("|最新|"));
        settings.findViewById(R.id.rl_hotfix).performClick();
        assertEquals("软件修复中，请勿频繁查询", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
