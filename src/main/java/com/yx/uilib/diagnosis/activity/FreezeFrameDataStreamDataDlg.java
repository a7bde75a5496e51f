/*
 * Shows the freeze-frame data-stream values converted from the "UIShowData" intent extra and
 * offers saving them to an XML file or building a diagnosis report. Both actions are refused under
 * remote control. The fault code attached to the saved data and the report is read from
 * DiagnosticStorage.currentLanguageName, which FreezeFrameDTCDlg sets when a DTC row is selected.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.DataStreamConverter;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.FFDSReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FreezeFrameDataStreamDataDlg extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the DataStreamInfo entries appended by DataStreamConverter; saving casts the first
     * item to DataStreamInfo to stamp the fault code on it.
     */
    private List<Object> listItems;
    private DataStreamAdapter adapter;
    private ListView listDataStream;
    private Button btnSave, btn_freeze_frame_ds_report;


    private void initSystemPath() {
        if (null != DiagnosticStorage.currentPageName) {
            initTitle(DiagnosticStorage.currentPageName + ">" + DiagnosticStorage.currentHelpText);
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
    }

    @Override
    public void onClick(View v) {
    	
    	// Checked before the button id, so under remote control neither saving nor reporting runs.
    	if (RemoteMessage.isControl()) {
			notSupportRemoteDiagnostic();
			return;
		}
        
        switch (v.getId()) {
            case R.id.btn_freeze_frame_ds_save:
                // An empty list only shows a toast. Otherwise the file name joins the timestamp
                // prefix, the current page name and the "_FFDS.xml" suffix through SavePath. The
                // first entry gets the fault code before writing, and nothing is written when
                // external storage is not mounted.
                if (listItems.size() != 0) {
                    // 1 获取时间 生成文件名
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String time = simpleDateFormat.format(new Date());
                    // 2 保存数据
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
                        String path = DiagnosticStorage.getFreezeFrameDir();
                        File file = new File(path);
                        if (!file.exists()) {// 如果文件夹不存在
                            file.mkdirs();
                        }
                        String xmlSDCardPath = SavePath(path + time, DiagnosticStorage.currentPageName, "_FFDS.xml");
                        ((DataStreamInfo) listItems.get(0)).setFc(DiagnosticStorage.currentLanguageName);// 设置故障码
                        // 把数据写入XML
                        DlgUtils.saveFileDlg(this, listItems, xmlSDCardPath, "freezeDataStream");
                    }
                } else {
                    ToastUtils.showToast(this, "数据列表为空，无法保存数据");
                }

                break;
            case R.id.btn_freeze_frame_ds_report:
                // 判断用户时候登陆
                if (null == DiagnosticStorage.currentUser) {// 用户没登陆直接到登陆页面
                    YxApplication.getACInstance().startLoginActivity(this, new Intent());
                } else {
                    running_condition();
                }
            default:
                break;

        }

    }

    /**
     * Does nothing for an empty list. The engine's result list supplies element 0 as "parseJson"
     * and element 1 as "url" for the report screen; an IOException shows a long toast instead.
     */
    private void running_condition() {
        if (listItems.size() > 0) {
            try {
                FFDSReportEngine ffdsReportEngine = new FFDSReportEngine();
                List<String> parseJson = ffdsReportEngine.createFFDSDisReport(
                        listItems,
                        DiagnosticStorage.currentCarModel,
                        DiagnosticStorage.currentPageName,
                        DiagnosticStorage.currentLanguageName);
                Intent intent = new Intent();
                intent.putExtra("parseJson", parseJson.get(0));
                intent.putExtra("url", parseJson.get(1));
                YxApplication.getACInstance().startDiagnosisReportActivity(this, intent);
            } catch (IOException e) {
                Toast.makeText(this, getResources().getString(R.string.create_diagnosis_report_field), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freezeframedatastream);
        initSystemPath();
        listDataStream = (ListView) findViewById(R.id.listview_data_stream);
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(
                R.string.Dtc_read_freedzeds));// 标题显示
        btnSave = (Button) findViewById(R.id.btn_freeze_frame_ds_save);
        btn_freeze_frame_ds_report = (Button) findViewById(R.id.btn_freeze_frame_ds_report);
        btn_freeze_frame_ds_report.setText(getResources().getString(R.string.diagno_report));
        btnSave.setOnClickListener(this);
        btn_freeze_frame_ds_report.setOnClickListener(this);
        UIShowData uiShowData = (UIShowData) getIntent().getSerializableExtra("UIShowData");
        // Created before conversion so DataStreamConverter can append to it; the raw ArrayList
        // cast matches that method's parameter, and the adapter wraps the same list.
        listItems = new ArrayList<Object>();
        if (null != uiShowData) {
            DataStreamConverter.appendDataStreams(uiShowData, (ArrayList) listItems,
                    this);
        }
        adapter = new DataStreamAdapter(this, listItems);
        listDataStream.setAdapter(adapter);
        initTitleView();
        titlebar_feedback.setVisibility(View.VISIBLE);
        // The activity-visit record is sent only when the data service has a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication
                    .getDataService()
                    .diagnosisLogHandler
                    .sendMessage(DiagnosisLogger
                            .getMessage(
                                    DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils
                                            .createActLog(
                                                    "1018",
                                                    getResources()
                                                            .getString(
                                                                    R.string.Dtc_read_freedzeds))));
        }
    }


    /**
     * Only delegates to the superclass, since this screen binds no service and holds nothing to
     * release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
