/*
 * Mutable holder for one ECU's parsed definition: name, sid, version, tag, an init unit, a main
 * unit and a list of sub function units, an activation, and several string-list, code, function
 * and VCI parameter tables, stored by setters and returned as-is by getters. getCallProtocolSteps
 * runs collectCallSteps over the init, main and sub function units to gather the protocol call
 * steps they contain. logVciParams writes the VCI parameters to the log only while
 * DiagnosticStorage.isDiagnosing is set.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.ECUActivate;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

// ECU 数据模型
public class EcuProfile {

    /**
     * Appends each step of fn that is a CallProtocolStep, in the step map's iteration order, and
     * skips other step kinds; a null unit, list or step map adds nothing, so callers need not
     * check for absent functions.
     */
    private void collectCallSteps(List<CallProtocolStep> stepList, FunctionUnit fn) {
        if (fn == null || stepList == null) return;
        // 获取步骤映射并遍历
        Map<Integer, FunctionStep> stepMap = fn.getMapSteps();
        if (stepMap == null) return;

        Iterator<Entry<Integer, FunctionStep>> iterator = stepMap.entrySet().iterator();
        while (iterator.hasNext()) {
            FunctionStep step = iterator.next().getValue();
            if (step instanceof CallProtocolStep) {
                stepList.add((CallProtocolStep) step);
            }
        }
    }

    /**
     * Keeps the caller's map itself, as the other table setters do, so later changes to that map
     * show through getFunctionMap.
     */
    public void setFunctionMap(Map<String,FunctionUnit> fnMap) {
        m_funcUnitTable = fnMap;
    }
    private Map<String,StringListInfo> m_uiTable;


    public void setUiMap(Map<String,StringListInfo> uiMap) {
        m_uiTable = uiMap;
    }

    public void setEcuMap(Map<String,StringListInfo> ecuTable ) {
        m_ecuProtocolTable = ecuTable;
    }

    public void setTxMap(Map<String,StringListInfo> txMap ) {
        m_txProtocolTable = txMap;
    }

    private Map<String,StringListInfo> m_txProtocolTable;

    public void setEcuMsgs(Map<String,StringListInfo> ecuMsgs) {
        m_ecuMsgs = ecuMsgs;
    }

    private Map<String,StringListInfo> m_ecuMsgs;

    public void setExtraMap(Map<String,StringListInfo> extraMap) {
        m_extraMap = extraMap;
    }
    private Map<String,StringListInfo> m_extraMap;

    public void setVciParams(Map<String,VciParam> vciParams ) {
        m_vciParams = vciParams;
    }
    private Map<String,VciParam> m_vciParams;

    public void setTag(String moduleTag) {
        m_strTag = moduleTag;
    }

    // 标记
    private String m_strTag = null;

    public void setInitFunction(FunctionUnit initProc) {
        m_initFunction = initProc;
    }

    public void setName(String strEcuFullName) {
        m_strName = strEcuFullName;
    }

    public void setSid(String s) {
        m_strSid = s;
    }

    public void setVersion(String s) {
        m_strVersion = s;
    }

    /**
     * Result order is init steps, then main steps, then each sub function's steps in list order. A
     * new list is built on every call, empty when no unit is set or none holds a call step, so
     * changing it does not affect the profile.
     */
    public List<CallProtocolStep> getCallProtocolSteps() {
        List<CallProtocolStep> callList = new ArrayList<>();
        collectCallSteps(callList, m_initFunction);
        collectCallSteps(callList, m_mainFunction);
        // A null sub function list contributes nothing.
        List<FunctionUnit> subFuncs = m_subFunctions;
        if (subFuncs != null) {
            for (FunctionUnit fn : subFuncs) {
                collectCallSteps(callList, fn);
            }
        }
        return callList;
    }

    public ECUActivate getActivation() {
        return m_activation;
    }

    /**
     * Returns the stored list itself, which is null until setSubFunctions is called.
     */
    public List<FunctionUnit> getSubFunctions() {
        return m_subFunctions;
    }

    public FunctionUnit getMainFunction() {
        return m_mainFunction;
    }

    public Map<String,StringListInfo> getRxMap() {
        return m_rxProtocolTable;
    }

    public Map<String, ElementInfo> getCodeMap() {
        return m_codeTable;
    }


    // 获取 functionMap
    public Map<String,FunctionUnit> getFunctionMap() {
        return m_funcUnitTable;
    }

    // 获取 uiMap
    public Map<String,StringListInfo> getUiMap() {
        return m_uiTable;
    }

    public Map<String,StringListInfo> getEcuMap() {
        return m_ecuProtocolTable;
    }

    public Map<String,StringListInfo> getTxMap() {
        return m_txProtocolTable;
    }

    public Map<String,StringListInfo> getEcuMsgs() {
        return m_ecuMsgs;
    }

    public Map<String,StringListInfo> getExtraMap() {
        return m_extraMap;
    }
    // 获取 vciParams
    public Map<String,VciParam> getVciParams() {
        return m_vciParams;
    }

    // 获取 m_strTag
    public String getTag() {
        return m_strTag;
    }

    // 获取 m_initFunction
    public FunctionUnit getInitFunction() {
        return m_initFunction;
    }

    // 获取 m_strName
    public String getName() {
        return m_strName;
    }

    // 获取 m_strSid
    public String getSid() {
        return m_strSid;
    }

    // 获取 m_strVersion
    public String getVersion() {
        return m_strVersion;
    }
    /**
     * Logs one line per entry, its key followed by VciParam.toString, under the tag shown; returns
     * silently when not diagnosing or when no parameter map was set.
     */
    public void logVciParams(){
        if(!DiagnosticStorage.isDiagnosing){
            // 如果不是诊断状态，则直接返回
            return;
        }
        if(m_vciParams != null) {
            Set<Entry<String,VciParam>> set = m_vciParams.entrySet();
            if(set == null){
                return ;
            }
            Iterator<Entry<String,VciParam>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Entry<String,VciParam> next = iterator.next();
                VciParam vciParam = next.getValue();
                LogUtil.info("cdz3","id=" + next.getKey() + "  "+ vciParam);
            }
        }

    }
    // 设置 activation
    public void setActivation(ECUActivate activation) {
        m_activation = activation;
    }

    // 设置 m_subFunctions , 子功能单元列表
    public void setSubFunctions(List<FunctionUnit> arrFuncUnit) {
        m_subFunctions = arrFuncUnit;
    }

    // 设置 m_mainFunction
    public void setMainFunction(FunctionUnit mainFunction) {
        m_mainFunction = mainFunction;
    }

    // 设置 m_bEnabled
    public void setEnabled(boolean bEnabled) {
        m_bEnabled = bEnabled;
    }


    // 设置 rxMap
    public void setRxMap(Map<String,StringListInfo> stringListInfoMap) {
        m_rxProtocolTable = stringListInfoMap;
    }

    // 设置 codeMap
    public void setCodeMap(Map<String, ElementInfo> elementInfoMap) {
        m_codeTable = elementInfoMap;
    }
    private ECUActivate m_activation;
    private List<FunctionUnit> m_subFunctions;
    private FunctionUnit m_mainFunction;
    /**
     * Public with no getter: setEnabled writes it and readers access the field directly.
     */
    public boolean m_bEnabled;

    private Map<String, ElementInfo> m_codeTable ;
    private Map<String, FunctionUnit> m_funcUnitTable; // 功能单元表
    private Map<String,StringListInfo> m_ecuProtocolTable;
    private Map<String,StringListInfo> m_rxProtocolTable;
    private String m_strName;  // ECU 名称
    private String m_strSid; // ECU 序号
    /**
     * Public as well as reachable through getVersion and setVersion, so it can be written without
     * the setter.
     */
    public String m_strVersion;

    /**
     * Read first by getCallProtocolSteps, before the main and sub functions.
     */
    private FunctionUnit m_initFunction;
}
