/*
 * Shows the data-management home page, a set of entries that initView binds to this activity as
 * click listener, so every tap lands in onClick, which picks the destination by view id. Most
 * entries open a shared history list or media viewer through the application's activity
 * controller. They pass the same type extra plus a stage index from DiagnosticStorage that tells
 * the target which record kind to show. The remaining entries start their screens directly. On
 * creation the activity also makes sure the application holds a DataService intent and, when the
 * diagnosis log handler exists, records a visit entry.
 */
package com.yx.area1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.datastream.EngineDSTestActivity;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.vehiclemanage.ECUFileManagerActivity;

/**
 * 首页-数据管理
 */
public class DataManager extends BaseActivity implements View.OnClickListener {

    /**
     * Entry rows looked up in initView; each one's only behaviour is routing its click to onClick.
     */
    LinearLayout dtcLayout;
    LinearLayout pictureLayout;
    LinearLayout videoLayout;
    LinearLayout informationLayout;
    LinearLayout datastreamLayout;
    LinearLayout waveRecordLayout;
    LinearLayout waveRecordLayout1;
    LinearLayout freeDzedsLayout;
    LinearLayout engineDsLayout;
    LinearLayout fileManagerLayout;

    private YxApplication app;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the first activity to get here creates the DataService intent; any later one finds
        // it already set on the application and leaves it as is.
        app = (YxApplication) getApplicationContext();
        if (app.getDataServiceIntent() == null) {
            Intent dataServiceIntent = new Intent(
                    DataManager.this, DataService.class);
            app.setDataServiceIntent(dataServiceIntent);
        }
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById there returns null
        // and the listener calls fail.
        setContentView(R.layout.data_management);

        initView();

        // 记录用户行为
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // The visit is logged only when the data service already has a log handler; otherwise
            // nothing is recorded. The entry pairs the fixed code with the localized page title.
            BaseApplication.getDataService().diagnosisLogHandler
                    .sendMessage(DiagnosisLogger
                            .getMessage(
                                    DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils
                                            .createActLog(
                                                    "1043",
                                                    getResources()
                                                            .getString(
                                                                    R.string.tab_info))));
        }
    }


    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        initTitleBarLeftButton();

        titleText = (TextView) findViewById(R.id.title_has_left_imgbtn_textview);
        titleText.setText(getResources().getString(R.string.tab_info));

        LinearLayout rightBar = (LinearLayout) findViewById(R.id.has_left_imgbtn_right_bar);
        // INVISIBLE rather than GONE keeps the right bar's space, so the title keeps its position.
        rightBar.setVisibility(View.INVISIBLE);

        tipScreenRecorder();

    }


    /**
     * Looks up all ten entry rows, makes this activity their click listener, then sets up the
     * title bar.
     */
    private void initView() {
        dtcLayout = (LinearLayout) findViewById(R.id.dtc_layout);
        pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        informationLayout = (LinearLayout) findViewById(R.id.information_layout);
        datastreamLayout = (LinearLayout) findViewById(R.id.datastream_layout);
        freeDzedsLayout = (LinearLayout) findViewById(R.id.freedzeds_layout);
        waveRecordLayout = (LinearLayout) findViewById(R.id.datastream_waverecord_layout);
        waveRecordLayout1 = (LinearLayout) findViewById(R.id.datastream_waverecord_layout1);
        engineDsLayout = (LinearLayout) findViewById(R.id.engine_ds_ll);
        fileManagerLayout = (LinearLayout) findViewById(R.id.ll_file_manager);

        waveRecordLayout1.setOnClickListener(this);
        fileManagerLayout.setOnClickListener(this);
        freeDzedsLayout.setOnClickListener(this);
        dtcLayout.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        datastreamLayout.setOnClickListener(this);
        waveRecordLayout.setOnClickListener(this);
        engineDsLayout.setOnClickListener(this);

        initTitleView();
    }

    /**
     * Dispatch on view id. An id not matched here, or a view that is not one of the rows, falls
     * through with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dtc_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            // The stage index is the only difference between the list entries. For example, the
            // information row sends stageIndex1, but freedzeds sends stageIndex2 and datastream
            // stageIndex3, so the order of the rows does not follow the order of the indexes.
            intent.putExtra("code", DiagnosticStorage.stageIndex0);
            YxApplication.getACInstance().startDataManagerCommList(this, intent);
        } else if (id == R.id.information_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex1);
            YxApplication.getACInstance().startDataManagerCommList(this, intent);
        } else if (id == R.id.datastream_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex3);
            YxApplication.getACInstance().startDataManagerCommList(this, intent);
        } else if (id == R.id.freedzeds_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex2);
            YxApplication.getACInstance().startDataManagerCommList(this, intent);
        } else if (id == R.id.picture_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex4);
            // The picture and video entries use the media activity instead of the common list,
            // with stage indexes 4 and 5.
            YxApplication.getACInstance().startDataManagerMediaActivity(this, intent);
        } else if (id == R.id.video_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex5);
            YxApplication.getACInstance().startDataManagerMediaActivity(this, intent);
        } else if (id == R.id.datastream_waverecord_layout) {
            Intent intent = new Intent();
            intent.putExtra("type", "historypic");
            intent.putExtra("code", DiagnosticStorage.stageIndex7);
            YxApplication.getACInstance().startDataManagerCommList(this, intent);
        } else if (id == R.id.datastream_waverecord_layout1) {
            Intent intent = new Intent();
            // This second wave-record row opens vehicle management with an empty intent and
            // carries no stage index.
            YxApplication.getACInstance().startVehicleManagement(this, intent);
        } else if (id == R.id.engine_ds_ll) {
            startActivity(new Intent(this, EngineDSTestActivity.class));
        } else if (id == R.id.ll_file_manager) {
            startActivity(new Intent(this, ECUFileManagerActivity.class));
        }
    }

}
