/*
 * Holds the app's process-wide diagnosis state in public static fields and builds storage paths
 * from a few root fields. initStorage picks a root with findStorageRoot and rewrites
 * storageRootPath, rootDirPath, diagnosticsDirPath and logDirPath in setStoragePaths. It then
 * creates the root folder, its .nomedia marker and the download folder. Most getters join those
 * roots with the folder-name fields at call time, so they give final locations only after
 * initStorage, and appFolderName must be set before it runs. On Android 11 and later the roots
 * move under the app-specific external directory, and user and history data go to the public
 * Downloads folder.
 */
package com.yx.corelib.util;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;

import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.PinVoBean;
import com.yx.corelib.model.VDIBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诊断系统全局资源的存储类
 */
public class DiagnosticStorage {
    /**
     * Consecutive stage numbers from 0 to 8. Each is derived from the field before it, which works
     * because static initializers run in textual order.
     */
    public static int stageIndex0 = 0;
    public static int stageIndex1 = stageIndex0 + 1;
    public static int stageIndex2 = stageIndex1 + 1;
    public static int stageIndex3 = stageIndex2 + 1;
    public static int stageIndex4 = stageIndex3 + 1;
    public static int stageIndex5 = stageIndex4 + 1;
    public static int stageIndex6 = stageIndex5 + 1;
    public static int stageIndex7 = stageIndex6 + 1;
    public static int stageIndex8 = stageIndex7 + 1;
    /**
     * The logged-in user, read by SentryReporter for event tags; null means no user is set.
     */
    public static UserInfo currentUser = null;

    /**
     * Joined into every path below. The path fields initialized in this class are computed at
     * class load from its value at that moment, and the roots are refreshed only when
     * setStoragePaths runs.
     */
    public static String appFolderName;// app目录

    /**
     * 存储根目录
     */
    public static String storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * App根目录
     */
    public static String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + appFolderName + "/";

    /**
     * App诊断系统资源路径
     */
    public static String diagnosticsDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + appFolderName + "/Diagnostics/";

    /**
     * Computed once at class load from appFolderName and not updated by setStoragePaths.
     */
    public static String extSdDiagnosticsPath = "/mnt/extsd/" + appFolderName + "/Diagnostics/";

    public static String cameraDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";

    public static String pictureFolder = "Picture/";// 图片存放目录
    public static String recordFolder = "Record/";// 视频存放目录
    public static String screenRecordFolder = "ScreenRecord/";// 屏录视频存放目录
    public static String systemResFolder = "SystemResource/";// 系统资源文件目录
    public static String reportTemplateFolder = "ReportTemplate/";// 故障报告模板存放目录
    /**
     * Stays null until setStoragePaths sets it to the chosen root plus appFolderName and "log/".
     */
    public static String logDirPath; // log日志目录
    public static String canAnalyseFolder = "CAN_analyse/"; // CAN数据包存放目录

    public static String publicResFolder = "PublicRes/";

    public static String menuResFolder = "MenuRes/";

    public static String sysResFolder = "DiagnosticSysRes/";

    public static String userDataFolder = "DiagnosticUserData/";
    public static String flashZipFolder = "FlashZipFiles/";

    /**
     * -1 marks that no menu or ECU has been selected yet.
     */
    public static int selectedMenuIndex = -1;
    public static int selectedEcuId = -1;
    public static String selectedCarVersion = null;
    public static String selectedMenuPath = null;
    public static String selectedMenuTitle = null;
    public static String selectedProductName;
    public static String selectedSystemName;
    public static String selectedMenuItemName;
    public static String pendingMenuName;
    public static String pendingDtcCode;
    public static String pendingReportId;

    public static String selectedVciDevId;

    public static String currentCarVersion;
    public static String currentCarModel;

    public static String selectEcuMenuPath;
    public static String dtcPathRes;
    public static com.yx.corelib.ecu.EcuServiceMenuItem selectedEcuServiceMenuItem;
    public static boolean isUpdateRes = false;

    public static String currentCaptionText;

    public static String currentSysResName;
    public static String currentFunctionName;
    public static boolean inMainActivity = true;
    public static boolean isVdiLinked;
    public static boolean isVdiConnected;
    public static boolean isDebugMode;
    public static boolean isAdvancedMode;
    public static boolean isNetworkConnected;

    public static String currentCarSeries;
    public static String currentDiagnosisKey;
    public static String currentSystemName;

    public static com.yx.corelib.xml.model.AxisGroup currentXmlMenu;

    public static Dialog progressDialog;
    public static float[] waveformValues;
    public static int currentMenuLevel = 0;

