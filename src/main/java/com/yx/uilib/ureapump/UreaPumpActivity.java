/*
 * Runs a urea-pump test screen that shows live gauges, a data-stream list and state tiles, and
 * offers buttons that start pump functions through AnalyseService. onCreate picks a layout, builds
 * every control from the MainUiConfig bindings, disables all of them, registers for real-time
 * packets and binds the service. Two maps route incoming updates: buttonCtrlMap goes from a
 * control name to its view, and DSCtrlMap goes from a data-stream id to every view showing that
 * stream. Packets arriving in updateRealTimeInfo are parsed in the calling thread, and their view
 * changes are posted to the UI thread. A button click first stops the running read through a
 * native call, then queues the function unit bound to that button, and the service later
 * re-enables controls through CTRL_STATE or control-state packets.
 */
package com.yx.uilib.ureapump;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.BaseListView;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.adapter.UreaPumpDSGroupAdapter;
import com.yx.uilib.ureapump.adapter.UreaPumpDSGroupInfo;
import com.yx.uilib.ureapump.view.InstrumentView;
import com.yx.uilib.ureapump.view.PickerView;
import com.yx.uilib.ureapump.view.RealTimeStateView;
import com.yx.uilib.ureapump.view.TemperatureView;
import com.yx.uilib.ureapump.view.TimerProgressView;
import com.yx.uilib.ureapump.view.onSelectListener;
import com.yx.uilib.utils.EDensityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as the real-time data listener registered in onCreate and as the single click handler for
 * every test button.
 */
public class UreaPumpActivity extends BaseActivity implements UpdateRealTimeListener, View.OnClickListener {

    /**
     * Packet type codes matched in updateRealTimeInfo; any other type value is ignored there.
     */
    public static final int UPDATE_DS_WAVE = 2;

    public static final int UPDATE_REALTIME_STATE = 3;
    public static final int UPDATE_CONTROL_STATE  = 4;
    public static final int UPDATE_DTC_STATE      = 7;

    /**
     * Tile view whose adapter receives state additions, clears and whole-list replacements from
     * both UpdateUI and updateRealTimeInfo.
     */
    public RealTimeStateView         UreaPump_real_time;
    public RealTimeStateCtrlAdapter  realTimeStateCtrlAdapter;
    /**
     * Gauges whose needle position is the stream value divided by 1200 in UpdateDSCtrl; both are
     * reset to "--" and 0 whenever their streams are disabled.
     */
    public InstrumentView     UreaPressure_ID;
    public InstrumentView     AirPressure_ID;
    public TemperatureView    Temp_ID;
    /**
     * When checked, spray and stop-spray clicks use the measure function names, and the two
     * pickers follow its enabled and checked state.
     */
    public CheckBox           measure_checkbox;
    public PickerView         spray_speed_id;
    public PickerView         spray_time_id;
    public TextView           tv_count_time;
    public TextView           tv_tmp;
    /**
     * Countdown ring whose total comes from the spray-time picker or a COUNT_DOWN update, and
     * whose current value comes from its bound data stream.
     */
    public TimerProgressView  CountDown_ID;
    // Ureapump_ds_group_ID 为数据流组组件，左侧为数据流 caption，右侧为数据流值
    public BaseListView       Ureapump_ds_group_ID;
    /**
     * Stays null until onServiceConnected runs, so getUIText and the service-dependent parts of
     * onClick and onDestroy rely on the connection having completed.
     */
    public AnalyseService     msgService;
    /**
     * Row models for the data-stream list; the adapter holds this same list, so rows edited in
     * place show after notifyDataSetChanged.
     */
    ArrayList<UreaPumpDSGroupInfo> datas;
    /**
     * Name of a function unit read from the launching intent; onDestroy queues it before unbinding
     * the service.
     */
    private String            quitFunction;
    public String             currentSystem;
    /**
     * Control name to view for buttons, checkbox and pickers; updateCtrlState resolves names only
     * through this map, so unregistered names are skipped silently.
     */
    public Map<String, View>  buttonCtrlMap  = new LinkedHashMap<String, View>();
    /**
     * Stream id to views; one id can feed several views, and the list view is stored under every
     * id in its binding.
     */
    public Map<String, ArrayList<View>> DSCtrlMap     = new LinkedHashMap<String, ArrayList<View>>();
    public UreaPumpDSGroupAdapter     adapter;

    /**
     * Each name is the key into MainUiConfig.buttonBindInfoMAP for caption and function, and the
     * key under which the button sits in buttonCtrlMap.
     */
    public static String   UREAPUMP_SHUTDOWN_STATE           = "UreaPump_ShutDown_State";
    public Button UreaPump_ShutDown_State;
    public static String   UREAPUMP_BUILD_PRESSURE           = "UreaPump_build_pressure";
    public Button UreaPump_build_pressure;
    public static String   UREAPUMP_CLEAR_PIPE               = "UreaPump_clear_pipe";
    public Button UreaPump_clear_pipe;
    public static String   UREAPUMP_AUTO_TEST                = "UreaPump_auto_test";
    public Button UreaPump_auto_test;
    public static String   UREAPUMP_SPRAY_TEST               = "UreaPump_spray_test";
    public Button UreaPump_spray_test;
    public static String   UREAPUMP_STOP_SPRAY_TEST          = "UreaPump_stop_spray_test";
    public Button UreaPump_stop_spray_test;
    public static String   UREAPUMP_CLEANING_MODE            = "UreaPump_Cleaning_Mode";
    public Button UreaPump_Cleaning_Mode;
    public static String   UREAPUMP_MOTOR_TEST               = "UreaPump_motor_test";
    public Button UreaPump_motor_test;
    public static String   UREAPUMP_HEATING_TEST             = "UreaPump_heating_test";
    public Button UreaPump_heating_test;
    public static String   UREAPUMP_NOZZLE_TEST              = "UreaPump_nozzle_test";
    public Button UreaPump_nozzle_test;
    public static String   UREAPUMP_AIR_VALVE_TEST           = "UreaPump_air_valve_test";
    public Button UreaPump_air_valve_test;
    public static String   UREAPUMP_REVERSE_VALVE_TEST       = "UreaPump_reverse_valve_test";
    public Button UreaPump_reverse_valve_test;
    public static String   UREAPUMP_STOP_STATE               = "UreaPump_Stop_State";
    public Button UreaPump_Stop_State;
    /**
     * DSBindInfoMAP key whose ds_id holds the comma-separated stream ids listed in the data-stream
     * group.
     */
    public static String   UREAPUMP_DS_GROUP_ID              = "Ureapump_ds_group_ID";

