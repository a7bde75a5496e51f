/*
 * Shows the list of diagnosis resource updates and drives their download and install through
 * UpgradeVehicleService, which this screen both starts and binds. onCreate reads the intent
 * extras, puts up a wait dialog, then starts and binds the service. Once connected, the service
 * receives mHandler and its flags, and is asked for data. The service answers with mHandler
 * messages: MSG_GETLIST fills the list and sets mListStatus, which in turn decides the one-key
 * button and what startDownload does. A priority broadcast receiver handles finish and
 * install-dialog broadcasts. onDestroy switches the service to background download and unbinds it.
 */
package com.yx.uilib.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.db.DianoVersonDao;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DiagUpgradeAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 *     @desc :车型升级主界面
 */
public class UpgradeVehicleActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Message codes handled in mHandler; this one and MSG_GETLIST to MSG_MD5_ERROR below each
	 * select one branch of handleMessage.
	 */
	public static final int MSG_EXCEPTION = 4;

	private ImageView back;

	private TextView titleTextView;

	private Button mUpdateAll;

	private DiagUpgradeAdapter mAdapter;

	private ListView mListView;

	private ProgressBar all_progress;

	/**
	 * List states produced by getDownloadListStatus; they choose the button text and decide
	 * whether a one-key press installs, downloads or does nothing.
	 */
	public static final int LIST_STATUS_NONE = 0;

	public static final int LIST_STATUS_DOWN_CMP = 1;

	public static final int LIST_STATUS_HAVE_NEW = 2;

	public static final int LIST_STATUS_DOWNLOADING = 3;

	public static final int MSG_GETLIST = 5;

	public static final int MSG_REFRESH = 6;

	public static final int MSG_TIMEOUT = 7;

	public static final int MSG_NEWEST = 8;

	public static final int MSG_MD5_ERROR = 9;

	/**
	 * Set only on MSG_GETLIST; until then it is 0 (LIST_STATUS_NONE), so the one-key actions do
	 * nothing.
	 */
	private int mListStatus;

	/**
	 * Starts empty for the first adapter, then is replaced by the service's own list on
	 * MSG_GETLIST.
	 */
	private List<DiagnosisBean> mList = new ArrayList<DiagnosisBean>();

	private ArrayList<DiagnosisBean> mUpdateList;

	private DianoVersonDao mDianoVersonDao;

	private UpgradeVehicleService mVehicleService;

	private VersionManagerHelper managerHelper;

	private Intent vehicleServiceIntent;

	/**
	 * True only when the intent extra "isOnlyMustInstall" equals 1; it is passed to the service on
	 * connect.
	 */
	private boolean isOnlyMustInstall;

	private boolean isUserGudie;

	/**
	 * When it equals "fromHintDialog", a non-empty list starts downloading or installing as soon
	 * as it arrives.
	 */
	private String whereUpGrade;

	private String diagnosis_label_id;

	private String titleLog;

	/**
	 * True for the activity's whole life until onDestroy sets it false; showNetDialog shows
	 * nothing once it is false.
	 */
	private boolean activityIsExit = true;

	/**
	 * Shared slot for the wait dialog and the re-download question; handler cases dismiss and
	 * clear it. netDialog is tracked on its own so that only one network dialog shows at a time.
	 */
	private Dialog dialog = null;
	private Dialog netDialog = null;

	/**
	 * Registered with priority 100; for the two install-dialog actions, abortBroadcast stops
	 * lower-priority receivers of the ordered broadcast from also showing a dialog.
	 */
	private BroadcastReceiver upGradeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.jpt.oneupgradefinish".equals(action)) {
				// In the user-guide flow, completion is relayed before this screen closes.
				if (isUserGudie) {
					sendBroadcast(new Intent("com.jpt.oneupgradecomplete"));
				}
				finish();
			}
			if ("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				UnzipDiagnosisResUtils u = new UnzipDiagnosisResUtils(
						UpgradeVehicleActivity.this);
				u.showInstallDialog();
				this.abortBroadcast();
			}

			if ("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				UnzipDiagnosisResUtils u = new UnzipDiagnosisResUtils(
						UpgradeVehicleActivity.this);
				u.showMustInstallDialog();
				this.abortBroadcast();
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.debug("yubl", "onserviceConnected");
			// The handler and flags are set before getServiceData so that the service's replies
			// reach this activity with the right settings.
			mVehicleService = ((UpgradeVehicleService.VehicleBinder) service).getService();

			mVehicleService.setActivityHandler(mHandler);
			mVehicleService.setIsOnlyMustInstall(isOnlyMustInstall);
			mVehicleService.setBackGroundDownload(false);
			mVehicleService.setDiagnosis_label_id(diagnosis_label_id);
			mVehicleService.getServiceData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private VersionManagerHelper dbhelper = VersionManagerHelper
			.getVersionManagerHelper(this);

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_MD5_ERROR:
					showReDownload();
					break;
				// On timeout the wait dialog is closed and the button is disabled; pressing OK on
				// the network dialog then finishes the screen.
				case MSG_TIMEOUT:
					if (dialog != null) {
						DlgUtils.dissmissDialog(dialog);
						dialog = null;
					}
					mUpdateAll.setEnabled(false);
					LogUtil.debug("upgrade11", "MSG_TIMEOUT");
					showNetDialog(R.string.network_fail);
					break;
				case MSG_GETLIST:
					if (dialog != null) {
						DlgUtils.dissmissDialog(dialog);
						dialog = null;
					}
					// The adapter and this activity now share the service's list object, so
					// service-side state changes appear on the next notifyDataSetChanged.
					mList = mVehicleService.getmList();
					// For example, row states [2,0] give LIST_STATUS_HAVE_NEW and [0,1] give
					// LIST_STATUS_DOWNLOADING.
					mListStatus = getDownloadListStatus(mList);
					refreshUpdateButton(mListStatus);
					mAdapter.setmList(mList);
					mListView.setAdapter(mAdapter);
					LogUtil.debug("yubl", "refresh list!list size:" + mList.size() + " list:" + mList);
					mAdapter.notifyDataSetChanged();
					if (mList.size() == 0) {
						Toast.makeText(UpgradeVehicleActivity.this, R.string.newest, Toast.LENGTH_SHORT)
							 .show();
					}
					else if ("fromHintDialog".equals(whereUpGrade)) {
						startDownload();
					}
					// The progress bar maximum is the service's total size cast to int;
					// MSG_REFRESH then sets the progress from downloadedSize.
					all_progress.setMax((int) mVehicleService.totalSize);
					break;
				case MSG_REFRESH:
					// Sent repeatedly during download; it updates the overall progress bar and the
					// per-row states.
					all_progress.setProgress(mVehicleService.downloadedSize);

					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case MSG_NEWEST:
					if (dialog != null) {
						DlgUtils.dissmissDialog(dialog);
						dialog = null;
					}
					showNetDialog(R.string.newest);
					break;
				case MSG_EXCEPTION:
					LogUtil.debug("upgrade11", "MSG_EXCEPTION");
					showNetDialog(R.string.network_fail);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnosis_upgrade);

		if (getIntent() != null) {
			isUserGudie = getIntent().getBooleanExtra("userGuide", false);
			whereUpGrade = getIntent().getStringExtra("clickupgrade");

			diagnosis_label_id = getIntent().getStringExtra("diagnosis_label_id");

			// A blank or whitespace-only id becomes null, so the service never gets an empty label
			// id.
			if (StringUtils.isBlank(diagnosis_label_id)) {
				diagnosis_label_id = null;
			}

			if (getIntent().getIntExtra("isOnlyMustInstall", 0) == 1) {
				isOnlyMustInstall = true;
			}

		}

		mDianoVersonDao = new DianoVersonDao(this);

		mListView = (ListView) findViewById(R.id.lv_upgrade);
		all_progress = (ProgressBar) findViewById(R.id.all_progress);

		mUpdateAll = (Button) findViewById(R.id.upgrade_all);
		mUpdateAll.setOnClickListener(new UpdateAllListener());

		LogUtil.debug("yubl", "UpgradeVehicleActivity-->oncreate");

		mAdapter = new DiagUpgradeAdapter(this, mList, mHandler);
		mListView.setAdapter(mAdapter);
		initTitleView();
		managerHelper = VersionManagerHelper.getVersionManagerHelper(this);

		vehicleServiceIntent = new Intent(this, UpgradeVehicleService.class);

		// The wait dialog is shown before binding and stays up until the first service reply
		// dismisses it.
		if (isUserGudie) {
			showWaitDialogInUserGuide();
		}
		else {
			showWaitDialog();
		}

		// Starting the service as well as binding it keeps the service alive after onDestroy
		// unbinds, so background download can continue.
		startService(vehicleServiceIntent);
		bindService(vehicleServiceIntent, connection, Context.BIND_AUTO_CREATE);
		registerUpGradeReceiver();


		BaseApplication.getDataService();
		// The activity visit is logged with code "1058" only when the diagnosis log handler
		// exists.
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler
					.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog(
									"1058",
									titleLog)));
		}


	}

	/**
	 * A row with state 1 returns LIST_STATUS_DOWNLOADING at once; otherwise any row with state 0
	 * gives LIST_STATUS_HAVE_NEW, and if there is none the result is LIST_STATUS_DOWN_CMP. For
	 * example, [2,2] gives LIST_STATUS_DOWN_CMP, and an empty list gives LIST_STATUS_NONE.
	 */
	private int getDownloadListStatus(List<DiagnosisBean> list) {

		boolean haveNewDown = false;

		if (list.size() <= 0) {
			return LIST_STATUS_NONE;
		}
		else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getState() == 1) {
					return LIST_STATUS_DOWNLOADING;
				}
				if (list.get(i).getState() == 0) {
					haveNewDown = true;
				}
			}

			if (haveNewDown) {
				return LIST_STATUS_HAVE_NEW;
			}
			return LIST_STATUS_DOWN_CMP;
		}
	}

	/**
	 * 重新下载对话框
	 */
	private void showReDownload() {
		// Both buttons reset the MD5 error state through dbhelper; only Yes restarts the download.
		// The dialog is kept in the shared field so that later handler cases can dismiss it.
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(R.string.prompt);

		builder.setMessage(
				this.getResources().getString(R.string.md5_error)).setYesButton(
				this.getResources().getString(R.string.alert_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dbhelper.changeMD5ErrorState();
						mVehicleService.downLoad();
					}
				}).setNoButton(
				this.getResources().getString(R.string.alert_no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dbhelper.changeMD5ErrorState();
						dialog.dismiss();

					}
				});
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Repeated timeout or exception messages produce a single dialog. Pressing OK finishes the
	 * screen and, in guide mode, broadcasts the skip action.
	 */
	private void showNetDialog(int msg) {
		// 已退出，不显示对话框
		if (!activityIsExit || (netDialog != null && netDialog.isShowing())) {
			return;
		}
		InformationDlg.Builder builder = new InformationDlg.Builder(this)
				.setMessage(msg)
				.setTitle(R.string.str_information);

		builder.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						netDialog = null;
						finish();
						if (isUserGudie) {
							sendBroadcast(new Intent("com.jpt.oneupgradeskip"));
						}
					}
				});

		netDialog = builder.create();
		netDialog.setOwnerActivity(this);
		netDialog.setCancelable(false);
		netDialog.show();
	}

	private void initTitleView() {
		back = (ImageView) findViewById(R.id.titlebar_back);
		titleTextView = (TextView) findViewById(R.id.title_text);
		if (isUserGudie) {
			titleTextView.setText(getResources().getString(R.string.guide_res_down));
		}
		else {
			titleTextView.setText(getResources().getString(R.string.dia_upload));
		}

		LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
		// INVISIBLE hides the title layout but keeps its space in the layout.
		layout_title.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		tipScreenRecorder();
	}

	/**
	 * In guide mode the "YDS-D60-TBT-Android" vehicle type exits at once with a skip broadcast,
	 * while other types ask for confirmation first. Outside guide mode the screen simply finishes.
	 */
	private void handleBackKey() {
		LogUtil.debug("yubl", "close activity");
		if (isUserGudie) {

			if ("YDS-D60-TBT-Android".equals(DiagnosticStorage.currentVehicleType)) {
				UpgradeVehicleActivity.this.finish();
				sendBroadcast(new Intent("com.jpt.oneupgradeskip"));
			}
			else {
				popExitConfirmDialog();
			}

		}
		else {
			UpgradeVehicleActivity.this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		handleBackKey();
	}

	/**
	 * This mirrors startDownload. The button is disabled before downloading and is only re-enabled
	 * by refreshUpdateButton on a later MSG_GETLIST.
	 */
	private class UpdateAllListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mListStatus == LIST_STATUS_DOWN_CMP) {
				mVehicleService.insall();
			}
			else if (mListStatus == LIST_STATUS_HAVE_NEW) {
				mUpdateAll.setEnabled(false);
				mVehicleService.downLoad();
			}
		}
	}

	/**
	 * LIST_STATUS_NONE disables the button and leaves its text unchanged.
	 */
	private void refreshUpdateButton(int listStatus) {
		switch (listStatus) {
			case LIST_STATUS_NONE:
				mUpdateAll.setEnabled(false);
				break;
			case LIST_STATUS_DOWN_CMP:
				mUpdateAll.setEnabled(true);
				mUpdateAll.setText(R.string.install_update);
				break;
			case LIST_STATUS_HAVE_NEW:
				mUpdateAll.setEnabled(true);
				mUpdateAll.setText(R.string.one_updates_down);
				break;
			case LIST_STATUS_DOWNLOADING:
				mUpdateAll.setEnabled(false);
				mUpdateAll.setText(R.string.download_ing);
				break;
			default:
				break;
		}

	}

	private void showWaitDialog() {
		// Returns early if the shared dialog is already showing; the guide-mode variant below has
		// no such check.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		WaitDlg.Builder builder = new WaitDlg.Builder(this);
		builder.setTitle(R.string.update_btn_one_key)
			   .setMessage(R.string.wait_dlg_message);
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void showWaitDialogInUserGuide() {

		WaitDlg.Builder builder = new WaitDlg.Builder(this);
		builder.setTitle(R.string.guide_res_down)
			   .setMessage(R.string.request_source);
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void registerUpGradeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jpt.oneupgradefinish");
		filter.addAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
		filter.addAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
		// Priority 100 lets this receiver see ordered broadcasts before lower-priority receivers,
		// so it can abort them.
		filter.setPriority(100);
		registerReceiver(upGradeReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.debug("yubl", "onstart--->bindService");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDianoVersonDao.closeDB();
		if (mVehicleService != null) {
			// Switched back to background download before unbinding so the service goes on without
			// this screen's handler.
			mVehicleService.setBackGroundDownload(true);
		}
		unbindService(connection);
		if (upGradeReceiver != null) {
			unregisterReceiver(upGradeReceiver);
		}
		LogUtil.debug("yubl", "unbindService");
		activityIsExit = false;
	}

	/**
	 * Same branching as the one-key button; it is called automatically from MSG_GETLIST when the
	 * screen was opened from the hint dialog.
	 */
	public void startDownload() {
		if (mListStatus == LIST_STATUS_DOWN_CMP) {
			mVehicleService.insall();
		}
		else if (mListStatus == LIST_STATUS_HAVE_NEW) {
			mUpdateAll.setEnabled(false);
			mVehicleService.downLoad();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			handleBackKey();
		}
	}

	private void popExitConfirmDialog() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);

		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.quit_app)).setYesButton(
				getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpgradeVehicleActivity.this.finish();
						sendBroadcast(new Intent("com.jpt.oneupgradeskip"));
					}
				}).setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// A local dialog that shadows the field, so handler cases that clear the shared dialog
		// never touch this confirmation.
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}
}
