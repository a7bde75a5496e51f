/*
 * Takes function units from the service's queue and runs their steps one at a time. Each step's
 * numeric type selects how the step is handled: its process method gets the UI handler and either
 * the normal or the dialog return queue. Dialog, judge, image and network steps can redirect the
 * next step through setNextStep on whichever unit is active. Call-function steps move execution
 * into a sub-unit until it runs out, then return to the caller. After the step loop, the unit's
 * type string decides which summary message goes to the UI handler. Flags shared with other code
 * live in DiagnosticStorage, and the outer loop only ends when a stop step type is peeked.
 */
package com.yx.corelib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.R;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteControlDataQueue;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.CallFunction;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.NetdecryptStep;
import com.yx.corelib.xml.function.ReturnActiveSystemIDStep;
import com.yx.corelib.xml.function.ReturnMenuIDStep;
import com.yx.corelib.xml.function.ShowImageStep;
import com.yx.corelib.xml.function.ShowStep;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AnalyseThread extends Thread {

    /**
     * The constructor's host, kept so the UI handler can be read again through it as an
     * AnalyseService.
     */
    private AnalyseListener service;
    /**
     * Return queue handed to most steps' process calls.
     */
    private ReturnDataQueue stepHost;
    /**
     * Return queue handed to dialog-like steps instead: types 0, 3, 7, 14 and 28 to 33.
     */
    private ReturnDataQueue dialogStepHost;
    /**
     * Read again from the service before each unit and on every history reset, so a handler set
     * after start is picked up.
     */
    private Handler uiHandler;
    /**
     * takeUnit is called once per outer iteration, and peekStepType is checked before every step
     * to catch a stop request.
     */
    private FunctionUnitQueue functionSource;
    /**
     * Given to every protocol-call step just before it runs.
     */
    private RemoteControlDataQueue remoteControlDataQueue;

    /**
     * True only while a unit's step loop is running, and set back to false after the loop however
     * it ends.
     */
    private boolean running = false;
    /**
     * Request frame for pin voltages; its last byte is recomputed before each send and is not sent
     * as written here.
     */
    private byte voltageCmd[] = {(byte) 0xA0, (byte) 0x00, (byte) 0x13, (byte) 0x09, (byte) 0x0D, (byte) 0x01, (byte) 0x02,
            (byte) 0x03, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09, (byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x0D, (byte) 0x0E, (byte) 0x0F,
            (byte) 0x00};

    /**
     * The host must be both an AnalyseListener and an AnalyseService, or the casts throw
     * ClassCastException. The queues are fetched once here; the UI
     * handler is read from the service for each unit taken.
     */
    public AnalyseThread(Context host) {
        super();
        service = (AnalyseListener) host;

        this.functionSource = ((AnalyseService) service).getFunctionQueue();

        this.stepHost = ((AnalyseService) service).getUiReturnQueue();

        this.dialogStepHost = ((AnalyseService) service).getDlgUiReturnQueue();

        this.remoteControlDataQueue = ((AnalyseService) service).getRemoteQueue();
    }

    /**
     * 读取引脚电压
     */
    private void readPinVoltage() {
        // Works as a once-only guard: the first call sets the flag and nothing in this class
        // clears it, so later calls return at once until other code resets it.
        if (DiagnosticStorage.isPinListVisible) {
            return;
        }
        DiagnosticStorage.isPinListVisible = true;
        BaseApplication bApplication = (BaseApplication) AppUtils.getContext();
        DataService dataService = bApplication.getDataService();
        // Cleared before the link check, so a skipped or failed exchange leaves waveformValues
        // null instead of holding old readings.
        DiagnosticStorage.waveformValues = null;
        // The frame is only exchanged when the boot check accepts the stored VDI bean and a
        // Bluetooth or USB link is up; otherwise the method returns with the guard flag already
        // set.
        if (BootChecker.isBootCompatible(DiagnosticStorage.vdiBean)
                && (((BaseApplication) AppUtils.getContext()).isBluetoothConn() || ((BaseApplication) AppUtils.getContext())
                .isUsbConn())) {
            // 最后一个字节为前面所有字节的校验和
            voltageCmd[voltageCmd.length - 1] = 0x00;
            // The sum is kept in a byte, so += wraps it modulo 256; the reset above stops the
            // previous checksum from being added in.
            for (int i = 0; i < voltageCmd.length - 1; i++) {
                voltageCmd[voltageCmd.length - 1] += voltageCmd[i];
            }
            dataService.send(voltageCmd, voltageCmd.length);
            // 确认接收帧：长度5；帧头字节0：固定00；第3个字节：命令字节固定05；操作符：固定05。
            byte buffer[] = dataService.recvAll(5, 2000);
            // A null, short or mismatched acknowledgement ends the method with waveformValues
            // still null.
            if (buffer == null || buffer.length != 5 || buffer[0] != (byte) 0x00 || buffer[2] != (byte) 0x05
                    || buffer[4] != (byte) 0x05) {
                return;
            } else {
                // The 45-byte data frame is read only after a valid acknowledgement, and its bytes
                // 0, 3 and 4 must match or the method returns.
                buffer = dataService.recvAll(45, 5000);
                if (buffer == null || buffer.length != 45 || buffer[0] != (byte) 0xA0 || buffer[3] != (byte) 0x09
                        || buffer[4] != (byte) 0x0D) {
                    return;
                }
            }
            // Sixteen slots that start at 0.0f; pins the frame doesn't name stay at zero.
            DiagnosticStorage.waveformValues = new float[16];

            // Thirteen 3-byte records start at offset 5: record i uses bytes 5+3i to 7+3i, so the
            // last record ends at byte 43, inside the 45-byte frame.
            for (int i = 0; i < 13; i++) {
                // The record's first byte is taken as a 1-based pin number; numbers outside 1..16
                // are skipped instead of indexing past the array.
                int pinIndex = buffer[i * 3 + 5] - 1;
                if (pinIndex < 0 || pinIndex >= DiagnosticStorage.waveformValues.length) {
                    continue;
                }
                // Builds a 16-bit count with the low byte first and scales it by 3.3*11/4095; e.g.
                // low 0xFF and high 0x0F give 4095 and so 36.3, while 2048 gives about 18.16.
                DiagnosticStorage.waveformValues[pinIndex] = (((buffer[i * 3 + 7] & 0xff) * 256 + (buffer[i * 3 + 6] & 0xff))
                        * 3.3f * 11 / 4095f);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            int i = 0;
            String log = "VoltageData {";
            // Only Pin1 to Pin15 come from waveformValues; Pin16 is taken from zeroVoltageText
            // instead of the frame.
            for (i = 0; i < DiagnosticStorage.waveformValues.length - 1; i++) {
                // Readings under 1 are written as "0.0" in place of their formatted value.
                if (DiagnosticStorage.waveformValues[i] < 1) {
                    log += ("\"Pin" + (i + 1) + "\":\"0.0\"");
                } else {
                    log += ("\"Pin" + (i + 1) + "\":\"" + decimalFormat.format(DiagnosticStorage.waveformValues[i]) + "\"");
                }
                // On the last pass (i == 14) the comma is replaced by the Pin16 entry and the
                // closing brace, so the text ends like ,"Pin15":"x","Pin16":"y"}.
                if (i != (DiagnosticStorage.waveformValues.length - 1) - 1) {
                    log += ",";
                } else {
                    // Keeps the text before the first "V"; e.g. "12.5V" gives "12.5", and a null
                    // value falls back to "0.0V", giving "0.0".
                    String value = DiagnosticStorage.zeroVoltageText;
                    if (value == null) {
                        value = "0.0V";
                    }
                    value = ",\"Pin16\":\"" + value.substring(0, value.indexOf("V")) + "\"";
                    log += value;

                    log += "}";
                }
            }
            LogUtil.debug("hxwPin", log);
            // The debug line is always written in this branch, but the diagnosis log only gets it
            // while a session is started.
            if (DiagnosticStorage.isSessionStarted) {    // 电压log打印
                DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE, log));
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Called from run around each unit's steps; being public, other code can also change it.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so this call does nothing and the loop below
        // does all the work.
        super.run();
        FunctionUnit currentUnit;
        FunctionStep functionStep;
        StepInfo currentStep;
        int result;
        // Only a peeked stop step (type 9) clears this; otherwise the outer loop never ends.
        boolean cont = true;

        // These show and menu fields carry over from one unit to the next, so later what=3
        // messages can report values captured by earlier units.
        String function_id = "";
        int show_activeSystem = -1;
        int show_dlgtype = 0;
        String show_listid = "";
        String show_strfile = "";
        String activeSystem_id = "";

        while (cont) {
            // 清空功能列表并返回
            if (DiagnosticStorage.isHistoryOpened && DiagnosticStorage.isVinRead) {
                // With both history and VIN flags set, pending units are dropped and the UI gets a
                // what=3 message led by "false". This also runs on the iteration after a unit is
                // cut short by these flags.
                functionSource.clearQueue();
                // Read here as well, because this branch can run before any unit has been taken.
                uiHandler = ((AnalyseService) service).getHandler();
                // 设置返回操作
                {
                    // Entry order is result flag, show type, function label, dialog type, list IDs
                    // and string file path, the same six-entry layout as the what=3 messages sent
                    // after a unit.
                    UIShowData data = new UIShowData();
                    List<String> s = new ArrayList<String>();
                    s.add("false");
                    s.add(String.valueOf(show_activeSystem));
                    s.add(function_id);
                    s.add(String.valueOf(show_dlgtype));
                    s.add(show_listid);
                    s.add(show_strfile);
                    data.setVectorValue(s);
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = data;
                    uiHandler.sendMessage(message);
                }

                // Dismissed and set to null, so later checks see no open progress dialog.
                if (DiagnosticStorage.progressDialog != null) {
                    DiagnosticStorage.progressDialog.dismiss();
                    DiagnosticStorage.progressDialog = null;
                }

                // Only the show type and dialog type are reset here; the list IDs and file path
                // keep their last values.
                show_activeSystem = -1;
                show_dlgtype = 0;
            }

            // Logs the queue size before each take.
            LogUtil.info("AnalyseThread", "Get:" + functionSource.size());
            currentUnit = functionSource.takeUnit();
            // The handler is set on the service after this thread starts, so it is read per unit.
            uiHandler = ((AnalyseService) service).getHandler();
            // Logs every entry of the unit's step map before anything runs.
            Iterator i = currentUnit.getMapSteps().entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                LogUtil.warn("cdz", "functionStep=" + me.getValue());
            }
            if (currentUnit != null) {
                setRunning(true);
                LogUtil.info("AnalyseThread", "FunctionGet");
                // The main unit takes its first step directly and is set to index 0; a called
                // sub-unit is instead set to -1 and only moved forward through getNextStep.
                functionStep = currentUnit.getFirstStep();
                currentUnit.setCurrentStep(0);
                currentStep = (StepInfo) functionStep;
                // While issub is true, jumps, parameter lookups and next-step lookups go to
                // subunit instead of currentUnit.
                boolean issub = false;
                FunctionUnit subunit = null;
                // a_b_result is the unit's pass/fail outcome. It starts at 1, a "no" dialog answer
                // or a failing judge step sets it to 0, and only a passing judge step sets it back
                // to 1. judgetip records which judge bit was seen.
                int a_b_result = 1;
                int judgetip = 0;
                // 最后返回的是菜单ID(true)还是激活系统ID(false)
                boolean menuIdReturned = false;
                // Checked before every step: the loop ends on a null next step or once both
                // history flags are set.
                while (currentStep != null && (!DiagnosticStorage.isHistoryOpened || !DiagnosticStorage.isVinRead)) {
                    // A stop request at the head of the queue ends this unit and clears cont. The
                    // post-unit message below is still sent before run returns.
                    if (functionSource.peekStepType() == 9) {// 停止当前操作
                        cont = false;
                        break;
                    }
                    if (currentStep.getStepType() == 4) {// 显示
                        LogUtil.info("AnalyseThread", "ST_SHOW");
                        // The show type and label are read after processing and are later sent
                        // back in what=3 messages.
                        result = functionStep.process(uiHandler, stepHost);
                        show_activeSystem = ((ShowStep) currentStep).getShowType();
                        function_id = ((ShowStep) currentStep).getProtocolLable();
                    } else if (currentStep.getStepType() == 12) {// 隐藏UI的保存数据
                        LogUtil.info("AnalyseThread", "ST_SAVE_CONFIG");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 13) {// 加载UI
                        LogUtil.info("AnalyseThread", "ST_LOAD_CONFIG");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 1) {// 调用协议
                        LogUtil.info("AnalyseThread", "ST_CALL_PROTOCOL");
                        // Pin voltages are read before each protocol call only when the
                        // has_optimizepin resource string is "false".
                        if ("false".equals(BaseApplication.getContext().getResources()
                                .getString(R.string.has_optimizepin))) {
                            LogUtil.debug("hxwPin", "读取引脚电压");
                            // Set to true here; this class never clears it.
                            DiagnosticStorage.isAutoUpdating = true;
                            readPinVoltage();
                        }

                        ((CallProtocolStep) currentStep).setRemoteControlDataQueue(remoteControlDataQueue);

                        // For each parameter at position 7, the entry's value is used as a name,
                        // looked up in the active unit, and the result is stored through setType.
                        List<ConfigEntry> tempStack = ((CallProtocolStep) currentStep).getParamInfo();
                        ConfigEntry configEntry;
                        for (int subi = 0; subi < tempStack.size(); subi++) {
                            configEntry = tempStack.get(subi);
                            if (configEntry.getPosition() == 7) {
                                if (issub) {
                                    if (subunit != null)
                                        configEntry.setType(subunit.GetParamValueByName(configEntry.getValue()));
                                    else
                                        configEntry.setType(currentUnit.GetParamValueByName(configEntry.getValue()));
                                } else
                                    configEntry.setType(currentUnit.GetParamValueByName(configEntry.getValue()));
                            }
                        }
                        // The result is not kept, so protocol steps never change the flow here.
                        functionStep.process(uiHandler, stepHost);
                        LogUtil.info("AnalyseThread", "----ST_CALL_PROTOCOL-----");


                    } else if (currentStep.getStepType() == 11) {// 读取VDI信息
                        LogUtil.info("AnalyseThread", "ST_READ_VDI_INFO");
                        result = functionStep.process(uiHandler, stepHost);
                        LogUtil.info("AnalyseThread", "----ST_READ_VDI_INFO-----");
                    } else if (currentStep.getStepType() == 0) {// 对话框
                        LogUtil.info("AnalyseThread", "ST_DLG");
                        // Result 1 follows the yes jump, 2 follows the no jump and marks the unit
                        // failed, 4 follows the OK-button step. Any other result, or a null label,
                        // continues in order.
                        result = functionStep.process(uiHandler, dialogStepHost);

                        String jumpStep;
                        boolean doJump;
                        if (result == 1) {
                            doJump = true;
                            jumpStep = ((DlgStep) currentStep).getYesJump();
                        } else if (result == 2) {
                            doJump = true;
                            jumpStep = ((DlgStep) currentStep).getNoJump();
                            a_b_result = 0;
                        } else if (result == 4) {
                            doJump = true;
                            jumpStep = ((DlgStep) currentStep).getClickOkBtnGoStep();
                        } else {
                            doJump = false;
                            jumpStep = null;
                        }
                        if (doJump && jumpStep != null) {
                            // In a call the jump goes to the sub-unit, otherwise to the current
                            // unit.
                            if (issub) {
                                if (subunit != null)
                                    subunit.setNextStep(jumpStep);
                                else
                                    currentUnit.setNextStep(jumpStep);
                            } else
                                currentUnit.setNextStep(jumpStep);
                        }
                    } else if (currentStep.getStepType() == 2) {// 关闭当前协议
                        LogUtil.info("AnalyseThread", "ST_CLOSE");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 3) {// 判断如何跳转
                        LogUtil.info("AnalyseThread", "ST_JUDGE_TIP_JUMP");
                        // The result is read as bit flags.
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("AnalyseThread", "ST_JUDGE_TIP_JUMP end");
                        // Bits are tested in order 1, 8, 16. Bit 1 passes with judgetip 1. Bit 8
                        // fails with judgetip 2. Bit 16 fails and sends what=21. Anything else
                        // fails with judgetip 0. E.g. result 9 passes because bit 1 wins.
                        if ((result & 1) == 1) {
                            a_b_result = 1;
                            judgetip = 1;
                        } else if ((result & 8) == 8) {
                            a_b_result = 0;
                            judgetip = 2;
                        } else if ((result & 16) == 16) {
                            // 电源检测不合格显示警告对话框
                            Message msg = Message.obtain();
                            msg.what = 21;
                            uiHandler.sendMessage(msg);
                            a_b_result = 0;
                            judgetip = 0;
                        } else {
                            a_b_result = 0;
                            judgetip = 0;
                        }
                        // Bit 2 jumps to the step's label whether the judge passed or failed.
                        // Without it, a failure ends the step loop and a pass continues in order;
                        // e.g. result 3 passes and jumps, while result 8 stops the unit.
                        if (((result & 2) == 2)) {
                            if (issub) {
                                if (subunit != null)
                                    subunit.setNextStep(((JudgeTipJumpStep) currentStep).getJumpLabel());
                                else
                                    currentUnit.setNextStep(((JudgeTipJumpStep) currentStep).getJumpLabel());
                            } else
                                currentUnit.setNextStep(((JudgeTipJumpStep) currentStep).getJumpLabel());
                        } else if (a_b_result == 0) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 5) {// 返回的ECU功能界面
                        LogUtil.info("AnalyseThread", "ST_RETURN");
                        // A return step always ends the unit once processed.
                        result = functionStep.process(uiHandler, stepHost);
                        break;
                    } else if (currentStep.getStepType() == 7) {// 弹出信息框
                        LogUtil.info("AnalyseThread", "ST_SHOW_LIST");
                        result = functionStep.process(uiHandler, dialogStepHost);
                    } else if (currentStep.getStepType() == 8) {// 手动实时更新
                        LogUtil.info("AnalyseThread", "ST_UPDATE_UI");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 6) {// 调用其他脚本
                        LogUtil.info("AnalyseThread", "ST_CALL_FUNCTION");
                        result = functionStep.process(uiHandler, stepHost);
                        // The step's own process runs first; the unit found by ID then becomes the
                        // sub-unit, and if none is found execution stays in the current unit.
                        FunctionUnit calledUnit =
                                XmlModelRegistry.findFunctionUnit(((CallFunction) currentStep).getFunctionID());
                        if (calledUnit != null) {
                            subunit = calledUnit;
                            subunit.setCurrentStep(-1);
                            issub = true;
                        }
                    } else if (currentStep.getStepType() == 10) {// 设置外部控制器的状态
                        LogUtil.info("AnalyseThread", "ST_SET_CTRL_STATE");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 14) {// 授权
                        LogUtil.info("AnalyseThread", "ST_AUTHORIZE");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        // An authorization result of 0 ends the unit.
                        if (result == 0) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 16) {// 激活ECU功能
                        LogUtil.info("AnalyseThread", "ST_RETURN_ACTIVE_SYSTEM_ID");
                        result = functionStep.process(uiHandler, stepHost);
                        // The ID is kept for the before-activation message, and menuIdReturned
                        // goes false so that message carries this ID.
                        activeSystem_id = ((ReturnActiveSystemIDStep) currentStep).getActiveSystem_ID();
                        menuIdReturned = false;
                    } else if (currentStep.getStepType() == 15) {// 设置控制值
                        LogUtil.info("AnalyseThread", "ST_SET_CTRL_VALUE");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 17) {// 功能列表ID
                        LogUtil.info("AnalyseThread", "ST_RETURN_MENU_ID");
                        result = functionStep.process(uiHandler, stepHost);
                        // Saved for later what=3 messages, and menuIdReturned goes true so the
                        // before-activation unit reports with what=3.
                        show_dlgtype = ((ReturnMenuIDStep) currentStep).getShowDlgtype();
                        show_listid = ((ReturnMenuIDStep) currentStep).getListIDS();
                        show_strfile = ((ReturnMenuIDStep) currentStep).getStrFilepath();
                        // log记录
                        try {
                            if (DiagnosticStorage.isSessionStarted) {// 判断会话是否开启
                                if (((ReturnMenuIDStep) currentStep).getNosupportStr() != null) {    // 不支持的功能项log打印
                                    DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RETURNMENUVERSION, ((ReturnMenuIDStep) currentStep).getNosupportStr()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        menuIdReturned = true;
                    } else if (currentStep.getStepType() == 18) {// 更新实时状态值
                        LogUtil.info("AnalyseThread", "ST_UPDATE_REALTIME_STATE_VALUE_ID");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 19) {// 设置所有状态值为默认值
                        LogUtil.info("AnalyseThread", "ST_UPDATE_DS_DEFAULT_STATE_ID");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 20) {// 更新数据流状态
                        LogUtil.info("AnalyseThread", "ST_UPDATE_DS_STATE_ID");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 21) {// 返回主菜单
                        LogUtil.info("AnalyseThread", "ST_RETURN_TO_MENU_ID");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 22) {// 保存ＥＣＵ的数据
                        LogUtil.info("AnalyseThread", "ST_SAVE_READ_ECU_FILE");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 23) {// 从文件加载数据
                        LogUtil.info("AnalyseThread", "ST_SAVE_WRITE_ECU_FILE");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 24) {// 更新定时器
                        LogUtil.info("AnalyseThread", "ST_UPDATE_TIMER");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 25) {
                        LogUtil.info("AnalyseThread", "ST_QUERY_YQJF_FILE_STEP");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 26) {
                        LogUtil.info("AnalyseThread", "ST_DOWNLOAD_YQJF_STEP");
                        result = functionStep.process(uiHandler, stepHost);
                    } else if (currentStep.getStepType() == 27) {// 显示图片提示框
                        LogUtil.info("AnalyseThread", "SHOW_IMAGE_DIALOG_STEP");
                        result = functionStep.process(uiHandler, stepHost);
                        // Image dialog result 1 moves the active unit to the step's cancel step.
                        if (result == 1) {
                            (issub && subunit != null ? subunit : currentUnit)
                                    .setNextStep(((ShowImageStep) currentStep).getCancelStep());
                        }
                    } else if (currentStep.getStepType() == 28) {// 直接请求安全算法
                        LogUtil.info("AnalyseThread", "ST_GET_KEY_BY_SEED");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("AnalyseThread", "ST_GET_KEY_BY_SEED END");
                        // For types 28, 29, 31, 32 and 33 a result of 1 ends the unit; type 30
                        // instead jumps to its failure label.
                        if (result == 1) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 29) {// 由种子解析KEY值
                        LogUtil.info("AnalyseThread", "ST_GET_KEY_BY_SEED_EX");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("AnalyseThread", "ST_GET_KEY_BY_SEED_EX END");
                        if (result == 1) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 30) {// 网络解密步骤
                        LogUtil.info("AnalyseThread", "ST_NETDECRYPT_STEP");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("AnalyseThread", "ST_NETDECRYPT_STEP END");
                        // Network step result 1 sends the active unit to the label from
                        // getNetFailStr; other results continue in order.
                        if (result == 1) {
                            (issub && subunit != null ? subunit : currentUnit)
                                    .setNextStep(((NetdecryptStep) currentStep).getNetFailStr());
                        }
                    } else if (currentStep.getStepType() == 31) {// 加密文件解析
                        LogUtil.info("cdz", "ST_PARSE_DECRYPT_FILE_STEP");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("", "ST_PARSE_DECRYPT_FILE_STEP END");
                        if (result == 1) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 32) {// 解密文件保存
                        LogUtil.info("cdz", "ST_DECRYPT_FILE_SAVETO_STEP");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("cdz", "ST_DECRYPT_FILE_SAVETO_STEP END");
                        if (result == 1) {
                            break;
                        }
                    } else if (currentStep.getStepType() == 33) {// 文件保存到指定目录
                        LogUtil.info("cdz", "ST_FILE_SAVETO_FOLDER_STEP start");
                        result = functionStep.process(uiHandler, dialogStepHost);
                        LogUtil.info("cdz", "ST_FILE_SAVETO_FOLDER_STEP END");
                        if (result == 1) {
                            break;
                        }
                    }
                    // In a call, the next step comes from the sub-unit, and when it has none,
                    // control returns to the caller's next step and the call state is cleared.
                    // Only one level is tracked: a call inside a sub-unit replaces subunit, and
                    // when that one ends control goes back to currentUnit.
                    if (issub) {
                        functionStep = subunit.getNextStep();
                        if (functionStep == null) {
                            functionStep = currentUnit.getNextStep();
                            issub = false;
                            subunit = null;
                        }
                    } else
                        functionStep = currentUnit.getNextStep();
                    currentStep = (StepInfo) functionStep;
                }
                setRunning(false);
                // With both flags set, no summary message is sent; the next outer pass clears the
                // queue and notifies the UI instead.
                if (DiagnosticStorage.isVinRead && DiagnosticStorage.isHistoryOpened)
                    continue;
                // Selects the summary message sent to the UI; a null or unmatched type sends
                // nothing.
                String funType = currentUnit.getStrType();
                if (funType != null) {
                    if (funType.equals("__Activite_ECU_FUNCTION_BEFORE__"))// 激活功能，诊断前
                    {
                        // When the last ID-type step returned an active-system ID, or none ran, a
                        // what=20 message carries that ID on pass or "false" on failure. The ID is
                        // then cleared so the next unit starts empty.
                        if (!menuIdReturned) {
                            //将结果以及当前数据返回界面
                            UIShowData data = new UIShowData();
                            Vector<String> vector = new Vector<String>();
                            if (a_b_result == 1) {
                                vector.add(activeSystem_id);
                            } else {
                                vector.add("false");
                            }
                            data.setVectorValue(vector);
                            Message message = Message.obtain();
                            message.what = 20;
                            message.obj = data;
                            uiHandler.sendMessage(message);
                            activeSystem_id = "";
                        } else {
                            //将结果以及当前数据返回界面
                            {
                                UIShowData data = new UIShowData();
                                List<String> s = new ArrayList<String>();
                                // A what=3 message with the six-entry layout, led by "true" or
                                // "false" from a_b_result.
                                if (a_b_result == 1) {
                                    s.add("true");
                                } else {
                                    s.add("false");
                                }
                                s.add(String.valueOf(show_activeSystem));
                                s.add(function_id);
                                s.add(String.valueOf(show_dlgtype));
                                s.add(show_listid);
                                s.add(show_strfile);
                                data.setVectorValue(s);
                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = data;
                                uiHandler.sendMessage(message);
                            }
                            // Reset after sending so the next unit's messages don't repeat this
                            // show type or dialog type.
                            show_activeSystem = -1;
                            show_dlgtype = 0;
                        }
                    } else if (funType.equals("__Active_ECU_Function__"))// 激活功能
                    {
                        // Same six-entry what=3 layout as the history reset, but led by the unit's
                        // pass/fail flag instead of a fixed "false".
                        UIShowData data = new UIShowData();
                        List<String> s = new ArrayList<String>();
                        if (a_b_result == 1) {
                            s.add("true");
                        } else {
                            s.add("false");
                        }
                        s.add(String.valueOf(show_activeSystem));
                        s.add(function_id);
                        s.add(String.valueOf(show_dlgtype));
                        s.add(show_listid);
                        s.add(show_strfile);
                        data.setVectorValue(s);
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = data;
                        uiHandler.sendMessage(message);
                        show_activeSystem = -1;
                        show_dlgtype = 0;

                    } else if (funType.equals("__Wait_Function__"))// 等待功能
                    {
                        try {
                            // Blocks this thread for the value from getWaitSeconds as passed to
                            // Thread.sleep; an interruption is printed and swallowed, and the
                            // what=3 message below is still sent.
                            Thread.sleep(currentUnit.getWaitSeconds());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //将结果以及当前数据返回界面
                        {
                            // Carries a single "false" entry, unlike the six-entry what=3
                            // messages.
                            UIShowData data = new UIShowData();
                            List<String> s = new ArrayList<String>();
                            s.add("false");
                            data.setVectorValue(s);
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = data;
                            uiHandler.sendMessage(message);
                        }
                    } else if (funType.equals("__Self_Diagnosis_Function__"))// 诊断功能
                    {
                        UIShowData data = new UIShowData();
                        List s = new ArrayList();
                        s.add("" + judgetip);
                        data.setVectorValue(s);
                        Message message = Message.obtain();
                        // judgetip (0, 1 or 2 from the last judge step, 0 if none ran) is sent in
                        // arg1.
                        message.what = 17;
                        message.arg1 = judgetip;
                        uiHandler.sendMessage(message);
                    }
                }
            }
        }


    }

    public void resetState() {
    }
}
