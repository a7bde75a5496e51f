package com.yx.uilib.ecudownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.db.EcuFileBrushDao;
import com.yx.corelib.db.UploadEcuFileDao;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.function.SaveWriteEcuFileStep;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.ecudownload.adapter.ECULISTAdapter;
import com.yx.uilib.ecudownload.adapter.EcuFilterAdapter;
import com.yx.uilib.ecudownload.adapter.EcuItemAdapter;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.engine.DownLoadInfo;
import com.yx.uilib.ecudownload.engine.DownLoadManager;
import com.yx.uilib.upgrade.Steps;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

/** Rules of the ECU file list: the filter page and its search history, the keyword search, paging at the list's end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EcuDownloadRulesTest {

    private Server server;
    private EcuDownloadNewActivity screen;
    private RecyclerView list;

    @Before
    public void openTheList() throws Exception {
        Steps.freshVersionDb();
        Steps.freshDownloadManagers();
        server = Phone.startServers();
        uploaded("EDC17_01.bin", "EDC17_02.bin", "EDC17_03.bin", "EDC17_04.bin", "EDC17_05.bin", "EDC17_06.bin",
                "EDC17_07.bin", "EDC17_08.bin", "EDC17_09.bin", "EDC17_10.bin", "EDC17_11.bin", "ME7_cal.bin");
        YxApplication.getACInstance().startECUDownloadDlg(RuntimeEnvironment.getApplication(),
                new Intent().putExtra(EcuDownloadNewActivity.ACTIVESYSTEMPATH, "VEHICLE_A").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen = Steps.next(null);
        list = screen.findViewById(R.id.recyclerView);
        Steps.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    @After
    public void stopServer() {
        Phone.end(server);
    }

    /**
     * The first page holds 10 files; reaching its end loads page 2: the other 2, none shown twice. After a search the
     * end of the list loads the search's next page (the 11th hit), not the folder's.
     */
    @Test
    public void theEndOfTheListLoadsTheNextPageOfTheFolderOrOfTheSearch() throws Exception {
        layOut(list);
        Steps.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        Set<Integer> ids = new HashSet<>();
        for (Object row : rows()) {
            ids.add(((ECUFileBean) row).getECUID());
        }
        assertEquals(12, ids.size());

        screen.findViewById(R.id.ll4).performClick();
        ((EditText) Reach.seen(screen.findViewById(R.id.et))).setText("edc17");
        Reach.seen(screen.findViewById(R.id.tv_confirm)).performClick();
        searchGives(10);
        layOut(list);
        Steps.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        for (Object row : rows()) {
            assertTrue(((ECUFileBean) row).getECUNAME().startsWith("EDC17_"));
        }
    }

    /**
     * Back closes the filter page, not the screen. A word typed on the filter page labels its tab (each tab's page is titled by its tag; the stand-in's
     * uploads carry no tag values to recommend) and the search narrows the list to the files holding it (one
     * page, so no paging); the search is kept in that tab's history, which offers it again; an empty entry clears
     * the filter and the search lists all again; clearing the history (confirmed) hides it.
     */
    @Test
    public void aFilterWordNarrowsTheListAndIsOfferedAgainUntilCleared() throws Exception {
        Phone.show(screen);
        View tab = screen.findViewById(R.id.ll4);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_container).getVisibility());
        assertEquals("类型", ((TextView) tab.findViewById(R.id.tv4)).getText().toString());
        assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0 && list.getHeight() > 0);
        tab.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_container).getVisibility());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = screen.findViewById(R.id.tv_confirm);
        assertTrue(confirm.getText().length() > 0 && confirm.getHeight() > 0);
        Phone.show(screen);
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_container).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.ll4).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());
        ((EditText) screen.findViewById(R.id.et)).setText(" me7 ");
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("me7", ((TextView) screen.findViewById(R.id.tv4)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_container).getVisibility());
        searchGives(1);
        assertEquals("ME7_cal.bin", ((ECUFileBean) rows().get(0)).getECUNAME());

        screen.findViewById(R.id.ll1).performClick();
        assertEquals("品牌", ((EditText) screen.findViewById(R.id.et)).getHint().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("品牌", ((TextView) screen.findViewById(R.id.tv1)).getText().toString());

        screen.findViewById(R.id.ll4).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("类型", ((TextView) screen.findViewById(R.id.tv4)).getText().toString());
        searchGives(10);

        screen.findViewById(R.id.ll4).performClick();
        RecyclerView history = screen.findViewById(R.id.recyclerView1);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(List.of("me7"), ((EcuFilterAdapter) history.getAdapter()).getData());
        layOut(history);
        history.getChildAt(0).performClick();
        assertEquals("me7", ((TextView) screen.findViewById(R.id.tv4)).getText().toString());
        searchGives(1);

        screen.findViewById(R.id.ll4).performClick();
        Reach.seen(screen.findViewById(R.id.iv_delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_history).getVisibility());
        screen.findViewById(R.id.tv_confirm).performClick();
        screen.findViewById(R.id.ll4).performClick();
        assertEquals(View.GONE, history.getVisibility());
    }

    /**
     * A search that finds nothing shows the empty picture; with the server out of reach it shows the error picture
     * instead, and a tap on it repeats the search. (The server is not stopped for this: another test run may take
     * its ports at once.)
     */
    @Test
    public void noHitShowsEmptyAndNoServerShowsTheRetryPicture() throws Exception {
        screen.findViewById(R.id.ll4).performClick();
        ((EditText) screen.findViewById(R.id.et)).setText("SIMOS");
        screen.findViewById(R.id.tv_confirm).performClick();
        TextView search = screen.findViewById(R.id.tv_search);
        assertTrue(search.getText().length() > 0 && search.getWidth() > 0);
        search.performClick();
        Steps.waitUntil(() -> screen.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        String api = DiagnosticStorage.selectedMenuPath;
        DiagnosticStorage.selectedMenuPath = "http://127.0.0.1:" + closedPort() + "/ats/api";
        screen.findViewById(R.id.tv_search).performClick();
        Steps.waitUntil(() -> screen.findViewById(R.id.iv_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_empty).getVisibility());
        DiagnosticStorage.selectedMenuPath = api;
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        ImageView retry = screen.findViewById(R.id.iv_error);
        assertTrue(retry.getDrawable() != null && retry.getHeight() > 0);
        Phone.show(screen);
        retry.performClick();
        Steps.waitUntil(() -> screen.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * The next page fails to come (server out of reach); with the server back, the next end of the list asks for it
     * again and it comes.
     */
    @Test
    public void aNextPageThatFailedIsAskedAgainAtTheNextEndOfTheList() throws Exception {
        String api = DiagnosticStorage.selectedMenuPath;
        DiagnosticStorage.selectedMenuPath = "http://127.0.0.1:" + closedPort() + "/ats/api";
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        scrollToTheEnd(list);
        Steps.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, list.getAdapter().getItemCount());
        DiagnosticStorage.selectedMenuPath = api;
        list.scrollBy(0, -100000);
        scrollToTheEnd(list);
        Steps.waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    /** A file row the list scrapped and hands back for another file shows that file's download progress. */
    @Test
    public void aReusedFileRowShowsTheProgressOfItsNewFile() throws Exception {
        android.widget.ListView lv = new android.widget.ListView(screen);
        List<ECUFileBean> files = List.of(new ECUFileBean(901, "A.bin", 1, "", "100", "1.0", "", "ECU"),
                new ECUFileBean(902, "B.bin", 1, "", "100", "1.0", "", "ECU"));
        ECULISTAdapter adapter = new ECULISTAdapter(screen, files, lv);
        View row = adapter.getView(0, null, lv);
        adapter.onMovedToScrapHeap(row);
        assertTrue(row == adapter.getView(1, row, lv));
        DownLoadInfo info = DownLoadInfo.clone(files.get(1));
        info.setDownloadState(DownLoadManager.STATE_DOWNLOADING);
        info.setCurrentsize(40);
        adapter.onDownloadProgress(info);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40.0%", ((TextView) row.findViewById(R.id.tv_ecufile_down_size)).getText().toString());
    }

    /** The same for a file row of the online ECU file list. */
    @Test
    public void aReusedOnlineFileRowShowsTheProgressOfItsNewFile() throws Exception {
        android.widget.ListView lv = new android.widget.ListView(screen);
        List<com.yx.uilib.ecuonlinedownload.bean.ECUFileBean> files = List.of(
                new com.yx.uilib.ecuonlinedownload.bean.ECUFileBean(901, "A.bin", 1, "", "100", "1.0", "", "ECU"),
                new com.yx.uilib.ecuonlinedownload.bean.ECUFileBean(902, "B.bin", 1, "", "100", "1.0", "", "ECU"));
        com.yx.uilib.ecuonlinedownload.adapter.ECULISTAdapter adapter =
                new com.yx.uilib.ecuonlinedownload.adapter.ECULISTAdapter(screen, files, files, lv);
        View row = adapter.getView(0, null, lv);
        adapter.onMovedToScrapHeap(row);
        assertTrue(row == adapter.getView(1, row, lv));
        com.yx.uilib.ecuonlinedownload.engine.DownLoadInfo info =
                com.yx.uilib.ecuonlinedownload.engine.DownLoadInfo.clone(files.get(1));
        info.setDownloadState(com.yx.uilib.ecuonlinedownload.engine.DownLoadManager.STATE_DOWNLOADING);
        info.setCurrentsize(40);
        adapter.onDownloadProgress(info);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40.0%", ((TextView) row.findViewById(R.id.tv_ecufile_down_size)).getText().toString());
    }

    /** A folder of the online ECU file list with a subfolder and a file: a tap on the file picks that file. */
    @Test
    public void aFileTappedAfterAFolderInTheOnlineListIsPicked() throws Exception {
        com.yx.uilib.ecuonlinedownload.bean.ECUFileBean dir = new com.yx.uilib.ecuonlinedownload.bean.ECUFileBean();
        dir.setISDIR(true);
        List<com.yx.uilib.ecuonlinedownload.bean.ECUFileBean> files = List.of(dir,
                new com.yx.uilib.ecuonlinedownload.bean.ECUFileBean(901, "A.bin", 1, "", "100", "1.0", "", "ECU"));
        com.yx.uilib.ecuonlinedownload.adapter.ECULISTAdapter adapter = new com.yx.uilib.ecuonlinedownload.adapter
                .ECULISTAdapter(screen, files, files, new android.widget.ListView(screen));
        adapter.setDirCount(1);
        adapter.getView(1, null, null).findViewById(R.id.rl_ecufile_top).performClick();
        assertEquals(1, adapter.getCurrentSelectFile());
        assertTrue(files.get(1).isChecked());
    }

    /** Lays the list out 200 px high and swipes it to its last row. */
    private static void scrollToTheEnd(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 200);
        view.scrollBy(0, 100000);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A port on 127.0.0.1 where nothing listens. */
    private static int closedPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private void searchGives(int rows) throws Exception {
        screen.findViewById(R.id.tv_search).performClick();
        Steps.waitUntil(() -> list.getAdapter().getItemCount() == rows && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private List<?> rows() {
        return ((EcuItemAdapter) list.getAdapter()).getData();
    }

    /** Lays the list out tall enough for all its rows, so each row is bound as on a scrolled screen. */
    private static void layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 20000);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in; a flash function wrote these files (the data service was stopped); its next start uploads them. */
    private static void uploaded(String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.runServices(app);
        Phone.behindTheChecks(app);
        BaseApplication.getDataService().onDestroy();
        for (String name : names) {
            File flash = new File(DiagnosticStorage.getBaseDir() + "written/" + name);
            flash.getParentFile().mkdirs();
            Files.write(flash.toPath(), name.getBytes("UTF-8"));
            SaveWriteEcuFileStep step = new SaveWriteEcuFileStep();
            step.setTarget_control_id("CTRL_FILE");
            ReturnDataQueue answers = new ReturnDataQueue();
            UIReturnData answer = new UIReturnData();
            answer.setType(4);
            answer.setVectorValue(new Vector<>(List.of(flash.getAbsolutePath())));
            answers.put(answer);
            step.process(new android.os.Handler(Looper.getMainLooper()), answers);
        }
        UploadEcuFileDao reads = new UploadEcuFileDao(app);
        EcuFileBrushDao counts = new EcuFileBrushDao(app);
        ServiceController<DataService> again = Robolectric.buildService(DataService.class).create();
        try {
            Steps.waitUntil(() -> reads.canUploadECUFile().isEmpty() && counts.canUplaodBrushCountInfos().isEmpty());
        } finally {
            again.destroy();
        }
    }
}
