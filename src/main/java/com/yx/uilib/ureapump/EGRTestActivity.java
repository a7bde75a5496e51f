/*
 * Runs a PWM actuator test screen whose labels, dropdown options and data-stream bindings all come
 * from the MainUiConfig maps and XmlModelRegistry. onCreate builds the views, registers for
 * real-time data and binds AnalyseService. When the service connects, the activity installs its
 * listeners and queues the init function unit. The service then drives the screen through UpdateUI
 * (state rows, enabling and disabling controls) and asks for input values through getUIText, which
 * reads the controls and posts the packed values back. Pressing Start queues the "PWM_Function"
 * unit and disables controls until the service re-enables them; onDestroy stops the protocol and
 * queues the quit function.
 */
package com.yx.uilib.ureapump;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.AddSubView;
import com.yx.uilib.customview.DropDownListView;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;
import com.yx.uilib.ureapump.callback.UpdateSelectCallBack;
import com.yx.uilib.ureapump.view.RealTimeStateView;
import com.yx.uilib.utils.EDensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * EGR测试界面
 */
public class EGRTestActivity extends BaseActivity implements UpdateRealTimeListener, View.OnClickListener {

    /**
     * Title label, filled with the caption bound to EGR_TEST_ID only when that binding exists.
     */
    private TextView egr_test_title;
    /**
     * Notice label whose text is the caption of the UREAPUMP_IMAGE_CTRL binding.
     */
    private TextView egr_tv_notice;
    /**
     * Image view that updateSelectImg fills with the picture of the option picked in a generic
     * dropdown.
     */
    private ImageView egr_iv;
    /**
     * Tappable area that opens the full-screen viewer on the picture of the option currently
     * selected in the PWM type dropdown.
     */
    private LinearLayout ll_egr_img;
    /**
     * Taken from the "SystemCaption" intent extra; initTitleBar shows it with each ">" turned into
     * "/", so "A>B" is shown as "A/B".
     */
    public String currentSystem;

    /**
     * Keys looked up in MainUiConfig.CTRLBindInfoMAP for the title and the image notice caption.
     */
    public static String EGR_TEST_ID = "EGR_Test_ID";
    public static String UREAPUMP_IMAGE_CTRL = "UreaPump_image_ctrl";
    /** 开始测试 */
    public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
    /** 停止测试 */
    public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";

    /**
     * PWM控制模式
     */
    public static String PWM_SELECT = "PWM_Select";

    /**
     * Input ids: getInputText returns the edit-text contents for duty cycle and frequency, and the
     * selected dropdown index for voltage and type.
     */
    public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";
    public static String PWM_FREQUENCY_ID = "PWM_Frequency_ID";
    public static String PWM_VOLTAGE_ID = "PWM_Voltage_ID";
    public static String PWM_TYPE_ID = "PWM_TYPE_ID";

    /**
     * 电磁阀诊断
     */
    public static String SOLENOIDVALVE_SELECT = "Solenoidvalve_Select";

    /**
     * Dropdown ids that getInputText resolves through SpCtrlMap to a selected index.
     */
    public static String SOLENOIDVALVE_VOLTAGE_ID = "Solenoidvalve_Voltage_ID";
    public static String SOLENOIDVALVE_OPERATING_FREQUENCY_ID = "Solenoidvalve_Operating_Frequency_ID";

    /**
     * 温度传感器
     */
    public static String TEMP_OTHER_SELECT_ID = "TEMP_Other_Select_ID";

    /**
     * Dropdown and control ids; the three *_Select_ID dropdowns open upward in handlerSPMap, and
     * getInputText reads the select ids as indexes.
     */
    public static String TEMP_OTHER_ID = "TEMP_Other_ID";
    public static String TEMP_FRONTROW_SELECT_ID = "TEMP_FrontRow_Select_ID";
    public static String TEMP_FRONT_ROW_ID = "TEMP_Front_Row_ID";
    public static String TEMP_BACKROW_SELECT_ID = "TEMP_BackRow_Select_ID";
    public static String TEMP_BACK_ROW_ID = "TEMP_Back_Row_ID";

    /**
     * 压力传感器诊断
     */
    public static String PRESS_SELECT_ID = "PRESS_Select_ID";

    /**
     * Further control ids; getInputText reads PRESS_SELECT_ID as a dropdown index.
     */
    public static String PRESS_PRESS_ID = "PRESS_Press_ID";
    public static String PRESS_BACKPRESS_ID = "PRESS_BackPress_ID";

    /**
     * 液位、温度传感器
     */
    public static String LEVEL_TEMP_SELECT_ID = "LEVEL_Temp_Select_ID";

    /**
     * Control ids that updateSelectData recognises but leaves unchanged.
     */
    public static String LEVEL_TEMP_ID = "LEVEL_Temp_ID";
    public static String LEVEL_LEVELTEMP_ID = "LEVEL_LevelTemp_ID";

    /**
     * Option list handed to the stepper while the duty-cycle box is checked; updateSelectData
     * fills it from the control's gear or gear range split on commas, or sets it to null when
     * neither is given.
     */
    public ArrayList<String> PWM_DUTY_CYCLE_ID_ed = null;
    /**
     * Default duty-cycle value copied from the control of the last dropdown selection.
     */
    public String PWM_DUTY_CYCLE_ID_de = null;
    /**
     * Same pair as above, for the frequency input.
     */
    public ArrayList<String> PWM_FREQUENCY_ID_ed = null;
    public String PWM_FREQUENCY_ID_de = null;

