package com.yx.uilib.upgrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps of the ECU-file and upgrade job tests: the way a user walks there and waiting for background work. */
public final class Steps {

    static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private Steps() {
    }

    /** The phone's storage is mounted; the services, the signed-in user and vehicle interface, the vehicle data; then the main screen. */
    public static ATSMainNewActivity mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.runServices(app, UpgradeVehicleService.class, UpgradeVdiService.class);
        Phone.behindTheChecks(app);
        deliverAnalyseBinder(app);
        ActivityController<ATSMainNewActivity> controller = Phone.open(ATSMainNewActivity.class, null);
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The application binds AnalyseService in its onCreate, before a test can give the service's binder, so its
     * connection got none; the phone hands it the binder now, as the system does once the service runs.
     */
    private static void deliverAnalyseBinder(Application app) {
        Intent intent = new Intent(app, AnalyseService.class);
        IBinder[] binder = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getName().startsWith(YxApplication.class.getName() + "$")) {
                connection.onServiceConnected(intent.getComponent(), binder[0]);
            }
        }
    }

    /** Upgrade hub -> resource update -> one-click download; returns to the hub once what the server offered is installed. */
    public static void updateResources(Activity hub) throws Exception {
        UpgradeVehicleActivity upgrade = click(hub, R.id.one_update);
        android.widget.ListView list = upgrade.findViewById(R.id.lv_upgrade);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        upgrade.findViewById(R.id.upgrade_all).performClick();
        while (!upgrade.isFinishing()) {
            try {
                waitUntil(upgrade::isFinishing);
            } catch (IllegalStateException e) {
                // Robolectric hands the install broadcast's result to the main screen's receiver before that receiver's
                // next broadcast (the update time) and finishes that one's result again: no phone does that, and
                // nothing of the app is lost (the install screen's receiver took the broadcast and aborted it).
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
            }
        }
        backTo(hub);
    }

    /** Clicks the view and opens the screen that the click starts. */
    public static <T extends Activity> T click(Activity from, int viewId) throws Exception {
        com.yx.uilib.Reach.seen(from.findViewById(viewId)).performClick();
        return next(from);
    }

    /** Opens the screen that the last step on the given screen started; the screen below pauses, as on a phone. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        if (CONTROLLERS.containsKey(from)) {
            CONTROLLERS.get(from).pause();
        }
        ActivityController<T> controller = Phone.open(cls, next);
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Returns to a screen opened by {@link #next}: it pauses and resumes as when the screen above it closes. */
    public static void backTo(Activity activity) {
        CONTROLLERS.get(activity).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves a screen opened by {@link #next} (back): it pauses, stops and is destroyed. */
    public static void leave(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out where it is on the screen, so that its rows are there as on a phone; returns the row at the position. */
    public static android.view.View row(android.widget.ListView list, int position) {
        int w = list.getWidth() > 0 ? list.getWidth() : 1280;
        int h = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        return list.getChildAt(position);
    }

    /** Clicks the row of a file list whose name is the given one, as a user taps it. */
    public static void tapRow(android.widget.ListView list, String text) {
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_ecu_selected) != null
                    && text.equals(((android.widget.TextView) child.findViewById(R.id.tv_ecu_selected)).getText().toString())) {
                list.performItemClick(child, i, i);
                row(list, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The version database helper is kept in a static for the first context; each test's application gets its own.
     * No version check is left running by the test before either (its state is static too).
     */
    public static void freshVersionDb() throws Exception {
        Field field = VersionManagerHelper.class.getDeclaredField("managerHelper");
        field.setAccessible(true);
        field.set(null, null);
        UpgradeVehicleService.STATE = UpgradeVehicleService.UNKNOW_STATE;
    }

    /**
     * The phone's media store for downloads: a file inserted with a relative path lands at that path in the external
     * storage, as on a phone (Robolectric has no media provider).
     */
    public static void mediaStore() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                File file = new File(Environment.getExternalStorageDirectory(),
                        values.getAsString("relative_path") + values.getAsString("_display_name"));
                file.getParentFile().mkdirs();
                return uri.buildUpon().appendQueryParameter("file", file.getPath()).build();
            }

            @Override
            public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
                return android.os.ParcelFileDescriptor.open(new File(uri.getQueryParameter("file")),
                        android.os.ParcelFileDescriptor.parseMode(mode));
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "media";
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
    }

    /** The download managers are kept in statics with the first context's database; each test's application gets its own. */
    public static void freshDownloadManagers() throws Exception {
        for (Class<?> cls : new Class<?>[]{com.yx.uilib.ecudownload.engine.DownLoadManager.class,
                com.yx.uilib.ecuonlinedownload.engine.DownLoadManager.class}) {
            Field field = cls.getDeclaredField("instances");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A zip archive holding the given entries (name, text, name, text...). */
    public static File zip(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }
}
