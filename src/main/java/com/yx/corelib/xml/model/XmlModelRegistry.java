/*
 * Process-wide static store for parsed model data: menus, function units, DTCs, data stream groups
 * and infos, code items, string tables, protocol step and message tables, switch definitions, the
 * DTC library, a format provider and protocol command lists. initialize creates the containers
 * once, loaders replace or extend them through setters and add methods, and resetAll empties them
 * in place for the next load. It also resolves calls written as name(arg;arg) into parameterised
 * function units, turns comma lists of code names into codes, encodes a data stream's parameters
 * as length-prefixed text, and rewrites SWITCH formulas from switch definitions.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ValueType;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.DtcLib;
import com.yx.corelib.model.datastream.DataStreamBean;
import com.yx.corelib.model.datastream.DataStreamGroupBean;
import com.yx.corelib.xml.function.FunctionParam;
import com.yx.corelib.xml.function.FunctionUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 静态保存各类模型数据
public class XmlModelRegistry {
    /**
     * Public, and also returned by getCommandList; initialize replaces it with a new empty list.
     */
    public static ArrayList<ProtocolCommand> commandList;
    public static Map<String, ArrayList<ProtocolCommand>> commandListMap;


    public static Map<String, DataStreamGroup> getSensorGroups() {
        return sensorGroups;
    }

    /**
     * initialize puts a fresh DtcLib here; getDtcLib and getCurrentConfig both return this same
     * object.
     */
    private static DtcLib dtcLib;
    private static Map<String, MDSMenu> menus;
    private static Map<String, FunctionUnit> functionUnits;
    private static Map<String, DTC> dtcs;
    private static Map<String, DataStreamGroup> dataGroups;
    /**
     * Created at class load rather than in initialize, so it exists before initialize runs;
     * encodeStreamParam looks entries up here by integer id.
     */
    private static Map<Integer, DataStreamInfo> streamInfos = new LinkedHashMap<>(); // 保持顺序
    /**
     * Never set back to false, by resetAll or anything else, so initialize builds the containers
     * at most once per class load and later reloads rely on resetAll emptying them.
     */
    private static boolean initialized = false;
    private static Map<String, DataStreamGroupBean> groupBeans;
    private static Map<String, DataStreamGroup> filteredGroups;
    private static Map<Integer, DataStreamInfo> streamInfoByCode;
    private static Map<String, ParamMapping> sourceMap;
    private static Map<String, StrTable> strTables;
    private static Map<String, StrTable> strTableSet;
    private static Map<String, ElementInfo> codeItems;
    private static List<String> codeNames;
    private static Map<String, StringListInfo> protocolSteps;
    private static Map<String, StringListInfo> txMessages;
    private static Map<String, StringListInfo> ecuMessages;
    private static Map<String, SwitchDef> switchDefs;
    private static FormatProvider formatProvider;
    private static Map<String, StringListInfo> pendingMessages;

    public static Map<String, StringListInfo> getEcuMessages() {
        return ecuMessages;
    }

    public static Map<String, StringListInfo> getTxMessages() {
        return txMessages;
    }

    public static Map<String, DataStreamGroup> getFilteredGroups() {
        return filteredGroups;
    }

    public static Map<String, FunctionUnit> getFunctionUnits() {
        return functionUnits;
    }

    public static Map<String, DataStreamGroupBean> getStreamGroupAlt() {
        return streamGroupAlt;
    }

    /**
     * initialize does not create these three, so their getters may return null and resetAll
     * null-checks them before clearing.
     */
    private static Map<String, DataStreamGroupBean> streamGroups;
    private static Map<String, DataStreamGroupBean> streamGroupAlt;
    private static Map<Integer, DataStreamBean> streamBeans;
    public static DtcLib getDtcLib() { return dtcLib; }

    /**
     * The DTC library settings of the loaded system (its repair guide path).
     */
    public static DtcLib getCurrentConfig() { return dtcLib; }
    public static Map<String, SwitchDef> getSwitchDefs() { return switchDefs; }

    public static Map<String, DataStreamGroupBean> getStreamGroups() { return streamGroups; }

    public static Map<String, MDSMenu> getMenus() { return menus; }


    /**
     * Must run before addSwitchDefs, replaceFilteredGroups, clearEcuMessages, getCodeItem or
     * joinCodeDescriptions, which dereference these maps; addSourceEntries instead skips its input
     * while sourceMap is null. The flag is set before any map is built, so a run that fails
     * part-way is not repeated.
     */
    public static void initialize() {
        // 防止重复初始化
        if (initialized) return;

        initialized = true;

        // 初始化menus 为新的 HashMap，用于存储菜单数据
        menus = new HashMap<>();

        // 初始化functionUnits 为新的 HashMap，用于存储功能单元数据
        functionUnits = new HashMap<>();

        // 初始化dtcs 为新的 HashMap，用于存储诊断故障码数据
        dtcs = new HashMap<>();

        // 初始化dataGroups 为新的 LinkedHashMap，用于存储数据流组数据，保持顺序
        dataGroups = new LinkedHashMap<>();

        // 初始化groupBeans 为新的 LinkedHashMap，用于存储数据流组对应的bean，保持顺序
        groupBeans = new LinkedHashMap<>();

        // 初始化filteredGroups 为新的 LinkedHashMap，保持顺序
        filteredGroups = new LinkedHashMap<>();

        streamInfoByCode = new LinkedHashMap<>();

        // 初始化sourceMap 为新的 LinkedHashMap，保持顺序
        sourceMap = new LinkedHashMap<>();
        strTables = new HashMap<>();
        codeItems = new HashMap<>();
        codeNames = new ArrayList<>();
        protocolSteps = new LinkedHashMap<>();
        txMessages = new LinkedHashMap<>();
        ecuMessages = new LinkedHashMap<>();
        switchDefs = new LinkedHashMap<>();
        new LinkedHashMap<>();

        setFormatProvider(new FormatProvider());
        setDtcLib(new DtcLib());

        pendingMessages = new LinkedHashMap<>();
        commandList = new ArrayList<>();
        commandListMap = new LinkedHashMap<>();
    }

    public static void setCodeNames(List<String> codeNamesList) {
        codeNames = codeNamesList;
    }

    public static void setPendingMessages(Map<String, StringListInfo> stringListInfoMap) {
        pendingMessages = stringListInfoMap;
    }

    public static void setStrTableSet(Map<String, StrTable> strTableMap) {
        strTableSet = strTableMap;
    }

    public static void setDtcLib(DtcLib dtcLib) {
        XmlModelRegistry.dtcLib = dtcLib;
    }

    public static void setMainModel(MenuModel mainModel) {
        XmlModelRegistry.mainModel = mainModel;
    }

    /**
     * resetAll sets this to null, so getMainModel returns null until setMainModel is called again.
     */
    public static MenuModel mainModel;
    public static void setCodeItems(Map<String, ElementInfo> elementInfoMap) {
        codeItems = elementInfoMap;
    }

    public static void setTables(Map<String, FieldConfig> fieldConfigMap) {
        tables = fieldConfigMap;
    }

    public static void setDtcs(Map<String, DTC> dtcMap) {
        dtcs = dtcMap;
    }

    public static void setProtocolSteps(Map<String, StringListInfo> stringListInfoMap) {
        protocolSteps = stringListInfoMap;
    }
    public static MenuModel getMainModel() {
        return mainModel;
    }
    public static void setDataGroups(Map<String, DataStreamGroup> dataGroupsMap) {
        dataGroups = dataGroupsMap;
    }
    /**
     * Merges rather than replaces: each incoming key overwrites an existing one and other entries
     * stay. Before initialize it does nothing; afterwards a null paramMap throws
     * NullPointerException.
     */
    public static void addSourceEntries(Map<String, ParamMapping> paramMap) {
        if (sourceMap != null){
            for (Map.Entry<String, ParamMapping> entry : paramMap.entrySet()) {
                sourceMap.put(entry.getKey(), entry.getValue());  // 使用 put()
            }
        }
    }
    public static void setEcuMessages(Map<String, StringListInfo> stringListInfoMap) {
        ecuMessages = stringListInfoMap;
    }
    public static void setTxMessages(Map<String, StringListInfo> stringListInfoMap) {
        txMessages = stringListInfoMap;
    }

    /**
     * Exact-key lookup without trimming; returns null for unknown keys.
     */
    public static ElementInfo getCodeItem(String star) {
        return codeItems.get(star);
    }
    /**
     * Clears and refills the existing map instead of storing groups, so a map obtained earlier
     * from getFilteredGroups sees the new content, in the iteration order of groups.
     */
    public static void replaceFilteredGroups(Map<String, DataStreamGroup> groups) {
        filteredGroups.clear();
        for (Map.Entry<String, DataStreamGroup> entry : groups.entrySet()) {
            filteredGroups.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Splits on commas, trims each name, looks it up in codeItems and appends the found item's
     * code; unknown names add nothing. A comma follows a found item unless its name was last in
     * the input, so "A, B" with both known gives A's code, a comma, then B's code.
     */
    public static String joinCodeDescriptions(String codes) {
        String[] codeArray = codes.split(",");
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < codeArray.length; i++) {
            ElementInfo info = codeItems.get(codeArray[i].trim());
            if (info != null) {
                result.append(info.getCode());
                if (i < codeArray.length - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }
    public static void setStrTables(Map<String, StrTable> strTableMap) {
        strTables = strTableMap;
    }

    /**
     * Writes six fields of the stream parameter with this numeric id (command, valid byte offset,
     * valid byte count, calculation type, formula and format), each preceded by its character
     * length as four uppercase hex digits: a command "2101" is written "00042101", and a
     * 300-character field gets the prefix "012C". Returns an empty string when the id or its
     * parameter object is missing; a non-numeric id throws NumberFormatException.
     */
    public static String encodeStreamParam(String streamId) {
        StringBuffer buffer = new StringBuffer();
        int id = Integer.parseInt(streamId);
        DataStreamInfo info = streamInfos.get(id);
        if (info != null) {
            DataStreamParam beanParam = info.getObjDataStreamParam();
            if (beanParam != null) {
                buffer.append(String.format("%04X", beanParam.getCommand().length()));
                buffer.append(beanParam.getCommand());

                buffer.append(String.format("%04X", beanParam.getValidByteOffset().length()));
                buffer.append(beanParam.getValidByteOffset());

                buffer.append(String.format("%04X", beanParam.getValidByteNumber().length()));
                buffer.append(beanParam.getValidByteNumber());

                buffer.append(String.format("%04X", beanParam.getCaculateType().length()));
                buffer.append(beanParam.getCaculateType());

                String formula = beanParam.getFormatFormula();
                // The normalised formula is cached on the parameter object, so later calls reuse
                // it even if switchDefs has changed since.
                if (formula == null) {
                    formula = beanParam.getFormula();
                    formula = normalizeSwitch(formula); // 处理 SWITCH 语句
                    beanParam.setFormatFormula(formula); // 更新到对象字段
                }
                buffer.append(String.format("%04X", formula.length()));
                buffer.append(formula);

                buffer.append(String.format("%04X", beanParam.getFormat().length()));
                buffer.append(beanParam.getFormat());
            }
        }
        return buffer.toString();
    }
    /**
     * Merges into switchDefs, overwriting duplicate keys; needs initialize to have run.
     */
    public static void addSwitchDefs(Map<String, SwitchDef> switchDefMap) {
        for (Map.Entry<String, SwitchDef> entry : switchDefMap.entrySet()) {
            switchDefs.put(entry.getKey(), entry.getValue());  // 使用 put()
        }
    }

    /**
     * Wraps parseFunctionCall, printing any Exception, such as one from an unbalanced quote or too
     * few arguments, and returning null in its place.
     */
    public static FunctionUnit findFunctionUnit(String functionUnit) {
        FunctionUnit fc = null;
        try{
            fc = parseFunctionCall(functionUnit);
        }catch (Exception e){
            e.printStackTrace();
        }
        return fc;
    }

    private static Map<String, FieldConfig> tables;
    // 设置 FormatProvider 的静态方法
    public static void setFormatProvider(FormatProvider provider) {
        formatProvider = provider;
    }

    public static FormatProvider getFormatProvider() {
        return formatProvider;
    }

    /**
     * Takes "name(a;b)" or a bare name: the text before the first '(' names a unit in
     * functionUnits, and the text between that '(' and the last ')' is split on ';' into
     * arguments. The i-th declared parameter gets the i-th argument with quotes stripped, and
     * TYPE_COMMAND parameters also go through joinCodeDescriptions. The returned unit is the
     * shared registry instance, so each call overwrites its parameter values in place.
     */
    public static FunctionUnit parseFunctionCall(String callStr) {
        int leftIndex = callStr.indexOf("(");
        String functionName;
        FunctionUnit functionUnit = null;
        String paraStr = null;
        if(leftIndex > 0){
            functionName = callStr.substring(0,leftIndex).trim();

        }else {
            functionName = callStr.trim();
        }
        int rightIndex = callStr.lastIndexOf(")");
        if(rightIndex > 0){
            paraStr = callStr.substring(leftIndex + 1, rightIndex);
        }
        functionUnit = functionUnits.get(functionName);
        // An unknown name returns null; with no ')' the unit is returned with its previous
        // parameter values.
        if(paraStr != null && functionUnit != null){
            String [] paras = paraStr.split(";");
            List<FunctionParam> functionParams = functionUnit.getArrayFunctionParam();
            if(functionParams != null){
                int j = 0;
                // Parameters drive the loop, so surplus arguments are ignored, while too few throw
                // ArrayIndexOutOfBoundsException.
                for(int i = 0;i < functionParams.size();i++){
                    FunctionParam param = functionParams.get(i);
                    // 引号未闭合时，把后续分段拼接回来
                    String st = paras[j].trim();
                    // For "'a;b';c" the split gives "'a", "b'" and "c"; "'a" has one quote, so it
                    // is joined with "b'" into "'a;b'", giving a;b for this parameter and c for
                    // the next.
                    while (true) {
                        int count = countQuotes(st);
                        if (count % 2 == 0) {
                            break;
                        }
                        j = j + 1;
                        st = st + ";" + paras[j].trim();
                    }
                    // Removes every single quote, not only the outer pair.
                    String value = st.replace("'","");
                    if(param.getnType() == ValueType.TYPE_COMMAND){
                        value = joinCodeDescriptions(value);
                    }
                    param.setStrValue(value);
                    j++;
                }

            }
        }
        return functionUnit;
    }

    public static void setSensorGroups(Map<String, DataStreamGroup> filteredMap) {
        sensorGroups = filteredMap;
    }

    /**
     * Empties, in place, whichever map setEcuMessages last stored.
     */
    public static void clearEcuMessages() {
        ecuMessages.clear();
    }

    private static Map<String, DataStreamGroup> sensorGroups;
        // 清理
    public static void resetAll() {
        try{
            XmlModelRegistry.getMenus().clear();
            XmlModelRegistry.getDataGroups().clear();
            XmlModelRegistry.getStreamInfos().clear();
            XmlModelRegistry.getGroupBeans().clear();
            XmlModelRegistry.getDtcs().clear();
            XmlModelRegistry.getSourceMap().clear();
            XmlModelRegistry.getFunctionUnits().clear();
            if (streamGroups != null) streamGroups.clear();
            if (streamGroupAlt != null) streamGroupAlt.clear();
            if (streamBeans != null) streamBeans.clear();
            XmlModelRegistry.getCodeItems().clear();
            XmlModelRegistry.getProtocolSteps().clear();
            XmlModelRegistry.getEcuMessages().clear();
            XmlModelRegistry.getTxMessages().clear();
            XmlModelRegistry.getFilteredGroups().clear();
            XmlModelRegistry.getStrTables().clear();
            XmlModelRegistry.getSwitchDefs().clear();
            XmlModelRegistry.getPendingMessages().clear();
            XmlModelRegistry.getStreamInfoByCode().clear();
            mainModel = null;
            if(sensorGroups != null){
                sensorGroups.clear();
            }
        }catch (Exception e){

        }

    }

    public static ArrayList<ProtocolCommand> getCommandList() {
        return commandList;
    }

    public static Map<String, ArrayList<ProtocolCommand>> getCommandListMap() {
        return commandListMap;
    }

    public static List<String> getCodeNames() {
        return codeNames;
    }

    /**
     * Checks the "voltage" group before "temperature" and returns the first key whose sub groups
     * include this exact group code, or null.
     */
    public static String findSensorType(String code) {
        String sensorKey = matchSensorGroup(code, "voltage");
        if (sensorKey != null) {
            return sensorKey;
        }
        return matchSensorGroup(code, "temperature");
    }

    /**
     * Searches only the direct sub groups of the named group; a null code never matches, because
     * equals is called on the group code.
     */
    private static String matchSensorGroup(String code, String groupKey) {
        Map<String, DataStreamGroup> sensorMap = getSensorGroups();
        if(sensorMap != null){
            DataStreamGroup dataStreamGroup = sensorMap.get(groupKey);
            if (dataStreamGroup != null) {
                List<DataStreamGroup> subGroups = dataStreamGroup.getSubGroups();
                if (subGroups != null) {
                    for (DataStreamGroup subGroup : subGroups) {
                        String groupCode = subGroup.getGroupCode();
                        if (groupCode != null && groupCode.equals(code)) {
                            return groupKey;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static Map<String, StringListInfo> getPendingMessages() {
        return pendingMessages;
    }

    public static Map<String, StrTable> getStrTableSet() {
        return strTableSet;
    }

    public static Map<Integer, DataStreamInfo> getStreamInfoByCode() {
        return streamInfoByCode;
    }

    public static Map<String, ParamMapping> getSourceMap() { return sourceMap; }

    public static Map<Integer, DataStreamBean> getStreamBeans() {
        return streamBeans;
    }

    public static Map<String, DataStreamGroupBean> getGroupBeans() { return groupBeans; }

    // Map类型，存储ID和对应的DataStreamInfo信息
    public static Map<Integer, DataStreamInfo> getStreamInfos() { return streamInfos; }

    // Map类型，存储数据流组和其对应的ID
    public static Map<String, DataStreamGroup> getDataGroups() { return dataGroups; }


    public static Map<String, ElementInfo> getCodeItems() {
        return codeItems;
    }

    public static Map<String, StringListInfo> getProtocolSteps() {
        return protocolSteps;
    }

    public static Map<String, StrTable> getStrTables() {
        return strTables;
    }

    public static Map<String, DTC> getDtcs() {
        return dtcs;
    }

    /**
     * Counts single-quote characters only, returns 0 for null, and logs each count at error level.
     */
    public static int countQuotes(String str) {
        if (str == null) {
            return 0;
        }
        char[]  cs = str.toCharArray();
        if(cs == null){
            return 0;
        }
        int count = 0;
        for(char c : cs){
            if(c == '\'' ){
                count++;
            }
        }
        LogUtil.error("cdz","count=" + count);
        return count;
    }
    /**
     * Upper-cases and trims the formula. When it contains SWITCH it is read as SWITCH(name,
     * condition), the name is looked up in switchDefs, and the result is the condition, a colon,
     * one <key,value> per attribute in map order, then <title>. For "switch(s1, x)" with S1
     * holding {1=ON} and title T the result is "X:<1,ON><T>". Without a matching definition the
     * upper-cased formula comes back.
     */
    public static String normalizeSwitch(String formula) {
        String upperFormula = formula.toUpperCase().trim();  // 转为大写并去除多余空格
        // 检查是否是 SWITCH 语句
        int pos = upperFormula.indexOf("SWITCH");
        if (pos >= 0) {
            // 提取 SWITCH 相关内容
            String s = upperFormula.substring(6, upperFormula.length()).trim();
            StringBuffer conditionStr;
            String realCondition;
            String ss = s.substring(1);  // 去除左括号
            String[] parts = ss.split(",");
            conditionStr = new StringBuffer();
            realCondition = parts[1].trim();
            realCondition = realCondition.substring(0, realCondition.length() - 1);  // 去除右括号
            Map<String, SwitchDef> switchDefMap = getSwitchDefs();
            if (switchDefMap != null) {
                SwitchDef switchDef = switchDefMap.get(parts[0].trim());
                // The lookup key is upper-cased, so definitions stored under lower-case keys never
                // match; a definition with null attributes throws below.
                if (switchDef != null) {
                    // 构造新的条件格式
                    for (Map.Entry<String, String> entry : switchDef.getAttributes().entrySet()) {
                        conditionStr.append("<");
                        conditionStr.append(entry.getKey());
                        conditionStr.append(",");
                        conditionStr.append(entry.getValue());
                        conditionStr.append(">");
                    }
                    conditionStr.append("<").append(switchDef.getTitle()).append(">");
                    // 返回格式化后的字符串
                    return realCondition + ":" + conditionStr.toString();
                }
            }
        }
        return upperFormula;  // 未找到对应的 SWITCH 定义时，直接返回大写格式
    }
}
