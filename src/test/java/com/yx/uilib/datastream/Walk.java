package com.yx.uilib.datastream;

import static com.yx.uilib.Reach.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.FunctionUnitBuilder;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.utils.LoadSoFileUtil;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.vdi.Vdi;

/** The user's way to the data-stream screens: the engine system's function list, its live view, recording. */
final class Walk {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** Taps so far: each tap comes later than every earlier one (ClickUtils keeps the last tap of each view). */
    private static int taps;

    private Walk() {
    }

    /** The user leaves the screen (back): it pauses, stops and is destroyed. */
    static void leave(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The function list of the vehicle's engine system as the activation opens it (ActiveSystem.openSystem): the
     * protocol file registered, the function units built from the system folder. The activation itself is tried by
     * the diagnosis jobs; here the data-stream screens start from its result.
     */
    static Activity systemFunctions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ATSMainNewActivity main = Phone.open(ATSMainNewActivity.class, null).get();
        // no link left from the test before (the flags are static): the VDI plugged in on USB, its identity read
        ((BaseApplication) app).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 0);
        DiagnosticStorage.pendingMenuName = null;
        Phone.plugVdi(new Vdi());
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()
                && Vdi.SN.equals(DiagnosticStorage.pendingMenuName));
        // the application bound the diagnosis service at its start, before the test gave the service its binder:
        // its start binds again, so the service gets its HandlerManager
        ((YxApplication) app).initYxApp();
        ShadowLooper.idleMainLooper();
        String sys = DiagnosticStorage.diagnosticsDirPath + "MenuRes/车辆诊断/VEHICLE_A/ENGINE_ECU";
        new LoadSoFileUtil(main, sys, main.getFilesDir().getAbsolutePath(), "libprotocol.so").load();
        XmlModelRegistry.resetAll();
        Map<String, StrTable> map = StrTableLoader.loadStrTable(sys + "/StrTable.txt");
        XmlModelRegistry.setStrTables(map);
        new FunctionUnitBuilder(map).build(sys);
        BaseApplication.setCANActiveType_path(sys);
        Intent intent = new Intent();
        intent.putExtra("SystemPath", sys);
        intent.putExtra("SystemCaption", "VEHICLE_A>ENGINE_ECU");
        intent.putExtra(DiagnosticStorage.menuTypeKey, "parent");
        intent.putExtra("QuitFuntion", "QuitSystem");
        DiagnosticStorage.currentPageName = "ENGINE_ECU";
        YxApplication.getACInstance().startFunctionListActivity(main, intent);
        return next(main, 1);
    }

    /** Taps row {@code position} of a list whose rows take the tap themselves (MainMenuItem and the like). */
    static Activity tapRow(Activity activity, int position) {
        ShadowSystemClock.advanceBy(Duration.ofHours(++taps));
        AdapterView<?> list = findList(activity.getWindow().getDecorView());
        ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0).performClick();
        return activity;
    }

    /** Row {@code position} of a list as the screen shows it: the list's own laid-out child, not a detached copy. */
    static View row(AbsListView list, int position) {
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + list.getCount() + " is not on the screen");
        }
        return row;
    }

    static AdapterView<?> findList(View view) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen started from the activity or (by the diagnosis service) from the application. */
    static Activity next(Activity from, int rounds) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < rounds && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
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
            ActivityController<? extends Activity> controller = Phone.open(cls, intent);
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the function list: 读数据流, the first two items (engine speed, coolant temperature) ticked, 生成数据流. */
    static ShowDataStreamDataDlg liveView() throws Exception {
        Activity select = next(tapRow(systemFunctions(), 2), 50);
        ListView items = select.findViewById(R.id.ds_select_lv);
        Reach.seen(row(items, 1).findViewById(R.id.ll_select_ds1)).performClick();
        Reach.seen(row(items, 1).findViewById(R.id.ll_select_ds2)).performClick();
        Reach.seen(select.findViewById(R.id.btn_datastream_data)).performClick();
        ShowDataStreamDataDlg live = (ShowDataStreamDataDlg) next(select, 50);
        run(1500);
        return live;
    }

    /** Records about a second and a half of the live view and keeps the file under the name offered. */
    static File record(ShowDataStreamDataDlg live) throws Exception {
        Reach.seen(live.findViewById(R.id.btn_data_stream_record)).performClick();
        run(1500);
        Reach.seen(live.findViewById(R.id.btn_data_stream_record)).performClick();
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null // the recording is saved by a task first
                || Reach.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") == null); i++) {
            run(100);
        }
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        leave(live);
        // the stream's last updates and its exit function run on the service's thread before anything else opens
        for (int i = 0; i < 100 && !BaseApplication.getmAnalyseServiceIdal().isIdle(); i++) {
            run(100);
        }
        File[] files = new File(DiagnosticStorage.getDsDir()).listFiles();
        return files.length == 1 ? files[0] : null;
    }

    /** Lets the diagnosis service's thread and the main looper run for about {@code ms}. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
