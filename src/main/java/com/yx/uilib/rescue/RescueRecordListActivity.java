/*
 * Lists the rescue records of one bound device, passed in through the launching intent as the
 * serializable "data" extra. initData builds an anonymous BaseListPage. That page supplies an
 * empty view inflated from rescue_empty_layout and draws rows with RescueRecordAdapter. Its
 * getData method creates a RescueEngine on first use and asks it for this device's list, passing
 * the page's callback through. The page's root view is added to the FrameLayout before showPage is
 * called. The title bar's right button is relabelled with the rescue_record_apply text and closes
 * the screen when clicked.
 */
package com.yx.uilib.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.ecudownload.BaseListPage;
import com.yx.uilib.rescue.adapter.RescueRecordAdapter;
import com.yx.uilib.rescue.bean.RescueRecord;
import com.yx.uilib.rescue.engine.RescueEngine;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.List;

public class RescueRecordListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Read once from the intent and reused by every getRescueList call the page makes.
     */
    private BindVDIInfo bindVDIInfo;
    private BaseListPage<RescueRecord> baseListPage;
    /**
     * Container that receives the list page's root view.
     */
    private FrameLayout fl;

    /**
     * Activity首先被调用的函数，类似窗体加载事件
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescue_record_list);
        // initView must come first, because initData adds the page into fl.
        initView();
        initData();
        initTitleBarLeftButton();
        initTitleView();
        initTitle(this.getResources().getString(R.string.rescue_record));

        // 用户日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064", this.getResources().getString(R.string.rescue_record))));
        }

    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent or no device extra, the method returns before building the page, so fl
        // stays empty.
        if (intent == null) {
            return;
        }
        bindVDIInfo = (BindVDIInfo) intent.getSerializableExtra("data");
        if (bindVDIInfo == null) {
            return;
        }
        // Built with the application context, not the activity, for both the page and its empty
        // view.
        baseListPage = new BaseListPage<RescueRecord>(AppUtils.getContext()) {
            @Override
            public View createEmptyView() {
                // Inflated with no parent; the page decides where this view is placed.
                View root = View.inflate(AppUtils.getContext(), R.layout.rescue_empty_layout, null);
                return root;
            }

            @Override
            public BaseQuickAdapter getAdapter(List<RescueRecord> data) {
                return new RescueRecordAdapter(data);
            }

            @Override
            public void getData(GetDataCallBack<RescueRecord> callback) {
                // The engine is created on the first data request and kept in the outer field, so
                // later reloads reuse it.
                if (rescueEngine == null) {
                    rescueEngine = new RescueEngine();
                }
                // The page's callback is handed on unchanged, so the engine delivers the records
                // or errors straight to the page.
                rescueEngine.getRescueList(bindVDIInfo, callback);
            }
        };

        // The root view is attached before showPage, so whatever showPage displays is already on
        // screen.
        fl.addView(baseListPage.getRootView());
        baseListPage.showPage();

    }

    /**
     * Written only by the anonymous page's getData.
     */
    private RescueEngine rescueEngine;

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(getResources().getString(R.string.rescue_record));
        ((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.titlebar_recent)).setVisibility(View.VISIBLE);
        TextView btnClean = ((TextView) findViewById(R.id.button_clean));
        // The right button is relabelled here and wired to onClick, which only closes the screen.
        btnClean.setText(AppUtils.getStringById(R.string.rescue_record_apply));
        btnClean.setOnClickListener(this);
        tipScreenRecorder();
    }

    private void initView() {
        fl = (FrameLayout) findViewById(R.id.fl);
    }

    @Override
    public void onClick(View v) {
        // Only button_clean is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.button_clean) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
