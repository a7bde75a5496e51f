/*
 * Drives a pressure-sensor test screen. The user picks one of four test types with checkboxes and
 * a sensor model from a drop-down, then starts or stops the test. Once the bound AnalyseService
 * connects, it queues function units. It reads input values back from the screen, and its updates
 * enable or disable controls through the maps and the disable list. Data-stream values and
 * real-time state records arrive through updateRealTimeInfo on a worker path and are posted to the
 * UI thread before any view is touched.
 */
package com.yx.uilib.ureapump;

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

public class PressureSensor extends BaseActivity implements UpdateRealTimeListener,View.OnClickListener
{
	/**
	 * Value of opt in updateRealTimeInfo whose payload is a list of data-stream ID/value pairs.
	 */
	public static final int UPDATE_DS_WAVE = 2;

	/**
	 * Value of opt in updateRealTimeInfo whose payload is a set of real-time state records for the
	 * state view.
	 */
	public static final int UPDATE_REALTIME_STATE = 3;

	/**
	 * 启动和终止测试
	 */
	public static String SENSOR_START_TEST_ID = "Sensor_Start_Test_ID";

	/**
	 * Key under which the stop button is stored in buttonCtrlMap, so control-state messages naming
	 * it can enable or disable it.
	 */
	public static String SENSOR_STOP_TEST_ID = "Sensor_Stop_Test_ID"; 

	/**
	 * Key of the model drop-down in the input bind map and in SpCtrlMap; getInputText answers only
	 * for this ID.
	 */
	public static String SEMSOR_MODEL_ID = "Sensor_Model_ID";
	/**
	 * Keys into MainUiConfig.DSBindInfoMAP that give the stream IDs for the two value displays.
	 */
	public static String PRESS_PRESSTEST_DS_ID = "PRESS_PressTest_DS_ID";
	public static String PRESS_OUTPUT_VOLTAGE_DS_ID = "PRESS_OutPut_Voltage_DS_ID";
	/**
	 * Keys into MainUiConfig.CTRLBindInfoMAP for the four test-type checkboxes; each also keys
	 * that checkbox in CheckCtrlMap.
	 */
	public static String PRESS_BACKPRESS_ID = "PRESS_BackPress_ID";
	public static String PRESS_IntakePressure_ID = "PRESS_IntakePressure_ID";
	public static String PRESS_HydraulicsPressure_ID = "PRESS_HydraulicsPressure_ID";
	public static String PRESS_PressureDifference_ID = "PRESS_PressureDifference_ID";

	/**
	 * Function ID from the launching intent, queued on destroy if present.
	 */
	private String quitFunction;

	/**
	 * Views are public and filled in findViewById; most methods dereference them, so they must not
	 * run before onCreate has wired the layout.
	 */
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;
	public RealTimeStateView UreaPump_real_time;
	public TextView press_csyl_ds_caption;
	public TextView press_csyl_ds_value;
	public TextView press_csyl_ds_unit;
	public TextView press_xh_caption;
	public TextView press_cgqscdy_ds_caption;
	public TextView press_cgqscdy_ds_value;
	public TextView press_cgqscdy_ds_unit;

	private TextView wendu_tv_notice;
	private ImageView wendu_iv;
	private LinearLayout ll_wendu;
	public CheckBox press_pqbycs_checkbox;
	public CheckBox press_jqiylcgq_checkbox;
	public CheckBox press_jyylcgq_checkbox;
	public CheckBox press_ylcgqcs_checkbox;

	public Button sersor_start_test;
	public Button sersor_stop_test;
	public DropDownListView press_xh_sp;
	
	/**
	 * Image options for the model picture; built in onCreate before findViewById, because the
	 * drop-down image callback reads them.
	 */
	private DisplayImageOptions options;

	/**
	 * Control lookup maps keyed by configuration IDs; updateCtrlState searches buttons, then
	 * checkboxes, then drop-downs.
	 */
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
	/**
	 * Keyed by the stream ID from the bind info, not the screen ID, because incoming pairs carry
	 * stream IDs.
	 */
	public Map<String, View> DSCtrlMap = new LinkedHashMap<String, View>();
	public Map<String, View> CheckCtrlMap = new LinkedHashMap<String, View>();
	public Map<String, View> SpCtrlMap = new LinkedHashMap<String, View>();

