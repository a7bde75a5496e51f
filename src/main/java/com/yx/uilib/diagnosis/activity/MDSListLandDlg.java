/*
 * Builds a diagnosis page at runtime from the row, column and control layout in the UIShowData
 * extra of its Intent, turning each control into an Android view stored by ID in viewMap. Clicks,
 * checks and radio choices look up a FunctionUnit and queue it on the bound AnalyseService. The
 * service answers through listeners that land in updateUI, getCtrlState and getUIText; these read
 * replies from DataCache, or report control text and enabled state back with postUiData. Pages
 * holding a data stream or wave control run a timer between onStart and onStop that sends one read
 * at a time, gated by bUpdate, and queue configured enter and exit functions around the page's
 * life. Control values can be written to a per-page config file on a broadcast and are restored in
 * onResume. When remote control is active, the same actions are sent out through RemoteMessage and
 * replayed from onSubEvent.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.ProtocolStrings;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.protocol.MenuConverter;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.CtrlStateListener;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiReturnDataSerializer;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.EcuConfigXml;
import com.yx.corelib.historydata.ChartManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.control.ButtonCtrl;
import com.yx.corelib.xml.control.CheckBoxCtrl;
import com.yx.corelib.xml.control.ColumnInfo;
import com.yx.corelib.xml.control.ComboBoxCtrl;
import com.yx.corelib.xml.control.CustomCtrl;
import com.yx.corelib.xml.control.DataStreamCtrl;
import com.yx.corelib.xml.control.DataStreamGroupWaveCtrl;
import com.yx.corelib.xml.control.DataStreamWaveCtrl;
import com.yx.corelib.xml.control.ImageCtrl;
import com.yx.corelib.xml.control.LabelCtrl;
import com.yx.corelib.xml.control.ListCtrl;
import com.yx.corelib.xml.control.RadioCtrl;
import com.yx.corelib.xml.control.RowInfo;
import com.yx.corelib.xml.control.TextCtrl;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.ComboBoxItem;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.ListControlView;
import com.yx.uilib.customview.ListViewInScroll;
import com.yx.uilib.customview.MyRadioGroup;
import com.yx.uilib.customview.materialspinner.MaterialSpinner;
import com.yx.uilib.datastream.engine.ReadDateStreamItems;
import com.yx.uilib.ureapump.FormatProtocolDataToCtrlState;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.HideUtil;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.achartengine.GraphicalView;

/**
 * 窗体
 */
public class MDSListLandDlg extends BaseActivity implements View.OnClickListener, UpdateRealTimeListener {
    /**
     * Type codes handled in updateRealTimeInfo for data coming from the real-time listener
     * registered in onCreate and onResume and removed in onDestroy.
     */
    public static final int UPDATE_CONTROL_STATE = 4;
    /**
     * UPDATE_CONTROL_STATE data carries a list of IDs to enable and a list to disable, while data
     * of this type carries ID and value pairs that are written into controls.
     */
    public static final int UPDATE_CONTROL_VALUE = 5;

    /**
     * Screen height left for the page body, set at the end of initView as display height minus the
     * header, title bar and status bar heights; content measured taller than this is wrapped in a
     * ScrollView.
     */
    int showViewHeight = 0;
    /**
     * EditText whose input type string is ecuname_input; it takes no typed input and is filled
     * from the FillEcuFileNameDlg result in onActivityResult. Only the last such box built is kept
     * here.
     */
    EditText et_ecufilename;

    /**
     * Set in onServiceConnected and null until then; the click listeners, readDataStream,
     * getCtrlState, getUIText and onSubEvent all send work through it.
     */
    private AnalyseService msgService;
    private LinearLayout model_title;
    private LinearLayout mLinearLayout;
    private ListView mListView;
    private LinearLayout radioLayout;

    /**
     * Source of the display width used to scale XML widths, which are given against a reference
     * 768 units wide.
     */
    WindowManager wm;

    /**
     * Function ID of the last data stream or wave control built; funUnit is looked up from it in
     * the same branch.
     */
    private String strFunctionID;// 功能ID

    /**
     * Adapter of the data stream or wave list; the show methods change its rows in place and then
     * call notifyDataSetChanged.
     */
    private NewDataStreamAdapter adapter;

    private YxApplication appCtx;

    /**
     * Rows of the data stream or wave list. Reply values are matched to rows by comparing numeric
     * IDs, so every row's strID has to parse as an int.
     */
    private List<DataStreamInfo> listItems;

    /**
     * Captions of the spinner built or updated last. All spinners share this one field, so it only
     * reflects the latest one; getPositionInArray searches it.
     */
    private String[] options;

    /**
     * Maps control ID to its view and also each radio group name to its MyRadioGroup, so control
     * IDs and group names share one key space.
     */
    private static Map<String, View> viewMap;
    /**
     * Maps a RadioButton view id to a RadioCtrl copy holding caption and function ID;
     * radioBtnListener reads it with the checked id it receives.
     */
    private static Map<Integer, RadioCtrl> radioCtrlMap;
    /**
     * This instance's own maps, kept so onResume can point the static fields back at them.
     */
    private Map<String, View> pageViewMap;
    private Map<Integer, RadioCtrl> pageRadioCtrlMap;
    /**
     * This page's showlistid, copied after initView so onResume can restore the static value.
     */
    private String pageShowlistid;

    /**
     * Maps a radio control ID to its group name; UpdateCtrlValue uses it to find the MyRadioGroup
     * whose listener it swaps.
     */
    private Map<String, String> radioMap;

    /**
     * Application context kept static so the static saveConfig can write files and show toasts
     * without an instance.
     */
    private static Context context;

    private LinearLayout lltop;

    /**
     * Layout description taken from the Intent; getCustomCtrlInfo searches it to learn a control's
     * type from its ID.
     */
    private List<RowInfo> rowInfoList;
    // 窗体标题
    private TextView header;

    /**
     * Drives the periodic data stream reads; created in startTimer and cancelled and dropped in
     * cleanSendTimerTask.
     */
    private Timer timer;

    private TimerTask timerTask;

    private volatile boolean bUpdate = true;

    /**
     * Base folder for ImageCtrl image files, read from BaseApplication in onCreate.
     */
    private static String cANActivepath;

    private static String showlistid;// 当前列表的功能单元ID
    private FunctionUnit funUnit = null;// 功能单元实例

    /**
     * The data stream read request: initView sets its type and label and, for group wave, its ID
     * list; readDataStream posts it before queueing funUnit.
     */
    private UIReturnData uiReturnData = null;// 返回数据单元实例

    /**
     * Cleared and refilled on each group wave update, so the chart receives one value per reply
     * pair in reply order.
     */
    private List<Double> waveDataList;// 波形数据表

    /**
     * Owns the group wave chart; updates add one point per series at the elapsed time from
     * getCurrScreenTime.
     */
    private ChartManager chartManager;

    private String diaPathString;// 诊断路径

    private String diaFunctionString;// 功能名称

    private boolean isDataStreamGroupWave = false;// 数据流组合波形

    private boolean isExitDataStreamCtrl = false;// 是否有数据流控件
    /**
     * Radio controls of the column currently being built; cleared once the last of them has been
     * placed.
     */
    private List<CustomCtrl> radioButtonList;

    /**
     * Set when the first radio control is seen and never cleared; it enables the first and last
     * radio checks in initView.
     */
    private boolean hasRedioButton = false;
    /**
     * True while the control being built is the first collected radio of its column; such a radio
     * starts a new horizontal row.
     */
    private boolean isNewRaw = false;
    /**
     * True while the control being built is the last collected radio of its column; the current
     * row is then added to its group.
     */
    private boolean isRawEnd = false;
    /**
     * Next view id for a RadioButton; ids count up from 100 across the whole page and are the keys
     * of radioCtrlMap.
     */
    private int radioButtonId = 100;
    /**
     * Next view id for a new MyRadioGroup, counting up from 200.
     */
    private int radioGroupId = 200;

