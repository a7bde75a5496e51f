/*
 * Runs the app's launch screen: it sets the language and layout, reads the advertising menu list
 * from an XML file, shows the version and, if a validity check passes, fades the splash in. When
 * the 800 ms fade ends it requests runtime permissions, and on Android 11 and later all-files
 * access too. It may then move old diagnostic folders into new storage before initServices
 * registers a broadcast receiver, turns Bluetooth on and binds DataService. Once the service
 * connects, a handler message fires 1.5 s later and navigateNext picks the next screen. The routed
 * flag and the receiver let later screens, on resume or by broadcast, run that routing again or
 * close the app.
 */
package com.yx.area1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.push.JpushHelper;
import com.yx.uilib.ureapump.bean.ADMenu;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.CheckWordUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xclcharts.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SplashActivity extends BaseActivity {
    private RelativeLayout splashLayout;
    private TextView versionLabel;
    /**
     * Filled in onCreate before any routing and never null, because parseAdMenus returns a list on
     * every path. navigateNext and the binding broadcast open the ad screen only when it has
     * entries.
     */
    public List<ADMenu> adMenus;
    /**
     * Set at the end of every navigateNext call; onResume checks it so that coming back to this
     * activity after a routed screen runs the routing checks again.
     */
    private boolean routed;
    /**
     * Result of the latest bindService call; onDestroy unbinds and unregisters the receiver only
     * when it is true.
     */
    private boolean serviceBound;
    DataService dataService;
    /**
     * Keeps the bound DataService instance on connection; that connection is what starts routing.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DataService.LocalBinder binder = (DataService.LocalBinder) service;
            dataService = binder.getService();
            // The what value and the delay are both 1500, so navigateNext runs 1.5 seconds after
            // the service connects, keeping the splash visible that long.
            handler.sendEmptyMessageDelayed(1500, 1500L);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Returns the installed versionName passed through FileUtil.formatVersion, or an empty string
     * when the package lookup fails; onCreate shows it in the version label.
     */
    private String getVersionCode() {
        String versionStr = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionStr = pi.versionName;
            versionStr = FileUtil.formatVersion(versionStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    Intent mIntent = new Intent(SplashActivity.this, DataService.class);
                    serviceBound = bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    break;

                case 1500:
                    onSplashDelayElapsed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs when the activity object is constructed, before onCreate, handing the activity to
     * VersionManagerHelper.
     */
    public SplashActivity() {
        VersionManagerHelper.getVersionManagerHelper(this);
    }

    /**
     * Checks three old folders under the external storage root. If none exists, services start at
     * once. Otherwise their contents are copied into the DiagnosticStorage locations on a pool
     * thread behind a loading dialog, and initServices runs afterwards even when the copy hits an
     * IOException.
     */
    private void checkDataMigration() {
        String oldRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String oldHistoryPath = oldRootPath + "/" + DiagnosticStorage.appFolderName + "/HistoryData/";
        String oldFilePath = oldRootPath + "/" + DiagnosticStorage.appFolderName + "/Diagnostics/"
                + DiagnosticStorage.userDataFolder;
        String ecuFilePath = oldRootPath + "/" + DiagnosticStorage.appFolderName + "/Diagnostics/ECU刷写文件/";
        File hd = new File(oldHistoryPath);
        File fd = new File(oldFilePath);
        File cp = new File(ecuFilePath);
        if (!hd.exists() && !fd.exists() && !cp.exists()) {
            initServices();
            LogUtil.info("abc", "无需迁移数据 ecuFilePath=" + ecuFilePath);
            return;
        }
        DlgUtils.showLoadingDlg("正在加载数据", this);
        ThreadPoolManager.getInstance().getTaskPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies and deletes share one try block, so an IOException skips every later
                    // step. For example, a failure in the second copy leaves all three source
                    // folders undeleted, and the flow still goes on to initServices.
                    FileUtil.copyDirectoryScoped(oldHistoryPath, DiagnosticStorage.getHistoryDataDir());
                    FileUtil.copyDirectoryScoped(oldFilePath, DiagnosticStorage.getUserDataDir());
                    FileUtil.copyDirectoryScoped(ecuFilePath, DiagnosticStorage.getBaseDir() + "ECU刷写文件/");

                    // 迁移完成后删除源目录
                    FileUtil.deleteDirectory(oldHistoryPath);
                    FileUtil.deleteDirectory(oldFilePath);
                    FileUtil.deleteDirectory(ecuFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Dismissing the dialog and binding the service must happen on the UI thread, so
                // both are posted back to it.
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DlgUtils.disMissDlg();
                        initServices();
                    }
                });
            }
        });
    }

    /**
     * Reached only through onSplashDelayElapsed; both methods just forward to navigateNext.
     */
    private void onSplashTimeout() {
        navigateNext();
    }

    /**
     * Loads CommonString.txt from the public resource folder into XmlModelRegistry; when the file
     * is absent the current string table is left as it is.
     */
    private void loadCommonStrings() {
        String strTablePath = DiagnosticStorage.getPublicResDir() + "CommonString.txt";
        if (new File(strTablePath).exists()) {
            XmlModelRegistry.setStrTableSet(StrTableLoader.loadStrTable(strTablePath));
        }
    }

    /**
     * Fades the splash layout in over 800 ms. setFillAfter keeps the final opacity. Because the
     * permission request starts in onAnimationEnd, its dialogs appear only after the splash is
     * fully shown.
     */
    private void startSplashAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(800);
        alpha.setFillAfter(true);
        set.addAnimation(alpha);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Requests nine runtime permissions together; everything that follows runs from
                // the result callback.
                PermissionBuilder permissionBuilder = PermissionX.init(SplashActivity.this)
                        .permissions(Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // PermissionX passes the denied permissions here. Each is logged, and a dialog
                // built with the app name asks the user to agree so the app can work normally.
                permissionBuilder.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        for (String str : deniedList) {
                            LogUtil.debug("pqrPer", "str " + str);
                        }
                        scope.showRequestReasonDialog(deniedList,
                                getString(R.string.app_name) + "需要您同意以下权限才能正常使用",
                                "同意");
                    }
                });

                // For permissions that can now only be granted in system settings, shows a dialog
                // telling the user to enable them there.
                permissionBuilder.onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        for (String str : deniedList) {
                            LogUtil.debug("pqrPer", "str " + str);
                        }
                        scope.showForwardToSettingsDialog(deniedList,
                                "您需要去设置中手动开启以下权限",
                                "确定");
                    }
                });
                permissionBuilder.request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Only a full grant continues. On Android 11 (R) and later, missing
                        // all-files access is requested with code 101 and the flow resumes in
                        // onActivityResult. Older versions skip migration and start services
                        // directly. A denial only shows a toast listing the denied permissions,
                        // and nothing further runs from this path.
                        if (allGranted) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!Environment.isExternalStorageManager()) {
                                    PermissionHelper.requestManageAllFiles(SplashActivity.this, 101);
                                    return;
                                }
                                checkDataMigration();
                            } else {
                                initServices();
                            }
                        } else {
                            Toast.makeText(SplashActivity.this,
                                    "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        splashLayout.startAnimation(set);
    }

    private void onSplashDelayElapsed() {
        onSplashTimeout();
    }


    /**
     * Reacts to broadcasts from later screens. Login success and upgrade completion re-run
     * navigateNext, and login skip finishes this activity. Upgrade skip finishes it and ends the
     * process. binding repeats the last branch of navigateNext, and showad opens the main screen
     * and finishes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jpt.loginsuccess".equals(action)) {
                navigateNext();
            } else if ("com.jpt.loginskip".equals(action)) {
                finish();
            } else if ("com.jpt.oneupgradecomplete".equals(action)) {
                navigateNext();
            } else if ("com.jpt.oneupgradeskip".equals(action)) {
                finish();
                System.exit(0);
            } else if ("com.jpt.binding".equals(action)) {
                DataService.startBTAutoConnect(null);
                // Same ad-or-main choice as navigateNext. With ads, the ad screen opens and this
                // activity stays; without ads, the main screen opens and this one finishes.
                if (SplashActivity.this.adMenus.size() > 0) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("admenulist", (Serializable) SplashActivity.this.adMenus);
                    YxApplication.getACInstance().startLoadAdActivity(SplashActivity.this, intent1);
                } else {
                    Intent intent1 = new Intent();
                    YxApplication.getACInstance().startATSMainActivity(SplashActivity.this, intent1);
                    finish();
                }
            } else if ("com.jpt.showad".equals(action)) {
                Intent intent1 = new Intent();
                YxApplication.getACInstance().startATSMainActivity(SplashActivity.this, intent1);
                finish();
            }
        }
    };

    /**
     * On Android 13 (TIRAMISU) and later the receiver is registered as not exported, so broadcasts
     * sent by other apps are not delivered to it.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jpt.loginsuccess");
        filter.addAction("com.jpt.loginskip");
        filter.addAction("com.jpt.oneupgradecomplete");
        filter.addAction("com.jpt.oneupgradeskip");
        filter.addAction("com.jpt.binding");
        filter.addAction("com.jpt.showad");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Sets the flag that onCreate reads to pick the landscape splash layout, and stores the
     * orientation preference as true, before the base class applies its screen state.
     */
    @Override
    public void initScreenState() {
        DiagnosticStorage.isReportSaved = true;
        PrefsHelper.putUserBoolean(this, PrefsHelper.screenOrientationKey, true);
        super.initScreenState();
    }

    /**
     * Called after permissions and any data migration. Routing does not start here; it waits for
     * onServiceConnected.
     */
    public void initServices() {
        registerMyReceiver();
        // getDefaultAdapter gives null on devices without Bluetooth, which skips the enable
        // request.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
        Intent mIntent = new Intent(this, DataService.class);
        serviceBound = bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Returns the ad menus read from the XML file at inStr; a null, empty or non-existent path
     * gives an empty list rather than null.
     */
    public List<ADMenu> parseAdMenus(String inStr) {
        List<ADMenu> datas = new ArrayList<ADMenu>();
        if (inStr == null) {
            return datas;
        } else if (inStr == "") {
            return datas;
        } else if (inStr.length() > 0) {
            File file = new File(inStr);
            if (!file.exists()) {
                return datas;
            }
        } else {
            return datas;
        }
        try (FileInputStream in = new FileInputStream(inStr)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Walks every parser event until the end of the document. Only start tags named menu
            // create an ADMenu, holding its ID, vertical and horizontal image paths and url. A
            // missing attribute comes back as null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("menu".equals(nodeName)) {
                            ADMenu menu = new ADMenu();
                            menu.setID(xmlPullParser.getAttributeValue(null, "ID"));
                            menu.setVerticalImgpath(xmlPullParser.getAttributeValue(null, "verticalImgpath"));
                            menu.setHorizontalImgpath(xmlPullParser.getAttributeValue(null, "horizontalImgpath"));
                            menu.setUrl(xmlPullParser.getAttributeValue(null, "url"));
                            datas.add(menu);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Handles the return from the all-files access request (code 101) on Android 11 and later.
     * With access granted, migration and startup continue. Otherwise a warning says the permission
     * is required, and its confirm button asks again, so this repeats until access is granted;
     * cancel does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 101) {
                if (Environment.isExternalStorageManager()) {
                    // 迁移数据
                    checkDataMigration();
                } else {
                    DlgUtils.showWarnDlg(this, "该权限为必须权限，没有该权限应用将无法正常运行!", "确定", null, new DlgUtils.MyListener() {
                        @Override
                        public void onConfirm() {
                            PermissionHelper.requestManageAllFiles(SplashActivity.this, 101);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MMKV is initialised first because the stored language is read from it on the next line.
        MmkvStore.init(this);
        // The default is the language code of simplified Chinese, which switchLanguage maps to
        // simplified Chinese.
        switchLanguage(MmkvStore.getString("language", Locale.SIMPLIFIED_CHINESE.getLanguage()));

        // The flag set in initScreenState decides between the landscape and the normal splash
        // layout.
        if (DiagnosticStorage.isReportSaved)
            setContentView(com.yx.uilib.R.layout.ats_splash_land);
        else
            setContentView(com.yx.uilib.R.layout.ats_splash);
        String strMenuXmlFile = DiagnosticStorage.rootDirPath + "/ad/Menu.xml";
        String menuXml = FileUtil.copyToTempXml(strMenuXmlFile);
        // The menu is parsed from a temporary copy of Menu.xml, and FileUtil.deleteIfNameChanged
        // then receives both the copy's path and the original path.
        adMenus = parseAdMenus(menuXml);
        FileUtil.deleteIfNameChanged(menuXml, strMenuXmlFile);
        versionLabel = (TextView) findViewById(com.yx.uilib.R.id.tv_version_number);
        String versionCode = getVersionCode();
        versionLabel.setText(versionCode);
        splashLayout = (RelativeLayout) findViewById(com.yx.uilib.R.id.splash_rl);
        CheckWordUtils checkResult = new CheckWordUtils(this);
        boolean flag = checkResult.getCheckResult();
        // If the check fails and no diagnosis is running, ActivityManager2.finishRoot is called
        // and the process exits, so nothing below runs. Otherwise startup continues from the end
        // of the animation.
        if (flag || DiagnosticStorage.isDiagnosing) {
            startSplashAnimation();
        } else {
            ActivityManager2.getInstance().finishRoot();
            System.exit(0);
        }
        loadCommonStrings();
        boolean flgTime = CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE);
        // When the legal-time check is not exceeded, the current time is stored as the last run
        // time in yyyy-MM-dd HH:mm:ss form.
        if (!flgTime) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            PrefsHelper.putUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, str);
        }
        UserInfo user = DiagnosticStorage.currentUser;
        // The push alias follows the current user: their phone number when logged in; otherwise
        // the alias is cancelled.
        if (user != null) {
            JpushHelper.setJpushAlias(user.getTELPHONE());
        } else {
            JpushHelper.cancleSetJpashAlias("");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages stops a pending message 1500 from calling navigateNext on a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // initServices registers the receiver just before binding, so both are undone under the
        // same flag.
        if (serviceBound) {
            unbindService(serviceConnection);
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // After the first routing, each later resume runs navigateNext again. For example,
        // returning from the upgrade screen re-checks menu resources and may move on to the
        // registration screen.
        if (routed) {
            navigateNext();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key-down event, so the default Activity handling of key presses does not
        // run on the splash screen.
        return true;
    }

    /**
     * Routes by the first unmet condition. No current user opens startILLEGALAreaWarnActivity. No
     * menu resources opens the vehicle upgrade screen, and no started session opens the
     * registration screen, both with userGuide true. Otherwise Bluetooth auto-connect starts and
     * the ad or main screen opens. Only the main-screen branch finishes this activity.
     */
    public void navigateNext() {
        if (DiagnosticStorage.currentUser == null) {
            Intent mIntent = new Intent();
            YxApplication.getACInstance().startILLEGALAreaWarnActivity(this, mIntent);
        } else if (!DiagnosticStorage.hasMenuResources()) {
            Intent mIntent = new Intent();
            mIntent.putExtra("userGuide", true);
            YxApplication.getACInstance().startUpgradeVehicleActivity(this, mIntent);
        } else if (!DiagnosticStorage.isSessionStarted) {
            Intent mIntent = new Intent();
            mIntent.putExtra("userGuide", true);
            YxApplication.getACInstance().startRegBINDVDIActivity(this, mIntent);
        } else {
            DataService.startBTAutoConnect(null);
            if (this.adMenus.size() > 0) {
                Intent intent1 = new Intent();
                // adMenus is the ArrayList built by parseAdMenus, which is Serializable, so the
                // cast works for the extra.
                intent1.putExtra("admenulist", (Serializable) this.adMenus);
                YxApplication.getACInstance().startLoadAdActivity(this, intent1);
            } else {
                Intent intent1 = new Intent();
                YxApplication.getACInstance().startATSMainActivity(this, intent1);
                finish();
            }
        }
        routed = true;
    }

    /**
     * Maps the stored value to a locale and gives StrTableLoader the same locale string. "en"
     * selects English and "zh_TW" traditional Chinese. Anything else, including the default "zh"
     * from onCreate, selects simplified Chinese. updateConfiguration then applies the locale to
     * these resources.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals(Locale.ENGLISH.toString())) {
            config.locale = Locale.ENGLISH;
            StrTableLoader.setLanguage(Locale.ENGLISH.toString());
        } else if (language.equals(Locale.TRADITIONAL_CHINESE.toString())) {
            config.locale = Locale.TRADITIONAL_CHINESE;
            StrTableLoader.setLanguage(Locale.TRADITIONAL_CHINESE.toString());
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            StrTableLoader.setLanguage(Locale.SIMPLIFIED_CHINESE.toString());
        }
        resources.updateConfiguration(config, dm);
    }
}