    /**
     * Keys into the DS, input and CTRL binding maps for the gauges, pickers, countdown, checkbox
     * and notice text.
     */
    public static String   COUNTDOWN_ID                      = "CountDown_ID";
    public static String   SPRAY_SPEED_ID                    = "spray_speed_id";
    public static String   SPRAY_TIME_ID                     = "spray_time_id";
    public static String   AIRPRESSURE_ID                    = "AirPressure_ID";
    public static String   UREAPRESSURE_ID                   = "UreaPressure_ID";
    public static String   TEMP_ID                           = "Temp_ID";
    /**
     * These two measure names have no button of their own; they are only looked up as function
     * bindings when the checkbox is checked.
     */
    public static String   UREAPUMP_MEASURE_STAT_SPRAY_TEST  = "UreaPump_measure_stat_spray_test";
    public static String   UREAPUMP_MEASURE_STOP_SPRAY_TEST  = "UreaPump_measure_stop_spray_test";
    public static String   UREAPUMP_CHECKBOX                 = "UreaPump_Checkbox";
    public static String   UREAPUMP_SPARY_NOTICE             = "UreaPump_Spray_Notice";

    /**
     * Needs currentSystem from the intent; a path such as "Engine>SCR" is shown as "Engine/SCR",
     * and the generic title bar is hidden in favour of the pump title.
     */
    private void initTitleBar() {
        initTitleBarLeftButton();
        initTitleBarRightButton();

        TextView txtTitleInfo = (TextView) findViewById(R.id.title_text);
        txtTitleInfo.setText(currentSystem.replace(">", "/"));
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
    }

