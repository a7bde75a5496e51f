/*
 * Shows the X-axis report items of the current diagnostic menu as an editable table with a header
 * row, lets the user pick a level with radio buttons, and on confirm commits every item's pending
 * value. Choosing a level makes the adapter overwrite each pending value with that item's spec at
 * the same index, and manual edits in the table also write to pending values. Nothing reaches the
 * items' applied values until confirm calls applyPendingValue. DiagnosticStorage is shared state:
 * currentXmlMenu supplies the data, and isReportSaved is forced true while this screen lives and
 * restored on destroy.
 */
package com.yx.uilib.donliyh;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.donliyh.adapter.OneKeyOptimizeAdapter;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

public class OneKeyOptimizeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private RadioButton rb1, rb2, rb3;
    private AxisGroup info;
    private OneKeyOptimizeAdapter adapter;
    /**
     * Holds the value of DiagnosticStorage.isReportSaved from before this screen set it to true,
     * so onDestroy can put it back.
     */
    private boolean screenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenOrientation = DiagnosticStorage.isReportSaved;
        DiagnosticStorage.isReportSaved = true;
        // The flag is saved and overwritten before super.onCreate, so it already reads true while
        // the base activity initialises.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_optimize);
        // initView must run before initData, which hides radio buttons and attaches the adapter to
        // the RecyclerView found here.
        initView();
        initData();

        initTitleBarLeftButton();
        initTitleView();
        initTitle(headCaption);

        sendLog();
    }

    private void sendLog() {
        // The activity log is only sent when a log handler exists; otherwise opening this screen
        // is not recorded.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            String data = CreateActLogUtils.createActLog(
                    "1064",
                    getResources().getString(R.string.rescue_area_pick)
            );
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, data));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the flag captured in onCreate, so callers see the value they had before this
        // screen opened.
        DiagnosticStorage.isReportSaved = screenOrientation;
    }

    private void initData() {
        info = DiagnosticStorage.currentXmlMenu;

        // Row 0 is a header item that holds only labels; the adapter treats position 0 as the
        // header, so it must stay first.
        List<ReportItem> list = new ArrayList<>();

        //填充title数据
        ReportItem title = new ReportItem();
        title.setCaption("参数");
        title.setCachedText("运算符");
        title.setPendingValue("值");
        list.add(title);

        list.addAll(info.getXAxis().getItems());

        try {
            // The first item's value type decides which level buttons stay visible: 1 leaves only
            // rb1, 2 leaves rb1 and rb2, 0 hides all three, and any other value keeps all three.
            // An empty item list throws here; the catch leaves every button visible.
            int valueType = info.getXAxis().getItems().get(0).getValueType();
            if (valueType == 1) {
                rb2.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
            } else if (valueType == 2) {
                rb3.setVisibility(View.GONE);
            }
            if (valueType == 0) {
                rb1.setVisibility(View.GONE);
                rb2.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new OneKeyOptimizeAdapter(list);
        // Level 0 is applied at once, so every pending value, the header's included, starts from
        // spec index 0 before the user touches anything.
        adapter.setLevel_type(0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.dlyh_title));
        ((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.titlebar_recent)).setVisibility(View.VISIBLE);

        TextView textViewShare = (TextView) findViewById(R.id.button_clean);
        textViewShare.setVisibility(View.GONE);
        textViewShare.setText(AppUtils.getStringById(R.string.rescue_record));
        tipScreenRecorder();

    }

    private void initView() {
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);

        findViewById(R.id.tv_confirm).setOnClickListener(this);

        RadioGroup rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);

        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The three buttons map to levels 0, 1 and 2; each switch rewrites every pending value
        // from specs, which discards edits typed in the table.
        if (checkedId == R.id.rb1) {
            LogUtil.warn("cdz", "选中一级");
            adapter.setLevel_type(0);
        } else if (checkedId == R.id.rb2) {
            adapter.setLevel_type(1);
            LogUtil.warn("cdz", "选中二级");

        } else if (checkedId == R.id.rb3) {
            adapter.setLevel_type(2);
            LogUtil.warn("cdz", "选中三级");

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            saveModify();
        }
    }

    private void saveModify() {
        if (info != null) {
            // Only the axis items are committed; the header row built in initData is not in this
            // list, so it is never applied.
            for (ReportItem info : info.getXAxis().getItems()) {
                info.applyPendingValue();
            }
        }
        // The success dialog is shown even when info is null and nothing was applied; confirming
        // it closes the screen.
        DlgUtils.showDlg(this, "修改成功",
                getString(R.string.ok), null, new DlgUtils.MyListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
