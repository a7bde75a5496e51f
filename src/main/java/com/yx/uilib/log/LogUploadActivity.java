/*
 * This screen lists log files from the diagnostic log directory, lets the user tick them one at a
 * time or all at once, and uploads the ticked files through SocketOption while a progress dialog
 * is shown. The list lives in SocketOption.getLogLists(), and the adapter, the select-all box and
 * filter() all read that shared list. Each bean's checked flag is the only record of the
 * selection. Row taps and rescans are posted to the handler as message 0 and message 1. Upload
 * events arrive through MyUploadLogCallBack, which updates the dialog through infoDlgBuilder until
 * a success or a socket error clears it.
 */
package com.yx.uilib.log;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.log.LogUploadCallBack;
import com.yx.corelib.log.SocketOption;
import com.yx.corelib.model.SendMsgBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.MarqueeTextView;
import com.yx.uilib.customview.UploadLogDlg;
import com.yx.uilib.customview.BaseListView;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LogUploadActivity extends BaseActivity implements View.OnClickListener {
	public BaseListView uplaod_listview;
	public Button upload_update;
	public Button upload_update_ok;
	/**
	 * Snapshot of the beans that were ticked when upload was pressed. filter() rebuilds it, and
	 * the callback indexes it by fileposition to get each file's size.
	 */
	ArrayList<SendMsgBean> selectMsgBeans=new ArrayList<SendMsgBean>();
	UploadLogDlg uploadDialog = null;
	/**
	 * Both are set by showUploadLogDialog and set back to null when an upload ends. The callbacks
	 * ignore progress events while the builder is null.
	 */
	UploadLogDlg.Builder infoDlgBuilder  = null;
	
	public CheckBox select_all;
	public LinearLayout select_all_ll;
	private UploadLoadAdapter uploadLoadAdapter;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upload_update) {
			// Refresh rescans the log directory into the shared list and then redraws the list.
			getCanUploadFiles();
			uploadLoadAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.upload_update_ok) {
			if (!NetworkUtil.isConnected(this)) {
				Toast.makeText(this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			// This check looks at the whole list before any filtering, so an empty directory shows
			// a different toast from an empty selection.
			if (SocketOption.getLogLists().size() == 0) {
				ToastUtils.showToast(AppUtils.getContext(),R.string.no_upload_log);
				return;
			}
			
			filter();
			if (selectMsgBeans.size()>0) {
				// The dialog is shown before the send thread starts, so infoDlgBuilder is already
				// set when the first callback arrives.
				showUploadLogDialog();
				
				MyUploadLogCallBack callback = new MyUploadLogCallBack();
				SocketOption.getInstances().openSendLogThreadWithCallBack(callback,selectMsgBeans);
			} else {
				ToastUtils.showToast(AppUtils.getContext(),R.string.choose_upload_iog);
			}
		} else if (v.getId() == R.id.id_log_upload_ll) {
			// Tapping the whole select-all row flips the box. The new state is then written to
			// every bean.
			boolean flag=select_all.isChecked();
			if (flag) {
				select_all.setChecked(false);
			} else {
				select_all.setChecked(true);
			}
			doSelectWork(!flag);
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Automatic upload is switched off and any pending upload runnable is cancelled while this
		// screen exists. onDestroy switches automatic upload back on.
		SocketOption.getInstances().setIsAutoUploadLog(false);
		SocketOption.getInstances().cancleUploadRunnable();
		setContentView(R.layout.upload_log_layout);
		
		initTitleBar();
		uplaod_listview = (BaseListView) findViewById(R.id.uplaod_listview);
		upload_update = (Button) findViewById(R.id.upload_update);
		upload_update_ok = (Button) findViewById(R.id.upload_update_ok);
		upload_update_ok.setOnClickListener(this);
		upload_update.setOnClickListener(this);
		select_all=(CheckBox) findViewById(R.id.id_log_upload_check);
		select_all_ll=(LinearLayout) findViewById(R.id.id_log_upload_ll);
		select_all_ll.setOnClickListener(this);
		
		
		// The scan runs before the adapter is attached, so the adapter's first getCount already
		// sees the files. Visibility of the select-all row is set later, when the queued message 1
		// is handled.
		getCanUploadFiles();
		uploadLoadAdapter = new UploadLoadAdapter();
		uplaod_listview.setAdapter(uploadLoadAdapter);
		
		
		
		
		titlebar_feedback.setVisibility(View.GONE);
		// The visit is recorded only when the data service has a log handler.
		if (BaseApplication.getDataService().diagnosisLogHandler!=null) {
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1082",getResources().getString(R.string.upload_log))));
		}
	}
	
	@Override
	protected void onDestroy() {
		SocketOption.getInstances().setIsAutoUploadLog(true);
		super.onDestroy();
	}
	/**
	 * Sets the flag on every bean in the shared list, including rows that are not currently
	 * visible.
	 */
	private void doSelectWork(boolean isCheck) {
		  List<SendMsgBean> sendMsgBeans=SocketOption.getLogLists();
		  for (SendMsgBean sendMsgBean : sendMsgBeans) {
			  sendMsgBean.setChecked(isCheck);
		}
		uploadLoadAdapter.notifyDataSetChanged();
	}

	private void initTitleBar() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.upload_log));
	}

	/**
	 * Rebuilds selectMsgBeans in list order from the beans' checked flags, and logs each item with
	 * its state.
	 */
	private void filter() {
		selectMsgBeans.clear();
		for (SendMsgBean sendMsgBean:SocketOption.getLogLists()) {
			if (sendMsgBean.getChecked()) {
				selectMsgBeans.add(sendMsgBean);
			}
			
			LogUtil.info("cdz","item:"+sendMsgBean.getSendFile().getName()+"...isCheck="+sendMsgBean.getChecked());
		}
	}
	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// arg1 is the adapter position, which indexes the shared list directly.
				SendMsgBean bean = SocketOption.getLogLists().get(msg.arg1);
				bean.setChecked(!bean.getChecked());
				uploadLoadAdapter.notifyDataSetChanged();
				checkIsSelectAll();
				break;
			case 1:
				// The select-all row is hidden when no logs exist. The box is reset to unchecked
				// whatever the beans' flags are.
				if(SocketOption.getLogLists().size()==0){
					select_all_ll.setVisibility(View.GONE);
				} else {
					select_all_ll.setVisibility(View.VISIBLE);
				}
				select_all.setChecked(false);
				break;
			}
		}
	};


	/**
	 * The box is checked only when every bean is checked. An empty list leaves isSelect true, so
	 * the box ends up ticked.
	 */
	private void checkIsSelectAll() {
		List<SendMsgBean> beans=SocketOption.getLogLists();
		boolean isSelect=true;
		for (int i = 0; i < beans.size(); i++) {
			if(!beans.get(i).getChecked()){
				isSelect=false;
				break;
			}
			
		}
		select_all.setChecked(isSelect);
	}

	/*
	 * 所有的listview
	 */
	public class UploadLoadAdapter extends BaseAdapter {
		public int getCount() {
			return SocketOption.getLogLists().size();
		}

		/**
		 * Returns the position, not the bean. getView fetches the bean from the shared list
		 * itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the holder stored in their tag. The click listener is replaced on
		 * every bind, so it always carries the current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = AppUtils.inflateLayout(R.layout.upload_log_item);
				viewHolder.loganme = (MarqueeTextView) convertView.findViewById(R.id.upload_name);
				viewHolder.size = (TextView) convertView.findViewById(R.id.upload_size);
				
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_upload_log);
				viewHolder.rl_upload_log_item = (LinearLayout) convertView.findViewById(R.id.rl_upload_log_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SendMsgBean bean = SocketOption.getLogLists().get(position);
			viewHolder.loganme.setText(bean.getMsg());
			viewHolder.size.setText(FileUtil.formatFileSizeFloat(bean.getSize()));
			if(bean.getChecked()){
			    viewHolder.cb.setChecked(true);
		    }else{
		    	viewHolder.cb.setChecked(false);
		    }
			
			// The tap is posted as message 0 instead of toggling here. The flag flip, the redraw
			// and the select-all check then run together in the handler.
			viewHolder.rl_upload_log_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message message = Message.obtain();
					message.what=0;
					message.arg1=position;
					handler.sendMessage(message);
				}
			});
			return convertView;
		}
	}

	/**
	 * Repopulates the shared list from the log directory and queues message 1. Callers still have
	 * to call notifyDataSetChanged themselves.
	 */
	public void getCanUploadFiles() {
		SocketOption.getInstances().getLogFileList(DiagnosticStorage.logDirPath);
		//检测是否有需要上传的文件
		Message message = Message.obtain();
		message.what=1;
		handler.sendMessage(message);
		
	}

	

	public class ViewHolder {
		MarqueeTextView loganme;
		TextView size;
		CheckBox cb;
		LinearLayout rl_upload_log_item;
	}
	

	public class  MyUploadLogCallBack implements LogUploadCallBack{
		/**
		 * totle adds up the amounts reported for the current file, fileposition indexes
		 * selectMsgBeans, and progress is the percentage derived from the two.
		 */
		int progress;
		public long   totle;
		public int fileposition;
		
		@Override
		public  void onUploadProgress(int rate) {
			final UploadLogDlg.Builder builder = infoDlgBuilder; // the success callback may clear the field first
			if (builder!=null) {
				totle=totle+rate;
				LogUtil.error("wupeng","totle:"+totle);
				// Percentage of the current file. For example, with totle 500 and a size of 2000,
				// 500*100/2000 = 25. Because totle is a long, the multiplication is done in long
				// arithmetic.
				progress= (int) (totle*100/selectMsgBeans.get(fileposition).getSize());
				LogUtil.error("wupeng","totle:"+totle+"--size:"+selectMsgBeans.get(fileposition).getSize()+"--progress:"+progress);
				// The builder is only touched inside runOnUiThread.
				AppUtils.runOnUiThread(new Runnable() {
					public void run() {
						builder.updateProgress(progress);
					}
				});
			}
		}
		@Override
		public void onUploadPosition(final int position) {
			final UploadLogDlg.Builder builder = infoDlgBuilder;
			if (builder!=null) {
				  // A new file is starting, so the counters restart and later progress is measured
				  // against this file's size.
				  totle=0;
				  progress=0;
				  fileposition=position;
				AppUtils.runOnUiThread(new Runnable() {
					public void run() {
						 // fileposition, totle and progress reset at once, on the callback's thread.
						// The count is one-based: position 0 of 3 selected files shows 1/3.
						String msg = AppUtils.getStringById(R.string.uploading_log)+(position + 1) + "/" + selectMsgBeans.size()+AppUtils.getStringById(R.string.upload_log_alret);
						LogUtil.error("wupeng",msg);
						builder.updateMessage(msg);
						builder.updateProgress(0);
					}
				});
			}
		}
		@Override
		public void onUploadCRC() {
			// Shows the CRC-check message without changing the progress bar.
			final UploadLogDlg.Builder builder = infoDlgBuilder;
			if (builder!=null) {
				AppUtils.runOnUiThread(new Runnable() {
					public void run() {
						builder.updateMessage(AppUtils.getStringById(R.string.jiaoyan_crc));
					}
				});
			}
			
		}
		@Override
		public void onUploadLogSuccess() {
			// Success and socket failure both dismiss the dialog and null the builder so that
			// later progress events are ignored. Both then rescan the directory and redraw the
			// list on the UI thread.
			uploadDialog.dismiss();
			uploadDialog = null;
			infoDlgBuilder = null;
			getCanUploadFiles();
			AppUtils.runOnUiThread(new Runnable() {
				public void run() {
					uploadLoadAdapter.notifyDataSetChanged();
					ToastUtils.showToast(AppUtils.getContext(), AppUtils.getStringById(R.string.upload_log_success));
				}
			});
		}
		@Override
		public void onSocketException() {
			// Same teardown as success; only the toast differs.
			uploadDialog.dismiss();
			uploadDialog = null;
			infoDlgBuilder = null;
			getCanUploadFiles();
			
			AppUtils.runOnUiThread(new Runnable() {
				public void run() {
					uploadLoadAdapter.notifyDataSetChanged();
					ToastUtils.showToast(AppUtils.getContext(), AppUtils.getStringById(R.string.upload_log_excepiton));
				}
			});
			
		}
		
		
		
	}
	
	/**
	 * Builds the dialog and keeps both the builder and the dialog in fields for the callbacks.
	 */
	public void showUploadLogDialog() {
		infoDlgBuilder = new UploadLogDlg.Builder(this);
		infoDlgBuilder.setTitle(getResources().getString(R.string.str_information));
		infoDlgBuilder.setMessage("正在准备上传文件...");
		infoDlgBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel stops the upload runnable, rescans the directory and redraws before
				// dismissing the dialog.
				SocketOption.getInstances().cancleUploadRunnable();
				getCanUploadFiles();
				uploadLoadAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		
		uploadDialog = infoDlgBuilder.create();
		uploadDialog.setOwnerActivity(this);
		// The dialog cannot be dismissed with the back key, so the Cancel button is the only way
		// out before the upload ends.
		uploadDialog.setCancelable(false);
		uploadDialog.show();
	}
	
	
	
	
	
	
}
