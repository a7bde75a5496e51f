/*
 * Runs the settings page. Each row is bound to this activity in initView, and onClick sends it to
 * another screen or to an in-page action. Cache cleaning shows a progress dialog, then measures
 * and deletes the download folder on a pool thread. File-operation callbacks post dialog updates
 * back to the UI thread through the shared uploadLogDialog and uploadLogBuilder fields. The unit
 * choice is read from UnitPreferences into unitIndex in onCreate, then shown and changed through
 * refreshUnitText and showUnitDialog. On Android M and later, switching orientation first needs
 * the write-settings permission. That permission round-trips through request code 1 and
 * onActivityResult before a dialog flips the stored flag and restarts the app.
 */
package com.yx.area1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.uidata.unit.UnitPreferences;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.UploadLogDlg;
import com.yx.uilib.utils.CommonSettingUtil;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.FileSizeUtil;

/**
 * 首页-- 设置界面
 */
public class MainSetActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout connectLayout;
    RelativeLayout languageLayout;
    RelativeLayout pushLayout;
    RelativeLayout unitConvertLayout;
    RelativeLayout cleanLayout;
    RelativeLayout helpLayout;
    TextView unitText;

    /**
     * Created on the first clean and reused afterwards; it holds no state of its own besides
     * writing cacheSize.
     */
    private CacheCleanTask cacheCleanTask;


    private RelativeLayout feedbackLayout;
    private RelativeLayout sellLayout;
    public RelativeLayout screenChangeLayout;
    public Dialog screenChangeDialog;

    private ImageView backButton;
    private TextView titleText;
    private TextView languageText;// 设置语言内容部分

    private YxApplication yxApp;
    /**
     * Shared by the unit picker and the information dialog; showInformationDlg dismisses whichever
     * one is current before replacing it.
     */
    private Dialog infoDialog = null;
    /**
     * Index into the R.array.unit string array. The default of 2 is replaced in onCreate by the
     * stored preference before onResume first displays it.
     */
    private int unitIndex = 2;
    private UnitPreferences unitPreference;


    /**
     * Written on the pool thread before deletion, then read on the UI thread when deletion
     * succeeds, so the finish message reports the size that was removed.
     */
    private String cacheSize;

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        backButton = (ImageView) findViewById(R.id.left_imgbtn);
        titleText = (TextView) findViewById(R.id.title_has_left_imgbtn_textview);
        titleText.setText(getResources().getString(R.string.set_set));

        LinearLayout rightBar = (LinearLayout) findViewById(R.id.has_left_imgbtn_right_bar);
        rightBar.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);

        tipScreenRecorder();
    }

    /**
     * 初始化页面布局
     */
    private void initView() {
        connectLayout = (RelativeLayout) findViewById(R.id.set_connect);
        languageLayout = (RelativeLayout) findViewById(R.id.set_language);
        pushLayout = (RelativeLayout) findViewById(R.id.set_push);
        feedbackLayout = (RelativeLayout) findViewById(R.id.set_feedback);
        unitConvertLayout = (RelativeLayout) findViewById(R.id.unit_convert);
        cleanLayout = (RelativeLayout) findViewById(R.id.set_clean);
        helpLayout = (RelativeLayout) findViewById(R.id.help_assistance);
        unitText = (TextView) findViewById(R.id.unit_current);
        screenChangeLayout = (RelativeLayout) findViewById(R.id.rl_screen_change);

        helpLayout.setOnClickListener(this);
        screenChangeLayout.setOnClickListener(this);
        // Hidden at start; its click handling stays in onClick.
        screenChangeLayout.setVisibility(View.GONE);

        languageText = (TextView) findViewById(R.id.language_text);

        sellLayout = (RelativeLayout) findViewById(R.id.rl_sell);
        sellLayout.setOnClickListener(this);

        connectLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        unitConvertLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        // Push settings are hidden, matching the empty set_push branch in onClick.
        pushLayout.setVisibility(View.GONE);

        initTitleView();
    }


    /**
     * Runs on a pool thread. It measures the download folder, then deletes it with a callback that
     * reports progress and the result.
     */
    private class CacheCleanTask implements Runnable {

        @Override
        public void run() {
            String path = DiagnosticStorage.getDownloadDir();
            try {
                // If measuring throws, cacheSize keeps whatever it held before, and deletion still
                // goes ahead.
                cacheSize = FileSizeUtil.getAutoFileOrFilesSize(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FileUtil.deleteDirectoryWithCallback(path, new FileUtil.FileOperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.error("mainset", "onSuccess");

                    // Dialog views may only be touched on the UI thread, so the result is posted
                    // there. The progress dialog closes and a message gives the freed size.
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DlgUtils.dissmissDialog(uploadLogDialog);
                            showInformationDlg(getString(R.string.clean_finish) + cacheSize + "。");
                        }
                    });
                }

                @Override
                public void onFail() {
                    LogUtil.error("mainset", "on fail");
                    DlgUtils.dissmissDialog(uploadLogDialog);

                }

                @Override
                public void percentage(final String percentage) {
                    // Each percentage string goes straight to the progress dialog through the
                    // builder that showUploadLogDialog created.
                    LogUtil.info("mainset", "percentage=" + percentage);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadLogBuilder.updateProgress(percentage);
                        }
                    });

                }

                @Override
                public void progress(final int all, final int currentProgress) {
                    // The all and currentProgress counts are only logged; the dialog always shows
                    // the same fixed hint text.
                    LogUtil.warn("mainset", "progress all=" + all + "......current=" + currentProgress);

                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = AppUtils.getStringById(R.string.clean_hint_text);
                            LogUtil.error("cleanlog", msg);
                            uploadLogBuilder.updateMessage(msg);
                        }
                    });

                }
            });
        }
    }

    /**
     * 开始缓存数据清理任务
     */
    private void startCacheClean() {

        // The task is reused, so repeated cleans do not allocate new runnables.
        if (cacheCleanTask == null) {
            cacheCleanTask = new CacheCleanTask();
        }
        // The dialog is shown before the task is queued. This makes sure uploadLogBuilder and
        // uploadLogDialog are set before any callback uses them.
        showUploadLogDialog();
        ThreadPoolManager.getInstance().getTaskPool().execute(cacheCleanTask);
    }

    private void refreshUnitText() {
        String[] units = getResources().getStringArray(R.array.unit);
        // unitIndex must lie within the array; with unitIndex 2 the third unit name is shown.
        unitText.setText(units[unitIndex]);
    }

    private void applyScreenSetting() {
        // Its return value is discarded; the confirmation dialog does the work that follows.
        AppUtils.getAutoRotateSetting(AppUtils.getContext());
        showScreenChangeDialog();//询问是否重启app
    }

    private void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_unit_convert);
        // The current unitIndex is preselected. A choice is stored in the field and in
        // UnitPreferences, then the dialog closes and the label refreshes.
        builder.setSingleChoiceItems(R.array.unit, unitIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                unitIndex = which;
                unitPreference.setUnit(unitIndex);
                dialog.dismiss();
                refreshUnitText();

            }
        });
        infoDialog = builder.create();
        infoDialog.show();
    }


    private void uploadLogs() {
        // Without a network connection nothing is uploaded and no message is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LogUtil.info("mainset", "开始上传日志");
            SocketOption.getInstances().openSendRecvThread();
        }
    }

    /**
     * 显示重新切换横竖屏弹框
     */
    public void showScreenChangeDialog() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_info));
        builder.setMessage(getResources().getString(R.string.screen_change_notice))
                .setYesButton(getResources().getString(R.string.alert_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The inherited recording service is stopped first, so it does not
                                // outlive the restart.
                                if (recordService != null) {
                                    recordService.stopSelf();
                                    recordService = null;
                                }

                                dialog.dismiss();
                                screenChangeDialog = null;

                                // Flips the stored orientation flag; with nothing saved the
                                // default is false, so the first switch stores true.
                                boolean savedState = !PrefsHelper.getUserInfoBoolean(MainSetActivity.this,
                                        PrefsHelper.screenOrientationKey, false);

                                PrefsHelper.putUserInfoBoolean(MainSetActivity.this, PrefsHelper.screenOrientationKey,
                                        savedState);

                                // Relaunches the app's launcher activity, then finishes every
                                // tracked activity and ends the process. The new launch starts
                                // from nothing, with the flipped flag already saved.
                                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                ActivityManager2.getInstance().finishAll();
                                System.exit(0);
                            }
                        }).setNoButton(getResources().getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        screenChangeDialog = null;
                    }
                });
        screenChangeDialog = builder.create();
        screenChangeDialog.setOwnerActivity(this);
        // Not cancelable, so the user must pick yes or no; both paths clear screenChangeDialog.
        screenChangeDialog.setCancelable(false);
        screenChangeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the write-settings request sent from the rl_screen_change branch of
        // onClick. The permission is checked again directly instead of relying on resultCode; if
        // it is still refused, nothing happens.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.error("BaseActivity", "resultcode=" + resultCode);
                if (Settings.System.canWrite(getApplicationContext())) {//直接询问用户是否重启app
                    applyScreenSetting();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sell) {
            Intent intent2 = new Intent();
            YxApplication.getACInstance().startSellActivity(this, intent2);
        } else if (id == R.id.set_clean) {
            // Cancelling does nothing. Confirming starts the cache clean and, when a network is
            // available, the log upload.
            DlgUtils.showWarnDlg(this, getString(R.string.clean_warn), getString(R.string.ok), getString(R.string.cancel),
                    new DlgUtils.MyListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            startCacheClean();
                            uploadLogs();
                        }
                    });
        } else if (id == R.id.set_connect) {
            // The connection page needs a chosen box; without one a toast is shown and the method
            // returns.
            if (!DiagnosticStorage.hasSelectedBox()) {
                Toast.makeText(this, getResources().getString(R.string.set_warning_currenselectbox),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            YxApplication.getACInstance().startMainSetBluetoothActivity(this, intent);
        } else if (id == R.id.set_vci_info) {
            if (!DiagnosticStorage.hasSelectedBox()) {
                Toast.makeText(this, getResources().getString(R.string.set_warning_currenselectbox),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The VCI page opens only with a Bluetooth link, a USB connection or control type 2;
            // otherwise an information dialog explains why.
            if (yxApp.isBluetoothConn() || BaseApplication.isUsbConn
                    || yxApp.getControlType() == 2) {// 是否连接了蓝牙
                Intent intent1 = new Intent();
                YxApplication.getACInstance().startMainSetVciInfoActivity(this, intent1);
            } else {
                showInformationDlg(getResources().getString(R.string.information_warning_bluetooth));
            }
        } else if (id == R.id.set_language) {
            Intent intent1 = new Intent();
            YxApplication.getACInstance().startMainSetLanguageActivity(this, intent1);
        } else if (id == R.id.set_push) {
            // 推送设置已隐藏，不做处理
        } else if (id == R.id.layout_account) {// 账号管理
            // A logged-in user goes straight to the account page. Otherwise the login screen opens
            // with type 3; the password branch below uses type 4 the same way.
            if (DiagnosticStorage.currentUser != null) {
                // 登录
                Intent intent2 = new Intent();
                YxApplication.getACInstance().startMainSetAccountActivity(this, intent2);
            } else {
                // 跳转到登录界面
                Intent intent2 = new Intent();
                intent2.putExtra("type", 3);
                YxApplication.getACInstance().startLoginActivity(this, intent2);
            }
        } else if (id == R.id.layout_modify_pwd) {// 修改密码
            if (DiagnosticStorage.currentUser != null) {
                // 登录
                Intent intent2 = new Intent();
                YxApplication.getACInstance().startEditPasswordActivity(this, intent2);
            } else {
                // 跳转到登录界面
                Intent intent2 = new Intent();
                intent2.putExtra("type", 4);
                YxApplication.getACInstance().startLoginActivity(this, intent2);
            }
        } else if (id == R.id.left_imgbtn) {
            finish();
        } else if (id == R.id.set_feedback) {
            Intent intent2 = new Intent();
            YxApplication.getACInstance().startFeedBackActivity(this, intent2);
        } else if (id == R.id.unit_convert) {
            showUnitDialog();
        } else if (id == R.id.rl_screen_change) {
            // On M and later, writing system settings needs permission. If it is missing, the
            // system settings screen opens for this package, and onActivityResult continues the
            // flow. Earlier versions go straight to the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this.getApplicationContext())) {//直接询问用户是否重启app
                    applyScreenSetting();
                } else {
                    Intent intent3 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent3.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent3, 1);
                }

            } else {
                applyScreenSetting();//直接询问用户是否重启app
            }
        } else if (id == R.id.help_assistance) {
            Intent intent4 = new Intent();
            YxApplication.getACInstance().startHelpActivity(this, intent4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        yxApp = (YxApplication) getApplicationContext();
        if (yxApp.getDataServiceIntent() == null) {
            Intent dataServiceIntent = new Intent(
                    MainSetActivity.this, DataService.class);
            yxApp.setDataServiceIntent(dataServiceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_set);
        initView();

        // 初始化单位
        unitPreference = new UnitPreferences(this);
        unitIndex = unitPreference.getUnit();

        // 记录用户行为
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler
                    .sendMessage(DiagnosisLogger
                            .getMessage(
                                    DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils
                                            .createActLog(
                                                    "1048",
                                                    getResources()
                                                            .getString(
                                                                    R.string.set_set))));
        }

        // Paired with the onDestroy call below, which releases what this init sets up.
        CommonSettingUtil.getInstance().init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonSettingUtil.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity, and the key is still passed on to the base class.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        if (languageText != null) {

            // Only three language codes update the label; any other language leaves the layout's
            // default text.
            if (StrTableLoader.getLanguage().equalsIgnoreCase("zh_CN")) {
                languageText.setText(R.string.set_language_samplechs);
            } else if (StrTableLoader.getLanguage().equalsIgnoreCase("zh_TW")) {
                languageText.setText(R.string.set_language_complexchs);
            } else if (StrTableLoader.getLanguage().equalsIgnoreCase("en")) {
                languageText.setText(R.string.set_language_english);
            }
        }
        refreshUnitText();

        super.onResume();
    }

    public void showInformationDlg(String content) {
        // Only one information or unit dialog is kept at a time, because the previous one is
        // closed before the new one is built.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        InformationDlg.Builder builder = new InformationDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_info));
        builder.setMessage(content);
        builder.setNegativeButton(getResources()
                .getString(2131625662), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        infoDialog = builder.create();
        infoDialog.setOwnerActivity(this);
        // Not cancelable; only the single button closes it.
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    UploadLogDlg uploadLogDialog = null;
    UploadLogDlg.Builder uploadLogBuilder = null;

    /**
     * A new builder and dialog replace the fields each time. The clean task's callbacks update and
     * close the dialog through these fields. It cannot be cancelled by the user.
     */
    public void showUploadLogDialog() {
        uploadLogBuilder = new UploadLogDlg.Builder(this);
        uploadLogBuilder.setTitle(getResources().getString(R.string.dialog_info));
        uploadLogBuilder.setMessage("正在删除文件...");
        uploadLogDialog = uploadLogBuilder.create();
        uploadLogDialog.setOwnerActivity(this);
        uploadLogDialog.setCancelable(false);
        uploadLogDialog.show();
    }

}
