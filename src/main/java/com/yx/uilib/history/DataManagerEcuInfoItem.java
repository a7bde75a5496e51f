/*
 * Screen for one saved control-unit information record. It reads the file named by the fileName
 * extra, parses it with XmlDataUtil.parseHistoryEcu and lists its entries through an
 * ECUInfoAdapter. The share button requires a logged-in user and a non-empty list. ECUReportEngine
 * then builds a report, and the report screen opens with the returned strings as parseJson and
 * url. Creation ends by sending an action log entry with code 1045 when DataService has a log
 * handler.
 */
package com.yx.uilib.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.history.HistoryECU;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ECUInfoAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.ECUReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 控制单元信息显示
 */
public class DataManagerEcuInfoItem extends BaseActivity implements View.OnClickListener {

	private ListView listView = null;
	private ECUInfoAdapter adapter = null;
	private TextView titleTextView;
	private YxApplication appContext;
	private Button btn_ecu_share_file;//分享报告
	/**
	 * Entries from readECU; this is null when loading failed, which leaves the share button
	 * without effect.
	 */
	private List<Object> listInfo = null;
	/**
	 * Parsed record; it supplies the ECU name and menu path given to the report engine.
	 */
	private HistoryECU readECU = null;
	
	/**
	 * 标题布局初始化
	 */
	private void initTitleView() {

		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(this.getResources().getString(
				R.string.datamanager_information));

		((LinearLayout) findViewById(R.id.layout_title)).setVisibility(android.view.View.INVISIBLE);
		
		//点击录屏开关按钮显示录屏悬浮窗
		tipScreenRecorder();
	}
	
	@Override
	public void onClick(View v) {  
		if (v.getId() == R.id.btn_ecu_share_file) {//分享报告
			//判断是否登陆
			if(DiagnosticStorage.currentUser==null){//没有登录
				// A user who is not logged in is sent to the login screen, and no report is built.
				YxApplication.getACInstance().startLoginActivity(this, new Intent());
				return;
			}
			// A missing or empty ECU list means no report and no reaction to the tap.
			if(listInfo!=null && listInfo.size()>0){
            	ECUReportEngine mECUDisReportEngine=new ECUReportEngine();
            	List<String> htmlFileAndJson;
            	try {
            		// The first returned string becomes the parseJson extra and the second the url
            		// extra, so the result must have at least two entries.
            		htmlFileAndJson = mECUDisReportEngine.createECUDisReport(listInfo,readECU.getEcuname(),readECU.getMenupath());
            		Intent mIntent=new Intent();
            		mIntent.putExtra("parseJson", htmlFileAndJson.get(0));
    				mIntent.putExtra("url", htmlFileAndJson.get(1));
    				
    				YxApplication.getACInstance().startDiagnosisReportActivity(this, mIntent);
				} catch (IOException e) {
					// A report failure shows a long toast and the screen stays open.
					Toast.makeText(this, getResources().getString(R.string.create_diagnosis_report_field), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
            }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		appContext = (YxApplication) getApplicationContext();
		// The DataService intent is created only when the application has none, so an earlier one
		// is kept.
		if (appContext.getDataServiceIntent() == null) {
			Intent mIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(mIntent);
		}
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_management_ecuinfo_item);

		listView = (ListView) findViewById(R.id.listview_datamanager_ecu_item);
		btn_ecu_share_file=(Button)findViewById(R.id.btn_ecu_share_file);
		
		btn_ecu_share_file.setOnClickListener(this);
		Intent intent = getIntent();
		String fileName = intent.getStringExtra("fileName");
		FileInputStream mFileInputStream = null;
		try {
			// A null fileName or an unreadable file throws here; the catch below logs it, and the
			// adapter and title are never set.
			mFileInputStream = new FileInputStream(fileName);
			readECU = XmlDataUtil.parseHistoryEcu(mFileInputStream);
			listInfo = readECU.getEcus();
			adapter = new ECUInfoAdapter(this, listInfo);

			// The stream is closed here after a successful parse, and the finally block closes it
			// again on every path, including when an exception leaves it open.
			mFileInputStream.close();
			listView.setAdapter(adapter);
			// The title is set up only after the list is filled, as in the fault-code screen.
			initTitleView();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFileInputStream != null) {
				try {
					mFileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//发送动作日志
		BaseApplication.getDataService();
		if(DataService.diagnosisLogHandler!=null){
			BaseApplication.getDataService();
			// The action log is sent only when the handler exists.
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1045", this.getResources().getString(R.string.datamanager_information))));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
