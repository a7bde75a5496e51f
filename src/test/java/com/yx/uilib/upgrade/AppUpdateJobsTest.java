package com.yx.uilib.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.Server;

/** The app update: the server holds a newer app package; the upgrade downloads it and opens its installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppUpdateJobsTest {

    private File store;
    private Server server;

    @Before
    public void startServer() throws Exception {
        Steps.freshVersionDb();
        store = Files.createTempDirectory("server-store").toFile();
        server = Phone.startServers(store);
    }

    @After
    public void stopServer() {
        Phone.end(server);
    }

    /** An operator publishes an app package (a small placeholder archive) into the server's store. */
    private File published(String version) throws Exception {
        return Steps.zip(new File(store, "client/" + version + ".apk"), "AndroidManifest.xml", "app " + version);
    }

    /**
     * Signed in behind the launcher's checks, the vehicle data not yet in the storage (the first start). With the data
     * there, the end of the download is an ordered broadcast that also reaches the main screen's receiver while that
     * receiver has the update-time broadcast queued; Robolectric then finishes one pending result twice.
     */
    private static ATSMainNewActivity mainWithoutData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.runServices(app, UpgradeVehicleService.class, UpgradeVdiService.class);
        Phone.behindTheChecks(app);
        FileUtil.deleteTree(DiagnosticStorage.diagnosticsDirPath);
        // the Download folder lies in the external storage, as on a phone (the file provider's root)
        Steps.mediaStore();
        return Phone.open(ATSMainNewActivity.class, null).get();
    }

    /** Main screen, upgrade hub, one-key update: the list of what the server offers. */
    private static UpgradeVehicleActivity offered() throws Exception {
        UpgradeVehicleActivity upgrade = Steps.click(Steps.click(mainWithoutData(), R.id.ll_upgrade), R.id.one_update);
        ListView list = upgrade.findViewById(R.id.lv_upgrade);
        Steps.waitUntil(() -> list.getAdapter().getCount() > 0);
        Steps.row(list, 0);
        return upgrade;
    }

    @Test
    public void downloadsTheNewerAppAndOpensItsInstaller() throws Exception {
        File apk = published("1000001");
        UpgradeVehicleActivity upgrade = offered();
        Phone.show(upgrade);
        List<String> texts = Phone.texts(upgrade);
        int at = texts.indexOf("1.0.0 -> 1.0.1"); // the first row, below the title bar's words
        assertEquals(texts.toString(), List.of("软件更新", "1.0.0 -> 1.0.1", apk.length() + "B"), texts.subList(at - 1, at + 2));
        upgrade.findViewById(R.id.upgrade_all).performClick();
        Steps.waitUntil(() -> shadowOf(upgrade).peekNextStartedActivity() != null);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.yx.area1.fileprovider", install.getData().getAuthority());
        File got = new File(DiagnosticStorage.getDownloadDir(), "1000001_10001ATS.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(got.toPath()));
        try (InputStream in = upgrade.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }

    /** The package was replaced after the version answer: its MD5 differs from the offered one, so it is refused. */
    @Test
    public void aPackageThatFailsItsMd5IsRefusedAndNotInstalled() throws Exception {
        File apk = published("1000001");
        UpgradeVehicleActivity upgrade = offered();
        Steps.zip(apk, "AndroidManifest.xml", "replaced");
        upgrade.findViewById(R.id.upgrade_all).performClick();
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lab_message) != null
                && "文件校验失败".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lab_message)).getText().toString()));
        assertFalse(new File(DiagnosticStorage.getDownloadDir(), "1000001_10001ATS.apk").exists());
        assertNull(shadowOf(upgrade).peekNextStartedActivity());
    }
}
