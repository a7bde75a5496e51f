/*
 * Follows history records from the data management screens into a vehicle's maintenance record,
 * and checks the video list and the player, under Robolectric. storedVehicleWithRecord writes a
 * vehicle, its picture and one maintenance record into the vehicle management folder; recordDir
 * points at that record's folder, where copies are checked. The record lists start
 * DataManagerCommChoose for a result, so the tests build the chooser from that intent, tick rows
 * through choose, and hand its result back to the list with receiveResult. video writes a small
 * file under an .mp4 name for the list and the player.
 */
package com.yx.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yx.uilib.Reach.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.MaintainInfo;
import com.yx.corelib.xmlio.XmlStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.history.DataManagerHistoryVideo;
import com.yx.uilib.vehiclemanage.DataManagerCommChoose;
import com.yx.uilib.vehiclemanage.DataManagerCommList;
import com.yx.uilib.vehiclemanage.DataManagerMediaActivity;
import com.yx.uilib.vehiclemanage.MaintainRecord;
import com.yx.uilib.vehiclemanage.VehicleDetail;
import com.yx.uilib.vehiclemanage.VehicleManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Adding history records to a maintenance record (DataManagerCommChoose); the videos and their player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HistoryChooseJobsTest {

    /**
     * Names the vehicle's folder, its XML file and its picture file.
     */
    private static final String LICENSE = "津B54321";
    /**
     * Names the maintenance record's folder under VehicleMoreData and its XML file.
     */
    private static final String DAY = "20240229";

    /** A vehicle with a maintenance record of DAY, stored as VehicleNew and MaintainRecord store them. */
    private static VehicleInfo storedVehicleWithRecord() throws Exception {
        // The picture name given here, LICENSE plus .png, matches the file written below under
        // img/.
        VehicleInfo vi = new VehicleInfo("李四", "13912345678", "天津", LICENSE, "LFV2A21K6A3654321", "东风",
                "2018", "9.7", "红色", LICENSE + ".png");
        String dir = DiagnosticStorage.getVehicleManagementDir() + LICENSE + "/";
        // saveToXml takes a list, so the single vehicle is wrapped in List.of.
        XmlStorage.saveToXml(List.of(vi), dir, LICENSE + ".xml", "VehicleObject");
        new File(dir + "img").mkdirs();
        // The vehicle's picture is a real 20 by 20 PNG rather than an empty file.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(dir + "img/" + LICENSE + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The record lives in VehicleMoreData/DAY/DAY.xml; recordDir returns that folder, and the
        // lists copy files into subfolders of it, such as DTC and DS.
        XmlStorage.saveToXml(List.of(new MaintainInfo("王工", DAY, "120000", "")),
                dir + "VehicleMoreData/" + DAY + "/", DAY + ".xml", "MaintainRecord");
        return vi;
    }

    private static File recordDir() {
        return new File(DiagnosticStorage.getVehicleManagementDir() + LICENSE + "/VehicleMoreData/" + DAY);
    }

    /** Ticks the rows and taps 确定 in the chooser. */
    private static void choose(DataManagerCommChoose chooser, int... rows) {
        // Each tick is a performItemClick that uses the row as both position and id. With no rows
        // given, 确定 is tapped with nothing ticked.
        ListView names = findList(chooser.getWindow().getDecorView());
        for (int row : rows) {
            names.performItemClick(null, row, row);
        }
        click(chooser.getWindow().getDecorView(), chooser.getString(R.string.sure));
    }

    /**
     * 数据管理 -> 车辆管理 -> the vehicle -> 维修记录 -> the record of DAY -> 故障码 -> 添加: the chooser lists the
     * DTC history; the record ticked comes back and is copied into the record's DTC folder.
     */
    @Test
    public void historyRecordIsAddedToMaintenance() throws Exception {
        // The main screen is opened first; the DTC record and the vehicle are written after it and
        // are still found by the screens opened later.
        ATSMainNewActivity main = FSteps.main();
        // Only the saved record's file name is kept; it must show in the chooser and under the
        // record's DTC folder.
        String saved = new File(Reach.savedDtcRecord("车辆诊断/VEHICLE_A/ENGINE_ECU")).getName();
        storedVehicleWithRecord();
        DataManager dm = FSteps.tap(main, R.id.ll_datamanager, DataManager.class);
        VehicleManagement vehicles = FSteps.tap(dm, R.id.datastream_waverecord_layout1, VehicleManagement.class);
        // Tile 1 is tapped, not 0; the test expects the stored vehicle at the grid's second tile.
        GridView grid = vehicles.findViewById(R.id.vehicle_list);
        ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
        VehicleDetail detail = FSteps.next(vehicles, VehicleDetail.class);
        Reach.seen(detail.findViewById(R.id.vehicle_maintenance)).performClick();
        // Runs what the tap posted before the grid of maintenance records is read; tile 1 again
        // holds the one stored record.
        ShadowLooper.idleMainLooper();
        GridView records = detail.findViewById(R.id.maintain_list);
        ((ViewGroup) records.getAdapter().getView(1, null, records)).getChildAt(0).performClick();
        MaintainRecord record = FSteps.next(detail, MaintainRecord.class);
        Reach.seen(record.findViewById(R.id.Vehicle_maintain_data_errorcode));
        DataManagerCommList list = FSteps.tap(record, R.id.Vehicle_maintain_data_errorcode, DataManagerCommList.class);
        // The record's DTC list starts empty, because the saved DTC record exists only in the
        // history folder.
        assertEquals(0, ((ListView) list.findViewById(R.id.listview_datamanager_list)).getAdapter().getCount());

        Reach.seen(list.findViewById(R.id.Button)).performClick();
        // The list asks with startActivityForResult and code 20000; the result is handed back
        // below with that request.
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(20000, ask.requestCode);
        // The chooser is built from the intent the list sent, so it gets every extra the list put
        // in.
        DataManagerCommChoose chooser = Robolectric.buildActivity(DataManagerCommChoose.class, ask.intent).setup().get();
        assertTrue(Phone.texts(chooser).contains(saved));
        // Row 0 is the only history record, the one saved above.
        choose(chooser, 0);
        assertTrue(chooser.isFinishing());
        assertEquals(DataManagerCommChoose.RESULT_CHOOSE, shadowOf(chooser).getResultCode());
        // receiveResult hands the chooser's result code and intent to the list, matched by the
        // request intent; the list then copies the ticked file.
        shadowOf(list).receiveResult(ask.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The copy keeps its file name under the record's DTC subfolder, and its content must
        // equal the source in getDtcDir.
        File copied = new File(recordDir(), "DTC/" + saved);
        assertTrue(copied.isFile());
        assertEquals(new String(Files.readAllBytes(new File(DiagnosticStorage.getDtcDir(), copied.getName()).toPath())),
                new String(Files.readAllBytes(copied.toPath())));
        // The list shows the copied record only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(Phone.texts(list).contains(saved));
    }

    /**
     * The chooser leaves out what the record holds already; 确定 with nothing ticked only asks for one; 取消 returns
     * nothing and the record stays as it was.
     */
    @Test
    public void chooserOffersOnlyNewRecordsAndNeedsOne() throws Exception {
        // Two DS files are in the history folder, and one of them is already in the record's DS
        // folder; the chooser must offer only the other.
        FSteps.main();
        VehicleInfo vi = storedVehicleWithRecord();
        File ds = new File(DiagnosticStorage.getDsDir());
        ds.mkdirs();
        new File(ds, "20240229_090000_a.dat").createNewFile();
        new File(ds, "20240229_100000_b.dat").createNewFile();
        File held = new File(recordDir(), "DS");
        held.mkdirs();
        new File(held, "20240229_090000_a.dat").createNewFile();
        // These are the extras a maintenance record's list is opened with. The count of 1 shows
        // that stageIndex3 lists the record's DS folder, which holds one file.
        Intent intent = new Intent();
        intent.putExtra("date", DAY);
        intent.putExtra("VehicleInfo", vi);
        intent.putExtra("type", "maintainrecord");
        intent.putExtra("code", DiagnosticStorage.stageIndex3);
        DataManagerCommList list = Robolectric.buildActivity(DataManagerCommList.class, intent).setup().get();
        assertEquals(1, ((ListView) list.findViewById(R.id.listview_datamanager_list)).getAdapter().getCount());

        Reach.seen(list.findViewById(R.id.Button)).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        DataManagerCommChoose chooser = Robolectric.buildActivity(DataManagerCommChoose.class, ask.intent).setup().get();
        ListView names = findList(chooser.getWindow().getDecorView());
        // The adapter's items are file names; only the file the record lacks is offered.
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("20240229_100000_b.dat", names.getAdapter().getItem(0));
        // With nothing ticked, 确定 only shows select_one_item and the chooser stays open.
        choose(chooser);
        assertEquals(chooser.getString(R.string.select_one_item), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        // Cancel finishes with RESULT_CANCELED, and the record's DS folder still holds its single
        // file.
        click(chooser.getWindow().getDecorView(), chooser.getString(R.string.cancel));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertEquals(1, held.list().length);
    }

    /** Writes the start of an MP4 file (its ftyp box): the list and the player only need the file. */
    private static File video(File dir, String name) throws Exception {
        // The folder is made first, because Files.write fails when the parent folder is missing.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
        return file;
    }

    /**
     * 数据管理 -> 视频 lists the screen recordings (the recorder's camera folder and ScreenRecord), nothing
     * else; a tile opens the video in a player app through the file provider; the app's own player plays a file.
     */
    @Test
    public void videosAreListedAndPlayed() throws Exception {
        // Three files are written: a video and a picture in the camera folder, and a video in the
        // screen record folder. The grid must count 2, so the picture is left out.
        ATSMainNewActivity main = FSteps.main();
        File camera = new File(DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName);
        video(camera, "screen_20240229_101010.mp4");
        new File(camera, "IMG_20240229.jpg").createNewFile();
        File recorded = video(new File(DiagnosticStorage.getScreenRecordDir()), "record_20240229_111111.mp4");
        DataManager dm = FSteps.tap(main, R.id.ll_datamanager, DataManager.class);
        DataManagerMediaActivity media = FSteps.tap(dm, R.id.video_layout, DataManagerMediaActivity.class);
        assertTrue(Phone.texts(media).contains(media.getString(R.string.datamanager_video)));
        GridView grid = media.findViewById(R.id.photo_list);
        assertEquals(2, grid.getAdapter().getCount());
        // as on a phone, the app's folder lies in the shared storage (FileProvider's external-path), and
        // FileProvider reads its roots for this test's phone, not an earlier test's
        String root = DiagnosticStorage.rootDirPath;
        // The storage root becomes the part of rootDirPath before /Android/, so the app's files
        // lie under it. rootDirPath must contain /Android/; otherwise indexOf gives -1 and
        // substring throws.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.substring(0, root.indexOf("/Android/"))));
        // sCache is a private static field, read with get(null) after setAccessible. Clearing it
        // makes FileProvider build its roots again on the next lookup.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
        // Tile 1 is tapped; it must start a VIEW intent of type video/mp4 whose URI has the app's
        // file provider authority.
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("com.yx.area1.fileprovider", view.getData().getAuthority());

        // The app's own player is started through YxApplication with the file path in the filePath
        // extra, and FSteps.next builds it from that intent.
        Intent play = new Intent();
        play.putExtra("filePath", recorded.getPath());
        YxApplication.getACInstance().startDataManagerHistoryVideo(media, play);
        DataManagerHistoryVideo player = FSteps.next(media, DataManagerHistoryVideo.class);
        // ShadowVideoView records the path it was given and the last call made; START shows that
        // playback was started.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.history_video));
        assertEquals(recorded.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** The player given a video that is gone stays empty; delete on an empty video list says there is none. */
    @Test
    public void missingVideoIsNotPlayed() throws Exception {
        FSteps.main();
        Intent play = new Intent();
        // The path names a file this test never writes, so the player gets a video that does not
        // exist.
        play.putExtra("filePath", DiagnosticStorage.getScreenRecordDir() + "gone.mp4");
        DataManagerHistoryVideo player = Robolectric.buildActivity(DataManagerHistoryVideo.class, play).setup().get();
        // The video view has no path set, and the player stays open rather than finishing.
        assertNull(shadowOf((VideoView) player.findViewById(R.id.history_video)).getVideoPath());
        assertFalse(player.isFinishing());

        Intent intent = new Intent();
        intent.putExtra("type", "historypic");
        // No file is written for the list built with stageIndex5, so delete only shows
        // no_del_data.
        intent.putExtra("code", DiagnosticStorage.stageIndex5);
        DataManagerMediaActivity media = Robolectric.buildActivity(DataManagerMediaActivity.class, intent).setup().get();
        Reach.seen(media.findViewById(R.id.titlebar_btn_delete)).performClick();
        assertEquals(media.getString(R.string.no_del_data), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the view tree depth first and returns the first ListView met in child order, or
     * null when there is none. choose and the chooser test use it to reach the chooser's list
     * without an id.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
