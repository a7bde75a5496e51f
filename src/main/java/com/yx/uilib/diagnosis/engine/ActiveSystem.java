/*
 * Drives activation of one selected diagnosis system. Callers set the path, title, caption path
 * and menu through the setters, then call active(), or handleDemoActive() for systems opened
 * without activation, and forward onResume and onStop. active() checks self-scan, the config file,
 * CAN analysis, the VDI connection and its binding. activeECU() then loads the protocol library,
 * sends the config tables and queues either the identifying unit or the first activation method on
 * the AnalyseService. Results return through listeners set in registerListener, are posted to
 * mHandler and are resolved in dealActiveSystemByID or dealActiveResult, which open the system,
 * try the next method, or end in activeFailed.
 */
package com.yx.uilib.diagnosis.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolConfigSender;
import com.yx.corelib.core.ResultListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.FunctionUnitBuilder;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.xmlio.VciConfigParser;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.db.bean.RecentSystemBean;
import com.yx.uilib.db.dao.DiaSystemDao;
import com.yx.uilib.diagnosis.CanDisturbAnalysesUtils;
import com.yx.uilib.diagnosis.CommProtocol;
import com.yx.uilib.diagnosis.InterfaceXmlParse;
import com.yx.uilib.log.GetSysResVersionUtil;
import com.yx.uilib.ureapump.MainUiConfig;
import com.yx.uilib.ureapump.UiMainParse;
import com.yx.uilib.utils.LoadSoFileUtil;
import com.yx.uilib.widget.PinActiveDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 激活菜单中选中的车型系统：读取系统目录下的VCICfg.xml，加载协议库并下发配置，
 * 依次尝试各激活方式，成功后建立功能单元并进入功能列表(或尿素泵等测试界面、系统自扫描)。
 * 系统资源不全时提示下载。
 */
public class ActiveSystem {

	private static final String TAG = "ActiveSystem";

	private Context mContext;
	private Handler mHandler;
	private YxApplication appContext;
	/**
	 * Fetched again from the application in activeECU and registerListener rather than held from
	 * construction.
	 */
	private AnalyseService msgService;

	/**
	 * System folder ending in "/", as MenuManager and RecentDiaSystemActivity set it.
	 */
	private String mPath;
	/**
	 * Used only in the recent-system record.
	 */
	private String mPathID;
	private String title;
	private String captionPath;
	private Menu currMenu;
	/**
	 * Chooses the screen openSystem starts and whether UI_Main.xml is parsed; setCurrMenu derives
	 * it, so a later setmDiaSystemType call wins.
	 */
	private int mDiaSystemType = DiaSystemType.DEFAULT_TYPE;
	private boolean isSelfDiagnosis;
	private boolean isCanDisturbAnalyses;

	private EcuProfile vciCfg;
	private Map<String, StrTable> noteStrTable;
	private FunctionUnit functionUnit;
	private int nCurrentActiveMethod = 0; // 当前激活方式
	/**
	 * Upper bound for the retry loop in dealActiveResult; set only in activeECU.
	 */
	private int countActiveMethod; // 激活方式的个数
	/**
	 * Passed on to the next screen and, in remote request mode, to the peer.
	 */
	private String quit_function;
	private String note;

	/**
	 * True from the moment an activation unit is queued until its result has been handled, so
	 * other updates reaching the unit listener are left alone.
	 */
	private boolean isActiving = false;
	/**
	 * True while the identifying unit (read_ECU_version) runs ahead of the activation methods.
	 */
	private boolean isIdentifying = false;
	/**
	 * Starts true; activeFailed shows the failure dialog only while this is true.
	 */
	private boolean isResumed = true;

	private WaitDlg.Builder waitDlgBuilder;
	/**
	 * Kept so activeMethod can change the wait message when moving to another activation method.
	 */
	private Dialog activeDlg;
	private Dialog activeFailDlg;
	private PinActiveDialog pinDialog;
	private Dialog restipDialog;
	private Dialog configDialog;

