/*
 * Shows the result of a CAN disturbance analysis passed in the launching Intent. initData reads
 * the "SystemCaption" path and a serialized CanDisturbAnalysesInfo. It then fills an optional
 * summary text, an optional list of disturbance strings and a list of modules with normal and
 * faulty counts and the current time. Tapping a module row flips that module's show-all flag and
 * redraws the list.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.candisturb.MODULE;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.CanDisturbAnalysesInfo;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.diagnosis.adapter.CanDisturbInfodapter;
import com.yx.uilib.diagnosis.adapter.CanDisturbModuleAdapter;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CanDisturbAnalysesActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RelativeLayout rl;
    private RecyclerView recyclerView;
    private TextView tv_result;
    private TextView tv_date;
    private RecyclerView recyclerView_can;
    private TextView tv_can_result;

    private String currentSystem;
    private String titleString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_candisturb);
        initView();
        initData();
        //日志
        final Handler stringHandler = DataService.diagnosisLogHandler;
        // The log entry is sent only if the shared diagnosis log handler exists; titleString is
        // set by initData, which runs first.
        if (stringHandler != null) {
            stringHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1015", titleString)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 组件初始化
     */
    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_date = (TextView) findViewById(R.id.tv_date);
        recyclerView_can = (RecyclerView) findViewById(R.id.recyclerView_can);
        tv_can_result = (TextView) findViewById(R.id.tv_can_result);
        initTitleView();
    }

    /**
     * 标题栏初始化
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        Intent intent = getIntent();
        currentSystem = intent.getStringExtra("SystemCaption");
        // The caption is a '>'-separated path; "A>B>C" gives the title "C", while the title bar
        // shows the full path.
        String[] s = currentSystem.split(">");
        titleString = s[s.length - 1];
        initTitle(currentSystem);
        CanDisturbAnalysesInfo data = (CanDisturbAnalysesInfo) getIntent().getSerializableExtra("data");
        // The summary text view is made visible only when the info value is non-empty.
        if(!TextUtils.isEmpty(data.getInfo_value())){
            tv_can_result.setVisibility(View.VISIBLE);
            tv_can_result.setText(data.getInfo_value());
        }
        // The disturbance list is shown only when it has at least one entry; otherwise its
        // visibility is left unchanged.
        List<String> disturbInfoValuesList = data.getDisturbInfoValuesList();
        if (disturbInfoValuesList == null || disturbInfoValuesList.size() == 0) {
        } else {
            recyclerView_can.setVisibility(View.VISIBLE);
            recyclerView_can.setLayoutManager(new LinearLayoutManager(this));
            recyclerView_can.setAdapter(new CanDisturbInfodapter(disturbInfoValuesList));
        }
        List<MODULE> moduleList = data.getModuleList();
        // With no modules the list is hidden and both counts read 0; the date is still the current
        // time, not the analysis time.
        if (moduleList == null || moduleList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tv_result.setText("正常模块：0  故障模块：" + 0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            tv_date.setText(sdf.format(System.currentTimeMillis()));
        } else {
            // Counts modules whose isOK is true; for 5 modules with 3 OK the text reads normal 3
            // and faulty 2.
            int count = 0;
            for (MODULE m : moduleList) {
                if (m.isOK()) {
                    count++;
                }
            }
            tv_result.setText("正常模块：" + count + "  故障模块：" + (moduleList.size() - count));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            tv_date.setText(sdf.format(System.currentTimeMillis()));
            LogUtil.info("cdz", "data=" + data);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // This activity listens for item clicks so a tapped row can expand or collapse.
            CanDisturbModuleAdapter canDisturbModuleAdapter = new CanDisturbModuleAdapter(data.getModuleList());
            canDisturbModuleAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(canDisturbModuleAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open dialogs are dismissed on stop only while remote control is active.
        if (RemoteMessage.isControl()) {
            DlgUtils.disMissDlg();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the module list has this listener, but the type check guards the cast.
        if (adapter instanceof CanDisturbModuleAdapter) {
            CanDisturbModuleAdapter moduleAdapter = (CanDisturbModuleAdapter) adapter;
            MODULE items = moduleAdapter.getItem(position);
            // Toggling show-all changes that row's content; notifyDataSetChanged redraws all rows
            // to reflect it.
            items.setShowAll(!items.isShowAll());
            moduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
