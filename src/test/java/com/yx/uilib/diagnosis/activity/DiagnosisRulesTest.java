package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.datastream.NewDataStreamSelectDlg;
import com.yx.uilib.systemsetting.BindVdiActivity;
import com.yx.uilib.upgrade.UpgradeVehicleActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the activation of a system and the function screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DiagnosisRulesTest {

    /** The vehicle list under 车辆诊断, from the main screen. */
    private static Activity systemList() throws Exception {
        ATSMainNewActivity main = Drive.mainScreen();
        main.findViewById(com.yx.area1.R.id.ll_ats_item1).performClick();
        return Drive.next(Drive.tap(Drive.next(main), 0));
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Drive.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** With no VDI link the system is not activated: the user is offered the connection settings. */
    @Test
    public void noVdiLinkOffersTheConnection() throws Exception {
        Activity list = systemList();
        Drive.tap(list, 0);
        assertTrue(dialogTexts(), dialogTexts().contains(list.getString(R.string.vdi_no_match)));
        assertNull(shadowOf(list).getNextStartedActivity());
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.alert_yes));
        assertEquals(10003, shadowOf(list).getNextStartedActivity().getIntExtra("main_type", 0));
    }

    /** A VDI that is not bound to this user goes to the binding screen; the system stays closed. */
    @Test
    public void unboundVdiGoesToBinding() throws Exception {
        Activity list = systemList();
        Drive.connectVdi("980000000002", "0A1B2C3D4E60");
        Drive.tap(list, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BindVdiActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** A system whose files are absent is offered for download instead of activated. */
    @Test
    public void missingSystemFilesOfferTheDownload() throws Exception {
        Activity list = systemList();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        assertTrue(new File(DiagnosticStorage.getMenuResDir() + "车辆诊断/VEHICLE_A/ENGINE_ECU/VCICfg.xml").delete());
        Drive.tap(list, 0);
        assertTrue(dialogTexts(), dialogTexts().contains(list.getString(R.string.no_diaresource)));
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.sure));
        assertEquals(UpgradeVehicleActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The data-stream function opens its selection screen with the ECU's streams. */
    @Test
    public void dataStreamOpensItsSelection() throws Exception {
        Activity select = Drive.next(Drive.tap(Drive.functionList(), 2), 50);
        assertTrue(select instanceof NewDataStreamSelectDlg);
    }

    /** An empty file name for the saved DTC list is refused and nothing is written. */
    @Test
    public void emptyFileNameIsRefused() throws Exception {
        Activity dtc = Drive.next(Drive.tap(Drive.functionList(), 0), 50);
        Drive.click(dtc.findViewById(R.id.btn_dtc_save), dtc.getString(R.string.dtc_save));
        Dialog name = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) Drive.find(name.getWindow().getDecorView(), android.widget.EditText.class)).setText("");
        Drive.click(name.getWindow().getDecorView(), dtc.getString(R.string.sure));
        assertEquals(dtc.getString(R.string.filename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        String[] saved = new File(DiagnosticStorage.getDtcDir()).list();
        assertTrue(saved == null || saved.length == 0);
    }

    /**
     * The ECU file name comes back whole when its dialog is opened on it again: each optional part (level, urea pump,
     * ECU flags, note) returns to its own field, whichever of them were left empty.
     */
    @Test
    public void ecuFileNameOpensAgainWithEachPartInItsField() throws Exception {
        Drive.mainScreen();
        String[][] cases = {{"", "泵A", "", "备注"}, {"液A", "泵A", "", "备注"}, {"", "泵A", "EGR", "备注"}, {"液A", "", "", ""}};
        for (String[] parts : cases) {
            FillEcuFileNameDlg dlg = Phone.open(FillEcuFileNameDlg.class,
                    new Intent().putExtra("fillEcuname", "车型_发动机_300_国五_动力好油耗一般")).get();
            dlg.<android.widget.EditText>findViewById(R.id.et_yewei).setText(parts[0]);
            dlg.<android.widget.EditText>findViewById(R.id.et_urea_pump).setText(parts[1]);
            if (!parts[2].isEmpty()) {
                dlg.findViewById(R.id.rb_ecu_item7).performClick();
            }
            dlg.<android.widget.EditText>findViewById(R.id.content).setText(parts[3]);
            dlg.findViewById(R.id.btn_ok).performClick();
            String name = shadowOf(dlg).getResultIntent().getStringExtra("ecufilename");
            FillEcuFileNameDlg again = Phone.open(FillEcuFileNameDlg.class, new Intent().putExtra("fillEcuname", name)).get();
            assertEquals(name, java.util.List.of(parts), java.util.List.of(
                    again.<android.widget.EditText>findViewById(R.id.et_yewei).getText().toString(),
                    again.<android.widget.EditText>findViewById(R.id.et_urea_pump).getText().toString(),
                    again.<android.widget.RadioButton>findViewById(R.id.rb_ecu_item7).isChecked() ? "EGR" : "",
                    again.<android.widget.EditText>findViewById(R.id.content).getText().toString()));
            assertTrue(again.<android.widget.RadioButton>findViewById(R.id.g5).isChecked());
        }
    }
}