    /* 广播: 保存配置 / 选择ECU文件 */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreate for exactly these two actions: start_save_config writes
            // current control values through the static saveConfig, and select_ecu_file calls
            // loadEcuPath. Other actions are ignored.
            String strAction = intent.getAction();
            if ("start_save_config".equals(strAction)) {
                saveConfig();
            } else if ("select_ecu_file".equals(strAction)) {
                loadEcuPath();
            }
        }
    };
    /**
     * Asked by the timer task on list pages whether a read should be sent now; created when a data
     * stream or wave list is built.
     */
    private ReadDateStreamItems readDateStreamItems;

    /**
     * 功能描述：转换全角为半角
     */
    public static String ToDBC(String input) {
        // Works on a char copy, so the input string is not changed. 12288 (U+3000, the ideographic
        // space) becomes an ordinary space; chars 65281 to 65374 (U+FF01 to U+FF5E) are shifted
        // down by 65248 to ASCII 33 to 126. Example: the full-width A is 65313, minus 65248 gives
        // 65, a plain A. All other chars pass through as they are.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    private MyRadioGroup radioGroup;

    private MyRadioGroup.OnCheckedChangeListener radioBtnListener = new MyRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            LogUtil.error("dbglog_1", "listener");
            // checkedId is the view id given to the RadioButton in initView, so radioCtrlMap must
            // hold it. The function is queued only when its ID resolves to a FunctionUnit and the
            // service is bound; under remote control the function ID is also sent out.
            RadioCtrl rCtrl = radioCtrlMap.get(checkedId);
            String fucStr = rCtrl.getFunctionID();
            FunctionUnit funUnit = null;
            if (fucStr != null) {
                funUnit = XmlModelRegistry.findFunctionUnit(fucStr);
            }
            if (funUnit != null) {
                if (RemoteMessage.isControl()) {
                    RemoteMessage out = new RemoteMessage(RemoteConstant.CONTROL_MDS_BUTTON_CLICK);
                    out.setArg1(fucStr);
                    out.sendMsg();
                }
                if (msgService != null) {
                    LogUtil.error("dbglog_1", "listener put function");
                    msgService.enqueueUnit(funUnit);

                    // The step is logged only while a diagnosis session is running, using the
                    // caption of the chosen radio.
                    if (DiagnosticStorage.isSessionStarted) {
                        BaseApplication.getDataService().diagnosisLogHandler
                                .sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.STEPMEG,
                                        rCtrl.getCaption().toString()));
                    }
                }
            }
        }
    };

    /**
     * 程序设置radio状态时使用的空listener，避免触发功能
     */
    private MyRadioGroup.OnCheckedChangeListener radioBtnListenerNull = new MyRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // do nothing
        }
    };

    /**
     * 服务连接
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs once bindService from onCreate completes, so all setup that needs msgService
            // waits for this point. The service is told this page is active and gets its
            // listeners: unit results go to updateUI, text requests to getUIText and state
            // requests to getCtrlState.
            AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
            msgService = binder.getService();
            msgService.setActiveContext(MDSListLandDlg.this);
            msgService.setUnitListener(updateUIListener);
            LogUtil.info("devlog111", "msgService+++++" + msgService);
            msgService.setDataListener(new UITextListener() {

                @Override
                public void onGetUITextListener(UIShowData _returnData) {
                    getUIText(_returnData);
                }
            });

            msgService.setCommListener(new CtrlStateListener() {

                @Override
                public void onGetCtrlStateListener(UIShowData _returnData) {
                    getCtrlState(_returnData);
                }
            });
            // 每次绑定服务时，如果有数据需要立即更新UI
            UIShowData data = msgService.getUiShowData();
            if (data != null) {
                msgService.getUnitListener().onUpdateUI(data);
                msgService.setUiShowData(null);
            }

            // 通知服务页面已激活
            UIReturnData uiReturnData = new UIReturnData();
            Vector<String> values = new Vector<String>();
            values.add("onResume");
            uiReturnData.setVectorValue(values);
            msgService.postDlgData(uiReturnData);
            /**
             * 如果列表controls中包含数据流控件, 进入此页面时执行进入功能，
             * 然后由定时器周期读取数据流，退出此页面时执行退出功能
             */
            if (isExitDataStreamCtrl) {
                executeEnterFuntionBeforeDataStream();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    /**
     * 列表状态改的监听
     */
    private UIUpdateListener updateUIListener = new UIUpdateListener() {
        @Override
        public void onUpdateUI(UIShowData _returnData) {
            // Every unit result reaches the page through this call.
            updateUI(_returnData);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Registered again in each onResume so the page in front receives real-time data;
        // onDestroy removes the registration only while it still names this page.
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);
        IntentFilter _ItflCommService = new IntentFilter();
        _ItflCommService
                .addAction("start_save_config");
        _ItflCommService
                .addAction("select_ecu_file");
        // Unregistered in onDestroy; both actions land in myReceiver.
        registerReceiver(myReceiver, _ItflCommService);
        // viewMap, radioCtrlMap, context and showlistid are static so that the static saveConfig
        // can reach them from the broadcast. Each new instance of this page replaces them, and
        // onResume sets them back to its own page, so saveConfig works on the page last resumed.
        context = getApplicationContext();
        appCtx = (YxApplication) getApplicationContext();
        cANActivepath = BaseApplication.getCANActiveType_path();
        /* 绑定AnalyseService */
        bindService(new Intent(this, AnalyseService.class), conn,
                Context.BIND_AUTO_CREATE);
        // Fresh maps for this page; the static fields keep pointing at them until another page of
        // this class replaces them.
        viewMap = new HashMap<String, View>();
        radioCtrlMap = new HashMap<Integer, RadioCtrl>();
        pageViewMap = viewMap;
        pageRadioCtrlMap = radioCtrlMap;
        radioMap = new HashMap<String, String>();

        // The content view has to be set before initView, which looks up list_layout, and before
        // ll_header and model_title are measured there.
        setContentView(R.layout.activity_mds_list);
        lltop = (LinearLayout) this.findViewById(R.id.ll_header);
        model_title = (LinearLayout) findViewById(R.id.model_title);

        // 显示数据
        initTitleView();
        initSystemPath();
        this.initTitleBarRightButton();
        initView();
        // Copied after initView, which sets the static showlistid from the Intent.
        pageShowlistid = showlistid;

        HideUtil.init(this);
        // Control type 2 also selects the JSON path in readDataStream, getCtrlState and getUIText.
        if (((YxApplication) getApplicationContext()).getControlType() == 2) {
            initTitleBarControl();
        }

        this.titlebar_feedback.setVisibility(View.VISIBLE);
        // The page visit is logged only when the log handler exists.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication
                    .getDataService().diagnosisLogHandler
                    .sendMessage(DiagnosisLogger.getMessage(
                            DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog(
                                    "1021",
                                    DiagnosticStorage.currentHelpText)));
        }
    }

    private void initTitleView() {
        // 系统名称
        initTitleBarLeftButton();

        header = (TextView) findViewById(R.id.title_text);
        // The title shows the current help text held in DiagnosticStorage.
        header.setText(DiagnosticStorage.currentHelpText);
    }

    private void initSystemPath() {
        // Path and function names are taken only when a page name exists; updateUI later joins
        // them as path>function for the caption of child menu pages.
        if (DiagnosticStorage.currentPageName != null) {
            initTitle(DiagnosticStorage.currentPageName + ">" + DiagnosticStorage.currentHelpText);
            titleLinearLayout.setVisibility(View.VISIBLE);
            diaPathString = DiagnosticStorage.currentPageName;
            diaFunctionString = DiagnosticStorage.currentHelpText;
        }

    }

    protected ViewGroup initView() {
        // Builds the page from rows, then columns, then controls. Each row is a horizontal
        // LinearLayout inside the vertical layout0, each non-empty column a weighted layout inside
        // its row, and each control a view added to its column and, when it has an ID, stored in
        // viewMap. Returns mLinearLayout after layout0 has been added to it, directly or inside a
        // ScrollView.
        Intent intent = getIntent();
        UIShowData vectorData = (UIShowData) intent
                .getSerializableExtra("UIShowData");
        if (vectorData != null) {
            // Sets the static showlistid; saveConfig and onResume use it as the key of this page's
            // saved config.
            showlistid = vectorData.getFunctionUnitId();
        }
        rowInfoList = vectorData.getRowInfo();
        int row_cnt = rowInfoList.size();
        // 参数赋值控件
        mLinearLayout = (LinearLayout) findViewById(R.id.list_layout);
        LinearLayout layout0 = new LinearLayout(this);

        // p0 is used only after all rows are built, when layout0 is added to mLinearLayout or to
        // the ScrollView.
        LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layout0.setOrientation(LinearLayout.VERTICAL);

        for (int i_row = 0; i_row < row_cnt; i_row++) {
            RowInfo curRowInfo = rowInfoList.get(i_row);

            LinearLayout layout = new LinearLayout(this);

            LinearLayout.LayoutParams p1;
            // With six or more rows each row wraps its content and gets top padding; with fewer
            // rows each row also has weight 1, so rows share the spare height. Example: three rows
            // each take a third of the space left over.
            if (row_cnt >= 6) {
                p1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setPadding(20, 10, 20, 0);
            } else {
                p1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                layout.setPadding(20, 0, 20, 0);
            }

            // 主视图的对齐
            if (curRowInfo.getAlign() == 3) {// 正右

            } else if (curRowInfo.getAlign() == 4) {// 正中
                // Row align 4 centres the row's content vertically and align 5 moves it to the
                // bottom; align 3 and any other value keep the default gravity.
                layout.setGravity(Gravity.CENTER_VERTICAL);

            } else if (curRowInfo.getAlign() == 5) {// 正下
                layout.setGravity(Gravity.BOTTOM);

            }

            layout.setOrientation(LinearLayout.HORIZONTAL);
            // The first row gets padding on all four sides, replacing the padding chosen above.
            if (i_row == 0) {
                layout.setPadding(20, 20, 20, 20);
            }

            layout0.addView(layout, p1);
            List<ColumnInfo> listColumnInfo = curRowInfo.getColumnInfoList();
            // Columns with no controls are skipped, so they take no room in the row.
            int col_cnt = listColumnInfo.size();
            for (int i_col = 0; i_col < col_cnt; i_col++) {
                ColumnInfo cur_column_info = listColumnInfo.get(i_col);
                List<CustomCtrl> listCustomCtrl = cur_column_info
                        .getVectorCtrl();
                int ctrl_cnt = listCustomCtrl.size();
                if (ctrl_cnt == 0)
                    continue;
                LinearLayout layout2 = new LinearLayout(this);

                // Each non-empty column gets weight 1 with MATCH_PARENT width, so such columns
                // split the row width equally, each with a 10-pixel bottom margin.
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                p2.bottomMargin = 10;
                // Column align 0, 1 and 2 map to left, centre and right gravity; other values keep
                // the default.
                layout2.setOrientation(LinearLayout.HORIZONTAL);
                // 副视图的对齐
                if (cur_column_info.getAlign().intValue() == 0) {// 左
                    layout2.setGravity(Gravity.LEFT);
                } else if (cur_column_info.getAlign().intValue() == 1) {// 中
                    layout2.setGravity(Gravity.CENTER);

                } else if (cur_column_info.getAlign().intValue() == 2) {// 右
                    layout2.setGravity(Gravity.RIGHT);
                }
                layout.addView(layout2, p2);

                // 单选按钮控件赋值
                for (int i_ctrl = 0; i_ctrl < ctrl_cnt; i_ctrl++) {
                    // First pass over the column: every radio control is collected, so the second
                    // pass knows which radio comes first and which comes last in this column.
                    CustomCtrl cur_custom_ctrl = listCustomCtrl.get(i_ctrl);
                    if (cur_custom_ctrl instanceof RadioCtrl) {
                        if (radioButtonList == null) {
                            radioButtonList = new ArrayList<CustomCtrl>();
                        }
                        radioButtonList.add(cur_custom_ctrl);
                        hasRedioButton = true;
                    }

                }
                // 其他参数赋值控件
                for (int i_ctrl = 0; i_ctrl < ctrl_cnt; i_ctrl++) {
                    CustomCtrl cur_custom_ctrl = listCustomCtrl.get(i_ctrl);
                    // For each control, isNewRaw and isRawEnd record whether it is the first or
                    // the last collected radio. At the last one the list is cleared, so a later
                    // column starts fresh and the check is skipped until new radios are collected.
                    if (hasRedioButton && radioButtonList.size() > 0) {
                        if (cur_custom_ctrl.getID() == radioButtonList.get(0)
                                .getID()) {
                            isNewRaw = true;
                        } else {
                            isNewRaw = false;
                        }
                        if (cur_custom_ctrl.getID() == radioButtonList
                                .get(radioButtonList.size() - 1).getID()) {
                            isRawEnd = true;
                            radioButtonList.clear();
                        } else {
                            isRawEnd = false;
                        }
                    }
                    /*****************
                     * Label begin
                     *************************************/
                    if (cur_custom_ctrl instanceof LabelCtrl) {
                        // Labels use the big size dimension when their font is TITLE and the small
                        // one otherwise, in grey text.
                        TextView tview = new TextView(this);
                        LabelCtrl label = (LabelCtrl) cur_custom_ctrl;
                        final float scale = this.getResources()
                                .getDisplayMetrics().scaledDensity;
                        // getDimension returns pixels; dividing by scaledDensity and adding 0.5
                        // before the int cast rounds to the sp value setTextSize expects. Example:
                        // 45 px at scaledDensity 2.0 gives 22.5 + 0.5 = 23.
                        int textSize_big = (int) ((int) getResources().getDimension(
                                R.dimen.show_list_big_label_size)
                                / scale + 0.5f);
                        int textSize_small = (int) ((int) getResources()
                                .getDimension(R.dimen.show_list_small_label_size)
                                / scale + 0.5f);
                        tview.setText(label.getCaption());

                        LinearLayout.LayoutParams p3;

                        // Both branches give the same MATCH_PARENT by WRAP_CONTENT params, centred
                        // vertically below.
                        if (col_cnt == 1 && ctrl_cnt == 1) {
                            p3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            p3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        p3.gravity = Gravity.CENTER_VERTICAL;

                        if ("TITLE".equals(label.getFont())) {
                            tview.setTextSize(textSize_big);
                        } else {
                            tview.setTextSize(textSize_small);
                        }
                        tview.setTextColor(0xff666666);

                        // Label align 0, 1 and 2 give left, centre and right text gravity; other
                        // values keep the default.
                        int align = label.getAlign();
                        if (align == 1) {// 中
                            tview.setGravity(Gravity.CENTER);
                        }
                        else if (align == 0) {// 左
                            tview.setGravity(Gravity.LEFT);
                        } else if (align == 2) {// 右
                            tview.setGravity(Gravity.RIGHT);
                        }
                        // A non-zero width is scaled against the 768-wide reference and the label
                        // keeps default params; otherwise it fills the column width. Example:
                        // width 384 on a 1280-pixel display gives 384 * 1280 / 768 = 640 pixels,
                        // multiplying before dividing so the integer result is not cut early.
                        if (cur_custom_ctrl.getWidth() != 0) {

                            tview.setWidth(cur_custom_ctrl.getWidth()
                                    * wm.getDefaultDisplay().getWidth() / 768);
                            layout2.addView(tview);
                        } else {

                            layout2.addView(tview, p3);
                        }
                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), tview);
                        }
                    }
                    /*****************
                     * TextCtrl begin
                     *************************************/
                    else if (cur_custom_ctrl instanceof TextCtrl) {
                        // Edit boxes default to 200 reference units wide and are scaled by display
                        // width over 768 like labels.
                        EditText mEditText = new EditText(MDSListLandDlg.this);
                        // 未指定宽度时默认为200
                        LayoutParams pm2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        int editwidth = cur_custom_ctrl.getWidth();
                        if (editwidth == 0) {
                            editwidth = 200;
                        }

                        mEditText.setWidth(editwidth
                                * wm.getDefaultDisplay().getWidth() / 768);

                        pm2.gravity = Gravity.CENTER_VERTICAL;
                        mEditText
                                .setBackgroundResource(R.drawable.edittext_input_enable_selector);
                        TextCtrl t = (TextCtrl) cur_custom_ctrl;

                        mEditText.setEnabled(cur_custom_ctrl.getEnable());

                        mEditText.addTextChangedListener(new TextWatcher() {

                            // The watcher strips : * ? < > | " and \ from anything entered. Each
                            // setText here fires the watcher again; once filtering leaves the text
                            // as it was, afterTextChanged finds it equal to tmp and stops.
                            // Example: typing a?b leaves ab.
                            String tmp = "";
                            String digits = ":*?<>|\"\\";

                            @Override
                            public void afterTextChanged(Editable s) {

                                String str = s.toString();
                                if (str.equals(tmp)) {
                                    return;
                                }

                                StringBuffer buf = new StringBuffer();
                                for (int i = 0; i < str.length(); i++) {
                                    if (digits.indexOf(str.charAt(i)) < 0) {
                                        buf.append(str.charAt(i));
                                    }
                                }
                                str = buf.toString();
                                tmp = str;

                                mEditText.setText(str);

                            }

                            @Override
                            public void beforeTextChanged(
                                    CharSequence arg0,
                                    int arg1,
                                    int arg2, int arg3) {
                                tmp = arg0.toString();
                            }

                            @Override
                            public void onTextChanged(CharSequence s,
                                    int start,
                                    int before, int count) {
                                // Keeps the cursor at the end after each change and, under remote
                                // control, sends the control ID and the full text so the other
                                // side can set the same EditText.
                                mEditText.setSelection(s.length());
                                if (RemoteMessage.isControl()) {
                                    RemoteMessage out = new RemoteMessage(RemoteConstant.CONTROL_MDS_EDITTEXT_INPUT);
                                    out.setArg1(cur_custom_ctrl.getID());
                                    out.setArg4(s.toString());
                                    out.sendMsg();
                                }
                            }
                        });

                        // ecuname_input boxes open FillEcuFileNameDlg on click instead of taking
                        // typed input; the chosen name returns through onActivityResult under
                        // request code 200.
                        if (!CommonUtils2.isBlank(t.getInputType())
                                && "ecuname_input"
                                        .equals(t.getInputType())) {
                            // 用于输入ECU文件名
                            this.et_ecufilename = mEditText;

                            mEditText
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                View v) {
                                            startFillEcuNameActivityForResult();
                                        }
                                    });

                            // 禁止直接输入
                            mEditText.setInputType(InputType.TYPE_NULL);
                        }

                        // The number input type brings up a numeric keyboard; a box carries one
                        // input type string, so at most one of these two checks applies.
                        if (t.getInputType() != null
                                && "number"
                                        .equals(t.getInputType())) {
                            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        // A non-zero max length replaces the box's filters with a single
                        // LengthFilter; getMaxLength is unboxed with intValue, so it must not be
                        // null.
                        if (t.getMaxLength().intValue() != 0) {
                            InputFilter[] ec = new InputFilter[1];

                            ec[0] = new InputFilter.LengthFilter(
                                    t.getMaxLength().intValue());
                            mEditText.setFilters(ec);

                        }
                        // The default text is set after the watcher is attached, so it passes
                        // through the character filter and, under remote control, is also sent
                        // out.
                        if (t.getDefaultValue() != null) {
                            mEditText.setText(t.getDefaultValue());
                        }
                        layout2.addView(mEditText, pm2);
                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), mEditText);
                        }

                    }
                    /*****************
                     * ButtonCtrl begin
                     *************************************/
                    else if (cur_custom_ctrl instanceof ButtonCtrl) {
                        // Buttons show white text on the btn_save_press drawable with padding from
                        // dimens, and start enabled or disabled as the XML says.
                        final Button mButton = new Button(this);
                        ButtonCtrl bCtrl = (ButtonCtrl) cur_custom_ctrl;

                        final float scale = this.getResources()
                                .getDisplayMetrics().scaledDensity;
                        int textSize_big = (int) ((int) getResources().getDimension(
                                R.dimen.diagnostic_btn_text_size)
                                / scale + 0.5f);

                        int padding_left = (int) getResources().getDimension(
                                R.dimen.diagnostic_btn_padding_left);

                        int padding_top = (int) getResources().getDimension(
                                R.dimen.diagnostic_btn_padding_top);

                        mButton.setText(bCtrl.getCaption());
                        mButton.setTextSize(textSize_big);
                        mButton.setTextColor(0xFFFFFFFF);
                        mButton.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.btn_save_press));
                        mButton.setEnabled(cur_custom_ctrl.getEnable());

                        LayoutParams pm2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        mButton.setPadding(padding_left, padding_top,
                                padding_left, padding_top);
                        layout2.addView(mButton, pm2);
                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), mButton);
                        }
                        mButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The loop's control is captured per pass, so each button queues
                                // its own control's function. Nothing happens when the function ID
                                // does not resolve; otherwise the ID is mirrored under remote
                                // control, the unit is queued and, during a session, the button
                                // caption is logged as a subfunction.
                                String fucStr = ((ButtonCtrl) cur_custom_ctrl)
                                        .getFunctionID();
                                FunctionUnit funUnit = XmlModelRegistry
                                        .findFunctionUnit(fucStr);
                                if (funUnit != null) {
                                    if (RemoteMessage.isControl()) {
                                        RemoteMessage out = new RemoteMessage(RemoteConstant.CONTROL_MDS_BUTTON_CLICK);
                                        out.setArg1(fucStr);
                                        out.sendMsg();
                                    }
                                    msgService.enqueueUnit(funUnit);

                                    if (DiagnosticStorage.isSessionStarted) {
                                        BaseApplication.getDataService().diagnosisLogHandler
                                                .sendMessage(DiagnosisLogger.getMessage(
                                                        DiagnosisLogger.SUBFUNCTION,
                                                        mButton.getText()
                                                                .toString()));

                                    }
                                }

                            }
                        });

                    }
                    /*****************
                     * RadioCtrl begin
                     *************************************/
                    else if (cur_custom_ctrl instanceof RadioCtrl) {

                        RadioButton tview = null;
                        LayoutParams pm2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        RadioCtrl rCtrl = (RadioCtrl) cur_custom_ctrl;
                        // Radios are grouped by their group name s. The first radio of a group
                        // creates a vertical MyRadioGroup; later radios of that group find it in
                        // viewMap. Each radio gets the next id from radioButtonId and a RadioCtrl
                        // copy in radioCtrlMap, so the group listener can find its function by
                        // checked id.
                        String s = rCtrl.getGroup();
                        final float scale = this.getResources()
                                .getDisplayMetrics().scaledDensity;
                        int textSize_big = (int) ((int) getResources().getDimension(
                                R.dimen.diagnostic_btn_text_size)
                                / scale + 0.5f);

                        // containsKey(s) is true only after a radio of group s with a non-empty ID
                        // was built, because the group is put in viewMap only in that case.
                        if (!viewMap.containsKey(s)) {
                            radioGroup = new MyRadioGroup(this);
                            radioGroup.setOrientation(LinearLayout.VERTICAL);
                            radioGroup.setId(radioGroupId++);
                            tview = new RadioButton(this);
                            tview.setText(rCtrl.getCaption());
                            tview.setEnabled(cur_custom_ctrl.getEnable());
                            tview.setTextSize(textSize_big);
                            tview.setId(radioButtonId);
                            RadioCtrl newRadioCtrl = new RadioCtrl();

                            newRadioCtrl.setCaption(rCtrl.getCaption()
                                    .toString());
                            newRadioCtrl.setFunctionID(rCtrl.getFunctionID());

                            radioCtrlMap.put(radioButtonId, newRadioCtrl);
                            radioMap.put(cur_custom_ctrl.getID(), s);
                            radioButtonId++;

                            // The group's first radio also starts a new horizontal row; if that
                            // radio is also the last radio of its column, the row joins the group
                            // at once.
                            radioLayout = new LinearLayout(this);
                            radioLayout.setOrientation(LinearLayout.HORIZONTAL);

                            radioLayout.addView(tview);
                            if (isRawEnd) {
                                radioGroup.addView(radioLayout);
                            }
                            // The group itself is added to the column only here, when it is
                            // created.
                            layout2.addView(radioGroup, pm2);
                            if (cur_custom_ctrl.getID() != null
                                    && !cur_custom_ctrl.getID().isEmpty()) {
                                viewMap.put(s, radioGroup);
                                viewMap.put(cur_custom_ctrl.getID(), tview);
                                // The XML selected state is applied only to radios that have an
                                // ID.
                                tview.setChecked(rCtrl.getSelected());
                            }

                        } else {
                            radioGroup = (MyRadioGroup) viewMap.get(s);
                            tview = new RadioButton(this);
                            tview.setText(rCtrl.getCaption());

                            tview.setEnabled(cur_custom_ctrl.getEnable());
                            tview.setId(radioButtonId);
                            RadioCtrl newRadioCtrl = new RadioCtrl();
                            newRadioCtrl.setCaption(rCtrl.getCaption()
                                    .toString());
                            newRadioCtrl.setFunctionID(rCtrl.getFunctionID());

                            radioCtrlMap.put(radioButtonId, newRadioCtrl);
                            radioMap.put(cur_custom_ctrl.getID(), s);
                            radioButtonId++;
                            tview.setTextSize(textSize_big);
                            // A radio that is first in its column starts a new row and the others
                            // join the current row; the row joins the group only at the column's
                            // last radio. Example: a column with three radios puts all three side
                            // by side in one row of the group.
                            if (isNewRaw) {
                                radioLayout = new LinearLayout(this);
                                radioLayout
                                        .setOrientation(LinearLayout.HORIZONTAL);
                                radioLayout.addView(tview);
                            } else {
                                radioLayout.addView(tview);
                            }
                            if (cur_custom_ctrl.getID() != null
                                    && !cur_custom_ctrl.getID().isEmpty()) {
                                viewMap.put(cur_custom_ctrl.getID(), tview);
                                tview.setChecked(rCtrl.getSelected());
                            }

                            if (isRawEnd) {
                                radioGroup.addView(radioLayout);
                            }

                        }
                        // Set on every radio pass, so the group listener is in place whichever
                        // radio created the group.
                        radioGroup.setOnCheckedChangeListener(radioBtnListener);
                    }
                    /*****************
                     * CheckBoxCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof CheckBoxCtrl) {
                        System.out.println("CheckBoxCtrl");
                        // The initial checked state is set before the listener is attached, so
                        // building the page does not queue the checkbox's function.
                        final CheckBox checkbox = new CheckBox(this);
                        CheckBoxCtrl t = (CheckBoxCtrl) cur_custom_ctrl;
                        final float scale = this.getResources()
                                .getDisplayMetrics().scaledDensity;
                        int textSize_big = (int) ((int) getResources().getDimension(
                                R.dimen.diagnostic_btn_text_size)
                                / scale + 0.5f);
                        checkbox.setText(t.getCaption());
                        checkbox.setTextSize(textSize_big);
                        checkbox.setChecked(t.getSelected());

                        LayoutParams pm2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        layout2.addView(checkbox, pm2);

                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), checkbox);
                        }

                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                // Every change, checked or unchecked, queues the same function;
                                // the new state is only sent to the remote side, together with the
                                // function ID in arg1 and the control ID in arg4, the slots that
                                // case 57 of onSubEvent reads back.
                                String fucStr = ((CheckBoxCtrl) cur_custom_ctrl)
                                        .getFunctionID();
                                FunctionUnit funUnit = XmlModelRegistry
                                        .findFunctionUnit(fucStr);
                                if (RemoteMessage.isControl()) {
                                    RemoteMessage out = new RemoteMessage(RemoteConstant.CONTROL_MDS_CHECK_BOX_CLICK);
                                    out.setArg1(fucStr);
                                    out.setArg2(isChecked);
                                    out.setArg4(cur_custom_ctrl.getID());
                                    out.sendMsg();
                                }
                                if (funUnit != null) {
                                    msgService.enqueueUnit(funUnit);

                                    if (DiagnosticStorage.isSessionStarted) {
                                        BaseApplication.getDataService().diagnosisLogHandler
                                                .sendMessage(DiagnosisLogger.getMessage(
                                                        DiagnosisLogger.FUNCMSG,
                                                        checkbox.getText()
                                                                .toString()));

                                    }
                                }

                            }

                        });

                    }
                    /*****************
                     * ComboBoxCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof ComboBoxCtrl) {
                        // Spinners default to 200 reference units, scaled by display width over
                        // 768 for both the drop-down width and the minimum width. The item list is
                        // kept as the view tag so getCtrlText can turn the selected index into an
                        // item value.
                        MaterialSpinner mSpinner = new MaterialSpinner(this);
                        LayoutParams pm2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        pm2.setMargins(6, 0, 0, 0);
                        int width = cur_custom_ctrl.getWidth();
                        if (width == 0) {
                            width = 200;
                        }
                        mSpinner.setListviewwidth(width
                                * wm.getDefaultDisplay().getWidth() / 768);
                        mSpinner.setMinimumWidth(width
                                * wm.getDefaultDisplay().getWidth() / 768);
                        pm2.gravity = Gravity.CENTER_VERTICAL;

                        mSpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.ms_text_size));
                        List<ComboBoxItem> itemList = ((ComboBoxCtrl) cur_custom_ctrl)
                                .getItemList();
                        mSpinner.setTag(itemList);
                        mSpinner.setEnabled(cur_custom_ctrl.getEnable());

                        // Items are filled only for enabled spinners; a disabled spinner gets
                        // items once UpdateCtrlValue, or UpdateCtrlValue1 on a caption match, sets
                        // a value.
                        if (cur_custom_ctrl.getEnable()) {
                            options = new String[itemList.size()];
                            for (int i_item = 0; i_item < itemList.size(); i_item++) {
                                options[i_item] = itemList.get(i_item).getCaption();
                            }

                            mSpinner.setItems(options);
                        }
                        layout2.addView(mSpinner, pm2);

                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), mSpinner);
                        }
                        mSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

                            @Override
                            public void onItemSelected(
                                    MaterialSpinner view,
                                    int i,
                                    long id,
                                    String item) {

                                // Selecting an item only mirrors the index to the remote side,
                                // read back by case 25 of onSubEvent; no function is queued here.
                                if (RemoteMessage.isControl()) {
                                    RemoteMessage out = new RemoteMessage(RemoteConstant.CONTROL_MDS_COMBOBOX_SELECT);
                                    out.setArg1(cur_custom_ctrl.getID());
                                    out.setArg0(i);
                                    out.sendMsg();
                                }
                            }
                        });

                        mSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {

                            @Override
                            public void onNothingSelected(
                                    MaterialSpinner spinner) {
                            }
                        });
                    }
                    /*****************
                     * DataStreamCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof DataStreamCtrl) {
                        // Marks the page as holding a stream, so connecting the service queues the
                        // enter function, onStart runs the read timer and onDestroy queues the
                        // exit function.
                        isExitDataStreamCtrl = true;
                        listItems = new ArrayList<DataStreamInfo>();
                        DataStreamCtrl dataStreamCtrl = (DataStreamCtrl) cur_custom_ctrl;

                        strFunctionID = dataStreamCtrl.getFunctionID();

                        funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);

                        String idStr = dataStreamCtrl.getDataStreamID();

                        // The data stream ID is a comma list of numbers; each piece goes through
                        // Integer.parseInt, so a non-numeric piece throws while the page is built.
                        String[] strId = idStr.split(",");

                        // 得到DataStreamItem元素的值, DataStreamGroup name- id
                        Map<String, DataStreamGroup> mapGroups = XmlModelRegistry
                                .getDataGroups();

                        // A type 2 request labelled with the control's buffer label;
                        // readDataStream posts it before each queued read.
                        uiReturnData = new UIReturnData();
                        uiReturnData
                                .setType(2);
                        uiReturnData.setLabel(dataStreamCtrl
                                .getUIDataBufferLabel());

                        for (int i = 0; i < strId.length; i++) {
                            // 根据当前DataStreamItem的ID得到DataStreamItem元素，并从中提取所需的参数信息
                            for (String sKey : mapGroups.keySet()) {
                                DataStreamGroup dataStreamGroup = mapGroups
                                        .get(sKey);
                                DataStreamInfo mDataStreamInfo = dataStreamGroup
                                        .getStreamInfos().get(
                                                Integer.parseInt(strId[i]));
                                if (mDataStreamInfo == null) {
                                    continue;
                                }
                                DataStreamInfo dataStreamInfo = new DataStreamInfo();

                                dataStreamInfo.setStrID(strId[i]);
                                dataStreamInfo.setStrGroup(dataStreamGroup.getGroupName());
                                dataStreamInfo.setStrCaption(mDataStreamInfo
                                        .getStrCaption());
                                dataStreamInfo.setStrUnit(mDataStreamInfo
                                        .getStrUnit());
                                dataStreamInfo.setShowUnit(mDataStreamInfo
                                        .getStrUnit());
                                dataStreamInfo.setStrMaxValue(mDataStreamInfo
                                        .getStrMaxValue());
                                dataStreamInfo.setStrMinValue(mDataStreamInfo
                                        .getStrMinValue());
                                dataStreamInfo.setSeriesAndDataset();
                                listItems.add(dataStreamInfo);
                                break;
                            }
                        }

                        // The adapter is put into compare display and data stream control mode
                        // before it is attached to the list.
                        adapter = new NewDataStreamAdapter(this, listItems,
                                "DataStreamSelectDlg");
                        adapter.updateIshowCompare(true);
                        adapter.setDataStreamCtrl(true);
                        mListView = new ListViewInScroll(this);
                        mListView.setFocusable(false);

                        DisplayMetrics dMetrics = getResources()
                                .getDisplayMetrics();
                        LogUtil.debug("dbglog",
                                "density:" + dMetrics.density);

                        // The header row is added before setAdapter and its measured height is
                        // counted below.
                        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_mds_list_header,
                                null);
                        mListView.addHeaderView(headerView);
                        mListView.setAdapter(adapter);
                        adapter.setListView(mListView);
                        // ListViewInScroll sits in the page's ScrollView, so its height is fixed
                        // here: every row is built once and measured with measure(0, 0), which
                        // means unspecified size, their heights plus the header's are summed and
                        // 80 pixels are added. Example: five 60-pixel rows and a 50-pixel header
                        // give 430 pixels.
                        int realHeight = 0;
                        for (int i3 = 0; i3 < adapter.getCount(); i3++) {
                            View listitemView = adapter.getView(i3, null,
                                    mListView);
                            listitemView.measure(0, 0);
                            realHeight += listitemView.getMeasuredHeight();

                        }
                        headerView.measure(0, 0);
                        realHeight += headerView.getMeasuredHeight();
                        LayoutParams pm3 = new LayoutParams(
                                LayoutParams.MATCH_PARENT, realHeight + 80);
                        layout2.addView(mListView, pm3);

                        // Stored without the ID check the other controls use.
                        viewMap.put(cur_custom_ctrl.getID(), mListView);

                        // The wave branch below also creates one, so the page keeps the one built
                        // last.
                        readDateStreamItems = new ReadDateStreamItems();
                    }
                    /*****************
                     * ImageCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof ImageCtrl) {
                        ImageView imgView = new ImageView(this);
                        ImageCtrl imgCtrl = (ImageCtrl) cur_custom_ctrl;
                        imgCtrl.getWidth();
                        LayoutParams p3;
                        // Fixed size only when both width and height are positive, otherwise wrap
                        // content; both cases use weight 1.
                        if (imgCtrl.getWidth() > 0 && imgCtrl.getHeight() > 0) {
                            p3 = new LayoutParams(imgCtrl.getWidth(),
                                    imgCtrl.getHeight(), 1);
                        } else {
                            p3 = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT, 1);
                        }

                        // The image path is the CAN active type path, the platform separator and
                        // the control's path; a missing file leaves the ImageView empty.
                        File imgFile = new File(cANActivepath
                                + File.separator
                                + imgCtrl.getPath());

                        if (imgFile.exists()) {
                            imgView.setImageBitmap(BitmapFactory.decodeFile(imgFile
                                    .getAbsolutePath()));
                        }
                        layout2.addView(imgView, p3);
                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), imgView);
                        }
                    }
                    /**
                     * ListCtrl控件的显示，包括数据显示与更新
                     */

                    else if (cur_custom_ctrl instanceof ListCtrl) {
                        ListCtrl lCtrl = (ListCtrl) cur_custom_ctrl;
                        // The list starts empty through refreshView(null) and updateListCtrl fills
                        // it later by ID; a ListCtrl anywhere on the page also forces the
                        // ScrollView.
                        ListControlView listControl = new ListControlView(this,
                                lCtrl.getHead());
                        layout2.addView(listControl, new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                        listControl.refreshView(null);
                        if (cur_custom_ctrl.getID() != null
                                && !cur_custom_ctrl.getID().isEmpty()) {
                            viewMap.put(cur_custom_ctrl.getID(), listControl);

                        }
                    }

                    /*****************
                     * DataStreamGroupWaveCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof DataStreamGroupWaveCtrl) {
                        // Group wave: legend captions and their IDs are collected in ID order, and
                        // only IDs found in some group go into the request's vector value, so
                        // legend and requested IDs stay in the same order.
                        isExitDataStreamCtrl = true;
                        List<String> legandList = new ArrayList<String>();
                        DataStreamGroupWaveCtrl dataStreamGroupWave = (DataStreamGroupWaveCtrl) cur_custom_ctrl;

                        strFunctionID = dataStreamGroupWave.getFunctionID();

                        funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);

                        String idStr = dataStreamGroupWave.getDataStreamID();

                        String[] strId = idStr.split(",");
                        // 得到DataStreamItem元素的值, DataStreamGroup name- id
                        Map<String, DataStreamGroup> mapGroups = XmlModelRegistry
                                .getDataGroups();

                        uiReturnData = new UIReturnData();
                        uiReturnData
                                .setType(2);
                        uiReturnData.setLabel(dataStreamGroupWave
                                .getUIDataBufferLabel());

                        // Only this wave branch sets the request's vector value; the list branches
                        // send the request with label and type only.
                        Vector<String> idsList = new Vector<String>();

                        for (int i = 0; i < strId.length; i++) {
                            // 根据当前DataStreamItem的ID得到DataStreamItem元素，并从中提取所需的参数信息
                            for (String sKey : mapGroups.keySet()) {
                                DataStreamGroup dataStreamGroup = mapGroups
                                        .get(sKey);
                                DataStreamInfo mDataStreamInfo = dataStreamGroup
                                        .getStreamInfos().get(
                                                Integer.parseInt(strId[i]));

                                // The first group holding the ID wins; the break stops the search
                                // over groups for this ID.
                                if (mDataStreamInfo != null) {
                                    legandList.add(mDataStreamInfo
                                            .getStrCaption());
                                    idsList.add(strId[i]);
                                    break;
                                }

                            }
                        }
                        uiReturnData.setVectorValue(idsList);
                        // The chart is made with the legend captions, legend display is turned on
                        // and init runs before getChart returns the view added below.
                        chartManager = new ChartManager(this, legandList);
                        chartManager.setmIsShowLegand(true);
                        chartManager.init();
                        GraphicalView lineChartView = chartManager.getChart();
                        // The wave list is filled per reply; the chart view added next is 400 dp
                        // tall, density * 400 + 0.5 cut to int, for example 800 pixels at density
                        // 2.0.
                        waveDataList = new ArrayList<Double>();

                        // 添加至主界面
                        layout2.addView(lineChartView, new LayoutParams(
                                LayoutParams.MATCH_PARENT, (int) (getResources()
                                        .getDisplayMetrics().density * 400 + 0.5f)));
                        viewMap.put(cur_custom_ctrl.getID(), lineChartView);
                        // Makes the timer send a read on every free tick without asking
                        // readDateStreamItems.
                        isDataStreamGroupWave = true;
                    }
                    /*****************
                     * DataStreamWaveCtrl begin
                     * 
                     *************************************/
                    else if (cur_custom_ctrl instanceof DataStreamWaveCtrl) {
                        // Wave list: a plain ListView with the adapter in wave mode; rows also
                        // copy the numeric-type flag, and the height is the plain sum of measured
                        // rows with no header and no extra margin.
                        isExitDataStreamCtrl = true;

                        mListView = new ListView(this);
                        listItems = new ArrayList<DataStreamInfo>();
                        DataStreamWaveCtrl dataStreamWave = (DataStreamWaveCtrl) cur_custom_ctrl;

                        strFunctionID = dataStreamWave.getFunctionID();

                        funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);

                        String idStr = dataStreamWave.getDataStreamID();

                        String[] strId = idStr.split(",");

                        // 得到DataStreamItem元素的值, DataStreamGroup name- id
                        Map<String, DataStreamGroup> mapGroups = XmlModelRegistry
                                .getDataGroups();

                        uiReturnData = new UIReturnData();
                        uiReturnData
                                .setType(2);
                        uiReturnData.setLabel(dataStreamWave
                                .getUIDataBufferLabel());
                        for (int i = 0; i < strId.length; i++) {
                            // 根据当前DataStreamItem的ID得到DataStreamItem元素，并从中提取所需的参数信息
                            for (String sKey : mapGroups.keySet()) {

                                DataStreamGroup dataStreamGroup = mapGroups
                                        .get(sKey);
                                DataStreamInfo mDataStreamInfo = dataStreamGroup
                                        .getStreamInfos().get(
                                                Integer.parseInt(strId[i]));
                                // IDs found in no group are skipped, so the list can hold fewer
                                // rows than the ID list has pieces.
                                if (mDataStreamInfo == null)
                                    continue;
                                DataStreamInfo dataStreamInfo = new DataStreamInfo();
                                dataStreamInfo.setSeriesAndDataset();

                                dataStreamInfo.setStrID(strId[i]);
                                dataStreamInfo.setStrGroup(dataStreamGroup.getGroupName());
                                dataStreamInfo.setBNumericTypes(mDataStreamInfo
                                        .isBNumericTypes());
                                dataStreamInfo.setStrCaption(mDataStreamInfo
                                        .getStrCaption());
                                dataStreamInfo.setStrUnit(mDataStreamInfo
                                        .getStrUnit());
                                dataStreamInfo.setShowUnit(mDataStreamInfo
                                        .getStrUnit());
                                dataStreamInfo.setStrMaxValue(mDataStreamInfo
                                        .getStrMaxValue());
                                dataStreamInfo.setStrMinValue(mDataStreamInfo
                                        .getStrMinValue());
                                listItems.add(dataStreamInfo);
                                break;
                            }
                        }

                        adapter = new NewDataStreamAdapter(this, listItems,
                                "DataStreamSelectDlg");
                        adapter.setWave(true);
                        mListView.setAdapter(adapter);
                        adapter.setListView(mListView);

                        // 计算出解析后的真正的实际高度
                        int realHeight = 0;
                        // Each row is built once through the adapter and measured at unspecified
                        // size so the list can be given its full height up front.
                        for (int i3 = 0; i3 < adapter.getCount(); i3++) {
                            View listitemView = adapter.getView(i3, null,
                                    mListView);
                            listitemView.measure(0, 0);

                            realHeight += listitemView.getMeasuredHeight();

                        }

                        LayoutParams pm3 = new LayoutParams(
                                LayoutParams.MATCH_PARENT, realHeight);
                        layout2.addView(mListView, pm3);
                        viewMap.put(cur_custom_ctrl.getID(), mListView);

                        readDateStreamItems = new ReadDateStreamItems();
                    }
                }
            }
        }

        // 计算出LinearLayout的实际高度--实行动态调整
        layout0.measure(0, 0);
        // measure(0, 0) measures layout0 at unspecified size, giving the height it wants before it
        // is attached.
        int viewHeight = layout0.getMeasuredHeight();
        // 状态栏高度
        int statusBarHeight = this.getStatusBarHeight(this);

        lltop.measure(0, 0);
        int titleHeight = lltop.getMeasuredHeight();
        model_title.measure(0, 0);
        int titlelayoutheight = model_title.getMeasuredHeight();
        int virBarheight = this.getVirtualBarHeigh();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Example: a 1200-pixel screen with a 100-pixel header, a 60-pixel title bar and a
        // 50-pixel status bar leaves 990 pixels; content measured at 1100 is then wrapped in a
        // ScrollView.
        showViewHeight = dm.heightPixels - titleHeight - titlelayoutheight
                - statusBarHeight;
        // 含ListCtrl控件或内容超出可显示高度时，使用ScrollView
        if (hasDataStream(rowInfoList)) {
            ScrollView sView = new ScrollView(this);
            sView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLinearLayout.addView(sView);
            sView.addView(layout0, p0);
        } else if (viewHeight > showViewHeight) {
            ScrollView sView = new ScrollView(this);
            sView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLinearLayout.addView(sView);
            sView.addView(layout0, p0);
        } else {
            // Short pages without a ListCtrl are added directly and fill the body through p0.
            mLinearLayout.addView(layout0, p0);
        }
        return mLinearLayout;
    }

    /**
     * 如果列表controls中包含数据流控件, 进入此页面时执行配置的进入功能
     */
    private void executeEnterFuntionBeforeDataStream() {

        // The enter function ID comes from the format provider; with no provider, an empty ID or
        // an ID that resolves to no unit, nothing is queued. Called from onServiceConnected, where
        // msgService has just been set.
        FormatProvider p = XmlModelRegistry.getFormatProvider();

        if (p != null) {
            String afuc = p.getEnterFunctionId();
            if (afuc != null && !afuc.isEmpty()) {
                FunctionUnit unit = XmlModelRegistry.findFunctionUnit(afuc);
                if (unit != null) {
                    msgService.enqueueUnit(unit);
                }
            }
        }
    }

    private boolean hasSpinnerCtrl(RowInfo rowInfo) {
        // Returns true at the first ComboBoxCtrl in any column of the given row, and false for a
        // row with none or with no columns.
        List<ColumnInfo> columnList = rowInfo.getColumnInfoList();
        int colCnt = columnList.size();
        for (int colIdx = 0; colIdx < colCnt; colIdx++) {
            ColumnInfo column = columnList.get(colIdx);
            List<CustomCtrl> ctrlList = column.getVectorCtrl();
            int ictrl_cnt = ctrlList.size();
            for (int ictrl = 0; ictrl < ictrl_cnt; ictrl++) {
                CustomCtrl ctrl = ctrlList.get(ictrl);
                if (ctrl instanceof ComboBoxCtrl) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasDataStream(List<RowInfo> rowInfoList) {
        // Scans every control of every row and returns true at the first ListCtrl; initView uses
        // the result to force a ScrollView.
        int rowCnt = rowInfoList.size();
        for (int rowIdx = 0; rowIdx < rowCnt; rowIdx++) {
            RowInfo row = rowInfoList.get(rowIdx);
            List<ColumnInfo> columnList = row.getColumnInfoList();
            for (int colIdx = 0; colIdx < columnList.size(); colIdx++) {
                ColumnInfo column = columnList.get(colIdx);
                List<CustomCtrl> ctrlList = column.getVectorCtrl();
                for (int ictrl = 0; ictrl < ctrlList.size(); ictrl++) {
                    CustomCtrl ctrl = ctrlList.get(ictrl);
                    if (ctrl instanceof ListCtrl) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection and converts it to pixels; any failure is printed and 0 is returned, so
            // the body height then includes the status bar.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read through its string form and parsed as an int.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private void cleanSendTimerTask() {
        // Cancels and drops both the task and the timer so a later startTimer builds new ones;
        // purge removes cancelled tasks from the timer's queue. Does nothing when neither exists.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        LogUtil.error("devlogDS", "onResume");
        super.onResume();
        viewMap = pageViewMap;
        radioCtrlMap = pageRadioCtrlMap;
        showlistid = pageShowlistid;
        // When the service is already bound it is pointed back at this page; before the first
        // connect, onServiceConnected does this instead.
        if (msgService != null) {
            msgService.setActiveContext(this);
            msgService.setUnitListener(updateUIListener);
        }
        BaseApplication.getDataService().registerUpdateRealTimeListener(this);

        // 恢复已保存的控件配置
        if (DiagnosticStorage.ecuSaveConfigMap != null
                && DiagnosticStorage.ecuSaveConfigMap.size() > 0) {
            // Saved configs are applied once: only the entry keyed by this page's showlistid is
            // used, each saved control ID is matched against viewMap, and the map is then set to
            // null. Spinners go through UpdateCtrlValue1, which matches by caption, because
            // saveConfig stores a spinner's selected item text; the other view types match by
            // value. Example: a saved checkbox text of 1 checks the box.
            for (Map.Entry<String, List<EcuSaveConfigBean>> entry : DiagnosticStorage.ecuSaveConfigMap
                    .entrySet()) {
                if (showlistid.equals(entry.getKey())) {
                    for (EcuSaveConfigBean ecu : entry.getValue()) {
                        String controlid = ecu.getControlid();
                        String controltext = ecu.getCcontrotext();
                        for (Map.Entry<String, View> view : viewMap.entrySet()) {
                            if (view.getKey().equals(controlid)) {
                                if (view.getValue() instanceof EditText) {
                                    UpdateCtrlValue(controlid,
                                            ecu.getCcontrotext());
                                }
                                if (view.getValue() instanceof MaterialSpinner) {
                                    UpdateCtrlValue1(controlid,
                                            ecu.getCcontrotext());
                                }
                                if (view.getValue() instanceof CheckBox) {
                                    UpdateCtrlValue(controlid,
                                            ecu.getCcontrotext());
                                }
                                if (view.getValue() instanceof RadioButton) {
                                    UpdateCtrlValue(controlid,
                                            ecu.getCcontrotext());
                                }
                            }
                        }
                    }
                }

            }
            DiagnosticStorage.ecuSaveConfigMap = null;
        }
        // A single saved control value, applied through UpdateCtrlValue and cleared so it is used
        // once.
        if (DiagnosticStorage.currentEcuSaveConfig != null) {
            UpdateCtrlValue(DiagnosticStorage.currentEcuSaveConfig.getControlid(),
                    DiagnosticStorage.currentEcuSaveConfig.getCcontrotext());
            DiagnosticStorage.currentEcuSaveConfig = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The read timer runs only while the page is started and not under remote control; onStop
        // cancels it.
        if (isExitDataStreamCtrl && !RemoteMessage.isControl()) {
            startTimer();
        }

        LogUtil.error("devlogDS", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanSendTimerTask();
        LogUtil.error("devlogDS", "onStop");
    }

    @Override
    protected void onDestroy() {
        /* 如果此页面有数据流控件, 退出页面时执行配置的退出功能 */
        if (isExitDataStreamCtrl) {
            // The exit function is queued before super.onDestroy and unbindService, while
            // msgService still points at the service.
            FormatProvider p = XmlModelRegistry.getFormatProvider();
            if (p != null) {
                String fuc = p.getExitFunctionId();
                if (fuc != null && !fuc.isEmpty()) {
                    FunctionUnit funUnit1 = XmlModelRegistry.findFunctionUnit(fuc);
                    if (funUnit1 != null) {
                        msgService.enqueueUnit(funUnit1);
                    }
                }
            }
        }
        super.onDestroy();
        unregisterReceiver(myReceiver);
        // Only this page's own registration is removed: a page resumed before this one was
        // destroyed has already put itself in its place.
        if (BaseApplication.getDataService().updateRealTimeListener == this) {
            BaseApplication.getDataService().unregisterUpdateRealTimeListener();
        }
        cleanSendTimerTask();
        unbindService(conn);
        // Pending configs are dropped so they are not applied to the next page.
        DiagnosticStorage.ecuSaveConfigMap = null;
        DiagnosticStorage.currentEcuSaveConfig = null;
    }

    /**
     * 功能描述：定时读取数据流
     */
    private void startTimer() {

        // Existing timer and task are reused; after cleanSendTimerTask both are null and new ones
        // are made, since a cancelled Timer and an already scheduled TimerTask cannot be scheduled
        // again.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.error("devlogDS", "执行run方法");
                    // bUpdate lets only one read be outstanding at a time. It is cleared as a
                    // request goes out, and updateUI sets it again when a data stream or wave
                    // reply arrives. Group wave pages send a read on every allowed tick; other
                    // pages send one only when readDateStreamItems agrees.
                    if (bUpdate) {
                        if (isDataStreamGroupWave) {
                            bUpdate = false;
                            readDataStream();
                        } else {
                            if (readDateStreamItems.isReadDataStream(
                                    mListView, adapter, uiReturnData)) {
                                bUpdate = false;
                                readDataStream();
                            }
                        }
                    }
                }

            };
        }

        // The first read comes after one second, then every 2 s when remote requests are on and
        // every 500 ms otherwise; under remote control nothing is scheduled.
        if (!RemoteMessage.isControl()) {
            if (RemoteMessage.isRequest()) {
                timer.schedule(timerTask, 1000L, 2000L);
            } else {
                timer.schedule(timerTask, 1000L, 500L);
            }
        }
    }

    /**
     * 发送数据流读取请求；服务未连接时等待下次发送
     */
    private void readDataStream() {
        // Runs on the Timer thread. Nothing is sent unless the data service reports it is in
        // diagnosis and both a function unit and a request exist.
        if (!BaseApplication.getDataService()
                .getmInDiagnosis()) {
            return;
        }
        if (funUnit == null || uiReturnData == null) {

            return;
        }
        // Control type 2 serializes the request to JSON instead of posting it. Otherwise the
        // request is posted before the unit is queued, and a missing service sets bUpdate back so
        // the next tick tries again.
        if (((YxApplication) getApplicationContext()).getControlType() == 2) {
            UiReturnDataSerializer.toJson(uiReturnData);
        } else {
            if (msgService != null) {
                msgService.postUiData(uiReturnData);
                msgService.enqueueUnit(funUnit);
            } else {
                bUpdate = true;
            }

        }
    }

    /**
     * 保存配置到文件
     */
    public static void saveConfig() {
        // Static, reached from the broadcast, so it reads the static viewMap. EditText text is
        // trimmed, spinners store their selected item, radios and checkboxes store 1 or 0; labels,
        // buttons, groups and other views are skipped.
        if (viewMap != null && viewMap.size() > 0) {
            Map<String, List<EcuSaveConfigBean>> savemap = new HashMap<String, List<EcuSaveConfigBean>>();
            List<EcuSaveConfigBean> savelist = new ArrayList<EcuSaveConfigBean>();
            Iterator iter = viewMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry) iter.next();
                // Keys are control IDs as put into viewMap by initView.
                String key = me.getKey().toString();
                View view = (View) me.getValue();
                if (view instanceof EditText) {
                    String value = ((EditText) view).getText().toString()
                            .trim();
                    EcuSaveConfigBean e = new EcuSaveConfigBean();
                    e.setControlid(key);
                    e.setCcontrotext(value);
                    savelist.add(e);
                }
                if (view instanceof MaterialSpinner) {
                    // The stored text is the selected item as the spinner reports it, which
                    // onResume later matches against captions.
                    String value = ((MaterialSpinner) view).getSelectedItem();
                    EcuSaveConfigBean e = new EcuSaveConfigBean();
                    e.setControlid(key);
                    e.setCcontrotext(value);
                    savelist.add(e);
                }
                if (view instanceof RadioButton) {
                    Boolean value = ((RadioButton) view).isChecked();
                    EcuSaveConfigBean e = new EcuSaveConfigBean();
                    e.setControlid(key);
                    if (value) {
                        e.setCcontrotext("1");
                    } else {
                        e.setCcontrotext("0");
                    }
                    savelist.add(e);
                }
                if (view instanceof CheckBox) {
                    Boolean value = ((CheckBox) view).isChecked();
                    EcuSaveConfigBean e = new EcuSaveConfigBean();
                    e.setControlid(key);
                    if (value) {
                        e.setCcontrotext("1");
                    } else {
                        e.setCcontrotext("0");
                    }
                    savelist.add(e);
                }
            }
            // Nothing is written and no toast shown when no saveable control exists. All values go
            // under the showlistid key in one map, and one toast reports success or failure.
            if (savelist.size() > 0) {
                String key = showlistid;
                String configNodeName = getSavePath();

                savemap.put(key, savelist);

                try {
                    EcuConfigXml.writeEcuConfigs(context, configNodeName,
                            savemap);
                    ToastUtils.showToast(context,
                            R.string.save_config_success);
                } catch (Exception e) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.save_failed), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();

                }
            }
        }
    }

    public static String getSavePath() {
        String pageName = DiagnosticStorage.currentPageName
                .replace(">", "_");

        // The folder is user data dir, user ID, a slash, system resource folder and ECU config
        // folder, created when missing. No separator is added after the data dir or after the
        // config folder, so any separator there comes from those values.
        File file = new File(DiagnosticStorage.getUserDataDir()
                + DiagnosticStorage.currentUser
                        .getUSERID()
                + "/"
                + DiagnosticStorage.currentSysResFolder
                + DiagnosticStorage.ecuConfigFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns the folder plus the page name with each '>' turned into '_', an underscore and
        // the help text. Example: page A>B with help text C ends in A_B_C.
        return DiagnosticStorage.getUserDataDir()
                + DiagnosticStorage.currentUser
                        .getUSERID()
                + "/"
                + DiagnosticStorage.currentSysResFolder
                + DiagnosticStorage.ecuConfigFolder
                + pageName
                + "_"
                + DiagnosticStorage.currentHelpText;
    }

    private void loadEcuPath() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 from startFillEcuNameActivityForResult with result code 20 is
        // handled; the returned ecufilename fills the ECU name box when one exists.
        if (requestCode == 200
                && resultCode == 20) {
            String ecuFileName = data.getStringExtra("ecufilename");
            System.out.println(ecuFileName + " ");
            if (this.et_ecufilename != null) {
                this.et_ecufilename.setText(ecuFileName);
            }
        }
    }

    private void startFillEcuNameActivityForResult() {
        // The box's current text goes along as fillEcuname so the dialog can start from it.
        Intent intent = new Intent(this, FillEcuFileNameDlg.class);
        String str = "";
        if (this.et_ecufilename != null) {
            str = this.et_ecufilename.getText().toString();
        }
        intent.putExtra("fillEcuname", str);
        startActivityForResult(intent,
                200);
    }

    /**
     * Locale.US symbols keep '.' as the decimal mark, so Double.valueOf can parse the formatted
     * text on devices whose locale uses a comma.
     */
    DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));

    private long firstTime = 0;

    /**
     * 获取自首次调用起经过的秒数
     */
    public double getCurrScreenTime() {
        // The first call stores the start time and returns 0; later calls return seconds since
        // then, formatted to one decimal with DecimalFormat's default half-even rounding and
        // parsed back. Example: 2370 ms later gives 2.37, formatted as 2.4.
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();

            return 0;
        } else {
            long now = System.currentTimeMillis();
            return Double.valueOf(df.format((double) (now - firstTime) / 1000));
        }
    }

    /**
     * 功能描述：数据流组合波形更新
     */
    public void showDataStreamGroupWaveState(UIShowData data) {
        if (data == null)
            return;
        // Each value is either a CSV config entry, whose type field holds the cache key, or a cache
        // key used as is. Keys with nothing in DataCache are skipped.
        for (int i = 0; i < data.getVectorValue().size(); i++) {
            // A value that parses as a CSV config entry names its cache key in the type field; any
            // other value is used as the key directly.
            ConfigEntry configEntry = (ConfigEntry) ParseUtils
                    .parseCsvItem(data
                            .getVectorValue().get(i));
            String cacheKey = null;
            if (configEntry != null) {
                cacheKey = configEntry.getType();
            } else {
                cacheKey = data.getVectorValue().get(i);
            }
            // Entries with nothing cached are skipped without touching the chart data.
            ProtocolData rsp = DataCache.getProtocolData(cacheKey);
            if (rsp == null) {
                continue;
            }
            ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(rsp.getBody(), protocolDataIDAndValue);
            List<IDAndValue> listItems = protocolDataIDAndValue.GetDatas();
            // Under remote requests the parsed pairs go out as JSON so the other side can plot
            // them through onSubEvent.
            if (RemoteMessage.isRequest()) {
                String json = JsonUtil.toJsonList(listItems);
                RemoteMessage out = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_GROUP_WAVE_ONCE);
                out.setArg1(json);
                out.sendMsg();
            }
            /*****************
             * 点更新：将数据加入波形数据表
             * 
             *************************************/
            waveDataList.clear();
            // waveDataList is cleared for each cached entry, so with several entries only the last
            // one with data reaches the chart. A non-numeric ID stops the loop and keeps the
            // values read so far.
            double itemWaveData;
            for (int j = 0; j < listItems.size(); j++) {

                int listItemID = 0;
                try {
                    listItemID = Integer
                            .parseInt(listItems.get(j).getStrID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                String listItemValue = ParseUtils.resolveStrings(listItems.get(j).getStrValue(), XmlModelRegistry.getStrTables());

                // Each value is resolved through the string tables and parsed with
                // Double.parseDouble, so a value that is not a number throws.
                itemWaveData = Double.parseDouble(listItemValue);

                waveDataList.add(itemWaveData);
            }
        }
        // One point per collected value is added at the elapsed time from getCurrScreenTime.
        chartManager.updateChart(getCurrScreenTime(), waveDataList);

    }

    /**
     * 功能描述：数据流
     */
    public void showDataStreamState(UIShowData data) {

        if (data == null)
            return;
        // Cache keys come from each vector value the same way as for the group wave; entries with
        // no cached data are skipped.
        for (int i = 0; i < data.getVectorValue().size(); i++) {
            ConfigEntry configEntry = (ConfigEntry) ParseUtils.parseCsvItem(data
                    .getVectorValue().get(i));
            String cacheKey = null;
            if (configEntry != null) {
                cacheKey = configEntry.getType();
            } else {
                cacheKey = data.getVectorValue().get(i);
            }
            ProtocolData rsp = DataCache.getProtocolData(cacheKey);
            if (rsp == null) {
                continue;
            }
            ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(rsp.getBody(), protocolDataIDAndValue);
            List<IDAndValue> listItems = protocolDataIDAndValue.GetDatas();
            // Under remote requests the parsed pairs go out as JSON so the other side can fill its
            // own rows.
            if (RemoteMessage.isRequest()) {
                String json = JsonUtil.toJsonList(listItems);
                RemoteMessage out = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_ONCE);
                out.setArg1(json);
                out.sendMsg();
            }
            /*****************
             * 点更新：将数据赋给DataStreamInfo
             * 
             *************************************/
            for (int j = 0; j < listItems.size(); j++) {
                // Each reply pair is matched to a row by numeric ID and the row takes the resolved
                // value; rows missing from the reply keep their old value, and a non-numeric reply
                // ID ends this entry's loop. Example: a pair with ID 12 and value 3.5 updates the
                // row whose strID is 12.
                int listItemID = 0;
                try {
                    listItemID = Integer
                            .parseInt(listItems.get(j).getStrID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                String listItemValue = ParseUtils.resolveStrings(listItems.get(j).getStrValue(), XmlModelRegistry.getStrTables());
                for (int k = 0; k < this.listItems.size(); k++) {
                    DataStreamInfo dataStreamInfo = this.listItems.get(k);
                    if (dataStreamInfo != null
                            && Integer.parseInt(dataStreamInfo
                                    .getStrID()) == listItemID) {
                        dataStreamInfo.setStrValue(listItemValue);
                        // notifyDataSetChanged runs once per matched row and once more after all
                        // entries.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 功能描述：数据流波形
     */
    public void showDataStreamWaveState(UIShowData data) {

        if (data == null)
            return;
        // Same reply handling as showDataStreamState, sending the wave refresh command to the
        // remote side and updating the rows of the wave list.
        for (int i = 0; i < data.getVectorValue().size(); i++) {
            ConfigEntry configEntry = (ConfigEntry) ParseUtils.parseCsvItem(data
                    .getVectorValue().get(i));
            String cacheKey = null;
            if (configEntry != null) {
                cacheKey = configEntry.getType();
            } else {
                cacheKey = data.getVectorValue().get(i);
            }
            ProtocolData rsp = DataCache.getProtocolData(cacheKey);
            if (rsp == null) {
                continue;
            }
            ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(rsp.getBody(), protocolDataIDAndValue);
            List<IDAndValue> listItems = protocolDataIDAndValue.GetDatas();
            if (RemoteMessage.isRequest()) {
                String json = JsonUtil.toJsonList(listItems);
                RemoteMessage out = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_WAVE_ONCE);
                out.setArg1(json);
                out.sendMsg();
            }
            /*****************
             * 点更新：将数据赋给DataStreamInfo
             * 
             *************************************/
            for (int j = 0; j < listItems.size(); j++) {
                int listItemID = 0;
                try {
                    listItemID = Integer
                            .parseInt(listItems.get(j).getStrID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                String listItemValue = ParseUtils.resolveStrings(listItems.get(j).getStrValue(), XmlModelRegistry.getStrTables());
                for (int k = 0; k < this.listItems.size(); k++) {
                    DataStreamInfo dataStreamInfo = this.listItems.get(k);
                    if (dataStreamInfo != null
                            && Integer.parseInt(dataStreamInfo
                                    .getStrID()) == listItemID) {
                        dataStreamInfo.setStrValue(listItemValue);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 描述：根据UIShowData的类型更新界面
     */
    public void updateUI(UIShowData data) {
        // Called through updateUIListener for every unit result, and once for a result the service
        // held when the page bound; the type picks the handler and a null result does nothing.
        if (data != null) {

            if (data.getType() == UIShowDataType.CTRL_VALUE) {

                // CTRL_VALUE: the first vector value is the cache key. For each parsed pair the
                // value field is passed as the control ID list and the resolved ID field as the
                // new value.
                ProtocolData rsp = DataCache.getProtocolData(data.getVectorValue()
                        .get(0));

                if (rsp == null) {
                    return;
                }

                ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(rsp.getBody(),
                        protocolDataIDAndValue);
                List<IDAndValue> listItems = protocolDataIDAndValue.GetDatas();
                for (int j = 0; j < listItems.size(); j++) {
                    UpdateCtrlValue(
                            listItems.get(j).getStrValue(),
                            ParseUtils.resolveStrings(listItems.get(j).getStrID(), XmlModelRegistry.getStrTables()));

                }
            } else if (data.getType() == UIShowDataType.CTRL_STATE) {
                // 控件状态处理
                List<String> ctrlList = data.getVectorValue();
                // CTRL_STATE: the first value lists IDs to enable and the second IDs to disable,
                // each as a comma list, so the vector must hold at least two values.
                updateCtrlState(ctrlList.get(0), true);
                updateCtrlState(ctrlList.get(1), false);

            }
            else if (data.getType() == UIShowDataType.IO_CTRL_VALUE) {
                // IO_CTRL_VALUE: the first value is the control ID list and the second the value,
                // resolved through the string tables.
                List<String> ctrlList = data.getVectorValue();
                UpdateCtrlValue(
                        ctrlList.get(0),
                        ParseUtils.resolveStrings(ctrlList.get(1), XmlModelRegistry.getStrTables()));

            }
            // 数据流更新
            else if (data.getType() == UIShowDataType.DATA_STREAM) {
                // bUpdate is restored even when listItems is null and nothing is drawn.
                if (listItems != null)
                    showDataStreamState(data);
                bUpdate = true;
            }
            // 数据流组合波形更新
            else if (data.getType() == UIShowDataType.DATA_STREAM_GROUP_WAVE)
            {
                showDataStreamGroupWaveState(data);
                bUpdate = true;
            }
            // 数据流波形更新
            else if (data.getType() == UIShowDataType.DATA_STREAM_WAVE)
            {
                showDataStreamWaveState(data);
                bUpdate = true;
            }

            // 调用ListControl 更新页面数据
            else if (data.getType() == UIShowDataType.LIST_CTRL) {
                updateListCtrl(data);
            }

            else if (data.getType() == 7) {

                // Type 7: the reply becomes menus; the first one is the parent of a child menu
                // page captioned path>function, and this page finishes, which also sends the stop
                // call. With no menus nothing happens.
                List<MDSMenu> submenu = new ArrayList<MDSMenu>();

                MenuConverter.appendMenus(data, submenu, new MDSMenu());

                if (submenu.size() > 0) {

                    String mName = diaPathString + ">"
                            + diaFunctionString;
                    Intent intent = new Intent();
                    intent.putExtra(DiagnosticStorage.menuTypeKey,
                            "child");

                    MDSMenu listmenu = submenu
                            .get(0);

                    if (listmenu != null) {
                        intent.putExtra(
                                DiagnosticStorage.parentMenuKey, listmenu);
                    }
                    intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, mName);

                    YxApplication.getACInstance()
                            .startFunctionListActivity(MDSListLandDlg.this,
                                    intent);
                    finish();

                }

            } else if (data.getType() == 10) {

                // Type 10: all menus become children of a new parent; the menu page opens while
                // this page stays open.
                List<MDSMenu> submenu = new ArrayList<MDSMenu>();
                MDSMenu parent_menu = new MDSMenu();
                MenuConverter.appendMenus(data, submenu, parent_menu);

                if (submenu.size() > 0) {

                    String mName = diaPathString + ">"
                            + diaFunctionString;
                    Intent intent = new Intent();
                    intent.putExtra(DiagnosticStorage.menuTypeKey,
                            "child");
                    parent_menu.setChildren(submenu);
                    intent.putExtra(
                            DiagnosticStorage.parentMenuKey, parent_menu);
                    intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, mName);

                    YxApplication.getACInstance()
                            .startFunctionListActivity(MDSListLandDlg.this,
                                    intent);

                }
            }
        }
    }

    private void updateListCtrl(UIShowData data) {
        // The first vector value is the cache key. The body's first string is the ListControlView
        // ID and the rest go to refreshView; a missing entry or empty body changes nothing.
        String savePath = data.getVectorValue().get(0);
        ProtocolData rsp = DataCache.getProtocolData(savePath);
        List<String> listValues = new ArrayList<String>();
        if (rsp != null) {
            ProtocolStrings.collectStrings(rsp.getBody(), listValues);
        }

        if (listValues.size() > 0) {
            String id = listValues.get(0);
            ListControlView control = (ListControlView) viewMap.get(id);
            // The ID is removed first so only row strings reach the view.
            listValues.remove(0);
            control.refreshView(listValues);

        }
    }

    /**
     * 停止调用协议（发送00 00 00 00）
     */
    public void callStopCallProtocol() {
        // Calls the native stopCallProtocol entry with a new four-byte buffer and an empty
        // ByteArray for its output.
        ByteArray temp = new ByteArray();
        byte[] buffer = new byte[4];
        ProtocolJNI.callInterface("stopCallProtocol", buffer, temp);

    }

    @Override
    public void finish() {
        // Every exit through finish sends the stop call before the activity finishes, including
        // the one after opening a child menu in updateUI.
        callStopCallProtocol();
        LogUtil.error("pingpingping", "MdsList  callStopCallProtocol 完成");
        super.finish();
    }

    public void getCtrlState(UIShowData _returnData) {
        // Answers a state request from the service: each vector value is an ID list, and the reply
        // holds one string per value in the same order, sent with the request's type and label by
        // postUiData, or serialized to JSON for control type 2. A request with no values gets no
        // reply.
        int outputSize = _returnData.getVectorValue().size();
        if (!(outputSize > 0)) {
            return;
        }

        UIReturnData uiReturnData = new UIReturnData();
        Vector<String> values = new Vector<String>();

        for (int comindex = 0; comindex < outputSize; comindex++) {

            String _inputIds = _returnData.getVectorValue().get(
                    comindex);

            String outputStr = "";

            // A value containing '|' merges the states of all its IDs into one string by OR-ing
            // them byte by byte.
            int pipIndex = _inputIds
                    .indexOf('|');

            if (pipIndex >= 0) {
                uiReturnData.setType(_returnData.getType());

                uiReturnData.setLabel(_returnData.getLabel());

                String[] idSplits = _inputIds
                        .split("\\|");

                String outputStr1 = "";
                String executeState = "";
                for (int i = 0; i < idSplits.length; i++) {
                    // Each ID's state and the result so far are split on commas and turned into
                    // byte arrays by ParseUtils.hexStringsToBytes before the OR.
                    executeState = getCtrlState(idSplits[i]);
                    String[] execute = outputStr1
                            .split(",");
                    String[] execute1 = executeState
                            .split(",");

                    int loopInt;
                    byte[] byToArray = ParseUtils.hexStringsToBytes(execute);
                    byte[] byExceuteState = ParseUtils.hexStringsToBytes(execute1);
                    // The longer array sets the length and missing bytes count as 0. Each result
                    // byte is written with Integer.toHexString of its unsigned value, so there is
                    // no leading zero. Example: bytes 0x0a,0x01 ORed with 0x03 give b,1.
                    if (byToArray.length >= byExceuteState.length) {
                        loopInt = byToArray.length;
                    } else {
                        loopInt = byExceuteState.length;
                    }
                    outputStr1 = "";
                    for (int j = 0; j < loopInt; j++) {
                        byte orByte = (byte) ((j < byToArray.length ? byToArray[j] : 0)
                                | (j < byExceuteState.length ? byExceuteState[j] : 0));
                        String hexToArray = Integer
                                .toHexString(orByte
                                        & 0xff);
                        // The ternary only decides whether a comma comes before the new piece.
                        outputStr1 = j == 0 ? outputStr1
                                + hexToArray
                                : outputStr1
                                        + ","
                                        + hexToArray;
                    }
                }

                values.add(outputStr1);

            } else {
                uiReturnData.setType(_returnData.getType());

                uiReturnData.setLabel(_returnData.getLabel());

                // Without '|', states of comma-separated IDs are joined by commas in order.
                // Example: a,b with a enabled and b disabled gives 1,0; an ID not in the layout
                // adds an empty piece.
                String[] idSplits = _returnData.getVectorValue()
                        .get(comindex)
                        .split(",");
                for (int i = 0; i < idSplits.length; i++) {
                    String savePath = idSplits[i];

                    String executeState = getCtrlState(savePath);

                    if (i > 0) {
                        outputStr += ",";
                    }
                    outputStr += executeState;
                }

                values.add(outputStr);

            }

        }

        // One reply string per request value, in request order.
        uiReturnData.setVectorValue(values);

        if (((YxApplication) getApplicationContext()).getControlType() == 2) {
            UiReturnDataSerializer.toJson(uiReturnData);
        } else {

            msgService.postUiData(uiReturnData);

        }

    }

    public void getUIText(UIShowData _returnData) {
        // Same shape as getCtrlState for a UIShowData but reads control text through getCtrlText;
        // in '|' lists the texts are merged with the same byte-wise OR, so they are read as
        // comma-separated hex bytes.
        int outputSize = _returnData.getVectorValue().size();
        if (!(outputSize > 0)) {
            return;
        }
        UIReturnData uiReturnData = new UIReturnData();
        Vector<String> values = new Vector<String>();

        for (int comindex = 0; comindex < outputSize; comindex++) {

            String _inputIds = _returnData.getVectorValue().get(
                    comindex);

            String outputStr = "";

            int pipIndex = _inputIds
                    .indexOf('|');

            if (pipIndex >= 0) {
                uiReturnData.setType(_returnData.getType());

                uiReturnData.setLabel(_returnData.getLabel());

                String[] idSplits = _inputIds
                        .split("\\|");

                String outputStr1 = "";
                String executeState = "";
                for (int i = 0; i < idSplits.length; i++) {
                    // The merged string so far and the next control's text are both parsed as hex
                    // pieces before being ORed.
                    executeState = getCtrlText(idSplits[i]);
                    String[] execute = outputStr1
                            .split(",");
                    String[] execute1 = executeState
                            .split(",");

                    int loopInt;
                    byte[] byToArray = ParseUtils.hexStringsToBytes(execute);
                    byte[] byExceuteState = ParseUtils.hexStringsToBytes(execute1);
                    if (byToArray.length >= byExceuteState.length) {
                        loopInt = byToArray.length;
                    } else {
                        loopInt = byExceuteState.length;
                    }
                    outputStr1 = "";
                    for (int j = 0; j < loopInt; j++) {
                        byte orByte = (byte) ((j < byToArray.length ? byToArray[j] : 0)
                                | (j < byExceuteState.length ? byExceuteState[j] : 0));
                        String hexToArray = Integer
                                .toHexString(orByte
                                        & 0xff);
                        outputStr1 = j == 0 ? outputStr1
                                + hexToArray
                                : outputStr1
                                        + ","
                                        + hexToArray;
                    }
                }

                values.add(outputStr1);

            } else {
                uiReturnData.setType(_returnData.getType());

                uiReturnData.setLabel(_returnData.getLabel());

                String[] idSplits = _returnData.getVectorValue()
                        .get(comindex)
                        .split(",");
                for (int i = 0; i < idSplits.length; i++) {
                    String savePath = idSplits[i];

                    // Texts of comma-separated IDs are joined by commas in order; unknown IDs add
                    // an empty piece.
                    String executeState = getCtrlText(savePath);

                    if (i > 0) {
                        outputStr += ",";
                    }
                    outputStr += executeState;
                }

                values.add(outputStr);

            }
        }

        uiReturnData.setVectorValue(values);
        if (((YxApplication) getApplicationContext()).getControlType() == 2) {
            UiReturnDataSerializer.toJson(uiReturnData);
        } else {
            msgService.postUiData(uiReturnData);
        }

    }

    /**
     * 获取控件文本
     */
    public String getCtrlText(String ids) {

        // Looks up the control's type in the layout description, then its view in viewMap, and
        // casts by type: 1, 2 and 0 give the text of an EditText, Button or TextView; 3 gives the
        // value of the selected spinner item; 7 and 6 give 1 for a checked CheckBox or RadioButton
        // and 0 otherwise. Unknown IDs and other types give an empty string.
        CustomCtrl ctrlInfo = getCustomCtrlInfo(ids);

        String resultstr = "";
        if (ctrlInfo != null) {
            if (ctrlInfo.getCtrlType() == 1) {

                resultstr = ((EditText) getCustomCtrlByID(ids)).getText()
                        .toString();

            } else if (ctrlInfo.getCtrlType() == 2) {
                resultstr = ((Button) getCustomCtrlByID(ids)).getText()
                        .toString();

            } else if (ctrlInfo.getCtrlType() == 3) {
                // The tag is the item list stored in initView, so the selected index gives the
                // item's value rather than its caption.
                MaterialSpinner mSpinner = ((MaterialSpinner) getCustomCtrlByID(ids));
                resultstr = ((List<ComboBoxItem>) mSpinner
                        .getTag()).get(mSpinner.getSelectedIndex())
                        .getValue();

            }

            else if (ctrlInfo.getCtrlType() == 0) {
                resultstr = ((TextView) getCustomCtrlByID(ids)).getText()
                        .toString();

            }

            else if (ctrlInfo.getCtrlType() == 7) {
                /* 根据CheckBox的选择情况返回 */
                resultstr = (((CheckBox) getCustomCtrlByID(ids))
                        .isChecked()) ? "1" : "0";

            }

            else if (ctrlInfo.getCtrlType() == 6) {
                /* 根据RadioButton的选择情况返回 */
                resultstr = (((RadioButton) getCustomCtrlByID(ids))
                        .isChecked()) ? "1" : "0";

            }
        }

        return resultstr;
    }

    /**
     * 获取控件状态
     */
    public String getCtrlState(String ids) {

        // Same type dispatch as getCtrlText, but returns 1 for an enabled view and 0 for a
        // disabled one; unknown IDs and other types give an empty string.
        CustomCtrl ctrlInfo = getCustomCtrlInfo(ids);

        String ret = "";
        if (ctrlInfo != null) {
            if (ctrlInfo.getCtrlType() == 1) {

                ret = ((EditText) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            } else if (ctrlInfo.getCtrlType() == 2) {
                ret = ((Button) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            } else if (ctrlInfo.getCtrlType() == 3) {
                ret = ((MaterialSpinner) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            }

            // 标签控件
            else if (ctrlInfo.getCtrlType() == 0) {
                ret = ((TextView) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            }

            // 复选框控件
            else if (ctrlInfo.getCtrlType() == 7) {
                ret = ((CheckBox) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            }
            // 单选按钮控件
            else if (ctrlInfo.getCtrlType() == 6) {
                ret = ((RadioButton) getCustomCtrlByID(ids)).isEnabled() ? "1"
                        : "0";

            }
        }

        return ret;
    }

    /**
     * 根据ID查找控件信息
     */
    public CustomCtrl getCustomCtrlInfo(String ids) {
        // Walks every row and column of rowInfoList and skips controls without an ID. The break
        // only leaves the current column's loop, so when an ID appears in several columns the last
        // one found is returned.
        CustomCtrl ctrlInfo = null;

        for (int index_node_row = 0; index_node_row < rowInfoList
                .size(); index_node_row++) {
            RowInfo nodeRowInfo = rowInfoList.get(index_node_row);
            List<ColumnInfo> columnList = nodeRowInfo.getColumnInfoList();

            for (int index_node_col = 0; index_node_col < columnList
                    .size(); index_node_col++) {
                ColumnInfo nodeColInfo = columnList.get(index_node_col);

                List<CustomCtrl> vectorCtrlNode = nodeColInfo
                        .getVectorCtrl();

                for (int index_node_ctrl = 0; index_node_ctrl < vectorCtrlNode
                        .size(); index_node_ctrl++) {
                    CustomCtrl ctrlNode = vectorCtrlNode
                            .get(index_node_ctrl);
                    String infoId = ctrlNode.getID();
                    if (infoId == null) {
                        continue;
                    }
                    if (infoId.equals(ids)) {
                        ctrlInfo = vectorCtrlNode.get(index_node_ctrl);
                        break;
                    }
                }
            }
        }

        return ctrlInfo;
    }

    /**
     * 获取控件
     */
    public View getCustomCtrlByID(String ids) {

        // Reads the static viewMap, so it sees the page onResume last pointed it at.
        return viewMap.get(ids);

    }

    /**
     * 查找文本在下拉选项中的位置，未找到返回-1
     */
    private int getPositionInArray(String value) {
        // Checks every caption in options and keeps the last exact match, returning -1 when none
        // matches; options must already hold a spinner's captions.
        int position = -1;
        for (int i = 0; i < options.length; i++) {
            if (value.equals(options[i])) {
                position = i;
            }
        }
        return position;
    }

    /**
     * 更新ctrl值
     */
    private void UpdateCtrlValue(String ids, String value) {
        // ids may be a comma list, and every listed control gets the same value. IDs not found in
        // the layout and type 4 controls are skipped; EditText, Button and TextView types take the
        // value as text. Example: ids a,b with value hello sets both texts.
        if (ids.isEmpty())
            return;
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            CustomCtrl ctrlInfo = getCustomCtrlInfo(idArray[i]);
            if (ctrlInfo == null) {
                continue;
            }
            if (ctrlInfo.getCtrlType() != 4) {
                if (ctrlInfo.getCtrlType() == 1) {
                    ((EditText) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                } else if (ctrlInfo.getCtrlType() == 2) {

                    ((Button) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                }

                else if (ctrlInfo.getCtrlType() == 3) {
                    MaterialSpinner mSpinner = (MaterialSpinner) getCustomCtrlByID(idArray[i]);
                    List<ComboBoxItem> itemList = ((ComboBoxCtrl) ctrlInfo)
                            .getItemList();
                    // The spinner's captions are rebuilt from the layout item list, then the item
                    // whose value matches ignoring case is selected, otherwise the first item.
                    options = new String[itemList.size()];
                    for (int i_item = 0; i_item < itemList.size(); i_item++) {
                        options[i_item] = itemList.get(i_item).getCaption();
                    }
                    mSpinner.setItems(options);
                    if (itemList != null) {
                        boolean isMatch = false;
                        for (int j = 0, size = itemList.size(); j < size; j++) {
                            if (itemList.get(j).getValue().equalsIgnoreCase(value)) {
                                mSpinner.setSelectedIndex(j);
                                isMatch = true;
                                break;
                            }
                        }
                        if (!isMatch) {
                            mSpinner.setSelectedIndex(0);
                        }

                    }

                }

                else if (ctrlInfo.getCtrlType() == 0) {

                    ((TextView) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                }

                // 单选控件
                else if (ctrlInfo.getCtrlType() == 6) {
                    // For a radio, 1 checks it with the group listener in place; 2 checks it while
                    // radioBtnListenerNull is swapped in, then puts radioBtnListener back; any
                    // other value unchecks it.
                    RadioButton mRadioButton = (RadioButton) getCustomCtrlByID(idArray[i]);
                    if ("1".equals(value)) {
                        LogUtil.error("dbglog_1", "1111");
                        mRadioButton
                                .setChecked(true);
                    } else if ("2".equals(value)) {
                        LogUtil.error("dbglog_1", "2222");
                        MyRadioGroup parent = null;
                        String w = radioMap.get(idArray[i]);
                        if (w != null) {
                            parent = (MyRadioGroup) viewMap
                                    .get(w);
                            if (parent != null) {
                                parent.setOnCheckedChangeListener(radioBtnListenerNull);
                            }
                        }
                        mRadioButton
                                .setChecked(true);
                        if (parent != null) {
                            parent.setOnCheckedChangeListener(radioBtnListener);
                        }
                    } else {
                        LogUtil.error("dbglog_1", "other");
                        mRadioButton
                                .setChecked(false);
                    }
                }
                // 多选控件
                else if (ctrlInfo.getCtrlType() == 7) {
                    CheckBox mCheckBox = (CheckBox) getCustomCtrlByID(idArray[i]);
                    // A checkbox is checked only for the value 1; anything else unchecks it.
                    if ("1".equals(value)) {
                        mCheckBox
                                .setChecked(true);
                    }

                    else {
                        mCheckBox
                                .setChecked(false);
                    }

                }
            }
        }
    }

    /**
     * 更新ctrl值（下拉框按显示文本匹配）
     */
    private void UpdateCtrlValue1(String ids, String value) {
        // Differs from UpdateCtrlValue for spinners: the item whose caption matches ignoring case
        // is selected, and setItems runs only on a match; without a match index 0 is selected on
        // the items the spinner already has. Radios and checkboxes are not handled here.
        if (ids.isEmpty())
            return;
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            CustomCtrl ctrlInfo = getCustomCtrlInfo(idArray[i]);
            if (ctrlInfo == null) {

                continue;
            }
            if (ctrlInfo.getCtrlType() != 4) {

                if (ctrlInfo.getCtrlType() == 1) {

                    ((EditText) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                } else if (ctrlInfo.getCtrlType() == 2) {

                    ((Button) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                }

                else if (ctrlInfo.getCtrlType() == 3) {
                    MaterialSpinner mSpinner = (MaterialSpinner) getCustomCtrlByID(idArray[i]);
                    List<ComboBoxItem> itemList = ((ComboBoxCtrl) ctrlInfo)
                            .getItemList();
                    // options is refilled from the layout captions even when no caption matches.
                    options = new String[itemList.size()];
                    for (int i_item = 0; i_item < itemList.size(); i_item++) {
                        options[i_item] = itemList.get(i_item).getCaption();
                    }

                    if (itemList != null) {
                        boolean isMatch = false;
                        for (int j = 0, size = itemList.size(); j < size; j++) {
                            if (itemList.get(j).getCaption().equalsIgnoreCase(value)) {
                                mSpinner.setItems(options);
                                mSpinner.setSelectedIndex(j);
                                isMatch = true;
                                break;
                            }

                        }
                        if (!isMatch) {
                            mSpinner.setSelectedIndex(0);
                        }

                    }

                }

                else if (ctrlInfo.getCtrlType() == 0) {

                    ((TextView) getCustomCtrlByID(idArray[i]))
                            .setText(value);

                }
            }
        }
    }

    public int getVirtualBarHeigh() {
        // Calls Display.getRealMetrics by reflection for the full screen height and subtracts the
        // height the default display reports; any failure gives 0. Example: a real height of 1920
        // and a reported height of 1776 give 144.
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    private Bitmap decodeBitmap(String path) {

        BitmapFactory.Options op = new BitmapFactory.Options();
        // Two decodes: the first with inJustDecodeBounds only reads the size into the options
        // without building a bitmap.
        op.inJustDecodeBounds = true;
        // 获取尺寸信息
        BitmapFactory.decodeFile(path, op);
        // 获取比例大小
        int wRatio = (int) Math.ceil(op.outWidth / getResources().getDisplayMetrics().widthPixels);
        int hRatio = (int) Math.ceil(op.outHeight / getResources().getDisplayMetrics().heightPixels);
        // 如果超出屏幕大小，则缩小相应的比例
        if (wRatio > 1 && hRatio > 1) {
            // The larger ratio wins, and scaling applies only when both ratios exceed 1. Example:
            // a 4000x3000 image on a 1000x800 screen gives 4 and 3 by integer division, so
            // inSampleSize is 4.
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        // The second decode builds the bitmap with whatever sample size was chosen.
        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, op);
    }

    @Override
    public void updateRealTimeInfo(int type, byte[] mData, int len) {
        // Parses the raw message on the calling thread and posts the view changes with
        // AppUtils.runOnUiThread. Other type codes are ignored.
        LogUtil.error("pingpingping", "hahaha: " + mData.length);
        switch (type) {
            case UPDATE_CONTROL_STATE:
                final ProtocolData rsp = new ProtocolData(mData);
                List<String> objectList = new ArrayList<String>();
                FormatProtocolDataToCtrlState.Format(rsp.getBody(), objectList, AppUtils.getContext());
                // UPDATE_CONTROL_STATE yields an enable list and a disable list, captured as
                // finals so the posted Runnable applies this message's lists.
                final String enableStr = objectList.get(0);
                final String disableStr = objectList.get(1);
                AppUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateCtrlState(enableStr, true);
                        updateCtrlState(disableStr, false);
                    }
                });

                break;
            case UPDATE_CONTROL_VALUE:
                ProtocolData rsp1 = new ProtocolData(mData);
                ProtocolDataIDAndValue protocolDataIDAndValue = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(rsp1.getBody(),
                        protocolDataIDAndValue);
                // UPDATE_CONTROL_VALUE yields ID and value pairs, applied with the value field as
                // control IDs, as in the CTRL_VALUE case of updateUI.
                final List<IDAndValue> listItems = protocolDataIDAndValue
                        .GetDatas();
                AppUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int j = 0; j < listItems.size(); j++) {
                            UpdateCtrlValue(
                                    listItems.get(j).getStrValue(),
                                    ParseUtils.resolveStrings(listItems.get(j).getStrID(), XmlModelRegistry.getStrTables()));
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    private void updateCtrlState(String idArray, boolean enable) {
        // Enables or disables each view named in a comma list of IDs; empty input and IDs with no
        // view are skipped. Example: a,b with enable false disables both views.
        if (idArray.isEmpty())
            return;
        String[] ids = idArray.split(",");
        for (int j = 0; j < ids.length; j++) {
            View vt = viewMap.get(ids[j]);
            if (vt != null) {
                vt.setEnabled(enable);
            }
        }
    }

    private void updateControlDataStreamFromList(List<IDAndValue> listItems) {
        // Applies pairs already parsed elsewhere, such as those decoded from remote JSON, to the
        // stream rows by numeric ID; unlike showDataStreamState a non-numeric ID throws instead of
        // ending the loop, and the adapter is notified once.
        for (int j = 0; j < listItems.size(); j++) {
            int listItemID = Integer.parseInt(listItems.get(j).getStrID());
            String listItemValue = ParseUtils.resolveStrings(listItems.get(j).getStrValue(), XmlModelRegistry.getStrTables());
            for (int k = 0; k < this.listItems.size(); k++) {
                DataStreamInfo dataStreamInfo = this.listItems.get(k);
                if (dataStreamInfo != null
                        && Integer.parseInt(dataStreamInfo
                                .getStrID()) == listItemID) {
                    dataStreamInfo.setStrValue(listItemValue);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDataStreamGroupWaveControl(List<IDAndValue> listItems) {
        // Replaces the wave values with the given pairs and adds one chart point at the current
        // elapsed time; a non-numeric ID stops the loop and the values read so far are plotted.
        waveDataList.clear();
        double itemWaveData;
        for (int j = 0; j < listItems.size(); j++) {

            int listItemID = 0;
            try {
                listItemID = Integer
                        .parseInt(listItems.get(j).getStrID());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break;
            }
            String listItemValue = ParseUtils.resolveStrings(listItems.get(j).getStrValue(), XmlModelRegistry.getStrTables());
            itemWaveData = Double.parseDouble(listItemValue);
            waveDataList.add(itemWaveData);
        }
        chartManager.updateChart(getCurrScreenTime(), waveDataList);
    }

    @Override
    protected void onSubEvent(RemoteBean _bean) {
        // Replays remote commands on this page. The argument slots match what the local listeners
        // send: a function ID in arg1 is queued, EditText text arrives as ID arg1 and text arg4, a
        // spinner as ID arg1 and index arg0, and a checkbox as function arg1, state arg2 and ID
        // arg4.
        switch (_bean.getCommand()) {
            case 21:
                String arg1_str = _bean.getArg1();
                FunctionUnit func = XmlModelRegistry.findFunctionUnit(arg1_str);
                msgService.enqueueUnit(func);
                break;
            case 23:
                // Forwards arg0 and arg3 to the service's handler as a Message whose what is 18.
                Message msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = _bean.getArg0();
                msg.arg2 = _bean.getArg3();
                msgService.getHandler().sendMessage(msg);
                break;
            case 22:
                String arg1_ids = _bean.getArg1();
                // The text set here also runs the box's watcher, so it is filtered like typed
                // input.
                EditText editText = (EditText) viewMap.get(arg1_ids);
                editText.setText(_bean.getArg4());
                break;
            case 25:
                String arg1_id = _bean.getArg1();
                MaterialSpinner mSpinner = (MaterialSpinner) viewMap
                        .get(arg1_id);
                mSpinner.setSelectedIndex(_bean.getArg0());
                break;
            case 57:
                String fucStr = _bean.getArg1();
                String checkBoxid = _bean.getArg4();
                boolean isChecked = _bean.isArg2();
                // The checkbox state is set before its function is queued directly, so the queued
                // unit sees the new state.
                CheckBox mCheckBox = (CheckBox) viewMap.get(checkBoxid);
                mCheckBox.setChecked(isChecked);
                FunctionUnit funUnit = XmlModelRegistry.findFunctionUnit(fucStr);
                if (funUnit != null) {
                    msgService.enqueueUnit(funUnit);
                }
                break;
            case 78:
                // JSON lists in the form showDataStreamGroupWaveState sends are decoded into
                // IDAndValue lists with a Gson TypeToken.
                List<IDAndValue> listItems = JsonUtil.fromJsonList(
                        _bean.getArg1(),
                        new TypeToken<List<IDAndValue>>() {
                        }.getType());
                updateDataStreamGroupWaveControl(listItems);

                break;
            case 59:
            case 79:
                // Both cases feed the stream rows with pairs decoded the same way.
                List<IDAndValue> listItems1 = JsonUtil.fromJsonList(
                        _bean.getArg1(), new TypeToken<List<IDAndValue>>() {
                        }.getType());
                updateControlDataStreamFromList(listItems1);
                break;
            case 11:
                LogUtil.debug("dbglog",
                        "callprotocol put msg:" + _bean.getCommand());
                // Raw remote data in arg1 is handed to the service queue.
                this.msgService.enqueueRemote(_bean.getArg1());
                break;
            default:
                break;
        }
    }

}
