/*
 * Runs a PWM valve test screen backed by the bound AnalyseService and native protocol calls.
 * onCreate builds the views and registers them in ID-keyed maps driven by MainUiConfig bind info,
 * registers this activity as the real-time listener, then binds the service; once connected, the
 * service gets UI listeners and the configured init function unit is queued. Service requests flow
 * back through getUIText, which reads current control values and posts them, and through UpdateUI,
 * which toggles control enablement and the state list. Native frames arrive in updateRealTimeInfo
 * and are applied on the UI thread, while duty cycle and frequency edits are pushed straight to
 * native code through setPMWParamter.
 */
package com.yx.uilib.ureapump;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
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
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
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
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.UIShowDataType;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class OtherValveTestActivity extends BaseActivity implements
		UpdateRealTimeListener,View.OnClickListener{

	/**
	 * Config IDs used as keys both into the MainUiConfig bind maps and into this activity's
	 * control maps; updateCtrlState and getInputText compare incoming IDs against these strings.
	 */
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";
	public static String PWM_TYPE_ID = "PWM_TYPE_ID";
	public static String PWM_VOLTAGE_ID = "PWM_Voltage_ID";
	public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";
	public static String  PWM_FREQUENCY_ID = "PWM_Frequency_ID";
	public static String PWM_VOLTAGE_DS_ID="PWM_Voltage_DS_ID";
	public static String PWM_GALVANIC_DS_ID="PWM_Galvanic_DS_ID";
	
	/**
	 * Function unit name taken from the "QuitFuntion" extra; onDestroy queues it only when the
	 * unit is found and the service is connected.
	 */
	private  String quitFunction;
	
	/**
	 * Protocol codes matched by the switch in updateRealTimeInfo.
	 */
	public static final int UPDATE_DS_WAVE = 2;
	public static final int UPDATE_REALTIME_STATE = 3;
	
    public String currentSystem;
	public Button sersor_start_test;
	public Button sersor_stop_test;
	/**
	 * Set in onServiceConnected and null before that; onDestroy checks it before queuing the quit
	 * unit.
	 */
	public AnalyseService msgService;//服务
	/**
	 * Maps from control ID to view: buttons, checkboxes and dropdowns are keyed by the config ID
	 * constants, while DSCtrlMap is keyed by the data-stream id from DSBindInfoMAP so UpdateDSCtrl
	 * can match incoming IDAndValue IDs.
	 */
	public Map<String,View> buttonCtrlMap=new LinkedHashMap<String,View>();
	public Map<String,View> DSCtrlMap=new LinkedHashMap<String,View>();
	public Map<String,View> CheckCtrlMap=new LinkedHashMap<String, View>();
	public Map<String,View> SpCtrlMap=new LinkedHashMap<String,View>();
	/**
	 * Views disabled by initControl or setdisableControllist; a "Control_Reset" ID in
	 * updateCtrlState re-enables every view here and empties the list.
	 */
	public ArrayList<View> disableList=new ArrayList<View>();
	public TextView pmw_scdy_caption;//供电电压
	public TextView pwm_sulx_caption;//速率类型
	public DropDownListView pmw_scdy_sp;//供电电压
	public DropDownListView pwm_sulx_sp;//速率类型
	public CheckBox PWM_sczkb_checkbox;//设定周空比 单选框
	public CheckBox PWM_scpl_checkbox;//设定频率 单选框
	public AddSubView addsubview;//加减控件
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;
	public RealTimeStateView UreaPump_real_time;//实时状态UI
	/**
	 * Allowed value lists for the add/sub control, rebuilt by the dropdown selection callback from
	 * the chosen Control's gear or gearRange; null when that Control has neither.
	 */
	public ArrayList<String> PWM_DUTY_CYCLE_ID_ed=null;
	public String PWM_DUTY_CYCLE_ID_de=null;
	public ArrayList<String> PWM_FREQUENCY_ID_ed=null;
	public String PWM_FREQUENCY_ID_de=null;
	private TextView wendu_tv_notice;//温度传感器
	private ImageView wendu_iv;//温度传感器
	public TextView pwm_gddy_ds_caption;//供电电压值
	public TextView pwm_gddy_ds_value;//供电电压值
	public TextView pwm_gddy_ds_unit;//供电电压单位
	public TextView pwm_gddl_ds_caption;//供电电流流值
	public TextView pwm_gddl_ds_value;//供电电流流值
	public TextView pwm_gddl_ds_unit;//供电电流单位
	public EditText pwm_sczkb_et;
	public EditText pwm_scpv_et;
	
	private DisplayImageOptions options;
	private LinearLayout ll_wendu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the image options must exist before any dropdown callback loads an image,
		// the views must be looked up before initControl disables the buttons, and the service is
		// bound last so its callbacks find a fully built screen.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_value_test_layout);
		quitFunction=getIntent().getStringExtra("QuitFuntion");
		currentSystem = getIntent().getStringExtra("SystemCaption");

		// Shows placeholders for empty or failed loads, caches on disk, scales exactly, decodes as
		// RGB_565 and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
		
		initTitleBar();
	
		findViewById();
		initControl();
		
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
		bindAnalyseService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends any running native protocol call before unregistering, queuing the quit unit and
		// unbinding the service.
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		if(quitFunction!=null){
			FunctionUnit unit= XmlModelRegistry.findFunctionUnit(quitFunction);
			if(unit!=null && msgService!=null){
				msgService.enqueueUnit(unit);
			}
		}
		unbindService(conn);
	}

	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
    	TextView title_tv = (TextView) findViewById(R.id.title_text);
		// The system path from the intent is shown with '>' swapped for '/', so "A>B" becomes
		// "A/B"; the generic title bar is then hidden in favour of the pump title.
		title_tv.setText(currentSystem.replace(">", "/"));
    	findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
    	findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
    	
	}


	/**
	 * Overload with no arguments that looks up every view, wires listeners and registers views in
	 * the control maps; each MainUiConfig lookup here is dereferenced directly, so the config must
	 * contain every ID used.
	 */
	public void findViewById(){
		sersor_start_test=(Button) findViewById(R.id.sersor_start_test);
		sersor_start_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
		sersor_stop_test=(Button) findViewById(R.id.sersor_stop_test);
		sersor_stop_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);
		
		UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this,UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);
		
		wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
		CtrlBindInfo cbi_wendu = MainUiConfig.CTRLBindInfoMAP.get("UreaPump_image_ctrl");
		wendu_tv_notice.setText(cbi_wendu.getCaption());
		
		wendu_iv = (ImageView) findViewById(R.id.wendu_iv);
		ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);
		// Tapping the temperature area opens the picture of the currently selected speed-type
		// option, but only when its image path is non-blank and the file exists; any exception is
		// printed and ignored.
		ll_wendu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					ArrayList<String> listimage = new ArrayList<String>();
					InputBindInfo io = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
					// In the select-list case handlerSPMap fills this dropdown from the same
					// SelectControl list in order, so the selected index maps straight to its
					// SelectControl.
					SelectControl selectControl = io.getSelectControlList().get(pwm_sulx_sp.getSelectIndex());
					if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
						File jpg = new File(DiagnosticStorage.getCanActiveTypeDir() + selectControl.getImgPath());
						if (jpg.exists()) {
							listimage.add(jpg.getAbsolutePath());
							imageBrower(0, listimage);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		PWM_sczkb_checkbox=(CheckBox) findViewById(R.id.PWM_sczkb_checkbox);
		pwm_sczkb_et=(EditText) findViewById(R.id.pwm_sczkb_et);
		PWM_scpl_checkbox=(CheckBox) findViewById(R.id.PWM_scpl_checkbox);
		pwm_scpv_et=(EditText) findViewById(R.id.pwm_scpv_et);
		addsubview=(AddSubView) findViewById(R.id.addsubview);
		// The value from the add/sub control goes to whichever checkbox is ticked: its edit field
		// is updated and the value is sent to native code as type "0" for duty cycle or "1" for
		// frequency.
		addsubview.setUpdateSelectCallBack(new UpdateSelectCallBack() {
			
			@Override
			public void updateCurrSelect(String data) {
				if(PWM_sczkb_checkbox.isChecked()){
					pwm_sczkb_et.setText(data);
					setPMWParamter("0", data);
				}
				if(PWM_scpl_checkbox.isChecked()){
					pwm_scpv_et.setText(data);
					setPMWParamter("1", data);
				}
				
			}
		});
		InputBindInfo ibi = MainUiConfig.inputBindInfoMAP.get(PWM_DUTY_CYCLE_ID);
		PWM_sczkb_checkbox.setText(ibi.getCaption()+"("+ibi.getUnit() +")");
		CheckCtrlMap.put(PWM_DUTY_CYCLE_ID, PWM_sczkb_checkbox);
		PWM_sczkb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking one box unticks the other, which fires that box's listener first with
				// false and reinitialises the add/sub control with a null list; this call then
				// runs last, so the add/sub control ends up with this box's list and text.
				if(isChecked){
					PWM_scpl_checkbox.setChecked(false);
					addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed,pwm_sczkb_et.getText().toString());
				} else {
					addsubview.changeInit(null,pwm_sczkb_et.getText().toString());
				}
				
			}
		});
		InputBindInfo ibi1 = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
		PWM_scpl_checkbox.setText(ibi1.getCaption()+"("+ibi1.getUnit() +")");
		CheckCtrlMap.put(PWM_FREQUENCY_ID, PWM_scpl_checkbox);
		PWM_scpl_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirror of the duty-cycle listener: keeps at most one of the two boxes ticked and
				// points the add/sub control at the frequency list.
				if(isChecked){
					PWM_sczkb_checkbox.setChecked(false);
					addsubview.changeInit(PWM_FREQUENCY_ID_ed,pwm_scpv_et.getText().toString());
				} else {
					addsubview.changeInit(null,pwm_scpv_et.getText().toString());
				}
				
			}
		});
		pwm_gddy_ds_caption = (TextView) findViewById(R.id.pwm_gddy_ds_caption);//供电电压
		pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
		pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
		pwm_gddl_ds_caption = (TextView) findViewById(R.id.pwm_gddl_ds_caption);//供电电流
		pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
		pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);
		//查询供电电压名字和单位
		if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID)!=null) {
			String ID = MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID).getDs_id();
			if (ID!=null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ID));
				if (info!=null) {
					pwm_gddy_ds_caption.setText(info.getStrCaption());//名字
					pwm_gddy_ds_unit.setText(info.getStrUnit());//单位
					pwm_gddy_ds_value.setText("--");// 数值
				}
			}
		}
		// Binds the voltage value view to its stream id so UpdateDSCtrl writes incoming values
		// into it.
		handlerDSMap(PWM_VOLTAGE_DS_ID, pwm_gddy_ds_value);
		//查询供电电流名字和单位
		if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID)!=null) {
			String ID = MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID).getDs_id();
			if (ID!=null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(ID));
				if (info!=null) {
					pwm_gddl_ds_caption.setText(info.getStrCaption());//名字
					pwm_gddl_ds_unit.setText(info.getStrUnit());//单位
					pwm_gddl_ds_value.setText("--");// 数值
				}
			}
		}
		// Same binding for the current value view.
		handlerDSMap(PWM_GALVANIC_DS_ID, pwm_gddl_ds_value);
		pmw_scdy_caption = (TextView) findViewById(R.id.pmw_scdy_caption);
		pmw_scdy_sp = (DropDownListView) findViewById(R.id.pmw_scdy_sp);
		pwm_sulx_caption = (TextView) findViewById(R.id.pwm_sulx_caption);
		pwm_sulx_sp = (DropDownListView) findViewById(R.id.pwm_sulx_sp);
		//初始化供电电压下拉 
		InputBindInfo pwm_scdy_caption=MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
		pmw_scdy_caption.setText(pwm_scdy_caption.getCaption());
		handlerSPMap(PWM_VOLTAGE_ID, pmw_scdy_sp,pwm_scdy_caption);
		//初始化速率类型下拉
		InputBindInfo pwm_sulx_info=MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
		pwm_sulx_caption.setText(pwm_sulx_info.getCaption());
		handlerSPMap(PWM_TYPE_ID, pwm_sulx_sp,pwm_sulx_info);
	}
	/**
	 * UI点下事件
	 */
	@Override
	public void onClick(View view) {
		// Dispatches on view ID; only the start and stop buttons use this listener.
		int id = view.getId();
		if (id == R.id.sersor_start_test) {//开始测试
			startTest();
		} else if (id == R.id.sersor_stop_test) {//停止测试
			stopTest();
		}
	}
	/**
	 * 发起测试
	 */
	public void startTest(){
		// "PWM_Function" is resolved through ItemFunctionMap to the actual function unit name.
		handleFunction("PWM_Function");
	}
	/**
	 * 停止测试
	 */
	public void stopTest(){
		// Ends the native protocol call first, then queues the "Sensor_Stop_Test" unit if it
		// exists.
		callStopCallProtocol();
		FunctionUnit unit= XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
		if(unit!=null){
			msgService.enqueueUnit(unit);
		}
	}
	/**
	 * 功能处理
	 * @param ctrlID
	 */
	public void handleFunction(String ctrlID){
		String mapID_String=MainUiConfig.ItemFunctionMap.get(ctrlID);
		// The start button is disabled before the unit is queued, and stays so until an
		// UPDATE_CTRL_STATE enables it or a Control_Reset arrives.
		setdisableControllist(ctrlID);
		FunctionUnit unit= XmlModelRegistry.findFunctionUnit(mapID_String);
		if(unit!=null){
			msgService.enqueueUnit(unit);
		}
	}
	/**
	 * 将接口发下来的ID 和控件绑定
	 * @param ID
	 * @param mView
	 */
	public void handlerDSMap(String ID,View mView){
		// Maps the config ID to its data-stream id and stores the view under that stream id.
		String IDString=MainUiConfig.DSBindInfoMAP.get(ID).getDs_id();
		DSCtrlMap.put(IDString, mView);
	}
	/**
	 * 初始下拉框的数据和绑定 UI 
	 * @param ID
	 * @param mView
	 * @param OINB
	 */
	public void handlerSPMap(String ID,View mView,InputBindInfo OINB){
		// Builds dropdown items from one of three sources, checked in order: a comma list in gear,
		// a "start,end,step,default" gearRange, or the SelectControl list; only the last source
		// registers a selection callback. Views that are not DropDownListView are ignored.
		if(mView instanceof DropDownListView){
			DropDownListView  mSp=(DropDownListView) mView;
			ArrayList<String> cData=new ArrayList<String>();
			boolean OIsNumber=OINB.isNumber();
			String IDValueString=OINB.getGear();
			if(IDValueString!=null){
				String[] ArrayIDString=OINB.getGear().split(",");
				for(String string1:ArrayIDString){
					// For numeric inputs the unit is appended, so gear "12,24" with unit "V" gives
					// items "12V" and "24V".
					if(OIsNumber){
						cData.add(string1+OINB.getUnit());
					}else {
						cData.add(string1);
					}	
				}
			}else if(OINB.getGearRange()!=null){
				String [] ArrayIDString=OINB.getGearRange().split(",");
				// The fourth field becomes the default before the items are built; e.g.
				// "10,30,10,20" with unit "V" gives 10V, 20V, 30V and default "20".
				OINB.setDefalut(ArrayIDString[3]);
				int start=Integer.parseInt(ArrayIDString[0]);
				int end=Integer.parseInt(ArrayIDString[1]);
				int stept=Integer.parseInt(ArrayIDString[2]);
				while (start<=end) {
					cData.add(start+OINB.getUnit());
					start+=stept;
				}
			}else{
				// On each selection, every Control attached to the chosen option resets the
				// matching checkbox, enables it unless the Control is disabled, loads its default
				// into the edit field and rebuilds the allowed list.
				mSp.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {
					@Override
					public void updateSelectData(String ID,List<Control> selectBindInfoMap) {
							if(selectBindInfoMap!=null){
								for(Control control:selectBindInfoMap){
									if(PWM_DUTY_CYCLE_ID.equals(control.getID())){//占空比
										PWM_sczkb_checkbox.setChecked(false);
										PWM_sczkb_checkbox.setEnabled(!control.isDisable());
										pwm_sczkb_et.setText(control.getDefalut());	
										PWM_DUTY_CYCLE_ID_de=control.getDefalut();										
										ArrayList<String> PWM_sczkb=new ArrayList<String>();
										if (control.getGear()!= null) {
											String [] array = control.getGear().split(",");
											for (String string : array) {
												PWM_sczkb.add(string);
											}
											PWM_DUTY_CYCLE_ID_ed=PWM_sczkb;
										}else if (control.getGearRange() !=null) {
											// Unlike handlerSPMap, gearRange tokens are copied as
											// raw strings (start, end, step, default) rather than
											// expanded into values.
											String[] array = control.getGearRange().split(",");
											for (String string : array) {
												PWM_sczkb.add(string);
											}
											PWM_DUTY_CYCLE_ID_ed=PWM_sczkb;
										}else {
											PWM_DUTY_CYCLE_ID_ed=null;
										}
										
										
									}else if (PWM_FREQUENCY_ID.equals(control.getID())) {
										PWM_scpl_checkbox.setChecked(false);//频率
										PWM_scpl_checkbox.setEnabled(!control.isDisable());
										pwm_scpv_et.setText(control.getDefalut());
										PWM_FREQUENCY_ID_de=control.getDefalut();
										ArrayList<String> PWM_scpl=new ArrayList<String>();
										if (control.getGear()!= null) {
											String [] array = control.getGear().split(",");
											for (String string2 : array) {
												PWM_scpl.add(string2);
											}
											PWM_FREQUENCY_ID_ed=PWM_scpl;
										}else if (control.getGearRange() !=null) {
											String[] array = control.getGearRange().split(",");
											for (String string : array) {
												PWM_scpl.add(string);
											}
											PWM_FREQUENCY_ID_ed=PWM_scpl;
										}else {
											PWM_FREQUENCY_ID_ed=null;
										}
									
									}
								}
							}						
					}
					@Override
					public void updateSelectImg(SelectControl selectControl) {
						if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
							File jpg = new File(DiagnosticStorage.getCanActiveTypeDir() + selectControl.getImgPath());
							if (jpg.exists()) {
								if (wendu_iv!=null) {
									ImageLoader.getInstance().displayImage("file://" + jpg.getAbsolutePath(),	wendu_iv, options,	new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										}
				
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
				
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											// Maps the loader's failure type to a localized
											// message string.
											String message = null;
											switch (failReason.getType()) {
												case IO_ERROR:
													message = context.getResources().getString(R.string.io_error);
													break;
												case DECODING_ERROR:
													message = context.getResources().getString(R.string.cannot_decoded);
													break;
												case NETWORK_DENIED:
													message = context.getResources().getString(R.string.down_denied);
													break;
												case OUT_OF_MEMORY:
													message = context.getResources().getString(R.string.memory_error);
													break;
												case UNKNOWN:
													message = context.getResources().getString(R.string.unknow_error);
													break;
											}
										}
				
									});
								}
							}
						}
					}

					@Override
					public void setChecked(String ID, boolean flag) {
						
					}
				});
				List<SelectControl> listSelectControls = OINB.getSelectControlList();
				for (SelectControl control:listSelectControls) {
					cData.add(control.getValue());
				}
			}
			// Registering under the config ID lets updateCtrlState toggle the dropdown and
			// getInputText read its selected index.
			mSp.setItemsData(cData,OINB);
			SpCtrlMap.put(ID, mView);
		}
	}
	/**
	 * 更新控件状态
	 */
	public  void updateCtrlState(String ID,boolean flag){
		if (ID.isEmpty()) {
			return;
		}
		String[] ctrlIDList = ID.split(",");
		if(ctrlIDList==null||ctrlIDList.length<=0){
			return;
		}
		for(String ctrlID:ctrlIDList){
			if("Control_Reset".equals(ctrlID)){
				if(disableList.size()>0){
					for(View mView:disableList){
						mView.setEnabled(true);
					}
				}
				disableList.clear();
			} else {
				View mV=buttonCtrlMap.get(ctrlID);
				if(mV!=null){
					buttonCtrlMap.get(ctrlID).setEnabled(flag);
					continue;
				}
				mV=CheckCtrlMap.get(ctrlID);
				if(mV!=null){
					CheckCtrlMap.get(ctrlID).setEnabled(flag);
					continue;
				}
				mV=SpCtrlMap.get(ctrlID);
				if(mV!=null){
					SpCtrlMap.get(ctrlID).setEnabled(flag);
				}
			}
		}        				
	}
	/**
	 * On connect the service is given this context, started, and given both listeners before the
	 * init unit is queued, so replies to that unit already reach this screen.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(OtherValveTestActivity.this);
			msgService.startWorker();
			msgService.setUnitListener(updateUIListener);//更新UI
			msgService.setDataListener(new UITextListener(){//更新
				@Override
				public void onGetUITextListener(UIShowData uidata) {
					getUIText(uidata);
				}});		
			String initFunction=MainUiConfig.initFucntion;
			if (initFunction != null) {
				FunctionUnit unit = XmlModelRegistry.findFunctionUnit(initFunction);
				if (unit != null)
					msgService.enqueueUnit(unit);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	private UIUpdateListener updateUIListener = new UIUpdateListener() {
		@Override
		public void onUpdateUI(final UIShowData uiData) {
			UpdateUI(uiData);
		}
	};
	/**
	 * Answers a service request for input values and posts one string per request entry. An entry
	 * with '|' ORs the hex byte lists of each listed input position by position, padding the
	 * shorter list with zero bytes; one without '|' joins the inputs' texts with commas. An empty
	 * request posts nothing.
	 */
	public void getUIText(UIShowData uiData){
		int sizei=uiData.getVectorValue().size();
		if(sizei<=0){
			return;
		}
		UIReturnData mUIData=new UIReturnData();
		String mIDString=null;
		Vector<String> vlaueVector=new Vector<String>();
		for (int i = 0; i <sizei ; i++) {
			mIDString=uiData.getVectorValue().get(i);
			int  mm=mIDString.indexOf('|');
			if (mm>=0) {
				mUIData.setType(uiData.getType());
				mUIData.setLabel(uiData.getLabel());
				String mIDStrings[]=mIDString.split("\\|");
				String hexString="";
				for (int j = 0; j < mIDStrings.length; j++) {
					String value=getInputText(mIDStrings[j]);
					// OR the bytes of each input into the accumulated hex list
					String[] mString1=hexString.split(",");
					String[] vString2=value.split(",");
					byte[] mByte1=ParseUtils.hexStringsToBytes(mString1);
					byte[] mByte2=ParseUtils.hexStringsToBytes(vString2);
					byte[] resultBytes=null;
					int lenthmax=mByte1.length>mByte2.length?mByte1.length:mByte2.length;
					resultBytes=new byte[lenthmax];
					hexString="";
					// E.g. an accumulated "ff" ORed with "0,2" gives bytes ff,02, written as
					// "ff,2" because toHexString drops leading zeros.
					for(int y=0;y<lenthmax;y++){
						byte byte1=y<mByte1.length?mByte1[y]:0;
						byte byte2=y<mByte2.length?mByte2[y]:0;
						resultBytes[y]=(byte)(byte1 | byte2);
						String hexStringstep=Integer.toHexString(resultBytes[y]& 0xFF);
						if(y==0){
							hexString+=hexStringstep;
						}else {
							hexString+=","+hexStringstep;
						}
					}
				}
				vlaueVector.add(hexString);
			}else {
				mUIData.setType(uiData.getType());
				mUIData.setLabel(uiData.getLabel());
				String mIDStrings[]=mIDString.split(",");
				String value="";
				for (int j = 0; j < mIDStrings.length; j++) {
					String inputText=getInputText(mIDStrings[j]);
					if (j>0) {
						value+=",";
					}
					value+=inputText;
				}
				vlaueVector.add(value);
			}
		}
		mUIData.setVectorValue(vlaueVector);
		msgService.postUiData(mUIData);
	}
	/**
	 * Edit fields return their text and dropdowns their selected index as a decimal string (e.g.
	 * "2"); any other ID yields "".
	 */
	public String getInputText(String mIDString){
		String vIDString="";
		if(PWM_DUTY_CYCLE_ID.equals(mIDString)){
			vIDString=pwm_sczkb_et.getText().toString();//周空比
		}else if(PWM_FREQUENCY_ID.equals(mIDString)){
			vIDString=pwm_scpv_et.getText().toString();//频率
		}
		else if (PWM_VOLTAGE_ID.equals(mIDString)) {
			vIDString=""+((DropDownListView)SpCtrlMap.get(PWM_VOLTAGE_ID)).getSelectIndex();//供电电压
		}else if (PWM_TYPE_ID.equals(mIDString)) {
			vIDString=""+((DropDownListView)SpCtrlMap.get(PWM_TYPE_ID)).getSelectIndex();//速率类型
		}
		return vIDString;
			
	}
	/**
	 * UPDATE_REALTIME_STATE carries [label, id, flag], and state is 0 only when the flag is
	 * exactly "TRUE", else 1. UPDATE_CTRL_STATE carries IDs to enable then IDs to disable, so an
	 * ID listed in both ends up disabled.
	 */
	public void UpdateUI(UIShowData uiData) {
		if (uiData != null) {
			if (uiData.getType() == UIShowDataType.UPDATE_REALTIME_STATE){
				String label=uiData.getVectorValue().get(0);
				int state = !("TRUE".equals(uiData.getVectorValue().get(2))) ? 1 : 0;
				int id=Integer.parseInt(uiData.getVectorValue().get(1));
				RealTimeStateInfo stateInfo  = new RealTimeStateInfo(state,id, label);
				realTimeStateCtrlAdapter.updateStateInfo(stateInfo);
			}else if(uiData.getType()==UIShowDataType.CLEAR_REALTIME_STATE){//清除状态流
				realTimeStateCtrlAdapter.clear();
			}else if (uiData.getType() == UIShowDataType.UPDATE_CTRL_STATE) {//更新控件状态
				List<String> vector= uiData.getVectorValue();
				updateCtrlState(vector.get(0), true);
				updateCtrlState(vector.get(1), false);
			}
		}
	}
	/**
	 * 服务
	 */
	public void bindAnalyseService(){
		// BIND_AUTO_CREATE starts the service if needed; the connection object is unbound in
		// onDestroy.
		Intent service = new Intent(OtherValveTestActivity.this, AnalyseService.class);
		bindService(service, conn,  Service.BIND_AUTO_CREATE);
	}
	
	 /**
	   * 重写虚方法
	   * 用于接收下发数据对控件进行刷新
	   */
	@Override
	public void updateRealTimeInfo(int protocolCode, final byte[] protocolData, int length) {
		// Frames are parsed on the calling thread and only the view updates are posted to the UI
		// thread, capturing the parsed list in a final local.
		switch (protocolCode) {
			case UPDATE_REALTIME_STATE://状态流
			{
				final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
				ProtocolData getDatas = new ProtocolData(protocolData);
				ParseProtocolDataToRealTimeState.Format(getDatas.getBody(),listItems,AppUtils.getContext()); //实时状态解析类
				AppUtils.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						realTimeStateCtrlAdapter.updateSateInfos(listItems);//更新状态流 UI
					}
				});
			}
				break;
			case UPDATE_DS_WAVE:	//数据流
			{
				final ProtocolData datas = new ProtocolData(protocolData);
				ProtocolDataIDAndValue pdiav = new ProtocolDataIDAndValue() ;//数据流头文件
				IdValueParser.parseIdValues(datas.getBody(), pdiav);
				final  List<IDAndValue> listIDAndValues = pdiav.GetDatas();
				AppUtils.runOnUiThread(new Runnable() 	{
						@Override
						public void run() 	{
							UpdateDSCtrl(listIDAndValues);//更新数据流
						}
					});
			}
				break;
			default:
				break;
		}
	}
	/**
	 * 更新数据流
	 */
	public void UpdateDSCtrl(List<IDAndValue> listValues){
		// Values whose ID has no bound view, or whose view is not a TextView, are skipped.
		TextView mTextView=null;
		for (IDAndValue iDAndValue:listValues) {//接收信息更新数据流
			String key = iDAndValue.getStrID();
			String vlaue=iDAndValue.getStrValue();
			View mv=DSCtrlMap.get(key);
			if (mv instanceof TextView) {
				mTextView=(TextView) mv;
				mTextView.setText(vlaue);
			}	
		}
	}


	/**
	 * 退出接口处理 接口使用中
	 */
	public void callStopCallProtocol(){
		// Sends a four-byte zero input to the native "stopCallProtocol" interface and discards the
		// reply.
		ProtocolJNI.callInterface("stopCallProtocol",new byte[4], new ByteArray());
	}
	/**
	 * 设置周空比和频率
	 * @param type ; 0.设置占空比    1.设置频率
	 * @param Percentage  百分比
	 */
	public void setPMWParamter(String type,String Percentage){
		// Body layout: bytes 0-3 are 01 00 00 00, bytes 4-7 the payload length in little-endian
		// order, then the NUL-terminated text "type,value" from offset 8. E.g. type "0" and "50"
		// give "0,50" (4 bytes), so the length is 5 and bytes 8-12 are '0', ',', '5', '0', 0. The
		// payload must fit in the buffer after offset 8.
		byte[] body = new byte[25600];
		body[0] = (byte)0x01;
		body[1] = (byte)0x00;
		body[2] = (byte)0x00;
		body[3] = (byte)0x00;
		String percentage=type+","+Percentage;
		byte[] percentageBytes = percentage.getBytes();
		int protLen=percentageBytes.length+1;
		body[4] = (byte)(protLen & 0xff);    		
		body[5] = (byte)((protLen & 0xff00) >> 8);    		
		body[6] = (byte)((protLen & 0xff0000) >> 16);    		
		body[7] = (byte)((protLen & 0xff000000) >> 24);    
		byte[] protBytes = new byte[protLen];
		System.arraycopy(percentageBytes, 0, protBytes, 0, percentageBytes.length);
		protBytes[percentageBytes.length] = 0x00;
		System.arraycopy(protBytes, 0, body, 8, protBytes.length);
		ProtocolJNI.callInterface("setPWMParmer",body, new ByteArray());
	}
	/**
	 * 跳转图像查询
	 * @param position
	 * @param listImg
	 */
	private void imageBrower(int position,ArrayList<String> listImg) {
		// Each path becomes an SD-card PictureBean, and the viewer opens at the given index.
		Intent intent = new Intent(this, PictureViewerActivity.class);
		ArrayList<PictureBean> mlL = new ArrayList<PictureBean>();
		for (String m : listImg) {
			PictureBean bean = new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", m);
			mlL.add(bean);
		}
		
		intent.putExtra("picture_viewer_data_source", mlL);
	    intent.putExtra("picture_viewer_default_index", position);
		startActivity(intent);
	}
	/**
	 * 控件控制
	 */
	public void initControl(){
		// Both buttons start disabled and are recorded so the first Control_Reset re-enables them.
		disableList.clear();
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
		sersor_stop_test.setEnabled(false);
		disableList.add(sersor_stop_test);
	}
	/**
	 * 设置控件控制
	 */
	public void setdisableControllist(String type){
		// Replaces the list with just the start button, so a later reset re-enables only that
		// button.
		disableList.clear();
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
	}
}
