/*
 * Drives the screen that downloads and installs a device VDI update, with its description, version
 * and progress. When started with "isupdate", it binds UpgradeVdiService, which downloads and
 * reports back through the handler. Message 2 from that handler, or the "isUpdateVdi" extra once
 * AnalyseService binds, runs startUpgradeVdi. That method loads the update native library from the
 * DeviceUpdate folder and queues a five-step FunctionUnit on AnalyseService. Any UI update from
 * that unit closes the screen. DataService progress and tip callbacks are relayed into
 * AnalyseService's handler, so both services are bound in onResume and unbound in onDestroy.
 */
package com.yx.uilib.upgrade;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProgressListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LoadSoFileUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeVdiActivity extends BaseActivity {

	private static final String TAG = "UpgradeVdiActivity";
	/**
	 * Storage folder that holds the update library and StrTable.txt; a failed library load deletes
	 * it.
	 */
	private static final String srcDir = DiagnosticStorage.rootDirPath + "DeviceUpdate/";
	private ImageView mTip;
	private Button mHistory;
	private TextView mVersion;
	private TextView titleTextView;
	private TextView mSize;
	private TextView mDownState;
	private ProgressBar progress;
	private ImageView mArrow;
	private TextView mCaption;
	/**
	 * Kept in a field so messages 2 and 3 can show the final "total/total" size after the progress
	 * messages stop.
	 */
	long totalSize;

	private UpgradeVdiService mVdiService;
	private RelativeLayout mProgressArea;
	private LinearLayout mUpgradeItem;
	private LinearLayout mFolderArea;
	private LinearLayout mUpdateArea;
	private TextView mDescriptionTextView;
	private TextView mUpdateText;
	private String mDescription;
	private String mCurrentrVeriosn;
	private String mServerVeriosn;
	private boolean needUpgrade;
	private String vdiZip;
	private YxApplication appContext;
	private Intent mAnalyseServiceIntent;
	private AnalyseService msgService;
	/**
	 * Holds the result of the last AnalyseService bindService call, so unbindService only releases
	 * conn when a bind was accepted.
	 */
	private boolean isAnalyseBind = false;
	private Intent mDataServiceIntent;
	private Intent vdiUpdateService;
	/**
	 * Starts true, so the description panel begins folded and the first tap on the upgrade item
	 * opens it.
	 */
	private boolean isFold = true;

	/**
	 * Overwritten in onCreate by the "md5_code" extra, which is null when that extra is absent.
	 */
	private String md5Code = "";
	DecimalFormat decimalFormat = new DecimalFormat(".0");
	// 判断是否为更新
	private boolean mIsUpdate = false;

	// 判断是否为更新VDI
	private boolean isUpdateVdi = false;

	/**
	 * Gives LoadSoFileUtil the storage source folder, the app's private files directory and the
	 * library name, and returns whether its load reported success.
	 */
	private boolean LoadVdiUpgradSo() {
		String soName = "libDeviceUpdate.so";
		String dstDir = getFilesDir().getAbsolutePath();
		String srcDir = UpgradeVdiActivity.srcDir;

		LogUtil.error("tqa", "srcDir=" + srcDir);
		LoadSoFileUtil utilSo = new LoadSoFileUtil(this, srcDir, dstDir, soName);
		boolean isSuccess = utilSo.load();
		if (isSuccess) {
			return true;
		}
		return false;
	}

	/**
	 * Receives messages from UpgradeVdiService: 1 carries the downloaded and total byte counts, 2
	 * ends the progress display and starts the install, and 3 ends it and asks whether to download
	 * again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressArea.setVisibility(View.VISIBLE);
				mVersion.setVisibility(View.INVISIBLE);
				// Sizes arrive in the int fields arg1 and arg2, so only byte counts up to
				// Integer.MAX_VALUE can be shown.
				long dSize = msg.arg1;
				totalSize = msg.arg2;
				// Float division keeps the fraction before scaling; for example 512 of 2048 bytes
				// gives 0.25 * 100 = 25 percent.
				int percet = (int) (((float) dSize / totalSize) * 100);
				progress.setProgress(percet);
				mSize.setText(dSize + "B/" + totalSize + "B");
				decimalFormat.format(totalSize / 1024.0F);
				break;
			case 2:
				LogUtil.debug(TAG, "before load so");
				progress.setProgress(100);
				mSize.setText(totalSize + "B/" + totalSize + "B");
				mProgressArea.setVisibility(View.INVISIBLE);
				mVersion.setVisibility(View.VISIBLE);
				mVersion.setText(AppUtils.formatVersion(mServerVeriosn));
				// The install runs only after the download completes, so the library it loads
				// comes from the freshly downloaded files.
				startUpgradeVdi();
				break;
			case 3:
				LogUtil.debug(TAG, "before load so");
				progress.setProgress(100);
				mSize.setText(totalSize + "B/" + totalSize + "B");
				mProgressArea.setVisibility(View.INVISIBLE);
				mVersion.setVisibility(View.VISIBLE);
				mVersion.setText(AppUtils.formatVersion(mServerVeriosn));

				popValidFailDialg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used only when the "isupdate" extra is true; binding starts the download at once.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpgradeVdiService.VdiBinder mBinder = (UpgradeVdiService.VdiBinder) service;
			mVdiService = mBinder.getService();
			// Handler, version and checksum are passed before startDownLoadVdi, so the download
			// starts with them in place and can post progress to this activity.
			mVdiService.setActivityHandler(handler);
			mVdiService.setServerVersion(mServerVeriosn);
			mVdiService.setMd5Code(md5Code);
			mVdiService.startDownLoadVdi();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};

	/**
	 * 升级Vdi
	 */
	private void UpgradVdi() {
		// Steps are keyed 0 to 4, and labels link them: the close step names "WaitDlg" to dismiss
		// the dialog opened by step 0, and the judge and UI steps read the "DeviceInfo" result of
		// the App_Upgrade call. msgService must already be bound, because the unit is enqueued on
		// it.
		FunctionUnit vdiUpgradUnit = new FunctionUnit();
		Map<Integer, FunctionStep> vdiUpgradMap = new HashMap<Integer, FunctionStep>();
		vdiUpgradUnit.setMapSteps(vdiUpgradMap);
		// step1 进入等待对话框
		DlgStep dlgStep = new DlgStep();
		dlgStep.setDlgType(4);
		dlgStep.setNote(getResources().getString(R.string.is_upgrading));
		dlgStep.setCaption(getResources().getString(R.string.vdi_update));
		dlgStep.setStepType(0);
		dlgStep.setStepLabel("WaitDlg");
		vdiUpgradMap.put(0, dlgStep);
		// step2 调用App_Upgrade
		CallProtocolStep upgradStep = new CallProtocolStep();// 调用程序
		upgradStep.setStepType(1);
		upgradStep.setStepLabel("DeviceInfo");
		upgradStep.setFunction("App_Upgrade");
		List<ConfigEntry> configEntrys = new ArrayList<ConfigEntry>();
		ConfigEntry configEntry = new ConfigEntry();
		// Passes the DeviceUpdate folder path to App_Upgrade as the type of the entry at position
		// 5.
		configEntry.setPosition(5);
		String residea = DiagnosticStorage.rootDirPath + "DeviceUpdate/";
		LogUtil.debug(TAG, "path:" + residea);
		configEntry.setType(residea);
		configEntrys.add(configEntry);
		upgradStep.setParamInfo(configEntrys);
		vdiUpgradMap.put(1, upgradStep);
		// step3 关闭等待对话框
		CloseStep colseStep = new CloseStep();
		colseStep.setStepType(2);
		colseStep.setUseLabel("WaitDlg");
		vdiUpgradMap.put(2, colseStep);
		// step4 判断状态
		JudgeTipJumpStep jumpStep = new JudgeTipJumpStep();
		jumpStep.setStepType(3);
		jumpStep.setUseLabel("DeviceInfo");
		vdiUpgradMap.put(3, jumpStep);

		// step5更新页面
		UpdateUIStep uiStep = new UpdateUIStep();
		uiStep.setStepType(8);
		uiStep.setUseLabel("DeviceInfo");
		uiStep.setStepLabel("DeviceInfo");
		uiStep.setUpdateType(UIShowDataType.VDI_UPDATE);
		vdiUpgradMap.put(4, uiStep);

		msgService.enqueueUnit(vdiUpgradUnit);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate so the application object is set before any base-class setup
		// runs.
		appContext = (YxApplication) getApplicationContext();
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upgrade_vdi);
		initTitleView();
		mCurrentrVeriosn = getIntent().getStringExtra("current_version");
		mServerVeriosn = getIntent().getStringExtra("version");
		mDescription = getIntent().getStringExtra("description");

		md5Code = getIntent().getStringExtra("md5_code");
		mIsUpdate = getIntent().getBooleanExtra("isupdate", false);
		isUpdateVdi = getIntent().getBooleanExtra("isUpdateVdi", false);

		vdiZip = getIntent().getStringExtra("vdiZip");
		// The optional "vdiZip" extra names an archive that is unpacked into the device update
		// folder before the screen is built.
		if (null != vdiZip) {
			// 将vdi压缩包解压到指定文件夹
			String unZipPathString = DiagnosticStorage.getDeviceUpdateDir();
			FileUtil.unzipIfExists(vdiZip, unZipPathString);
		}

		mCaption = (TextView) findViewById(R.id.caption);
		mCaption.setText(getResources().getString(R.string.vdi_program));
		mVersion = (TextView) findViewById(R.id.version);
		mProgressArea = (RelativeLayout) findViewById(R.id.frame_progress);
		progress = (ProgressBar) findViewById(R.id.download_progress);
		progress.setMax(100);
		mSize = (TextView) findViewById(R.id.download_size);
		mDownState = (TextView) findViewById(R.id.download_state);
		mUpgradeItem = (LinearLayout) findViewById(R.id.upgrade_item);
		// Toggles the description panel and swaps the arrow between down (open) and up (folded);
		// mArrow and mFolderArea are found later in onCreate but before any tap can occur.
		mUpgradeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFold) {
					mArrow.setBackgroundResource(R.drawable.arrow_down);
					mFolderArea.setVisibility(View.VISIBLE);
				} else {
					mArrow.setBackgroundResource(R.drawable.arrow_up);
					mFolderArea.setVisibility(View.GONE);
				}
				isFold = !isFold;
			}
		});
		mArrow = (ImageView) findViewById(R.id.update_arrow);
		mTip = (ImageView) findViewById(R.id.update_tip);

		mDescriptionTextView = (TextView) findViewById(R.id.folder_description);
		if (null != mDescription) {
			// Turns literal backslash-r and backslash-n sequences from the extra into real control
			// characters, so "a\\nb" shows as two lines.
			mDescription = mDescription.replace("\\r", "\r");
			mDescription = mDescription.replace("\\n", "\n");
			mDescriptionTextView.setText(mDescription);
		}
		mFolderArea = (LinearLayout) findViewById(R.id.folder_area);
		mUpdateArea = (LinearLayout) findViewById(R.id.update_area);
		mUpdateArea.setEnabled(false);
		mUpdateArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVersion.setVisibility(View.INVISIBLE);
				mProgressArea.setVisibility(View.VISIBLE);
				mUpdateText
						.setText(getResources().getString(R.string.downloading));
				// Sets the same fields as the service connection before starting a new download,
				// and needs mVdiService to be bound already.
				mVdiService.setActivityHandler(handler);
				mVdiService.setServerVersion(mServerVeriosn);
				mVdiService.setMd5Code(md5Code);
				mVdiService.startDownLoadVdi();
				Toast.makeText(UpgradeVdiActivity.this,
						R.string.update_apps, Toast.LENGTH_SHORT).show();
			}
		});

		mUpdateText = (TextView) findViewById(R.id.update_area_text);
		mUpdateText.setText(getResources().getString(R.string.new_version_now));
		mHistory = (Button) findViewById(R.id.folder_history);

		// Loads the string table that onUpdateTip later uses to resolve tip text.
		XmlModelRegistry.setStrTables(StrTableLoader
				.loadStrTable(srcDir + "/StrTable.txt"));

		mAnalyseServiceIntent = new Intent(this, AnalyseService.class);
		mDataServiceIntent = new Intent(this, DataService.class);
		vdiUpdateService = new Intent(this, UpgradeVdiService.class);
		// Binding with BIND_AUTO_CREATE creates the download service on demand; unbindService
		// mirrors this condition.
		if (mIsUpdate) {
			bindService(vdiUpdateService, connection, BIND_AUTO_CREATE);
		}

		// Sends an activity record to the diagnosis log, but only while DataService has a log
		// handler.
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(
							DiagnosisLogger
									.getMessage(
											DiagnosisLogger.RECORDACTIVITYS,
											CreateActLogUtils
													.createActLog(
															"1055",
															getResources()
																	.getString(
																			R.string.title_vdi_upgrade))));
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(
				R.string.title_vdi_upgrade));
		LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
		layout_title.setVisibility(View.INVISIBLE);

	}

	/**
	 * Binding to AnalyseService, which runs the upgrade FunctionUnit.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// msgService is set before startUpgradeVdi runs here, because UpgradVdi enqueues its
			// unit on it.
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(UpgradeVdiActivity.this);
			msgService.startWorker();
			if (isUpdateVdi) {
				// 更新vdi
				startUpgradeVdi();
			}
			// Any UI update from a queued unit closes the screen and clears the ECU selection lock
			// that startUpgradeVdi sets.
			msgService.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData uiShowData) {
					finish();
					DiagnosticStorage.isEcuSelectionLocked = false;
				}

			});

		}
	};

	// 获得DataService对象
	private ServiceConnection dataServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DataService dataService = ((DataService.LocalBinder) service).getService();
			dataService.setProgressUpdateListener(new ProgressListener() {

				@Override
				public void onUpdateProgress(int progress) {
					Handler handler = msgService.getHandler();
					Message msg = Message.obtain();
					msg.what = 12;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}

				@Override
				public void onUpdateTip(String content) {
					String tip = ParseUtils.resolveStrings(content,
							XmlModelRegistry.getStrTables());
					UIShowData uiShowData = new UIShowData();
					uiShowData.setLabel(tip);
					Handler handler = msgService.getHandler();
					Message msg = Message.obtain();
					msg.what = 13;
					msg.obj = uiShowData;
					handler.sendMessage(msg);
				}

			});
		}
	};

	/**
	 * Stops both services after unbinding, so they do not outlive the screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService();
		stopService(mAnalyseServiceIntent);
		stopService(vdiUpdateService);
	}

	/**
	 * Each connection is set to null after it is released, so a second call skips it; the flags
	 * match the conditions under which each bind was made.
	 */
	private void unbindService() {
		if (isAnalyseBind) {
			if (conn != null) {
				unbindService(conn);
				conn = null;
			}
		}
		if (dataServiceConn != null) {
			unbindService(dataServiceConn);
			dataServiceConn = null;
		}
		if (mIsUpdate) {
			if (connection != null) {
				unbindService(connection);
				connection = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding happens on every resume, so returning from another screen reconnects both
		// services.
		isAnalyseBind = bindService(mAnalyseServiceIntent, conn,
				BIND_AUTO_CREATE);
		bindService(mDataServiceIntent, dataServiceConn, BIND_AUTO_CREATE);
		// Set when the user was sent to the vehicle upgrade screen after a failed library load. It
		// is cleared first so the retry happens once, and the archive is unpacked again before
		// retrying.
		if (needUpgrade) {
			needUpgrade = false;
			if (null != vdiZip) {
				// 将vdi压缩包解压到指定文件夹
				String unZipPathString = DiagnosticStorage.getDeviceUpdateDir();
				FileUtil.unzipIfExists(vdiZip, unZipPathString);
			}
			startUpgradeVdi();
		}
	}

	private String insertVdiInfo() {
		// Builds "VDIInfo\t[<VDI info>\t<time>]" with the time in yyyy-MM-dd HH:mm:ss form, for
		// the diagnosis log.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		String vdiInfo = "VDIInfo\t[" + DiagnosisLogger.getVDIInfo() + "\t"
				+ str + "]";
		LogUtil.info("jsmith", "getFileHeader" + vdiInfo);
		return vdiInfo;
	}

	/**
	 * Cannot be dismissed without a choice: the yes button restarts the download on the bound
	 * service, and the no button closes the screen.
	 */
	private void popValidFailDialg() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.reload_vdi))
				.setNoButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}

						})
				.setYesButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVdiService.startDownLoadVdi();
							}
						});
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 升级VDI
	 */
	private void startUpgradeVdi() {
		// On success, two log records go out (the upgrade activity and the VDI info line), ECU
		// selection is locked, and the upgrade unit is queued.
		if (LoadVdiUpgradSo() == true) {
			LogUtil.debug(TAG, "load so ok");
			if (BaseApplication.getDataService().diagnosisLogHandler != null) {
				BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger
						.getMessage(
								DiagnosisLogger.RECORDACTIVITYS,
								CreateActLogUtils
										.createActLog("3001", getResources().getString(R.string.dia_box_upgrade))));
				BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger
						.getMessage(DiagnosisLogger.RECORDACTIVITYS,
								insertVdiInfo()));
			}
			DiagnosticStorage.isEcuSelectionLocked = true;
			UpgradVdi();
		} else {
			try {
				// Failures while deleting the folder are only printed, so the dialog is still
				// shown.
				FileUtil.deleteDirectoryOrThrow(srcDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DlgUtils.showInformationDlg(UpgradeVdiActivity.this,
					getString(R.string.no_pdf), new DlgUtils.MyListener() {
						@Override
						public void onConfirm() {
							// Without a network only a toast is shown. Without a logged-in user,
							// login opens with type 2. Otherwise the vehicle upgrade screen opens
							// and needUpgrade is set, so onResume retries the install on return.
							if (!NetworkUtil
									.isNetworkConnected(UpgradeVdiActivity.this)) {
								Toast.makeText(
										UpgradeVdiActivity.this,
										getResources().getString(
												R.string.network_no_connected),
										Toast.LENGTH_SHORT).show();
							} else {
								if (DiagnosticStorage.currentUser == null) {
									Intent intent = new Intent();
									intent.putExtra("type",
											2);
									YxApplication.getACInstance()
											.startLoginActivity(
													UpgradeVdiActivity.this,
													intent);
								} else {
									Intent intent = new Intent();
									intent.putExtra("clickupgrade",
											"fromHintDialog");
									YxApplication
											.getACInstance()
											.startUpgradeVehicleActivity(
													UpgradeVdiActivity.this,
													intent);
									needUpgrade = true;
								}

							}

						}

						@Override
						public void onCancel() {

						}

					});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
