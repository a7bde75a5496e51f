/*
 * Shows ECU information passed in by the launching intent and lets the user save it to a file or
 * build a diagnosis report from it. onCreate converts the UIShowData extra into listItems through
 * EcuInfoConverter and shows them with ECUInfoAdapter. It logs them as a JSON string from
 * insertLogMessage and binds AnalyseService, which onDestroy unbinds. Both buttons go through
 * onClick and work on the same listItems, and every click is refused while remote control is
 * active.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.EcuInfoConverter;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ECUInfoAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.ECUReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfoDlg extends BaseActivity implements
		View.OnClickListener {
	private YxApplication appContext;
	private Button btnSave;
	private Button btn_report;
	private ListView listECUInfo;
	/**
	 * The one list read by the adapter, the save dialog, the report engine and the JSON log;
	 * insertLogMessage treats each entry as an ECUInfo.
	 */
	private List<Object> listItems;
	private HorizontalScrollView layout_5;

	private AnalyseService msgServicer;
	/**
	 * On connect, makes this activity the service's active context and registers a UI listener
	 * that ignores every update.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
			msgServicer = binder.getService();
			msgServicer.setActiveContext(VehicleInfoDlg.this);
			msgServicer.setUnitListener(new UIUpdateListener() {

				@Override
				public void onUpdateUI(UIShowData sought) {

				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	private void initSystemPath() {
		// The title shows "page>help text", and the title bar is made visible only when a current
		// page name exists.
		if (DiagnosticStorage.currentPageName != null) {
			initTitle(DiagnosticStorage.currentPageName + ">"
					+ DiagnosticStorage.currentHelpText);
			titleLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}

	private boolean isSaved = false;

	@Override
	public void onClick(View v) {
		// While remote control is active, both buttons only show the not-supported notice.
		if (RemoteMessage.isControl()) {
			notSupportRemoteDiagnostic();
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_ecu_share_file) {
			// A report needs a logged-in user; without one the login screen opens and no report is
			// built.
			if (DiagnosticStorage.currentUser == null) {
				YxApplication.getACInstance().startLoginActivity(this, new Intent());
			} else {

				// With an empty list, no report is built and no message is shown.
				if (listItems.size() > 0) {

					try {
						List<String> temps;
						temps = new ECUReportEngine().createECUDisReport(listItems,DiagnosticStorage.currentCarModel,DiagnosticStorage.currentPageName);
						Intent intent = new Intent();

						// The first string from createECUDisReport is passed on as parseJson and
						// the second as url.
						intent.putExtra("parseJson", temps.get(0));
						intent.putExtra("url", temps.get(1));
						YxApplication.getACInstance().startDiagnosisReportActivity(this,intent);
					} catch (IOException e) {
						// If building the report throws an IOException, a long toast is shown and
						// the report screen is not opened.
						Toast.makeText(
								VehicleInfoDlg.this,
								getResources().getString(
										R.string.create_diagnosis_report_field),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				}
			}
		} else if (id == R.id.btn_ecu_info_save) {

			// Names follow the yyyyMMdd_HHmmss pattern, so two saves within the same second get
			// the same base name.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date date = new Date();
			String dateString = dateFormat.format(date);
			String path = "";

			// Saving happens only when external storage is mounted; otherwise the click does
			// nothing.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String ecuInfoDir = DiagnosticStorage.getEcuInfoDir();
				File dir = new File(ecuInfoDir);
				if (!dir.exists()) {
					// mkdirs also creates any missing parent folders of the ECU info directory.
					dir.mkdirs();
				}
				// The timestamp is appended to the directory string with no separator added here.
				path = ecuInfoDir + dateString;
				String fileName = path;
				// SavePath gets the timestamped base, the current page name and the _ECU.xml
				// suffix; its result, listItems and the type "ecu" then go to
				// DlgUtils.saveFileDlg.
				path = SavePath(fileName, DiagnosticStorage.currentPageName,
						"_ECU.xml");
				DlgUtils.saveFileDlg(VehicleInfoDlg.this, listItems, path,
						"ecu");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The data service start intent is stored on the application before super.onCreate, and
		// only if none was set yet.
		appContext = (YxApplication) getApplicationContext();
		if (appContext.getDataServiceIntent() == null) {
			Intent serviceStartIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(serviceStartIntent);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ecu_information);
		btnSave = (Button) findViewById(R.id.btn_ecu_info_save);
		btn_report = (Button) findViewById(R.id.btn_ecu_share_file);
		btn_report.setText(getResources().getString(R.string.diagno_report));

		initSystemPath();

		listECUInfo = (ListView) findViewById(R.id.listview_ecu_information);

		layout_5 = (HorizontalScrollView) findViewById(R.id.layout);

		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText(getResources().getString(R.string.Ecu_information));
		btnSave.setText(getResources().getString(R.string.save));
		btnSave.setOnClickListener(this);
		btn_report.setOnClickListener(this);

		UIShowData UIDatas = (UIShowData) getIntent().getSerializableExtra(
				"UIShowData");

		// Without the UIShowData extra the list stays empty: nothing is shown, the log message is
		// null and the report button does nothing.
		listItems = new ArrayList<Object>();

		if (UIDatas != null) {
			EcuInfoConverter.appendEcuInfos(UIDatas, (ArrayList) listItems, this);
		}

		ECUInfoAdapter adapter = new ECUInfoAdapter(this, listItems);
		listECUInfo.setAdapter(adapter);
		
		// Called only after listItems is filled, since the JSON is built from it.
		String message = insertLogMessage();
		
		// 记录车辆信息
		if (DiagnosticStorage.isSessionStarted)
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.FUNCTIONDATA,message));
		
		Intent msgIntent = new Intent(this, AnalyseService.class);

		// BIND_AUTO_CREATE creates the service if needed; the binding is released in onDestroy.
		bindService(msgIntent, conn, Context.BIND_AUTO_CREATE);// 绑定服务
		initTitleView();
		titlebar_feedback.setVisibility(View.VISIBLE);

		// 记录诊断操作日志
		if (BaseApplication.getDataService().diagnosisLogHandler != null)
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(
							DiagnosisLogger.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils.createActLog("1020",
											getResources().getString(
													R.string.Ecu_information))));

	}

	/**
	 * Puts Type "VersionInfo" and then one key per caption with its information text, so a
	 * repeated caption keeps only its last value; captions "VIN" and "SW" give
	 * {"Type":"VersionInfo","VIN":…,"SW":…}. Returns null when the list is empty or a put throws.
	 */
	private String insertLogMessage(){

		JSONObject jsResultData = new JSONObject();

		String message = null;
		
		try {
			jsResultData.put("Type", "VersionInfo");

			if (listItems != null && listItems.size() > 0) {
				for (ECUInfo ecuinfo : (List<ECUInfo>) (List) listItems) {

					jsResultData.put(ecuinfo.getStrCaption(), ecuinfo.getStrInformation());
				}
				
				message = jsResultData.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return message;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);// 解绑服务
	}
}
