/*
 * Drives a urea-pump PWM test screen: it binds to AnalyseService, queues configured function units
 * on it, and answers the service's requests for input values with text read from the screen's
 * check boxes, edit fields and drop-down lists. Controls are built from MainUiConfig bind info and
 * registered in id-keyed maps, so later data-stream values, control-state messages and reset
 * commands can find their views by id. Data-stream and real-time-state frames arrive through the
 * data service listener and are handed to the UI thread, while duty-cycle and frequency changes go
 * straight to the native protocol through ProtocolJNI. msgService is null until the service
 * connects, so any path that uses it needs the connection first.
 */
package com.yx.uilib.ureapump;

import android.content.ComponentName;
import android.content.Context;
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

/**
 * 尿素泵的几个测试ui的封装
 */
public class InjectorTestActivity extends BaseActivity implements UpdateRealTimeListener,View.OnClickListener{

	/**
	 * Receives the picture of the option chosen in a drop-down list whose bind info has neither
	 * gear nor gear range; see the select callback in handlerSPMap.
	 */
	private ImageView wendu_iv;// 按照温度改变图片
	private TextView wendu_tv_notice;// 当前的温度
	/**
	 * Tapping this row opens the full-screen viewer for the picture of the currently selected
	 * voltage option.
	 */
	private LinearLayout ll_wendu;
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;
	
	/**
	 * Keyed by the config ids below; updateCtrlState searches this map first, then CheckCtrlMap,
	 * then SpCtrlMap.
	 */
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();//按键控件集合
	/**
	 * Keyed by the data-stream id string from the bind info, not by the config key, so that ids in
	 * incoming IDAndValue pairs match directly.
	 */
	public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();//动态数据集合
	public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();//电机测试Button加AddSubview集合
	public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();// 电机测试Sp集合
	/**
	 * Views disabled locally before a function runs; a "Control_Reset" id re-enables each of them
	 * and empties the list.
	 */
	public ArrayList<View> disableList = new ArrayList<View>();
	public RealTimeStateView UreaPump_real_time;
	
	public Button sersor_start_test, sersor_stop_test;
	
	public CheckBox PWM_sczkb_checkbox,PWM_scpl_checkbox;
	public EditText pwm_sczkb_et, pwm_scpv_et;
	//复选框添加减
	public AddSubView addsubview;
	//动态数据
	public TextView pwm_gddy_ds_caption, pwm_gddy_ds_value, pwm_gddy_ds_unit, pwm_gddl_ds_caption,
			pwm_gddl_ds_value, pwm_gddl_ds_unit;

	public TextView pmw_scdy_caption;
	public DropDownListView pmw_scdy_sp;
	public TextView pwm_sulx_caption;
	public DropDownListView pwm_sulx_sp;
	/**
	 * Filled by updateSelectData from the chosen option's gear or gear-range text, and handed to
	 * addsubview when the duty-cycle box is checked; null when neither is given.
	 */
	public ArrayList<String> PWM_DUTY_CYCLE_ID_ed = null; //占空比可选值
	public String PWM_DUTY_CYCLE_ID_de=null;
	public ArrayList<String> PWM_FREQUENCY_ID_ed = null; //频率可选值
	public String PWM_FREQUENCY_ID_de=null;
	private DisplayImageOptions options;

	/**
	 * Message types accepted by updateRealTimeInfo; any other type is ignored.
	 */
	public static final int UPDATE_DS_WAVE = 2;
	public static final int UPDATE_REALTIME_STATE = 3;

	/**
	 * Name of the function unit queued on the service when the screen is destroyed.
	 */
	private String quitFunction;

	// ui 配置的变量
	public static String PWM_VOLTAGE_DS_ID = "PWM_Voltage_DS_ID";// 供电电压
	public static String PWM_GALVANIC_DS_ID = "PWM_Galvanic_DS_ID";// 供电电流
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";
	public static String PWM_VOLTAGE_ID = "PWM_Voltage_ID";// 高电平对应的列表的值
	public static String PWM_TYPE_ID = "PWM_TYPE_ID";// PWM 信号类型
	public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";// 占空比
	public static String PWM_FREQUENCY_ID = "PWM_Frequency_ID";// 频率

