/*
 * Builds an EcuProfile from a VCI configuration XML file in a single forward pass of a pull
 * parser. On the start-document event, loadConfig creates a fresh profile, fresh maps and lists,
 * attaches them to the profile and creates a FunctionUnitBuilder; later start tags fill those
 * collections. Tags that carry a function body are handed to the builder. encodeParamBuffers then
 * rewrites that unit's type-6 parameters using the commands map, so it only finds command tags
 * that appear earlier in the file. readTextBlock and readVciParam each consume one nested element
 * up to its own closing tag. The maps are instance fields, so every loadConfig call replaces those
 * of the previous call.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.ECUActivate;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.ElementInfo;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.StringListInfo;
import com.yx.corelib.xml.model.VciParam;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VciConfigParser {
    /**
     * Created anew at each document start in loadConfig and given strTables; it stays null until a
     * load has begun.
     */
    protected FunctionUnitBuilder unitBuilder;
    protected Map<String, VciParam> vciParams;
    /**
     * Command entries keyed by their ID attribute, in file order; read by appendCommandBytes when
     * it expands the command references held in parameters.
     */
    private Map<String, ElementInfo> commands;
    private Map<String, StringListInfo> processFunConfigs;
    private Map<String, StringListInfo> securityAccessConfigs;
    private Map<String, StringListInfo> idleLinksConfigs;
    private Map<String, StringListInfo> specialProtocolConfigs;
    private Map<String, StringListInfo> activeParams;
    private Map<String, StringListInfo> protocolConfigs;
    /**
     * The table supplied at construction, passed to every FunctionUnitBuilder this parser creates.
     */
    private Map<String, StrTable> strTables;

    public VciConfigParser(Map<String, StrTable> map) {
        this.strTables = map;
    }

    // Collects the text of every child element until the closing tag named str.
    private StringListInfo readTextBlock(XmlPullParser parser, String str) {
        StringListInfo stringListInfo = new StringListInfo();
        try {
            int eventType = parser.getEventType();
            boolean endLoop = false;
            // Event 1 is XmlPullParser END_DOCUMENT, so a truncated element stops the read at the
            // end of the file rather than looping.
            while (eventType != 1 && !endLoop) {
                try {
                    String name = parser.getName();
                    switch (eventType) {
                        // nextText returns a child's text and leaves the parser on that child's
                        // end tag. That end tag then reaches case 3 but does not match str. If a
                        // child has nested elements, nextText throws XmlPullParserException; the
                        // outer catch then ends the read with the items gathered so far.
                        case 2:
                            stringListInfo.addItem(parser.nextText());
                            break;
                        case 3:
                            // Only an end tag named exactly str ends the loop, and the match is
                            // case-sensitive. Callers position the parser with nextTag, so an
                            // empty element leaves the parser on its own end tag and the method
                            // returns an empty list at once.
                            if (str.equals(name)) {
                                endLoop = true;
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    // On a match the parser is left on the closing tag, so the caller's next()
                    // moves past the whole element.
                    if (!endLoop) {
                        eventType = parser.next();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return stringListInfo;
                } catch (IOException e) {
                    e.printStackTrace();
                    return stringListInfo;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return stringListInfo;
    }

    // Appends each referenced command as length-prefixed hex fields; returns the number of ids listed.
    private int appendCommandBytes(String codeStr, StringBuffer buffer) {
        // A null or empty list of ids adds nothing to the buffer and returns 0.
        if (codeStr != null && !codeStr.isEmpty()) {
            String[] strCont = codeStr.split(",");
            for (int i = 0; i < strCont.length; i++) {
                // Ids are not trimmed, so "A, B" looks up " B". Unknown ids are skipped but still
                // counted: for "A,B" with only A defined, the result is 2 while the buffer holds
                // only A's fields.
                ElementInfo element = commands.get(strCont[i]);
                if (element != null) {
                    // Each field is written as its length in four uppercase hex digits followed by
                    // its text. For example, a title "12" becomes "000212". The order is
                    // buffer_offset, reserved, length, then the command's element text.
                    buffer.append(String.format("%04X", element.getTitle().length()));
                    buffer.append(element.getTitle());
                    buffer.append(String.format("%04X", element.getSummary().length()));
                    buffer.append(element.getSummary());
                    buffer.append(String.format("%04X", element.getRemark().length()));
                    buffer.append(element.getRemark());
                    buffer.append(String.format("%04X", element.getNumber().length()));
                    buffer.append(element.getNumber());
                }
            }
            return strCont.length;
        }
        return 0;
    }

    // Replaces the command id list of every type-6 protocol parameter with its encoded command data.
    private void encodeParamBuffers(FunctionUnit unit) {
        // Rewinds the unit's step cursor, then walks the steps through getNextStep until it yields
        // null.
        unit.setCurrentStep(-1);
        while (true) {
            FunctionStep step = unit.getNextStep();
            if (step != null) {
                // Only step type 1 is treated as a CallProtocolStep; all other steps are left as
                // they are.
                if (((StepInfo) step).getStepType() == 1) {
                    List<ConfigEntry> params = ((CallProtocolStep) ((StepInfo) step)).getParamInfo();
                    for (int j = 0; j < params.size(); j++) {
                        // A parameter at position 6 holds a comma-separated list of command ids in
                        // its value. The encoding is stored through setType, and the value keeps
                        // the original list.
                        if (params.get(j).getPosition() == 6) {
                            StringBuffer buffer = new StringBuffer();
                            // Worked example: two ids give the count string "0x0002", which is six
                            // characters long. The stored text is therefore "0006" + "0x0002"
                            // followed by the command fields.
                            String codeCountHex = String.format("0x%04X", appendCommandBytes(params.get(j).getValue(), buffer));
                            params.get(j).setType(String.format("%04X", codeCountHex.length()) + codeCountHex + buffer);
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Returns null for an empty path. Otherwise it returns the profile as built when the closing
     * VCICfg tag or the end of the document is reached, or when parsing fails. If the file cannot
     * be opened the result is null, because the start-document event has not yet run.
     */
    public EcuProfile loadConfig(String filePath) {
        LogUtil.info("cdz", "vcjcfg path=" + filePath);
        // The length test alone rejects an empty path. The second comparison checks reference
        // identity, not content.
        if (filePath.length() > 0 && filePath != "") {
            XmlPullParser parser;
            // Replaced at the start-document event by the map that is attached to the profile.
            Map<String, FunctionUnit> handlerTable = new HashMap<>();
            EcuProfile profile = null;
            List<FunctionUnit> subFunctions = null;
            int commandCounter = 0;
            FileInputStream input = null;
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                input = new FileInputStream(filePath);
                parser.setInput(input, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != 1) {
                    try {
                        String name = parser.getName();
                        switch (eventType) {
                            // Event 0 is START_DOCUMENT, which getEventType reports right after
                            // setInput. This setup therefore runs once, before any tag is handled.
                            // The setter names do not follow the content: active params go to
                            // RxMap, protocols to TxMap, process functions to EcuMap, security
                            // access to EcuMsgs, idle links to UiMap and special protocols to
                            // ExtraMap.
                            case 0:
                                profile = new EcuProfile();
                                subFunctions = new ArrayList<>();
                                handlerTable = new HashMap<>();
                                vciParams = new LinkedHashMap<>();
                                commands = new LinkedHashMap<>();
                                activeParams = new LinkedHashMap<>();
                                protocolConfigs = new LinkedHashMap<>();
                                processFunConfigs = new LinkedHashMap<>();
                                securityAccessConfigs = new LinkedHashMap<>();
                                idleLinksConfigs = new LinkedHashMap<>();
                                specialProtocolConfigs = new LinkedHashMap<>();
                                profile.setSubFunctions(subFunctions);
                                profile.setFunctionMap(handlerTable);
                                profile.setVciParams(vciParams);
                                profile.setCodeMap(commands);
                                profile.setRxMap(activeParams);
                                profile.setTxMap(protocolConfigs);
                                profile.setEcuMap(processFunConfigs);
                                profile.setEcuMsgs(securityAccessConfigs);
                                profile.setUiMap(idleLinksConfigs);
                                profile.setExtraMap(specialProtocolConfigs);
                                unitBuilder = new FunctionUnitBuilder(strTables);
                                break;
                            // Start tags are matched case-insensitively here, while end tags in
                            // case 3 and in the helper readers are matched case-sensitively.
                            case 2:
                                if ("read_ECU_version".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID") == null
                                            ? "" : parser.getAttributeValue((String) null, "ID");
                                    // nextTag moves to the first child start tag, or to this
                                    // element's end tag if it is empty, before the builder reads
                                    // up to the closing tag with the same name.
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "read_ECU_version");
                                    unit.setStrId(key);
                                    unit.setStrType("__Activite_ECU_FUNCTION_BEFORE__");
                                    encodeParamBuffers(unit);
                                    profile.setInitFunction(unit);
                                } else if ("ecu_activate_configs".equalsIgnoreCase(name)) {
                                    // Only this tag marks the profile enabled. restype is stored
                                    // in the static DiagnosticStorage.currentDeviceSerial, shared
                                    // outside this parser, as an empty string when absent.
                                    profile.setEnabled(true);
                                    profile.setTag(parser.getAttributeValue((String) null, "optimizepin"));
                                    String type = parser.getAttributeValue((String) null, "restype");
                                    if (type != null) {
                                        DiagnosticStorage.currentDeviceSerial = type;
                                    } else {
                                        DiagnosticStorage.currentDeviceSerial = "";
                                    }
                                } else if ("scan_ecu_system".equalsIgnoreCase(name)) {
                                    // Same attribute handling as ecu_activate_configs, but the
                                    // profile's enabled flag is left unchanged.
                                    profile.setTag(parser.getAttributeValue((String) null, "optimizepin"));
                                    String type = parser.getAttributeValue((String) null, "restype");
                                    if (type != null) {
                                        DiagnosticStorage.currentDeviceSerial = type;
                                    } else {
                                        DiagnosticStorage.currentDeviceSerial = "";
                                    }
                                } else if ("ecu_activate_config".equalsIgnoreCase(name)) {
                                    // The activation is stored on both the unit and the profile,
                                    // and every activation-type tag overwrites the profile's
                                    // activation, so the last one in the file wins. Units are
                                    // appended to subFunctions in file order.
                                    ECUActivate activate = new ECUActivate();
                                    String key = parser.getAttributeValue((String) null, "ID") != null ? parser.getAttributeValue((String) null, "ID") : "";
                                    activate.setIdleFunction(parser.getAttributeValue((String) null, "idle_function"));
                                    activate.setFilePath(parser.getAttributeValue((String) null, "file_load_path"));
                                    activate.setQuitFunction(parser.getAttributeValue((String) null, "quit_function"));
                                    activate.setSingeActivate(false);
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "ecu_activate_config");
                                    unit.setStrId(key);
                                    unit.setStrType("__Active_ECU_Function__");
                                    unit.setEcuActivate(activate);
                                    activate.setNewActive(true);
                                    profile.setActivation(activate);
                                    encodeParamBuffers(unit);
                                    subFunctions.add(unit);
                                } else if ("ecu_active".equalsIgnoreCase(name)) {
                                    // Like ecu_activate_config, but it also records the note
                                    // attribute and sets newActive to false.
                                    ECUActivate activate = new ECUActivate();
                                    String key = parser.getAttributeValue((String) null, "ID") != null ? parser.getAttributeValue((String) null, "ID") : "";
                                    activate.setStrNode(parser.getAttributeValue((String) null, "note"));
                                    activate.setIdleFunction(parser.getAttributeValue((String) null, "idle_function"));
                                    activate.setFilePath(parser.getAttributeValue((String) null, "file_load_path"));
                                    activate.setQuitFunction(parser.getAttributeValue((String) null, "quit_function"));
                                    activate.setSingeActivate(false);
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "ecu_active");
                                    unit.setStrId(key);
                                    unit.setStrType("__Active_ECU_Function__");
                                    unit.setEcuActivate(activate);
                                    activate.setNewActive(false);
                                    profile.setActivation(activate);
                                    encodeParamBuffers(unit);
                                    subFunctions.add(unit);
                                } else if ("self_diagnosis".equalsIgnoreCase(name)) {
                                    // The self-diagnosis unit becomes the main function. It is
                                    // neither added to subFunctions nor set as the profile's
                                    // activation.
                                    ECUActivate activate = new ECUActivate();
                                    String key = parser.getAttributeValue((String) null, "ID") != null ? parser.getAttributeValue((String) null, "ID") : "";
                                    activate.setStrNode(parser.getAttributeValue((String) null, "note"));
                                    activate.setIdleFunction(parser.getAttributeValue((String) null, "idle_function"));
                                    activate.setFilePath(parser.getAttributeValue((String) null, "file_load_path"));
                                    activate.setQuitFunction(parser.getAttributeValue((String) null, "quit_function"));
                                    activate.setSingeActivate(false);
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "self_diagnosis");
                                    unit.setStrId(key);
                                    unit.setStrType("__Self_Diagnosis_Function__");
                                    unit.setEcuActivate(activate);
                                    encodeParamBuffers(unit);
                                    profile.setMainFunction(unit);
                                } else if ("activate".equalsIgnoreCase(name)) {
                                    // The only activation tag that sets the single-activate flag
                                    // to true.
                                    ECUActivate activate = new ECUActivate();
                                    String key = parser.getAttributeValue((String) null, "ID") != null ? parser.getAttributeValue((String) null, "ID") : "";
                                    activate.setIdleFunction(parser.getAttributeValue((String) null, "idle_function"));
                                    activate.setFilePath(parser.getAttributeValue((String) null, "file_load_path"));
                                    activate.setQuitFunction(parser.getAttributeValue((String) null, "quit_function"));
                                    activate.setSingeActivate(true);
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "activate");
                                    unit.setStrId(key);
                                    unit.setStrType("__Active_ECU_Function__");
                                    unit.setEcuActivate(activate);
                                    activate.setNewActive(false);
                                    profile.setActivation(activate);
                                    encodeParamBuffers(unit);
                                    subFunctions.add(unit);
                                } else if ("WaitTime".equalsIgnoreCase(name)) {
                                    // Builds a wait unit directly, without the builder. A missing
                                    // Value counts as 0. A non-integer Value throws
                                    // NumberFormatException, which ends the whole parse and
                                    // returns the profile built so far.
                                    FunctionUnit unit = new FunctionUnit();
                                    unit.setStrId("__Wait_Function__");
                                    String str = parser.getAttributeValue((String) null, "Value");
                                    if (str == null) {
                                        str = "0";
                                    }
                                    unit.setWaitSeconds(Integer.parseInt(str));
                                    subFunctions.add(unit);
                                } else if ("function".equalsIgnoreCase(name)) {
                                    // The trimmed ID is both the unit id and the handler key, so a
                                    // later function with the same ID replaces the earlier one.
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    parser.nextTag();
                                    FunctionUnit unit = unitBuilder.parseFunctionUnit(parser, "function");
                                    unit.setStrId(key.trim());
                                    handlerTable.put(key.trim(), unit);
                                } else if ("command".equalsIgnoreCase(name)) {
                                    ElementInfo element = new ElementInfo();
                                    element.setName(parser.getAttributeValue((String) null, "ID"));
                                    element.setTitle(parser.getAttributeValue((String) null, "buffer_offset"));
                                    element.setSummary(parser.getAttributeValue((String) null, "reserved"));
                                    element.setRemark(parser.getAttributeValue((String) null, "length"));
                                    // commandCounter counts command tags in file order and becomes
                                    // a lowercase hex code. The first command gets "0" and the
                                    // eleventh gets "a". A duplicate ID replaces the map entry,
                                    // but the counter still advances.
                                    element.setCode(String.format("%x", Integer.valueOf(commandCounter)));
                                    // The element's text becomes the number field, which
                                    // appendCommandBytes writes last.
                                    element.setNumber(parser.nextText());
                                    commands.put(element.getName(), element);
                                    commandCounter++;
                                } else if ("VCI_param".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    // The parameter's ID and template_number are read before
                                    // nextTag moves the parser off the start tag, because
                                    // attributes are only available there.
                                    VciParam value = readVciParam(parser, "VCI_param");
                                    value.setParamId(key);
                                    value.setTemplateNumber(typeId);
                                    vciParams.put(value.getParamId(), value);
                                } else if ("active_param".equalsIgnoreCase(name)) {
                                    // Each of the six list sections that follow stores its ID as
                                    // the name and template_number as the code. Its children's
                                    // texts come from readTextBlock, keyed by ID, so a repeated ID
                                    // overwrites the earlier entry.
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "active_param");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    activeParams.put(value.getName(), value);
                                } else if ("protocol".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "protocol");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    protocolConfigs.put(value.getName(), value);
                                } else if ("process_fun_config".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "process_fun_config");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    processFunConfigs.put(value.getName(), value);
                                } else if ("special_protocol_config".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "special_protocol_config");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    specialProtocolConfigs.put(value.getName(), value);
                                } else if ("security_access_config".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "security_access_config");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    securityAccessConfigs.put(value.getName(), value);
                                } else if ("idle_links_cfg".equalsIgnoreCase(name)) {
                                    String key = parser.getAttributeValue((String) null, "ID");
                                    String typeId = parser.getAttributeValue((String) null, "template_number");
                                    parser.nextTag();
                                    StringListInfo value = readTextBlock(parser, "idle_links_cfg");
                                    value.setName(key);
                                    value.setCode(typeId);
                                    idleLinksConfigs.put(value.getName(), value);
                                } else if ("root".equalsIgnoreCase(name)) {
                                    // The root's voltage_param is kept through setVersion.
                                    profile.setVersion(parser.getAttributeValue((String) null, "voltage_param"));
                                    LogUtil.warn("cdz", "voltage_param=" + profile.getVersion());
                                } else if ("protocol_path".equalsIgnoreCase(name)) {
                                    // soname is kept as the profile name and path as its sid.
                                    profile.setName(parser.getAttributeValue((String) null, "soname"));
                                    profile.setSid(parser.getAttributeValue((String) null, "path"));
                                    LogUtil.warn("cdz", "soname=" + profile.getName());
                                }
                                break;
                            case 3:
                                // The closing VCICfg tag ends the parse at once, case-sensitively;
                                // anything after it is not read.
                                if ("VCICfg".equals(name)) {
                                    return profile;
                                }
                                break;
                        }
                        // After a helper reader has run, the parser sits on that element's end
                        // tag, so this call moves past the element.
                        eventType = parser.next();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return profile;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return profile;
                    }
                }
                return profile;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return profile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return profile;
            } finally {
                // Runs on every return path, so the file stream is closed even when parsing fails.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Reads a VCI_param body into a VciParam. Each recognised child element's text goes to the
     * matching field, and other child tags are passed over. The loop stops at the end tag named
     * str. Child names are matched case-sensitively, and a repeated child overwrites the earlier
     * value.
     */
    protected VciParam readVciParam(XmlPullParser parser, String str) {
        VciParam param = new VciParam();
        try {
            int eventType = parser.getEventType();
            boolean endLoop = false;
            while (eventType != 1 && !endLoop) {
                try {
                    String name = parser.getName();
                    switch (eventType) {
                        case 2:
                            if ("communication_type".equals(name)) {
                                param.setCommunicationType(parser.nextText());
                                break;
                            } else if ("voltage".equals(name)) {
                                param.setVoltage(parser.nextText());
                                break;
                            } else if ("level".equals(name)) {
                                param.setLevel(parser.nextText());
                                break;
                            } else if ("logic".equals(name)) {
                                param.setLogic(parser.nextText());
                                break;
                            } else if ("receive_pin".equals(name)) {
                                param.setReceivePin(parser.nextText());
                                break;
                            } else if ("send_pin".equals(name)) {
                                param.setSendPin(parser.nextText());
                                break;
                            } else if ("CAN_frame_mode".equals(name)) {
                                param.setCanFrameMode(parser.nextText());
                                break;
                            } else if ("ECU_baud_rate".equals(name)) {
                                param.setEcuBaudRate(parser.nextText());
                                break;
                            } else if ("VCI_baud_rate".equals(name)) {
                                param.setVciBaudRate(parser.nextText());
                                break;
                            } else if ("CAN_sampling".equals(name)) {
                                param.setCanSampling(parser.nextText());
                                break;
                            } else if ("CAN_fiter_id_group_num".equals(name)) {
                                param.setCanFilterIdGroupNum(parser.nextText());
                                break;
                            } else if ("CAN_filter_id".equals(name)) {
                                param.setCanFilterId(parser.nextText());
                                break;
                            }
                            break;
                        case 3:
                            // A child's own end tag never matches here, because nextText already
                            // consumed it for recognised children. When the caller starts on an
                            // empty element's end tag, the empty param is returned at once.
                            if (str.equals(name)) {
                                endLoop = true;
                                break;
                            }
                            break;
                    }
                    if (!endLoop) {
                        eventType = parser.next();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return param;
                } catch (IOException e) {
                    e.printStackTrace();
                    return param;
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error ends the read and keeps the fields already set.
            e.printStackTrace();
        }
        return param;
    }
}
