/*
 * Runs as an Android Service that links the app to a VDI box over Bluetooth or FTDI USB and hosts
 * timed background jobs. Listener callbacks queue incoming bytes in dataBuffer or dataBufferAll,
 * which recv and recvAll poll with a timeout. send empties both queues, then routes the frame to
 * the remote-diagnosis service, to the Bluetooth data thread in 2500-byte chunks, or to the USB
 * read thread. Connect status 2 or 3 schedules a VDI read on a two-thread pool, and its result is
 * applied on msyncHandler while voltage polling is paused. Log lines travel as Messages to a
 * looper thread that encrypts and stores them.
 */
package com.yx.corelib.communication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.callback.ConnectBluetoothCallback;
import com.yx.corelib.callback.ReadVdiInfoCallback;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.communication.bluetooth.BluetoothChatService;
import com.yx.corelib.communication.bluetooth.BluetoothConnectThread;
import com.yx.corelib.communication.bluetooth.BluetoothDataListener;
import com.yx.corelib.communication.bluetooth.BluetoothDataTransferThread;
import com.yx.corelib.communication.bluetooth.BluetoothSocketListener;
import com.yx.corelib.communication.usb.FtdiUsbReadListener;
import com.yx.corelib.communication.usb.FtdiUsbReadThread;
import com.yx.corelib.communication.vdi.CommandData;
import com.yx.corelib.communication.vdi.ReadVdiInfo;
import com.yx.corelib.communication.vdi.VdiInfo;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.core.IdleThread;
import com.yx.corelib.core.ProgressListener;
import com.yx.corelib.model.OnVdiSnListener;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.dao.ActiveSysMethodDao;
import com.yx.corelib.dao.BrushInfoUploadUtils;
import com.yx.corelib.dao.SqliteDecodeUtils;
import com.yx.corelib.diagnose.DiagnosisClient;
import com.yx.corelib.diagnose.NetDecryptSocket;
import com.yx.corelib.eventBus.CanRecvBean;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.ftdi.D2xxManager;
import com.yx.corelib.ftdi.FT_Device;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.model.SendMsgBean;
import com.yx.corelib.model.UnZipInfo;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.remotedia.RemoteCodec;
import com.yx.corelib.sysupload.ElecControlUploader;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.Base64Encoder;
import com.yx.corelib.util.BluetoothConnector;
import com.yx.corelib.util.DesFileCrypto;
import com.yx.corelib.util.DeviceInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.EventJsonBuilder;
import com.yx.corelib.util.FileLogger;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.AnalyticsReporter;
import com.yx.corelib.util.ZipUtils;
import com.yx.corelib.xml.model.AxisGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Bluetooth connect and transfer threads and the FTDI read thread call back into this instance
 * through the three listener interfaces. They deliver sockets, received bytes, voltages and
 * receive-timeout flags.
 */
public class DataService extends Service implements BluetoothSocketListener, BluetoothDataListener, FtdiUsbReadListener {
    /**
     * CONNECT_FAIL (0) is what failures pass to notifyConnectStausChange. The other status values
     * used in this class are 1 while a Bluetooth connect is in progress, 2 once Bluetooth is
     * connected, and 3 once the USB port is open.
     */
    public static final int CONNECT_OK = 1;
    public static final int CONNECT_FAIL = 0;
    public static String TAG = DataService.class.getSimpleName();
    /**
     * Shared by all instances. getIdleThread creates it lazily, and SetIdleThreadState(false) sets
     * it back to null, so the next enable builds a fresh thread.
     */
    public static IdleThread idelthread;
    /**
     * Set by DiagnosisiLogThread once its looper is prepared. It stays null until then, and
     * sendDiagnosisLog drops messages while it is null.
     */
    public static Handler diagnosisLogHandler;
    /**
     * Largest piece handed to the Bluetooth data thread in one write. send splits longer frames
     * into pieces of this size.
     */
    private static final int MAX_LEN = 2500;
    /**
     * Values for connectType. send treats CONNECT_TYPE_BLUETOOTH as Bluetooth and any other value
     * as USB.
     */
    public static int CONNECT_TYPE_USB = 0;
    public static int CONNECT_TYPE_BLUETOOTH = 1;
    public static int CONNECT_TYPE_NONE = 3;
    private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    /**
     * Type codes that updateUI handles itself. Any other type is forwarded to
     * updateRealTimeListener.
     */
    private static final int VDI_UPDATE_TIP = 0;
    private static final int VDI_UPDATE_PROGRESS = 1;
    /**
     * Drives readVoltage. checkVdiInfo cancels it while VDI information is read, and
     * startReadVoltage recreates it.
     */
    private Timer voltageTimer;
    public Timer changeLogStateTimer;
    public Timer uplaodLogTimer;
    public Timer dtcCmpTimer;
    public Timer ECUUPLoadTimer;
    public Timer EngineDSFileLoadTimer;
    public Timer ElecSysLoadTimer;
    private final boolean isInConnect = false;
    /**
     * True from checkVdiInfo until the read callback finishes. While it is set, readVoltage skips
     * its request and notifyConnectStausChange does not start a second read.
     */
    private boolean isReadVdiInfo = false;
    private BluetoothConnectThread mAutoThread;
    private ConnectBluetoothCallback mConnetBtCallback;
    private FtdiUsbReadThread ftdiUsbReadThread;
    private ProgressListener mProgressUpdateListener;
    private OnVdiSnListener onUpdateVDIListener;
    private Context mainSetUsbContext;
    /**
     * Two receive queues fed by separate callbacks. bluetoothData, usbFtdiData and remoteRecv fill
     * dataBuffer, which recv drains; the ...All variants fill dataBufferAll, which recvAll drains.
     * send empties both before writing.
     */
    private CDataPool dataBuffer;
    private CDataPool dataBufferAll;
    private D2xxManager ftdid2xx;
    private FT_Device ftDev = null;
    /**
     * -1 while no USB port is open. connectFtdiUsb opens a port only when the requested index
     * differs from this value, and disconnectFunction resets it.
     */
    private int currentIndex = -1;
    /**
     * Mode consulted by sendDecryptData. callNetDecrypt sets it from the third field of a
     * CALL_NETDECRYPT request, and LocalAlgorithm resets it to 0 on each call. Values 1 and 2
     * select whole-file upload, and 2 also zips the file first.
     */
    private int inputType;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mmSocket;
    private ReadVdiInfo mReadVdiInfo;
    private ReadVdiInfoCallback mReadVdiCallback;//读取VDI信息的回调
    /**
     * checkVdiInfo posts this two seconds after a connect. When the read completes it clears
     * isReadVdiInfo and restarts voltage polling. onDestroy removes it if it is still pending.
     */
    private final Runnable readVdiRunnable = new Runnable() {
        @Override
        public void run() {
            readVdiInfo(new ReadVdiInfoCallback() {
                @Override
                public void afterRead(boolean result) {
                    LogUtil.debug("hxwVDI", "更新状态");
                    afterReadVdiInfo(result);
                    setReadVdiInfo(false);//表明读VDI信息已经结束
                    startReadVoltage();
                }
            });
        }
    };
    /**
     * Runs the blocking VDI reads away from msyncHandler's thread. onDestroy stops it with
     * shutdownNow.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
    private BluetoothDevice mBluetoothDevice;
    private Handler handler;
    private ElecControlUploader uploadElecSysUtils;
    private BluetoothConnectThread bluetoothConnectThread;
    private boolean bConnect;
    private BluetoothDataTransferThread mBluetoothDataThread;
    private int connectType;
    /**
     * Transfer threads set this through setReceiveTimeOut. recv and recvAll clear it on entry and
     * stop waiting as soon as it becomes true.
     */
    private boolean isTimeOut;
    private Boolean mIsUsbInserted;
    private Boolean mIsInMainSetBtActivity;
    /**
     * Set in onDestroy. A voltage tick that runs afterwards cancels every timer instead of sending
     * its request.
     */
    private boolean isDestroy;
    /**
     * Frame that handleReadVdiInfo sends when the VDI reports status 2.
     */
    private final byte[] reset = {(byte) 0xc1, 0x00, 0x09, 'R', 'E', 'S', 'E', 'T', 'M'};

    /**
     * Result string built by readSpecialInspection. It is "-2" when nothing usable arrived, "-1"
     * or "0" from short or rejected replies, and otherwise the output of
     * AppUtils.formatSpecialInspection.
     */
    private String originalMachineFlag;
    /**
     * Time of the first CAN frame since setISCanRecv. A value of 0 makes the next frame the new
     * zero point for timestamps.
     */
    private long start_timeMills;
    private DecimalFormat df;
    /**
     * Bound to the looper of the thread that constructs the service. VDI read results, the delayed
     * VDI_UPDATE broadcast and Bluetooth reconnects are posted here. Its handleMessage adds
     * nothing to the default.
     */
    private final Handler msyncHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * When true, data frames from Bluetooth or USB are decoded by onCanRecv and posted on EventBus
     * instead of being queued for recv.
     */
    private boolean isCanRecv;
    private BaseApplication mApplication;
    /**
     * Gates the feedback log and makes readVoltage skip its request while diagnosis runs.
     */
    private boolean mInDiagnosis = false;
    /**
     * Last result or status byte read from the decrypt server. It starts at 1, so the continuation
     * branch of sendDecryptData, which needs 0x20, does nothing until a first packet has returned
     * that status.
     */
    private byte resultBuffer = 1;

    /**
     * Connect status, 2 or 3, that triggered the last VDI read. handleCloseBtRemoteConfig acts
     * only when it is 2, and setVdiInfo copies it to selectedDsIndex.
     */
    int type;
    private ActiveSysMethodDao activeSysMethodDao;


    public UpdateRealTimeListener updateRealTimeListener;


    /**
     * Starts with no USB inserted, outside the Bluetooth settings screen, not connected, and with
     * Bluetooth as the transport. Buffers, adapter and timers are set up in onCreate.
     */
    public DataService() {
        mIsInMainSetBtActivity = mIsUsbInserted = false;
        mAutoThread = null;
        mConnetBtCallback = null;
        bConnect = false;
        connectType = CONNECT_TYPE_BLUETOOTH;
        isTimeOut = false;
    }

    /**
     * Passes a USB vendor and product ID pair to the D2xx manager. A false return is only logged,
     * and connectFtdiUsb still runs afterwards.
     */
    private void SetupD2xxLibrary(D2xxManager ftdid2xx) {
        if (!ftdid2xx.setVIDPID(0x0403, 0xada1))
            LogUtil.info("ftd2xx-java", "setVIDPID Error");
    }

    /**
     * The connect callback's outcome depends on the application's connect status, whatever isOk
     * is: status 2 gives onsuccess, anything else gives onfailed. isOk only decides whether the
     * delayed VDI_UPDATE broadcast is also scheduled.
     */
    private void afterReadVdiInfo(boolean isOk) {
        sendBroadcastToActivity();//更新UI界面
        if (isOk) {
            sendVdiUpdateBroadcast();
            if (mApplication.getmConnectStatus() == 2) {
                if (mConnetBtCallback != null) {
                    mConnetBtCallback.onsuccess();
                }
            } else {
                if (mConnetBtCallback != null) {
                    mConnetBtCallback.onfailed();
                }
            }
        } else {
            if (mApplication.getmConnectStatus() == 2) {
                if (mConnetBtCallback != null) {
                    mConnetBtCallback.onsuccess();
                }
            } else {
                if (mConnetBtCallback != null) {
                    mConnetBtCallback.onfailed();
                }
            }
        }
    }


    /**
     * Adds the first length bytes with byte arithmetic, so the sum wraps modulo 256, and stores it
     * right after them. sendBuf therefore needs at least length + 1 bytes. Example: 0x80 and 0x90
     * with length 2 sum to 0x110, stored as 0x10 at index 2.
     */
    private void calcDataSum(byte[] sendBuf, int length) {
        byte bySum = 0;
        for (int i = 0; i < length; i++) {
            bySum += sendBuf[i];
        }
        sendBuf[length] = bySum;
    }

    /**
     * Cancels each timer that exists and nulls its field, so a start method can later create a
     * fresh one. It runs from onDestroy and from the voltage task once isDestroy is set.
     */
    private void cancleTimer() {
        if (dtcCmpTimer != null) {
            dtcCmpTimer.cancel();
            dtcCmpTimer = null;
        }
        if (uplaodLogTimer != null) {
            uplaodLogTimer.cancel();
            uplaodLogTimer = null;
        }
        if (changeLogStateTimer != null) {
            changeLogStateTimer.cancel();
            changeLogStateTimer = null;
        }
        if (ECUUPLoadTimer != null) {
            ECUUPLoadTimer.cancel();
            ECUUPLoadTimer = null;
        }
        if (EngineDSFileLoadTimer != null) {
            EngineDSFileLoadTimer.cancel();
            EngineDSFileLoadTimer = null;
        }
        if (ElecSysLoadTimer != null) {
            ElecSysLoadTimer.cancel();
            ElecSysLoadTimer = null;
        }
        if (voltageTimer != null) {
            voltageTimer.cancel();
            voltageTimer = null;
            LogUtil.error("cdz", "voltageTimer  cancel "+this);
        }

    }