	// ui 与业务线程通信的变量
	public AnalyseService msgService;
	// UI 与业务层通信
	private UIUpdateListener updateUIListener = new UIUpdateListener() {
		@Override
		public void onUpdateUI(UIShowData uiShowData) {
			// update ui
			UpdateUI(uiShowData);
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.injetor_text_layout);
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		// Read before initTitleBar, which calls replace on it, so the SystemCaption extra must be
		// present.
		currentSystem = getIntent().getStringExtra("SystemCaption");
		
		// Options for the option pictures loaded into wendu_iv; an empty URI shows ic_empty and a
		// failed load shows ic_error.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Order matters: the title needs currentSystem, and initControl disables buttons that
		// findViewById has just looked up.
		initTitleBar();
		findViewById();
        initControl();
        
		// Frames can arrive before the service binds; their handlers only touch views, never
		// msgService.
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        bindAnalyseService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The native call protocol is stopped first; the quit function is queued only if it
		// resolves to a unit and the service has connected.
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();

		if (quitFunction != null) {
			FunctionUnit fcu = XmlModelRegistry.findFunctionUnit(quitFunction);
			if (fcu != null && msgService != null) {
				msgService.enqueueUnit(fcu);
			}
		}
		
		unbindService(conn);
	}
	
	public String currentSystem;
	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		// The ">" separators of the system path are shown as "/", e.g. "A>B" becomes "A/B".
		title_text.setText(currentSystem.replace(">", "/"));

		// Hides the generic title bar and shows the pump-specific one instead.
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every view, fills the control maps and wires listeners; the one-argument calls
	 * inside are the Activity lookup, not this method.
	 */
	public void findViewById() {
		
		sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
		sersor_start_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
		
		sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
		sersor_stop_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);
		
