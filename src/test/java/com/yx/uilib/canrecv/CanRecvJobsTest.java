package com.yx.uilib.canrecv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AscLogger;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** O: the CAN capture: pins and baud rate picked, frames from the VDI listed, saved to the .asc log and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CanRecvJobsTest {

    private Application app;
    private CanRecvActivity can;

    @Before
    public void openCapture() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Reach.mainScreen();
        can = Robolectric.buildActivity(CanRecvActivity.class).setup().get();
    }

    private void pick(int pins, int baudRate) {
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_set)));
        PickActivity pick = (PickActivity) Reach.next(can);
        Reach.tapRow(pick.findViewById(R.id.recyclerView), pins);
        Reach.tapRow(pick.findViewById(R.id.recyclerView1), baudRate);
        Reach.tap(pick.findViewById(R.id.tv_submit));
    }

    @Test
    public void framesOnThePickedPinsAreListedSavedAndUploaded() throws Exception {
        Server server = Reach.server();
        try {
            capture();
            // the saved log goes over the upload socket (10020) and the server keeps it
            Reach.tap(Reach.seen(can.findViewById(R.id.tv_log)));
            Reach.until(() -> Reach.dialogText().contains(app.getString(R.string.upload_success)));
            assertEquals(1, Reach.stored("can").size());
        } finally {
            com.yx.area1.Phone.end(server);
        }
    }

    private void capture() throws Exception {
        ((BaseApplication) app).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 1);
        pick(1, 2);
        assertEquals("暂停", ((android.widget.TextView) can.findViewById(R.id.tv_stop)).getText().toString());
        // the VDI link hands on one CAN frame: length 8, id 0x18FEF100, eight data bytes
        byte[] frame = {8, 0x18, (byte) 0xFE, (byte) 0xF1, 0x00, 1, 2, 3, 4, 5, 6, 7, 8};
        BaseApplication.getDataService().bluetoothData(1, frame, 0, frame.length);
        Reach.until(() -> ((RecyclerView) can.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_save)));
        assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
        File log = new File(AscLogger.getFilePath());
        Reach.until(() -> log.length() > 0);
        String line = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(line, line.toUpperCase().contains("18FEF100"));
    }

    @Test
    public void withoutAVdiNothingStartsAndThereIsNothingToUpload() {
        ((BaseApplication) app).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 0);
        pick(0, 1);
        assertEquals(app.getString(R.string.connect_vdi_first), ShadowToast.getTextOfLatestToast());
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_log)));
        assertEquals("未收到数据", ShadowToast.getTextOfLatestToast());
    }
}