    public static Map<String, List<EcuSaveConfigBean>> ecuSaveConfigMap;

    public static EcuSaveConfigBean currentEcuSaveConfig;

    public static int currentEcuIndex;
    public static String currentMenuTitle;

    public static String currentEcuName;

    public static String currentTitle;

    public static String currentProductName = "";
    public static String currentModelName = "";
    public static String currentUserCode = "";
    public static com.yx.corelib.xml.model.EcuProfile currentXmlDocument;

    /** 产品型号（项目），由资源 first_vehicle 设定 */
    public static String currentVehicleType;
    /** 当前页面（菜单路径，以">"分隔） */
    public static String currentPageName;
    /** 已登录 */
    public static boolean isSessionStarted;
    /** 当前系统资源目录名 */
    public static String currentSysResFolder;
    /** 当前诊断连接（网络解密） */
    public static com.yx.corelib.diagnose.DiagnosisClient currentDeviceConnection;
    public static boolean isCloudSyncEnabled;
    public static String currentFileName;
    public static int currentRetryCount;
    /** VCICfg中读到的设备系列 */
    public static String currentDeviceSerial;
    public static String currentUnitName;
    /** 连接方式：2蓝牙，3 USB，-1无 */
    public static int selectedDsIndex = -1;
    public static int vdiIndex = -1;
    public static String vdiVersion;
    public static String currentSubsystem;
    public static String currentDataValue;
    public static String currentMenuItemName;
    public static String diagnosisDir;
    public static String activeSystemPath;
    public static String clientInfo = "";
    public static boolean isUsbUnsupported;
    public static String menuDirKey = "MenuDir";
    /**
     * 已选择诊断盒：当前用户已绑定VDI
     */
    public static boolean hasSelectedBox() {
        // Opens the VDI DAO and loads every stored record on each call. Returns true when at least
        // one VDI is stored.
        return new VDIDaoImpl(AppUtils.getContext()).findAll().size() > 0;
    }

    /**
     * Joined with the current diagnosticsDirPath on each call, e.g.
     * <root>/<appFolderName>/Diagnostics/MenuRes/.
     */
    public static String getMenuResDir() {
        return diagnosticsDirPath + menuResFolder;
    }

    /**
     * Built on getHistoryDataDir, so on Android 11 and later it lands under the public Downloads
     * folder.
     */
    public static String getRecordDir() {
        return getHistoryDataDir() + recordFolder;
    }

    public static String getPictureDir() {
        return getHistoryDataDir() + pictureFolder;
    }

    public static String getDownloadRootDir() {
        // The public Downloads directory plus the app folder, e.g. <Downloads>/<appFolderName>/.
        // It is the base for user and history data on Android 11 and later.
        return android.os.Environment
                .getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath()
                + "/" + appFolderName + "/";
    }

    public static String getPublicResDir() {
        return diagnosticsDirPath + publicResFolder;
    }

    /**
     * Lives under rootDirPath, not under Diagnostics:
     * <root>/<appFolderName>/SystemResource/ReportTemplate/.
     */
    public static String getReportTemplateDir() {
        return rootDirPath + systemResFolder + reportTemplateFolder;
    }

    public static String getDiagnosticsDir() {
        return diagnosticsDirPath;
    }

    /*
    * 获取sd卡路径
    * */
    public static String findStorageRoot() {
        // First pass: prefer a root that already holds <appFolderName>/Diagnostics. The primary
        // external storage is checked first, then sdcard0, sdcard1 and /mnt/extsd.
        String     sdcard0 = "/storage/sdcard0" + "/" + appFolderName + "/Diagnostics/";
        String     sdcard1 = "/storage/sdcard1" + "/" + appFolderName + "/Diagnostics/";
        String    extSd = "/mnt/extsd/" + appFolderName + "/Diagnostics/";
        Boolean fileExist0 = (new File(sdcard0)).exists();
        Boolean fileExist1 = (new File(sdcard1)).exists();
        Boolean fileExist2 = (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + appFolderName + "/Diagnostics/")).exists();
        Boolean fileExist3 = (new File(extSd)).exists();
        if (fileExist2) {
            return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (fileExist0) {
            return "/storage/sdcard0";
        } else if (fileExist1) {
            return "/storage/sdcard1";
        } else if (fileExist3) {
            return "/mnt/extsd/";
        }
        {

            // Second pass, used when no Diagnostics folder exists yet: same priority order, but
            // only the bare roots are checked. Null means none of them exists, and initStorage
            // then stops.
            String     sdcard0N = "/storage/sdcard0";
            String     sdcard1N ="/storage/sdcard1";
            String    extSdN ="/mnt/extsd/";
            Boolean fileExist0N = (new File(sdcard0N)).exists();
            Boolean fileExist1N = (new File(sdcard1N)).exists();
            // storageRootPath holds the primary external storage path until setStoragePaths
            // replaces it.
            Boolean fileExist2N = (new File(storageRootPath)).exists();
            Boolean fileExist3N = (new File(extSdN)).exists();
            if (fileExist2N) {
                return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            } else if (fileExist0N) {
                return "/storage/sdcard0";
            } else if (fileExist1N) {
                return "/storage/sdcard1";
            } else if (fileExist3N) {
                return "/mnt/extsd/";
            } else {
                return null;
            }
        }
    }

