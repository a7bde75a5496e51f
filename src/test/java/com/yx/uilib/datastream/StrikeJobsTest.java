package com.yx.uilib.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.DTC;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.datastream.bean.FilterData;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Trigger recording on a DTC: 数据流录制 -> 故障码触发 -> the DTCs to wait for -> the streams to record -> the trigger screen. The
 * trigger screen's clock (System.currentTimeMillis in BaseDriverRecord) runs on Robolectric's clock, so the 20 s
 * around the event pass without waiting for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.yx.uilib.datastream.BaseDriverRecord",
        shadows = Phone.VdiUsbConnection.class)
public class StrikeJobsTest {

    /** The engine system's data-stream selection -> 数据流录制 -> 故障码触发. */
    private static DTCSelectStrikeDlg dtcChoice() throws Exception {
        Activity select = Walk.next(Walk.tapRow(Walk.systemFunctions(), 2), 50);
        Reach.seen(select.findViewById(R.id.datastream_recorder)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dtc_strike).performClick();
        return (DTCSelectStrikeDlg) Walk.next(select, 1);
    }

    /** Taps the DTC shown with the caption in the right-hand list. */
    private static void tapDtc(DTCSelectStrikeDlg choice, String caption) {
        GridView right = choice.findViewById(R.id.right_dtcCodes);
        for (int i = 0; i < right.getAdapter().getCount(); i++) {
            if (caption.equals(((DTC) right.getAdapter().getItem(i)).getCaption())) {
                Reach.seen(Walk.row(right, i).findViewById(R.id.dtc_list_id)).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + caption);
    }

    /** Types the code into the search field and taps the search icon. */
    private static void search(DTCSelectStrikeDlg choice, String code) {
        Reach.seen((EditText) choice.findViewById(R.id.search_et_input)).setText(code);
        Reach.seen(choice.findViewById(R.id.search_btn)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 下一步 -> the first stream (engine speed) ticked -> 确定: the trigger screen. */
    private static ShowDSWithFilterDlg watch(DTCSelectStrikeDlg choice) throws Exception {
        Reach.seen(choice.findViewById(R.id.next_step)).performClick();
        Activity streams = Walk.next(choice, 1);
        GridView grid = streams.findViewById(R.id.gridview_ds);
        Reach.seen(Walk.row(grid, 0).findViewById(R.id.ds_list_id)).performClick();
        ShadowLooper.idleMainLooper();
        Reach.seen(streams.findViewById(R.id.show_datastream)).performClick();
        return (ShowDSWithFilterDlg) Walk.next(streams, 1);
    }

    /** Lets the screen run until the condition holds, at most about 10 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Walk.run(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * P0117 chosen -> engine speed -> the screen polls the streams and the DTCs; the VDI reports P0117, the
     * screen marks the event, records 20 s on and saves the snapshots from before and after it.
     */
    @Test
    public void dtcTriggerRecordsAroundTheEvent() throws Exception {
        DTCSelectStrikeDlg choice = dtcChoice();
        tapDtc(choice, "P0117");
        assertEquals("1", ((TextView) choice.findViewById(R.id.dtc_counts)).getText().toString());
        ShowDSWithFilterDlg watch = watch(choice);
        assertTrue(((TextView) watch.findViewById(R.id.filter_notice)).getText().toString().endsWith("P0117"));
        until(() -> watch.filterCondition);
        Walk.run(100);
        ListView seen = watch.findViewById(R.id.filter);
        assertEquals(1, seen.getAdapter().getCount());
        assertTrue(Phone.texts(watch).contains("P0117"));
        assertEquals(watch.getString(R.string.ds_recording), ((TextView) watch.findViewById(R.id.recording)).getText());
        assertFalse(watch.record.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        until(() -> ShadowDialog.getLatestDialog() != null && Reach.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), watch.getString(R.string.recode_filename)) != null);
        assertFalse(watch.isfilterRecord);
        assertTrue(watch.record.isEnabled());
        List<FilterData> kept = watch.recordData;
        assertTrue(kept.get(kept.size() - 1).getTime() - kept.get(0).getTime() >= 20000);
        Reach.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        File[] files = new File(DiagnosticStorage.getDsDir()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().endsWith("_DriverREC.dat"));
        RecordDataStreamUtils replay = new RecordDataStreamUtils();
        replay.replayInit(files[0].getPath());
        assertEquals("发动机转速", replay.getStrmodeList().get(0).getStrCaption());
    }

    /**
     * The choice: 下一步 waits for a DTC; an empty search only asks for a keyword; a code the system's library does
     * not describe (P1A00, which the VDI reports) is offered as it was typed; the streams page waits for a stream.
     */
    @Test
    public void choiceNeedsADtcAndAStream() throws Exception {
        DTCSelectStrikeDlg choice = dtcChoice();
        assertFalse(choice.findViewById(R.id.next_step).isEnabled());
        search(choice, "");
        assertEquals(choice.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        search(choice, "p1a00");
        GridView right = choice.findViewById(R.id.right_dtcCodes);
        assertEquals(1, right.getAdapter().getCount());
        DTC custom = (DTC) right.getAdapter().getItem(0);
        assertEquals("P1A00", custom.getID());
        assertEquals(choice.getString(R.string.no_dingyi_dtc), custom.getDescription());
        tapDtc(choice, "P1A00");
        assertTrue(choice.findViewById(R.id.next_step).isEnabled());
        tapDtc(choice, "P1A00");
        assertFalse(choice.findViewById(R.id.next_step).isEnabled());
        tapDtc(choice, "P1A00");

        Reach.seen(choice.findViewById(R.id.next_step)).performClick();
        Activity streams = Walk.next(choice, 1);
        assertFalse(streams.findViewById(R.id.show_datastream).isEnabled());
        GridView grid = streams.findViewById(R.id.gridview_ds);
        Reach.seen(Walk.row(grid, 0).findViewById(R.id.ds_list_id)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(streams.findViewById(R.id.show_datastream).isEnabled());
        assertEquals("1", ((TextView) streams.findViewById(R.id.ds_counts)).getText().toString());
    }

    /**
     * Waiting for a DTC the vehicle does not have (P0300): nothing is saved however long it runs, and only the
     * last 20 s of snapshots are kept for the event.
     */
    @Test
    public void nothingSavedWithoutTheDtc() throws Exception {
        DTCSelectStrikeDlg choice = dtcChoice();
        search(choice, "P0300");
        tapDtc(choice, "P0300");
        ShowDSWithFilterDlg watch = watch(choice);
        Walk.run(4000);
        assertFalse(watch.filterCondition);
        assertEquals(0, ((AdapterView<?>) watch.findViewById(R.id.filter)).getAdapter().getCount());
        long lastBefore = watch.recordData.get(watch.recordData.size() - 1).getTime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        for (int i = 0; i < 100 && watch.recordData.get(0).getTime() <= lastBefore; i++) {
            Walk.run(100); // the first snapshot after the jump drops the older ones: under load it may take seconds
        }
        assertTrue(watch.recordData.get(0).getTime() > lastBefore);
        assertTrue(watch.isfilterRecord);
        String[] saved = new File(DiagnosticStorage.getDsDir()).list();
        assertTrue(saved == null || saved.length == 0);
    }
}