	public ActiveSystem(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.appContext = (YxApplication) context.getApplicationContext();
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public void setmPathID(String mPathID) {
		this.mPathID = mPathID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCaptionPath(String captionPath) {
		this.captionPath = captionPath;
	}

	public void setCurrMenu(Menu currMenu) {
		this.currMenu = currMenu;
		// Order matters: this overwrites any system type set earlier.
		this.mDiaSystemType = DiaSystemType.parseDiaSystemType(currMenu);
	}

	public void setmDiaSystemType(int mDiaSystemType) {
		this.mDiaSystemType = mDiaSystemType;
	}

	public void setSelfDiagnosis(boolean selfDiagnosis) {
		this.isSelfDiagnosis = selfDiagnosis;
	}

	public void setCanDisturbAnalyses(boolean canDisturbAnalyses) {
		this.isCanDisturbAnalyses = canDisturbAnalyses;
	}

	/**
	 * 激活系统
	 */
	public void active() {
		// 系统自扫描：自扫描界面自己逐个激活各系统
		if (isSelfDiagnosis) {
			// Cleared so the next active() call runs normal activation instead of self-scan again.
			isSelfDiagnosis = false;
			Intent intent = new Intent();
			intent.putExtra(DiagnosticStorage.diagnosisPathKey, mPath);
			intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, title);
			YxApplication.getACInstance().startSelfDiagnosisActivity(mContext, intent);
			return;
		}
		// A missing or unparsable VCICfg.xml leads to the download prompt.
		if (!loadVciConfig()) {
			showUpdownDiaSys();
			return;
		}
		// 详情解析(CAN干扰分析)使用自己的动态库
		if (isCanDisturbAnalyses) {
			CanDisturbAnalysesUtils.active(mContext, vciCfg, mPath, title);
			return;
		}
		// With neither Bluetooth nor USB connected, the user is asked to connect and nothing is
		// activated.
		if (!appContext.isBluetoothConn() && !appContext.isUsbConn()) {
			showConfigDialog();
			return;
		}
		// VDI绑定状态：1激活，0去绑定，其它提示错误
		if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
			VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(mContext);
			DiagnosticStorage.selectedEcuId = vdiDaoImpl.searchVdiIsBind(DiagnosticStorage.pendingMenuName, DiagnosticStorage.pendingDtcCode);
			vdiDaoImpl.closeDB();
		} else {
			DiagnosticStorage.selectedEcuId = -1;
		}
		int selectedEcuId = DiagnosticStorage.selectedEcuId;
		if (selectedEcuId == 0) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			YxApplication.getACInstance().startBindVdiActivity(mContext, intent);
			return;
		} else if (selectedEcuId != 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.get_vdi_info_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Page name is set before activation so logs and later screens can read it.
		DiagnosticStorage.currentPageName = getCaption();
		if (DiagnosticStorage.isSessionStarted && DataService.diagnosisLogHandler != null) {
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.DIASYSTEM, getLogData(getCaption())));
		}
		activeECU();
	}

	/**
	 * DEMO系统及无需激活的系统：不发激活命令，直接进入
	 */
	public void handleDemoActive() {
		if (!loadVciConfig()) {
			showUpdownDiaSys();
			return;
		}
		DiagnosticStorage.currentPageName = getCaption();
		// Only the first sub-function is used; when it has no activation config, activeFilePath
		// stays "" and the system opens at mPath itself.
		List<FunctionUnit> subFunctions = vciCfg.getSubFunctions();
		String activeFilePath = "";
		quit_function = null;
		if (subFunctions != null && subFunctions.size() > 0 && subFunctions.get(0).getEcuActivate() != null) {
			functionUnit = subFunctions.get(0);
			activeFilePath = functionUnit.getEcuActivate().getFilePath() == null ? "" : functionUnit.getEcuActivate().getFilePath();
			quit_function = functionUnit.getEcuActivate().getQuitFunction();
			// Example: mPath "/x/sys/" and file path "proto/" load the library from
			// "/x/sys/proto/".
			if (!load(mPath + activeFilePath)) {
				showInformationDlg(mContext.getResources().getString(R.string.vehicle_info_init_vehicle_error));
				return;
			}
			initJniData();
		}
		// 1 marks a demo entry; the activated path passes 0.
		saveRecentSystem(1);
		// showType -1 makes openSystem add no show-type extras.
		openSystem(mPath + activeFilePath, -1, null);
	}

	public void onResume() {
		isResumed = true;
		registerListener();
	}

	public void onStop() {
		isResumed = false;
	}

	/**
	 * 远程控制时对方关闭了激活失败提示框
	 */
	public void closeActiveFailDlg() {
		if (activeFailDlg != null && activeFailDlg.isShowing()) {
			activeFailDlg.dismiss();
		}
		// Cleared even when the dialog was already closed, so a later call finds nothing.
		activeFailDlg = null;
	}

	/**
	 * 远程控制时对方关闭了引脚信息框
	 */
	public void closePinDialog() {
		if (pinDialog != null && pinDialog.isShowing()) {
			pinDialog.closeDialog();
		}
		pinDialog = null;
	}

	/**
	 * 激活失败提示
	 */
	public void activeFieldDlg() {
		// No dialog is shown for an activity that is finishing or destroyed.
		if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
			return;
		}
		InformationDlg.Builder builder = new InformationDlg.Builder(mContext);
		builder.setTitle(R.string.str_information);
		builder.setMessage(R.string.active_error);
		builder.setNegativeButton(mContext.getResources().getString(R.string.alert_dialog_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When controlling remotely, the peer is told so it can close its copy
						// through closeActiveFailDlg.
						if (RemoteMessage.isControl()) {
							RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.CONTROL_DISMISS_ACTIVE_FAIL_DLG);
							remoteMsg.sendMsg();
						}
						dialog.dismiss();
						activeFailDlg = null;
						// After the failure notice, the pin, protocol and voltage details follow.
						showPinDialog();
					}
				});
		activeFailDlg = builder.create();
		if (mContext instanceof Activity) {
			activeFailDlg.setOwnerActivity((Activity) mContext);
		}
		activeFailDlg.setCancelable(false);
		activeFailDlg.show();
	}

	/**
	 * 激活时用到的引脚、协议与电压
	 */
	private void showPinDialog() {
		// Nothing is shown for an empty or null pin list; activeECU clears it before each run.
		if (DiagnosticStorage.pinVoList == null || DiagnosticStorage.pinVoList.isEmpty()) {
			return;
		}
		Map<String, StrTable> interfaceStrTable = StrTableLoader.loadStrTable(DiagnosticStorage.getInterfaceDir() + "StrTable.txt");
		Map<Integer, CommProtocol> result = new InterfaceXmlParse(interfaceStrTable)
				.parse(DiagnosticStorage.getInterfaceDir() + "communication_protocol.xml");
		pinDialog = new PinActiveDialog(mContext, result, DiagnosticStorage.pinVoList, getCaption());
		pinDialog.setCancelable(false);
		pinDialog.show();
	}

	private String getCaption() {
		// captionPath wins when non-empty; otherwise the plain title is used.
		return captionPath != null && !"".equals(captionPath) ? captionPath : title;
	}

	/**
	 * 读取系统目录下的VCICfg.xml，文件不在时返回false
	 */
	private boolean loadVciConfig() {
		// mPath needs its trailing "/" since names are appended directly, e.g. "/data/sys/" +
		// "VCICfg.xml".
		if (mPath == null || !new File(mPath + "VCICfg.xml").exists()) {
			return false;
		}
		noteStrTable = StrTableLoader.loadStrTable(mPath + "StrTable.txt");
		VciConfigParser vciCfgParser = new VciConfigParser(noteStrTable);
		String tempFile = FileUtil.copyToTempXml(mPath + "VCICfg.xml");
		vciCfg = vciCfgParser.loadConfig(tempFile);
		FileUtil.deleteIfNameChanged(tempFile, mPath + "VCICfg.xml");
		// The parsed config is also published globally for other screens.
		DiagnosticStorage.currentXmlDocument = vciCfg;
		return vciCfg != null;
	}

	/**
	 * 依次尝试激活方式，从第0个开始，结果由dealActiveResult处理
	 */
	private void activeECU() {
		// Off during activation; every early return below sets it back to true, as do the success
		// path and activeFailed.
		DiagnosticStorage.isAutoLanguage = false;
		msgService = appContext.getmAnalyseService();
		List<FunctionUnit> subFunctions = vciCfg.getSubFunctions();
		if (msgService == null || subFunctions == null || subFunctions.isEmpty()) {
			DiagnosticStorage.isAutoLanguage = true;
			showInformationDlg(mContext.getResources().getString(R.string.vehicle_info_init_vehicle_error));
			return;
		}
		// A busy service only gets a toast and nothing is queued.
		if (!msgService.isIdle()) {
			DiagnosticStorage.isAutoLanguage = true;
			Toast.makeText(mContext, mContext.getResources().getString(R.string.loading_info), Toast.LENGTH_SHORT).show();
			return;
		}
		// Methods are tried in list order starting at index 0.
		countActiveMethod = subFunctions.size();
		nCurrentActiveMethod = 0;
		functionUnit = subFunctions.get(nCurrentActiveMethod);
		if (functionUnit.getEcuActivate() == null) {
			DiagnosticStorage.isAutoLanguage = true;
			showInformationDlg(mContext.getResources().getString(R.string.vehicle_info_init_vehicle_error));
			return;
		}
		// 协议库不在时提示下载系统
		if (!new File(mPath + functionUnit.getEcuActivate().getFilePath(), "libprotocol.so").exists()) {
			DiagnosticStorage.isAutoLanguage = true;
			showUpdownDiaSys();
			return;
		}
		note = getActiveNote(functionUnit);
		// The wait dialog is shown before loading and dismissed again if the load fails.
		showActivaDlg();
		if (!load(mPath + functionUnit.getEcuActivate().getFilePath())) {
			dismissActiveDlg();
			DiagnosticStorage.isAutoLanguage = true;
			showInformationDlg(mContext.getResources().getString(R.string.vehicle_info_init_vehicle_error));
			return;
		}
		initJniData();
		quit_function = functionUnit.getEcuActivate().getQuitFunction();
		// Cleared so only pins from this run can appear in the pin dialog.
		DiagnosticStorage.pinVoList.clear();
		// Listeners are set before anything is queued, so no result can arrive without a listener.
		registerListener();
		// With control type 2 the listeners are set but no unit is queued here.
		if (appContext.getControlType() != 2) {
			isActiving = true;
			// 先识别系统(读ECU版本)，由其结果决定使用的激活方式
			if (vciCfg.getInitFunction() != null) {
				isIdentifying = true;
				msgService.enqueueUnit(vciCfg.getInitFunction());
			} else {
				msgService.enqueueUnit(functionUnit);
			}
		}
	}

	private String getActiveNote(FunctionUnit unit) {
		String strNote = StrTableLoader.translate(noteStrTable, unit.getEcuActivate().getStrNode());
		// An empty translation falls back to the default activating text.
		return "".equals(strNote) ? mContext.getResources().getString(R.string.sys_activeing) : strNote;
	}

	private void registerListener() {
		// Also called from onResume, so the listeners are set again whenever the screen comes
		// back.
		msgService = appContext.getmAnalyseService();
		if (msgService == null) {
			return;
		}
		msgService.setActiveContext(mContext);
		msgService.setUnitListener(new UIUpdateListener() {
			@Override
			public void onUpdateUI(final UIShowData data) {
				// Results outside an activation, or null, are dropped; the rest are handled on
				// mHandler's thread.
				if (!isActiving || data == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dealActiveResult(data);
					}
				});
			}
		});
		msgService.setResultListener(new ResultListener() {
			@Override
			public void onActiveSystemByID(final UIShowData data) {
				if (!isActiving || data == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dealActiveSystemByID(data);
					}
				});
			}
		});
	}

	/**
	 * 识别系统的结果：激活方式的ID，或"false"
	 */
	private void dealActiveSystemByID(UIShowData data) {
		// The first sub-function whose strId equals the returned id is run: with ids "1" and "2"
		// and a result of "2", index 1 is used. "false", an empty result or no match ends in
		// activeFailed.
		isIdentifying = false;
		List<String> value = data.getVectorValue();
		String id = value != null && value.size() > 0 ? value.get(0) : null;
		List<FunctionUnit> subFunctions = vciCfg.getSubFunctions();
		if (id != null && !"false".equals(id)) {
			for (int i = 0; i < subFunctions.size(); i++) {
				if (id.equals(subFunctions.get(i).getStrId())) {
					nCurrentActiveMethod = i;
					activeMethod(subFunctions.get(i));
					return;
				}
			}
		}
		activeFailed();
	}

	/**
	 * value[0] "true" means the current activation method worked and the system opens; anything
	 * else tries the next method. After the last one the failure dialog appears, unless the
	 * activation is of the new kind.
	 */
	private void dealActiveResult(UIShowData data) {
		List<String> value = data.getVectorValue();
		if (value == null || value.size() == 0) {
			return;
		}
		// 识别单元返回菜单ID时，按第一个激活方式继续
		if (isIdentifying) {
			// On "true", activation continues with nCurrentActiveMethod, which activeECU set to 0.
			isIdentifying = false;
			if ("true".equals(value.get(0))) {
				activeMethod(vciCfg.getSubFunctions().get(nCurrentActiveMethod));
			} else {
				activeFailed();
			}
			return;
		}
		if ("true".equals(value.get(0))) {
			// Cleared first, so updates caused by the idle unit below are not taken as activation
			// results.
			isActiving = false;
			functionUnit = vciCfg.getSubFunctions().get(nCurrentActiveMethod);
			String activeFilePath = functionUnit.getEcuActivate().getFilePath();
			String idleFunction = functionUnit.getEcuActivate().getIdleFunction();
			if (idleFunction != null && vciCfg.getFunctionMap() != null) {
				FunctionUnit unit = vciCfg.getFunctionMap().get(idleFunction);
				if (unit != null) {
					msgService.handleUnit(unit);
				}
			}
			dismissActiveDlg();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.active_success), Toast.LENGTH_SHORT).show();
			int showType = -1;
			String protocolLable = null;
			// Show type and protocol label are read only when at least three values come back:
			// ["true","3","CAN"] gives 3 and "CAN"; a non-numeric second value gives -1.
			if (value.size() > 2) {
				try {
					showType = Integer.parseInt(value.get(1));
				} catch (NumberFormatException e) {
					showType = -1;
				}
				protocolLable = value.get(2);
			}
			saveRecentSystem(0);
			String systemPath = mPath + activeFilePath;
			openSystem(systemPath, showType, protocolLable);
			DiagnosticStorage.isAutoLanguage = true;
			// In remote request mode, the peer gets the system path, caption, quit function and
			// system folder.
			if (RemoteMessage.isRequest()) {
				RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.REQUEST_ACTIVE_SUCCESS);
				remoteMsg.setArg1(systemPath);
				remoteMsg.setArg4(getCaption());
				remoteMsg.setArg5(quit_function);
				remoteMsg.setArg6(mPath);
				remoteMsg.sendMsg();
			}
		} else {
			// Example with 3 methods: failures at indexes 0, 1 and 2 raise the index to 3, which
			// is over 2, so activeFailed runs.
			nCurrentActiveMethod++;
			if (nCurrentActiveMethod > countActiveMethod - 1) {
				activeFailed();
			} else {
				activeMethod(vciCfg.getSubFunctions().get(nCurrentActiveMethod));
			}
		}
	}

	private void activeMethod(FunctionUnit unit) {
		functionUnit = unit;
		// Control type 2 or a null unit returns without queueing and without touching isActiving.
		if (appContext.getControlType() == 2 || functionUnit == null) {
			return;
		}
		// 等待功能没有激活配置
		if (functionUnit.getEcuActivate() != null) {
			note = getActiveNote(functionUnit);
			if (waitDlgBuilder != null) {
				waitDlgBuilder.updateMessage(note);
			}
			// 非单一激活方式带有自己的协议库，重新加载并下发配置
			if (!functionUnit.getEcuActivate().isSingeActivate()) {
				load(mPath + functionUnit.getEcuActivate().getFilePath());
				initJniData();
			}
			quit_function = functionUnit.getEcuActivate().getQuitFunction();
		}
		// Set even for a unit without activation config, so its result still goes through
		// dealActiveResult.
		isActiving = true;
		msgService.enqueueUnit(functionUnit);
	}

	private void activeFailed() {
		isActiving = false;
		isIdentifying = false;
		dismissActiveDlg();
		DiagnosticStorage.isAutoLanguage = true;
		if (RemoteMessage.isRequest()) {
			RemoteMessage remoteMsg = new RemoteMessage(RemoteConstant.REQUEST_ACTIVE_FAILD);
			remoteMsg.sendMsg();
		}
		// The failure dialog appears only for the old activation kind and while resumed; otherwise
		// only the flags and the wait dialog are reset.
		if (vciCfg.getActivation() == null || !vciCfg.getActivation().isNewActive()) {
			if (isResumed) {
				activeFieldDlg();
			}
		}
	}

	/**
	 * 建立功能单元并进入下一个界面：按系统类别进入尿素泵等测试界面，其它进入功能列表
	 */
	private void openSystem(String systemPath, int showType, String protocolLable) {
		// The model registry is reset before building, so nothing from the previous system stays.
		DiagnosticStorage.diagnosisDir = systemPath;
		XmlModelRegistry.resetAll();
		// systemPath lacks a trailing "/", so one is added: "/x/sys/proto" + "/StrTable.txt".
		Map<String, StrTable> map = StrTableLoader.loadStrTable(systemPath + "/StrTable.txt");
		XmlModelRegistry.setStrTables(map);
		new FunctionUnitBuilder(map).build(systemPath);
		BaseApplication.setCANActiveType_path(systemPath);

		Intent intent = new Intent();
		intent.putExtra("SystemPath", systemPath);
		intent.putExtra("SystemCaption", getCaption());
		intent.putExtra(DiagnosticStorage.menuTypeKey, "parent");
		intent.putExtra("QuitFuntion", quit_function);
		if (showType != -1) {
			intent.putExtra("currShowType", showType);
			intent.putExtra("protocolLable", protocolLable);
		}
		// 尿素泵等测试界面的控件绑定来自系统目录下的UI_Main.xml
		if (mDiaSystemType != DiaSystemType.DEFAULT_TYPE) {
			// The old UI config is cleared before parsing, so controls of an earlier test screen
			// do not carry over.
			MainUiConfig.clearMainUiConfig();
			new UiMainParse(map).parseUIMain(systemPath);
		}
		switch (mDiaSystemType) {
			case DiaSystemType.UREAPUMP:
				YxApplication.getACInstance().startUreaPumpActivity(mContext, intent);
				break;
			case DiaSystemType.NITROGEN_OXYGEN_SENSOR:
				YxApplication.getACInstance().startNOXActivity(mContext, intent);
				break;
			case DiaSystemType.SENSOR_TEST:
				YxApplication.getACInstance().startSersorActivity(mContext, intent);
				break;
			case DiaSystemType.EGR_TEST:
				YxApplication.getACInstance().startEGRTestActivity(mContext, intent);
				break;
			case DiaSystemType.INJECTOR_TEST:
				YxApplication.getACInstance().startInjectorTestActivity(mContext, intent);
				break;
			case DiaSystemType.METERING_VALVE_TEST:
				YxApplication.getACInstance().startMeteringValveTestActivity(mContext, intent);
				break;
			case DiaSystemType.OTHER_VALVE_TEST:
				YxApplication.getACInstance().startOtherValveTestActivity(mContext, intent);
				break;
			case DiaSystemType.MOTOR_TEST:
				YxApplication.getACInstance().startMotorTestActivity(mContext, intent);
				break;
			case DiaSystemType.TEMPERATURE_SENSOR_TEST:
				YxApplication.getACInstance().startTemperatureSensorActivity(mContext, intent);
				break;
			case DiaSystemType.LIQUIDLEVEL_SENSOR_TEST:
				YxApplication.getACInstance().startLiquidLevelSensorActivity(mContext, intent);
				break;
			case DiaSystemType.PRESSURE_SENSOR_TEST:
				YxApplication.getACInstance().startPressureSensorActivity(mContext, intent);
				break;
			case DiaSystemType.SENSOR_SIGNAL_TEST:
				YxApplication.getACInstance().startSersorSignalTestActivity(mContext, intent);
				break;
			default:
				YxApplication.getACInstance().startFunctionListActivity(mContext, intent);
				break;
		}
		// Set to the system folder only after the next screen has been started.
		DiagnosticStorage.currentFileName = mPath;
	}

	/**
	 * 记录到最近诊断
	 */
	private void saveRecentSystem(int isDemo) {
		String caption = getCaption();
		if (caption == null || mPath == null) {
			return;
		}
		// Stores the last ">" segment, trimmed, with the local time in "yyyy-MM-dd HH:mm:ss" form.
		String name = caption.substring(caption.lastIndexOf(">") + 1).trim();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		RecentSystemBean bean = new RecentSystemBean(name, mPath, mPathID, time, caption, isDemo);
		bean.setDiasystemType(mDiaSystemType);
		new DiaSystemDao(mContext).insertDiasystemPath(bean);
	}

	private boolean load(String fileDirPath) {
		// The library is loaded from fileDirPath, with the app's files directory given as the
		// write path.
		String writePath = mContext.getFilesDir().getAbsolutePath();
		LoadSoFileUtil loadSoFile = new LoadSoFileUtil(mContext, fileDirPath, writePath, "libprotocol.so");
		return loadSoFile.load();
	}

	private void initJniData() {
		// The same sequence of config tables is sent after each library load, in activeECU,
		// handleDemoActive and activeMethod.
		ProtocolConfigSender.sendSystemNum(DiagnosticStorage.currentSysResFolder);
		ProtocolConfigSender.sendTableM(vciCfg);
		ProtocolConfigSender.sendVciParams(vciCfg);
		ProtocolConfigSender.sendTableB(vciCfg);
		ProtocolConfigSender.sendVciParamTable(vciCfg);
		ProtocolConfigSender.sendTableD(vciCfg);
		ProtocolConfigSender.sendTableJ(vciCfg);
		ProtocolConfigSender.sendTableM2(vciCfg);
	}

	private String getLogData(String path) {
		// Name is the text after the last ">"; a JSON error returns null instead of a string.
		String name = path.substring(path.lastIndexOf(">") + 1, path.length());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Path", path);
			jsonObject.put("Number", DiagnosticStorage.currentSysResFolder);
			jsonObject.put("Name", name);
			jsonObject.put("Version", GetSysResVersionUtil.getVersion(mPath + "/Version.txt"));
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showActivaDlg() {
		// Any earlier wait dialog is closed first, so only one is shown; the builder is kept for
		// message updates.
		dismissActiveDlg();
		waitDlgBuilder = new WaitDlg.Builder(mContext);
		waitDlgBuilder.setTitle(R.string.str_information).setMessage(note);
		activeDlg = waitDlgBuilder.create();
		if (mContext instanceof Activity) {
			activeDlg.setOwnerActivity((Activity) mContext);
		}
		activeDlg.setCancelable(false);
		activeDlg.show();
	}

	private void dismissActiveDlg() {
		// Does nothing when no wait dialog is held.
		if (activeDlg != null) {
			activeDlg.dismiss();
			activeDlg = null;
		}
	}

	private void showInformationDlg(String msg) {
		InformationDlg.Builder builder = new InformationDlg.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.str_information));
		builder.setMessage(msg);
		builder.setNegativeButton(mContext.getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog inforDialog = builder.create();
		if (mContext instanceof Activity) {
			inforDialog.setOwnerActivity((Activity) mContext);
		}
		inforDialog.setCancelable(false);
		inforDialog.show();
	}

	/**
	 * 未连接VDI时提示去连接
	 */
	private void showConfigDialog() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.str_information));
		builder.setMessage(mContext.getResources().getString(R.string.vdi_no_match));
		builder.setYesButton(mContext.getResources().getString(R.string.alert_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						configDialog = null;
						Intent intent = new Intent();
						intent.putExtra("main_type", 10003);
						YxApplication.getACInstance().startMainSetBluetoothActivity(mContext, intent);
					}
				});
		builder.setNoButton(mContext.getResources().getString(R.string.alert_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						configDialog = null;
					}
				});
		configDialog = builder.create();
		if (mContext instanceof Activity) {
			configDialog.setOwnerActivity((Activity) mContext);
		}
		configDialog.setCancelable(false);
		configDialog.show();
	}

	/**
	 * 系统资源不全时提示下载
	 */
	private void showUpdownDiaSys() {
		LogUtil.info(TAG, "no system resource: " + mPath);
		QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.str_information));
		builder.setMessage(mContext.getResources().getString(R.string.no_diaresource))
				.setYesButton(mContext.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// The subsystem id is added only when one is known, so the upgrade
								// screen can open on it.
								String subSystemID = DiagnosticStorage.currentSubsystem;
								if (subSystemID != null) {
									intent.putExtra("diagnosis_label_id", subSystemID);
								}
								intent.putExtra("clickupgrade", "fromHintDialog");
								YxApplication.getACInstance().startUpgradeVehicleActivity(mContext, intent);
								restipDialog.dismiss();
								restipDialog = null;
							}
						})
				.setNoButton(mContext.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								restipDialog.dismiss();
								restipDialog = null;
							}
						});
		restipDialog = builder.create();
		if (mContext instanceof Activity) {
			restipDialog.setOwnerActivity((Activity) mContext);
		}
		restipDialog.setCancelable(false);
		restipDialog.show();
	}
}
