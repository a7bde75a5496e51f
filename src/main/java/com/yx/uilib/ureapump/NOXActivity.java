/*
 * Shows live sensor readings, controls two test buttons and draws a chart, all driven by two
 * sources: the bound AnalyseService, which runs function units and reports results through
 * updateUIListener into UpdateUI, and the DataService real-time listener, which delivers raw
 * packets to updateRealTimeInfo. updateRealTimeInfo parses each packet on the calling thread and
 * posts the view changes to the UI thread. DSCtrlMap (stream ID to views) and buttonCtrlMap
 * (button key to button) are filled once in findViewById, and every later update looks views up
 * through them. onCreate must build those maps before it disables the controls, and onDestroy
 * stops the protocol, enqueues the quit unit and only then unbinds.
 */
package com.yx.uilib.ureapump;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.historydata.ChartManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.BaseListView;
import com.yx.uilib.ureapump.adapter.NOXDSGroupAdapter;
import com.yx.uilib.ureapump.adapter.RealTimeStateCtrlAdapter;
import com.yx.uilib.ureapump.adapter.UreaPumpDSGroupInfo;
import com.yx.uilib.ureapump.view.RealTimeStateView;
import com.yx.uilib.utils.EDensityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NOXActivity extends BaseActivity implements UpdateRealTimeListener {

	/**
	 * Packet type codes that updateRealTimeInfo switches on; any other value is ignored.
	 */
	public static final int UPDATE_CONTROL_STATE = 4;
	public static final int UPDATE_REALTIME_STATE = 3;
	public static final int UPDATE_DS_WAVE = 2;
	// 启动测试
	public Button nos_start_test;
	// 停止测试
	public Button nos_stop_test;
	/**
	 * Keys into MainUiConfig.DSBindInfoMAP; each entry's ds_id gives the comma-separated stream
	 * IDs bound to that screen element.
	 */
	public static String OXYGEN_CONCENTRATION_ID = "Oxygen_Concentration_ID";
	public TextView Oxygen_Concentration_ID;
	public static String NOXPPM_ID = "NOxPPM_ID";
	public TextView NOxPPM_ID;
	public static String NOX_DOWNTIME_ID = "Nox_DownTime_ID";
	public TextView Nox_DownTime_ID;
	public static String NOX_DS_GROUP_ID = "NOX_ds_group_ID";
	public BaseListView NOX_ds_group_ID;
	/**
	 * Keys into MainUiConfig.buttonBindInfoMAP for caption and callFunction, and into
	 * buttonCtrlMap for enabling.
	 */
	public static String NOS_START_TEST = "nos_start_test";
	public static String NOS_STOP_TEST = "nos_stop_test";
	/**
	 * Second group list, which receives the stream IDs after the fourth in the NOX_DS_GROUP_ID
	 * binding.
	 */
	public BaseListView NOX_ds_group_ID2;
	// 实时状态显示控件
	public RealTimeStateView UreaPump_real_time;

	/**
	 * 实时状态适配器
	 */
	public RealTimeStateCtrlAdapter realTimeStateCtrlAdapter;

	/**
	 * 控制键对象的集合
	 */
	public Map<String, View> buttonCtrlMap = new LinkedHashMap<String, View>();
	/**
	 * 数据流对象的集合
	 */
	public Map<String, ArrayList<View>> DSCtrlMap = new LinkedHashMap<String, ArrayList<View>>();

	/**
	 * 功能单元执行服务
	 */
	public AnalyseService msgService;
	/**
	 * Function unit name from the "QuitFuntion" extra, enqueued in onDestroy if it resolves.
	 */
	private String quitFunction;

	/**
	 * msgService stays null until onServiceConnected runs; the connection then starts the worker,
	 * registers the UI listener and enqueues MainUiConfig.initFucntion when that name resolves to
	 * a unit.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(NOXActivity.this);
			msgService.startWorker();//启动功能单元执行服务
			msgService.setUnitListener(updateUIListener);//注册功能单元执行状态监听
			if (MainUiConfig.initFucntion != null) { // 待传送的功能单元不为空
				FunctionUnit unit1 = XmlModelRegistry
						.findFunctionUnit(MainUiConfig.initFucntion);
				if (unit1 != null) {
					msgService.enqueueUnit(unit1);
				}
			}

		}
	};

	/**
	 * 功能单元执行状态监听
	 */
	private UIUpdateListener updateUIListener = new UIUpdateListener() {

		@Override
		public void onUpdateUI(UIShowData uiShowData) {
			UpdateUI(uiShowData);
		}
	};

	/**
	 * Rebuilt for each batch in UpdateDSCtrl: it holds the oxygen and NOx values in the order they
	 * arrive in the batch and is handed to the chart.
	 */
	public ArrayList<Double> waveDataList = new ArrayList<Double>();

	/**
	 * The vector value layout depends on the type. REALTIME_STATE carries [stateID, countdown,
	 * flag], DS_STATE and CTRL_STATE carry [enableIDs, disableIDs] as comma-separated strings, and
	 * REALTIME_STATE_CLEAR empties the state view.
	 */
	public void UpdateUI(UIShowData uiShowData) {
		if (uiShowData != null) {
			if (uiShowData.getType() == UIShowDataType.REALTIME_STATE) {
				String stateID = uiShowData.getVectorValue().get(0);
				String timerCount = uiShowData.getVectorValue().get(1);// 倒计时
				boolean isDisplayCountDown = ("TRUE".equals(uiShowData
						.getVectorValue().get(2))); // 是否显示倒计时

				// The flag is inverted: the first constructor argument is 1 unless the third
				// element is exactly "TRUE". For example, ["S1","30","TRUE"] gives
				// RealTimeStateInfo(0, 30, "S1"), and a non-numeric countdown makes parseInt
				// throw.
				boolean isDisplay=false; //是否显示
				if (isDisplayCountDown==false)
				{
					isDisplay=true;
				}

				RealTimeStateInfo realTime = new RealTimeStateInfo(isDisplay?1:0,
						Integer.parseInt(timerCount), stateID);
				realTimeStateCtrlAdapter.updateStateInfo(realTime);
			} else if (uiShowData.getType() == UIShowDataType.REALTIME_STATE_CLEAR) {
				realTimeStateCtrlAdapter.clear();
			} else if (uiShowData.getType() == UIShowDataType.DS_STATE) {
				List<String> IDVstrings = uiShowData.getVectorValue();
				updateDSstate(IDVstrings.get(0), true);
				updateDSstate(IDVstrings.get(1), false);
			} else if (uiShowData.getType() == UIShowDataType.CTRL_STATE) {
				//通用功能单元的控件更新
				List<String> IDVstrings = uiShowData.getVectorValue();
				updateCtrlState(IDVstrings.get(0), true);
				updateCtrlState(IDVstrings.get(1), false);
			}

		}
	}

	public ChartManager chartManager;

	/**
	 * For each ID/value pair, this collects chart values, writes the value into every TextView
	 * bound to that ID, and updates matching entries of both group lists. The oxygen and NOx
	 * bindings must both exist, since their ds_id is read for every pair.
	 */
	public void UpdateDSCtrl(final List<IDAndValue> listIDAndValues) {
		waveDataList.clear();//集合清零
		for (IDAndValue idAndValue : listIDAndValues) {
			final String dsid = idAndValue.getStrID();//数据流编号
			final String idvalue = idAndValue.getStrValue();//数据流格式化后的值
			LogUtil.error("ddddd",""+dsid +"--|--"+idvalue);

			// Both chart series need numeric text here, because parseDouble throws on anything
			// else.
			if (dsid.equals(MainUiConfig.DSBindInfoMAP.get(OXYGEN_CONCENTRATION_ID)
					.getDs_id())) {
				waveDataList.add(Double.parseDouble(idvalue));//添加数据到集合
			}
			if (dsid.equals(MainUiConfig.DSBindInfoMAP.get(NOXPPM_ID).getDs_id())) {
				waveDataList.add(Double.parseDouble(idvalue));//添加数据到集合
			}
			ArrayList<View> viewlist = DSCtrlMap.get(dsid);
			if (viewlist != null && viewlist.size() > 0) {
				for (View view : viewlist) {//更新数据流控件
					if (view instanceof TextView) {
						((TextView) view).setText(idvalue);
					}
					// Whichever list view is bound, both data lists are scanned and both adapters
					// are notified, and list values go through the string tables while TextViews
					// get the raw value.
					if (view instanceof BaseListView) {
						for (UreaPumpDSGroupInfo info : datas) {
							if (dsid.equals(info.getID())) {
								LogUtil.error("ddddd","111dsid ==" +dsid +"   value==" +idvalue);

								info.setValue(ParseUtils.resolveStrings(
										idvalue,
										XmlModelRegistry.getStrTables()));
							}
						}
						adapter.notifyDataSetChanged();

						for (UreaPumpDSGroupInfo info : datas2) {
							if (dsid.equals(info.getID())) {
								LogUtil.error("ddddd","222dsid ==" +dsid +"   value==" +idvalue);
								info.setValue(ParseUtils.resolveStrings(
										idvalue,
										XmlModelRegistry.getStrTables()));
							}
						}
						adapter2.notifyDataSetChanged();
					}
				}
			}
		}
		// The X value is seconds since the first chart update, and the Y values are whatever this
		// batch collected, so a batch without either ID pushes an empty list.
		chartManager.updateChart(getCurrScreenTime(), waveDataList);//更新图表
	}

	/**
	 * A firstTime of 0 marks the first call, which records the start and returns 0. Later calls
	 * return the elapsed seconds rounded to one decimal; for example, 12340 ms gives 12.34,
	 * formatted as "12.3" and parsed back as 12.3.
	 */
	public double getCurrScreenTime() {
		if (firstTime == 0) {
			firstTime = System.currentTimeMillis();
			return 0;
		} else {
			long cur = System.currentTimeMillis();
			return Double.valueOf(df.format((cur - firstTime) / 1000.0));
		}
	}

	/**
	 * Locale.US keeps the decimal separator as '.', which Double.valueOf needs when parsing the
	 * formatted text.
	 */
	DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
	private long firstTime;

	/**
	 * SystemCaption must be read before initTitleBar, which calls replace on it. findViewById must
	 * fill DSCtrlMap and buttonCtrlMap before setAllControlDisable walks them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EDensityUtils.setDensity(this.getApplication(), this);
		setContentView(R.layout.noxactivity_layout_new);
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		currentSystem=getIntent().getStringExtra("SystemCaption");
		initTitleBar();
		findViewById();
		setAllControlDisable();//屏蔽按钮
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);//注册实时数据监听
		bindAnalyseService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The device protocol is stopped first, then real-time packets are unregistered, before
		// the quit unit is queued.
		callStopCallProtocol();
		BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		if (quitFunction != null) { // 待传送的功能单元不为空
			FunctionUnit unit2 = XmlModelRegistry
					.findFunctionUnit(quitFunction);
			// The quit unit is queued only if the service had connected, and it is queued before
			// unbindService releases the connection.
			if (unit2 != null && msgService != null) {
				msgService.enqueueUnit(unit2);
			}
		}
		unbindService(conn);
		// While a diagnostic session is active, the log handler gets a TIMEOVER message with an
		// empty payload.
		if (DiagnosticStorage.isSessionStarted) {
			if (BaseApplication.getDataService().diagnosisLogHandler != null) {
				BaseApplication.getDataService().diagnosisLogHandler
						.sendMessage(DiagnosisLogger.getMessage(
								DiagnosisLogger.TIMEOVER,
								new String()));
			}
		}
		DiagnosticStorage.isFirmwareUpdating=false;
		EDensityUtils.reset(this);
	}

	/**
	 * 绑定分析服务
	 */
	public void bindAnalyseService() {
		Intent intent = new Intent(this, AnalyseService.class);
		// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
		bindService(intent, conn, 1);
	}


	/**
	 * 调用功能单元的停调协议
	 */
	public void callStopCallProtocol() {
		// 调用停调协议
		byte[] readDataByteArray = new byte[4];
		// The input is a four-byte zeroed buffer, and whatever the native call writes to pOutArray
		// is not read.
		ByteArray pOutArray = new ByteArray();
		ProtocolJNI.callInterface("stopCallProtocol", readDataByteArray,
				pOutArray);
	}

	/**
	 * ui控件初始化
	 */
	public void findViewById() {
		// Also builds the chart and group lists. Legends are added oxygen first, then NOx, each
		// only when its binding and ds_id exist, and each falls back to a fixed label when no
		// stream info matches the numeric code.
		LinearLayout fl_wave = (LinearLayout) findViewById(R.id.fl_wave);
		List<String> mLegends = new ArrayList<String>();
		if (MainUiConfig.DSBindInfoMAP.get(OXYGEN_CONCENTRATION_ID) != null) {
			String s = MainUiConfig.DSBindInfoMAP.get(OXYGEN_CONCENTRATION_ID)
					.getDs_id();
			if (s != null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(s));
				if (info != null) {
					mLegends.add(info.getStrCaption());
				} else {
					mLegends.add("氧浓度");
				}
			}
		}
		if (MainUiConfig.DSBindInfoMAP.get(NOXPPM_ID) != null) {
			String s = MainUiConfig.DSBindInfoMAP.get(NOXPPM_ID).getDs_id();
			if (s != null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(s));
				if (info != null) {
					mLegends.add(info.getStrCaption());
				} else {
					mLegends.add("NOxPPM");
				}
			}
		}
		chartManager = new ChartManager(this, mLegends);
		chartManager.setMaxXX(300);
		chartManager.setmIsShowLegand(true);
		chartManager.init();
		fl_wave.addView(chartManager.getChart(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		UreaPump_real_time = (RealTimeStateView) findViewById(R.id.UreaPump_real_time);
		realTimeStateCtrlAdapter = new RealTimeStateCtrlAdapter(NOXActivity.this, UreaPump_real_time);
		UreaPump_real_time.setAdapter(realTimeStateCtrlAdapter);

		Nox_DownTime_ID = (TextView) findViewById(R.id.Nox_DownTime_ID);
		TextView Nox_DownTime_ID_caption = (TextView) findViewById(R.id.Nox_DownTime_ID_caption);
		TextView Nox_DownTime_ID_unit = (TextView) findViewById(R.id.Nox_DownTime_ID_unit);
		if (MainUiConfig.DSBindInfoMAP.get(NOX_DOWNTIME_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(NOX_DOWNTIME_ID)
					.getDs_id();
			if (ds_id != null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(ds_id));
				if (info != null) {
					Nox_DownTime_ID_caption.setText(info.getStrCaption());
					Nox_DownTime_ID_unit.setText(info.getStrUnit());
				}
			}
		}
		// Registers this TextView under every stream ID in the binding so UpdateDSCtrl and
		// updateDSstate can reach it.
		handlerDSMap(NOX_DOWNTIME_ID, Nox_DownTime_ID);

		Oxygen_Concentration_ID = (TextView) findViewById(R.id.Oxygen_Concentration_ID);
		TextView Oxygen_Concentration_ID_caption = (TextView) findViewById(R.id.Oxygen_Concentration_ID_caption);
		TextView Oxygen_Concentration_ID_unit = (TextView) findViewById(R.id.Oxygen_Concentration_ID_unit);
		if (MainUiConfig.DSBindInfoMAP.get(OXYGEN_CONCENTRATION_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(OXYGEN_CONCENTRATION_ID)
					.getDs_id();
			if (ds_id != null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(ds_id));
				if (info != null) {
					Oxygen_Concentration_ID_caption.setText(info.getStrCaption());
					Oxygen_Concentration_ID_unit.setText(info.getStrUnit());
				}
			}
		}
		handlerDSMap(OXYGEN_CONCENTRATION_ID, Oxygen_Concentration_ID);

		NOxPPM_ID = (TextView) findViewById(R.id.NOxPPM_ID);
		TextView NOxPPM_ID_caption = (TextView) findViewById(R.id.NOxPPM_ID_caption);
		TextView NOxPPM_ID_unit = (TextView) findViewById(R.id.NOxPPM_ID_unit);
		if (MainUiConfig.DSBindInfoMAP.get(NOXPPM_ID) != null) {
			String ds_id = MainUiConfig.DSBindInfoMAP.get(NOXPPM_ID).getDs_id();
			if (ds_id != null) {
				DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode()
						.get(Integer.parseInt(ds_id));
				if (info != null) {
					NOxPPM_ID_caption.setText(info.getStrCaption());
					NOxPPM_ID_unit.setText(info.getStrUnit());
				}
			}
		}
		handlerDSMap(NOXPPM_ID, NOxPPM_ID);

		NOX_ds_group_ID = (BaseListView) findViewById(R.id.NOX_ds_group_ID);
		// The NOX_DS_GROUP_ID binding must exist. For example, "10,11,12,13,14" puts codes 10–13
		// in the first list and 14 in the second, each starting as "OFF".
		String[] split = MainUiConfig.DSBindInfoMAP.get(NOX_DS_GROUP_ID)
				.getDs_id().split(",");
		NOX_ds_group_ID2 = (BaseListView) findViewById(R.id.NOX_ds_group_ID2);
		// 初始化数据集合
		datas = new ArrayList<UreaPumpDSGroupInfo>();
		datas2 = new ArrayList<UreaPumpDSGroupInfo>();
		for (int i = 0; i < split.length; i++) {
			// 根据数据流编号获取对应的数据流信息
			DataStreamInfo info = XmlModelRegistry.getStreamInfoByCode().get(
					Integer.parseInt(split[i]));
			if (info != null) { // 数据流信息不为空,封装为UreaPumpDSGroupInfo并添加到数据集合
				UreaPumpDSGroupInfo mUreaPumpDSGroupInfo = new UreaPumpDSGroupInfo();
				mUreaPumpDSGroupInfo.setCaption(info.getStrCaption());
				mUreaPumpDSGroupInfo.setValue("OFF");
				mUreaPumpDSGroupInfo.setID(info.getStrID());
				// The split is by position in the ID string, not by how many entries were added,
				// so a code without stream info still uses up one of the first four slots.
				if (i < 4) {
					datas.add(mUreaPumpDSGroupInfo);
				} else {
					datas2.add(mUreaPumpDSGroupInfo);
				}

			}
		}
		// 设置listview的适配器
		adapter = new NOXDSGroupAdapter(datas);
		adapter2 = new NOXDSGroupAdapter(datas2);
		NOX_ds_group_ID.setAdapter(adapter);
		NOX_ds_group_ID2.setAdapter(adapter2);

		String[] split2 = MainUiConfig.DSBindInfoMAP.get(NOX_DS_GROUP_ID)
				.getDs_id().split(",");
		// The first array holds four slots and the second at least four, taking every ID past the
		// fourth. Unused slots stay null and are still passed to handlerDSMapArray.
		String[] oxygen_ds = new String[4];
		// For example, six IDs give a second array of length 4 with two slots filled, and ten IDs
		// give length 6, all filled.
		String[] oxygen_ds2 = new String[Math.max(4, split2.length - 4)];
		for (int i = 0; i < split2.length; i++) {
			if (i < 4) {
				oxygen_ds[i] = split2[i];
			} else {
				oxygen_ds2[i - 4] = split2[i];
			}
		}
		handlerDSMapArray(oxygen_ds, NOX_ds_group_ID);
		handlerDSMapArray(oxygen_ds2, NOX_ds_group_ID2);

		nos_start_test = (Button) findViewById(R.id.nos_start_test);
		if (MainUiConfig.buttonBindInfoMAP.get(NOS_START_TEST) != null
				&& MainUiConfig.buttonBindInfoMAP.get(NOS_START_TEST)
				.getCaption() != null) {
			nos_start_test.setText(MainUiConfig.buttonBindInfoMAP.get(
					NOS_START_TEST).getCaption());
		}
		buttonCtrlMap.put(NOS_START_TEST, nos_start_test);
		// Each button disables both buttons, stops the running protocol and queues its bound unit.
		// The buttons come back only through a later CTRL_STATE result or an UPDATE_CONTROL_STATE
		// packet.
		nos_start_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAllControlDisableWithoutDS();//启动和停止都要屏蔽
				callStopCallProtocol();
				FunctionUnit unit = getFunctionUnitByStr(NOS_START_TEST);
				if (unit != null) {
					msgService.enqueueUnit(unit);
				}
			}
		});
		nos_stop_test = (Button) findViewById(R.id.nos_stop_test);
		if (MainUiConfig.buttonBindInfoMAP.get(NOS_STOP_TEST) != null
				&& MainUiConfig.buttonBindInfoMAP.get(NOS_STOP_TEST)
				.getCaption() != null) {
			nos_stop_test.setText(MainUiConfig.buttonBindInfoMAP.get(
					NOS_STOP_TEST).getCaption());
		}
		buttonCtrlMap.put(NOS_STOP_TEST, nos_stop_test);
		nos_stop_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAllControlDisableWithoutDS();
				callStopCallProtocol();
				FunctionUnit unit = getFunctionUnitByStr(NOS_STOP_TEST);
				if (unit != null) {
					msgService.enqueueUnit(unit);
				}
			}

		});

	}

	/**
	 * The parameter shadows the constant of the same name and may be any button key. The method
	 * returns null when the key has no binding or no callFunction, or when the name does not
	 * resolve.
	 */
	public FunctionUnit getFunctionUnitByStr(String NOS_START_TEST) {
		FunctionUnit unit2 = null;
		if (MainUiConfig.buttonBindInfoMAP.get(NOS_START_TEST) != null
				&& MainUiConfig.buttonBindInfoMAP.get(NOS_START_TEST)
				.getCallFunction() != null) {
			unit2 = XmlModelRegistry.findFunctionUnit(MainUiConfig.buttonBindInfoMAP
					.get(NOS_START_TEST).getCallFunction());
		}
		return unit2;
	}

	/**
	 * Appends rather than replaces, so registering the same key twice lists the view twice, and
	 * one view may sit under several IDs.
	 */
	public void handlerDSMap(String key, View view) {//按绑定的数据流编号登记控件
		String[] split = MainUiConfig.DSBindInfoMAP.get(key).getDs_id()
				.split(",");
		if (split != null && split.length > 0) {
			for (String s : split) {
				if (DSCtrlMap.containsKey(s)) {
					DSCtrlMap.get(s).add(view);
				} else {
					ArrayList<View> list = new ArrayList<View>();
					list.add(view);
					DSCtrlMap.put(s, list);
				}
			}
		}
	}

	/**
	 * Same registration from a ready-made array; null elements become a null key in the
	 * LinkedHashMap.
	 */
	public void handlerDSMapArray(String[] split, View view) {
		if (split != null && split.length > 0) {
			for (String s : split) {
				if (DSCtrlMap.containsKey(s)) {
					DSCtrlMap.get(s).add(view);
				} else {
					ArrayList<View> list = new ArrayList<View>();
					list.add(view);
					DSCtrlMap.put(s, list);
				}
			}
		}
	}

	/**
	 * Disabling every stream ID also sets each bound TextView to "--" through updateDSstate.
	 */
	public void setAllControlDisable() {
		setAllControlDisableWithoutDS();
		Set<String> keySet = DSCtrlMap.keySet();
		for (String string : keySet) {
			updateDSstate(string, false);
		}
	}

	public void setAllControlDisableWithoutDS() {
		// Built as one comma-joined string because updateCtrlState splits on commas.
		updateCtrlState(NOS_START_TEST + "," + NOS_STOP_TEST, false);
	}

	/**
	 * 通用功能单元的控件更新
	 * @param ids 控键ID
	 * @param idvalue 控键更新状态
	 */
	public void updateCtrlState(final String ids, final boolean idvalue) {
		if (ids.isEmpty()) {
			return;
		}
		Set<String> keySet = buttonCtrlMap.keySet();
		String[] split = ids.split(",");
		if (split != null && split.length > 0) {
			for (String id : split) {
				if (buttonCtrlMap.get(id) != null) {
					buttonCtrlMap.get(id).setEnabled(idvalue);
				}
			}
		}
	}

	/**
	 * 数据流对象状态更新
	 * @param ids 控键ID
	 * @param idvalue 控键更新状态
	 */
	public void updateDSstate(String ids, final boolean idvalue) {
		if (TextUtils.isEmpty(ids)) {
			return;
		}
		String[] split = ids.split(",");
		if (split != null && split.length > 0) {
			for (String id : split) {
				ArrayList<View> list = DSCtrlMap.get(id);
				if (list != null && list.size() > 0) {
					for (View view : list) {
						if (view instanceof TextView) {
							TextView textView = (TextView) view;
							if(!idvalue){
								textView.setText("--");
							}
							textView.setEnabled(idvalue);
						}
						if (view instanceof BaseListView) {
							for (UreaPumpDSGroupInfo info : datas) {
								if (id.equals(info.getID())) {
									info.setEnable(idvalue);
								}
							}
							adapter.notifyDataSetChanged();
							for (UreaPumpDSGroupInfo info : datas2) {
								if (id.equals(info.getID())) {
									info.setEnable(idvalue);
								}
							}
							adapter2.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * The first four group entries; datas2 holds the rest. Each list is wrapped by its adapter, so
	 * changes show only after notifyDataSetChanged.
	 */
	public ArrayList<UreaPumpDSGroupInfo> datas;

	public ArrayList<UreaPumpDSGroupInfo> datas2;

	public NOXDSGroupAdapter adapter;

	public NOXDSGroupAdapter adapter2;
	public String currentSystem;

	@Override
	public void updateRealTimeInfo(int dataType, byte[] head, int len) {
		switch (dataType) {
			case UPDATE_DS_WAVE: {
				final ProtocolData mProtocolData = new ProtocolData(head);
				//数据流解析对象，用于解析id和数据值
				final ProtocolDataIDAndValue mIDAndValue = new ProtocolDataIDAndValue();
				IdValueParser.parseIdValues(mProtocolData.getBody(), mIDAndValue);
				final List<IDAndValue> listIDAndValues = mIDAndValue.GetDatas();
				AppUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//更新UI,包括设置数据流信息、绘制波形图
						UpdateDSCtrl(listIDAndValues);
					}
				});

			}
				break;
			case UPDATE_REALTIME_STATE: {
				final ProtocolData mProtocolData = new ProtocolData(head);

              final List<RealTimeStateInfo> listItems = new ArrayList<RealTimeStateInfo>();
				//解析数据封装实时状态对象
				ParseProtocolDataToRealTimeState.Format(
						mProtocolData.getBody(), listItems, AppUtils.getContext());
				AppUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//界面实时状态内容更新
						realTimeStateCtrlAdapter.updateSateInfos(listItems);
					}
				});

			}
				break;
			case UPDATE_CONTROL_STATE: {
				final ProtocolData mProtocolData = new ProtocolData(head);

				//格式化控件状态
				List<String> list = new ArrayList<String>();
				FormatProtocolDataToCtrlState.Format(
						mProtocolData.getBody(), list, AppUtils.getContext());
				// The formatter is expected to fill the list as [enableIDs, disableIDs].
				final String enableIDs = list.get(0);
				final String disableIDs = list.get(1);
				AppUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//更新控键
						updateCtrlState(enableIDs, true);
						updateCtrlState(disableIDs, false);
					}

				});

			}
				break;
		}
	}
	/**
	 * The system caption's '>' separators become '/', so "Engine>NOx" shows as "Engine/NOx". The
	 * generic title layout is hidden in favour of the ureapump one.
	 */
	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView tvHead = (TextView) findViewById(R.id.title_text);
		tvHead.setText(currentSystem.replace(">", "/"));
		findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.ureapump_title).setVisibility(View.VISIBLE);
	}
}
