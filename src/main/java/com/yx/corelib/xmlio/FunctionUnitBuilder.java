/*
 * Reads one system's Function.xml in a single streaming pass with an XmlPullParser, acting on each
 * top-level start tag. It fills maps that it has already handed to XmlModelRegistry. Each helper
 * that reads children starts on its element's START_TAG and stops on the matching END_TAG, so the
 * top-level loop never meets nested menus, steps, rows or groups; helpers that read only
 * attributes leave the parser where it is. Functions become FunctionUnits whose typed steps come
 * from createStep, with their params and list rows from readStepChildren and parseRow. menuModel
 * and commandCounter are per-build state that buildMenuModel resets, while strTables stays fixed
 * from the constructor on.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.control.ButtonCtrl;
import com.yx.corelib.xml.control.CheckBoxCtrl;
import com.yx.corelib.xml.control.ColumnInfo;
import com.yx.corelib.xml.control.ComboBoxCtrl;
import com.yx.corelib.xml.control.CustomCtrl;
import com.yx.corelib.xml.control.DataStreamCtrl;
import com.yx.corelib.xml.control.DataStreamGroupWaveCtrl;
import com.yx.corelib.xml.control.DataStreamWaveCtrl;
import com.yx.corelib.xml.control.ImageCtrl;
import com.yx.corelib.xml.control.LabelCtrl;
import com.yx.corelib.xml.control.ListCtrl;
import com.yx.corelib.xml.control.RadioCtrl;
import com.yx.corelib.xml.control.RowInfo;
import com.yx.corelib.xml.control.TextCtrl;
import com.yx.corelib.xml.function.AuthorizeStep;
import com.yx.corelib.xml.function.CallFunction;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DecryptFileSavetoStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.DownLoadYQJFFileStep;
import com.yx.corelib.xml.function.EmptyRealStateValueStep;
import com.yx.corelib.xml.function.FileSaveToFolderStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.GetkeybyseedStep;
import com.yx.corelib.xml.function.GetkeybyseedStepEx;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.LoadConfigStep;
import com.yx.corelib.xml.function.NetdecryptStep;
import com.yx.corelib.xml.function.ParseDecryptFileStep;
import com.yx.corelib.xml.function.QueryYQJFFileInfoStep;
import com.yx.corelib.xml.function.ReadVDIInfoStep;
import com.yx.corelib.xml.function.ReturnActiveSystemIDStep;
import com.yx.corelib.xml.function.ReturnMenuIDStep;
import com.yx.corelib.xml.function.ReturnStep;
import com.yx.corelib.xml.function.ReturnToMenuStep;
import com.yx.corelib.xml.function.SaveConfigStep;
import com.yx.corelib.xml.function.SaveReadEcuFileStep;
import com.yx.corelib.xml.function.SaveWriteEcuFileStep;
import com.yx.corelib.xml.function.SetControlStateStep;
import com.yx.corelib.xml.function.SetControlValueStep;
import com.yx.corelib.xml.function.ShowImageStep;
import com.yx.corelib.xml.function.ShowListStep;
import com.yx.corelib.xml.function.ShowStep;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.function.StopStep;
import com.yx.corelib.xml.function.UpdateDSCtrlStateStep;
import com.yx.corelib.xml.function.UpdateRealStateValueStep;
import com.yx.corelib.xml.function.UpdateTimerCountStep;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.ComboBoxItem;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.DataStreamParam;
import com.yx.corelib.xml.model.ElementInfo;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.MenuModel;
import com.yx.corelib.xml.model.ParamMapping;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds the function units of one system from the Function.xml of its folder, together with what
 * they show: the function menus, the DTC texts, the data stream groups, the ECU information labels
 * and the protocol commands. Everything goes into XmlModelRegistry. Captions and notes are
 * translated through the string tables given to the constructor.
 *
 * A function is a list of steps, one element per step, named after the step kind (call_protocol,
 * dlg, judge_tip_jump, show, ...). A step's parameters are param elements: name, type (the data
 * kind of ParseUtils.parseDataKind, which becomes the position) and value.
 */
public class FunctionUnitBuilder {
    /**
     * Joined to the system folder with a "/" in buildMenuModel.
     */
    public static final String FUNCTION_FILE = "Function.xml";

    /**
     * Used by translate and translateOrNull; it is never null after construction, because a null
     * map is replaced by an empty one.
     */
    private Map<String, StrTable> strTables;
    /**
     * The main menu of the current build: the first top-level menu read, or null until one is
     * found.
     */
    private MenuModel menuModel;
    /**
     * Counts the command elements of the current build; each command's hex code is taken from it.
     */
    private int commandCounter;

    public FunctionUnitBuilder(Map<String, StrTable> map) {
        this.strTables = map == null ? new HashMap<String, StrTable>() : map;
    }

    /**
     * 建立系统的功能单元，并把主菜单设为当前模型
     */
    public void build(String systemDir) {
        // When buildMenuModel returns null because the file could not be read, that null is passed
        // on as the main model.
        XmlModelRegistry.setMainModel(buildMenuModel(systemDir));
    }

