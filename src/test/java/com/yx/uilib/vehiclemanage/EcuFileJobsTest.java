/*
 * Drives the ECU file manager under Robolectric in a landscape 1280x800 configuration. Each test
 * writes a small tree into the base folder: one subfolder holding a file, plus one loose file. It
 * then opens the manager from the main screen through data management and checks deleting, the
 * buttons offered when everything is selected, and moving into a folder and back. The listing is
 * expected to show the subfolder at row 0 and the loose file at row 1.
 */
package com.yx.uilib.vehiclemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.Phone;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.upgrade.Steps;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ECU file manager (main screen, data management, file manager). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EcuFileJobsTest {

    /**
     * Writes the files before navigating, so the manager finds them when it first reads the base
     * folder. mkdirs on the subfolder also creates the base folder itself.
     */
    private ECUFileManagerActivity openManager(File base) throws Exception {
        ATSMainNewActivity main = Steps.mainScreen();
        new File(base, "VEHICLE_A").mkdirs();
        Files.write(new File(base, "VEHICLE_A/read.bin").toPath(), new byte[]{1, 2});
        Files.write(new File(base, "ecu1.bin").toPath(), new byte[]{3});
        // The first click, on data management, returns the next screen; the second click on that
        // screen, on the file manager entry, yields the manager.
        return Steps.click(Steps.click(main, R.id.ll_datamanager), R.id.ll_file_manager);
    }

    private static View row(ListView list, int position) {
        // Measures and lays out the list in a fixed box so it creates its child views; without a
        // layout pass getChildAt returns null. The position counts shown children, which matches
        // the adapter position only while the list is scrolled to its top.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(position);
    }

    @Test
    public void deletesACheckedFile() throws Exception {
        File base = new File(DiagnosticStorage.getBaseDir() + "ECU刷写文件");
        ECUFileManagerActivity fm = openManager(base);
        assertTrue(Phone.texts(fm).containsAll(java.util.List.of("VEHICLE_A", "ecu1.bin")));
        ListView list = fm.findViewById(R.id.ecu_select_lv);
        // Taps the check icon inside the loose file's row rather than the row itself, which
        // selects the file and brings up the delete button.
        row(list, 1).findViewById(R.id.iv).performClick();
        assertEquals(View.VISIBLE, fm.findViewById(R.id.btn_delete).getVisibility());
        fm.findViewById(R.id.btn_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirms the prompt, then waits until the shown texts drop the file name instead of
        // asserting at once.
        ask.findViewById(R.id.btn_yes).performClick();
        Steps.waitUntil(() -> !Phone.texts(fm).contains("ecu1.bin"));
        assertFalse(new File(base, "ecu1.bin").exists());
        // The subfolder and its file are untouched; only the checked entry is removed from disk.
        assertTrue(new File(base, "VEHICLE_A/read.bin").exists());
    }

    @Test
    public void selectAllOffersDeleteButNoRename() throws Exception {
        ECUFileManagerActivity fm = openManager(new File(DiagnosticStorage.getBaseDir() + "ECU刷写文件"));
        // setChecked fires the box's change listener, so this takes the same path as tapping
        // select-all.
        fm.<android.widget.CheckBox>findViewById(R.id.cb_all).setChecked(true);
        assertEquals(View.VISIBLE, fm.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.btn_rename).getVisibility());
        assertEquals(View.GONE, fm.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void opensAFolderAndGoesBackNoHigherThanTheBase() throws Exception {
        File base = new File(DiagnosticStorage.getBaseDir() + "ECU刷写文件");
        ECUFileManagerActivity fm = openManager(base);
        ListView list = fm.findViewById(R.id.ecu_select_lv);
        // Clicking row 0, the subfolder, moves into it; row() is called again to lay the list out
        // anew so the folder's entries exist before texts are read.
        list.performItemClick(row(list, 0), 0, 0);
        row(list, 0);
        assertTrue(Phone.texts(fm).contains("read.bin"));
        fm.findViewById(R.id.bt_back).performClick();
        row(list, 0);
        assertTrue(Phone.texts(fm).contains("ecu1.bin"));
        // Back at the base, callbakcforPath is expected to return false, the check that back stops
        // at the base.
        assertFalse(fm.callbakcforPath());
    }
}
