/*
 * Runs a CAN disturbance analysis through a native library and shows the result. active sets a
 * global busy flag, loads libcheck_CAN_disturb.so and sends system and ECU settings. Then, on a
 * pooled background thread, it loads the string table and DTC definitions, calls
 * process_fliter_CAN_data and branches on the response. Jump state 1 posts a one-step FunctionUnit
 * that uses a cached response; any other state opens CanDisturbAnalysesActivity on the UI thread.
 * endLog, reached on both branches, ends an active diagnosis log and clears the busy flag.
 */
package com.yx.uilib.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ProtocolConfigSender;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.CanDisturbAnalysesInfo;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.protocol.CanDisturbParser;
import com.yx.corelib.protocol.ProtocolCaller;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.DtcParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.diagnosis.activity.CanDisturbAnalysesActivity;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CanDisturbAnalysesUtils {

    public Menu currMenu;
    private Context mContext;
    private String mPath;
    private String mPathID;
    private static final String tag = "CanDisturbAnalyses";

    public Menu getCurrMenu() {
        return currMenu;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmPathID() {
        return mPathID;
    }

    public void setCurrMenu(Menu currMenu) {
        this.currMenu = currMenu;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setmPathID(String mPathID) {
        this.mPathID = mPathID;
    }


    public static void active(final Context context, EcuProfile ecuProfile, String path, final String title) {
        // Stays true for the whole analysis. It is set back to false by the load-failure return
        // below and by endLog.
        DiagnosticStorage.isFirmwareUpdating = true;
        String SystemResourceFolder = DiagnosticStorage.currentSysResFolder;
        LogUtil.info(tag, "systemNum=" + SystemResourceFolder);
        // libProtocol.so文件名
        String protocolDllName = "libcheck_CAN_disturb.so";
        // Loads from the CAN analysis directory under the same file name that hasSo checks.
        if (!CallProtocolHelper.LoadSO(DiagnosticStorage.getCanAnalyseDir(), protocolDllName)) {
            LogUtil.error(tag, "加载动态库失败" + protocolDllName);
            EventBusUtil.showDialogOk(AppUtils.getStringById(R.string.str_information),
                    AppUtils.getStringById(R.string.vehicle_info_init_vehicle_error), AppUtils.getStringById(R.string.ok));
            DiagnosticStorage.isFirmwareUpdating = false;
            return;
        }
        EventBusUtil.showDialogWaitNoCancel("正在分析中，请稍候...");
        // These four sends run on the calling thread before the background task is submitted.
        ProtocolConfigSender.sendSystemNum(SystemResourceFolder);
        ProtocolConfigSender.sendVciParams(ecuProfile);
        ProtocolConfigSender.sendProtocolMap(ecuProfile);
        ProtocolConfigSender.sendVciSettings(ecuProfile);

        ThreadPoolManager.getInstance().getPoolB().execute(new Runnable() {
            @Override
            public void run() {
                // parseXml replaces the wait dialog text with its parsing message, so the analysis
                // message is shown again right after.
                parseXml();
                EventBusUtil.showDialogWaitNoCancel("正在分析中，请稍候...");

                FunctionUnit functionUnit;
                Map<Integer, FunctionStep> mapSteps;
                ProtocolData responseData;
                String partNumber;
                // Boot-compatible devices pass the current part number and others pass "0xFF", but
                // a running data stream always forces the current part number. For example, an
                // incompatible boot with no stream sends "0xFF".
                if (BootChecker.isBootCompatible(DiagnosticStorage.vdiBean)) {
                    partNumber = DiagnosticStorage.currentPartNumber;
                } else {
                    partNumber = "0xFF";
                }
                if (DiagnosticStorage.isDataStreamRunning) {
                    partNumber = DiagnosticStorage.currentPartNumber;
                }
                /*
                  直接使用ProtocolCaller
				 */
                responseData = ProtocolCaller.callProtocol("process_fliter_CAN_data", partNumber, null);
                // Unboxes the response body into a byte array only for the two log lines below;
                // new String uses the platform default charset.
                Vector<Byte> data = responseData.body.getVectorValue();
                byte[] copy = new byte[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    byte b = data.get(i);
                    copy[i] = b;
                }
                LogUtil.info(tag, "data=" + ParseUtils.toHexStringLimited(copy, copy.length));
                LogUtil.info(tag, "return str=" + new String(copy));
                // For jump state 1, the response is cached under "canDisturbLabel" and the posted
                // step uses that same string as its label, so the two must match.
                if (responseData.header.getJumpState() == 1) {
                    functionUnit = new FunctionUnit();
                    mapSteps = new HashMap<Integer, FunctionStep>();
                    functionUnit.setMapSteps(mapSteps);
                    //缓存协议返回数据
                    Map<String, ProtocolData> mapTempData = new HashMap<>();
                    mapTempData.put("canDisturbLabel", responseData);
                    DataCache.putProtocolData(mapTempData);

                    JudgeTipJumpStep judgeTipJumpStep = new JudgeTipJumpStep();
                    judgeTipJumpStep.setStepType(3);
                    judgeTipJumpStep.setUseLabel("canDisturbLabel");
                    judgeTipJumpStep.setStepLabel("canDisturbLabel");
                    mapSteps.put(0, judgeTipJumpStep);

                    //发送内部消息
                    EventBusUtil.postFunctionUnit(functionUnit);

                } else {
                    // Parsed on the worker thread; only dismissing the dialog and starting the
                    // activity happen on the UI thread.
                    final CanDisturbAnalysesInfo canDisturbAnalysesInfo = CanDisturbParser.parseCanDisturb(responseData.body);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DlgUtils.disMissDlg();
                            Intent intent = new Intent(context, CanDisturbAnalysesActivity.class);
                            //在Intent对象当中添加一个键值对
                            intent.putExtra("SystemCaption", title);
                            //在Intent对象当中添加一个键值对
                            intent.putExtra("data", canDisturbAnalysesInfo);
                            // The title and parsed info reach the activity as the extras
                            // "SystemCaption" and "data".
                            context.startActivity(intent);

                        }
                    });
                }

                // Runs on both branches, from the worker thread.
                endLog();
            }
        });
    }

    /**
     * 结束log记录
     */
    private static void endLog() {
        // Sends TIMEOVER only if a session is active and the log handler exists; the flag is
        // cleared in every case.
        if (DiagnosticStorage.isSessionStarted) {
            Handler dataServiceHandler = DataService.diagnosisLogHandler;
            if (dataServiceHandler != null) {
                dataServiceHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.TIMEOVER, ""));
            }
        }
        DiagnosticStorage.isFirmwareUpdating = false;
    }

    public static boolean hasSo() {
        try {
            // Joins the directory string and file name directly. Any exception while checking is
            // logged and counted as absent.
            File file = new File(DiagnosticStorage.getCanAnalyseDir() + "libcheck_CAN_disturb.so");
            boolean exists = file.exists();
            LogUtil.info("cdz", "hasSo=" + exists);
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Clears all registered models first. StrTable.txt is loaded before J1939DTC.xml because the
     * DTC parser is given the loaded string table.
     */
    private static void parseXml() {
        EventBusUtil.showDialogWaitNoCancel(AppUtils.getStringById(R.string.is_parsing_xml));
        XmlModelRegistry.resetAll();
        String strTableName = "StrTable.txt";
        Map strTables = StrTableLoader.loadStrTable(DiagnosticStorage.getCanAnalyseDir() + strTableName);
        XmlModelRegistry.setStrTables(strTables);
        XmlModelRegistry.setDtcs(DtcParser.parseDtcFileWithStrings(DiagnosticStorage.getCanAnalyseDir() + "J1939DTC.xml", strTables));
    }
}
