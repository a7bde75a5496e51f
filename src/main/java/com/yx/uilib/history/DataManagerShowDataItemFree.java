/*
 * Shows one saved freeze-frame data-stream record. onCreate reads the file path from the
 * "fileName" extra and parses the file with XmlDataUtil into a HistoryFFDS. It lists that record's
 * data-stream items in the ListView and shows its freeze-frame DTC text. The parsed ffds and
 * listNowData stay in fields so that onClick can turn the same items into a diagnosis report.
 * onCreate also stores the data service intent if none exists and logs the visit through the data
 * service's log handler.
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
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.history.HistoryFFDS;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapterFree;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.FFDSReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据回看--冻结帧一项数据内容界面
 */
public class DataManagerShowDataItemFree extends BaseActivity implements View.OnClickListener {
    /**
     * Application context cast to BaseApplication, taken first in onCreate to check and store the
     * data service intent.
     */
    private BaseApplication appContext;

    private TextView titleTextView;

    private ListView listView = null;
    private NewDataStreamAdapterFree adapter = null;
    /**
     * Starts as an empty list and is replaced by the parsed items; if parsing fails before that,
     * it stays empty and the report button does nothing.
     */
    private List<DataStreamInfo> listNowData;

    private Button btn_freeze_frame_ds_report;
    private TextView free_dtc;
    /**
     * Parsed record that supplies the ECU name, menu path and DTC text to the report; it stays
     * null when parsing fails.
     */
    private HistoryFFDS ffds;

    /**
     * Called only after a successful parse, from inside onCreate's try block.
     */
    private void initTitleView() {

        initTitleBarLeftButton();
        titleTextView = (TextView)findViewById(R.id.title_text);
        // 设置标题
        titleTextView.setText(getResources().getString(R.string.datamanager_datastream_free));

        // 隐藏标题布局
        LinearLayout layout_title = (LinearLayout)findViewById(R.id.layout_title);
        // INVISIBLE rather than GONE, so the hidden title layout still takes its space.
        layout_title.setVisibility(View.INVISIBLE);
        this.tipScreenRecorder();
    }

    /**
     * The report needs a logged-in user, so with no current user the login screen opens instead;
     * an empty item list produces no report.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_freeze_frame_ds_report){
            if (DiagnosticStorage.currentUser == null)
            {
                YxApplication.getACInstance().startLoginActivity(DataManagerShowDataItemFree.this,new Intent());
            }else{
                if (listNowData.size()>0){
                    try {

                        // The items are copied one by one because a List<DataStreamInfo> cannot be
                        // passed where a List<Object> is expected.
                        List<Object> dsbData = new ArrayList<>();
                        for (DataStreamInfo data : listNowData){
                            dsbData.add(data);
                        }

                        FFDSReportEngine freezeFrameProcess = new FFDSReportEngine();
                        // The returned list holds the JSON to show at index 0 and the url at index
                        // 1, passed on as the "parseJson" and "url" extras.
                        List<String> list = freezeFrameProcess.createFFDSDisReport(dsbData,ffds.getEcuname(),ffds.getMenupath(),ffds.getFreeze_frame_dtc_num());
                        Intent intent = new Intent();
                        intent.putExtra("parseJson",list.get(0));
                        intent.putExtra("url",list.get(1));
                        YxApplication.getACInstance().startDiagnosisReportActivity(DataManagerShowDataItemFree.this, intent);
                    } catch (IOException e) {
                        // Only an IOException from building the report is caught here; it shows a
                        // long toast.
                        Toast.makeText(this,getResources().getString(R.string.create_diagnosis_report_field),Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the service intent is already stored when the base
        // class's onCreate runs.
        appContext = (BaseApplication)getApplicationContext();
        // The intent is created only once per application; later visits reuse the stored one.
        if (appContext.getDataServiceIntent() == null) {
            // 保存核心数据服务的Intent
            Intent serviceIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(serviceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_management_showdate_item1);
        free_dtc = (TextView)findViewById(R.id.free_dtc);
        listView = (ListView)findViewById(R.id.listview_data_stream);
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("fileName");

        listNowData = new ArrayList<DataStreamInfo>();
        InputStream inputStream = null;
        btn_freeze_frame_ds_report = findViewById(R.id.btn_freeze_frame_ds_report);
        btn_freeze_frame_ds_report.setOnClickListener(this);

        // Any exception while opening, parsing or binding is printed and swallowed, leaving an
        // empty list, no title setup and no DTC text.
        try {
            inputStream = new FileInputStream(filePath);
            ffds = XmlDataUtil.parseHistoryFfds(inputStream);
            listNowData = ffds.getFfds();
            // Closed here on success; the finally block closes it again, which also covers the
            // failure path.
            inputStream.close();
            adapter = new NewDataStreamAdapterFree(this, listNowData);
            adapter.setListView(listView);

            listView.setAdapter(adapter);

            initTitleView();
            // A null DTC is shown as an empty string.
            free_dtc.setText(ffds.getFreeze_frame_dtc_num() == null ? "" : ffds.getFreeze_frame_dtc_num());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The visit is logged only when the data service's log handler exists.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger
                    .getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1046",
                            getResources().getString(R.string.datamanager_datastream_free))));
        }
    }


}
