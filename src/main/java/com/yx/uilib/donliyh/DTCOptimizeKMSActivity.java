/*
 * Shows the Z-axis items of DiagnosticStorage.currentXmlMenu in a dropdown and lists the Y cells
 * of the chosen item under a fixed header row in a RecyclerView. onCreate sets up the views, then
 * initData loads the items and shows the first one. Each later pick in the popup goes through
 * handleItemClick, which rebuilds the list. Each CellItem carries a pending modify value:
 * saveModify commits it for every item, while cancelling the exit dialog clears it.
 * DiagnosticStorage.isReportSaved is forced to true while the screen lives and is restored in
 * onDestroy.
 */
package com.yx.uilib.donliyh;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.ItemGroup;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.corelib.xml.model.CellItem;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.donliyh.adapter.DtcOptimizeKMsAdapter;
import com.yx.uilib.donliyh.adapter.ParameterPickAdapter;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.widget.PickPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障码优化
 */

public class DTCOptimizeKMSActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvSelect;
    private List<CellItem> list = new ArrayList<>();
    private AxisGroup info;
    private List<ReportItem> parameters;
    private ReportItem parameter;
    private RecyclerView recyclerView;

    private DtcOptimizeKMsAdapter adapter;
    private CellItem head;

    /**
     * Holds the value DiagnosticStorage.isReportSaved had before this screen opened, so onDestroy
     * can put it back.
     */
    private boolean screenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //暂存原值，退出时恢复
        screenOrientation = DiagnosticStorage.isReportSaved;
        // This is set before super.onCreate, so the base class setup already runs with the flag
        // true.
        DiagnosticStorage.isReportSaved = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtc_optimize_kms);
        initView();
        initData();
        initTitleBarLeftButton();
        initTitleView();
        initTitle(headCaption);
        // The visit is logged only when the data service has a log handler; otherwise nothing is
        // recorded.
        if(BaseApplication.getDataService().diagnosisLogHandler != null){
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1064", getResources().getString(R.string.rescue_area_pick))));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复原值
        DiagnosticStorage.isReportSaved = screenOrientation;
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
    public void onBackPressed() {
        onTitleBarFinish();
    }

    @Override
    public void onTitleBarFinish() {
        // Back presses land here too, so every way out asks first. Confirm goes through
        // saveModify, and the screen closes only when its success dialog is confirmed.
        DlgUtils.showDlg(this, "是否保存修改", getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
            @Override
            public void onConfirm() {
                saveModify();
            }

            @Override
            public void onCancel() {
                // Cancelling drops the pending modify values of every parameter, then
                // closes the screen without saving.
                if(parameters != null){
                    for (ReportItem p : parameters) {
                        if(p.getYCells() != null){
                            for (CellItem item : p.getYCells()) {
                                item.setModifyValue(null);
                            }
                        }
                    }
                }
                finish();
            }
        });
    }
    private void initTitleView() {
        initTitleBarLeftButton();
        TextView title_text=findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.dlyh_title));
        LinearLayout layout_title = findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
       //调出最近历史记录
        LinearLayout titlebar_recent = findViewById(R.id.titlebar_recent);
        titlebar_recent.setVisibility(View.VISIBLE);
        TextView button_clean = findViewById(R.id.button_clean);
        button_clean.setVisibility(View.GONE);
        button_clean.setText(AppUtils.getStringById(R.string.rescue_record));
        tipScreenRecorder();
    }


    private void initView() {
        tvSelect = findViewById(R.id.tv_select);
        tvSelect.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initData() {
        info = DiagnosticStorage.currentXmlMenu;
        // The Z axis supplies the item list. currentXmlMenu must be set and hold at least one
        // item, because handleItemClick(0) reads the first one.
        ItemGroup manager = info.getZAxis();
        parameters = manager.getItems();
        // head is a caption-only cell that is put back as the first row each time the list is
        // rebuilt.
        head = new CellItem();
        head.setContext("故障码号");

        adapter = new DtcOptimizeKMsAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the first item is shown when the screen opens.
        handleItemClick(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_select){
            ParameterPickAdapter a  = new ParameterPickAdapter(parameters);
            PickPopupWindow<ReportItem> popupWindow = new PickPopupWindow<ReportItem>(this, a, tvSelect.getWidth(),
                    1, AppUtils.getDrawableById(R.drawable.white_bg), UiUtils.getColor2(R.color.btn_gray_pressed) , true, new PickPopupWindow.PickListener<ReportItem>() {
                @Override
                public void onPick(ReportItem sign, int pos) {
                    handleItemClick(pos);
                }

                @Override
                public void onCancel() {

                }
            });
            // The negative 1dp offset makes the dropdown overlap the bottom edge of the selector.
            popupWindow.showAsDropDown(tvSelect, 0, -UiUtils.dpToPx(1));
        }else if(v.getId()==R.id.tv_confirm){
            saveModify();
        }
    }

    private void handleItemClick(int pos){
        if(parameters!=null){
            parameter = parameters.get(pos);
            tvSelect.setText(parameter.getCaption());
            // The list is cleared and refilled in place, header first and then the item's Y cells,
            // so three Y cells give four rows. notifyDataSetChanged then redraws the whole list.
            list.clear();
            list.add(head);
            list.addAll(parameter.getYCells());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 修改值
     */

    private void saveModify(){
        // Commits the cells of every item, not just the one on screen, so values edited before
        // switching the dropdown are saved too.
        if(parameters!=null){
            for (ReportItem p : parameters) {
                if(p.getYCells()!=null){
                    for (CellItem item : p.getYCells()) {
                        // Commits each cell's pending value, for every parameter.
                        item.saveModify();
                    }
                }
            }
        }
        // Only an OK button is given, and the screen closes when it is confirmed.
        DlgUtils.showDlg(this, "修改成功", getString(R.string.ok), null, new DlgUtils.MyListener() {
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
