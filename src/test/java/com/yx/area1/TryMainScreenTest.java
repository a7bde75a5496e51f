package com.yx.area1;

import static org.junit.Assert.assertTrue;

import com.yx.uilib.upgrade.UpgradeVehicleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The try (README): behind the launcher's checks, the main screen as SplashActivity.navigateNext() routes to it;
 * prints its class and texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TryMainScreenTest {

    @Test
    public void mainScreenShowsItsTiles() throws Exception {
        Phone.runServices(RuntimeEnvironment.getApplication(), UpgradeVehicleService.class);
        Phone.behindTheChecks(RuntimeEnvironment.getApplication());
        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        Phone.show(main);
        assertTrue(Phone.texts(main).contains("车辆诊断"));
    }
}