    /**
     * Keys into MainUiConfig.DSBindInfoMAP; findViewById resolves the three PWM keys to
     * data-stream ids and maps those ids to value labels.
     */
    public static String PWM_GALVANIC_DS_ID = "PWM_Galvanic_DS_ID";
    public static String PWM_VOLTAGE_DS_ID = "PWM_Voltage_DS_ID";
    public static String PWM_POSITION_DS_ID = "PWM_Position_DS_ID";

    /**
     * Data-stream keys for other sensor types, resolved the same way through DSBindInfoMAP.
     */
    public static String SOLENOIDVALVE_VOLTAGE_DS_ID = "Solenoidvalve_Voltage_DS_ID";
    public static String SOLENOIDVALVE_GALVANIC_DS_ID = "Solenoidvalve_Galvanic_DS_ID";

    public static String TEMP_MEASURE_DS_ID = "TEMP_Measure_DS_ID";
    public static String TEMP_RESISTANCE_DS_ID = "TEMP_Resistance_DS_ID";

    public static String PRESS_OUTPUT_VOLTAGE_DS_ID = "PRESS_OutPut_Voltage_DS_ID";
    public static String PRESS_PRESSTEST_DS_ID = "PRESS_PressTest_DS_ID";

    public static String LEVEL_TEMP_MEASURE_DS_ID = "LEVEL_TEMP_Measure_DS_ID";
    public static String LEVEL_UREA_DS_ID = "LEVEL_Urea_DS_ID";
    public static String LEVEL_TEMP_RESISTANCE_DS_ID = "LEVEL_TEMP_Resistance_DS_ID";
    public static String LEVEL_UREA_RESISTANCE_DS_ID = "LEVEL_Urea_Resistance_DS_ID";

    /**
     * Message types handled by updateRealTimeInfo: 2 carries id/value data-stream readings, 3
     * carries a list of real-time state rows.
     */
    public static final int UPDATE_DS_WAVE = 2;
    public static final int UPDATE_REALTIME_STATE = 3;

    /**
     * List view of real-time state rows; its adapter is replaced or cleared by UpdateUI and
     * updateRealTimeInfo.
     */
    public RealTimeStateView UreaPump_real_time;
    public static String UREAPUMP_REAL_TIME = "UreaPump_real_time";
    public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;

    /**
     * Start and stop buttons, also registered in buttonCtrlMap so the service can enable or
     * disable them by id.
     */
    public Button sersor_start_test;
    public Button sersor_stop_test;

    /**
     * Duty-cycle and frequency checkboxes, each with its edit text. Checking one unchecks the
     * other, so the shared stepper drives only one parameter at a time.
     */
    public CheckBox PWM_sczkb_checkbox;
    public EditText pwm_sczkb_et;
    public CheckBox PWM_scpl_checkbox;
    public EditText pwm_scpv_et;
    /**
     * Shared plus/minus stepper; its callback writes the new value into the checked parameter and
     * sends it to the device at once.
     */
    public AddSubView addsubview;

    /**
     * Caption, value and unit labels for the three PWM data streams; each value shows "--" until
     * the first reading arrives.
     */
    public TextView pwm_gddy_ds_caption;
    public TextView pwm_gddy_ds_value;
    public TextView pwm_gddy_ds_unit;

    public TextView pwm_gddl_ds_caption;
    public TextView pwm_gddl_ds_value;
    public TextView pwm_gddl_ds_unit;

    public TextView pwm_wzkd_ds_caption;
    public TextView pwm_wzkd_ds_value;
    public TextView pwm_wzkd_ds_unit;

    /**
     * Output-voltage and type dropdowns, filled from their InputBindInfo in handlerSPMap.
     */
    public TextView pmw_scdy_caption;
    public DropDownListView pmw_scdy_sp;

    public TextView pwm_sulx_caption;
    public DropDownListView pwm_sulx_sp;

    /**
     * Views disabled by the last start or by initControl; a "Control_Reset" id in updateCtrlState
     * re-enables them all and empties the list.
     */
    public ArrayList<View> disableList = new ArrayList<>();
    /**
     * Lookup tables for updateCtrlState, which tries buttons, then checkboxes, then dropdowns for
     * each id.
     */
    public Map<String, View> buttonCtrlMap = new LinkedHashMap<>();
    /**
     * Keyed by the resolved data-stream id rather than the binding key, so the ids in incoming
     * IDAndValue readings match it directly.
     */
    public Map<String, View> DSCtrlMap = new LinkedHashMap<>();
    public Map<String, View> CheckCtrlMap = new LinkedHashMap<>();
    public Map<String, View> SpCtrlMap = new LinkedHashMap<>();

    /**
     * Image loading options built in onCreate and used when the selected option's picture is shown
     * in egr_iv.
     */
    private DisplayImageOptions options;
    /**
     * Function id from the "QuitFuntion" intent extra, queued on the service in onDestroy when
     * both it and the service are present.
     */
    private String quitFunction;

