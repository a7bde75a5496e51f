package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/**
 * The launcher's routing behind its checks, the start-up ad, the area warning before login and the main menu.
 * The launcher's certificate check refuses this build (StartAppTest) and exits before any routing, so the splash is
 * attached without its onCreate and routing starts where the code goes once the check and the permissions passed:
 * initServices binds DataService and routes 1.5 s after the bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity splashPastTheChecks() {
        Phone.runServices(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.adMenus = splash.parseAdMenus(DiagnosticStorage.rootDirPath + "/ad/Menu.xml");
        splash.initServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    private static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Opens the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertFalse(cls.getSimpleName(), screen.isFinishing());
        return screen;
    }

    private void writeAds(String url) throws Exception {
        File ad = new File(DiagnosticStorage.rootDirPath + "/ad/Menu.xml");
        ad.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(ad)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menus>\n"
                    + "  <menu ID=\"1\" verticalImgpath=\"v1.png\" horizontalImgpath=\"h1.png\" url=\"\"/>\n"
                    + "  <menu ID=\"2\" verticalImgpath=\"v2.png\" horizontalImgpath=\"h2.png\" url=\"" + url + "\"/>\n</menus>\n");
        }
    }

    /** No user -> area warning -> (countdown or skip arrow) login with the user guide; a login routes on to the main screen. */
    @Test
    public void firstRunGoesThroughAreaWarningAndLoginToMainScreen() throws Exception {
        SplashActivity splash = splashPastTheChecks();
        Intent warn = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yx.uilib.ureapump.ILLEGALAreaWarnActivity", warn.getComponent().getClassName());

        Activity warning = Robolectric.buildActivity(
                com.yx.uilib.ureapump.ILLEGALAreaWarnActivity.class, warn).setup().get();
        assertNull(next(warning));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent login = shadowOf(warning).getNextStartedActivity();
        assertEquals("com.yx.uilib.systemsetting.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("userGuide", false));
        assertTrue(warning.isFinishing());
        // or the skip arrow, tapped before the countdown ends
        Activity again = Robolectric.buildActivity(com.yx.uilib.ureapump.ILLEGALAreaWarnActivity.class, warn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View skip = com.yx.uilib.Reach.seen(again.findViewById(R.id.iv_jump));
        com.yx.uilib.Reach.seen(com.yx.uilib.Reach.find((View) skip.getParent(), again.getString(R.string.login_jump)));
        Phone.show(again);
        skip.performClick();
        assertEquals(login.getComponent(), shadowOf(again).getNextStartedActivity().getComponent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the countdown stopped with the skip
        assertNull(shadowOf(again).getNextStartedActivity());

        // the login screen signs the user in and tells the launcher
        Phone.behindTheChecks(app);
        app.sendBroadcast(new Intent("com.jpt.loginsuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.yx.area1.ATSMainNewActivity", shadowOf(splash).getNextStartedActivity().getComponent()
                .getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Back and 确定 at the area warning quit the app: its countdown opens no login screen later. */
    @Test
    public void quittingAtTheAreaWarningStopsItsCountdown() throws Exception {
        Intent warn = shadowOf(splashPastTheChecks()).getNextStartedActivity();
        com.yx.uilib.ureapump.ILLEGALAreaWarnActivity warning = Robolectric.buildActivity(
                com.yx.uilib.ureapump.ILLEGALAreaWarnActivity.class, warn).setup().get();
        warning.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        warning.exitAppDialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(warning.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(next(warning));
    }

    /** A user without menu resources is sent to the resource download, one without a bound VDI to the binding. */
    @Test
    public void routesToResourceDownloadThenToVdiBinding() throws Exception {
        Phone.behindTheChecks(app);
        new VDIDaoImpl(app).deleteAllInfo();
        new File(DiagnosticStorage.getMenuResDir() + "StrTable.txt").renameTo(new File(DiagnosticStorage.rootDirPath
                + "StrTable.bak"));
        ((BaseApplication) app).initService();
        SplashActivity splash = splashPastTheChecks();
        Intent upgrade = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yx.uilib.upgrade.UpgradeVehicleActivity", upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("userGuide", false));

        // the download done, the launcher routes again: the user has no bound VDI
        new File(DiagnosticStorage.rootDirPath + "StrTable.bak").renameTo(new File(DiagnosticStorage.getMenuResDir()
                + "StrTable.txt"));
        app.sendBroadcast(new Intent("com.jpt.oneupgradecomplete"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent bind = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yx.uilib.systemsetting.RegBINDVDIActivity", bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("userGuide", false));
        assertFalse(splash.isFinishing());
    }

    /** Skipping the resource download ends the process. */
    @Test
    public void skippingTheDownloadExits() {
        SplashActivity splash = splashPastTheChecks();
        Phone.catchExit();
        try {
            app.sendBroadcast(new Intent("com.jpt.oneupgradeskip"));
            shadowOf(Looper.getMainLooper()).idle();
            fail("the launcher went on after the download was skipped");
        } catch (Phone.Exit e) {
            assertEquals(0, e.status);
            assertTrue(splash.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** With ads in <root>/ad/Menu.xml the launcher shows the ad; its link opens the ad page, then the main screen. */
    @Test
    public void adFromMenuXmlOpensItsPageThenTheMainScreen() throws Exception {
        Phone.behindTheChecks(app);
        writeAds("http://127.0.0.1:5566/ad/1.html");
        SplashActivity splash = splashPastTheChecks();
        assertEquals(2, splash.adMenus.size());
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yx.uilib.ureapump.LoadAdActivity", adIntent.getComponent().getClassName());
        assertFalse(splash.isFinishing());

        Activity ad = Robolectric.buildActivity(com.yx.uilib.ureapump.LoadAdActivity.class, adIntent).setup().get();
        ad.findViewById(R.id.iv_ad).performClick();
        Intent page = shadowOf(ad).peekNextStartedActivity();
        assertEquals("com.yx.uilib.ureapump.AdUrlActivity", page.getComponent().getClassName());
        open(shadowOf(ad).getNextStartedActivity());
        assertEquals("http://127.0.0.1:5566/ad/1.html", page.getStringExtra("url"));
        // the countdown was stopped while the page shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ad.isFinishing());

        shadowOf(ad).receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        assertEquals("com.yx.area1.ATSMainNewActivity", shadowOf(splash).getNextStartedActivity().getComponent()
                .getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Each start shows the next ad; one without a link opens the QR page, and a tap on the countdown skips it. */
    @Test
    public void adWithoutLinkOpensQrPageAndCountdownSkips() throws Exception {
        Phone.behindTheChecks(app);
        writeAds("http://127.0.0.1:5566/ad/1.html");
        SplashActivity splash = splashPastTheChecks();
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        com.yx.uilib.ureapump.LoadAdActivity first = Robolectric.buildActivity(
                com.yx.uilib.ureapump.LoadAdActivity.class, adIntent).setup().get();
        assertEquals("2", first.admenu.getID());
        first.findViewById(R.id.countDownView).performClick();
        assertTrue(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.yx.area1.ATSMainNewActivity", shadowOf(splash).getNextStartedActivity().getComponent()
                .getClassName());

        com.yx.uilib.ureapump.LoadAdActivity second = Robolectric.buildActivity(
                com.yx.uilib.ureapump.LoadAdActivity.class, adIntent).setup().get();
        assertEquals("1", second.admenu.getID());
        second.findViewById(R.id.iv_ad).performClick();
        assertEquals("com.yx.uilib.systemsetting.TwoDimensioncodeActivity", shadowOf(second)
                .peekNextStartedActivity().getComponent().getClassName());
        open(shadowOf(second).getNextStartedActivity());
    }

    /** Behind the checks every tile of the main menu opens its screen. */
    @Test
    public void eachMainMenuTileOpensItsScreen() throws Exception {
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        Object[][] tiles = {
                {R.id.ll_ats_item1, "com.yx.uilib.diagnosis.activity.GridMenuActivity"},
                {R.id.ll_postproc, "com.yx.uilib.diagnosis.activity.GridMenuActivity"},
                {R.id.ll_upgrade, "com.yx.uilib.upgrade.UpgradeSoftwareActivity"},
                {R.id.ll_hufacarrescue, "com.yx.uilib.rescue.RescueActivity"},
                {R.id.ll_datamanager, "com.yx.area1.DataManager"},
                {R.id.ll_diahistory, "com.yx.uilib.diagnosis.activity.RecentDiaSystemActivity"},
                {R.id.ll_setting, "com.yx.area1.MainSetActivity"},
                {R.id.ll_onlinecj, "com.yx.uilib.onlinesearch.CJOnlineActivity"},
                {R.id.ll_userinfo, "com.yx.uilib.systemsetting.UserInformationActivity"},
        };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(tile[1], opened == null ? null : opened.getComponent().getClassName());
            open(opened);
        }
        // remote diagnosis asks first
        main.findViewById(R.id.ll_remotedia).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent remote = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yx.uilib.remotedia.RemoteDiaActivity", remote.getComponent().getClassName());
    }

    /** The main screen fetches the event notice in the background and shows the cached one as its banner. */
    @Test
    public void mainScreenShowsCachedBannerAndFetchesTheNext() throws Exception {
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        PrefsHelper.putUserText(app, "event", "{\"RESULT\":\"YX_RP_OK\",\"EVENT\":[{\"NAME\":\"春季活动\","
                + "\"URL\":\"http://127.0.0.1:5566/event/1.html\"}]}");
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_view).getVisibility());
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().endsWith("BannerService"));
        assertEquals("com.yx.uilib.systemsetting.BannerService", started.getComponent().getClassName());
    }

    /** An installed upgrade rebuilds the main screen; its banner still holds one pager and one dot row. */
    @Test
    public void upgradeRefreshKeepsOneBanner() throws Exception {
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        PrefsHelper.putUserText(app, "event", "{\"RESULT\":\"YX_RP_OK\",\"EVENT\":[{\"NAME\":\"春季活动\","
                + "\"URL\":\"http://127.0.0.1:5566/event/1.html\"}]}");
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        ViewGroup banner = main.findViewById(R.id.banner_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, banner.getChildCount());
        app.sendBroadcast(new Intent("com.jpt.oneupgradesuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, banner.getChildCount());
    }
}
