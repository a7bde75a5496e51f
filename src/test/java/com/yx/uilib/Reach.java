package com.yx.uilib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.Server;

/** Plays the user of the remote, rescue, map, feedback and log screens: the way in, the next screen, bounded waits. */
public final class Reach {

    private Reach() {
    }

    /** The main screen behind the launcher's checks, with the services the screens bind. */
    @SafeVarargs
    public static ATSMainNewActivity mainScreen(Class<? extends Service>... services) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Class<? extends Service>> all = new ArrayList<>(List.of(services));
        all.add(UpgradeVehicleService.class);
        @SuppressWarnings("unchecked")
        Class<? extends Service>[] array = all.toArray(new Class[0]);
        Phone.runServices(app, array);
        Phone.behindTheChecks(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Phone.open(ATSMainNewActivity.class, null).get();
    }

    private static File store;

    /** The server stand-in as {@link Phone#startServers()} starts it (waiting up to 10 min for its ports), with its store where {@link #stored} reads it. */
    public static Server server() throws Exception {
        return server(Files.createTempDirectory("server-store").toFile());
    }

    /** As {@link #server()}, with the server's store in the given folder. */
    public static Server server(File store) throws Exception {
        Reach.store = store;
        return Phone.startServers(store);
    }

    /** What the server stand-in stored of a kind (its store's kind.json). */
    public static JsonArray stored(String kind) {
        File f = new File(store, kind + ".json");
        try {
            return f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonArray() : new JsonArray();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Puts records of a kind into the server stand-in's store, as its operator keeps them there. */
    public static void seed(String kind, String jsonArray) throws IOException {
        Files.write(new File(store, kind + ".json").toPath(), jsonArray.getBytes(StandardCharsets.UTF_8));
    }

    /** A saved DTC record (P0117, ECU ENGINE_ECU) under the menu path, as the DTC screen saves it; returns its file. */
    public static String savedDtcRecord(String menuPath) throws Exception {
        List<Object> dtcs = new ArrayList<>();
        Dtc dtc = new Dtc();
        dtc.setFaultCode("P0117");
        dtc.setDescription("冷却液温度传感器电路低");
        dtc.setStatus("当前故障");
        dtcs.add(dtc);
        new File(DiagnosticStorage.getDtcDir()).mkdirs();
        String record = DiagnosticStorage.getDtcDir() + "20261201_101010_DTC.xml";
        XmlDataUtil.writeHistoryDtc(dtcs, record, menuPath, "ENGINE_ECU");
        return record;
    }

    /** The screen the activity started next, built as the system builds it. */
    public static Activity next(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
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

    private static int taps;

    /**
     * Taps a view as a person does, long after any tap before (ClickUtils drops a tap on the same id within 2 s, and
     * its record outlives the test while the clock starts anew).
     */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofDays(++taps));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view as a person finds it on the screen: shown, enabled (a finger does nothing on a greyed view), part of it
     * inside the window, with a word, hint or picture in it.
     */
    public static <T extends View> T seen(T view) {
        ShadowLooper.idleMainLooper();
        StringBuilder words = new StringBuilder();
        shows(view, words);
        if (!view.isShown() || !view.isEnabled() || !view.getGlobalVisibleRect(new Rect())
                || words.toString().replace("|", "").trim().isEmpty()) {
            throw new AssertionError("nobody sees " + view.getResources().getResourceEntryName(view.getId())
                    + (view.isEnabled() ? "" : " enabled") + " ("
                    + view.getWidth() + "x" + view.getHeight() + ", \"" + words + "\")");
        }
        return view;
    }

    /** Taps row {@code position} of a RecyclerView, laying it out first. */
    public static void tapRow(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 2000);
        }
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Runs the main looper until the condition holds (work on other threads), at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The showing dialog whose texts hold the given text. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && textOf(dialog).contains(text)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + text + "; latest: " + dialogText());
    }

    /** The texts of the latest dialog, joined with '|'. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : textOf(dialog);
    }

    /** All texts of a dialog, joined with '|'. */
    public static String textOf(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    /** Clicks the view that shows the text, then runs the main looper. */
    public static void click(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view in the tree that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void shows(View v, StringBuilder all) {
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append(((TextView) v).getHint() == null ? "" : ((TextView) v).getHint());
        }
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            all.append("(picture)");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shows(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    private static void collect(View v, StringBuilder all) {
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }
}