    /**
     * Reads the system's Function.xml into the registry and returns its main menu model, or null
     * when the file cannot be read.
     */
    public MenuModel buildMenuModel(String systemDir) {
        // Runs first, before the fresh maps below are handed to the registry.
        XmlModelRegistry.initialize();
        String filePath = systemDir + "/" + FUNCTION_FILE;
        // The parse reads a temporary copy; the finally block removes it through
        // deleteIfNameChanged, which is given the original path.
        String tempFile = FileUtil.copyToTempXml(filePath);
        // Resetting the per-build state lets one builder read a second system; without it, the
        // second build would keep the first system's main menu and keep counting command codes on.
        menuModel = null;
        commandCounter = 0;
        Map<String, DTC> dtcs = new HashMap<>();
        Map<String, DataStreamGroup> groups = new LinkedHashMap<>();
        Map<String, ElementInfo> codeItems = new HashMap<>();
        List<String> codeNames = new ArrayList<>();
        // The registry gets these maps before parsing and they are filled in place, so the
        // registry sees every entry; putting new map objects into the locals later would leave the
        // registry holding the old ones.
        XmlModelRegistry.setDtcs(dtcs);
        XmlModelRegistry.setDataGroups(groups);
        XmlModelRegistry.setCodeItems(codeItems);
        XmlModelRegistry.setCodeNames(codeNames);
        FileInputStream in = null;
        try {
            in = new FileInputStream(tempFile);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only top-level elements reach this dispatch, because each branch that reads
                // children consumes them up to its own END_TAG.
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("menu".equals(name)) {
                        // parseMenu returns with the parser on this menu's </menu>, with all
                        // nested menus already consumed.
                        MDSMenu menu = parseMenu(parser);
                        // The first top-level menu is the system's main menu.
                        if (menuModel == null) {
                            menuModel = new MenuModel();
                            menuModel.setMainMenu(menu);
                        }
                    } else if ("function".equals(name)) {
                        // The attributes are read before nextTag, because once the parser moves on
                        // they belong to another element.
                        String key = attr(parser, "ID");
                        String paramList = attr(parser, "param");
                        // Moves to the first child tag, or to </function> when the function is
                        // empty; nextTag throws on non-whitespace text in between, and the catch
                        // below then ends the whole parse.
                        parser.nextTag();
                        // Returns with the parser on </function>, so the loop's next() carries on
                        // after it.
                        FunctionUnit unit = parseFunctionUnit(parser, "function");
                        unit.setStrId(key);
                        // FormatParam gets the raw param attribute, which may be null, after the
                        // ID is set.
                        unit.FormatParam(paramList);
                        // A repeated function ID replaces the earlier unit.
                        XmlModelRegistry.getFunctionUnits().put(unit.getStrId(), unit);
                    } else if ("dtc".equals(name)) {
                        // readDtc reads only attributes and leaves the parser on the dtc start
                        // tag; a repeated ID replaces the earlier DTC.
                        DTC dtc = DtcParser.readDtc(parser, strTables);
                        dtcs.put(dtc.getID(), dtc);
                    } else if ("data_stream_group".equals(name)) {
                        // Only top-level groups are keyed here; nested groups are reached through
                        // their parent.
                        DataStreamGroup group = parseDataStreamGroup(parser);
                        groups.put(group.getGroupCode(), group);
                    } else if ("ecu_info".equals(name)) {
                        // Each ecu_info goes to the registry as its own one-entry map keyed by its
                        // ID, in file order.
                        ParamMapping mapping = parseEcuInfo(parser);
                        Map<String, ParamMapping> map = new LinkedHashMap<>();
                        map.put(mapping.getName(), mapping);
                        XmlModelRegistry.addSourceEntries(map);
                    } else if ("command".equals(name)) {
                        // Same record as the commands of VCICfg.xml; the code is the sequence
                        // number in lowercase hex.
                        ElementInfo element = new ElementInfo();
                        element.setName(attr(parser, "ID"));
                        element.setTitle(attr(parser, "buffer_offset"));
                        element.setSummary(attr(parser, "reserved"));
                        element.setRemark(attr(parser, "length"));
                        // With commandCounter at 10 the code is "a", and at 16 it is "10"; every
                        // command element advances the counter, including ones with a repeated ID.
                        element.setCode(String.format("%x", commandCounter++));
                        // nextText returns the element's text and leaves the parser on </command>;
                        // it throws if the command has child elements.
                        element.setNumber(parser.nextText());
                        // A repeated ID keeps its first place in codeNames, but its item is
                        // replaced by the later element, which carries the later code.
                        if (!codeItems.containsKey(element.getName())) {
                            codeNames.add(element.getName());
                        }
                        codeItems.put(element.getName(), element);
                    } else if ("data_stream_functions".equals(name)) {
                        // Each data_stream_functions element builds a new provider, so when there
                        // are several, the last one read stays in the registry. Absent attributes
                        // give null IDs.
                        FormatProvider provider = new FormatProvider();
                        provider.setEnterFunctionId(attr(parser, "enter_function"));
                        provider.setExitFunctionId(attr(parser, "exit_function"));
                        provider.setStartFunctionId(attr(parser, "start_function"));
                        provider.setStopFunctionId(attr(parser, "stop_function"));
                        provider.setEndFunctionId(attr(parser, "end_function"));
                        provider.setPrimaryFunctionId(attr(parser, "primary_function"));
                        provider.setSecondaryFunctionId(attr(parser, "secondary_function"));
                        provider.setEnterUnitId(attr(parser, "enter_unit"));
                        provider.setExitUnitId(attr(parser, "exit_unit"));
                        XmlModelRegistry.setFormatProvider(provider);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed file stops the parse here; whatever was registered up to that point
            // stays, and menuModel may already be set.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after the stream is closed, whether or not the parse failed.
            FileUtil.deleteIfNameChanged(tempFile, filePath);
        }
        // Every group is shown and configured; the data stream screens read the filtered map.
        XmlModelRegistry.replaceFilteredGroups(groups);
        LogUtil.info("FunctionUnitBuilder", filePath + ": " + XmlModelRegistry.getFunctionUnits().size() + " functions");
        // Null when no top-level menu was read, including when the file could not be opened.
        return menuModel;
    }

    /**
     * Reads the steps from the parser's current position up to the END_TAG named endTag, on
     * which it leaves the parser. Steps are keyed 0, 1, 2... in document order.
     */
    public FunctionUnit parseFunctionUnit(XmlPullParser parser, String endTag) {
        // The step map and an empty function-param list are set before parsing, so a unit from a
        // failed parse still has both.
        FunctionUnit unit = new FunctionUnit();
        Map<Integer, FunctionStep> steps = new LinkedHashMap<>();
        unit.setMapSteps(steps);
        unit.setArrayFunctionParam(new ArrayList<>());
        try {
            // Starts from the current event without advancing, so the caller must already be past
            // the opening tag. Called on <function> itself, createStep would reject "function" as
            // unknown and skipElement would swallow the whole function, giving an empty unit.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                // getName is null for text events, so this test is false there.
                if (eventType == XmlPullParser.END_TAG && endTag.equals(name)) {
                    break;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    // Each START_TAG seen here is a step, because its children are consumed by
                    // readStepChildren or skipElement; the loop therefore meets only sibling
                    // steps.
                    StepInfo step = createStep(parser, name);
                    if (step != null) {
                        // label is read while the parser still sits on the step's start tag.
                        step.setStepLabel(attr(parser, "label"));
                        step.setFunctionUnit(unit);
                        // Returns with the parser on the step's END_TAG.
                        readStepChildren(parser, name, step);
                        // The cast needs every StepInfo that createStep makes to also be a
                        // FunctionStep.
                        steps.put(steps.size(), (FunctionStep) step);
                    } else {
                        LogUtil.warn("FunctionUnitBuilder", "unknown step " + name);
                        // Consumes the unknown element and everything inside it, so its children
                        // are not taken for steps.
                        skipElement(parser, name);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // The steps read so far are kept, and the partial unit is returned with the parser
            // wherever it stopped.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unit;
    }

    // 按步骤名称创建步骤，并设置它的属性；类型号与AnalyseThread一致
    private StepInfo createStep(XmlPullParser parser, String name) {
        StepInfo step;
        int type;
        if ("dlg".equals(name)) {
            DlgStep s = new DlgStep();
            String dlgType = attr(parser, "type");
            // A missing type gives dialog type 0 without calling parseDialogType.
            s.setDlgType(dlgType == null ? 0 : ParseUtils.parseDialogType(dlgType));
            // Absent texts stay null, while present ones are looked up as string ids.
            s.setCaption(translateOrNull(attr(parser, "caption")));
            s.setNote(translateOrNull(attr(parser, "note")));
            // Jump targets are step labels and are kept raw, not translated.
            s.setYesJump(attr(parser, "yes_jump"));
            s.setNoJump(attr(parser, "no_jump"));
            s.setStrYesBtnCaption(translateOrNull(attr(parser, "yes_btn_caption")));
            s.setStrNoBtnCaption(translateOrNull(attr(parser, "no_btn_caption")));
            s.setStrNoteAlign(attr(parser, "note_align"));
            s.setTimes(attr(parser, "times"));
            s.setIsShowOkBtn(attr(parser, "is_show_ok_btn"));
            s.setClickOkBtnGoStep(attr(parser, "click_ok_btn_go_step"));
            s.setIsShowWaitdlgBtn(attr(parser, "is_show_waitdlg_btn"));
            s.setStrWaitdlgBtnCaption(translateOrNull(attr(parser, "waitdlg_btn_caption")));
            s.setStrImagePath(attr(parser, "image_path"));
            step = s;
            type = 0;
        } else if ("call_protocol".equals(name)) {
            CallProtocolStep s = new CallProtocolStep();
            s.setFunction(attr(parser, "function"));
            s.setAffixType(attr(parser, "affix_type"));
            // The list is created here so readStepChildren can add this step's params to it.
            s.setParamInfo(new ArrayList<ConfigEntry>());
            step = s;
            type = 1;
        } else if ("close".equals(name)) {
            CloseStep s = new CloseStep();
            s.setUseLabel(attr(parser, "use_label"));
            step = s;
            type = 2;
        } else if ("judge_tip_jump".equals(name)) {
            JudgeTipJumpStep s = new JudgeTipJumpStep();
            s.setUseLabel(attr(parser, "use_label"));
            s.setJumpLabelLabel(attr(parser, "jump_label"));
            step = s;
            type = 3;
        } else if ("show".equals(name)) {
            ShowStep s = new ShowStep();
            String showType = attr(parser, "type");
            // A missing show type gives 0, the same way a missing dialog type does.
            s.setShowType(showType == null ? 0 : ParseUtils.parseShowType(showType));
            s.setParamList(new ArrayList<ConfigEntry>());
            step = s;
            type = 4;
        } else if ("return".equals(name)) {
            step = new ReturnStep();
            type = 5;
        } else if ("call_function".equals(name)) {
            CallFunction s = new CallFunction();
            s.setFunctionID(attr(parser, "function"));
            step = s;
            type = 6;
        } else if ("show_list".equals(name)) {
            ShowListStep s = new ShowListStep();
            s.setRowList(new ArrayList<RowInfo>());
            step = s;
            type = 7;
        } else if ("update_ui".equals(name)) {
            UpdateUIStep s = new UpdateUIStep();
            // The type attribute goes through the same parseCtrlType that parseCtrl uses for
            // control tag names.
            s.setUpdateType(ParseUtils.parseCtrlType(attr(parser, "type")));
            s.setUseLabel(attr(parser, "use_label"));
            step = s;
            type = 8;
        } else if ("stop".equals(name)) {
            step = new StopStep();
            type = 9;
        } else if ("set_ctrl_state".equals(name)) {
            SetControlStateStep s = new SetControlStateStep();
            s.setEnableCtrlIds(attr(parser, "enable_ctrl_ids"));
            s.setDisableCtrlIds(attr(parser, "disable_ctrl_ids"));
            s.setIsUreaPumpStop(attr(parser, "is_urea_pump_stop"));
            step = s;
            type = 10;
        } else if ("read_vdi_info".equals(name)) {
            ReadVDIInfoStep s = new ReadVDIInfoStep();
            s.setFunction(attr(parser, "function"));
            // read_vdi_info takes its numeric type from parseIntOrZero.
            s.setType(ParseUtils.parseIntOrZero(attr(parser, "type")));
            step = s;
            type = 11;
        } else if ("save_config".equals(name)) {
            step = new SaveConfigStep();
            type = 12;
        } else if ("load_config".equals(name)) {
            step = new LoadConfigStep();
            type = 13;
        } else if ("authorize".equals(name)) {
            AuthorizeStep s = new AuthorizeStep();
            s.setShowEsk(attr(parser, "show_esk"));
            s.setStrUIDataBufferLabel(attr(parser, "ui_data_buffer_label"));
            s.setParamList(new ArrayList<ConfigEntry>());
            step = s;
            type = 14;
        } else if ("set_ctrl_value".equals(name)) {
            SetControlValueStep s = new SetControlValueStep();
            s.setStrControlIds(attr(parser, "ctrl_ids"));
            // The value is translated like a caption and stays null when it is absent.
            s.setStrControlValue(translateOrNull(attr(parser, "value")));
            step = s;
            type = 15;
        } else if ("return_active_system_id".equals(name)) {
            ReturnActiveSystemIDStep s = new ReturnActiveSystemIDStep();
            s.setUseLabel(attr(parser, "use_label"));
            step = s;
            type = 16;
        } else if ("return_menu_id".equals(name)) {
            ReturnMenuIDStep s = new ReturnMenuIDStep();
            s.setUseLabel(attr(parser, "use_label"));
            s.setListIDS(attr(parser, "list_ids"));
            s.setShowDlgtype(ParseUtils.parseIntOrZero(attr(parser, "show_dlg_type")));
            s.setStrFilepath(attr(parser, "file_path"));
            // nosupport is assigned straight to the field, without a setter.
            s.nosupportStr = attr(parser, "nosupport");
            step = s;
            type = 17;
        } else if ("update_realtime_state_value".equals(name)) {
            UpdateRealStateValueStep s = new UpdateRealStateValueStep();
            s.setCaption(translateOrNull(attr(parser, "caption")));
            // color is only set when it is present, so otherwise the step keeps its own initial
            // value.
            if (attr(parser, "color") != null) {
                s.setColor(attr(parser, "color"));
            }
            s.setIsbold(ParseUtils.parseBoolean(attr(parser, "isbold")));
            step = s;
            type = 18;
        } else if ("update_ds_default_state".equals(name)) {
            step = new EmptyRealStateValueStep();
            type = 19;
        } else if ("update_ds_state".equals(name)) {
            UpdateDSCtrlStateStep s = new UpdateDSCtrlStateStep();
            s.setEnable_ds_id(attr(parser, "enable_ds_id"));
            s.setDisable_ds_id(attr(parser, "disable_ds_id"));
            step = s;
            type = 20;
        } else if ("return_to_menu".equals(name)) {
            ReturnToMenuStep s = new ReturnToMenuStep();
            s.setMenu_id(attr(parser, "menu_id"));
            step = s;
            type = 21;
        } else if ("save_read_ecu_file".equals(name)) {
            SaveReadEcuFileStep s = new SaveReadEcuFileStep();
            s.setTarget_control_id(attr(parser, "target_control_id"));
            step = s;
            type = 22;
        } else if ("save_write_ecu_file".equals(name)) {
            SaveWriteEcuFileStep s = new SaveWriteEcuFileStep();
            s.setTarget_control_id(attr(parser, "target_control_id"));
            step = s;
            type = 23;
        } else if ("update_timer".equals(name)) {
            UpdateTimerCountStep s = new UpdateTimerCountStep();
            // The timer values are likewise only set when present.
            if (attr(parser, "currtimer") != null) {
                s.setCurrtimer(attr(parser, "currtimer"));
            }
            if (attr(parser, "timerconut") != null) {
                s.setTimerconut(attr(parser, "timerconut"));
            }
            step = s;
            type = 24;
        } else if ("query_yqjf_file".equals(name)) {
            QueryYQJFFileInfoStep s = new QueryYQJFFileInfoStep();
            s.setEngine_text_id(attr(parser, "engine_text_id"));
            s.setEngine_info_id(attr(parser, "engine_info_id"));
            s.setFile_info_id(attr(parser, "file_info_id"));
            s.setDown_btn_id(attr(parser, "down_btn_id"));
            s.setFile_path_id(attr(parser, "file_path_id"));
            s.setDes_path(attr(parser, "des_path"));
            s.setFilter(attr(parser, "filter"));
            step = s;
            type = 25;
        } else if ("download_yqjf_file".equals(name)) {
            DownLoadYQJFFileStep s = new DownLoadYQJFFileStep();
            s.setEngine_text_id(attr(parser, "engine_text_id"));
            s.setEngine_info_id(attr(parser, "engine_info_id"));
            s.setFile_info_id(attr(parser, "file_info_id"));
            s.setDown_btn_id(attr(parser, "down_btn_id"));
            s.setFile_path_id(attr(parser, "file_path_id"));
            s.setDes_path(attr(parser, "des_path"));
            step = s;
            type = 26;
        } else if ("show_image".equals(name)) {
            ShowImageStep s = new ShowImageStep();
            s.setImagePath(attr(parser, "image_path"));
            s.setCancelStep(attr(parser, "cancel_step"));
            step = s;
            type = 27;
        } else if ("get_key_by_seed".equals(name)) {
            step = new GetkeybyseedStep();
            type = 28;
        } else if ("get_key_by_seed_ex".equals(name)) {
            step = new GetkeybyseedStepEx();
            type = 29;
        } else if ("netdecrypt".equals(name)) {
            NetdecryptStep s = new NetdecryptStep();
            s.setNetType(attr(parser, "net_type"));
            s.setNetFailStr(attr(parser, "net_fail"));
            s.setEcu_model(attr(parser, "ecu_model"));
            s.setInput_type(attr(parser, "input_type"));
            s.setOutput_type(attr(parser, "output_type"));
            step = s;
            type = 30;
        } else if ("parse_decrypt_file".equals(name)) {
            ParseDecryptFileStep s = new ParseDecryptFileStep();
            s.setNetType(attr(parser, "net_type"));
            s.setNetFailStr(attr(parser, "net_fail"));
            step = s;
            type = 31;
        } else if ("decrypt_file_saveto".equals(name)) {
            DecryptFileSavetoStep s = new DecryptFileSavetoStep();
            s.setNetType(attr(parser, "net_type"));
            s.setNetFailStr(attr(parser, "net_fail"));
            s.setExt_name(attr(parser, "ext_name"));
            step = s;
            type = 32;
        } else if ("file_saveto_folder".equals(name)) {
            step = new FileSaveToFolderStep();
            type = 33;
        } else {
            // Unknown names return before any type is set; the caller logs them and skips them.
            return null;
        }
        // Type numbers run from 0 to 33, one per branch, in branch order.
        step.setStepType(type);
        return step;
    }

    // 读取步骤的子元素：参数param和列表行row，直到步骤的结束标签
    private void readStepChildren(XmlPullParser parser, String stepTag, StepInfo step)
            throws XmlPullParserException, IOException {
        // Advances first, off the step's own START_TAG, which the caller has already read.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // The step ends at the first END_TAG that carries its name.
            if (eventType == XmlPullParser.END_TAG && stepTag.equals(name)) {
                return;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if ("param".equals(name)) {
                    ConfigEntry entry = new ConfigEntry();
                    entry.setName(attr(parser, "name"));
                    // position comes from the param's type attribute through parseDataKind.
                    entry.setPosition(ParseUtils.parseDataKind(attr(parser, "type")));
                    entry.setType(attr(parser, "value"));
                    entry.setValue(attr(parser, "value"));
                    entry.setDescription(attr(parser, "description"));
                    // Only these three step kinds keep params; for any other step the entry is
                    // built and then dropped.
                    if (step instanceof CallProtocolStep) {
                        ((CallProtocolStep) step).getParamInfo().add(entry);
                    } else if (step instanceof ShowStep) {
                        ((ShowStep) step).getParamList().add(entry);
                    } else if (step instanceof AuthorizeStep) {
                        ((AuthorizeStep) step).getParamList().add(entry);
                    }
                } else if ("row".equals(name) && step instanceof ShowListStep) {
                    ((ShowListStep) step).getRowList().add(parseRow(parser));
                }
            }
            eventType = parser.next();
        }
    }

    // 一行：row包含列col，列中是控件
    private RowInfo parseRow(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Called on the row's START_TAG; it returns on </row>, so readStepChildren resumes after
        // the row.
        RowInfo row = new RowInfo();
        row.setHeight(ParseUtils.parseIntOrZero(attr(parser, "height")));
        row.setAlign(ParseUtils.parseAlignment(attr(parser, "align")));
        List<ColumnInfo> columns = new ArrayList<>();
        row.setColumnInfoList(columns);
        // Holds the latest col; controls attach to it, and a control that comes before the first
        // col is ignored.
        ColumnInfo column = null;
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (eventType == XmlPullParser.END_TAG && "row".equals(name)) {
                break;
            }
            if (eventType == XmlPullParser.START_TAG) {
                if ("col".equals(name)) {
                    column = new ColumnInfo();
                    column.setWidth(ParseUtils.parseIntOrZero(attr(parser, "width")));
                    column.setHeight(ParseUtils.parseIntOrZero(attr(parser, "height")));
                    column.setAlign(ParseUtils.parseAlignment(attr(parser, "align")));
                    column.setCustomCtrl(new ArrayList<CustomCtrl>());
                    columns.add(column);
                } else if (column != null) {
                    // Unknown tags give null and the parser stays put, so their children then
                    // reach this loop as tags of their own.
                    CustomCtrl ctrl = parseCtrl(parser, name);
                    if (ctrl != null) {
                        column.getVectorCtrl().add(ctrl);
                    }
                }
            }
            eventType = parser.next();
        }
        return row;
    }

    // 控件：类型号为MDSListDlg读取的值（0标签 1输入框 2按钮 3下拉框 6单选 7复选）
    private CustomCtrl parseCtrl(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        CustomCtrl ctrl;
        int type;
        if ("label".equals(name)) {
            LabelCtrl c = new LabelCtrl();
            c.setCaption(translateOrNull(attr(parser, "caption")));
            c.setValue(translateOrNull(attr(parser, "value")));
            c.setFont(attr(parser, "font"));
            c.setAlign(ParseUtils.parseAlignment(attr(parser, "align")));
            c.setHscrollbar(attr(parser, "hscrollbar"));
            c.setVscrollbar(attr(parser, "vscrollbar"));
            ctrl = c;
            type = 0;
        } else if ("text".equals(name)) {
            TextCtrl c = new TextCtrl();
            c.setDefaultValue(attr(parser, "default_value"));
            c.setMaxLength(ParseUtils.parseIntOrZero(attr(parser, "max_length")));
            c.setInputType(attr(parser, "input_type"));
            ctrl = c;
            type = 1;
        } else if ("button".equals(name)) {
            ButtonCtrl c = new ButtonCtrl();
            c.setCaption(translateOrNull(attr(parser, "caption")));
            c.setFont(attr(parser, "font"));
            c.setFunctionID(attr(parser, "function"));
            c.setImage(attr(parser, "image"));
            c.setNote(translateOrNull(attr(parser, "note")));
            ctrl = c;
            type = 2;
        } else if ("combobox".equals(name)) {
            ComboBoxCtrl c = new ComboBoxCtrl();
            List<ComboBoxItem> items = new ArrayList<>();
            c.setItemList(items);
            // Runs before the items are read, while the parser is still on the combobox tag whose
            // attributes it needs; that is also why this branch returns early instead of reaching
            // the fillCommon below.
            fillCommon(parser, c, 3);
            int eventType = parser.next();
            // Reads items up to </combobox> and leaves the parser there, so parseRow continues
            // after the whole combobox.
            while (eventType != XmlPullParser.END_DOCUMENT
                    && !(eventType == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    ComboBoxItem item = new ComboBoxItem();
                    // Uses translate, not translateOrNull, so a missing caption is passed on to
                    // StrTableLoader.translate as null.
                    item.setCaption(translate(attr(parser, "caption")));
                    item.setValue(attr(parser, "value"));
                    item.setSelected(ParseUtils.parseBoolean(attr(parser, "selected")));
                    items.add(item);
                }
                eventType = parser.next();
            }
            return c;
        } else if ("radio".equals(name) || "checkbox".equals(name)) {
            if ("radio".equals(name)) {
                RadioCtrl c = new RadioCtrl();
                c.setCaption(translateOrNull(attr(parser, "caption")));
                c.setFont(attr(parser, "font"));
                c.setFunctionID(attr(parser, "function"));
                c.setGroup(attr(parser, "group"));
                c.setSelected(ParseUtils.parseBoolean(attr(parser, "selected")));
                c.setAlign(ParseUtils.parseAlignment(attr(parser, "align")));
                ctrl = c;
                type = 6;
            } else {
                CheckBoxCtrl c = new CheckBoxCtrl();
                c.setCaption(translateOrNull(attr(parser, "caption")));
                c.setFont(attr(parser, "font"));
                c.setFunctionID(attr(parser, "function"));
                c.setGroup(attr(parser, "group"));
                c.setSelected(ParseUtils.parseBoolean(attr(parser, "selected")));
                c.setAlign(ParseUtils.parseAlignment(attr(parser, "align")));
                ctrl = c;
                type = 7;
            }
        } else if ("image".equals(name)) {
            ImageCtrl c = new ImageCtrl();
            c.setPath(attr(parser, "path"));
            ctrl = c;
            type = 5;
        } else if ("data_stream_ctrl".equals(name)) {
            DataStreamCtrl c = new DataStreamCtrl();
            c.setDataStreamID(attr(parser, "data_stream_id"));
            c.setFunctionID(attr(parser, "function"));
            c.setUIDataBufferLabel(attr(parser, "ui_data_buffer_label"));
            c.setPeriod(ParseUtils.parseLongSafe(attr(parser, "period")));
            c.setIs_read_all(ParseUtils.parseBoolean(attr(parser, "is_read_all")));
            ctrl = c;
            // Data stream controls take their type number from parseCtrlType, not from a fixed
            // number.
            type = ParseUtils.parseCtrlType(name);
        } else if ("data_stream_wave_ctrl".equals(name)) {
            DataStreamWaveCtrl c = new DataStreamWaveCtrl();
            c.setDataStreamID(attr(parser, "data_stream_id"));
            c.setFunctionID(attr(parser, "function"));
            c.setUIDataBufferLabel(attr(parser, "ui_data_buffer_label"));
            ctrl = c;
            type = ParseUtils.parseCtrlType(name);
        } else if ("data_stream_group_wave_ctrl".equals(name)) {
            DataStreamGroupWaveCtrl c = new DataStreamGroupWaveCtrl();
            c.setDataStreamID(attr(parser, "data_stream_id"));
            c.setFunctionID(attr(parser, "function"));
            c.setUIDataBufferLabel(attr(parser, "ui_data_buffer_label"));
            ctrl = c;
            type = ParseUtils.parseCtrlType(name);
        } else if ("list_ctrl".equals(name)) {
            ListCtrl c = new ListCtrl();
            c.setCaption(translateOrNull(attr(parser, "caption")));
            List<String> head = new ArrayList<>();
            if (attr(parser, "head") != null) {
                // Split on commas without trimming, with each part translated: "a,b" gives the
                // headers translate("a") and translate("b"), and "a, b" passes " b" on with its
                // space.
                for (String h : attr(parser, "head").split(",")) {
                    head.add(translate(h));
                }
            }
            c.setHead(head);
            ctrl = c;
            type = ParseUtils.parseCtrlType(name);
        } else {
            // The parser is not moved for unknown controls.
            return null;
        }
        // The parser is still on the control's start tag, so the shared attributes belong to this
        // control.
        fillCommon(parser, ctrl, type);
        return ctrl;
    }

    /**
     * Sets the type and the attributes every control shares; enable goes through
     * parseBooleanDefaultTrue, while selected elsewhere uses parseBoolean.
     */
    private void fillCommon(XmlPullParser parser, CustomCtrl ctrl, int type) {
        ctrl.setCtrlType(type);
        ctrl.setID(attr(parser, "ID"));
        ctrl.setWidth(ParseUtils.parseIntOrZero(attr(parser, "width")));
        ctrl.setHeight(ParseUtils.parseIntOrZero(attr(parser, "height")));
        ctrl.setEnable(ParseUtils.parseBooleanDefaultTrue(attr(parser, "enable")));
    }

    // 菜单：子菜单嵌套；每个菜单按ID登记，功能名可以指向另一个菜单
    private MDSMenu parseMenu(XmlPullParser parser) throws XmlPullParserException, IOException {
        MDSMenu menu = new MDSMenu();
        menu.setID(attr(parser, "ID"));
        menu.setCaptionID(attr(parser, "caption"));
        // captionID keeps the raw string id and caption keeps its translation, both taken from the
        // caption attribute.
        menu.setCaption(translate(attr(parser, "caption")));
        menu.setFunction(attr(parser, "function"));
        menu.setStyle(attr(parser, "style"));
        menu.setType(attr(parser, "type"));
        menu.setPath(attr(parser, "path"));
        menu.setPermission(ParseUtils.parseIntOrZero(attr(parser, "permission")));
        List<MDSMenu> children = new ArrayList<>();
        menu.setChildren(children);
        int eventType = parser.next();
        // Each nested menu is parsed recursively and returns on its own </menu>, so this loop ends
        // at the END_TAG of the menu it started on.
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && "menu".equals(parser.getName()))) {
            if (eventType == XmlPullParser.START_TAG && "menu".equals(parser.getName())) {
                children.add(parseMenu(parser));
            }
            eventType = parser.next();
        }
        // Children are registered before their parent, because the recursion returns first; a
        // repeated ID keeps the menu registered last. A menu without an ID stays in the tree but
        // is not registered.
        if (menu.getID() != null) {
            XmlModelRegistry.getMenus().put(menu.getID(), menu);
        }
        return menu;
    }

