/*
 * Serves as the app's home screen: it shows ten menu tiles and sends each tap either to a local
 * screen or, while the device is under remote control, to the remote peer as a menu message. In
 * onCreate it registers a broadcast receiver, builds the views, and starts and binds the upgrade
 * service, whose connection callback runs the diagnosis-resource unzip check. The analysis and
 * data services are bound again in every onResume, and data-service progress is forwarded to the
 * analysis service's handler. LoginEngine replies reach messageHandler, which issues the next
 * request. EventBus remote-diagnosis events and the back key lead to exit or remote-session
 * handling, and the exit path ends the process.
 */
package com.yx.area1;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProgressListener;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ServiceUtils;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.remotedia.RemoteInfo;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.remotedia.RemoteMessage2;
import com.yx.corelib.remotedia.RemoteSession;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.bean.GetEventResult;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.chat.applib.controller.HXSDKHelper;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.uilib.chat.inithx.HxsdkHelper;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.systemsetting.BannerService;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;
import com.yx.uilib.utils.PermissionHelper;
import com.yx.uilib.utils.SoundPlayUtils;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.BannerLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One click listener serves all ten menu tiles; onClick tells them apart by view id.
 */
public class ATSMainNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView updateTelView, updateTimeTelNoticeView;
    private LinearLayout diagnoseItem, postProcessItem, upgradeItem, illegalAreaItem, dataManagerItem;
    private LinearLayout recentDiaItem, settingsItem, onlineCjItem, remoteDiaItem, userInfoItem;
    public TextView updateTimeView;
    public TextView updateTimeNoticeView;
    private BannerLayout bannerLayout;
    private String menuFolderPath;
    /**
     * The three update flags are reloaded in onStart from the "updatestate" preferences, with
     * false as the default for each.
     */
    private boolean isAppUpdate;
    private boolean isVdiUpdate;
    private boolean isVehicleUpdate;
    private YxApplication yxApplication;
    private Handler handler = new Handler();

    /**
     * Shows the legal-area tip from the VDI records stored in the database. With exactly one
     * record, that record's area is used. With several records, an area is used only if every
     * non-blank area is the same: for areas "A", "", "A" the tip shows "A", while for "A", "B" it
     * is left unchanged. An empty list leaves the tip unchanged, and a null list clears it.
     */
    private void refreshLegalAreaTip() {
        VDIDaoImpl VDIInfoService = new VDIDaoImpl(this);
        List<BindVDIInfo> list = VDIInfoService.findAll();
        if (list != null) {
            if (list.size() == 1) {
                BindVDIInfo vdiInfo = list.get(0);
                if (vdiInfo != null && StringUtils.isNotBlank(vdiInfo.getLEGALAREA())) {
                    // The resource string holds the placeholder LEGALAREA, which is swapped for
                    // the stored area.
                    illegalAreaTipView.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", vdiInfo.getLEGALAREA()));
                }
            } else {
                String legalArea = null;
                for (BindVDIInfo vdiInfo : list) {
                    // While no area has been picked yet, the current record's area is taken even
                    // if it is blank, so a blank area at the head of the list is replaced by the
                    // next one.
                    if (StringUtils.isBlank(legalArea)) {
                        legalArea = vdiInfo.getLEGALAREA();
                    } else if (StringUtils.isNotBlank(vdiInfo.getLEGALAREA()) && !legalArea.equals(vdiInfo.getLEGALAREA())) {
                        legalArea = null;
                        break;
                    }
                }
                if (StringUtils.isNotBlank(legalArea)) {
                    illegalAreaTipView.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", legalArea));
                }
            }
        } else {
            illegalAreaTipView.setText("");
        }
        // The DAO is closed only after the list has been read and used.
        VDIInfoService.closeDB();
        LogUtil.error("cdz", "合法区域：" + (list != null ? list.size() : 0));
    }

    /**
     * The exit dialog's own button handlers dismiss it through this field, so it must be assigned
     * before the dialog is shown.
     */
    public Dialog exitDialog = null;
    public Dialog stopRecorderDialog = null;
    /**
     * Decides whether checkUnzipDiagnosisRes shows the mandatory install dialog or the optional
     * one.
     */
    private boolean mustUnzipFlag;
    private TextView illegalAreaTipView;
    private UpgradeVehicleService upgradeVehicleService;

    /**
     * Kept in a field so that whichever login callback fires first can dismiss the dialog and
     * clear the field; the null checks stop a second dismissal.
     */
    private Dialog loginWaitDialog = null;
    /**
     * Kept in a field so that updateTitleVdiImage can close the Bluetooth prompt once a USB
     * connection appears.
     */
    private Dialog configDialog = null;

    /**
     * Receives the replies that LoginEngine posts for the requests made in requestUserState. Each
     * reply starts the next request of the same kind, so the requests repeat for as long as
     * replies keep arriving. onDestroy removes any pending messages.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what field says which request answered, and arg1 carries its result count.
            int requestCountType = msg.what;
            int resultCount = msg.arg1;
            switch (requestCountType) {
                case 565:
                    LogUtil.info("hexunwu00", "收到handler消息" + resultCount);
                    // A result of 1 sends the disable broadcast. Any other result refreshes the
                    // legal-area tip and requests only the user state again (flag 1).
                    if (resultCount == 1) {
                        disableApp();
                    } else {
                        refreshLegalAreaTip();
                        requestUserState(1);
                    }
                    break;
                case 768:
                    // Requests only the VDI location again (flag 2), not both kinds.
                    requestUserState(2);
                    LogUtil.info("hexunwu00", "收到handler消息 ++ startGetVDILocation");
                    break;
                default:
                    break;
            }
        }
    };
    private AnalyseService analyseService;
    /**
     * Binding happens in onResume, so this callback runs after each return to the screen. It
     * stores the service and points the service at this activity before starting its worker.
     */
    private ServiceConnection analyseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
            analyseService = binder.getService();
            analyseService.setActiveContext(ATSMainNewActivity.this);
            /**
             * 每次进入界面激活诊断解析子线程
             */
            analyseService.startWorker();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private ServiceConnection upgradeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is stored before checkUnzipDiagnosisRes runs, because that method may
            // call getServiceData on it. This is why the check starts here and not in onCreate.
            UpgradeVehicleService.VehicleBinder provider = (UpgradeVehicleService.VehicleBinder) service;
            upgradeVehicleService = provider.getService();
            // The handler is created inside the connection callback, which runs on the main
            // thread, so the service posts its updates to the UI thread.
            upgradeVehicleService.setActivityHandler(new Handler());
            checkUnzipDiagnosisRes();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    //数据服务连接
    private ServiceConnection dataConnection = new ServiceConnection() {

        // Installs a listener that passes data-service progress and tips to the analysis service's
        // handler. Both callbacks read analyseService, so they expect the analysis connection to
        // have arrived before any progress is reported.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DataService.LocalBinder binder = (DataService.LocalBinder) service;
            DataService dataService = binder.getService();
            dataService.setProgressUpdateListener(new ProgressListener() {
                @Override
                public void onUpdateProgress(int progress) {
                    Handler updateUiHander = analyseService.getHandler();
                    Message message = Message.obtain();
                    // Progress goes out as message 12, with the value in arg1.
                    message.what = 12;
                    message.arg1 = progress;
                    updateUiHander.sendMessage(message);
                }

                @Override
                public void onUpdateTip(String tip) {
                    // Tip text can contain string-table references, which are resolved against the
                    // tables that XmlModelRegistry loads in onCreate before being sent as message
                    // 13.
                    String resolveTip = ParseUtils.resolveStrings(tip, XmlModelRegistry.getStrTables());
                    UIShowData tipData = new UIShowData();
                    tipData.setLabel(resolveTip);
                    Handler updateUiHander = analyseService.getHandler();
                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = tipData;
                    updateUiHander.sendMessage(message);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };
    private LoginEngine loginEngine;
    private VersionManagerHelper versionManagerHelper;

    /**
     * Registered in onCreate before the layout is set, and unregistered in onDestroy. The actions
     * are tested one after another and each is handled on its own.
     */
    private BroadcastReceiver unzipReceiver = new BroadcastReceiver() {
        // One unzip helper is created with the receiver, so the install dialogs it shows can later
        // be closed by the same instance.
        UnzipDiagnosisResUtils unzipUtils = new UnzipDiagnosisResUtils(ATSMainNewActivity.this);

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveAction = intent.getAction();
            if ("com.jpt.changeUserInfo".equals(receiveAction)) {
                refreshTelephone();
            }
            if ("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL".equals(receiveAction)) {
                unzipUtils.showInstallDialog();
            }
            if ("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL".equals(receiveAction)) {
                unzipUtils.showMustInstallDialog();
            }
            if ("com.jpt.oneupgradesuccess".equals(receiveAction)) {
                // initView runs again so the views and tile listeners are looked up and attached
                // afresh after a successful upgrade, and then the install dialog is closed.
                initView();
                unzipUtils.closeInstallDialog();
            }
            if ("com.jpt.changeupdatetime".equals(receiveAction)) {
                // Re-reads the stored update date into the header.
                refreshUpdateTime();
            }
        }
    };

    private void confirmStopRecorder() {
        showStopRecorderDialog();
    }

    /**
     * Asks for confirmation before calling stopServiceIntent. The dialog cannot be cancelled, so
     * one of its buttons must be chosen, and the cancel button only dismisses it.
     */
    private void showStopRecorderDialog() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.warndlgtitle));
        builder.setMessage(AppUtils.getStringById(R.string.plese_stop_recorder)).setYesButton(getResources().getString(R.string.bin_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stopServiceIntent();
            }

        }).setNoButton(getResources().getString(R.string.bn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        stopRecorderDialog = builder.create();
        stopRecorderDialog.setOwnerActivity(this);
        stopRecorderDialog.setCancelable(false);
        stopRecorderDialog.show();
    }

    /**
     * Opens the chat screen. It needs a network connection first and then a logged-in user;
     * without a user it opens the login screen with type 1. If the chat SDK fails to initialise, a
     * toast is shown and nothing else happens.
     */
    private void loginHuanxin() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (DiagnosticStorage.currentUser != null) {
                HxsdkHelper hxHelpr = new HxsdkHelper(YxApplication.applicationContext);
                boolean isEMInitSuccess = hxHelpr.initHXSDK();
                if (!isEMInitSuccess) {
                    ToastUtils.showToast(context, "初始化环信失败");
                    return;
                }
                // Advanced mode is turned on before either chat path runs, so it stays on even if
                // the login that follows fails.
                DiagnosticStorage.isAdvancedMode = true;
                // With an existing chat session, the groups and conversations are loaded and the
                // chat screen opens at once, with no login round trip.
                if (HXSDKHelper.getInstance().isLogined()) {
                    // ** 免登陆情况
                    // 加载当前用户所有群，根据实际需求，可以不需要
                    EMGroupManager.getInstance().loadAllGroups();
                    // 加载当前用户所有聊天对话，根据实际需求，可以不需要
                    EMChatManager.getInstance().loadAllConversations();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // Without a session, a dialog that cannot be cancelled waits while LoginEngine
                    // logs in with the current user's chat id and password. Every callback
                    // dismisses that dialog.
                    WaitDlg.Builder builder = new WaitDlg.Builder(this);
                    builder.setTitle(R.string.warndlgtitle).setMessage(R.string.remote_control_loading);
                    loginWaitDialog = builder.create();
                    loginWaitDialog.setOwnerActivity(this);
                    loginWaitDialog.setCancelable(false);
                    loginWaitDialog.show();
                    LogUtil.debug("hxwEM", "ID +++ " + DiagnosticStorage.currentUser.getCHATID());
                    new LoginEngine().loginEasemob(DiagnosticStorage.currentUser.getCHATID(), DiagnosticStorage.currentUser.getCHATPASSWORD(), new OnLoginResultCallBack() {
                        @Override
                        public void OnLoginSuccess() {
                            if (loginWaitDialog != null) {
                                loginWaitDialog.dismiss();
                                loginWaitDialog = null;
                            }
                            Intent intent = new Intent(ATSMainNewActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onLoginFailure(String e) {
                            if (loginWaitDialog != null) {
                                loginWaitDialog.dismiss();
                                loginWaitDialog = null;
                            }
                            // The failure text from LoginEngine is shown as it is.
                            Toast.makeText(AppUtils.getContext(), e, Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onLoginHuanxinException() {
                            if (loginWaitDialog != null) {
                                loginWaitDialog.dismiss();
                                loginWaitDialog = null;
                            }
                            Toast.makeText(AppUtils.getContext(), AppUtils.getResources2().getString(R.string.huanxin_init_error), Toast.LENGTH_LONG).show();
                        }

                    });
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                YxApplication.getACInstance().startLoginActivity(ATSMainNewActivity.this, intent);
            }
        } else {
            Toast.makeText(ATSMainNewActivity.this, getResources().getString(R.string.comm_failure_nonetwork), Toast.LENGTH_SHORT).show();
        }
    }

    private void initTitleBar() {
        initTitleBarRightButton();
        // The left title button is relabelled with the close-Bluetooth string. initTitle receives
        // an empty title.
        TextView leftView = (TextView) findViewById(R.id.ifly_bluetooth_but);
        leftView.setText(getResources().getString(R.string.right_button_closebluetooth));
        initTitle("");
    }

    /**
     * Looks up the header views and the ten menu tiles and attaches this activity as the click
     * listener for each tile. yxApplication is set here, and refreshUpdateTime and
     * showConfigDialog rely on it, so this must run first.
     */
    private void initView() {
        initBanner();
        initTitleBar();
        yxApplication = (YxApplication) getApplicationContext();
        atsmian_update_version = (TextView) findViewById(R.id.atsmian_update_version);
        // setVersion runs right after the version view is looked up, which it presumably fills in.
        setVersion();
        updateTelView = (TextView) findViewById(R.id.atsmian_update_tel);
        updateTimeTelNoticeView = (TextView) findViewById(R.id.update_time_tel_notice);
        illegalAreaTipView = (TextView) findViewById(R.id.illegal_areas_tip);
        ImageView dizhichaxun = (ImageView) findViewById(R.id.atsmain_dizhichaxun);
        diagnoseItem = (LinearLayout) findViewById(R.id.ll_ats_item1);
        postProcessItem = (LinearLayout) findViewById(R.id.ll_postproc);
        upgradeItem = (LinearLayout) findViewById(R.id.ll_upgrade);
        illegalAreaItem = (LinearLayout) findViewById(R.id.ll_hufacarrescue);
        dataManagerItem = (LinearLayout) findViewById(R.id.ll_datamanager);
        recentDiaItem = (LinearLayout) findViewById(R.id.ll_diahistory);
        settingsItem = (LinearLayout) findViewById(R.id.ll_setting);
        onlineCjItem = (LinearLayout) findViewById(R.id.ll_onlinecj);
        remoteDiaItem = (LinearLayout) findViewById(R.id.ll_remotedia);
        userInfoItem = (LinearLayout) findViewById(R.id.ll_userinfo);
        diagnoseItem.setOnClickListener(this);
        postProcessItem.setOnClickListener(this);
        upgradeItem.setOnClickListener(this);
        illegalAreaItem.setOnClickListener(this);
        dataManagerItem.setOnClickListener(this);
        recentDiaItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        onlineCjItem.setOnClickListener(this);
        remoteDiaItem.setOnClickListener(this);
        userInfoItem.setOnClickListener(this);
    }

    /**
     * The receiver is registered before onCreate looks up these views, so an early broadcast would
     * find them null; the guard skips that case. An empty stored date hides both the label and the
     * value.
     */
    private void refreshUpdateTime() {
        if (updateTimeView == null) {
            return;
        }
        String updateTime = PrefsHelper.getUserValue(yxApplication, PrefsHelper.updateDateKey, "");
        if (TextUtils.isEmpty(updateTime)) {
            updateTimeNoticeView.setVisibility(View.GONE);
            updateTimeView.setVisibility(View.GONE);
        } else {
            updateTimeNoticeView.setVisibility(View.VISIBLE);
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(updateTime);
        }
    }

    private void refreshTelephone() {
        updateTelephoneView();
    }

    /**
     * Uses the same null guard as refreshUpdateTime. With no current user, both the phone number
     * and its label are hidden.
     */
    private void updateTelephoneView() {
        if (updateTelView == null || updateTimeTelNoticeView == null)
            return;
        if (DiagnosticStorage.currentUser == null) {
            updateTelView.setVisibility(View.GONE);
            updateTimeTelNoticeView.setVisibility(View.GONE);
        } else {
            updateTelView.setVisibility(View.VISIBLE);
            updateTimeTelNoticeView.setVisibility(View.VISIBLE);
            updateTelView.setText(DiagnosticStorage.currentUser.getTELPHONE());
        }

    }

    private void loadUpdateState() {
        // Reads private preferences that other screens are expected to write; a missing key counts
        // as no update.
        SharedPreferences sp = getSharedPreferences("updatestate", Context.MODE_PRIVATE);
        isAppUpdate = sp.getBoolean("app", false);
        isVdiUpdate = sp.getBoolean("vdi", false);
        isVehicleUpdate = sp.getBoolean("vehicle", false);
        LogUtil.debug("ATSMainNewActivity", "mIsAppUpdate:" + isAppUpdate + " mIsVdiUpdate:" + isVdiUpdate + " mIsVehicleUpdate:" + isVehicleUpdate);
    }

    /**
     * 检查诊断资源解压状态
     */
    private void checkUnzipDiagnosisRes() {
        // Runs only from upgradeConnection, once upgradeVehicleService is set.
        versionManagerHelper = VersionManagerHelper.getVersionManagerHelper(this);
        // Resolves to an empty string when the package lookup fails, and in that case no resource
        // row matches.
        String appVersion = getAppVersionName(ATSMainNewActivity.this);
        List<DiagnosisBean> resList = versionManagerHelper.getAllResData();
        for (DiagnosisBean diagnosisBean : resList) {
            // For a type-0 resource row whose current version equals the app's version name, the
            // unzip-completion record with key 10001 and type 0 is deleted.
            if (diagnosisBean.getType() == 0 && appVersion.equals(diagnosisBean.getCurrentVerion())) {
                versionManagerHelper.delUnzipCmpInfo("10001", 0); // 版本号相同时，删除检测更新数据解压的表数据
            }
        }
        // If unzipping has finished, the install dialog is shown: the mandatory one when
        // mustUnzipFlag is set, the optional one otherwise. If not, the upgrade service is asked
        // to fetch resource data.
        boolean isCompleted = versionManagerHelper.isCompletedOver();
        if (isCompleted) {
            if (mustUnzipFlag) {
                new UnzipDiagnosisResUtils(ATSMainNewActivity.this).showMustInstallDialog();
            } else {
                new UnzipDiagnosisResUtils(ATSMainNewActivity.this).showInstallDialog();
            }
        } else {
            upgradeVehicleService.getServiceData(); // 检查诊断资源更新数据
        }
    }

    /**
     * Requests fine and coarse location before opening a diagnosis menu. Type 0 opens vehicle
     * diagnosis and type 1 opens post-processing. Local taps and remote menu commands both use
     * this method, so the two sides open the same menu.
     */
    private void checkPermissionAndOpenMenu(final int type) {
        LogUtil.error("cda", "是激活系统");
        PermissionBuilder builder = PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        builder.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
            @Override
            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                for (String str : deniedList) {
                    LogUtil.debug("hxwPer", "str " + str);
                }
                // The explanation dialog lists only the permissions that are still denied.
                // beforeRequest does not change it.
                scope.showRequestReasonDialog(deniedList, getString(org.xclcharts.R.string.app_name) + "需要您同意以下权限才能正常使用", "同意");
            }

        });
        builder.onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                for (String str : deniedList) {
                    LogUtil.debug("hxwPer", "str " + str);
                }
                scope.showForwardToSettingsDialog(deniedList, "您需要去设置中手动开启以下权限", "确定", "取消");
            }

        });
        builder.request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                // If any permission is still denied, nothing more happens here; the explain and
                // settings dialogs above are the only feedback.
                if (allGranted) {
                    // If the device has GPS but it is switched off, the GPS settings open with
                    // request code 533. onActivityResult only logs that code, so the user has to
                    // tap the tile again.
                    if (LocationUtils.hasGPSDevice(ATSMainNewActivity.this) && !LocationUtils.isOPenGps(ATSMainNewActivity.this)) {
                        LocationUtils.openGPSSetting(ATSMainNewActivity.this, 533);
                    } else {
                        // A type other than 0 or 1 leaves the path empty, so the string table and
                        // menu file are looked up by their bare names.
                        String menuPath = "";
                        Intent intentEntryMenu = new Intent();
                        switch (type) {
                            case 0:
                                menuPath = DiagnosticStorage.getMenuResDir() + "车辆诊断/";
                                intentEntryMenu.putExtra(DiagnosticStorage.diagnosisCaptionKey, "车辆诊断");
                                // Post-processing sets debug mode on. onResume sets it back to
                                // false when the user returns to this screen.
                                DiagnosticStorage.isDebugMode = false;
                                break;
                            case 1:
                                menuPath = DiagnosticStorage.getMenuResDir() + "后处理/";
                                intentEntryMenu.putExtra(DiagnosticStorage.diagnosisCaptionKey, "后处理");
                                DiagnosticStorage.isDebugMode = true;
                                break;
                        }
                        Map<String, StrTable> strTable = StrTableLoader.loadStrTable(menuPath + "StrTable.txt");
                        MenuXmlParser menuParser = new MenuXmlParser(strTable);
                        // The menu XML is copied to a temporary file before parsing, and the
                        // parser receives that copy together with the string table loaded from the
                        // same folder.
                        String strMenuXml = FileUtil.copyToTempXml(menuPath + "Menu.xml");
                        final Menu menu = menuParser.parseMenu(strMenuXml);
                        // A missing or unparseable menu shows a toast and opens no screen.
                        if (menu == null) {
                            Toast.makeText(ATSMainNewActivity.this, R.string.no_menu_res, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intentEntryMenu.putExtra("menu", menu);
                        intentEntryMenu.putExtra(DiagnosticStorage.diagnosisPathKey, menuPath);
                        // The current-ECU extra is filled from menuFolderPath, not from the menu
                        // path computed above.
                        intentEntryMenu.putExtra(DiagnosticStorage.currentEcuName, menuFolderPath);
                        YxApplication.getACInstance().startGridMenuActivity(ATSMainNewActivity.this, intentEntryMenu);
                    }
                }
            }

        });
    }

    /**
     * The banner is filled from cached event JSON stored under the key "event", where the default
     * "1" means nothing is cached. It becomes visible only when the parsed event list is
     * non-empty; otherwise its visibility is left as it is.
     */
    private void initBanner() {
        bannerLayout = findViewById(R.id.banner_view);
        String eventCache = PrefsHelper.getUserText(this, "event", "1");
        if (eventCache != null && !"1".equals(eventCache)) {
            GetEventResult eventResult = JsonUtil.fromJson(eventCache, GetEventResult.class);
            if (eventResult.getEVENT() != null && eventResult.getEVENT().size() != 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.setData(eventResult.getEVENT());
            }
        }
    }

    /**
     * Refreshes the phone number and then the legal-area tip; onCreate calls this after initView
     * has found the views.
     */
    private void refreshUserInfo() {
        refreshTelephone();
        refreshLegalAreaTip();
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jpt.changeUserInfo");
        filter.addAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
        filter.addAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
        filter.addAction("com.jpt.oneupgradesuccess");
        filter.addAction("com.jpt.changeupdatetime");
        // Priority 0 leaves this receiver at the default ordering for ordered broadcasts.
        filter.setPriority(0);
        registerReceiver(unzipReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 256 returns from the overlay-permission screen. The permission is checked again
        // rather than trusting resultCode, and only when it is granted does the chat login start.
        if (requestCode == 256) {  // 悬浮窗权限
            LogUtil.error("cdz", "resultCode=" + resultCode);
            if (PermissionHelper.checkFloatPermission(this)) {
                loginHuanxin();
            } else {
                ToastUtils.showToast(AppUtils.getContext(), R.string.float_error);
            }
        } else if (requestCode == 533) {
            LogUtil.error("cdz", "开启gps");
        }
    }

    /**
     * Under remote control, a tap is not handled here but mapped to a position for the peer.
     * Diagnosis gives 0, post-processing keeps the starting value 1, upgrade gives 2, illegal area
     * 3, recent diagnosis 5, and any other tile 11.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (RemoteMessage.isControl()) {
            int sendPos = 1;
            switch (id) {
                case R.id.ll_ats_item1: // 车辆诊断
                    sendPos = 0;
                    break;
                case R.id.ll_postproc: // 后处理
                    break;
                case R.id.ll_upgrade: // 软件升级
                    sendPos = 2;
                    break;
                case R.id.ll_hufacarrescue: // 违法区域
                    sendPos = 3;
                    break;
                case R.id.ll_diahistory: // 最近诊断
                    sendPos = 5;
                    break;
                default:
                    sendPos = 11;
                    break;
            }

            // Only positions 0 and 1 are sent to the peer, followed by a wait dialog. For example,
            // tapping upgrade gives 2, which shows the not-supported notice instead. The wait
            // dialog is closed in onSubEvent when the peer acknowledges.
            if (sendPos < 2) {
                RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_MENU_CLICK);
                msg.setArg0(sendPos);
                msg.sendMsg();
                DlgUtils.showWritDlg(ATSMainNewActivity.this);
            } else {
                notSupportRemoteDiagnostic();
            }
        } else {
            // 获取点击任务条目ID
            if (id == R.id.ll_ats_item1) { // 车辆诊断
                // Without remote control, each tile opens its screen directly; diagnosis and
                // post-processing first go through the permission and menu check.
                checkPermissionAndOpenMenu(0);
            } else if (id == R.id.ll_postproc) { // 后处理
                checkPermissionAndOpenMenu(1);
            } else if (id == R.id.ll_upgrade) { // 软件升级
                Intent intent = new Intent();
                YxApplication.getACInstance().startUpgradeSoftwareActivity(ATSMainNewActivity.this, intent);
            } else if (id == R.id.ll_hufacarrescue) { // 违法区域
                YxApplication.getACInstance().startIllegalAreaRescueActivity(ATSMainNewActivity.this, new Intent());
            } else if (id == R.id.ll_onlinecj) { // 在线出具
                // Online issuing needs a started VDI session first and then a network connection;
                // each missing condition gets its own message.
                if (!DiagnosticStorage.isSessionStarted) {
                    DlgUtils.showInformationDlg(ATSMainNewActivity.this, AppUtils.getStringById(R.string.bindvdi_first));
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(this)) {
                    Intent intent = new Intent();
                    YxApplication.getACInstance().startCJOnlineActivity(ATSMainNewActivity.this, intent);
                } else {
                    Toast.makeText(ATSMainNewActivity.this, getResources().getString(R.string.comm_failure_nonetwork), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.ll_userinfo) { // 用户信息
                Intent intent = new Intent();
                YxApplication.getACInstance().startUserInformationActivity(ATSMainNewActivity.this, intent);
            } else if (id == R.id.ll_setting) { // 系统设置
                YxApplication.getACInstance().startMainSetActivity(ATSMainNewActivity.this, new Intent());
            } else if (id == R.id.ll_diahistory) { // 最近诊断
                Intent intent = new Intent();
                YxApplication.getACInstance().startRecentDiaSystemActivity(ATSMainNewActivity.this, intent);
            } else if (id == R.id.ll_datamanager) { // 数据管理
                YxApplication.getACInstance().startDataManager(ATSMainNewActivity.this, new Intent());
            } else if (id == R.id.ll_remotedia) {   // 远程诊断
                // Remote diagnosis cannot start while a data stream is being collected.
                if (DiagnosticStorage.isDataStreamRunning) {
                    DlgUtils.showInformationDlg(ATSMainNewActivity.this, getString(R.string.data_stream_collecting));
                } else {
                    handleRemoteDiaClick();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the layout is set, which is why the refresh methods
        // guard against views that are still null.
        super.onCreate(savedInstanceState);
        registerUpdateReceiver();
        setContentView(R.layout.activity_atsmain_land);
        initView();
        refreshUserInfo();
        // The home screen shows the header menu button and hides the back button and the menu
        // title.
        findViewById(R.id.ll_header_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_header_back).setVisibility(View.GONE);
        findViewById(R.id.menu_title_text).setVisibility(View.GONE);
        updateTimeView = (TextView) findViewById(R.id.atsmian_update_time);
        updateTimeNoticeView = (TextView) findViewById(R.id.update_time_notice);
        refreshUpdateTime();
        updateTelephoneView();
        // The Bluetooth setup prompt is offered only when a user is logged in, and
        // showConfigDialog also skips it when already connected or under remote control.
        if (DiagnosticStorage.currentUser != null) {
            showConfigDialog();
        }
        // The XML model registry is initialised before any service is bound, so data-service tips
        // can be resolved against its string tables.
        XmlModelRegistry.initialize();
        analyseIntent = new Intent(this, AnalyseService.class);
        dataServiceIntent = new Intent(this, DataService.class);
        upgradeServiceIntent = new Intent(this, UpgradeVehicleService.class); // 升级服务对象
        // The upgrade service is started and then bound, so it keeps running when the binding
        // ends. Its connection callback starts the unzip check.
        startService(upgradeServiceIntent);
        bindService(upgradeServiceIntent, upgradeConnection, Context.BIND_AUTO_CREATE); // 绑定升级服务
        // Location log code 1000 is written at startup, and popupExiteWindow writes 1001 on exit.
        LocationUtils.getInstance().saveLocationLog(1000);
        startService(new Intent(this, UploadLogService.class));
        startService(new Intent(this, BannerService.class)); // 获取活动公告，供横幅显示
        // Offline and past the allowed tip time, the disable-tip broadcast is sent.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext()) && CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.TIPTYPE)) {
            disableTipApp();
        }
        // Flag 0 requests both the user state and the VDI location, which starts the reply loop in
        // messageHandler.
        requestUserState(0);
        if (AppUtils.isInstallment()) {
            initInstallment(); // 分期付款状态
        }
        checkSDFreeSize();
    }

    /**
     * These intents are built in onCreate and reused by the bindService calls in onResume.
     */
    private Intent upgradeServiceIntent;
    private Intent dataServiceIntent;
    private Intent analyseIntent;

    /**
     * Unregisters the receiver and unbinds the three services. The receiver, data and upgrade
     * fields are set to null so later null checks, including those in unbindServices, skip them.
     * Pending LoginEngine replies are then removed so no new request is started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unzipReceiver != null) {
            unregisterReceiver(unzipReceiver);
            unzipReceiver = null;
        }
        if (analyseConnection != null) {
            unbindService(analyseConnection);
        }
        if (dataConnection != null) {
            unbindService(dataConnection);
            dataConnection = null;
        }
        if (upgradeConnection != null) {
            unbindService(upgradeConnection);
            upgradeConnection = null;
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteSession session) {
        if (session != null) {
            switch (session.getCount()) {
                case 2:
                    startRemotDiaService(0);
                    break;
            }
        }
    }


    /**
     * The back key is always consumed here, so it never closes the activity directly. Under remote
     * control it asks to leave control. While a remote connection exists it asks to stop
     * recording. Otherwise it plays sound 1 and shows a confirmation that leads to the exit
     * window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (RemoteMessage.isControl()) {
                showExitControlDialog();
                return true;
            }
            if (DiagnosticStorage.isRemoteConnected) {
                confirmStopRecorder();
            } else {
                SoundPlayUtils.init(AppUtils.getContext());
                SoundPlayUtils.play(1);
                DlgUtils.showDlgInfo(ATSMainNewActivity.this, null, getString(R.string.exit_remote_assistance), getString(R.string.confirm), new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        // The prompt sound is paused before the exit dialog opens.
                        SoundPlayUtils.pause(1);
                        popupExiteWindow();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Banner playback follows the activity lifecycle through these pause and resume calls.
        super.onPause();
        if (bannerLayout != null)
            bannerLayout.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analysis and data services are bound on every resume, so analyseConnection restarts
        // the analysis worker each time the screen comes back.
        bindService(analyseIntent, analyseConnection, Context.BIND_AUTO_CREATE); // 绑定诊断服务
        bindService(dataServiceIntent, dataConnection, Context.BIND_AUTO_CREATE);
        if (bannerLayout != null)
            bannerLayout.onResume();
        // Clears the debug mode that the post-processing entry turns on.
        DiagnosticStorage.isDebugMode = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadUpdateState();
        if (isAppUpdate || isVdiUpdate) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the remote menu exchange. The controlled side receives CONTROL_MENU_CLICK, opens the
     * same menu and replies with REQUEST_CONTROL_MENU_CLICK_CMP carrying the same position. The
     * controlling side receives that reply, opens the menu and closes the wait dialog that onClick
     * showed.
     */
    @Override
    protected void onSubEvent(RemoteBean msg) {
        int cmd = msg.getCommand();
        int recevivePos = msg.getArg0();
        LogUtil.error("ATSMainNewActivity", "recevivePos=" + recevivePos);
        switch (cmd) {
            case RemoteConstant.CONTROL_MENU_CLICK:
                checkPermissionAndOpenMenu(recevivePos);
                RemoteMessage msg1 = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_MENU_CLICK_CMP);
                msg1.setArg0(recevivePos);
                LogUtil.error("ATSMainNewActivity", "recevivePos=" + recevivePos);
                msg1.sendMsg();
                break;
            case RemoteConstant.REQUEST_CONTROL_MENU_CLICK_CMP:
                checkPermissionAndOpenMenu(recevivePos);
                DlgUtils.disMissDlg();
                break;
            default:
                break;
        }
    }

    /**
     * 获取应用的版本名
     *
     * @param context
     * @return
     */
    public String getAppVersionName(Context context) {
        // Falls back to an empty string when the package lookup fails; the stack trace is printed
        // and no exception is thrown.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Sets the tip from the VDI that just connected, ignoring the other stored records, or clears
     * it when the VDI or its area is missing.
     */
    @Override
    public void onVdiConnected(BindVDIInfo info) {
        LogUtil.error("cdz", "合法区域vdiInfo=：" + info);
        if (info != null && StringUtils.isNotBlank(info.getLEGALAREA())) {
            illegalAreaTipView.setText(getResources().getString(R.string.illegal_areas_tip).replace("LEGALAREA", info.getLEGALAREA()));
        } else {
            illegalAreaTipView.setText("");
        }
    }

    /**
     * Shows the exit confirmation. Cancelling only dismisses it. Confirming shuts the app down in
     * order: stop the record service, log location code 1001, disconnect Bluetooth, store the last
     * run time, unbind and stop services, finish, notify the analytics SDK, then end the process
     * with System.exit.
     */
    protected void popupExiteWindow() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.warndlgtitle));
        builder.setMessage(getResources().getString(R.string.exit_notice)).setYesButton(getResources().getString(R.string.bin_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (recordService != null) {
                            recordService.stopSelf();
                            recordService = null;
                        }
                        LocationUtils.getInstance().saveLocationLog(1001);
                        exitDialog.dismiss();
                        exitDialog = null;
                        if (BaseApplication.getDataService() != null) {
                            BaseApplication.getDataService().disconnBlueConnection();
                        }
                        // The last run time is stored as yyyy-MM-dd HH:mm:ss only while the
                        // legal-time check passes, and it is written before the process exits.
                        if (!CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE)) {
                            //合法区域内记录退出时间
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currentTime = fmt.format(new Date());
                            PrefsHelper.putUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, currentTime);
                        }
                        unbindServices();
                        finish();
                        MobclickAgent.onKillProcess(ATSMainNewActivity.this);
                        System.exit(0);
                    }
                }).setNoButton(getResources().getString(R.string.bn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        });
        exitDialog = builder.create();
        exitDialog.setOwnerActivity(ATSMainNewActivity.this);
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
    /**
     * Flag 1 requests the user state, flag 2 the VDI location, and any other value both. The
     * LoginEngine is created on first use and reused afterwards, and every reply goes to
     * messageHandler.
     */
    public void requestUserState(int requestFlag) {
        if (loginEngine == null) {
            loginEngine = new LoginEngine();
        }
        if (requestFlag == 1) {
            loginEngine.getUserState(messageHandler);
            LogUtil.info("hexunwu01", "getUserState");
        } else if (requestFlag == 2) {
            loginEngine.getVDILocation(messageHandler);
            LogUtil.info("hexunwu01", "getVDILocation");
        } else {
            loginEngine.getUserState(messageHandler);
            loginEngine.getVDILocation(messageHandler);
            LogUtil.info("hexunwu01", "getALL");
        }

    }

    /**
     * Unbinds the same connections as onDestroy and clears the data and upgrade fields the same
     * way, then stops the app's services.
     */
    public void unbindServices() {
        if (analyseConnection != null) {
            unbindService(analyseConnection);
        }
        if (dataConnection != null) {
            unbindService(dataConnection);
            dataConnection = null;
        }
        if (upgradeConnection != null) {
            unbindService(upgradeConnection);
            upgradeConnection = null;
        }
        ServiceUtils.stopAppServices();
    }

    /**
     * Sends the disable broadcast through the application context when the user-state reply
     * carries a count of 1.
     */
    private void disableApp() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DISABLE_APP");
        AppUtils.getContext().sendBroadcast(intent);
    }

    private void disableTipApp() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DISABLE_TIP_APP");
        AppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * Offers Bluetooth setup only when the connect status is 0 and the device is not under remote
     * control. yxApplication must already be set by initView. The setup screen opens with
     * main_type 10003, and the dialog cannot be cancelled.
     */
    protected void showConfigDialog() {
        if (yxApplication.getmConnectStatus() != 0) {
            return;
        }
        if (RemoteMessage.isControl()) {
            return;
        }

        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.warndlgtitle));
        builder.setMessage(getResources().getString(R.string.bluetooth_config_msg)).setYesButton(getResources().getString(R.string.btn_config),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("main_type", 10003);
                        YxApplication.getACInstance().startMainSetBluetoothActivity(ATSMainNewActivity.this, intent);

                    }
                }).setNoButton(getResources().getString(R.string.btn_notconfig), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        configDialog = builder.create();
        configDialog.setOwnerActivity(ATSMainNewActivity.this);
        configDialog.setCancelable(false);
        configDialog.show();

    }

    /**
     * After the base class updates the VDI icon, a USB connection closes any open Bluetooth setup
     * prompt.
     */
    @Override
    protected void updateTitleVdiImage() {
        super.updateTitleVdiImage();
        if (yxApplication.isUsbConn()) {
            if (configDialog != null) {
                configDialog.dismiss();
                configDialog = null;
            }
        }
    }

    @Override
    public void updateVDIState() {
        super.updateVDIState();
    }

    /**
     * Handles remote-diagnosis replies by child command: 0 is the result of a connection attempt,
     * 2 is the end of a session, and 4 is a status update from the peer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteMessage2 message) {
        if(message != null){
            switch (message.getChildCmd()) {
                case 0:
                    DlgUtils.disMissDlg();
                    // On success, every other activity is finished, the peer's system JSON is kept
                    // for the floating layout, and the local VDI Bluetooth link is dropped.
                    if (message.getResponse()) {// 连接成功
                        YxApplication.getInstance().getActivityManager().finishOtherActivities(ATSMainNewActivity.this);
                        RemoteDiaUtils.remoteBindSysJson = message.getJson();
                        RemoteDiaUtils.showFloatLayout(ATSMainNewActivity.this);
                        //退出VDI主连接
                        BaseApplication.getDataService().disconnBlueConnection();

                    } else {
                        // On failure, the remote session is stopped only when no data stream is
                        // running. The error flag chooses between the timeout toast and the
                        // wrong-code toast.
                        if (!DiagnosticStorage.isDataStreamRunning) {
                            RemoteDiaUtils.stopRemote(ATSMainNewActivity.this);
                        }
                        if (message.getError()) {
                            ToastUtils.showToast(ATSMainNewActivity.this, "连接超时");
                        } else {
                            ToastUtils.showToast(ATSMainNewActivity.this, "连接码错误");
                        }
                    }
                    break;
                case 2:
                    LogUtil.error("cdz", "Config.isRemoting=" + DiagnosticStorage.isDataStreamRunning);
                    try {
                        // Exceptions from finishing the other activities are only printed, so the
                        // status reset below still runs.
                        YxApplication.getInstance().getActivityManager().finishOtherActivities(ATSMainNewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The connect status is reset to 0 and the title icon refreshed before the
                    // data-stream check, so both happen even when no session was streaming.
                    yxApplication.setmConnectStatus(0);
                    updateTitleVdiImage();
                    // Without a running data stream there is nothing to stop, and no dialog is
                    // shown.
                    if (!DiagnosticStorage.isDataStreamRunning) {
                        return;
                    }
                    RemoteDiaUtils.stopRemote(ATSMainNewActivity.this);
                    DiagnosticStorage.isDataStreamRunning = false;
                    LogUtil.info("cdz", "Config.isRemoting=" + DiagnosticStorage.isDataStreamRunning);
                    // Both dialog buttons do nothing; the dialog only informs the user.
                    DlgUtils.showDlg(ATSMainNewActivity.this, "车主端结束远程诊断", getString(R.string.remote_diagnostics_timeout), null, new DlgUtils.MyListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case 4:
                    // A null JSON is ignored. A parse error is printed and leaves the connect
                    // status unchanged.
                    String sysJson = message.getJson();
                    if (sysJson != null) {
                        try {
                            RemoteInfo remoteInfo = JsonUtil.fromJson(sysJson, RemoteInfo.class);
                            yxApplication.setmConnectStatus(remoteInfo.getmConnectStatus());
                            updateTitleVdiImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
