/*
 * Base activity for the diagnostic screens. It sets the language and screen orientation, builds
 * the breadcrumb title bar and the title-bar buttons, and turns broadcasts, EventBus events and
 * Easemob command messages into dialogs, icon changes and navigation. onCreate pushes the activity
 * onto the application's ActivityManager2, registers receivers that stay until onDestroy, and
 * subscribes to EventBus. onResume takes a screen wake lock and registers a second set of
 * receivers, which onPause removes again. Subclasses call initTitle and
 * initTitleBarLeftButton/initTitleBarRightButton once their layout holds those views. Much state
 * is static and shared by every screen: DiagnosticStorage flags, RemoteMessage.remoteStatus,
 * headCaption, recordService and screenbBitmap.
 */
package com.yx.uilib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.VDIBinVersionImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.eventBus.BaseEvent;
import com.yx.corelib.eventBus.DialogBean;
import com.yx.corelib.eventBus.ObjectEvent;
import com.yx.corelib.eventBus.SophixEvent;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.RootUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.util.ServiceUtils;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.installment.DeviceBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteEngine;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.remotedia.RemoteDiaService;
import com.yx.uilib.R;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.NewDataStreamSelectDlg;
import com.yx.uilib.datastream.ShowDataStreamDataDlg;
import com.yx.uilib.datastream.ShowDataStreamGroupWaveDlg;
import com.yx.uilib.diagnosis.activity.DTCDlg;
import com.yx.uilib.diagnosis.activity.FreezeFrameDTCDlg;
import com.yx.uilib.diagnosis.activity.FreezeFrameDataStreamDataDlg;
import com.yx.uilib.diagnosis.activity.FunctionListActivity;
import com.yx.uilib.diagnosis.activity.GridMenuActivity;
import com.yx.uilib.diagnosis.activity.IndexMenuActivity;
import com.yx.uilib.diagnosis.activity.ListMenuActivity;
import com.yx.uilib.diagnosis.activity.MDSListDlg;
import com.yx.uilib.diagnosis.activity.RecentDiaSystemActivity;
import com.yx.uilib.diagnosis.activity.VehicleInfoDlg;
import com.yx.uilib.engine.InstallmentEngine;
import com.yx.uilib.installment.InstallmentActivity;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.remotedia.RemoteDiaActivity;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.screenrecorder.RecordService;
import com.yx.uilib.upgrade.UpgradeVdiActivity;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;
import com.yx.uilib.utils.PermissionHelper;
import com.yx.uilib.utils.SoundPlayUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类：统一处理标题栏、广播接收、远程控制窗口和各类提示对话框。
 */
public class BaseActivity extends FragmentActivity implements EMEventListener {
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();
    protected static final String TAG = "BaseActivity";
    public RadioButton titlebar_feedback;
    protected LinearLayout titleLinearLayout;
    protected Button title_home_page;
    private HorizontalScrollView mTitleScrollView;
    private ImageView img_home_page;
    /**
     * remoteView, cancleRemote, wmParamss and wms make up the remote-control overlay.
     * openRemoteControlDlg creates them. onStart adds remoteView to wms and onStop removes it, but
     * only while this device is the request or control side. hideRemoteControl and the Easemob
     * handlers also remove it when a session ends.
     */
    View remoteView;
    Button cancleRemote;
    WindowManager.LayoutParams wmParamss;
    WindowManager wms;
    /**
     * Assigned in onCreate from getApplicationContext(). Title-bar code reads the VDI connection
     * status from it through getmConnectStatus(), which returns 0 to 3.
     */
    public YxApplication appContext;
    /**
     * This class never assigns wm. While it stays null, onResume skips adding the floating backbtn
     * and addFloatWindow does nothing.
     */
    public WindowManager wm = null;
    public static final int REQUEST_ENABLE_BT = 0;// 打开蓝牙的请求码
    public WindowManager.LayoutParams wmParams = null;
    public ViewFlipper viewFlipper = null;
    public ImageView back = null;// 返回按钮
    public Button btnClose = null;
    public Dialog exitTipDialog = null;

    protected ImageView backbtn = null;

    /**
     * True while backbtn is attached to wm. onResume sets it right after addView and onPause
     * clears it right after removeView, so the view is not added twice.
     */
    protected boolean isBackShow = false;
    /**
     * True from onPause until the next onResume. While it is set, the UNZIP_DIAGNOSIS broadcast,
     * ObjectEvent and most DialogBean events are ignored, so dialogs are not raised from a screen
     * in the background.
     */
    public boolean isOnPause;
    private BluetoothAdapter mBluetoothAdapter;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager pManager;
    private APPisDisableReceiver appisDisableReceiver;
    private APPisDisableTipReceiver appisDisableTipReceiver;
    private Dialog dialog = null;
    private VersionManagerHelper dbhelper;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Request code for the overlay-permission screen opened by the screenshot button.
     * onActivityResult retries the screenshot once the permission has been granted. Code 514 does
     * the same for starting the remote-diagnosis service.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION =513;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_FOR_REMOTEDIA =514;
    /**
     * Two lifetimes for receivers. updateVoliageReceiver, UpdateReceiver and
     * appisDisableTipReceiver are registered in onCreate. The remaining receivers are created
     * afresh in every onResume and unregistered in onPause.
     */
    private UpdateVoliageReceiver updateVoliageReceiver;
    private UpdateReceiver UpdateReceiver;
    private MsgCloseReceiver msgCloseReceiver;

    private ShowConfigReceiver mShowConfigReceiver = null;
    private CommServierDlgReceiver servierDlgReceiver;
    private QuestionDlg questionBluetoothDlg;
    private QuestionDlg questionUsbDlg;


    public ImageView vDimage;
    public TextView voliage_text;

    private ProgressBar barConnecting = null;
    /**
     * Static, so it holds the breadcrumb path most recently passed to initTitle by any activity,
     * not just this one.
     */
    public static String headCaption;
    /**
     * Set from outside through setHandler. updateVDIState posts a message with what 900 to it and
     * does nothing while it is null.
     */
    private Handler handler;


    public RadioButton camera,video,setLight,screen;
    public Context context;
    private TipReceiver tipReceiver;
    private VDIBinVersionImpl vdiBinVersionHelper;
    //录屏
    private RelativeLayout rl_screenrecoder=null;
    private ImageView rec_point=null;
    /**
     * Static bitmap that only lives between takeScreenShot and savePic in
     * createFeedBackTask.onPreExecute. It is recycled right after the PNG is written, and onStart
     * recycles it again if it is somehow still set.
     */
    private static Bitmap screenbBitmap;
    /**
     * Static, so every activity shares one recorder instance. startRecordService reuses it only
     * when the service is also running. stopServiceIntent calls recordStop on it directly.
     */
    public static RecordService recordService;
    public ImageView urea_titlebar_help;
    public ImageView urea_vdi_state;
    private MediaProjectionManager mMpMngr;
    private static final int REQUEST_MEDIA_PROJECTION = 512;
    /**
     * Screen-capture permission result. It is copied from YxApplication in onCreate and stored
     * back there by onActivityResult, so later screens can start recording without asking again.
     * startServiceIntent treats a null intent or a code of 0 as not yet granted.
     */
    private Intent mResultIntent = null;
    private int mResultCode = 0;
    private GlobalScreenshot screenshot;
    public ImageView titlebar_help;//顶部菜单-帮助
    protected YxApplication application;
    private QuickDealQuestionTipReceiver quickDealQuestionTipReceiver;
    private InformationDlg dealQuesTipDialog;
    protected TextView atsmian_update_version;

