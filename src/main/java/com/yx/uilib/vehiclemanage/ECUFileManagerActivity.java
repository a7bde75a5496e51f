/*
 * Browses the files under the ECU flashing directory in the app's diagnostic storage, using a list
 * that descends into folders on tap and climbs back up with back, but never above that root. Each
 * row has a tick image that flips the row's FileBean checked flag. refreshBtn turns those flags
 * into the visibility of the delete, rename and share buttons. The activity and its adapter share
 * the datas list, which findFiles refills in place for each directory. Deletion copies datas and
 * runs DeleteFileTask on a pool thread, and every dialog or list change from that thread is posted
 * back to the UI thread. In remote mode the listing is either sent to the peer or not loaded at
 * all.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.UploadLogDlg;
import com.yx.uilib.diagnosis.engine.FileComparator;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description ECU文件管理
 ***/

public class ECUFileManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener {

	private ECUSelectAdapter adapter;
	/**
	 * Rows of the directory on screen. The adapter holds this same list object, so it must be
	 * refilled in place, never replaced.
	 */
	private ArrayList<FileBean> datas = new ArrayList<FileBean>();
	/**
	 * The directory currently listed. It changes only when findFiles gets a readable listing.
	 */
	private String _currentPath = null;
	/**
	 * The root of browsing. Back navigation stops once _currentPath equals it.
	 */
	private String myPath;
	private ListView ecu_select_lv;
	private CheckBox cb_all;
	private Button btn_rename;
	private Button btn_share;
	private Button btn_delete;
	private Button ecu_select_cancle;
	private Button bt_back;
	private TextView curr_file_path;
	/**
	 * Only refreshUi sets this. When true, back first leaves edit mode and clears all ticks.
	 */
	private boolean isShowCheckBox;// 是否显示checkbox
	private QuestionDlg questionDlg;
	/**
	 * When true, the next change of the select-all box is swallowed once.
	 */
	private boolean ignore; // 用于过滤
	private int index;

	private DeleteFileTask deleteFiledTask;
	/**
	 * A copy of datas taken when deletion is confirmed. The task iterates this copy while
	 * findFiles may refill datas on the UI thread.
	 */
	private ArrayList<FileBean> deleteDatas = new ArrayList<FileBean>();
	/**
	 * Reset at the start of each delete run and set by any failure callback, so one failed file
	 * marks the whole batch as failed.
	 */
	private boolean isDeleteFileFail;

