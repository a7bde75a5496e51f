/*
 * Reads pin and baud-rate data on a background thread by loading a voltage native library and
 * calling one of its entry points. The outer class owns a single ReadPinRunable: read() submits it
 * to pool B of ThreadPoolManager, and onDestroy() clears its references. The runnable chooses the
 * library and entry point, the native call fills a ByteArray, ProtocolPinHelper.parseVoltageData
 * turns the bytes into a ProtocolPin, and the listener gets onSuccess or onFail with a code.
 * Callbacks run on the pool thread, not the main thread.
 */
package com.yx.uilib.utils;

import android.content.Context;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.uilib.jumper.ProtocolPin;
import com.yx.uilib.jumper.ProtocolPinHelper;

public class ReadPinAndBaudRateUtil {

    private ReadPinRunable readPinRunable;

    public ReadPinAndBaudRateUtil(Context context, MyListener listener) {
        readPinRunable = new ReadPinRunable(context, new ProtocolPinHelper(context), listener);
    }

    /**
     * After this the field is null, so read() must not be called again on this instance.
     */
    public void onDestroy() {
        if (readPinRunable != null) {
            readPinRunable.release();
        }
        readPinRunable = null;
    }

    public void read() {
        ThreadPoolManager.getInstance().getPoolB().execute(readPinRunable);
    }

    public static class ReadPinRunable implements Runnable {

        private Context mContext;
        private ProtocolPinHelper mProtocolPinHelper;
        private MyListener myListener;

        public ReadPinRunable(Context context, ProtocolPinHelper protocolPinHelper, MyListener myListener) {
            this.mContext = context;
            this.mProtocolPinHelper = protocolPinHelper;
            this.myListener = myListener;
        }

        /**
         * Checked once in read(); the result picks both the library and the native entry
         * point, so both choices agree.
         */
        private boolean isUseLibC20_voltageSo() {
            return DiagnosticStorage.isDataStreamRunning || BootChecker.isGdc20Boot();
        }


        /**
         * Context and helper are copied into locals first, so a release() during the run cannot
         * null them midway. If release() came before the run started, the read ends quietly with
         * no callback.
         */
        private void read() {

            Context context = mContext;
            ProtocolPinHelper protocolPinHelper = mProtocolPinHelper;
            if (context == null || protocolPinHelper == null) {
                return;
            }
            boolean useC20 = isUseLibC20_voltageSo();
            LoadSoFileUtil loadSoFile = null;
            if (useC20) {
                LogUtil.error("cdz", "===================================libC20_voltage.so==============================================");
                // The C20 library comes from the Voltage folder under the diagnostics directory
                // and the other from the public resource directory, and both get the app's files
                // directory as the second path.
                loadSoFile = new LoadSoFileUtil(context,
                        DiagnosticStorage.getDiagnosticsDir() + "Voltage/", context.getFilesDir().getAbsolutePath(), "libC20_voltage.so");
            } else {
                LogUtil.error("cdz", "===================================libprotocol_voltage.so==============================================");
                loadSoFile = new LoadSoFileUtil(context,
                        DiagnosticStorage.getPublicResDir(), context.getFilesDir().getAbsolutePath(), "libprotocol_voltage.so");
            }

            // Without a loaded library the native calls below have no target, so the run stops
            // here.
            boolean isLoadSuccess = loadSoFile.load();
            if (!isLoadSuccess) {
                notifyFail(1);//load so failed
                return;
            }

            // The parameter is always zero and is split big-endian. For example, 0x01020304 would
            // give bytes 01 02 03 04, and 0 gives "00000000".
            int param = 0x00000000;

            byte[] voltageParam = new byte[4];
            voltageParam[0] = (byte) (param >> 24 & 0xFF);
            voltageParam[1] = (byte) (param >> 16 & 0xFF);
            voltageParam[2] = (byte) (param >> 8 & 0xFF);
            voltageParam[3] = (byte) (param & 0xFF);

            ByteArray byteArray = new ByteArray();
            String inputStr = HexUtils.bytesToHexString(voltageParam, voltageParam.length);
            LogUtil.info("cdz", "inputStr=" + inputStr);

            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "voltage_param:" + inputStr));

            if (useC20) {
                // Only the C20 path branches again, with AppUtils.isFlagSet() choosing between the
                // mini and user entry points.
                if (AppUtils.isFlagSet()) {
                    LogUtil.error("cdz", "===================================get_voltage_baud_function_mini==============================================");
                    ProtocolJNI.callInterface("get_voltage_baud_function_mini", voltageParam, byteArray);
                } else {
                    LogUtil.error("cdz", "===================================get_voltage_baud_function_user==============================================");
                    ProtocolJNI.callInterface("get_voltage_baud_function_user", voltageParam, byteArray);
                }
            } else {
                LogUtil.error("cdz", "===================================get_voltage_baud_function==============================================");
                ProtocolJNI.callInterface("get_voltage_baud_function", voltageParam, byteArray);
            }
            // A null result means the native call produced nothing, while any non-null array, even
            // an empty one, goes to the parser.
            byte[] result = byteArray.getByteArray();
            if (result != null) {
                ProtocolPin protocolPin = protocolPinHelper.parseVoltageData(result);
                if (protocolPin.getSuccess() == 0) { //0 ：失败
                    notifyFail(3);//parse fail
                } else {
                    // The listener is read into a local each time, so a concurrent release()
                    // cannot null it between the check and the call, and after release() no
                    // callback fires.
                    MyListener listener = myListener;
                    if (listener != null) listener.onSuccess(protocolPin);
                }
            } else {
                notifyFail(2);//get pin fail
            }
        }

        private void notifyFail(int code) {
            MyListener listener = myListener;
            if (listener != null) listener.onFail(code);
        }

        /**
         * Only drops references and does not cancel a queued or running read.
         */
        public void release() {
            mProtocolPinHelper = null;
            myListener = null;
            mContext = null;
        }

        @Override
        public void run() {
            read();
        }
    }

    public interface MyListener {
        void onSuccess(ProtocolPin protocolPin);

        void onFail(int code);
    }
}