    /*
     * 更新数据流组件
     */
    public void UpdateDSCtrl(List<IDAndValue> datas) {

        // For each id/value pair the value is first resolved against the string tables, then
        // pushed into every view bound to that id, with each view type handled in its own way.
        for (IDAndValue info : datas) {
            String ds_ID = info.getStrID();
            String ds_Value = info.getStrValue();
            // A null value skips string-table resolution and is passed on unchanged to the view
            // branches.
            if (ds_Value != null) {
                ds_Value = ParseUtils.resolveStrings(ds_Value, XmlModelRegistry.getStrTables());
            }
            ArrayList<View> list = DSCtrlMap.get(ds_ID);
            if (null != list && list.size() > 0) {
                for (View v : list) {
                    if (v instanceof BaseListView) {
                        // Only rows whose ID equals the stream id change, and the list refreshes
                        // once per bound list view.
                        for (UreaPumpDSGroupInfo info1 : UreaPumpActivity.this.datas) {
                            if (ds_ID.equals(info1.getID())) {
                                info1.setValue(ds_Value);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (v instanceof InstrumentView) {
                        InstrumentView view2 = (InstrumentView) v;

                        // Example: value "600" sets the label to "600.0" (float parsed, then
                        // concatenated) and the needle fraction to 0.5.
                        float temp1 = Float.parseFloat(ds_Value) / 1200f;

                        view2.setValue("" + Float.parseFloat(ds_Value));

                        view2.setCurrentStatus(temp1);

                        view2.invalidate();
                    }

                    // Writes through the Temp_ID field rather than v, so the one temperature view
                    // plus its text label show the raw value.
                    if (v instanceof TemperatureView) {
                        Temp_ID.setTemperature(Float.parseFloat(ds_Value));
                        tv_tmp.setText(ds_Value);
                    }

                    // The stream value is the current count and must be integer text; the total
                    // set elsewhere is left as it is.
                    if (v instanceof TimerProgressView) {
                        tv_count_time.setText(ds_Value);
                        CountDown_ID.setCount_curr(Integer.parseInt(ds_Value));
                        CountDown_ID.invalidate();

                    }
                }
            }
        }

    }

    /**
     * Dispatches service UI updates by type; each type reads its own layout from the string
     * vector, and unknown types or null data do nothing.
     */
    public void UpdateUI(UIShowData uiData) {
        if (uiData != null) {

            // Vector is [state text, numeric id, flag]; isOff is 0 only when the flag is exactly
            // "TRUE", so ["Heating","5","false"] yields isOff 1.
            if (uiData.getType() == UIShowDataType.REALTIME_STATE_ADD) {
                String state = uiData.getVectorValue().get(0);
                int isOff = !("TRUE".equals(uiData.getVectorValue().get(2))) ? 1 : 0;
                int id = Integer.parseInt(uiData.getVectorValue().get(1));

                RealTimeStateInfo info = new RealTimeStateInfo(isOff, id, state);
                realTimeStateCtrlAdapter.updateStateInfo(info);
            } else if (uiData.getType() == UIShowDataType.REALTIME_STATE_CLEAR) {
                realTimeStateCtrlAdapter.clear();
            } else if (uiData.getType() == UIShowDataType.DS_STATE) {
                List<String> vlst = uiData.getVectorValue();
                updateDSstate(vlst.get(0), true);
                updateDSstate(vlst.get(1), false);

            } else if (uiData.getType() == UIShowDataType.CTRL_STATE) {	// 更新控件可用状态

                List<String> vctrs = uiData.getVectorValue();
                // Acts only on exactly three entries: control names to enable, names to disable,
                // and a flag passed to updateCtrlState that can uncheck the checkbox.
                if (vctrs.size() == 3) {
                    LogUtil.error("jdoe", vctrs.get(0) + "fdffdfd");
                    LogUtil.error("jdoe", vctrs.get(1) + "fdffdfd");
                    updateCtrlState(vctrs.get(0), true, vctrs.get(2));
                    updateCtrlState(vctrs.get(1), false, vctrs.get(2));
                }
            } else if (uiData.getType() == UIShowDataType.COUNT_DOWN) {
                // The first entry is the new countdown total; non-numeric text throws inside the
                // try and leaves the ring unchanged, and a valid total also resets the current
                // count to 0.
                String count_down = uiData.getVectorValue().get(0);
                if (null != CountDown_ID) {
                    try {
                        Integer.parseInt(count_down);
                        CountDown_ID.setCount_down(Integer.parseInt(count_down));
                        CountDown_ID.setCount_curr(0);
                        CountDown_ID.invalidate();
                    }
                    catch (Exception e) {

                    }
                }
            }
        }

    }

    /**
     * Bridges the service's unit-update callback into UpdateUI.
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {
        public void onUpdateUI(UIShowData uiData) {
            UpdateUI(uiData);

        }
    };

    /**
     * On connect the service gets this activity as context and its worker is started, then both
     * listeners are installed before any function is queued.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = ((AnalyseService.LocalBinder) service).getService();
            msgService.setActiveContext(UreaPumpActivity.this);
            msgService.startWorker();
            msgService.setUnitListener(updateUIListener);
            // Input requests from running functions are answered by getUIText, which reads the
            // pickers and posts the reply back.
            msgService.setDataListener(new UITextListener() {
                public void onGetUITextListener(UIShowData dataUI) {
                    getUIText(dataUI);
                }
            });

            // The configured init function is queued only after the listeners are set, so the
            // updates it causes have a receiver; an unknown name queues nothing.
            if (null != MainUiConfig.initFucntion) {
                FunctionUnit initFunction = XmlModelRegistry.findFunctionUnit(MainUiConfig.initFucntion);
                if (null != initFunction) {
                    msgService.enqueueUnit(initFunction);
                }
            }

        }

        // Nothing is cleared on disconnect, so msgService keeps its last reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously through
     * conn, so msgService is null right after this returns.
     */
    public void bindAnalyseService() {
        Intent intent = new Intent(this, AnalyseService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 调用功能函数的停止通讯接口
     */

    public void callStopCallProtocol() {
        // Calls the native interface by name with a zeroed 4-byte header and an empty output
        // buffer; whatever it writes back is ignored.
        byte[] head = new byte[4];
        String funcNamea = "stopCallProtocol";
        ByteArray outPaget = new ByteArray();
        ProtocolJNI.callInterface(funcNamea, head, outPaget);
    }

    /**
     * Overload with no arguments, separate from Activity.findViewById(int); it must run after
     * setContentView, and the spray-time picker must be filled before the countdown block reads
     * its selection.
     */
    public void findViewById() {
        // 实时状态
        UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
        realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(UreaPumpActivity.this, UreaPump_real_time);
        UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

        // 尿素压力
        UreaPressure_ID = (InstrumentView) findViewById(R.id.UreaPressure_ID);
        // The binding's ds_id must be integer text to look up the registry entry; when found, the
        // gauge takes caption and unit and starts at "--" with the needle at 0.
        if (null != MainUiConfig.DSBindInfoMAP.get(UREAPRESSURE_ID)) {
            String ds_id = MainUiConfig.DSBindInfoMAP.get(UREAPRESSURE_ID).getDs_id();
            if (ds_id != null) {
                DataStreamInfo dataStreaminfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ds_id));
                if (null != dataStreaminfo) {
                    UreaPressure_ID.setCaption(dataStreaminfo.getStrCaption());
                    UreaPressure_ID.setUnit(dataStreaminfo.getStrUnit());
                    UreaPressure_ID.setValue("--");
                    UreaPressure_ID.setCurrentStatus(0.0f);
                    UreaPressure_ID.invalidate();
                }
            }
        }

        // Registers the gauge under every stream id in its binding so UpdateDSCtrl and
        // updateDSstate can reach it.
        handlerDSMap(UREAPRESSURE_ID, UreaPressure_ID);

        // 气压
        AirPressure_ID = (InstrumentView) findViewById(R.id.AirPressure_ID);
        if (null != MainUiConfig.DSBindInfoMAP.get(AIRPRESSURE_ID)) {
            String ds_id = MainUiConfig.DSBindInfoMAP.get(AIRPRESSURE_ID).getDs_id();
            if (ds_id != null) {
                DataStreamInfo dataStreaminfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ds_id));
                if (null != dataStreaminfo) {
                    AirPressure_ID.setCaption(dataStreaminfo.getStrCaption());
                    AirPressure_ID.setUnit(dataStreaminfo.getStrUnit());
                    AirPressure_ID.setValue("--");
                    AirPressure_ID.setCurrentStatus(0.0f);
                    AirPressure_ID.invalidate();
                }
            }
        }
        handlerDSMap(AIRPRESSURE_ID, AirPressure_ID);

        // 温度
        Temp_ID = (TemperatureView) findViewById(R.id.Temp_ID);
        // Shown until the first temperature value arrives, though setAllControlDisable in onCreate
        // resets it to 0 straight away.
        Temp_ID.setTemperature(20.0f);
        tv_tmp = (TextView) findViewById(R.id.tv_tmp);
        TextView tv_tmp_unit = (TextView) findViewById(R.id.tv_tmp_unit);
        TextView tv_tmp_caption = (TextView) findViewById(R.id.tv_tmp_caption);
        if (null != MainUiConfig.DSBindInfoMAP.get(TEMP_ID)) {
            String ds_id = MainUiConfig.DSBindInfoMAP.get(TEMP_ID).getDs_id();
            if (ds_id != null) {
                DataStreamInfo dataStreaminfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ds_id));
                if (null != dataStreaminfo) {
                    tv_tmp_unit.setText(dataStreaminfo.getStrUnit());
                    tv_tmp_caption.setText(dataStreaminfo.getStrCaption());
                }
            }
        }
        handlerDSMap(TEMP_ID, Temp_ID);

