/*
 * Drives a Bluetooth connection through the app's DataService, retrying until a time limit and
 * reporting the end result once to the caller's callback. Each connect call replaces the single
 * static task and posts it to the main handler. Every failed attempt re-posts the same task at
 * once, as long as it is still the current task and still within the limit. Success or the final
 * failure dismisses the dialog and sends a diagnosis log entry. Two reflective helpers call
 * BluetoothDevice methods by name for bonding and PIN entry.
 */
package com.yx.corelib.util;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.ConnectBluetoothCallback;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.log.DiagnosisLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothConnector {

    /**
     * The attempt in progress; a retry from any other task is dropped, which is how replacing or
     * cancelling stops an older series.
     */
    private static ConnectTask task;
    /**
     * Static and shared, so a new connect call also changes the limit seen by a task that is
     * already running.
     */
    private static int timeoutMillis;

    public static class ConnectTask implements Runnable {

        private BluetoothDevice device;
        private ConnectBluetoothCallback callback;
        /**
         * Set once at construction and not per retry, so the limit spans the whole series: with
         * 20000 ms, a failure at 19000 ms re-posts and one at 20100 ms ends it.
         */
        private long startTime;

        public ConnectTask(BluetoothDevice device, ConnectBluetoothCallback callback) {
            this.device = device;
            this.callback = callback;
            startTime = System.currentTimeMillis();
        }

        /**
         * Nulling callback makes this report at most once, whichever of cancel or the inner
         * failure path gets there first.
         */
        public void notifyFailed() {
            if (callback != null) {
                callback.onfailed();
                callback = null;
                BaseApplication.getDataService().cleanBluetoothConnectCallBack();
            }
        }

        @Override
        public void run() {
            LogUtil.info("cdz", "蓝牙连接开始");

            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.BT_CONNECT_START,  "蓝牙主动连接开始"));

            // Each run registers a fresh inner callback, which is cleared from DataService on
            // every outcome.
            BaseApplication.getDataService().connectBluetooth(device, new ConnectBluetoothCallback() {
                @Override
                public void onfailed() {
                    BaseApplication.getDataService().cleanBluetoothConnectCallBack();
                    // Retries go out at once with no delay, and re-post this task only while it
                    // is still the current one.
                    if (task != ConnectTask.this) {
                        return;
                    }
                    if (System.currentTimeMillis() - startTime < timeoutMillis) {
                        LogUtil.info("cdz", "蓝牙连接重试");
                        BaseApplication.getMainHandler().post(ConnectTask.this);
                    } else {
                        LogUtil.error("cdz", "蓝牙连接超时");
                        AnalyticsReporter.reportEvent(UMEvent.BT_CONNECT_FAIL, "蓝牙连接超时");

                        DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.BT_CONNECT_END, "FAIL"));

                        EventBusUtil.dismissDialog();
                        if (callback != null) {
                            callback.onfailed();
                        }
                        callback = null;
                    }
                }

                // Success also stores the link flag in user prefs and clears
                // DiagnosticStorage.isEcuSelectionLocked before the caller is told.
                @Override
                public void onsuccess() {
                    EventBusUtil.dismissDialog();
                    PrefsHelper.putUserBoolean(AppUtils.getContext(), PrefsHelper.linkVdiKey, true);
                    DiagnosticStorage.isEcuSelectionLocked=false;
                    if (callback != null) {
                        callback.onsuccess();
                    }
                    LogUtil.info("cdz", "蓝牙连接成功");
                    try{
                        BaseApplication.getDataService().cleanBluetoothConnectCallBack();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    callback = null;
                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.BT_CONNECT_END, "SUCCESS"));
                }
            });
        }
    }

    /**
     * Removes a pending post of the current task, fails its callback once and forgets the task;
     * any exception is only printed.
     */
    public static void cancelConnect() {
        if (task != null) {
            try {
                BaseApplication.getMainHandler().removeCallbacks(task);
                task.notifyFailed();
                task = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void connectWithTimeout(BluetoothDevice device, int timeoutMillis,
                                           ConnectBluetoothCallback callback) {
        // With no DataService or no device, the callback fails at once and no task is created.
        if (BaseApplication.getDataService() == null || device == null) {
            if (callback != null) {
                callback.onfailed();
            }
            return;
        }

        BluetoothConnector.timeoutMillis = timeoutMillis;

        // Only the queued post is removed; an attempt already inside connectBluetooth can still
        // call back, but its retry check then finds a different task.
        if (task != null) {
            BaseApplication.getMainHandler().removeCallbacks(task);
        }
        task = new ConnectTask(device, callback);
        BaseApplication.getMainHandler().post(task);
    }

    public static void connect(BluetoothDevice device,
                               ConnectBluetoothCallback callback) {
        if (BaseApplication.getDataService() == null || device == null) {
            if (callback != null) {
                callback.onfailed();
            }
            return;
        }

        // Plain connect uses a fixed 20-second limit and otherwise behaves like
        // connectWithTimeout.
        timeoutMillis = 20 * 1000;


        if (task != null) {
            BaseApplication.getMainHandler().removeCallbacks(task);
        }
        task = new ConnectTask(device, callback);
        BaseApplication.getMainHandler().post(task);
    }

    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        // Looks up a public no-argument createBond on btClass; reflection errors propagate to the
        // caller.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }



    /**
     * Finds a declared setPin(byte[]) and passes the string's bytes in the platform default
     * charset; it returns true whatever happens, and any failure is only printed.
     */
    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice,
                          String str) {
        try {

            // 1.确认重载方法
            Method removeBondMethod = btClass.getDeclaredMethod("setPin",
                    new Class[]{byte[].class});
            // 2.调用setPin方法进行配对...
            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice,
                    new Object[]{str.getBytes()});

            Log.e("returnValue", "" + returnValue);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
