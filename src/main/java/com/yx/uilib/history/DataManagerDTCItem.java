/*
 * Screen for one saved fault-code record. The file path arrives in the fileName extra; the XML is
 * parsed into a HistoryDtc and its fault list is shown through a DtcAdapter. The share button is
 * available only to a logged-in user with a non-empty list. It asks DTCReportEngine to build a
 * report and opens the report screen with the two strings returned. Creation also sends an action
 * log entry with code 1044 when the log handler exists.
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
import com.yx.corelib.model.history.HistoryDtc;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DtcAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.DTCReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 故障码信息显示
 */
public class DataManagerDTCItem extends BaseActivity implements
		View.OnClickListener {

	private ListView listView = null;// 数据列表
	private DtcAdapter adapter = null;// 行数据适配器
	private TextView titleTextView;// 标题
	private Button btn_dtc_share_file;// 分享报告
	/**
	 * Fault entries taken from readDTC; it stays null when the file cannot be opened or parsed,
	 * and the share button then does nothing.
	 */
	private List<Object> listDtc = null;
	/**
	 * Parsed record; it supplies the ECU name and menu path for the report.
	 */
	private HistoryDtc readDTC = null;
	private YxApplication appContext;// 应用程序

	/**
	 * 标题布局初始化
	 */
	private void initTitleView() {

		// Called only after a successful load, so the title bar is set up only when the list was
		// filled.
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(this.getResources().getString(
				R.string.datamanager_dtc));

		((LinearLayout) findViewById(R.id.layout_title)).setVisibility(android.view.View.INVISIBLE);

		//点击录屏开关按钮显示录屏悬浮窗
		tipScreenRecorder();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_dtc_share_file) {// 分享报告
			// 判断是否登陆
			if (DiagnosticStorage.currentUser == null) {// 没有登录
				// With no current user the login screen opens instead, and no report is built.
				YxApplication.getACInstance().startLoginActivity(this, new Intent());
				return;
			}
			if (listDtc != null && listDtc.size() > 0) {
				DTCReportEngine mDTCDisReportEngine = new DTCReportEngine();
				List<String> htmlFileAndJson;
				try {
					// The engine returns a list whose first entry is passed on as parseJson and
					// whose second as url, so it must hold at least two entries.
					htmlFileAndJson = mDTCDisReportEngine.createDTCDisReport(
							listDtc, readDTC.getEcuname(), readDTC.getMenupath());

					Intent mIntent = new Intent();
					mIntent.putExtra("parseJson", htmlFileAndJson.get(0));
					mIntent.putExtra("url", htmlFileAndJson.get(1));
					YxApplication.getACInstance().startDiagnosisReportActivity(this, mIntent);
				} catch (IOException e) {
					// An IOException while building the report shows a long toast and leaves the
					// user on this screen.
					Toast.makeText(
							this,
							getResources().getString(
									R.string.create_diagnosis_report_field),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		appContext=(YxApplication)getApplicationContext();
		// A DataService intent is stored on the application only when none is set yet, so an
		// existing intent is never replaced.
		if (appContext.getDataServiceIntent() == null) {
			Intent mIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(mIntent);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_management_dtc_item);

		listView = (ListView) findViewById(R.id.listview_datamanager_item);
		btn_dtc_share_file = (Button) findViewById(R.id.btn_dtc_share_file);

		btn_dtc_share_file.setOnClickListener(this);
		Intent intent = getIntent();
		// A missing extra gives null here, and opening the stream then throws; the broad catch
		// below takes it, and the list and title stay empty.
		String fileName = intent.getStringExtra("fileName");

		try {

			FileInputStream mFileInputStream = new FileInputStream(fileName);
			try {
				readDTC = XmlDataUtil.parseHistoryDtc(mFileInputStream);
			} finally {
				// The stream is closed in finally, whether or not parsing throws.
				mFileInputStream.close();
			}

			listDtc = readDTC.getDtcs();
			adapter = new DtcAdapter(this, listDtc, null,
					DataManagerDTCItem.class);

			listView.setAdapter(adapter);
			initTitleView();

		} catch (Exception e) {
			e.printStackTrace();
		}
		//发送动作日志
		BaseApplication.getDataService();
		// The log message is sent only when DataService has a handler; otherwise the action goes
		// unrecorded.
		if(DataService.diagnosisLogHandler!=null){
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1044", this.getResources().getString(R.string.datamanager_dtc))));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
