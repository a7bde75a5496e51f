/*
 * Runs the last registration page, which lists diagnosis resources and lets the user download or
 * install them all through UpgradeVehicleService. onCreateView shows a wait dialog, then starts
 * and binds the service. On connection the fragment gives the service mHandler and asks for data.
 * Each later result comes back as a message: MSG_GETLIST refills mList and derives mListStatus,
 * MSG_REFRESH updates progress, and the error messages switch the page to the retry button.
 * mListStatus sets both the main button's label and what startDownload does. onDestroyView undoes
 * the binding and the receiver, and onDestroy lets the service keep downloading in the background.
 */
package com.yx.uilib.systemsetting.register;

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
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yx.corelib.db.DianoVersonDao;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.eventBus.UzipFinishEvent;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.systemsetting.register.adapter.ResDownloadAdapter;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment3 extends Fragment implements View.OnClickListener {

	private Button mUpdateAll;
	private ProgressBar all_progress;
	private ListView mListView;
	private TextView titleTextView;
	private ImageView back;
	private String whereUpGrade;
	private ResDownloadAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter. MSG_GETLIST clears and refills it in place, so the
	 * adapter keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<DiagnosisBean> mList = new ArrayList<DiagnosisBean>();
	private ArrayList<DiagnosisBean> mUpdateList;
	private UpgradeVehicleService mVehicleService;
	private DianoVersonDao mDianoVersonDao;
	/**
	 * While this is false, showNetDialog shows nothing.
	 */
	private boolean activityIsExit = true;
	private String titleLog;
	private Button btn_retry;
	private LinearLayout ll_upgrade_all;
	private TextView tv_progress;
	private Dialog dialog;

	/**
	 * Message codes mHandler switches on. A message with any other what value is ignored.
	 */
	public static final int MSG_REFRESH = 6;
	public static final int MSG_EXCEPTION = 4;
	public static final int MSG_TIMEOUT = 7;
	public static final int MSG_GETLIST = 5;
	public static final int MSG_NEWEST = 8;
	public static final int MSG_MD5_ERROR = 9;

	/**
	 * Results of getDownloadListStatus, kept in mListStatus and read by refreshUpdateButton and
	 * startDownload.
	 */
	public static final int LIST_STATUS_HAVE_NEW = 2;
	public static final int LIST_STATUS_NONE = 0;
	public static final int LIST_STATUS_DOWN_CMP = 1;
	public static final int LIST_STATUS_DOWNLOADING = 3;

	private int mListStatus;
	private boolean isUserGudie;
	private Intent vehicleServiceIntent;
	private VersionManagerHelper dbhelper;

	/**
	 * Registered with priority 100 so it runs early for ordered broadcasts. Each of the two unzip
	 * actions opens its install dialog and then aborts the broadcast, so lower-priority receivers
	 * do not get it as well.
	 */
	private BroadcastReceiver upGradeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.jpt.oneupgradefinish".equals(action)) {
				nextStep();
			}
			// 安装诊断
			if ("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				UnzipDiagnosisResUtils unzipDiagnosisResUtils = new UnzipDiagnosisResUtils(getContext());
				unzipDiagnosisResUtils.showInstallDialog();
				this.abortBroadcast();
			}
			if ("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL".equals(action)) {
				UnzipDiagnosisResUtils unzipDiagnosisResUtils = new UnzipDiagnosisResUtils(getContext());
				unzipDiagnosisResUtils.showMustInstallDialog();
				this.abortBroadcast();
			}
		}
	};

	private void registerUpGradeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jpt.oneupgradefinish");
		intentFilter.addAction("android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL");
		intentFilter.addAction("android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL");
		intentFilter.setPriority(100);
		getContext().registerReceiver(upGradeReceiver, intentFilter);
	}

	/**
	 * Scans the bean states. An empty list gives NONE. A state of 1 returns DOWNLOADING at once.
	 * Otherwise any state of 0 gives HAVE_NEW, and a list with neither gives DOWN_CMP. For
	 * example, states [2,0,2] give HAVE_NEW, [2,2] give DOWN_CMP, and [0,1] give DOWNLOADING.
	 */
	private int getDownloadListStatus(List<DiagnosisBean> list) {
		if (list.size() <= 0) {
			return RegisterFragment3.LIST_STATUS_NONE;
		}
		boolean isHaveUpdate = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getState() == 1) {
				return RegisterFragment3.LIST_STATUS_DOWNLOADING;
			} else if (list.get(i).getState() == 0) {
				isHaveUpdate = true;
			}
		}
		if (isHaveUpdate) {
			return RegisterFragment3.LIST_STATUS_HAVE_NEW;
		}
		return RegisterFragment3.LIST_STATUS_DOWN_CMP;
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.info("cdz","onserviceConnected");
			// mVehicleService is null until this runs, so the retry button and startDownload
			// depend on the connection having happened. Background mode is turned off and the list
			// is requested; the reply arrives on mHandler as MSG_GETLIST or as an error message.
			mVehicleService = ((UpgradeVehicleService.VehicleBinder) service).getService();
			mVehicleService.setActivityHandler(mHandler);
			mVehicleService.setBackGroundDownload(false);
			mVehicleService.getServiceData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private Dialog netDialog = null;

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RegisterFragment3.MSG_MD5_ERROR:
					showReDownload();
					break;
				case MSG_EXCEPTION:
					LogUtil.debug("cdz", "MSG_EXCEPTION");
					refreshUi(false);
					showNetDialog(R.string.network_fail);
					break;
				case MSG_TIMEOUT:
					refreshUi(false);
					// Unlike MSG_EXCEPTION, a timeout also disables the main button.
					mUpdateAll.setEnabled(false);
					LogUtil.debug("upgrade11", "MSG_TIMEOUT");
					showNetDialog(R.string.network_fail);
					break;
				case MSG_NEWEST:
					showNetDialog(R.string.newest);
					ll_upgrade_all.setVisibility(View.GONE);
					break;
				case MSG_REFRESH:
					// Multiplying by 100L makes the arithmetic long, so downloadedSize * 100
					// cannot overflow int. For example, 250 of 1000 gives 25, shown as 25%. The
					// bar itself counts the raw size against the max that MSG_GETLIST set from
					// totalSize.
					int progress = (int) (mVehicleService.downloadedSize * 100L / mVehicleService.totalSize);
					LogUtil.info("cdz", "downLoad=" + mVehicleService.downloadedSize + "....totalSize=" + mVehicleService.totalSize);

					tv_progress.setText("当前进度：" + progress + "%");
					all_progress.setProgress(mVehicleService.downloadedSize);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case MSG_GETLIST:
					refreshUi(true);
					// Closes the wait dialog that showWaitDialog opened before the request.
					DlgUtils.disMissDlg();

					mList.clear();
					mList.addAll(mVehicleService.getmList());
					// The status must be computed after mList is refilled, because the button and
					// startDownload both read it.
					mListStatus = getDownloadListStatus(mList);
					refreshUpdateButton(mListStatus);
					LogUtil.info("cdz", "refresh list!list size:" + mList.size() + " list:" + mList);
					mAdapter.notifyDataSetChanged();

					if (mList.size() == 0) {
						Toast.makeText(getContext(), R.string.newest, Toast.LENGTH_SHORT).show();
					} else if ("fromHintDialog".equals(whereUpGrade)) {
						startDownload();
					}
					// Sets the bar's range for the byte counts that MSG_REFRESH then reports.
					all_progress.setMax((int) mVehicleService.totalSize);
					break;
			}
		}
	};

	/**
	 * Both buttons clear the MD5 error state in the database, and only Yes restarts the download.
	 * The dialog cannot be cancelled, so the user must pick one.
	 */
	private void showReDownload() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(getContext());
		builder.setTitle(R.string.prompt);
		builder.setMessage(getResources().getString(R.string.md5_error)).setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dbhelper.changeMD5ErrorState();
				mVehicleService.downLoad();
			}
		}).setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dbhelper.changeMD5ErrorState();
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setOwnerActivity(getActivity());
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * NONE only disables the button and keeps its previous text. The other statuses also set the
	 * matching label.
	 */
	private void refreshUpdateButton(int listStatus) {
		switch (listStatus) {
			case LIST_STATUS_NONE:
				mUpdateAll.setEnabled(false);
				break;
			case RegisterFragment3.LIST_STATUS_DOWNLOADING:
				mUpdateAll.setEnabled(false);
				mUpdateAll.setText(R.string.download_ing);
				break;
			case RegisterFragment3.LIST_STATUS_HAVE_NEW:
				mUpdateAll.setEnabled(true);
				mUpdateAll.setText(R.string.one_updates_down);
				break;
			case RegisterFragment3.LIST_STATUS_DOWN_CMP:
				mUpdateAll.setEnabled(true);
				mUpdateAll.setText(R.string.install_update);
				break;
		}
	}

	/**
	 * Returns early when called too fast, when activityIsExit is false, or while netDialog is
	 * still showing. Because of this, a burst of network errors produces only one dialog.
	 */
	private void showNetDialog(int strId) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		if (!activityIsExit) {
			return;
		}
		if (netDialog != null && netDialog.isShowing()) {
			return;
		}
		DlgUtils.disMissDlg();
		final int id = strId;
		InformationDlg.Builder customBuilder = new InformationDlg.Builder(getContext()).setMessage(id).setTitle(R.string.str_information);
		customBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DlgUtils.dissmissDialog(netDialog);
				netDialog = null;
				// Closing the "newest" notice posts UzipFinishEvent. RegisterNewAct.onEvent
				// subscribes to that event and leaves registration with result 300.
				if (id == R.string.newest) {
					EventBus.getDefault().post(new UzipFinishEvent());
				}
			}
		});
		netDialog = customBuilder.create();
		netDialog.setOwnerActivity(getActivity());
		netDialog.setCancelable(false);
		netDialog.show();

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		dbhelper = VersionManagerHelper.getVersionManagerHelper(getContext());
		View view = inflater.inflate(R.layout.register_fragment3, null);
		ll_upgrade_all = (LinearLayout) view.findViewById(R.id.ll_upgrade_all);

		btn_retry = (Button) view.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(this);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);

		mDianoVersonDao = new DianoVersonDao(getContext());
		mListView = (ListView) view.findViewById(R.id.lv_upgrade);
		all_progress = (ProgressBar) view.findViewById(R.id.all_progress);
		mUpdateAll = (Button) view.findViewById(R.id.upgrade_all);
		mUpdateAll.setOnClickListener(this);
		LogUtil.debug("yubl", "UpgradeVehicleActivity-->oncreate");

		// The adapter also gets mHandler, so its rows can post messages to the same handler.
		mAdapter = new ResDownloadAdapter(getContext(), mList, mHandler);
		mListView.setAdapter(mAdapter);
		vehicleServiceIntent = new Intent(getContext(), UpgradeVehicleService.class);
		showWaitDialog();
		// Starting the service before binding keeps it running after unbindService in
		// onDestroyView, so a download can outlive this page.
		getContext().startService(vehicleServiceIntent);
		getContext().bindService(vehicleServiceIntent, connection, Context.BIND_AUTO_CREATE);
		//注册接受自动升级的广播
		registerUpGradeReceiver();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void showWaitDialog() {
		DlgUtils.showRegisterWaitDlg(getContext(), getString(R.string.wait_dlg_message));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//在后台下载
		if (mVehicleService != null) {
			mVehicleService.setBackGroundDownload(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases what onCreateView set up. The binding and the receiver are tied to the context,
		// so they must be released here or they stay registered.
		mDianoVersonDao.closeDB();
		getContext().unbindService(connection);
		if (upGradeReceiver != null) {
			getContext().unregisterReceiver(upGradeReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.upgrade_all) {
			startDownload();
		} else if (id == R.id.btn_retry) {
			showWaitDialog();
			// Repeats the request made on connection. The reply again arrives as MSG_GETLIST or as
			// an error message.
			mVehicleService.getServiceData();
		}
	}

	/**
	 * DOWN_CMP installs, and HAVE_NEW disables the button before downloading so it cannot be
	 * tapped twice. NONE and DOWNLOADING do nothing.
	 */
	public void startDownload() {
		if (mListStatus == LIST_STATUS_DOWN_CMP) {
			mVehicleService.insall();
		} else if (mListStatus == LIST_STATUS_HAVE_NEW) {
			mUpdateAll.setEnabled(false);
			mVehicleService.downLoad();
		}
	}

	/**
	 * true shows the list controls and hides retry; false is the error layout.
	 */
	private void refreshUi(boolean show) {
		if (show) {
			btn_retry.setVisibility(View.GONE);
			ll_upgrade_all.setVisibility(View.VISIBLE);
		} else {
			btn_retry.setVisibility(View.VISIBLE);
			ll_upgrade_all.setVisibility(View.GONE);
		}
	}

	private void nextStep() {

	}
}
