/*
 * Edits one axis of DiagnosticStorage.currentXmlMenu as a table in ExcelView. The intent extra
 * type picks the Y axis when it is 1 and the X axis otherwise, and the tv_select popup picks which
 * item of that axis is shown. handleItemClick flattens the item's X, Y and Z cells, plus
 * caption-only EmptyCell headers, into one list for ExcelView.setData. It then fills in the
 * default modify type and value and records each CellItem in allList. Selecting a cell moves the
 * edit panel ll beside it, and tv_confirm applies the typed value through excelView.modify.
 * saveModify commits every cell in allList, while cancelling on exit clears their context.
 */
package com.yx.uilib.donliyh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.jsonbean.DongLiyh.Cell;
import com.yx.corelib.jsonbean.DongLiyh.EmptyCell;
import com.yx.corelib.jsonbean.DongLiyh.SignBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.DisplaySpec;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.ItemGroup;
import com.yx.corelib.xml.model.ReportItem;
import com.yx.corelib.xml.model.CellItem;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.donliyh.adapter.ParameterPickAdapter;
import com.yx.uilib.donliyh.adapter.SignPickAdapter;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DisplayUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.widget.PickPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 动力优化
 */
public class DongLiyhActivity extends BaseActivity implements View.OnClickListener {
    private List<Cell> list;
    private EditText et;
    private int screenHeight;
    private int screenWidth;
    private ExcelView excelView;
    private ReportItem parameter;
    private List<ReportItem> parameters;//元素集合
    private LinearLayout ll;
    private boolean isAnimationFinish=true;
    private TextView tvSelect;
    private TextView tvSelect2;
    private AxisGroup info;
    private ItemGroup hand_manage;
    /**
     * The modify type passed to excelView.modify. It comes from the DisplaySpec name in
     * fillDefaultInfo or from the SignBean picked in the tv_select2 popup.
     */
    private int modifyType=0;
    private RecyclerView recyclerView;
    private int height;
    private int dataType=2;//x=0 y=1 z=2
    private DisplaySpec defaultInfo;
    private int type;
    private LinearLayout ll_head;
    /**
     * Holds the value DiagnosticStorage.isReportSaved had before this screen opened, so onDestroy
     * can restore it.
     */
    private boolean screenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //暂存原值，退出时恢复
        screenOrientation = DiagnosticStorage.isReportSaved;
        DiagnosticStorage.isReportSaved = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongliyh);
        // A type of 1 selects the Y axis in initView; any other value, including the default 0
        // when the extra is missing, selects the X axis.
        type = getIntent().getIntExtra("type",0);
        initView();
        initTitleBarLeftButton();
        initTitleView();
        initTitle(headCaption);
        // The visit is logged only when a log handler exists.
        if(BaseApplication.getDataService().diagnosisLogHandler != null){
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1064", getResources().getString(R.string.illegal_area_rescue))));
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
        DlgUtils.showDlg(this, "是否保存修改", getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
            @Override
            public void onConfirm() {
                saveModify();
            }

            @Override
            public void onCancel() {
                // Only the cells in allList are reset. These are the CellItems of items shown at
                // least once.
                if(allList!=null){
                    for (Cell cell : allList) {
                        cell.setContext(null);
                    }
                }
                finish();
            }
        });
    }

    //动力优化
    private void initTitleView() {
        initTitleBarLeftButton();
        TextView title_text=findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.dlyh_title));
        LinearLayout layout_title = findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
        //调出最近历史记录
        LinearLayout titlebar_recent = findViewById(R.id.titlebar_recent);
        titlebar_recent.setVisibility(View.VISIBLE);
    }

    private void initView() {
        et = findViewById(R.id.et);
        ll = findViewById(R.id.ll);
        // The panel size is read in a post, after the first layout pass. moveView reuses llHeight
        // and llwidth, which stay 0 until this has run.
        ll.post(new Runnable() {
            @Override
            public void run() {
                llHeight = ll.getHeight();
                llwidth = ll.getWidth();
                screenHeight = DisplayUtil.getMetricsHeight(DongLiyhActivity.this);
                screenWidth = DisplayUtil.getMetricsWidth(DongLiyhActivity.this);
                LogUtil.info("cdz", "screenHeight=" + screenHeight);
                LogUtil.info("cdz", "llHeight=" + llHeight);
                LogUtil.info("cdz", "llwidth=" + llwidth);
            }
        });

        ll.setOnClickListener(this);
        findViewById(R.id.tv_final_confirm).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_revert).setOnClickListener(this);
        findViewById(R.id.tv_tip).setOnClickListener(this);
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        tvSelect=findViewById(R.id.tv_select);
        tvSelect.setOnClickListener(this);
        tvSelect2=findViewById(R.id.tv_select2);
        tvSelect2.setOnClickListener(this);
        recyclerView=findViewById(R.id.recyclerView);
        excelView=findViewById(R.id.excelView);
        excelView.setSelectedListener(new ExcelView.SelectedListener() {

            @Override
            public void onGone() {
                ll.setVisibility(View.GONE);
            }

            @Override
            public void onSelected(int x, int y) {
                // The panel is placed 10dp right of and 10dp below the point that ExcelView
                // reports.
                ll.setVisibility(View.VISIBLE);
                LogUtil.error("cdz", "选择了 x=" + x + "...y=" + y);
                int margin = UiUtils.dpToPx(10);
                moveView(x + margin, y + margin);


            }
        });

        ll_head=findViewById(R.id.ll_head);
        // After layout, this pushes excelView down by the header height plus 1dp, so the table
        // starts below ll_head instead of under it.
        ll_head.post(new Runnable() {
            @Override
            public void run() {
                int height=ll_head.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)excelView.getLayoutParams();
                layoutParams.topMargin=height+UiUtils.dpToPx(1);
                excelView.requestLayout();
            }
        });
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        info = DiagnosticStorage.currentXmlMenu;
        if(type==1){
            hand_manage = info.getYAxis();
        }else{
            hand_manage = info.getXAxis();
        }

        LogUtil.warn("cdz","info="+info);
        LogUtil.warn("cdz","hand_manage="+hand_manage);
        // Without an axis group, parameters stays null and no item is loaded.
        if(hand_manage!=null){
            parameters = hand_manage.getItems();
            handleItemClick(0);
        }
    }

    private int llHeight;
    private int llwidth;
    /**
     * 移动modifyPopView
     */
    private void moveView( int x,  int y) {
        // Pins the panel to its first measured size and places it by its margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll.getLayoutParams();
        params.height = llHeight;
        params.width = llwidth;
        params.topMargin = y;
        params.leftMargin = x;
        // -1 is FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, so the frame's default top-start
        // placement applies and the margins act as offsets from the top-left corner.
        params.gravity = -1;
        ll.requestLayout();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_select) {
            ParameterPickAdapter adapter = new ParameterPickAdapter(parameters);
            PickPopupWindow<ReportItem> popupWindow = new PickPopupWindow<ReportItem>(this, adapter, tvSelect.getWidth(),
                    1, AppUtils.getDrawableById(R.drawable.white_bg), UiUtils.getColor2(R.color.btn_gray_pressed) , true, new PickPopupWindow.PickListener<ReportItem>() {
                @Override
                public void onPick(ReportItem sign, int pos) {
                    handleItemClick(pos);
                }

                @Override
                public void onCancel() {

                }
            });
            popupWindow.showAsDropDown(tvSelect, 0, -UiUtils.dpToPx(1));
        } else if (id == R.id.tv_select2) {
            int bottom = ll.getBottom();
            int item = 100;
            LogUtil.error("cdz","bottom="+(bottom+UiUtils.dpToPx(item)));
            LogUtil.error("cdz","screenHeight="+DisplayUtil.getMetricsHeight(this));
            boolean showBelow=true;
            // The list opens below when there is room. For example, with bottom at 1500px and a
            // density of 3, 1500 + 300 + 100 = 1900, which is less than a 2000px screen height, so
            // showBelow stays true.
            if (bottom + UiUtils.dpToPx(item)+100 < DisplayUtil.getMetricsHeight(this)) {
                showBelow = true;
            } else {
                showBelow = false;
            }
            SignPickAdapter adapter = new SignPickAdapter(SignBean.getList());
            PopupWindow popupWindow = new PickPopupWindow<SignBean>(this, adapter, tvSelect2.getWidth(), 0, null, UiUtils.getColor2(R.color.white), showBelow, new PickPopupWindow.PickListener<SignBean>() {
                @Override
                public void onPick(SignBean sign, int pos) {
                    modifyType = sign.getType();
                    tvSelect2.setText(sign.getText());
                }

                @Override
                public void onCancel() {

                }
            });
            LogUtil.error("cdz","showBelow="+showBelow);
            if(showBelow){
                // The vertical offset changes sign with the direction: -1dp when opening below,
                // +1dp otherwise.
                popupWindow.showAsDropDown(tvSelect2, 0, -UiUtils.dpToPx(1));
            }else{
                popupWindow.showAsDropDown(tvSelect2, 0, UiUtils.dpToPx(1));
            }
        } else if (id == R.id.tv_confirm) {
            if(et.getText()!=null){
                String value=et.getText().toString();
                LogUtil.error("cdz", "点击修改数据value=" + value);
                // Any exception thrown by excelView.modify is caught and shown as a toast, so the
                // screen keeps running.
                try{
                    excelView.modify(modifyType,value,parameter);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(this,"修改失败");
                }
            }
        } else if (id == R.id.tv_revert) {
            excelView.reset();
        } else if (id == R.id.tv_tip) {
            // Shows the data reference text of the current item in an information dialog.
            DlgUtils.showInformationDlg(this,parameter.getDataRef());
        } else if (id == R.id.tv_final_confirm) {
            saveModify();
        } else if (id == R.id.tv1) {
            excelView.setScale(1.2f);
            //放大
        } else if (id == R.id.tv2) {
            //变小
            excelView.setScale(0.8f);
        }

    }

    private void handleItemClick(int pos){
        // pos indexes the axis item list, the same one that feeds the tv_select popup.
        parameter = hand_manage.getItems().get(pos);
        tvSelect.setText(parameter.getCaption());
        defaultInfo = parameter.getDisplaySpec();
        List<CellItem> xCells = parameter.getXCells();
        List<CellItem> yCells = parameter.getYCells();
        List<CellItem> zCells = parameter.getZCells();
        // list is reused across selections and is created on the first call.
        if(list!=null){
            list.clear();
        }else{
            list = new ArrayList<>();
        }
        String axis = parameter.getAxis();
        String z_status = parameter.getDefaultText();
        LogUtil.error("cdz", "list size1=" + list.size());
        LogUtil.error("cdz", "z_status=" + z_status);
        LogUtil.error("cdz", "data_type=" + axis);
        // Each branch flattens a table row by row into list and passes the row width to setData.
        // An axis value outside these three adds nothing: dataType keeps its earlier value and
        // excelView keeps its earlier data.
        switch (axis) {
            case "X_Axis":
                dataType=0;
                // X_Axis: the label, the unit, "1", then every X cell, with width 2.
                list.add(new EmptyCell("序号\\单位"));
                list.add(new EmptyCell(parameter.getXFormat().getUnit()));
                list.add(new EmptyCell("1"));
                list.addAll(xCells);
                LogUtil.error("cdz", "list size2=" + list.size());
                excelView.setData(list, 2);
                break;
            case "Y_Axis":
                dataType=1;
                //新增加一行一列
                if(z_status.equals("vertical")){
                    // Vertical Y_Axis: each X cell is paired with the Y cell at the same index,
                    // with width 2, so three X cells give 2 + 6 = 8 entries. yCells must be at
                    // least as long as xCells.
                    list.add(new EmptyCell("x\\单位"));
                    list.add(new EmptyCell("1"));
                    int i = 0;
                    for (CellItem cell : xCells) {
                        list.add(cell);
                        list.add(yCells.get(i));
                        i++;
                    }
                    LogUtil.error("cdz", "list size2=" + list.size());
                    excelView.setData(list, 2);
                }else{
                    // Otherwise the first row is the corner plus all X cells and the second row is
                    // "1" plus all Y cells, with width xCells.size() + 1.
                    list.add(new EmptyCell("单位\\x"));
                    list.addAll(xCells);
                    list.add(new EmptyCell("1"));
                    list.addAll(yCells);
                    LogUtil.error("cdz", "list size2=" + list.size());
                    excelView.setData(list,xCells.size() + 1);
                }
                break;
            case "Z_Axis":
                dataType=2;
                // The first row is the corner plus the Y cells, giving width yCells.size() + 1,
                // and each later row starts with one X cell. With 3 Y cells and 2 X cells the list
                // holds 4 + 2 × 4 = 12 entries.
                list.add(new EmptyCell("x\\y"));
                list.addAll(yCells);
                LogUtil.error("cdz", "z_status=" + z_status);
                if (z_status.equals("vertical")) {
                    // Vertical: each Z cell is a column, so row i takes the i-th sub item of every
                    // Z cell.
                    for (int i = 0; i < xCells.size(); i++) {
                        list.add(xCells.get(i));
                        for (CellItem cell : zCells) {
                            list.add(cell.getSubItems().get(i));
                        }
                    }
                } else {
                    // Otherwise Z cell i supplies the whole of row i.
                    for (int i = 0; i < xCells.size(); i++) {
                        list.add(xCells.get(i));
                        CellItem subZxis = zCells.get(i);
                        list.addAll(subZxis.getSubItems());
                    }
                }
                LogUtil.error("cdz", "list size2=" + list.size());
                excelView.setData(list, yCells.size() + 1);
                break;
        }
        fillDefaultInfo();
        // Keeps the edit panel visible if ExcelView still reports a selection after the new data.
        if(excelView.hasSelect){
            ll.setVisibility(View.VISIBLE);
        }
        // Collects each CellItem once, skipping cells already held, so saving or cancelling also
        // reaches items viewed earlier.
        for (Cell cell : list) {
            if(cell instanceof CellItem){
                if(!allList.contains(cell)){
                    allList.add((CellItem) cell);
                }
            }
        }
    }

    private void fillData() {
    }

    /**
     * 填充默认信息
     */
    private void fillDefaultInfo(){
        // The selector text comes from the DisplaySpec name, and the edit field gets the label
        // formatted for the current dataType.
        String text = SignBean.getText(defaultInfo.getName());
        tvSelect2.setText(text);
        et.setText(parameter.formatByIndex(defaultInfo.getLabel(),dataType));
        try {
            // A name that is not an integer leaves modifyType at its earlier value.
            modifyType = Integer.valueOf(defaultInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the name is "0", the edit field is emptied again after being filled above.
        if(defaultInfo.getName().equals("0")){
            et.setText("");
        }
    }
    /**
     * This list grows across selections and is never cleared, so it holds every cell shown while
     * the screen is open.
     */
    private List<Cell> allList =new ArrayList<>();//存放所有的item
    private void saveModify(){
        if(allList ==null){
            return;
        }
        // Commits each collected cell. Items that were never selected have no cells here and are
        // left as they were.
        for (Cell cell : allList) {
            cell.saveModify();
        }
        // Only an OK button is given, and finish runs when it is confirmed.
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