		UreaPump_real_time = (RealTimeStateView) this.findViewById(R.id.UreaPump_real_time);
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this, UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);
		
		// wendu_tv_notice当前温度
		wendu_tv_notice = (TextView) this.findViewById(R.id.wendu_tv_notice);
		// The "UreaPump_image_ctrl" entry must exist, since its caption is read without a null
		// check.
		CtrlBindInfo dsCtrl = MainUiConfig.CTRLBindInfoMAP.get("UreaPump_image_ctrl");
		wendu_tv_notice.setText(dsCtrl.getCaption());
		wendu_iv = (ImageView) this.findViewById(R.id.wendu_iv);
		ll_wendu = (LinearLayout) this.findViewById(R.id.ll_wendu);
		ll_wendu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ArrayList<String> imgList = new ArrayList<String>();
					// The picture path comes from the voltage option at the drop-down's selected
					// index and is relative to getCanActiveTypeDir; a blank path or a missing file
					// shows nothing, and any exception (missing config, bad index) is only
					// printed.
					SelectControl slectControl = MainUiConfig.inputBindInfoMAP
							.get(PWM_VOLTAGE_ID).getSelectControlList()
							.get(pmw_scdy_sp.getSelectIndex());
					if (!CommonUtils2.isBlank(slectControl.getImgPath())) {
						File file = new File(
								DiagnosticStorage.getCanActiveTypeDir()
										+ slectControl.getImgPath());
						if (file.exists()) {
							imgList.add(file.getAbsolutePath());
							imageBrower(0, imgList);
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
		// The stepper's current value is written to whichever box is checked and sent to the
		// native side as type "0" (duty) or "1" (frequency); the check listeners below keep the
		// two boxes mutually exclusive, so at most one branch runs.
		addsubview.setUpdateSelectCallBack(new UpdateSelectCallBack() {
			
			@Override
			public void updateCurrSelect(String strCurrSelect) {
				if (PWM_sczkb_checkbox.isChecked()) {
					pwm_sczkb_et.setText(strCurrSelect);
					setPMWParamter("0", strCurrSelect);//占空比
				}
				if (PWM_scpl_checkbox.isChecked()) {
					pwm_scpv_et.setText(strCurrSelect);
					setPMWParamter("1", strCurrSelect);//频率
				}
			}
		});
		
		InputBindInfo sczkb_input = MainUiConfig.inputBindInfoMAP.get(PWM_DUTY_CYCLE_ID);
		// The caption includes the unit, e.g. caption "Duty" with unit "%" gives "Duty(%)".
		PWM_sczkb_checkbox.setText(sczkb_input.getCaption()+"("+sczkb_input.getUnit()+")");
		CheckCtrlMap.put(PWM_DUTY_CYCLE_ID, PWM_sczkb_checkbox);
		// Checking hands the duty option list and the current text to the stepper and unchecks the
		// frequency box; unchecking resets the stepper with a null list.
		PWM_sczkb_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PWM_scpl_checkbox.setChecked(false);
					addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed, pwm_sczkb_et.getText().toString());
				}else {
					addsubview.changeInit(null, pwm_sczkb_et.getText().toString());
				}
			}
		});
		
		InputBindInfo pcpv_input = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
		PWM_scpl_checkbox.setText(pcpv_input.getCaption()+"("+pcpv_input.getUnit()+")");
		CheckCtrlMap.put(PWM_FREQUENCY_ID, PWM_scpl_checkbox);
		PWM_scpl_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PWM_sczkb_checkbox.setChecked(false);
					addsubview.changeInit(PWM_FREQUENCY_ID_ed, pwm_scpv_et.getText().toString());
				}else {
					addsubview.changeInit(null, pwm_scpv_et.getText().toString());
				}
			}
		});
		
		
		pwm_gddy_ds_caption = (TextView) findViewById(R.id.pwm_gddy_ds_caption);
		pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
		pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
		pwm_gddl_ds_caption = (TextView) findViewById(R.id.pwm_gddl_ds_caption);
		pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
		pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);
		// The caption and unit come from the stream registry, looked up by ds_id parsed as an int;
		// the value shows "--" until the first frame.
		if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID)
					.getDs_id();
			if (ds_id != null) {
				DataStreamInfo dataStreamInfo = XmlModelRegistry
						.getStreamInfoByCode().get(Integer.parseInt(ds_id));
				if (dataStreamInfo != null) {
					pwm_gddy_ds_caption.setText(dataStreamInfo.getStrCaption());
					pwm_gddy_ds_unit.setText(dataStreamInfo.getStrUnit());
					pwm_gddy_ds_value.setText("--");
				}
			}
		}
		// handlerDSMap runs without the guard above and dereferences the bind info, so both
		// data-stream keys must be configured.
		handlerDSMap(PWM_VOLTAGE_DS_ID, pwm_gddy_ds_value);

		if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID)
					.getDs_id();
			if (ds_id != null) {
				DataStreamInfo dataStreamInfo = XmlModelRegistry
						.getStreamInfoByCode().get(Integer.parseInt(ds_id));
				if (dataStreamInfo != null) {
					pwm_gddl_ds_caption.setText(dataStreamInfo.getStrCaption());
					pwm_gddl_ds_unit.setText(dataStreamInfo.getStrUnit());
					pwm_gddl_ds_value.setText("--");
				}
			}
		}
		handlerDSMap(PWM_GALVANIC_DS_ID, pwm_gddl_ds_value);

		pmw_scdy_caption = (TextView) findViewById(R.id.pmw_scdy_caption);
		pmw_scdy_sp = (DropDownListView) findViewById(R.id.pmw_scdy_sp);

		pwm_sulx_caption = (TextView) findViewById(R.id.pwm_sulx_caption);
		pwm_sulx_sp = (DropDownListView) findViewById(R.id.pwm_sulx_sp);

		// The voltage input is required here, while the PWM type input is optional and skipped
		// when missing.
		InputBindInfo scdy_input = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
		pmw_scdy_caption.setText(scdy_input.getCaption());
		handlerSPMap(PWM_VOLTAGE_ID, pmw_scdy_sp, scdy_input);

		InputBindInfo sulx_input = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
		if (sulx_input != null) {
			pwm_sulx_caption.setText(sulx_input.getCaption());
			handlerSPMap(PWM_TYPE_ID, pwm_sulx_sp, sulx_input);
		}
	}

	/**
	 * Maps a config id to its current screen value: edit-field text for duty and frequency, the
	 * selected index as decimal text for the two lists (index 2 gives "2"), and "" for any other
	 * id.
	 */
	public String getInputText(String idString) {
		String strValue = "";
		if (PWM_DUTY_CYCLE_ID.equals(idString)) {
			strValue = pwm_sczkb_et.getText().toString();
		} else if (PWM_FREQUENCY_ID.equals(idString)) {
			strValue = pwm_scpv_et.getText().toString();
		} else if (PWM_VOLTAGE_ID.equals(idString)) {
			strValue = ""+((DropDownListView)SpCtrlMap.get(PWM_VOLTAGE_ID)).getSelectIndex();
		} else if (PWM_TYPE_ID.equals(idString)) {
			strValue = ""+pwm_sulx_sp.getSelectIndex();
		}
		return strValue;
	}

	/**
	 * Answers a service request: each vector entry becomes one result entry, either the byte-wise
	 * OR of the ids' values for a '|' list or the ids' values joined by commas, and the result is
	 * posted back through msgService. An empty request returns without posting.
	 */
	public void getUIText(UIShowData srcData) {
		// 解析srcData
		int size = srcData.getVectorValue().size();
		if (size <= 0) {
			return;
		}

		UIReturnData uiRd = new UIReturnData();
		Vector<String> vector = new Vector<String>();
		for (int i = 0; i < size; i++) {

			String vectorstr = srcData.getVectorValue().get(i);
			String[] vectorstrs = null;
			int indexV = vectorstr.indexOf('|');
			if (indexV >= 0) {
				// The reply keeps the request's type and label so the service can match it.
				uiRd.setType(srcData.getType());
				uiRd.setLabel(srcData.getLabel());
				vectorstrs = vectorstr.split("\\|");
				String value = "";
				for (int j = 0; j < vectorstrs.length; j++) {
					// Each id's value is read as comma-separated hex bytes and OR-ed into the
					// running value, with the shorter side padded with zeros.
					String v = getInputText(vectorstrs[j]);// "F0,08"
					String[] bytesStrV = value.split(",");
					String[] bytesStr = v.split(",");
					byte[] a = ParseUtils.hexStringsToBytes(bytesStrV);
					byte[] b = ParseUtils.hexStringsToBytes(bytesStr);
					int length = a.length >= b.length ? a.length : b.length;
					value = "";
					// 逐字节按位或
					for (int k = 0; k < length; k++) {
						int av = k < a.length ? a[k] : 0;
						int bv = k < b.length ? b[k] : 0;
						// Output is lowercase, unpadded hex, e.g. running "f0,08" OR "0f" gives
						// "ff,8".
						String valueStr = Integer.toHexString((av | bv) & 0xFF);
						if (k == 0) {
							value += valueStr;
						} else {
							value += "," + valueStr;
						}
					}

				}
				vector.add(value);
				continue;
			} else {
				uiRd.setType(srcData.getType());
				uiRd.setLabel(srcData.getLabel());
				// Comma-separated ids are read from this vector entry and replaced by their
				// input texts, in order. E.g. a duty-cycle id and a voltage id give "50,2".
				String[] tmp = vectorstr.split(",");
				// 转换
				String value = "";
				for (int j = 0; j < tmp.length; j++) {
					String v = getInputText(tmp[j]);
					if (j > 0) {
						value += ",";
					}
					value += v;
				}
				vector.add(value);
			}
		}
		uiRd.setVectorValue(vector);
		// Needs the connected service; this is reached only through the data listener installed in
		// onServiceConnected.
		msgService.postUiData(uiRd);
	}

	/**
	 * Maps the key to a function-unit name through ItemFunctionMap and disables the start button
	 * before queueing; if no unit is found, nothing is queued and the button stays disabled until
	 * a reset arrives.
	 */
	public void handleFunction(String key) {
		String realFun = MainUiConfig.ItemFunctionMap.get(key);
		setdisableControllist(key);
		
		FunctionUnit fcu = XmlModelRegistry.findFunctionUnit(realFun);
		if (fcu != null) {
			this.msgService.enqueueUnit(fcu);
		}
	}

	/**
	 * Registers the value view under the stream's ds_id so UpdateDSCtrl can find it.
	 */
	public void handlerDSMap(String keyValueView, View valueView) {
		String ds_id = MainUiConfig.DSBindInfoMAP.get(keyValueView).getDs_id();
		DSCtrlMap.put(ds_id, valueView);

	}
	
	/**
	 * Builds the drop-down's labels in one of three ways: an explicit gear list, a gear range
	 * "min,max,step,default", or the bind info's select-control values. Numeric labels get the
	 * unit appended. Only the third way installs the select callback. A view that is not a
	 * DropDownListView is neither filled nor registered.
	 */
	public void handlerSPMap(String keyValueView, View valueView,
			InputBindInfo bindInfo) {
		if (!(valueView instanceof DropDownListView)) {
			return;
		}

		DropDownListView combox = (DropDownListView) valueView;
		ArrayList<String> gearList = new ArrayList<String>();
		boolean isNum = bindInfo.isNumber();
		if (bindInfo.getGear() != null) {
			String[] gearArray = bindInfo.getGear().split(",");
			for (String gear : gearArray) {
				if (isNum) {
					gearList.add(gear + bindInfo.getUnit());
				} else {
					gearList.add(gear);
				}
			}
		} else if (bindInfo.getGearRange() != null) {
			String[] gearRangeArray = bindInfo.getGearRange().split(",");

			// The fourth range field becomes the default; e.g. "10,30,10,20" with unit "V" gives
			// "10V", "20V", "30V" and default "20".
			bindInfo.setDefalut(gearRangeArray[3]);
			int minGear = Integer.parseInt(gearRangeArray[0]);
			int maxGear = Integer.parseInt(gearRangeArray[1]);
			int gearGap = Integer.parseInt(gearRangeArray[2]);
			for (int i = minGear; i <= maxGear; i += gearGap) {
				gearList.add((i + bindInfo.getUnit()));
			}
		} else {

			combox.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {

				@Override
				public void updateSelectImg(SelectControl slectControl) {
					if (!CommonUtils2.isBlank(slectControl.getImgPath())) {
						File file = new File(
								DiagnosticStorage.getCanActiveTypeDir()
										+ slectControl.getImgPath());
						if (file.exists()) {
							if (wendu_iv != null) {
								ImageLoader.getInstance()
										.displayImage(
												"file://"
														+ file.getAbsolutePath(),
												wendu_iv, options,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {

													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
														String message = null;
														switch (failReason
																.getType()) {
														case IO_ERROR:
															message = context
																	.getResources()
																	.getString(
																			R.string.io_error);
															break;
														case DECODING_ERROR:
															message = context
																	.getResources()
																	.getString(
																			R.string.cannot_decoded);
															break;
														case NETWORK_DENIED:
															message = context
																	.getResources()
																	.getString(
																			R.string.down_denied);
															break;
														case OUT_OF_MEMORY:
															message = context
																	.getResources()
																	.getString(
																			R.string.memory_error);
															break;
														case UNKNOWN:
															message = context
																	.getResources()
																	.getString(
																			R.string.unknow_error);
															break;
														}
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {

													}

												});
							}

						}
					}
				}

				@Override
				public void updateSelectData(String strValue,
						List<Control> controlList) {
					// 阈值更新
					if (controlList == null) {
						return;
					}
					for (Control ctrl : controlList) {
						if (PWM_DUTY_CYCLE_ID.equals(ctrl.getID())) {// 占空比
							// Unchecking fires the box listener before the new default is written,
							// so a checked stepper is reset with the previous text.
							PWM_sczkb_checkbox.setChecked(false);
							if (ctrl.isDisable()==true) {
								PWM_sczkb_checkbox.setEnabled(false);
							}else {
								PWM_sczkb_checkbox.setEnabled(true);
							}
							
							pwm_sczkb_et.setText(ctrl.getDefalut());
							PWM_DUTY_CYCLE_ID_de = ctrl.getDefalut();
							ArrayList<String> list = new ArrayList<String>();
							if (ctrl.getGear() != null) {
								String[] gearArray = ctrl.getGear().split(",");
								for (String gear : gearArray) {
									list.add(gear);
								}
								PWM_DUTY_CYCLE_ID_ed = list;
							} else if (ctrl.getGearRange() != null) {
								// Range fields are stored as they are, not expanded into steps as
								// handlerSPMap does.
								String[] gearRangeArray = ctrl.getGearRange().split(",");
								for (String gearS : gearRangeArray) {
									list.add(gearS);
								}
								PWM_DUTY_CYCLE_ID_ed = list;
							} else {
								PWM_DUTY_CYCLE_ID_ed = null;
							}
							
						}else if (PWM_FREQUENCY_ID.equals(ctrl.getID())) {// 频率
							PWM_scpl_checkbox.setChecked(false);
							if (ctrl.isDisable()==true) {
								PWM_scpl_checkbox.setEnabled(false);
							}else {
								PWM_scpl_checkbox.setEnabled(true);
								
							}
							pwm_scpv_et.setText(ctrl.getDefalut());
							PWM_FREQUENCY_ID_de = ctrl.getDefalut();
							ArrayList<String> list = new ArrayList<String>();
							if (ctrl.getGear() != null) {
								String[] gearArray = ctrl.getGear().split(",");
								for (String gear : gearArray) {
									list.add(gear);
								}
								PWM_FREQUENCY_ID_ed = list;
							} else if (ctrl.getGearRange() != null) {
								String[] gearRangeArray = ctrl.getGearRange().split(",");
								for (String gearS : gearRangeArray) {
									list.add(gearS);
								}
								PWM_FREQUENCY_ID_ed = list;
							} else {
								PWM_FREQUENCY_ID_ed = null;
							}
						}
					}
				}

				@Override
				public void setChecked(String strName, boolean isCheck) {

				}
			});

			// Labels come from each select control's value, in list order, so a label's index
			// matches the entry read back by index elsewhere.
			List<SelectControl> selectControlList = bindInfo
					.getSelectControlList();
			for (SelectControl selectControl : selectControlList) {
				if (isNum) {
					gearList.add(selectControl.getValue() + bindInfo.getUnit());
				} else {
					gearList.add(selectControl.getValue());
				}
			}

		}

		// Fills the list whichever branch ran, then registers it for control-state lookups.
		combox.setItemsData(gearList, bindInfo);
		SpCtrlMap.put(keyValueView, valueView);
	}

	/**
	 * Both test buttons start disabled and tracked, so they stay off until a CTRL_STATE message
	 * enables them or a reset re-enables them.
	 */
	public void initControl() {
		disableList.clear();
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
		
		sersor_stop_test.setEnabled(false);
		disableList.add(sersor_stop_test);
	}
	
	/**
	 * Before a function runs, only the start button is disabled and tracked, replacing whatever
	 * the list held before.
	 */
	public void setdisableControllist(String key) {
		disableList.clear();//会再次赋值
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sersor_start_test) {
			startTest();
		} else if (id == R.id.sersor_stop_test) {
			stopTest();
		}
		
	}

	/**
	 * Queues the unit that ItemFunctionMap gives for "PWM_Function".
	 */
	public void startTest() {
		handleFunction("PWM_Function");
	}

	/**
	 * Stops the native call protocol first, then queues the "Sensor_Stop_Test" unit if the
	 * registry has it.
	 */
	public void stopTest() {
		callStopCallProtocol();
		FunctionUnit fcu = XmlModelRegistry
				.findFunctionUnit("Sensor_Stop_Test");
		if (fcu != null) {
			this.msgService.enqueueUnit(fcu);
		}
	}
	
	/**
	 * Packs a frame: byte 0 is 1, bytes 1-3 are zero, bytes 4-7 hold dlen little-endian, and the
	 * "type,value" text plus a trailing zero starts at offset 8. E.g. type "0" and value "50" give
	 * the 4-byte text "0,50", so dlen is 5, bytes 4-7 are 05 00 00 00 and bytes 8-12 are '0' ','
	 * '5' '0' 0.
	 */
	public void setPMWParamter(String type,String value) {
		byte[] data_0 = new byte[25600];
		/*
		 "type:1 byte,类型，0：占空比，1：频率
		":"dlen:4 byte,数据大小
		":"data:dlen byte,实际数据。value：占空比值或者频率值
		 */
		data_0[0] = (byte)1;
		data_0[1] = (byte)0;
		data_0[2] = (byte)0;
		data_0[3] = (byte)0;
		
		String dataStr = type+","+value;
		// Encoded with the platform default charset; the text plus terminator must fit in the
		// 25592 bytes after the header.
		byte[] data = dataStr.getBytes();
		int dlen = data.length+1;
		data_0[4] = (byte)(dlen&0xff);
		data_0[5] = (byte)((dlen&0xff00)>>8);
		data_0[6] = (byte)((dlen&0xff0000)>>16);
		data_0[7] = (byte)((dlen&0xff000000)>>24);
		byte[] data_1 = new byte[dlen];
		System.arraycopy(data, 0, data_1, 0, dlen-1);
		data_1[dlen-1] = 0;
		System.arraycopy(data_1, 0, data_0, 8, dlen);
		ByteArray outData = new ByteArray();
		// The native reply in outData is not read.
		ProtocolJNI.callInterface("setPWMParmer", data_0, outData);
	}
	
	public void callStopCallProtocol() {
		// Sends four zero bytes; the reply is not read.
		byte[] inData = new byte[4];
	    ByteArray outData = new ByteArray();
	    ProtocolJNI.callInterface("stopCallProtocol", inData, outData);
	}
	
	/**
	 * Wraps each path as an SD-card picture bean and opens the viewer at the given index.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, PictureViewerActivity.class);
		ArrayList<PictureBean> pictureList = new ArrayList<PictureBean>();
		for (String resource : urls) {
			pictureList.add(new PictureBean(
					PictureBean.FILE_TYPE_SDCARD, "张三", resource));
		}
		intent.putExtra("picture_viewer_data_source",
				pictureList);
		intent.putExtra(
				"picture_viewer_default_index",
				position);
		startActivity(intent);
	}
	
	/**
	 * REALTIME_STATE carries [text, time id, flag], where any flag other than "TRUE" marks error
	 * state 1, e.g. ["ok","3","TRUE"] gives state 0 with id 3. CTRL_STATE carries ids to enable in
	 * entry 0 and ids to disable in entry 1. A null argument is ignored.
	 */
	public void UpdateUI(UIShowData srcData) {
		// 更新流水
		if (srcData != null) {
			if (srcData.getType() == UIShowDataType.REALTIME_STATE) {
				String realTime = srcData.getVectorValue().get(0);
				boolean isError = !"TRUE".equals(srcData.getVectorValue()
						.get(2));
				int timeId = Integer
						.parseInt(srcData.getVectorValue().get(1));
				RealTimeStateInfo info = new RealTimeStateInfo(
						isError ? 1 : 0,
						timeId, realTime);
				realTimeStateCtrlAdapter.updateStateInfo(info);
			} else if (srcData.getType() == UIShowDataType.CLEAR_REALTIME_STATE) {
				// 清空原来的
				realTimeStateCtrlAdapter.clear();
			} else if (srcData.getType() == UIShowDataType.CTRL_STATE) {
				List<String> ctrlStateList = srcData.getVectorValue();
				updateCtrlState(ctrlStateList.get(0), true);
				updateCtrlState(ctrlStateList.get(1), false);
			}
		}
	}
	
	// 绑定分支流程控制
	public void bindAnalyseService() {
		Intent intent = new Intent(this, AnalyseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * On connect it sets the context, starts the worker and installs both listeners before
	 * queueing the init function, so the first requests from that unit already reach this screen.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
			msgService = binder.getService();
			msgService.setActiveContext(InjectorTestActivity.this);
			msgService.startWorker();
			// process ui data update
			msgService.setUnitListener(updateUIListener);
			// update ui
			msgService.setDataListener(new UITextListener() {

				@Override
				public void onGetUITextListener(UIShowData data) {
					getUIText(data);
				}
			});

			// 执行初始化流程
			if (MainUiConfig.initFucntion != null) {

				FunctionUnit fcu = XmlModelRegistry
						.findFunctionUnit(MainUiConfig.initFucntion);
				if (fcu != null) {
					msgService.enqueueUnit(fcu);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	
	@Override
	public void updateRealTimeInfo(int msgType, byte[] data, int size) {
		switch (msgType) {
		case UPDATE_DS_WAVE: {
			ProtocolData pdp = new ProtocolData(data);
			ProtocolDataIDAndValue pvp = new ProtocolDataIDAndValue();
			IdValueParser.parseIdValues(pdp.getBody(), pvp);
			//解析得到数值对
			final List<IDAndValue> listIDAndValues =   pvp.GetDatas();
			// update ui
			AppUtils.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UpdateDSCtrl(listIDAndValues);
				}
			});
			
		}
			break;
		case UPDATE_REALTIME_STATE: {
			final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
			ProtocolData pData = new ProtocolData(data);
			ParseProtocolDataToRealTimeState.Format(pData.getBody(), listItems,
					AppUtils.getContext());
			AppUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					realTimeStateCtrlAdapter.updateSateInfos(listItems);
				}
			});
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Ids without a registered view, or whose view is not a TextView, are skipped.
	 */
	public void UpdateDSCtrl(List<IDAndValue> listIDAndValues) {
		for (IDAndValue idAndValue : listIDAndValues) {
			String ID = idAndValue.getStrID();
			String value = idAndValue.getStrValue();
			View view = DSCtrlMap.get(ID);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setText(value);// 更新Text
			}
		}
	}
	
	/**
	 * Takes comma-separated ids. "Control_Reset" re-enables every view in disableList and clears
	 * it whatever the flag is; any other id is looked up in the button, check-box and drop-down
	 * maps in that order, and the first match gets enabled set to flag. E.g.
	 * "Sensor_Start_Test_ID,PWM_Duty_Cycle_ID" with true enables the start button and the duty
	 * box. An empty string does nothing.
	 */
	public void updateCtrlState(String strID, boolean flag) {
		if (strID.isEmpty()) {
			return;
		}
		String[] ids = strID.split(",");
		if (ids != null && ids.length > 0) {
			for (String cID : ids) {
				if ("Control_Reset".equals(cID)) {
					if (disableList.size() > 0) {
						for (View view : disableList) {
							view.setEnabled(true);
						}
					}
					disableList.clear();
				} else {
					if (buttonCtrlMap.get(cID) != null) {
						View view = buttonCtrlMap.get(cID);
						view.setEnabled(flag);
					}else if (CheckCtrlMap.get(cID) != null) {
						View view = CheckCtrlMap.get(cID);
						view.setEnabled(flag);
					} else {
						if (SpCtrlMap.get(cID) != null) {
							View view = SpCtrlMap.get(cID);
							view.setEnabled(flag);
						}
					}
				}
			}
		}
	}
}
