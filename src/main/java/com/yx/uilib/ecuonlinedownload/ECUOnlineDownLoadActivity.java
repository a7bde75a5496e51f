/*
 * Shows an ECU file directory tree, fetched through ECUDownLoadEngine, in an ECUListView hosted by
 * a LoadingPager, and stores the chosen file path as the current ECU save config. onCreate reads
 * fileOrder, control_id and number from the UIShowData CSV entries, binds AnalyseService and
 * starts the first load. ECUHandler receives list-view messages keyed by arg1 that open
 * sub-directories, track navigation positions or accept a file. loadServices grafts each sub-level
 * result into the cached ecudirs tree by following positonList, and createSuccessView rebuilds the
 * list view on that tree. onDestroy puts a type-2 "OK" entry on the service's return queue.
 */
package com.yx.uilib.ecuonlinedownload;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.ecuonlinedownload.bean.ECUDIR;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;
import com.yx.uilib.ecudownload.customview.LoadingPager;
import com.yx.uilib.ecuonlinedownload.engine.ECUDownLoadEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ECUOnlineDownLoadActivity extends BaseActivity {

	public FrameLayout fl_ecu_download;
	public LoadingPager loadingPager;

	public ECUDIR ecudirs = new ECUDIR();
	public ECUListView ecuListView;
	/**
	 * Child indices from the root down to the directory last opened; loadServices walks ecudirs
	 * with them, and message 1 pops the last one.
	 */
	public List<Integer> positonList = new ArrayList<Integer>();
	/**
	 * ECU names opened through message 0; message 2 records a position only for names in this
	 * list.
	 */
	public List<String> ecuBeanNames = new ArrayList<String>();
	// 用于切换到二级界面加载数据的ecudirID
	private int ecudirID = -1;
	private String pathBundleString;
	private String itemName = null;
	private String fileOrder;
	private boolean pageLoad = false;// 加载第二个页面标志
	private ECUFileBean ecuFileBean;
	private ECUFileBean preECUFileBean;
	private String currentPath;
	private String preCurrentPath;
	/**
	 * Set when a load returns null; the next createSuccessView restores the previous jump target,
	 * and the back key re-renders the cached tree.
	 */
	private boolean backwithFail = false;
	private String sysNumber;
	private UIShowData uiShowData;
	private String control_id;
	private AnalyseService msgService;
	public ECUDIR result;
	/**
	 * Parsed from CSV position 21 and passed to loadServicer; stays 0 if the text is not an
	 * integer.
	 */
	private int number = 0;

	/**
	 * 控制标题栏
	 */
	private void initTitleView() {
		back = (ImageView) findViewById(R.id.titlebar_back);
		// Pops one navigation level while the list view has a top menu, otherwise closes the
		// activity.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ecuListView != null) {
					if (ecuListView.hasTopMenu()) {
						ecuListView.RollbackNavigation();
					} else {
						ECUOnlineDownLoadActivity.this.finish();
					}
				} else {
					ECUOnlineDownLoadActivity.this.finish();
				}
			}
		});
		TextView title_view = (TextView) findViewById(R.id.title_text);
		title_view.setText(getResources()
				.getString(R.string.ecu_download_list));

		final LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
		layout_title.setVisibility(View.GONE);
	}

	private void initView() {
		fl_ecu_download = (FrameLayout) findViewById(R.id.fl_ecu_download);
		requestECUMessage(ecudirID);
	}

	/**
	 * Each call replaces the frame contents with a fresh pager; an exception from loadServices
	 * becomes LoadResult.error. The parameter shadows the field, and -2 means re-render the cache
	 * without fetching.
	 */
	private void requestECUMessage(final int ecudirID) {
		loadingPager = new LoadingPager(ECUOnlineDownLoadActivity.this) {
			@Override
			public LoadResult loadServices() {
				try {
					return ECUOnlineDownLoadActivity.this
							.loadServices(ecudirID);
				} catch (Exception e) {
					e.printStackTrace();
					return LoadResult.error;
				}
			}

			@Override
			public View createSuccessView() {
				return ECUOnlineDownLoadActivity.this.createSuccessView();
			}
		};
		fl_ecu_download.removeAllViews();
		fl_ecu_download.addView(loadingPager);
		loadingPager.show();
	}

	/**
	 * 显示蓝牙开启提示对话框
	 */
	private void showDownloadFileDialog() {
		QuestionDlg.Builder customBuilder = new QuestionDlg.Builder(this);
		customBuilder.setTitle(getResources().getString(R.string.str_information));
		customBuilder
				.setMessage(
						getResources().getString(R.string.is_bluetooth_open))
				.setYesButton(
						getResources().getString(R.string.alert_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// Not cancelable, so only the yes button, which just dismisses it, closes the dialog.
		final Dialog dlg = customBuilder.create();
		dlg.setOwnerActivity(this);
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * 创建加载成功布局 网络请求成功时,加载ListView
	 */
	public View createSuccessView() {
		// The list view is rebuilt over the whole cached tree each time; the two flags below are
		// one-shot and cleared once applied.
		ecuListView = new ECUListView(ECUOnlineDownLoadActivity.this,
				ecudirs, new ECUHandler(), fileOrder);
		if (pageLoad) {
			ecuListView.setJumpECUFileBean(ecuFileBean);
			ecuListView.set_currentPath(currentPath);
			pageLoad = false;
		}
		// A failed load clears pageLoad while setting this flag, so after a failure only this
		// branch restores the previous bean and path.
		if (backwithFail) {
			ecuListView.setJumpECUFileBean(preECUFileBean);
			ecuListView.set_currentPath(preCurrentPath);
			backwithFail = false;
		}
		return ecuListView.createSuccessView();
	}

	/**
	 * 网络请求
	 */
	public LoadResult loadServices(int ecudirID) {
		ECUDownLoadEngine engine = new ECUDownLoadEngine();
		// Reuses the cached tree, so no engine request is made.
		if (ecudirID == -2) {
			return engine.handleResultData(result = ecudirs);
		}
		LogUtil.debug("yubl_2", "" + this.fileOrder + " " + this.control_id
				+ " " + this.sysNumber);
		result = engine.loadServicer(sysNumber, fileOrder, number);
		if (result != null && pageLoad) {
			ECUDIR data = null;
			// Example: positonList [2, 0] resolves to
			// ecudirs.getECUDIR().get(2).getECUDIR().get(0); that node gets the new children.
			if (positonList.size() > 0) {
				for (int i = 0; i < positonList.size(); i++) {
					if (i == 0) {
						data = ecudirs.getECUDIR().get(positonList.get(i));
					} else {
						data = data.getECUDIR().get(positonList.get(i));
					}
				}
				if (data != null) {
					// Lists are replaced only when non-empty, so an empty reply keeps the node's
					// existing children.
					if (result.getECUDIR().size() > 0) {
						data.setECUDIR(result.getECUDIR());
					}
					if (result.getECUFILE().size() > 0) {
						data.setECUFILE(result.getECUFILE());
					}
				}
			}
			// Kept as the target to restore if a later sub-level load fails.
			preECUFileBean = ecuFileBean;
			preCurrentPath = currentPath;
		} else if (result != null) {
			// A top-level load replaces the whole cache.
			ecudirs = result;
		} else {
			backwithFail = true;
			pageLoad = false;
		}
		return engine.handleResultData(result);
	}

	/**
	 * Dispatches on msg.arg1: 0 opens a sub-directory, 1 steps back, 2 records a position, 3
	 * accepts a file, 4 and 5 show information dialogs.
	 */
	class ECUHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			Bundle data = null;
			super.handleMessage(msg);
			switch (msg.arg1) {
			// The bean's ECU name becomes sysNumber, so this and later loads request that ECU's
			// listing; pageLoad makes loadServices merge the reply under the recorded position.
			case 0:
				LogUtil.error("hexunwu1234", "收到消息0");
				data = msg.getData();
				ecuFileBean = (ECUFileBean) data.getSerializable("ecuFileBean");
				currentPath = data.getString("path");
				int position = data.getInt("position");
				// 记录切换菜单的position
				positonList.add(position);
				if (!ecuBeanNames.contains(ecuFileBean.getECUNAME())) {
					ecuBeanNames.add(ecuFileBean.getECUNAME());
				}
				// 初始化ECUDIR中目录ID，进入二级目录时使用
				ecudirID = ecuFileBean.getECUDIRID();
				sysNumber = ecuFileBean.getECUNAME();
				pageLoad = true;
				requestECUMessage(ecudirID);
				break;
			case 1:
				data = msg.getData();
				pathBundleString = data.getString("currentPath");
				LogUtil.error("hexunwu123", "接受到了currentPath +++ "
						+ pathBundleString);
				// Guards the removal so an empty list is left as is.
				if (positonList.size() > 0) {
					// 删除菜单对应的position
					positonList.remove(positonList.size() - 1);
				}
				break;
			case 2:
				LogUtil.error("hexunwu1234", "收到消息2");
				data = msg.getData();
				int itemPosition = data.getInt("itemPosition");
				itemName = data.getString("itemName");
				// 记录切换菜单的position
				if (ecuBeanNames.contains(itemName)) {
					positonList.add(itemPosition);
				}
				break;
			case 3:
				String path = msg.getData().getString("currentPath");
				LogUtil.error("yubl_2", path + "");
				File file = new File(path);
				// Only an existing file is accepted; it becomes the global save config and the
				// activity closes, otherwise a download hint is shown.
				if (file.exists()) {
					EcuSaveConfigBean saveBean = new EcuSaveConfigBean();
					saveBean.setControlid(control_id);
					saveBean.setCcontrotext(path);
					DiagnosticStorage.currentEcuSaveConfig = saveBean;
					ECUOnlineDownLoadActivity.this.finish();
				}else{
					DlgUtils.showInformationDlg(ECUOnlineDownLoadActivity.this, getResources().getString(R.string.download_info));
				}
				break;
			case 4:
				DlgUtils.showInformationDlg(ECUOnlineDownLoadActivity.this,
						getResources().getString(R.string.btn_select));
				break;
			case 5:
				DlgUtils.showInformationDlg(ECUOnlineDownLoadActivity.this,
						getResources().getString(R.string.download_info));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The bound service is only needed for its return queue in onDestroy; its UI updates are
	 * ignored here.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData uiData) {

				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecu_download_layout);
		// Default listing key until a sub-directory supplies an ECU name.
		sysNumber = DiagnosticStorage.currentSysResFolder;
		Intent intent = getIntent();
		uiShowData = (UIShowData) intent.getSerializableExtra("UIShowData");
		if (uiShowData != null) {
			List<?> param = uiShowData.getVectorValue();
			for (int i = 0; i < param.size(); i++) {
				// Each entry is cast to String and parsed as CSV; position 20 gives fileOrder, 11
				// gives control_id and 21 gives number, and other positions are ignored.
				String value = (String) param.get(i);
				ConfigEntry item = (ConfigEntry) ParseUtils.parseCsvItem(value);
				if (item != null) {
					if (item.getPosition() == 20) {
						fileOrder = item.getType();
					} else if (item.getPosition() == 11) {
						control_id = item.getType();
					} else if (item.getPosition() == 21) {
						String str = item.getType();
						try {
							number = Integer.parseInt(str);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		Intent intent2 = new Intent(this, AnalyseService.class);
		// Binding is asynchronous, so msgService can still be null when onDestroy runs, in which
		// case no return entry is queued.
		bindService(intent2, conn, Context.BIND_AUTO_CREATE);
		initTitleView();
		initView();
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler
					.sendMessage(DiagnosisLogger.getMessage(
							DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog(
									"1077",
									this.getResources().getString(
											R.string.ecu_download_list))));
		}
	}

	@Override
	protected void onDestroy() {
		// Answers the request that opened this screen with a type-2 entry carrying the same label
		// and the value "OK".
		if (uiShowData != null && msgService != null) {
			UIReturnData cancle = new UIReturnData();
			cancle.setType(2);
			cancle.setLabel(uiShowData.getLabel());
			Vector<String> vector = new Vector<String>();
			vector.add("OK");
			cancle.setVectorValue(vector);
			msgService.getUiReturnQueue().put(cancle);
		}
		unbindService(conn);
		super.onDestroy();
		// Stopped after unbinding and the superclass teardown; the list view may never have been
		// created if no load succeeded.
		if (ecuListView != null) {
			ecuListView.stopObserver();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key is reported as unhandled without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return false;
		}
		if (ecuListView != null) {
			if (ecuListView.hasTopMenu()) {
				// 上次加载失败时重新显示已缓存的目录
				if (backwithFail) {
					requestECUMessage(-2);
				} else {
					ecuListView.RollbackNavigation();
				}

				return true;
			} else if (backwithFail) {
				requestECUMessage(-2);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
