/*
 * Shows the diagnostic trouble codes carried by the "UIShowData" intent extra and lets the user
 * open freeze-frame data, repair guides or online lookups for each one. The DtcAdapter rows post
 * messages to the handler, with the row index in arg1. Opening freeze-frame data goes through
 * showFreezeStream, which only acts once the AnalyseService bind has set msgServicer. It posts the
 * chosen index back to the service and then enqueues the function unit read from the incoming
 * data. Under remote control each selection is also sent to the peer, and onSubEvent replays
 * selections that arrive from it. searchInCommDTCLib runs a database lookup on a pool thread and
 * reports back on the UI thread.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.dao.CommDTCBean;
import com.yx.corelib.dao.SqliteDecodeUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.DtcParser;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DtcAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 定格帧DTC
 * 
 */
public class FreezeFrameDTCDlg extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onServiceConnected and null until the bind completes, which is why showFreezeStream
	 * and onResume check it first.
	 */
	private AnalyseService msgServicer;

	/**
	 * Filled with Dtc objects by DtcParser in onCreate; the adapter, the save action and the
	 * handler's index lookups all read this same list.
	 */
	private List<Object> listItems;
	/**
	 * Index of the DTC whose freeze stream was last requested; stays -1 until a valid selection
	 * reaches showFreezeStream.
	 */
	private int nCurrentIndex = -1;
	/**
	 * Both come from config entries in the incoming data: position 1 gives the function ID that is
	 * enqueued on each selection, and position 2 gives the label put on the posted return data.
	 */
	private String strFunctionID, strLabel;
	private Button btnSave;
	private DtcAdapter adapter;
	private ListView listDTC;

	private void initSystemPath() {
		if (null != DiagnosticStorage.currentPageName) {
			initTitle(DiagnosticStorage.currentPageName + ">"
					+ DiagnosticStorage.currentHelpText);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}

	/**
	 * Mirrors the local selection to the remote side, carrying the row position as arg0.
	 */
	private void sendMsgToRequestFreezeStream(int pos) {
		RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_SHOW_FREEZE_DATA_STREAM);
		msg.setArg0(pos);
		msg.sendMsg();
	}

	/**
	 * 显示选中故障码的冻结帧数据流
	 *
	 */
	private void showFreezeStream(int pos) {
		// The highlight is refreshed before the guard, so a negative position or an unbound
		// service still updates the list, but no data is requested.
		adapter.setCheckedItem(pos);
		adapter.notifyDataSetInvalidated();
		if (pos < 0 || msgServicer == null) {
			return;
		}
		if (RemoteMessage.isControl()) {
			sendMsgToRequestFreezeStream(pos);
		}
		nCurrentIndex = pos;
		// 显示数据
		UIReturnData uiData = new UIReturnData();
		uiData.setLabel(strLabel);
		uiData.setType(2);
		Dtc item = (Dtc) adapter.getItem(nCurrentIndex);
		Vector<String> vValues = new Vector<String>();
		uiData.setVectorValue(vValues);
		vValues.add("" + nCurrentIndex);
		msgServicer.postUiData(uiData);
		// 显示数据 end. 处理DTC文字说明
		FunctionUnit tmp = XmlModelRegistry.findFunctionUnit(strFunctionID);
		// The selected fault code is stored in DiagnosticStorage.currentLanguageName before the
		// unit runs; FreezeFrameDataStreamDataDlg reads this field back as the fault code for its
		// saved file and its report.
		DiagnosticStorage.currentLanguageName = item.getFaultCode();
		msgServicer.enqueueUnit(tmp);
	}

	@Override
	public void onClick(View v) {
		// The file name is the current time formatted as yyyyMMdd_HHmmss plus ".xml", placed under
		// the freeze-frame directory; when external storage is not mounted nothing is saved and no
		// message is shown.
		if (v.getId() == R.id.btn_freeze_frame_dtc_save) {// 保存数据
			// 1 获取时间 生成文件名
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String time = simpleDateFormat.format(new Date());
			// 2 保存数据
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
				String path = DiagnosticStorage.getFreezeFrameDir();
				File file = new File(path);
				if (!file.exists()) {// 如果文件夹不存在
					file.mkdirs();
				}
				String xmlSDCardPath = path + time + ".xml";
				// 把数据写入XML
				DlgUtils.saveFileDlg(this, listItems, xmlSDCardPath,
						"freezedtc");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze_frame_dtc);
		initSystemPath();
		btnSave = (Button) findViewById(R.id.btn_freeze_frame_dtc_save);
		listDTC = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.title_text)).setText(getResources()
				.getString(R.string.Dtc_read_freedzedtc));// 标题显示
		btnSave.setText(getResources().getString(R.string.freeze_frame_dtc_save));
		btnSave.setOnClickListener(this);
		// The list is created before parsing so DtcParser can append to it, and the adapter later
		// wraps this same instance.
		listItems = new ArrayList<Object>();
		UIShowData uiShowData = (UIShowData) getIntent()
				.getSerializableExtra("UIShowData");
		if (null != uiShowData) {
			// Each vector entry is parsed as a CSV config entry. Position 0 collects DTCs from the
			// whole UIShowData, so every such entry triggers another full collection. Positions 1
			// and 2 set the function ID and label, and null results or other positions are
			// ignored.
			for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
				ConfigEntry keyValue = (ConfigEntry) ParseUtils
						.parseCsvItem(uiShowData.getVectorValue().get(i));
				if (null != keyValue) {
					if (keyValue.getPosition() == 1) {
						strFunctionID = keyValue.getType();
					} else if (keyValue.getPosition() == 2) {
						strLabel = keyValue.getName();
					} else if (keyValue.getPosition() == 0) {
						DtcParser.collectDtcs(uiShowData, listItems,
								FreezeFrameDTCDlg.this);
					}
				}
			}
		}
		// The handler is handed to the adapter so that row actions arrive as what 1, 2 or 3
		// messages.
		adapter = new
		DtcAdapter(this, listItems,handler, FreezeFrameDTCDlg.class);
		listDTC.setAdapter(adapter);
		// The service is bound only after the list exists, and it is unbound in onDestroy;
		// selections made before the connection completes only move the highlight.
		Intent intent = new Intent(this, AnalyseService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);

		initTitleView();
		titlebar_feedback.setVisibility(View.VISIBLE);
		// The activity-visit record is sent only when the data service has a log handler.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(DiagnosisLogger
							.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils
											.createActLog(
													"1017",
													getResources()
															.getString(
																	R.string.Dtc_read_freedzedtc))));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes this screen the service's active context again on return, since another screen may
		// have claimed it meanwhile.
		if(msgServicer!= null){
			msgServicer.setActiveContext(this);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message view) {
			int what = view.what;
			switch (what) {
			case 1: {// 维修指导
				Dtc dtc = (Dtc) listItems.get(view.arg1);
				String path;
				// Two candidate guide files are built from the same language folder. One is
				// diagnostics dir + guide folder + language (+ the DTC library's guide subpath
				// when set) + fault code + ".html"; the other sits under the CAN active-type path.
				// The English key is used only when the locale language is "en"; any other
				// language uses the Chinese key.
				String diagnosisPath = DiagnosticStorage.diagnosticsDirPath+DiagnosticStorage.dtcRepairGuideFolder;
				String strZh = DiagnosticStorage.chineseLanguageKey; 
				String strEn = DiagnosticStorage.englishLanguageKey; 
				String zhLanguageDir = strZh; 
				if(getResources().getConfiguration().locale.getLanguage().equals("en")) {
					zhLanguageDir = strEn;
				}
				
				diagnosisPath = diagnosisPath + zhLanguageDir +"/";	

				String AcdiagnosisPath = BaseApplication.getCANActiveType_path()+"/"+DiagnosticStorage.dtcRepairGuideFolder+zhLanguageDir+"/";
				if(XmlModelRegistry.getDtcLib().getRepairguidepath()!=null) {
					path = XmlModelRegistry.getDtcLib().getRepairguidepath()+"/";
					diagnosisPath = diagnosisPath +path;
				}
				diagnosisPath = diagnosisPath +  dtc.getFaultCode() + ".html";			
				AcdiagnosisPath = AcdiagnosisPath + dtc.getFaultCode() + ".html";
				// A DTC with its own function ID runs that unit instead of a guide. Otherwise the
				// library's guide path decides which of the two files is tried, and a missing file
				// is silently ignored.
				if (!TextUtils.isEmpty(dtc.getFunctionID())) {
					FunctionUnit tmp = XmlModelRegistry
							.findFunctionUnit(dtc.getFunctionID());
					msgServicer.enqueueUnit(tmp);
				} else {
					if(XmlModelRegistry.getDtcLib().getRepairguidepath() != null) {
						if(new File(diagnosisPath).exists()) {
							Intent intent = new Intent();
							intent.putExtra("path", "file:" + diagnosisPath);
							YxApplication.getACInstance().startDTCRepairGuide(FreezeFrameDTCDlg.this, intent);
						} 
					} else {
						if(new File(AcdiagnosisPath).exists()) {
							Intent intent = new Intent();
							intent.putExtra("path", "file:" + AcdiagnosisPath);
							YxApplication.getACInstance().startDTCRepairGuide(FreezeFrameDTCDlg.this, intent);
						}
					}
				}
				break;
			}
			case 2: {// 冻结帧数据流
				showFreezeStream(view.arg1);
				break;
			}
			case 3:// 二维码分享
				// obj holds the code string; an empty code does nothing. With network the online
				// page opens; without it, the listed vehicle types get the QR page and all others
				// get a toast.
				String dtccode = (String) view.obj;
				if (!TextUtils.isEmpty(dtccode)) {
					if ((NetworkUtil.isNetworkAvailable(FreezeFrameDTCDlg.this)) ) {
						Intent intent = new Intent();
						intent.putExtra("NAME", dtccode);
						YxApplication.getACInstance().startOnlineDtcActivity(FreezeFrameDTCDlg.this,intent);
					} else if ("YDS-C80-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-T100-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-D80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-C80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
							|| "YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)) {
						//点击二维码 显示二维码页面显示/无网弹窗
						YxApplication.getACInstance()
								.startShowDTCTwoDimension(FreezeFrameDTCDlg.this,new Intent());
					} else {
						ToastUtils.showToast(FreezeFrameDTCDlg.this, R.string.network_unavailable);
					}

				}
				break;
			}
		} 
	};

	/**
	 * 远程协助
	 * 
	 * @param remote
	 */
	@Override
	protected void onSubEvent(RemoteBean remote) {
		// Command 56 replays a peer's freeze-stream selection using arg0 as the row; command 11
		// forwards arg1 to the service's remote queue; other commands are ignored.
		int remoteCommand = remote.getCommand();
		switch (remoteCommand) {
		case 56:
			showFreezeStream(remote.getArg0());
			break;
		case 11:
			LogUtil.debug("yubl",
					"callprotocol put msg:" + remote.getCommand());
			msgServicer.enqueueRemote(remote.getArg1());
			break;
		}
	}

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgServicer = ((AnalyseService.LocalBinder) service).getService();
			msgServicer.setActiveContext(FreezeFrameDTCDlg.this);
			// Installs an empty listener, so UI updates pushed through it while this screen is
			// bound are dropped.
			msgServicer.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData uiShowData) {

				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Shows a wait dialog before starting the lookup on pool B. Every callback path dismisses it
	 * on the UI thread, then either toasts or opens the search result screen with the beans under
	 * "dtcs" and the code under "dtccode".
	 */
	public void searchInCommDTCLib(String value) {
        DlgUtils.showWritDlg(this);
        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
        threadPoolManager.getPoolB().execute(new searchDTCRunnable(value, new DTCDlg.SearchCallback() {
			@Override
			public void searchNull() {
				//在DTC访问数据库时，如果数据为空
				AppUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DlgUtils.disMissDlg();
						ToastUtils.showToast(AppUtils.getContext(),
								R.string.Dtc_no_srearch);
					}
				});
			}

			@Override
			public void searchError() {
				//在DTC访问数据库时，如果出现异常
				AppUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DlgUtils.disMissDlg();
						ToastUtils.showToast(AppUtils.getContext(),
								R.string.Dtc_srearch_null);
					}
				});
			}

			@Override
			public void success(final String searchcode,
								final ArrayList<CommDTCBean> data) {
				//在DTC访问数据库时，如果查询成功
				AppUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DlgUtils.disMissDlg();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("dtcs", data);
						bundle.putString("dtccode", searchcode);
						intent.putExtras(bundle);
						YxApplication.getACInstance().startSearchCommDTCActivity(FreezeFrameDTCDlg.this,intent);
					}
				});
			}
		}));
    }

	/**
	 * Runs off the UI thread: a non-empty result calls success, an empty one calls searchNull, and
	 * any exception calls searchError. A null result also ends in searchError, because size()
	 * throws inside the try.
	 */
	public  class searchDTCRunnable implements Runnable {

		public String searchcode;
		public DTCDlg.SearchCallback  callback;
		public searchDTCRunnable(String searchcode,DTCDlg.SearchCallback  searchcallback) {
			this.searchcode = searchcode;
			this.callback = searchcallback;
		}
		@Override
		public void run() {
			try {
				SqliteDecodeUtils sqliteDecodeUtils = new SqliteDecodeUtils();
				ArrayList<CommDTCBean> dtcBeans = sqliteDecodeUtils.readData(searchcode);
				if (dtcBeans.size() > 0) {
					callback.success(searchcode, dtcBeans);
				} else {
					callback.searchNull();
				}
			}catch (Exception e){
				callback.searchError();
			}
		}
	}
}
