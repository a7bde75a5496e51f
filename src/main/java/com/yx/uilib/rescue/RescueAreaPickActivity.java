/*
 * Shows a three-column grid of province names taken from a comma-separated string resource, and
 * returns the tapped name to the caller. onCreate binds the views first, then builds the list and
 * adapter, then sets up the title bar, and sends an activity-log message when the diagnosis log
 * handler exists. The activity registers itself as the adapter's item-click listener. On a tap it
 * puts the name in the "area" extra, sets RESULT_OK and finishes, so the caller gets the choice as
 * an activity result.
 */
package com.yx.uilib.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.rescue.adapter.AreaPickAdapter;
import com.yx.uilib.rescue.bean.AreaBean;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.List;

public class RescueAreaPickActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Label for the current area, filled in by initData.
     */
    private TextView tv_current_area;

    private RecyclerView recyclerView;

    /**
     * Holds the list built in initData; onItemClick reads its data by position, so both see the
     * same list.
     */
    private AreaPickAdapter areaPickAdapter;

    /**
     * Activity首先被调用的函数，类似窗体加载事件
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescue_area_pick);
        // initView must run before initData, because initData writes to tv_current_area and
        // recyclerView; in the other order both fields would still be null.
        initView();
        initData();
        initTitleBarLeftButton();
        initTitleView();
        initTitle(this.getResources().getString(R.string.rescue_area_pick));

        // 用户日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Logs the visit under code "1064" with the screen title; nothing is sent when the
            // handler is null.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064", this.getResources().getString(R.string.rescue_area_pick))));
        }

    }

    private void initData() {
        tv_current_area.setText("北京");
        // String.split drops trailing empty strings, so "A,B,C," yields three names; text with no
        // comma yields a single name.
        String[] strings = getString(R.string.province).split(",");
        List<AreaBean> areaBeanList = new ArrayList<>();
        for (String string : strings) {
            AreaBean areaBean = new AreaBean();
            areaBean.setName(string);
            areaBeanList.add(areaBean);
        }

        // Each AreaBean carries only a name; the list order is the grid order.
        areaPickAdapter = new AreaPickAdapter(areaBeanList);

        // Span count 3 lays names out row by row, so seven names give rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(areaPickAdapter);
        areaPickAdapter.setOnItemClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(getResources().getString(R.string.illegal_area_rescue));
        ((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.titlebar_recent)).setVisibility(View.VISIBLE);
        // The shared title bar's right button is hidden on this screen.
        TextView btnClean = ((TextView) findViewById(R.id.button_clean));
        btnClean.setVisibility(View.GONE);
        btnClean.setText(AppUtils.getStringById(R.string.rescue_record));
        tipScreenRecorder();
    }

    private void initView() {
        tv_current_area = (TextView) findViewById(R.id.tv_current_area);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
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
        // The position comes from the same adapter, so it indexes directly into its data list.
        AreaBean areaBean = areaPickAdapter.getData().get(position);
        Intent intent = new Intent();
        // The caller reads the chosen name back under the "area" key.
        intent.putExtra("area", areaBean.getName());
        // setResult must come before finish, or the caller receives no result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
