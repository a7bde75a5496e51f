/*
 * Drives two actions on the system-settings screen: fetching and downloading a device (VDI)
 * upgrade file, and querying a Sophix hot patch. A lazily created singleton holds the activity
 * given to init, which wires the click rows and registers with EventBus. onDestroy clears that
 * activity, drops the singleton and unregisters. Upgrade path: onClick calls getUpdateInfo, which
 * posts a JSON request; a non-empty URL goes to downLoad, which saves the file, checks its size,
 * clears old folders under the update directory and hands the path to the activity. Patch path:
 * the click starts a query whose progress comes back as SophixEvent posts that onEvent turns into
 * dialogs on the main thread.
 */
package com.yx.uilib.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.eventBus.SophixEvent;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.updateinfo.VDIUpgradeRequest;
import com.yx.corelib.jsonbean.updateinfo.VDIUpgradeResult;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.upgrade.util.SophixPatchUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统设置------公共
 */
public class CommonSettingUtil implements View.OnClickListener {

    /**
     * Shared instance; onDestroy sets it to null, so the next getInstance call builds a fresh
     * object.
     */
    private static CommonSettingUtil instance;

    /**
     * Owner for every dialog shown by the callbacks below; set in init and set to null in
     * onDestroy.
     */
    private BaseActivity mActivity;

    private CommonSettingUtil() {
    }

