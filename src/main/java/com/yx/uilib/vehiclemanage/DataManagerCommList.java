/*
 * Shows the stored diagnostic files of one kind in a single directory, and lets the user open,
 * rename, delete and add them; data-stream recordings can also be replayed, exported to a
 * spreadsheet or shared. The launching intent's "type" and "code" choose the directory, and
 * initData lists it into filelists, which the adapter displays. The adapter posts messages
 * carrying a list position to handler, which opens or renames the file at that position. onResume
 * rebuilds the list through initadapter, so changes made by other screens appear on return.
 * Spreadsheet export runs on a pool thread in WriteExcelTask, which posts its dialog work back to
 * the UI thread.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataManagerCommAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.EditTextDialog;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.exception.DsFileDamageException;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ExcelUtil;
import com.yx.uilib.utils.FileOpen;
import com.yx.uilib.utils.ShareUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataManagerCommList extends BaseActivity implements View.OnClickListener {

	/**
	 * Used only in onCreate, to register a DataService intent with the application when none is
	 * set yet.
	 */
	private YxApplication appContext;
	/**
	 * Set only when type is "maintainrecord"; it is one folder level of the record path built in
	 * initData.
	 */
	private String date;
	/**
	 * initData sets filepath only for "maintainrecord" or "historypic"; initview and the
	 * delete-mode buttons also hide the add/cancel bar for "historypic".
	 */
	private String type;
	/**
	 * Replaced by a new list on every initData call and handed to the adapter; positions sent to
	 * handler index into this list.
	 */
	private List<FileBean> filelists;
	private DataManagerCommAdapter adapter;
	/**
	 * Read only for "maintainrecord"; its licence number is one folder level of the record path.
	 */
	private VehicleInfo vehicle;
	/**
	 * Used as a plain prefix: file paths are formed as filepath + name with nothing in between,
	 * and copied files land at filepath + their name.
	 */
	private String filepath;
	/**
	 * Compared against DiagnosticStorage.stageIndex0 to 3 and stageIndex7 to choose the file kind,
	 * title, source directory and tap behaviour.
	 */
	private int code;//表示哪个页面过来的
	private TextView titleTextView;
	private ImageView titleDeleteBtn;
	private TextView titleDeleteTextView;
	private TextView titleDeleteCancelTextView;
	/**
	 * Stays null if code matches none of the kinds in initview; it is sent in the activity log
	 * from onCreate.
	 */
	private String titleLog = null;
	private ListView listView = null;
	private LinearLayout ll;
	private Button add_button;
	private Button cancle_button;
	private Button button_selectall;
	private boolean selectall = false;// 是否全选,true表示已全选
	
	/**
	 * Passed to the adapter in onCreate, which posts to it; msg.obj is cast to Integer, so every
	 * message must carry a list position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11000: {// 重命名
				// Files listed from a maintenance record are not renamed; the branch is empty.
				if(type.equals("maintainrecord")){
					
				}else{
					// Rename is offered only for the kinds stageIndex0 to 3 and 7; any other code
					// ignores the message.
					int position = (Integer) msg.obj;
					if (DiagnosticStorage.stageIndex0 == code) {
						renameBuilder(DataManagerCommList.this,filelists.get(position));
					}
					if (DiagnosticStorage.stageIndex1 == code) {
						renameBuilder(DataManagerCommList.this,filelists.get(position));
					}
					if (DiagnosticStorage.stageIndex2 == code) {
						renameBuilder(DataManagerCommList.this,filelists.get(position));
					}
					if (DiagnosticStorage.stageIndex3 == code) {
						renameBuilder(DataManagerCommList.this,filelists.get(position));
					}
					
					if (DiagnosticStorage.stageIndex7 == code) {
						renameBuilder(DataManagerCommList.this,filelists.get(position));
					}
				}
				
			}
				break;
			case 1000: {// 点击
				int position = (Integer) msg.obj;
				// The full path, not the display name, is sent under the "fileName" extra.
				String fileName = filelists.get(position).getFilePath();// 这里获取的是文件的路径
				Intent intent = new Intent();
				intent.putExtra("fileName", fileName);
				// For the wave-record kind (stageIndex7) no branch matches, so tapping such a file
				// does nothing.
				if (DiagnosticStorage.stageIndex0 == code) {// DTC
					YxApplication.getACInstance().startDataManagerDTCItem(DataManagerCommList.this, intent);
				} else if (DiagnosticStorage.stageIndex1 == code) {// ECU信息
					YxApplication.getACInstance().startDataManagerEcuInfoItem(DataManagerCommList.this, intent);
				} else if (DiagnosticStorage.stageIndex2 == code) {// 冻结帧
					YxApplication.getACInstance().startDataManagerShowDataItemFree(DataManagerCommList.this, intent);
				} else if (DiagnosticStorage.stageIndex3 == code) {// 数据流
					// Data-stream files open a choice dialog instead of going straight to a viewer
					// screen.
					handleDataStreamClick(fileName);
				}
			}
				break;
			default: {
			}
				break;
			}
		}
		
	};
	
	/**
	 * Holds only the most recently started task; starting another overwrites it while earlier
	 * tasks keep running in the pool.
	 */
	private WriteExcelTask writeExcelTask;

	/**
	 * Copies in 1444-byte chunks: a 3000-byte file is read as 1444, 1444 and 112 bytes, then read
	 * returns -1. A missing source copies nothing, an existing target is truncated and
	 * overwritten, and every exception is printed and swallowed, so callers cannot tell whether
	 * the copy worked.
	 */
	public static void CopyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally closes the input stream even if closing the output stream
					// throws.
					try {
						if (fs != null) {
							fs.close();
						}
					} finally {
						inStream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	//点击选择的操作
	private void handleDataStreamClick(final String dataStreamfilePath){
		// The picked position follows the order of this array: 0 replay, 1 export, 2 share.
		DlgUtils.showPickDlg(this,
				new String[]{AppUtils.getStringById(R.string.datastream_replay),
				AppUtils.getStringById(R.string.excel_export),
				AppUtils.getStringById(R.string.share)},
				false,
				new DlgUtils.PickListener() {
	
					@Override
					public void onPick(int position) {
						Intent intent;
						switch (position) {
							case 0: {//回放
								intent = new Intent();
								intent.putExtra("fileName", dataStreamfilePath);
								// Marks the caller so the replay screen knows it was started from
								// this list.
								intent.putExtra("ShowDataItem", "DataManagerCommList");
								YxApplication.getACInstance().startShowDataStreamDataDlg(DataManagerCommList.this, intent);
							} break;
							case 1: {//文件导出
								// isShare is a field read when the task is created, so it must
								// be set before startWriteExcel is called.
								isShare = false;
								startWriteExcel(dataStreamfilePath);
							} break;
	
							case 2: {//分享
								isShare = true;
								startWriteExcel(dataStreamfilePath);
							} break;
	
	
							default: {
	
							} break;
						}
					}
	
					@Override
					public void onCancel() {
	
					}
				});
	}
	
	/**
	 * Read only once, by WriteExcelTask's field initializer, so changing it later does not affect
	 * a task that is already queued.
	 */
	private boolean isShare;
	/**
	 * A new instance is made for every export. Each run shows a loading dialog, parses the
	 * recording, writes the sheet, then opens or shares it on the UI thread.
	 */
	private class WriteExcelTask implements Runnable {
		private String dataStreamfilePath;
		private String errorMsg;
		/**
		 * Captured when the task is constructed, which is why isShare is assigned before
		 * startWriteExcel.
		 */
		private final boolean share = isShare;

		@Override
		public void run() {
			// Reset at the start of the run, so an earlier failure's message does not carry
			// over.
			errorMsg = null;
			try {
				AppUtils.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DlgUtils.showLoadingDlg(AppUtils.getStringById(R.string.excel_export_tip), DataManagerCommList.this);
					}
				});
				
				RecordDataStreamUtils recordDataStreamUtil = new RecordDataStreamUtils();
				// Parses the recording; a damaged file raises DsFileDamageException, whose message
				// the catch below shows to the user.
				recordDataStreamUtil.replayInit(dataStreamfilePath);

				List<DataStreamInfo> streamModelList = recordDataStreamUtil.getStrmodeList();
				List<String> names = new ArrayList<String>();
				// Builds one column header per stream. When getShowUnit is non-empty, the header
				// is the caption followed by getStrUnit in brackets, e.g. caption "Speed" and unit
				// "km/h" give "Speed(km/h)"; otherwise it is the caption alone.
				for (int i = 0; i < streamModelList.size(); i++) {

					String value = "";
					if (!"".equals(streamModelList.get(i).getShowUnit())) {
						value = streamModelList.get(i).getStrCaption() + "(" + streamModelList.get(i).getStrUnit() + ")";
					} else {
						value = streamModelList.get(i).getStrCaption();
					}
					names.add(value);
				}


				// The export title is the file name without its directory and extension, e.g.
				// ".../ds/run1.txt" gives "run1". A path with no "." throws here. The catch below
				// sets errorMsg for this as for any other failure, so an error is shown.
				String title = dataStreamfilePath.substring(dataStreamfilePath.lastIndexOf("/")+1, dataStreamfilePath.lastIndexOf("."));
				//新建一个excel文件
				final File file = ExcelUtil.writeToExcel(title, names, recordDataStreamUtil.getAllDatas(), title);

				if(null != file){
					// On success the loading dialog is dismissed here and the file is opened or
					// shared according to the share mode captured at construction.
					AppUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DlgUtils.disMissDlg();
							if(share) {
								new ShareUtil(DataManagerCommList.this).shareFile(null, null, file);
							}else{
								FileOpen.openFile(file);
							}
						}
					});
				}else{
					// A null result counts as a failure and is reported with the same text as a
					// general exception.
					errorMsg = "文件导出失败";
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(e instanceof  DsFileDamageException){
					// A damaged recording shows its own exception message rather than the generic
					// export failure text.
					errorMsg = ((DsFileDamageException) e).getMessage();
				}else{
					errorMsg = "文件导出失败";
				}
			}

			// Always posted after the try block. On success it runs after the open/share runnable
			// and only dismisses the dialog again; on failure it shows errorMsg in an information
			// dialog.
			AppUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// errorMsg is written on the worker thread before this runnable is posted, so
					// the UI thread sees its final value.
					if(errorMsg!=null){
						DlgUtils.showInformationDlg(DataManagerCommList.this, errorMsg);
					}else{
						DlgUtils.disMissDlg();
					}
				}
			});


		}

		/**
		 * Must be called before the task is executed, because run reads the path at its start.
		 */
		public void setFilePath(String dataStreamfilePath) {

			this.dataStreamfilePath = dataStreamfilePath;
		}
	}

	/**
	 * Each call queues its own task holding the path and share mode set at that time.
	 */
	private void startWriteExcel(String dataStreamfilePath){
		// A fresh task per call means two quick exports each keep their own path and share mode.
		writeExcelTask = new WriteExcelTask();
		writeExcelTask.setFilePath(dataStreamfilePath);
		ThreadPoolManager.getInstance().getPoolB().execute(writeExcelTask);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A new list each time, so initadapter must pass it to the adapter through setLists or the
		// adapter keeps showing the old one.
		filelists = new ArrayList<FileBean>();
		//历史记录
		if("maintainrecord".equals(type)){
			// Under "maintainrecord" only the kinds stageIndex0 to 3 get a path; stageIndex7
			// leaves filepath at its previous value.
			if(DiagnosticStorage.stageIndex0==code){
				// The record path is built from the vehicle directory, licence number,
				// "VehicleMoreData" and date; each kind has its folder inside the record's folder.
				filepath= DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"VehicleMoreData"+File.separator+date+File.separator+DiagnosticStorage.dtcFolder;
			}
			if(DiagnosticStorage.stageIndex1==code){
				filepath= DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"VehicleMoreData"+File.separator+date+File.separator+DiagnosticStorage.ecuInfoFolder;
			}
			if(DiagnosticStorage.stageIndex2==code){
				filepath= DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"VehicleMoreData"+File.separator+date+File.separator+DiagnosticStorage.freezeFrameFolder;
			}
			if(DiagnosticStorage.stageIndex3==code){
				filepath= DiagnosticStorage.getVehicleManagementDir()+vehicle.getLicense_no()+File.separator+"VehicleMoreData"+File.separator+date+File.separator+DiagnosticStorage.dsFolder;
			}
		}
		//历史图片
		if("historypic".equals(type)){
			// Under "historypic" the global storage directories are used, and the wave-record kind
			// (stageIndex7) is included.
			if(DiagnosticStorage.stageIndex0==code){
				filepath=DiagnosticStorage.getDtcDir();
			}
			if(DiagnosticStorage.stageIndex1==code){
				filepath=DiagnosticStorage.getEcuInfoDir();
			}
			if(DiagnosticStorage.stageIndex2==code){
				filepath=DiagnosticStorage.getFreezeFrameDir();
			}
			if(DiagnosticStorage.stageIndex3==code){
				filepath=DiagnosticStorage.getDsDir();
			}
			if(DiagnosticStorage.stageIndex7==code){
				filepath=DiagnosticStorage.getDsWaveDir();
			}
			
		}
		
		File file = new File(filepath);
		// Creating a missing directory makes listFiles return an empty array; the null check below
		// still covers listFiles returning null.
		if (!file.exists()){
			file.mkdirs();
		}
		File[] file2 = file.listFiles();
		for (int i = 0; file2 != null && i < file2.length; i++) {
			String name = file2[i].getName();
			FileBean bean = new FileBean();
			bean.setFileName(name);
			bean.setFilePath(filepath + name);
			filelists.add(bean);
		}
		// Collections.reverseOrder reverses FileBean's natural ordering, so with two or more files
		// FileBean must implement Comparable or the sort throws ClassCastException.
		Collections.sort(filelists,Collections.reverseOrder());
	}
	
	/**
	 * Returns the title bar to its normal state, re-reads the directory and refreshes the adapter.
	 * It is used by onResume and after deleting or copying, and it needs initview and onCreate's
	 * adapter to have run first.
	 */
	private void initadapter(){
		titleDeleteBtn.setVisibility(View.VISIBLE);
		titleDeleteTextView.setVisibility(View.GONE);
		titleDeleteCancelTextView.setVisibility(View.GONE);
		button_selectall.setVisibility(View.GONE);

		// On first start the directory is read twice: once in onCreate to build the adapter, and
		// again here from onResume.
		initData();
		adapter.setLists(filelists);
		adapter.setDelTag(false);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds every view and click listener; it must run before initData and initadapter, which use
	 * titleDeleteBtn, button_selectall and ll.
	 */
	private void initview(){
		// 初始化TitleBar
		initTitleBarLeftButton();

		titleTextView = (TextView) findViewById(R.id.title_text);
		if (DiagnosticStorage.stageIndex0 == code) {
			titleTextView.setText(getResources().getString(R.string.datamanager_dtc));
			titleLog = getResources().getString(R.string.datamanager_dtc);
		}
		if(DiagnosticStorage.stageIndex1==code){
			titleTextView.setText(getResources().getString(R.string.datamanager_information));
			titleLog = getResources().getString(R.string.datamanager_information);
		}
		if(DiagnosticStorage.stageIndex2==code){
			titleTextView.setText(getResources().getString(R.string.datamanager_freedzeds));
			titleLog = getResources().getString(R.string.datamanager_freedzeds);
		}
		if(DiagnosticStorage.stageIndex3==code){
			titleTextView.setText(getResources().getString(R.string.datamanager_datastream));
			titleLog = getResources().getString(R.string.datamanager_datastream);

		}
		if(DiagnosticStorage.stageIndex7==code){
			titleTextView.setText(getResources().getString(R.string.datamanager_datastream_waverecord));
			titleLog = getResources().getString(R.string.datamanager_datastream_waverecord);
		}
		// Hides the plain title layout and shows the title bar that holds the delete, confirm and
		// cancel controls.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_title);
		linearLayout.setVisibility(View.GONE);
		LinearLayout titlebar_delete = (LinearLayout) findViewById(R.id.titlebar_delete);
		titlebar_delete.setVisibility(View.VISIBLE);
		
		tipScreenRecorder();
		
		titleDeleteBtn = (ImageView) findViewById(R.id.titlebar_btn_delete);
		titleDeleteTextView = (TextView) findViewById(R.id.titlebar_tv_delete);
		titleDeleteCancelTextView = (TextView) findViewById(R.id.titlebar_tv_cancel);
		
		titleDeleteBtn.setOnClickListener(this);
		titleDeleteTextView.setOnClickListener(this);
		titleDeleteCancelTextView.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview_datamanager_list);
		ll=(LinearLayout) findViewById(R.id.ll);
		add_button=(Button) findViewById(R.id.Button);
		add_button.setOnClickListener(this);
		cancle_button=(Button) findViewById(R.id.Button_cancle);
		cancle_button.setOnClickListener(this);
		
		button_selectall=(Button) findViewById(R.id.button_selectall);
		button_selectall.setOnClickListener(this);
		
		// History pictures hide the add/cancel bar, and leaving delete mode keeps that rule.
		if("historypic".equals(type)){
			ll.setVisibility(View.GONE);
		}

	}


	/**
	 * 重命名操作
	 *
	 * @param context
	 * @param filebean
	 */
	private void renameBuilder(final Context context, final FileBean filebean) {
		// The dialog is pre-filled with the name before its first ".", e.g. "run1.txt" gives
		// "run1". A name with no "." makes substring throw; the exception is caught, so the full
		// name is kept.
		final EditTextDialog.Builder builder = new EditTextDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.rename_filename));
		String filename = filebean.getFileName();
		try {
			filename = filename.substring(0,filename.indexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setMessage(filename)
				.setYesButton(context.getResources().getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String msg = builder.getContent();
								// An empty name only shows a toast; the dialog is still dismissed
								// below, so the user must open it again to retry.
								if ("".equals(msg)) {
									Toast.makeText(context, context.getResources().getString(R.string.save_filename), Toast.LENGTH_SHORT).show();
								} else {
									String filepath = filebean.getFilePath();
									File file = new File(filepath);
									String xml = null;
									// The old extension is kept; a file with none gets ".txt" for
									// data streams and ".xml" otherwise. E.g. ".../a.xml" renamed
									// to "b" becomes ".../b.xml" in the same directory.
									if (filepath.lastIndexOf(".") != -1) {
										xml = filepath.substring(filepath.lastIndexOf("."));
									} else {
										if(DiagnosticStorage.stageIndex3==code){
											xml= ".txt";
										}else {
											xml= ".xml";
										}
									}

									filepath = filepath.substring(0, filepath.lastIndexOf("/") + 1) + msg + xml;
									File file2 = new File(filepath);
									// An existing target is refused, so a rename never overwrites
									// another file.
									if (file2.exists()) {
										Toast.makeText(context, context.getResources().getString(R.string.repeat_filename), Toast.LENGTH_SHORT).show();
									} else {
										// The bean is the same object held in filelists, so
										// updating it and notifying the adapter shows the new name
										// without re-reading the directory. A failed renameTo
										// changes nothing and shows no message.
										if (file.renameTo(file2)) {
											filebean.setFileName(msg + xml);
											filebean.setFilePath(filepath);
											adapter.notifyDataSetChanged();
										}
									}
								}
								dialog.dismiss();
							}
						}).setNoButton(context.getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The keyboard is hidden only on cancel.
						AppUtils.hideKeyboard(builder.getMsgView());
					}
				});

		Dialog dialog = builder.create();
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code passed to startDataManagerCommChoose in onClick.
		case 20000:
			if (resultCode == DataManagerCommChoose.RESULT_CHOOSE) {
				if(data != null){
				Bundle bundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<FileBean> list = (List<FileBean>) bundle.getSerializable("choose");
				for (FileBean bean : list) {
					CopyFile(bean.getFilePath(), filepath + bean.getFileName());
				}
				}
				// The list is reloaded after any RESULT_CHOOSE, even when no data came back.
				initadapter();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.titlebar_btn_delete) {// 删除按钮
			// Delete mode is entered only when there is at least one file; it hides the add/cancel
			// buttons and shows select-all.
			if (filelists == null || filelists.size() <= 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_del_data), Toast.LENGTH_SHORT).show();
			} else {
				titleDeleteBtn.setVisibility(View.GONE);
				titleDeleteTextView.setVisibility(View.VISIBLE);
				titleDeleteCancelTextView.setVisibility(View.VISIBLE);
				ll.setVisibility(View.VISIBLE);
				add_button.setVisibility(View.GONE);
				cancle_button.setVisibility(View.GONE);
				button_selectall.setVisibility(View.VISIBLE);

				adapter.setDelTag(true);
				adapter.notifyDataSetChanged();
			}
		} else if (viewId == R.id.titlebar_tv_delete) {// 删除按钮
			// Asks for confirmation only when at least one item is selected; otherwise a toast
			// asks for a selection.
			if(adapter.getSelectSet()!=null&&adapter.getSelectSet().size()>0){
				final QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
				builder.setTitle(getResources().getString(R.string.str_information));
				builder.setMessage(getResources().getString(R.string.sure_delete))
				.setYesButton(getResources().getString(R.string.alert_yes), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(adapter.getSelectSet()!=null&&adapter.getSelectSet().size()>0){
							for(Object bean : adapter.getSelectSet()){
								File file = new File(((FileBean) bean).getFilePath());
								if (file.exists()){
									// A failed delete is ignored; the reload below simply lists
									// whatever files remain.
									file.delete();
								}
							}
						}
						// The selection is cleared before reloading, because the reload replaces
						// the list with new FileBean objects.
						adapter.getSelectSet().clear();
						initadapter();
						titleDeleteBtn.setVisibility(View.VISIBLE);
						titleDeleteTextView.setVisibility(View.GONE);
						titleDeleteCancelTextView.setVisibility(View.GONE);
						// Leaves delete mode the same way as the cancel button, and also resets
						// the select-all toggle.
						ll.setVisibility("historypic".equals(type) ? View.GONE : View.VISIBLE);
						add_button.setVisibility(View.VISIBLE);
						cancle_button.setVisibility(View.VISIBLE);
						selectall = false;
						button_selectall.setText(getResources().getString(R.string.datastream_select_all));
						button_selectall.setVisibility(View.GONE);

					}
				}).setNoButton(getResources().getString(R.string.alert_no), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				Dialog dialog = builder.create();
				dialog.setOwnerActivity(this);
				dialog.setCancelable(false);
				dialog.show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT).show();
			}
			
			
		} else if (viewId == R.id.titlebar_tv_cancel) {// 取消按钮
			// Leaves delete mode without deleting anything and drops the current selection.
			titleDeleteBtn.setVisibility(View.VISIBLE);
			titleDeleteTextView.setVisibility(View.GONE);
			titleDeleteCancelTextView.setVisibility(View.GONE);
			ll.setVisibility("historypic".equals(type) ? View.GONE : View.VISIBLE);
			add_button.setVisibility(View.VISIBLE);
			cancle_button.setVisibility(View.VISIBLE);
			selectall = false;
			button_selectall.setText(getResources().getString(R.string.datastream_select_all));
			button_selectall.setVisibility(View.GONE);
			adapter.setDelTag(false);
			adapter.getSelectSet().clear();
			adapter.notifyDataSetChanged();
		} else if (viewId == R.id.Button) {// 添加
			// The add source is the global storage directory for the same kind. For an unknown
			// code path stays null and nothing is opened.
			String path = null;
			if (DiagnosticStorage.stageIndex0 == code) {
				path = DiagnosticStorage.getDtcDir();
			}
			if (DiagnosticStorage.stageIndex1 == code) {
				path = DiagnosticStorage.getEcuInfoDir();
			}
			if (DiagnosticStorage.stageIndex2 == code) {
				path = DiagnosticStorage.getFreezeFrameDir();
			}
			if (DiagnosticStorage.stageIndex3 == code) {
				path = DiagnosticStorage.getDsDir();
			}
			if (DiagnosticStorage.stageIndex7 == code) {
				path = DiagnosticStorage.getDsWaveDir();
			}

			if(path!=null){
				Intent intent = new Intent();
				// The cast holds because initData always builds filelists as an ArrayList; the
				// chooser receives the current files.
				intent.putExtra("data", (Serializable) filelists);
				intent.putExtra("path", path);
				YxApplication.getACInstance().startDataManagerCommChoose(this, intent, 20000);
			}
		} else if (viewId == R.id.Button_cancle) {
			finish();
		} else if (viewId == R.id.button_selectall) {
			// selectall tracks the button label, so each tap switches both the adapter's checks
			// and the text.
			if(selectall){//取消全选
				selectall = false;
				button_selectall.setText(getResources().getString(R.string.datastream_select_all));
				adapter.cancleAllChecked();
			}else{//全选
				selectall = true;
				button_selectall.setText(getResources().getString(R.string.cancle_datastream_select_all));
				adapter.setAllChecked();
			}
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (YxApplication) getApplicationContext();
		// The service intent is created only once per application; later visits reuse the stored
		// one.
		if(appContext.getDataServiceIntent()==null){
			Intent intent = new Intent(DataManagerCommList.this,DataService.class);
			appContext.setDataServiceIntent(intent);
		}
		setContentView(R.layout.data_management_dtc_list);
		Intent intent = getIntent();
		// The extras are read without a null check; getInt returns 0 when "code" is missing.
		Bundle datastr = intent.getExtras();
		type = datastr.getString("type");
		code = datastr.getInt("code");
		if ("maintainrecord".equals(type)) {
			date = datastr.getString("date");
			vehicle = (VehicleInfo) datastr.getSerializable("VehicleInfo");
		}
		// Views must exist before initData and the adapter, and the adapter needs handler to
		// report taps and renames.
		initview();
		initData();
		adapter = new DataManagerCommAdapter(this, filelists, handler);
		adapter.setDelTag(false);
		listView.setAdapter(adapter);
		// The visit is logged with titleLog only when the data service has a log handler.
		if(BaseApplication.getDataService().diagnosisLogHandler!=null){
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1038", titleLog)));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Rebuilds the list on every return to this screen, so files changed by the replay or
		// chooser screens appear.
		initadapter();
		super.onResume();
	}

}
