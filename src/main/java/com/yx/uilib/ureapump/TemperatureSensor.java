/*
 * Runs a temperature-sensor test screen that drives a diagnostic service and shows its results.
 * onCreate builds the image options and title, then binds views into maps keyed by configuration
 * IDs: buttons, data-stream value views, check boxes and the drop-down. It disables the controls,
 * registers for raw real-time packets and binds AnalyseService. Once the service connects it
 * starts its worker, takes UI callbacks and runs the initial function unit. Start and stop enqueue
 * function units chosen by which check box is ticked, and service messages re-enable or disable
 * controls through updateCtrlState. disableList records the controls that were disabled so that a
 * Control_Reset event can enable them again.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.yx.uilib.customview.DropDownListView;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;
import com.yx.uilib.ureapump.callback.SpinnerSelectCallBack;
import com.yx.uilib.ureapump.view.RealTimeStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives raw packets from the data service through updateRealTimeInfo, and start/stop clicks
 * through onClick.
 */
public class TemperatureSensor extends BaseActivity implements
		UpdateRealTimeListener, OnClickListener {
	/**
	 * Packet kinds matched against the first argument of updateRealTimeInfo; other kinds are
	 * ignored.
	 */
	public static final int UPDATE_DS_WAVE = 2;
	public static final int UPDATE_REALTIME_STATE = 3;
	/**
	 * Configuration keys looked up in MainUiConfig's bind maps; the control keys are also the
	 * event names that updateCtrlState matches against the control maps.
	 */
	public static String SEMSOR_MODEL_ID = "Sensor_Model_ID";
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID";
	public static String TEMP_MEASURE_DS_ID = "TEMP_Measure_DS_ID";
	public static String TEMP_RESISTANCE_DS_ID = "TEMP_Resistance_DS_ID";
	public static String TEMP_FRONT_ROW_ID = "TEMP_Front_Row_ID";
	public static String TEMP_BACK_ROW_ID = "TEMP_Back_Row_ID";
	public static String TEMP_OTHER_ID = "TEMP_Other_ID";
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();//按钮
	/**
	 * Keyed by data-stream id rather than control id (see handlerDSMap), so UpdateDSCtrl can look
	 * up incoming IDAndValue ids directly.
	 */
	public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();// 数据流
	public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();// CheckBox
	public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();// 下拉菜单
	/**
	 * Views disabled by initControl or setdisableControllist; a Control_Reset event enables every
	 * entry and empties the list.
	 */
	public ArrayList<View> disableList = new ArrayList<View>();
	public String currentSystem;
	public TextView temp_clwd_ds_caption;//测量温度名称
	public TextView temp_clwd_ds_value;//测量温度值
	public TextView temp_clwd_ds_unit;//测量温度单位
	public TextView temp_cgqdzz_ds_caption;//传感器电阻值名称
	public TextView temp_cgqdzz_ds_value;//传感器电阻值的值
	public TextView temp_cgqdzz_ds_unit;//传感器电阻值的单位
	public CheckBox temp_qianpa_checkbox;//前排
	public CheckBox temp_hp_checkbox;//后排
	public CheckBox temp_other_checkbox;//其他
	public Button sersor_start_test;//开始测试
	public Button sersor_stop_test;//停止测试
	public RealTimeStateView UreaPump_real_time;
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;// 实时状态
	/**
	 * Name of a function unit, read from the "QuitFuntion" intent extra and enqueued in onDestroy
	 * if the service is connected.
	 */
	private String quitFunction;// 退出功能
	private TextView xh_caption;// 型号名称
	private DropDownListView xh_sp;//型号
	private ImageView wendu_iv;//本地收索出来的图片
	private TextView wendu_tv_notice;// 背景图片对应的文字
	private LinearLayout ll_wendu;// 整个的线性布局
	private DisplayImageOptions options;//加载图片时的选项


	/**
	 * Null until onServiceConnected runs; getUIText, handleFunction and stopTest call it without a
	 * null check.
	 */
	public AnalyseService msgService;
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The context is set and the worker started before the listeners are installed and the
			// first unit is enqueued, so UI callbacks from that unit come to this screen.
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(TemperatureSensor.this);
			msgService.startWorker();
			msgService.setUnitListener(updateUIListener);
			msgService.setDataListener(new UITextListener() {
				@Override
				public void onGetUITextListener(UIShowData data) {
					getUIText(data);
				}
			});
			// A null name or a name with no matching function unit leaves the service running with
			// nothing enqueued.
			String TeperatrueSensorFunction = MainUiConfig.initFucntion;
			if (TeperatrueSensorFunction != null) {
				FunctionUnit tagetFun = XmlModelRegistry
						.findFunctionUnit(TeperatrueSensorFunction);
				if (tagetFun != null) {
					msgService.enqueueUnit(tagetFun);
				}
			}
		}
	};

	/**
	 * Wraps each path as an SD-card PictureBean and opens PictureViewerActivity at the given
	 * index, starting from 0.
	 */
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this, PictureViewerActivity.class);
		// 图片数据源
		ArrayList<PictureBean> datas = new ArrayList<PictureBean>();
		for (String url : urls2) {
			PictureBean bean = new PictureBean(PictureBean.FILE_TYPE_SDCARD,
					"张三", url);
			datas.add(bean);
		}
		intent.putExtra("picture_viewer_data_source", datas);
		// 默认显示的图片下标，从0开始
		intent.putExtra("picture_viewer_default_index",
				position);
		startActivity(intent);
	}

	/**
	 * Sends the UI updates that the service raises for running units to UpdateUI.
	 */
	private UIUpdateListener updateUIListener = new UIUpdateListener() {

		@Override
		public void onUpdateUI(UIShowData data) {
			UpdateUI(data);
		}
	};

	/**
	 * A zero-argument overload of Activity.findViewById; the calls inside it take an int id and
	 * resolve to the framework method.
	 */
	private void findViewById() {
		sersor_start_test = (Button) findViewById(R.id.sersor_start_test);//开始测试
		sersor_start_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);
		sersor_stop_test=(Button)findViewById(R.id.sersor_stop_test);//停止测试
		sersor_stop_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

		UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);//系统状态
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this,
				UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

		// 测量温度
		temp_clwd_ds_caption = (TextView) findViewById(R.id.temp_clwd_ds_caption);
		temp_clwd_ds_value = (TextView) findViewById(R.id.temp_clwd_ds_value);
		temp_clwd_ds_unit = (TextView) findViewById(R.id.temp_clwd_ds_unit);
		// Caption and unit come from the stream registered under the numeric ds_id, and the value
		// shows "--" until data arrives; a ds_id that is not a number makes Integer.parseInt
		// throw.
		if (MainUiConfig.DSBindInfoMAP.get(TEMP_MEASURE_DS_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(TEMP_MEASURE_DS_ID)
					.getDs_id();
			if (ds_id != null) {
				DataStreamInfo dataStreamInfo = XmlModelRegistry
						.getStreamInfoByCode().get(Integer.parseInt(ds_id));
				if (dataStreamInfo != null){
					temp_clwd_ds_caption.setText(dataStreamInfo.getStrCaption());
					temp_clwd_ds_unit.setText(dataStreamInfo.getStrUnit());
					temp_clwd_ds_value.setText("--");					
				}
			}
		}
		// Registers the value view under its stream id, so that values for that stream are written
		// into this view.
		handlerDSMap(TEMP_MEASURE_DS_ID, temp_clwd_ds_value);
		// 传感器的电阻值
		temp_cgqdzz_ds_caption = (TextView) findViewById(R.id.temp_cgqdzz_ds_caption);
		temp_cgqdzz_ds_value = (TextView) findViewById(R.id.temp_cgqdzz_ds_value);
		temp_cgqdzz_ds_unit = (TextView) findViewById(R.id.temp_cgqdzz_ds_unit);
		if (MainUiConfig.DSBindInfoMAP.get(TEMP_RESISTANCE_DS_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(
					TEMP_RESISTANCE_DS_ID).getDs_id();
			if (ds_id != null) {
				DataStreamInfo dataStreamInfo = XmlModelRegistry
						.getStreamInfoByCode().get(Integer.parseInt(ds_id));
				if (dataStreamInfo != null) {
					temp_cgqdzz_ds_caption.setText(dataStreamInfo
							.getStrCaption());
					temp_cgqdzz_ds_unit.setText(dataStreamInfo.getStrUnit());
					temp_cgqdzz_ds_value.setText("--");
				}
			}
		}
		handlerDSMap(TEMP_RESISTANCE_DS_ID, temp_cgqdzz_ds_value);
		// 前排
		temp_qianpa_checkbox = (CheckBox) findViewById(R.id.temp_qianpa_checkbox);
		// The caption comes from configuration; the key must be present, or getCaption is called
		// on null.
		CtrlBindInfo qianPaState = MainUiConfig.CTRLBindInfoMAP
				.get(TEMP_FRONT_ROW_ID);
		temp_qianpa_checkbox.setText(qianPaState.getCaption());
		CheckCtrlMap.put(TEMP_FRONT_ROW_ID, temp_qianpa_checkbox);
		// Ticking a box calls updateDisable, which unticks all three boxes. Android's
		// CompoundButton does not re-fire a listener for setChecked calls made on the same box
		// from inside that listener, so the setChecked(true) that follows quietly restores this
		// box. Unticking the other boxes does fire their listeners; they only disable the
		// drop-down before spState(true) enables it again. The drop-down is then refilled from
		// this row's select list.
		temp_qianpa_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							updateDisable();
							temp_qianpa_checkbox.setChecked(true);
							spState(isChecked);
							handlerSPMap(SEMSOR_MODEL_ID, xh_sp,
									MainUiConfig.inputBindInfoMAP
											.get("TEMP_FrontRow_Select_ID"));
						} else {
							temp_qianpa_checkbox.setChecked(false);
							spState(isChecked);
						}
					}
				});
		// 后排
		temp_hp_checkbox = (CheckBox) findViewById(R.id.temp_hp_checkbox);
		CtrlBindInfo houPaiState = MainUiConfig.CTRLBindInfoMAP
				.get(TEMP_BACK_ROW_ID);
		temp_hp_checkbox.setText(houPaiState.getCaption());
		CheckCtrlMap.put(TEMP_BACK_ROW_ID, temp_hp_checkbox);
		temp_hp_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							updateDisable();
							temp_hp_checkbox.setChecked(true);
							spState(isChecked);
							handlerSPMap(SEMSOR_MODEL_ID, xh_sp,
									MainUiConfig.inputBindInfoMAP
											.get("TEMP_BackRow_Select_ID"));

						} else {
							temp_hp_checkbox.setChecked(false);
							spState(isChecked);
						}
					}
				});
		// 其他
		temp_other_checkbox = (CheckBox) findViewById(R.id.temp_other_checkbox);
		CtrlBindInfo otherState = MainUiConfig.CTRLBindInfoMAP
				.get(TEMP_OTHER_ID);
		temp_other_checkbox.setText(otherState.getCaption());
		CheckCtrlMap.put(TEMP_OTHER_ID, temp_other_checkbox);
		temp_other_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							updateDisable();
							temp_other_checkbox.setChecked(isChecked);
							spState(isChecked);
							handlerSPMap(SEMSOR_MODEL_ID, xh_sp,
									MainUiConfig.inputBindInfoMAP
											.get("TEMP_Other_Select_ID"));
						} else {
							temp_other_checkbox.setChecked(isChecked);
							spState(isChecked);
						}
					}
				});
		
		// The listeners above use xh_sp, but it is assigned before any box can be ticked, because
		// initControl unticks boxes that are already unticked and so fires no listener.
		xh_sp = (DropDownListView) findViewById(R.id.xh_sp);
		xh_caption = (TextView) findViewById(R.id.xh_caption);
		InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP
				.get(SEMSOR_MODEL_ID);
		if (StringUtils.isNotBlank(inputBindInfo.getCaption())) {
			xh_caption.setText(inputBindInfo.getCaption());
		}
		// The drop-down first holds the generic model list; ticking a row box replaces its items
		// with that row's list.
		handlerSPMap(SEMSOR_MODEL_ID, xh_sp, inputBindInfo);

		// 设置第一张图片的文字
		wendu_tv_notice = (TextView) findViewById(R.id.wendu_tv_notice);
		CtrlBindInfo noticeWenBin = MainUiConfig.CTRLBindInfoMAP
				.get("UreaPump_image_ctrl");
		// The "UreaPump_image_ctrl" entry must exist in CTRLBindInfoMAP.
		wendu_tv_notice.setText(noticeWenBin.getCaption());

		// 加载本地的图片
		wendu_iv = (ImageView) findViewById(R.id.wendu_iv);
		ll_wendu = (LinearLayout) findViewById(R.id.ll_wendu);
		// Tapping the image area opens the picture of the selected drop-down item. The select list
		// comes from the ticked row box. With no box ticked the lookup hits null; the catch only
		// prints the stack trace, so nothing opens.
		ll_wendu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图片地址
				try {
					ArrayList<String> urls = new ArrayList<String>();
					
					InputBindInfo SPInputBindInfo=null;
					if(temp_qianpa_checkbox.isChecked()){
						SPInputBindInfo = MainUiConfig.inputBindInfoMAP
								.get("TEMP_FrontRow_Select_ID");
					}
							
					if(temp_hp_checkbox.isChecked())
						SPInputBindInfo = MainUiConfig.inputBindInfoMAP
								.get("TEMP_BackRow_Select_ID");
					if(temp_other_checkbox.isChecked())
						SPInputBindInfo = MainUiConfig.inputBindInfoMAP
								.get("TEMP_Other_Select_ID");
					//加载本地图片
					SelectControl xh_ct = SPInputBindInfo
							.getSelectControlList().get(
									xh_sp.getSelectIndex());
					
					// Image paths are relative to DiagnosticStorage.getCanActiveTypeDir(); the
					// viewer opens only if the file exists.
					if (!CommonUtils2.isBlank(xh_ct.getImgPath())) {
						File file2 = new File(
								DiagnosticStorage.getCanActiveTypeDir()
										+ xh_ct.getImgPath());
						if (file2.exists()) {
							urls.add(file2.getAbsolutePath());
							imageBrower(0, urls);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every box and both buttons start unticked and disabled and are recorded in disableList, so
	 * nothing can be used until the service sends Control_Reset or names the controls in a
	 * CTRL_STATE message.
	 */
	private void initControl() {
		temp_qianpa_checkbox.setChecked(false);
		temp_qianpa_checkbox.setEnabled(false);
		disableList.add(temp_qianpa_checkbox);
		temp_hp_checkbox.setChecked(false);
		temp_hp_checkbox.setEnabled(false);
		disableList.add(temp_hp_checkbox);
		temp_other_checkbox.setChecked(false);
		temp_other_checkbox.setEnabled(false);
		disableList.add(temp_other_checkbox);
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
		sersor_stop_test.setEnabled(false);
		disableList.add(sersor_stop_test);
		spState(false);

	}
	/**
	 * Relies on the "SystemCaption" extra. ">" separators are shown as "/", so "A>B" is shown as
	 * "A/B"; the generic title bar is hidden in favour of ureapump_title.
	 */
	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		((TextView) findViewById(R.id.title_text)).setText(
				currentSystem.replace(">", "/"));
		
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}
	/**
	 * Ids with no registered view give null, which fails the instanceof test, so those values are
	 * skipped.
	 */
	public void UpdateDSCtrl(List<IDAndValue> listIDAndValues) {
		for (IDAndValue idAndValue : listIDAndValues) {
			String id = idAndValue.getStrID();
			String value = idAndValue.getStrValue();
			View view = DSCtrlMap.get(id);
			if (view instanceof TextView) {
				((TextView) view).setText(value);
			}
		}

	}
	/**
	 * REALTIME_STATE data is [message, group id, flag]. A flag of exactly "TRUE" maps to state 0
	 * and anything else to 1; a group id that is not a number throws. CTRL_STATE data holds two
	 * comma lists: controls to enable, then controls to disable.
	 */
	public void UpdateUI(UIShowData o) {
		if (o != null) {
			if (o.getType() == UIShowDataType.REALTIME_STATE) {
				String msg = o.getVectorValue().get(0);
				int state = "TRUE".equals(o.getVectorValue().get(2)) ? 0 : 1;
				int groupId = Integer.parseInt((o.getVectorValue().get(1)));
				RealTimeStateInfo stateInfo = new RealTimeStateInfo(state,
						groupId, msg);
				realTimeStateCtrlAdapter.updateStateInfo(stateInfo);
			} else if (o.getType() == UIShowDataType.CLEAR_STATE) {
				realTimeStateCtrlAdapter.clear();
			} else if (o.getType() == UIShowDataType.CTRL_STATE) {
				List<String> args = o.getVectorValue();
				updateCtrlState(args.get(0), true);
				updateCtrlState(args.get(1), false);
			}
		}
	}
	public void bindAnalyseService() {
		Intent msgIntent = new Intent(this, AnalyseService.class);
		bindService(msgIntent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Native call with four zero bytes as input and an empty output buffer; used when stopping a
	 * test and in onDestroy.
	 */
	public void callStopCallProtocol() {
		ProtocolJNI.callInterface("stopCallProtocol", new byte[4],
				new ByteArray());
	}

	/**
	 * Only the model drop-down is answered, with its selected index as a decimal string (index 3
	 * gives "3"); any other id gives "".
	 */
	public String getInputText(String inputControlId) {
		String resultValue = "";
		if (SEMSOR_MODEL_ID.equals(inputControlId)) {
			DropDownListView dropDownListView = (DropDownListView) SpCtrlMap
					.get(SEMSOR_MODEL_ID);
			resultValue += dropDownListView.getSelectIndex();
		}
		return resultValue;
	}

	/**
	 * Answers the service's request for input values. Each request entry becomes one reply entry
	 * in the same order, and the reply is posted back with the same type and label. An empty
	 * request returns without posting anything.
	 */
	public void getUIText(UIShowData o) {
		int valueCount = o.getVectorValue().size();
		if (valueCount <= 0) {
			return;
		}

		UIReturnData uiReturnData = new UIReturnData();
		Vector<String> returnValue = new Vector<String>();
		for (int i = 0; i < valueCount; i++) {
			String oneunit = o.getVectorValue().get(i);
			int orIndex = oneunit.indexOf('|');
			if (orIndex >= 0) {
				uiReturnData.setType(o.getType());
				uiReturnData.setLabel(o.getLabel());
				// Ids joined by '|' are combined by bitwise OR. Each non-empty value becomes
				// two-digit hex ("%02X", so index 10 gives "0A"). The running result and this
				// value are split on commas, turned into bytes, padded with zeros to the same
				// length and ORed position by position.
				String[] ids = oneunit.split("\\|");
				String put_Value = "";
				for (int j = 0; j < ids.length; j++) {
					String value = getInputText(ids[j]);
					if (value.length() > 0) {
						value = String.format("%02X", Integer.parseInt(value));
					}
					String[] splitLast = put_Value.split(",");
					String[] splitCurrent = value.split(",");
					byte[] lastBytes = ParseUtils.hexStringsToBytes(splitLast);
					byte[] currentBytes = ParseUtils
							.hexStringsToBytes(splitCurrent);
					int length = lastBytes.length >= currentBytes.length ? lastBytes.length
							: currentBytes.length;
					lastBytes = Arrays.copyOf(lastBytes, length);
					currentBytes = Arrays.copyOf(currentBytes, length);
					put_Value = "";
					for (int k = 0; k < length; k++) {
						lastBytes[k] = (byte) (lastBytes[k] | currentBytes[k]);
						// Rewritten without padding and in lower case, so 0x0A OR 0x05 gives 0x0F,
						// written "f"; the running result therefore does not use the uppercase
						// "%02X" form applied to each input.
						String index = Integer.toHexString(0xff & lastBytes[k]);
						if (k == 0) {
							put_Value += index;
						} else {
							put_Value = put_Value + "," + index;
						}
					}
				}
				returnValue.add(put_Value);
			} else {
				uiReturnData.setType(o.getType());
				uiReturnData.setLabel(o.getLabel());
				String[] ids = oneunit.split(",");
				String put_value = "";
				for (int j = 0; j < ids.length; j++) {
					String value = getInputText(ids[j]);
					if (j > 0) {
						put_value += ",";
					}
					put_value += value;
				}
				returnValue.add(put_value);
			}
		}
		uiReturnData.setVectorValue(returnValue);
		// Needs a connected service; the reply reuses the type and label of the request.
		msgService.postUiData(uiReturnData);
	}
	/**
	 * Maps the active name to a function name through ItemFunctionMap. Controls are disabled even
	 * when no function unit is found, in which case nothing is enqueued.
	 */
	public void handleFunction(String activeName) {
		String funName = MainUiConfig.ItemFunctionMap.get(activeName);
		setdisableControllist(activeName);
		FunctionUnit tagetFun = XmlModelRegistry.findFunctionUnit(funName);
		if (tagetFun != null)
			msgService.enqueueUnit(tagetFun);
	}
	public void handlerDSMap(String controlID, View view) {
		// The bind info must exist for controlID; the view is stored under its stream id, not
		// under controlID.
		String ds_id = MainUiConfig.DSBindInfoMAP.get(controlID).getDs_id();
		DSCtrlMap.put(ds_id, view);
	}
	/**
	 * Fills the drop-down from one of three sources, in order of priority: an explicit comma list
	 * in gear, a numeric range in gearRange, or the select-control list. Only the last source
	 * installs the callback that shows the item's picture. The view is then stored in SpCtrlMap
	 * under controlID, replacing any earlier entry.
	 */
	public void handlerSPMap(String controlID, View vie,
			final InputBindInfo spBindInfo) {
		if (vie instanceof DropDownListView) {
			DropDownListView dropDownListView = (DropDownListView) vie;
			ArrayList<String> strs = new ArrayList<String>();
			boolean isNumber = spBindInfo.isNumber();
			if (null != spBindInfo.getGear()) {
				String[] gears = spBindInfo.getGear().split(",");
				for (String gear : gears) {
					if (isNumber) {
						// For numeric lists the unit is appended to each entry, so "10,20" with
						// unit "V" shows "10V" and "20V".
						gear = gear + spBindInfo.getUnit();
						strs.add(gear);
					} else {
						strs.add(gear);
					}
				}
			} else if (null != spBindInfo.getGearRange()) {
				// 格式：最小值,最大值,步长,默认值
				String[] GearRanges = spBindInfo.getGearRange().split(",");
				// For example "0,10,5,5" with unit "V" sets the default to "5" and lists "0V",
				// "5V" and "10V"; max is inclusive.
				spBindInfo.setDefalut(GearRanges[3]);
				int min = Integer.parseInt(GearRanges[0]);
				int max = Integer.parseInt(GearRanges[1]);
				int step = Integer.parseInt(GearRanges[2]);
				for (int i = min; i <= max; i += step) {
					String gear = i + spBindInfo.getUnit();
					strs.add(gear);					
				}
			}else{
				dropDownListView.setSpinnerSelectCallBack(new SpinnerSelectCallBack() {
					
					@Override
					public void updateSelectImg(SelectControl spSelectControl) {
						if (!CommonUtils2.isBlank(spSelectControl.getImgPath())) {
							// 设置第一个图片
							File file = new File(
									DiagnosticStorage.getCanActiveTypeDir()
											+ spSelectControl.getImgPath());
							if (file.exists() && wendu_iv != null) {
								ImageLoader
										.getInstance()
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
														// Maps each FailReason type to a localized string
														// resource.
														String message = null;
														switch (failReason
																.getType()) {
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
					
					@Override
					public void updateSelectData(String activeCode,
							List<Control> funs) {
						
					}
					
					@Override
					public void setChecked(String activeCode, boolean isChecked) {
						
					}
				});
				List<SelectControl> selectControlList = spBindInfo
						.getSelectControlList();
				for(SelectControl selectControl:selectControlList){
					// The displayed text is each SelectControl's value, so drop-down indexes match
					// the positions that the image tap and getInputText rely on.
					strs.add(selectControl.getValue());
				}
			}
			dropDownListView.setItemsData(strs,spBindInfo);
			SpCtrlMap.put(controlID, vie);
		}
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_sensor_layout);
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		currentSystem = getIntent().getStringExtra("SystemCaption");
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
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		if (quitFunction != null) {
			FunctionUnit quitFunUnit = XmlModelRegistry
					.findFunctionUnit(quitFunction);
			if (quitFunUnit != null && msgService != null)
				msgService.enqueueUnit(quitFunUnit);
		}
		unbindService(conn);
	}
	/**
	 * Replaces the list instead of adding to it. Each row function also locks the drop-down, and
	 * every start disables all boxes and the start button; the stop button is left as it is.
	 */
	public void setdisableControllist(String activeCode) {
		disableList.clear();
		if ("TEMP_FrontRow_Function".equals(activeCode)) {
			xh_sp.setEnabled(false);
			disableList.add(xh_sp);
		}
		if ("TEMP_BackRow_Function".equals(activeCode)) {
			xh_sp.setEnabled(false);
			disableList.add(xh_sp);
		}
		if ("TEMP_Other_Function".equals(activeCode)) {
			xh_sp.setEnabled(false);
			disableList.add(xh_sp);
		}
		temp_qianpa_checkbox.setEnabled(false);
		disableList.add(temp_qianpa_checkbox);
		temp_hp_checkbox.setEnabled(false);
		disableList.add(temp_hp_checkbox);
		temp_other_checkbox.setEnabled(false);
		disableList.add(temp_other_checkbox);
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);

	}
	/**
	 * Either way it sets the drop-down to the given state and resets both readings to "--", so
	 * values from the previous selection are never left on screen.
	 */
	public void spState(boolean state) {
		if (state) {
			xh_sp.setEnabled(state);
			temp_clwd_ds_value.setText("--");
			temp_cgqdzz_ds_value.setText("--");
		} else {
			xh_sp.setEnabled(state);
			temp_clwd_ds_value.setText("--");
			temp_cgqdzz_ds_value.setText("--");
		}
	}
	/**
	 * The first ticked box in front, back, other order decides the function; with none ticked
	 * nothing runs.
	 */
	public void startTest() {
		if (temp_qianpa_checkbox.isChecked()) {
			handleFunction("TEMP_FrontRow_Function");
		} else if(temp_hp_checkbox.isChecked()) {
			handleFunction("TEMP_BackRow_Function");
		} else if((temp_other_checkbox.isChecked())) {
			handleFunction("TEMP_Other_Function");
		}

	}
	/**
	 * Stops the native protocol first, then enqueues the "Sensor_Stop_Test" unit if it exists.
	 */
	public void stopTest() {

		callStopCallProtocol();

		FunctionUnit tagetFun = XmlModelRegistry
				.findFunctionUnit("Sensor_Stop_Test");
		if (tagetFun != null)
			msgService.enqueueUnit(tagetFun);
	}
	/**
	 * Events form a comma list. "Control_Reset" enables every view in disableList and empties it.
	 * Any other id is looked up in the button, check-box and drop-down maps in that order, and the
	 * first match takes the given state; unknown ids are ignored.
	 */
	public void updateCtrlState(String event, boolean state) {
		if (event.isEmpty()) {
			return;
		}
		String[] events = event.split(",");
		if (events == null || events.length <=0) {
			return;
		}
		for (String ev : events) {
			if ("Control_Reset".equals(ev)) {// 复位：被禁用的控件恢复为enable状态
				if (disableList.size() > 0) {
					for (View view : disableList) {
						view.setEnabled(true);
					}
				}
				disableList.clear();
			} else if (buttonCtrlMap.get(ev) != null) {
				buttonCtrlMap.get(ev).setEnabled(state);
			} else if (CheckCtrlMap.get(ev) != null) {
				CheckCtrlMap.get(ev).setEnabled(state);
			} else if (SpCtrlMap.get(ev) != null) {
				SpCtrlMap.get(ev).setEnabled(state);
			}
		}

	}
	/**
	 * Enables all three row boxes and unticks them; the box listeners call it before ticking their
	 * own box, so only one stays ticked.
	 */
	public void updateDisable() {

		temp_other_checkbox.setEnabled(true);
		temp_other_checkbox.setChecked(false);
		temp_hp_checkbox.setEnabled(true);
		temp_hp_checkbox.setChecked(false);
		temp_qianpa_checkbox.setEnabled(true);
		temp_qianpa_checkbox.setChecked(false);
		

	}
	/**
	 * Packets are parsed in this callback, and only the resulting lists are handed to the UI
	 * thread through AppUtils.runOnUiThread; the lists are final so the Runnables can capture
	 * them.
	 */
	@Override
	public void updateRealTimeInfo(int arg0, byte[] arg1, int cnt) {
		switch (arg0) {
		case UPDATE_DS_WAVE:
			final ProtocolData dUpdateData = new ProtocolData(arg1);
			final ProtocolDataIDAndValue pIdAndValue = new ProtocolDataIDAndValue();
			IdValueParser.parseIdValues(dUpdateData.getBody(), pIdAndValue);
			final List<IDAndValue> listIDAndValues = pIdAndValue.GetDatas();
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateDSCtrl(listIDAndValues);
				}
			});

			break;
		case UPDATE_REALTIME_STATE:
			// ParseProtocolDataToRealTimeState fills this list from the packet body before it is
			// passed to the adapter as one batch.
			final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
			ProtocolData updateData = new ProtocolData(arg1);
			ProtocolBody bodyV = updateData.getBody();
			ParseProtocolDataToRealTimeState.Format(bodyV, listItems,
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
