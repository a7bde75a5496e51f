/*
 * Static helpers used across the app. Most of them reach resources, package data and the main
 * thread through the application context that BaseApplication exposes, so that context must exist
 * before they are called. Menu lists are pruned by path prefix, using a stored list and the menu
 * level held in DiagnosticStorage. getFullVersion builds version text from the package
 * versionName, the patch number in SophixEvent and digits parsed from
 * DiagnosticStorage.pendingReportId, passing the first and last through formatVersion. Feature
 * switches are string resources that count as on only when their text is exactly "true".
 */
package com.yx.corelib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.eventBus.SophixEvent;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.StrTableLoader;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * While the stored list still holds its default value, the input list itself is returned, so
     * null passes through unchanged in that case. Otherwise non-FLASH menus and menus with empty
     * paths are kept. A FLASH menu is kept only when the menu level is zero and its path occurs as
     * a substring of the stored list. Example: with stored "FLASH_A,FLASH_B", path "FLASH_A" is
     * kept at level 0 and dropped at any other level.
     */
    public static List<Menu> filterWhiteListMenus(List<Menu> data) {
        String whiteList = MmkvStore.getString("FLASH_WHITE_LIST", "666");
        if ("666".equals(whiteList)) {
            return data;
        }

        if (data == null) {
            return null;
        }
        List<Menu> data2 = new ArrayList();
        for (Menu model : data) {
            String value = model.getPath();
            LogUtil.warn("cdz", "menu path=" + value);
            boolean small = !TextUtils.isEmpty(value) && value.startsWith("FLASH") && !(!isFlagSet() && whiteList.contains(value));

            if (!small) {
                data2.add(model);
            }
        }
        return data2;
    }

    /**
     * Drops every menu whose path starts with "FLASH", except paths starting with the one excepted
     * prefix. Null in gives null out; otherwise the result is a new list.
     */
    public static List<Menu> filterFlashMenus(List<Menu> data) {
        if (data == null) {
            return null;
        }
        List<Menu> data2 = new ArrayList();
        for (Menu model : data) {
            String value = model.getPath();
            LogUtil.warn("cdz", "menu path=" + value);
            boolean small = !TextUtils.isEmpty(value) && value.startsWith("FLASH") && !value.startsWith("FLASH_EMS02_XC_06");

            if (!small) {
                data2.add(model);
            }
        }
        return data2;
    }

    /**
     * Returns the setting as it was read, before any change. When it is 0 the setting is switched
     * to 1, but 0 is still returned. A missing setting also returns 0; other exceptions from
     * reading or writing are not caught here.
     */
    public static int getAutoRotateSetting(Context context) {
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
            if (result == 0) {
                setAutoRotate(context.getContentResolver(), 1);
            }
            return result;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Example: versionName "1002003", patch 5 and digits "002010003" give "1.2.3\5\2.10.3", where
     * each separator is a single backslash. A zero patch adds nothing. The digits part is left off
     * when it formats to empty or to "0.0.0", which is what the default "000000000" from
     * getVersionDigits yields.
     */
    public static String getFullVersion() {
        String version = formatVersion(getAppVersionName());
        int patch = SophixEvent.patchVersion;
        LogUtil.info("version", "handePatchVerion");
        if (patch != 0) {
            version = version + "\\" + patch;
        }
        String digits = formatVersion(getVersionDigits());
        if (!TextUtils.isEmpty(digits) && !digits.equals("0.0.0")) {
            return version + "\\" + digits;
        }
        return version;
    }

    /**
     * Each "1" at position i of the comma-separated input selects entry i of the specialinspection
     * array, and that entry's second comma field is collected once. The array's last entry is
     * never used, because i must stay below length minus one. The fields are then bubble-sorted as
     * integers and joined with no separator. Example: input "1,0,1" with entries "a,3", "b,1",
     * "c,2", "d,9" collects 3 and 2 and returns "23"; with no selections the result is "". Second
     * fields must parse as integers or the sort throws.
     */
    public static String formatSpecialInspection(String specialinspection) {
        String[] inspection = getContext().getResources().getStringArray(R.array.specialinspection);
        int length = inspection.length - 1;
        String[] strs = specialinspection.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals("1")) {
                LogUtil.info("cdz1", "i=" + i + "...length=" + length);
                if (i < length) {
                    String[] temp = inspection[i].split(",");
                    // Wrapping both sides in commas makes the duplicate check match whole fields,
                    // so "1" is not taken as present inside "12,".
                    if (!("," + sb.toString()).contains("," + temp[1] + ",")) {
                        sb.append(temp[1] + ",");
                    }
                }
            }
        }
        String[] data = sb.toString().split(",");
        for (int i = 0; i < data.length - 1; i++) {
            for (int j = 0; j < (data.length - 1) - i; j++) {
                if (Integer.valueOf(data[j]).intValue() > Integer.valueOf(data[j + 1]).intValue()) {
                    String temp2 = data[j + 1];
                    data[j + 1] = data[j];
                    data[j] = temp2;
                }
            }
        }
        String result = "";
        for (String item : data) {
            result = result + item;
        }
        return result;
    }

    /**
     * Returns 0 when the context is missing or is not a BaseApplication, because the cast failure
     * is caught and leaves context null.
     */
    public static int getConnectStatus() {
        BaseApplication context = null;
        try {
            context = (BaseApplication) BaseApplication.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context == null) {
            return 0;
        }
        return context.getmConnectStatus();
    }

    /**
     * Reads three fixed three-character groups and parses each as an integer, which drops leading
     * zeros: "010203004" becomes "10.203.4". A seven-character input is padded with two zeros
     * first, so "1002003" becomes "1.2.3". Shorter or non-numeric input returns "", and characters
     * past the ninth are ignored.
     */
    public static String formatVersion(String version) {
        if (version.length() == 7) {
            version = "00" + version;
        }
        String v = "";
        try {
            String d = version.substring(6, 9);
            String c = version.substring(3, 6);
            String b = version.substring(0, 3);
            v = Integer.parseInt(b) + "." + Integer.parseInt(c) + "." + Integer.parseInt(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest integer: 15 px at density
     * 2.0 gives 7.5 + 0.5, so 8.
     */
    public static int pxToDp(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * On the main thread the runnable runs inline and has finished by the time this returns; from
     * any other thread it is only queued.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Process.myTid() == BaseApplication.getMainTid()) {
            runnable.run();
        } else {
            BaseApplication.getMainHandler().post(runnable);
        }
    }

    /**
     * Returns the part of the pending report id before the first "_V", so "ABC_V1.2.3 4.5.6" gives
     * "ABC". Returns null when no id is pending or the split fails.
     */
    public static String getUpdateDir() {
        String old = DiagnosticStorage.pendingReportId;
        String updateDir = null;
        if (old != null) {
            try {
                updateDir = old.split("_V")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.info("cdz", "updateDir=" + updateDir);
        return updateDir;
    }

    /**
     * Expects the pending report id in the form "<name>_V<diag> <vdi>". Both space-separated parts
     * are read before either branch, so an id without the second part throws inside the try and
     * leaves the default "000000000".
     */
    public static String getVersionDigits() {
        String str = "000000000";
        try {
            String reportId = DiagnosticStorage.pendingReportId;
            if (reportId != null) {
                String[] parts = reportId.split("_V")[1].split(" ");
                String diagVersion = parts[0];
                String vdiVersion = parts[1];
                // With VDI special inspection on and an underscore in the second part, the text
                // after its first underscore is added to the diagnostic version component by
                // component. Example: "X_V1.2.3T4 A_0.1.2" gives 1+0, 2+1 and 3+2, so "001003005".
                if (isVdiSpecialInspection() && vdiVersion.contains("_")) {
                    vdiVersion = vdiVersion.split("_")[1];
                    String[] diag = diagVersion.split("\\.");
                    String[] vdi = vdiVersion.split("\\.");
                    if (diag.length == 3 && vdi.length == 3) {
                        // The third diagnostic component is cut before any "T". Each sum is
                        // zero-padded to three digits so that formatVersion can slice the result
                        // into fixed groups.
                        str = String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(diag[0]) + Integer.parseInt(vdi[0]))}) + String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(diag[1]) + Integer.parseInt(vdi[1]))}) + String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(diag[2].contains("T") ? diag[2].split("T")[0] : diag[2]) + Integer.parseInt(vdi[2]))});
                    }
                } else {
                    // Without the special case only the diagnostic version counts: "1.2.3T4"
                    // becomes "001002003". A version without exactly three dot-separated parts
                    // keeps the default.
                    String[] ver = diagVersion.split("\\.");

                    if (ver.length == 3) {
                        str = String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(ver[0]))}) + String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(ver[1]))}) + String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(ver[2].contains("T") ? ver[2].split("T")[0] : ver[2]))});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Observers of this setting's URI are notified after the write, so they see the new value.
     */
    public static void setAutoRotate(ContentResolver resolver, int value) {
        Uri uri = Settings.System.getUriFor("accelerometer_rotation");
        Settings.System.putInt(resolver, "accelerometer_rotation", value);
        resolver.notifyChange(uri, null);
    }

    /**
     * Resets the connection, user code, XML menu and unit name held in DiagnosticStorage. Other
     * fields there, such as the menu level and the pending ids, keep their values.
     */
    public static void clearCachedState() {
        DiagnosticStorage.currentDeviceConnection = null;
        DiagnosticStorage.currentUserCode = null;
        DiagnosticStorage.currentXmlMenu = null;
        DiagnosticStorage.currentUnitName = null;
    }

    /**
     * Null stays null; any other text is passed through the string tables held by
     * XmlModelRegistry.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        return StrTableLoader.translate(XmlModelRegistry.getStrTables(), text);
    }

    /**
     * True for any menu level other than zero. filterWhiteListMenus uses it to drop all FLASH
     * menus.
     */
    public static boolean isFlagSet() {
        return DiagnosticStorage.currentMenuLevel != 0;
    }

    /**
     * This and the other resource-backed switches count as on only for the exact text "true"; any
     * other value, including "TRUE", reads as off.
     */
    public static boolean isLandscape() {
        return "true".equals(getResources2().getString(R.string.islandscape));
    }

    public static boolean isMainThread() {
        return Process.myTid() == BaseApplication.getMainTid();
    }

    /**
     * A Bluetooth or USB connection counts as connected, and so does the without_vdi resource flag
     * regardless of any link. A context that is not a BaseApplication gives false.
     */
    public static boolean isDeviceConnected() {
        try {
            return ((BaseApplication) getContext()).isBluetoothConn() || ((BaseApplication) getContext()).isUsbConn() || isWithoutVdi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDefaultEcuPathShown() {
        return "true".equals(getResources2().getString(R.string.show_default_ecufilepath));
    }

    public static boolean isBuyAllEnabled() {
        return "true".equals(getResources2().getString(R.string.vdi_specialinspection_buy_all));
    }

    public static boolean isWithoutVdi() {
        return "true".equals(getResources2().getString(R.string.without_vdi));
    }

    public static boolean isVdiSpecialInspection() {
        return "true".equals(getResources2().getString(R.string.vdi_specialinspection));
    }

    /**
     * Lists every installed package and returns true at the first one whose name contains the
     * fixed package-name text, so longer names that contain it also match.
     */
    public static boolean isWeChatInstalled() {
        List<PackageInfo> pinfo = getContext().getPackageManager().getInstalledPackages(0);
        LogUtil.error("wei", "...........................pinfo size=" + pinfo.size());
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                LogUtil.info("wei", "...........................pn=" + pn);
                if (pn.contains("com.tencent.mm")) {
                    LogUtil.error("wei", "...........................pn=" + pn);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns "" only when the package lookup fails; otherwise it returns whatever versionName the
     * package info reports.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns this app's package name from its PackageInfo, or null when the lookup fails.
     */
    public static String getPackageName2(Context context) {
        String packagename = null;
        try {
            PackageInfo version;
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String verName = version.versionName;
            int verCode = version.versionCode;
            packagename = version.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packagename;
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    public static String getStringById(int id) {
        return getResources2().getString(id);
    }

    public static String[] getStringArrayById(int idInt) {
        return getResources2().getStringArray(idInt);
    }

    public static Drawable getDrawableById(int resId) {
        return getResources2().getDrawable(resId);
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * Null or empty text gives -1. After upper-casing, any text containing "0X" has its first two
     * characters dropped and the rest read as hex, so "0x1A" gives 26. Everything else is parsed
     * as decimal, and malformed text throws NumberFormatException.
     */
    public static int parseIntAuto(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        text = text.toUpperCase();
        if (text.contains("0X")) {
            return Integer.valueOf(text.substring(2, text.length()), 16).intValue();
        }
        return Integer.parseInt(text);
    }

    /**
     * True when the current vehicle type equals none of the listed type strings. This includes a
     * null type, because each equals is called on the literal.
     */
    public static boolean isUnlistedModel() {
        return !"YDS-C80-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-C80-EN-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-T100-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-C80E-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-B90-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-D80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-D60-HCXY-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-D60-JM-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-D60-YQDK-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-D60-SDKM-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-D60-QYQC-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-D60-QICHE-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"YDS-C90-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-C90-AREA-Android".equals(DiagnosticStorage.currentVehicleType)
                && !"D60-Huafengdongli-Android".equals(DiagnosticStorage.currentVehicleType) && !"YDS-D60-KAIMAOIL-ANDROID".equals(DiagnosticStorage.currentVehicleType);
    }

    /**
     * A connected device whose pending menu name is the one listed id turns the limit off,
     * whatever the resource says; otherwise the has_location_limit resource decides.
     */
    public static boolean hasLocationLimit() {
        if (isDeviceConnected() && DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingMenuName.equals("YXVDIGT21120756")) {
            return false;
        }
        return "true".equals(getResources2().getString(R.string.has_location_limit));
    }

    public static boolean isNewRegister() {
        return "true".equals(getResources2().getString(R.string.new_register));
    }

    public static boolean isInstallment() {
        return "true".equals(getResources2().getString(R.string.is_installment));
    }

    /**
     * With a null parent the layout's root view is returned unattached, and layout parameters from
     * its XML root are not applied until it is added to a parent.
     */
    public static View inflateLayout(int resId) {
        return LayoutInflater.from(getContext()).inflate(resId, null);
    }

    /**
     * "input_method" is the input method service name. Hiding works against the view's window
     * token, so the view must be attached to a window.
     */
    public static void hideKeyboard(View v) {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Always queues, even on the main thread, so the runnable runs after the current message
     * finishes, unlike runOnUiThread.
     */
    public static void postToMainHandler(Runnable runnable) {
        BaseApplication.getMainHandler().post(runnable);
    }
}