    /**
     * Handles android.intent.action.UPDATE_UI by redrawing the VDI connection icons from the
     * current connection status.
     */
    private class UpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateTitleVdiImage();
        }
    }

    /**
     * Handles android.intent.action.UPDATE_VOLTAGE and shows the text in the "voltagestr" extra as
     * it is. updateVoliage ignores the call when the title bar has no voltage view.
     */
    private class UpdateVoliageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String voltage = intent.getStringExtra("voltagestr");
                updateVoliage(voltage);
            }
        }
    }

    /**
     * Registered in onResume for com.yixiong.communication.CLOSER. It hides the bottom title bar,
     * relaunches the broadcast as an activity start, and finishes this screen.
     */
    public class MsgCloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideTitleBarControl();
            // A new Intent is built rather than reusing the broadcast. It copies action, data,
            // type and extras, and setPackage limits resolution to this app's own activities.
            Intent target = new Intent(intent.getAction());
            target.setPackage(getPackageName());
            // setDataAndType is used because calling setData and setType separately would each
            // clear the other field.
            target.setDataAndType(intent.getData(), intent.getType());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                target.putExtras(extras);
            }
            startActivity(target);
            // Finishing after startActivity replaces the current screen with the target, rather
            // than stacking the target on top.
            finish();
        }
    }

    /**
     * 在BroadCast中显示config弹出框
     */
    private class ShowConfigReceiver extends BroadcastReceiver {

        /**
         * Handles android.intent.action.SHOW_CONFIG. backToActiveAndShowConfig shows the "no VDI"
         * dialog only when the connection status is 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug(LOG_TAG, "intent:" + intent.getAction());
            backToActiveAndShowConfig();
        }
    }

    /**
     * 接收USB断开连接的广播
     */
    public class UsbDisConnectReceiver extends BroadcastReceiver {

        /**
         * Handles android.intent.action.OTG_DISCONNECT, registered in onResume, by asking whether
         * to switch to Bluetooth auto-connect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug("usb", "UsbDisConnectReceiver-->onReceive");
            showUsbDisconnectDialog();

        }
    }
    /**
     * Handles android.intent.action.QUESTION_DEAL_TIP. Any tip dialog still open is dismissed
     * first, so each broadcast leaves exactly one tip visible, showing the latest "message" extra.
     */
    public class QuickDealQuestionTipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String contents = intent.getStringExtra("message");
            if (dealQuesTipDialog != null) {
                dealQuesTipDialog.dismiss();
                dealQuesTipDialog = null;
            }

            showTipDialog(contents);
        }
    }

    /**
     * 截图并复制反馈日志，然后打开问题反馈界面
     */
    public class createFeedBackTask extends AsyncTask<Void, Void, Void> {
        /**
         * screen is filled on the UI thread in onPreExecute and newPath in doInBackground.
         * onPostExecute reads both and only continues when neither is null.
         */
        FileBean screen = null;
        String newPath = null;
        /**
         * The screenshot is captured on the UI thread because it reads the decor view's drawing
         * cache. Only the saved FileBean is kept, so the bitmap is recycled at once to free its
         * memory before the wait dialog opens.
         */
        @Override
        protected void onPreExecute() {
            screenbBitmap = takeScreenShot(BaseActivity.this);
            screen = savePic(screenbBitmap);
            if(screenbBitmap!=null&&!screenbBitmap.isRecycled()){
                screenbBitmap.recycle();
                screenbBitmap = null;
                System.gc();
            }

            DlgUtils.showWritDlg(BaseActivity.this);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            //设置log文件
            String curPath = DiagnosticStorage.getFeedbackLogDir()
                    + "questionFeedbackTMP.log";
            // The copy is named after the user, for example "U1-" followed by whatever
            // FileUtil.appendTimestamp(".log") returns, and is placed next to the temporary
            // questionFeedbackTMP.log it is copied from.
            String name = DiagnosticStorage.currentUser.getUSERID() + "-"
                    + FileUtil.appendTimestamp(".log");
            newPath = DiagnosticStorage.getFeedbackLogDir() + name;
            try {
                    FileUtil.copyFileWithProgress(curPath, newPath);
            } catch (Exception e) {
                    // A failed copy clears newPath, which makes onPostExecute skip the feedback
                    // screen and only dismiss the wait dialog.
                    newPath = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Both the screenshot file and the copied log are required to open the feedback
            // screen. If either step failed, the user just sees the wait dialog close.
            if (screen != null && newPath != null) {
                //上传截图和log信息
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("screenShot", screen);
                // The "type" extra is picked from the concrete subclass, and the first matching
                // instanceof wins. Any other activity sends the screenshot and log with no type.
                if (BaseActivity.this instanceof VehicleInfoDlg) {
                    b.putString("type", "ECU_INFO");
                } else if (BaseActivity.this instanceof DTCDlg) {
                    b.putString("type", "DTC");
                } else if (BaseActivity.this instanceof FreezeFrameDTCDlg) {
                    b.putString("type", "FREE_DTC");
                } else if (BaseActivity.this instanceof FreezeFrameDataStreamDataDlg) {
                    b.putString("type", "FREE_DTC_DS");
                } else if (BaseActivity.this instanceof ShowDataStreamDataDlg) {
                    b.putString("type", "DS");
                } else if (BaseActivity.this instanceof ShowDataStreamGroupWaveDlg) {
                    b.putString("type", "DS_WAVE");
                } else if (BaseActivity.this instanceof MDSListDlg) {
                    b.putString("type", "SP_FUN");
                }
                b.putString("loggerpath", newPath);
                intent.putExtras(b);
                YxApplication.getACInstance().startQuestionFeedBackActivity(
                        BaseActivity.this, intent);
            }
            DlgUtils.disMissDlg();

            super.onPostExecute(result);
        }

    }

    /**
     * 切换语言
     *
     * @param localeName  要切换的语言，locale的字符形式，如"zh"，"en"等
     */
    protected void switchLanguage(String localeName) {

        // localeName is compared with Locale.toString(): "en" selects English and "zh_TW" selects
        // Traditional Chinese. Anything else, including the "zh" default that onCreate passes,
        // falls back to Simplified Chinese. StrTableLoader gets the same language, so both string
        // sources stay in step.
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (localeName.equals(Locale.ENGLISH.toString())) {
            config.locale = Locale.ENGLISH;
            StrTableLoader.setLanguage(Locale.ENGLISH.toString());
        } else if (localeName.equals(Locale.TRADITIONAL_CHINESE.toString())) {
            config.locale = Locale.TRADITIONAL_CHINESE;
            StrTableLoader.setLanguage(Locale.TRADITIONAL_CHINESE.toString());
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            StrTableLoader.setLanguage(Locale.SIMPLIFIED_CHINESE.toString());
        }
        resources.updateConfiguration(config, dm);

    }

    /**
     * Handles android.intent.action.VDI_UPDATE, registered in onResume. handleReceive runs the
     * bind and upgrade checks, then setVersion refreshes the version label if this screen has one.
     */
    public class VdiConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            handleReceive(context, intent);
            setVersion();

        }


    }
    /**
     * Handles android.intent.action.UPDATE_TIP. The sound plays only when currentVehicleType is
     * one of the two D60-XIN-FENG types; other types ignore the broadcast.
     */
    private class TipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("D60-XIN-FENG-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"D60-XIN-FENG-SX-Android".equals(DiagnosticStorage.currentVehicleType)) {
                TipVDIWindow();
            }

        }

    }

    /**
     * SoundPlayUtils is initialised with the application context on every call, then sound 1 is
     * played.
     */
    private void TipVDIWindow() {
        SoundPlayUtils.init(AppUtils.getContext());
        SoundPlayUtils.play(1);
    }

    /**
     * Runs after a VDI connects. It records the bind state, may warn about a prototype device, and
     * then decides whether to offer a VDI firmware upgrade and whether that upgrade is mandatory.
     * Every early return leaves no dialog shown.
     */
    private void handleReceive(Context context, Intent intent) {

        LogUtil.debug("vdi", "VdiConnectReceiver-->onReceive");

        // handleUserBind returns DiagnosticStorage.selectedEcuId, or -1 when the pending menu name
        // or DTC code is missing.
        int bind = handleUserBind();
        LogUtil.info("diag", "VdiConnectReceiver bind="+bind);
        // Example: bind -1 with currentRetryCount 0 returns here. Bind 1, or currentRetryCount 1,
        // continues on.
        if (bind != 1&&DiagnosticStorage.currentRetryCount!=1) {
            return;
        }
        // The prototype check runs only outside the retry path. With currentRetryCount 1, control
        // jumps straight to the upgrade-package lookup.
        if (DiagnosticStorage.currentRetryCount != 1) {
            VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(BaseActivity.this);
            BindVDIInfo bindVDIInfo = vdiDaoImpl.searchVdiIsBindInfo2(
                    DiagnosticStorage.pendingMenuName,
                    DiagnosticStorage.pendingDtcCode);
            if (bindVDIInfo != null) {
                // 1：原型设备
                int deviceType = bindVDIInfo.getDEVICETYPE();
                // The notice is posted to the main handler with a 3000 ms delay, so it appears
                // three seconds after the broadcast rather than immediately.
                if (deviceType == 1) {
                    BaseApplication
                            .getMainHandler()
                            .postDelayed(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            DlgUtils.showDlgInfo(
                                                    BaseActivity.this,
                                                    null,
                                                    getString(R.string.prototype),
                                                    getString(R.string.prototype_ok),
                                                    null);

                                        }
                                    }, 3000);
                }
            }

            // The database is closed once the lookup is done. The delayed runnable only shows a
            // dialog and does not touch the database.
            vdiDaoImpl.closeDB();
        }
        // Only two cases go on to the upgrade check: currentRetryCount equals 1, or a
        // pendingReportId is set. Otherwise the method ends here.
        if (!(DiagnosticStorage.currentRetryCount == 1 || (
                DiagnosticStorage.pendingReportId != null))) {
                return;
        }
        // The app-side version digits are compared with the VDI versions below. The update type,
        // target version and VDI id come from the VersionManagerHelper singleton.
        String versiondigits = AppUtils
                .getVersionDigits();
        dbhelper = VersionManagerHelper.getVersionManagerHelper(this);
        String vdiUpdateType = dbhelper.getVDIUpdateType();
        String vdiVersion = dbhelper.getUpdateVDIVersion();
        String vdiID = dbhelper.getVDIID();
        // 当前vdi的升级包
        String vdipath = DiagnosticStorage.getDownloadDir()
                + vdiVersion + "_" + vdiID + "_"
                + UpgradeVehicleService.VDITYPE + ".dat";
        // vdipath is the download directory plus "<version>_<vdiId>_<VDITYPE>.dat". For example,
        // version 2.1 and id A1 give "<downloadDir>2.1_A1_<VDITYPE>.dat".
        LogUtil.info("diag", "vdipath="+vdipath);
        File file = new File(vdipath);
        // Without the downloaded package nothing can be installed, so no dialog is shown, whatever
        // the versions are.
        if (!file.exists()) {
            return;
        }
        // On the retry path the mandatory dialog is shown without comparing any versions.
        if (DiagnosticStorage.currentRetryCount == 1) {
            showMustInstallDialog(vdipath);

        } else {
            // updateDir names the partition folder used by both version lookups below. Without it
            // no comparison is possible.
            String updateDir = AppUtils.getUpdateDir();
            if (updateDir == null)
                return;

            // B80PRO reads the version from DeviceUpdate/<updateDir>/VDIAPP_.BIN under
            // rootDirPath. Any exception while reading is only printed, so a bad file leaves no
            // dialog.
            if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {
                try {
                    String vdiBinPath = DiagnosticStorage.rootDirPath
                            + "DeviceUpdate/" + updateDir
                            + "/VDIAPP_.BIN";
                    File mFile = new File(vdiBinPath);
                    if (!mFile.exists()) {
                        return;
                    } else {

                        // compareToIgnoreCase compares the strings character by character, so
                        // "V2.1" against "V2.0" gives a positive result and an upgrade is offered.
                        String vdiVersionStr = FileUtil.readVersionFromFile(
                                vdiBinPath, updateDir);
                        // bin文件里的版本大于当前vdi应用的版本
                        if (vdiVersionStr != null
                                && versiondigits != null
                                && vdiVersionStr
                                        .compareToIgnoreCase(versiondigits) > 0) {

                            // Update type "1" makes the dialog mandatory, with only an OK button.
                            // Any other value gives a dialog the user can cancel.
                            if ("1".equals(vdiUpdateType)) {
                                // 强制升级
                                showMustInstallDialog(vdipath);

                            } else {

                                showInstallDialog(vdipath);

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("true".equals(context
                    .getResources().getString(R.string.has_more_vdi))) {
                // Devices whose has_more_vdi resource is "true" read the version for updateDir
                // from VDIBinVersionImpl. An empty string means no version is recorded, and
                // nothing is offered.
                String vdinum = checkVDINum(updateDir);
                if (!"".equals(vdinum) && versiondigits != null
                        && vdinum.compareToIgnoreCase(versiondigits) > 0) {

                    if ("1".equals(vdiUpdateType)) {
                        // 强制升级
                        showMustInstallDialog(vdipath);

                    } else {
                        showInstallDialog(vdipath);

                    }

                }

            } else if (versiondigits != null && vdiVersion != null
                    && vdiVersion.compareToIgnoreCase(versiondigits) > 0) {
                // Remaining devices compare the target version stored in the database with the
                // app's digits, using the same string comparison and update-type rule.
                if ("1".equals(vdiUpdateType)) {
                    // 强制升级
                    showMustInstallDialog(vdipath);

                } else {
                    showInstallDialog(vdipath);
                }
            }

        }

    }

    /**
     * 查询当前VDI的绑定状态，并通知主界面
     */
    private int handleUserBind() {

        // Both pending values are needed to look up the bind. selectedEcuId is written as a side
        // effect on both paths, so other code reading it sees -1 once either value is missing.
        if (DiagnosticStorage.pendingMenuName != null
                && DiagnosticStorage.pendingDtcCode != null) {
            VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(this);
            DiagnosticStorage.selectedEcuId = vdiDaoImpl.searchVdiIsBind(
                    DiagnosticStorage.pendingMenuName,
                    DiagnosticStorage.pendingDtcCode);
            BindVDIInfo bindVDIInfo = vdiDaoImpl.searchVdiIsBindInfo2(
                    DiagnosticStorage.pendingMenuName,
                    DiagnosticStorage.pendingDtcCode);
            vdiDaoImpl.closeDB();


            // ATSMainNewActivity is notified through onVdiConnected whenever it is on the stack,
            // even when bindVDIInfo is null, so its override must handle null.
            ActivityManager2 am = ((YxApplication) getApplication())
                    .getActivityManager();
            if (am.findActivity("ATSMainNewActivity") != null) {
                ((BaseActivity) am.findActivity("ATSMainNewActivity"))
                        .onVdiConnected(bindVDIInfo);
            }
        } else {
            // -1 never equals 1, so handleReceive stops here unless currentRetryCount is 1.
            DiagnosticStorage.selectedEcuId = -1;
        }
        return DiagnosticStorage.selectedEcuId;
    }

    /**
     * Opens a VDIBinVersionImpl, reads the version for the partition, then closes it and drops the
     * field. Each call therefore works on a freshly opened database.
     */
    private String checkVDINum(String partition) {
        if (vdiBinVersionHelper == null) {
            vdiBinVersionHelper = new VDIBinVersionImpl(this);
        }

        String vdiNUmStr = vdiBinVersionHelper.getVDIVersion(partition);
        vdiBinVersionHelper.closeDB();
        vdiBinVersionHelper = null;
        return vdiNUmStr;
    }

    /**
     * Optional upgrade prompt. Confirming starts UpgradeVdiActivity with the same extras as
     * startVdiUpgradeAct; cancelling only dismisses. setCancelable(false) keeps back and outside
     * taps from closing it.
     */
    public void showInstallDialog(final String vdipath) {

        QuestionDlg.Builder myDig = new QuestionDlg.Builder(this);
        myDig.setTitle(getResources().getString(R.string.dlg_vdi_update));
        myDig.setMessage(
                getResources().getString(R.string.dlg_vdi_update_content))
                .setYesButton(getResources().getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("isUpdateVdi", true);
                                intent.putExtra("vdiZip", vdipath);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // context is the activity itself, set in onCreate, so this method
                                // must not run before onCreate.
                                intent.setClass(context, UpgradeVdiActivity.class);
                                startActivity(intent);
                            }
                        })
                .setNoButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

        Dialog mdialog = myDig.create();
        mdialog.setOwnerActivity(this);
        mdialog.setCancelable(false);
        mdialog.show();

    }

    /**
     * 弹出强制升级VDI对话框
     */
    public void showMustInstallDialog(final String vdipath) {

        // Mandatory upgrade prompt. It has only an OK button and cannot be cancelled, so the only
        // way out is into UpgradeVdiActivity.
        InformationDlg.Builder informationDig = new InformationDlg.Builder(
                context).setMessage(
                getResources().getString(R.string.dlg_vdi_mustupdate_content))
                .setTitle(getResources().getString(R.string.dlg_vdi_update));

        // The dialog is dismissed before the upgrade activity starts, so it does not stay attached
        // to this window.
        informationDig.setNegativeButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        startVdiUpgradeAct(vdipath);
                    }
                });

        Dialog mdialog = informationDig.create();
        mdialog.setOwnerActivity(this);

        mdialog.setCancelable(false);
        mdialog.show();

    }

    /**
     * Starts UpgradeVdiActivity with isUpdateVdi true and the package path in "vdiZip".
     * FLAG_ACTIVITY_NEW_TASK is added even though the caller is an activity.
     */
    public void startVdiUpgradeAct(String vdipath) {

        Intent intent = new Intent();
        intent.putExtra("isUpdateVdi", true);
        intent.putExtra("vdiZip", vdipath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, UpgradeVdiActivity.class);
        startActivity(intent);

    }

    /**
     * Handles android.intent.action.DISABLE_APP by showing a non-cancellable notice whose OK
     * button closes every activity and ends the process.
     */
    public class APPisDisableReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            showDiaableDialog();
        }
    }

    // 提示设备剩余可用天数
    public class APPisDisableTipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Remaining days come from CheckTimeUtil.distanceLimitDays() and are placed between
            // two resource strings. For example, 5 days shows your_device + "5" + enableuse_tip.
            CheckTimeUtil cUtil = new CheckTimeUtil();
            int dayNums = cUtil.distanceLimitDays();
            DlgUtils.showInformationDlg(
                    context,
                    getResources().getString(R.string.your_device)
                            + dayNums
                            + getResources().getString(R.string.enableuse_tip));

        }
    }

    /**
     * Asks whether to reconnect over Bluetooth after a USB disconnect. Confirming starts
     * DataService's Bluetooth auto-connect with a null argument; cancelling only closes the
     * dialog.
     */
    public void showUsbDisconnectDialog() {

        QuestionDlg.Builder myDig = new QuestionDlg.Builder(this);
        myDig.setTitle(R.string.str_information);
        myDig.setMessage(R.string.usb_disconnect)
                .setYesButton(getResources().getString(R.string.sure),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();

                                // startBTAutoConnect is static, so it is called even when no
                                // DataService instance is bound.
                                DataService.startBTAutoConnect(null);
                            }
                        })
                .setNoButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

        Dialog mdialog = myDig.create();
        mdialog.setOwnerActivity(this);
        mdialog.setCancelable(false);
        mdialog.show();

    }

    /**
     * UPDATE and MUST_UPDATE call the onNeedUpadate hook before showing their dialog. UNZIP starts
     * unpacking the diagnosis resources in the activity in front only, so one install runs.
     */
    public class CommServierDlgReceiver extends BroadcastReceiver {
        /**
         * Each intent carries a single action, so at most one of the three branches below runs per
         * broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored entirely.
            String action = intent.getAction();
            if (action != null) {
                if ("android.intent.action.UPDATE_DIAGNOSIS".equals(action)) {
                    onNeedUpadate();
                    String contents = intent.getStringExtra("message");
                    popUpdateDialog(contents);

                }
                if ("android.intent.action.MUST_UPDATE_DIAGNOSIS".equals(action)) {
                    onNeedUpadate();
                    String contents = intent.getStringExtra("message");
                    mustUpdateDialog(contents);
                }
                // The unzip broadcast reaches every registered screen. Checking isOnPause limits
                // the work to the screen in front, so the install runs once.
                if ("android.intent.action.UNZIP_DIAGNOSIS".equals(action) && !isOnPause) {
                    new UnzipDiagnosisResUtils(BaseActivity.this)
                            .unzipDiagnosis();
                }
            }
        }
    }

    /**
     * 诊断逻辑升级提示对话框
     *
     * @param message
     */
    private void popUpdateDialog(String message) {

        // Optional diagnosis-logic upgrade prompt. "Update now" opens the vehicle upgrade screen
        // with clickupgrade set to "fromHintDialog"; the other button only dismisses.
        QuestionDlg.Builder myDig = new QuestionDlg.Builder(this);
        myDig.setTitle((getResources().getString(R.string.new_version_uplaod)));
        myDig.setMessage(message)
                .setYesButton(
                        getResources().getString(R.string.update_now),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("clickupgrade", "fromHintDialog");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                YxApplication.getACInstance()
                                        .startUpgradeVehicleActivity(
                                                BaseActivity.this, intent);
                            }
                        })
                .setNoButton(
                        getResources().getString(R.string.update_alters),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        Dialog mdialog = myDig.create();
        mdialog.setCancelable(false);
        mdialog.show();

    }

    /**
     * Mandatory diagnosis upgrade. OK is the only button, and it adds isOnlyMustInstall 1 to the
     * same upgrade launch that popUpdateDialog uses.
     */
    private void mustUpdateDialog(String message) {
        InformationDlg.Builder myDig = new InformationDlg.Builder(this);
        myDig.setTitle(getResources().getString(R.string.new_version_uplaod));
        myDig.setMessage(message).setTitle(
                getResources().getString(R.string.new_version_uplaod));
        myDig.setNegativeButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isOnlyMustInstall", 1);
                        intent.putExtra("clickupgrade", "fromHintDialog");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        YxApplication.getACInstance().startUpgradeVehicleActivity(
                                BaseActivity.this, intent);
                    }
                });
        Dialog mdialog = myDig.create();
        mdialog.setCancelable(false);
        mdialog.show();

    }

    /**
     * Order matters here. The orientation is requested before anything is shown, and MmkvStore is
     * initialised before the language preference is read. context is set before any receiver or
     * dialog uses it. The activity is pushed onto the manager stack here and popped in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first so the window exists before initScreenState changes its
        // orientation and fullscreen flags.
        super.onCreate(savedInstanceState);


        // The orientation is requested before anything is shown, so the screen does not appear in
        // one orientation and then rotate.
        initScreenState();


        // MmkvStore is initialised before it is read for the language. The stored value defaults
        // to "zh", which switchLanguage maps to Simplified Chinese.
        MmkvStore.init(this);
        switchLanguage(MmkvStore.getString("language",
                Locale.SIMPLIFIED_CHINESE.getLanguage()));
        boolean orientation=DiagnosticStorage.isReportSaved;

        // context and application are set here, before any receiver or dialog below can use them.
        context = this;
        application = (YxApplication) getApplication();
        // Each screen pushes itself here and popStackActivity removes it in onDestroy. The
        // manager's map and finishToActivity depend on this pairing.
        application.getActivityManager().pushActivity(this);
        appContext = (YxApplication) getApplicationContext();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 更新状态栏：VDI连接状态、电压

        updateVoliageReceiver = new UpdateVoliageReceiver();
        // These two receivers update the title bar. They are registered in onCreate rather than
        // onResume, so screens further back also receive voltage and connection-state updates.
        IntentFilter intentFilterUpdateVoliageReceiver = new IntentFilter();
        intentFilterUpdateVoliageReceiver.addAction("android.intent.action.UPDATE_VOLTAGE");
        registerLocalReceiver(updateVoliageReceiver, intentFilterUpdateVoliageReceiver);

        UpdateReceiver = new UpdateReceiver();
        IntentFilter intentFilterUpdateReceiver = new IntentFilter();
        intentFilterUpdateReceiver.addAction("android.intent.action.UPDATE_UI");
        registerLocalReceiver(UpdateReceiver, intentFilterUpdateReceiver);

        // Creates the remote-control overlay when a session is active. onStart attaches the
        // overlay; this call only builds it.
        initTitleBarControl();

        try {

            // A free space below 10 MB gives a short toast. checkSDFreeSize uses a stricter 200 MB
            // limit with a dialog.
            long empty_size = FileUtil
                    .getAvailableStorageMb();

            if (empty_size < 10) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.sd_kongjian),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GlobalScreenshot is created for every screen, so the screenshot button and the
        // overlay-permission result can use it at once.
        screenshot = new GlobalScreenshot(this);
        // MediaProjectionManager and any capture permission already granted are taken from
        // YxApplication, so recording can start without a new prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mResultIntent = ((YxApplication) this.getApplication()).getResultIntent();
            mResultCode = ((YxApplication) this.getApplication()).getResultCode();
        }
        // Registered once here. onPause unregisters it and clears the field.
        appisDisableTipReceiver = new APPisDisableTipReceiver();
        IntentFilter intentFilterAppDisableTipReceiver = new IntentFilter();
        intentFilterAppDisableTipReceiver
                .addAction("android.intent.action.DISABLE_TIP_APP");
        registerLocalReceiver(appisDisableTipReceiver,
                intentFilterAppDisableTipReceiver);
        // EventBus.register throws when the same subscriber is registered twice. The catch keeps
        // onCreate running in that case.
        try {
            //注册event bus
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listed vehicle types keep whatever orientation the manifest sets. Every other type
     * becomes landscape and fullscreen when DiagnosticStorage.isReportSaved is true, and portrait
     * otherwise.
     */
    public void initScreenState() {
        try {
            // 以下车型不改变屏幕方向
            if(!("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-B90-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
                    ||"YDS-C90-AREA-Android".equals(DiagnosticStorage.currentVehicleType)))
            {
                // FLAG_FULLSCREEN hides the status bar in landscape; portrait keeps it.
                if (DiagnosticStorage.isReportSaved) {
                    // 横屏并取消状态栏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.warn("diag", "Config.islandscape="+DiagnosticStorage.isReportSaved+"...className="+this.getClass().getName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 显示顶端路径，路径以">"分割成多层进行展示，如“应用>诊断”
     *
     * @param headCaption
     *            要显示的界面路径
     **/
    protected void initTitle(String headCaption) {
        // The static field is written before anything else, so headCaption reflects this call even
        // on the early-return path.
        BaseActivity.headCaption = headCaption;
        LogUtil.error("diag", "headCption=" + BaseActivity.headCaption);
        // For B80PRO an empty caption registers this screen as the first page and skips building
        // the breadcrumb, so its home button and path items are never looked up.
        if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType) && "".equals(headCaption)) {

            application
                    .getActivityManager()
                    .getActivityMap()
                    .put(getResources().getString(R.string.first_page), this);
            return;
        } else {

            TextView title_text = (TextView) this.findViewById(R.id.title_text);
            if (title_text != null) {

                try {
                    // The title shows the last segment: "应用>诊断" shows "诊断". String.split drops
                    // trailing empty parts, so "A>" shows "A". An empty caption gives [""], which
                    // shows an empty title.
                    String[] names = headCaption.split(">");
                    title_text.setText(names[names.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            titleLinearLayout = (LinearLayout) findViewById(R.id.model_title);
            mTitleScrollView = (HorizontalScrollView) findViewById(R.id.hs_lauout);
            img_home_page = (ImageView) findViewById(R.id.img_home_page);
            title_home_page = (Button) findViewById(R.id.title_home_page);

            String lastCaption = "";
            // While firmware is updating, the home button is greyed and loses its pressed
            // background. Its click handler refuses navigation for the same flag.
            if (DiagnosticStorage.isFirmwareUpdating) {
                title_home_page.setTextColor(getResources().getColor(R.color.gray_normal));
                title_home_page.setBackground(getResources().getDrawable(R.color.transparent));
            } else {
                title_home_page.setTextColor(getResources().getColor(R.color.black));
                title_home_page.setBackground(getResources().getDrawable(R.drawable.list_item_bg_selector));
            }
            // Splitting "" gives one empty element, so names.length is at least 1 and the check
            // below always has an element to test.
            String[] names = headCaption.split(">");
            //首页控制
            if (names.length > 0) {
                // An empty first segment hides the breadcrumb row and the home button, as on the
                // first page itself.
                if ("".equals(names[0])) {
                    titleLinearLayout.setVisibility(View.GONE);
                    img_home_page.setVisibility(View.GONE);
                    title_home_page.setVisibility(View.GONE);
                } else {
                    titleLinearLayout.setVisibility(View.VISIBLE);
                    img_home_page.setVisibility(View.VISIBLE);
                    title_home_page.setVisibility(View.VISIBLE);
                }
            }

            //首页点击事件
            title_home_page.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Navigation is refused during a firmware update, and silently ignored on the
                    // control side of remote control.
                    if (DiagnosticStorage.isFirmwareUpdating) {
                        ToastUtils.showToast(context, R.string.paths_no_use);
                        return;
                    }
                    if (RemoteMessage.isControl()) {
                        return;

                    }
                    // The home button returns to whichever screen registered itself under the
                    // first_page string, finishing every screen above it. Nothing happens when no
                    // screen is registered.
                    Activity firstActivity = application
                            .getActivityManager()
                            .getActivityMap()
                            .get(getResources().getString(R.string.first_page));
                    if (firstActivity != null) {
                        application.getActivityManager().finishToActivity(
                                firstActivity);
                    }
                }
            });

            //标题显示
            LayoutInflater inflater = LayoutInflater.from(this);
            // One inflated item is added per segment. For "A>B>C", the items for "A" and "A>B"
            // jump back to the screens registered under those paths, and the last item registers
            // this screen under "A>B>C".
            for (int i = 0; i < names.length; i++) {
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                        R.layout.model_title_image, titleLinearLayout,
                        false);
                titleLinearLayout.addView(linearLayout);
                // requestChildFocus asks the scroll view to bring each newly added item into view,
                // so the deepest segment ends up visible.
                mTitleScrollView.requestChildFocus(titleLinearLayout,
                        linearLayout);
                TextView titleText = (TextView) linearLayout
                        .findViewById(R.id.title_content);
                String caption = names[i];
                titleText.setText(caption);
                if (DiagnosticStorage.isFirmwareUpdating) {
                    titleText.setTextColor(getResources().getColor(R.color.gray_normal));
                    titleText.setBackground(getResources().getDrawable(R.color.transparent));
                } else {
                    titleText.setTextColor(getResources().getColor(R.color.black));
                    titleText.setBackground(getResources().getDrawable(R.drawable.list_item_bg_selector));
                }
                // The last segment is this screen, so it gets no click handler. Instead it stores
                // this activity in the map that earlier segments and the home button look up.
                if (i == names.length - 1) {
                    ImageView titleImage = (ImageView) linearLayout
                            .findViewById(R.id.title_image);
                    // An empty caption registers this screen as the first page and hides the
                    // trailing arrow image.
                    if (names.length == 1 && "".equals(names[0])) {
                        titleImage.setVisibility(View.GONE);
                        application
                                .getActivityManager()
                                .getActivityMap()
                                .put(getResources().getString(R.string.first_page), this);
                    } else {
                        titleImage.setVisibility(View.VISIBLE);
                        application.getActivityManager().getActivityMap()
                                .put(headCaption, this);
                    }
                } else {
                    // lastCaption is rebuilt from scratch for each i. For i = 2 in "A>B>C" it
                    // becomes "A>B>", and activitypath then becomes "A>B>C"... for i = 1 it is
                    // "A>", giving activitypath "A>B".
                    lastCaption = "";
                    for (int j = 0; j < i; j++) {

                        lastCaption += names[j] + ">";
                    }
                    // A final copy is needed for the anonymous listener, and each item captures
                    // its own path.
                    final String activitypath = lastCaption + caption;
                    linearLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (DiagnosticStorage.isFirmwareUpdating) {
                                ToastUtils.showToast(context, R.string.paths_no_use);
                                return;
                            }

                            if (RemoteMessage.isControl()) {
                                return;

                            }
                            // The target is looked up when the item is clicked, not when it is
                            // built, so a screen that registered later under that path is still
                            // found.
                            Activity firstActivity = application
                                    .getActivityManager().getActivityMap()
                                    .get(activitypath);
                            if (firstActivity != null) {
                                application.getActivityManager()
                                        .finishToActivity(firstActivity);
                            }

                        }
                    });
                }
            }

        }
    }

    /**
     * 根据连接状态更新标题栏上的VDI图标
     **/
    protected void updateTitleVdiImage() {

        // vDimage is set only by initTitleBarRightButton. Screens without that title bar return
        // here, and so does the call from onResume on such screens.
        if (vDimage == null)
            return;
        // 0 shows disconnected, 1 the connecting animation, 2 Bluetooth and 3 USB. Any other value
        // leaves both icons as they were.
        int status = appContext.getmConnectStatus();
        LogUtil.debug(LOG_TAG, "base activity connect status:" + status);

        // 停止原动画
        Drawable drawable = vDimage.getDrawable();
        // Any running animation is stopped before a new image replaces it, so the old animation
        // does not keep running.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable b = (AnimationDrawable) drawable;
            b.stop();
        }

        switch (status)
        {
            case 0:
                vDimage.setImageResource(R.drawable.stat_discon);
                urea_vdi_state.setImageResource(R.drawable.ureapump_discon);
                break;

            case 1:
                vDimage.setImageResource(R.drawable.animation_connecting);
                mAnimationDrawable = (AnimationDrawable) vDimage.getDrawable();
                mAnimationDrawable.start();

                urea_vdi_state
                        .setImageResource(R.drawable.urea_animation_connecting);
                // mAnimationDrawable ends up holding the urea icon's animation. Both animations
                // are started.
                mAnimationDrawable = (AnimationDrawable) urea_vdi_state
                        .getDrawable();
                mAnimationDrawable.start();
                break;
            case 2:
                vDimage.setImageResource(R.drawable.stat_bt_connected);
                urea_vdi_state.setImageResource(R.drawable.ureapump_usb_connected);
                // outputSuffix is set to "Bluetooth" or "USB" together with the icon, for code
                // elsewhere that labels output by connection type.
                DiagnosticStorage.outputSuffix = "Bluetooth";
                updateVdiConnectTime();
                break;
            case 3:
                updateVdiConnectTime();
                vDimage.setImageResource(R.drawable.stat_usb_connected);
                urea_vdi_state.setImageResource(R.drawable.ureapump_usb_connected);
                DiagnosticStorage.outputSuffix = "USB";
                break;

        }
    }

    /**
     * 记录最后连接VDI的日期
     */
    private void updateVdiConnectTime() {
        // Stores today's date as a yyyy-MM-dd string under LATEST_CONNECT_VDI_DATE, so repeated
        // connections on the same day write the same value.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        MmkvStore.putString("LATEST_CONNECT_VDI_DATE",
                dateString);
    }

    /**
     * Builds a file name from the VDI number, the route and a suffix. For example, "V1", "A>B/C:1"
     * and ".txt" give "V1_A_BC1.txt": each ">" becomes "_", and / \ * : ? | are removed.
     */
    public String SavePath(String VDINO, String ROUTEINFO, String suffix) {

        String fileName = VDINO + "_";
        // split never returns null, so the cleaned route is appended on every call.
        if (ROUTEINFO.split(">") != null) {
            // 去掉路径中不能用于文件名的字符
            fileName += ROUTEINFO.replace(">", "_").replace("/", "").replace("\\", "")
                    .replace("*", "").replace(":", "").replace("?", "").replace("|", "");
        }
        fileName += suffix;
        return fileName;

    }

    /**
     * Called from onCreate. Only a device on the request or control side gets the overlay built.
     */
    public void initTitleBarControl() {
        // 请求方或控制方时创建遥控界面
        if (RemoteMessage.isRequest() || RemoteMessage.isControl()) {
            openRemoteControlDlg();
        }
    }

    /**
     * Requires the titlebar_back view in the layout. The click goes through onTitleBarFinish,
     * which subclasses can override.
     */
    public void initTitleBarLeftButton() {

        back = (ImageView) findViewById(R.id.titlebar_back);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTitleBarFinish();
            }
        });

    }

    /**
     * Must be called after the layout with the title bar has been set. Every view looked up here
     * except rl_voliage is used without a null check.
     */
    public void initTitleBarRightButton() {

        voliage_text = (TextView) this.findViewById(R.id.voliage_text);
        // The voltage label starts from zeroVoltageText until an UPDATE_VOLTAGE broadcast arrives.
        voliage_text.setText(DiagnosticStorage.zeroVoltageText);
        voliage_text.setVisibility(View.VISIBLE);

        // YDS-D60-OVERSEAS-OBD hides the whole voltage area.
        if("YDS-D60-OVERSEAS-OBD-Android".equals(DiagnosticStorage.currentVehicleType)){
            View v = findViewById(R.id.rl_voliage);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        vDimage = (ImageButton) this.findViewById(R.id.titlebar_vdi);
        if (!BaseApplication.isBluetoothConn) {
            appContext.isUsbConn();
        }
        // Tapping the VDI icon acts on the connection status. For status 0: if Bluetooth is off it
        // is switched on; with no service or no saved device the user is told to long-press;
        // otherwise auto-connect starts. Statuses 1 to 3 show a toast. rl_titlebar_vdi and
        // urea_vdi_state repeat this logic.
        vDimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any remote status other than STATUS_NONE blocks the title-bar buttons with a
                // "remote in progress" toast.
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                DataService service = BaseApplication.getDataService();
                int status = appContext.getmConnectStatus();
                LogUtil.debug(LOG_TAG, "current status:" + status);
                switch (status) {
                    case 0:
                        //尝试打开蓝牙，已打开且有保存的蓝牙设备时进行连接
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                        // enable() only requests that Bluetooth be switched on. Connecting waits
                        // for a later tap, once the adapter is on.
                        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {

                            bluetoothAdapter.enable();
                            ToastUtils.makeImgAndTextToast(
                                    BaseActivity.this,
                                    getResources().getDrawable(
                                            R.drawable.bt_ok),
                                    getResources().getString(
                                            R.string.opening_bt),
                                    100).show();

                        } else if (service == null) {
                            Toast.makeText(BaseActivity.this,
                                    getResources().getString(R.string.longclick_link)
                                    , Toast.LENGTH_SHORT).show();

                        } else if (service.getSavedBtDevice() == null) {
                            Toast.makeText(BaseActivity.this, getResources().getString(R.string.longclick_link), Toast.LENGTH_SHORT).show();

                        } else {
                            DataService.startBTAutoConnect(null);
                        }

                        break;
                    case 1:
                        ToastUtils.makeImgAndTextToast(
                                BaseActivity.this,
                                getResources().getDrawable(R.drawable.bt_ok),
                                getResources().getString(R.string.bt_linking),
                                100).show();
                        break;
                    case 2:

                        ToastUtils.makeImgAndTextToast(BaseActivity.this, getResources().getDrawable(R.drawable.bt_ok), getResources().getString(R.string.bt_linked), 100).show();
                        break;
                    case 3:
                        ToastUtils.makeImgAndTextToast(BaseActivity.this, getResources().getDrawable(R.drawable.usb_ok), getResources().getString(R.string.bt_linked), 100).show();
                        break;
                }
            }
        });

        // A long press opens the Bluetooth settings screen with main_type 10003. B80PRO also
        // passes TYPE, "VDIS2" in debug mode and "SCR" otherwise. rl_titlebar_vdi, urea_vdi_state
        // and showConfigDialog build the same intent.
        vDimage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("main_type",
                        10003);

                if("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)){
                    intent.putExtra("TYPE",DiagnosticStorage.isDebugMode?"VDIS2":"SCR");
                }
                YxApplication.getACInstance().startMainSetBluetoothActivity(
                        BaseActivity.this, intent);
                return true;
            }
        });

        // The container around the VDI icon gets the same tap and long-press handling, so taps
        // near the icon also work.
        View vdi = findViewById(R.id.rl_titlebar_vdi);
        vdi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                DataService service = BaseApplication.getDataService();
                int status = appContext.getmConnectStatus();
                LogUtil.debug(LOG_TAG, "current status:" + status);
                switch (status) {
                    case 0:
                        // 尝试打开蓝牙，已打开且有保存的蓝牙设备时进行连接
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                        if (bluetoothAdapter != null
                                && !bluetoothAdapter.isEnabled()) {

                            bluetoothAdapter.enable();
                            ToastUtils.makeImgAndTextToast(
                                    BaseActivity.this,
                                    getResources().getDrawable(
                                            R.drawable.bt_ok),
                                    getResources().getString(
                                            R.string.opening_bt),
                                    100).show();

                        } else if (service == null) {
                            Toast.makeText(BaseActivity.this,
                                    getResources().getString(R.string.longclick_link)
                                    , Toast.LENGTH_SHORT).show();

                        } else if (service.getSavedBtDevice() == null) {
                            Toast.makeText(BaseActivity.this, getResources().getString(R.string.longclick_link),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            DataService.startBTAutoConnect(null);
                        }

                        break;
                    case 1:
                        ToastUtils.makeImgAndTextToast(BaseActivity.this,
                                getResources().getDrawable(R.drawable.bt_ok),
                                getResources().getString(R.string.bt_linking),
                                100).show();
                        break;
                    case 2:
                        ToastUtils.makeImgAndTextToast(
                                BaseActivity.this,
                                getResources().getDrawable(R.drawable.bt_ok),
                                getResources().getString(R.string.bt_linked),
                                100).show();
                        break;
                    case 3:
                        ToastUtils.makeImgAndTextToast(
                                BaseActivity.this,
                                getResources().getDrawable(R.drawable.usb_ok),
                                getResources().getString(R.string.bt_linked),
                                100).show();
                        break;
                }

            }
        });
        vdi.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("main_type",
                        10003);

                if("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)){
                    intent.putExtra("TYPE",DiagnosticStorage.isDebugMode?"VDIS2":"SCR");
                }
                YxApplication.getACInstance().startMainSetBluetoothActivity(
                        BaseActivity.this, intent);
                return true;
            }
        });

        // The connecting progress bar starts hidden; the animated icon shows connection progress
        // instead.
        barConnecting = (ProgressBar) this.findViewById(R.id.probar_connecting);
        barConnecting.setVisibility(View.GONE);

        screen = (RadioButton) this.findViewById(R.id.titlebar_screen);

        screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickUtils filters repeated taps per view id.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                // With overlay permission the screenshot is taken at once. Otherwise, on Android 6
                // and later, the overlay settings page opens with request code 513, and
                // onActivityResult retries there. Older versions open the app details page, with
                // no retry.
                if (PermissionHelper.checkFloatPermission(BaseActivity.this)) { //有悬浮窗权限，直接截图
                    try {
                        takeScreenshot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//没有悬浮窗权限，请求权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }

            }
        });

        // The camera button is refused during remote control and otherwise starts the system
        // camera with request code 1. onActivityResult shows a toast on success.
        camera = (RadioButton) this.findViewById(R.id.titlebar_camera);

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Photos go to cameraDirPath/appFolderName/, with a timestamped .png name. The
                // directory is created if missing.
                String snapshotPath = DiagnosticStorage.cameraDirPath
                        + DiagnosticStorage.appFolderName + "/";
                File fileDir = new File(snapshotPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(snapshotPath
                        + FileUtil.appendTimestamp(".png"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android7.0以上使用FileProvider获取Uri
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    BaseActivity.this.startActivityForResult(intent, 1);
                } else {
                    Uri fileUri = Uri.fromFile(file);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    BaseActivity.this.startActivityForResult(intent, 1);
                }

            }
        });
        video = (RadioButton) this.findViewById(R.id.titlebar_video);

        rl_screenrecoder = (RelativeLayout) findViewById(R.id.rl_screenrecoder);
        rec_point = (ImageView) findViewById(R.id.rec_point);
        // rec_point loops its animation without end. It is visible only while rl_screenrecoder is
        // shown.
        rec_point.setImageResource(R.drawable.anim_rec_point);
        AnimationDrawable animationDrawable = (AnimationDrawable) rec_point
                .getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        // In this class DiagnosticStorage.isRemoteConnected serves as the recording flag.
        // startServiceIntent and onActivityResult set it, and stopServiceIntent clears it.
        if (DiagnosticStorage.isRemoteConnected) {
            video.setChecked(true);
            rl_screenrecoder.setVisibility(View.VISIBLE);
        } else {
            video.setChecked(false);
            rl_screenrecoder.setVisibility(View.GONE);
        }

        // The video button toggles recording based on that flag. ClickUtils.isFastClick drops
        // repeated taps on the same view id.
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }

                // Below Android 5 MediaProjection does not exist, so only a "not supported" toast
                // is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ToastUtils.showToast(AppUtils.getContext(), R.string.no_screenrecorder);
                } else {
                    if (DiagnosticStorage.isRemoteConnected) {
                        stopServiceIntent();
                        LogUtil.info("screenrecorder", "停止录制");
                    } else {
                        startServiceIntent();
                        LogUtil.info("screenrecorder", "开始录制");
                    }
                }


            }

        });
        // Opens the brightness screen unless a remote session is active.
        setLight = (RadioButton) this.findViewById(R.id.titlebar_set_light);

        setLight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                YxApplication.getACInstance().startSetLightActivity(
                        BaseActivity.this, intent);
            }
        });
        titlebar_feedback = (RadioButton) this
                .findViewById(R.id.titlebar_feedback);
        titlebar_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(
                            BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // During diagnosis, screens other than the three listed send a feedback package:
                // screenshot plus log, through createFeedBackTask, with a network connection
                // required. They return without opening the log upload screen.
                if (appContext.getDataService().getmInDiagnosis()) {
                    if (!(BaseActivity.this instanceof FunctionListActivity)
                            && !(BaseActivity.this instanceof NewDataStreamSelectDlg)
                            && !(BaseActivity.this instanceof ListMenuActivity)) {

                        if (NetworkUtil.isNetworkConnected(BaseActivity.this)) {
                            new createFeedBackTask().execute();
                        } else {
                            ToastUtils.showToast(AppUtils.getContext(), R.string.network_no_connected);
                        }
                        return;
                    }
                }
                // When a session has started, a TIMEOVER log message is sent first, so the log
                // being uploaded is closed off.
                if (DiagnosticStorage.isSessionStarted) {
                    Message msg = DiagnosisLogger.getMessage(DiagnosisLogger.TIMEOVER, "");
                    DataService.sendDiagnosisLog(msg);
                }
                // 进入日志上传界面

                Intent intent = new Intent();
                YxApplication.getACInstance().startUploadLogActivity(
                        BaseActivity.this, intent);
            }
        });
        // The urea pump status icon repeats the VDI icon's tap and long-press behaviour, so either
        // title-bar layout can start a connection.
        urea_vdi_state = (ImageView) findViewById(R.id.urea_vdi_state);
        urea_vdi_state.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("main_type",
                        10003);

                if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType))
                    intent.putExtra("TYPE", DiagnosticStorage.isDebugMode ? "VDIS2" : "SCR");

                YxApplication.getACInstance().startMainSetBluetoothActivity(
                        BaseActivity.this, intent);
                return true;
            }
        });
        urea_vdi_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {

                    Toast.makeText(BaseActivity.this,
                            getResources().getString(R.string.str_remoteing),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                int status = appContext.getmConnectStatus();
                DataService service = BaseApplication.getDataService();
                LogUtil.debug(LOG_TAG, "current status:" + status);
                switch (status) {
                    case 0:
                        // 尝试打开蓝牙，已打开且有保存的蓝牙设备时进行连接
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                        if (bluetoothAdapter != null
                                && !bluetoothAdapter.isEnabled()) {

                            bluetoothAdapter.enable();
                            ToastUtils.makeImgAndTextToast(
                                    BaseActivity.this,
                                    getResources().getDrawable(
                                            R.drawable.bt_ok),
                                    getResources().getString(
                                            R.string.opening_bt),
                                    100).show();

                        } else if (service == null) {
                            Toast.makeText(BaseActivity.this,
                                    getResources().getString(R.string.longclick_link)
                                    , Toast.LENGTH_SHORT).show();

                        } else if (service.getSavedBtDevice() == null) {
                            Toast.makeText(BaseActivity.this, getResources().getString(R.string.longclick_link),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            DataService.startBTAutoConnect(null);
                        }
                        break;
                    case 1:
                        ToastUtils.makeImgAndTextToast(BaseActivity.this,
                                getResources().getDrawable(R.drawable.bt_ok),
                                getResources().getString(R.string.bt_linking),
                                100).show();

                        break;
                    case 2:
                        ToastUtils.makeImgAndTextToast(
                                BaseActivity.this,
                                getResources().getDrawable(R.drawable.bt_ok),
                                getResources().getString(R.string.bt_linked),
                                100).show();

                        break;
                    case 3:
                        ToastUtils.makeImgAndTextToast(
                                BaseActivity.this,
                                getResources().getDrawable(R.drawable.usb_ok),
                                getResources().getString(R.string.bt_linked),
                                100).show();

                        break;
                }

            }
        });
        // The help icon opens the help screen, except for YDS-B80-YOULIBO, where taps are ignored.
        urea_titlebar_help = (ImageView) findViewById(R.id.urea_titlebar_help);
        urea_titlebar_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
                    return;
                }

                Intent intent = new Intent();
                YxApplication.getACInstance()
                        .startHelpActivity(
                                BaseActivity.this, intent);

            }
        });

    }

    /**
     * 截取当前界面（去掉状态栏）
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // Draws the decor view into its drawing cache and crops off the status bar. On a 1080x1920
        // display with frame.top 60, the result is 1080x1860, starting 60 px down.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status-bar height; it is 0 in
        // fullscreen.
        int statusBarHeight = frame.top;
        LogUtil.info("TAG", "" + statusBarHeight);

        // 获取屏幕宽和高
        int width = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        int height = activity.getWindowManager().getDefaultDisplay()
                .getHeight() - statusBarHeight;
        // The crop is made before destroyDrawingCache frees the cache that b1 refers to.
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height);
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 将截图保存为png文件
     *
     * @param bitmap
     */
    private FileBean savePic(Bitmap bitmap) {
        // Returns null when the feedback directory cannot be created. createFeedBackTask then
        // skips opening the feedback screen.
        if (!FileUtil.ensureDirectory(DiagnosticStorage.getFeedbackLogDir())) {
            return null;
        }
        String path = DiagnosticStorage.getFeedbackLogDir();
        try {
            File file = new File(path);
            String filename = FileUtil.appendTimestamp(".png");

            String oldPath = path + filename;
            File op = new File(oldPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!op.exists()) {
                op.createNewFile();
            }
            // The stream is closed in finally, so a failing compress or flush does not leak the
            // file handle. The outer catch then returns null.
            FileOutputStream fos = new FileOutputStream(op);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            } finally {
                fos.close();
            }

            // The FileBean holds the timestamped file name and its full path. It is sent to the
            // feedback screen as the "screenShot" extra.
            FileBean fileBean=new FileBean();
            fileBean.setFileName(filename);
            fileBean.setFilePath(oldPath);
            return fileBean;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Copies a recorded video, chosen through request code 2, into the record directory. The file
     * is named from the current time, for example 2024_01_31_09_05_07.3gp style, using pattern
     * yyyy_MM_dd_HH_mm_ss.
     */
    public class VAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... param) {
            // param[0] is the content Uri string. The file path is read from its MediaStore DATA
            // column, and the copy reads that path directly.
            Uri url = Uri.parse(param[0]);
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(url, proj, null, null,
                    null);
            int pic_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String movepath = cursor.getString(pic_index);
            cursor.close();
            String savepath;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String tam = DiagnosticStorage.getRecordDir();
            savepath = tam + sdf.format(new Date()) + ".3gp";
            File file = new File(savepath);
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                File fileLocked = new File(tam);

                if (!fileLocked.exists()) {
                    fileLocked.mkdirs();
                }
                if (!file.exists()) {

                    file.createNewFile();
                }

                inputStream = new FileInputStream(movepath);
                outputStream = new FileOutputStream(file);
                // The copy loops over buffer-sized chunks until read returns -1, writing only the
                // bytes actually read.
                byte[] buffer = new byte[1444];
                int count = 0;
                while (-1 != (count = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, count);

                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // true is returned even when the copy failed with an IOException, so onPostExecute
            // shows the same success toast.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismisses the dialog opened by DlgUtils.showVideoDlg in onActivityResult before the
            // task ran.
            DlgUtils.disMissDlg();
            Toast.makeText(
                    BaseActivity.this,
                    getResources().getString(
                            R.string.reored_is_ok),
                    Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }

    //录屏

    private void startServiceIntent() {
        // The manager and any cached permission are fetched lazily in case onCreate ran below
        // Android 5.
        if (mMpMngr == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mResultIntent = ((YxApplication) this.getApplication()).getResultIntent();
            mResultCode = ((YxApplication) this.getApplication()).getResultCode();
        }

        LogUtil.info("screenrecorder","录屏 intent="+mResultIntent+"...mresultCode="+mResultCode);
        // With a cached permission, recording starts at once. Otherwise the system capture prompt
        // opens with REQUEST_MEDIA_PROJECTION, and onActivityResult starts recording if it is
        // accepted.
        if (mResultIntent != null && mResultCode != 0) {
            video.setChecked(true);
            rl_screenrecoder.setVisibility(View.VISIBLE);
            startRecordService();
            DiagnosticStorage.isRemoteConnected = true;
            ToastUtils.showToast(AppUtils.getContext(), R.string.start_screen_recorder);
        } else {
            startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        }

    }

    /**
     * Switches the title bar to its recording-only form: most icons are hidden, camera and
     * brightness keep their space as INVISIBLE, and the video button is hidden for the listed
     * vehicle types. It then re-syncs the recording indicator and handler the same way
     * initTitleBarRightButton does.
     */
    public void tipScreenRecorder() {
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_voliage).setVisibility(View.GONE);
        findViewById(R.id.titlebar_vdi).setVisibility(View.GONE);
        findViewById(R.id.titlebar_tv_vdi).setVisibility(View.GONE);
        findViewById(R.id.titlebar_screen).setVisibility(View.GONE);
        findViewById(R.id.titlebar_camera).setVisibility(View.INVISIBLE);
        findViewById(R.id.titlebar_set_light).setVisibility(View.INVISIBLE);
        findViewById(R.id.titlebar_feedback).setVisibility(View.GONE);
        findViewById(R.id.rl_titlebar_vdi).setVisibility(View.GONE);
        findViewById(R.id.voliage_text).setVisibility(View.GONE);
        video = (RadioButton) this.findViewById(R.id.titlebar_video);
        if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)) {//b80隐藏录屏
            video.setVisibility(View.GONE);
        }
        if ("YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType) || "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            video.setVisibility(View.GONE);
        }
        if ("YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)) {
            video.setVisibility(View.GONE);
        }
        if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)) {//b80pro隐藏录屏
            video.setVisibility(View.GONE);
        }
        //c20隐藏录屏
        if ("YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)) {
            video.setVisibility(View.GONE);
        }

        rl_screenrecoder = (RelativeLayout) findViewById(R.id.rl_screenrecoder);
        rec_point = (ImageView) findViewById(R.id.rec_point);
        rec_point.setImageResource(R.drawable.anim_rec_point);
        AnimationDrawable animationDrawable = (AnimationDrawable) rec_point
                .getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        if (DiagnosticStorage.isRemoteConnected) {
            video.setChecked(true);
            rl_screenrecoder.setVisibility(View.VISIBLE);
        } else {
            video.setChecked(false);
            rl_screenrecoder.setVisibility(View.GONE);
        }

        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ToastUtils.showToast(AppUtils.getContext(), R.string.no_screenrecorder);
                } else {
                    if (DiagnosticStorage.isRemoteConnected) {
                        stopServiceIntent();
                        LogUtil.info("screenrecorder", "停止录制");
                    } else {
                        startServiceIntent();
                        LogUtil.info("screenrecorder", "开始录制");
                    }
                }


            }

        });


    }

    /**
     * Clears the indicator, resets the flag and stops the shared recorder. The UI part is skipped
     * on screens that never looked up the video views.
     */
    public void stopServiceIntent() {
        if (video != null && rl_screenrecoder != null) {
            video.setChecked(false);
            rl_screenrecoder.setVisibility(View.GONE);
        }
        DiagnosticStorage.isRemoteConnected = false;
        recordService.recordStop();
        ToastUtils.showToast(AppUtils.getContext(), R.string.reored_is_ok);
    }

    /**
     * Reuses the running service when the static instance is set. When the service runs without an
     * instance, it is stopped and started again. On Android 8 and later startForegroundService is
     * needed, and the service must then call startForeground within a few seconds.
     */
    public void startRecordService() {
        boolean running = ServiceUtils.isServiceRunning("RecordService", this);
        if (recordService != null && running) {
            LogUtil.error("screenrecorder", "录屏服务已开启");
            recordService.recordStart();
        } else {
            recordService = null;
            if (running) stopRecordService();
            LogUtil.error("screenrecorder", "录屏服务未开启，开启录屏服务");
            Intent intent = new Intent(this, RecordService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }


        }

    }

    public void stopRecordService() {
        Intent intent = new Intent(this, RecordService.class);
        this.stopService(intent);
    }

    /**
     * The overlay removed in onStop is added back here, so only the visible screen carries it
     * during a remote session.
     */
    @Override
    protected void onStart() {
        if(wms!=null&&remoteView!=null&&(RemoteMessage.isRequest()||RemoteMessage.isControl())){
            wms.addView(remoteView, wmParamss);
        }
        // A bitmap left over from an interrupted feedback capture is freed when any screen starts.
        if(screenbBitmap!=null&&!screenbBitmap.isRecycled()){
            screenbBitmap.recycle();
            screenbBitmap = null;
            System.gc();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // removeView is wrapped because the view may already be detached, for example after
        // hideRemoteControl.
        if(wms!=null&&remoteView!=null&&(RemoteMessage.isRequest()||RemoteMessage.isControl())){
            try{
                wms.removeView(remoteView);
            }catch(Exception e){
            }

            LogUtil.debug("remote", "onPause");
        }
        // The Bluetooth and USB question dialogs are dismissed so they are not left attached to a
        // stopped window.
        if(questionBluetoothDlg!=null){
            questionBluetoothDlg.dismiss();
        }
        if(questionUsbDlg!=null){
            questionUsbDlg.dismiss();
        }

        // The Easemob listener is unregistered here and registered in onResume, both only in
        // advanced mode, so only visible screens handle command messages.
        if(DiagnosticStorage.isAdvancedMode)
            EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    /**
     * The callback passed to GlobalScreenshot does nothing after capture.
     */
    private void takeScreenshot() {
        screenshot.takeScreenshot(getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
            }
        }, true, true);
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(LOG_TAG, "onDestroy");
        super.onDestroy();
        //注销event bus
        try {
            // Unregistering is wrapped because EventBus reports an error when this subscriber was
            // never registered.
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the screen from the manager stack mirrors the push in onCreate. The receivers
        // from onCreate are unregistered right after.
        popStackActivity();
        unregisterMyReceiver();

        if (isBackShow) {
            isBackShow = false;
        }
    }

    private void popStackActivity() {
        ((YxApplication) getApplication()).getActivityManager().popActivity(
                this);
    }

    @Override
    protected void onPause() {
        isOnPause = true;
        // The wake lock acquired in onResume is released here, so the screen stays on only while
        // this activity is in front.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        LogUtil.debug(LOG_TAG, "onPause");
        // Removes the receivers that onResume registers, so background screens do not show config,
        // USB, update, tip or disable dialogs.
        unregisterMyReceiverOnpause();

        // The floating back button is removed on pause, except on the request side.
        if (isBackShow) {

            if (!RemoteMessage.isRequest()) {
                if (backbtn != null) {
                    wm.removeView(backbtn);
                    isBackShow = false;
                }
            }

        }

        // 友盟数据收集
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        isOnPause = false;
        // A fresh lock is created on every resume and released in onPause. SCREEN_BRIGHT_WAKE_LOCK
        // keeps the screen on and bright; ON_AFTER_RELEASE lets it stay on briefly after release.
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        mWakeLock = pManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, LOG_TAG);
        mWakeLock.acquire();
        // Advanced mode listens for Easemob command messages; setAppInited lets the chat library
        // start delivering them.
        if(DiagnosticStorage.isAdvancedMode){
            EMChatManager.getInstance().registerEventListener(this);
            EMChat.getInstance().setAppInited();
        }
        registerMyReceiverOnresume();

        // The floating back button is shown on resume when wm is set and this device is not the
        // request side.
        if (wm != null) {
            if (!RemoteMessage.isRequest()) {
                if (isBackShow == false) {
                    // 显示浮动窗口

                    wm.addView(backbtn, wmParams);
                    isBackShow = true;
                }
            }
        }

        // The connection may have changed while the screen was paused, so the icons are redrawn
        // from the current status.
        updateTitleVdiImage();
        // 友盟数据收集
        MobclickAgent.onResume(this);

        // Another screen may have started or stopped recording, so the indicator and the video
        // button are re-synced from the shared flag.
        if (rl_screenrecoder != null) {
            if (DiagnosticStorage.isRemoteConnected) {
                rl_screenrecoder.setVisibility(View.VISIBLE);
            } else {
                rl_screenrecoder.setVisibility(View.GONE);
            }
        }

        if (video != null) {
            if (DiagnosticStorage.isRemoteConnected) {
                video.setChecked(true);
            } else {
                video.setChecked(false);
            }
        }

    }

    /**
     * From Android 13 the flag overload is used: RECEIVER_NOT_EXPORTED keeps broadcasts from other
     * apps out. Earlier versions use the plain overload.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Creates fresh instances on every resume. unregisterMyReceiverOnpause removes the same set,
     * so each pause/resume pair registers every receiver once.
     */
    private void registerMyReceiverOnresume() {
        msgCloseReceiver = new MsgCloseReceiver();
        IntentFilter intentFilterMsgCloseReceiver = new IntentFilter();
        intentFilterMsgCloseReceiver.addAction("com.yixiong.communication.CLOSER");
        registerLocalReceiver(msgCloseReceiver, intentFilterMsgCloseReceiver);

        mShowConfigReceiver = new ShowConfigReceiver();
        IntentFilter intentFilterShowConfigReceiver = new IntentFilter();
        intentFilterShowConfigReceiver
                .addAction("android.intent.action.SHOW_CONFIG");
        registerLocalReceiver(mShowConfigReceiver, intentFilterShowConfigReceiver);
        // 注册用于接收USB断开连接的广播
        usbDisConnectReceiver = new UsbDisConnectReceiver();
        IntentFilter intentFilterUsbDisConnectReceiver = new IntentFilter();
        intentFilterUsbDisConnectReceiver
                .addAction("android.intent.action.OTG_DISCONNECT");
        registerLocalReceiver(usbDisConnectReceiver,
                intentFilterUsbDisConnectReceiver);

        vdiConnectReceiver = new VdiConnectReceiver();
        IntentFilter intentFilterVdiConnectReceiver = new IntentFilter();
        intentFilterVdiConnectReceiver.addAction("android.intent.action.VDI_UPDATE");
        registerLocalReceiver(vdiConnectReceiver, intentFilterVdiConnectReceiver);

        servierDlgReceiver = new CommServierDlgReceiver();
        IntentFilter intentFilterServierDlgReceiver = new IntentFilter();
        intentFilterServierDlgReceiver.addAction("android.intent.action.UPDATE_DIAGNOSIS");
        intentFilterServierDlgReceiver.addAction("android.intent.action.UNZIP_DIAGNOSIS");
        intentFilterServierDlgReceiver.addAction("android.intent.action.MUST_UPDATE_DIAGNOSIS");
        registerLocalReceiver(servierDlgReceiver, intentFilterServierDlgReceiver);
        tipReceiver = new TipReceiver();
        IntentFilter intentFilterTipReceiver = new IntentFilter();
        intentFilterTipReceiver.addAction("android.intent.action.UPDATE_TIP");
        registerLocalReceiver(tipReceiver, intentFilterTipReceiver);

        appisDisableReceiver = new APPisDisableReceiver();
        IntentFilter intentFilterAppDisableReceiver = new IntentFilter();
        intentFilterAppDisableReceiver.addAction("android.intent.action.DISABLE_APP");
        registerLocalReceiver(appisDisableReceiver, intentFilterAppDisableReceiver);

        quickDealQuestionTipReceiver = new QuickDealQuestionTipReceiver();
        IntentFilter intentFilterQuickDealQuestionReceiver = new IntentFilter();
        intentFilterQuickDealQuestionReceiver
                .addAction("android.intent.action.QUESTION_DEAL_TIP");
        registerLocalReceiver(quickDealQuestionTipReceiver,
                intentFilterQuickDealQuestionReceiver);

    }

    /**
     * Each receiver is unregistered at most once per pause. Most fields are nulled afterwards;
     * mShowConfigReceiver and msgCloseReceiver are replaced by onResume instead.
     */
    private void unregisterMyReceiverOnpause() {
        if(mShowConfigReceiver!=null)
            unregisterReceiver(mShowConfigReceiver);
        if(msgCloseReceiver!=null)
            unregisterReceiver(msgCloseReceiver);
        if (usbDisConnectReceiver != null) {
            unregisterReceiver(usbDisConnectReceiver);
            usbDisConnectReceiver = null;
        }

        if (vdiConnectReceiver != null) {
            unregisterReceiver(vdiConnectReceiver);
            vdiConnectReceiver = null;
        }
        if (servierDlgReceiver != null) {
            unregisterReceiver(servierDlgReceiver);
            servierDlgReceiver = null;
        }
        if (tipReceiver != null) {
            unregisterReceiver(tipReceiver);
            tipReceiver = null;

        }

        if (appisDisableReceiver != null) {
            unregisterReceiver(appisDisableReceiver);
            appisDisableReceiver = null;
        }

        if (appisDisableTipReceiver != null) {
            unregisterReceiver(appisDisableTipReceiver);
            appisDisableTipReceiver = null;
        }

        if (quickDealQuestionTipReceiver != null) {
            unregisterReceiver(quickDealQuestionTipReceiver);
            quickDealQuestionTipReceiver = null;
        }

    }

    /**
     * Removes the two title-bar receivers registered in onCreate, and nulls them so a second call
     * does nothing.
     */
    private void unregisterMyReceiver() {
        if (UpdateReceiver != null) {
            unregisterReceiver(UpdateReceiver);

            UpdateReceiver = null;
        }
        if (updateVoliageReceiver != null) {
            unregisterReceiver(updateVoliageReceiver);
            updateVoliageReceiver = null;

        }

    }

    /**
     * Shows a short toast that remote diagnosis is not supported.
     */
    protected void notSupportRemoteDiagnostic() {

        Toast.makeText(this,
                getResources().getString(R.string.no_support_remote_diagnosis),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出蓝牙设置对话框
     */
    protected void startBlueSettingDialog() {
        // Non-cancellable prompt. Confirming opens the system Bluetooth settings with
        // REQUEST_ENABLE_BT; cancelling only dismisses.
        QuestionDlg.Builder myDial = new QuestionDlg.Builder(this);
        myDial.setTitle(getResources().getString(R.string.str_information));
        myDial.setMessage(getResources().getString(R.string.open_bt));
        myDial.setYesButton(getResources().getString(R.string.alert_dialog_ok),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(
								Settings.ACTION_BLUETOOTH_SETTINGS);// 启动蓝牙设置窗口
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                        dialog.dismiss();
                    }
                });
        myDial.setNoButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        Dialog mdialog = myDial.create();
        mdialog.setOwnerActivity(this);
        mdialog.setCancelable(false);
        mdialog.show();
    }

    /**
     * Shows the floating back button again by visibility, without detaching or re-adding it to wm.
     */
    public void addFloatWindow() {

        if (wm != null) {

            if (isBackShow == true) {

                backbtn.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Hides the floating back button while keeping it attached, so isBackShow stays true.
     */
    public void removeFloatWindow() {

        if (isBackShow) {

            backbtn.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * 点击标题栏返回时调用，可在子类中覆盖。
     */
    public void onTitleBarFinish() {
        // On the control side, the grid menu asks before ending the session instead of going back.
        if (this instanceof GridMenuActivity && RemoteMessage.isControl()) {
            showExitControlDialog();

        } else {
            // On the control side, back is forwarded to the controlled device with this class
            // name, and a wait dialog is shown. The controlled device finishes the matching screen
            // and confirms (see onEvent), and only then does this screen close.
            if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
                DlgUtils.showWritDlg(BaseActivity.this);
                RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
                msg.setArg1(getClass().getName());
                msg.sendMsg();
                return;
            }
            this.finish();
        }

    }

    /**
     * 遥控状态下，控制方退出遥控时弹出确认对话框
     */
    protected void showExitControlDialog() {
        // Confirming removes the overlay, resets the remote status, shows the "remote diagnosis
        // over" toast and sends CONTROL_CANCLE_REMOTE to the other side.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.str_information).setMessage(R.string.str_chat_ibtn_desc)
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wms.removeView(remoteView);
                        RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
                        remoteControlEndToast();
                        RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_CANCLE_REMOTE);
                        msg.sendMsg();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    /**
     * 远程诊断结束提示
     */
    private void remoteControlEndToast() {
        Toast.makeText(BaseActivity.this, getResources().getString(R.string.remote_diagnosis_over), Toast.LENGTH_SHORT).show();

    }

    /**
     * Subclasses can override this to bring their screen forward before the config dialog is
     * shown.
     */
    protected void backToActiveAndShowConfig() {

        showConfigDialog();
    }

    private void showConfigDialog() {

        // The dialog appears only while no VDI is connected (status 0); any other status ignores
        // the broadcast.
        if(appContext.getmConnectStatus()==0)
        {
        QuestionDlg.Builder informationDial = new QuestionDlg.Builder(this);
        informationDial.setTitle(R.string.prompt);
        informationDial.setMessage(getResources().getString(R.string.no_vdi_tip)).setYesButton(getResources().getString(R.string.alert_yes),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();


                        // Both buttons first trim the stack down to the menu screens. "Yes" then
                        // also opens Bluetooth settings.
                        popActivityInDiagnosis();
                        Intent intent = new Intent();
                        intent.putExtra("main_type", 10003);
                        if ("YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType))
                            intent.putExtra("TYPE", DiagnosticStorage.isDebugMode ? "VDIS2" : "SCR");
                        YxApplication.getACInstance().startMainSetBluetoothActivity(
                                BaseActivity.this, intent);
                    }
                })
                .setNoButton(getResources().getString(R.string.alert_no),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                popActivityInDiagnosis();

                            }
                        });
        dialog = informationDial.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
        }


    }

    /**
     * 从诊断中弹出config对话框后，关闭列表外的activity
     */
    private void popActivityInDiagnosis() {
        // Finishes every activity not in the list of menu screens. The names are in
        // Class.toString() form, "class " plus the full name.
        ActivityManager2 manager = ActivityManager2.getInstance();
        List<String> l = new ArrayList<String>();

        l.add(ListMenuActivity.class.toString());
        l.add(GridMenuActivity.class.toString());
        l.add(IndexMenuActivity.class.toString());
        l.add(RecentDiaSystemActivity.class.toString());
        manager.finishUnlisted(l);

    }

    /**
     * Easemob callback. Command messages are handled only while this device is in remote control
     * or request state; other statuses and message types are ignored. Steps that touch views run
     * through runOnUiThread.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {

        EMLog.d("DemoHXSDKHelper", "收到消息");
        // Without a remote session, command messages are dropped before parsing.
        if(!(RemoteMessage.remoteStatus==RemoteConstant.STATUS_CONTROL
                ||RemoteMessage.remoteStatus==RemoteConstant.STATUS_REQUEST))
        {
            return;
        }

        if(event.getEvent() == EMNotifierEvent.Event.EventNewCMDMessage){
            EMMessage message = (EMMessage)event.getData();
            //获取cmd message对象
            String remoteMessage = "";
            try {
                remoteMessage = message.getStringAttribute("message");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            // A missing "message" attribute leaves an empty string; if RemoteEngine cannot parse
            // it, remote is null and nothing happens.
            final RemoteBean remote = RemoteEngine.parseRemote(remoteMessage);
            if (remote != null) {
                switch (remote.getCommand()) {
                    // Command 10 on the request side confirms back to the controller and finishes
                    // this screen only if it is the class named in arg1. Screens of other classes
                    // only send the confirmation.
                    case 10:
                        if (RemoteMessage.isRequest()) {
                            LogUtil.debug("remote", "\u6536\u5230\u63a7\u5236\u65b9\u8fd4\u56de\u547d\u4ee4\uff0c\u53d1\u9001\u786e\u8ba4\u7ed9\u63a7\u5236\u65b9\uff01");
                            new RemoteMessage(RemoteConstant.REQUEST_EXECUTIVE_RETURN_CMP).sendMsg();
                            if (remote.getArg1().equalsIgnoreCase(getClass().getName())) {
                                finish();
                            }
                        }
                        break;
                    // Command 28 closes the wait dialog and finishes this screen. It is the step
                    // after the controller's back request.
                    case 28:
                        LogUtil.debug("remote", "\u6536\u5230\u8bf7\u6c42\u65b9\u8fd4\u56de\u7684\u5173\u95ed\u786e\u8ba4\uff01");
                        DlgUtils.disMissDlg();
                        finish();
                        break;
                    // Command 31 clears the wait dialog and ends remote status, but keeps the
                    // screen open; command 33 does the same and also finishes.
                    case 31:
                        DlgUtils.disMissDlg();
                        RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
                        break;
                    case 33:
                        RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
                        DlgUtils.disMissDlg();
                        finish();
                        break;
                    case 19:
                        // hasOverlay is worked out before remoteStatus is reset, because isRequest
                        // and isControl read that status and would both be false afterwards.
                        final boolean hasOverlay = wms != null && remoteView != null
                                && (RemoteMessage.isRequest() || RemoteMessage.isControl());
                        RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (hasOverlay) {
                                    try {
                                        wms.removeView(remoteView);
                                    } catch (Exception e) {
                                    }
                                }
                                remoteControlEndToast();
                            }
                        });
                        break;
                    // Command 20 removes the overlay and, on the control side, finishes screens
                    // other than the main one. The status is reset only after the isControl check,
                    // for the same reason as command 19.
                    case 20:
                        runOnUiThread(new Runnable() {

                            public void run() {
                                try {
                                    //移除悬浮窗
                                    wms.removeView(remoteView);

                                } catch (Exception e) {
                                }
                                if (RemoteMessage.isControl() && !isAtsmainActivity())
                                    finish();
                                RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
                                remoteControlEndToast();
                            }
                        });
                        break;
                    // Commands 71 and 72 pass progress value and text from the other device to
                    // DataService.
                    case 71:
                        int progress = remote.getArg0();
                        BaseApplication.getDataService().updateProgressValue(progress);
                        break;
                    case 72:
                        String content = remote.getArg1();
                        BaseApplication.getDataService().updateProgressContent(content);
                        break;
                    default:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                onSubEvent(remote);
                            }
                        });
                        break;

                }
            }
        }

    }

    /**
     * These two are created in onResume and unregistered and nulled in onPause.
     */
    private UsbDisConnectReceiver usbDisConnectReceiver;
    private VdiConnectReceiver vdiConnectReceiver;

    /**
     * 检查设备是否root，是则退出
     */
    public void checkRoot(){
        // A rooted device ends the app through exitApp.
        boolean rooted= RootUtil.isDeviceRooted();
        LogUtil.error("deviceRooted","deviceRooted="+rooted);
        if (rooted) {
            exitApp();
        }
    }

    public void checkSDFreeSize() {
        try {
            long freeSize = FileUtil.getAvailableStorageMb();
            LogUtil.info("diag", "\u53ef\u7528\u7a7a\u95f4\uff1a" + freeSize + "MB");
            // Below 200 MB free, for example 150, the user gets a dialog and a NO_SPACE event goes
            // to Sentry. Errors while measuring are only printed.
            if (freeSize < 200L) {
                DlgUtils.showInformationDlg(this, getString(R.string.free_size_not_enough));
                SentryReporter.captureEvent(SentryEvent.NO_SPACE, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exitApp退出程序
     */
    public void exitApp() {

        // Steps run in order before the process ends: save the location log, ask UploadLogService
        // to stop logging, and drop the Bluetooth link.
        LocationUtils.getInstance().saveLocationLog(1001);
        Intent intent = new Intent(this, UploadLogService.class);
        intent.putExtra("STOPLOG", "stoplog");
        startService(intent);
        if (BaseApplication.getDataService() != null) {
            BaseApplication.getDataService().disconnBlueConnection();
        }
        // 退出时记录最后运行时间
        if (!CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE)) {
            // The last run time is written only while CheckTimeUtil says the legal period has not
            // been exceeded.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String today = sdf.format(new Date());
            PrefsHelper.putUserValue(
                    AppUtils.getContext(),
                    PrefsHelper.lastRunTimeKey, today);

        }

        // System.exit(0) ends the process, so nothing after it runs. Screens are finished and
        // Umeng is told first.
        YxApplication.getInstance().getActivityManager().finishAll();
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    /**
     * 应用停用提示框
     */
    public void showDiaableDialog() {
        // Non-cancellable notice. OK finishes every activity and exits the process without the
        // logging steps that exitApp performs.
        InformationDlg.Builder informationDial = new InformationDlg.Builder(
                context).setMessage(getResources().getString(R.string.app_disable_tip)).setTitle(
                getResources().getString(R.string.str_information));
        informationDial.setNegativeButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ActivityManager2.getInstance().finishAll();
                        System.exit(0);
                    }
                });

        Dialog panDuanDialog = informationDial.create();
        panDuanDialog.setOwnerActivity(this);
        panDuanDialog.setCancelable(false);
        panDuanDialog.show();

    }

    /**
     * Stored for updateVDIState, which only posts when a handler is set.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public DataService getDataService() {
        return BaseApplication.getDataService();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns null when the device has no Bluetooth, after showing a "not supported" toast.
     */
    protected BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.no_support_bluetooth), Toast.LENGTH_SHORT).show();
        }
        return defaultAdapter;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setmBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    /**
     * Hides the bottom title strip; MsgCloseReceiver calls this before relaunching.
     */
    public void hideTitleBarControl() {
        ((LinearLayout) findViewById(R.id.layout_title_bottom)).setVisibility(View.GONE);
    }

    /**
     * 创建远程遥控悬浮窗口
     */
    private void openRemoteControlDlg() {
        // The overlay is a system window: TYPE_APPLICATION_OVERLAY from Android 8, since
        // TYPE_PHONE cannot be used by apps there, and TYPE_PHONE before that. It is not focusable
        // and does not block touches outside its area.
        wms= (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParamss = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParamss.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            wmParamss.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置图片格式，效果为背景透明
        wmParamss.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦
        wmParamss.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // Anchored at the top left. On the control side it is one header high; on the request side
        // it is as tall as the display, so the whole screen is covered.
        wmParamss.x = 0;
        wmParamss.y = 0;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = RemoteMessage.isControl() ?(int) getResources().getDimension(R.dimen.layout_header_height) : display.getHeight();
        //设置悬浮窗口长宽数据
        wmParamss.width = width;

        wmParamss.height = height;
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        // remoteView is inflated here but attached later by onStart.
        remoteView=inflater.inflate(R.layout.remote_control, null);
        LinearLayout infoLayout =  (LinearLayout) remoteView.findViewById(R.id.layout_title_bottom);
        TextView descTxt = (TextView) remoteView.findViewById(R.id.title_text_control);
        descTxt.setText(getResources().getString(R.string.str_chat_txt_now_control));

        // The close button ends the session from either side through hideRemoteControl.
        cancleRemote = (Button) remoteView.findViewById(R.id.titlebar_img_close);
        cancleRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRemoteControl();
            }
        });

        //调整悬浮窗口至左上角
        wmParamss.gravity = Gravity.LEFT | Gravity.TOP;
        wmParamss.verticalMargin = 0.0f;
    }

    /**
     * 查询分期状态，有分期或逾期时打开分期界面
     */
    public void initInstallment() {
        // Without a logged-in user nothing is queried.
        if (DiagnosticStorage.currentUser == null) {
            return;
        }
        InstallmentEngine installmentEngine = new InstallmentEngine();
        installmentEngine.getInstallmentInfo(new InstallmentEngine.InstallmentCallBack() {
            @Override
            public void onSuccess(int msgbean, List<DeviceBean> deviceBeans) {
                // -1 from the engine means the request failed, so nothing is shown.
                if (msgbean == -1)
                    return;//连接出错

                // flag takes the worst device status: any status 2 gives 2 and stops the scan;
                // otherwise any status 1 gives 1. For example, statuses [0,1,0] give 1 and [1,2]
                // give 2.
                int flag = 0;//0  没有分期      1 正在分期       2 分期过期
                if (deviceBeans != null) {
                    for (DeviceBean deviceBean : deviceBeans) {
                        if (deviceBean.getDEVICESTATUS() == 0) {
                            continue;
                        } else if (deviceBean.getDEVICESTATUS() == 1) {
                            flag = 1;
                        } else if (deviceBean.getDEVICESTATUS() == 2) {
                            flag = 2;
                            break;
                        }
                    }
                }

                if (flag != 0) {
                    LogUtil.error("diag", "分期状态 flag="+flag);
                    Intent intent = new Intent(BaseActivity.this, InstallmentActivity.class);
                    intent.putExtra("flag", flag);
                    // The whole device list is passed to InstallmentActivity together with flag.
                    intent.putExtra("list", (Serializable) deviceBeans);
                    BaseActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Only screens that set atsmian_update_version show the version. VdiConnectReceiver and the
     * hot-fix event call this.
     */
    public void setVersion() {
        if(atsmian_update_version==null)
            return;
        String fullVersion = AppUtils.getFullVersion();
        atsmian_update_version.setText(fullVersion);
    }

    /**
     * Removes the overlay, tells the other side to cancel, finishes non-main screens on the
     * control side, then resets the status and shows the end toast.
     */
    private void hideRemoteControl(){
        wms.removeView(remoteView);
        new RemoteMessage(RemoteConstant.REQUEST_CANCLE_REMOTE).sendMsg();
        if(RemoteMessage.isControl())
            if(!isAtsmainActivity())
                finish();
        // The status is reset after the isControl check, which reads it.
        RemoteMessage.remoteStatus = RemoteConstant.STATUS_NONE;
        remoteControlEndToast();
    }

    /**
     * An empty connection; binding only serves to start RemoteDiaService and keep it alive.
     */
    public class RemoteServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    public RemoteServiceConnection remoteServiceConnection;

    /**
     * 启动远程诊断文件传输服务
     */
    public void startRemotDiaService(int role) {
        // Any earlier binding is dropped first. unbindService throws IllegalArgumentException for
        // a connection that is null or not bound, and the catch absorbs that.
        stopRemoteDiaService();
        Intent intent = new Intent(this, RemoteDiaService.class);
        intent.putExtra("type", role);
        // A new connection object is made on every start, so stopRemoteDiaService unbinds the
        // latest one.
        remoteServiceConnection = new RemoteServiceConnection();
        try {
            bindService(intent, remoteServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * 停止远程诊断文件传输服务
     */
    public void stopRemoteDiaService() {
        try {
            unbindService(remoteServiceConnection);
        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    /**
     * 处理远程诊断的点击事件
     */
    public void handleRemoteDiaClick() {
        // Without a network only a toast is shown. Otherwise RemoteDiaActivity opens after the
        // user confirms the warning.
        if (NetworkUtil.isNetworkConnected(this)) {
            DlgUtils.showRemoteWarn(BaseActivity.this,new DlgUtils.MyListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(BaseActivity.this,
                            RemoteDiaActivity.class);
                    startActivity(intent);
                }
                @Override
                public void onCancel() {

                }
            });

        } else {
            Toast.makeText(BaseActivity.this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当前activity是否为主页
     */
    public boolean isAtsmainActivity() {
        // The main screen class is looked up in the package from AppUtils.getPackageName2:
        // ATSMainNewActivity first, then ATSMainActivity.
        String newClassName = AppUtils.getPackageName2(this);
        Class activity = null;
        try {
            activity = Class.forName(newClassName + ".ATSMainNewActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity == null) {
            try {
                activity = Class.forName(newClassName + ".ATSMainActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Compares the full class names, ignoring case.
        return this.getClass().getName().equalsIgnoreCase(activity.getName());
    }

    /**
     * Hook called on the main thread for each UIShowData event; empty here.
     */
    public void onReceiveUIShowData(UIShowData uiShowData){}

    /**
     * Hook run before the update dialogs in CommServierDlgReceiver; empty here.
     */
    public void onNeedUpadate(){}

    // 子类覆盖，在VDI连接上时执行
    public void onVdiConnected(BindVDIInfo bindVDIInfo) {

    }

    /**
     * Shows the voltage text as received; screens without the voltage view ignore it.
     */
    public void updateVoliage(final String voltagestr) {
        if (voliage_text == null) return;

        voliage_text.setText(voltagestr);
    }

    /**
     * Shows a non-cancellable wait dialog with the default wait/loading strings.
     */
    protected void showProgress() {
        showProgress(getResources().getString(R.string.wait), getResources().getString(R.string.is_loading));
    }

    /**
     * Replaces progressDialog without dismissing the previous one, so call dismissProgress first
     * when showing another.
     */
    protected void showProgress(String title, String content) {
        WaitDlg.Builder waitBuilder = new WaitDlg.Builder(this);
        waitBuilder.setTitle(title).setMessage(content);
        progressDialog = waitBuilder.create();
        progressDialog.setOwnerActivity(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Errors on dismiss, for example when the window is already gone, are swallowed.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Holds the most recent dialog from showProgress.
     */
    private Dialog progressDialog;

    public void updateVDIState() {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 900;
            // obj is the Integer 1 when Bluetooth or USB is connected and 0 otherwise; the message
            // has what 900.
            if (BaseApplication.isBluetoothConn || appContext.isUsbConn())
                message.obj = 1;
            else
                message.obj = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Forwards non-null UIShowData to the subclass hook on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIShowData data) {
        if (data != null) {
            onReceiveUIShowData(data);
        }
    }

    /**
     * Code 1 means a hot fix was applied, so the version label is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SophixEvent event) {
        if (event != null) {
            int code = event.getCode();
            if(code==1){//热修复完成
                setVersion();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObjectEvent event) {
        if (event != null) {
            int eventId = event.getEventId();
            // Paused screens ignore these events, so only the screen in front reacts.
            if(isOnPause){
                return;
            }
            switch (eventId) {
                // Event 1 closes any open DlgUtils dialog. While a data stream is running it stops
                // there; otherwise it offers to retry auto-connect, or to open Bluetooth settings
                // on cancel.
                case 1:
                    DlgUtils.disMissDlg();
                    if(DiagnosticStorage.isDataStreamRunning){
                        return;
                    }


                    String deviceStr = (String) event.getData();
                    // The device string from the event is appended to the failure message.
                    DlgUtils.showBtAutoConnectFail(this, getString(R.string.connect_fail_tip)+deviceStr, null, getString(R.string.connect_manual),new DlgUtils.MyListener() {

                        @Override
                        public void onConfirm() {
                            DataService.startBTAutoConnect(null);
                        }

                        @Override
                        public void onCancel() {
                            Intent intent = new Intent();
                            YxApplication.getACInstance().startMainSetBluetoothActivity(
                            BaseActivity.this, intent);//设置蓝牙
                        }
                    });


                    break;
                // Event 3 ends the app through exitApp.
                case 3:
                    exitApp();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent<DialogBean> event) {
        if (event != null) {
            int opNum = event.getEVENT_ID();
            // Event 1 closes the current dialog even on paused screens; the isOnPause check comes
            // after it.
            if(opNum==1){
                LogUtil.warn("diag", "收到关闭弹窗消息了............");
                DlgUtils.dissmissDialog(dialog);
            }
            if(isOnPause){
                return;
            }
            // Only event 0 opens a dialog; any other non-1 id is ignored.
            if (opNum != 0) {
                return;
            }
            final DialogBean data = event.getData();
            if (data == null)
                return;
            int dialogType = data.getType();
            switch (dialogType) {
                // Type 0 shows an information dialog, 1 a wait dialog, 3 a loading dialog, and 4
                // asks whether to end remote diagnosis. Other types are ignored.
                case 0:
                    showDlgOk(data);
                    break;
                case 1:
                    showWaitDlg(data);
                    break;
                case 3:
                    String msg = data.getMsg();
                    if (msg == null) {
                        return;
                    }

                    DlgUtils.showLoadingDlg(msg,this);

                    break;
                // Confirming trims the stack to the menu screens and stops the remote session on
                // the activity carried in the DialogBean.
                case 4:
                    DlgUtils.showDlg(this, "正在诊断中，是否确定结束远程诊断？", getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
                        @Override
                        public void onConfirm() {
                            HandlerManager.popActivityInDiagnosis();
                            RemoteDiaUtils.stopRemote((BaseActivity) data.getActivity());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Replaces whatever dialog is in the shared dialog field. A missing title or button text falls
     * back to prompt or ok; a null message shows nothing.
     */
    private void showDlgOk(DialogBean data) {
        String title = data.getTitle();
        String msg = data.getMsg();
        String btnOk = data.getStrOk();
        if (msg == null) {
            return;
        }
        // The old dialog is closed first, so only one event-driven dialog is shown at a time.
        DlgUtils.dissmissDialog(dialog);
        infoDlgBuilder = new InformationDlg.Builder(this);
        infoDlgBuilder.setTitle(title==null?getString(R.string.prompt):title);
        infoDlgBuilder.setMessage(msg);

        infoDlgBuilder.setNegativeButton(btnOk==null?getString(R.string.ok):btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = infoDlgBuilder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same replacement rule as showDlgOk. The cancel button closes the dialog held in the field,
     * and the button text defaults to cancel.
     */
    private void showWaitDlg(DialogBean data) {
        String title = data.getTitle();
        String msg = data.getMsg();
        String btnOk = data.getStrOk();
        if (msg == null) {
            return;
        }
        DlgUtils.dissmissDialog(dialog);
        WaitDlg.Builder myDig = new WaitDlg.Builder(this);
        WaitDlg.Builder titledDig = myDig.setTitle(title==null?getString(R.string.prompt):title).setMessage(msg);
        titledDig.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DlgUtils.dissmissDialog(BaseActivity.this.dialog);
            }
        });
        // The DialogBean decides whether the button is shown at all.
        myDig.setShowBtn(data.isShowButton());
        myDig.setBtnCaption(btnOk==null?getString(R.string.cancel):btnOk);
        dialog = myDig.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Kept as a field so the latest information-dialog builder stays reachable after showDlgOk
     * returns.
     */
    InformationDlg.Builder infoDlgBuilder = null;

    /**
     * Builds the tip from context and stores it in dealQuesTipDialog, so the next
     * QUESTION_DEAL_TIP broadcast can dismiss it.
     */
    protected void showTipDialog(String message) {
        InformationDlg.Builder informationDial = new InformationDlg.Builder(context).setMessage(message)
                .setTitle(getResources().getString(R.string.str_information));
        informationDial.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dealQuesTipDialog = informationDial.create();
        dealQuesTipDialog.setOwnerActivity(this);
        dealQuesTipDialog.setCancelable(false);
        dealQuesTipDialog.show();
    }

    /**
     * Plays sound 1 and shows the reminder; confirming pauses the sound again.
     */
    public void showTipVdiDlg() {

        SoundPlayUtils.init(AppUtils.getContext());
        SoundPlayUtils.play(1);
        DlgUtils.showDlgInfo(BaseActivity.this, null, getString(R.string.remember_vdi), getString(R.string.prototype_ok), new DlgUtils.MyListener() {

            @Override
            public void onConfirm() {
                SoundPlayUtils.pause(1);
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Hook run on the UI thread for every remote command that onEvent does not handle itself.
     */
    protected void onSubEvent(RemoteBean remoteBean) {
    }

    /**
     * Opens this app's details page in system settings.
     */
    private void startAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns a video Uri. It is copied in VAsyncTask while the video dialog is
        // shown.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String uri = data.getData().toString();
            DlgUtils.showVideoDlg(this);
            new VAsyncTask().execute(new String[]{uri});
        }
        // Request code 1 is the camera started by the title bar; success only shows a toast, since
        // the file was written to the Uri given.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Toast.makeText(this, getResources().getString(R.string.photo_is_ok), Toast.LENGTH_LONG).show();
        }
        switch (requestCode) {
            // After the capture prompt is accepted, the result is cached here and in YxApplication
            // so later screens start recording directly. A refusal only shows "permission denied".
            case REQUEST_MEDIA_PROJECTION:
                if (resultCode == RESULT_OK) {
                    LogUtil.error("screenrecorder", "get capture permission success!");
                    this.mResultCode = resultCode;
                    this.mResultIntent = data;
                    ((YxApplication) getApplication()).setResultCode(resultCode);
                    ((YxApplication) getApplication()).setResultIntent(data);
                    ((YxApplication) getApplication()).setMpmngr(mMpMngr);
                    video.setChecked(true);
                    rl_screenrecoder.setVisibility(View.VISIBLE);
                    startRecordService();
                    DiagnosticStorage.isRemoteConnected = true;
                    ToastUtils.showToast(AppUtils.getContext(), R.string.start_screen_recorder);
                    break;
                }
                ToastUtils.showToast(AppUtils.getContext(), R.string.permission_denied);
                break;
            // Back from overlay settings: the screenshot is taken if permission is now granted;
            // otherwise "permission denied" is shown.
            case ACTION_MANAGE_OVERLAY_PERMISSION:
                LogUtil.error("screenrecorder", "resultCode=" + resultCode);
                if (PermissionHelper.checkFloatPermission(this)) {
                    try {
                        takeScreenshot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                ToastUtils.showToast(AppUtils.getContext(), R.string.permission_denied);
                break;
            // Back from overlay settings for remote diagnosis: the service starts only when
            // permission was granted.
            case ACTION_MANAGE_OVERLAY_PERMISSION_FOR_REMOTEDIA:
                LogUtil.error("screenrecorder", "resultCode=" + resultCode);
                if (PermissionHelper.checkFloatPermission(this)) {
                    LogUtil.error("screenrecorder", "resultCode=" + resultCode);
                    RemoteDiaUtils.startRemotDiaService(this);
                    break;
                }
                ToastUtils.showToast(AppUtils.getContext(), R.string.permission_denied);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 屏蔽返回键，遥控控制方需要先发送一个消息
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the control side is forwarded to the controlled device with this class name, and
        // this screen waits for confirmation. On the request side back is swallowed; elsewhere the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (RemoteMessage.isControl()) {
                DlgUtils.showWritDlg(this);
                RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
                msg.setArg1(getClass().getName());
                msg.sendMsg();
                return true;
            } else if (RemoteMessage.isRequest()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
