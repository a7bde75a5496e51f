package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.yx.uilib.Reach;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The diagnosis jobs beside the DTC list and the function forms: DTC helpers, freeze frame, function authorisation, circuit diagrams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Phone.VdiUsbConnection.class)
public class DiagnosisMoreJobsTest {

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Drive.texts(dialog.getWindow().getDecorView()).toString();
    }

    /** The DTC list's row that shows the fault code. */
    private static View dtcRow(Activity dtc, String code) {
        android.widget.AdapterView<?> list = Drive.findList(dtc.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
            if (code.equals(((android.widget.TextView) row.findViewById(R.id.text2)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static String loaded(Activity activity, int webView) {
        return shadowOf((android.webkit.WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    // ---- DTC helpers

    /** From the DTC list, a code's repair guide, its web search and the online lookup of an undescribed code. */
    @Test
    public void dtcHelpersOpenForACode() throws Exception {
        Activity dtc = Drive.next(Drive.tap(Drive.functionList(), 0), 50);
        dtcRow(dtc, "P0117").findViewById(R.id.guide_info).performClick();
        Activity guide = Drive.next(dtc);
        assertTrue(guide instanceof DTCRepairGuide);
        assertTrue(loaded(guide, R.id.ems_webview), loaded(guide, R.id.ems_webview).endsWith("/DTCRepairGuide/chinese/P0117.html"));
        dtcRow(dtc, "P0117").findViewById(R.id.guide_search).performClick();
        Activity search = Drive.next(dtc);
        assertTrue(search instanceof SearchFreezeFrameDTC);
        assertTrue(loaded(search, R.id.freezeframe_search).endsWith("P0117"));
        // a code the system does not describe is looked up in the common library, online
        assertTrue(new File(DiagnosticStorage.getCommDtcDir()).mkdirs());
        View undescribed = dtcRow(dtc, "P1A00");
        assertEquals(dtc.getString(R.string.ecu_Dtc_srearch),
                ((android.widget.TextView) undescribed.findViewById(R.id.text3)).getText().toString());
        undescribed.findViewById(R.id.ll_text3).performClick();
        Activity online = Drive.next(dtc);
        assertTrue(online instanceof com.yx.uilib.DTCComplete.OnlineDtcActivity);
        assertTrue(loaded(online, R.id.ems_webview), loaded(online, R.id.ems_webview).endsWith("&Dtc_number=P1A00"));
    }

    /** Without a network the online lookup is refused for this product; a code without a guide opens none. */
    @Test
    public void onlineLookupNeedsTheNetwork() throws Exception {
        Activity dtc = Drive.next(Drive.tap(Drive.functionList(), 0), 50);
        new File(DiagnosticStorage.getCommDtcDir()).mkdirs();
        dtcRow(dtc, "U0100").findViewById(R.id.guide_info).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shadowOf(dtc).getNextStartedActivity());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) dtc.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        dtcRow(dtc, "P1A00").findViewById(R.id.ll_text3).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(dtc.getString(R.string.network_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dtc).getNextStartedActivity());
    }

    /** The common-DTC results, as the common library's search hands them on, and the DTC QR screen. */
    @Test
    public void commonDtcResultsAndQrShow() throws Exception {
        Activity dtc = Drive.next(Drive.tap(Drive.functionList(), 0), 50);
        com.yx.corelib.dao.CommDTCBean bean = new com.yx.corelib.dao.CommDTCBean();
        bean.setDtcId("P1A00");
        bean.setDtcDescription("Glow plug control module fault");
        bean.setDtcSolution("Check the module supply");
        java.util.ArrayList<com.yx.corelib.dao.CommDTCBean> found = new java.util.ArrayList<>();
        found.add(bean);
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("dtcs", found);
        bundle.putString("dtccode", "P1A00");
        intent.putExtras(bundle);
        com.yx.uilib.app.YxApplication.getACInstance().startSearchCommDTCActivity(dtc, intent);
        Activity common = Drive.next(dtc);
        assertTrue(Phone.texts(common).contains("P1A00"));
        android.widget.AdapterView<?> results = Drive.findList(common.getWindow().getDecorView());
        String shown = Drive.texts(results.getAdapter().getView(0, null, (android.view.ViewGroup) results)).toString();
        assertTrue(shown, shown.contains("Glow plug control module fault") && shown.contains("Check the module supply"));
        com.yx.uilib.app.YxApplication.getACInstance().startShowDTCTwoDimension(dtc, new Intent());
        Activity qr = Drive.next(dtc);
        assertTrue(qr instanceof com.yx.uilib.DTCComplete.ShowDTCTwoDimensionActivity);
        assertTrue(Phone.texts(qr).contains(qr.getString(R.string.dtc_two_dimension_code)));
    }

    // ---- circuit diagrams and documents

    /** The list of the vehicle's systems and documents under 车辆诊断. */
    private static Activity vehicleMenu() throws Exception {
        com.yx.area1.ATSMainNewActivity main = Drive.mainScreen();
        Drive.connectVdi("980000000001", "0A1B2C3D4E5F");
        main.findViewById(R.id.ll_ats_item1).performClick();
        return Drive.next(Drive.tap(Drive.next(main), 0));
    }

    /** Taps the row of the list that shows text. */
    private static void tapRow(Activity activity, String text) {
        android.widget.AdapterView<?> list = Drive.findList(activity.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
            if (Drive.texts(row).toString().contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The circuit diagrams of the vehicle: a picture opens in the viewer, a PDF in the phone's reader. */
    @Test
    public void circuitDiagramsOpen() throws Exception {
        Activity list = Drive.next(Drive.tap(vehicleMenu(), 2));
        assertTrue(list instanceof ShowCircuitList);
        tapRow(list, "coolant_sensor.png");
        Activity picture = Drive.next(list);
        assertTrue(picture instanceof com.yx.uilib.diagnosis.picture.PictureViewerActivity);
        Phone.show(picture);
        // as on a phone, the app's Android/data folder lies in the shared storage (FileProvider's external-path),
        // and FileProvider reads its roots for this (test) phone, not for an earlier test's
        String root = DiagnosticStorage.rootDirPath;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                java.nio.file.Paths.get(root.substring(0, root.indexOf("/Android/"))));
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        tapRow(list, "engine_wiring.pdf");
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getData().toString(), pdf.getData().toString().endsWith("/CIRCUIT/engine_wiring.pdf"));
    }

    // ---- freeze frame

    /** The DTCs with a frame; a row's arrow shows the values the ECU froze for it; they save as XML. */
    @Test
    public void freezeFrameShowsTheFrozenValues() throws Exception {
        Activity dtcs = Drive.next(Drive.tap(Drive.functionList(), 5), 50);
        assertTrue(dtcs instanceof FreezeFrameDTCDlg);
        assertTrue(Phone.texts(dtcs).toString(), Phone.texts(dtcs).contains("P0117"));
        android.widget.ListView list = dtcs.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.img_arrow).performClick();
        Activity frame = Drive.next(dtcs, 50);
        assertTrue(frame instanceof FreezeFrameDataStreamDataDlg);
        Phone.show(frame);
        assertTrue(Phone.texts(frame).toString(), Phone.texts(frame).contains("-38.0"));
        assertTrue(Phone.texts(frame).contains("812"));
        frame.findViewById(R.id.btn_freeze_frame_ds_save).performClick();
        Drive.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), frame.getString(R.string.sure));
        File dir = new File(DiagnosticStorage.getFreezeFrameDir());
        assertTrue(Drive.waitFor(() -> dir.list() != null && dir.list().length == 1));
        String xml = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        assertTrue(xml, xml.contains("P0117") && xml.contains("812"));
        // the report built from the template lists the frozen values
        frame.findViewById(R.id.btn_freeze_frame_ds_report).performClick();
        String html = new String(Files.readAllBytes(new File(Drive.next(frame).getIntent().getStringExtra("url")).toPath()), "GB2312");
        assertTrue(html, html.contains(">812</td>"));
    }

    // ---- function authorisation (stays in force)

    /** Coding asks for an authorisation code; an empty or unknown code is refused and nothing is coded. */
    @Test
    public void authorisationRefusesCodesAndTheFunctionDoesNotRun() throws Exception {
        Activity auth = Drive.next(Drive.tap(Drive.functionList(), 6), 50);
        assertTrue(auth instanceof AuthorizeActivity);
        ((EditText) auth.findViewById(R.id.vin_code)).setText("ZZZ1234567ABC0001");
        Reach.seen(auth.findViewById(R.id.btn_confirm)).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(auth.getString(R.string.input_authorization_code)));
        ((EditText) auth.findViewById(R.id.et_authorize)).setText("5K3M8Q2R7T1V9X01");
        Reach.seen(auth.findViewById(R.id.btn_confirm)).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains(auth.getString(R.string.authentication_failed_input)));
        assertFalse(auth.isFinishing());
        Reach.seen(auth.findViewById(R.id.btn_cancel)).performClick();
        assertTrue(auth.isFinishing());
        Thread.sleep(300); // the analyse thread takes the answer and ends the function
        assertNull(DataCache.getProtocolData("Coding"));
    }
}
