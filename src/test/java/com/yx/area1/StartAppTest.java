/*
 * Checks the start under Robolectric. One test checks what creating the application leaves behind:
 * its class, navigator, storage fields, root folder and the two services it started. The other
 * signs the package with a test certificate and expects the launcher to call System.exit(0), which
 * surfaces as Phone.Exit.
 */
package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yx.area1.navigation.ActivityNavigator;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.app.YxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start: the application, then the launcher, as a phone starts them (README: the start command). */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void applicationSetsUpStorageServicesAndNavigator() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        assertTrue(app instanceof ProjectApplication);
        assertTrue(YxApplication.getACInstance() instanceof ActivityNavigator);
        assertEquals("http://127.0.0.1:5566/ats/api", DiagnosticStorage.selectedMenuPath);
        assertEquals("http://127.0.0.1:5566/ats/download", DiagnosticStorage.currentCarSeries);
        assertTrue(new File(DiagnosticStorage.rootDirPath).isDirectory());
        // getNextStartedService returns started services in order, so DataService must have been
        // started before AnalyseService.
        assertEquals("com.yx.corelib.communication.DataService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.yx.corelib.core.AnalyseService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void launcherRefusesACertificateThatIsNotTheVendors() throws Exception {
        Phone.signPackage(RuntimeEnvironment.getApplication());
        // Exit catching is installed before the launcher is built, because its check runs during
        // setup(). The finally block removes the security manager again even if the assertion
        // fails.
        Phone.catchExit();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            fail("the launcher went on with an unknown certificate");
        } catch (Phone.Exit e) {
            System.out.println("start: SplashActivity refused the signing certificate and exited (" + e.getMessage() + ")");
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(null);
        }
    }
}