        measure_checkbox = (CheckBox) findViewById(R.id.measure_checkbox);
        // Checking enables both pickers and restarts the countdown from the chosen spray time;
        // unchecking disables the pickers.
        measure_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Pickers are toggled through updateCtrlState so they follow the same registry
                // lookup as every other control.
                String updateIds = SPRAY_SPEED_ID + "," + SPRAY_TIME_ID;
                if (isChecked) {
                    updateCtrlState(updateIds, isChecked, "");
                    if (null != spray_time_id) {
                        String currtime = spray_time_id.getCurrSelect();
                        CountDown_ID.setCount_down(Integer.parseInt(currtime));
                        CountDown_ID.setCount_curr(0);
                        CountDown_ID.invalidate();
                    }
                } else {
                    updateCtrlState(updateIds, isChecked, "");
                }

            }
        });
        // The checkbox caption comes from the CTRL binding when both the binding and its caption
        // exist; otherwise the layout text stays.
        if (null != MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_CHECKBOX)) {
            if (null != MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_CHECKBOX).getCaption()) {
                measure_checkbox.setText(MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_CHECKBOX).getCaption());
            }
        }
        // Registered so updateCtrlState can enable it and cascade its state to the pickers.
        buttonCtrlMap.put(UREAPUMP_CHECKBOX, measure_checkbox);

        spray_speed_id = (PickerView) findViewById(R.id.spray_speed_id);
        TextView spray_speed_caption = (TextView) findViewById(R.id.spray_speed_caption);
        TextView spray_speed_unit = (TextView) findViewById(R.id.spray_speed_unit);

        // Gears are comma-separated text; "10,20,30" becomes picker items "10", "20" and "30",
        // kept as strings and returned as they are by getCurrSelect.
        if (null != MainUiConfig.inputBindInfoMAP.get(SPRAY_SPEED_ID)) {
            String gears = MainUiConfig.inputBindInfoMAP.get(SPRAY_SPEED_ID).getGear();
            if (null != gears) {
                String[] gearArray = gears.split(",");
                if (null != gears && gearArray.length > 0) {
                    List<String> items = new ArrayList<String>();
                    for (String gear : gearArray) {
                        items.add(gear);
                    }

                    spray_speed_id.setData(items);
                }
            }
            String caption = MainUiConfig.inputBindInfoMAP.get(SPRAY_SPEED_ID).getCaption();
            if (null != caption) {
                spray_speed_caption.setText(caption);
            }
            String unit = MainUiConfig.inputBindInfoMAP.get(SPRAY_SPEED_ID).getUnit();
            if (null != unit) {
                spray_speed_unit.setText(unit);
            }

        }

        // Registered so updateCtrlState can switch it with setCannUse.
        buttonCtrlMap.put(SPRAY_SPEED_ID, spray_speed_id);

        spray_time_id = (PickerView) findViewById(R.id.spray_time_id);
        TextView spray_time_caption = (TextView) findViewById(R.id.spray_time_caption);
        TextView spray_time_unit = (TextView) findViewById(R.id.spray_time_unit);

        if (null != MainUiConfig.inputBindInfoMAP.get(SPRAY_TIME_ID)) {
            String gears = MainUiConfig.inputBindInfoMAP.get(SPRAY_TIME_ID).getGear();
            if (null != gears) {
                String[] gearArray = gears.split(",");
                if (null != gears && gearArray.length > 0) {
                    List<String> items = new ArrayList<String>();
                    for (String gear : gearArray) {
                        items.add(gear);
                    }

                    // 设置初始值
                    spray_time_id.setData(items);
                }
            }
            String caption = MainUiConfig.inputBindInfoMAP.get(SPRAY_TIME_ID).getCaption();
            if (null != caption) {
                spray_time_caption.setText(caption);
            }
            String unit = MainUiConfig.inputBindInfoMAP.get(SPRAY_TIME_ID).getUnit();
            if (null != unit) {
                spray_time_unit.setText(unit);
            }

        }

        // Choosing a time restarts the countdown; selecting "30" sets the total to 30 and the
        // current count to 0, so the picker items must be integer text.
        spray_time_id.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                CountDown_ID.setCount_down(Integer.parseInt(text));
                CountDown_ID.setCount_curr(0);
                CountDown_ID.invalidate();

            }
        });
        buttonCtrlMap.put(SPRAY_TIME_ID, spray_time_id);

        tv_count_time = (TextView) findViewById(R.id.tv_count_time);
        CountDown_ID = (TimerProgressView) findViewById(R.id.CountDown_ID);
        TextView CountDown_ID_caption = (TextView) findViewById(R.id.CountDown_ID_caption);
        TextView CountDown_ID_unit = (TextView) findViewById(R.id.CountDown_ID_unit);

        // The total is taken from the spray-time picker's current selection, which is why that
        // picker is filled earlier in this method.
        if (null != MainUiConfig.DSBindInfoMAP.get(COUNTDOWN_ID)) {
            String ds_id = MainUiConfig.DSBindInfoMAP.get(COUNTDOWN_ID).getDs_id();
            if (ds_id != null) {
                DataStreamInfo dataStreaminfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ds_id));
                if (null != dataStreaminfo) {
                    CountDown_ID_caption.setText(dataStreaminfo.getStrCaption());
                    CountDown_ID_unit.setText(dataStreaminfo.getStrUnit());
                    CountDown_ID.setCount_down(Integer.parseInt(spray_time_id.getCurrSelect()));
                    CountDown_ID.setCount_curr(0);
                    tv_count_time.setText("0");
                    CountDown_ID.invalidate();
                }
            }
        }
        // Registered in DSCtrlMap so countdown stream values reach UpdateDSCtrl.
        handlerDSMap(COUNTDOWN_ID, CountDown_ID);

        // 喷射提示
        TextView spray_notice_caption = (TextView) findViewById(R.id.UreaPump_Spray_Notice);
        if (null != MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_SPARY_NOTICE)) {
            if (null != MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_SPARY_NOTICE).getCaption()) {
                spray_notice_caption.setText(MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_SPARY_NOTICE).getCaption());
            }
        }

        // 数据流组
        Ureapump_ds_group_ID = (BaseListView) findViewById(R.id.Ureapump_ds_group_ID);

        // One row per stream id in the group binding; ids with no registry entry are skipped, so
        // the list may be shorter than the id list.
        datas = new ArrayList<UreaPumpDSGroupInfo>();
        // Unlike the other bindings this one is read without a null check, so the group binding
        // has to exist.
        String idValue = MainUiConfig.DSBindInfoMAP.get(UREAPUMP_DS_GROUP_ID).getDs_id();
        String[] ids = idValue.split(",");
        for (int j = 0; j < ids.length; j++) {
            DataStreamInfo dataStreaminfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ids[j]));
            if (null != dataStreaminfo) {
                UreaPumpDSGroupInfo ureapump = new UreaPumpDSGroupInfo();
                ureapump.setID(dataStreaminfo.getStrID());
                ureapump.setCaption(dataStreaminfo.getStrCaption());
                ureapump.setUnit(dataStreaminfo.getStrUnit());
                // Rows start enabled, but onCreate calls setAllControlDisable right after this
                // method, which disables them again.
                ureapump.setEnable(true); // 全部设置为可用
                datas.add(ureapump);
            }

        }
        // The adapter shares datas, so row edits in UpdateDSCtrl and updateDSstate only need
        // notifyDataSetChanged.
        adapter = new UreaPumpDSGroupAdapter(datas);
        Ureapump_ds_group_ID.setAdapter(adapter);
        // The list view is stored under each group id, letting any one stream update its own row.
        handlerDSMap(UREAPUMP_DS_GROUP_ID, Ureapump_ds_group_ID);

        // 关闭状态
        UreaPump_ShutDown_State = (Button) findViewById(R.id.UreaPump_ShutDown_State);
        // Each button uses this activity as its click handler, matched in onClick by resource id,
        // and is registered under its name constant for updateCtrlState.
        UreaPump_ShutDown_State.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_SHUTDOWN_STATE, UreaPump_ShutDown_State);
        // 建立压力
        UreaPump_build_pressure = (Button) findViewById(R.id.UreaPump_build_pressure);
        UreaPump_build_pressure.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_BUILD_PRESSURE, UreaPump_build_pressure);
        // 管路清洗
        UreaPump_clear_pipe = (Button) findViewById(R.id.UreaPump_clear_pipe);
        UreaPump_clear_pipe.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_CLEAR_PIPE, UreaPump_clear_pipe);
        // 自动测试
        UreaPump_auto_test = (Button) findViewById(R.id.UreaPump_auto_test);
        UreaPump_auto_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_AUTO_TEST, UreaPump_auto_test);
        // 喷射测试
        UreaPump_spray_test = (Button) findViewById(R.id.UreaPump_spray_test);
        UreaPump_spray_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_SPRAY_TEST, UreaPump_spray_test);
        // 清洗模式
        UreaPump_Cleaning_Mode = (Button) findViewById(R.id.UreaPump_Cleaning_Mode);
        UreaPump_Cleaning_Mode.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_CLEANING_MODE, UreaPump_Cleaning_Mode);
        // 喷射停止测试
        UreaPump_stop_spray_test = (Button) findViewById(R.id.UreaPump_stop_spray_test);
        UreaPump_stop_spray_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_STOP_SPRAY_TEST, UreaPump_stop_spray_test);
        // 加热测试
        UreaPump_heating_test = (Button) findViewById(R.id.UreaPump_heating_test);
        UreaPump_heating_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_HEATING_TEST, UreaPump_heating_test);
        // 马达测试
        UreaPump_motor_test = (Button) findViewById(R.id.UreaPump_motor_test);
        UreaPump_motor_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_MOTOR_TEST, UreaPump_motor_test);
        // 气阀测试
        UreaPump_air_valve_test = (Button) findViewById(R.id.UreaPump_air_valve_test);
        UreaPump_air_valve_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_AIR_VALVE_TEST, UreaPump_air_valve_test);
        // 逆向阀测试
        UreaPump_reverse_valve_test = (Button) findViewById(R.id.UreaPump_reverse_valve_test);
        UreaPump_reverse_valve_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_REVERSE_VALVE_TEST, UreaPump_reverse_valve_test);
        // 喷嘴测试
        UreaPump_nozzle_test = (Button) findViewById(R.id.UreaPump_nozzle_test);
        UreaPump_nozzle_test.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_NOZZLE_TEST, UreaPump_nozzle_test);
        // 停止
        UreaPump_Stop_State = (Button) findViewById(R.id.UreaPump_Stop_State);
        UreaPump_Stop_State.setOnClickListener(this);
        buttonCtrlMap.put(UREAPUMP_STOP_STATE, UreaPump_Stop_State);

        // Button captions from buttonBindInfoMAP replace the layout text only when both the
        // binding and its caption are present.
        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SHUTDOWN_STATE)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SHUTDOWN_STATE).getCaption()) {
                UreaPump_ShutDown_State.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SHUTDOWN_STATE).getCaption());
            }

        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_BUILD_PRESSURE)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_BUILD_PRESSURE).getCaption()) {
                UreaPump_build_pressure.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_BUILD_PRESSURE).getCaption());
            }

        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEAR_PIPE)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEAR_PIPE).getCaption()) {
                UreaPump_clear_pipe.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEAR_PIPE).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AUTO_TEST)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AUTO_TEST).getCaption()) {
                UreaPump_auto_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AUTO_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SPRAY_TEST)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SPRAY_TEST).getCaption()) {
                UreaPump_spray_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_SPRAY_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEANING_MODE)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEANING_MODE).getCaption()) {
                UreaPump_Cleaning_Mode.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_CLEANING_MODE).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_SPRAY_TEST)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_SPRAY_TEST).getCaption()) {
                UreaPump_stop_spray_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_SPRAY_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_MOTOR_TEST)) {

            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_MOTOR_TEST).getCaption()) {
                UreaPump_motor_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_MOTOR_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_HEATING_TEST)) {

            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_HEATING_TEST).getCaption()) {
                UreaPump_heating_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_HEATING_TEST).getCaption());
            }

        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_NOZZLE_TEST)) {

            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_NOZZLE_TEST).getCaption()) {
                UreaPump_nozzle_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_NOZZLE_TEST).getCaption());
            }

        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AIR_VALVE_TEST)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AIR_VALVE_TEST).getCaption()) {
                UreaPump_air_valve_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_AIR_VALVE_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_REVERSE_VALVE_TEST)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_REVERSE_VALVE_TEST).getCaption()) {
                UreaPump_reverse_valve_test.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_REVERSE_VALVE_TEST).getCaption());
            }
        }

        if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_STATE)) {
            if (null != MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_STATE).getCaption()) {
                UreaPump_Stop_State.setText(MainUiConfig.buttonBindInfoMAP.get(UREAPUMP_STOP_STATE).getCaption());
            }
        }
    }

    /**
     * Returns null when the name has no binding or no callFunction; otherwise it returns whatever
     * the registry lookup finds, which may itself be null.
     */
    public FunctionUnit getFunctionUnitByStr(String buttonInfo) {
        FunctionUnit funtion = null;

        if (null != MainUiConfig.buttonBindInfoMAP.get(buttonInfo) && null != MainUiConfig.buttonBindInfoMAP.get(buttonInfo).getCallFunction()) {
            funtion = XmlModelRegistry.findFunctionUnit(MainUiConfig.buttonBindInfoMAP.get(buttonInfo).getCallFunction());

        }
        return funtion;

    }

    /**
     * 获取输入控件当前选中的值
     *
     * @param lable
     * @return 未匹配到控件时返回空字符串
     */
    public String getInputText(String lable) {

        // Only the two picker names are recognised; e.g. "spray_time_id" with "30" selected
        // returns "30", and any other label returns the empty string.
        String text = "";
        if (SPRAY_SPEED_ID.equals(lable)) {
            text = spray_speed_id.getCurrSelect();
        }
        if (SPRAY_TIME_ID.equals(lable)) {
            text = spray_time_id.getCurrSelect();
        }

        return text;
    }

    /**
     * Answers a service input request; each vector entry is a template naming controls, and the
     * reply holds one string per entry in the same order.
     */
    public void getUIText(UIShowData inputData) {

        int size = inputData.getVectorValue().size();
        // 通过代码查找到控件中的值，例如picker控件中的值，拼接发送指令
        if (size <= 0) {
            return;
        }
        UIReturnData gsmUIReturnData = new UIReturnData();
        Vector<String> ret = new Vector<String>();
        for (int i = 0; i < size; i++) {
            String txt = inputData.getVectorValue().get(i);
            int index = txt.indexOf('|');

            // A '|' marks names whose hex byte lists are merged by bitwise OR, position by
            // position, into a single comma-separated hex list.
            if (index >= 0) {

                // Type and label are copied from the request so the service can match the reply to
                // it; they are set the same way on every entry.
                gsmUIReturnData.setType(inputData.getType());
                gsmUIReturnData.setLabel(inputData.getLabel());

                String[] texts = txt.split("\\|");
                // The accumulator starts empty, and after each control it holds the merged hex
                // list that is split again for the next one.
                txt = "";

                for (int j = 0; j < texts.length; j++) {

                    String ids = getInputText(texts[j]);
                    // 切分出来后是字符串类型，需要将控件上的值进行或运算
                    String[] tempArray = txt.split(",");
                    String[] idValueByte = ids.split(",");
                    byte[] tempValueByte = ParseUtils.hexStringsToBytes(tempArray);
                    byte[] idValueByte1 = ParseUtils.hexStringsToBytes(idValueByte);
                    // 或
                    int len = tempValueByte.length >= idValueByte1.length ? tempValueByte.length : idValueByte1.length;
                    txt = "";

                    for (int k = 0; k < len; k++) {
                        // Example: accumulated 0x01,0x02 merged with 0x10 gives 0x11,0x02, written
                        // "11,2" since toHexString adds no padding; the & 0xff stops a signed byte
                        // such as 0x80 from printing as "ffffff80".
                        int merged = (k < tempValueByte.length ? tempValueByte[k] : 0) | (k < idValueByte1.length ? idValueByte1[k] : 0);
                        String hex = Integer.toHexString(merged & 0xff);
                        if (k == 0) {
                            txt += hex;
                        } else {
                            txt += "," + hex;
                        }

                    }

                }
                ret.add(txt);
            } else {
                gsmUIReturnData.setType(inputData.getType());
                gsmUIReturnData.setLabel(inputData.getLabel());

                txt = "";
                // Without '|', the entry is split on commas and each name is replaced by its
                // picker value; "spray_speed_id,spray_time_id" with "2" and "30" selected becomes
                // "2,30".
                String[] labels = inputData.getVectorValue().get(i).split(",");
                for (int j = 0; j < labels.length; j++) {
                    String backvalue = getInputText(labels[j]);
                    if (j > 0) {
                        txt += ",";
                    }
                    txt += backvalue;

                }
                ret.add(txt);
            }
        }
        // The whole reply goes back in one postUiData call, which needs msgService to be
        // connected.
        gsmUIReturnData.setVectorValue(ret);

        msgService.postUiData(gsmUIReturnData);

    }

    /**
     * Appends the view to the list of every stream id in the control's binding; a binding for
     * controlName is required, and calling twice adds the view twice.
     */
    public void handlerDSMap(String controlName, View view) {
        String idValueTemp = MainUiConfig.DSBindInfoMAP.get(controlName).getDs_id();
        String[] ids = idValueTemp.split(",");
        if (null != ids && ids.length > 0) {
            for (String id : ids) {
                if (DSCtrlMap.containsKey(id)) {
                    ArrayList<View> temp = DSCtrlMap.get(id);
                    temp.add(view);
                }

                else {
                    ArrayList<View> temp = new ArrayList<View>();
                    temp.add(view);
                    DSCtrlMap.put(id, temp);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Controls other than the data-stream views are disabled and the running read is stopped
        // before a function is chosen, so the controls stay disabled until the service re-enables
        // them.
        int tempid = v.getId();
        FunctionUnit funtionUnit = null;

        setAllControlDisableWithoutDS();
        // Stopping happens before the new function is queued, even when no function turns out to
        // be bound to the clicked view.
        callStopCallProtocol();// 点击时发送结束读数据命令
        if (tempid == R.id.UreaPump_Stop_State) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_STOP_STATE);
        } else if (tempid == R.id.UreaPump_reverse_valve_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_REVERSE_VALVE_TEST);
        } else if (tempid == R.id.UreaPump_air_valve_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_AIR_VALVE_TEST);
        } else if (tempid == R.id.UreaPump_nozzle_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_NOZZLE_TEST);
        } else if (tempid == R.id.UreaPump_heating_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_HEATING_TEST);
        } else if (tempid == R.id.UreaPump_motor_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_MOTOR_TEST);
        } else if (tempid == R.id.UreaPump_stop_spray_test) {
            // With the checkbox checked, the stop-spray button uses the measure-stop binding
            // instead of the plain one.
            if (!measure_checkbox.isChecked()) {
                funtionUnit = getFunctionUnitByStr(UREAPUMP_STOP_SPRAY_TEST);
            } else {
                funtionUnit = getFunctionUnitByStr(UREAPUMP_MEASURE_STOP_SPRAY_TEST);
            }
        } else if (tempid == R.id.UreaPump_spray_test) {
            // Spray start follows the same checkbox choice, using the measure-start binding when
            // checked.
            if (!measure_checkbox.isChecked()) {
                funtionUnit = getFunctionUnitByStr(UREAPUMP_SPRAY_TEST);
            } else {
                funtionUnit = getFunctionUnitByStr(UREAPUMP_MEASURE_STAT_SPRAY_TEST);
            }
        } else if (tempid == R.id.UreaPump_auto_test) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_AUTO_TEST);
        } else if (tempid == R.id.UreaPump_clear_pipe) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_CLEAR_PIPE);
        } else if (tempid == R.id.UreaPump_build_pressure) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_BUILD_PRESSURE);
        } else if (tempid == R.id.UreaPump_ShutDown_State) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_SHUTDOWN_STATE);
        } else if (tempid == R.id.UreaPump_Cleaning_Mode) {
            funtionUnit = getFunctionUnitByStr(UREAPUMP_CLEANING_MODE);
        }

        // An unmatched view or an unbound name queues nothing; otherwise the unit runs on the
        // service worker.
        if (funtionUnit != null) {
            msgService.enqueueUnit(funtionUnit);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout depends on the current vehicle type; every type but one also gets a density
        // adjustment, which onDestroy undoes under the same test.
        super.onCreate(savedInstanceState);
        if ("YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            setContentView(R.layout.ureapump_layout);
        } else {
            EDensityUtils.setDensity(getApplication(), this);
            setContentView(R.layout.ureapump_layout_new);
        }

        // Extras keys must match those used by the launching code exactly, including their
        // spelling.
        quitFunction = getIntent().getStringExtra("QuitFuntion");
        currentSystem = getIntent().getStringExtra("SystemCaption");
        initTitleBar();
        // Runs after setContentView and after currentSystem is read, because both title setup and
        // control lookup depend on them.
        findViewById();
        // 初始化禁用全部控件
        setAllControlDisable();
        // 注册实时数据监听
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        // 启动分析服务
        bindAnalyseService();

        LogUtil.debug("asmith", "UreaPumpActivity === " + DiagnosticStorage.currentSysResFolder);
    }

    @Override
    protected void onDestroy() {

        // Order of teardown: stop the native read, drop the real-time listener, queue the quit
        // function while the service is still bound, then unbind.
        super.onDestroy();
        callStopCallProtocol();
        BaseApplication.getDataService().unregisterUpdateRealTimeListener();
        // The quit function is skipped if the service never connected or no quit name was passed
        // in.
        if (quitFunction != null && msgService != null) {
            FunctionUnit unit = XmlModelRegistry.findFunctionUnit(quitFunction);
            if (unit != null) {
                msgService.enqueueUnit(unit);
            }
        }
        unbindService(conn);
        // When a diagnostic session is active, a TIMEOVER message is sent to the log handler if
        // one exists.
        if (DiagnosticStorage.isSessionStarted) {
            if (null != BaseApplication.getDataService().diagnosisLogHandler) {
                BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.TIMEOVER, ""));
            }
        }
        // Clears the global firmware-update flag whenever this screen closes.
        DiagnosticStorage.isFirmwareUpdating = false;
        if (!"YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)) {
            EDensityUtils.reset(this);
        }
    }

    /**
     * Disables every button-type control, then every stream id registered in DSCtrlMap, which
     * clears all bound views to their placeholder state.
     */
    public void setAllControlDisable() {
        // 禁用按钮类控件
        setAllControlDisableWithoutDS();
        // 禁用数据流组件
        for (String ds_id : DSCtrlMap.keySet()) {
            updateDSstate(ds_id, false);
        }

    }

    /**
     * Disables all 13 buttons, then the checkbox and both pickers; the measure function names are
     * not controls and so are not listed.
     */
    public void setAllControlDisableWithoutDS() {
        // 禁用按钮类控件
        updateCtrlState(UREAPUMP_SHUTDOWN_STATE + "," + UREAPUMP_BUILD_PRESSURE + "," + UREAPUMP_CLEAR_PIPE + "," + UREAPUMP_AUTO_TEST + "," + UREAPUMP_MOTOR_TEST
                + "," + UREAPUMP_HEATING_TEST + "," + UREAPUMP_NOZZLE_TEST + "," + UREAPUMP_AIR_VALVE_TEST + "," + UREAPUMP_REVERSE_VALVE_TEST + "," + UREAPUMP_STOP_STATE
                + "," + UREAPUMP_SPRAY_TEST + "," + UREAPUMP_CLEANING_MODE + "," + UREAPUMP_STOP_SPRAY_TEST, false, "");
        updateCtrlState(UREAPUMP_CHECKBOX + "," + SPRAY_SPEED_ID + "," + SPRAY_TIME_ID, false, "");
    }

    /***
     *
     * @param cmdNodes 控件ID，逗号分隔
     * @param state 是否可用
     * @param actionEntryFunctions 为"true"时禁用后取消复选框选中
     */

    public void updateCtrlState(String cmdNodes, boolean state, String actionEntryFunctions) {
        // An empty string does nothing; names absent from buttonCtrlMap are skipped, and each
        // found view is switched according to its type.
        if (cmdNodes.isEmpty()) {
            return;
        }
        String[] ctrlNodes = cmdNodes.split(",");
        if (null != ctrlNodes && ctrlNodes.length > 0) {
            for (String contrlId : ctrlNodes) {
                View v = buttonCtrlMap.get(contrlId);
                if (null != v) {
                    if (v instanceof PickerView) {
                        PickerView temp = (PickerView) v;
                        temp.setCannUse(state);
                    }
                    // CheckBox is itself a Button subclass on Android, so a checkbox is enabled
                    // here and again in the CheckBox branch below.
                    if (v instanceof Button) {
                        buttonCtrlMap.get(contrlId).setEnabled(state);
                    }

                    if (v instanceof CheckBox) {

                        v.setEnabled(state);
                        CheckBox checkBox = (CheckBox) v;
                        String updateIds = SPRAY_SPEED_ID + "," + SPRAY_TIME_ID;
                        // Disabling the checkbox always disables both pickers; a flag of "true",
                        // in any case, also unchecks it, which fires its listener and disables the
                        // pickers once more.
                        if (!state) {
                            updateCtrlState(updateIds, false, actionEntryFunctions);
                            if (actionEntryFunctions.equalsIgnoreCase("true")) {
                                checkBox.setChecked(false);
                            }

                        } else {
                            // When enabled, the pickers follow the checked state; an unchecked box
                            // leaves them disabled, and the recursion ends because picker names
                            // never resolve to a CheckBox.
                            if (checkBox.isChecked()) {
                                updateCtrlState(updateIds, true, actionEntryFunctions);
                            } else {
                                updateCtrlState(updateIds, false, actionEntryFunctions);
                            }
                        }

                    }

                }

            }
        }
    }

    /**
     * 更新数据流控件状态
     *
     * @param ids
     * @param state
     */

    public void updateDSstate(String ids, boolean state) {

        // Empty ids do nothing; each comma-separated id updates every view bound to it, and ids
        // not in DSCtrlMap are skipped.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] ctrlNodes = ids.split(",");
        if (null != ctrlNodes && ctrlNodes.length > 0) {
            for (String id : ctrlNodes) {
                ArrayList<View> temp = DSCtrlMap.get(id);
                if (null != temp && temp.size() > 0) {
                    for (View v : temp) {
                        if (v instanceof BaseListView) {
                            // List rows with a matching ID get the enabled flag, and the list
                            // redraws once per bound list view.
                            for (UreaPumpDSGroupInfo info : UreaPumpActivity.this.datas) {
                                if (id.equals(info.getID())) {
                                    info.setEnable(state);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if (v instanceof InstrumentView) {
                            InstrumentView v1 = (InstrumentView) v;
                            // Disabling a gauge also clears it to "--" with the needle at 0;
                            // enabling only sets the flag, so the value stays blank until the next
                            // stream update.
                            if (!state) {
                                v1.setCanuse(state);
                                v1.setValue("--");
                                v1.setCurrentStatus(0.0f);
                                v1.invalidate();

                            }

                            else {
                                v1.setCanuse(state);
                            }

                        }

                        // Temperature and countdown are cleared whether the state is true or
                        // false, so enabling them also shows "--" until new data arrives.
                        if (v instanceof TemperatureView) {
                            Temp_ID.setTemperature(0);
                            tv_tmp.setText("--");
                        }

                        if (v instanceof TimerProgressView) {
                            CountDown_ID.setCount_curr(0);
                            CountDown_ID.invalidate();
                            tv_count_time.setText("--");

                        }

                    }
                }

            }

        }

    }

    /**
     * 处理实时数据更新
     */
    @Override
    public void updateRealTimeInfo(int type, byte[] data, int time) {
        // Each case wraps the packet in ProtocolData and parses its body in the calling thread,
        // then posts only the view changes to the UI thread.
        final byte[] tempData = data;
        switch (type) {
            case UPDATE_DS_WAVE:
                ProtocolData protocolData = new ProtocolData(tempData);
                // The body is decoded into id/value pairs that UpdateDSCtrl spreads over the views
                // in DSCtrlMap.
                final ProtocolDataIDAndValue dataService = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(protocolData.getBody(), dataService);
                final List<IDAndValue> listIDAndValues = dataService.GetDatas();
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDSCtrl(listIDAndValues);

                    }
                });

                break;

            // The parsed list replaces the tile contents as a whole rather than adding to them one
            // by one.
            case UPDATE_REALTIME_STATE:
                final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();

                ProtocolData protocolData2 = new ProtocolData(tempData);

                ParseProtocolDataToRealTimeState.Format(protocolData2.getBody(), listItems, AppUtils.getContext());
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realTimeStateCtrlAdapter.updateSateInfos(listItems);

                    }
                });
                break;

            case UPDATE_CONTROL_STATE:
                ProtocolData protocolData3 = new ProtocolData(tempData);
                final List<String> updateStatedatas = new ArrayList();

                // The parser is expected to fill three entries: ids to enable, ids to disable, and
                // the checkbox flag, read at indexes 0 to 2.
                FormatProtocolDataToCtrlState.Format(protocolData3.getBody(), updateStatedatas, AppUtils.getContext());
                final String enableIDs = updateStatedatas.get(0);
                final String disableIDs = updateStatedatas.get(1);
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enable runs before disable, so a control named in both lists ends up
                        // disabled, as in the CTRL_STATE branch of UpdateUI.
                        updateCtrlState(enableIDs, true, updateStatedatas.get(2));
                        updateCtrlState(disableIDs, false, updateStatedatas.get(2));
                    }
                });
                break;

            // Fault-code packets use their own parser but feed the same tile adapter, replacing
            // what it shows.
            case UPDATE_DTC_STATE:
                final List<RealTimeStateInfo> dtclistItems = new ArrayList<>();
                ProtocolData protocolData4 = new ProtocolData(tempData);
                ParseProtocolDataToRealTimeStatewithDTC.Format(protocolData4.getBody(), dtclistItems, AppUtils.getContext());
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realTimeStateCtrlAdapter.updateSateInfos(dtclistItems);

                    }
                });
                break;

            // Any other packet type is dropped without parsing.
            default:
                break;
        }
    }
}
