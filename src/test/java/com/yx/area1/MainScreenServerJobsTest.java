package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.db.VDIUseInfoImpl;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.systemsetting.BannerService;
import com.yx.uilib.upgrade.Steps;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import standin.server.Server;

/**
 * The main screen against the server stand-in: what the main screen asks the server when it opens (user state,
 * VDI locations, resource versions, event notice, log upload, installment) and what it does with the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenServerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The stand-in with a store this test can fill as the operator does (users, event notices); one per class. */
    private static final File store = new File("target/server-store-" + System.nanoTime());
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the ports are fixed: wait while the test JVMs of other classes hold them
        long end = System.currentTimeMillis() + 600_000;
        while (server == null) {
            try {
                server = Server.start(new File("stubs/data"), store);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @After
    public void closeScreens() {
        Phone.end();
    }

    @Before
    public void userBehindTheChecks() throws Exception {
        Steps.freshVersionDb();
        DiagnosticStorage.serverIpAddress = "127.0.0.1";
        DiagnosticStorage.serverUrl = "http://127.0.0.1:" + Server.HTTP_PORT;
        HttpUrl.url = "http://127.0.0.1:" + Server.SHOP_PORT + "/XFAndroidAPI/AndroidService0001/";
        HttpUrl.url_I = "http://127.0.0.1:" + Server.SHOP_PORT;
        for (File f : store.listFiles((d, n) -> n.endsWith(".json"))) {
            f.delete();
        }
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
    }

    private void serverHolds(String kind, String json) throws IOException {
        Files.write(new File(store, kind + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String serverGot(String kind) throws IOException {
        File f = new File(store, kind + ".json");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Runs the main looper until the condition holds (answers come on other threads), at most 20 s. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ATSMainNewActivity openMain() {
        return Phone.open(ATSMainNewActivity.class, null).get();
    }

    private static void grantedDaysAgo(Application app, long days) {
        PrefsHelper.putUserValue(app, PrefsHelper.lastRunTimeKey, "");
        PrefsHelper.putUserValue(app, PrefsHelper.permissionTimeKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - days * 24 * 3600 * 1000 - 60000)));
    }

    /** A use far from the known places is recorded, though its latitude starts with the same digit. */
    @Test
    public void aVdiUsedAtANewPlaceIsRecorded() throws Exception {
        VDIUseInfoImpl uses = new VDIUseInfoImpl(app);
        int before = uses.findAll().size();
        for (String place : new String[]{"39.90,116.40", "3.50,116.40"}) {
            BindVDIInfo used = new BindVDIInfo();
            used.setVDISN("980000000001");
            used.setHARDWAREID("0A1B2C3D4E5F");
            used.setLOCATION(place);
            uses.insertWithFilter(used);
        }
        assertEquals(before + 2, uses.findAll().size());
    }

    /**
     * On open the main screen asks the server for the user's state and sends where the VDI was used; with
     * the area limit on it reports GPS positions. The answer updates the user, and the bindings are the server's: it
     * binds none here (binding is the licence server's), so the local binding goes.
     */
    @Test
    public void openingQueriesUserStateAndReportsVdiLocations() throws Exception {
        serverHolds("users", "[{\"USERID\":\"1001\",\"TELPHONE\":\"13800000000\",\"STATE\":2}]");
        BindVDIInfo used = new BindVDIInfo();
        used.setVDISN("980000000001");
        used.setHARDWAREID("0A1B2C3D4E5F");
        used.setLOCATION("39.90,116.40");
        new VDIUseInfoImpl(app).insertWithFilter(used);

        openMain();
        waitUntil(() -> new VDIUseInfoImpl(app).findAll().isEmpty() && new VDIDaoImpl(app).findAll().isEmpty());
        String sent = serverGot("locations");
        assertTrue(sent, sent.contains("YX_SM_LOCATION_BY_IP_OR_GPS") && sent.contains("39.90,116.40"));
        assertEquals(Integer.valueOf(2), new UserInfoImpl(app).findAll().get(0).getSTATE());
        assertEquals(Integer.valueOf(2), DiagnosticStorage.currentUser.getSTATE());
    }

    /** The VDI the server binds to the user (behind the licence server's check) is the phone's binding after opening. */
    @Test
    public void openingTakesTheVdiTheServerBinds() throws Exception {
        serverHolds("users", "[{\"USERID\":\"1001\",\"STATE\":1}]");
        serverHolds("vdis", Phone.SERVER_VDIS);
        new VDIDaoImpl(app).deleteAllInfo();
        openMain();
        waitUntil(() -> !new VDIDaoImpl(app).findAll().isEmpty());
        assertEquals("980000000001", new VDIDaoImpl(app).findAll().get(0).getVDISN());
    }

    /**
     * On open the main screen has the upgrade service check the resource versions; the server offers the vehicle
     * data this phone does not hold yet, and the 发现新版本 notice leads to the resource upgrade.
     */
    @Test
    public void newerResourcesOfferedShowTheNewVersionNotice() throws Exception {
        com.yx.corelib.util.FileUtil.deleteTree(DiagnosticStorage.diagnosticsDirPath);
        ATSMainNewActivity main = openMain();
        Dialog[] offer = new Dialog[1];
        waitUntil(() -> { // the notice, whichever dialog the main screen showed after it
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView title = shown.isShowing() ? shown.findViewById(R.id.lab_title) : null;
                if (title != null && "发现新版本".contentEquals(title.getText())) {
                    offer[0] = shown;
                }
            }
            return offer[0] != null;
        });
        offer[0].findViewById(R.id.btn_yes).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.upgrade.UpgradeVehicleActivity", upgrade.getComponent().getClassName());
    }

    /** The event notice the server publishes is fetched by BannerService and shown as the main screen's banner. */
    @Test
    public void eventNoticeFromServerBecomesTheBanner() throws Exception {
        serverHolds("events", "[{\"NAME\":\"春季活动\",\"URL\":\"http://127.0.0.1:5566/event/1.html\"}]");
        Intent intent = new Intent(app, BannerService.class);
        Robolectric.buildService(BannerService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> PrefsHelper.getUserText(app, "event", "1").contains("春季活动"));
        ATSMainNewActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_view).getVisibility());

        // no notice published: the cache is cleared and the next main screen shows no banner
        serverHolds("events", "[]");
        Robolectric.buildService(BannerService.class, intent).create().startCommand(0, 2);
        waitUntil(() -> "1".equals(PrefsHelper.getUserText(app, "event", "1")));
        assertEquals(View.GONE, openMain().findViewById(R.id.banner_view).getVisibility());
    }

    /**
     * Past the legal days the main screen disables the app unless the server renews the user's state; a user
     * the server does not know is not renewed, and a minute later the app is disabled.
     */
    @Test
    public void unrenewedStatePastLegalTimeDisablesTheApp() throws Exception {
        grantedDaysAgo(app, 16);
        openMain();
        waitUntil(() -> !"".equals(PrefsHelper.getUserValue(app, PrefsHelper.lastRunTimeKey, "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.lab_message);
            shown |= message != null && app.getString(R.string.app_disable_tip).contentEquals(message.getText());
        }
        assertTrue(shown);
    }

    /** A known user's state renews the legal time; the app stays usable. */
    @Test
    public void renewedStateKeepsTheAppUsable() throws Exception {
        serverHolds("users", "[{\"USERID\":\"1001\",\"STATE\":1}]");
        grantedDaysAgo(app, 16);
        openMain();
        waitUntil(() -> new VDIDaoImpl(app).findAll().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(com.yx.uilib.utils.CheckTimeUtil.isBeyondLegalTimeNew(
                com.yx.uilib.utils.CheckTimeUtil.CheckTimeType.LEGALTYPE));
    }

    /**
     * The installment lock stays in force: an overdue installment the billing holds for the user's VDI opens the
     * locked installment screen over the main screen.
     */
    @Test
    public void overdueInstallmentLocksTheApp() throws Exception {
        serverHolds("installments", "[{\"USERID\":\"1001\",\"SN\":\"980000000001\",\"DEVICESTATUS\":2,\"DAYS\":0}]");
        ATSMainNewActivity main = openMain();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.installment.InstallmentActivity", lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("flag", 0));
        android.app.Activity locked = Robolectric.buildActivity(com.yx.uilib.installment.InstallmentActivity.class, lock)
                .setup().get();
        assertEquals(app.getString(R.string.installment_title1),
                ((TextView) locked.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(locked.isFinishing());
    }

    /** The log upload the main screen starts sends the diagnosis logs to the log server. */
    @Test
    public void logUploadSendsTheLogs() throws Exception {
        File log = new File(DiagnosticStorage.logDirPath, "20260101120000.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "诊断日志".getBytes(StandardCharsets.UTF_8));
        openMain();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().endsWith("UploadLogService"));
        Robolectric.buildService(UploadLogService.class, started).create().startCommand(0, 1);
        File uploads = new File(store, "uploads/log");
        waitUntil(() -> uploads.list() != null && uploads.list().length > 0);
    }
}
