/*
 * Runs a sensor test screen. It builds its checkboxes, dropdowns and reading views from the
 * MainUiConfig binding maps and lets the user tick one of seven main test boxes, or one of two
 * level boxes. On Start it queues the matching function unit on a bound AnalyseService. The
 * service answers through two listeners set in onServiceConnected: UpdateUI applies real-time
 * status lines and enable/disable id lists, and getUIText answers input requests by reading the
 * current dropdown indexes and PWM fields and posting them back. Live readings reach
 * updateRealTimeInfo through the DataService listener and are written into TextViews looked up in
 * DSCtrlMap by stream id, while disableList records the views locked during a test so a
 * "Control_Reset" id can unlock them.
 */
package com.yx.uilib.ureapump;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.GetUITextListener;
import com.yx.corelib.core.UpdateUIListener;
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
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;
import com.yx.uilib.ureapump.callback.UpdateSelectCallBack;
import com.yx.uilib.ureapump.view.RealTimeStateView;
import com.yx.uilib.utils.EDensityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Urea Pump传感器测试界面
 */
public class SersorTestActivity extends BaseActivity implements
		UpdateRealTimeListener,OnClickListener{

	// 子系统名
	public String currentSystem;

	// 返回所需功能单元
	private String quitFunction;

	// 高级分析服务对象
	public AnalyseService msgService;

	private boolean needCancel = true;

	// 已经disable的control
	public ArrayList<View> disableList = new ArrayList<View>();


	/**
	 * 传感器测试 开始测试执行按钮
	 */
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";

	/**
	 * 传感器测试 退出测试停止按钮
	 */
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";

	/**
	 * 传感器测试 电磁阀 选择
	 */
	public static String SOLENOIDVALVE_SELECT = "Solenoidvalve_Select";

	/**
	 * 传感器测试 电磁阀 电压显示
	 */
	public static String SOLENOIDVALVE_VOLTAGE_DS_ID ="Solenoidvalve_Voltage_DS_ID";
	/**
	 * Caption, value and unit views for one reading. findViewById fills the caption and unit from
	 * the stream definition and puts "--" in the value. UpdateDSCtrl overwrites the value with
	 * live data, and ChangesolebidvalveState sets it back to "--" when the test is turned off.
	 */
	public TextView gddy_ds_caption;
	public TextView gddy_ds_value;
	public TextView gddy_ds_unit;
	
	/**
	 * 传感器测试 电磁阀 电流显示
	 */
	public static String SOLENOIDVALVE_GALVANIC_DS_ID ="Solenoidvalve_Galvanic_DS_ID";
	public TextView gddl_ds_caption;
	public TextView gddl_ds_value;
	public TextView gddl_ds_unit;
	
	/**
	 * 传感器测试 电磁阀 电动阀电压选择
	 */
	public static String SOLENOIDVALVE_VOLTAGE_ID = "Solenoidvalve_Voltage_ID";
	public TextView dddy_caption;
	/**
	 * Filled by handlerSPMap and registered in SpCtrlMap. getInputText reports its selected index,
	 * and ChangesolebidvalveState enables it while the solenoid valve box is ticked.
	 */
	public DropDownListView Solenoidvalve_Voltage_sp;
	
	/**
	 * 传感器测试 电磁阀 动作频率选择
	 */
	public static String SOLENOIDVALVE_OPERATING_FREQUENCY_ID = "Solenoidvalve_Operating_Frequency_ID";
	public  TextView dzpl_caption;
	public DropDownListView Solenoidvalve_Operating_Frequency_sp;
	
	/**
	 * 传感器测试 电磁阀 开关控件
	 */
	public CheckBox solebidvalve_checkbox;
	
	
	
	/**
	 * 传感器测试 开始PWM 开关控制checkbox
	 */
	public static String PWM_SELECT = "PWM_Select";
	/**
	 * Master PWM test box, one of the seven main boxes that updateDisable resets. Ticking it
	 * enables the PWM voltage and type dropdowns through changePWMState.
	 */
	public CheckBox PWM_checkbox; 
	
	/**
	 * 传感器测试 开始PWM 占空比checkbox
	 */
	public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";
	/**
	 * Makes the duty-cycle field the one the AddSubView steps. It and PWM_scpl_checkbox untick
	 * each other.
	 */
	public CheckBox PWM_sczkb_checkbox;
	/**
	 * 传感器测试 开始PWM 占空比 输入框
	 */
	public EditText pwm_sczkb_et;

	
	/**
	 * 传感器测试 开始PWM 输出频率checkbox
	 */
	public static String PWM_FREQUENCY_ID = "PWM_Frequency_ID";
	public CheckBox PWM_scpl_checkbox;
	public EditText pwm_scpv_et;
	/**
	 * Stepper shared by the duty-cycle and frequency fields. Its callback writes the new value
	 * into whichever of the two boxes is ticked and sends it to the native layer.
	 */
	public AddSubView addsubview;
	
	
	/**
	 * 开始PWM 电压显示
	 */
	public static String PWM_VOLTAGE_DS_ID ="PWM_Voltage_DS_ID";
	public TextView pwm_gddy_ds_caption;
	public TextView pwm_gddy_ds_value;
	public TextView pwm_gddy_ds_unit;
	
	/**
	 * 开始PWM 电流显示
	 */
	public static String PWM_GALVANIC_DS_ID ="PWM_Galvanic_DS_ID";
	public TextView pwm_gddl_ds_caption;
	public TextView pwm_gddl_ds_value;
	public TextView pwm_gddl_ds_unit;
	/**
	 * 开始PWM 输出电压
	 */
	public static String PWM_VOLTAGE_ID ="PWM_Voltage_ID";
	public TextView pmw_scdy_caption;
	public DropDownListView pmw_scdy_sp;
	
	
	/**
	 * 开始PWM 输出类型
	 */
	public static String PWM_TYPE_ID ="PWM_TYPE_ID";
	public TextView pwm_sulx_caption;
	public DropDownListView pwm_sulx_sp;
	
	/**
	 * Pressure-by-pump test 泵前后压差 checkbox
	 */
	public static String PRESS_BACKPRESS_ID ="PRESS_BackPress_ID";
	public CheckBox press_pqbycs_checkbox;
	
	/**
	 * Pressure-by-pump test 喷嘴压力传感器测试 checkbox
	 */
	public static String PRESS_PRESS_ID ="PRESS_Press_ID";
	public CheckBox press_ylcgqcs_checkbox;
	
	/**
	 * Pressure-by-pump test 型号选择
	 */
	public static String PRESS_SELECT_ID ="PRESS_Select_ID";
	public TextView press_xh_caption;
	public DropDownListView press_xh_sp;
	
	
	/**
	 * Pressure-by-pump test 测试压力显示
	 */
	public static String PRESS_PRESSTEST_DS_ID ="PRESS_PressTest_DS_ID";
	public TextView press_csyl_ds_caption;
	public TextView press_csyl_ds_value;
	public TextView press_csyl_ds_unit;
	
	
	/**
	 * Pressure-by-pump test 测试传感器输出电压显示
	 */
	public static String PRESS_OUTPUT_VOLTAGE_DS_ID ="PRESS_OutPut_Voltage_DS_ID";
	public TextView press_cgqscdy_ds_caption;
	public TextView press_cgqscdy_ds_value;
	public TextView press_cgqscdy_ds_unit;
	
	
	
	/**
	 * 泵前温度传感器 checkbox
	 */
	public static String TEMP_FRONT_ROW_ID ="TEMP_Front_Row_ID";
	public CheckBox temp_qianpa_checkbox;
	
	/**
	 * 泵后温度传感器 checkbox
	 */
	public static String TEMP_BACK_ROW_ID ="TEMP_Back_Row_ID";
	public CheckBox temp_hp_checkbox;
	
	/**
	 * 其他温度传感器 checkbox
	 */
	public static String TEMP_OTHER_ID ="TEMP_Other_ID";
	public CheckBox temp_other_checkbox;
	
	
	/**
	 * 测量温度 显示
	 */
	public static String TEMP_MEASURE_DS_ID ="TEMP_Measure_DS_ID";
	public TextView temp_clwd_ds_caption;
	public TextView temp_clwd_ds_value;
	public TextView temp_clwd_ds_unit;
	
	/**
	 * 测量温度 电阻 显示
	 */
	public static String TEMP_RESISTANCE_DS_ID ="TEMP_Resistance_DS_ID";
	public TextView temp_cgqdzz_ds_caption;
	public TextView temp_cgqdzz_ds_value;
	public TextView temp_cgqdzz_ds_unit;
	
	/**
	 * 泵前温度
	 */
	public static String TEMP_FRONTROW_SELECT_ID ="TEMP_FrontRow_Select_ID";
	public TextView temp_qpwd_caption;
	public DropDownListView temp_qpwd_sp;
	
	/**
	 * 泵后温度
	 */
	public static String TEMP_BACKROW_SELECT_ID ="TEMP_BackRow_Select_ID";
	public TextView temp_hp_caption;
	public DropDownListView temp_hp_sp;
	
	/**
	 * 其他温度
	 */
	public static String TEMP_OTHER_SELECT_ID ="TEMP_Other_Select_ID";
	public TextView temp_other_caption;
	public DropDownListView temp_other_sp;
	
	
	
	/**
	 * Level Temp / Urea Pump Level Temp 温度传感器测试
	 */
	public static String LEVEL_TEMP_ID ="LEVEL_Temp_ID";
	public CheckBox level_temp_wdcgq_checkbox;
	
	/**
	 * Level Temp / Urea Pump Level Temp 尿素液温传感器测试
	 */
	public static String LEVEL_LEVELTEMP_ID ="LEVEL_LevelTemp_ID";
	public CheckBox level_temp_ywcgq_checkbox;
	
	/**
	 * Level Temp 测量温度
	 */
	public static String LEVEL_TEMP_MEASURE_DS_ID ="LEVEL_TEMP_Measure_DS_ID";
	public TextView levle_temp_clwd_ds_caption;
	public TextView levle_temp_clwd_value;
	public TextView levle_temp_clwd_unit;
	
	/**
	 * Level Temp 电阻值
	 */
	public static String LEVEL_TEMP_RESISTANCE_DS_ID ="LEVEL_TEMP_Resistance_DS_ID";
	public TextView levle_temp_dzz_ds_caption;
	public TextView levle_temp_dzz_value;
	public TextView levle_temp_dzz_unit;
	
	/**
	 * Level Temp 液位测量  尿素液温
	 */
	public static String LEVEL_UREA_DS_ID ="LEVEL_Urea_DS_ID";
	public TextView levle_temp_nsgyw_ds_caption;
	public TextView levle_temp_nsgyw_value;
	public TextView levle_temp_nsgyw_unit;
	
	/**
	 * Level Temp 液位测量 电阻值
	 */
	public static String LEVEL_UREA_RESISTANCE_DS_ID ="LEVEL_Urea_Resistance_DS_ID";	
	public TextView levle_temp_dzz_dss_caption;
	public TextView levle_temp_dzz_dss_value;
	public TextView levle_temp_dzz_dss_unit;
	
	/**
	 * Level Temp /Urea Pump Level 型号选择
	 */
	public static String LEVEL_TEMP_SELECT_ID ="LEVEL_Temp_Select_ID";
	public TextView level_temp_xh_caption;
	public DropDownListView level_temp_xh_sp;
	
	
	/**
	 * start控件
	 */
	public Button sersor_start_test;
	
	/**
	 * stop 控件
	 */
	public Button sersor_stop_test;
	
	/**
	 * 实时状态 控件
	 */
	public RealTimeStateView UreaPump_real_time;
	
	/**
	 * 实时状态实现适配器
	 */
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;
	
	/**
	 *实时状态ID
	 */
	public static String UREAPUMP_REAL_TIME ="UreaPump_real_time";
	
	
	
	/**
	 * 标记刷新数据流消息
	 */
	public static final int UPDATE_DS_WAVE = 2;
	
	/**
	 * 标记刷新实时状态消息
	 */
	public static final int UPDATE_REALTIME_STATE = 3;

	

	/**
	 * Step values for the duty-cycle stepper. The list is rebuilt when a type selection carries a
	 * PWM_Duty_Cycle_ID control, and is null when that control has neither gear nor range. It is
	 * handed to addsubview when the duty box is ticked.
	 */
	public ArrayList<String> PWM_DUTY_CYCLE_ID_ed =null;
	public String PWM_DUTY_CYCLE_ID_de =null;
	
	/**
	 * Frequency counterpart of the duty-cycle step list, handed to addsubview when the frequency
	 * box is ticked.
	 */
	public ArrayList<String> PWM_FREQUENCY_ID_ed =null;
	public String PWM_FREQUENCY_ID_de =null;
	
	
	
	/**
	 * Start and stop buttons keyed by their ids. updateCtrlState searches this map first, then
	 * CheckCtrlMap, then SpCtrlMap.
	 */
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
	/**
	 * 数据流控件map
	 */
	public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
	/**
	 * checkbox控件map
	 */
	public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
	
	/**
	 * sp控件map
	 */
	public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();
	
	/**
	 * 初始化控件
	 */
	public void findViewById() {
		// This no-argument method overloads Activity.findViewById(int). Every call inside it
		// passes an id, so each resolves to the framework lookup rather than back to this method.
		// It must run before initControl and before any callback, since every handler reads the
		// views it assigns.
		sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
	    sersor_start_test.setOnClickListener(this);
	    // Registering the button under its id lets a CONTROL_STATE message enable or disable it.
	    buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
        // 添加停止测试按钮设置
        sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
        sersor_stop_test.setOnClickListener(this);
        buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);
		// 获取实时状态view
        UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
		// 创建实时状态adapter
        realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(
				SersorTestActivity.this, UreaPump_real_time);
	    // UpdateUI, startTest and updateRealTimeInfo all send their status lines to the adapter
	    // created here.
	    UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);
		
   	    // 电磁阀Start Test CheckBox
		solebidvalve_checkbox = (CheckBox) findViewById(R.id.solebidvalve_checkbox);
        // The binding config must hold an entry for this id, because its caption is read without a
        // null check. The same holds for every CTRLBindInfoMAP and inputBindInfoMAP lookup below.
        CtrlBindInfo info = MainUiConfig.CTRLBindInfoMAP.get(SOLENOIDVALVE_SELECT);
        solebidvalve_checkbox.setText(info.getCaption());
	    CheckCtrlMap.put(SOLENOIDVALVE_SELECT, solebidvalve_checkbox);
	    // Each main test box uses the same pattern. Ticking goes through changeOtherStateCheck,
	    // which unticks the other main boxes, and then enables this test's dropdowns. Unticking
	    // locks them and blanks the test's readings.
	    solebidvalve_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeOtherStateCheck(SOLENOIDVALVE_SELECT,isChecked);
					ChangesolebidvalveState(isChecked);
					
				}else {
					// The box is already unticked when this branch runs, so this call changes
					// nothing and fires no callback. The state method does the clean-up.
					solebidvalve_checkbox.setChecked(false);
					ChangesolebidvalveState(isChecked);
					
				}
			}
		});
      // 电磁阀电压显示
      gddy_ds_caption = (TextView)findViewById(R.id.gddy_ds_caption);
      gddy_ds_value = (TextView) findViewById(R.id.gddy_ds_value);
      gddy_ds_unit = (TextView) findViewById(R.id.gddy_ds_unit);
      
     
      //电磁阀电流显示 
      gddl_ds_caption = (TextView)findViewById(R.id.gddl_ds_caption);
      gddl_ds_value = (TextView) findViewById(R.id.gddl_ds_value);
      gddl_ds_unit = (TextView) findViewById(R.id.gddl_ds_unit);  
     
   
     // 电磁阀动作电压设置
      if (MainUiConfig.DSBindInfoMAP.get(SOLENOIDVALVE_VOLTAGE_DS_ID) != null) {
  		String solebidvalve_voltage_id = MainUiConfig.DSBindInfoMAP
  				.get(SOLENOIDVALVE_VOLTAGE_DS_ID).getDs_id();
  		if (solebidvalve_voltage_id != null) {
  			// Integer.parseInt throws NumberFormatException if the configured ds_id is not a
  			// decimal number. A code missing from the registry leaves the layout's caption and
  			// unit in place.
  			DataStreamInfo solebidvalve_voltage_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(solebidvalve_voltage_id));
  		
  			if (solebidvalve_voltage_vc != null) {
  				gddy_ds_caption.setText(solebidvalve_voltage_vc.getStrCaption());
  				gddy_ds_unit.setText(solebidvalve_voltage_vc.getStrUnit());
  				gddy_ds_value.setText("--");
  				
  			}
  		}
  	 }
     // The view is bound whether or not the stream definition was found, so live values still
     // reach it. Each reading block below follows the same steps.
     handlerDSMap(SOLENOIDVALVE_VOLTAGE_DS_ID,gddy_ds_value);
     
     // 电磁阀电流电压设置
     if (MainUiConfig.DSBindInfoMAP.get(SOLENOIDVALVE_GALVANIC_DS_ID) != null) {
 		String solebidvalve_galvanic_id = MainUiConfig.DSBindInfoMAP
 				.get(SOLENOIDVALVE_GALVANIC_DS_ID).getDs_id();
 		if (solebidvalve_galvanic_id != null) {
 			DataStreamInfo solebidvalve_galvanic_vc = XmlModelRegistry.getStreamInfoByCode()
 					.get(Integer.parseInt(solebidvalve_galvanic_id));
 		
 			if (solebidvalve_galvanic_vc != null) {
 				gddl_ds_caption.setText(solebidvalve_galvanic_vc.getStrCaption());
 				gddl_ds_unit.setText(solebidvalve_galvanic_vc.getStrUnit());
 				gddl_ds_value.setText("--");
 				
 			}
 		}
 	 }
    handlerDSMap(SOLENOIDVALVE_GALVANIC_DS_ID,gddl_ds_value);
    
     // 电磁阀动作电压
    dddy_caption =(TextView)findViewById(R.id.dddy_caption);
	Solenoidvalve_Voltage_sp =(DropDownListView)findViewById(R.id.solenoidvalve_soltage_sp);
	
	// 电磁阀动作频率
	dzpl_caption = (TextView)findViewById(R.id.dzpl_caption);
	Solenoidvalve_Operating_Frequency_sp = (DropDownListView)findViewById(R.id.solenoidvalve_operating_frequency_sp);
	
	
    // handlerSPMap reads the selection data from this same binding, so the dropdown's items,
    // default and callback all come from one entry.
    InputBindInfo dddy_ih = MainUiConfig.inputBindInfoMAP.get(SOLENOIDVALVE_VOLTAGE_ID);
    dddy_caption.setText(dddy_ih.getCaption());
	handlerSPMap(SOLENOIDVALVE_VOLTAGE_ID,Solenoidvalve_Voltage_sp,dddy_ih);
	
	
	InputBindInfo dzpl_ih = MainUiConfig.inputBindInfoMAP.get(SOLENOIDVALVE_OPERATING_FREQUENCY_ID);
	dzpl_caption.setText(dzpl_ih.getCaption());
	handlerSPMap(SOLENOIDVALVE_OPERATING_FREQUENCY_ID, Solenoidvalve_Operating_Frequency_sp,dzpl_ih);
	
	 
   
    // PWM CHeckBox
    //占空比
    PWM_sczkb_checkbox = (CheckBox) findViewById(R.id.PWM_sczkb_checkbox);
    pwm_sczkb_et = (EditText)findViewById(R.id.pwm_sczkb_et);
    //输出频率
    PWM_scpl_checkbox = (CheckBox) findViewById(R.id.PWM_scpl_checkbox);
    pwm_scpv_et =(EditText) findViewById(R.id.pwm_scpv_et);
    //输入框加减控制
    addsubview = (AddSubView)findViewById(R.id.addsubview);
    // The two PWM boxes untick each other, so normally only one branch runs. "0" tags a duty-cycle
    // value and "1" a frequency value in the command that setPMWParamter builds.
    addsubview.setUpdateSelectCallBack(new UpdateSelectCallBack() {	
	  @Override
	  public void updateCurrSelect(String msg) {
		 //执行占空比的输入框
		 if(PWM_sczkb_checkbox.isChecked()){		
			pwm_sczkb_et.setText(msg);
			 //发送消息给协议层
			setPMWParamter("0", msg);
		 }
		 //执行频率输入框
		 if(PWM_scpl_checkbox.isChecked()){
			 pwm_scpv_et.setText(msg);
			 //发送消息给协议层
			 setPMWParamter("1",msg);
		   }
		}
	});
    
    InputBindInfo pwm_kb_ih = MainUiConfig.inputBindInfoMAP.get(PWM_DUTY_CYCLE_ID);
	// The caption shows the unit in brackets; for example, caption "Duty" with unit "%" gives
	// "Duty(%)".
	PWM_sczkb_checkbox.setText(pwm_kb_ih.getCaption()+"("+pwm_kb_ih.getUnit()+")");
	CheckCtrlMap.put(PWM_DUTY_CYCLE_ID,PWM_sczkb_checkbox);
	PWM_sczkb_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 PWM_scpl_checkbox.setChecked(false);
					 // Unticking the frequency box first fires its listener, which hands the
					 // stepper a null list. This call then replaces that with the duty list and
					 // the duty field's text, so the duty settings end up in place.
					 addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed,pwm_sczkb_et.getText().toString());				
				}else{
					// With the box unticked, the stepper receives a null list together with the
					// field's current text.
					addsubview.changeInit(null,pwm_sczkb_et.getText().toString());
				}			
			}
		});	
		
    
    
	InputBindInfo pwm_pl_ih = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
	PWM_scpl_checkbox.setText(pwm_pl_ih.getCaption()+"("+pwm_pl_ih.getUnit()+")");
	CheckCtrlMap.put(PWM_FREQUENCY_ID,PWM_scpl_checkbox );
	PWM_scpl_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 PWM_sczkb_checkbox.setChecked(false);
					 addsubview.changeInit(PWM_FREQUENCY_ID_ed,pwm_scpv_et.getText().toString());		
				 }else{
					 addsubview.changeInit(null,pwm_scpv_et.getText().toString());
				 }
			}
		});
	
	// PWM 波形输出控制 checkbox总开关
	    PWM_checkbox = (CheckBox)findViewById(R.id.PWM_checkbox);
	    // Main test box for PWM output. It uses the same tick and untick pattern as the solenoid
	    // valve box.
	    CtrlBindInfo PWM_info = MainUiConfig.CTRLBindInfoMAP.get(PWM_SELECT);
	    PWM_checkbox.setText(PWM_info.getCaption());
	    CheckCtrlMap.put(PWM_SELECT, PWM_checkbox);
	    PWM_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					changeOtherStateCheck(PWM_SELECT,isChecked);
					changePWMState(isChecked);
				}else {
					PWM_checkbox.setChecked(false);
					changePWMState(isChecked);
					
				}
			}
		});
	    
     // pwm电压显示
      pwm_gddy_ds_caption = (TextView)findViewById(R.id.pwm_gddy_ds_caption);
      pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
      pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
      
     
      //pwm电流显示 
      pwm_gddl_ds_caption = (TextView)findViewById(R.id.pwm_gddl_ds_caption);
      pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
      pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);  
  
     // PWM电压设置
      if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID) != null) {
  		String pwm_voltage_id = MainUiConfig.DSBindInfoMAP
  				.get(PWM_VOLTAGE_DS_ID).getDs_id();
  		if (pwm_voltage_id != null) {
  			DataStreamInfo pwm_voltage_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(pwm_voltage_id));
  		
  			if (pwm_voltage_vc != null) {
  				pwm_gddy_ds_caption.setText(pwm_voltage_vc.getStrCaption());
  				pwm_gddy_ds_unit.setText(pwm_voltage_vc.getStrUnit());
  				pwm_gddy_ds_value.setText("--");
  				
  			}
  		}
  	 }
     handlerDSMap(PWM_VOLTAGE_DS_ID,pwm_gddy_ds_value);
     
     // PWM电流设置
     if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID) != null) {
 		String pwm_galvanic_id = MainUiConfig.DSBindInfoMAP
 				.get(PWM_GALVANIC_DS_ID).getDs_id();
 		if (pwm_galvanic_id != null) {
 			DataStreamInfo pwm_galvanic_vc = XmlModelRegistry.getStreamInfoByCode()
 					.get(Integer.parseInt(pwm_galvanic_id));
 		
 			if (pwm_galvanic_vc != null) {
 				pwm_gddl_ds_caption.setText(pwm_galvanic_vc.getStrCaption());
 				pwm_gddl_ds_unit.setText(pwm_galvanic_vc.getStrUnit());
 				pwm_gddl_ds_value.setText("--");
 				
 			}
 		}
 	 }
    handlerDSMap(PWM_GALVANIC_DS_ID,pwm_gddl_ds_value);
    
   //PWM输出电压选择
    pmw_scdy_caption = (TextView)findViewById(R.id.pmw_scdy_caption);
    pmw_scdy_sp = (DropDownListView)findViewById(R.id.pmw_scdy_sp);
    //PWM输出类型选择
    pwm_sulx_caption = (TextView)findViewById(R.id.pwm_sulx_caption);
    pwm_sulx_sp = (DropDownListView)findViewById(R.id.pwm_sulx_sp);
   
    
    InputBindInfo pmw_scdy_ih = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
	pmw_scdy_caption.setText(pmw_scdy_ih.getCaption());
	handlerSPMap(PWM_VOLTAGE_ID,pmw_scdy_sp,pmw_scdy_ih); 
	
	InputBindInfo pwm_sulx_ih = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID); 
	pwm_sulx_caption.setText(pwm_sulx_ih.getCaption());
	handlerSPMap(PWM_TYPE_ID, pwm_sulx_sp, pwm_sulx_ih);
	
	   
    
	// 泵前温度传感器
    temp_qianpa_checkbox = (CheckBox) findViewById(R.id.temp_qianpa_checkbox);
	// The three temperature boxes share the measured temperature and resistance readings, so
	// unticking any of them blanks both.
	CtrlBindInfo temp_qianpa_info = MainUiConfig.CTRLBindInfoMAP.get(TEMP_FRONT_ROW_ID);
	temp_qianpa_checkbox.setText(temp_qianpa_info.getCaption());
	CheckCtrlMap.put(TEMP_FRONT_ROW_ID, temp_qianpa_checkbox);
	temp_qianpa_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeOtherStateCheck(TEMP_FRONT_ROW_ID,isChecked);
					pressqpState(isChecked);
				}else {
					temp_qianpa_checkbox.setChecked(false);
					pressqpState(isChecked);
					
					
				}
			}
		});
	
	//泵后温度传感器
	 temp_hp_checkbox = (CheckBox) findViewById(R.id.temp_hp_checkbox);
	CtrlBindInfo temp_hp_info = MainUiConfig.CTRLBindInfoMAP.get(TEMP_BACK_ROW_ID);
	temp_hp_checkbox.setText(temp_hp_info.getCaption());
	CheckCtrlMap.put(TEMP_BACK_ROW_ID, temp_hp_checkbox);
	temp_hp_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeOtherStateCheck(TEMP_BACK_ROW_ID,isChecked);
					presshpState(isChecked);
				}else{
				    temp_hp_checkbox.setChecked(false);
					presshpState(isChecked);					
				}
			}
		});
	
	//其他温度传感器
	 temp_other_checkbox = (CheckBox) findViewById(R.id.temp_other_checkbox);
	CtrlBindInfo temp_other_info = MainUiConfig.CTRLBindInfoMAP.get(TEMP_OTHER_ID);
	temp_other_checkbox.setText(temp_other_info.getCaption());
	CheckCtrlMap.put(TEMP_OTHER_ID, temp_other_checkbox);
	temp_other_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if(isChecked){
					 changeOtherStateCheck(TEMP_OTHER_ID,isChecked);
					 pressOtherState(isChecked);
				 }else {
					 temp_other_checkbox.setChecked(false);
					 pressOtherState(isChecked);						
				}
			}
		});
	
	
	 // 测量温度
    temp_clwd_ds_caption = (TextView)findViewById(R.id.temp_clwd_ds_caption);
    // These two readings are written by whichever temperature test is running. pressqpState,
    // presshpState and pressOtherState all reset them.
    temp_clwd_ds_value = (TextView) findViewById(R.id.temp_clwd_ds_value);
    temp_clwd_ds_unit = (TextView) findViewById(R.id.temp_clwd_ds_unit);
    //测量传感器电阻值
    temp_cgqdzz_ds_caption = (TextView)findViewById(R.id.temp_cgqdzz_ds_caption);
    temp_cgqdzz_ds_value = (TextView) findViewById(R.id.temp_cgqdzz_ds_value);
    temp_cgqdzz_ds_unit = (TextView) findViewById(R.id.temp_cgqdzz_ds_unit);
    
   //测量温度
    if (MainUiConfig.DSBindInfoMAP.get(TEMP_MEASURE_DS_ID) != null) {
  		String clwd_measure_id = MainUiConfig.DSBindInfoMAP
  				.get(TEMP_MEASURE_DS_ID).getDs_id();
  		if (clwd_measure_id != null) {
  			DataStreamInfo clwd_measure_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(clwd_measure_id));
  		
  			if (clwd_measure_vc != null) {
  				temp_clwd_ds_caption.setText(clwd_measure_vc.getStrCaption());
  				temp_clwd_ds_unit.setText(clwd_measure_vc.getStrUnit());
  				temp_clwd_ds_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(TEMP_MEASURE_DS_ID,temp_clwd_ds_value);
    
   //测量传感器电阻值 
    if (MainUiConfig.DSBindInfoMAP.get(TEMP_RESISTANCE_DS_ID) != null) {
  		String cgqdzz_id = MainUiConfig.DSBindInfoMAP
  				.get(TEMP_RESISTANCE_DS_ID).getDs_id();
  		if (cgqdzz_id != null) {
  			DataStreamInfo cgqdzz_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(cgqdzz_id));
  		
  			if (cgqdzz_vc != null) {
  				temp_cgqdzz_ds_caption.setText(cgqdzz_vc.getStrCaption());
  				temp_cgqdzz_ds_unit.setText(cgqdzz_vc.getStrUnit());
  				temp_cgqdzz_ds_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(TEMP_RESISTANCE_DS_ID,temp_cgqdzz_ds_value);
   
    
    // 泵前测量温度传感器温度选择
    temp_qpwd_caption = (TextView)findViewById(R.id.temp_qpwd_caption);
    temp_qpwd_sp = (DropDownListView)findViewById(R.id.temp_qpwd_sp);
    
    //泵后测量温度传感器选择
    
    temp_hp_caption = (TextView)findViewById(R.id.temp_hp_caption);
    temp_hp_sp =(DropDownListView)findViewById(R.id.temp_hp_sp);
    
    //其他温度传感器选择
    temp_other_caption = (TextView)findViewById(R.id.temp_other_caption);
    temp_other_sp = (DropDownListView)findViewById(R.id.temp_other_sp);
    
    InputBindInfo temp_qp_ih = MainUiConfig.inputBindInfoMAP.get(TEMP_FRONTROW_SELECT_ID);
	temp_qpwd_caption.setText(temp_qp_ih.getCaption());
	handlerSPMap(TEMP_FRONTROW_SELECT_ID, temp_qpwd_sp, temp_qp_ih);
	
	InputBindInfo temp_hp_ih = MainUiConfig.inputBindInfoMAP.get(TEMP_BACKROW_SELECT_ID);
	temp_hp_caption.setText(temp_hp_ih.getCaption());
	handlerSPMap(TEMP_BACKROW_SELECT_ID, temp_hp_sp, temp_hp_ih);
	
	InputBindInfo temp_other_ih = MainUiConfig.inputBindInfoMAP.get(TEMP_OTHER_SELECT_ID);
	temp_other_caption.setText(temp_other_ih.getCaption());
	handlerSPMap(TEMP_OTHER_SELECT_ID,temp_other_sp,temp_other_ih);
	
	// 泵前后压差传感器测试
	
	press_pqbycs_checkbox =(CheckBox) findViewById(R.id.press_pqbycs_checkbox);
	 // The back-pressure and nozzle pressure tests share the test-pressure and sensor-voltage
	 // readings set up below.
	 CtrlBindInfo pqbycs_info = MainUiConfig.CTRLBindInfoMAP.get(PRESS_BACKPRESS_ID);
	 press_pqbycs_checkbox.setText(pqbycs_info.getCaption());
     CheckCtrlMap.put(PRESS_BACKPRESS_ID, press_pqbycs_checkbox);
	 press_pqbycs_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked){
				changeOtherStateCheck(PRESS_BACKPRESS_ID,isChecked);
				pqbyState(isChecked);
			}else {
				press_pqbycs_checkbox.setChecked(false);
				pqbyState(isChecked);
				
			}
			
		}
	});
	 
	// 泵压力传感器测试
		
	 press_ylcgqcs_checkbox =(CheckBox)findViewById(R.id.press_ylcgqcs_checkbox);
	 CtrlBindInfo press_info = MainUiConfig.CTRLBindInfoMAP.get(PRESS_PRESS_ID);
	 press_ylcgqcs_checkbox.setText(press_info.getCaption());
     CheckCtrlMap.put(PRESS_PRESS_ID, press_ylcgqcs_checkbox);
     press_ylcgqcs_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				changeOtherStateCheck(PRESS_PRESS_ID,isChecked);
				pressState(isChecked);
			}else{
				press_ylcgqcs_checkbox.setChecked(false);
				pressState(isChecked);
			}
		}
	});
     
     
   // 型号选择
    press_xh_sp = (DropDownListView)findViewById(R.id.press_xh_sp);
    press_xh_caption = (TextView) findViewById(R.id.press_xh_caption);
 
    InputBindInfo xh_ih = MainUiConfig.inputBindInfoMAP.get(PRESS_SELECT_ID);
    press_xh_caption.setText(xh_ih.getCaption());
    // This dropdown is enabled only while the nozzle pressure test is ticked, through pressState.
    handlerSPMap(PRESS_SELECT_ID,press_xh_sp,xh_ih);
   
    
    
    
    
    
    // 泵测试压力力显示
   
    press_csyl_ds_caption = (TextView) findViewById(R.id.press_csyl_ds_caption);
    press_csyl_ds_value = (TextView) findViewById(R.id.press_csyl_ds_value);
    press_csyl_ds_unit = (TextView) findViewById(R.id.press_csyl_ds_unit);
    
  	if (MainUiConfig.DSBindInfoMAP.get(PRESS_PRESSTEST_DS_ID) != null) {
		String csyl_id = MainUiConfig.DSBindInfoMAP
				.get(PRESS_PRESSTEST_DS_ID).getDs_id();
		if (csyl_id != null) {
			DataStreamInfo csyl_vc = XmlModelRegistry.getStreamInfoByCode()
					.get(Integer.parseInt(csyl_id));		
			if (csyl_vc != null) {
				press_csyl_ds_caption.setText(csyl_vc.getStrCaption());
				press_csyl_ds_unit.setText(csyl_vc.getStrUnit());		
				press_csyl_ds_value.setText("--");				
			}
		}
	 }
  	
  	handlerDSMap(PRESS_PRESSTEST_DS_ID,press_csyl_ds_value);  
    // 泵测试传感器输出电压  
    press_cgqscdy_ds_caption = (TextView) findViewById(R.id.press_cgqscdy_ds_caption);
    press_cgqscdy_ds_value = (TextView) findViewById(R.id.press_cgqscdy_ds_value);
    press_cgqscdy_ds_unit = (TextView) findViewById(R.id.press_cgqscdy_ds_unit);
    
	if (MainUiConfig.DSBindInfoMAP.get(PRESS_OUTPUT_VOLTAGE_DS_ID) != null) {
		String cgqscdy_id = MainUiConfig.DSBindInfoMAP
				.get(PRESS_OUTPUT_VOLTAGE_DS_ID).getDs_id();
		if (cgqscdy_id != null) {
			DataStreamInfo cgqscdy_vc = XmlModelRegistry.getStreamInfoByCode()
					.get(Integer.parseInt(cgqscdy_id));		
			if (cgqscdy_vc != null) {
				press_cgqscdy_ds_caption.setText(cgqscdy_vc.getStrCaption());
				press_cgqscdy_ds_unit.setText(cgqscdy_vc.getStrUnit());		
				press_cgqscdy_ds_value.setText("--");				
			}
		}
	 }
	handlerDSMap(PRESS_OUTPUT_VOLTAGE_DS_ID,press_cgqscdy_ds_value);
	
	//Level Temp / Urea Pump Level Temp
	// 测量温度
    levle_temp_clwd_ds_caption = (TextView)findViewById(R.id.levle_temp_clwd_ds_caption);
    // updateDisable resets the level readings whenever a main test box is ticked. The two level
    // boxes also reset their own readings when unticked.
    levle_temp_clwd_value = (TextView) findViewById(R.id.levle_temp_clwd_value);
    levle_temp_clwd_unit = (TextView) findViewById(R.id.levle_temp_clwd_unit);
    
      
   //测量温度
    if (MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_MEASURE_DS_ID) != null) {
  		String levler_clwd_id = MainUiConfig.DSBindInfoMAP
  				.get(LEVEL_TEMP_MEASURE_DS_ID).getDs_id();
  		if (levler_clwd_id != null) {
  			DataStreamInfo levler_clwd_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(levler_clwd_id));
  		
  			if (levler_clwd_vc != null) {
  				levle_temp_clwd_ds_caption.setText(levler_clwd_vc.getStrCaption());
  				levle_temp_clwd_unit.setText(levler_clwd_vc.getStrUnit());
  				levle_temp_clwd_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(LEVEL_TEMP_MEASURE_DS_ID,levle_temp_clwd_value);
    
    
 	 // 电阻值
    levle_temp_dzz_ds_caption = (TextView)findViewById(R.id.levle_temp_dzz_ds_caption);
    levle_temp_dzz_value = (TextView) findViewById(R.id.levle_temp_dzz_value);
    levle_temp_dzz_unit = (TextView) findViewById(R.id.levle_temp_dzz_unit);
    
      
   //测量传感器电阻值 
    if (MainUiConfig.DSBindInfoMAP.get(LEVEL_TEMP_RESISTANCE_DS_ID) != null) {
  		String levler_dzz_id = MainUiConfig.DSBindInfoMAP
  				.get(LEVEL_TEMP_RESISTANCE_DS_ID).getDs_id();
  		if (levler_dzz_id != null) {
  			DataStreamInfo levler_dzz_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(levler_dzz_id));
  		
  			if (levler_dzz_vc != null) {
  				levle_temp_dzz_ds_caption.setText(levler_dzz_vc.getStrCaption());
  				levle_temp_dzz_unit.setText(levler_dzz_vc.getStrUnit());
  				levle_temp_dzz_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(LEVEL_TEMP_RESISTANCE_DS_ID,levle_temp_dzz_value);
    
    
 // 尿素液温
    levle_temp_nsgyw_ds_caption = (TextView)findViewById(R.id.levle_temp_nsgyw_ds_caption);
    levle_temp_nsgyw_value = (TextView) findViewById(R.id.levle_temp_nsgyw_value);
    levle_temp_nsgyw_unit = (TextView) findViewById(R.id.levle_temp_nsgyw_unit);
    
      
   //测量传感器
    if (MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_DS_ID) != null) {
  		String levler_nsgyw_id = MainUiConfig.DSBindInfoMAP
  				.get(LEVEL_UREA_DS_ID).getDs_id();
  		if (levler_nsgyw_id != null) {
  			DataStreamInfo levler_nsgyw_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(levler_nsgyw_id));
  		
  			if (levler_nsgyw_vc != null) {
  				levle_temp_nsgyw_ds_caption.setText(levler_nsgyw_vc.getStrCaption());
  				levle_temp_nsgyw_unit.setText(levler_nsgyw_vc.getStrUnit());
  				levle_temp_nsgyw_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(LEVEL_UREA_DS_ID,levle_temp_nsgyw_value);
    
    
    
  //电阻值
    levle_temp_dzz_dss_caption = (TextView)findViewById(R.id.levle_temp_dzz_dss_caption);
    levle_temp_dzz_dss_value = (TextView) findViewById(R.id.levle_temp_dzz_dss_value);
    levle_temp_dzz_dss_unit = (TextView) findViewById(R.id.levle_temp_dzz_dss_unit);
    
      
   //电阻值传感器
    if (MainUiConfig.DSBindInfoMAP.get(LEVEL_UREA_RESISTANCE_DS_ID) != null) {
  		String levler_dzz_dss_id = MainUiConfig.DSBindInfoMAP
  				.get(LEVEL_UREA_RESISTANCE_DS_ID).getDs_id();
  		if (levler_dzz_dss_id != null) {
  			DataStreamInfo levler_dzz_dss_vc = XmlModelRegistry.getStreamInfoByCode()
  					.get(Integer.parseInt(levler_dzz_dss_id));
  		
  			if (levler_dzz_dss_vc != null) {
  				levle_temp_dzz_dss_caption.setText(levler_dzz_dss_vc.getStrCaption());
  				levle_temp_dzz_dss_unit.setText(levler_dzz_dss_vc.getStrUnit());
  				levle_temp_dzz_dss_value.setText("--");
  				
  			}
  		}
  	 }
    handlerDSMap(LEVEL_UREA_RESISTANCE_DS_ID,levle_temp_dzz_dss_value);
    
    
    
    
	// 温度传感器测试
	level_temp_wdcgq_checkbox = (CheckBox)findViewById(R.id.level_temp_wdcgq_checkbox);
	 CtrlBindInfo wdcgq_info = MainUiConfig.CTRLBindInfoMAP.get(LEVEL_TEMP_ID);
	 level_temp_wdcgq_checkbox.setText(wdcgq_info.getCaption());
	    CheckCtrlMap.put(LEVEL_TEMP_ID, level_temp_wdcgq_checkbox);
	    // The two level boxes are outside the main-box exclusion: they only untick each other, and
	    // updateDisable leaves them alone. Their enabled state is set by the selection callback in
	    // handlerSPMap.
	    level_temp_wdcgq_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					// If the other level box was ticked, unticking it fires its listener, which
					// blanks that box's two readings.
					level_temp_ywcgq_checkbox.setChecked(false);
				}else{
					levle_temp_clwd_value.setText("--");
	    		    levle_temp_dzz_value.setText("--");
				}
			}
		});
	 
	// 液位传感器测试
		
	 level_temp_ywcgq_checkbox =(CheckBox)findViewById(R.id.level_temp_ywcgq_checkbox);
	 CtrlBindInfo ywcgq_info = MainUiConfig.CTRLBindInfoMAP.get(LEVEL_LEVELTEMP_ID);
	 level_temp_ywcgq_checkbox.setText(ywcgq_info.getCaption());
     CheckCtrlMap.put(LEVEL_LEVELTEMP_ID, level_temp_ywcgq_checkbox);
     level_temp_ywcgq_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked){
				level_temp_wdcgq_checkbox.setChecked(false);
			}else {
				 levle_temp_nsgyw_value.setText("--");
				 levle_temp_dzz_dss_value.setText("--");
			}
		}
	});
     
     
   // 型号选择
    level_temp_xh_sp = (DropDownListView)findViewById(R.id.level_temp_xh_sp);
    level_temp_xh_caption = (TextView) findViewById(R.id.level_temp_xh_caption);
    InputBindInfo lt_ih = MainUiConfig.inputBindInfoMAP.get(LEVEL_TEMP_SELECT_ID);
    level_temp_xh_caption.setText(lt_ih.getCaption());
    // When this binding has neither gear nor range, handlerSPMap gives the dropdown the selection
    // callback. That callback enables or disables the two level boxes and rebuilds the PWM step
    // lists.
    handlerSPMap(LEVEL_TEMP_SELECT_ID,level_temp_xh_sp,lt_ih);
   

	}	
	
	/**
	 * 初始化Disable控件
	 */
	public void initControl(){	
		//电磁阀test
		solebidvalve_checkbox.setChecked(false);
		// setChecked(false) on a box that is already unticked fires no listener. The state method
		// is therefore called directly to lock the dropdowns and blank the readings; the same
		// applies to each box below.
		ChangesolebidvalveState(false);
		solebidvalve_checkbox.setEnabled(false);
		
		//pwm控件设置
		PWM_checkbox.setChecked(false);
		changePWMState(false);
		PWM_checkbox.setEnabled(false);
		
		//Pressure-by-pump test 泵前后压差 checkbox
		  press_pqbycs_checkbox.setChecked(false);
		  pqbyState(false);
		  press_pqbycs_checkbox.setEnabled(false);
		  //Pressure-by-pump test 喷嘴压力传感器测试 checkbox
		  press_ylcgqcs_checkbox.setChecked(false);
		  pressState(false);
		  press_ylcgqcs_checkbox.setEnabled(false);
		  
		  
		//前泵温度控件设置
		 temp_qianpa_checkbox.setChecked(false);
		 pressqpState(false);
		 temp_qianpa_checkbox.setEnabled(false);
		
		//后泵控件设置
		 temp_hp_checkbox.setChecked(false);
		 presshpState(false);
		 temp_hp_checkbox.setEnabled(false);
		
		//其他控件设置
		 temp_other_checkbox.setChecked(false);
		 pressOtherState(false);
		 temp_other_checkbox.setEnabled(false);
		 
		 // 清除控件 
		disableList.clear();
		//电磁阀
		solebidvalve_checkbox.setEnabled(false);
		// disableList is rebuilt with the seven main boxes, the level type dropdown and both
		// buttons. The first "Control_Reset" from the service then unlocks the whole screen.
		disableList.add(solebidvalve_checkbox);
		
		//pwm
		PWM_checkbox.setEnabled(false);
		disableList.add(PWM_checkbox);
		
		//Pressure-by-pump test 泵前后压差 checkbox
		press_pqbycs_checkbox.setEnabled(false);
		disableList.add(press_pqbycs_checkbox);
	
		//Pressure-by-pump test 喷嘴压力传感器测试 checkbox
		press_ylcgqcs_checkbox.setEnabled(false);
		disableList.add(press_ylcgqcs_checkbox);
	
		 // 泵前传感器
		temp_qianpa_checkbox.setEnabled(false);
		disableList.add(temp_qianpa_checkbox);
		
		//泵后传感器
		temp_hp_checkbox.setEnabled(false);
		disableList.add(temp_hp_checkbox);
		
		//其他传感器
		temp_other_checkbox.setEnabled(false);
		disableList.add(temp_other_checkbox);
		
		//Level Temp型号选择
		level_temp_xh_sp.setEnabled(false);
		disableList.add(level_temp_xh_sp);
		
		  //开始测试
		  sersor_start_test.setEnabled(false);
		  // Both buttons start locked. Unlike setdisableControllist, this list also includes the
		  // stop button.
		  disableList.add(sersor_start_test);
		  //停止测试
		  sersor_stop_test.setEnabled(false);
		  disableList.add(sersor_stop_test);
	}
	
	
	/**
	 * Answers an input request from the service. Each entry of the request vector yields one reply
	 * entry, in the same order. The reply takes the request's type and label before postUiData
	 * sends it back.
	 */
	public void getUIText(UIShowData value) {
		
		int num = value.getVectorValue().size();
		// An empty request returns without posting anything.
		if (num <= 0) {
			return;
		}		

		UIReturnData ud = new UIReturnData();
		Vector<String> dataValue = new Vector<String>();

		for (int k = 0; k < num; ++k) {
			String gear = value.getVectorValue().get(k);
			// An entry without '|' is a comma list of input labels whose values are joined. An
			// entry with '|' names inputs whose values are merged by bitwise OR.
			if (gear.indexOf('|') < 0) {
				ud.setType(value.getType());
				ud.setLabel(value.getLabel());
				// The inputs are read from the entry k being handled.
				String[] inputs = value.getVectorValue().get(k).split(",");
				String data = "";
				// find current selected value
				for (int i = 0; i < inputs.length; ++i) {

					// For example, "Solenoidvalve_Voltage_ID,Solenoidvalve_Operating_Frequency_ID"
					// with indexes 2 and 0 selected gives "2,0".
					String selected = getInputText(inputs[i]);
					if (i>0) {
						data = data + ",";
					}
					data = data + selected;
				}
				dataValue.add(data);
			} else {
				ud.setType(value.getType());
				ud.setLabel(value.getLabel());
				String gearSelect = "";
				// The '|' is escaped because String.split takes a regular expression.
				String[] gears = gear.split("\\|");
				// 各选项的十六进制字节按位或合并
				for (int index = 0; index < gears.length; ++index) {
					String selected = getInputText(gears[index]);
					// gearSelect holds the merged result so far as comma-separated hex text. It is
					// parsed back to bytes before each further option is ORed in.
					String[] gearSelectStrs = gearSelect.split(",");
					String[] selectStrs = selected.split(",");

					byte[] gearSlectData = ParseUtils
							.hexStringsToBytes(gearSelectStrs);
					byte[] selectData = ParseUtils.hexStringsToBytes(selectStrs);
					// The longer of the two byte lists sets the length, and missing bytes count as
					// zero. For example, merging "1,0" with "2" ORs 01|02 and 00|00 to give "3,0".
					int loopCount = gearSlectData.length >= selectData.length ? gearSlectData.length
							: selectData.length;

					gearSelect = "";
					for (int j = 0; j < loopCount; j++) {
						byte gearByte = j < gearSlectData.length ? gearSlectData[j] : 0;
						byte selectByte = j < selectData.length ? selectData[j] : 0;
						// Integer.toHexString writes lower case without padding, so 0x0A becomes
						// "a" and 0x03 becomes "3". The & 0xFF drops the sign extension that a
						// negative byte would otherwise carry into the int.
						String gdstr = Integer.toHexString((gearByte | selectByte) & 0xFF);
						if (j == 0) {
							gearSelect = gearSelect + gdstr;
						} else {
							gearSelect = gearSelect + "," + gdstr;
						}
					}
				}
				dataValue.add(gearSelect);
			}
		}
		ud.setVectorValue(dataValue);
		// getUIText is the data listener set in onServiceConnected after msgService is assigned,
		// so the reply goes back to the service that asked.
		msgService.postUiData(ud);
	}

	/**
	 * Maps one input label to its current value. Dropdown labels give the selected index as
	 * decimal text, the PWM duty and frequency labels give the raw text of their edit fields, and
	 * other labels add nothing. Each dropdown must already be in SpCtrlMap, which handlerSPMap
	 * fills during findViewById.
	 */
	public String getInputText(String label) {
		String outString = "";
		if (SOLENOIDVALVE_VOLTAGE_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(SOLENOIDVALVE_VOLTAGE_ID)).getSelectIndex();
		}
		if (SOLENOIDVALVE_OPERATING_FREQUENCY_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(SOLENOIDVALVE_OPERATING_FREQUENCY_ID)).getSelectIndex();
		}
		if (PWM_VOLTAGE_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(PWM_VOLTAGE_ID)).getSelectIndex();
		}
		if (PWM_TYPE_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(PWM_TYPE_ID)).getSelectIndex();
		}
		
		// Text field values are returned as typed, with no parsing or range check here.
		if (PWM_DUTY_CYCLE_ID.equals(label)) {
			outString = outString+pwm_sczkb_et.getText().toString();
		}
		if (PWM_FREQUENCY_ID.equals(label)) {
			outString =outString+pwm_scpv_et.getText().toString();
		}
		if (TEMP_FRONTROW_SELECT_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(TEMP_FRONTROW_SELECT_ID)).getSelectIndex();
		}
		if (TEMP_BACKROW_SELECT_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(TEMP_BACKROW_SELECT_ID)).getSelectIndex();
		}
		if (TEMP_OTHER_SELECT_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(TEMP_OTHER_SELECT_ID)).getSelectIndex();
		}
		if (LEVEL_TEMP_SELECT_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(LEVEL_TEMP_SELECT_ID)).getSelectIndex();
		}
		if (PRESS_SELECT_ID.equals(label)) {
			outString = outString
					+ ((DropDownListView) SpCtrlMap.get(PRESS_SELECT_ID)).getSelectIndex();
		}
		return outString;
	}

	/**
	 * 回调函数，更新UI 控件的显示信息
	 * 
	 * @param value
	 */
	public void UpdateUI(UIShowData value) {
		// Handles UI requests from the service's unit listener. A null value or an unknown type is
		// ignored.
		if (value != null) {
			if (value.getType() == UIShowDataType.REALTIME_STATE) {
				// A REALTIME_STATE vector holds the description at index 0, a number at index 1
				// and a flag at index 2.
				String faultIDDesc = value.getVectorValue().get(0);
				// State is 1 unless the flag is exactly "TRUE". For example, ["Pump ready", "3",
				// "TRUE"] gives state 0 and number 3, while "FALSE" or lower-case "true" gives
				// state 1.
				boolean resultFuction = !"TRUE".equals(value
						.getVectorValue().get(2));
				// Integer.parseInt throws NumberFormatException if index 1 is not a decimal
				// integer.
				int faultIDNum = Integer.parseInt((value.getVectorValue()
						.get(1)));
				RealTimeStateInfo realTimeStateInfo = new RealTimeStateInfo(
						resultFuction ? 1 : 0,
						faultIDNum, faultIDDesc);
				realTimeStateCtrlAdapter.updateStateInfo(realTimeStateInfo);
			} else if (value.getType() == UIShowDataType.REALTIME_STATE_CLEAR) {
				realTimeStateCtrlAdapter.clear();
			} else if (value.getType() == UIShowDataType.CONTROL_STATE) {
				// Index 0 is a comma list of ids to enable and index 1 a list to disable. The
				// enable list is applied first, so an id in both lists ends up disabled.
				List<String> states = value.getVectorValue();
				updateCtrlState(states.get(0), true);
				updateCtrlState(states.get(1), false);
			}
		}
	}
	
	
	
	/**
	 * Looks up the unit name for the test label, locks the screen for that test, then queues the
	 * unit. The screen is locked even when the registry has no such unit.
	 */
	public void handleFunction(String funitname) {
		String unit = MainUiConfig.ItemFunctionMap.get(funitname);
		setdisableControllist(funitname);
		FunctionUnit funit = XmlModelRegistry.findFunctionUnit(unit);
		if (funit != null) {
			msgService.enqueueUnit(funit);
		}
	}
	
	/**
	 * Enables or disables each id in a comma list. It searches buttonCtrlMap, then CheckCtrlMap,
	 * then SpCtrlMap, and stops at the first hit. Ids found in none of them are ignored, and
	 * DSCtrlMap is not searched. An empty string returns at once.
	 */
	public void updateCtrlState(String ids, boolean enable) {
		if (ids.isEmpty()) {
			return;
		}
		String[] idStrings = ids.split(",");
		if (idStrings == null || idStrings.length <= 0) {
			return;
		}
		for (String id : idStrings) {
			// The reset id re-enables every view in disableList and empties it, so a second reset
			// in the same list does nothing. Ids after it in the list are still applied, so one of
			// them can lock a view again.
			if ("Control_Reset".equals(id)) {

				if (disableList.size() > 0) {
					for (View control : disableList) {
						control.setEnabled(true);
					}
				}
				disableList.clear();
			} else {
				View control = buttonCtrlMap.get(id);
				if (control != null) {
					control.setEnabled(enable);
					continue;
				}
				control = CheckCtrlMap.get(id);
				if(control !=null){
					control.setEnabled(enable);
					continue;
				}
				control = SpCtrlMap.get(id);
				if(control !=null){
					control.setEnabled(enable);
					continue;
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * 数据流控件绑定函数
	 * @param msg
	 * @param sp
	 */
	public void handlerDSMap(String msg,View sp) {
		// The value view is keyed by the configured stream id text, the same id UpdateDSCtrl
		// receives with each reading. A second binding for the same ds_id replaces the first view.
		// The msg id must have a DSBindInfoMAP entry, because getDs_id is called on the lookup
		// result directly.
		String ds_id = MainUiConfig.DSBindInfoMAP.get(msg).getDs_id();
		DSCtrlMap.put(ds_id, sp);
		
	}
	
	/**
	 * 初始化SP控件
	 * @param msg
	 * @param sp
	 * @param ih
	 */
	public void handlerSPMap(String msg,View sp,final InputBindInfo ih) {
		// Fills a dropdown from its binding in one of three ways: a fixed gear list, a numeric
		// gear range, or a list of select controls with a selection callback. Only
		// DropDownListView views are handled and registered.
		if(sp instanceof DropDownListView){
			DropDownListView  drop_sp=(DropDownListView)sp;
				
			  // Only the three temperature selectors get setShowInUp(true); the other dropdowns
			  // keep their default.
			  if(TEMP_FRONTROW_SELECT_ID.equals(ih.getID())||TEMP_BACKROW_SELECT_ID.equals(ih.getID())||TEMP_OTHER_SELECT_ID.equals(ih.getID())){
				  drop_sp.setShowInUp(true);
			  }
			
			String sp_gear = ih.getGear();
			ArrayList<String> sp_items = new ArrayList<String>();
			String unit = ih.getUnit();
			boolean isNumber = ih.isNumber();
			if (sp_gear != null) {
				String[] sp_values = ih.getGear().split(",");
				for (String sp_vc : sp_values) {
				    // For example, gear "12,24" with unit "V" gives "12V" and "24V" when isNumber
				    // is set, and "12" and "24" when it is not.
				    if(isNumber){
				    	sp_items.add(sp_vc + unit);
				    }else{
				    	 sp_items.add(sp_vc);
				    }
					
				}
			} else {
				if (ih.getGearRange() != null) {
					// The range reads min,max,step,default and must have at least four parts. For
					// example, "0,100,25,50" with unit "%" sets default "50" and gives 0%, 25%,
					// 50%, 75% and 100%. Range items carry the unit whether or not isNumber is
					// set.
					String[] sp_range = ih.getGearRange().split(",");
					ih.setDefalut(sp_range[3]);
					int sp_min = Integer.parseInt(sp_range[0]);
					int sp_max = Integer.parseInt(sp_range[1]);
					int sp_step = Integer.parseInt(sp_range[2]);
					// The last item is the largest min + k*step that is not above max, so "0,10,3"
					// stops at 9.
					for (int sp_vc = sp_min; sp_vc <= sp_max; sp_vc += sp_step) {
						sp_items.add(sp_vc + unit);
					}
				} else {
					//加入监听器
					drop_sp.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {
						
						@Override
						public void updateSelectImg(SelectControl select) {	         
						}

						// For the level type selector, either flag value leads to updateDisable.
						// True runs it with no matching box to retick, and false runs it through
						// the else branch. Other ids are ignored.
						@Override
						public void setChecked(String ID, boolean bool) {
							if(LEVEL_TEMP_SELECT_ID.equals(ID)){
								changeOtherStateCheck(ID,bool);
							}
							
						}
						
						// Applies the controls attached to the chosen option. Level boxes are
						// unticked and enabled unless the control is marked disabled. The PWM
						// boxes are unticked and enabled the same way, their field is reset to the
						// control's default, and their step list is rebuilt.
						@Override
						public void updateSelectData(String caption,List<Control> controls) {
							if(controls !=null){
								for(Control control:controls){
									if(LEVEL_TEMP_ID.equals(control.getID())){
										level_temp_wdcgq_checkbox.setChecked(false);
										level_temp_wdcgq_checkbox.setEnabled(!control.isDisable());								
									}else if(LEVEL_LEVELTEMP_ID.equals(control.getID())){
										level_temp_ywcgq_checkbox.setChecked(false);
										level_temp_ywcgq_checkbox.setEnabled(!control.isDisable());
									}else if(PWM_DUTY_CYCLE_ID.equals(control.getID())){
										// If the duty box was ticked, unticking it here fires its
										// listener, which hands the stepper a null list.
										PWM_sczkb_checkbox.setChecked(false);
										PWM_sczkb_checkbox.setEnabled(!control.isDisable());
										pwm_sczkb_et.setText(control.getDefalut());
										PWM_DUTY_CYCLE_ID_de = control.getDefalut();	
										ArrayList<String> sp_items = new ArrayList<String>();
										if (control.getGear() != null) {
											String[] sp_values = control.getGear().split(",");
											for (String sp_vc : sp_values) {
											     sp_items.add(sp_vc);
											}
											PWM_DUTY_CYCLE_ID_ed = sp_items;
										} else {
											// Unlike handlerSPMap, a range is not expanded here.
											// For example, "0,100,10,50" becomes the four items 0,
											// 100, 10 and 50 in the step list.
											if (control.getGearRange() != null) {
												String[] sp_range = control.getGearRange().split(",");
												for (String sp_vc : sp_range) {
												     sp_items.add(sp_vc);
												}
												PWM_DUTY_CYCLE_ID_ed = sp_items;
											}else {
												// With neither gear nor range, the step list is
												// cleared to null.
												PWM_DUTY_CYCLE_ID_ed =null;
											}											
										}								
									}else if(PWM_FREQUENCY_ID.equals(control.getID())){
										PWM_scpl_checkbox.setChecked(false);
										PWM_scpl_checkbox.setEnabled(!control.isDisable());
										pwm_scpv_et.setText(control.getDefalut());
										PWM_FREQUENCY_ID_de = control.getDefalut();
										ArrayList<String> sp_items = new ArrayList<String>();
										if (control.getGear() != null) {
											String[] sp_values = control.getGear().split(",");
											for (String sp_vc : sp_values) {
											     sp_items.add(sp_vc);
											}
											PWM_FREQUENCY_ID_ed =sp_items;
										} else {
											if (control.getGearRange() != null) {
												String[] sp_range = control.getGearRange().split(",");
												for (String sp_vc : sp_range) {
												     sp_items.add(sp_vc);
												}
												PWM_FREQUENCY_ID_ed =sp_items;
											}else {
												PWM_FREQUENCY_ID_ed = null;
											}
											
										}														
									}
									
								}
							}
							
						}
					});
					// Each select control adds its value as one item, in list order. The list must
					// not be null here.
					List<SelectControl> sp_controls = ih.getSelectControlList();
					for (SelectControl control : sp_controls) {
						sp_items.add(control.getValue());	       						
					}
						                
				}
			}
		
			// Receives the built items and the binding, whose default may have just been set from
			// the range.
			drop_sp.setItemsData(sp_items, ih);
			
			// Keyed by the UI id msg, which is what getInputText and updateCtrlState look up.
			SpCtrlMap.put(msg, sp);			
			
		}
			
	}
	

	// 设置控件屏蔽列表
	public void setdisableControllist(String fLabel) {
		// Called by handleFunction just before a unit is queued. The list is cleared, then
		// receives the running test's dropdowns and the level boxes that are enabled now. In every
		// case it also gets the seven main boxes, the level type dropdown and the start button.
		// The stop button stays usable during the test.
		disableList.clear();
		if ("Solenoidvalve_Function".equals(fLabel)) {
			Solenoidvalve_Voltage_sp.setEnabled(false);
			disableList.add(Solenoidvalve_Voltage_sp);
			Solenoidvalve_Operating_Frequency_sp.setEnabled(false);
			disableList.add(Solenoidvalve_Operating_Frequency_sp);
		}
		if ("PWM_Function".equals(fLabel)) {
			pmw_scdy_sp.setEnabled(false);
			disableList.add(pmw_scdy_sp);
			pwm_sulx_sp.setEnabled(false);
			disableList.add(pwm_sulx_sp);
		}
		// The back-pressure test has no dropdown of its own, so only the common set below is
		// locked.
		if ("PRESS_BackPress_Function".equals(fLabel)) {
	
		}
		if ("PRESS_Press_Function".equals(fLabel)) {
			press_xh_sp.setEnabled(false);
			disableList.add(press_xh_sp);		
		}
		if ("TEMP_FrontRow_Function".equals(fLabel)) {
			temp_qpwd_sp.setEnabled(false);
			disableList.add(temp_qpwd_sp);
     	}
		if ("TEMP_BackRow_Function".equals(fLabel)) {
			temp_hp_sp.setEnabled(false);
			disableList.add(temp_hp_sp);
     	}
		if ("TEMP_Other_Function".equals(fLabel)) {
			temp_other_sp.setEnabled(false);
			disableList.add(temp_other_sp);
     	}
		if ("LEVEL_Temp_Function".equals(fLabel)||"LEVEL_LevelTemp_Function".equals(fLabel)) {
			// Checking isEnabled first keeps a level box that the type selection disabled out of
			// the list, so a later Control_Reset does not switch it on.
			if(level_temp_wdcgq_checkbox.isEnabled()){
				level_temp_wdcgq_checkbox.setEnabled(false);
				disableList.add(level_temp_wdcgq_checkbox);
			}
			if(level_temp_ywcgq_checkbox.isEnabled()){
				level_temp_ywcgq_checkbox.setEnabled(false);
				disableList.add(level_temp_ywcgq_checkbox);
			}			
		}
		solebidvalve_checkbox.setEnabled(false);
		disableList.add(solebidvalve_checkbox);		
		PWM_checkbox.setEnabled(false);
		disableList.add(PWM_checkbox);			
		press_pqbycs_checkbox.setEnabled(false);
		disableList.add(press_pqbycs_checkbox);	
		press_ylcgqcs_checkbox.setEnabled(false);
		disableList.add(press_ylcgqcs_checkbox);	
		temp_qianpa_checkbox.setEnabled(false);
		disableList.add(temp_qianpa_checkbox);
		temp_hp_checkbox.setEnabled(false);
		disableList.add(temp_hp_checkbox);
		temp_other_checkbox.setEnabled(false);
		disableList.add(temp_other_checkbox);
		level_temp_xh_sp.setEnabled(false);
		disableList.add(level_temp_xh_sp);
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);

	}
	
	
	/**
	 * 通用图标选择，控件屏蔽关联
	 * @param msg
	 * @param isChecked
	 */
	public void changeOtherStateCheck(String msg,boolean isChecked){
		// Ticking a main box resets all seven through updateDisable, reticks the one named by msg,
		// and calls setChecked(false) and setEnabled(true) on the level type dropdown.
		// CompoundButton does not re-notify a box's listener while that box is still broadcasting
		// its change, so the calling box is unticked and reticked silently. Other boxes that were
		// ticked do fire their unticked listeners, which lock their dropdowns and blank their
		// readings.
		if(isChecked){
			updateDisable();
			if(SOLENOIDVALVE_SELECT.equals(msg)){
				solebidvalve_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
			}else if (PWM_SELECT.equals(msg)) {
				PWM_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
			}else if(TEMP_FRONT_ROW_ID.equals(msg)){
				temp_qianpa_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
				
			}else if(TEMP_BACK_ROW_ID.equals(msg)){
				temp_hp_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
				
			}else if(TEMP_OTHER_ID.equals(msg)){
				temp_other_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
										
			}else if(PRESS_BACKPRESS_ID.equals(msg)){
				press_pqbycs_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
				
			}else if (PRESS_PRESS_ID.equals(msg)){
				press_ylcgqcs_checkbox.setChecked(isChecked);
				level_temp_xh_sp.setChecked(false);
				level_temp_xh_sp.setEnabled(true);
			}
			
		}else {
			// With isChecked false, only the level type selector id does anything, and it also
			// runs updateDisable.
			if(LEVEL_TEMP_SELECT_ID.equals(msg)){
				updateDisable();
			}
		}
	}
	
	
	/**
	 * BIND_AUTO_CREATE creates the service if needed. msgService stays null until
	 * onServiceConnected runs.
	 */
	public void bindAnalyseService() {
		Intent intent = new Intent(this, AnalyseService.class);
		bindService(intent, conn, Service.BIND_AUTO_CREATE);
	}

	/**
	 * 停止协议执行
	 */
	public void callStopCallProtocol(){
		// Sends a fresh four-byte buffer and an empty ByteArray to the native stopCallProtocol
		// entry. stopTest and onDestroy both use it.
		ProtocolJNI.callInterface("stopCallProtocol",
				new byte[4],new ByteArray());
	}
	
	
	
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(SersorTestActivity.this);
			msgService.startWorker();
			// Listeners are attached before the initial unit is queued, so callbacks from that
			// unit find UpdateUI and getUIText in place.
			msgService.setUnitListener(updateUIListener);
			msgService.setDataListener(new GetUITextListener() {

				@Override
				public void onGetUITextListener(UIShowData value) {
					getUIText(value);
				}
			});
			// MainUiConfig.initFucntion names the unit run once on connection. A null name or a
			// unit missing from the registry queues nothing.
			String responceFunction = MainUiConfig.initFucntion;
			if (responceFunction != null) {
				FunctionUnit funit = XmlModelRegistry.findFunctionUnit(responceFunction);
				if (funit != null) {
					msgService.enqueueUnit(funit);
				}
			}
		}

	};

	/**
	 * Forwards unit callbacks to UpdateUI; this object is what onServiceConnected passes to
	 * setUnitListener.
	 */
	private UpdateUIListener updateUIListener = new UpdateUIListener() {

		@Override
		public void onUpdateUI(UIShowData uiData) {
			UpdateUI(uiData);
		}
	};

	/**
	 * Enables or locks the two solenoid dropdowns along with the box. Turning the test off also
	 * puts "--" back in the voltage and current values, so a stopped test shows no stale reading.
	 */
	public void ChangesolebidvalveState(boolean flag){
		if(flag){
			Solenoidvalve_Voltage_sp.setEnabled(flag);
			Solenoidvalve_Operating_Frequency_sp.setEnabled(flag);
		}else{
			Solenoidvalve_Voltage_sp.setEnabled(flag);
			Solenoidvalve_Operating_Frequency_sp.setEnabled(flag);
			gddy_ds_value.setText("--");
			gddl_ds_value.setText("--");
		}		
	}
	
	/**
	 * Works like the solenoid case for the PWM voltage and type dropdowns. Turning it off also
	 * calls setChecked(false) on the type dropdown and blanks both PWM readings.
	 */
	public void changePWMState(boolean flag){
		if(flag){
			pmw_scdy_sp.setEnabled(flag);
			pwm_sulx_sp.setEnabled(flag);
		}else{
			pmw_scdy_sp.setEnabled(flag);
			pwm_sulx_sp.setEnabled(flag);
			pwm_sulx_sp.setChecked(false);
			pwm_gddy_ds_value.setText("--");
			pwm_gddl_ds_value.setText("--");
		}		
	}
	
	//泵前后压差功能控制
	public void pqbyState(boolean flag){
		// The back-pressure test has no dropdown, so ticking enables nothing. Unticking blanks the
		// two pressure readings it shares with pressState.
		if(flag){
			
		}else{
			press_csyl_ds_value.setText("--");
			press_cgqscdy_ds_value.setText("--");
		}
	}

	//压力传感器测试功能控制
	public void pressState(boolean flag){
		// Enables the pump type dropdown along with the nozzle pressure test. Turning the test off
		// blanks the shared pressure readings.
		if(flag){
			press_xh_sp.setEnabled(flag);		
		}else{
			press_xh_sp.setEnabled(flag);
 			press_csyl_ds_value.setText("--");
			press_cgqscdy_ds_value.setText("--");
		}
	}
	
	//前泵功能性测试控制
	public void pressqpState(boolean flag){
		// The front, back and other temperature tests write the same two readings, so turning off
		// any of them blanks both. presshpState and pressOtherState repeat this for their own
		// dropdowns.
		if(flag){
			temp_qpwd_sp.setEnabled(flag);
		}else{
			temp_qpwd_sp.setEnabled(flag);
			temp_clwd_ds_value.setText("--");
			temp_cgqdzz_ds_value.setText("--");
		}
	}
	
	//泵后功能性测试控制
	public void presshpState(boolean flag){
		if(flag){
			temp_hp_sp.setEnabled(flag);
		}else{
			temp_hp_sp.setEnabled(flag);
			temp_clwd_ds_value.setText("--");
			temp_cgqdzz_ds_value.setText("--");
		}
	}
	
    //其他功能性测试控制
	public void pressOtherState(boolean flag){
		if(flag){
			temp_other_sp.setEnabled(flag);
		}else{
			temp_other_sp.setEnabled(flag);
			temp_clwd_ds_value.setText("--");
			temp_cgqdzz_ds_value.setText("--");
		}
	}
	  
	  //更新控件屏蔽状态
	  public void updateDisable(){
		  // Enables and unticks the seven main test boxes and blanks the four level readings. A
		  // box that goes from ticked to unticked fires its listener, which locks its dropdowns
		  // and blanks its readings. The two level boxes and the level type dropdown are not
		  // touched here.
		  press_ylcgqcs_checkbox.setEnabled(true);
		  press_ylcgqcs_checkbox.setChecked(false);
		  
		  press_pqbycs_checkbox.setEnabled(true);
		  press_pqbycs_checkbox.setChecked(false);
		 
		  temp_other_checkbox.setEnabled(true);
		  temp_other_checkbox.setChecked(false);
		  
		  temp_hp_checkbox.setEnabled(true);
		  temp_hp_checkbox.setChecked(false);
		  
		  temp_qianpa_checkbox.setEnabled(true);
		  temp_qianpa_checkbox.setChecked(false);
		  
		  PWM_checkbox.setEnabled(true);
		  PWM_checkbox.setChecked(false);

		  solebidvalve_checkbox.setEnabled(true);
		  solebidvalve_checkbox.setChecked(false);
		  
		  levle_temp_clwd_value.setText("--");
    	  levle_temp_dzz_value.setText("--");
    	  levle_temp_nsgyw_value.setText("--");
		  levle_temp_dzz_dss_value.setText("--");
		  
	  }
	
	  /**
	   * Builds the native setPWMParmer command. Bytes 0 to 3 hold 1,0,0,0, and bytes 4 to 7 hold
	   * the payload length in little-endian order. The payload text "serilnum,value" starts at
	   * byte 8 and is followed by one zero byte, and the rest of the 25600-byte buffer stays zero.
	   */
	  public void setPMWParamter(String serilnum,String value){
		  byte []data =new byte[25*1024];
	      data[0]=1;data[1]=0;data[2]=0;data[3]=0;
		  String content =serilnum+","+value;
		  byte [] temp0 = content.getBytes();
		  // The length counts the closing zero byte. For example, "0" and "50" give "0,50", four
		  // bytes in an ASCII-compatible default charset, so len is 5, bytes 4 to 7 are 5,0,0,0,
		  // and the zero byte lands at index 12.
		  int len=temp0.length+1;
		  // 长度按小端序写入4字节
		  data[4] = (byte)(len&(0xff));
		  data[5] = (byte)(((len)&(0xff00))>>8);
		  data[6] = (byte)(((len)&(0xff0000))>>16);
		  data[7] = (byte)(((len)&(0xff000000))>>24);
		  byte[] temp1= new byte[len];    
		  System.arraycopy(temp0, 0, temp1, 0, len-1);
		  temp1[len-1]=0;
		  // If len exceeds 25592, the payload does not fit after the 8-byte header and
		  // System.arraycopy throws IndexOutOfBoundsException.
		  System.arraycopy(temp1, 0, data, 8, len);
		  
		  ProtocolJNI.callInterface("setPWMParmer", data, new ByteArray());
	  }
	
	  
	/**
	 * Called through the listener registered with the DataService in onCreate. Parsing runs on the
	 * calling thread, and only the view update is posted with AppUtils.runOnUiThread, capturing
	 * the parsed list as a final local. Type 3 replaces the real-time state list, type 2 feeds
	 * stream values to UpdateDSCtrl, and other types are ignored.
	 */
	@Override
	public void updateRealTimeInfo(int type, byte data[], int lenth) {
		ProtocolData pd;
		switch (type) {
		// 刷新实时状态
		case UPDATE_REALTIME_STATE:
			pd = new ProtocolData(data);
			final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
			// Format fills listItems from the message body, so the list is complete before the
			// Runnable that reads it is posted.
			ParseProtocolDataToRealTimeState.Format(pd.getBody(), listItems,
					AppUtils.getContext());

			AppUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					realTimeStateCtrlAdapter.updateSateInfos(listItems);
				}
			});
			break;
		// 刷新数据流
		case UPDATE_DS_WAVE:
			pd = new ProtocolData(data);
			ProtocolDataIDAndValue pData = new ProtocolDataIDAndValue();
			// parseIdValues collects the body's id/value pairs into pData, whose list is then
			// handed to the UI thread.
			IdValueParser.parseIdValues(pd.getBody(), pData);
			final List<IDAndValue> listIDAndValues = pData
					.GetDatas();
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateDSCtrl(listIDAndValues);
				}
			});
			break;
		}
	}
	
	/**
	 * Writes each reading into the view bound to its id string in DSCtrlMap. Ids without a bound
	 * TextView are skipped, so readings this screen does not show are dropped. Keys are compared
	 * as text, so "12" and "012" count as different ids.
	 */
	public void UpdateDSCtrl(List<IDAndValue> listIDAndValues) {
		for (IDAndValue idValues : listIDAndValues) {
			String id = idValues.getStrID();
			String value = idValues.getStrValue();
			View control = DSCtrlMap.get(id);

			if (control instanceof TextView) {
				((TextView) control).setText(value);
				continue;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Routes clicks by view id; in this class only the start and stop buttons register this
		// listener.
		int id = v.getId();
		if (id == R.id.sersor_start_test) {
			startTest();
		} else if (id == R.id.sersor_stop_test) {
			stopTest();
		}
	
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// setDensityNew runs before the layout is inflated, and EDensityUtils.reset in onDestroy
		// undoes it.
		EDensityUtils.setDensityNew(getApplication(), this);
		setContentView(R.layout.sernor_test_layout_new);

		// Both extras are read before initTitleBar, which puts currentSystem in the title.
		// quitFunction names the unit that onDestroy queues.
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		currentSystem = getIntent().getStringExtra("SystemCaption");
		
		initTitleBar();
		// findViewById must run before initControl, which uses every view it assigns, and before
		// the service connects, since the service callbacks use the maps filled here.
		findViewById();
		initControl();

		// 注册数据流开启监听
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
		// 绑定Service
		bindAnalyseService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The quit unit is queued before unbindService so it is handed over while the service is
		// still bound; it is skipped while msgService has not connected yet.
		callStopCallProtocol();
		// 取消注册数据流开启监听
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		// The quit unit is looked up only when the intent carried a QuitFuntion extra.
		if (quitFunction != null) {
			// 退出测试执行的功能单元
			FunctionUnit unit = XmlModelRegistry.findFunctionUnit(quitFunction);
			if (unit != null && msgService != null) {
				msgService.enqueueUnit(unit);
			}
		}
		// 解绑服务
		unbindService(conn);
		// When a diagnosis session is open and DataService has a log handler, a TIMEOVER message
		// is sent to it.
		if (DiagnosticStorage.isSessionStarted) {
			BaseApplication.getDataService();
			if (DataService.diagnosisLogHandler != null) {
				BaseApplication.getDataService();
				DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger
						.getMessage(DiagnosisLogger.TIMEOVER, ""));
			}
		}
		EDensityUtils.reset(this);
	}
	
	/**
	 * Sets up the title bar buttons, then writes currentSystem into the custom title with ">"
	 * replaced by "/"; for example, "Engine>Urea Pump" becomes "Engine/Urea Pump". The standard
	 * title layout is hidden.
	 */
	public void initTitleBar() {
		// 初始化左侧按钮
		initTitleBarLeftButton();
		// 初始化右侧按钮
		initTitleBarRightButton();

		// 设置Title
		((TextView) findViewById(R.id.title_text)).setText(currentSystem
				.replace(">", "/"));
		// 隐藏标题
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		// 显示自定义标题
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Runs the first ticked box in this fixed order. The main boxes untick each other, and so do
	 * the two level boxes, but a main box and a level box can both be ticked; the main one is then
	 * chosen.
	 */
	public void  startTest(){
		//设置电磁阀测试执行
		if(solebidvalve_checkbox.isChecked()){
			handleFunction("Solenoidvalve_Function");
		}else if(PWM_checkbox.isChecked()){
			handleFunction("PWM_Function");
		}else if(press_pqbycs_checkbox.isChecked()){
			handleFunction("PRESS_BackPress_Function");
		}else if(press_ylcgqcs_checkbox.isChecked()){
			handleFunction("PRESS_Press_Function");
		}else if(temp_qianpa_checkbox.isChecked()){
		     handleFunction("TEMP_FrontRow_Function");
		}
		else if(temp_hp_checkbox.isChecked()){
			handleFunction("TEMP_BackRow_Function");
	    }else if(temp_other_checkbox.isChecked()){
	    	handleFunction("TEMP_Other_Function");
	    }else if(level_temp_wdcgq_checkbox.isChecked()){
	    	handleFunction("LEVEL_Temp_Function");
	    }else if(level_temp_ywcgq_checkbox.isChecked()){
	    	handleFunction("LEVEL_LevelTemp_Function");
	    }else {
			String select = AppUtils.getStringById(R.string.select_test);
			// 显示提示信息
			RealTimeStateInfo realTimeStateInfo = new RealTimeStateInfo(
					0, 1, select);
			// With nothing ticked, the select_test string is shown as a state line with state 0
			// and number 1, and no unit is queued.
			realTimeStateCtrlAdapter.updateStateInfo(realTimeStateInfo);
		}
	}
	
	public void stopTest(){
		   // The native protocol is stopped before the "Sensor_Stop_Test" unit is queued. The unit
		   // is queued only if the registry has it.
		   callStopCallProtocol();
	       FunctionUnit funit = XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
	       if (funit != null) {
			   msgService.enqueueUnit(funit);
		 }
	}

}