    public static String getScreenRecordDir() {
        return getHistoryDataDir() + screenRecordFolder;
    }

    public static String getTemp1Dir() {
        return rootDirPath + "temp1/";
    }

    public static String getTemp2Dir() {
        return rootDirPath + "temp2/";
    }

    /**
     * unitConversionFolder is declared below this method, but methods read static fields at call
     * time, so that order does not matter here.
     */
    public static String getUnitConversionDir() {
        return rootDirPath + systemResFolder + unitConversionFolder;
    }

    public static String unitConversionFolder = "UnitConversion/";

    public static String getEcuInfoDir() {
        return getHistoryDataDir() + ecuInfoFolder;
    }

    public static String getVehicleManagementDir() {
        return rootDirPath + "VehicleManagement/";
    }

    /**
     * 根据当前系统资源名称，获得NewSysRes下对应的目录
     *
     * @return 目录路径
     */
    public static String getNewSysResDir() {
        String resDir = "";

        // Returns an empty string when no system resource is current. The name must contain '/',
        // otherwise indexOf returns -1 and substring throws; e.g. "BrandA/Engine" yields
        // diagnosticsDirPath + "NewSysRes/BrandA".
        if (currentSysResName != null && !currentSysResName.equals("")) {
            // 取当前系统名称的斜杠之前的部分作为目录名称
            String folderName = currentSysResName.substring(0, currentSysResName.indexOf("/"));
            resDir = diagnosticsDirPath + "NewSysRes" + File.separator + folderName;
        }
        return resDir;
    }

    public static String getDsWaveDir() {
        return getHistoryDataDir() + dsWaveFolder;
    }

    /**
     * True only when both StrTable.txt and Menu.xml exist in the MenuRes folder; if either is
     * missing, the result is false.
     */
    public static boolean hasMenuResources() {
        boolean hasRes = false;

        String path = diagnosticsDirPath;

        File file = new File(path + menuResFolder + "StrTable.txt");
        File menuFile = new File(path + menuResFolder + "Menu.xml");
        if (file.exists() && menuFile.exists()) {
            hasRes = true;
        }
        return hasRes;
    }

    public static boolean isDeviceInfoPresent() {
        boolean flag = false;
        // rootDirPath already ends in '/', so this path has a doubled separator, which
        // java.io.File collapses.
        File file = new File(rootDirPath + "/DeviceInformation/libDeviceInformation.so");
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据存储根目录设置各路径；Android 11及以上改用应用专属外部存储目录
     */
    private static void setStoragePaths(String storageRoot) {
        // API 30 and later: the storageRoot argument is ignored, and all roots move under the
        // parent of getExternalFilesDir(null), the app's own external folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String appRoot = AppUtils.getContext().getExternalFilesDir(null).getParent();
            storageRootPath = appRoot;
            diagnosticsDirPath = appRoot + "/" + appFolderName + "/Diagnostics/";
            rootDirPath = appRoot + "/" + appFolderName + "/";
            logDirPath = appRoot + "/" + appFolderName + "/log/";
            LogUtil.debug("app", "root=" + appRoot);
            LogUtil.debug("app", "LOGPATH=" + logDirPath);
            return;
        }
        // Older releases place the roots under the chosen storageRoot; e.g. "/storage/sdcard1"
        // with appFolderName "App" gives diagnosticsDirPath "/storage/sdcard1/App/Diagnostics/".
        storageRootPath = storageRoot;
        diagnosticsDirPath = storageRoot + "/" + appFolderName + "/Diagnostics/";
        rootDirPath = storageRoot + "/" + appFolderName + "/";
        logDirPath = storageRoot + "/" + appFolderName + "/log/";
        LogUtil.debug("app", "root=" + storageRoot);
        LogUtil.debug("app", "LOGPATH=" + logDirPath);
    }

