/*
 * Covers sending diagnosis logs: the upload screen's hand-picked upload, the service that sends
 * the log names, and the background upload the socket class starts. Tests that send start a
 * server, wait for what it stores under "log" or "records", and stop it in finally. The shared
 * opener writes one .log file and one .txt file into the log folder before the title-bar button is
 * tapped. The screen's list must then hold only the .log file.
 */
package com.yx.uilib.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yx.area1.ATSMainNewActivity;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** The log upload screen, reached from the title bar's feedback button outside diagnosis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LogJobsTest {

    /**
     * Both files are written before the screen opens, so the tests see which of them the list
     * takes up.
     */
    private LogUploadActivity openUpload() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        File logs = new File(DiagnosticStorage.logDirPath);
        logs.mkdirs();
        Files.write(new File(logs, "20261201_diag.log").toPath(), "VDI0001 session\n".getBytes("UTF-8"));
        Files.write(new File(logs, "notes.txt").toPath(), "not a log".getBytes("UTF-8"));
        Reach.tap(main.findViewById(R.id.titlebar_feedback));
        return (LogUploadActivity) Reach.next(main);
    }

    /** All logs chosen and sent over the log socket (10001); the server keeps them. */
    @Test
    public void chosenLogsReachTheServer() throws Exception {
        LogUploadActivity upload = openUpload();
        Server server = Reach.server();
        try {
            // Tapping the list's row area chooses all logs before upload is pressed.
            Reach.tap(Reach.seen(upload.findViewById(R.id.id_log_upload_ll)));
            Reach.tap(Reach.seen(upload.findViewById(R.id.upload_update_ok)));
            Reach.until(() -> upload.getString(R.string.upload_log_success).equals(ShadowToast.getTextOfLatestToast()));
            JsonArray logs = Reach.stored("log");
            // Exactly one stored log, named after the .log file, shows the .txt file was not sent.
            assertEquals(1, logs.size());
            assertEquals("20261201_diag.log", logs.get(0).getAsJsonObject().get("FILENAME").getAsString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** A push asks for the log names (type -1): on Wi-Fi the service sends them (YX_SM_UPLOAD_LOG_LIST). */
    @Test
    public void pushedRequestSendsTheLogNamesOnWifi() throws Exception {
        openUpload();
        Server server = Reach.server();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The network is reported as connected Wi-Fi before the service starts, matching the
            // condition in the test's name.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The service is started directly with flags 0 and start id 1, not through a push.
            Robolectric.buildService(UploadLogFileNameService.class, new Intent(app, UploadLogFileNameService.class))
                    .create().startCommand(0, 1);
            Reach.until(() -> Reach.stored("records").toString().contains("YX_SM_UPLOAD_LOG_LIST"));
            // The first stored record is read; its FILEINFO must name the .log file written by
            // openUpload.
            JsonObject sent = Reach.stored("records").get(0).getAsJsonObject();
            assertEquals("20261201_diag.log",
                    sent.getAsJsonArray("FILEINFO").get(0).getAsJsonObject().get("NAME").getAsString());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /** A background upload (as the log service starts it on Wi-Fi) starts again once an earlier one has finished. */
    @Test
    public void backgroundUploadRunsAgainAfterOneFinished() throws Exception {
        Reach.mainScreen();
        File logs = new File(DiagnosticStorage.logDirPath);
        logs.mkdirs();
        Server server = Reach.server();
        try {
            // The upload is started through the socket class directly, with no upload screen open.
            SocketOption option = SocketOption.getInstances();
            Files.write(new File(logs, "20261201_diag.log").toPath(), "VDI0001 session\n".getBytes("UTF-8"));
            option.openSendRecvThread();
            // Both conditions are awaited: the first file stored and the upload runnable cleared,
            // which marks the earlier upload as finished before the second start.
            Reach.until(() -> Reach.stored("log").size() == 1 && option.uploadLogRunnable == null);
            Files.write(new File(logs, "20261202_diag.log").toPath(), "VDI0001 session\n".getBytes("UTF-8"));
            // A second start after that must send the new file, bringing the stored count to two.
            option.openSendRecvThread();
            Reach.until(() -> Reach.stored("log").size() == 2);
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    /**
     * With nothing chosen, upload only shows the choose-a-log toast. The list holds one row
     * because only the .log file is listed. The toast is read right after the tap, with no server
     * started.
     */
    @Test
    public void uploadWithNothingChosenOnlyAsksToChoose() throws Exception {
        LogUploadActivity upload = openUpload();
        ListView list = upload.findViewById(R.id.uplaod_listview);
        assertEquals(1, list.getAdapter().getCount());
        Reach.tap(Reach.seen(upload.findViewById(R.id.upload_update_ok)));
        assertEquals(upload.getString(R.string.choose_upload_iog), ShadowToast.getTextOfLatestToast());
    }
}
