/*
 * Installs downloaded diagnosis resource packages and then, when a newer app package is present,
 * the app itself. The list of pending entries comes from the version database. One InstallTask per
 * run hands each entry to a single worker thread. Each job unzips the entry's .dat file into a
 * temp folder, copies it over the target folder, checks it against an MD5 manifest with retries,
 * and writes the new version into the database tables. Worker progress and completion reach a
 * Handler, which updates the wait dialog and counts finished entries; the last one triggers
 * afterInstall. The static installing flag keeps a second run from starting until the first has
 * counted all its entries.
 */
package com.yx.uilib.upgrade.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.db.bean.VersionMngBean;
import com.yx.corelib.db.bean.VersionUsingBean;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.eventBus.UzipFinishEvent;
import com.yx.corelib.util.AnalyticsReporter;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileHashUtil;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.xmlio.Md5XmlParser;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.xml.model.ResourcePath;
import com.yx.uilib.R;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class UnzipDiagnosisResUtils {

    private QuestionDlg installDialog;
    private InformationDlg mustInstallDialog;
    private Context context;
    private VersionManagerHelper dbhelper;
    private Dialog progressDialog;
    /**
     * Each attempt adds one to retryTime before trying, and the job gives up once retryTime
     * exceeds this value. That allows four attempts per entry. Unzip failures and MD5 failures
     * share the same counter.
     */
    private static final int MAX_RETRY_TIMES = 3;
    /** An install runs; a second one would clear the temp folders that it copies from. */
    private static boolean installing;

    public UnzipDiagnosisResUtils(Context context) {
        this.context = context;
        dbhelper = VersionManagerHelper.getVersionManagerHelper(context);
    }

    /**
     * Returns an empty string if the package lookup fails. compareVersion then compares the DB
     * version's first segment as text against "". For example, "2.1" against "" gives a positive
     * result, so the APK would still be installed.
     */
    private String getCurrentAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The APK is looked up as "<version>_10001ATS.apk" inside the download dir. If it is missing,
     * nothing happens and no error is raised.
     */
    private void installAPK(String dbVersion) {
        File uzipDir = new File(DiagnosticStorage.getDownloadDir(), dbVersion + "_10001ATS.apk");
        if (!uzipDir.exists()) {
            return;
        }
        new InstallUtil().installAPK(context, uzipDir, true);
    }

    /**
     * Only entries with id "10001" and the app type are considered. A DB version newer than the
     * installed one triggers the APK install; otherwise the pending record is deleted. The two
     * broadcasts and the EventBus post are sent in every case, even when no entry matched.
     */
    private void installApp(List<DiagnosisBean> beanList) {
        for (DiagnosisBean bean : beanList) {
            String id = bean.getId();
            if ("10001".equals(id) && bean.getType() == UpgradeVehicleService.APPTYPE) {
                String dbVersion = bean.getCurrentVerion();
                String localVersion = getCurrentAppVersion(context);
                if (compareVersion(dbVersion, localVersion) > 0) {
                    installAPK(dbVersion);
                } else {
                    dbhelper.delUnzipCmpInfo(id, UpgradeVehicleService.APPTYPE);
                }
            }
        }
        context.sendBroadcast(new Intent("com.jpt.oneupgradesuccess"));
        context.sendBroadcast(new Intent("com.jpt.oneupgradefinish"));
        EventBusUtil.postString(2, null);
    }

    /**
     * Returns the sign of the first differing dot-separated segment, like compareTo, not just
     * -1/0/1. Missing segments count as "0", so "1.2" equals "1.2.0". All-digit segments are
     * compared as BigInteger, so "1.10" vs "1.9" compares 10 with 9 and is positive, and long
     * segments cannot overflow. Any non-numeric segment falls back to case-insensitive text order.
     */
    private int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p1 = i < a.length ? a[i] : "0";
            String p2 = i < b.length ? b[i] : "0";
            int c;
            if (p1.matches("\\d+") && p2.matches("\\d+")) {
                c = new BigInteger(p1).compareTo(new BigInteger(p2));
            } else {
                c = p1.compareToIgnoreCase(p2);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void popActivityExceptAtsmain() {
        ActivityManager2 activityManager2 = ActivityManager2.getInstance();
        String packageName = AppUtils.getPackageName2(context);
        Class cls = null;
        try {
            // The keep-list holds the class's toString() form, which is "class " followed by the
            // full class name. ActivityManager2 finishes every activity not in that list.
            cls = Class.forName(packageName + ".ATSMainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        List<String> list = new ArrayList<>();
        list.add(cls.toString());
        activityManager2.finishUnlisted(list);
    }

    /**
     * Stores today's date as "yyyy.MM.dd" and broadcasts so listeners refresh it. It is called
     * when an install starts, not when it succeeds.
     */
    private void recodeUpdateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String nowTimeStr = dateFormat.format(new Date());
        PrefsHelper.putUserValue(context, PrefsHelper.updateDateKey, nowTimeStr);
        context.sendBroadcast(new Intent("com.jpt.changeupdatetime"));
    }

    /**
     * Both fields are nulled after dismissal, so repeated calls do nothing.
     */
    public void closeInstallDialog() {
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }
        if (mustInstallDialog != null) {
            mustInstallDialog.dismiss();
            mustInstallDialog = null;
        }
    }


    public List<DiagnosisBean> getUNZIPres() {
        List<DiagnosisBean> list = dbhelper.getAllResData();
        return list;
    }

    /**
     * 直接开始解压
     */
    public void showInstallDialog() {
        unzipDiagnosis();
    }

    /**
     * 直接开始解压
     */
    public void showMustInstallDialog() {
        unzipDiagnosis();
    }

    /**
     * The install starts only if entries exist and no run is active. installing is static, so one
     * running install blocks every instance of this class. The flag is cleared only by the Handler
     * once every entry has reported completion.
     */
    public void unzipDiagnosis() {
        List<DiagnosisBean> beanList = getUNZIPres();
        if (beanList.size() > 0 && !installing) {
            installing = true;
            recodeUpdateTime();
            new InstallTask(beanList).startInstall();
        }
    }

    /**
     * Holds the state of one install run: the entry list, the dialog builder, the worker executor
     * and the completion count. A new instance is made for each run.
     */
    private class InstallTask {
        /**
         * With one thread, jobs run one after another in submission order. That keeps the shared
         * verString and the database writes from overlapping.
         */
        private static final int THREAD_NUM = 1;
        private static final int MSG_UPDATE = 0;
        private static final int MSG_INSTALL_CMP = 1;
        private List<DiagnosisBean> mBeanList;
        private String verString;
        private WaitDlg.Builder waitDlgBuilder;
        private ExecutorService executorService;
        /**
         * Counts MSG_INSTALL_CMP messages. It is only touched on the Handler's thread, so it needs
         * no locking.
         */
        private int installLength = 0;

        public InstallTask(List<DiagnosisBean> beanList) {
            mBeanList = beanList;
            executorService = Executors.newFixedThreadPool(THREAD_NUM);

        }

        /**
         * The no-argument Handler binds to the looper of the thread that constructs InstallTask.
         * Worker messages are therefore handled there, where the dialog can be updated.
         */
        private Handler unzipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //更新
                    case MSG_UPDATE:
                        String readName = (String) msg.obj;
                        LogUtil.debug("install", "update " + readName);
                        updateInstallMsg(readName);
                        break;
                    //安装完成
                    case MSG_INSTALL_CMP:
                        installLength++;
                        LogUtil.debug("install", "install over " + installLength + " all list size:" + mBeanList.size());
                        // Each job that completes its run() posts exactly one completion, whatever
                        // its type or unzip outcome. Reaching the list size therefore means every
                        // job has finished.
                        if (installLength == mBeanList.size()) {
                            // The flag is cleared before afterInstall, so a new unzipDiagnosis
                            // call is accepted from this point on.
                            installing = false;
                            afterInstall();
                            EventBus.getDefault().post(new UzipFinishEvent());
                        }
                        break;
                }
            }
        };

        /**
         * 进行解压
         */
        private void doInstallWork() {
            // Only submits the jobs. shutdown() lets the queued jobs run but refuses new ones, and
            // it does not wait, so startInstall returns while the work continues.
            for (int i = 0; i < mBeanList.size(); i++) {
                unzipPartDiagnosis(mBeanList.get(i));
            }
            executorService.shutdown();
        }

        private void sendMsg(int flag, String str) {
            Message msg = Message.obtain();
            msg.what = flag;
            msg.obj = str;
            unzipHandler.sendMessage(msg);
        }

        /**
         * 显示安装的进度对话框
         */
        private void showInstallDialog() {
            waitDlgBuilder = new WaitDlg.Builder(context);
            waitDlgBuilder.setTitle(R.string.update_txt_title).setMessage(R.string.dlg_is_installing);
            progressDialog = waitDlgBuilder.create();
            waitDlgBuilder.showProgressbar();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * 部分解压
         */
        private void unzipPartDiagnosis(final DiagnosisBean item) {
            // The anonymous Runnable keeps retryTime and unzipFailed as per-entry state, shared by
            // the recursive unzip attempts of this one entry.
            executorService.execute(new Runnable() {
                private int retryTime = 0;
                private boolean unzipFailed = false;

                @Override
                public void run() {
                    String cmpId = item.getId();
                    int type = item.getType();
                    // App-type entries skip unzipping here and only report completion. installApp
                    // handles them after all jobs finish.
                    if (type != UpgradeVehicleService.APPTYPE) {
                        sendMsg(MSG_UPDATE, item.getCaption());
                        verString = item.getCurrentVerion();
                        // Example: version "1.2", id "20" and type 3 make "1.2_20_3.dat". This
                        // name is appended to the getDownloadDir() string as-is, with no separator
                        // added.
                        String src = DiagnosticStorage.getDownloadDir() + verString + "_" + cmpId + "_" + type + ".dat";
                        String unzipPath = item.getUnzipPath();
                        LogUtil.debug("install", "unzip file " + item.getCaption() + "thread:" + toString() + "...item.getDeleteFlag()=" + item.getDeleteFlag());
                        // A delete flag of 1 wipes the existing target folder first. Files that
                        // are absent from the new package then do not remain.
                        if (item.getDeleteFlag() == 1) {
                            FileUtil.deleteTree(unzipPath);
                        }
                        //先解压到temp文件夹，然后再将temp文件夹中的文件通过整体读取和写入覆盖到实际需要存放的文件夹中
                        String temPath = DiagnosticStorage.rootDirPath + "/temp/" +
                                item.getUnzipPath().substring(DiagnosticStorage.rootDirPath.length() - 1, item.getUnzipPath().length());
                        try {
                            // Clears leftovers from an earlier interrupted run, so the copy only
                            // carries this package's files. Failures here are only logged.
                            FileUtil.deleteDirectoryOrThrow(temPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        retryTime = 0;
                        unzipFailed = false;
                        unzip(src, temPath, cmpId, type);
                        // Reaching here with unzipFailed false means the unzip succeeded and the
                        // MD5 check either passed or had nothing to check. Only then are the
                        // version tables updated.
                        if (type != UpgradeVehicleService.APPTYPE && !unzipFailed) {
                            DiagnosisBean bean = new DiagnosisBean();
                            bean.setCaption(item.getCaption());
                            bean.setIcon(-1);
                            bean.setId(item.getId());
                            bean.setDescription(item.getDescription());
                            bean.setSize(item.getSize());
                            bean.setCurrentVerion(item.getCurrentVerion());
                            bean.setSrcPath(src);
                            bean.setUnzipPath(item.getUnzipPath());
                            bean.setVersionState(item.getVersionState());
                            bean.setNewVerion(item.getNewVerion());
                            bean.setDeleteFlag(item.getDeleteFlag());

                            // Besides the displayed fields, this bean carries the MD5, update type
                            // and number that the version tables store.
                            VersionMngBean vBean = new VersionMngBean(item.getCaption(), item.getId(), item.getUnzipPath(),
                                    item.getCurrentVerion(), item.getDescription(), item.getSize(), item.getMd5(), item.getType(), item.getDeleteFlag(), item.getUpdateType(), item.getNumber());
                            // VDI entries only update the VDI record. Every other type replaces
                            // its version-management row and then its in-use version row.
                            if (type != UpgradeVehicleService.VDITYPE) {
                                LogUtil.debug("install", "insert xxxxxxxxx" + item.getCaption());
                                //更新版本软件表中该ID下的软件信息
                                dbhelper.initVersionMngInfo(vBean);
                                LogUtil.debug("install", "insert usingtable " + item.getCaption());
                                VersionUsingBean usingBean = new VersionUsingBean(item.getCaption(), item.getCurrentVerion(), item.getType(), item.getCurrentVerion(), item.getId());
                                //更新版本清单Tab表中该ID的版本信息
                                dbhelper.updateUsingTbInfo(usingBean);
                            } else {
                                dbhelper.updateVDIInfo(vBean);
                            }
                        }

                    }
                    // Sent for failed and app-type entries too, so the Handler's count can reach
                    // the list size.
                    sendMsg(MSG_INSTALL_CMP, "");
                }

                /**
                 * 删除文件
                 */
                private void deleteFile(String dstPath) {
                    try {
                        FileUtil.deleteDirectoryOrThrow(dstPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Retries by recursion, at most four levels deep. A failed unzip deletes the
                // partial temp folder and calls itself again. After a successful copy, the pending
                // record is removed before the MD5 check. So if the check fails for good, the
                // target folder is deleted but the pending record is already gone.
                private void unzip(String src, String temPath, String cmpId, int type) {
                    retryTime++;
                    if (!FileUtil.unzipIfExists(src, temPath)) {
                        deleteFile(temPath);
                        //解压失败只打印日志，不弹解压失败弹框
                        if (retryTime > MAX_RETRY_TIMES) {
                            AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_FAIL, "解压失败retryTime=" + retryTime);
                            SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_FAIL, "解压失败retryTime=" + retryTime);
                            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.UNZIP_END, "FAIL \ttempNewPath=" + temPath + ">>>src=" + src));
                            unzipFailed = true;
                            return;
                        }
                        unzip(src, temPath, cmpId, type);
                    } else {
                        try {
                            FileUtil.copyDirectory(temPath, item.getUnzipPath());
                            try {
                                FileUtil.deleteDirectoryOrThrow(temPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dbhelper.delUnzipCmpInfo(cmpId, type);
                            boolean md5 = checkMd5(item.getUnzipPath());
                            LogUtil.error("cdz", "path=" + item.getUnzipPath() + "....checkMd5=" + md5);
                            // On a mismatch with attempts left, the same source is unzipped again
                            // and copied over the target.
                            if (!md5) {
                                if (retryTime > MAX_RETRY_TIMES) {
                                    FileUtil.deleteDirectoryOrThrow(item.getUnzipPath());
                                    AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_MD5_FAIL, "md5校验失败retryTime=" + retryTime);
                                    SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_MD5_FAIL, "md5校验失败retryTime=" + retryTime);
                                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.MD5_CHECK_END, "FAIL \ttempNewPath=" + temPath + ">>>src=" + src));
                                    unzipFailed = true;
                                    return;
                                }
                                unzip(src, temPath, cmpId, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            deleteFile(item.getUnzipPath());
                            AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_MD5_FAIL, "md5校验异常");
                            SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_MD5_FAIL, "md5校验异常");
                            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.MD5_CHECK_ERROR, "ERROR>>>" + e.getMessage()));
                            unzipFailed = true;
                            return;
                        }
                    }
                }
            });
        }

        /**
         * Reads the expected hashes from the manifest inside the unzipped folder. A missing or
         * empty manifest counts as a pass. Entries without a label or path, and files whose hash
         * cannot be computed, are skipped. The first exact-string mismatch is reported and returns
         * false, and so does any exception thrown while walking the list.
         */
        private boolean checkMd5(String path) {
            List<ResourcePath> xmlList = Md5XmlParser.parseMd5File(path);
            if (xmlList == null || xmlList.size() == 0) {
                return true;
            }
            try {
                for (ResourcePath resourcePath : xmlList) {
                    if (resourcePath.getLabel() == null) {
                        continue;
                    }
                    if (resourcePath.getPath() == null) {
                        continue;
                    }
                    String filemd5 = null;
                    try {
                        filemd5 = FileHashUtil.computeHash(resourcePath.getPath(), "md5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.info("cdz", resourcePath.getPath() + ">>>md5=" + filemd5);
                    LogUtil.info("cdz", resourcePath.getPath() + ">>>md5Info md5=" + resourcePath.getLabel());
                    if (filemd5 == null) {
                        continue;
                    }
                    if (!filemd5.equals(resourcePath.getLabel())) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("filePath", path);
                        jsonObject.addProperty("FileMd5", filemd5);
                        jsonObject.addProperty("xmlMd5", resourcePath.getLabel());

                        AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_MD5_FAIL, "某个文件校验失败1");
                        SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_MD5_FAIL, "某个文件校验失败1");
                        DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.MD5_CHECK_ERROR, "MSG>>>" + jsonObject.toString()));

                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_MD5_FAIL, "某个文件校验失败2");
                SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_MD5_FAIL, "某个文件校验失败2");
                DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.MD5_CHECK_ERROR, "ERROR>>>" + e.getMessage()));

                return false;
            }
            return true;
        }

        /**
         * 更新安装操作
         */
        private void updateInstallMsg(String readName) {
            Resources resources = context.getResources();
            String createMsg = resources.getString(R.string.is_installing);
            waitDlgBuilder.updateMessage(createMsg + " " + readName);
        }

        /**
         * 安装完成后操作
         */
        protected void afterInstall() {
            LogUtil.debug("install", "after install");
            DiagnosisLogger.getInstances(context).getDiagVersion(DiagnosticStorage.diagnosisBeanMap);
            DlgUtils.dissmissDialog(progressDialog);
            installApp(mBeanList);
        }

        /**
         * The dialog must be created before doInstallWork. Otherwise a fast first MSG_UPDATE could
         * reach updateInstallMsg while waitDlgBuilder is still null.
         */
        public void startInstall() {
            LogUtil.debug("install", "show install dialog ");
            showInstallDialog();
            doInstallWork();
        }
    }
}
