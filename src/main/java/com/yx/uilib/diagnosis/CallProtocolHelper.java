/*
 * Wraps calls into a native protocol library that a Builder describes: build() gives the
 * configured Builder to a new helper, which reads its fields on each call. callProtocol runs the
 * named exported function through ProtocolJNI with a buffer made by computeBytes and returns the
 * raw response bytes. callProtocolAsync first loads the library. If that succeeds, it builds a
 * numbered FunctionUnit of dialog, call, close and UI-update steps and posts it on the event bus.
 * The static LoadSO overload can be called without a Builder, as CanDisturbAnalysesUtils does.
 */
package com.yx.uilib.diagnosis;

import android.text.TextUtils;

import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.eventBus.EventBusUtil;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.utils.LoadSoFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 建造对应不同protocol .so，接口的帮助类
 */
public class CallProtocolHelper {

    /**
     * Put before the builder's step label in both call paths, so "can_pin_baudrate" becomes
     * "CallProtocolLeb_can_pin_baudrate", and a null label becomes "CallProtocolLeb_null".
     */
    public static final String label = "CallProtocolLeb_";

    /**
     * Set only through build(). The helper keeps a reference to the Builder, not a copy, so setter
     * calls made after build() change what later calls use.
     */
    private Builder builder;

    private CallProtocolHelper() {
    }

    //protocol .so,接口的加载
    private boolean LoadSO() {
        // Takes the library name and source directory from the builder and passes the app's
        // private files directory as the third argument. The result is whatever
        // LoadSoFileUtil.load reports.
        LoadSoFileUtil loadSoFileUtil = new LoadSoFileUtil(AppUtils.getContext(),
                builder.soFilePath, AppUtils.getContext().getFilesDir().getAbsolutePath(), builder.soFileName);
        return loadSoFileUtil.load();
    }

    //so动态库加载
    public static boolean LoadSO(String soFilePath, String soFileName) {
        LoadSoFileUtil loadSoFileUtil = new LoadSoFileUtil(AppUtils.getContext(),
                soFilePath, AppUtils.getContext().getFilesDir().getAbsolutePath(), soFileName);
        return loadSoFileUtil.load();
    }

    //计算字节
    static public byte[] computeBytes(String paramStr) {
        // Builds a fixed 25600-byte request. Bytes 0–3 are 1,0,0,0, bytes 4–7 hold the string
        // length in little-endian order, the string starts at byte 8, and the rest stays zero.
        byte[] mBuffer = new byte[25600];
        mBuffer[0] = 1;
        mBuffer[1] = 0;
        mBuffer[2] = 0;
        mBuffer[3] = 0;

        int strLen;
        // Encodes with the platform default charset and appends a zero terminator, which the
        // length counts: "abc" gives strLen 4, so bytes 4–7 become 4,0,0,0 and bytes 8–11 hold
        // 'a','b','c',0.
        byte[] oriTemp = paramStr.getBytes();
        byte[] temp = new byte[oriTemp.length + 1];
        System.arraycopy(oriTemp, 0, temp, 0, oriTemp.length);
        temp[temp.length - 1] = 0;
        strLen = temp.length;
        mBuffer[4] = (byte) (strLen & 0xFF);
        mBuffer[5] = (byte) ((strLen & 0xFF00) >> 8);
        mBuffer[6] = (byte) ((strLen & 0xFF0000) >> 16);
        // The mask is a negative int, but the byte cast keeps only the low eight bits after the
        // shift, so this still yields the top length byte.
        mBuffer[7] = (byte) ((strLen & 0xFF000000) >> 24);

        // The encoded string plus its terminator must fit in the 25592 bytes after the header for
        // this copy to stay in bounds.
        System.arraycopy(temp, 0, mBuffer, 8, strLen);
        return mBuffer;
    }

    /**
     * Does not load the library itself and relies on an earlier load. Returns whatever the native
     * call leaves in responseData, or null when there is no builder.
     */
    public byte[] callProtocol(String paramStr) {
        //C++返回的结果数据
        ByteArray responseData = new ByteArray();
        if (builder == null) return null;
        String soFileName = builder.soFileName;
        String soFilePath = builder.soFilePath;
        String waitDlgMsg = builder.waitDlgMsg;
        String function = builder.function;

        String stepLabel = label + builder.stepLabel;
        // Only the function name and the encoded paramStr reach the native call, and the response
        // is read right after it returns.
        ProtocolJNI.callInterface(function, computeBytes(paramStr), responseData);
        return responseData.byteArray;
    }