    // 把 RESULT 和 DATAS 中的键值按“两位长度+内容”拼接成字节
    private byte[] changeJsonToByte(String json) {
        // Each field is written as a decimal length padded to at least two digits, followed by its
        // text, so a value of 100 or more characters gets a three-digit length. Example:
        // {"RESULT":"OK","DATAS":{"A":"12"}} becomes "06RESULT02OK01A0212", encoded with the
        // platform default charset.
        StringBuilder builder = new StringBuilder();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            String result = jsonObject.getString("RESULT");
            builder.append("06");
            builder.append("RESULT");
            builder.append(String.format("%02d", Integer.valueOf(result.length())));
            builder.append(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // DATAS entries follow JSONObject's key iteration order. A missing DATAS object throws
        // JSONException, which is caught, so only the RESULT part is returned.
        try {
            JSONObject datas = jsonObject.getJSONObject("DATAS");
            Iterator<String> keys = datas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogUtil.debug(TAG, "key:" + key);
                String value = datas.getString(key);
                LogUtil.debug(TAG, "value:" + value);
                String keyLen = String.format("%02d", Integer.valueOf(key.length()));
                String valueLen = String.format("%02d", Integer.valueOf(value.length()));
                builder.append(keyLen);
                builder.append(key);
                builder.append(valueLen);
                builder.append(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.toString().getBytes();
    }

    /**
     * Reacts only to the two connected statuses. Voltage polling stops here and readVdiRunnable
     * restarts it when the read completes; the read itself starts two seconds later on
     * msyncHandler.
     */
    private void checkVdiInfo(int type) {
        if (type == 2 || type == 3) {
            this.type = type;
            setReadVdiInfo(true);
            stopReadVoltage();
            LogUtil.debug("hxwVDI", "VDI连接成功");
            msyncHandler.postDelayed(readVdiRunnable, 2000);
        }
    }

    /**
     * Called for every status other than 2 and 3. It forgets the VDI identity kept in
     * DiagnosticStorage and mReadVdiInfo and resets the voltage display to 0.00V.
     */
    private void cleanConfigVdiInfo() {
        DiagnosticStorage.vdiIndex = -1;
        DiagnosticStorage.pendingMenuName = null;
        DiagnosticStorage.pendingDtcCode = null;
        DiagnosticStorage.selectedDsIndex = -1;
        DiagnosticStorage.vdiBean.clear();
        mReadVdiInfo.clearVDIInfo();
        clearVoltage();
    }

    /**
     * Runs after the box has answered "cmd" in handleCloseBtRemoteConfig. It sends two text
     * commands, each followed by a wait of up to 500 ms for a fixed reply (AOK, then Reboot); a
     * missing or different reply is only logged. Exceptions are swallowed, and the finally block
     * returns the data thread to normal mode.
     */
    private void closeBtRemoteConfig() {
        try {
            sendCommand("ST,0\r\n");
            LogUtil.debug("bt_config", "send ST,0");
            byte[] recv = recvAll(3, 500);
            if (recv.length == 0) {
                LogUtil.debug("bt_config", "time out");
            } else if (new String(recv).equalsIgnoreCase("AOK")) {
                LogUtil.debug("bt_config", "recv AOK");
            }
            sendCommand("R,1\r\n");
            LogUtil.debug("bt_config", "send R,1");
            byte[] recvReboot = recvAll(6, 500);
            if (recvReboot.length == 0) {
                LogUtil.debug("bt_config", "time out");
            } else if (new String(recvReboot).equalsIgnoreCase("Reboot")) {
                LogUtil.debug("bt_config", "recv Reboot");
            }
        } catch (Exception e) {
        } finally {
            if (mBluetoothDataThread != null) {
                mBluetoothDataThread.setIsBtRemoteConfig(false);
            }
        }
        // One second later Bluetooth reconnects. While the settings screen is open it uses the Ex
        // variant with type 1, which gets past that screen's block; otherwise it uses the plain
        // auto-connect with no callback.
        msyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getmIsInMainSetBtActivity()) {
                    LogUtil.debug("bt_config", "start bluetooth normal connect");
                    startBlueToothAutoConnectEx(mConnetBtCallback, 1);
                } else {
                    LogUtil.debug("bt_config", "start bluetooth auto connect");
                    startBlueToothAutoConnect(null);
                }
            }
        }, 1000);
    }

    /**
     * If getInstance throws, d2xxManager stays null, and connectFtdiUsb only logs and returns.
     * Index 0 requests the first port.
     */
    private void connectUsbDevice() {
        D2xxManager d2xxManager;
        try {
            d2xxManager = D2xxManager.getInstance(this);
        } catch (D2xxManager.D2xxException e) {
            e.printStackTrace();
            d2xxManager = null;
        }
        if (d2xxManager != null) {
            SetupD2xxLibrary(d2xxManager);
        }
        connectFtdiUsb(d2xxManager, this, 0);
    }

    /**
     * Drops Bluetooth only when it is the active link and USB is not. It then reports
     * CONNECT_FAIL, which also clears the stored VDI identity.
     */
    private void disAllConn() {
        if (!mApplication.isUsbConn() && mApplication.isBluetoothConn()) {
            disconnBlueConnection();
        }
        notifyConnectStausChange(CONNECT_FAIL);
    }


    /**
     * Builds the request body as "JSON=" followed by an object with REQUESTINFO, VDIINFO, PADINFO
     * and PROTOCOLDATA, where param becomes PROTOCOLDATA as given. USERID, HARDWAREID and VDISN
     * are left out when their sources are null.
     */
    private String encapsJsonRequest(Map<String,String>param) throws JSONException {

        JSONObject dataMap = new JSONObject(param);

        JSONObject REQUESTINFOMap = new JSONObject();
        REQUESTINFOMap.put("CLIENT","FD-80-Android");
        if(DiagnosticStorage.currentUser != null){
            REQUESTINFOMap.put("USERID",DiagnosticStorage.currentUser.getUSERID());
        }


        JSONObject vdiInfoMap = new JSONObject();
        // setVdiInfo stores the chip ID in pendingDtcCode and the serial in pendingMenuName, so
        // these two keys carry the chip ID and serial of the connected VDI.
        if(DiagnosticStorage.pendingDtcCode != null){
            vdiInfoMap.put("HARDWAREID", DiagnosticStorage.pendingDtcCode);
        }if(DiagnosticStorage.pendingMenuName != null){
            vdiInfoMap.put("VDISN",DiagnosticStorage.pendingMenuName);
        }


        JSONObject padInfoMap = new JSONObject();
        padInfoMap.put("PADUUID", DeviceInfo.getDeviceUuid(this));
        padInfoMap.put("PADMAC", DeviceInfo.getDeviceId(this));
        padInfoMap.put("MODEL", DeviceInfo.getManufacturer());
        padInfoMap.put("RESOLUTION", DeviceInfo.getScreenResolution(this));
        padInfoMap.put("DPI", DeviceInfo.getDensity(this));
        padInfoMap.put("ANDROIDVERSION", DeviceInfo.getSystemVersion());
        padInfoMap.put("KERNELVERSION", DeviceInfo.getKernelVersion());
        padInfoMap.put("BLUETOOTHVERSION", DeviceInfo.getSerial());
        padInfoMap.put("PADVERSION", DeviceInfo.getModel());

        JSONObject json = new JSONObject();
        json.put("REQUESTINFO",REQUESTINFOMap);
        json.put("VDIINFO",vdiInfoMap);
        json.put("PADINFO", padInfoMap);
        json.put("PROTOCOLDATA", dataMap);

        return "JSON="+json.toString();
    }

    /**
     * Reads the address written by saveConnectBtAddress. It returns null when none has been saved.
     */
    private String getConnectBtAddress() {
        SharedPreferences prefs = getSharedPreferences("btaddress", Context.MODE_PRIVATE);
        return prefs.getString("address", null);
    }

    /**
     * Creates the shared idle thread on first use and returns the same instance until
     * SetIdleThreadState(false) clears the field.
     */
    public static IdleThread getIdleThread() {
        if (idelthread == null) {
            idelthread = new IdleThread();
        }
        return idelthread;
    }

    /**
     * Reads the stream to its end in 1024-byte blocks and decodes the bytes with the platform
     * default charset. It returns null if reading throws, and closing the stream is left to the
     * caller.
     */
    private static String getInputString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        String result = null;
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one line to the normal log and to the feedback log; each of those applies its own user
     * and diagnosis checks.
     */
    private void handleALLLog(String Log) {
        handleNormalLog(Log);
        handleFeedBackLog(Log);
    }

    /**
     * Acts only for a Bluetooth-triggered read (type 2). It puts the data thread in config mode,
     * sends "$$$" and waits up to 500 ms for three bytes. The result is true only after a "cmd"
     * reply, in which case closeBtRemoteConfig has already sent its commands and scheduled a
     * reconnect. A timeout, another reply or an exception gives false.
     */
    private boolean handleCloseBtRemoteConfig() {
        boolean ret = false;
        if (type == 2) {
            try {
                if (mBluetoothDataThread != null) {
                    mBluetoothDataThread.setIsBtRemoteConfig(true);
                }

                sendCommand("$$$");
                LogUtil.debug("bt_config", "send $$$");
                byte[] recv = recvAll(3, 500);
                if (recv.length == 0) {
                    LogUtil.debug("bt_config", "time out");
                    ret = false;
                } else {
                    String str = new String(recv);
                    if (str.equalsIgnoreCase("cmd")) {
                        LogUtil.debug("bt_config", "recv cmd");
                        closeBtRemoteConfig();
                        ret = true;
                    } else {
                        // Only the first three bytes are compared, to log a 00 00 05 frame
                        // separately. Either way the method reports false.
                        if (recv[0] == (byte) 0 && recv[1] == (byte) 0 && recv[2] == (byte) 5) {
                            LogUtil.debug("bt_config", "recv 00 00 05 F1 F6");
                        } else {
                            LogUtil.debug("bt_config", "recv other data");
                        }
                        ret = false;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (mBluetoothDataThread != null) {
                    mBluetoothDataThread.setIsBtRemoteConfig(false);
                }
            }
        }

        return ret;
    }


    /**
     * Needs a logged-in user and mInDiagnosis. Each line gets CRLF appended, is encrypted with
     * DesFileCrypto and Base64-encoded before it is stored, and any failure is only printed.
     */
    private void handleFeedBackLog(String Log) {
        if (DiagnosticStorage.currentUser != null) {
            if (mInDiagnosis) {
                if (Log != null) {
                    try {
                        DiagnosisLogger.getInstances(this).insertFeedBackLog(Base64Encoder.encode(DesFileCrypto.encryptString(Log + "\r\n")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the log thread for every Message sent to diagnosisLogHandler. For
     * SENDMEG_BYTE_ARRAYS, arg2 carries the direction: 0 is logged as Send, anything else as Recv.
     * The object follows a tab, with no timestamp.
     */
    private void handleMsg(Message msg) {
        int tmpType = msg.what;
        if (tmpType == DiagnosisLogger.SENDMEG_BYTE_ARRAYS) {
            int command = msg.arg2;
            String time = "" + '\t' + msg.obj;
            if (command == 0) {
                handleALLLog("Send" + time);
            } else {
                handleALLLog("Recv" + time);
            }
        }else {
            String time;
            String temp = (String) msg.obj;
            // A null obj is logged as the text "null" instead of failing on the contains check.
            if (temp == null) {
                temp = "null";
            }
            // Normally the object is followed by the current time. A "#DATE" marker means no time
            // is added and the marker is removed. Example: "A1 B2" becomes "\tA1 B2\t" plus
            // getStrDate(), while "A1#DATE" becomes "\tA1\t".
            if (temp.contains("#DATE")) {
                temp = temp.replace("#DATE", "");
                time = '\t' + temp + '\t';
            } else {
                time = "\t" + msg.obj + '\t' + getStrDate();
            }
            // Kinds written with handleALLLog go to the normal and feedback logs. Kinds written
            // with handleVisitActivitysLog go only to the activity log, which needs no logged-in
            // user. Unknown kinds fall to the default branch and are ignored.
            switch (tmpType) {
                case DiagnosisLogger.STEPMEG:
                    handleALLLog("DiagnosisPath" + time);
                    break;
                case DiagnosisLogger.SENDMEG:
                    handleALLLog("Send" + time);
                    break;
                case DiagnosisLogger.RECVMEG:
                    handleALLLog("Recv" + time);
                    break;
                case DiagnosisLogger.RESULTMEG:
                    handleALLLog("DiagnosisResult" + time);
                    break;
                // Sent through changeLogState. It renames the current log file instead of writing
                // a line.
                case DiagnosisLogger.TIMEOVER: {
                    DiagnosisLogger.renameLogFile();
                    LogUtil.info("logtrace", "log日志结束");
                    break;
                }
                case DiagnosisLogger.INSERTHEAD:
                    handleALLLog(DiagnosisLogger.getFileHeader());
                    break;
                case DiagnosisLogger.FUNCMSG:
                    handleALLLog("DiagnosisFunc" + time);
                    break;
                // Wraps crash text between a start marker and an end marker, each with its own
                // timestamp. APPEXCEPTIONOUTDIA below builds the same block but writes it to the
                // activity log only.
                case DiagnosisLogger.APPEXCEPTIONINDIA: {
                    String start = "CrashInfoStart\t\t" + getStrDate();
                    String info = (String) msg.obj;
                    String end = "CrashInfoEnd\t\t" + getStrDate();
                    handleALLLog(start + "\t\n" + info + "\t\n" + end);
                }
                break;
                case DiagnosisLogger.DIAFUNCTIONS:
                    handleALLLog("\r\nFunction" + time);
                    break;
                case DiagnosisLogger.DIASYSTEM:
                    handleALLLog("\r\nDiagnosisSystem" + time);
                    break;
                case DiagnosisLogger.ACTIVESYSRESULT:
                    handleALLLog("ActiveSystemResult" + time);
                    break;
                case DiagnosisLogger.FUNCTIONDATA:
                    handleALLLog("FunctionData" + time);
                    break;
                case DiagnosisLogger.SUBFUNCTION:
                    handleALLLog("Sub-Function" + time);
                    break;
                case DiagnosisLogger.RETURNMENUVERSION:
                    handleALLLog("ReadEcuVersion" + time);
                    break;
                case DiagnosisLogger.RECORDACTIVITYS: {
                    // Here obj is written as it is, without the tab and time added to the labelled
                    // kinds.
                    handleVisitActivitysLog(temp);
                    LogUtil.info("logtrace", "记录activity访问log");
                    break;
                }
                case DiagnosisLogger.CLOSERECORDACTIVITYS: {
                    DiagnosisLogger.closeOPFileUse();
                    LogUtil.info("logtrace", "记录activity访问log文件关闭");
                    break;
                }
                case DiagnosisLogger.VDISENDMEG: {
                    handleVisitActivitysLog("Send" + time);
                    LogUtil.info("logtraceVDI", "VDI相关发送的命令 ****** VDISENDMEG");
                    break;
                }
                case DiagnosisLogger.VDIRECVMEG: {
                    handleVisitActivitysLog("Recv" + time);
                    LogUtil.info("logtraceVDI", "VDI相关收到的命令 ****** VDIRECVMEG");
                    break;
                }
                case DiagnosisLogger.APPEXCEPTIONOUTDIA: {
                    String start = "CrashInfoStart\t\t" + getStrDate();
                    String info = (String) msg.obj;
                    String end = "CrashInfoEnd\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + info + "\t\n" + end);
                }
                break;
                case DiagnosisLogger.PRINGLOG: {
                    handleALLLog("ProtocolLog" + time);
                    break;
                }
                // Written as the raw object and the time, without the tab prefix that the labelled
                // kinds get.
                case DiagnosisLogger.OTHERMESSAGE: {
                    handleALLLog(msg.obj + "\t" + getStrDate());
                    break;
                }
                case DiagnosisLogger.FRAMEHEAD: {
                    handleALLLog("FRAMEHEAD" + time);
                    break;
                }
                case DiagnosisLogger.FRAMELENGTH: {
                    handleALLLog("FRAMELENGTH" + time);
                    break;
                }
                case DiagnosisLogger.FRAMEBODY: {
                    handleALLLog("FRAMEBODY" + time);
                    break;
                }
                case DiagnosisLogger.FRAME500: {
                    handleALLLog("FRAME500" + time);
                    break;
                }
                case DiagnosisLogger.FRAMECHECK: {
                    handleALLLog("FRAMECHECK" + time);
                    break;
                }
                case DiagnosisLogger.UNZIPTAG: {
                    String start = "UNZIPERRORSTART\t\t" + getStrDate();
                    String info = (String) msg.obj;
                    String end = "UNZIPERROREND\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + info + "\t\n" + end);
                    LogUtil.info("unzipTrace", "记录资源解压失败");
                    break;
                }
                case DiagnosisLogger.UNZIPSTART: {
                    handleVisitActivitysLog("UNZIPSTART\t" + msg.obj + "\t" + getStrDate());
                    LogUtil.info("unzipTrace", "记录解压资源开始");
                    break;
                }
                case DiagnosisLogger.UNZIPFILESTART: {
                    handleVisitActivitysLog("UNZIPFILESTART\t" + msg.obj + "\t" + getStrDate());
                    LogUtil.info("unzipTrace", "记录解压资源单个开始");
                    break;
                }
                case DiagnosisLogger.UNZIPFILEEND: {
                    handleVisitActivitysLog("UNZIPFILEEND\t" + msg.obj + "\t" + getStrDate());
                    LogUtil.info("unzipTrace", "记录解压资源单个结束");
                    break;
                }
                case DiagnosisLogger.BT_CONNECT_START: {
                    handleVisitActivitysLog("BT_CONNECT_START\t\t" + getStrDate());
                    LogUtil.info("cdz", "记录蓝牙连接开始");
                    break;
                }
                case DiagnosisLogger.BT_CONNECT_FAIL: {
                    String start = "BT_CONNECT_FAIL\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "记录蓝牙连接失败");
                    break;
                }
                case DiagnosisLogger.BT_CONNECT_END: {
                    handleVisitActivitysLog("BT_CONNECT_END_" + (String) msg.obj + "\t\t" + getStrDate());
                    LogUtil.info("cdz", "记录蓝牙连接结束");
                    break;
                }
                case DiagnosisLogger.DATA_SERVICE_CREATE: {
                    String start = "DATA_SERVICE_CREATE\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "记录dataService创建");
                    break;
                }
                case DiagnosisLogger.DATA_SERVICE_DESTROY: {
                    String start = "DATA_SERVICE_DESTROY\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "记录dataService销毁");
                    break;
                }
                // saveSendFailLog produces both of these kinds: SEND_LOG goes to the diagnosis
                // logs and SEND_OP to the activity log, both under the SEND_FAIL label.
                case DiagnosisLogger.DATA_SERVICE_SEND_LOG: {
                    handleALLLog("SEND_FAIL" + time);
                    LogUtil.info("cdz", "VDI相关发送命令失败");
                    break;
                }
                case DiagnosisLogger.DATA_SERVICE_SEND_OP: {
                    handleVisitActivitysLog("SEND_FAIL" + time);
                    LogUtil.info("cdz", "VDI相关发送命令失败");
                    break;
                }
                case DiagnosisLogger.BT_SEND_ERROR: {
                    String start = "BT_SEND_ERROR\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "蓝牙发送数据异常");
                    break;
                }
                case DiagnosisLogger.USB_SEND_ERROR: {
                    String start = "USB_SEND_ERROR\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "USB发送数据异常");
                    break;
                }
                case DiagnosisLogger.UNZIP_START: {
                    handleVisitActivitysLog("UNZIP_START\t\t" + (String) msg.obj + "\t\t" + getStrDate());
                    LogUtil.info("cdz", "解压开始");
                    break;
                }
                case DiagnosisLogger.UNZIP_ERROR: {
                    String start = "UNZIP_ERROR\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "解压异常");
                    break;
                }
                case DiagnosisLogger.UNZIP_END: {
                    handleVisitActivitysLog("UNZIP_END_" + (String) msg.obj + "\t\t" + getStrDate());
                    LogUtil.info("cdz", "解压结束");
                    break;
                }
                case DiagnosisLogger.MD5_CHECK_START: {
                    handleVisitActivitysLog("MD5_CHECK_START\t\t" + (String) msg.obj + "\t\t" + getStrDate());
                    LogUtil.info("cdz", "Md5校验开始");
                    break;
                }
                case DiagnosisLogger.MD5_CHECK_ERROR: {
                    String start = "MD5_CHECK_ERROR\t\t" + getStrDate();
                    handleVisitActivitysLog(start + "\t\n" + (String) msg.obj);
                    LogUtil.info("cdz", "Md5校验异常");
                    break;
                }
                case DiagnosisLogger.MD5_CHECK_END: {
                    handleVisitActivitysLog("MD5_CHECK_END_" + (String) msg.obj + "\t\t" + getStrDate());
                    LogUtil.info("cdz", "Md5校验结束");
                    break;
                }
                case DiagnosisLogger.OP_OTHERMESSAGE: {
                    handleVisitActivitysLog(msg.obj + "\t" + getStrDate());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Needs only a logged-in user, with no diagnosis check. The line is encrypted and
     * Base64-encoded the same way as the feedback log, and failures are printed.
     */
    private void handleNormalLog(String Log) {
        try {
            if (DiagnosticStorage.currentUser != null) {
                if (Log != null) {
                    DiagnosisLogger.getInstances(this).insertLogger(Base64Encoder.encode(DesFileCrypto.encryptString(Log + "\r\n")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理读取VDI返回的数据
     *
     * */
    private boolean handleReadVdiInfo(VdiInfo vdiInfo) {
        // Runs on msyncHandler after a read. Status 1 sets the retry count to 1, schedules the
        // VDI_UPDATE broadcast and returns false. Status 2 sends the reset frame and returns
        // false. Any other status returns true only when serial, chip ID and version are all
        // non-empty, after they are stored through setVdiInfo.
        boolean result = false;
        DiagnosticStorage.currentRetryCount = 0;
        LogUtil.info("cdz", "vdiInfo status=" + vdiInfo.getStatus());
        if (vdiInfo.getStatus() == 1) {
            DiagnosticStorage.currentRetryCount=1;
            sendVdiUpdateBroadcast();
        } else if (vdiInfo.getStatus() == 2) {
            send(reset, reset.length);
        } else {
            String newSn = vdiInfo.getSn();
            String newChipId = vdiInfo.getChip();
            String newAPP = vdiInfo.getVdiVersion();
            if (!TextUtils.isEmpty(newSn) && !TextUtils.isEmpty(newChipId) && !TextUtils.isEmpty(newAPP)) {
                setVdiInfo(vdiInfo);
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike the other two log writers, this one needs no logged-in user. The line is encrypted,
     * Base64-encoded and stored in the activity log.
     */
    private void handleVisitActivityLog(String Log) {
        if (Log != null) {
            try {
                DiagnosisLogger.getInstances(this).insertActivityLogger(Base64Encoder.encode(DesFileCrypto.encryptString(Log + "\r\n")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleVisitActivitysLog(String msg) {
        handleVisitActivityLog(msg);
    }

    /**
     * Frames shorter than 6 bytes are dropped. Byte 0 is the length and bytes 1 to 4 the CAN ID,
     * read both as hex text and as an int with the true flag passed to HexUtils. Everything after
     * byte 4 is payload, so a 13-byte frame carries 8 data bytes.
     */
    private void onCanRecv(byte[] pBuf, int nOff, int nLen) {
        if (nLen < 6) {
            return;
        }
        if (df == null) {
            df = new DecimalFormat("0.000000");
        }
        CanRecvBean canRecvBean = new CanRecvBean();
        long time2 = System.currentTimeMillis();
        // Timestamps count seconds from the first frame since setISCanRecv, with six decimals. A
        // frame 1500 ms after the first shows 1.500000.
        if (start_timeMills == 0) {
            start_timeMills = time2;
        }
        time2 = time2 - start_timeMills;
        double time3 = time2 * 1.0 / 1000;
        LogUtil.info("cdz", "time2=" + time3);
        canRecvBean.setTime(df.format(time3));
        //第0字节为长度
        canRecvBean.setmDataLen(pBuf[nOff]);
        canRecvBean.setCanID(HexUtils.bytesSegmentToHex(pBuf, nOff + 1, 4, true));
        canRecvBean.setIntCanId(HexUtils.bytesToInt(pBuf, nOff + 1, true));
        //5字节后为数据部分
        byte[] datas = new byte[nLen - 5];
        System.arraycopy(pBuf, nOff + 5, datas, 0, datas.length);
        canRecvBean.setRecv(datas);
        EventBus.getDefault().post(canRecvBean);
    }

    /**
     * Connects to mBluetoothDevice with a 60000 ms limit. On failure the status becomes
     * CONNECT_FAIL, the callback is told, and an EventBus event with code 1 carries the device
     * name. On success the status becomes 2, which also starts the VDI read.
     */
    private void performConnectBluetooth(final ConnectBluetoothCallback callback) {
        BluetoothConnector.connectWithTimeout(mBluetoothDevice, 60000, new ConnectBluetoothCallback() {
            @Override
            public void onfailed() {
                LogUtil.error("cdz", "蓝牙连接失败");
                notifyConnectStausChange(CONNECT_FAIL);
                if (callback != null) {
                    callback.onfailed();
                }
                EventBusUtil.postObject(1, "" + mBluetoothDevice.getName());
            }

            @Override
            public void onsuccess() {
                LogUtil.error("cdz", "蓝牙连接成功");
                notifyConnectStausChange(2);
                if (callback != null) {
                    callback.onsuccess();
                }
            }
        });
    }

    /**
     * Without a Bluetooth data thread the frame is not written and is only recorded as a failed
     * send.
     */
    private void performSend(byte[] sendBuffer, int sendLen) {
        if (mBluetoothDataThread != null) {
            mBluetoothDataThread.write(sendBuffer, sendLen);
            saveSendLog(sendBuffer, sendLen);
        } else {
            saveSendFailLog(sendBuffer, sendLen);
        }
    }

    /**
     * Runs on the pool thread during a VDI read, and only when AppUtils.isVdiSpecialInspection()
     * is true. It presets flag "-2" with an empty permission and sends the 6-byte request. It then
     * expects a 5-byte acknowledgement with 0x00 at byte 0 and 0x05 at bytes 2 and 4; anything
     * else leaves the presets.
     */
    private void readSpecialInspection() {
        if (AppUtils.isVdiSpecialInspection()) {
            //1.发送读取专检的命令
            originalMachineFlag = "";
            DiagnosticStorage.vdiBean.setOriginalMachineFlag("-2");
            DiagnosticStorage.vdiBean.setPermission("");
            send(CommandData.CMD_DATA_SPECIALINSPECTION, 6);
            //2.获取前5位
            byte[] recvCMDSpecialInspection = recvAll(5, 500);
            LogUtil.warn("cdz1", "读取专检返回1：");
            HexUtils.logHexBytes(recvCMDSpecialInspection);
            if (recvCMDSpecialInspection != null && recvCMDSpecialInspection.length == 5) {
                if (recvCMDSpecialInspection[0] == 0x00 && recvCMDSpecialInspection[2] == 0x05 && recvCMDSpecialInspection[4] == 0x05) {
                    //3.取出数据包长度
                    byte[] recvCMDSpecialInspection1 = recvAll(5, 500);
                    LogUtil.warn("cdz1", "读取专检返回2：");
                    HexUtils.logHexBytes(recvCMDSpecialInspection1);
                    String permission = "";
                    if (recvCMDSpecialInspection1 != null && recvCMDSpecialInspection1.length == 5) {
                        // The reply header is five bytes starting with 0xCA, with the whole frame
                        // length in bytes 1 and 2. A length under 7 means byte 4 already holds the
                        // answer: 0x01 gives "-1", 0x00 gives "0", and any other value leaves the
                        // flag empty, which becomes "-2" below.
                        if (recvCMDSpecialInspection1[0] == (byte) 0xCA) {
                            //长度在第1、2字节
                            byte[] bLength = new byte[2];
                            System.arraycopy(recvCMDSpecialInspection1, 1, bLength, 0, 2);
                            short vdoInfoCmdLength = HexUtils.bytesToShort(bLength);
                            LogUtil.warn("cdz1", "读取专检返回：len=" + vdoInfoCmdLength);
                            if (vdoInfoCmdLength < 7) {
                                if (recvCMDSpecialInspection1[4] == 0x01) {
                                    originalMachineFlag = "-1";
                                } else if (recvCMDSpecialInspection1[4] == 0x00) {
                                    originalMachineFlag = "0";
                                }
                            } else {
                                //4.长度大于等于7则接收剩余的数据
                                byte[] hexByte = recvAll(vdoInfoCmdLength - 5, 500);
                                LogUtil.warn("cdz1", "读取专检返回3：");
                                HexUtils.logHexBytes(hexByte);
                                // A second-to-last byte of 0xFF or 0x00 gives "-1". Otherwise each
                                // data byte except the last two becomes a binary string joined
                                // with commas, and the first three bytes are also concatenated as
                                // hex text into permission.
                                if (hexByte != null && hexByte[hexByte.length - 2] != (byte) 0xFF && hexByte[hexByte.length - 2] != (byte) 0x00) {
                                    for (int i = 0; i < hexByte.length - 2; i++) {
                                        byte data = hexByte[i];
                                        //前3个字节组成权限
                                        if (i < 3) {
                                            permission += HexUtils.byteToHex(data);
                                        }
                                        String binaryString = HexUtils.byteToBinaryString(data);
                                        if (i != 0) {
                                            originalMachineFlag += "," + binaryString;
                                        } else {
                                            originalMachineFlag = binaryString;
                                        }
                                    }
                                    LogUtil.info("cdz1", "读取专检bit...." + originalMachineFlag);
                                    // A bit string with no 1 in it ends as "0". A null or empty
                                    // result from formatSpecialInspection also ends as "0".
                                    if (!originalMachineFlag.contains("1")) {
                                        originalMachineFlag = "";
                                    } else {
                                        //解析字符串
                                        originalMachineFlag = AppUtils.formatSpecialInspection(originalMachineFlag);
                                    }

                                    if (originalMachineFlag == null || "".equals(originalMachineFlag)) {
                                        originalMachineFlag = "0";
                                    }
                                } else {
                                    originalMachineFlag = "-1";
                                }
                            }
                        }
                    }
                    // Reached whenever the acknowledgement matched. An empty flag here, from a
                    // header without 0xCA or a short header with another byte 4, falls back to
                    // "-2", and permission stays empty in those cases.
                    if (originalMachineFlag == null || "".equals(originalMachineFlag)) {
                        originalMachineFlag = "-2";
                    }
                    //给VDI bean赋值
                    if (DiagnosticStorage.vdiBean != null) {
                        DiagnosticStorage.vdiBean.setOriginalMachineFlag(originalMachineFlag);
                        DiagnosticStorage.vdiBean.setPermission(permission);
                    }
                }
            }
            LogUtil.debug("cdz1", "发命令读取VDI的专检状态 " + DiagnosticStorage.vdiBean.getOriginalMachineFlag());
            LogUtil.debug("cdz1", "发命令读取VDI的专检状态permission " + DiagnosticStorage.vdiBean.getPermission());
            LogUtil.debug("cdz1", "是否解锁专检=" + DiagnosticStorage.vdiBean.isOpenOriginalMachine());
        }
    }


    /**
     * Falls back to the saved bonded device when none is set, and does nothing if that is null
     * too. commit writes synchronously, and the address is also passed to the application.
     */
    private void saveConnectBtAddress() {
        if (mBluetoothDevice == null) {
            mBluetoothDevice = getSavedBtDevice();
        }
        if (mBluetoothDevice == null) return;
        String address = mBluetoothDevice.getAddress();
        SharedPreferences prefs = getSharedPreferences("btaddress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("address", address);
        LogUtil.debug(TAG, "saveConnectBtAddress");
        editor.commit();
        mApplication.setCurrentDevie(address);
    }

    /**
     * Logs the frame as hex, limited by ParseUtils.toHexStringLimited, and marks the session as
     * started. Because of that flag, the SENDMEG copy is written whenever a firmware update runs
     * and the VDISENDMEG copy whenever ECU selection is locked.
     */
    private void saveSendLog(byte[] sendBuffer, int sendLen) {
        String sendTestLog = "";
        if (sendBuffer != null) {
            sendTestLog = ParseUtils.toHexStringLimited(sendBuffer, sendLen);
        }
        LogUtil.error("Send", sendTestLog);
        DiagnosticStorage.isSessionStarted = true;
        //本地加密文件日志保存
        if (DiagnosticStorage.isFirmwareUpdating) {
            if (DiagnosticStorage.isSessionStarted) {
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.SENDMEG, sendTestLog));
            }
        }
        if (DiagnosticStorage.isEcuSelectionLocked) {
            if (DiagnosticStorage.isSessionStarted) {
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.VDISENDMEG, sendTestLog));
            }
        }
    }

    /**
     * Creates the log directory if needed. At its top level it deletes every subdirectory and
     * every file whose name does not end in .log, .tmp, .imp, .op or .zip.
     */
    private void searchLogDir() {

        File dir = new File(DiagnosticStorage.logDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    if (!f.getName().endsWith(".log")&&!f.getName().endsWith(".tmp")&&!f.getName().endsWith(".imp")&&!f.getName().endsWith(".op")) {
                        if(!f.getName().endsWith(".zip"))
                            // 删除无用的文件
                            FileUtil.deleteRecursively(f.getAbsolutePath());
                    }
                } else {
                    // 删除无用的文件夹
                    FileUtil.deleteRecursively(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Sends UPDATE_UI, then clears isEcuSelectionLocked. notifyConnectStausChange calls this first
     * and sets the flag again for statuses 2 and 3, so after a connect the flag ends up set.
     */
    private void sendBroadcastToActivity() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_UI");
        try {
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DiagnosticStorage.isEcuSelectionLocked = false;
    }

    private void sendBroadcastToTipUsbDis() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.OTG_DISCONNECT");
        sendBroadcast(intent);
    }

    /**
     * Encodes the text with the platform default charset and goes through send, so both receive
     * queues are emptied before the command is written.
     */
    private void sendCommand(String command) {
        byte[] bye = command.getBytes();
        send(bye, bye.length);
    }


    /**
     * Static entry for log lines from anywhere in the app. The message is dropped when the log
     * thread has not yet set diagnosisLogHandler or when message1 is null.
     */
    public static void sendDiagnosisLog(Message message1) {
        if (diagnosisLogHandler != null && message1 != null) {
            diagnosisLogHandler.sendMessage(message1);
        }
    }

    /**
     * The cast requires callNetDecrypt to have stored a NetDecryptSocket in
     * currentDeviceConnection. fileName holds the path bytes. In mode 2 the file is first zipped
     * into the temp directory, and that zip is what gets sent.
     */
    private int sendFile(byte[] fileName) throws IOException, ZipException {
        EventBusUtil.showDialogWait(null, UiUtils.getString2(R.string.upload_file), null, false);
        NetDecryptSocket netDecryptSocket = (NetDecryptSocket) DiagnosticStorage.currentDeviceConnection;
        String path = new String(fileName);
        LogUtil.warn("cdz", "filePath1=" + path);
        if (inputType == 2) {
            path = ZipUtils.zipWithPassword(path, DiagnosticStorage.getDongLiyhTempDir(), null);
        }
        LogUtil.warn("cdz", "filePath2=" + path);
        File file = new File(path);
        long fileSize = file.length();
        LogUtil.warn("cdz", "length --> " + fileSize);
        //发送文件数据大小确认包
        netDecryptSocket.sendAck((int) fileSize);
        //等待服务器回传返回值
        resultBuffer = netDecryptSocket.readResultCode();
        int result = 0;
        // Server code 0 means the upload is accepted and the file follows. Any other code is
        // reported to analytics, Sentry and the diagnosis log, and the method returns 1 without
        // sending the file.
        if (resultBuffer == 0) {
            //发送文件数据
            String srcCode = netDecryptSocket.sendFile(fileSize, path);
            LogUtil.warn("cdz", "srcCode --> " + srcCode);
        } else {
            AnalyticsReporter.reportEvent(UMEvent.SEND_FILE_ERROR, "send_file_on_error resultBuffer!=0 =" + HexUtils.byteToHex(resultBuffer));
            SentryReporter.captureEvent(SentryEvent.SEND_FILE_ERROR, "send_file_on_error resultBuffer!=0 =" + HexUtils.byteToHex(resultBuffer));
            sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "SEND_FILE_ERROR resultBuffer!=0 =" + HexUtils.byteToHex(resultBuffer)));
            result = 1;
        }
        return result;
    }

    //VDI更新UI
    private void sendVdiUpdateBroadcast() {
        // The VDI_UPDATE broadcast goes out two seconds later on msyncHandler, not at once.
        msyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VDI_UPDATE");
                sendBroadcast(intent);
            }
        }, 2000);
    }

    /**
     * Copies the identity into DiagnosticStorage fields whose names differ from their contents:
     * the serial goes to pendingMenuName, the chip ID to pendingDtcCode, the version to
     * pendingReportId and the connect status to selectedDsIndex. The same identity also goes into
     * vdiBean.
     */
    private void setVdiInfo(VdiInfo vdiInfo) {
        String sn = vdiInfo.getSn();
        String hardId = vdiInfo.getChip();
        String app = vdiInfo.getVdiVersion();
        String xBoot = vdiInfo.getxBOOT();
        String hardVersion = vdiInfo.getHardVersion();
        String model = vdiInfo.getModel();
        LogUtil.error("cdz", "sn:" + sn + " hardId:" + hardId);
        DiagnosticStorage.pendingMenuName = sn;
        DiagnosticStorage.pendingDtcCode = hardId;
        DiagnosticStorage.selectedDsIndex = type;
        DiagnosticStorage.pendingReportId = app;
        DiagnosticStorage.vdiBean.setSN(sn);
        DiagnosticStorage.vdiBean.setChipid(hardId);
        DiagnosticStorage.vdiBean.setXAPP(app);
        DiagnosticStorage.vdiBean.setXBOOT(xBoot);
        DiagnosticStorage.vdiBean.setHardVersion(hardVersion);
        DiagnosticStorage.vdiBean.setProductModel(model);
    }

    /**
     * Static entry for callers that may run before the service has registered itself with
     * BaseApplication. In that case it tries once more after two seconds and gives up if the
     * service is still missing.
     */
    public static void startBTAutoConnect(final ConnectBluetoothCallback callback) {
        DataService dataService = BaseApplication.getDataService();
        if (dataService == null) {
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataService dataService = BaseApplication.getDataService();
                    if (dataService != null) {
                        dataService.startBlueToothAutoConnect(callback);
                    }
                }
            }, 2000);
        } else {
            dataService.startBlueToothAutoConnect(callback);
        }
    }

    //开启log日志服务,开启的是一个线程不断的把日志写入文件
    private void startDiagnosisLog() {
        // Each call starts a new looper thread, which overwrites diagnosisLogHandler once it is
        // ready. onCreate reaches this once through initTimerNew.
        DiagnosisiLogThread diagnosisiLogThread = new DiagnosisiLogThread();
        diagnosisiLogThread.start();
    }

    private void startDtcCmpTask() {
        // First run after one second, then every five minutes, on the Timer's own thread.
        dtcCmpTimer = new Timer();
        TimerTask ttDtcCmp = new TimerTask() {
            @Override
            public void run() {
                updateDtcCmp();
            }
        };
        dtcCmpTimer.schedule(ttDtcCmp, 1000, 5 * 60 * 1000);
    }

    private void startECUUPLoadTask() {
        // Every ten minutes after a one-second delay. Flash records upload on the timer thread,
        // while the ECU upload is handed to pool C.
        ECUUPLoadTimer = new Timer();
        TimerTask ttECUUPLoad = new TimerTask() {
            @Override
            public void run() {
                updateBrushInfos();//上传刷写记录
                //上传ECU所有系统和部件
                UploadEcuRunnable mUploadEcuRunnable = new UploadEcuRunnable();
                ThreadPoolManager.getInstance().getPoolC().execute(mUploadEcuRunnable);
            }
        };
        ECUUPLoadTimer.schedule(ttECUUPLoad, 1000, 10 * 60 * 1000);
    }

    //上传发动机ds文件
    private void startEngineDSFileLoadTask() {
        // Runs after one second and then every ten minutes. Each tick hands a new upload task to
        // pool C, so the timer thread is not blocked.
        EngineDSFileLoadTimer = new Timer();
        TimerTask ttEngineDSFileLoad = new TimerTask() {
            @Override
            public void run() {
                UploadEngineDSFileRunnable mUploadDSFileRunnable = new UploadEngineDSFileRunnable();
                ThreadPoolManager.getInstance().getPoolC().execute(mUploadDSFileRunnable);
            }
        };
        EngineDSFileLoadTimer.schedule(ttEngineDSFileLoad, 1000, 10 * 60 * 1000);
    }

    //开启电压读取的定时任务
    private void startReadVoltage() {
        // Skipped while a data stream runs. Any existing timer is cancelled before a new one is
        // made, so only one voltage timer stays scheduled; the first tick comes after 10 seconds
        // and later ticks every minute.
        if (DiagnosticStorage.isDataStreamRunning) {
            return;
        }
        try {
            if (voltageTimer != null) {
                voltageTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        voltageTimer = new Timer();
        TimerTask ttVoltage = new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug("cdz", "voltageTimer执行了 "+DataService.this);
                if (isDestroy) {
                    cancleTimer();
                    return;
                }
                readVoltage();
            }
        };
        voltageTimer.schedule(ttVoltage, 10 * 1000, 1 * 60 * 1000);
    }


    /**
     * First upload check after four seconds, then every thirty minutes.
     */
    private void startUplaodLogTask() {
        uplaodLogTimer = new Timer();
        TimerTask ttUploadLog = new TimerTask() {
            @Override
            public void run() {
                UpdateLogger();
            }
        };
        uplaodLogTimer.schedule(ttUploadLog, 4 * 1000, 30 * 60 * 1000);
    }

    //电控上传
    private void startUploadElectronicSysTask() {
        // The uploader is created on the first tick and reused by the later ones. Ticks run every
        // ten minutes after a one-second delay.
        ElecSysLoadTimer = new Timer();
        TimerTask ttElecSysUpload = new TimerTask() {
            @Override
            public void run() {
                if (uploadElecSysUtils == null) {
                    uploadElecSysUtils = new ElecControlUploader(AppUtils.getContext());
                }
                uploadElecSysUtils.uploadVins();
                uploadElecSysUtils.uploadVinSysNums();
            }
        };
        ElecSysLoadTimer.schedule(ttElecSysUpload, 1000, 10 * 60 * 1000);
    }

    private void stopReadVoltage() {
        if (voltageTimer != null) {
            voltageTimer.cancel();
            voltageTimer = null;
        }
    }

    /**
     * Source path and password come from FileUtil.extractZipPassword for the given name. The
     * archive is extracted into unzipfilename, and the path built by FileUtil.joinFilePaths is
     * returned. The result is null when no info is found or extraction throws.
     */
    private String unZipFile(String zipfile, String unzipfilename) {
        UnZipInfo unZipInfo = FileUtil.extractZipPassword(zipfile);
        if (unZipInfo != null) {
            try {
                LogUtil.info("cdz", "解压 path=" + unZipInfo.getSrcPath());
                ZipUtils.unzipWithPassword(unZipInfo.getSrcPath(), unzipfilename, unZipInfo.getPassword());
                String path = FileUtil.joinFilePaths(unzipfilename);
                LogUtil.info("cdz", "path=" + path);
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void ClearRecvDataPool() {
        LogUtil.debug(TAG, "ClearRecvDataPool");
        dataBuffer.clear();
        dataBufferAll.clear();
    }

    /**
     * Entry point keyed by a command name, with an input buffer and the expected output size.
     * inputType is reset to 0 on every call, so only a CALL_NETDECRYPT request leaves file-upload
     * mode set for sendDecryptData. Unknown names and LOAD_MAINMENU_FROM_PATH return null.
     */
    public byte[] LocalAlgorithm(String alogrithm, byte[] pIn, int outLen) {
        LogUtil.error("cdz", "======================================调用了解压===============================");
        LogUtil.error("cdz", "alogrithm=" + alogrithm);
        LogUtil.error("cdz", "alogrithm1=" + 23);
        LogUtil.error("cdz", "alogrithm2=" + alogrithm.length());
        LogUtil.error("cdz", "pIn len=" + pIn.length);
        LogUtil.error("cdz", "outLen=" + outLen);
        inputType = 0;
        switch (alogrithm) {
            case NETDECRYPT_DO_RSULT:
                // Returns a 0 byte followed by ASCII flags for the X, Z and Y axes, in that order.
                // Example: X and Y set with Z empty gives "1,0,1", so the result is 0x00 then the
                // bytes of "1,0,1". With no current menu the result is null.
                if (DiagnosticStorage.currentXmlMenu != null) {
                    String val = "";
                    boolean isSetXaxis = AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getXAxis());
                    val += isSetXaxis ? "1" : "0";
                    val += ",";
                    boolean isSetZaxis = AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getZAxis());
                    val += isSetZaxis ? "1" : "0";
                    val += ",";
                    boolean isSetYaxis = AxisGroup.hasItems(DiagnosticStorage.currentXmlMenu.getYAxis());
                    val += isSetYaxis ? "1" : "0";
                    byte[] o = val.getBytes();
                    byte[] bytes = new byte[o.length + 1];
                    bytes[0] = 0;
                    System.arraycopy(o, 0, bytes, 1, o.length);

                    return bytes;
                }
                return null;
            case CALL_NETDECRYPT:
                // pIn is text with four ';'-separated fields: server address, file path, mode and
                // file list. The mode becomes inputType.
                String inStr1 = new String(pIn);
                LogUtil.error("cdz", "inStr=" + inStr1);
                String[] str = inStr1.split(";");
                //服务器地址
                String serverAddr = str[0];
                //文件路径
                String filePath = str[1];
                String localTotalMemory = str[2];
                String firmwareFileList = str[3];
                byte[] result = new byte[1];
                result[0] = 0x00;

                DiagnosticStorage.currentUnitName = filePath;
                byte code;
                // The reply is one byte: the code from callNetDecrypt cut to a byte, or 0x01 if it
                // throws. A mode field that is not a number is one way to make it throw.
                try {
                    code = (byte) callNetDecrypt(serverAddr, filePath, localTotalMemory, firmwareFileList);
                    EventBusUtil.dismissDialog();
                    result[0] = code;
                } catch (Exception e) {
                    e.printStackTrace();
                    result[0] = 0x01;
                }

                return result;
            case LA_ZQF_UNZIP:
                // pIn holds a two-byte length, read with HexUtils.bytesToShort, followed by that
                // many path bytes. The reply has outLen bytes: byte 0 is 0x01 on failure or 0x00
                // on success, then a two-byte length and the final path.
                byte[] r = new byte[outLen];
                r[0] = 0x01;
                if ((pIn == null) || (pIn.length < 2)) {
                    return r;
                }

                byte[] b = new byte[2];
                System.arraycopy(pIn, 0, b, 0, b.length);
                short length = HexUtils.bytesToShort(b);

                byte[] bData = new byte[length];
                System.arraycopy(pIn, 2, bData, 0, bData.length);
                String filepath = new String(bData);
                LogUtil.error("cdz", "filepath=" + filepath);
                if (!new File(filepath).exists()) {
                    return r;
                }
                // The archive is unzipped twice: first into temp1, then the extracted result into
                // temp2. Example: a 20-byte final path fills bytes 1 to 22 of r, so outLen must be
                // at least 23.
                String result1 = unZipFile(filepath, DiagnosticStorage.getTemp1Dir());
                result1 = unZipFile(result1, DiagnosticStorage.getTemp2Dir());
                if (result1 == null) {
                    return r;
                }
                r[0] = 0x0;

                byte[] result1bytes = result1.getBytes();
                byte[] resLength = HexUtils.shortToBytes((short) result1bytes.length);
                System.arraycopy(resLength, 0, r, 1, 2);
                System.arraycopy(result1bytes, 0, r, 3, result1bytes.length);

                return r;
            case LOAD_MAINMENU_FROM_PATH:
                // Stores the path text for later use; the case then breaks and the method returns
                // null.
                String inStr = new String(pIn);
                DiagnosticStorage.currentCaptionText = inStr;
                LogUtil.error("cdz", "inStr=" + inStr);
                break;
        }
        return null;
    }

    /**
     * Needs an open ftDev. Unhandled codes fall back to 8 data bits, stop value 0, parity 0 and no
     * flow control. Stop bits 1 is passed to the device as 0 and 2 as 2, and flow codes 1, 2 and 3
     * become 256, 512 and 1024.
     */
    public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        if (!ftDev.isOpen()) {
            LogUtil.error("j2xx", "SetConfig: device not open");
            return;
        }
        ftDev.setBitMode((byte) 0, (byte) 0);
        ftDev.setBaudRate(baud);

        switch (dataBits) {
            case 7:
                dataBits = 7;
                break;
            case 8:
                dataBits = 8;
                break;
            default:
                dataBits = 8;
                break;
        }

        switch (stopBits) {
            case 1:
                stopBits = 0;
                break;
            case 2:
                stopBits = 2;
                break;
            default:
                stopBits = 0;
                break;
        }

        switch (parity) {
            case 0:
                parity = 0;
                break;
            case 1:
                parity = 1;
                break;
            case 2:
                parity = 2;
                break;
            case 3:
                parity = 3;
                break;
            case 4:
                parity = 4;
                break;
            default:
                parity = 0;
                break;
        }

        ftDev.setDataCharacteristics(dataBits, stopBits, parity);

        short flowCtrlSetting;
        switch (flowControl) {
            case 0:
                flowCtrlSetting = 0;
                break;
            case 1:
                flowCtrlSetting = 256;
                break;
            case 2:
                flowCtrlSetting = 512;
                break;
            case 3:
                flowCtrlSetting = 1024;
                break;
            default:
                flowCtrlSetting = 0;
                break;
        }

        ftDev.setFlowControl(flowCtrlSetting, (byte) 0x0b, (byte) 0x0d);
    }

    /**
     * Disabling stops and releases the shared thread and clears the field, so the next enable
     * starts a newly created thread.
     */
    public void SetIdleThreadState(boolean enable, int interval) {
        if (enable) {
            DataService.getIdleThread().start();
            DataService.getIdleThread().setInterval(interval);
        } else {
            DataService.getIdleThread().stop();
            DataService.getIdleThread().release();
            idelthread = null;
        }
    }

    /**
     * Acts only when NetworkUtil reports network type 1. The upload thread starts only when
     * pending log files exist and auto upload is enabled.
     */
    public void UpdateLogger() {
        if (NetworkUtil.getNetworkType(DataService.this) == 1) {
            File dir = new File(DiagnosticStorage.logDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            List<SendMsgBean> fileList = null;
            try {
                fileList = SocketOption.getInstances().getSendFileList(DiagnosticStorage.logDirPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileList != null && fileList.size() > 0) {
                if (SocketOption.getInstances().getisAutoUploadLog()) {
                    SocketOption.getInstances().openSendRecvThread();
                    LogUtil.info(TAG, "open diagnosis  log  upload!");
                }
            }
        }
    }

    /**
     * Acts only while a history record is open. A frame of at least five bytes whose first byte is
     * 0xE0 marks the last pinVoList entry, unless bytes 1, 2 and 4 are 0x00, 0x05 and 0xE5.
     */
    public void activePingPong(byte[] data, int nOff, int nLen) {
        if (data == null) {
            return;
        }
        if (DiagnosticStorage.isHistoryOpened && data.length >= 5
                && (data[0] != 0x00 || data[2] != 0x05 || data[4] != 0x05)
                && (data[0] & 0xFF) == 224 && (data[1] != 0x00 || data[2] != 0x05 || (data[4] & 0xFF) != 229)) {
            if (DiagnosticStorage.pinVoList != null && DiagnosticStorage.pinVoList.size() > 0) {
                DiagnosticStorage.pinVoList.get(DiagnosticStorage.pinVoList.size()-1).setIsYinxing(true);
            }
        }
    }

    /**
     * Action 1 carries received bytes, which are queued for recv or decoded as CAN. Action 2 is a
     * link loss: UPDATE_TIP is broadcast and the status becomes CONNECT_FAIL, which clears the VDI
     * identity. Other actions only reach activePingPong.
     */
    @Override
    public void bluetoothData(int action, byte[] pData, int nOff, int nLen) {
        activePingPong(pData, nOff, nLen);
        if (action == 1) {
            try {
                if (isCanRecv) {
                    onCanRecv(pData, nOff, nLen);
                } else {
                    dataBuffer.addData(pData, nOff, nLen);
                    LogUtil.info("wpwpwp", "放入缓冲区完成：" + nLen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == 2) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.UPDATE_TIP");
            sendBroadcast(intent);
            notifyConnectStausChange(CONNECT_FAIL);
            if (getmInDiagnosis()) {
                LogUtil.debug(TAG, "send show config broadcast!");
            }
        }
    }

    /**
     * Counterpart feeding the recvAll queue. In CAN mode these bytes are discarded, and action 2
     * is not handled here.
     */
    @Override
    public void bluetoothDataAll(int action, byte[] pData, int nOff, int nLen) {
        activePingPong(pData, nOff, nLen);
        if (action == 1) {
            try {
                if (isCanRecv) {
                } else {
                    dataBufferAll.addData(pData, nOff, nLen);
                    LogUtil.info("wpwpwp", "放入缓冲区完成 all：" + nLen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 调用网络解压
     *
     * @return 网络解压返回值
     */
    public int callNetDecrypt(String deviceLocation, String filePath, String localTotalMemory, String firmwareFileList) {
        // Replaces any open decrypt connection with a new NetDecryptSocket stored in
        // currentDeviceConnection, which sendFile and sendDecryptData use later. It returns the
        // client-data send result (0 on success), or 1 when the server cannot be reached. In both
        // failure paths the socket is closed and the event is reported.
        if (filePath == null) {
            filePath = "";
        }
        if (TextUtils.isEmpty(localTotalMemory)) {
            localTotalMemory = "0";
        }
        if (TextUtils.isEmpty(firmwareFileList)) {
            firmwareFileList = "0";
        }
        // Integer.valueOf throws for a non-numeric mode. That happens before any existing
        // connection is closed, and LocalAlgorithm turns the exception into reply 0x01.
        inputType = Integer.valueOf(localTotalMemory);
        //1.如果之前对象不为空，先关闭连接
        if (DiagnosticStorage.currentDeviceConnection != null) {
            DiagnosticStorage.currentDeviceConnection.closeConnection();
        }
        //2.创建新的连接
        NetDecryptSocket netdecryptSocket = new NetDecryptSocket(null, deviceLocation, "");
        DiagnosticStorage.currentDeviceConnection = netdecryptSocket;
        if (netdecryptSocket.connectToServer()) {
            netdecryptSocket.openConnection();
            //发送client数据包
            int sendResult = netdecryptSocket.sendClientData(deviceLocation, filePath, localTotalMemory, firmwareFileList);
            if (sendResult == 0) {
                LogUtil.warn("cdz", "服务器连接成功=");
            } else {
                LogUtil.warn("cdz", "服务器连接失败result=" + sendResult);
                AnalyticsReporter.reportEvent(UMEvent.SEND_FILE_ERROR, "connect result=" + sendResult);
                SentryReporter.captureEvent(SentryEvent.SEND_FILE_ERROR, "connect result=" + sendResult);
                netdecryptSocket.closeConnection();
            }
            sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "NetdecryptSocketNew connect result=" + sendResult));
            return sendResult;
        } else {
            LogUtil.warn("cdz", "服务器连接失败=");
            netdecryptSocket.closeConnection();
            AnalyticsReporter.reportEvent(UMEvent.SEND_FILE_ERROR, "connect result1=1");
            SentryReporter.captureEvent(SentryEvent.SEND_FILE_ERROR, "connect result1=1");
            sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "NetdecryptSocketNew connect result1=1"));
            return 1;
        }

    }

    public void cancelAutoConnectThread() {
        BluetoothConnector.cancelConnect();
    }

    /**
     * Sends TIMEOVER, which makes the log thread rename the current log file. Nothing happens
     * until a session has started and the log thread exists.
     */
    public void changeLogState() {
        if (DiagnosticStorage.isSessionStarted) {
            if (diagnosisLogHandler != null) {
                diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.TIMEOVER, ""));
            }
        }
    }

    public void changeLogStateTask() {
        // First run after one second, then hourly.
        changeLogStateTimer = new Timer();
        TimerTask ttlog = new TimerTask() {

            @Override
            public void run() {
                changeLogState();
            }

        };
        changeLogStateTimer.schedule(ttlog, 1 * 1000, 60 * 60 * 1000);
    }

    public void cleanBluetoothConnectCallBack() {
        mConnetBtCallback = null;
    }

    /**
     * Resets both the stored voltage text and the displayed one to 0.00V through the same
     * UPDATE_VOLTAGE broadcast that updateVoltage uses.
     */
    public void clearVoltage() {
        DiagnosticStorage.zeroVoltageText = "0.00V";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_VOLTAGE");
        intent.putExtra("voltagestr",  "0.00V");
        sendBroadcast(intent);
    }

    /**
     * Manual connect path. It records the device and callback and hands this service to
     * BluetoothChatService, so the result comes back through the listener callbacks that this
     * class implements.
     */
    public void connectBluetooth(BluetoothDevice device, ConnectBluetoothCallback callback) {
        LogUtil.info(TAG, "createConn bConnecting:");
        mBluetoothDevice = device;
        mConnetBtCallback = callback;
        connectType = CONNECT_TYPE_BLUETOOTH;
        BluetoothChatService chatSvr = new BluetoothChatService(device, this);
        chatSvr.start();
    }

    /**
     * Opens port index only when it differs from currentIndex; asking again for the port already
     * open does nothing. portNumber is index + 1 and appears only in the failure toast.
     */
    public void connectFtdiUsb(D2xxManager d2xxManager, Context mainActivity, int index) {
        if (d2xxManager == null) {
            LogUtil.debug(TAG, "not find usb device");
            return;
        }
        ftdid2xx = d2xxManager;
        mainSetUsbContext = mainActivity;
        int portNumber = index + 1;
        LogUtil.debug("cdz", "currentIndex:" + currentIndex + " index:" + index);
        connectType = CONNECT_TYPE_USB;
        if (currentIndex != index) {
            if (null == ftDev) {
                ftDev = ftdid2xx.openByIndex(mainSetUsbContext, index);
            } else {
                // Locks the previous device object, the same lock disconnectFunction holds while
                // it closes the device.
                synchronized (ftDev) {
                    ftDev = ftdid2xx.openByIndex(mainSetUsbContext, index);
                }
            }

            if (ftDev == null) {
                return;
            }
            LogUtil.error("cdz", "isOpen=" + ftDev.isOpen());
            // On success Bluetooth is dropped first. The port is set to 115200 baud, 8 data bits,
            // stop code 1, no parity and no flow control, the read thread starts, and status 3
            // triggers the VDI read.
            if (true == ftDev.isOpen()) {
                disconnBlueConnection();
                currentIndex = index;

                Toast.makeText(mainSetUsbContext, R.string.link_usb_success, Toast.LENGTH_SHORT).show();

                SetConfig(115200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
                //开始读端点
                ftdiUsbReadThread = new FtdiUsbReadThread(ftDev, this);
                ftdiUsbReadThread.start();
                notifyConnectStausChange(3);
            } else {
                Toast.makeText(mainSetUsbContext, "open device port(" + portNumber + ") NG", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Stops the connect and data threads, closes the socket and clears bConnect. The data thread
     * field is nulled, while bluetoothConnectThread keeps its reference. If close throws, mmSocket
     * also keeps its value.
     */
    public void disConn() {
        if (bluetoothConnectThread != null) {
            bluetoothConnectThread.cancel();
        }
        if (mBluetoothDataThread != null) {
            mBluetoothDataThread.cancel();
            mBluetoothDataThread = null;
        }
        LogUtil.error("cdz", "disconn mBluetoothDataThread=" + mBluetoothDataThread);
        LogUtil.error("cdz", "disconn mmSocket=" + mmSocket);
        if (mmSocket != null) {
            try {
                LogUtil.debug(TAG, "close bt socket");
                mmSocket.close();
                mmSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //在这里更新bConnect的状态
        bConnect = false;
    }

    /**
     * Also stops any pending auto-connect, which disConn alone does not touch.
     */
    public void disconnBlueConnection() {
        disConn();
        cancelAutoConnectThread();
    }

    /**
     * Resets currentIndex so the next connectFtdiUsb call opens a port again. It then waits 50 ms
     * and closes the device under its lock; ftDev is nulled only if the device was open.
     */
    public void disconnectFunction() {
        currentIndex = -1;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (ftDev != null) {
            synchronized (ftDev) {
                if (true == ftDev.isOpen()) {
                    ftDev.close();
                    ftDev = null;
                }
            }
        }
    }

    public int getConnectType() {
        return connectType;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Debug text describing the current transport, threads, socket and service instance.
     */
    public String getLogString() {

        String logString = "";
        logString += "connectType=" + connectType;
        logString += "\n bluetoothConnectThread=" + bluetoothConnectThread;
        logString += "\n mBluetoothDataThread=" + mBluetoothDataThread;
        logString += "\n mmSocket=" + mmSocket;
        logString += "\n dataService=" + this;

        return logString;
    }

    public OnVdiSnListener getOnUpdateVDIListener() {
        return onUpdateVDIListener;
    }

    /**
     * Returns a device only when an address is saved, the adapter is enabled and that device is
     * bonded. Otherwise it returns null.
     */
    public BluetoothDevice getSavedBtDevice() {
        String address = this.getConnectBtAddress();
        if (address == null) return null;
        if (!mBluetoothAdapter.isEnabled()) return null;

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return device;
        } else {
            return null;
        }
    }

    /**
     * Timestamp for log lines, with milliseconds after a colon.
     */
    public String getStrDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public boolean getmInDiagnosis() {
        return mInDiagnosis;
    }

    public Boolean getmIsInMainSetBtActivity() {
        return mIsInMainSetBtActivity;
    }

    public Boolean getmIsUsbInserted() {
        return mIsUsbInserted;
    }

    public ProgressListener getmProgressUpdateListener() {
        return mProgressUpdateListener;
    }



    //初始化时的定时器任务
    public void initTimerNew() {
        // searchLogDir prunes the log directory before startDiagnosisLog starts the writer thread.
        // changeLogState, called right after, sends nothing if that thread has not yet set
        // diagnosisLogHandler.
        searchLogDir();
        startDiagnosisLog();
        changeLogState();
        startDtcCmpTask();
        startECUUPLoadTask();
        startReadVoltage();
        startEngineDSFileLoadTask();
        startUploadElectronicSysTask();
    }

    public boolean isReadVdiInfo() {
        return isReadVdiInfo;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public boolean isbConnect() {
        return bConnect;
    }

    /**
     * Result from the connect thread. conn 0 closes any socket, reports CONNECT_FAIL only while
     * the settings screen is open, and calls onfailed. conn 1 with a socket starts the data
     * thread, then reports status 2 on the settings screen or calls onsuccess elsewhere, and saves
     * the address.
     */
    @Override
    public void manageConnectedSocket(BluetoothSocket socket, int conn) {
        bluetoothConnectThread = null;

        if (conn == 0) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mIsInMainSetBtActivity) {
                notifyConnectStausChange(CONNECT_FAIL);
            }
            if (mConnetBtCallback != null) {
                mConnetBtCallback.onfailed();
            }
        } else if (conn == 1) {
            if (socket == null) {
                return;
            }

            mmSocket = socket;
            mBluetoothDataThread = new BluetoothDataTransferThread(mmSocket, this);
            LogUtil.info(TAG, "write byte " + "hello world!");
            mBluetoothDataThread.start();
            if (mIsInMainSetBtActivity) {
                notifyConnectStausChange(2);
            } else {
                if (mConnetBtCallback != null) {
                    mConnetBtCallback.onsuccess();
                }

            }
            saveConnectBtAddress();
        }
    }

    /**
     * type[0] selects the action. With 1, each comma-separated item of data is stored as an
     * electronic-control row for the current brand, so "A,B" gives two rows. With 2, the current
     * system folder is stored when data is "true". Nothing is stored while currentBrand is empty,
     * or below KITKAT, where buType stays -1.
     */
    public void notice_client(byte[] type, byte[] data) {
        LogUtil.debug("hxw555", "notice_client");
        if (activeSysMethodDao == null) {
            activeSysMethodDao = new ActiveSysMethodDao(this);
        }
        byte buType = -1;

        String ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            buType = type[0];
            ret = new String(data, StandardCharsets.UTF_8);
        }
        if(!"".equals(DiagnosticStorage.currentBrand)){
            if (buType == 1) {//保存电控数据
                String[] ls = ret.split(",");
                for (int index = 0; index < ls.length; index++) {
                    String mark = ls[index];
                    activeSysMethodDao.insertElecControl(DiagnosticStorage.currentBrand, mark, 0);
                }
            }else if (buType == 2) {//保存系统数据
                if("true".equals(ret)){
                    activeSysMethodDao.insertSysNum(DiagnosticStorage.currentBrand, DiagnosticStorage.currentSysResFolder, 0);
                }

            }
        }
    }

    //蓝牙或者USB的连接状态发生了变化更新通知
    public void notifyConnectStausChange(int status) {
        // Stores the status in the application and broadcasts UPDATE_UI. For 2 and 3 it logs a
        // box-connected event when a session is running, locks ECU selection and starts the VDI
        // read unless one is already running. Every other status clears the VDI identity and the
        // voltage display.
        LogUtil.debug("cdz", "notifyConnectStausChange:" + status);
        mApplication.setmConnectStatus(status);
        sendBroadcastToActivity();
        if (status == 2 || status == 3) {
            if (DiagnosticStorage.isSessionStarted) {
                if (diagnosisLogHandler != null) {
                    String msg = EventJsonBuilder.buildEventJson("3000", getResources().getString(R.string.diagnosis_box_connect));
                    diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, msg));
                }
            }
            DiagnosticStorage.isEcuSelectionLocked = true;
            //读取VDI信息
            if (!isReadVdiInfo()) {
                checkVdiInfo(status);
            }
        } else {
            cleanConfigVdiInfo();
        }

    }

    /**
     * Each bind gets a new LocalBinder, through which the client obtains this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.info(TAG, "DataService onBind");
        LogUtil.info("cdz1", "DataService onBind"+this);
        return new LocalBinder();
    }

    /**
     * Auto-connect success path. It starts the data thread on the new socket, saves the address,
     * and sets status 2, which starts the VDI read; a null socket is ignored.
     */
    public void onBtConnectSuccess(BluetoothSocket socket) {
        LogUtil.debug(TAG, "bluetooth auto connect succeed socket:" + socket);
        mAutoThread = null;
        if (socket != null) {
            mmSocket = socket;
            mBluetoothDataThread = new BluetoothDataTransferThread(mmSocket, this);
            LogUtil.info(TAG, "write byte " + "hello world!");
            mBluetoothDataThread.start();
            saveConnectBtAddress();
            notifyConnectStausChange(2);
        }
    }

    /**
     * dataBuffer, dataBufferAll and mReadVdiInfo are created before initTimerNew starts timers
     * that call send and the VDI read. A missing Bluetooth adapter only shows a toast, and
     * startBlueToothAutoConnect later returns early because of it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("cdz1", "DataService onCreate"+this);
        //打日志
        AnalyticsReporter.reportEvent(UMEvent.DATA_SERVICE_CREATE, "DataService onCreate");
        // When this runs, the log thread started by initTimerNew below has had two seconds to set
        // diagnosisLogHandler. sendDiagnosisLog drops the message if it is still null.
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_CREATE, "DataService onCreate " + DataService.this));
            }
        }, 2000);

        ProtocolJNI.destroyCallBack();
        mApplication = (BaseApplication) getApplicationContext();
        BaseApplication.setDataService(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.no_support_bluetooth, Toast.LENGTH_SHORT).show();
        }
        dataBuffer = new CDataPool();
        dataBufferAll = new CDataPool();
        mReadVdiInfo = new ReadVdiInfo(this);
        initTimerNew();

    }

    /**
     * isDestroy is set first, so a voltage tick already queued cancels the timers. The pending VDI
     * read, connections, timers and pool are all stopped before the service unregisters itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.error("cdz", "DataService onDestory"+this);
        isDestroy = true;
        try {
            if (msyncHandler != null && readVdiRunnable != null) {
                msyncHandler.removeCallbacks(readVdiRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        disConn();
        disconnectFunction();
        cancleTimer();
        fixedThreadPool.shutdownNow();
        BaseApplication.setDataService(null);

        //打日志
        AnalyticsReporter.reportEvent(UMEvent.DATA_SERVICE_DESTROY, "DataService onDestory");
        sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_DESTROY, "DataService onDestory " + this));
        // The quit is posted after the destroy message, so the queue writes that line before the
        // log looper stops. The local copy keeps the posted task tied to this handler.
        final Handler logHandler = diagnosisLogHandler;
        if (logHandler != null) {
            logHandler.post(new Runnable() {
                @Override
                public void run() {
                    logHandler.getLooper().quit();
                }
            });
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.info(TAG, "DataService onStart");

    }

    /**
     * Only the usbinsert action is handled, and its extra goes to setmIsUsbInserted.
     * START_NOT_STICKY means the system does not restart the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info(TAG,"执行到这里.....");
        if (intent != null) {
            LogUtil.info(TAG, "DataService onStartCommand intent:" + intent.getAction());
            String action = intent.getAction();
            if (action != null && action.equals("android.action.usbinsert")) {
                boolean insertd = intent.getBooleanExtra("usb_insert", false);
                setmIsUsbInserted(insertd);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Joins level and text as "level:text" and sends the result as a PRINGLOG line while a session
     * runs. Exceptions are only printed.
     */
    public void print_log(byte[] levelData, byte[] log) {
        LogUtil.debug("hxwDD", "print_log");
        try {
            String level = null;
            String outLog = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                level = new String(levelData, StandardCharsets.UTF_8);
                outLog = new String(log, StandardCharsets.UTF_8);
            }
            if (DiagnosticStorage.isSessionStarted && levelData != null && log != null) {
                diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.PRINGLOG, level + ":" + outLog));
            }

            LogUtil.warn("cdz", "print_log=" + (level + ":" + outLog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取VDI信息
    public void readVdiInfo(ReadVdiInfoCallback callback) {
        // The blocking reads run on fixedThreadPool, and the result is handled on msyncHandler's
        // thread. The callback is kept in a shared field, so the result of a read goes to
        // whichever callback was passed most recently.
        mReadVdiCallback = callback;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final VdiInfo vdiInfo = mReadVdiInfo.startRead();
                LogUtil.debug("hxwVDI", "读专检");
                try {
                    if (DiagnosticStorage.vdiBean != null) {
                        DiagnosticStorage.vdiBean.setOriginalMachineFlag("-2");
                        DiagnosticStorage.vdiBean.setPermission("");
                    }
                    // Special inspection is read only when a reply exists and its status is not 1;
                    // otherwise the presets set just above remain.
                    if (vdiInfo != null && vdiInfo.getStatus() != 1) {
                        readSpecialInspection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                msyncHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = handleReadVdiInfo(vdiInfo);
                        mReadVdiCallback.afterRead(result);
                    }
                });
            }
        };

        fixedThreadPool.execute(task);
    }

    //电压读取
    public void readVoltage() {
        // Sends the voltage request only when no data stream, auto update, diagnosis, history view
        // or VDI read is active, and only while a Bluetooth or USB link exists.
        if (DiagnosticStorage.isDataStreamRunning) {
            return;
        }
        LogUtil.error("wpwpwp", "Config.isCallProtocol:" + DiagnosticStorage.isAutoUpdating);
        if (DiagnosticStorage.isAutoUpdating) {
            return;
        }
        if (getmInDiagnosis()) {
            return;
        }
        if(DiagnosticStorage.isHistoryOpened){
            return;
        }
        if(isReadVdiInfo){
            return;
        }
        if(((BaseApplication)AppUtils.getContext()).isBluetoothConn() || ((BaseApplication)AppUtils.getContext()).isUsbConn()){
            byte[] bytes1 = new byte[]{(byte) 0xa0, (byte) 0x00, (byte) 0x05, (byte) 0x08, (byte) 0xad};
            send(bytes1, 5);
        }

    }

    /**
     * Busy-polls dataBuffer for nLen bytes until they arrive, nTimeOut milliseconds pass,
     * setReceiveTimeOut(true) is called, or a history record with a read VIN is open. Every
     * failure returns an empty array instead of null, so callers check the length.
     */
    public byte[] recv(int nLen, int nTimeOut) {
        FileLogger.logOther("recv start");
        long cur_time = System.currentTimeMillis();
        byte[] btBuffer = null;
        // Clearing the flag on entry stops a timeout flag left from an earlier call from ending
        // this wait at once.
        setTimeOut(false);
        try {
            while (true) {
                btBuffer = dataBuffer.getData(nLen);
                if (btBuffer != null) {
                    break;
                } else {
                    if ((System.currentTimeMillis() - cur_time) > nTimeOut || isTimeOut()) {
                        LogUtil.error("Recv", "=====================================timeOut===========================================");
                        break;
                    }
                    if (DiagnosticStorage.isHistoryOpened && DiagnosticStorage.isVinRead) {
                        btBuffer = new byte[0];
                        return btBuffer;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
        Log.d("yubl","111111111");
        if (btBuffer == null)
            LogUtil.info(TAG, "GetBuffer null");

        if (DiagnosticStorage.isDiagnosing) {
            LogUtil.error("DataTestRecv", btBuffer != null ? ParseUtils.toHexStringLimited(btBuffer, nLen) : "");
        }
        FileLogger.logOther("recv end");
        if (btBuffer != null) {
            return btBuffer;
        } else {
            btBuffer = new byte[0];
            return btBuffer;
        }
    }

    /**
     * Same waiting rules as recv, but it drains dataBufferAll, the queue that the VDI handshake
     * code reads. Every failure returns an empty array.
     */
    public byte[] recvAll(int nLen, int nTimeOut) {
        FileLogger.logOther("recvALl start");

        LogUtil.error("wpwpwp", " 下位机调用recv all  length:" + nLen + "nTimeOut:" + nTimeOut);
        long cur_time = System.currentTimeMillis();
        byte[] btBuffer = null;
        setTimeOut(false);
        try {
            while (true) {
                btBuffer = dataBufferAll.getData(nLen);
                if (btBuffer != null) {
                    break;
                } else {
                    if ((System.currentTimeMillis() - cur_time) > nTimeOut) {
                        break;
                    }
                    if (isTimeOut()) {
                        break;
                    }
                    if(DiagnosticStorage.isHistoryOpened && DiagnosticStorage.isVinRead){
                        btBuffer = new byte[0];
                        return btBuffer;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
        if (btBuffer == null) {
            LogUtil.error(TAG, "GetBuffer null");
        }
        if (DiagnosticStorage.isDiagnosing) {
            LogUtil.error("DataTestRecv", btBuffer != null ? ParseUtils.toHexStringLimited(btBuffer, nLen) : "");
        }
        if (btBuffer == null) {
            btBuffer = new byte[0];
            LogUtil.error("wpwpwp", "btBuffer =  new byte[0];");
        }
        FileLogger.logOther("recvAll end");
        return btBuffer;
    }

    public void registerUpdateRealTimeListener(UpdateRealTimeListener listener) {
        updateRealTimeListener = listener;
    }

    /**
     * Remote-diagnosis counterpart of bluetoothData. Bytes go straight into dataBuffer for recv,
     * with no CAN decoding and no activePingPong check.
     */
    public void remoteRecv(byte[] data, int nOff, int nLen) {
        try {
            dataBuffer.addData(data, nOff, nLen);
            LogUtil.info("cdzRemote", "远程诊断 放入缓冲区完成：" + nLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remote counterpart of bluetoothDataAll, feeding the queue drained by recvAll.
     */
    public void remoteRecvAll(byte[] data, int nOff, int nLen) {
        try {
            dataBufferAll.addData(data, nOff, nLen);
            LogUtil.info("cdzRemote", "远程诊断 放入缓冲区完成 all：" + nLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a send that had no transport. It is logged as hex together with this instance, and
     * is written to the diagnosis logs during firmware updates or ECU-locked sessions and to the
     * activity log when ECU selection is locked.
     */
    public void saveSendFailLog(byte[] pSendBuffer, int nLength) {
        String sendTestLog = "";
        if (pSendBuffer != null) {
            sendTestLog = ParseUtils.toHexStringLimited(pSendBuffer, nLength) + "\t\n" + this + "\t";
        } else {
            sendTestLog = "null" + "\t\n" + this + "\t";
        }
        LogUtil.error("Send", sendTestLog);
        if ((DiagnosticStorage.isFirmwareUpdating || DiagnosticStorage.isEcuSelectionLocked)) {
            if (DiagnosticStorage.isSessionStarted) {
                //本地加密文件日志保存
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_LOG, sendTestLog));
            }
        }
        if (DiagnosticStorage.isEcuSelectionLocked) {
            if (DiagnosticStorage.isSessionStarted) {
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_OP, sendTestLog));
            }
        }
    }

    /***
     * 发送数据
     * @param data 发送数据
     * @param length 发送数据长度
     */
    public int send(byte[] data, int length) {
        // Both queues are emptied first, so anything received before this frame is discarded and
        // the next recv or recvAll sees only the bytes that follow.
        dataBuffer.clear();
        dataBufferAll.clear();
        if (DiagnosticStorage.isDataStreamRunning) {
            // While a data stream runs with RemoteCodec's head byte at 6, the whole frame goes to
            // the remote diagnosis service and nothing is written locally.
            if (RemoteCodec.headByte.byteValue() == 6) {
                //技师端发送数据给车主端
                LogUtil.info("cdzRemote", "远程诊断 技师端发送数据给车主端 nLen=" + length);
                LogUtil.info("cdzRemote", "远程诊断 技师端发送数据给车主端 btSendLen=" + data.length);
                int packageNum = (length + MAX_LEN - 1) / MAX_LEN;
                BaseApplication.getRemoteDiaService().sendData(data, length);
                saveSendLog(data, length);
                return 0;
            }
        }
        int i;
        if (connectType == CONNECT_TYPE_BLUETOOTH) {
            // Pieces are counted by rounding up. Example: 6000 bytes gives 3 pieces of 2500, 2500
            // and 1000; 5000 bytes gives endLen 0, so the last piece is a full 2500. A length of 0
            // gives 0 pieces, and nothing is written.
            int packageNum = (length + MAX_LEN - 1) / MAX_LEN;
            if (packageNum == 1) {
                performSend(data, length);
            } else {
                int endLen = length % MAX_LEN;
                byte[] mbySend = new byte[MAX_LEN];
                int currentIndex = 0;
                LogUtil.error("cdz", "packages=" + packageNum);
                LogUtil.error("cdz", "endLen=" + endLen);
                for (i = 0; i < packageNum; i++) {
                    if (i == packageNum - 1) {
                        if (endLen == 0) {
                            endLen = MAX_LEN;
                        }
                        System.arraycopy(data, currentIndex, mbySend, 0, endLen);
                        performSend(mbySend, endLen);
                        currentIndex += endLen;
                    } else {
                        System.arraycopy(data, currentIndex, mbySend, 0, MAX_LEN);
                        performSend(mbySend, MAX_LEN);
                        currentIndex += MAX_LEN;

                        // Waits 300 ms between pieces on the calling thread's own monitor, and an
                        // interrupt only ends that wait early. The last piece is not followed by a
                        // wait.
                        synchronized (Thread.currentThread()) {
                            try {
                                Thread.currentThread().wait(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    LogUtil.error("cdz", "currentIndex=" + currentIndex);
                }
            }
        } else {
            // Every non-Bluetooth type goes to the USB read thread. Without that thread the frame
            // is only recorded as a failed send.
            if (null != ftdiUsbReadThread) {
                ftdiUsbReadThread.write(data, length);
                saveSendLog(data, length);
            } else {
                saveSendFailLog(data, length);
            }
        }
        return 0;
    }

    /**
     * Builds a 128-byte frame: a fixed header, the command length in byte 7, the command from byte
     * 8, the total length (command length + 9) in byte 2, and a checksum of the preceding bytes as
     * the last byte. Example: a 3-byte command gives length 12, so the sum of bytes 0 to 10 lands
     * in byte 11. All 128 bytes are sent, padding included.
     */
    public boolean sendCommednToVDI(byte[] cmds) {
        byte[] data = new byte[128];
        data[0] = (byte) 0xCA;
        data[1] = 0x00;
        data[2] = 0x06;
        data[3] = 0x00;
        data[4] = 0x02;
        data[5] = 0x00;
        data[6] = 0x00;
        data[7] = (byte) cmds.length;//数据长度
        // 拷贝命令
        System.arraycopy(cmds, 0, data, 8, data[7]);
        // 计算数据包长度
        data[2] = (byte) (data[7] + 9);
        //计算校验和
        calcDataSum(data, data[2] - 1);

        boolean result = false;
        //发送命令
        send(data, data.length);
        // Success needs a 5-byte acknowledgement (0x00 at byte 0, 0x05 at bytes 2 and 4) followed
        // by a 6-byte reply beginning CA 00 06 02 00, each within 500 ms. Byte 5 of the reply is
        // not checked.
        byte[] recvCMDSpecialInspection = recvAll(5, 500);
        HexUtils.logHexBytes(recvCMDSpecialInspection);
        if (recvCMDSpecialInspection != null && recvCMDSpecialInspection.length == 5) {
            if (recvCMDSpecialInspection[0] == 0x00 && recvCMDSpecialInspection[2] == 0x05 && recvCMDSpecialInspection[4] == 0x05) {
                byte[] recvCMDSpecialInspection1 = recvAll(6, 500);
                HexUtils.logHexBytes(recvCMDSpecialInspection1);
                if (recvCMDSpecialInspection1 != null && recvCMDSpecialInspection1.length == 6) {
                    if (recvCMDSpecialInspection1[0] == (byte) 0xCA && recvCMDSpecialInspection1[1] == 0x00 &&
                            recvCMDSpecialInspection1[2] == 0x06 && recvCMDSpecialInspection1[3] == 0x02 &&
                            recvCMDSpecialInspection1[4] == 0x00) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Modes 1 and 2 upload the file whose path is in pData and return sendFile's result, or 1 if
     * it throws. Other modes stream the data through currentDeviceConnection and return 0.
     */
    public int sendDecryptData(byte[] pData, int nSrcLen, int nTotallen) {
        byte[] hexYas = Arrays.copyOfRange(pData, 0, nSrcLen);
        LogUtil.info("cdz", nSrcLen + " 长度 --> " + nTotallen);
        int result = 1;
        if (inputType == 1 || inputType == 2) {
            try {
                result = sendFile(hexYas);
            } catch (Exception e) {
                e.printStackTrace();
                AnalyticsReporter.reportEvent(UMEvent.SEND_FILE_ERROR, "send_file_on_error");
                SentryReporter.captureEvent(SentryEvent.SEND_FILE_ERROR, "SEND_FILE_ERROR >>" + e.getMessage());
                sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "SEND_FILE_ERROR >>" + e.getMessage()));
            }
            LogUtil.error("cdz", "返回result=" + result);
            EventBusUtil.dismissDialog();
            sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, "SEND_FILE_RESULT >>" + result));
            return result;
        }else {
            DiagnosisClient client = DiagnosticStorage.currentDeviceConnection;
            if (client != null) {
                LogUtil.info("cdz", "firstSend -> " + DiagnosticStorage.isCloudSyncEnabled);
                // First packet of a stream: the flag is cleared, the total length is announced,
                // and the packet follows only when the server answers 0. Status 0x20 asks for
                // more; 0x30 saves the decrypted result; 0x40 and any other status reset the
                // session.
                if (DiagnosticStorage.isCloudSyncEnabled) {
                    DiagnosticStorage.isCloudSyncEnabled = false;
                    client.sendRequest(nTotallen);
                    resultBuffer = client.readResultCode();
                    if (resultBuffer == 0) {
                        client.sendDataPacket(hexYas);
                        resultBuffer = client.readStatusCode();
                        LogUtil.info("cdz", "resultBuffer 1 -> " + HexUtils.byteToHex(resultBuffer));
                        if (resultBuffer == 0x20) {
                            return 0;
                        }
                        if (resultBuffer == 0x30) {
                            LogUtil.info("cdz", "sendDataEnd 30 -> ");
                            client.saveDecryptResult();
                        } else if (resultBuffer == 0x40) {
                            LogUtil.info("cdz", "sendDataEnd 40 -> ");
                            client.resetSession();
                        } else {
                            LogUtil.info("cdz", "66sendDataEnd 00 -> ");
                            client.resetSession();
                        }
                        return 0;
                    }
                } else if (resultBuffer == 0x20) {
                    client.sendDataPacket(hexYas);
                    resultBuffer = client.readStatusCode();
                    LogUtil.info("cdz", "resultBuffer 20 -> " + resultBuffer);
                    if (resultBuffer == 0x20) {
                        return 0;
                    }
                    if (resultBuffer == 0x30) {
                        LogUtil.info("cdz", "sendDataEnd 30 -> ");
                        client.saveDecryptResult();
                    } else if (resultBuffer == 0x40) {
                        LogUtil.info("cdz", "sendDataEnd 40 -> ");
                        client.resetSession();
                    } else {
                        LogUtil.info("cdz", "66sendDataEnd 00 -> ");
                        client.resetSession();
                    }
                }
            }
        }
        return 0;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setHandler(Handler mMainHandler) {
        handler = mMainHandler;
    }

    /**
     * Resetting the start time makes the next CAN frame read 0.000000.
     */
    public void setISCanRecv(boolean canRecv) {
        start_timeMills = 0;
        isCanRecv = canRecv;
    }

    public void setOnUpdateVDIListener(OnVdiSnListener onUpdateVDIListener) {
        this.onUpdateVDIListener = onUpdateVDIListener;
    }

    public void setProgressUpdateListener(ProgressListener listener) {
        mProgressUpdateListener = listener;
    }

    public void setReadVdiInfo(boolean isRead) {
        this.isReadVdiInfo = isRead;
    }

    /**
     * Called by the transfer threads. A true value ends the current recv or recvAll wait at its
     * next check.
     */
    @Override
    public void setReceiveTimeOut(boolean isTimeOut) {
        setTimeOut(isTimeOut);
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    public void setbConnect(boolean bConnect) {
        this.bConnect = bConnect;
    }

    //设置当前是否处于诊断过程中
    public void setmInDiagnosis(boolean inDiagnosis) {
        mInDiagnosis = inDiagnosis;
    }

    /**
     * Entering the Bluetooth settings screen cancels both the manual and the automatic connect
     * attempts. Leaving it cancels nothing.
     */
    public void setmIsInMainSetBtActivity(Boolean inMainSetBtActivity) {
        mIsInMainSetBtActivity = inMainSetBtActivity;
        if (mIsInMainSetBtActivity) {
            if (bluetoothConnectThread != null) bluetoothConnectThread.cancel();
            cancelAutoConnectThread();
        }
    }

    /**
     * Insertion opens USB only when Bluetooth is not connected. Removal reports CONNECT_FAIL and
     * then closes the device, but only when USB was the active link.
     */
    public void setmIsUsbInserted(Boolean isInserted) {
        LogUtil.debug(TAG, "setmIsUsbInserted:" + isInserted);
        mIsUsbInserted = isInserted;
        if (isInserted) {
            if (!mApplication.isBluetoothConn()) {
                connectUsbDevice();
            }
        } else {
            if (mApplication.isUsbConn()) {
                notifyConnectStausChange(CONNECT_FAIL);
                disconnectFunction();
                if (getmInDiagnosis()) {
                    LogUtil.debug(TAG, "send show config broadcast!");
                }
            }
        }
    }

    //自动开启连接蓝牙
    public void startBlueToothAutoConnect(final ConnectBluetoothCallback callback) {
        // Returns without connecting when there is no adapter or it is off, USB is connected or
        // inserted, the settings screen is open, Bluetooth is already connected, or a connect is
        // in progress. Status 1 also shows a toast. Otherwise it reconnects to the saved bonded
        // device, setting status 1 first.
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return;
        }
        if (mApplication.isUsbConn()) {
            return;
        }
        if (mIsInMainSetBtActivity) {
            return;
        }
        if (mIsUsbInserted) {
            return;
        }
        if (mApplication.isBluetoothConn()) {
            return;
        }
        if (mApplication.getmConnectStatus() == 1) {
            Toast.makeText(DataService.this, "蓝牙正在连接...", Toast.LENGTH_LONG).show();
            return;
        }
        mBluetoothDevice = getSavedBtDevice();
        if (mBluetoothDevice == null) {
            return;
        }
        notifyConnectStausChange(1);
        connectType = CONNECT_TYPE_BLUETOOTH;
        performConnectBluetooth(callback);
    }

    /**
     * Same checks as startBlueToothAutoConnect, except that type 1 passes while the settings
     * screen is open. closeBtRemoteConfig uses it that way to reconnect from that screen.
     */
    public void startBlueToothAutoConnectEx(final ConnectBluetoothCallback callback, int type) {
        if (!mBluetoothAdapter.isEnabled()) {
            return;
        }
        if (mApplication.isUsbConn()) {
            return;
        }
        if (mIsInMainSetBtActivity && type != 1) {
            return;
        }
        if (mIsUsbInserted) {
            return;
        }
        if (mApplication.isBluetoothConn()) {
            return;
        }
        if (mApplication.getmConnectStatus() == 1) {
            Toast.makeText(DataService.this, "蓝牙正在连接...", Toast.LENGTH_LONG).show();
            return;
        }
        mBluetoothDevice = getSavedBtDevice();
        if (mBluetoothDevice == null) {
            return;
        }
        notifyConnectStausChange(1);
        connectType = CONNECT_TYPE_BLUETOOTH;
        performConnectBluetooth(callback);
    }


    /**
     * Busy-waits while the elapsed milliseconds are below the argument, so timeDelay(500) spins
     * for about 500 ms. It stops early once a history record with a read VIN is open.
     */
    public void timeDelay(int seconds) {
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();
        long endTime = 0;
        LogUtil.debug("DataTestRecv", "time:" + seconds);
        while (endTime < seconds) {
            if (DiagnosticStorage.isHistoryOpened && DiagnosticStorage.isVinRead) {
                break;
            }
            Calendar cal = Calendar.getInstance();
            endTime = cal.getTimeInMillis() - nowTime;
        }
    }

    public void unregisterUpdateRealTimeListener() {
        if (updateRealTimeListener != null) {
            updateRealTimeListener = null;
        }
    }

    //上传刷写记录
    public void updateBrushInfos() {
        BrushInfoUploadUtils broshUpload = new BrushInfoUploadUtils();
        broshUpload.uploadBrushData();
    }

    public void updateDtcCmp() {
        SqliteDecodeUtils decode = new SqliteDecodeUtils();
        decode.uploadDtcCmpData();
    }

    /**
     * Forwards the tip only when RemoteMessage.isControl() is true and a progress listener is set.
     */
    public void updateProgressContent(String content) {
        if (RemoteMessage.isControl()) {
            LogUtil.debug(TAG, "dataservice progress content:" + content);
            if (mProgressUpdateListener != null) {
                mProgressUpdateListener.onUpdateTip(content);
            }
        }
    }

    /**
     * Forwards the value only when RemoteMessage.isControl() is true and a progress listener is
     * set.
     */
    public void updateProgressValue(int value) {
        if (RemoteMessage.isControl()) {
            LogUtil.debug(TAG, "dataservice progress value:" + value);
            if (mProgressUpdateListener != null) {
                mProgressUpdateListener.onUpdateProgress(value);
            }
        }
    }

    /**
     * Decodes the whole msg array as GB2312. Type 1 expects decimal text, so "45" gives progress
     * 45. Other types receive the raw bytes and length unchanged. It returns 0.
     */
    public int updateUI(int type, byte[] msg, int length) {
        LogUtil.debug(TAG, "dataservice--->updateUI");
        try {
            String content = new String(msg, "GB2312");
            switch (type) {
                case VDI_UPDATE_TIP:
                    LogUtil.debug(TAG, "VDI_UPDATE_TIP:" + "length:" + length + " " + content);
                    if (mProgressUpdateListener != null) {
                        mProgressUpdateListener.onUpdateTip(content);
                    }
                    break;
                case VDI_UPDATE_PROGRESS:
                    LogUtil.debug(TAG, "VDI_UPDATE_PROGRESS:" + "length:" + length + " " + content);
                    if (mProgressUpdateListener != null) {
                        int progress = Integer.parseInt(content);
                        mProgressUpdateListener.onUpdateProgress(progress);
                    }
                    break;
                default:
                    if (updateRealTimeListener != null) {
                        updateRealTimeListener.updateRealTimeInfo(type, msg, length);
                    }
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void updateUSBVoltage(int intVoltage) {
        updateVoltage(intVoltage);
    }

    /**
     * The value is divided by 100 and shown rounded half-up to one decimal. Example: 1236 gives
     * 12.36 and "12.4V"; 1235 also gives "12.4V", because BigDecimal.valueOf keeps 12.35 exactly.
     */
    @Override
    public void updateVoltage(int intVoltage) {
        String voltageStr;
        double div = intVoltage / 100.0;
        try {
            BigDecimal bigDecimal = BigDecimal.valueOf(div);
            BigDecimal setScale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            voltageStr = setScale.toString() + "V";
        } catch (Exception e) {
            e.printStackTrace();
            voltageStr = "0.00V";
        }
        DiagnosticStorage.zeroVoltageText = voltageStr;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_VOLTAGE");
        intent.putExtra("voltagestr", voltageStr);
        sendBroadcast(intent);
    }


    /**
     * USB counterpart of bluetoothData. Action 2 closes the device before reporting CONNECT_FAIL.
     */
    @Override
    public void usbFtdiData(int action, byte[] pData, int nOff, int nLen) {
        activePingPong(pData, nOff, nLen);
        LogUtil.info(TAG, "action code: " + action);
        if (action == 1) {
            try {
                // in CAN mode a frame goes to onCanRecv, as on Bluetooth
                if (isCanRecv) {
                    onCanRecv(pData, nOff, nLen);
                } else {
                    dataBuffer.addData(pData, nOff, nLen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == 2) {
            disconnectFunction();
            notifyConnectStausChange(CONNECT_FAIL);
        }
    }

    /**
     * Unlike bluetoothDataAll, this queues bytes for recvAll even in CAN mode.
     */
    @Override
    public void usbFtdiDataAll(int action, byte[] pData, int nOff, int nLen) {
        activePingPong(pData, nOff, nLen);
        LogUtil.info(TAG, "action code: " + action);
        if (action == 1) {
            try {
                dataBufferAll.addData(pData, nOff, nLen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Command names matched by the switch in LocalAlgorithm. Callers must pass exactly these
     * strings, spelling included.
     */
    private static final String NETDECRYPT_DO_RSULT="NETDECRYPT_DO_RSULT";
    private static final String CALL_NETDECRYPT="CALL_NETDECRYPT";
    private static final String LA_ZQF_UNZIP="LA_ZQF_UNZIP";
    private static final String LOAD_MAINMENU_FROM_PATH="LOAD_MAINMENU_FROM_PATH";

    /**
     * onBind returns this, so a bound client in the same process can reach the service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public DataService getService() {
            return DataService.this;
        }
    }

    /**
     * Looper thread for log writing. It publishes its handler in the static diagnosisLogHandler
     * and processes messages one at a time through handleMsg until onDestroy quits the looper.
     */
    public class DiagnosisiLogThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            diagnosisLogHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    handleMsg(msg);
                    return false;
                }
            });
            Looper.loop();
        }
    }

    /**
     * Result shape for an automatic Bluetooth connect: a failure, or success together with the
     * connected socket.
     */
    public interface BtAutoConnectCallback {
        void onFailed();

        void onSuccess(BluetoothSocket socket);
    }
}
