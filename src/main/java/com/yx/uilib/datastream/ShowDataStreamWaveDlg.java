/*
 * Shows the chosen numeric data streams as a list that feeds a group waveform screen. Values
 * either come from polling the analysis service live or from replaying a recorded file. In live
 * mode, a message posted from onStart enqueues the format's start function and starts a timer.
 * Each tick, gated by the volatile bSend flag, posts every row's stream ID to the bound
 * AnalyseService and enqueues the function unit; the service's update listener decodes the cached
 * protocol reply into listItems and reopens the gate. In replay mode RecordDataStreamUtils pushes
 * timed values into strmodeList through a callback, while remote-control events can scroll,
 * toggle, inject values or forward requests.
 */
package com.yx.uilib.datastream;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.uidata.unit.UnitConverter;
import com.yx.corelib.uidata.unit.UnitValue;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.callback.DataStreamOneScreenCallBack;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 数据流波形界面，支持实时读取与历史回放
 */
public class ShowDataStreamWaveDlg extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "ShowDataStreamWave";
	private AnalyseService msgServicer;
	/**
	 * Starts one window below zero, so the first calculateTopBottomIndex call moves it to row 0
	 * (-6 + 6 = 0). STREAM_NUM is a compile-time constant, so using it before its declaration
	 * compiles.
	 */
	private int nTopIndex = -STREAM_NUM;// 数据流的起始项
	private int nBottomIndex = 0;
	private String  strFunctionID;
	private Timer mSendTimer = null;
	private TimerTask mSendTimerTask = null;
	/**
	 * Poll gate written by the Timer's background thread and by the update listeners. The timer
	 * clears it before a request and the listener sets it after a reply; volatile makes each side
	 * see the other's write.
	 */
	private volatile boolean bSend = true;
	
	private String strSetLabel;
	private FunctionUnit functionUnit;
	/**
	 * Live-mode rows, built in onCreate from the selected IDs; stays null in replay mode.
	 */
	private List<DataStreamInfo> listItems;
	/**
	 * Replay-mode rows taken from the recording; stays null in live mode, so onClick picks the
	 * list by dataFromString.
	 */
	private List<DataStreamInfo> strmodeList;
	private ListView listDataStream;
	private NewDataStreamAdapter adapter;
	private MyHandler mHandler;
	private LinearLayout ll_progressbar;

	/**
	 * IDs picked on the previous screen, held as strings that must parse as integers.
	 */
	private ArrayList<String> dataStreamIDList;// 选择数据流列表;
	private Button btnWave;
	private Button btnRecord;
	private Button btnCompareValue;
	private Button btnCompareValueManage;
	private Button btnExcle;
	private Button btnReport;
	
	private static final int STREAM_NUM = 6;
	/**
	 * Row count captured once in onCreate; readDataStream clamps the window end to it.
	 */
	private int nAdpterItemCount = 0;
	
	private boolean change;// 选择不同模式回来时置位

	private UnitConverter mUnitConvert;
	/**
	 * One holder reused for every unit conversion: unit and raw value are set, converted in place,
	 * then read back.
	 */
	private UnitValue mUnitData = new UnitValue();
	
	private boolean bRecord = false;// 记录数据标志
	private String recordText;
	private BufferedWriter bw;
	private List<Object> listHistoryData;
	
	private List<Object> listSelfLearn;
	private List<DataStreamInfo> selfLearn;
	private boolean bSelfLearn = false;// 自学习标志
	
	private File file;
	
	private String recordPath;
	
	private boolean bStart = false;
	
	/**
	 * True while the list flings; readDataStream then returns false, which leaves bSend set so the
	 * next tick tries again.
	 */
	private boolean mScrolling = false;
	/**
	 * Replay engine; non-null only in replay mode, until onDestroy stops it.
	 */
	private RecordDataStreamUtils recordDataStreamUtils;
	private String fileNameString;
	private String dataFromString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_stream);
		initSystemPath();
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.waveform_all));
		listDataStream = (ListView) findViewById(R.id.listview_data_stream);
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
		btnRecord = (Button) findViewById(R.id.btn_data_stream_record);
		btnWave = (Button) findViewById(R.id.btn_data_stream_wave);
		btnCompareValue = (Button) findViewById(R.id.btn_ds_compare_value_learn);
		btnCompareValueManage = (Button) findViewById(R.id.btn_ds_compare_value_manage);
		btnReport = (Button) findViewById(R.id.btn_data_stream_select_report);
		btnExcle = (Button) findViewById(R.id.btn_data_stream_excle);
		btnWave.setText(R.string.waveform);
		btnReport.setVisibility(View.GONE);
		btnRecord.setVisibility(View.GONE);
		btnExcle.setVisibility(View.GONE);
		btnCompareValue.setVisibility(View.GONE);
		btnCompareValueManage.setVisibility(View.GONE);
		ll_progressbar.setVisibility(View.GONE);
		// 波形按钮点击监听
		btnWave.setOnClickListener(this);

		// The extras decide the mode. SeeStreamWave equal to DataStreamWave selects replay of
		// fileName; otherwise DataStream lists the IDs chosen for live reading under FunctionID
		// and UseLabel.
		Intent intent = getIntent();
		strSetLabel = intent.getStringExtra("UseLabel");
		strFunctionID = intent.getStringExtra("FunctionID");
		dataFromString = intent.getStringExtra("SeeStreamWave");
		fileNameString = intent.getStringExtra("fileName");
		dataStreamIDList = intent.getStringArrayListExtra("DataStream");
		if ("DataStreamWave".equals(dataFromString)) {
			recordDataStreamUtils = new RecordDataStreamUtils();
			try {
				// replayInit runs before getStrmodeList is read; any exception from the replay
				// setup drops to the catch below.
				recordDataStreamUtils.replayInit(fileNameString);
				strmodeList = new ArrayList<DataStreamInfo>();
				List<DataStreamInfo> mList = recordDataStreamUtils.getStrmodeList();
				ArrayList<String> streamIds = intent.getStringArrayListExtra("RecordDataStream");
				for (DataStreamInfo recordDataStreamInfo : mList) {
					if (recordDataStreamInfo.isBNumericTypes()) {
						// Only numeric streams can be drawn. A missing RecordDataStream extra
						// keeps every numeric stream; otherwise only the listed IDs are kept.
						if (streamIds != null) {
							if (streamIds.contains(recordDataStreamInfo.getStrID())) {
								strmodeList.add(recordDataStreamInfo);
							}	
						} else {
							strmodeList.add(recordDataStreamInfo);
						}
					}
				}
				adapter = new NewDataStreamAdapter(this, strmodeList, "DataStreamSelectDlg");
				adapter.setWave(true);
				// Replay rows are flagged for waveform display, while live rows start with
				// showWave false.
				for (DataStreamInfo dsi : strmodeList) {
					dsi.setShowWave(true);
				}
				listDataStream.setAdapter(adapter);
				recordDataStreamUtils.setOneScreenCallBack(new DataStreamOneScreenCallBack() {

					// Receives each replayed screen with its time. Values are matched by numeric
					// ID against strmodeList and added as (time, value) points, so a row ID that
					// is not an integer makes parseInt throw.
					@Override
					public void onOneScreenDataUpdate(double time,
							List<RecoedBean> mBeans) {
						LogUtil.error("devtime", "time--"+time);
						for (RecoedBean mBean : mBeans) {
							for (DataStreamInfo dsi : strmodeList) {
								if (mBean.getDsid() == Integer.parseInt(dsi.getStrID())) {
									dsi.setValueWithX(time, mBean.getDsva());
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public void onFileErrorState(int state) {
						
					}
				});
				recordDataStreamUtils.startLoadInfo();
			} catch (Exception e) {
				e.printStackTrace();
				// Builds an empty adapter if setup failed, because the code after this branch
				// calls adapter methods unconditionally and would throw on null.
				if (strmodeList == null) {
					strmodeList = new ArrayList<DataStreamInfo>();
				}
				if (adapter == null) {
					adapter = new NewDataStreamAdapter(this, strmodeList, "DataStreamSelectDlg");
					adapter.setWave(true);
					listDataStream.setAdapter(adapter);
				}
			}
		} else {
			// The function unit found here is what readDataStream enqueues on every poll; if it is
			// null, no request is ever sent.
			functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
			listItems = new ArrayList<DataStreamInfo>();
			listHistoryData = new ArrayList<Object>();
			listSelfLearn = new ArrayList<Object>();
			Map<String, DataStreamGroup> mapGroup = XmlModelRegistry.getDataGroups();
			LogUtil.debug("devlog", "mapGroup:" + mapGroup);
			// Each selected ID is looked up in every group, and a row is added for each group that
			// holds it as a numeric stream. Integer.valueOf throws on an ID that is not a number.
			for (Iterator<String> it = mapGroup.keySet().iterator(); it.hasNext();) { // 遍历分组
				String s = it.next();
				DataStreamGroup dataStreamGroup = mapGroup.get(s);
				Map<Integer, DataStreamInfo> mutmap = dataStreamGroup.getStreamInfos();
				for (int i = 0; i < dataStreamIDList.size(); i++) {// 遍历已选择的数据项
					String strID = dataStreamIDList.get(i);
					int nID = Integer.valueOf(strID);
					DataStreamInfo streamInfo = mutmap.get(nID);// 存储已选择的数据项
					if (streamInfo == null) {
						continue;
					}

					if (streamInfo.isBNumericTypes()) {
						// Copies into a fresh object, so the value, unit and limit changes made
						// while reading land on the copy, not on the group's entry.
						DataStreamInfo streamInfoTmp = new DataStreamInfo();

						streamInfoTmp.setStrID(strID);
						streamInfoTmp.setStrValue("");// 添加原来已选择的数据项信息

						streamInfoTmp.setStrCaption(streamInfo.getStrCaption());
						streamInfoTmp.setStrUnit(streamInfo.getStrUnit());
						streamInfoTmp.setShowUnit(streamInfo.getStrUnit());

						// Limits are copied and the row is marked standard only when both exist.
						// changeSelfMode later fills limits only on rows that are not standard.
						if (!"".equals(streamInfo.getStrMaxValue()) && !"".equals(streamInfo.getStrMinValue())) {
							streamInfoTmp.setStrMaxValue(streamInfo.getStrMaxValue());
							streamInfoTmp.setStrMinValue(streamInfo.getStrMinValue());
							streamInfoTmp.setStandard(true);
						}
						streamInfoTmp.setBNumericTypes(streamInfo.isBNumericTypes());
						streamInfoTmp.setSeriesAndDataset();
						streamInfoTmp.setShowWave(false);
						listItems.add(streamInfoTmp);
					}
				}
			}
			adapter = new NewDataStreamAdapter(this, listItems, "DataStreamSelectDlg");
			adapter.setWave(true);
			listDataStream.setAdapter(adapter);
		}
		// Both branches above leave adapter non-null here.
		adapter.updateIshowCompare(true);
		listDataStream.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row flips both the visible check box and the model's check flag;
				// onClick reads that flag to choose the waveform streams.
				DataStreamInfo dataStreamInfo = (DataStreamInfo) ((NewDataStreamAdapter) parent.getAdapter()).getItem(position);

				CheckBox checkBox = (CheckBox) view.findViewById(R.id.childCheckBox);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					dataStreamInfo.setBCheck(false);
				} else {
					checkBox.setChecked(true);
					dataStreamInfo.setBCheck(true);
				} 
			}
		});

		listDataStream.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling only sets mScrolling. Any other state clears it and, when this device
				// controls a remote one, sends the first visible row position to the peer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mScrolling = true;
				} else {
					mScrolling = false;

					if (RemoteMessage.isControl()) {
						RemoteMessage rm = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SLIDING);
						rm.setArg0(view.getFirstVisiblePosition());
						rm.sendMsg();
					}

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		adapter.setListView(listDataStream);
		nAdpterItemCount = adapter.getCount();
		Intent msgIntent = new Intent(this, AnalyseService.class);
		// Binding is asynchronous, so msgServicer stays null until onServiceConnected runs.
		bindService(msgIntent, conn, Context.BIND_AUTO_CREATE);

		initTitleView();
		mUnitConvert = new UnitConverter(this);

		// Logs the opening of this screen only when a diagnosis log handler exists.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils
					.createActLog("1019", getResources().getString(R.string.waveform_all))));
		}
	}
	
	/**
	 * 初始化标题当前路径
	 */
	private void initSystemPath(){
		// The path header is set and shown only when a current page name exists.
		if (DiagnosticStorage.currentPageName != null) {
			initTitle(DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">"
					+ getResources().getString(R.string.Ds_data_stream_data));
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}
	
	/**
	 * Created in onStart on the main thread, so its messages are handled on the UI thread.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted from onStart with a one-second delay, except in remote-control mode. It
			// enqueues the format's start function when one is defined and found, then begins
			// polling. It uses msgServicer, which only onServiceConnected sets.
			case 291:
				// 注册发现即时数据的服务后，发起一次查询全部默认数据流的请求
				FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
				
				if (formatProvider != null) {
					String strFuntionID = formatProvider.getStartFunctionId();
					
					if (strFuntionID!=null && !strFuntionID.isEmpty()) {
						FunctionUnit funcUnit = XmlModelRegistry.findFunctionUnit(strFuntionID);
						if (funcUnit != null) {
							msgServicer.enqueueUnit(funcUnit);
						}
					}
				}
				
				// Runs after every 291 message, so each onStart after an onStop gets a new task
				// and timer.
				sendTimerTask();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Listener the service calls with each reply.
	 */
	private class Local implements UIUpdateListener {

		@Override
		public void onUpdateUI(UIShowData showdata) {
			showDataStreamState(showdata);
			LogUtil.debug("devlog", "onupdateUI");
			// Setting bSend after rendering lets the next timer tick send a request.
			bSend = true;
		}

	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// Stores the service and registers this activity and a Local listener, so replies
			// reach showDataStreamState.
			msgServicer = ((AnalyseService.LocalBinder) arg1).getService();
			msgServicer.setActiveContext(ShowDataStreamWaveDlg.this);

			msgServicer.setUnitListener(new Local());

		}
	};
	 
	// 增加自学习数据流，并判断边界值
	private String addSelfLearnDataStream(DataStreamInfo streamInfoTmp, String strValue) {
		for (DataStreamInfo dsi : selfLearn) {
			if (streamInfoTmp.isBNumericTypes() && dsi.getStrID().equals(streamInfoTmp.getStrID())) {// 部分数据流标准值为 - ，去掉
				// 没有标准值的数据 + 添加自学习值
				if (!dsi.isStandard()) {
					double dMaxBoudary = 0;
					double dMinBoudary = 0;
					double value = 0;
					try {
						value = Double.parseDouble(streamInfoTmp.getStrValue());
						dMaxBoudary = "".equals(dsi.getStrMaxValue()) ? 0 : Double.parseDouble(dsi.getStrMaxValue());
						dMinBoudary = "".equals(dsi.getStrMinValue()) ? 0 : Double.parseDouble(dsi.getStrMinValue());
					} catch (NumberFormatException nex) {
						return "-";
					}
					if (dMaxBoudary != 0) {
						if (value > dMaxBoudary) {
							dMaxBoudary = value;
						}
						if (value < dMaxBoudary && value <= dMinBoudary) {
							dMinBoudary = value;
						}
						value = dMaxBoudary;
					}
					dsi.setStrMaxValue(value + "");
					dsi.setStrMinValue(dMinBoudary + "");
					streamInfoTmp.setStrMaxValue(value + "");
					streamInfoTmp.setStrMinValue(dMinBoudary + "");
					return dMinBoudary + "-" + value;
				}
			}
		}
		return "-";
	}

	// 判断实时值是否超出边界值
	private boolean compareDataStream(DataStreamInfo streamInfoTmp) {
		for (DataStreamInfo dsi : listItems) {
			if (streamInfoTmp.isBNumericTypes() && dsi.getStrID().equals(streamInfoTmp.getStrID())) {
				double value = Double.parseDouble(streamInfoTmp.getStrValue());
				double dMaxBoudary = "".equals(dsi.getStrMaxValue()) ? 0 : Double.parseDouble(dsi.getStrMaxValue());
				double dMinBoudary = "".equals(dsi.getStrMinValue()) ? 0 : Double.parseDouble(dsi.getStrMinValue());
				return !(value <= dMaxBoudary) || !(value >= dMinBoudary);
			}
		}
		return false;
	}

	/**
	 * 重新计算数据流的起始项和结束项
	 */
	private void calculateTopBottomIndex() {
		// Steps a six-row window through the visible rows. The top moves on by STREAM_NUM while
		// the new start lies between the first and last visible positions; otherwise it wraps back
		// to the first visible row. The bottom is top + 5, clamped to the last visible row. With
		// rows 0-9 visible and top -6, the result is top 0 and bottom 5. The next call gives top 6
		// and bottom 9. On the call after that, 12 exceeds 9, so top returns to 0.
		int nTopIndexTmp = nTopIndex + STREAM_NUM;
		int nFirstIndex = listDataStream.getFirstVisiblePosition();
		int nLastIndex = listDataStream.getLastVisiblePosition();

		if (nTopIndexTmp <= nLastIndex) {
			nTopIndex = nTopIndexTmp;
		} else {
			nTopIndex = nFirstIndex;
		}

		if (nTopIndexTmp >= nFirstIndex && nTopIndexTmp <= nLastIndex) {
			nTopIndex = nTopIndexTmp;
		} else {
			nTopIndex = nFirstIndex;
		}

		int nBottomIndexTmp = nTopIndex + STREAM_NUM - 1;

		if (nBottomIndexTmp <= nLastIndex) {
			nBottomIndex = nBottomIndexTmp;
		} else {
			nBottomIndex = nLastIndex;
		}

		LogUtil.debug("devlog1", "top=" + nTopIndex + " bottom=" + nBottomIndex);
	}

	// 第一次加载后，开启扫描
	private void sendTimerTask() {
		// Keeps an existing Timer and creates one only after cleanSendTimerTask has nulled it,
		// since a cancelled java.util.Timer rejects new tasks.
		if (mSendTimer == null) {
			mSendTimer = new Timer();
		}

		mSendTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The gate is cleared before reading and restored when readDataStream sends
				// nothing, so skipped ticks do not block later ones.
				if (bSend) {
					bSend = false;
					if (!readDataStream()) {
						bSend = true;
					}

				}
			}
		};
		// Remote control or request sessions poll every 5000 ms, local sessions every 150 ms; both
		// start at once.
		if (RemoteMessage.isControl() || RemoteMessage.isRequest()) {
			mSendTimer.schedule(mSendTimerTask, 0, 5000);
		} else {
			mSendTimer.schedule(mSendTimerTask, 0, 150);
		}
	}

	// 读取数据流操作
	public boolean readDataStream() {
		LogUtil.debug("devlog", "readDataStream");
		// Returns false, leaving the gate open, in several cases: no diagnosis is running, the
		// list is flinging, the window is not 1 to 20 rows, there are no rows, or function unit or
		// service is missing.
		if (!BaseApplication.getDataService().getmInDiagnosis()) {
			return false;
		}
		// 数据流开关标志
		boolean isConnSwit = false;

		// 判断蓝牙连接状态
		isConnSwit = appContext.isBluetoothConn();
		if (!isConnSwit) {
			// 判断USB连接状态
			isConnSwit = appContext.isUsbConn();
		}

		if (mScrolling) {
			return false;
		}
		calculateTopBottomIndex();

		int num = nBottomIndex - nTopIndex + 1;
		if (num > 20) {
			
		} else if (num <= 0) {

		} else {
			// These clamped bounds are only logged; the request below lists every adapter row.
			int nTopTmp = nTopIndex<=0 ? 0 : nTopIndex;
			int nEndIndex = nBottomIndex>=nAdpterItemCount?nAdpterItemCount-1:nBottomIndex;
			LogUtil.info("devlog", "Data Stream read num = " + num + " nTopIndexTmp = " + nTopTmp + " nEndIndex = " + nEndIndex);

			// 获取数据流数据
			UIReturnData uiGetData = new UIReturnData();
			uiGetData.setType(2);
			uiGetData.setLabel(strSetLabel);

			Vector<String> vector = new Vector<String>();
			// Collects the ID of every row, not just the current window.
			for (int i = 0; i < adapter.getCount(); i++) {
				DataStreamInfo datainfo = (DataStreamInfo) adapter.getItem(i);
				vector.add(datainfo.getStrID());
			}
			if (vector.size() > 0) {
				uiGetData.setVectorValue(vector);

				// In replay mode functionUnit is null, so this falls through and the method
				// returns false.
				if (functionUnit != null && msgServicer != null) {
					msgServicer.postUiData(uiGetData);

					LogUtil.debug("devlog", "msgServicer.put(functionUnit)");
					msgServicer.enqueueUnit(functionUnit);

					// Returning true leaves bSend cleared by the timer task. No new request goes out
					// until onUpdateUI sets bSend back, so at most one poll is in flight.
					return true;
				}

			}
		}
		return false;
	}

	public void showDataStreamState(UIShowData showdata) {

		if (showdata != null) {
			// Scans the reply's vector entries. Only entries parsed with position 0 lead to cached
			// protocol data, which is looked up by the entry's type and decoded into ID/value
			// pairs.
			for (int i = 0; i < showdata.getVectorValue().size(); i++) {
				// 解析UIShowData中的数据项，找到位置为0的数据

				String strItem = showdata.getVectorValue().get(i);

				ConfigEntry csvItem = (ConfigEntry) ParseUtils.parseCsvItem(strItem);// 解析协议数据项

				if (csvItem.getPosition() == 0) {
					ProtocolData protocoldata = DataCache
							.getProtocolData(csvItem.getType());

					if (protocoldata != null) {
						ProtocolDataIDAndValue protocolIDData = new ProtocolDataIDAndValue();
						IdValueParser.parseIdValues(protocoldata.getBody(), protocolIDData);

						List<IDAndValue> idAndValues = protocolIDData.GetDatas();
						
						// When this device answers a remote request, the raw ID/value pairs are
						// first forwarded as JSON.
						if(RemoteMessage.isRequest()){
							String jsonstring = JsonUtil.toJsonList(idAndValues);

							RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.REQUEST_WAVE_DATE_ONCE);
							remoteMessage.setArg1(jsonstring);

							remoteMessage.sendMsg();
						
						}

						for (int j = 0; j < idAndValues.size(); j++) {
							int dataStreamId = 0;
							try {
								// An ID that is not an integer stops all remaining pairs in this
								// frame, not just this one.
								dataStreamId = Integer.parseInt(idAndValues.get(j).getStrID());
							} catch (Exception ex) {
								ex.printStackTrace();
								break;
							}
							String strValue = idAndValues.get(j).getStrValue();
							// Values are resolved against the model's string tables before use.
							strValue = ParseUtils.resolveStrings(strValue, XmlModelRegistry.getStrTables());

							for (DataStreamInfo dataStreamInfo : listItems) {
								// Rows are matched by integer ID, so a row ID that is not numeric
								// throws here. The first matching row takes the pair, and the loop
								// then breaks.
								if (dataStreamInfo == null || Integer.parseInt(dataStreamInfo.getStrID()) != dataStreamId) {
									continue;
								} 

								// Both null and the literal text null become an empty value.
								if ("null".equals(strValue) || strValue == null) {
									strValue = "";
								}
								// Numeric rows with a unit show the converted value and unit from
								// the shared holder. Rows without a unit, or non-numeric rows,
								// keep the resolved text.
								if (!TextUtils.isEmpty(dataStreamInfo.getStrUnit()) && dataStreamInfo.isBNumericTypes()) {
									mUnitData.setUnit(dataStreamInfo.getStrUnit());
									mUnitData.setValue(strValue);
									mUnitConvert.convert(mUnitData);
									dataStreamInfo.setStrValue(mUnitData.getValue());
									dataStreamInfo.setShowUnit(mUnitData.getUnit());
								} else {
									dataStreamInfo.setStrValue(strValue);
								}

								if (bRecord) {
									// 记录数据流信息
									addHistoryDataStreamInfo(dataStreamInfo, strValue);
								}	

								if (bSelfLearn) {
									// 增加自学习边界值
									addSelfLearnDataStream(dataStreamInfo, strValue);
								}
								break;
							}
						}
						// The adapter is redrawn once per decoded frame.
						adapter.notifyDataSetChanged();

						try {
							if (bRecord) {
								addRecordDataToFile();
							}	
							
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			// Final redraw also covers replies with no position-0 entry.
			adapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 添加数据流信息到集合里
	 * 
	 * @param dataStreamInfo
	 */
	public void addHistoryDataStreamInfo(DataStreamInfo dataStreamInfo, String strValue) {
		DataStreamInfo dataStream = new DataStreamInfo();
		dataStream.setStrID(dataStreamInfo.getStrID());
		dataStream.setStrValue(strValue);
		dataStream.setStrMaxValue(dataStreamInfo.getStrMaxValue());
		dataStream.setStrMinValue(dataStreamInfo.getStrMinValue());

		dataStream.setStrUnit(dataStreamInfo.getStrUnit());
		dataStream.setShowUnit(dataStreamInfo.getStrUnit());
		dataStream.setBCheck(dataStreamInfo.getBCheck());

		listHistoryData.add(dataStream);
	}

	/**
	 * 循环将数据写入到文件中
	 * 
	 * @throws IOException
	 */
	public void addRecordDataToFile() throws IOException {
		if (bw != null) {
			if (listHistoryData.size() > 0) {
				String jsonString = JsonUtil.toJsonList(listHistoryData);
				bw.write(jsonString);
				bw.newLine();
				bw.flush();
			}
		}
		if (listHistoryData != null) {
			listHistoryData.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 carries a template file path in the path extra. Importing it changes row
		// limits, so the list is redrawn.
		if (resultCode == 3) {
			String path = data.getExtras().getString("path");
			changeSelfMode(path);
			adapter.notifyDataSetChanged();
			change = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将文件中的模板值导入到列表中
	 * 
	 * @param path
	 */
	private void changeSelfMode(String path) {
		BufferedReader bufferedReader = null;
		List<DataStreamInfo> modeList;
		try {
			bufferedReader = new BufferedReader(new FileReader(new File(path)));
			// Only the first line is read, and it must be a JSON array of stream descriptions.
			// Limits are copied by matching ID onto rows not marked standard, so model-defined
			// ranges are kept; file errors are logged and the rows stay unchanged.
			String jsonString = bufferedReader.readLine();
			modeList = JsonUtil.fromJsonList(jsonString, new TypeToken<List<DataStreamInfo>>() {
            }.getType());
			for (int i = 0; i < modeList.size(); i++) {
				for (int j = 0; j < listItems.size(); j++) {
					if (modeList.get(i).getStrID().equals(listItems.get(j).getStrID())) {
						if (!listItems.get(j).isStandard()) {
							listItems.get(j).setStrMaxValue(modeList.get(i).getStrMaxValue());
							listItems.get(j).setStrMinValue(modeList.get(i).getStrMinValue());
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed in finally even when reading fails.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (bStart) {
				Toast.makeText(ShowDataStreamWaveDlg.this, getResources().getString(R.string.stop_read_datastream), Toast.LENGTH_SHORT).show();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The format's stop function is enqueued while the service is still bound, before
		// unbinding below.
		FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
		if (formatProvider != null) {
			String strFuntionID = formatProvider.getStopFunctionId();
			
			if (strFuntionID!=null && !strFuntionID.isEmpty()) {
				FunctionUnit funcUnit = XmlModelRegistry.findFunctionUnit(strFuntionID);
				if (funcUnit != null) {
					msgServicer.enqueueUnit(funcUnit);
				}
			}
		}
		
		super.onDestroy();
		bStart = false;
		unbindService(conn);
		// Replay is stopped and the helper released.
		if (recordDataStreamUtils != null) {
			recordDataStreamUtils.dsStop();
			recordDataStreamUtils = null;
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers this activity and a listener that, like Local, renders replies and reopens
		// the poll gate.
		msgServicer.setActiveContext(this);
		msgServicer.setUnitListener(new UIUpdateListener() {

			@Override
			public void onUpdateUI(UIShowData showdata) {
				showDataStreamState(showdata);
				bSend = true;
			}
		});

	}
	
	@Override
	protected void onResume() {
		// Guarded because the service may not be bound yet on the first resume.
		if (msgServicer != null) {
			msgServicer.setActiveContext(this);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// In remote-control mode no poll start is scheduled; rows can still change through command
		// 83 in onSubEvent.
		if (!RemoteMessage.isControl()) {
			mHandler = new MyHandler();
			mHandler.sendEmptyMessageDelayed(291, 1000);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops polling while hidden and drops any pending 291 message, so no timer starts after
		// the stop; onStart posts it again.
		if (!RemoteMessage.isControl()) {			
			cleanSendTimerTask();
		}
		if (mHandler != null) {
			mHandler.removeMessages(291);
		}
		
	}
	
	/**
	 * 清除数据流扫描
	 */
	private void cleanSendTimerTask() {
		// Cancels the task, then the timer. purge clears cancelled tasks from the timer's queue,
		// and nulling both makes sendTimerTask build a new Timer.
		if (mSendTimerTask != null) {
			mSendTimerTask.cancel();
			mSendTimerTask = null;
		}
		
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer.purge();
			mSendTimer = null;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) 
	protected void onSubEvent(RemoteBean beanDatas) {
		// Handles commands from a remote peer. 32 scrolls to arg0 and 80 presses the wave button.
		// 83 applies JSON ID/value pairs from arg1, and 54 toggles the check flag of the listItems
		// row at the index in arg4. 11 forwards arg1 to the service, and 23 posts message 18 with
		// arg0 and arg3 to the service handler.
		switch (beanDatas.getCommand()) {
		case 32:
			int pos = beanDatas.getArg0();

			listDataStream.setSelection(pos);

			break;
		case 80:
			// callOnClick needs API level 15, which the TargetApi annotation above declares.
			btnWave.callOnClick();
			break;
		case 83:
			String listString = beanDatas.getArg1();
			List<IDAndValue> idAndValues = JsonUtil.fromJsonList(listString, new TypeToken<List<IDAndValue>>() {
			}.getType());
			updateWaveData(idAndValues);
			break;
		case 54:
			int positon = Integer.parseInt(beanDatas.getArg4());
			if(listItems.get(positon).getBCheck()){
				
				listItems.get(positon).setBCheck(false);
			}else{
				listItems.get(positon).setBCheck(true);
			}
			adapter.notifyDataSetChanged();
			break;
		case 11:
			LogUtil.debug("devlog", "callprotocol put msg:" + beanDatas.getCommand());
			msgServicer.enqueueRemote(beanDatas.getArg1());
			break;
		case 23:
			Message msg;
			msg = Message.obtain();
			msg.what = 18;
			msg.arg1 = beanDatas.getArg0();
			msg.arg2 = beanDatas.getArg3();
			msgServicer.getHandler().sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	private void updateWaveData(List<IDAndValue> idAndValues) {
		// Applies the same ID matching and unit conversion as showDataStreamState to pairs from a
		// remote peer, with no recording. An ID that is not an integer stops the remaining pairs.
		for (int j = 0; j < idAndValues.size(); j++) {
			int dataStreamId = 0;
			try {
				dataStreamId = Integer.parseInt(idAndValues.get(j).getStrID());
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
			String strValue = idAndValues.get(j).getStrValue();

			strValue = ParseUtils.resolveStrings(strValue, XmlModelRegistry.getStrTables());
			for (DataStreamInfo dataStreamInfo : listItems) {
				if (dataStreamInfo == null || Integer.parseInt(dataStreamInfo.getStrID()) != dataStreamId) {
					continue;
				} else {
					if ("null".equals(strValue) || strValue == null) {
						strValue = "";
					}
					if (!TextUtils.isEmpty(dataStreamInfo.getStrUnit()) && dataStreamInfo.isBNumericTypes()) {
						mUnitData.setUnit(dataStreamInfo.getStrUnit());
						mUnitData.setValue(strValue);
						mUnitConvert.convert(mUnitData);
						dataStreamInfo.setStrValue(mUnitData.getValue());
						dataStreamInfo.setShowUnit(mUnitData.getUnit());
					} else {
						dataStreamInfo.setStrValue(strValue);
					}
					break;
				}
			}

		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_data_stream_wave) {
			Intent intent = new Intent();
			ArrayList<Object> listData = new ArrayList<Object>();
			// Collects checked numeric rows from whichever list the current mode uses.
			if("DataStreamWave".equals(dataFromString)){
				int nSize = strmodeList.size();
				for (int i = 0; i < nSize; i++) {
					DataStreamInfo dataStreamInfo = strmodeList.get(i);
					if (dataStreamInfo.isBNumericTypes() && dataStreamInfo.getBCheck()) {
						listData.add(dataStreamInfo);
					}
				}
			}else{
				int nSize = listItems.size();
				for (int i = 0; i < nSize; i++) {
					DataStreamInfo dataStreamInfo = listItems.get(i);// 得到 选择的项
					if (dataStreamInfo.isBNumericTypes() && dataStreamInfo.getBCheck()) {
						listData.add(dataStreamInfo);
					}
				}
			}
			// Two to four checked numeric streams are needed; any other count only shows a toast.
			if (listData.size() < 2 || listData.size() > 4) {
				Toast.makeText(this, getResources().getString(R.string.datastream_info_select_more), Toast.LENGTH_SHORT).show();
			}else{
				// Replay passes the file name with the historyDataStreamWave marker. Live mode
				// passes the title path, label and function ID with the selelctDataStreamWave
				// marker, and tells a controlled peer to open its group wave screen.
				if("DataStreamWave".equals(dataFromString)){
					intent.putExtra("DataStreamList", listData);
					intent.putExtra("fileName",fileNameString);
					intent.putExtra("waveform", "historyDataStreamWave");
					YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, intent);
				}else{
					intent.putExtra("DataStreamList", listData);
					intent.putExtra("titlepath", DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">"
							+ getResources().getString(R.string.Ds_data_stream_data) + ">" + getResources().getString(R.string.Ds_data_stream_data_wave));
					intent.putExtra("UseLabel", strSetLabel);
					intent.putExtra("FunctionID", strFunctionID);
					intent.putExtra("waveform", "selelctDataStreamWave");
					YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, intent);
					if (RemoteMessage.isControl()) {
						RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_START_GROUP_WAVE);
						remoteMessage.sendMsg();
					}
				}
			}
		}
	}
	
	/**
	 * 获取标准值和实时数据值的比较
	 */
	private void compareDataStream(List<Object> standardValueList) {
		for (int i = 0; i < listItems.size(); i++) {
			DataStreamInfo realTimeDataStreamInfo = listItems.get(i);
			final String realTimeID = realTimeDataStreamInfo.getStrID(); // 当前数据流ID
			if (getResources().getString(R.string.xuhao).equals(realTimeID)) {
				continue;
			}
			String realTimeValue= realTimeDataStreamInfo.getStrValue(); // 当前数据流值
			
			if ("".equals(realTimeValue)) {
				continue;
			}
			final float curValue = Float.parseFloat(realTimeValue);
			for (int j = 0; j < standardValueList.size(); j++) {
				DataStreamInfo standardValueDataStreamInfo = (DataStreamInfo) standardValueList.get(j);// 当前数据流标准值
				final String standardID = standardValueDataStreamInfo.getStrID();
				if (getResources().getString(R.string.xuhao).equals(standardID)) {
					continue;
				}
				if (realTimeID.equals(standardID)) {
					String strMaxValue = standardValueDataStreamInfo.getStrMaxValue();
					String strMinValue = standardValueDataStreamInfo.getStrMinValue();
					if ("".equals(strMaxValue)) {
						continue;
					}
					float maxValue = Float.parseFloat(strMaxValue);
					if ("".equals(strMinValue)) {
						continue;
					}
					float minValue = Float.parseFloat(strMinValue);
					
					if (maxValue < curValue || minValue > curValue) {
						ListView lv = adapter.getListView();// 得到listview
						int position = lv.getFirstVisiblePosition();
						View v = lv.getChildAt(i - position);
						LogUtil.verbose("INFO", "" + i);
						if (v != null)
							v.setBackgroundColor(Color.argb(250, 255, 0, 0));
					}
					
					break;
				}
				
			}
			adapter.setListItems(listItems);
			adapter.notifyDataSetChanged();
		}
	}
}
