/*
 * Lets the user pick a saved ECU configuration XML from the current user's config folder and loads
 * it into DiagnosticStorage.ecuSaveConfigMap. onCreate shows a non-cancelable wait dialog, fills
 * datas from the folder on a background thread, then on the UI thread sets the adapter and closes
 * the dialog. Tapping an entry parses that file and finishes the activity.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.EcuConfigXml;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadSaveConfigActivity extends BaseActivity {
	private ListView load_saveconfig_lv;
	private TextView titleTextView;
	/**
	 * Filled only by initdata on the worker thread; the adapter is created afterwards on the UI
	 * thread and wraps this same list.
	 */
	private List<FileBean> datas=new ArrayList<FileBean>();
	/**
	 * Set to null once dismissed, so a second close does nothing.
	 */
	private Dialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_saveconfig_layout);
		initView();
		load_saveconfig_lv = (ListView)findViewById(R.id.load_saveconfig_lv);
		load_saveconfig_lv.setOnItemClickListener(new MyOnItemClickListener());

		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				initdata();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						load_saveconfig_lv.setAdapter(new SaveConfigAdapter(LoadSaveConfigActivity.this, datas));
						closeProgressDialig();
					}
				});
			}
		}).start();
		//发送日志
		if (BaseApplication.getDataService().diagnosisLogHandler != null) {
			BaseApplication.getDataService().diagnosisLogHandler
					.sendMessage( DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog("1054",getResources().getString(R.string.load_ecu_saveconfig))));
		}
	}

	private void initView() {
		initTitleBarLeftButton();
	}

	/**
	 * Replaces the base title setup: it hides layout_title, sets the fixed title text and makes
	 * the back arrow finish the activity.
	 */
	@Override
	public void initTitleBarLeftButton() {
		LinearLayout logoutBtn_Layout = (LinearLayout) findViewById(R.id.layout_title);
		logoutBtn_Layout.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.load_ecu_saveconfig));
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initdata(){
		// The path is the user data dir, user id, "/", the current resource folder and the config
		// folder name; a missing folder is created and then lists as empty.
		File file = new File(DiagnosticStorage.getUserDataDir()	+ DiagnosticStorage.currentUser.getUSERID() +"/" + DiagnosticStorage.currentSysResFolder + DiagnosticStorage.ecuConfigFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		File[] listFiles = file.listFiles();
		if(listFiles!=null){
			for (File files : listFiles) {
				// Only names ending in ".xml" are listed.
				if(files.getName().endsWith(".xml")){
					FileBean fileBean = new FileBean();
					fileBean.setFileName(files.getName());
					fileBean.setFilePath(files.getAbsolutePath());
					datas.add(fileBean);
				}
			}
			// Reverse of FileBean's natural order, so FileBean's compareTo decides the listing
			// order.
			Collections.sort(datas, Collections.reverseOrder());
		}
	}

	public class SaveConfigAdapter extends BaseAdapter{
		private List<FileBean> datas;
		private Context context;
		private LayoutInflater inflater;
		public SaveConfigAdapter(Context context, List<FileBean> datas) {
			this.context = context;
			this.datas = datas;
			inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return datas.size();
		}
		public Object getItem(int position) {
			return datas.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.saveconfig_item, null, false);
			TextView textView = (TextView)view.findViewById(R.id.saveconfig_item_tv);
			textView.setText(datas.get(position).getFileName());
			return view;
		}
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
			// Replaces the whole saved-config map with the parsed file, then closes the screen.
			DiagnosticStorage.ecuSaveConfigMap = EcuConfigXml.parseEcuConfigs(datas.get(position));
			finish();
		}

	}

	public void showProgressDialog(){
		WaitDlg.Builder builder2 = new WaitDlg.Builder(this);
		builder2.setTitle(R.string.str_information).setMessage(R.string.loading_data);
		pd = builder2.create();
		pd.setOwnerActivity(this);
		pd.setCancelable(false);
		pd.show();
	}

	public void closeProgressDialig() {
		// Only a dialog that is still showing is dismissed and cleared.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
}