    /**
     * Wraps each path as an SD-card PictureBean and opens PictureViewerActivity at the given
     * index.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, PictureViewerActivity.class);
        ArrayList<PictureBean> pictureBeans = new ArrayList<>();
        for (String url : urls) {
            PictureBean pictureBean = new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", url);
            pictureBeans.add(pictureBean);
        }
        //将图片传入Activity
        intent.putExtra("picture_viewer_data_source", pictureBeans);
        //传入位置
        intent.putExtra("picture_viewer_default_index", position);
        startActivity(intent);
    }

    /**
     * 更新DS控件的数据
     */
    public void UpdateDSCtrl(List<IDAndValue> infos) {
        // Each reading goes to the value label mapped to its id; ids with no mapped view, or
        // mapped to something other than a TextView, are skipped, and the value text is shown as
        // received.
        for (IDAndValue info : infos) {
            String id = info.getStrID();
            String value = info.getStrValue();
            View view = DSCtrlMap.get(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
        }
    }

    /**
     * 更新正常模式下UI界面显示
     */
    public void UpdateUI(UIShowData items) {
        // Called through updateUIListener; a null item is ignored.
        if (items == null) {
            return;
        }

        // A state row arrives as [text, state number, flag]: a flag of "TRUE" picks image index 0,
        // anything else 1. For ["Pump ok", "2", "TRUE"] this adds RealTimeStateInfo(0, 2, "Pump
        // ok"). The vector needs at least three entries and the second must parse as an int.
        if (items.getType() == UIShowDataType.UPDATE_REALTIME_STATE) {/*更新实时检测状态信息*/
            String contenString = items.getVectorValue().get(0);
            int state = Integer.parseInt(items.getVectorValue().get(1));
            String tip = items.getVectorValue().get(2);
            boolean flag = "TRUE".equals(tip) ? true : false;
            int img = flag ? 0 : 1;
            RealTimeStateInfo info = new RealTimeStateInfo(img, state, contenString);
            realTimeStateCtrlAdapter.updateStateInfo(info);
        } else if (items.getType() == UIShowDataType.CLEAR_REALTIME_STATE) { /*更新实时检测状态--清除状态信息*/
            realTimeStateCtrlAdapter.clear();
        } else if (items.getType() == UIShowDataType.UPDATE_CTRL_STATE) {
            List<String> datas = items.getVectorValue();
            String opencrtls = datas.get(0);/* 可用控件置为可操作 */
            String closectrls = datas.get(1);/* 不可用控件置为不可操作 */
            updateCtrlState(opencrtls, true);
            updateCtrlState(closectrls, false);
        }
    }

    /**
     * 绑定通信分析服务
     */
    public void bindAnalyseService() {
        // BIND_AUTO_CREATE starts the service if needed; msgService stays null until
        // onServiceConnected runs.
        Intent serviceIntent = new Intent(this, AnalyseService.class);
        bindService(serviceIntent, conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * 停止数据流采集
     */
    public void callStopCallProtocol() {
        // Asks the native protocol layer to stop data collection, passing four zero bytes and an
        // empty output buffer.
        byte[] arg1 = new byte[4];
        ByteArray arg2 = new ByteArray();
        ProtocolJNI.callInterface("stopCallProtocol", arg1, arg2);
    }

    /**
     * 初始化控件ID
     */
    public void findViewById() {
        // Must run after setContentView. Each button is also registered under its id so
        // updateCtrlState can toggle it.
        sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
        sersor_start_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
        sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
        sersor_stop_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

        /* 显示实时状态信息 */
        UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
        realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this, UreaPump_real_time);
        UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

        egr_tv_notice = (TextView) findViewById(R.id.egr_tv_notice);
        // The notice text is the caption of the image-control binding.
        CtrlBindInfo imageCtrlBindInfo = MainUiConfig.CTRLBindInfoMAP.get(UREAPUMP_IMAGE_CTRL);
        String textCaption = imageCtrlBindInfo.getCaption();
        egr_tv_notice.setText(textCaption);

        egr_test_title = (TextView) findViewById(R.id.egr_test_title);
        //加载标题
        CtrlBindInfo ctrltestBindInfo = MainUiConfig.CTRLBindInfoMAP.get(EGR_TEST_ID);
        // Without a title binding the title keeps its layout text.
        if (ctrltestBindInfo != null) {
            String test_caption = ctrltestBindInfo.getCaption();
            egr_test_title.setText(test_caption);
        }

        egr_iv = (ImageView) findViewById(R.id.egr_iv);

        ll_egr_img = (LinearLayout) findViewById(R.id.ll_egr_img);
        // Takes the PWM_TYPE_ID option at the type dropdown's selected index and opens its picture
        // when the file exists under the active-type directory. Any exception, such as an index
        // beyond the option list, is printed and the tap does nothing.
        ll_egr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> urls = new ArrayList<>();

                    InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
                    List<SelectControl> selectControlList = inputBindInfo.getSelectControlList();
                    int selectIndex = pwm_sulx_sp.getSelectIndex();
                    SelectControl sltCtrl = selectControlList.get(selectIndex);


                    if (!CommonUtils2.isBlank(sltCtrl.getImgPath())) {
                        File file = new File(DiagnosticStorage.getCanActiveTypeDir() + sltCtrl.getImgPath());
                        if (file.exists()) {
                            urls.add(file.getAbsolutePath());
                            imageBrower(0, urls);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        PWM_sczkb_checkbox = (CheckBox) findViewById(R.id.PWM_sczkb_checkbox);
        pwm_sczkb_et = (EditText) findViewById(R.id.pwm_sczkb_et);

        PWM_scpl_checkbox = (CheckBox) findViewById(R.id.PWM_scpl_checkbox);
        pwm_scpv_et = (EditText) findViewById(R.id.pwm_scpv_et);

        addsubview = (AddSubView) findViewById(R.id.addsubview);
        addsubview.setUpdateSelectCallBack(new UpdateSelectCallBack() {
            @Override
            public void updateCurrSelect(String value) {
                // Type "0" sends the value as duty cycle and "1" as frequency; the edit text is
                // updated too, so later reads through getInputText see the same value.
                if (PWM_sczkb_checkbox.isChecked()) {
                    pwm_sczkb_et.setText(value);
                    setPMWParamter("0", value);
                }
                if (PWM_scpl_checkbox.isChecked()) {
                    pwm_scpv_et.setText(value);
                    setPMWParamter("1", value);
                }
            }
        });

        // Label is caption plus unit in brackets, e.g. caption "Duty cycle" with unit "%" gives
        // "Duty cycle(%)".
        InputBindInfo bindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_DUTY_CYCLE_ID);
        String str = bindInfo.getCaption() + "(" + bindInfo.getUnit() + ")";
        PWM_sczkb_checkbox.setText(str);
        CheckCtrlMap.put(PWM_DUTY_CYCLE_ID, PWM_sczkb_checkbox);

        PWM_sczkb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Unchecking the frequency box fires its own listener, which calls
                // changeInit(null, ...) first; the changeInit here runs afterwards, so the stepper
                // ends up with the duty-cycle options and text.
                if (isChecked) {
                    PWM_scpl_checkbox.setChecked(false);
                    addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed, pwm_sczkb_et.getText().toString());
                } else {
                    addsubview.changeInit(null, pwm_sczkb_et.getText().toString());
                }
            }
        });