    // 数据流组：data_stream项和嵌套的子组
    private DataStreamGroup parseDataStreamGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        DataStreamGroup group = new DataStreamGroup();
        group.setGroupCode(attr(parser, "ID"));
        group.setGroupName(translate(attr(parser, "caption")));
        // The show attribute becomes the group label.
        group.setGroupLabel(attr(parser, "show"));
        group.setDescription(translateOrNull(attr(parser, "description")));
        group.setCategory(attr(parser, "category"));
        group.setTitle(translateOrNull(attr(parser, "title")));
        Map<Integer, DataStreamInfo> infos = new LinkedHashMap<>();
        Map<String, DataStreamGroup> children = new LinkedHashMap<>();
        List<DataStreamGroup> subGroups = new ArrayList<>();
        group.setStreamInfos(infos);
        group.setChildGroups(children);
        group.setSubGroups(subGroups);
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && "data_stream_group".equals(parser.getName()))) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("data_stream".equals(parser.getName())) {
                    DataStreamInfo info = new DataStreamInfo();
                    // The int ID keys three maps, and strID is its decimal text, so the text and
                    // int forms always agree.
                    int id = ParseUtils.parseIntOrZero(attr(parser, "ID"));
                    info.setStrID(String.valueOf(id));
                    info.setStrCaption(translate(attr(parser, "caption")));
                    // A missing unit becomes "" rather than null.
                    info.setStrUnit(attr(parser, "unit") == null ? "" : attr(parser, "unit"));
                    info.setStrMinValue(attr(parser, "min"));
                    info.setStrMaxValue(attr(parser, "max"));
                    // A stream counts as numeric when either bound is present: min="0" alone gives
                    // true.
                    info.setBNumericTypes(attr(parser, "min") != null || attr(parser, "max") != null);
                    // Each stream carries its group's translated name, not the group ID.
                    info.setStrGroup(group.getGroupName());
                    // Null when the data_stream has no command attribute.
                    info.setObjDataStreamParam(parseStreamParam(parser));
                    infos.put(id, info);
                    // Streams of every nesting level are registered globally as well; when two
                    // groups share an ID, the registry keeps the last info read while each group
                    // keeps its own.
                    XmlModelRegistry.getStreamInfos().put(id, info);
                    XmlModelRegistry.getStreamInfoByCode().put(id, info);
                } else if ("data_stream_group".equals(parser.getName())) {
                    // A child group is kept twice: keyed by its ID in children, and in file order
                    // in subGroups.
                    DataStreamGroup child = parseDataStreamGroup(parser);
                    children.put(child.getGroupCode(), child);
                    subGroups.add(child);
                }
            }
            eventType = parser.next();
        }
        return group;
    }

    // ECU信息：item的ID对应标题，带命令的项同时给出读取参数
    private ParamMapping parseEcuInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        ParamMapping mapping = new ParamMapping();
        mapping.setName(attr(parser, "ID"));
        Map<Integer, String> labels = new LinkedHashMap<>();
        Map<Integer, DataStreamParam> params = new LinkedHashMap<>();
        mapping.setLabels(labels);
        mapping.setParams(params);
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && "ecu_info".equals(parser.getName()))) {
            if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                // Labels are keyed by the item's int ID with the caption translated; only items
                // with a command also get a param.
                int id = ParseUtils.parseIntOrZero(attr(parser, "ID"));
                labels.put(id, translate(attr(parser, "caption")));
                DataStreamParam param = parseStreamParam(parser);
                if (param != null) {
                    params.put(id, param);
                }
            }
            eventType = parser.next();
        }
        return mapping;
    }

    // 计算参数：有command属性时才有
    private DataStreamParam parseStreamParam(XmlPullParser parser) {
        // Without a command attribute there is no param: data_stream stores null and ecu_info
        // items leave the key out.
        if (attr(parser, "command") == null) {
            return null;
        }
        DataStreamParam param = new DataStreamParam();
        param.setCommand(attr(parser, "command"));
        // The other attributes default to "" through nonNull, so a param built here holds no null
        // text.
        param.setValidByteOffset(nonNull(attr(parser, "valid_byte_offset")));
        param.setValidByteNumber(nonNull(attr(parser, "valid_byte_number")));
        param.setCaculateType(nonNull(attr(parser, "calculate_type")));
        param.setFormula(nonNull(attr(parser, "formula")));
        param.setFormat(nonNull(attr(parser, "format")));
        return param;
    }

    private void skipElement(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        // Starts at 1 because the parser is on the element's START_TAG. For <x><y/></x>, depth
        // goes 2 at <y>, 1 at </y> and 0 at </x>, which leaves the parser on </x>.
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            // A file that ends inside the element stops the skip instead of looping on.
            if (eventType == XmlPullParser.END_DOCUMENT) {
                return;
            } else if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        // A null namespace matches plain attributes; an absent attribute gives null, and every
        // caller relies on that null.
        return parser.getAttributeValue(null, name);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private String translate(String value) {
        return StrTableLoader.translate(strTables, value);
    }

    private String translateOrNull(String value) {
        // An absent attribute stays null without consulting the string tables, unlike translate.
        return value == null ? null : StrTableLoader.translate(strTables, value);
    }
}
