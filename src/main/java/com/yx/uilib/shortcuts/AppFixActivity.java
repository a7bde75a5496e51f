/*
 * Clears the menu resource directory on a pool thread while a wait dialog is shown, then asks the
 * user whether to wipe all app data. onCreate shows the dialog and submits CleanDownLoadTask. The
 * task's delete callback takes one of two paths: on success it posts a confirmation dialog to the
 * UI thread, and on failure it dismisses the wait dialog and closes the activity. Confirming calls
 * cleanUserData.
 */
package com.yx.uilib.shortcuts;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.R;
import com.yx.uilib.utils.DlgUtils;

/**
 * 修复应用：清空资源目录后提示清除应用数据
 */
public class AppFixActivity extends Activity {
    /**
     * Created lazily and then reused, so repeated cleanDownload calls submit the same Runnable
     * instance.
     */
    private CleanDownLoadTask cleanDownLoadTask;

    private void cleanDownload() {
        if (cleanDownLoadTask == null) {
            cleanDownLoadTask = new CleanDownLoadTask();
        }
        // The directory delete runs on pool B instead of the main thread, so the wait dialog stays
        // responsive while files are removed.
        ThreadPoolManager.getInstance().getPoolB().execute(cleanDownLoadTask);
    }

    private void cleanUserData() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // clearApplicationUserData exists only from API 19. Below that this method does
            // nothing, and any exception is only printed.
            if (Build.VERSION.SDK_INT >= 19) {
                am.clearApplicationUserData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_fix_layout);
        // The wait dialog is shown before the task is submitted, so the deletion starts with the
        // dialog already on screen.
        DlgUtils.showWaitDlg(AppFixActivity.this, getString(R.string.app_fix_tip_wait));
        cleanDownload();
    }

    private class CleanDownLoadTask implements Runnable {
        @Override
        public void run() {
            String path = DiagnosticStorage.getMenuResDir();
            LogUtil.log("cdz", "清空path=" + path);
            FileUtil.deleteDirectoryWithCallback(path, new FileUtil.FileOperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.info("cdz", "onSuccess");
                    // Dialogs must be created on the UI thread, so the confirmation is posted
                    // there instead of being shown from this callback.
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DlgUtils.showDlg(AppFixActivity.this, getString(R.string.app_fix_tip), "确定", null, new DlgUtils.MyListener() {
                                @Override
                                public void onConfirm() {
                                    // Only the confirm button clears user data. Cancel leaves the
                                    // data and this activity as they are.
                                    cleanUserData();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail() {
                    LogUtil.info("cdz", "on fail");
                    DlgUtils.disMissDlg();
                    // On failure no confirmation is offered and the activity simply closes.
                    AppFixActivity.this.finish();
                }

                @Override
                public void percentage(String percentage) {
                    LogUtil.log("cdz", "percentage=" + percentage);
                }

                @Override
                public void progress(int all, int current) {
                    LogUtil.verbose("cdz", "progress all=" + all + "......current=" + current);
                }
            });
        }
    }
}