    public boolean callProtocolAsync() {
        if (builder == null) return false;
        String soFileName = builder.soFileName;
        String soFilePath = builder.soFilePath;
        String waitDlgMsg = builder.waitDlgMsg;
        String function = builder.function;
        List<ConfigEntry> paramList = builder.paramList;
        String stepLabel = label + builder.stepLabel;

        // If loading fails, nothing is posted and the method returns false.
        if (LoadSO()) {
            //拼功能步骤,直接走系统消息机制方式
            FunctionUnit functionUnit = new FunctionUnit();
            Map<Integer, FunctionStep> mapSteps = new HashMap<>();
            functionUnit.setMapSteps(mapSteps);
            //序号
            int index = 0;
            //等待对话框
            if (!TextUtils.isEmpty(waitDlgMsg)) {
                DlgStep waitStep = new DlgStep();
                waitStep.setDlgType(0);
                waitStep.setCaption(AppUtils.getStringById(R.string.str_information));
                waitStep.setNote(waitDlgMsg);
                waitStep.setStepType(0);
                // The close step below finds this dialog by the same "WaitDlg" label, so the two
                // strings must stay equal.
                waitStep.setStepLabel("WaitDlg");
                mapSteps.put(index++, waitStep);
            }
            CallProtocolStep callStep = new CallProtocolStep();
            callStep.setStepType(1);
            callStep.setStepLabel(stepLabel);
            callStep.setFunction(function);
            callStep.setParamInfo(paramList);
            mapSteps.put(index++, callStep);
            // Added only when the dialog was added, so each close has a dialog to close.
            if (!TextUtils.isEmpty(waitDlgMsg)) {
                CloseStep waitCloseStep = new CloseStep();
                waitCloseStep.setStepType(2);
                waitCloseStep.setUseLabel("WaitDlg");
                mapSteps.put(index++, waitCloseStep);
            }
            //通讯功能需要重新更新界面
            UpdateUIStep updateUiStep = new UpdateUIStep();
            updateUiStep.setStepType(8);
            // Uses the call step's label so the update refers to that call's result.
            updateUiStep.setUseLabel(stepLabel);
            updateUiStep.setStepLabel(stepLabel);
            updateUiStep.setUpdateType(UIShowDataType.UPDATE_PROTOCOL_RESULT);
            mapSteps.put(index, updateUiStep);
            //发送内部消息
            EventBusUtil.postFunctionUnit(functionUnit);
            return true;
        }
        return false;
    }

    //构造信息
    public static class Builder {
        //so文件名称
        private String soFileName;
        //so文件路径
        private String soFilePath;
        //导出的函数名称
        private String function;
        //参数列表
        private List<ConfigEntry> paramList;
        //标号
        private String stepLabel;
        //等待对话框消息
        private String waitDlgMsg;

        /**
         * Attaches this Builder itself to the helper, so several helpers built from one Builder
         * all see its later changes.
         */
        public CallProtocolHelper build() {
            CallProtocolHelper callProtocolHelper = new CallProtocolHelper();
            callProtocolHelper.setBuilder(this);
            return callProtocolHelper;
        }

        public String getFunction() {
            return function;
        }

        public List<ConfigEntry> getParamList() {
            return paramList;
        }

        public String getSoFileName() {
            return soFileName;
        }

        public String getSoFilePath() {
            return soFilePath;
        }

        public String getStepLabel() {
            return stepLabel;
        }

        public String getWaitDlgMsg() {
            return waitDlgMsg;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public void setParamList(List<ConfigEntry> paramList) {
            this.paramList = paramList;
        }

        public void setSoFileName(String soFileName) {
            this.soFileName = soFileName;
        }

        public void setSoFilePath(String soFilePath) {
            this.soFilePath = soFilePath;
        }

        public void setStepLabel(String stepLabel) {
            this.stepLabel = stepLabel;
        }

        public void setWaitDlgMsg(String waitDlgMsg) {
            this.waitDlgMsg = waitDlgMsg;
        }
    }

    /**
     * Shows the expected order: set library name and path, function, parameters, label and wait
     * message, then call build() and callProtocolAsync(). The parameter type joins project name
     * and part number with a semicolon.
     */
    private void demo() {
        Builder builder = new Builder();
        builder.setSoFileName("libprotocol_voltage.so");
        builder.setSoFilePath(DiagnosticStorage.getPublicResDir());
        //调用函数名称
        builder.setFunction("get_vin_function");
        //输入参数
        List<ConfigEntry> paramList = new ArrayList<>();
        ConfigEntry configEntry = new ConfigEntry();
        configEntry.setPosition(5);
        configEntry.setType(DiagnosticStorage.currentProjectName + ";" + DiagnosticStorage.currentPartNumber);
        paramList.add(configEntry);
        builder.setParamList(paramList);
        //步骤标号
        builder.setStepLabel("can_pin_baudrate");
        //为空时不显示等待框
        builder.setWaitDlgMsg("正在读取vin，请稍候");
        CallProtocolHelper callProtocolHelper = builder.build();
        callProtocolHelper.callProtocolAsync();
    }

    private Builder getBuilder() {
        return builder;
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }
}
