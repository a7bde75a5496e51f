package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yx.area1.Phone;
import com.yx.area1.R;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.DiagnosticStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The diagnosis jobs beside the DTC list and the function forms: B5, B6, B8's authorisation, B9-B14. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DiagnosisMoreJobsTest {

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Drive.texts(dialog.getWindow().getDecorView()).toString();
    }

    // ---- B6 freeze frame

    /** B6: the DTCs with a frame; a row's arrow shows the values the ECU froze for it; they save as XML. */
    @Test
    public void freezeFrameShowsTheFrozenValues() throws Exception {
        Activity dtcs = Drive.next(Drive.tap(Drive.functionList(), 5), 50);
        assertTrue(dtcs instanceof FreezeFrameDTCDlg);
        assertTrue(Phone.texts(dtcs).toString(), Phone.texts(dtcs).contains("P0562"));
        android.widget.ListView list = dtcs.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.img_arrow).performClick();
        Activity frame = Drive.next(dtcs, 50);
        assertTrue(frame instanceof FreezeFrameDataStreamDataDlg);
        Phone.show(frame);
        assertTrue(Phone.texts(frame).toString(), Phone.texts(frame).contains("10.41"));
        assertTrue(Phone.texts(frame).contains("2150"));
        frame.findViewById(R.id.btn_freeze_frame_ds_save).performClick();
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), frame.getString(R.string.sure));
        File dir = new File(DiagnosticStorage.getFreezeFrameDir());
        assertTrue(Drive.waitFor(() -> dir.list() != null && dir.list().length == 1));
        String xml = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        assertTrue(xml, xml.contains("P0562") && xml.contains("2150"));
    }

    // ---- B8 function authorisation (stays in force)

    /** B8: coding asks for an authorisation code; an empty or unknown code is refused and nothing is coded. */
    @Test
    public void authorisationRefusesCodesAndTheFunctionDoesNotRun() throws Exception {
        Activity auth = Drive.next(Drive.tap(Drive.functionList(), 6), 50);
        assertTrue(auth instanceof AuthorizeActivity);
        ((EditText) auth.findViewById(R.id.vin_code)).setText("ZZZ1234567ABC0001");
        auth.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(auth.getString(R.string.input_authorization_code)));
        ((EditText) auth.findViewById(R.id.et_authorize)).setText("5K3M8Q2R7T1V9X01");
        auth.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(auth.getString(R.string.authentication_failed_input)));
        assertFalse(auth.isFinishing());
        auth.findViewById(R.id.btn_cancel).performClick();
        assertTrue(auth.isFinishing());
        Thread.sleep(300);
        assertNull(DataCache.getProtocolData("Coding"));
    }
}
