/*
 * Runs a PWM motor test screen that binds AnalyseService, builds its controls from MainUiConfig
 * bindings and trades data with the service and the native protocol layer. Views are registered in
 * ID-keyed maps (buttons, data-stream values, checkboxes, spinners), and incoming messages are
 * routed through those maps. The service pushes UIShowData to UpdateUI for state rows and enable
 * or disable lists, and to getUIText for input requests, which reads the current inputs and posts
 * a UIReturnData back. Raw real-time bytes from the data service arrive in updateRealTimeInfo, are
 * parsed, and are applied on the UI thread. onCreate fills the maps before the service is bound,
 * and onDestroy stops the protocol and unbinds.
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
import com.yx.corelib.model.ProtocolBody;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MotorTestActivity extends BaseActivity implements
		UpdateRealTimeListener, View.OnClickListener {
	/**
	 * Type codes matched by the switch in updateRealTimeInfo; any other type code is ignored
	 * there.
	 */
	public static final int UPDATE_DS_WAVE = 2;
	public static final int UPDATE_REALTIME_STATE = 3;
	/** 按钮集合 */
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
	/** 数据流控件集合 */
	public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
	/** check控件集合 */
	public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
	/** spinner控件集合 */
	public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();

	/** 界面禁用控件集合 */
	public ArrayList<View> disableList = new ArrayList<View>();
	/** 启动检测 */
	public Button sersor_start_test;
	/** 停止检测 */
	public Button sersor_stop_test;

	/** 实时状态部分 */
	public RealTimeStateView UreaPump_real_time;
	/** 实时状态适配器 */
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;

	/** 脉宽占空比checkbox */
	public CheckBox PWM_sczkb_checkbox;
	/**
	 * Key into MainUiConfig.inputBindInfoMAP and CheckCtrlMap, and the ID matched in getInputText
	 * and in the spinner selection callback.
	 */
	public static String PWM_DUTY_CYCLE_ID = "PWM_Duty_Cycle_ID";
	/** 脉宽占空比输入et */
	public EditText pwm_sczkb_et;

	/** 脉宽频率checkbox */
	public CheckBox PWM_scpl_checkbox;
	/**
	 * Same role as PWM_DUTY_CYCLE_ID, for the frequency checkbox and its EditText.
	 */
	public static String PWM_FREQUENCY_ID = "PWM_Frequency_ID";
	/** 脉宽频率输入et */
	public EditText pwm_scpv_et;

	/** 数值控制 */
	public AddSubView addsubview;

	/**
	 * Key into MainUiConfig.DSBindInfoMAP; DSCtrlMap is keyed by the ds_id this binding resolves
	 * to, not by this string.
	 */
	public static String PWM_VOLTAGE_DS_ID = "PWM_Voltage_DS_ID";
	/** 数据流 电压 */
	public TextView pwm_gddy_ds_caption;
	public TextView pwm_gddy_ds_value;
	public TextView pwm_gddy_ds_unit;
	public static String PWM_GALVANIC_DS_ID = "PWM_Galvanic_DS_ID";

	/** 线束类型 */
	public TextView pwm_sulx_caption;
	/**
	 * The selected index of the spinner bound to this ID picks the SelectControl whose image the
	 * temperature area opens.
	 */
	public static String PWM_TYPE_ID = "PWM_TYPE_ID";
	/** spinner 线束类型 */
	public DropDownListView pwm_sulx_sp;

	/** 数据流 电流 */
	public TextView pwm_gddl_ds_caption;
	public TextView pwm_gddl_ds_value;
	public TextView pwm_gddl_ds_unit;

	/** 测试电压 */
	public TextView pmw_scdy_caption;
	public static String PWM_VOLTAGE_ID = "PWM_Voltage_ID";
	/** 测试电压spinner */
	public DropDownListView pmw_scdy_sp;

	/**
	 * Keys in buttonCtrlMap, so UPDATE_CTRL_STATE messages can enable or disable the two buttons
	 * by these names.
	 */
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";

	/**
	 * Gear list handed to addsubview.changeInit while the duty cycle box is checked; it is filled
	 * by the spinner selection callback, and null means no list.
	 */
	public ArrayList<String> PWM_DUTY_CYCLE_ID_ed = null;
	// 脉宽区间默认值
	public String PWM_DUTY_CYCLE_ID_de = null;
	/**
	 * Frequency counterparts of the duty cycle gear list and default, filled the same way.
	 */
	public ArrayList<String> PWM_FREQUENCY_ID_ed = null;
	public String PWM_FREQUENCY_ID_de = null;

	/**
	 * Function unit ID from the "QuitFuntion" extra, enqueued in onDestroy only when it and the
	 * service are both present.
	 */
	private String quitFunction;
	/**
	 * Taken from the "SystemCaption" extra; initTitleBar dereferences it, so the extra must be
	 * supplied.
	 */
	public String currentSystem;
	/** 温度提示 */
	private TextView wendu_tv_notice;
	/** 温度 */
	private ImageView wendu_iv;

	/** 选择线束类型 */
	private LinearLayout ll_wendu;

	/** JNI service */
	public AnalyseService msgService;
	/**
	 * On connect the service gets this activity as its context and starts its worker, and both
	 * listeners are set before the optional init unit is enqueued, so that unit's UI output has a
	 * receiver. A disconnect leaves msgService holding the old reference.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(MotorTestActivity.this);
			msgService.startWorker();
			msgService.setUnitListener(updateUIListener);
			msgService.setDataListener(new UITextListener() {
				@Override
				public void onGetUITextListener(UIShowData pushMsg) {
					getUIText(pushMsg);
				}
			});
			// The init function is optional; a null ID or one XmlModelRegistry cannot resolve
			// enqueues nothing.
			String initFucntion = MainUiConfig.initFucntion;
			if (initFucntion != null) {
				FunctionUnit unit = XmlModelRegistry
						.findFunctionUnit(initFucntion);
				if (unit != null) {
					msgService.enqueueUnit(unit);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
	};

	/**
	 * Forwards every unit UI update to UpdateUI.
	 */
	private UIUpdateListener updateUIListener = new UIUpdateListener() {

		@Override
		public void onUpdateUI(final UIShowData uiShowData) {
			UpdateUI(uiShowData);
		}
	};

	/**
	 * Image options used by updateSelectImg: placeholders for empty URI and failure, disk caching,
	 * exact scaling, RGB_565 bitmaps and a 300 ms fade-in.
	 */
	private DisplayImageOptions options;

	/**
	 * Wraps each path as an SD-card PictureBean and passes the list and the start index to
	 * PictureViewerActivity through intent extras.
	 */
	private void imageBrower(int position, ArrayList<String> dataUrlList) {
		Intent intent = new Intent(MotorTestActivity.this,
				PictureViewerActivity.class);
		// 图片集合
		ArrayList<PictureBean> imgList = new ArrayList<PictureBean>();
		for (String str : dataUrlList) {

			String url = str;
			PictureBean picturebean = new PictureBean(
					PictureBean.FILE_TYPE_SDCARD, "张三", url);
			imgList.add(picturebean);
		}
		intent.putExtra("picture_viewer_data_source", imgList);
		intent.putExtra("picture_viewer_default_index", position);

		startActivity(intent); // 启动Activity
	}

	/**
	 * Order matters: the extras are read before initTitleBar needs currentSystem, findViewById
	 * fills the control maps before initControl disables the buttons, and the real-time listener
	 * and service binding come last, so incoming data finds its views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motor_test_layout);
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		currentSystem = getIntent().getStringExtra("SystemCaption");
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		initTitleBar();
		findViewById();
		initControl();
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
		bindAnalyseService();
	}

	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView titleTV = (TextView) findViewById(R.id.title_text);
		titleTV.setText(currentSystem.replace(">", "/"));
		// Hides the generic title layout and shows the ureapump title in its place.
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}

	/**
	 * Each entry is matched against DSCtrlMap by its ID, which must equal a resolved ds_id;
	 * entries with unbound IDs, or bound to a view that is not a TextView, are skipped.
	 */
	public void UpdateDSCtrl(List<IDAndValue> dataList) {
		for (IDAndValue data : dataList) {
			String ID = data.getStrID();
			String Value = data.getStrValue();
			View ctrl = DSCtrlMap.get(ID);
			if (ctrl instanceof TextView) {
				((TextView) ctrl).setText(Value);
			}
		}
	}

	/**
	 * REALTIME_STATE vectors hold text, byte state and a flag; for example ["msg","5","TRUE"]
	 * gives tag 0 and state 5, and any flag other than exactly "TRUE" gives tag 1.
	 * UPDATE_CTRL_STATE holds a list to enable and a list to disable. Null data and other types
	 * are ignored.
	 */
	public void UpdateUI(UIShowData uiShowData) {
		if (uiShowData != null) {
			if (uiShowData.getType() == UIShowDataType.REALTIME_STATE) {
				// 实时状态
				String strData = uiShowData.getVectorValue().get(0);
				String strReal = "TRUE";
				String sreTag = uiShowData.getVectorValue().get(2);
				int tag = 0;
				if (!strReal.equals(sreTag)) {
					tag = 1;
				}
				// A non-numeric state string makes Integer.parseInt throw NumberFormatException.
				int byteState = Integer.parseInt(uiShowData.getVectorValue()
						.get(1));

				RealTimeStateInfo stateInfo = new RealTimeStateInfo(tag,
						byteState, strData);

				realTimeStateCtrlAdapter.updateStateInfo(stateInfo);

			} else if (uiShowData.getType() == UIShowDataType.CLEAR_REALTIME_STATE) {
				// 清除实时状态
				realTimeStateCtrlAdapter.clear();
			} else if (uiShowData.getType() == UIShowDataType.UPDATE_CTRL_STATE) {
				// 更新控件
				List<String> list = uiShowData.getVectorValue();
				// The enable list is applied first, so an ID that appears in both lists ends up
				// disabled.
				updateCtrlState(list.get(0), true);
				updateCtrlState(list.get(1), false);
			}
		}
	}

	public void bindAnalyseService() {
		Intent intent = new Intent(MotorTestActivity.this, AnalyseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Sends four zero bytes to the native "stopCallProtocol" interface and ignores the returned
	 * ByteArray; stopTest and onDestroy both call it.
	 */
	public void callStopCallProtocol() {
		ByteArray ba = new ByteArray();
		byte[] body = new byte[4];
		ProtocolJNI.callInterface("stopCallProtocol", body, ba);
	}

	/**
	 * Assumes MainUiConfig holds every binding it reads ("UreaPump_image_ctrl", the four input IDs
	 * and both DS IDs); a missing entry leads to a null dereference here or in handlerDSMap.
	 */
	public void findViewById() {
		// 启动检测
		sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
		sersor_start_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
		// 停止检测
		sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
		sersor_stop_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

		// 实时状态
		UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this,
				UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

		wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
		CtrlBindInfo ctrlBindInfo = MainUiConfig.CTRLBindInfoMAP
				.get("UreaPump_image_ctrl");
		wendu_tv_notice.setText(ctrlBindInfo.getCaption());
		wendu_iv = (ImageView) findViewById(R.id.wendu_iv);
		ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);
		// The harness spinner's current index selects the SelectControl; the image opens only when
		// its path is non-blank and the file exists under getCanActiveTypeDir. Any exception, such
		// as an index out of range, is printed and swallowed.
		ll_wendu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ArrayList<String> dataUrlList = new ArrayList<String>();
					InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP
							.get(PWM_TYPE_ID);
					int selectIndex = pwm_sulx_sp.getSelectIndex();
					SelectControl selectControl = inputBindInfo
							.getSelectControlList().get(selectIndex);
					if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
						File file = new File(
								DiagnosticStorage.getCanActiveTypeDir()
										+ selectControl.getImgPath());
						if (file.exists()) {
							dataUrlList.add(file.getAbsolutePath());
							imageBrower(0, dataUrlList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 脉宽占空比checkbox
		PWM_sczkb_checkbox = (CheckBox) findViewById(R.id.PWM_sczkb_checkbox);
		pwm_sczkb_et = (EditText) findViewById(R.id.pwm_sczkb_et);

		// 脉冲频率checkbox
		PWM_scpl_checkbox = (CheckBox) findViewById(R.id.PWM_scpl_checkbox);
		pwm_scpv_et = (EditText) findViewById(R.id.pwm_scpv_et);

		addsubview = (AddSubView) findViewById(R.id.addsubview);

		// The current add/sub value goes to whichever checkbox is checked and is sent with type
		// "0" for duty cycle or "1" for frequency; the checkbox listeners keep at most one of them
		// checked.
		addsubview
				.setUpdateSelectCallBack(new UpdateSelectCallBack() {

					@Override
					public void updateCurrSelect(String currData) {
						if (PWM_sczkb_checkbox.isChecked()) {
							pwm_sczkb_et.setText(currData);
							setPMWParamter("0", currData);
						}
						if (PWM_scpl_checkbox.isChecked()) {
							pwm_scpv_et.setText(currData);
							setPMWParamter("1", currData);
						}
					}

				});

		InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP
				.get(PWM_DUTY_CYCLE_ID);
		PWM_sczkb_checkbox.setText(inputBindInfo.getCaption() + "("
				+ inputBindInfo.getUnit() + ")");
		CheckCtrlMap.put(PWM_DUTY_CYCLE_ID, PWM_sczkb_checkbox);
		PWM_sczkb_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Unchecking the other box fires its listener first, which runs changeInit
						// with a null list; the changeInit on the next line then runs, so the duty
						// cycle list and text are what remain.
						if (isChecked) {
							PWM_scpl_checkbox.setChecked(false);
							addsubview.changeInit(PWM_DUTY_CYCLE_ID_ed,
									pwm_sczkb_et.getText().toString());
						} else {
							addsubview.changeInit(null, pwm_sczkb_et.getText()
									.toString());

						}

					}
				});

		inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_FREQUENCY_ID);
		PWM_scpl_checkbox.setText(inputBindInfo.getCaption() + "("
				+ inputBindInfo.getUnit() + ")");
		CheckCtrlMap.put(PWM_FREQUENCY_ID, PWM_scpl_checkbox);
		PWM_scpl_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Mirror of the duty cycle listener: clear the other box first, then load
						// the frequency gear list and the current frequency text.
						if (isChecked) {
							PWM_sczkb_checkbox.setChecked(false);
							addsubview.changeInit(PWM_FREQUENCY_ID_ed,
									pwm_scpv_et.getText().toString());

						} else {
							addsubview.changeInit(null, pwm_scpv_et.getText()
									.toString());

						}

					}
				});

		// 测试电压 标题
		pwm_gddy_ds_caption = (TextView) findViewById(R.id.pwm_gddy_ds_caption);
		// 测试电压 值
		pwm_gddy_ds_value = (TextView) findViewById(R.id.pwm_gddy_ds_value);
		// 测试电压 单位
		pwm_gddy_ds_unit = (TextView) findViewById(R.id.pwm_gddy_ds_unit);
		// 测试电流标题
		pwm_gddl_ds_caption = (TextView) findViewById(R.id.pwm_gddl_ds_caption);
		// 测试电流值
		pwm_gddl_ds_value = (TextView) findViewById(R.id.pwm_gddl_ds_value);
		// 测试电流单位
		pwm_gddl_ds_unit = (TextView) findViewById(R.id.pwm_gddl_ds_unit);
		// 总电压
		if (MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID) != null) {
			// The ds_id is parsed as an int to key the stream info map; a non-numeric ID throws.
			// The caption and unit come from DataStreamInfo, and the value shows "--" until the
			// first data arrives.
			String dsId = MainUiConfig.DSBindInfoMAP.get(PWM_VOLTAGE_DS_ID)
					.getDs_id();
			if (dsId != null) {
				DataStreamInfo dsInfo = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(dsId));
				if (dsInfo != null) {
					pwm_gddy_ds_caption.setText(dsInfo.getStrCaption());
					pwm_gddy_ds_unit.setText(dsInfo.getStrUnit());
					pwm_gddy_ds_value.setText("--");
				}
			}
		}
		// Runs even when the guard above found no binding, and handlerDSMap does not null-check
		// the binding.
		handlerDSMap(PWM_VOLTAGE_DS_ID, pwm_gddy_ds_value);
		// 总电流
		if (MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID) != null) {
			String dsId = MainUiConfig.DSBindInfoMAP.get(PWM_GALVANIC_DS_ID)
					.getDs_id();
			if (dsId != null) {
				DataStreamInfo dsInfo = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(dsId));
				if (dsInfo != null) {
					pwm_gddl_ds_caption.setText(dsInfo.getStrCaption());
					pwm_gddl_ds_unit.setText(dsInfo.getStrUnit());
					pwm_gddl_ds_value.setText("--");
				}
			}

		}
		handlerDSMap(PWM_GALVANIC_DS_ID, pwm_gddl_ds_value);

		// 测试电压 标题
		pmw_scdy_caption = (TextView) findViewById(R.id.pmw_scdy_caption);
		pmw_scdy_sp = (DropDownListView) findViewById(R.id.pmw_scdy_sp);
		// 线束类型
		pwm_sulx_caption = (TextView) findViewById(R.id.pwm_sulx_caption);
		pwm_sulx_sp = (DropDownListView) findViewById(R.id.pwm_sulx_sp);

		// The voltage spinner and then the harness type spinner are filled and registered through
		// handlerSPMap.
		inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_VOLTAGE_ID);
		pmw_scdy_caption.setText(inputBindInfo.getCaption());
		handlerSPMap(PWM_VOLTAGE_ID, pmw_scdy_sp, inputBindInfo);
		inputBindInfo = MainUiConfig.inputBindInfoMAP.get(PWM_TYPE_ID);
		pwm_sulx_caption.setText(inputBindInfo.getCaption());
		handlerSPMap(PWM_TYPE_ID, pwm_sulx_sp, inputBindInfo);

	}

	/**
	 * Returns EditText text for the two PWM inputs, the selected index as a decimal string for the
	 * two spinners (index 2 gives "2") and "" for any other ID.
	 */
	public String getInputText(String ID) {
		String text = "";
		if (PWM_DUTY_CYCLE_ID.equals(ID)) {
			text = pwm_sczkb_et.getText().toString();
		}
		if (PWM_FREQUENCY_ID.equals(ID)) {
			text = pwm_scpv_et.getText().toString();
		}
		if (PWM_VOLTAGE_ID.equals(ID)) {
			DropDownListView pop = (DropDownListView) SpCtrlMap
					.get(PWM_VOLTAGE_ID);
			text = "" + pop.getSelectIndex();
		}
		if (PWM_TYPE_ID.equals(ID)) {
			DropDownListView pop = (DropDownListView) SpCtrlMap
					.get(PWM_TYPE_ID);
			text = "" + pop.getSelectIndex();
		}

		return text;
	}

	/**
	 * 获取UI控件输入的数据
	 * 
	 * @param uiShowData
	 */
	public void getUIText(UIShowData uiShowData) {
		// Each vector entry names input controls, and each entry adds one value to the reply. An
		// empty vector returns without posting, so the service gets no reply.
		int vectSize = uiShowData.getVectorValue().size();
		if (vectSize <= 0) {
			return;
		}
		UIReturnData uiReturnData = new UIReturnData();
		Vector<String> vector = new Vector<String>();
		for (int j = 0; j < vectSize; j++) {
			String ctrl = uiShowData.getVectorValue().get(j);
			// 存放组合数据
			if (ctrl.indexOf('|') >= 0) {
				// Type and label are set again on each entry, always from the same uiShowData.
				uiReturnData.setType(uiShowData.getType());
				uiReturnData.setLabel(uiShowData.getLabel());
				String value = "";
				String[] splitvalue = ctrl.split("\\|");
				for (int i = 0; i < splitvalue.length; i++) {
					// 获取输入控件的值进行运算
					String fullV = getInputText(splitvalue[i]);
					String[] splitvalues = value.split(",");
					String[] splitvaluef = fullV.split(",");
					byte[] sbyte = ParseUtils.hexStringsToBytes(splitvalues);
					byte[] fbyte = ParseUtils.hexStringsToBytes(splitvaluef);
					int calLength = sbyte.length >= fbyte.length ? sbyte.length : fbyte.length;
					sbyte = Arrays.copyOf(sbyte, calLength);
					fbyte = Arrays.copyOf(fbyte, calLength);
					value = "";
					for (int index = 0; index < calLength; index++) {
						// 按位或合并
						sbyte[index] = (byte) (sbyte[index] | fbyte[index]);
						// Masking with 0xFF stops sign extension, so byte 0x80 prints "80"; there
						// is no zero padding, so 0x05 prints "5".
						String HexString = Integer.toHexString(sbyte[index] & 0x000000FF);
						if (index == 0) {
							value += HexString;
						} else {
							value += "," + HexString;
						}
					}
				}
				vector.add(value);
			} else {
				// Without '|', each comma-separated ID is replaced by its input text and the parts
				// are re-joined; "PWM_Voltage_ID,PWM_TYPE_ID" with indices 1 and 0 gives "1,0".
				uiReturnData.setType(uiShowData.getType());
				uiReturnData.setLabel(uiShowData.getLabel());
				String[] splitvalue = ctrl.split(",");
				String value = "";
				for (int i = 0; i < splitvalue.length; i++) {
					String fullV = getInputText(splitvalue[i]);
					if (i > 0) {
						value += ",";
					}
					value += fullV;
				}
				vector.add(value);
			}
		}
		uiReturnData.setVectorValue(vector);
		// getUIText is reached through the data listener set in onServiceConnected, so msgService
		// is bound by the time this runs.
		msgService.postUiData(uiReturnData);
	}

	/**
	 * Maps the common ID to a function ID via ItemFunctionMap and disables the start button before
	 * looking the unit up, so the button is disabled even when no unit is found.
	 */
	public void handleFunction(String commonFunID) {
		FunctionUnit unit;

		String FunID = MainUiConfig.ItemFunctionMap.get(commonFunID);

		setdisableControllist(commonFunID);

		unit = XmlModelRegistry.findFunctionUnit(FunID);
		if (unit != null) {
			msgService.enqueueUnit(unit);
		}
	}

	/**
	 * Keys DSCtrlMap by the resolved ds_id so that UpdateDSCtrl can match incoming data IDs
	 * directly.
	 */
	public void handlerDSMap(String orgID, View targetCtrl) {
		String DSId = MainUiConfig.DSBindInfoMAP.get(orgID).getDs_id();
		DSCtrlMap.put(DSId, targetCtrl);
	}

	/**
	 * Builds spinner items from a gear list, a gear range or the select-control list, in that
	 * order of preference. Only DropDownListView targets are filled and registered in SpCtrlMap.
	 */
	public void handlerSPMap(final String orgID, final View targetCtrl,
			final InputBindInfo inputBindInfo) {

		if (targetCtrl instanceof DropDownListView) {
			DropDownListView spinner = (DropDownListView) targetCtrl;
			List<String> items = new ArrayList<String>();
			boolean isNumber = inputBindInfo.isNumber();
			if (inputBindInfo.getGear() != null) {
				String[] gears = inputBindInfo.getGear().split(",");
				for (String gear : gears) {
					// Numeric gears get the unit appended; gear "12,24" with unit "V" yields "12V"
					// and "24V".
					if (isNumber) {
						items.add(gear + inputBindInfo.getUnit());
					} else {
						items.add(gear);
					}
				}
			} else if (inputBindInfo.getGearRange() != null) {
				// The range reads start,end,gap,default; "10,30,10,20" yields 10, 20 and 30 with
				// the unit appended and sets the default to "20", so at least four fields are
				// needed.
				String[] ranges = inputBindInfo.getGearRange().split(",");
				inputBindInfo.setDefalut(ranges[3]);
				int start = Integer.parseInt(ranges[0]);
				int end = Integer.parseInt(ranges[1]);
				int gap = Integer.parseInt(ranges[2]);
				for (int i = start; i <= end; i += gap) {
					items.add(i + inputBindInfo.getUnit());
				}
			} else {
				// The selection callback is attached only for select-control spinners. For the
				// duty cycle and frequency IDs it unchecks the checkbox, enables it unless the
				// control is disabled, and loads the default text and gear list.
				spinner.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {

					@Override
					public void setChecked(String arg0, boolean arg1) {

					}

					@Override
					public void updateSelectData(String ID, List<Control> list) {

						if (list != null) {
							for (Control c : list) {
								if (PWM_DUTY_CYCLE_ID.equals(c.getID())) {
									PWM_sczkb_checkbox.setChecked(false);
									PWM_sczkb_checkbox.setEnabled(!c.isDisable());
									pwm_sczkb_et.setText(c.getDefalut());
									PWM_DUTY_CYCLE_ID_de = c.getDefalut();
									ArrayList<String> list2 = new ArrayList<String>();
									// A gear string is split into its values; for a gear range the
									// list holds the raw comma fields of the range string, not
									// expanded steps.
									if (c.getGear() != null) {
										String[] split = c.getGear().split(",");
										for (String string : split) {
											list2.add(string);
										}
										PWM_DUTY_CYCLE_ID_ed = list2;
									} else if (c.getGearRange() != null) {
										String[] split = c.getGearRange()
												.split(",");
										for (String string : split) {
											list2.add(string);
										}
										PWM_DUTY_CYCLE_ID_ed = list2;
									} else {
										PWM_DUTY_CYCLE_ID_ed = null;
									}

								} else if (PWM_FREQUENCY_ID.equals(c.getID())) {
									PWM_scpl_checkbox.setChecked(false);
									PWM_scpl_checkbox.setEnabled(!c.isDisable());
									pwm_scpv_et.setText(c.getDefalut());
									PWM_FREQUENCY_ID_de = c.getDefalut();
									ArrayList<String> list2 = new ArrayList<String>();
									if (c.getGear() != null) {
										String[] split = c.getGear().split(",");
										for (String string : split) {
											list2.add(string);
										}
										PWM_FREQUENCY_ID_ed = list2;
									} else if (c.getGearRange() != null) {
										String[] split = c.getGearRange()
												.split(",");
										for (String string : split) {
											list2.add(string);
										}
										PWM_FREQUENCY_ID_ed = list2;
									} else {
										PWM_FREQUENCY_ID_ed = null;
									}

								}
							}

						}
					}

					@Override
					public void updateSelectImg(final SelectControl selectCtrl) {
						if (!CommonUtils2.isBlank(selectCtrl.getImgPath())) {
							File file = new File(
									DiagnosticStorage.getCanActiveTypeDir()
											+ selectCtrl.getImgPath());
							if (file.exists() && wendu_iv != null) {
								ImageLoader.getInstance().displayImage(
										"file://" + file.getAbsolutePath(),
										wendu_iv, options,
										new SimpleImageLoadingListener() {

											@Override
											public void onLoadingFailed(
													String imageUri,
													View view,
													FailReason failReason) {
												// Picks a localized resource string for each
												// FailReason type.
												String message = null;
												switch (failReason.getType()) {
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
										});
							}
						}
					}
				});
				for (SelectControl gear : inputBindInfo.getSelectControlList()) {
					items.add(gear.getValue());
				}
			}

			// Registering in SpCtrlMap lets getInputText read the selection and updateCtrlState
			// toggle the spinner.
			spinner.setItemsData(items, inputBindInfo);
			SpCtrlMap.put(orgID, targetCtrl);
		}

	}

	/**
	 * Both buttons start disabled and are recorded in disableList; they stay so until a
	 * Control_Reset or an UPDATE_CTRL_STATE enable list names them.
	 */
	public void initControl() {
		disableList.clear();
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
		sersor_stop_test.setEnabled(false);
		disableList.add(sersor_stop_test);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view ID to start or stop; other views are ignored.
		int id = v.getId();
		if (id == R.id.sersor_start_test) {
			startTest();
		} else if (id == R.id.sersor_stop_test) {
			stopTest();
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown stops the native protocol, unregisters the real-time listener, enqueues the
		// quit unit when the service is connected, and then unbinds.
		super.onDestroy();
		// 释放资源
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();

		if (quitFunction != null && msgService != null) {
			FunctionUnit unit = XmlModelRegistry
					.findFunctionUnit(quitFunction);
			if (unit != null) {
				msgService.enqueueUnit(unit);
			}
		}
		unbindService(conn);
	}

	public void setPMWParamter(String type, String currData) {
		// Layout: bytes 0–3 are 1,0,0,0; bytes 4–7 are the little-endian length of the string plus
		// its terminating zero; the string follows from byte 8. Type "0" with value "50" gives
		// "0,50", length 5, so bytes 4–7 are 05 00 00 00.
		byte[] desBytes = new byte[200 * 128];// 缓存
		byte[] msg_src_address = { (byte) 0x1, (byte) 0x0, (byte) 0x0, (byte) 0x0 };
		System.arraycopy(msg_src_address, 0, desBytes, 0, 4);

		// getBytes uses the platform default charset, so the length counts encoded bytes, not
		// characters.
		byte[] data = (type + "," + currData).getBytes();

		byte[] propertyLen = new byte[4];
		int lenTmp = data.length + 1;
		propertyLen[0] = (byte) (lenTmp & 0xFF);
		propertyLen[1] = (byte) ((lenTmp & 0xFF00) >> 8);
		propertyLen[2] = (byte) ((lenTmp & 0xFF0000) >> 16);
		propertyLen[3] = (byte) ((lenTmp & 0xFF000000) >> 24);
		System.arraycopy(propertyLen, 0, desBytes, 4, 4);

		byte[] property = new byte[lenTmp];
		// Copies every data byte and leaves the last slot for the zero terminator.
		System.arraycopy(data, 0, property, 0, property.length - 1);
		property[property.length - 1] = (byte) 0;// 字符串加0即\0
		System.arraycopy(property, 0, desBytes, 8, property.length);
		ByteArray ba = new ByteArray();
		ProtocolJNI.callInterface("setPWMParmer", desBytes, ba);
	}

	/**
	 * Ignores functionID: disableList is reset to just the start button, which is disabled, and
	 * the stop button keeps its current state.
	 */
	public void setdisableControllist(String functionID) {
		disableList.clear();
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
	}

	public void startTest() {
		// Resolved to a real function ID through ItemFunctionMap in handleFunction.
		String functionID = "PWM_Function";
		handleFunction(functionID);
	}

	public void stopTest() {
		String functionID = "Sensor_Stop_Test";
		// The native stop runs first; the stop unit is then looked up by this literal ID directly,
		// not through ItemFunctionMap.
		callStopCallProtocol();
		FunctionUnit unit = XmlModelRegistry.findFunctionUnit(functionID);
		if (unit != null) {
			msgService.enqueueUnit(unit);
		}
	}

	/**
	 * 获取输入控件传的值更新控件
	 * 
	 * @param ctrlStr
	 * @param state
	 */
	public void updateCtrlState(String ctrlStr, boolean state) {
		// An empty string is skipped. "Control_Reset" re-enables every view in disableList and
		// clears it; other names are looked up in buttons, then checkboxes, then spinners, the
		// first match wins, and unknown names are ignored.
		if (ctrlStr.isEmpty()) {
			return;
		}
		String[] ctrls = ctrlStr.split(",");
		if (ctrls != null && ctrls.length > 0) {
			for (String str : ctrls) {
				if ("Control_Reset".equals(str)) {

					if (disableList.size() > 0) {
						for (View v : disableList) {
							v.setEnabled(true);
						}
					}
					disableList.clear();
				} else {
					if (buttonCtrlMap.get(str) != null) {
						buttonCtrlMap.get(str).setEnabled(state);
					} else if (CheckCtrlMap.get(str) != null) {
						CheckCtrlMap.get(str).setEnabled(state);
					} else if (SpCtrlMap.get(str) != null) {
						SpCtrlMap.get(str).setEnabled(state);
					}
				}

			}
		}
	}

	@Override
	public void updateRealTimeInfo(int type, byte[] data, int len) {
		switch (type) {
		case UPDATE_DS_WAVE:
			// DS wave frames are parsed into ID/value pairs and applied through UpdateDSCtrl.
			final ProtocolData prot = new ProtocolData(data);
			ProtocolDataIDAndValue pi = new ProtocolDataIDAndValue();
			IdValueParser.parseIdValues(prot.getBody(), pi);
			final List<IDAndValue> list = pi.GetDatas();
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateDSCtrl(list);
				}
			});
			break;
		case UPDATE_REALTIME_STATE:
			// Real-time state frames are formatted into a list of RealTimeStateInfo, which
			// replaces the adapter's rows in one update.
			final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
			ProtocolData protocolData = new ProtocolData(data);
			ProtocolBody body = protocolData.getBody();
			ParseProtocolDataToRealTimeState.Format(body, listItems,
					AppUtils.getContext());

			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					realTimeStateCtrlAdapter.updateSateInfos(listItems);

				}
			});

			break;
		}
	}
}
