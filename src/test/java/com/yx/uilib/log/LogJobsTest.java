package com.yx.uilib.log;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.Reach;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** L4: the log upload screen, reached from the title bar's feedback button outside diagnosis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LogJobsTest {

    private LogUploadActivity openUpload() throws Exception {
        ATSMainNewActivity main = Reach.mainScreen();
        File logs = new File(DiagnosticStorage.logDirPath);
        logs.mkdirs();
        Files.write(new File(logs, "20261201_diag.log").toPath(), "VDI0001 session\n".getBytes("UTF-8"));
        Files.write(new File(logs, "notes.txt").toPath(), "not a log".getBytes("UTF-8"));
        Reach.tap(main.findViewById(R.id.titlebar_feedback));
        return (LogUploadActivity) Reach.next(main);
    }

    @Test
    public void uploadWithNothingChosenOnlyAsksToChoose() throws Exception {
        LogUploadActivity upload = openUpload();
        ListView list = upload.findViewById(R.id.uplaod_listview);
        assertEquals(1, list.getAdapter().getCount());
        Reach.tap(upload.findViewById(R.id.upload_update_ok));
        assertEquals(upload.getString(R.string.choose_upload_iog), ShadowToast.getTextOfLatestToast());
    }
}