	/**
	 * Views disabled by this screen itself; a "Control_Reset" entry in a control-state message
	 * re-enables all of them and empties the list.
	 */
	public ArrayList<View> disableList = new ArrayList<View>();

	/**
	 * System caption from the intent, shown in the title with '>' turned into '/'.
	 */
	public String currentSystem;

	/**
	 * Null until the service connects; calls made before then on paths without a null check would
	 * throw.
	 */
	public AnalyseService msgService = null;

	/**
	 * On connect, stores the service and registers this screen as its context and listeners before
	 * starting its worker. Then it queues MainUiConfig.initFucntion if that names a known function
	 * unit.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			msgService = ((AnalyseService.LocalBinder) binder).getService();
			msgService.setActiveContext(PressureSensor.this);
			msgService.startWorker();
			msgService.setUnitListener(updateUIListener);
			msgService.setDataListener(new UITextListener() {

				@Override
				public void onGetUITextListener(UIShowData data) {
					getUIText(data);
				}
			});
			String defaultF = MainUiConfig.initFucntion;
			FunctionUnit Unit;
			if (defaultF != null) {
				Unit = XmlModelRegistry.findFunctionUnit(defaultF);
				if (Unit != null) {
					msgService.enqueueUnit(Unit);
				}
			}
		}
	};

	/**
	 * Wires every view, fills the control maps and labels the views from MainUiConfig bind data.
	 * It assumes entries exist for the model input, the four checkbox IDs and the image control,
	 * since their results are dereferenced without checks.
	 */
	private void findViewById() {

		sersor_start_test = (Button) findViewById(R.id.sersor_start_test);
		sersor_start_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_START_TEST_ID, sersor_start_test);

		sersor_stop_test = (Button) findViewById(R.id.sersor_stop_test);
		sersor_stop_test.setOnClickListener(this);
		buttonCtrlMap.put(SENSOR_STOP_TEST_ID, sersor_stop_test);

		UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(this,UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);
		press_csyl_ds_caption = (TextView) findViewById(R.id.press_csyl_ds_caption);
		press_csyl_ds_value = (TextView) findViewById(R.id.press_csyl_ds_value);
		press_csyl_ds_unit = (TextView) findViewById(R.id.press_csyl_ds_unit);
		// Caption and unit come from the stream registry by the numeric stream ID;
		// Integer.parseInt throws if the configured ID is not a number.
		if (MainUiConfig.DSBindInfoMAP.get(PRESS_PRESSTEST_DS_ID) != null
				&& MainUiConfig.DSBindInfoMAP.get(PRESS_PRESSTEST_DS_ID).getDs_id() != null) {
			DataStreamInfo streamInfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(MainUiConfig.DSBindInfoMAP.get(PRESS_PRESSTEST_DS_ID).getDs_id()));
			if (streamInfo != null) {
				press_csyl_ds_caption.setText(streamInfo.getStrCaption());
				press_csyl_ds_unit.setText(streamInfo.getStrUnit());
				press_csyl_ds_value.setText("--");
			}
		}

		handlerDSMap(PRESS_PRESSTEST_DS_ID, press_csyl_ds_value);
		press_cgqscdy_ds_caption = (TextView) findViewById(R.id.press_cgqscdy_ds_caption);
		press_cgqscdy_ds_value = (TextView) findViewById(R.id.press_cgqscdy_ds_value);
		press_cgqscdy_ds_unit = (TextView) findViewById(R.id.press_cgqscdy_ds_unit);
		if (MainUiConfig.DSBindInfoMAP.get(PRESS_OUTPUT_VOLTAGE_DS_ID) != null
				&& MainUiConfig.DSBindInfoMAP.get(PRESS_OUTPUT_VOLTAGE_DS_ID).getDs_id() != null) {
			DataStreamInfo streamInfo = XmlModelRegistry.getStreamInfoByCode().get(Integer.parseInt(MainUiConfig.DSBindInfoMAP.get(PRESS_OUTPUT_VOLTAGE_DS_ID).getDs_id()));
			if (streamInfo != null) {
				press_cgqscdy_ds_caption.setText(streamInfo.getStrCaption());
				press_cgqscdy_ds_unit.setText(streamInfo.getStrUnit());
				press_cgqscdy_ds_value.setText("--");
			}
		}

		handlerDSMap(PRESS_OUTPUT_VOLTAGE_DS_ID, press_cgqscdy_ds_value);
		press_xh_sp = (DropDownListView) findViewById(R.id.press_xh_sp);
		press_xh_caption = (TextView) findViewById(R.id.press_xh_caption);
		// The drop-down starts with the generic model options; each checkbox swaps in its own list
		// when checked.
		InputBindInfo inputBindInfo = MainUiConfig.inputBindInfoMAP.get(SEMSOR_MODEL_ID);
		if (StringUtils.isNotBlank(inputBindInfo.getCaption())) {
			press_xh_caption.setText(inputBindInfo.getCaption());
		}
		handlerSPMap(SEMSOR_MODEL_ID, press_xh_sp, inputBindInfo);

		press_pqbycs_checkbox = (CheckBox) findViewById(R.id.press_pqbycs_checkbox);
		CtrlBindInfo BackPress = MainUiConfig.CTRLBindInfoMAP.get(PRESS_BACKPRESS_ID);
		press_pqbycs_checkbox.setText(BackPress.getCaption());
		CheckCtrlMap.put(PRESS_BACKPRESS_ID, press_pqbycs_checkbox);
		// On check, updateDisable first clears all four boxes, then this box is checked again. The
		// drop-down is enabled and its values are reset to "--". It is then refilled from this
		// test type's select list. On uncheck, it only disables the drop-down and resets the
		// values.
		press_pqbycs_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					updateDisable();
					press_pqbycs_checkbox.setChecked(true);
					spState(isChecked);
					handlerSPMap(SEMSOR_MODEL_ID, press_xh_sp, MainUiConfig.inputBindInfoMAP.get("PRESS_BackPress_Select_ID"));

				} else {
					press_pqbycs_checkbox.setChecked(false);
					spState(isChecked);
				}
			}
		});

		press_jqiylcgq_checkbox = (CheckBox) findViewById(R.id.press_jqiylcgq_checkbox);
		CtrlBindInfo IntakePressure = MainUiConfig.CTRLBindInfoMAP.get(PRESS_IntakePressure_ID);
		press_jqiylcgq_checkbox.setText(IntakePressure.getCaption());
		CheckCtrlMap.put(PRESS_IntakePressure_ID, press_jqiylcgq_checkbox);
		press_jqiylcgq_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					updateDisable();
					press_jqiylcgq_checkbox.setChecked(true);
					spState(isChecked);
					handlerSPMap(SEMSOR_MODEL_ID, press_xh_sp,MainUiConfig.inputBindInfoMAP.get("PRESS_IntakePressure_Select_ID"));
				} else {
					press_jqiylcgq_checkbox.setChecked(false);
					spState(isChecked);
				}
			}
		});

		press_jyylcgq_checkbox = (CheckBox) findViewById(R.id.press_jyylcgq_checkbox);
		CtrlBindInfo HydraulicsPressure = MainUiConfig.CTRLBindInfoMAP.get(PRESS_HydraulicsPressure_ID);
		press_jyylcgq_checkbox.setText(HydraulicsPressure.getCaption());
		CheckCtrlMap.put(PRESS_HydraulicsPressure_ID, press_jyylcgq_checkbox);
		press_jyylcgq_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					updateDisable();
					press_jyylcgq_checkbox.setChecked(true);
					spState(isChecked);
					handlerSPMap(SEMSOR_MODEL_ID, press_xh_sp,MainUiConfig.inputBindInfoMAP.get("PRESS_HydraulicsPressure_Select_ID"));
				} else {
					press_jyylcgq_checkbox.setChecked(false);
					spState(isChecked);
				}
			}
		});

		press_ylcgqcs_checkbox = (CheckBox) findViewById(R.id.press_ylcgqcs_checkbox);
		CtrlBindInfo PressureDifference = MainUiConfig.CTRLBindInfoMAP.get(PRESS_PressureDifference_ID);
		press_ylcgqcs_checkbox.setText(PressureDifference.getCaption());
		CheckCtrlMap.put(PRESS_PressureDifference_ID, press_ylcgqcs_checkbox);
		press_ylcgqcs_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					updateDisable();
					press_ylcgqcs_checkbox.setChecked(true);
					spState(isChecked);
					handlerSPMap(SEMSOR_MODEL_ID, press_xh_sp, MainUiConfig.inputBindInfoMAP.get("PRESS_PressureDifference_Select_ID"));

				} else {
					press_ylcgqcs_checkbox.setChecked(false);
					spState(isChecked);
				}
			}
		});
		wendu_tv_notice = (TextView)this.findViewById(R.id.wendu_tv_notice);
		CtrlBindInfo img = MainUiConfig.CTRLBindInfoMAP.get("UreaPump_image_ctrl");
		wendu_tv_notice.setText(img.getCaption());
		wendu_iv = (ImageView) this.findViewById(R.id.wendu_iv);
		ll_wendu = (LinearLayout) this.findViewById(R.id.ll_wendu);
		// Opens the picture for the chosen model in a full viewer. If several boxes are checked,
		// the last matching check wins. Any exception, including no box being checked, is caught
		// and printed, so nothing opens.
		ll_wendu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					ArrayList<String> imagePath = new ArrayList<String>();
					InputBindInfo inputBindInfo = null;
					SelectControl seleControl = null;
					if(press_pqbycs_checkbox.isChecked()){
						inputBindInfo = MainUiConfig.inputBindInfoMAP.get("PRESS_BackPress_Select_ID");
					}
					if(press_jqiylcgq_checkbox.isChecked()){
						inputBindInfo = MainUiConfig.inputBindInfoMAP.get("PRESS_IntakePressure_Select_ID");
					}
					if(press_jyylcgq_checkbox.isChecked()){
						inputBindInfo = MainUiConfig.inputBindInfoMAP.get("PRESS_HydraulicsPressure_Select_ID");
					}
					if(press_ylcgqcs_checkbox.isChecked()){
						inputBindInfo = MainUiConfig.inputBindInfoMAP.get("PRESS_PressureDifference_Select_ID");
					}
					
					// The drop-down index is used as a position in the select list of the chosen
					// test type, so both must come from the same InputBindInfo.
					seleControl = inputBindInfo.getSelectControlList().get(press_xh_sp.getSelectIndex());
					if(!CommonUtils2.isBlank(seleControl.getImgPath())){
						// Image paths in the configuration are relative to
						// DiagnosticStorage.getCanActiveTypeDir(); a missing file opens nothing.
						File imageFile = new File(DiagnosticStorage.getCanActiveTypeDir() + seleControl.getImgPath());
						if (imageFile != null && imageFile.exists()) {
							imagePath.add(imageFile.getAbsolutePath());
							imageBrower(0, imagePath);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});

	}
		
	
	
	/**
	 * 查看大图
	 * 
	 * @param vectorValue
	 */
	private void imageBrower(int position, ArrayList<String> vectorValue) {
		// Wraps each path as an SD-card picture and passes the list with the start index to
		// PictureViewerActivity through intent extras.
		Intent intent = new Intent(PressureSensor.this,PictureViewerActivity.class);
		ArrayList<PictureBean> data = new ArrayList<PictureBean>();
		for (String imagPath : vectorValue) {
			PictureBean picBean = new PictureBean(PictureBean.FILE_TYPE_SDCARD,"张三", imagPath);
			data.add(picBean);
		}
		intent.putExtra("picture_viewer_data_source", data);
		intent.putExtra("picture_viewer_default_index", position);
		startActivity(intent);
	}

	/**
	 * Start state: all four checkboxes and both buttons are unchecked and disabled, and they are
	 * recorded in disableList so a later "Control_Reset" re-enables them. The drop-down is
	 * disabled through spState.
	 */
	private void initControl() {
		press_pqbycs_checkbox.setChecked(false);
		press_pqbycs_checkbox.setEnabled(false);
		disableList.add(press_pqbycs_checkbox);
		press_jqiylcgq_checkbox.setChecked(false);
		press_jqiylcgq_checkbox.setEnabled(false);
		disableList.add(press_jqiylcgq_checkbox);
		press_jyylcgq_checkbox.setChecked(false);
		press_jyylcgq_checkbox.setEnabled(false);
		disableList.add(press_jyylcgq_checkbox);
		press_ylcgqcs_checkbox.setChecked(false);
		press_ylcgqcs_checkbox.setEnabled(false);
		disableList.add(press_ylcgqcs_checkbox);
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
		sersor_stop_test.setEnabled(false);
		disableList.add(sersor_stop_test);
		spState(false);
	}

	/**
	 * Needs currentSystem from the intent; for example "Engine>SCR" is shown as "Engine/SCR". The
	 * standard title bar is hidden in favour of the screen's own.
	 */
	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(currentSystem.replace(">", "/"));
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes each value into the TextView bound to its stream ID; IDs with no bound view, or bound
	 * to a non-text view, are skipped.
	 */
	public void UpdateDSCtrl(List<IDAndValue> datas) {
		for (IDAndValue iav : datas) {
			String strID = iav.getStrID();
			String value = iav.getStrValue();
			View v = DSCtrlMap.get(strID);
			if (v instanceof TextView) {
				((TextView) v).setText(value);
			}

		}
	}
	/**
	 * Handles service UI messages. A state-info vector is read as [text, colour, flag], so
	 * ["Ready","3","TRUE"] gives Enable 0, colour 3 and text "Ready". Any other flag gives Enable
	 * 1. A control-state vector holds a comma list of IDs to enable at index 0 and to disable at
	 * index 1.
	 */
	public void UpdateUI(UIShowData data) {
		if (data == null) {
			return;
		}
		if (data.getType() == UIShowDataType.REALTIME_STATE_INFO) {
			String str_color = data.getVectorValue().get(2);
			String str_value = data.getVectorValue().get(1);
			String DisplayData = data.getVectorValue().get(0);
			int Enable = 1;
			if (!"TRUE".equals(str_color)) {
				Enable = 1;
			} else {
				Enable = 0;
			}
			// The colour field must be a decimal integer, or parseInt throws.
			int color = Integer.parseInt(str_value);
			RealTimeStateInfo rsi = new RealTimeStateInfo(Enable, color,
					DisplayData);
			realTimeStateCtrlAdapter.updateStateInfo(rsi);
		} else if (data.getType() == UIShowDataType.REALTIME_STATE_CLEAR) {
			realTimeStateCtrlAdapter.clear();
		} else if (data.getType() == UIShowDataType.CONTROL_STATE) {
			List<String> names = data.getVectorValue();
			updateCtrlState(names.get(0), true);
			updateCtrlState(names.get(1), false);
		}
	}
	
	public void bindAnalyseService() {
		Intent intent = new Intent(this, AnalyseService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}
	
	/**
	 * Sends the "stopCallProtocol" call with a four-byte zeroed argument and an empty result
	 * buffer.
	 */
	public void callStopCallProtocol() {
		ProtocolJNI.callInterface("stopCallProtocol", new byte[4],
				new ByteArray());
	}
	
	/**
	 * Returns the model drop-down index as a decimal string, for example "2". Any other ID gives
	 * "".
	 */
	public String getInputText(String id) {
		String text = "";
		if (SEMSOR_MODEL_ID.equals(id)) {
			text = ((DropDownListView) SpCtrlMap.get(SEMSOR_MODEL_ID))
					.getSelectIndex() + "";
		}

		return text;
	}
	
	/**
	 * Answers a service request for screen input. Each vector entry is either a '|'-joined list of
	 * IDs whose values are ORed byte by byte, or a comma list of IDs. The comma list is turned
	 * into a matching comma list of input texts. For example "Sensor_Model_ID,X" with index 2
	 * selected becomes "2,". One result string per entry is posted back to the service. Empty
	 * requests return without posting.
	 */
	public void getUIText(UIShowData data) {
		int size = data.getVectorValue().size();
		if (size <= 0) {
			return;
		}
		UIReturnData uiReturn = new UIReturnData();
		Vector<String> strList = new Vector<String>();
		for (int i = 0; i < size; i++) {
			String str = data.getVectorValue().get(i);
			int index = str.indexOf('|');
			if (index >= 0) {
				uiReturn.setType(data.getType());
				uiReturn.setLabel(data.getLabel());

				String tag[] = str.split("\\|");
				String value = "";
				for (int k = 0; k < tag.length; k++) {
					String str_id = tag[k];
					String s2 = getInputText(str_id);
					if (s2.length() > 0) {
						// A non-empty input is turned into two-digit hex before merging; index 10
						// becomes "0A".
						s2 = String.format("%02X", Integer.parseInt(s2));
					}
					String[] s1_array = value.split(",");
					String[] s2_array = s2.split(",");
					byte[] b1_temp = ParseUtils.hexStringsToBytes(s1_array);
					byte[] b2_temp = ParseUtils.hexStringsToBytes(s2_array);
					int s1Size = b1_temp.length >= b2_temp.length ? b1_temp.length
							: b2_temp.length;
					// The shorter byte array is zero-padded to the longer length, so the OR lines
					// up from the first byte and extra bytes pass through unchanged.
					b1_temp = Arrays.copyOf(b1_temp, s1Size);
					b2_temp = Arrays.copyOf(b2_temp, s1Size);
					value = "";
					for (int j = 0; j < s1Size; j++) {
						b1_temp[j] |= b2_temp[j];
						int temp = b1_temp[j] & 0xFF;
						// Output bytes are lowercase hex without zero padding, so 0x0A is written
						// as "a".
						String s = Integer.toHexString(temp);
						if (j == 0) {
							value = value + s;
						} else {
							value = value + "," + s;
						}
					}
				}
				strList.add(value);
			} else {
				uiReturn.setType(data.getType());
				uiReturn.setLabel(data.getLabel());
				String tag[] = data.getVectorValue().get(i)
						.split(",");
				String value = "";
				for (int k = 0; k < tag.length; k++) {
					String s = getInputText(tag[k]);
					if (k > 0) {
						value = value + "," + s;
					} else {
						value = value + s;
					}

				}
				strList.add(value);
			}
		}

		uiReturn.setVectorValue(strList);
		msgService.postUiData(uiReturn);
	}
	
	/**
	 * Looks up the function ID for a screen item in ItemFunctionMap and locks the inputs before
	 * queuing it, so the settings cannot change while the test runs.
	 */
	public void handleFunction(String id) {
		String FunctionID = MainUiConfig.ItemFunctionMap.get(id);
		setdisableControllist(id);
		FunctionUnit Unit = XmlModelRegistry.findFunctionUnit(FunctionID);
		if (Unit != null) {
			msgService.enqueueUnit(Unit);
		}
	}

	/**
	 * Registers a display view under its configured stream ID; the bind entry must exist.
	 */
	public void handlerDSMap(String currentID, View dsView) {
		String ds_id = MainUiConfig.DSBindInfoMAP.get(currentID).getDs_id();
		DSCtrlMap.put(ds_id, dsView);

	}
	
	/**
	 * Fills a drop-down from one of three sources in priority order. The first is a comma gear
	 * list, with the unit appended when the input is numeric. The second is a gear range
	 * "start,end,interval,default"; "0,10,5,5" gives 0, 5 and 10 plus the unit, with default 5.
	 * The third is the select-control list, which also hooks a callback that shows the chosen
	 * model's picture. The view is stored in SpCtrlMap under currentID, replacing any earlier
	 * entry.
	 */
	public void handlerSPMap(String currentID, View input,final InputBindInfo inputBindInfo) {
		if (input instanceof DropDownListView) {
			final DropDownListView sp = (DropDownListView) input;
			ArrayList<String> chengshu_values = new ArrayList<String>();
			boolean Number = inputBindInfo.isNumber();
			String Gear = inputBindInfo.getGear();
			if (Gear != null) {
				String[] absrray = inputBindInfo.getGear().split(",");
					for (String string : absrray) {
						if (Number) {
							chengshu_values.add(string+ inputBindInfo.getUnit());
						} else {
							chengshu_values.add(string);
						}
					}
				} else if (inputBindInfo.getGearRange() != null) {
					String GearRange = inputBindInfo.getGearRange();
					String[] absrray = GearRange.split(",");
					inputBindInfo.setDefalut(absrray[3]);
					int start = Integer.parseInt(absrray[0]);
					int end = Integer.parseInt(absrray[1]);
					int interval = Integer.parseInt(absrray[2]);
					while (start <= end) {
						chengshu_values.add(start+ inputBindInfo.getUnit());
						start = start + interval;
					}
				} else {
					// The image callback is attached only in the select-control case, so
					// gear-based lists show no picture.
					sp.setSpinnerSelectCallBack(new SpinnerSelectCallBack(){
						@Override
						public void setChecked(String id, boolean is) {
						}
						@Override
						public void updateSelectImg(SelectControl selectControl) {
							if (!CommonUtils2.isBlank(selectControl.getImgPath())) {
								File imageFile = new File(DiagnosticStorage.getCanActiveTypeDir() + selectControl.getImgPath());
								if (imageFile != null && imageFile.exists() && wendu_iv != null) {
									ImageLoader.getInstance().displayImage("file://" + imageFile.getAbsolutePath(), wendu_iv, options, new SimpleImageLoadingListener() {
												@Override
												public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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

												@Override
												public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
												}
												@Override
												public void onLoadingStarted(String arg0, View arg1) {
												}
											});
								}
							}
						}
						@Override
						public void updateSelectData(String id, List<Control> controls) {
						}});
					for (SelectControl item : inputBindInfo.getSelectControlList()) {
						chengshu_values.add(item.getValue());
					}
				}

			sp.setItemsData(chengshu_values, inputBindInfo);
			SpCtrlMap.put(currentID, input);

		}
	}

	/**
	 * Routes the start and stop button clicks; any other view is ignored.
	 */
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
	 * Passes service UI updates to UpdateUI; registered with the service on connect.
	 */
	private UIUpdateListener updateUIListener = new UIUpdateListener() {
		@Override
		public void onUpdateUI(UIShowData data) {
			UpdateUI(data);
		}
	};

	/**
	 * Order matters: the intent extras are needed by initTitleBar and the image options by
	 * findViewById. The views must exist before initControl, and listeners are registered before
	 * the service is bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pressure_sensor_layout);
		this.quitFunction = this.getIntent().getStringExtra(
				"QuitFuntion");
		this.currentSystem = getIntent().getStringExtra(
				"SystemCaption");
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		initTitleBar();
		findViewById();
		initControl();
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
		bindAnalyseService();
	}

	/**
	 * Stops the protocol and drops the real-time listener. It queues the quit function only if the
	 * service has connected, then unbinds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		String defaultQ = this.quitFunction;
		if (defaultQ != null) {
			FunctionUnit Unit = XmlModelRegistry.findFunctionUnit(defaultQ);
			if (Unit != null && msgService != null) {
				msgService.enqueueUnit(Unit);
			}
		}
		unbindService(conn);

	}

	/**
	 * Rebuilds disableList with the drop-down, all checkboxes and the start button, disabling
	 * each, while the stop button stays enabled. A later "Control_Reset" restores exactly these
	 * views.
	 */
	public void setdisableControllist(String id) {
		disableList.clear();
		press_xh_sp.setEnabled(false);
		disableList.add(press_xh_sp);
		press_pqbycs_checkbox.setEnabled(false);
		disableList.add(press_pqbycs_checkbox);
		press_jqiylcgq_checkbox.setEnabled(false);
		disableList.add(press_jqiylcgq_checkbox);
		press_jyylcgq_checkbox.setEnabled(false);
		disableList.add(press_jyylcgq_checkbox);
		press_ylcgqcs_checkbox.setEnabled(false);
		disableList.add(press_ylcgqcs_checkbox);
		sersor_start_test.setEnabled(false);
		disableList.add(sersor_start_test);
	}

	/**
	 * Enables or disables the model drop-down and in both cases resets both value displays to
	 * "--".
	 */
	public void spState(boolean isChecked) {
		if (isChecked) {
			press_xh_sp.setEnabled(isChecked);
			press_csyl_ds_value.setText("--");
			press_cgqscdy_ds_value.setText("--");
		} else {
			press_xh_sp.setEnabled(isChecked);
			press_csyl_ds_value.setText("--");
			press_cgqscdy_ds_value.setText("--");
		}
	}

	/**
	 * The first checked box in this fixed order chooses the test function; with none checked,
	 * nothing is queued.
	 */
	public void startTest() {
		if (press_pqbycs_checkbox.isChecked()) {
			handleFunction("PRESS_BackPress_Function");
		} else if (press_jqiylcgq_checkbox.isChecked()) {
			handleFunction("PRESS_InletPress_Function");
		} else if (press_jyylcgq_checkbox.isChecked()) {
			handleFunction("PRESS_OilPress_Function");
		} else if (press_ylcgqcs_checkbox.isChecked()) {
			handleFunction("PRESS_DifferentialPress_Function");
		}
	}

	/**
	 * Stops the protocol call first, then queues the "Sensor_Stop_Test" unit if one is registered.
	 */
	public void stopTest() {
		callStopCallProtocol();
		FunctionUnit Unit = XmlModelRegistry.findFunctionUnit("Sensor_Stop_Test");
		if (Unit != null) {
			msgService.enqueueUnit(Unit);
		}
	}
	/**
	 * Applies a comma list of control IDs. "Control_Reset" re-enables and clears disableList
	 * regardless of isEnable. Other IDs are looked up in the button, checkbox and drop-down maps
	 * in that order. The first match is set and unknown IDs are ignored. An empty string returns
	 * at once.
	 */
	public void updateCtrlState(String str, boolean isEnable) {
		if(str.isEmpty()){
			return;
		}
		String[] ctrls = str.split(",");
		if (ctrls == null || ctrls.length <= 0) {
			return;
		}
		for (String ctrl : ctrls) {
			if ("Control_Reset".equals(ctrl)) {
				if(disableList.size()>0){
					for(View v:disableList){
						v.setEnabled(true);
					}	
				}
				disableList.clear();
				continue;
			}
			View v = buttonCtrlMap.get(ctrl);
			if (v != null) {
				v.setEnabled(isEnable);
				continue;
			}
			v = CheckCtrlMap.get(ctrl);
			if (v != null) {
				v.setEnabled(isEnable);
				continue;
			}
			v = SpCtrlMap.get(ctrl);
			if (v != null) {
				v.setEnabled(isEnable);
				continue;
			}
		}
	}

	/**
	 * Enables all four checkboxes and unchecks them; unchecking fires each box's listener for any
	 * box that was checked.
	 */
	public void updateDisable() {
		press_pqbycs_checkbox.setEnabled(true);
		press_pqbycs_checkbox.setChecked(false);
		press_jqiylcgq_checkbox.setEnabled(true);
		press_jqiylcgq_checkbox.setChecked(false);
		press_jyylcgq_checkbox.setEnabled(true);
		press_jyylcgq_checkbox.setChecked(false);
		press_ylcgqcs_checkbox.setEnabled(true);
		press_ylcgqcs_checkbox.setChecked(false);
	}

	/**
	 * Parses the payload body on the calling thread and posts only the view updates to the UI
	 * thread. Option 2 updates the stream value displays and option 3 updates the real-time state
	 * list; other options are ignored.
	 */
	@Override
	public void updateRealTimeInfo(int opt, byte[] data, int len) {
		if (opt == UPDATE_DS_WAVE) {
			ProtocolData pd = new ProtocolData(data);
			ProtocolDataIDAndValue pdidav = new ProtocolDataIDAndValue();
			IdValueParser.parseIdValues(pd.getBody(), pdidav);
			final List<IDAndValue> ins = pdidav.GetDatas();
			AppUtils.runOnUiThread(new Runnable() {
				public void run() {
					UpdateDSCtrl(ins);
				}
			});
		} else if (opt == UPDATE_REALTIME_STATE) {
			final List infos = new ArrayList();
			ProtocolData pd = new ProtocolData(data);
			ParseProtocolDataToRealTimeState.Format(pd.getBody(), infos,AppUtils.getContext());
			AppUtils.runOnUiThread(new Runnable() {
				public void run() {
					realTimeStateCtrlAdapter.updateSateInfos(infos);
				}
			});
		}
	}

}
