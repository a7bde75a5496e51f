/*
 * Tests the ECU write-file screen by posting a type-14 request to the handler manager and taking
 * the screen it opens. Each request first writes a three-byte file under the ECU flash folder and
 * clears the stored selection. The tests then walk the folder list, press OK or back, and check
 * the stored selection and whether the screen finishes. ask() sets the shared file field that
 * walkTo reads, so ask() must run first.
 */
package com.yx.uilib.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.upgrade.Steps;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A flash function asks for a local ECU write file (file select, type 14) and the user picks one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EcuSelectJobsTest {

    /**
     * The flash file that the last ask() wrote; walkTo steers toward it.
     */
    private File file;

    private ECUSelectDlg askForAFile() throws Exception {
        Steps.mainScreen();
        return ask();
    }

    private ECUSelectDlg ask() throws Exception {
        file = new File(DiagnosticStorage.getBaseDir() + "ECU刷写文件/VEHICLE_A/write.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Cleared so the test can tell whether OK stored a selection;
        // okWithNoFileCheckedKeepsTheScreen expects it still null.
        DiagnosticStorage.currentEcuSaveConfig = null;
        UIShowData ask = new UIShowData();
        ask.setType(14);
        ask.setLabel("FLASH_WRITE");
        // The second entry's id, EDIT_FILE, is what picksAFileForTheFunction expects back as the
        // stored control id.
        ask.setVectorValue(List.of("目录,5,ECU刷写文件", "控件,11,EDIT_FILE"));
        BaseApplication.getHandlerManager().obtainMessage(0, ask).sendToTarget();
        return Steps.next(null);
    }

    /** From the folder shown first, up (back button) and down the folders to the file. */
    private void walkTo(ListView list, ECUSelectDlg dlg) {
        android.widget.TextView shown = dlg.findViewById(R.id.curr_file_path);
        // Presses back until the shown folder is an ancestor of the file. The trailing "/" stops a
        // sibling folder with a shared prefix, such as VEHICLE_AB for VEHICLE_A, from counting as
        // one.
        while (!file.getPath().startsWith(shown.getText() + "/")) {
            dlg.findViewById(R.id.bt_back).performClick();
        }
        // relativize yields each remaining name in order. For example, a shown folder ending in
        // ECU刷写文件 gives VEHICLE_A and then write.bin, tapped in turn.
        for (Path name : Path.of(shown.getText().toString()).relativize(file.toPath())) {
            Steps.tapRow(list, name.toString());
        }
    }

    @Test
    public void picksAFileForTheFunction() throws Exception {
        ECUSelectDlg dlg = askForAFile();
        ListView list = dlg.findViewById(R.id.ecu_select_lv);
        walkTo(list, dlg);
        dlg.findViewById(R.id.ecu_select_ok).performClick();
        assertEquals(file.getPath(), DiagnosticStorage.currentEcuSaveConfig.getCcontrotext());
        assertEquals("EDIT_FILE", DiagnosticStorage.currentEcuSaveConfig.getControlid());
        assertEquals(true, dlg.isFinishing());
        // the next time the folder of that file is shown first
        ECUSelectDlg again = askForAFile();
        assertEquals(file.getParent(), ((android.widget.TextView) again.findViewById(R.id.curr_file_path)).getText().toString());
    }

    @Test
    public void okWithNoFileCheckedKeepsTheScreen() throws Exception {
        ECUSelectDlg dlg = askForAFile();
        dlg.findViewById(R.id.ecu_select_ok).performClick();
        assertNull(DiagnosticStorage.currentEcuSaveConfig);
        assertFalse(dlg.isFinishing());
    }

    /** The folder used last is now a file, so nothing can be listed: back (key or button) closes the screen. */
    @Test
    public void backWithNothingListedClosesTheScreen() throws Exception {
        Steps.mainScreen();
        File last = new File(DiagnosticStorage.getBaseDir() + "ECU_LAST");
        Files.write(last.toPath(), new byte[]{1});
        // The remembered last folder now names a plain file, so the screen opens on a path it
        // cannot list.
        PrefsHelper.putUserText(RuntimeEnvironment.getApplication(), "default_ecu_file_path", last.getPath());
        ECUSelectDlg dlg = ask();
        // Down and up together make one full back press.
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dlg.isFinishing());
        ECUSelectDlg again = ask();
        again.findViewById(R.id.bt_back).performClick();
        assertTrue(again.isFinishing());
    }
}