        // Same labelling and registration as the duty-cycle box, for frequency.
        InputBindInfo bindInfo01 = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
        String caption = bindInfo01.getCaption() + "(" + bindInfo01.getUnit() + ")";
        PWM_scpl_checkbox.setText(caption);
        CheckCtrlMap.put(PWM_FREQUENCY_ID, PWM_scpl_checkbox);

        PWM_scpl_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Mirror of the duty-cycle listener: this box's changeInit runs after the other
                // box's unchecked callback and so takes effect.
                if (isChecked) {
                    PWM_sczkb_checkbox.setChecked(false);
                    addsubview.changeInit(PWM_FREQUENCY_ID_ed, pwm_scpv_et.getText().toString());
                } else {
                    addsubview.changeInit(null, pwm_scpv_et.getText().toString());
                }
            }
        });

        pwm_gddy_ds_caption = (TextView) findViewById(R.id.pwm_gddy_ds_caption);
        pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
        pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
        //给触发电压传感器对应的两个名字变量赋值
        if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID) != null) {
            String DS_ID = MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID).getDs_id();
            if (DS_ID != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
                        .get(Integer.parseInt(DS_ID));
                if (info != null) {
                    pwm_gddy_ds_caption.setText(info.getStrCaption());
                    pwm_gddy_ds_unit.setText(info.getStrUnit());
                    pwm_gddy_ds_value.setText("--");
                }
            }
        }
        // Maps the resolved stream id to the value label so UpdateDSCtrl can write readings into
        // it.
        handlerDSMap(PWM_VOLTAGE_DS_ID, pwm_gddy_ds_value);

        pwm_gddl_ds_caption = (TextView) findViewById(R.id.pwm_gddl_ds_caption);
        pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
        pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);
        //给触发电流传感器对应的两个名字变量赋值
        if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID) != null) {
            String DS_ID = MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID).getDs_id();
            if (DS_ID != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
                        .get(Integer.parseInt(DS_ID));
                if (info != null) {
                    pwm_gddl_ds_caption.setText(info.getStrCaption());
                    pwm_gddl_ds_unit.setText(info.getStrUnit());
                    pwm_gddl_ds_value.setText("--");
                }
            }
        }
        handlerDSMap(PWM_GALVANIC_DS_ID, pwm_gddl_ds_value);

        pwm_wzkd_ds_caption = (TextView) findViewById(R.id.pwm_wzkd_ds_caption);
        pwm_wzkd_ds_value = (TextView) findViewById(R.id.pwm_wzkd_ds_value);
        pwm_wzkd_ds_unit = (TextView) findViewById(R.id.pwm_wzkd_ds_unit);
        //给传动轴位置感器对应的两个名字变量赋值
        if (MainUiConfig.DSBindInfoMAP.get(PWM_POSITION_DS_ID) != null) {
            String DS_ID = MainUiConfig.DSBindInfoMAP.get(PWM_POSITION_DS_ID).getDs_id();
            if (DS_ID != null) {
                DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
                        .get(Integer.parseInt(DS_ID));
                if (info != null) {
                    pwm_wzkd_ds_caption.setText(info.getStrCaption());
                    pwm_wzkd_ds_unit.setText(info.getStrUnit());
                    pwm_wzkd_ds_value.setText("--");
                }
            }
        }
        handlerDSMap(PWM_POSITION_DS_ID, pwm_wzkd_ds_value);

        // Caption labels and dropdowns for output voltage and PWM type.
        pmw_scdy_caption = (TextView) findViewById(R.id.pmw_scdy_caption);
        pmw_scdy_sp = (DropDownListView) findViewById(R.id.pmw_scdy_sp);

        pwm_sulx_caption = (TextView) findViewById(R.id.pwm_sulx_caption);
        pwm_sulx_sp = (DropDownListView) findViewById(R.id.pwm_sulx_sp);

        //添加下拉框数据
        InputBindInfo bindInfo02 = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
        pmw_scdy_caption.setText(bindInfo02.getCaption());
        handlerSPMap(PWM_VOLTAGE_ID, pmw_scdy_sp, bindInfo02);

        // PWM type dropdown; its option list is also what the image-area tap indexes into, so the
        // two must stay in the same order.
        InputBindInfo bindInfo03 = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
        pwm_sulx_caption.setText(bindInfo03.getCaption());
        handlerSPMap(PWM_TYPE_ID, pwm_sulx_sp, bindInfo03);

    }

    /**
     * Dropdown ids give the selected index as decimal text (index 2 gives "2"), duty cycle and
     * frequency give the raw edit-text contents, and an id not listed gives "".
     */
    public String getInputText(String ID) {
        String value = "";
        if (SOLENOIDVALVE_VOLTAGE_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(SOLENOIDVALVE_VOLTAGE_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (SOLENOIDVALVE_OPERATING_FREQUENCY_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(SOLENOIDVALVE_OPERATING_FREQUENCY_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (PWM_VOLTAGE_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(PWM_VOLTAGE_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (PWM_TYPE_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(PWM_TYPE_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (PWM_DUTY_CYCLE_ID.equals(ID)) {
            value = pwm_sczkb_et.getText().toString();
        }

        if (PWM_FREQUENCY_ID.equals(ID)) {
            value = pwm_scpv_et.getText().toString();
        }
        if (TEMP_FRONTROW_SELECT_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(TEMP_FRONTROW_SELECT_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (TEMP_BACKROW_SELECT_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(TEMP_BACKROW_SELECT_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (TEMP_OTHER_SELECT_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(TEMP_OTHER_SELECT_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (LEVEL_TEMP_SELECT_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(LEVEL_TEMP_SELECT_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        if (PRESS_SELECT_ID.equals(ID)) {
            DropDownListView ctrl = (DropDownListView) SpCtrlMap.get(PRESS_SELECT_ID);
            int index = ctrl.getSelectIndex();
            value += index;
        }
        return value;
    }

    /*******************
     * 根据UIShowData,返回应该存储的值 字符串
     * 支持two byte,以及one byte
     * ********************************
     * @param data 当前的数据
     */
    public void getUIText(UIShowData data) {
        // Answers a service request: each vector entry names the controls whose values make up one
        // upload field. Entries with "|" merge their inputs byte by byte with OR; others join the
        // inputs with commas. The merged fields are posted back to the service as a UIReturnData
        // with the request's type and label.
        String temp = null;
        int num = data.getVectorValue().size();
        // An empty request returns without posting anything back.
        if (num <= 0) {
            return;
        }
        UIReturnData items = new UIReturnData();
        Vector<String> upLoadFrame = new Vector<>();
        for (int i = 0; i < num; i++) {
            temp = data.getVectorValue().get(i);
            int pos = temp.indexOf('|');
            if (pos >= 0) {
                items.setType(data.getType());
                items.setLabel(data.getLabel());
                String tempV = "";
                String files[] = temp.split("\\|");
                for (int k = 0; k < files.length; ++k) {
                    String inputText = getInputText(files[k]);
                    // Both the running result and the next input are split on commas and turned
                    // into bytes; the shorter array is zero-padded to the longer length before OR.
                    // For running bytes 01 00 and an input giving 02, the padded 02 00 is ORed to
                    // 03 00, written as "3,0".
                    String prevParts[] = tempV.split(",");
                    String curParts[] = inputText.split(",");
                    byte[] prevBytes = ParseUtils.hexStringsToBytes(prevParts);
                    byte[] curBytes = ParseUtils.hexStringsToBytes(curParts);
                    int len = prevBytes.length >= curBytes.length ? prevBytes.length : curBytes.length;
                    prevBytes = Arrays.copyOf(prevBytes, len);
                    curBytes = Arrays.copyOf(curBytes, len);
                    tempV = "";
                    for (int l = 0; l < len; ++l) {
                        prevBytes[l] = (byte) (prevBytes[l] | (curBytes[l] & 0xff));
                        // Each byte is written as unpadded lower-case hex, so 0x0A becomes "a",
                        // not "0a".
                        String tempU = Integer.toHexString(prevBytes[l] & 0xff);
                        if (l == 0) {
                            tempV += tempU;
                        } else {
                            tempV += ("," + tempU);
                        }
                    }
                }
                // One field per vector entry, in request order.
                upLoadFrame.add(tempV);
            } else {
                items.setType(data.getType());
                items.setLabel(data.getLabel());
                // This branch splits the current vector entry on each pass. Inputs are joined in id
                // order, so ids "A,B" with inputs "1" and "2" give "1,2".
                String ids[] = data.getVectorValue().get(i).split(",");
                String tempV = "";
                for (int j = 0; j < ids.length; ++j) {
                    String inputText = getInputText(ids[j]);
                    if (j > 0) {
                        tempV = tempV + "," + inputText;
                    } else {
                        tempV += inputText;
                    }
                }
                upLoadFrame.add(tempV);
            }
        }
        items.setVectorValue(upLoadFrame);
        // Only reached from the data listener installed in onServiceConnected, so msgService is
        // set by then.
        msgService.postUiData(items);
    }

    /**
     * 点击功能控件时，调用的方法
     */
    public void handleFunction(String ctrl_id) {
        // Disables controls before queueing, so Start cannot be pressed twice. If no function unit
        // is found, nothing is queued and the controls stay disabled until a "Control_Reset"
        // arrives.
        String func_id = MainUiConfig.ItemFunctionMap.get(ctrl_id);
        setdisableControllist(ctrl_id);
        FunctionUnit unit = XmlModelRegistry.findFunctionUnit(func_id);
        if (unit != null) {
            msgService.enqueueUnit(unit);
        }
    }

    /**
     * 将数据流ID与显示控件对应 参数:String DSid : 控件的ID View v:控件的对象
     */
    public void handlerDSMap(String DSid, View v) {
        // The stored key is the stream id from the binding, not the DSid key passed in.
        String DS_ID = MainUiConfig.DSBindInfoMAP.get(DSid).getDs_id();
        DSCtrlMap.put(DS_ID, v);
    }

    /*******************************
     * 根据控件ID，控件的控件类型显示或者响应 参数:String ctrlId : 控件的ID View v:控件的对象
     */
    public void handlerSPMap(String ctrlId, View v, InputBindInfo bundinfo) {
        // Only DropDownListView is handled. Options come from one of three sources: a gear list,
        // with the unit added when the binding is numeric ("12,24" with "V" gives "12V","24V"); a
        // "start,end,step,default" range; or the binding's SelectControl list, which also installs
        // the selection callback.
        if (v instanceof DropDownListView) {
            DropDownListView sp = (DropDownListView) v;
            if (TEMP_FRONTROW_SELECT_ID.equals(bundinfo.getID())) {
                //前排
                sp.setShowInUp(true);
            } else if (TEMP_BACKROW_SELECT_ID.equals(bundinfo.getID())) {
                //后排
                sp.setShowInUp(true);
            } else if (TEMP_OTHER_SELECT_ID.equals(bundinfo.getID())) {
                //其他
                sp.setShowInUp(true);
            }
            String gearStr;
            List<String> data = new ArrayList<>();
            boolean isNum = bundinfo.isNumber();

            gearStr = bundinfo.getGear();
            if (gearStr != null) {
                String[] gear = bundinfo.getGear().split(",");
                for (String aGear : gear) {
                    if (isNum) {
                        data.add(aGear + bundinfo.getUnit());
                    } else {
                        data.add(aGear);
                    }
                }
            } else if ((gearStr = bundinfo.getGearRange()) != null) {
                String[] gear = bundinfo.getGearRange().split(",");
                // The range needs four fields; the fourth becomes the default. "10,30,10,20" with
                // unit "V" gives "10V","20V","30V" with default "20".
                bundinfo.setDefalut(gear[3]);
                int s = Integer.parseInt(gear[0]);
                int e = Integer.parseInt(gear[1]);
                int st = Integer.parseInt(gear[2]);

                for (int i = s; i <= e; i = i + st) {
                    data.add(i + bundinfo.getUnit());
                }
            } else {
                /**
                 * 如果是通用的下拉框--设置回调
                 */
                sp.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {
                    @Override
                    public void setChecked(String ID, boolean isChecked) {
                        if (LEVEL_TEMP_SELECT_ID.equals(ID)) {
                            //温度传感器诊断(温度)
                        }
                    }

                    @Override
                    public void updateSelectData(String selectID, List<Control> ctrls) {
                        if (ctrls != null && ctrls.size() > 0) {
                            for (Control ctrl : ctrls) {
                                if (LEVEL_TEMP_ID.equals(ctrl.getID()) || LEVEL_LEVELTEMP_ID.equals(ctrl.getID())) {
                                    //液位、温度传感器诊断
                                } else if (PWM_DUTY_CYCLE_ID.equals(ctrl.getID())) {
                                    // Unchecking first lets that box's listener reset the stepper
                                    // before the new default and options are stored.
                                    PWM_sczkb_checkbox.setChecked(false);
                                    PWM_sczkb_checkbox.setEnabled(!ctrl.isDisable());
                                    pwm_sczkb_et.setText(ctrl.getDefalut());
                                    PWM_DUTY_CYCLE_ID_de = ctrl.getDefalut();

                                    ArrayList<String> dataList01 = new ArrayList<String>();
                                    String gear = ctrl.getGear();
                                    if (gear != null) {
                                        String[] gears = gear.split(",");
                                        for (String g : gears) {
                                            dataList01.add(g);
                                        }
                                        PWM_DUTY_CYCLE_ID_ed = dataList01;
                                    } else {
                                        String gearRange = ctrl.getGearRange();
                                        if (gearRange != null) {
                                            String[] gears = gearRange.split(",");
                                            for (String g : gears) {
                                                dataList01.add(g);
                                            }
                                            PWM_DUTY_CYCLE_ID_ed = dataList01;
                                        } else {
                                            PWM_DUTY_CYCLE_ID_ed = null;
                                        }
                                    }

                                } else if (PWM_FREQUENCY_ID.equals(ctrl.getID())) {
                                    // Same handling for the frequency input and its stepper
                                    // options.
                                    PWM_scpl_checkbox.setChecked(false);
                                    PWM_scpl_checkbox.setEnabled(!ctrl.isDisable());
                                    pwm_scpv_et.setText(ctrl.getDefalut());
                                    PWM_FREQUENCY_ID_de = ctrl.getDefalut();

                                    ArrayList<String> dataList02 = new ArrayList<String>();
                                    String gear = ctrl.getGear();
                                    if (gear != null) {
                                        String[] gears = gear.split(",");
                                        for (String g : gears) {
                                            dataList02.add(g);
                                        }
                                        PWM_FREQUENCY_ID_ed = dataList02;
                                    } else {
                                        String gearRange = ctrl.getGearRange();
                                        if (gearRange != null) {
                                            String[] gears = gearRange.split(",");
                                            for (String g : gears) {
                                                dataList02.add(g);
                                            }
                                            PWM_FREQUENCY_ID_ed = dataList02;
                                        } else {
                                            PWM_FREQUENCY_ID_ed = null;
                                        }
                                    }

                                }
                            }
                        }
                    }


                    @Override
                    public void updateSelectImg(SelectControl selectCtrl) {
                        String imgPath = selectCtrl.getImgPath();
                        if (!CommonUtils2.isBlank(imgPath)) {
                            File file = new File(DiagnosticStorage.getCanActiveTypeDir() + imgPath);
                            if (file.exists()) {
                                if (egr_iv != null) {
                                    String imgUrl = "file://" + file.getAbsolutePath();
                                    ImageLoader.getInstance().displayImage(imgUrl, egr_iv, options,
                                            new SimpleImageLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                            FailReason failReason) {
                                                    // Maps each image-loading failure type to a string
                                                    // resource.
                                                    String message = null;
                                                    switch (failReason.getType()) {
                                                        case IO_ERROR:
                                                            message = context.getResources().getString(
                                                                    R.string.io_error);
                                                            break;
                                                        case DECODING_ERROR:
                                                            message = context.getResources().getString(
                                                                    R.string.cannot_decoded);
                                                            break;
                                                        case NETWORK_DENIED:
                                                            message = context.getResources().getString(
                                                                    R.string.down_denied);
                                                            break;
                                                        case OUT_OF_MEMORY:
                                                            message = context.getResources().getString(
                                                                    R.string.memory_error);
                                                            break;
                                                        case UNKNOWN:
                                                            message = context.getResources().getString(
                                                                    R.string.unknow_error);
                                                            break;
                                                    }
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                              Bitmap loadedImage) {

                                                }
                                            });
                                }

                            }
                        }


                    }
                });
                // Option text is each SelectControl's value in list order, so the dropdown index
                // equals the list index used by the image tap and getInputText.
                List<SelectControl> ctrls = bundinfo.getSelectControlList();
                for (SelectControl c : ctrls) {
                    data.add(c.getValue());
                }
            }
            // Registering the dropdown lets updateCtrlState and getInputText find it by control
            // id.
            sp.setItemsData(data, bundinfo);
            SpCtrlMap.put(ctrlId, v);
        }
    }

    /**
     * Both buttons start disabled and are kept in disableList, so they become usable only when the
     * service enables them or sends "Control_Reset".
     */
    public void initControl() {
        disableList.clear();
        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);

        sersor_stop_test.setEnabled(false);
        disableList.add(sersor_stop_test);
    }

    /**
     * Swaps the generic title bar for this screen's own one, with the system path as title text.
     */
    public void initTitleBar() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(currentSystem.replace(">", "/"));
        View layoutTitle = findViewById(R.id.layout_title);
        layoutTitle.setVisibility(View.INVISIBLE);
        View ureapumptitlebar = findViewById(R.id.ureapump_title);
        ureapumptitlebar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the start and stop buttons use this listener; the other views have their own.
        int id = v.getId();
        if (id == R.id.sersor_start_test) {
            startTest();
        } else if (id == R.id.sersor_stop_test) {
            stopTest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: density before inflating, options before findViewById, findViewById
        // before initControl (which uses the buttons), and registration before binding so no early
        // reading is missed.
        super.onCreate(savedInstanceState);
        EDensityUtils.setDensity(getApplication(), this);
        setContentView(R.layout.egr_test_layout_new);
        quitFunction = getIntent().getStringExtra("QuitFuntion");
        currentSystem = getIntent().getStringExtra("SystemCaption");
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        initTitleBar();
        findViewById();
        initControl();
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        bindAnalyseService();
    }

    @Override
    protected void onDestroy() {
        // Stops collection and unregisters before unbinding. The quit unit is queued while the
        // service is still bound and only if it ever connected. A started diagnosis session gets a
        // TIMEOVER log message.
        super.onDestroy();
        callStopCallProtocol();
        BaseApplication.getDataService().unregisterUpdateRealTimeListener();
        if (quitFunction != null && msgService != null) {
            FunctionUnit unit = XmlModelRegistry.findFunctionUnit(quitFunction);
            if (unit != null) {
                msgService.enqueueUnit(unit);
            }
        }
        unbindService(conn);
        if (DiagnosticStorage.isSessionStarted) {
            if (BaseApplication.getDataService().diagnosisLogHandler != null) {
                Message logMessage = DiagnosisLogger.getMessage(DiagnosisLogger.TIMEOVER, "");
                BaseApplication.getDataService().diagnosisLogHandler.sendMessage(logMessage);
            }
        }
        EDensityUtils.reset(this);
    }

    /**
     * PWM参数1：类型（0：占空比，1：频率） 参数2：数值
     */
    public void setPMWParamter(String type, String data) {
        // Builds the buffer for "setPWMParmer". Bytes 0-3 are fixed at 01 00 00 00, bytes 4-7 hold
        // the payload length low byte first, and the payload starts at byte 8. For type "0" and data
        // "50", the text "0,50" is 4 bytes, so the length is 5 and bytes 8-12 are '0' ',' '5' '0'
        // 0. The text plus its terminator must fit in the remaining 25592 bytes, or the copy
        // throws.
        byte[] method = new byte[25600];
        // Called from the stepper callback with "0" for duty cycle or "1" for frequency.
        method[0] = (byte) 0x01;
        method[1] = (byte) 0x00;
        method[2] = (byte) 0x00;
        method[3] = (byte) 0x00;

        String parameter = type + "," + data;

        // getBytes uses the platform charset, so the length counts bytes, not characters.
        byte[] parameterByte = parameter.getBytes();
        // 最后一位是需要个0
        int value = parameterByte.length + 1;

        method[4] = (byte) (value & 0xFF);
        method[5] = (byte) ((value & 0xFF00) >> 8);
        method[6] = (byte) ((value & 0xFF0000) >> 16);
        method[7] = (byte) ((value & 0xFF000000) >> 24);

        byte[] temValue = new byte[value];

        System.arraycopy(parameterByte, 0, temValue, 0, value - 1);
        temValue[value - 1] = (byte) 0x00;

        System.arraycopy(temValue, 0, method, 8, value);

        ByteArray arg2 = new ByteArray();
        // The native call receives the whole 25600-byte buffer and an empty output array.
        ProtocolJNI.callInterface("setPWMParmer", method, arg2);

    }

    /**
     * 设置界面需要禁用的控件
     */
    public void setdisableControllist(String ctrlid) {
        // Clears the previous list without re-enabling its views. "PWM_Function" also locks both
        // dropdowns; the start button is disabled for any id.
        disableList.clear();
        if ("PWM_Function".equals(ctrlid)) {
            pmw_scdy_sp.setEnabled(false);
            disableList.add(pmw_scdy_sp);

            pwm_sulx_sp.setEnabled(false);
            disableList.add(pwm_sulx_sp);
        }
        sersor_start_test.setEnabled(false);
        disableList.add(sersor_start_test);
    }

    /**
     * 启动PWM测试
     */
    public void startTest() {
        // Start means running the function unit mapped to "PWM_Function".
        handleFunction("PWM_Function");
    }

    /**
     * 停止测试
     */
    public void stopTest() {
        //停止数据流读取
        callStopCallProtocol();
        // Collection is stopped before the stop unit is queued, so no more readings are requested
        // while it runs.
        FunctionUnit unit = XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
        if (unit != null) {
            msgService.enqueueUnit(unit);
        }
    }

    /********************************************
     * 操作相关的控件
     * ***************************************
     * @param ids      控件的ID，以逗号分隔
     * @param isEnable 是否可用
     */
    public void updateCtrlState(String ids, boolean isEnable) {
        // An empty string returns at once. "Control_Reset" re-enables disableList whether it came
        // in the enable or the disable list. Other ids are looked up in buttons, then checkboxes,
        // then dropdowns; the first match takes isEnable and unknown ids are ignored.
        // "Sensor_Start_Test_ID,PWM_Voltage_ID" with true enables the start button and the voltage
        // dropdown.
        if (ids.isEmpty()) {
            return;
        }
        String[] id = ids.split(",");
        if (id != null && id.length > 0) {
            for (String string : id) {
                // 可用的控件：重置命令，延用上一次的值;其他的控件直接可用
                if ("Control_Reset".equals(string)) {
                    if (disableList.size() > 0) {
                        for (View ctrl : disableList) {
                            ctrl.setEnabled(true);
                        }
                    }
                    disableList.clear();
                } else {
                    View ctrl = buttonCtrlMap.get(string);/* 按钮 */
                    if (ctrl != null) {
                        buttonCtrlMap.get(string).setEnabled(isEnable);
                    } else {
                        ctrl = CheckCtrlMap.get(string);/* CheckBox */
                        if (ctrl != null) {
                            CheckCtrlMap.get(string).setEnabled(isEnable);
                        }else{
                            ctrl = SpCtrlMap.get(string);/* Spinner */
                            if (ctrl != null) {
                                SpCtrlMap.get(string).setEnabled(isEnable);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateRealTimeInfo(int msgType, byte[] raw, int num) {
        ProtocolData prtcl_data;
        switch (msgType) {
            case UPDATE_DS_WAVE:
                prtcl_data = new ProtocolData(raw);
                final ProtocolDataIDAndValue pdiav = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(prtcl_data.getBody(), pdiav);
                final List<IDAndValue> list_iav = pdiav.GetDatas();
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDSCtrl(list_iav);
                    }
                });
                break;
            case UPDATE_REALTIME_STATE:
                prtcl_data = new ProtocolData(raw);
                final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
                ParseProtocolDataToRealTimeState.Format(prtcl_data.getBody(), listItems, AppUtils.getContext());
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realTimeStateCtrlAdapter
                                .updateSateInfos(listItems);
                    }
                });
                break;
        }
    }

    /**
     * Null until onServiceConnected; every use goes through the bound service.
     */
    public AnalyseService msgService;
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Context, worker and both listeners are set before the init unit is queued, so its
            // first output already reaches UpdateUI and getUIText.
            msgService = ((AnalyseService.LocalBinder) service).getService();
            msgService.setActiveContext(EGRTestActivity.this);
            msgService.startWorker();/*添加开启服务线程*/
            msgService.setUnitListener(updateUIListener);
            msgService.setDataListener(new UITextListener() {

                @Override
                public void onGetUITextListener(UIShowData items) {
                    getUIText(items);
                }
            });
            String initFucntion = MainUiConfig.initFucntion;
            if (initFucntion != null) {
                FunctionUnit unit = XmlModelRegistry.findFunctionUnit(initFucntion);
                if (unit != null) {
                    msgService.enqueueUnit(unit);
                }
            }
        }
    };//ServiceConnection

    /**
     * 更新显示数据的回调接口
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {

        // Passes each service display update to UpdateUI, which handles state rows and control
        // enabling.
        @Override
        public void onUpdateUI(UIShowData uidata) {
            UpdateUI(uidata);
        }
    };
}