    /**
     * Creates the instance lazily under a lock on the class, checking for null again inside the
     * lock so two racing callers do not each construct one.
     */
    public static CommonSettingUtil getInstance() {
        if (instance == null) {
            synchronized (CommonSettingUtil.class) {
                if (instance == null) {
                    instance = new CommonSettingUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any click or event is handled, because all dialogs use mActivity. The
     * upgrade row is used without a null check, so the layout must contain it; the hotfix row is
     * optional.
     */
    public void init(BaseActivity activity) {
        mActivity = activity;
        RelativeLayout rl_vdi_update = mActivity.findViewById(R.id.rl_vdi_update);
        rl_vdi_update.setVisibility(View.VISIBLE);
        rl_vdi_update.setOnClickListener(this);
        View rl_hotfix = mActivity.findViewById(R.id.rl_hotfix);
        if (rl_hotfix != null) {
            rl_hotfix.setVisibility(View.VISIBLE);
            rl_hotfix.setOnClickListener(this);
        }
        // Registering is what lets onEvent receive SophixEvent posts; a repeated init on the same
        // object hits the caught exception instead of crashing.
        try {
            //绑定EventBus
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // 如果EventBus已经被注册了，那么此处会抛出异常
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_vdi_update) {
            getUpdateInfo();
        } else if (i == R.id.rl_hotfix) {
            // This wait dialog stays up until onEvent receives a code that dismisses or replaces
            // it.
            DlgUtils.showTipWaitDlg(mActivity, "正在查询补丁");
            SophixPatchUtil.queryPatch(true, 2);
        }
    }

    /**
     * 注销
     */
    public void onDestroy() {
        mActivity = null;
        // The old object still unregisters itself below; clearing the static field only affects
        // what later getInstance calls return.
        instance = null;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#############################################################################检查VDI升级信息
    private void getUpdateInfo() {
        // Needs a logged-in user with an id and a connected device; if either is missing, a dialog
        // is shown and no request is sent.
        UserInfo userInfo = DiagnosticStorage.currentUser;
        if (userInfo == null || userInfo.getUSERID() == null) {
            DlgUtils.showInformationDlg(mActivity, "请先登录");
            return;
        }
        if (!AppUtils.isDeviceConnected()) {
            DlgUtils.showInformationDlg(mActivity, AppUtils.getStringById(R.string.connect_vdi_first));
            return;
        }

        DlgUtils.showTipWaitDlg(mActivity, "正在请求升级信息");
        //请求最新url
        VDIUpgradeRequest vdiUpgradeRequest = new VDIUpgradeRequest();
        // The request carries only the service name and the current user's id.
        RequestInfo requestinfo = new RequestInfo();
        requestinfo.setSERVICE("YX_VDI_UPGRADE_PACKAGE");    //服务名
        vdiUpgradeRequest.setREQUESTINFO(requestinfo);
        UserInfo ui = new UserInfo();
        ui.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        vdiUpgradeRequest.setUSERINFO(ui);
        String sendJson = JsonUtil.toJson(vdiUpgradeRequest);
        LogUtil.info("cdz", "sendJson=" + sendJson);
        // Sent as the form parameter "JSON" to the URL held in DiagnosticStorage.selectedMenuPath.
        PostRequest postRequest = OkGo.<VDIUpgradeResult>post(DiagnosticStorage.selectedMenuPath).params("JSON", sendJson);
        postRequest.execute(new BaseCallBack<VDIUpgradeResult>() {
            @Override
            public void onSUCCESS(Response<VDIUpgradeResult> response) {
                DlgUtils.disMissDlg();
                VDIUpgradeResult result = response.body();
                String url = result.getURL();
                // A null or empty URL means the server has no newer package, so the "newest"
                // message is shown.
                if (TextUtils.isEmpty(url)) {
                    DlgUtils.showInformationDlg(mActivity, AppUtils.getStringById(R.string.newest));
                } else {
                    // The server-reported FILESIZE travels with the URL so that downLoad can
                    // verify the saved file.
                    LogUtil.info("cdz", "请求成功啦 result=" + url);
                    //下载文件
                    downLoad(url, result.getFILESIZE());
                }
            }

            @Override
            public void onResponseFail(String errMsg, String errDetailMsg) {
                DlgUtils.showInformationDlg(mActivity, errMsg);
                SentryReporter.captureEvent(SentryEvent.OTHER_INFO, "get vdi upgradeinfo onResponseFail:" + errMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                // Closes the wait dialog, then shows the network-error dialog; the throwable is
                // reported when present and a plain event otherwise.
                DlgUtils.disMissDlg();
                LogUtil.info("cdz", "onError");

                showNetWorkError();
                if (throwable != null) {
                    String errorMsg = throwable.getMessage();
                    SentryReporter.captureException(throwable);
                } else {
                    SentryReporter.captureEvent(SentryEvent.OTHER_INFO, "get vdi upgradeinfo onError:" + "");
                }
            }

        });
    }

    //########################################################################################下载VDI升级文件
    private void downLoad(String url, long fileSize) {
        // Saves under the fixed name vdi.dat in the download directory, and that path is what gets
        // handed to the upgrade screen.
        OkGo.<File>get(url).execute(new FileCallback(DiagnosticStorage.getDownloadDir(), "vdi.dat") {
            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtil.info("cdz", "progress=" + progress.currentSize + "/" + progress.totalSize);
                DlgUtils.showProgressDialog(mActivity, (int) progress.currentSize, (int) progress.totalSize);
            }

            @Override
            public void onSuccess(Response<File> response) {
                DlgUtils.disMissDlg();
                File file = response.body();
                // A missing body or missing file is treated the same as a network failure.
                if (file == null || !file.exists()) {
                    showNetWorkError();
                    SentryReporter.captureEvent(SentryEvent.OTHER_INFO, "download vdifile body=null");
                    return;
                }

                // 如果File文件的大小与服务器上的文件大小不一致，文件可能在服务器上被改动或者没有被下载完成
                if (file.length() != fileSize) {
                    // Example: the server reports 1048576 bytes but the file has 1048000, so the
                    // flow stops here with the file left on disk and no cleanup.
                    DlgUtils.showInformationDlg(mActivity, "下载文件大小校验失败");
                    SentryReporter.captureEvent(SentryEvent.OTHER_INFO, "download vdifile body.length()!=fileSize");
                    return;
                }

                LogUtil.info("cdz", "result=" + file.getAbsolutePath());
                //删除升级目录下的旧文件夹
                String downloadDir = DiagnosticStorage.getDeviceUpdateDir();
                try {
                    File fileDownload = new File(downloadDir);
                    if (fileDownload.exists()) {
                        boolean isFileDeleted = false;
                        // If listFiles returns null, the loop throws and the catch below skips the
                        // rest of the cleanup.
                        File[] files = fileDownload.listFiles();
                        for (File tempFile : files) {
                            if (tempFile.isFile()) {
                                continue;
                            }
                            if (url.contains(tempFile.getName())) {
                                FileUtil.deleteDirectoryOrThrow(tempFile.getAbsolutePath());
                                isFileDeleted = true;
                            }
                        }

                        //没有删除任何文件夹时，删除所有文件夹
                        if (!isFileDeleted) {
                            for (File tempFile : files) {
                                if (tempFile.isFile()) {
                                    continue;
                                }
                                FileUtil.deleteDirectoryOrThrow(tempFile.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A cleanup failure is only printed; the upgrade screen is still opened with
                    // the downloaded file.
                    e.printStackTrace();
                }

                LogUtil.info("cdz", "downloadPath=" + file.getAbsolutePath());
                // onDestroy may have cleared the activity while the download ran; in that case the
                // file stays downloaded and no screen opens.
                if (mActivity != null) {
                    mActivity.startVdiUpgradeAct(file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Response<File> response) {
                // Calls the library's own error handling first, then shows the error dialog and
                // reports the exception or a plain event.
                super.onError(response);
                showNetWorkError();
                Throwable throwable = response.getException();
                if (throwable != null) {
                    String errorMsg = throwable.getMessage();
                    SentryReporter.captureException(throwable);
                } else {
                    SentryReporter.captureEvent(SentryEvent.OTHER_INFO, "download vdifile onError:" + "");
                }
            }
        });
    }

    private void showNetWorkError() {
        // Depends on mActivity as the dialog owner, like every other dialog call here.
        DlgUtils.showInformationDlg(mActivity, AppUtils.getStringById(R.string.network_error));
    }


    //###################################################################################sophix
    //@Subscribe 是用来标识该函数是用来设置订阅即可。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SophixEvent sophixEvent) {
        if (sophixEvent == null) {
            return;
        }
        int code = sophixEvent.getCode();
        //防止短时间收到重复消息，这里跳过
        if (ClickUtils.isFastClick(code, 1000L)) {
            return;
        }
        // Each event that passes the duplicate filter is written to the diagnosis log as JSON
        // before its code is handled.
        DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OP_OTHERMESSAGE, "SophixEvent" + "\t" + JsonUtil.toJson(sophixEvent)));

        // The patch version is only shown in the message for code 9.
        int patchVersionRepaired = sophixEvent.getHandlePatchVersion();
        // Each listed code replaces the current dialog with its own; any other code just closes
        // whatever dialog is open, including the wait dialog from onClick.
        switch (code) {
            case 1:
                DlgUtils.disMissDlg();
                break;
            case 6:
                DlgUtils.showInformationDlg(mActivity, AppUtils.getStringById(R.string.newest));
                break;
            case 9:
                DlgUtils.showTipWaitDlg(mActivity, "补丁版本号：" + patchVersionRepaired + "下载成功!\n正在预加载中...");
                break;
            case 12:
                DlgUtils.showDlg(mActivity, "补丁加载成功，需重启应用生效，是否马上重启？", AppUtils.getStringById(R.string.alert_yes), AppUtils.getStringById(R.string.alert_no), new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming posts code 3 with no payload through EventBusUtil; cancelling
                        // only closes the dialog.
                        EventBusUtil.postObject(3, null);
                    }

                    @Override
                    public void onCancel() {
                        DlgUtils.disMissDlg();
                    }
                });
                break;
            case 100:
                DlgUtils.showInformationDlg(mActivity, "补丁预加载成功!");
                break;

            default:
                DlgUtils.disMissDlg();
                break;
        }
    }
    //###################################################################################sophix

}