    public static void initStorage() {
        // If no root is found, it logs and returns, leaving the class-load paths in place and
        // creating no folders.
        String storageRoot = findStorageRoot();
        if (storageRoot == null) {
            LogUtil.error("storage", "sdcard not ready!!!!");
            return;
        }
        // Paths are set first because the three create steps read rootDirPath and getDownloadDir.
        // The root is created before .nomedia because createNewFile fails when its parent folder
        // is missing.
        setStoragePaths(storageRoot);
        createRootDir();
        createNoMediaFile();
        createDownloadDir();
    }

    public static String dtcRepairGuideFolder = "DTCRepairGuide/";
    public static String commDtcFolder = "CommDTC";

    public static String getDeviceUpdateDir() {
        return rootDirPath + "DeviceUpdate/";
    }

    public static String activeFolderName = "";

    /**
     * With a current system resource name, the whole name, slashes included, is used under
     * NewSysRes, unlike getNewSysResDir, which keeps only the part before the first '/'. Otherwise
     * activeFolderName under the system resource root is used. The result ends with a separator.
     */
    public static String getActiveFolderDir() {
        String activeFolderDir = "";

        if (currentSysResName != null && !currentSysResName.equals("")) {
            activeFolderDir = diagnosticsDirPath + "NewSysRes" + File.separator + currentSysResName + File.separator + "ActiveFolder" + File.separator;
        } else {
            activeFolderDir = getSysResRootDir() + File.separator + activeFolderName + File.separator + "ActiveFolder" + File.separator;
        }
        return activeFolderDir;
    }

    /**
     * The parameter currentSysResName shadows the static field of the same name, so only the
     * argument decides the branch. sysResName is used only when that argument is null or empty.
     */
    public static String getSysResFolder(String currentSysResName, String sysResName) {
        String activeFolderDir = "";

        if (currentSysResName != null && !currentSysResName.equals("")) {
            activeFolderDir = diagnosticsDirPath + "NewSysRes" + File.separator + currentSysResName;
        } else {
            activeFolderDir = getSysResRootDir() + sysResName;
        }
        return activeFolderDir;
    }

    /**
     * Unlike getActiveFolderDir, the first branch places currentSysResName directly under
     * diagnosticsDirPath, without a NewSysRes level.
     */
    public static String getCanActiveTypeDir() {
        String activeFolderDir = "";

        if (currentSysResName != null && !currentSysResName.equals("")) {
            activeFolderDir = diagnosticsDirPath + currentSysResName + File.separator + "CANActiveType" + File.separator;
        } else {
            activeFolderDir = getSysResRootDir() + File.separator + activeFolderName + File.separator + "CANActiveType" + File.separator;
        }
        return activeFolderDir;
    }

    public static String getCanAnalyseDir() {
        return diagnosticsDirPath + canAnalyseFolder;
    }

    public static String getCommDtcDir() {
        return rootDirPath + systemResFolder + commDtcFolder;
    }

    public static String getDsDir() {
        return getHistoryDataDir() + dsFolder;
    }

    /**
     * Base for getActiveFolderDir, getCanActiveTypeDir and getSysResFolder when no current system
     * resource name applies.
     */
    public static String getSysResRootDir() {
        return diagnosticsDirPath + sysResFolder;
    }

