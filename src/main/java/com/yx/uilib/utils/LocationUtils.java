/*
 * Obtains the device position once per request and passes it to every caller waiting on it.
 * getLocation returns the cached position string at once when DiagnosticStorage.currentTitle is
 * set. Otherwise it queues the listener and, unless a lookup is already running, starts a
 * Handler-driven retry loop: it asks the GPS provider, then the network provider, and finally
 * reports failure. The first provider fix goes through updatePosition, which cancels pending
 * retries, reverse-geocodes and formats the fix on a pool thread, saves it, and calls setResult to
 * notify and clear all queued listeners on the main thread. updatePosition(BDLocation) and
 * updatePositionAmap accept fixes from location SDKs and hand listeners the SDK object instead of
 * an address string.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    /**
     * Stage number at which the retry loop switches from GPS to the network provider; any stage
     * above it ends the attempt with a failure.
     */
    private static final int RETRY_TIMES = 3;
    /**
     * Delays before the runnable's next stage after a GPS request and after a network request; a
     * fix that arrives earlier removes the pending runnable from the handler instead.
     */
    private static final long GPS_DELAYMILLIS = 10 * 1000;
    private static final long NET_DELAYMILLIS = 10 * 1000;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LocationUtils locationUtils;
    private Location location;
    private boolean isGps = true;
    private LocationManager locationManager;
    private String provider;
    /**
     * Last formatted "longitude,latitude" text. It survives across requests and is passed to
     * listeners even on failure paths, so it may hold an older fix or null.
     */
    public String position;
    /**
     * True while a lookup is running. getLocation checks it so that a second caller only joins the
     * listener queue instead of restarting the providers.
     */
    private boolean isOnLocation;
    /**
     * Callers waiting for the current lookup. It is created lazily, filled by addListener and
     * emptied by setResult after each round of notifications.
     */
    private Vector<MyLocationListener> locationListenerVector;
    /**
     * Retry stage that runnable reads and increments. getLocation starts it at 1 when GPS hardware
     * exists and is enabled, or at 3 to go straight to the network provider.
     */
    private int count;
    /**
     * 定位的监听，一个接口
     *
     * @Title: LocationUtils.java
     */
    public interface MyLocationListener {
        /**
         * location is a String (the geocoded address or the cached position) on the platform and
         * cached paths, or the BDLocation/AMapLocation object on those SDK paths; position is the
         * "longitude,latitude" text.
         */
        void updateLocation(Object location, String position);

        /**
         * Called instead of updateLocation when no usable fix is obtained; setResult runs either
         * callback on the main thread.
         */
        void onFail();
    }

    private LocationUtils() {
    }

    /**
     * 添加监听者的方法
     *
     * @param locationListener
     * @return void
     */
    private void addListener(MyLocationListener locationListener) {
        // Null listeners are dropped, so the loops in setResult never call into null.
        if (locationListener == null) {
            return;
        }
        if (locationListenerVector == null) {
            locationListenerVector = new Vector<>();
        }
        locationListenerVector.add(locationListener);
    }

    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            synchronized (LocationUtils.class) {
                if (locationUtils == null) {
                    locationUtils = new LocationUtils();
                }
            }
        }
        return locationUtils;
    }

    /**
     * The no-argument constructor binds this handler to the Looper of whichever thread first calls
     * getInstance. That thread must have a Looper or construction throws, and the retry runnable
     * runs on it.
     */
    private Handler handler = new Handler();
    /**
     * Runs one stage of the retry loop each time. With GPS available count starts at 1: GPS
     * request at 0 s (count 2), GPS again at 10 s (3), network at 20 s (4), failure at 30 s.
     * Without GPS count starts at 3: network at 0 s, failure at 10 s. Any fix clears the handler
     * and ends the loop early.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (count == RETRY_TIMES) {
                    // GPS updates stop before the switch, so only the network listener stays
                    // registered.
                    closeGPS();
                    getLocationByNet();
                    LogUtil.error("cdz", "network count=" + count);
                    handler.postDelayed(this, NET_DELAYMILLIS);
                } else if (count < RETRY_TIMES) {
                    LogUtil.error("cdz", "gps count=" + count);
                    getLocationByGps();
                    handler.postDelayed(this, GPS_DELAYMILLIS);
                } else {
                    // Out of stages: the network listener is unregistered so that a late fix does
                    // not reach updatePosition after failure has been reported.
                    locationManager.removeUpdates(networkLocationListener);
                    isOnLocation = false;
                    setResult(null, null, false);
                    LogUtil.error("cdz", "Location FAIL" + count);
                }
                // Also runs after the failure branch, but that branch posts nothing, so the loop
                // ends there.
                count++;
            } catch (Exception e) {
                e.printStackTrace();
                isOnLocation = false;
                setResult(null, null, false);
            }
        }
    };

    /**
     * 使用高德地图定位
     */
    private void getLocationByNetOrGps() {
        // Starts a one-shot fix through MyAMapUtils; the callback goes to updatePositionAmap,
        // which passes the AMapLocation itself to listeners.
        MyAMapUtils myAMapUtils = new MyAMapUtils();
        myAMapUtils.getLocation(new MyAMapUtils.MyLocationListener() {
            @Override
            public void onReceiveLocation(AMapLocation amapLocation) {
                updatePositionAmap(amapLocation);
            }
        });
    }

    /**
     * 使用GPS，定位的方法
     */
    private void getLocationByGps() {
        // Removing the listener before requesting again gives each GPS stage a fresh registration.
        // Updates are requested every 5000 ms with no minimum distance, and the listener
        // unregisters itself on its first fix.
        isGps = true;
        locationManager.removeUpdates(gpsLocationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
                0, gpsLocationListener);
    }

    /**
     * 不适用GPS，进行定位
     *
     * @Title: LocationUtils.java
     * @return void
     */
    private void getLocationByNet() {
        // Same pattern as getLocationByGps, for the network provider.
        isGps = false;
        locationManager.removeUpdates(networkLocationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                5000, 0, networkLocationListener);
    }


    /**
     * 通过网络请求位置更新
     *
     * @param context
     * @Title: LocationUtils.java
     * @return void
     */
    public void getCNBylocation(Context context) {
        // Registers the network listener directly, without the retry runnable, isOnLocation or any
        // timeout. A fix still flows through updatePosition to whatever listeners are queued.
        // Storing locationManager here also lets the listener unregister itself later.
        try {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 5000, 0,
                    networkLocationListener);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes to the first match and joins country, locality and feature name with no
     * separator, skipping null parts. It returns an empty string for a null location, for no
     * matches, or for any exception, such as Geocoder's IOException when the service is
     * unavailable.
     */
    private String analysysLocation(Location location) {
        if (location != null) {
            Geocoder geocoder = new Geocoder(AppUtils.getContext());
            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String country = address.getCountryName();
                    String city = address.getLocality();
                    String FeatureName = address.getFeatureName();
                    String addressText = "";
                    if (country != null) {
                        addressText += country;
                    }
                    if (city != null) {
                        addressText += city;
                    }
                    if (FeatureName != null) {
                        addressText += FeatureName;
                    }
                    LogUtil.error("cdz", "定位结果解析：" + addressText);
                    return addressText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Takes a single network fix: it reports the fix and then unregisters itself, so later updates
     * are ignored. Disabling the provider also unregisters it, which leaves the retry runnable to
     * advance or fail.
     */
    private final LocationListener networkLocationListener = new LocationListener() {
        /**
         * When network location changed, remove the network listener
         */
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.info("hexunwu", "onLocationChanged：" + location);
            LogUtil.warn("cdz", "network location=" + location);
            updatePosition(location);
            locationManager.removeUpdates(networkLocationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.info("hexunwu", "onProviderDisabled：" + provider);
            locationManager.removeUpdates(networkLocationListener);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.info("hexunwu", "onProviderEnabled：" + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.info("hexunwu", "onStatusChanged：" + location);

        }
    };
    /**
     * Same single-fix pattern for GPS. The closeGPS call repeats the removal inside a try, so a
     * failure there is only logged.
     */
    private final LocationListener gpsLocationListener = new LocationListener() {
        /**
         * When GPS location changed, remove the GPS listener
         * */
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.info("hexunwu", "onLocationChanged：" + location);
            LogUtil.warn("cdz", "gps location=" + location);
            updatePosition(location);
            locationManager.removeUpdates(gpsLocationListener);
            closeGPS();

        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.info("hexunwu", "onProviderDisabled：" + provider);
            locationManager.removeUpdates(gpsLocationListener);
            closeGPS();
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.info("hexunwu", "onProviderEnabled：" + provider);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.info("hexunwu", "onStatusChanged：" + location);
            LogUtil.warn("cdz", "gps onStatusChanged=" + location);
        }
    };

    /**
     * Unregisters the GPS listener and swallows exceptions such as an unset locationManager. The
     * runnable calls it before switching to the network stage.
     */
    private void closeGPS() {
        try {
            locationManager.removeUpdates(gpsLocationListener);
            LogUtil.error("cdz", "gpsEnabled=....关闭gps..");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新数据
     *
     * @Title: LocationUtils.java
     * @return void
     */
    public void updatePosition(BDLocation location) {
        // Clearing isOnLocation first lets the next getLocation start a new lookup; this path does
        // not set DiagnosticStorage.currentTitle, so it does not enable the cached shortcut.
        isOnLocation = false;
        if (location != null) {
            // Only a non-null fix cancels the pending retry stage; with null the runnable keeps
            // running.
            handler.removeCallbacksAndMessages(null);
            // A fix with neither street nor province counts as a failure: onFail is sent and the
            // stored position is left unchanged.
            if (StringUtils.isBlank(location.getStreet())
                    && StringUtils.isBlank(location.getProvince())) {
                setResult(location, position, false);
                LogUtil.info("cdz", "定位失败");
                return;
            }
            // Six fixed decimals with no forced leading zero: longitude 116.397128 and latitude
            // 39.9165 give "116.397128,39.916500", while 0.5 would format as ".500000".
            DecimalFormat df = new DecimalFormat("#.000000");
            String longitude = df.format(location.getLongitude());
            String latitude = df.format(location.getLatitude());
            position = longitude + "," + latitude;
            LogUtil.info("cdz", "位置为：" + position + "....time=" + location.getTime());

            // The preference is written only when the value changed, so a repeated fix causes no
            // extra write.
            if (!PrefsHelper.getUserString(AppUtils.getContext(),
                    PrefsHelper.usePositionKey, "").equals(position)) {
                PrefsHelper.putUserString(AppUtils.getContext(),
                        PrefsHelper.usePositionKey, position);
            }
            setResult(location, position, true);
        } else {
            setResult(location, position, false);
        }
    }

    /**
     * 更新AMAP位置
     *
     * @param amapLocation
     */
    public void updatePositionAmap(AMapLocation amapLocation) {
        // Mirrors updatePosition(BDLocation) for AMap fixes, including the rule that a blank
        // street and province means failure. Listeners receive the AMapLocation itself as
        // location.
        isOnLocation = false;
        if (amapLocation != null) {
            handler.removeCallbacksAndMessages(null);
            if (StringUtils.isBlank(amapLocation.getStreet())
                    && StringUtils.isBlank(amapLocation.getProvince())) {
                setResult(amapLocation, position, false);
                LogUtil.info("cdz", "定位失败");
                return;
            }
            DecimalFormat df = new DecimalFormat("#.000000");
            String longitude = df.format(amapLocation.getLongitude());
            String latitude = df.format(amapLocation.getLatitude());
            position = longitude + "," + latitude;
            LogUtil.info("cdz", "位置为：" + position + "....time=" + amapLocation.getTime
                    ());

            if (!PrefsHelper.getUserString(AppUtils.getContext(),
                    PrefsHelper.usePositionKey, "").equals(position)) {
                PrefsHelper.putUserString(AppUtils.getContext(),
                        PrefsHelper.usePositionKey, position);
            }
            setResult(amapLocation, position, true);
        } else {
            setResult(amapLocation, position, false);
            LogUtil.info("cdz", "定位失败");
        }
    }

    /**
     * 根据位置信息，更新经纬度，正在定位的状态变为false，取消定位重试
     *
     * @Title: LocationUtils.java
     * @return void
     */
    public void updatePosition(final Location newlocation) {
        // Cancels retries at once on the caller's thread so that no further provider stage starts
        // while geocoding runs; the pool thread repeats the removal.
        if (newlocation != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Geocoder.getFromLocation blocks, so the lookup and everything after it run on pool B.
        // isOnLocation is cleared only after geocoding finishes, so callers who arrive meanwhile
        // join the queue.
        ThreadPoolManager.getInstance().getPoolB().execute(new Runnable() {
            @Override
            public void run() {
                String addr=analysysLocation(newlocation);
                isOnLocation = false;
                if (newlocation != null) {
                    handler.removeCallbacksAndMessages(null);
                    DecimalFormat df = new DecimalFormat("#.000000");
                    String longitude = df.format(newlocation.getLongitude());
                    String latitude = df.format(newlocation.getLatitude());
                    position = longitude + "," + latitude;
                    LogUtil.info("cdz", "位置为：" + position + "....time=" + newlocation.getTime());

                    if (!PrefsHelper.getUserString(AppUtils.getContext(),
                            PrefsHelper.usePositionKey, "").equals(position)) {
                        PrefsHelper.putUserString(AppUtils.getContext(),
                                PrefsHelper.usePositionKey, position);
                    }
                    // Listeners here receive the geocoded address string (possibly empty) as
                    // location, not the Location object.
                    setResult(addr,position, true);
                    // Caches the position so that later getLocation calls answer at once from
                    // DiagnosticStorage.currentTitle without starting any provider.
                    DiagnosticStorage.currentTitle=position;

                } else {
                    // A null fix still reports failure; addr is empty here because
                    // analysysLocation returns that for null.
                    setResult(addr,position, false);
                    LogUtil.info("cdz", "定位失败");
                }
            }
        });
    }

    /**
     * 设置结果
     *
     * @param location
     * @Title: LocationUtils.java
     * @return void
     */
    private void setResult(final Object location, final String position, final boolean isResult) {
        // Posts to the main thread, so listeners run there whichever thread produced the result.
        // Every queued entry gets one callback and then the queue is cleared, so a listener must
        // call getLocation again to get a new fix.
        BaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (locationListenerVector != null) {
                    if (isResult) {
                        for (MyLocationListener listener : locationListenerVector) {
                            listener.updateLocation(location, position);
                        }
                    } else {
                        for (MyLocationListener listener : locationListenerVector) {
                            listener.onFail();
                        }
                    }
                    locationListenerVector.clear();
                    LogUtil.error("cdz", "清除监听");
                }
            }
        });
    }

    /**
     * 判断是否有GPS模块
     *
     * @param context
     * @return
     */
    public static boolean hasGPSDevice(Context context) {
        // Reports whether a GPS provider exists at all, enabled or not; a missing service or
        // provider list counts as no GPS.
        LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static final boolean isOPenGps(Context context) {
        // Unlike hasGPSDevice there is no null check, so the context must provide
        // LOCATION_SERVICE.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        LogUtil.error("locationUtils", "is Gps enable :" + gpsEnabled);
        if (gpsEnabled) {
            return true;
        }
        return false;
    }

    /**
     * 强制帮用户打开GPS
     *
     * @param context
     */
    public static final void openGPS(Context context) {
        // Builds an explicit intent for the settings package's widget provider and fires it as a
        // broadcast through a PendingIntent; a cancelled PendingIntent is only logged.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    // 打开GPS设置界面
    public static void openGPSSetting(Activity activity, int requestCode) {
        // The caller's onActivityResult receives requestCode when the user leaves the settings
        // screen, where it can check isOPenGps again.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Entry point for callers. A non-null cached position is delivered synchronously on the
     * calling thread, as both location and position, without queueing the listener. Otherwise the
     * listener is queued and notified later on the main thread.
     */
    public void getLocation(MyLocationListener myLocationListener) {
        String location = DiagnosticStorage.currentTitle;
        if (location != null) {
            myLocationListener.updateLocation(location, location);
            LogUtil.info("cdz", "location="+DiagnosticStorage.currentTitle);
        } else {
            // The listener is queued before the isOnLocation check, so a caller that arrives
            // mid-lookup is served by the loop already running.
            addListener(myLocationListener);
            if (isOnLocation) {
                LogUtil.warn("cdz", "======================正在定位中========size="
                        + (locationListenerVector == null ? 0 : locationListenerVector.size()));
                return;
            }
            isOnLocation = true;
            try {
                locationManager = (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Starting at 1 gives two GPS stages before the network stage; starting at 3 skips
                // GPS entirely (see runnable).
                if (hasGPSDevice(AppUtils.getContext()) && isOPenGps(AppUtils.getContext())) {
                    count = 1;
                } else {
                    count = 3;
                }
                // Drops any stage left from an earlier lookup, so only one runnable chain is
                // active.
                handler.removeCallbacksAndMessages(null);
                handler.post(runnable);
                LogUtil.warn("cdz", "======================开始获取位置======================="
                        + (hasGPSDevice(AppUtils.getContext()) && isOPenGps(AppUtils.getContext())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one JSON activity record: event code, numeric user id (0 when there is no user or
     * id), app versionName, position, address text and local time as yyyy-MM-dd HH:mm:ss. A
     * non-numeric USERID makes Integer.parseInt throw. A null version leaves soft_version out, and
     * the result is null only if a put throws.
     */
    private String createActivityLog(int event, String posi, String addrStr) {
        PackageManager packageManager = AppUtils.getContext().getPackageManager();
        String version = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(AppUtils.getContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        int userID = 0;
        UserInfo currentUser = DiagnosticStorage.currentUser;
        if (currentUser != null && currentUser.getUSERID() != null) {
            userID = Integer.parseInt(DiagnosticStorage.currentUser.getUSERID());
        }
        String log = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("event", event);
            jsonObj.put("user", userID);
            jsonObj.put("soft_version", version);
            jsonObj.put("position", posi);     //地址位置
            jsonObj.put("addrStr", addrStr);
            jsonObj.put("time", date);
            log = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return log;
    }

    /**
     * 记录位置日志信息
     */
    public void saveLocationLog(final int eventStr) {
        // Sends two log messages once getLocation resolves: first the activity record for
        // eventStr, then either a close-record message when eventStr is 1001 or a second activity
        // record with code "1003" and the first_page string. On failure it sends the same pair
        // with "null" for position and address.
        LocationUtils.getInstance().getLocation(new MyLocationListener() {
            @Override
            public void updateLocation(Object location, String position) {
                // location arrives as a String on the cached and platform paths. It is cast to
                // String here, and null becomes the literal "null".
                DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, createActivityLog(eventStr, position, location == null ? "null" : (String) location)));
                if (eventStr == 1001) {
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.CLOSERECORDACTIVITYS, ""));
                } else {
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1003", AppUtils.getStringById(R.string.first_page))));
                }

            }

            @Override
            public void onFail() {
                DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, createActivityLog(eventStr, "null", "null")));
                if (eventStr == 1001) {
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.CLOSERECORDACTIVITYS, ""));
                } else {
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1003", AppUtils.getStringById(R.string.first_page))));
                }
            }
        });

    }
}
