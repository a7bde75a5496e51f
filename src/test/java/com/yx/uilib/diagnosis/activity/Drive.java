package com.yx.uilib.diagnosis.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.vdi.Vdi;

/** Plays the user of the diagnosis screens: taps, and the screens the taps open, with bounded waits. */
public final class Drive {

    private Drive() {
    }

    /** The main screen behind the launcher's checks, location granted. */
    static ATSMainNewActivity mainScreen() throws Exception {
        // the taps of the tests before this one (same class loader, clock started again) are not this user's
        java.lang.reflect.Field times = ClickUtils.class.getDeclaredField("lastClickTimes");
        times.setAccessible(true);
        ((android.util.SparseArray<?>) times.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        // the app bound AnalyseService in its onCreate, before the test could hand out the binder: deliver it now
        AnalyseService service = BaseApplication.getmAnalyseServiceIdal();
        for (ServiceConnection conn : shadowOf(app).getBoundServiceConnections()) {
            if (conn.getClass().getName().startsWith(YxApplication.class.getName() + "$")) {
                conn.onServiceConnected(new ComponentName(app, AnalyseService.class), service.onBind(null));
            }
        }
        // no VDI link yet (the flags are static and outlive the test before)
        ((BaseApplication) app).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 0);
        DiagnosticStorage.pendingMenuName = null;
        DiagnosticStorage.pendingDtcCode = null;
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return Phone.open(ATSMainNewActivity.class, null).get();
    }

    /** The diagnosis walk: the function list of VEHICLE_A's ENGINE_ECU, activated against the VDI stand-in. */
    public static Activity functionList() throws Exception {
        ATSMainNewActivity main = mainScreen();
        connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(com.yx.area1.R.id.ll_ats_item1).performClick();
        return next(tap(next(tap(next(main), 0)), 0), 50);
    }

    /**
     * The VDI with this serial number and chip id plugged in on USB (one plugged in before is pulled out), once the
     * app has read its identity.
     */
    static void connectVdi(String sn, String chipId) throws InterruptedException {
        unplugVdi();
        Phone.plugVdi(new Vdi(sn, chipId));
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()
                && sn.equals(DiagnosticStorage.pendingMenuName));
    }

    /** The VDI on USB pulled out, if one is plugged in. */
    static void unplugVdi() {
        if (!((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).getDeviceList()
                .isEmpty()) {
            Phone.unplugVdi();
        }
    }

    /** Taps row {@code position} of the screen's menu list or grid, as shown on the screen. */
    public static Activity tap(Activity activity, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AdapterView<?> list = findList(activity.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position); // the finger scrolls the row into the window first
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(Reach.seen(row), position, list.getAdapter().getItemId(position));
        } else {
            Reach.seen(clickable(row)).performClick();
        }
        return activity;
    }

    /** The view of a row that takes its clicks (rows that handle their own taps). */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AdapterView<?> findList(View view) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            return (AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the first shown view under root whose text is text. */
    static void click(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under root, in layout order. */
    static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view under root of the given class. */
    static View find(View view, Class<? extends View> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to 5 s (main looper idled) until the condition holds. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The next screen the activity started, built as the system builds it. */
    static Activity next(Activity from) throws InterruptedException {
        return next(from, 1);
    }

    /** As next(from), waiting up to rounds x 100 ms for work on other threads. */
    public static Activity next(Activity from, int rounds) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < rounds && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null && rounds > 1) {
                Thread.sleep(100);
            }
        }
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Phone.open(cls, intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
