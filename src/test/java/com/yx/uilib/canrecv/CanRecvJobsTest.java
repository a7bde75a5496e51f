/*
 * Tests the CAN capture screen from both ends. The pick screen sets pins and baud rate, frames
 * from a plugged VDI fill the list, saving writes them to the .asc log, and the log goes to a test
 * server. Every test first opens the main screen and then builds CanRecvActivity. pick() walks the
 * pin and baud screen by row index. A separate test checks directly how ProtocolPinHelper groups
 * pins by line type.
 */
package com.yx.uilib.canrecv;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.area1.Phone;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.eventBus.CanRecvBean;
import com.yx.corelib.util.AscLogger;
import com.yx.uilib.R;
import com.yx.uilib.Reach;
import com.yx.uilib.canrecv.adapter.CanRecvAdapter;
import com.yx.uilib.jumper.PinAndBaudRateInfo;
import com.yx.uilib.jumper.ProtocolPin;
import com.yx.uilib.jumper.ProtocolPinHelper;
import com.yx.uilib.systemsetting.BluetoothSetupJobsTest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;
import standin.vdi.Vdi;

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

    /**
     * The arguments are row positions in the pick screen's two lists, not pin numbers or rates;
     * row 3 and row 2 are the 6/14 pins at 250K, the values capture() uses.
     */
    private void pick(int pins, int baudRate) {
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_set)));
        PickActivity pick = (PickActivity) Reach.next(can);
        Reach.tapRow(pick.findViewById(R.id.recyclerView), pins);
        Reach.tapRow(pick.findViewById(R.id.recyclerView1), baudRate);
        Reach.tap(pick.findViewById(R.id.tv_submit));
    }

    @Test
    @Config(shadows = Phone.VdiUsbConnection.class)
    public void framesOnThePickedPinsAreListedSavedAndUploaded() throws Exception {
        // The server is ended in finally, so it stops even when a wait or an assertion fails.
        Server server = Reach.server();
        try {
            capture();
            // the saved log goes over the upload socket (10020) and the server keeps it
            Reach.tap(Reach.seen(can.findViewById(R.id.tv_log)));
            Reach.until(() -> Reach.dialogText().contains(app.getString(R.string.upload_success)));
            assertEquals(1, Reach.stored("can").size());
        } finally {
            Phone.end(server);
        }
    }

    private void capture() throws Exception {
        Phone.plugVdi(new Vdi());
        // Waits until the VDI identity read is over, so picking pins starts the capture on a
        // device that is fully known.
        BluetoothSetupJobsTest.waitFor(() -> !BaseApplication.getDataService().isReadVdiInfo()); // its identity
        pick(3, 2); // pins 6/14 at 250K: the vehicle's bus
        // The stop button's label switches to 暂停 once the capture runs.
        assertEquals("暂停", ((android.widget.TextView) can.findViewById(R.id.tv_stop)).getText().toString());
        // the VDI sends what it hears there: the engine ECU's frames (id 100) and the instrument cluster's (id 300)
        RecyclerView list = can.findViewById(R.id.recyclerView);
        // Set equality requires both ids to be listed and no other id.
        Reach.until(() -> ((CanRecvAdapter) list.getAdapter()).getData().stream().map(CanRecvBean::getCanID)
                .collect(Collectors.toSet()).equals(Set.of("00000100", "00000300")));
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_save)));
        // Saving is confirmed by a toast at once, but the log file is written later, so its
        // contents are polled.
        assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
        File log = new File(AscLogger.getFilePath());
        // Each logged frame is expected as the id with an x suffix, then Rx, d and length 8,
        // separated by tabs.
        Reach.until(() -> saved(log).contains("00000100x\tRx\td\t8") && saved(log).contains("00000300x"));
    }

    /**
     * A missing or unreadable log reads as empty text, so the polling condition stays false and is
     * retried instead of throwing.
     */
    private static String saved(File log) {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void withoutAVdiNothingStartsAndThereIsNothingToUpload() {
        ((BaseApplication) app).updateConnectState(DataService.CONNECT_TYPE_BLUETOOTH, 0);
        pick(0, 1);
        assertEquals(app.getString(R.string.connect_vdi_first), ShadowToast.getTextOfLatestToast());
        Reach.tap(Reach.seen(can.findViewById(R.id.tv_log)));
        assertEquals("未收到数据", ShadowToast.getTextOfLatestToast());
    }

    /** Pins gathered for the CAN, K and other lines each take their place in the pin rows. */
    @Test
    public void builtPinsOfEveryLineFillThePinRows() {
        // CAN on 6/14 at 250000, K on 7/15 at 10400 and another line on 1/9 with rate 0;
        // dataStruct runs before sortAllPin, whose first row must key each line type once, with
        // the other line's send pin being the second pin given.
        ProtocolPin pins = ProtocolPin.Builder().addCAN(new PinAndBaudRateInfo("6", "14", 1, 250000))
                .addK(new PinAndBaudRateInfo("7", "15", 2, 10400)).addOther(new PinAndBaudRateInfo("1", "9", 3, 0)).build();
        ProtocolPinHelper helper = new ProtocolPinHelper(app);
        helper.dataStruct(pins);
        Map<String, PinAndBaudRateInfo> row = helper.sortAllPin(pins).get(0);
        assertEquals(Set.of("can", "k", "other"), row.keySet());
        assertEquals("9", row.get("other").getmSendPin());
    }
}