	UploadLogDlg uploadDialog = null;
	/**
	 * Built once by showUploadLogDialog and then reused. The task's progress callbacks update the
	 * message through it.
	 */
	UploadLogDlg.Builder infoDlgBuilder = null;
	/**
	 * 初始化界面UI
	 */
	private void initView() {

		ecu_select_lv = (ListView) findViewById(R.id.ecu_select_lv);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		btn_share = (Button) findViewById(R.id.btn_share);
		ecu_select_cancle = (Button) findViewById(R.id.ecu_select_cancle);
		curr_file_path = (TextView) findViewById(R.id.curr_file_path);
		btn_rename = (Button) findViewById(R.id.btn_rename);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		bt_back = (Button) findViewById(R.id.bt_back);
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(this.getResources().getString(R.string.file_manager));
		btn_delete.setVisibility(View.GONE);
		btn_rename.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);
	}

	/**
	 * 给各个按钮设置单击事件监听器
	 */
	private void initListener() {
		bt_back.setOnClickListener(this);
		btn_rename.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		ecu_select_cancle.setOnClickListener(this);
		ecu_select_lv.setOnItemClickListener(this);
		cb_all.setOnCheckedChangeListener(this);
	}
	/**
	 * Creates the root directory if it is missing. The adapter must exist before findFiles,
	 * because findFiles calls notifyDataSetChanged on it.
	 */
	private void initdata() {
		File file = new File(myPath);
		if (!file.exists())
			file.mkdirs();

		adapter = new ECUSelectAdapter(this, datas);
		// When the remote side is in control, no local listing is loaded and the list stays empty
		// behind the dialog. When a request session is active, the listing is loaded and then sent
		// as JSON together with the current path.
		if (RemoteMessage.isControl()) {
			DlgUtils.showWritDlg(this);
		} else {
			findFiles(myPath, datas);
			if (RemoteMessage.isRequest()) {
				String data = JsonUtil.toJsonList(datas);
				RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_LIST_DATA_SYNC);
				msg.setArg1(data);
				msg.setArg4(_currentPath);
				msg.sendMsg();
			}
		}
		ecu_select_lv.setAdapter(adapter);
		ecu_select_lv.setOnItemClickListener(this);
		ecu_select_lv.setOnItemLongClickListener(this);
	}

	/**
	 * Refills list in place and updates _currentPath and the path label only when the directory
	 * can be listed. On a null listing (not a directory, or not readable) the old rows and path
	 * stay. Buttons are refreshed in both cases.
	 */
	private void findFiles(String path, ArrayList<FileBean> list) {
		ArrayList<FileBean> fileBeans = getFiles(this, path);
		if (fileBeans != null) {
			list.clear();
			list.addAll(fileBeans);
			fileBeans.clear();
			_currentPath = path;
			curr_file_path.setText(path);
			adapter.notifyDataSetChanged();

		}
		refreshBtn();
	}
	/**
	 * 返回指定路径下的所有文件
	 *
	 * @param path
	 *            文件的路径
	 */
	public ArrayList<FileBean> getFiles(Activity activity, String path) {
		File file = new File(path);
		File[] listFiles = file.listFiles(); // 文件的数组
		if (listFiles == null) {
			return null;
		}
		ArrayList<FileBean> files = new ArrayList<FileBean>(); // 文件的存储集合
		FileBean fileBean = null;
		for (int i = 0; i < listFiles.length; i++) {
			File listFile = listFiles[i];
			if (listFile.exists()) {
				fileBean = new FileBean();
				fileBean.setFileName(listFile.getName());
				fileBean.IsDirectory = listFile.isDirectory();

				fileBean.setFilePath(listFile.getPath());
				fileBean.Size = listFile.length();
				files.add(fileBean);
			}

		}
		Collections.sort(files, new FileComparator());
		return files;
	}

	/**
	 * Only directories react to a tap: the list moves into the folder. Files are selected through
	 * their tick image instead. In a request session, each move sends the new listing and path.
	 */
	private void handlerIitemClick(int position) {
		FileBean fileBean = datas.get(position);
		if (fileBean.IsDirectory) {
			findFiles(fileBean.getFilePath(), datas);
			if (RemoteMessage.isRequest()) {
				RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FILELIST_ITEM_CMP);
				msg.setArg1(JsonUtil.toJsonList(datas));
				msg.setArg4(_currentPath);
				msg.sendMsg();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ecu_select_cancle) {
			finish();
		} else if (id == R.id.btn_delete) {
			deleteFile();
		} else if (id == R.id.btn_rename) {
			renameFile();
		} else if (id == R.id.btn_share) {
			shareFile();
		} else if (id == R.id.bt_back) {
			// Shares the back-key logic, so the on-screen back button also climbs one level or
			// leaves edit mode.
			callbakcforPath();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecufilemanager_layout);
		// The root is a fixed folder name appended directly to the storage base directory.
		myPath = DiagnosticStorage.getBaseDir() + "ECU刷写文件";

		// The views are bound before initdata(), because findFiles writes the path label and
		// refreshBtn toggles the buttons.
		initView();
		initListener();
		initdata();
		BaseApplication.getDataService();
		// The activity log entry is sent only when the diagnosis log handler exists. It uses code
		// "1013" and the ecu_write title.
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1013",
							getResources().getString(R.string.ecu_write))));
		}
	}

	/********************************* UI的方法********************************************/
	/**
	 * 刷新按钮
	 */
	private void refreshBtn() {
		// 遍历所有文件，判断选中情况

		int visibleCount = 0;
		// This becomes true once any checked row is not a directory. The loop stops checking the
		// disk after the first such row.
		boolean isShowRename = false;
		try {
			for (FileBean fileBean : datas) {
				if (fileBean.isChecked) {
					visibleCount++;
					if (!isShowRename) {
						File file = new File(fileBean.getFilePath());
						if (!file.isDirectory()) {
							isShowRename = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Delete shows whenever at least one row is checked. Rename and share need exactly one
		// checked row that is a file. For example, one file checked shows all three buttons, one
		// folder checked shows delete only, and two files checked show delete only.
		if (visibleCount == 0) {
			// 都没有选中
			btn_delete.setVisibility(View.GONE);
			btn_rename.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
		} else {
			btn_delete.setVisibility(View.VISIBLE);
			btn_rename.setVisibility(visibleCount > 1 ? View.GONE : View.VISIBLE);
			btn_rename.setVisibility(visibleCount == 1 && isShowRename ? View.VISIBLE : View.GONE);
			btn_share.setVisibility(visibleCount == 1 && isShowRename ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Passing false clears every tick before redrawing, which leaves edit mode.
	 */
	private void refreshUi(boolean showCheckBox) {

		isShowCheckBox = showCheckBox;
		if (datas != null && adapter != null) {
			if (!isShowCheckBox) {
				// 不是长按进入编辑模式
				for (FileBean fileBean : datas) {
					fileBean.setChecked(false);
				}
			}

			adapter.notifyDataSetChanged();
		}
		refreshBtn();
	}

	/************************************** UI点击回调 ************************************************/
	/**
	 * 全选的点击监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all sets every row in the current directory to the box's state, then redraws and
		// recomputes the buttons.
		if (datas != null) {
			if (ignore) {
				ignore = false;
			} else {
				for (FileBean fileBean : datas) {
					fileBean.setChecked(isChecked);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				refreshBtn();
			}
		}
	}

	/**
	 * 重命名
	 */
	private void renameFile() {
		// Acts on the first checked row. Once the dialog confirms, the current directory is
		// re-read so the new name shows.
		String filePath = null;
		if (datas.size() > 0) {
			for (FileBean fileBean : datas) {
				if (fileBean.getChecked()) {
					filePath = fileBean.getFilePath();
					break;
				}
			}
		}
		if (filePath != null) {
			DlgUtils.showRenameFileDialog(this, new File(filePath), new DlgUtils.RenameFileCallback() {
				@Override
				public void onConfirm(String value) {
					findFiles(_currentPath, datas);
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * 分享文件
	 */
	private void shareFile() {
		// Shares the first checked row's file. The button is visible only when that row is the
		// single checked file.
		String filePath = null;
		if (datas.size() > 0) {
			for (FileBean fileBean : datas) {
				if (fileBean.getChecked()) {
					filePath = fileBean.getFilePath();
					break;
				}
			}
		}
		if (filePath != null) {
			ShareUtil shareUtil = new ShareUtil(this);
			shareUtil.shareFile("", "", new File(filePath));
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteFile() {
		// Only checks that something is ticked before asking. The task then deletes every checked
		// row, not just this first one.
		String filePath = null;
		if (datas != null) {
			for (FileBean fileBean : datas) {
				if (fileBean.getChecked()) {
					filePath = fileBean.getFilePath();
					break;
				}
			}
		}
		if (filePath != null) {
			showDeleteFileTipDialog();
		}
	}
	/***********************************  长按Item点击回调 *******************************************/
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Consuming the long press keeps it from also counting as an item click. Nothing else
		// happens.
		return true;
	}

	/************************************* back键 ******************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when callbakcforPath handled it. At the root it falls through
		// to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callbakcforPath()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击返回键回退上级目录
	 */
	public boolean callbakcforPath() {
		// Returns true when it handled back, either by leaving edit mode or by listing the parent
		// directory. For example, if _currentPath is root/A/B, back lists root/A. It returns false
		// at myPath or when there is no parent.
		if (isShowCheckBox) {
			refreshUi(false);
			return true;
		}

		if (!myPath.equals(_currentPath)) {
			if (StringUtils.isNotBlank(_currentPath)) {
				File file = new File(_currentPath);
				String parentFile = file.getParent();
				if (parentFile != null) {
					findFiles(parentFile, datas);
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the tapped position in index before handling it.
		index = position;
		handlerIitemClick(position);
		LogUtil.warn("cdz","index="+index);
	}

	/**
	 * Binds FileBean rows to file_selected_item views. mdatas is the activity's datas list, so the
	 * outer code and the adapter always see the same rows.
	 */
	public class ECUSelectAdapter extends BaseAdapter {
		private Context mcontext;
		private ArrayList<FileBean> mdatas;
		private LayoutInflater inflater;

		public ECUSelectAdapter(Context context, ArrayList<FileBean> datas) {
			mcontext = context;
			mdatas = datas;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position, so ids are not stable across directory changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.file_selected_item, null);
				viewHolder = new ViewHolder();

				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_ecu_selected);
				viewHolder.ivCheckbox = (ImageView) convertView.findViewById(R.id.iv);
				// The click listener is attached once per inflated view. It finds its row through
				// the position tag, which getView rewrites on every bind because views are
				// recycled.
				viewHolder.ivCheckbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Object tag = view.getTag();
						int position = 0;
						if (tag != null) {
							position = (Integer) tag;
							datas.get(position).toggleChecked();
							ECUSelectAdapter.this.notifyDataSetChanged();
							LogUtil.warn("cdz", "......position=" + position);
						}
						refreshBtn();
						// When the row just ticked is the last one, the list scrolls to it so it
						// is fully shown.
						if (position == adapter.getCount() - 1) {
							FileBean fileBean = datas.get(position);
							// 说明是最后一个
							if (fileBean.isChecked) {
								// 选中了最后一个
								ecu_select_lv.smoothScrollToPosition(position);
							}
						}

					}
				});
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_ecu_selected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The tag must be refreshed on each bind, or a recycled view would toggle the row it
			// showed before.
			viewHolder.ivCheckbox.setTag(position);
			viewHolder.ivCheckbox
					.setBackgroundResource(mdatas.get(position).isChecked ? R.drawable.dx_checkbox_on : R.drawable.dx_checkbox_off);
			viewHolder.tv.setText(datas.get(position).getFileName());
			if (mdatas.get(position).IsDirectory) {
				viewHolder.iv.setImageResource(R.drawable.format_folder);
			} else {
				viewHolder.iv.setImageResource(R.drawable.format_file);
			}
			return convertView;
		}

		public class ViewHolder {

			ImageView ivCheckbox;
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * Shows a non-cancellable confirm dialog. Yes reuses the single DeleteFileTask and snapshots
	 * datas into deleteDatas before queueing the task on the shared task pool.
	 */
	private void showDeleteFileTipDialog() {
		QuestionDlg.Builder infoDlgBuilder = new QuestionDlg.Builder(this);
		infoDlgBuilder.setTitle(getResources().getString(R.string.str_information));
		String sureDel = "确定要删除该文件吗？";
		infoDlgBuilder.setMessage(sureDel);
		infoDlgBuilder.setYesButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						questionDlg.dismiss();
						questionDlg = null;
						if(deleteFiledTask==null){
							deleteFiledTask = new DeleteFileTask();
						}
						deleteDatas = new ArrayList<FileBean>(datas);
						ThreadPoolManager.getInstance().getTaskPool().execute(deleteFiledTask);
					}
				});
		infoDlgBuilder.setNoButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						questionDlg.dismiss();
						questionDlg = null;
					}
				});
		questionDlg = infoDlgBuilder.create();
		questionDlg.setOwnerActivity(this);
		questionDlg.setCancelable(false);
		questionDlg.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The builder and dialog are created on the first call only. Later calls just show the same
	 * dialog again, so updateMessage and updateProgress keep targeting it.
	 */
	public void showUploadLogDialog() {

		if (infoDlgBuilder == null) {
			infoDlgBuilder = new UploadLogDlg.Builder(this);
			infoDlgBuilder.setTitle(getResources().getString(R.string.str_information));
			infoDlgBuilder.setMessage("正在删除文件...");
			uploadDialog = infoDlgBuilder.create();
			uploadDialog.setOwnerActivity(this);
			uploadDialog.setCancelable(false);
		}
		uploadDialog.show();
	}
	/**
	 * Runs off the UI thread. For each checked row in the snapshot, it shows the progress dialog
	 * and deletes the file or folder through FileUtil.deleteWithCallback. Every view change is
	 * posted with AppUtils.runOnUiThread.
	 */
	private class DeleteFileTask implements Runnable{

		@Override
		public void run() {
			isDeleteFileFail = false;
			for(FileBean fileBean:deleteDatas){
				if(fileBean.isChecked){
					AppUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUploadLogDialog();
						}
					});
					FileUtil.deleteWithCallback(new File(fileBean.getFilePath()), new FileUtil.FileOperationCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFail() {
							// A failure closes the progress dialog right away. The batch still
							// continues, and the final tip reports failure.
							LogUtil.error("cdz","on fail");
							isDeleteFileFail = true;
							AppUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DlgUtils.dissmissDialog(uploadDialog);
								}
							});
						}

						@Override
						public void percentage(final String percentage) {

							LogUtil.info("cdz","percentage="+percentage);
							AppUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									infoDlgBuilder.updateProgress(percentage);
								}
							});
						}

						@Override
						public void progress(final int all, final int current) {
							LogUtil.warn("cdz","progress all="+all+"......current="+current);
							AppUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String str = AppUtils.getStringById(R.string.deleting_download) + current + "/" + all
											+ AppUtils.getStringById(R.string.upload_log_alret);
									LogUtil.error("wupeng", str);
									infoDlgBuilder.updateMessage(str);
									infoDlgBuilder.updateProgress(0);
								}
							});
						}
					});
				}
			}
			// Posted after the loop returns. It closes the dialog, re-reads the current directory
			// so deleted entries disappear, and reports failure if any callback failed, otherwise
			// success.
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DlgUtils.dissmissDialog(uploadDialog);
					findFiles(_currentPath,datas);
					if(isDeleteFileFail){
						showTipDialog(getString(R.string.delete_fail));
					}else{
						showTipDialog(getString(R.string.delete_finish));
					}
				}
			});
		}
	}



}
