package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import com.yx.uilib.upgrade.UpgradeVehicleService;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Steps the account, settings and vehicle jobs share: the main screen behind the checks, a tap that opens a screen. */
public final class FSteps {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private FSteps() {
    }

    /** The main screen behind the launcher's checks, with the services the screens bind. */
    @SafeVarargs
    public static ATSMainNewActivity main(Class<? extends Service>... services) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.runServices(app, services);
        Phone.behindTheChecks(app);
        return Phone.open(ATSMainNewActivity.class, null).get();
    }

    /** Taps the view and opens the screen it starts, which must be of the given class. */
    public static <T extends Activity> T tap(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    /** Opens the screen the activity started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Phone.open(expected, intent);
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to the screen: it pauses and resumes. */
    public static void comeBack(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Lets work on other threads finish and runs what it posts to the main thread. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
