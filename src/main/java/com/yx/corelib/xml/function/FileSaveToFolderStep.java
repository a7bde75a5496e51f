/*
 * Copies, through FileUtil.copyDirectoryScoped, the directory that
 * DiagnosticStorage.getDongLiyhTempDir returns into the folder of the ECU file path saved in user
 * preferences. A wait dialog is shown during the copy and dismissed afterwards. Exceptions are
 * only printed, and the step returns 0 in every case.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;

import com.yx.corelib.R;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.UiUtils;

public class FileSaveToFolderStep extends StepInfo implements
		FunctionStep {

	@Override
	public int process(Handler handler, ReturnDataQueue returnDataQueue) {
		LogUtil.error("cdz", "ParseDecryptFileStep process");
		EventBusUtil.showDialogWait(null, UiUtils.getString2(R.string.copy_file), null, false);
		String originalPath = PrefsHelper.getUserText(AppUtils.getContext(), "default_ecu_file_path","666");
		LogUtil.error("cdz", "originalPath="+originalPath);
		try {
			// Keeps the path up to and including its last slash, so a/b/c.bin gives a/b/; with no
			// slash, lastIndexOf gives -1 and the result is empty.
			String path = originalPath.substring(0, originalPath.lastIndexOf("/")+1);
			LogUtil.error("cdz", "originalPath111111="+ path);
			FileUtil.copyDirectoryScoped(DiagnosticStorage.getDongLiyhTempDir(), path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBusUtil.dismissDialog();
		return 0;
	}
	
	
}