    /**
     * Android 11 and later keep user data under the public Downloads app folder; earlier releases
     * keep it under Diagnostics.
     */
    public static String getUserDataDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + userDataFolder;
        }
        return diagnosticsDirPath + userDataFolder;
    }

    /**
     * Same split as getUserDataDir. The older branch adds a '/' to a root that already ends in
     * one, which File collapses.
     */
    public static String getDongLiyhDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + "DongLiyh/";
        }
        return rootDirPath + "/DongLiyh/";
    }

    public static String getDongLiyhDownloadDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + "DongLiyh/download/";
        }
        return rootDirPath + "/DongLiyh/download/";
    }

    public static String getDongLiyhTempDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + "DongLiyh/temp/";
        }
        return rootDirPath + "/DongLiyh/temp/";
    }

    public static String getDownloadDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + "Download/";
        }
        return rootDirPath + "/Download/";
    }

    public static String getDtcDir() {
        return getHistoryDataDir() + dtcFolder;
    }

    public static String getEptdsDir() {
        return getHistoryDataDir() + eptdsFolder;
    }

    /**
     * The Downloads app folder on Android 11 and later, otherwise the Diagnostics folder.
     */
    public static String getBaseDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir();
        }
        return diagnosticsDirPath;
    }

    public static String getFeedbackLogDir() {
        return getHistoryDataDir() + feedbackLogFolder;
    }

    public static String getFlashZipDir() {
        return diagnosticsDirPath + flashZipFolder;
    }

    public static String getFaqDir() {
        return rootDirPath + systemResFolder + faqFolder;
    }

    public static String getFreezeFrameDir() {
        return getHistoryDataDir() + freezeFrameFolder;
    }

    public static String getHelpDir() {
        return rootDirPath + systemResFolder + helpFolder;
    }

    /**
     * Parent of the record, picture, screen record, ECU info, DS, DTC, EPTDS, freeze frame, DS
     * wave and feedback log folders, so all ten follow this SDK split.
     */
    public static String getHistoryDataDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getDownloadRootDir() + "HistoryData/";
        }
        return rootDirPath + "HistoryData/";
    }

    public static String getInterfaceDir() {
        return rootDirPath + systemResFolder + interfaceFolder;
    }

    /**
     * mkdir creates only the last level, so this succeeds only when the storage root already
     * exists. A failure is not reported.
     */
    private static void createRootDir() {
        File dir = new File(rootDirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * mkdirs builds any missing parents; the log line records whether the folder exists
     * afterwards.
     */
    private static void createDownloadDir() {

        File dir = new File(getDownloadDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LogUtil.info("app", "download exists=" + dir.exists());
    }

    /**
     * A .nomedia file makes the Android media scanner skip this folder and its subfolders. An
     * IOException, e.g. when the root folder is missing, is printed and ignored.
     */
    private static void createNoMediaFile() {
        File nomediaFile = new File(rootDirPath + ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Folder names joined by the getters above to getHistoryDataDir or to rootDirPath plus
     * systemResFolder. Each ends in '/', and feedbackLogFolder spans two levels.
     */
    public static String dsFolder = "DS/";
    public static String dtcFolder = "DTC/";
    public static String eptdsFolder = "EPTDS/";
    public static String freezeFrameFolder = "FreezeFrameDS/";
    public static String ecuInfoFolder = "ECUInformation/";
    public static String dsWaveFolder = "DSWave/";
    public static String feedbackLogFolder = "FeedBack/log/";
    public static String faqFolder = "faq/";
    public static String helpFolder = "help/";
    public static String interfaceFolder = "interface/";

    public static String outputSuffix = "";

    public static boolean isDiagnosing;
    public static boolean isDataStreamRunning;
    public static boolean isRecording;

    public static int selectedTabIndex;

    public static String ecuConfigFolder = "/ECUConfig/";

    private static String sdcard0DiagnosticsPath;
    private static String sdcard1DiagnosticsPath;

    public static VDIBean vdiBean = new VDIBean();
    public static Map<String, DiagnosisBean> diagnosisBeanMap = new HashMap<String, DiagnosisBean>();
    public static String parentMenuKey = "ParentMenu";
    public static String diagnosisCaptionKey = "DiagnosisCaption";
    public static String diagnosisPathKey = "DiagnosisPath";
    public static String menuTypeKey = "MenuType";
    public static String currentLanguageName = "";
    public static String chineseLanguageKey = "chinese";
    public static String englishLanguageKey = "english";
    public static String currentPartNumber = "";

    public static boolean isAutoLanguage=true;
    public static String currentBrand = "";

    public static String currentSoftwareVersion = "";

    public static boolean isReportSaved = false;
    public static boolean isFirmwareUpdating = false;
    public static boolean isEcuSelectionLocked = false;
    public static boolean isSearchOnline = false;
    public static boolean isHistoryOpened = false;
    public static boolean isVinRead = false;
    public static boolean isRemoteConnected = false;

    public static int currentPageIndex = 0;
    public static String currentSearchText = "";
    public static String currentHelpText="";
    public static String zeroVoltageText = "0.00V";
    public static List<PinVoBean> pinVoList = new ArrayList<>();
    public static boolean isAutoUpdating=false;
    public static boolean isPinListVisible = true;
    public static String currentProjectName = "";

    public static  String searchOnlineUrl="http://search.example:888/searchonline/";

    public static  String serverIpAddress="203.0.113.10";
    public static  String serverUrl="http://203.0.113.10:5566";


    static {
        // Runs after all the field initializers above, so it uses appFolderName's value at class
        // load. setStoragePaths does not refresh these two paths.
        sdcard0DiagnosticsPath = "/storage/sdcard0" + "/" + appFolderName + "/Diagnostics/";
        sdcard1DiagnosticsPath = "/storage/sdcard1" + "/" + appFolderName + "/Diagnostics/";
    }
}
