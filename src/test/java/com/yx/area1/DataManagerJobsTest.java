/*
 * Drives the data management screens end to end under Robolectric. Each test first writes files
 * into the folders DiagnosticStorage names, then builds a screen, taps its views and follows each
 * started intent to the next screen. The helpers hold the shared steps. next checks the class of
 * the activity started last and builds it from that intent. list and pictures build the record
 * list and the picture grid straight from an intent. longPress fakes a held finger. Every test
 * runs after setUp has made the services runnable and prepared the app through
 * Phone.behindTheChecks.
 */
package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static com.yx.uilib.Reach.click;
import static com.yx.uilib.Reach.find;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yx.corelib.model.FileBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.history.DataManagerDTCItem;
import com.yx.uilib.history.DataManagerPictureShow;
import com.yx.uilib.vehiclemanage.DataManagerMediaActivity;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.vehiclemanage.DataManagerCommList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The data management hub of the main screen and the history lists it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DataManagerJobsTest {

    private Application app;

    /**
     * Runs before every test, so each one starts with UpgradeVehicleService runnable and the same
     * app state, whether it opens the main screen or builds a list directly.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.runServices(app, UpgradeVehicleService.class);
        Phone.behindTheChecks(app);
    }

    /**
     * Pops the intent the activity started last, so each call consumes one started intent. The
     * class is asserted before building, so a tap that opened the wrong screen fails here. If
     * nothing was started, the intent is null and getComponent throws. setup() takes the new
     * activity through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 数据管理 -> DTC history -> a saved DTC record shows its codes. */
    @Test
    public void hubOpensSavedDtcRecord() throws Exception {
        // Writes a saved DTC record for this ECU path; the DTC history list must later show its
        // file name, and the item screen its codes.
        Reach.savedDtcRecord("车辆诊断/VEHICLE_A/ENGINE_ECU");

        ATSMainNewActivity main = Robolectric.buildActivity(ATSMainNewActivity.class).setup().get();
        main.findViewById(R.id.ll_datamanager).performClick();
        DataManager hub = next(main, DataManager.class);
        assertTrue(Phone.texts(hub).contains("数据管理"));
        hub.findViewById(R.id.dtc_layout).performClick();
        DataManagerCommList list = next(hub, DataManagerCommList.class);
        assertTrue(Phone.texts(list).contains("20261201_101010_DTC.xml"));

        // Row 0 is the only record written; its first child view is the one clicked to open the
        // record.
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        ((ViewGroup) listView.getChildAt(0)).getChildAt(0).performClick();
        // Runs what the click posted to the main looper, so the start of DataManagerDTCItem is
        // recorded before next reads it.
        ShadowLooper.idleMainLooper();
        DataManagerDTCItem item = next(list, DataManagerDTCItem.class);
        Phone.show(item);
        // Passing the texts as the assertion message prints what the screen showed if P0117 is
        // absent.
        assertTrue(Phone.texts(item).toString(), Phone.texts(item).contains("P0117"));
    }

    /** Deleting records: select all, confirm; the folder and the list are empty after. */
    @Test
    public void deleteSelectedRecords() throws Exception {
        // Two empty files are enough, because the list shows them by name and the test only counts
        // what is left.
        File dir = new File(DiagnosticStorage.getEcuInfoDir());
        dir.mkdirs();
        new File(dir, "20261201_101010_ECU.xml").createNewFile();
        new File(dir, "20261202_101010_ECU.xml").createNewFile();
        // stageIndex1 makes the list show the files of getEcuInfoDir, as the assertion on the
        // second file name shows.
        DataManagerCommList list = list(DiagnosticStorage.stageIndex1);
        assertTrue(Phone.texts(list).contains("20261202_101010_ECU.xml"));
        // The three taps follow the screen's order: enter delete mode, select every row, then
        // delete.
        Reach.seen(list.findViewById(R.id.titlebar_btn_delete)).performClick();
        Reach.seen(list.findViewById(R.id.button_selectall)).performClick();
        Reach.seen(list.findViewById(R.id.titlebar_tv_delete)).performClick();
        // The confirmation dialog is shown once the looper runs; the latest dialog is taken and
        // its 是 button confirms.
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        // Both must be empty: deleting removes the files from disk and the rows from the adapter.
        assertEquals(0, dir.list().length);
        assertEquals(0, ((ListView) list.findViewById(R.id.listview_datamanager_list)).getAdapter().getCount());
    }

    /** A harmless mistake: delete on an empty list only says there is nothing to delete. */
    @Test
    public void deleteOnEmptyListSaysSo() throws Exception {
        // No file is written for this list here, so it opens with no rows.
        DataManagerCommList list = list(DiagnosticStorage.stageIndex2);
        Reach.seen(list.findViewById(R.id.titlebar_btn_delete)).performClick();
        assertEquals("没有可删除的数据", ShadowToast.getTextOfLatestToast());
        // The delete button is still visible, so the screen did not switch into delete mode.
        assertEquals(View.VISIBLE, list.findViewById(R.id.titlebar_btn_delete).getVisibility());
    }

    /** Holding a finger on a record offers to rename it, and does not open the record as well. */
    @Test
    public void longPressOnRecordOnlyOffersRename() throws Exception {
        File dir = new File(DiagnosticStorage.getEcuInfoDir());
        dir.mkdirs();
        new File(dir, "20261201_101010_ECU.xml").createNewFile();
        DataManagerCommList list = list(DiagnosticStorage.stageIndex1);
        ListView listView = list.findViewById(R.id.listview_datamanager_list);
        longPress(((ViewGroup) listView.getChildAt(0)).getChildAt(0));
        Reach.dialogWith(list.getString(R.string.rename_filename));
        // getNextStartedActivity gives null only when no activity was started, so the held finger
        // did not also count as a click.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** 数据管理 -> 图片 -> a camera picture of the app opens in the picture viewer. */
    @Test
    public void pictureOpensInViewer() throws Exception {
        // The picture is a real JPEG written from a bitmap. notes.txt is there to show that files
        // of other kinds are left out, so the grid counts 1.
        File dir = new File(DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(dir, "IMG_20261201_101010.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new File(dir, "notes.txt").createNewFile();
        DataManager hub = Robolectric.buildActivity(DataManager.class).setup().get();
        hub.findViewById(R.id.picture_layout).performClick();
        DataManagerMediaActivity media = next(hub, DataManagerMediaActivity.class);
        GridView grid = media.findViewById(R.id.photo_list);
        assertEquals(1, grid.getAdapter().getCount());
        // The adapter builds tile 0 with no recycled view, and that tile's first child is clicked
        // to open the picture.
        View tile = grid.getAdapter().getView(0, null, grid);
        ((ViewGroup) tile).getChildAt(0).performClick();
        // Runs what the click posted before the started viewer is read.
        ShadowLooper.idleMainLooper();
        DataManagerPictureShow show = next(media, DataManagerPictureShow.class);
        ViewPager pager = show.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The pictures travel in the data extra as a Serializable list of FileBean; entry 0 must
        // be the one picture.
        List<?> shown = (List<?>) show.getIntent().getSerializableExtra("data");
        assertEquals("IMG_20261201_101010.jpg", ((FileBean) shown.get(0)).getFileName());
    }

    /** Holding a finger on a picture offers to rename it, and does not open the viewer as well. */
    @Test
    public void longPressOnPictureOnlyOffersRename() throws Exception {
        DataManagerMediaActivity media = pictures();
        // Unlike pictureOpensInViewer, this takes the tile from the laid-out grid with getChildAt,
        // so the touch events reach a view attached to it.
        longPress(((ViewGroup) ((GridView) media.findViewById(R.id.photo_list)).getChildAt(0)).getChildAt(0));
        Reach.dialogWith(media.getString(R.string.rename_filename));
        assertNull(shadowOf(media).getNextStartedActivity());
    }

    /** A rename the disk refuses says so and leaves the picture under its old name. */
    @Test
    public void failedRenameKeepsThePictureName() throws Exception {
        DataManagerMediaActivity media = pictures();
        View tile = ((GridView) media.findViewById(R.id.photo_list)).getChildAt(0);
        longPress(((ViewGroup) tile).getChildAt(0));
        // The new name holds a slash, so it points into a folder named old that this test never
        // creates. The tile must keep its name, and the toast must show filename_error.
        Dialog rename = Reach.dialogWith(media.getString(R.string.rename_filename));
        ((EditText) find(rename.getWindow().getDecorView(), "IMG_20261201_101010")).setText("old/IMG_2");
        click(rename.getWindow().getDecorView(), media.getString(R.string.str_information_ok));
        assertEquals("IMG_20261201_101010.jpg", ((TextView) tile.findViewById(R.id.photoName)).getText().toString());
        assertEquals(media.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the record list straight from an intent, as the hub's screens do, with type
     * historypic and the given code. The code picks which folder's files are listed.
     */
    private static DataManagerCommList list(int code) {
        Intent intent = new Intent();
        intent.putExtra("type", "historypic");
        intent.putExtra("code", code);
        return Robolectric.buildActivity(DataManagerCommList.class, intent).setup().get();
    }

    /** The pictures screen of the hub, with the picture IMG_20261201_101010.jpg. */
    private static DataManagerMediaActivity pictures() throws Exception {
        // The picture file is left empty: the callers only use its tile and name and never open
        // the viewer.
        File dir = new File(DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName);
        dir.mkdirs();
        new File(dir, "IMG_20261201_101010.jpg").createNewFile();
        Intent intent = new Intent();
        intent.putExtra("type", "historypic");
        intent.putExtra("code", DiagnosticStorage.stageIndex4);
        return Robolectric.buildActivity(DataManagerMediaActivity.class, intent).setup().get();
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // Both events share the down time, so the view treats them as one gesture. Idling the
        // looper for 2 seconds passes the long-press timeout, so the posted long-press callback
        // runs before the finger lifts. The last idle runs what the up event posts, such as the
        // rename dialog.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
