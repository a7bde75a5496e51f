/*
 * Runs an automatic scan over the vehicle systems listed in Menu.xml under a diagnosis folder.
 * Each row moves from not detected to detecting, then to normal, fault (with a count) or not
 * installed. onCreate binds AnalyseService, and onServiceConnected registers the listeners before
 * starting ParseMenuTask. That task builds listBean and, in remote status 0, gates on the VIN
 * library, then enqueues a BCM read followed by a VIN read. mHandler then steps currentSys through
 * listBean, and each result comes back through onUpdateUI, whose routing depends on
 * isReadVINComplete and mIsSelfDiagComplete. After the scan, tapping a normal or fault row
 * activates that system and opens its function list, and the clear button sends a fault-code
 * clear; remote commands in onSubEvent drive the same state.
 */
package com.yx.uilib.diagnosis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ProtocolConfigSender;
import com.yx.corelib.core.SelfDiagnosisListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.xmlio.VciConfigParser;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.SelfDiaBean;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.uilib.R;
import com.yx.uilib.adapter.SelfDiagnosisListAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.diagnosis.SELFDIASTATE;
import com.yx.uilib.log.GetSysResVersionUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LoadSoFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统自扫描
 * 
 */
public class SelfDiagnosisActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "SelfDiagnosisActivity";

	/**
	 * Top-level children of the parsed menu; written by parseMenu on the background thread and
	 * read by initdata only afterwards, in onPostExecute.
	 */
	private List<Menu> listMenu;

	/**
	 * One bean per system in menu order, shared with the adapter, so every change must be followed
	 * by notifyDataSetChanged; readBCMInfo can remove entries before the scan starts, and
	 * currentSys indexes into this list.
	 */
	private List<SelfDiaBean> listBean;

	private MenuXmlParser menuParse;

	private TextView titleTextView;

	private Button selfdia_back;

	private Button selfdia_clear;

	private ListView listView;

	private SelfDiagnosisListAdapter adapter;

	private Intent intentService;

	/**
	 * Null until onServiceConnected; every method that enqueues units dereferences it, so none of
	 * them may run before the service is bound.
	 */
	private AnalyseService msgService;

	/**
	 * Root folder from the intent; file names such as "StrTable.txt" are appended with no
	 * separator, so the extra must already end with one.
	 */
	private String mDiagnosisPath;

	/**
	 * Index into vciCfg's sub functions of the activation method being tried; reset to 0 by each
	 * activation and advanced by dealActiveResult on each result that is not "true".
	 */
	private int nCurrentActiveMethod = 0;	//当前激活方式 123...

	private FunctionUnit functionUnit;
	/**
	 * Config of the current system; replaced by handleActiveSystem for each scanned system and by
	 * activeECU when a row is activated, so dealActiveResult reads whichever was loaded last.
	 */
	private EcuProfile vciCfg;

	/**
	 * caption is the breadcrumb text from the intent, title is caption plus ">" plus the system
	 * caption, note is the wait-dialog message, and quit_function is passed on to the function
	 * list.
	 */
	private String caption, title, note, quit_function;

	/**
	 * Wait dialog shown after the user confirms stopping; the first thing every handler message
	 * does is dismiss it.
	 */
	private Dialog waitDialg;

	WaitDlg.Builder waitDlgBuilder;

	private DataService mDataService = null;

	private Map<String, StrTable> noteStrTable;

	/**
	 * Number of sub functions in vciCfg; dealActiveResult stops trying methods once
	 * nCurrentActiveMethod passes countActiveMethod - 1.
	 */
	private int countActiveMethod;	//获取当前激活方式的个数

	private LinearLayout ll_show_vin;
	private TextView tv_vin;

	private static final int MSG_ACTIVE_FAIL = 0;  //Active failure msg.
	private static final int MSG_ACTIVE_TIME_OUT = 1;//Active overtime msg.
	private static final int MSG_ACTIVE_SUCCESS = 2;   //Active success msg.
	private static final int MSG_START_ACTIVE = 3;  //Start active msg.


	/**
	 * False until the BCM and VIN pre-reads finish or are skipped; while false, onUpdateUI sends
	 * results to readBCMInfo or readDeviceVINInfo instead of the scan logic.
	 */
	private boolean isReadVINComplete = false;//scan system complete

	/**
	 * Folder of the system chosen for activation, ending in "/" when set by a row click; activeECU
	 * and getLogData build file paths from it.
	 */
	String path = null;
	/**
	 * Shared by the activation, config, stop, failure and rescan dialogs; showing one overwrites
	 * the reference, so a later dismiss reaches only the latest.
	 */
	private Dialog dialog = null;

	/**
	 * Index in listBean of the system being scanned; each result advances it and posts
	 * MSG_START_ACTIVE, and reaching listBean.size() ends the scan.
	 */
	private int currentSys = 0;			// 当前扫描的系统
	private boolean mIsSelfDiagComplete = false;				// 判断是否自扫描结束

	/**
	 * Set when the user confirms stopping mid-scan; the next MSG_START_ACTIVE then marks the scan
	 * complete and runs no further system.
	 */
	private boolean mIsSelfDiaEnd = false;    // 判断自扫描是否在未执行完成下点击【停止】按钮

	private Dialog inforDialog = null;

	/**
	 * Scan state machine; the no-argument Handler binds to the looper of the thread that creates
	 * the activity, so all cases run on the UI thread in the order posted.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDlg();
			switch (msg.what) {
				// Ends the scan: the current and all later rows become not installed; e.g. with
				// currentSys 2 of 5 rows, indices 2, 3 and 4 change.
				case MSG_ACTIVE_FAIL:
					LogUtil.debug(TAG, "激活失败");
					for (int i = currentSys; i < listBean.size(); i++) {
						SelfDiaBean bean = listBean.get(i);
						bean.setState(SELFDIASTATE.NOTINSTALL);
					}
					adapter.notifyDataSetChanged();
					selfdia_back.setText(R.string.back);
					mIsSelfDiagComplete = true;
					showButton();
					if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_REQUEST) {
						RemoteMessage msg6 = new RemoteMessage(RemoteConstant.REQUEST_SCAN_FIALD);
						msg6.sendMsg();
					}
					break;
				// Marks the current row not installed; in status 1 it reports the timeout and
				// waits, in status 2 it returns without advancing, and otherwise it moves to the
				// next system itself.
				case MSG_ACTIVE_TIME_OUT:
					LogUtil.debug(TAG, "激活超时");
					SelfDiaBean bean1 = listBean.get(currentSys);
					refreshAdapter(bean1, SELFDIASTATE.NOTINSTALL);
					int status = RemoteMessage.remoteStatus;
					if (status == 1) {
						RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.REQUEST_SCAN_TIMEOUT);
						remoteMsg.sendMsg();
					} else if (status == 2) {
						return;
					} else {
						currentSys++;
						sendMsgToHandler(MSG_START_ACTIVE);
					}
					break;
				// arg1 carries the fault count: 0 gives NORMAL, any other value gives FAULT with
				// the count stored as text, e.g. 3 becomes "3".
				case MSG_ACTIVE_SUCCESS:
					LogUtil.debug(TAG, "激活成功");
					SelfDiaBean bean2 = listBean.get(currentSys);
					int arg1 = msg.arg1;
					if (arg1 == 0) {
						refreshAdapter(bean2, SELFDIASTATE.NORMAL);
					} else {
						bean2.setDTCNumber(arg1 + "");
						refreshAdapter(bean2, SELFDIASTATE.FAULT);
					}
					int remoteStatus = RemoteMessage.remoteStatus;
					if (remoteStatus == 1) {
						LogUtil.info("wupeng111", "----" + RemoteMessage.remoteStatus);
						RemoteMessage msg6 = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_SCAN_SYSTEM_COM);
						msg6.setArg0(arg1);
						msg6.sendMsg();
					} else if (remoteStatus == 2) {
						LogUtil.info("wupeng111", "----" + RemoteMessage.remoteStatus);
					} else {
						LogUtil.info("wupeng111", "----" + RemoteMessage.remoteStatus);
						currentSys++;
						sendMsgToHandler(MSG_START_ACTIVE);
					}
					break;
				// A confirmed stop or finished scan ends the loop here, before any further system
				// is detected.
				case MSG_START_ACTIVE:
					if (mIsSelfDiagComplete || mIsSelfDiaEnd) {
						mIsSelfDiagComplete = true;
						return;
					}
					if (currentSys >= listBean.size()) {
						LogUtil.debug(TAG, "激活结束");
						mIsSelfDiagComplete = true;
						showButton();
						selfdia_back.setText(R.string.back);
						return;
					} else {
						LogUtil.debug(TAG, "开始激活");
						SelfDiaBean bean = listBean.get(currentSys);
						refreshAdapter(bean, SELFDIASTATE.DETECTING);
						int status1 = RemoteMessage.remoteStatus;
						// E.g. mDiagnosisPath "/sd/diag/" and bean path "ABS" give
						// "/sd/diag/ABS/", the folder handleActiveSystem reads.
						String mPath = mDiagnosisPath + bean.getPath() + "/";
						// In status 2 the index is sent to the remote side for scanning rather
						// than scanned locally; statuses 1 and 0 both scan locally.
						if (status1 == 2) {
							RemoteMessage msg6 = new RemoteMessage(RemoteConstant.CONTROL_SCAN_SYSTEM);
							msg6.setArg0(currentSys);
							msg6.sendMsg();
						} else if (status1 == 1) {
							handleActiveSystem(mPath);
						} else {
							handleActiveSystem(mPath);
						}
					}
					break;
			}
		};
	};

	/**
	 * Loads libReadVIN.so from the diagnosis folder into the app's files dir and returns whether
	 * it loaded; this gates the BCM read, the VIN read and fault clearing.
	 */
	private boolean LoadVINSO() {
		String DiagnosisDir = mDiagnosisPath;
		String writePath = getFilesDir().getAbsolutePath();
		String soName = "libReadVIN.so";// 获取so文件
		// 要加载的so文件，如果加载失败，则直接跳出方法
		LoadSoFileUtil loadSoFile = new LoadSoFileUtil(SelfDiagnosisActivity.this, DiagnosisDir, writePath, soName);
		boolean loadSO = loadSoFile.load(); //加载so文件
		if (!loadSO) {
			return false;
		}
		return true;
	}

	/**
	 * 扫描BCM
	 */
	private void ReadBCMInfo() {
		// Builds a four-step unit keyed 0 to 3: a wait dialog labelled WaitDlg, the read_Car_CFG
		// call labelled DeviceBCMInfo, a close of WaitDlg, and a UI update using the same label;
		// onUpdateUI matches that label to route the result to readBCMInfo.
		FunctionUnit unit = new FunctionUnit();
		Map<Integer, FunctionStep> mapSteps = new HashMap<Integer, FunctionStep>();
		unit.setMapSteps(mapSteps);

		DlgStep stepWaitDlg = new DlgStep();
		stepWaitDlg.setDlgType(0);
		stepWaitDlg.setCaption("BCM");
		stepWaitDlg.setNote(getResources().getString(R.string.self_diagonsis_bcm));
		stepWaitDlg.setStepType(0);
		stepWaitDlg.setStepLabel("WaitDlg");
		mapSteps.put(0, stepWaitDlg);

		CallProtocolStep step = new CallProtocolStep();
		step.setStepType(1);
		step.setStepLabel("DeviceBCMInfo");
		step.setFunction("read_Car_CFG");
		List<ConfigEntry> listEntries = new ArrayList<ConfigEntry>();
		step.setParamInfo(listEntries);
		mapSteps.put(1, step);

		CloseStep closeStep = new CloseStep();
		closeStep.setStepType(2);
		closeStep.setUseLabel("WaitDlg");
		mapSteps.put(2, closeStep);

		UpdateUIStep updateStep = new UpdateUIStep();
		updateStep.setStepType(8);
		updateStep.setUseLabel("DeviceBCMInfo");
		updateStep.setStepLabel("DeviceBCMInfo");
		updateStep.setUpdateType(UIShowDataType.UPDATE_DATA);
		mapSteps.put(3, updateStep);

		msgService.enqueueUnit(unit);
	}

	/**
	 * 读取车辆VIN
	 */
	private void ReadVINInfo() {
		// Same four-step shape as ReadBCMInfo, but it calls read_VIN under the label
		// DeviceVINInfo, which onUpdateUI routes to readDeviceVINInfo.
		FunctionUnit unit = new FunctionUnit();
		Map<Integer, FunctionStep> mapSteps = new HashMap<Integer, FunctionStep>();
		unit.setMapSteps(mapSteps);

		DlgStep stepWaitDlg = new DlgStep();
		stepWaitDlg.setDlgType(0);
		stepWaitDlg.setCaption("VIN");
		stepWaitDlg.setNote(getResources().getString(R.string.self_scan_system));
		stepWaitDlg.setStepType(0);
		stepWaitDlg.setStepLabel("WaitDlg");
		mapSteps.put(0, stepWaitDlg);

		CallProtocolStep step = new CallProtocolStep();
		step.setStepType(1);
		step.setStepLabel("DeviceVINInfo");
		step.setFunction("read_VIN");
		List<ConfigEntry> listEntries = new ArrayList<ConfigEntry>();
		step.setParamInfo(listEntries);
		mapSteps.put(1, step);

		CloseStep closeStep = new CloseStep();
		closeStep.setStepType(2);
		closeStep.setUseLabel("WaitDlg");
		mapSteps.put(2, closeStep);

		UpdateUIStep updateStep = new UpdateUIStep();
		updateStep.setStepType(8);
		updateStep.setUseLabel("DeviceVINInfo");
		updateStep.setStepLabel("DeviceVINInfo");
		updateStep.setUpdateType(UIShowDataType.UPDATE_DATA);
		mapSteps.put(3, updateStep);

		msgService.enqueueUnit(unit);
	}

	/**
	 * Activates the system in path after the scan: it loads that folder's string table and
	 * VCICfg.xml, then tries the first sub function; the outcome returns through onUpdateUI to
	 * dealActiveResult, because mIsSelfDiagComplete is true by then.
	 */
	private void activeECU() {
		// Stays false during activation; dealActiveResult sets it back to true on success or when
		// all methods have failed.
		DiagnosticStorage.isAutoLanguage = false;
		Map<String, StrTable> strTable = StrTableLoader
				.loadStrTable(path + "StrTable.txt");
		VciConfigParser vciCfgParser = new VciConfigParser(strTable);
		String tempFile = FileUtil.copyToTempXml(path + "VCICfg.xml");
		vciCfg = vciCfgParser.loadConfig(tempFile);
		FileUtil.deleteIfNameChanged(tempFile, path + "VCICfg.xml");
		noteStrTable = StrTableLoader
				.loadStrTable(path + "StrTable.txt");
		// With no config loaded, nothing is shown or enqueued.
		if (vciCfg != null) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// A busy service only gets a toast, and no activation starts.
			if (!msgService.isIdle()) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.loading_info),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取激活方式
			countActiveMethod = vciCfg.getSubFunctions().size();
			nCurrentActiveMethod = 0;
			functionUnit = vciCfg.getSubFunctions().get(
					nCurrentActiveMethod);
			// 激活
			note = "".equals(StrTableLoader.translate(noteStrTable, functionUnit
					.getEcuActivate().getStrNode())) ? getResources()
					.getString(R.string.sys_activeing) : StrTableLoader
					.translate(noteStrTable, functionUnit.getEcuActivate()
							.getStrNode());
			showActivaDlg();
			// The protocol library must load from the method's folder before the config tables are
			// sent; on failure the wait dialog closes and an error dialog is shown.
			if (!load(path
					+ functionUnit.getEcuActivate().getFilePath())) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showInformationDlg(getResources().getString(
						R.string.vehicle_info_init_vehicle_error));
				return;
			}
			initJniData();
			quit_function = functionUnit.getEcuActivate().getQuitFunction();
			// With control type 2, the unit is not enqueued here.
			int controlType = appContext.getControlType();
			if (controlType != 2) {
				if (countActiveMethod > 1) {
					functionUnit = vciCfg.getSubFunctions().get(
							nCurrentActiveMethod);
					msgService.enqueueUnit(functionUnit);
				} else {
					functionUnit = vciCfg.getSubFunctions().get(
							nCurrentActiveMethod);
					msgService.enqueueUnit(functionUnit);
				}
			}
		}
	}

	/**
	 * 显示激活提示框
	 */
	private void showActivaDlg() {
		// The builder is kept in waitDlgBuilder so dealActiveResult can change the message when it
		// moves to the next activation method; the dialog is stored in the shared dialog field.
		waitDlgBuilder = new WaitDlg.Builder(this);
		waitDlgBuilder.setTitle(R.string.str_information).setMessage(note);
		dialog = waitDlgBuilder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		handleBackKey();
	}

	/**
	 * initTitleView replaces this listener right afterwards with the activity's onClick, so the
	 * title back button ends up going through handleBackKey.
	 */
	@Override
	public void initTitleBarLeftButton() {
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelfDiagnosisActivity.this.finish();
			}
		});
	}

	protected void showConfigDialog() {
		// Only acts when the connect status is 0; Yes opens the Bluetooth settings screen with
		// main_type 10003 in the intent.
		if (appContext.getmConnectStatus() != 0) {
			return;
		}
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.vdi_no_match));
		builder.setYesButton(getResources().getString(R.string.alert_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("main_type", 10003);
						YxApplication.getACInstance()
								.startMainSetBluetoothActivity(
										SelfDiagnosisActivity.this, intent);
					}
				});
		builder.setNoButton(getResources().getString(R.string.alert_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 更换标题
	 */
	@Override
	protected void initTitle(String title) {
		// Splits the title on ">" into breadcrumb segments; e.g. "Diagnosis>Scan" gives two. The
		// last segment has no arrow and registers this activity under its text. Earlier segments,
		// once the scan is complete, finish back to the activity registered under their text.
		titleLinearLayout = (LinearLayout) findViewById(R.id.model_title);
		String[] arr = title.split(">");
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < arr.length; i++) {
			LinearLayout layoutTmp = (LinearLayout) inflater.inflate(
					R.layout.model_title_image, titleLinearLayout, false);
			titleLinearLayout.addView(layoutTmp);
			TextView tvTmp = (TextView) layoutTmp.findViewById(R.id.title_content);
			final String string = arr[i];
			tvTmp.setText(string);
			if (i == (arr.length - 1)) {
				ImageView arrow = (ImageView) layoutTmp.findViewById(R.id.title_image);
				arrow.setVisibility(View.GONE);
				application.getActivityManager().getActivityMap().put(string, this);
			} else {
				tvTmp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Activity onclickActivity = application.getActivityManager().getActivityMap().get(string);
						if (onclickActivity != null && mIsSelfDiagComplete) {
							application.getActivityManager().finishToActivity(onclickActivity);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The bottom back button and the title back button both go through handleBackKey; clearing
		// fault codes also needs the VIN library, otherwise a toast is shown.
		int id = v.getId();
		if (id == R.id.selfdia_back || id == R.id.titlebar_back) {
			handleBackKey();
		} else if (id == R.id.selfdia_clear) {
			if(LoadVINSO()){
				clearFaultCode();
			}else{
				Toast.makeText(appContext, appContext.getResources().getString(R.string.faultcode_so), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The adapter is bound to the still-empty listBean so initdata only has to notify. Work
		// continues in onServiceConnected after bindService.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_diagonsis_activity);

		ll_show_vin=(LinearLayout)findViewById(R.id.ll_show_vin);
		tv_vin=(TextView)findViewById(R.id.tv_vin);

		selfdia_back = (Button) findViewById(R.id.selfdia_back);
		selfdia_back.setOnClickListener(this);
		selfdia_clear = (Button) findViewById(R.id.selfdia_clear);
		selfdia_clear.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listBean = new ArrayList<SelfDiaBean>();
		adapter = new SelfDiagnosisListAdapter(this, listBean);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelfDiagnosisItemClick());

		initTitleView();
		// 获取自扫描系统列表路径
		Intent intent = getIntent();
		mDiagnosisPath = intent.getStringExtra(DiagnosticStorage.diagnosisPathKey);
		caption = intent.getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
		initTitle(caption);
		titleLinearLayout.setVisibility(View.VISIBLE);
		intentService = new Intent(this, AnalyseService.class);
		bindService(intentService, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Listeners are registered before the parse task starts, so the service's first results
	 * already reach this activity.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			registerUpdateUI();
			new ParseMenuTask().execute("");
		}
	};

	/**
	 * 注册UI更新和自扫描状态回调
	 */
	private void registerUpdateUI() {
		// Sets this activity as the service's context and installs the UI and step listeners;
		// onRestart calls it again so they are set anew each time the activity returns to the
		// foreground.
		if (null != msgService) {
			msgService.setActiveContext(this);
			msgService.setUnitListener(new UIUpdateListener() {
				@Override
				public void onUpdateUI(UIShowData data) {
					LogUtil.debug(TAG, "onUpdateUI");
					if (data == null) {
						return;
					}
					// Routing has three phases: pre-reads (by the first value's key), after the
					// scan (fault-code clear results or activation results), and during the scan
					// (fault count of the current system).
					if (!isReadVINComplete) {
						String key = data.getVectorValue().get(0);
						if ("DeviceBCMInfo".equals(key)) {
							readBCMInfo(key);
						} else if("DeviceVINInfo".equals(key)){
							readDeviceVINInfo(key);
						}
					} else {
						if (mIsSelfDiagComplete) {
							String key = data.getVectorValue().get(0);
							if ("FaultCode".equals(key)) {
								ProtocolData protocolData = DataCache.getProtocolData(key);
								if (protocolData != null && protocolData.isSucess()) {
									Vector<Byte> respData = protocolData.getBody().getVectorValue();
									List<String> listSys = new ArrayList<String>();
									// The body holds a two-byte big-endian length followed by that
									// many chars; e.g. 0x00 0x03 'E' 'N' 'D' gives "END", which
									// offers a rescan, "FAILE" offers a retry, and anything else
									// lists the systems that were not cleared.
									if (respData != null && respData.size() > 2) {
										int length = ((respData.get(0) << 8) & 0xFF00) | (respData.get(1) & 0xFF);
										StringBuilder sb = new StringBuilder();
										for (int j = 0; j < length; j++) {
											sb.append((char) respData.get(j + 2).byteValue());
										}
										String vin = sb.toString();
										if ("END".equals(vin)) {
											stateWithEnd();
										} else if ("FAILE".equals(vin)) {
											stateWithFail();
										} else {
											showClearCodeFailSys(key, protocolData);
										}
									}
								}
							} else {
								dealActiveResult(data);
							}
						} else {
							// During the scan, missing data or a body of 2 bytes or fewer counts
							// as a timeout for the current system.
							ProtocolData protocolData = DataCache.getProtocolData(data.getVectorValue().get(0));
							if (protocolData == null) {
								sendMsgToHandler(MSG_ACTIVE_TIME_OUT);
							} else {
								Vector<Byte> respData = protocolData.getBody().getVectorValue();
								if (respData == null || respData.size() <= 2) {
									sendMsgToHandler(MSG_ACTIVE_TIME_OUT);
								} else {
									// Reads a length, then combines that many bytes big-endian
									// into the fault count; e.g. bytes 0, 2, 1, 2 give length 2
									// and count 1*256 | 2 = 258.
									int length = respData.get(0) << 8
											| (0x00ffff & respData.get(1));
									int faultCount = 0;
									for (int i = 0; i < length; i++) {
										double a = Math.pow(256, length - 1 - i);
										double b = respData.get(i + 2) & 0xff;
										faultCount |= (int) (a * b);
									}
									sendMsgToHandler(MSG_ACTIVE_SUCCESS, faultCount);
								}
							}
						}
					}
				}
			});
			// Step codes 0 and 2 become the fail and timeout handler messages; every other code is
			// ignored.
			msgService.setStepListener(new SelfDiagnosisListener() {
				@Override
				public void onSelfDiagnosis(int code) {
					LogUtil.debug(TAG, "onSelfDiagnosis");
					switch (code) {
						case 0:
							sendMsgToHandler(MSG_ACTIVE_FAIL);
							break;
						case 2:
							sendMsgToHandler(MSG_ACTIVE_TIME_OUT);
							break;
						default:
							break;
					}
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		LogUtil.debug(TAG, "onrestart");
		super.onRestart();
		registerUpdateUI();
	}

	/**
	 * Loads libprotocol.so from the given folder into the app's files dir and returns whether
	 * LoadSoFileUtil succeeded.
	 */
	private boolean load(String fileDirPath) {
		String writePath = getFilesDir().getAbsolutePath();
		String soName = "libprotocol.so";
		LoadSoFileUtil loadSoFile = new LoadSoFileUtil(this, fileDirPath, writePath, soName);
		boolean flag = loadSoFile.load();
		if (!flag) {
			return false;
		}
		return true;
	}

	public void dealActiveResult(final UIShowData data) {
		// title comes from currentPageName, which handleActiveECU sets before activating.
		title = DiagnosticStorage.currentPageName;
		List<String> value = data.getVectorValue();
		if (value != null && value.size() > 0) {
			String string = value.get(0);
			// A first value of "true" means the current method worked; any other value moves on to
			// the next method.
			if (string.equals("true")) {
				functionUnit = vciCfg.getSubFunctions().get(
						nCurrentActiveMethod);
				String activeFilePath = functionUnit.getEcuActivate()
						.getFilePath();
				if (functionUnit != null) {
					// Runs the idle function named by the method's activation entry, looked up in
					// the config's function map.
					String idleFunction = functionUnit.getEcuActivate().getIdleFunction();
					FunctionUnit unit = vciCfg.getFunctionMap().get(idleFunction);
					msgService.handleUnit(unit);
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(
						this,
						getResources().getString(
								R.string.active_success),
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				// The function list opens on path plus the method's activation file; in request
				// mode the same values go to the remote side.
				String systemPath = path + activeFilePath;
				intent.putExtra("SystemPath", systemPath);
				intent.putExtra("SystemCaption", title);
				intent.putExtra(DiagnosticStorage.menuTypeKey, "parent");
				intent.putExtra("QuitFuntion", quit_function);
				YxApplication.getACInstance().startFunctionListActivity(
						SelfDiagnosisActivity.this, intent);
				DiagnosticStorage.currentFileName = path;
				DiagnosticStorage.isAutoLanguage = true;
				if (RemoteMessage.isRequest()) {
					RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.REQUEST_ACTIVE_SUCCESS);
					remoteMsg.setArg1(systemPath);
					remoteMsg.setArg4(title);
					remoteMsg.setArg5(quit_function);
					remoteMsg.setArg6(path);
					remoteMsg.sendMsg();
				}
			} else {

				// E.g. with 3 methods, failures move the index to 1 and then 2, and at 3 (more
				// than 2) all have been tried.
				nCurrentActiveMethod++;
				if (nCurrentActiveMethod > countActiveMethod - 1) {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					// When the config marks new activation, no failure dialog is shown and
					// isAutoLanguage stays false.
					boolean isNewActive = vciCfg.getActivation()
							.isNewActive();
					if (!isNewActive) {
						DiagnosticStorage.isAutoLanguage = true;
						activeFieldDlg();
					}
				} else {
					functionUnit = vciCfg.getSubFunctions().get(
							nCurrentActiveMethod);
					if (appContext.getControlType() != 2) {
						if (null != functionUnit) {
							// 激活
							note = "".equals(StrTableLoader.translate(
									noteStrTable, functionUnit.getEcuActivate()
											.getStrNode())) ? getResources()
									.getString(R.string.sys_activeing)
									: StrTableLoader.translate(noteStrTable,
									functionUnit.getEcuActivate()
											.getStrNode());
							waitDlgBuilder.updateMessage(note);
							// A single-activate method reuses the library and tables already
							// loaded; otherwise its own library is loaded and the tables are sent
							// again.
							if (!functionUnit
									.getEcuActivate().isSingeActivate()) {
								String path1 = path
										+ functionUnit
										.getEcuActivate()
										.getFilePath();
								if (!load(path1)) {
									if (dialog != null) {
										dialog.dismiss();
										dialog = null;
									}
									showInformationDlg(getResources().getString(
											R.string.vehicle_info_init_vehicle_error));
									return;
								}
								initJniData();
							}
							msgService.enqueueUnit(functionUnit);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the diagnosis-log JSON: Path is the full title, Name is the text after the last ">"
	 * (e.g. "Diag>ABS" gives "ABS", and with no ">" the whole string), and Version is read from
	 * this.path, since the parameter shadows the field. It returns null on a JSONException.
	 */
	private String getLogData(String path) {
		String name = path.substring(path.lastIndexOf(">") + 1, path.length());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Path", path);
			jsonObject.put("Number", DiagnosticStorage.currentSysResFolder);
			jsonObject.put("Name", name);
			jsonObject.put("Version", GetSysResVersionUtil.getVersion(this.path + "/Version.txt"));
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Activity.isDestroyed needs API 17, hence the lint suppression; the dialog is skipped once
	 * the activity is finishing or destroyed.
	 */
	@SuppressLint("NewApi")
	private void activeFieldDlg() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		InformationDlg.Builder builder = new InformationDlg.Builder(this);
		builder.setTitle(R.string.str_information);
		builder.setMessage(R.string.active_error);
		builder.setNegativeButton(
						getResources().getString(R.string.alert_dialog_ok),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// In control mode, closing the dialog also notifies the remote
								// side.
								if (RemoteMessage.isControl()) {
									RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_DISMISS_ACTIVE_FAIL_DLG);
									remoteMsg.sendMsg();
								}

								dialog.dismiss();
							}
						});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Sends the tables of the current vciCfg through ProtocolConfigSender; both activation paths
	 * call it only after load succeeds and before any unit is enqueued.
	 */
	private void initJniData() {
		ProtocolConfigSender.sendTableM(vciCfg);
		ProtocolConfigSender.sendVciParams(vciCfg);
		ProtocolConfigSender.sendTableB(vciCfg);
		ProtocolConfigSender.sendVciParamTable(vciCfg);
		ProtocolConfigSender.sendTableD(vciCfg);
		ProtocolConfigSender.sendTableJ(vciCfg);
		ProtocolConfigSender.sendTableM2(vciCfg);
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.self_diagonsis_title));
		initTitleBarRightButton();
		// Overrides the listener set in initTitleBarLeftButton, so the title back button asks
		// before stopping a running scan.
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with bindService in onCreate.
		unbindService(conn);
	}

	/** 同步解析menu */
	private void parseMenu() {
		// Runs on the AsyncTask thread: it parses a temporary copy of Menu.xml with the folder's
		// string table, keeps the top-level children, then calls deleteIfNameChanged on the copy.
		Map<String, StrTable> strTable = StrTableLoader
				.loadStrTable(mDiagnosisPath + "StrTable.txt");
		menuParse = new MenuXmlParser(strTable);
		String tmpXml = FileUtil.copyToTempXml(mDiagnosisPath
				+ "Menu.xml");
		Menu menu = menuParse.parseMenu(tmpXml);
		listMenu = menu.getChilds();
		FileUtil.deleteIfNameChanged(tmpXml, mDiagnosisPath + "Menu.xml");
	}

	/** 初始化数据 */
	private void initdata() {
		// Creates one bean per menu child, with the list index as ID and state NOTDETECTION; the
		// regex turns each backslash into "/", e.g. "Engine\ECM" becomes "Engine/ECM".
		for (int i = 0; i < listMenu.size(); i++) {
			Menu menu = listMenu.get(i);
			SelfDiaBean bean = new SelfDiaBean();
			bean.setID(i);
			bean.setMenuID(menu.getID());
			bean.setCaption(menu.getCaption());
			bean.setState(SELFDIASTATE.NOTDETECTION);
			String path = menu.getPath().replaceAll("\\\\", "/");
			bean.setPath(path);
			listBean.add(bean);
		}
		adapter.notifyDataSetChanged();
	}

	/** 解析系统列表 */
	private class ParseMenuTask extends AsyncTask<String, String, String> {

		/**
		 * Shadows the activity's dialog field, so this loading dialog never overwrites the shared
		 * reference.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			WaitDlg.Builder builder = new WaitDlg.Builder(
					SelfDiagnosisActivity.this);
			builder.setTitle(R.string.str_information).setMessage(
					R.string.loading_info);
			dialog = builder.create();
			dialog.setOwnerActivity(SelfDiagnosisActivity.this);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			parseMenu();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread once parsing is done, so listBean is filled before any scan
			// step reads it.
			initdata();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			int remoteStatus = RemoteMessage.remoteStatus;
			// Status 0 starts the BCM read if the VIN library loads and otherwise goes straight to
			// scanning; status 2 shows a notice and, in control mode, asks the remote side to read
			// the VIN.
			if (remoteStatus == 0) {
				if (LoadVINSO()) {
					ReadBCMInfo();
				} else {
					int remoteStatus1 = RemoteMessage.remoteStatus;
					if (remoteStatus1 == 0) {
						// The message is handled only after this method returns on the same
						// thread, so the flags set next are already in place when MSG_START_ACTIVE
						// runs.
						sendMsgToHandler(MSG_START_ACTIVE);
						mIsSelfDiagComplete = false;
						isReadVINComplete = true;
					} else if (remoteStatus1 == 1) {
						mIsSelfDiagComplete = false;
						isReadVINComplete = true;
						RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.REQUEST_LOAD_VIN_FAILD);
						remoteMsg.sendMsg();
					}
				}
			} else if (remoteStatus == 2) {
				DlgUtils.showInformationDlg(SelfDiagnosisActivity.this, getResources()
						.getString(R.string.self_scan_system));
				if (RemoteMessage.isControl()) {
					RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_READ_VIN);
					remoteMsg.sendMsg();
				}
			}
		}

	}

	private class SelfDiagnosisItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows respond only after the scan is complete, and only NORMAL or FAULT rows act.
			if (!mIsSelfDiagComplete) {
				return;
			}
			int remoteStatus = RemoteMessage.remoteStatus;
			if (remoteStatus == 0) {
				// Locally, a Bluetooth or USB connection is required; without one, the config
				// dialog is offered.
				if (!appContext.isBluetoothConn() && !appContext.isUsbConn()) {
					showConfigDialog();
				} else {
					SelfDiaBean bean = (SelfDiaBean) parent.getAdapter().getItem(position);
					if ((bean.getState() == SELFDIASTATE.NORMAL) || (bean.getState() == SELFDIASTATE.FAULT)) {
						title = caption + ">" + bean.getCaption();
						path = mDiagnosisPath + bean.getPath() + "/";
						handleActiveECU(false);
						DiagnosticStorage.isSearchOnline = true;
					}
				}
			} else if (remoteStatus == 2) {
				// In status 2 the selection goes to the remote side, and only the wait dialog is
				// shown here.
				SelfDiaBean bean = (SelfDiaBean) parent.getAdapter().getItem(position);
				if ((bean.getState() == SELFDIASTATE.NORMAL) || (bean.getState() == SELFDIASTATE.FAULT)) {
					title = caption + ">" + bean.getCaption();
					path = mDiagnosisPath + bean.getPath() + "/";
					RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_SELF_DIAG_ACTIVE_SYSTEM);
					remoteMsg.setArg1(title);
					remoteMsg.setArg4(path);
					remoteMsg.sendMsg();
					note = getResources().getString(R.string.sys_activeing);
					showActivaDlg();
				}
			}

		}

	}

	/**
	 * isRemote true logs and activates directly. Otherwise the binding for the pending menu name
	 * and DTC code is looked up, and -1 is stored when either is null; 1 logs and activates, 0
	 * opens the bind screen, and any other value shows a toast.
	 */
	private void handleActiveECU(boolean isRemote) {
		if (isRemote) {
			if (DiagnosticStorage.isSessionStarted) {
				BaseApplication.getDataService();
				DataService.diagnosisLogHandler
						.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.DIASYSTEM, getLogData(title)));
			}
			activeECU();
		} else {
			if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
				VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(this);
				DiagnosticStorage.selectedEcuId = vdiDaoImpl.searchVdiIsBind(DiagnosticStorage.pendingMenuName, DiagnosticStorage.pendingDtcCode);
				vdiDaoImpl.closeDB();
			} else {
				DiagnosticStorage.selectedEcuId = -1;
			}
			int selectedEcuId = DiagnosticStorage.selectedEcuId;
			if (selectedEcuId == 1) {
				DiagnosticStorage.currentPageName = title;
				if (DiagnosticStorage.isSessionStarted) {
					BaseApplication.getDataService();
					DataService.diagnosisLogHandler
							.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.DIASYSTEM, getLogData(title)));
				}
				activeECU();
			} else if (selectedEcuId == 0) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				YxApplication.getACInstance().startBindVdiActivity(this, intent);
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.get_vdi_info_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Activates one system during the scan: it loads the folder's config, loads the first sub
	 * function's library, sends the tables and enqueues the config's main function, whose result
	 * comes back through onUpdateUI as a fault count.
	 */
	private void handleActiveSystem(String path) {
		Map<String, StrTable> strTable = StrTableLoader.loadStrTable(path + "StrTable.txt");
		VciConfigParser vciCfgParser = new VciConfigParser(strTable);
		String tempFile = FileUtil.copyToTempXml(path + "VCICfg.xml");
		vciCfg = vciCfgParser.loadConfig(tempFile);
		FileUtil.deleteIfNameChanged(tempFile, path + "VCICfg.xml");

		if (vciCfg != null) {
			if (!msgService.isIdle()) {
				Toast.makeText(this, getResources().getString(R.string.loading_info), Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取激活方式
			countActiveMethod = vciCfg.getSubFunctions().size();
			nCurrentActiveMethod = 0;
			functionUnit = vciCfg.getSubFunctions().get(nCurrentActiveMethod);
			// If the library fails to load, the system counts as a timeout, so the scan moves past it.
			if (!load(path + functionUnit.getEcuActivate().getFilePath())) {
				showInformationDlg(getResources().getString(R.string.vehicle_info_init_vehicle_error));
				sendMsgToHandler(MSG_ACTIVE_TIME_OUT);
				return;
			}
			initJniData();
			// A config without a main function counts as a timeout, so the scan moves to the next
			// system.
			if (vciCfg.getMainFunction() == null) {
				sendMsgToHandler(MSG_ACTIVE_TIME_OUT);
			} else {
				msgService.enqueueUnit(vciCfg.getMainFunction());
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void showInformationDlg(String msg) {
		// Dismisses the earlier one, so this method leaves at most one information dialog open.
		if (inforDialog != null) {
			inforDialog.dismiss();
		}
		InformationDlg.Builder builder = new InformationDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(msg);
		builder.setNegativeButton(getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		inforDialog = builder.create();
		inforDialog.setOwnerActivity(this);
		inforDialog.setCancelable(false);
		inforDialog.show();
	}

	/**
	 * 返回处理：扫描未完成时询问是否停止扫描
	 */
	private void handleBackKey() {
		// While the scan runs and has not been stopped, it asks first. In STATUS_CONTROL it shows
		// a wait dialog and asks the remote side to finish; the remote reply then closes the
		// screen through onSubEvent.
		if (!mIsSelfDiagComplete && !mIsSelfDiaEnd) {
			showIsStopDialog();
		} else {
			if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
				DlgUtils.showWritDlg(this);
				RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_FINISH_SELF_DIA);
				remoteMsg.sendMsg();
			} else {
				finish();
			}
		}
	}

	/**
	 * Yes sets mIsSelfDiaEnd, so the next MSG_START_ACTIVE stops the loop. The wait dialog is
	 * dismissed by the next handler message or remote event. In status 2 the stop is also sent to
	 * the remote side, even when the scan is already complete.
	 */
	private void showIsStopDialog() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information))
				.setMessage(getResources().getString(R.string.stop_self_diagnosis))
				.setYesButton(getResources().getString(R.string.alert_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								int status = RemoteMessage.remoteStatus;
								if (status == 2) {
									if (!mIsSelfDiagComplete) {
										selfdia_back.setText(R.string.back);
										mIsSelfDiaEnd = true;
										showButton();
										waitDialg = DlgUtils.showWaitDlg(SelfDiagnosisActivity.this);
										waitDialg.show();
									}
									RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_STOP_SELF_DIA);
									remoteMsg.sendMsg();
								} else {
									if (!mIsSelfDiagComplete) {
										selfdia_back.setText(R.string.back);
										mIsSelfDiaEnd = true;
										showButton();
										waitDialg = DlgUtils.showWaitDlg(SelfDiagnosisActivity.this);
										waitDialg.show();
									}
								}
							}
						})
				.setNoButton(getResources().getString(R.string.alert_no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 初始化自扫描按钮
	 */
	private void showButton() {
		// The clear button is visible only once the scan has finished or been stopped.
		if (mIsSelfDiagComplete || mIsSelfDiaEnd) {
			selfdia_clear.setVisibility(View.VISIBLE);
		} else {
			selfdia_clear.setVisibility(View.GONE);
		}
	}

	/**
	 * 清除故障码
	 */
	private void clearFaultCode() {
		// Collects the menu IDs of FAULT rows with "," between them; e.g. "A1" and "B2" give A1 ,
		// B2 after the trailing comma is dropped. Rows without an ID get a toast and are skipped.
		// The list is posted as UI data labelled self_clear_DTC, which the Car_CLDTC step takes
		// through its config entry. The FaultCode result returns to onUpdateUI, and nothing is
		// enqueued when no row is FAULT.
		FunctionUnit unit = new FunctionUnit();
		Map<Integer, FunctionStep> mapSteps = new HashMap<Integer, FunctionStep>();
		unit.setMapSteps(mapSteps);

		DlgStep stepWaitDlg = new DlgStep();
		stepWaitDlg.setDlgType(0);
		stepWaitDlg.setCaption("VIN");
		stepWaitDlg.setNote(getResources().getString(R.string.clear_faultcode));
		stepWaitDlg.setStepType(0);
		stepWaitDlg.setStepLabel("WaitDlg");
		mapSteps.put(0, stepWaitDlg);

		CallProtocolStep step = new CallProtocolStep();
		step.setStepType(1);
		step.setStepLabel("FaultCode");
		step.setFunction("Car_CLDTC");
		UIReturnData data = new UIReturnData();
		data.setType(2);
		data.setLabel("self_clear_DTC");
		Vector<String> valueStrings = new Vector<String>();
		for (int i = 0; i < listBean.size(); i++) {
			if (SELFDIASTATE.FAULT == listBean.get(i).getState()) {
				if (listBean.get(i).getMenuID() == null) {
					Toast.makeText(appContext,
							appContext.getResources().getString(R.string.no_menuid), Toast.LENGTH_SHORT).show();
				} else {
					valueStrings.add(listBean.get(i).getMenuID());
					valueStrings.add(",");
				}
			}
		}
		if (valueStrings.size() > 0) {
			valueStrings.remove(valueStrings.size() - 1);
		}
		if (valueStrings.size() > 0) {
			data.setVectorValue(valueStrings);
			if (null != functionUnit && null != msgService) {
				msgService.postUiData(data);
			}

			List<ConfigEntry> listEntries = new ArrayList<ConfigEntry>();
			ConfigEntry configEntry = new ConfigEntry();
			configEntry.setPosition(2);
			configEntry.setType("self_clear_DTC");
			listEntries.add(configEntry);
			step.setParamInfo(listEntries);
			mapSteps.put(1, step);

			CloseStep closeStep = new CloseStep();
			closeStep.setStepType(2);
			closeStep.setUseLabel("WaitDlg");
			mapSteps.put(2, closeStep);

			UpdateUIStep updateStep = new UpdateUIStep();
			updateStep.setStepType(8);
			updateStep.setUseLabel("FaultCode");
			updateStep.setStepLabel("FaultCode");
			updateStep.setUpdateType(UIShowDataType.UPDATE_DATA);
			mapSteps.put(3, updateStep);

			msgService.enqueueUnit(unit);
		}
	}


	/**
	 * 状态改变时调用
	 * @param bean
	 * @param state
	 */
	private void refreshAdapter(SelfDiaBean bean, int state) {
		// Sets the state, then notifies the adapter so the row icon is redrawn.
		bean.setState(state);
		adapter.notifyDataSetChanged();
	}

	private void dismissWaitDlg() {
		if (waitDialg != null) {
			waitDialg.dismiss();
			waitDialg = null;
		}
	}

	/**
	 * 发送消息,用于跟新自扫描界面中图标状态，只一个参数
	 * @param what
	 */
	private void sendMsgToHandler(int what) {
		// Uses a pooled Message; it is handled later on the handler's thread, never inline.
		Message message = Message.obtain();
		message.what = what;
		mHandler.sendMessage(message);
	}

	/**
	 * Compares canonical paths, so ".." is resolved; e.g. with base /sd/diag, /sd/diag/ABS is
	 * inside, /sd/diag/../x is not, and the added separator keeps /sd/diagX out. Null input or an
	 * IOException gives false.
	 */
	private boolean isInDiagnosisPath(String target) {
		if (target == null || mDiagnosisPath == null) {
			return false;
		}
		try {
			String base = new File(mDiagnosisPath).getCanonicalPath();
			String resolved = new File(target).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return resolved.equals(base) || resolved.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * arg1 carries the fault count read by MSG_ACTIVE_SUCCESS.
	 */
	private void sendMsgToHandler(int what, int intParam) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = intParam;
		mHandler.sendMessage(message);
	}

	/**
	 * Handles remote commands by number on the activity, then always passes the bean on to the
	 * superclass.
	 */
	@Override
	protected void onSubEvent(RemoteBean rm) {
		int command = rm.getCommand();
		switch (command) {
			case 24:
				// Dismisses the shared dialog but keeps the reference.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 42:
				// Only a folder inside mDiagnosisPath is accepted; activation then runs the same
				// binding lookup as a tap.
				if (!isInDiagnosisPath(rm.getArg4())) {
					break;
				}
				title = rm.getArg1();
				path = rm.getArg4();
				handleActiveECU(false);
				break;

			case 43:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Both the system path and the file folder must lie under mDiagnosisPath before
				// the function list opens; title and quit_function are also updated from the
				// message.
				if (!isInDiagnosisPath(rm.getArg1()) || !isInDiagnosisPath(rm.getArg6())) {
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("SystemPath", rm.getArg1());
				intent.putExtra("SystemCaption", title = rm.getArg4());
				intent.putExtra(DiagnosticStorage.menuTypeKey, "parent");
				intent.putExtra("QuitFuntion", quit_function = rm.getArg5());
				YxApplication.getACInstance().startFunctionListActivity(
						SelfDiagnosisActivity.this, intent);
				DiagnosticStorage.currentFileName = rm.getArg6();
				break;
			case 44:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				activeFieldDlg();
				break;
			case 47:
				finish();
				RemoteMessage remoteMsg2 = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FINISH_SELF_DIA_CMP);
				remoteMsg2.sendMsg();
				break;
			case 49:
				mIsSelfDiagComplete = true;
				showButton();
				selfdia_back.setText(R.string.back);
				break;
			case 48:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				finish();
				break;
			case 34:
				// Reads the VIN when the library loads; otherwise it starts the scan directly.
				if (LoadVINSO()) {
					ReadVINInfo();
					break;
				}
				sendMsgToHandler(MSG_START_ACTIVE);
				mIsSelfDiagComplete = false;
				isReadVINComplete = true;
				break;
			case 35:
				String vin = rm.getArg1();
				// Shows the VIN only when non-empty; the scan starts either way.
				if (!TextUtils.isEmpty(vin)) {
					tv_vin.setText("" + vin);
					ll_show_vin.setVisibility(View.VISIBLE);
				}
				DlgUtils.disMissDlg();
				sendMsgToHandler(MSG_START_ACTIVE);
				mIsSelfDiagComplete = false;
				isReadVINComplete = true;
				break;
			//扫到到车后继续向下扫描系统
			case 40:
				sendMsgToHandler(MSG_START_ACTIVE);
				mIsSelfDiagComplete = false;
				isReadVINComplete = true;
				break;
			//Scan success
			case 37:
				// arg0 is the fault count, with the same NORMAL/FAULT rule as MSG_ACTIVE_SUCCESS;
				// after a stop, only the wait dialog is closed and the scan does not advance.
				int arg0 = rm.getArg0();
				SelfDiaBean bean = listBean.get(currentSys);
				if (arg0 == 0) {
					refreshAdapter(bean, SELFDIASTATE.NORMAL);
				} else {
					bean.setDTCNumber(arg0 + "");
					refreshAdapter(bean, SELFDIASTATE.FAULT);
				}
				if (mIsSelfDiagComplete) {
					dismissWaitDlg();
				} else {
					currentSys++;
					sendMsgToHandler(MSG_START_ACTIVE);
				}
				break;
			case 38:
				// Like MSG_ACTIVE_FAIL: the current and all later rows become not installed and
				// the scan is marked complete.
				for (int i = currentSys; i < listBean.size(); i++) {
					SelfDiaBean bean2 = listBean.get(i);
					bean2.setState(SELFDIASTATE.NOTINSTALL);
				}
				adapter.notifyDataSetChanged();
				selfdia_back.setText(R.string.back);
				mIsSelfDiagComplete = true;
				showButton();
				if (mIsSelfDiagComplete) {
					dismissWaitDlg();
				}
				break;
			case 39:
				// Marks the current row not installed and, unless the scan has ended, moves to the
				// next system.
				SelfDiaBean bean3 = listBean.get(currentSys);
				refreshAdapter(bean3, SELFDIASTATE.NOTINSTALL);
				if (mIsSelfDiagComplete) {
					dismissWaitDlg();
				} else {
					currentSys++;
					sendMsgToHandler(MSG_START_ACTIVE);
				}
				break;
			case 36:
				// The remote side sets the index; index 0 also marks the pre-reads done and the
				// scan as running.
				currentSys = rm.getArg0();
				LogUtil.info("wupeng111", "jihuo---" + currentSys);
				if (currentSys == 0) {
					mIsSelfDiagComplete = false;
					isReadVINComplete = true;
				}
				sendMsgToHandler(MSG_START_ACTIVE);
				break;
			default:
				break;
		}
		super.onSubEvent(rm);
	}

	/**
	 * 处理读到的VIN信息，然后开始扫描系统
	 * @param key
	 */
	private void readDeviceVINInfo(String key) {
		// Parses one length-prefixed string as the VIN, shows it and, in request mode, forwards
		// it. Only status 0 starts the scan from here.
		ProtocolData data1 = DataCache.getProtocolData(key);
		if (data1 != null && data1.isSucess()) {
			Vector<Byte> respData = data1.getBody().getVectorValue();
			List<String> listSys = new ArrayList<String>();
			if (respData != null && respData.size() > 2) {
				int length = ((respData.get(0) << 8) & 0xFF00) | (respData.get(1) & 0xFF);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < length; i++) {
					sb.append((char) respData.get(i + 2).byteValue());
				}
				String vin = sb.toString();
				ll_show_vin.setVisibility(View.VISIBLE);
				tv_vin.setText(vin);
				if (RemoteMessage.isRequest()) {
					RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_READ_VIN_COM);
					remoteMessage.setArg1(vin);
					remoteMessage.sendMsg();
				}
			}
		}
		int status2 = RemoteMessage.remoteStatus;
		if (status2 == 0) {
			sendMsgToHandler(MSG_START_ACTIVE);
			mIsSelfDiagComplete = false;
			isReadVINComplete = true;
		}
	}

	/**
	 * 处理读到的BCM配置，移除列表中返回的系统后读取VIN
	 * @param key
	 */
	private void readBCMInfo(String key) {
		// The body is a series of records, each a two-byte big-endian length plus chars; e.g.
		// 0,2,'A','B',0,1,'C' gives "AB" and "C", with duplicates and empty strings dropped. Rows
		// whose menu ID is listed are removed, and i-- keeps the shifted next row from being
		// skipped. The VIN read or the scan follows.
		ProtocolData data1 = DataCache.getProtocolData(key);
		if (data1 != null && data1.isSucess()) {
			Vector<Byte> respData = data1.getBody().getVectorValue();
			List<String> listSys = new ArrayList<String>();
			if (respData != null && respData.size() > 2) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < respData.size(); ) {
					int length;
					length = ((respData.get(i ++) << 8) & 0xFF00) | (respData.get(i ++) & 0xFF);
					for (int j = 0; j < length; j ++) {
						sb.append((char) respData.get(i ++).byteValue());
					}
					String resultString = sb.toString();
					if (!listSys.contains(resultString) && !"".equals(resultString)) {
						listSys.add(resultString);
					}
					sb.delete(0, sb.length());
				}
				for (int i = 0; i < listBean.size(); i++) {
					SelfDiaBean bean = listBean.get(i);
					String menuID = bean.getMenuID();
					if (listSys.contains(menuID)) {
						listBean.remove(i);
						i--;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		if (LoadVINSO()) {
			ReadVINInfo();
		} else {
			sendMsgToHandler(MSG_START_ACTIVE);
			mIsSelfDiagComplete = false;
			isReadVINComplete = true;
		}
	}

	/**
	 * Dialog listing systems whose codes were not cleared; kept apart from the shared dialog
	 * field.
	 */
	private InformationDlg clearCodeDialog;

	/**
	 * The caller passes the cached entry for the same key. Records are parsed as in readBCMInfo,
	 * and matching captions are joined, each followed by ","; e.g. ABS and SRS give "ABS,SRS,",
	 * then the count 2, then the hand_clear text.
	 */
	private void showClearCodeFailSys(String key, ProtocolData data) {
		ProtocolData data2 = DataCache.getProtocolData(key);
		if (data2 != null && data2.isSucess()) {
			Vector<Byte> respData = data.getBody().getVectorValue();
			// 下位机发回来的所有情系统
			List<String> listSys = new ArrayList<String>();
			String failSys = "";
			if (respData != null && respData.size() > 2) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < respData.size(); ) {
					int length = 0;
					length = ((respData.get(i ++) << 8) & 0xFF00) | (respData.get(i ++) & 0xFF);
					for (int j = 0; j < length; j ++) {
						sb.append((char) respData.get(i ++).byteValue());
					}
					String resultString = sb.toString();
					if (!listSys.contains(resultString) && !"".equals(resultString)) {
						listSys.add(resultString);
					}
					sb.delete(0, sb.length());
				}
			}
			for (int i = 0; i < listBean.size(); i++) {
				SelfDiaBean bean = listBean.get(i);
				String menuID = bean.getMenuID();
				if (listSys.contains(menuID)) {
					String caption = bean.getCaption();
					failSys = failSys + caption;
					failSys = failSys + ",";
				}
			}
			InformationDlg.Builder builder = new InformationDlg.Builder(SelfDiagnosisActivity.this);
			builder.setTitle(appContext.getResources().getString(R.string.str_information)).setMessage(failSys + listSys.size() + appContext.getResources().getString(R.string.hand_clear))
					.setNegativeButton(appContext.getResources().getString(R.string.alert_dialog_ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							});
			clearCodeDialog = builder.create();
			clearCodeDialog.setCancelable(false);
			clearCodeDialog.show();
		}
	}

	/**
	 * Yes resets the index and both flags, skips the pre-reads and restarts from the first row,
	 * whose old states stay shown until each is detected again; No only refreshes the list.
	 */
	private void stateWithEnd() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(appContext.getResources().getString(R.string.str_information)).setMessage(appContext.getResources().getString(R.string.scan_again))
				.setYesButton(appContext.getResources().getString(R.string.alert_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								currentSys = 0;
								mIsSelfDiagComplete = false;
								mIsSelfDiaEnd = false;
								showButton();
								selfdia_back.setText(R.string.stop_diagnosis);
								isReadVINComplete = true;
								sendMsgToHandler(MSG_START_ACTIVE);
							}
						})
				.setNoButton(appContext.getResources().getString(R.string.alert_no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Yes resets the same index and flags and restarts the scan; unlike stateWithEnd, it leaves
	 * the button visibility and the back text as they are.
	 */
	private void stateWithFail() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(appContext.getResources().getString(R.string.str_information)).setMessage(appContext.getResources().getString(R.string.scan_fail))
				.setYesButton(appContext.getResources().getString(R.string.alert_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								currentSys = 0;
								mIsSelfDiagComplete = false;
								mIsSelfDiaEnd = false;
								isReadVINComplete = true;
								sendMsgToHandler(MSG_START_ACTIVE);
							}
						})
				.setNoButton(appContext.getResources().getString(R.string.alert_no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

}
