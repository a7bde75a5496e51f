/*
 * Shows a list of data stream items and keeps their values current, and can record them to a file,
 * learn min/max compare ranges, or replay a recorded file. The "ShowDataItem" extra picks the
 * mode: live view with sorting and compare ("DataStreamSelectDlg"), replay
 * ("DataManagerCommList"), or any other value, which gives a plain live view. Live values come
 * from a loop. onStart has MyHandler start a timer, and each timer tick calls readDataStream,
 * which posts the IDs in the current row window to the bound AnalyseService and queues
 * functionUnit. The service's listener then calls showDataStreamState, which writes values into
 * listItems, feeds recording and learning, and sets bSend so the next request can go. The flags
 * bRecord and bSelfLearn, the learned-ID buffer and the nTopIndex/nBottomIndex window are shared
 * across these paths.
 */
package com.yx.uilib.datastream;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.uidata.unit.UnitConverter;
import com.yx.corelib.uidata.unit.UnitValue;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.corelib.jsonbean.diagnosisreport.DSINFO;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.DSCompareValue;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.bean.DataStreamModeBean;
import com.yx.uilib.datastream.bean.DsModeBean;
import com.yx.uilib.datastream.bean.DsModePathBean;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.datastream.callback.DataStreamOneScreenCallBack;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.diagnosis.activity.DSwithExcleActivity;
import com.yx.uilib.diagnosis.engine.DSReportEngine;
import com.yx.uilib.utils.CopyFileUtil;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 数据流显示列表页面
 */
public class ShowDataStreamDataDlg extends BaseActivity implements View.OnClickListener {
    /**
     * Number of list rows asked for in one read when paging through the visible rows. nTopIndex
     * starts at minus this value so that the first window calculation lands on row 0.
     */
    private static final int STREAM_NUM = 6;
    private static final String TAG = "ShowDataStreamDataDlg";
    /**
     * Formats learned min/max values. Grouping is turned off in onCreate so that a value such as
     * 1234.5 is written without a thousands separator and can be parsed back with
     * Double.parseDouble.
     */
    public NumberFormat nf;
    /**
     * On connect, keeps the service, makes this activity its active context and installs the
     * listener that every value reply comes through. The binding is made in onCreate and released
     * in onDestroy.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            msgServicer = ((AnalyseService.ServiceBinder) service).getService();
            msgServicer.setActiveContext(ShowDataStreamDataDlg.this);
            msgServicer.setUnitListener(new UIUpdateListener() {

                @Override
                public void onUpdateUI(UIShowData message) {
                    showDataStreamState(message);
                    LogUtil.debug("dsdebug", "onupdateUI");
                    // Clearing the handshake here releases the timer task to send the next read.
                    // If this reset is removed, polling stops after the first request.
                    bSend = true;
                }

            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private ListView listDataStream;
    private Button btnRecord, btnWave, btnCompareValue, btnCompareValueManage, btnReport, btnExcle;
    private TextView tvHeadCompare;
    private NewDataStreamAdapter adapter;
    private UpComFileBean upComFileBean;
    private UnitConverter mUnitConvert;
    private Button media_rew, media_play, media_ff, ds_slow_play;
    private ProgressBar pb;
    private LinearLayout ll_progressbar, ll_ds_control;

    private RecordDataStreamUtils recordDataStreamUtils;
    private List<DataStreamInfo> listItems;
    private String recordPath;
    private List<Object> listSelfLearn;
    private String strSetLabel;
    private String diafunction;
    private String strFunctionID;
    private FunctionUnit functionUnit;

    private AnalyseService msgServicer;
    private MyHandler mHandler;
    private BufferedWriter bw;
    private File file;

    private String dataStreamPathString;

    private boolean bStart = false;
    private Timer mSendTimer = null;
    private TimerTask mSendTimerTask = null;
    /**
     * Handshake between the Timer thread and the service callback. True means no read is waiting
     * for a reply, so the timer task may send one.
     */
    private boolean bSend = true;
    /**
     * Inclusive range of adapter positions asked for in the next read. calculateTopBottomIndex or
     * calculateTopBottomIndexNew recomputes it before every request.
     */
    private int nTopIndex = -STREAM_NUM;
    private int nBottomIndex = 0;
    /**
     * Cached adapter size, used to clamp the read window and to size the learning time. It is
     * refreshed in onCreate and after the list is replaced in onActivityResult.
     */
    private int nAdpterItemCount = 0;
    private boolean bRecord = false;
    private boolean bSelfLearn = false;
    /**
     * True while the list is flinging. readDataStream sends nothing while it is set, so no read is
     * made for rows that are flying past.
     */
    private boolean mScrolling = false;
    private boolean change;
    /**
     * One UnitValue shared by every unit conversion in this class. Each use sets the unit and
     * value, calls convert, and reads both back straight away, before any other conversion can
     * overwrite them.
     */
    private UnitValue mUnitData = new UnitValue();
    private ArrayList<RecoedBean> recodeList = new ArrayList<RecoedBean>();
    private List<DataStreamModeBean> modelists = new ArrayList<DataStreamModeBean>();
    private List<DataStreamInfo> strmodeList;
    private ArrayList<String> dataStreamIDList;
    private String WhereData;
    /**
     * Replay screen counter. Each replayed screen adds one, and rewind and fast-forward jump it by
     * five. It drives the progress bar and the end-of-file detection.
     */
    int pbConunts = 0;
    private List<Object> mSelfBean;
    private List<Object> listHistoryData;
    private StringBuffer stringBuffer;
    /**
     * In replay, play is true while playback is paused, because the pause branch of the play
     * button sets it. rePlay is true once the last screen has been shown, and the next press then
     * restarts from screen 0.
     */
    boolean play = false;
    boolean rePlay = false;
    private int aScreens;
    /**
     * Slow factor handed to setSlowPlay on the next press. It cycles through 2, 4, 8, 1 and back
     * to 2.
     */
    private int slowPlay = 2;
    /**
     * Per-item time estimate in milliseconds, used only to size the learning hint. The hint is
     * item count times 0.367 seconds.
     */
    private final double timeMills = 367;
    private String comValuePath;
    private ArrayList<String> checkList = new ArrayList<String>();
    private boolean isShowCompare = false;
    private boolean isStandard;//是否为标准数据流
    /**
     * Message 500 carries in obj the path of a compare-value file that has been written. The file
     * is copied to the user's DefaultLoad location, and then ManageCompareValueDlg opens with that
     * file, the upload details and the UPLOAD flag set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 500) {// 比对值文件保存完成后跳转上传
                String path = (String) msg.obj;
                // With nobody logged in, the folder name "-1" is used, the same fallback that
                // saveFile and dataSortPath use, so all these paths stay under one user tree.
                final String userId = DiagnosticStorage.currentUser != null ? DiagnosticStorage.currentUser.getUSERID()
                        : "-1";
                String String_DefaultLoadPath = DiagnosticStorage.getUserDataDir() + userId + "/"
                        + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/DefaultLoad/DSCompareValue.xml";
                final CopyFileUtil copyFileUtil = new CopyFileUtil();
                copyFileUtil.copyFile(path, String_DefaultLoadPath, true);
                Intent i = new Intent(ShowDataStreamDataDlg.this, ManageCompareValueDlg.class);
                Bundle b = new Bundle();
                b.putSerializable("FILE", new File(path));
                b.putSerializable("upComFileBean", upComFileBean);
                b.putBoolean("UPLOAD", true);
                i.putExtras(b);
                startActivity(i);
            }
        }
    };

    /**
     * Reads the launch extras, wires the buttons, then builds one of three lists depending on
     * "ShowDataItem". Afterwards it sets the list listeners, binds AnalyseService and logs the
     * screen opening. Polling does not start here; it starts from onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        setContentView(R.layout.data_stream);

        Intent intent = getIntent();
        stringBuffer = new StringBuffer();
        strSetLabel = intent.getStringExtra("UseLabel");
        strFunctionID = intent.getStringExtra("FunctionID");// 获取功能ID，根据功能ID下发命令
        dataStreamIDList = intent.getStringArrayListExtra("DataStream");
        WhereData = intent.getStringExtra("ShowDataItem");
        dataStreamPathString = intent.getStringExtra("fileName");
        comValuePath = intent.getStringExtra("ComValuePath");

        isShowCompare = intent.getBooleanExtra("showDS", false);// 是否显示比较值
        LogUtil.verbose("cvdebug", "comValuePath ++ " + comValuePath);

        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(getResources().getString(R.string.Ds_data_stream_data));
        listDataStream = (ListView) findViewById(R.id.listview_data_stream);
        btnRecord = (Button) findViewById(R.id.btn_data_stream_record);
        btnWave = (Button) findViewById(R.id.btn_data_stream_wave);
        btnCompareValue = (Button) findViewById(R.id.btn_ds_compare_value_learn);
        btnCompareValueManage = (Button) findViewById(R.id.btn_ds_compare_value_manage);
        btnReport = (Button) findViewById(R.id.btn_data_stream_select_report);
        btnExcle = (Button) findViewById(R.id.btn_data_stream_excle);
        tvHeadCompare = (TextView) findViewById(R.id.tv_datastream_compare_value);
        SetHeadCompareShow(isShowCompare);

        btnRecord.setOnClickListener(this);
        btnWave.setOnClickListener(this);
        btnCompareValue.setOnClickListener(this);
        btnCompareValueManage.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnExcle.setOnClickListener(this);
        /**
         * 初始化控件
         */
        media_rew = (Button) findViewById(R.id.ds_media_rew);
        // The replay controls (rewind, play, fast-forward, slow) exist in every mode, but only the
        // replay branch makes them visible.
        media_play = (Button) findViewById(R.id.ds_media_play);
        media_ff = (Button) findViewById(R.id.ds_media_ff);
        ds_slow_play = (Button) findViewById(R.id.ds_slow_play);
        ds_slow_play.setText(getResources().getString(R.string.play_slow) + "x2");
        pb = (ProgressBar) findViewById(R.id.ds_pb);
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
        ll_ds_control = (LinearLayout) findViewById(R.id.ll_ds_control);

        media_rew.setOnClickListener(this);
        media_play.setOnClickListener(this);
        media_ff.setOnClickListener(this);
        ds_slow_play.setOnClickListener(this);
        pb.setOnClickListener(this);
        mUnitConvert = new UnitConverter(this);

        if ("DataStreamSelectDlg".equals(WhereData)) {
            initSystemPath();
            ll_progressbar.setVisibility(View.GONE);
            ll_ds_control.setVisibility(View.GONE);
            media_rew.setVisibility(View.GONE);
            media_play.setVisibility(View.GONE);
            media_ff.setVisibility(View.GONE);
            ds_slow_play.setVisibility(View.GONE);
            btnExcle.setVisibility(View.GONE);

            String path = DiagnosticStorage.currentPageName;
            if (null != path) {
                diafunction = DiagnosticStorage.currentPageName;
            }
            // If the function ID is not in the registry this stays null, and readDataStream then
            // never sends a request.
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
            listItems = new ArrayList<DataStreamInfo>();
            listHistoryData = new ArrayList<Object>();
            listSelfLearn = new ArrayList<Object>();
            recordDataStreamUtils = new RecordDataStreamUtils();
            Map<Integer, DataStreamInfo> mapGroup = XmlModelRegistry.getStreamInfos();// 获取已解析生成好的数据流model
            // Every passed ID must be a decimal integer string. IDs not in the parsed registry are
            // skipped, so listItems can be shorter than dataStreamIDList.
            for (int i = 0; i < dataStreamIDList.size(); i++) {// 将传递过来的数据流id放到数据流model中生成要显示的数据列表
                DataStreamInfo dsInfo = mapGroup.get(Integer.parseInt(dataStreamIDList.get(i)));
                if (null != dsInfo) {
                    listItems.add(dsInfo);
                    if (dsInfo.isStandard()) {
                        isStandard = true;// 判断是否为标准数据流
                    } else {
                        // Non-standard items have their ranges cleared, so no range shows until a
                        // compare file or learning fills them in. Standard items keep their
                        // built-in ranges.
                        dsInfo.setStrMinValue("");
                        dsInfo.setStrMaxValue("");
                    }
                }
            }

            /**
             * 根据是否加载标准数据流改变比较值按钮状态
             */
            if (isStandard) {
                // With any standard item in the list, the compare column is forced on and both
                // learn and manage are disabled. The button-state helpers keep them disabled later
                // as well.
                isShowCompare = true;
                btnCompareValue.setEnabled(false);
                btnCompareValueManage.setEnabled(false);
                SetHeadCompareShow(isShowCompare);
            }

            // dataSort reorders listItems by how often each ID has been shown before. If it fails,
            // the registry order is kept.
            try {
                dataSort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter = new NewDataStreamAdapter(this, listItems, "DataStreamSelectDlg");
            adapter.updateIshowCompare(isShowCompare);
            listDataStream.setAdapter(adapter);
        } else if ("DataManagerCommList".equals(WhereData)) {
            // Replay mode: recording and compare learning are hidden, and the playback controls
            // are shown.
            btnRecord.setVisibility(View.GONE);
            btnCompareValue.setVisibility(View.GONE);
            btnCompareValueManage.setVisibility(View.GONE);
            ll_ds_control.setVisibility(View.VISIBLE);
            media_rew.setVisibility(View.VISIBLE);
            media_play.setVisibility(View.VISIBLE);
            media_ff.setVisibility(View.VISIBLE);
            ds_slow_play.setVisibility(View.VISIBLE);
            recordDataStreamUtils = new RecordDataStreamUtils();
            try {
                // The screen count comes from the loaded file. The progress maximum is count minus
                // one, so the last screen index fills the bar.
                recordDataStreamUtils.replayInit(dataStreamPathString);
                aScreens = recordDataStreamUtils.getAll().size();
                pb.setMax(aScreens - 1);
                strmodeList = recordDataStreamUtils.getStrmodeList();
                // Only the display unit label is needed here, so a value of 0 is converted and
                // just the resulting unit is kept.
                for (int i = 0; i < strmodeList.size(); i++) {
                    if (!("".equals(strmodeList.get(i).getShowUnit()))) {
                        UnitConverter mUnitConvert2;
                        mUnitConvert2 = new UnitConverter(this);
                        mUnitData.setUnit(strmodeList.get(i).getShowUnit());
                        mUnitData.setValue("0");
                        mUnitConvert2.convert(mUnitData);
                        strmodeList.get(i).setShowUnit(mUnitData.getUnit());
                    }
                }
                DsModePathBean strModeEcuPath = recordDataStreamUtils.getStrModeEcuPath();
                diafunction = strModeEcuPath.getMenupath();
                DiagnosticStorage.currentCarModel = strModeEcuPath.getEcuname();
                adapter = new NewDataStreamAdapter(this, strmodeList, "DataManagerCommList");
                tvHeadCompare.setVisibility(View.VISIBLE);
                adapter.updateIshowCompare(true);
                listDataStream.setAdapter(adapter);

                // Called once per replayed screen. Each recorded ID is matched to its strmodeList
                // item, and its value is unit-converted when the item has a unit and then stored
                // against the screen time mTime.
                recordDataStreamUtils.setOneScreenCallBack(new DataStreamOneScreenCallBack() {
                    @Override
                    public void onOneScreenDataUpdate(double mTime, List<RecoedBean> list) {
                        for (RecoedBean recodeBean : list) {
                            for (DataStreamInfo dsBean : strmodeList) {
                                if (recodeBean.getDsid() == Integer.parseInt(dsBean.getStrID())) {
                                    // 单位转换
                                    if (!"".equals(dsBean.getStrUnit())) {
                                        UnitConverter mUnitConvert2;
                                        mUnitConvert2 = new UnitConverter(ShowDataStreamDataDlg.this);
                                        mUnitData.setUnit(dsBean.getStrUnit());
                                        mUnitData.setValue(recodeBean.getDsva());
                                        mUnitConvert2.convert(mUnitData);
                                        dsBean.setValueWithX(mTime, mUnitData.getValue());
                                    } else {
                                        dsBean.setValueWithX(mTime, recodeBean.getDsva());
                                    }
                                }
                            }
                        }
                        // Example with 10 screens: callbacks 1 to 9 move the bar, and the tenth
                        // switches the button back to "play" and sets rePlay, so the next press
                        // starts again from screen 0.
                        pbConunts++;
                        adapter.notifyDataSetChanged();
                        if (pbConunts < aScreens) {
                            pb.setProgress(pbConunts);
                        } else if (pbConunts == aScreens) {
                            media_play.setText(getResources().getString(R.string.play));
                            rePlay = true;
                        }
                    }

                    @Override
                    public void onFileErrorState(int flag) {
                    }
                });
                // Starts delivering screens to the callback above. Any exception during setup
                // leaves the adapter unset.
                recordDataStreamUtils.startLoadInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Plain live view: the same list building as the first mode, but without usage sorting
            // and without forcing the compare column on for standard items.
            String path = DiagnosticStorage.currentPageName;
            if (null != path) {
                diafunction = DiagnosticStorage.currentPageName;
            }
            functionUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);
            listItems = new ArrayList<DataStreamInfo>();
            listHistoryData = new ArrayList<Object>();
            listSelfLearn = new ArrayList<Object>();
            recordDataStreamUtils = new RecordDataStreamUtils();
            // 将上面的dataStreamIDList放到新的数据流model中，listItems中
            Map<Integer, DataStreamInfo> mapGroup = XmlModelRegistry.getStreamInfos();
            for (int i = 0; i < dataStreamIDList.size(); i++) {
                DataStreamInfo dsInfo = mapGroup.get(Integer.parseInt(dataStreamIDList.get(i)));
                if (null != dsInfo) {
                    listItems.add(dsInfo);
                    if (!dsInfo.isStandard()) {
                        dsInfo.setStrMinValue("");
                        dsInfo.setStrMaxValue("");
                    }
                }
            }
            adapter = new NewDataStreamAdapter(this, listItems, "DataStreamSelectDlg");
            listDataStream.setAdapter(adapter);
        }

        /**
         * 点击列表项切换勾选状态
         */
        listDataStream.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap flips both the row's checkbox and the model's BCheck flag. The wave, group
                // wave and remote toggle paths read BCheck, not the checkbox.
                DataStreamInfo dsInfo = (DataStreamInfo) ((NewDataStreamAdapter) parent.getAdapter()).getItem(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.childCheckBox);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    dsInfo.setBCheck(false);
                } else {
                    checkBox.setChecked(true);
                    dsInfo.setBCheck(true);
                }
            }
        });

        listDataStream.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a fling stops, reads may resume. When this device is remote-controlling,
                // the first visible position is also sent so that the other side can scroll to
                // match.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                    if (RemoteMessage.isControl()) {
                        RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SLIDING);
                        msg.setArg0(view.getFirstVisiblePosition());
                        msg.sendMsg();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter is unset only if replay setup threw. The cached count sets the upper clamp
        // for the read window.
        if (null != adapter) {
            adapter.setListView(listDataStream);
            nAdpterItemCount = adapter.getCount();
        }

        // Binding is asynchronous. Until onServiceConnected runs, msgServicer is null, and
        // readDataStream sends nothing.
        bindService(new Intent(this, AnalyseService.class), conn, BIND_AUTO_CREATE);

        initTitleView();
        // Logs that this screen was opened, but only when a diagnosis log handler exists.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.
                    sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1086",
                            getResources().getString(R.string.Ds_data_stream_data))));
        }
    }

    /**
     * Builds and shows a waiting dialog that cannot be cancelled, owned by this activity.
     */
    private void showWaitingDlg() {
        WaitDlg.Builder b = new WaitDlg.Builder(this);
        b.setTitle(R.string.str_information).setMessage(R.string.stoping_read_ds);
        Dialog waitingDlg = b.create();
        waitingDlg.setOwnerActivity(this);
        waitingDlg.setCancelable(false);
        waitingDlg.show();
    }

    /**
     * Shows the breadcrumb title only when a current page name is known.
     */
    private void initSystemPath() {
        if (null != DiagnosticStorage.currentPageName) {
            initTitle(DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">" + getResources().getString(R.string.Ds_data_stream_data));
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles recording. With 20 items or fewer, it either starts a new recording file or stops
     * the current one through SaveRecordTask. With more items, it opens a selection screen first.
     * That screen's result (result code 4) replaces the list and clicks record again.
     */
    @SuppressLint("SimpleDateFormat")
    private void handerRecord() {
        if (listItems.size() <= 20) {
            if (!bRecord) {
                try {
                    DsModeBean dsMode = new DsModeBean();
                    DsModePathBean dsPath = new DsModePathBean();

                    String ecuName = DiagnosticStorage.currentCarModel;
                    if (null == ecuName) {
                        dsPath.setEcuname("");
                    } else {
                        dsPath.setEcuname(ecuName);
                    }
                    String menuPath = DiagnosticStorage.currentPageName;
                    if (null != menuPath) {
                        dsPath.setMenupath(menuPath);
                    } else {
                        dsPath.setMenupath("");
                    }
                    dsMode.setSysinfo(dsPath);
                    // modelists is a field, so it is cleared first; otherwise a second recording
                    // would repeat the first recording's items in its header.
                    modelists.clear();
                    for (DataStreamInfo o : listItems) {
                        DataStreamModeBean dsModeBean = new DataStreamModeBean();
                        dsModeBean.setStrDsid(Integer.parseInt(o.getStrID()));
                        dsModeBean.setStrCaption(o.getStrCaption());
                        String unit = o.getStrUnit();
                        // Numeric items store the converted display unit in the header. Replay
                        // then shows the same unit that was on screen, while the recorded values
                        // themselves stay unconverted.
                        if (o.isBNumericTypes()) {
                            mUnitData.setUnit(o.getStrUnit());
                            mUnitData.setValue("0");
                            mUnitConvert.convert(mUnitData);
                            dsModeBean.setStrUnit(mUnitData.getUnit());
                        } else {
                            dsModeBean.setStrUnit(unit);
                        }
                        dsModeBean.setStrMaxValue(o.getStrMaxValue());
                        dsModeBean.setStrMinValue(o.getStrMinValue());
                        dsModeBean.setIsBNumericTypes(o.isBNumericTypes() ? "true" : "false");
                        modelists.add(dsModeBean);
                    }
                    dsMode.setDsinfo(modelists);
                    String jsonString = JsonUtil.toJson(dsMode);
                    if (jsonString != null) {
                        btnRecord.setText(getResources().getString(R.string.datastream_stop));
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String time = fmt.format(new Date());
                        String pathString = DiagnosticStorage.getDsDir();
                        File f = new File(pathString);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        // The file name is the timestamp followed by the current page name and
                        // "_DS.dat", inside the data stream directory, which is created if
                        // missing.
                        recordPath = SavePath(pathString + time, DiagnosticStorage.currentPageName,
                                "_DS.dat");
                        // The JSON header built above goes into the file before any screen.
                        // bRecord is set only after init succeeds, so a failure leaves recording
                        // off and is handled by the catch.
                        recordDataStreamUtils.init(recordPath, jsonString);
                        bRecord = true;
                        handerOtherButtonState(false);
                    }
                } catch (Exception e) {
                    bRecord = false;
                    handerOtherButtonState(true);
                    btnRecord.setText(getResources().getString(R.string.datastream_recording));
                    e.printStackTrace();
                }
            } else {

                // Stopping runs the file close on a background thread; the task resets bRecord and
                // the buttons before closing.
                new SaveRecordTask().execute();
            }
        } else {
            // The selection screen gets the full ID list and a breadcrumb title. It is started
            // with request code 0, and its reply is handled by result code.
            Intent intent = new Intent();
            intent.putExtra("datatitle",
                    DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">" + getResources().getString(R.string.Ds_data_stream_data));
            intent.putStringArrayListExtra("dataIdlist", dataStreamIDList);
            intent.putExtra("DSandWave", "DataStream");
            YxApplication.getACInstance().startActivityForResultDSSelectForRecordDlg(this, intent, 0);
        }
    }

    /**
     * Appends one report entry per item, with the compare range written as min and max joined by
     * "-". For example, min "0.5" and max "1.2" give "0.5-1.2", and two empty bounds give "-".
     */
    public void getDSINFO(List<DSINFO> listdsinfo, List<DataStreamInfo> DSInfoList) {

        DSINFO dsinfo;
        for (DataStreamInfo o : DSInfoList) {
            dsinfo = new DSINFO();
            dsinfo.setDS_NAME(o.getStrCaption());
            dsinfo.setDS_UNIT(o.getStrUnit());
            dsinfo.setDS_VALUE(o.getStrValue());
            dsinfo.setDS_COMPARE(o.getStrMinValue() + "-" + o.getStrMaxValue());
            listdsinfo.add(dsinfo);
        }
    }

    /**
     * Builds a diagnosis report from the current values. This is not available while
     * remote-controlling, and with no logged-in user it opens the login screen instead.
     */
    private void handleReport() {
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
            return;
        }
        if (null == DiagnosticStorage.currentUser) {
            YxApplication.getACInstance().startLoginActivity(this, new Intent());
            return;
        }

        List<DSINFO> list = new ArrayList<DSINFO>();
        // Replay reports every item and a recording in progress reports every item. Otherwise only
        // the rows now on screen are reported, because only they are being refreshed.
        if ("DataManagerCommList".equals(WhereData)) {
            getDSINFO(list, strmodeList);
        } else if ("DataStreamSelectDlg".equals(WhereData)) {
            if (bRecord) {
                getDSINFO(list, listItems);
            } else {
                // Visible positions are inclusive at both ends, so rows 3 to 8 give six entries.
                int startIndex = listDataStream.getFirstVisiblePosition();
                int lastIndex = listDataStream.getLastVisiblePosition();
                for (int i = startIndex; i <= lastIndex; i++) {
                    DataStreamInfo dsInfo = (DataStreamInfo) adapter
                            .getItem(i);
                    DSINFO dsinfo = new DSINFO();
                    dsinfo.setDS_NAME(dsInfo.getStrCaption());
                    dsinfo.setDS_UNIT(dsInfo.getStrUnit());
                    dsinfo.setDS_VALUE(dsInfo.getStrValue());
                    dsinfo.setDS_COMPARE(dsInfo.getStrMinValue() + "-" + dsInfo.getStrMaxValue());
                    list.add(dsinfo);
                }
            }
        }
        try {
            if (list.size() > 0) {
                DSReportEngine engine = new DSReportEngine();
                // The report engine returns a list whose first element is the parsed JSON and
                // whose second is the report URL.
                List<String> strList = engine.createDSDisReport(diafunction, list);
                Intent intent = new Intent();
                intent.putExtra("parseJson", strList.get(0));
                intent.putExtra("url", strList.get(1));
                YxApplication.getACInstance().startDiagnosisReportActivity(this, intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.create_diagnosis_report_field), Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.create_diagnosis_report_field), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Sets up the title bar and its back button. Feedback is shown only in the first live mode.
     */
    private void initTitleView() {
        initTitleBarRightButton();
        if ("DataStreamSelectDlg".equals(WhereData)) {
            titlebar_feedback.setVisibility(View.VISIBLE);
        }
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When remote-controlling, back is forwarded to the other side along with this
                // class name, and a wait dialog is shown. While learning or recording, leaving is
                // refused with a toast.
                if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
                    DlgUtils.showWritDlg(ShowDataStreamDataDlg.this);
                    RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
                    msg.setArg1(getClass().getName());
                    msg.sendMsg();
                } else if (bSelfLearn) {
                    Toast.makeText(ShowDataStreamDataDlg.this,
                            getResources().getString(R.string.save_self_stop),
                            Toast.LENGTH_SHORT).show();
                } else if (bRecord) {
                    Toast.makeText(ShowDataStreamDataDlg.this,
                            getResources().getString(R.string.record_stop),
                            Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Closes the recording file off the main thread and then offers to save or rename it, or
     * deletes it when closing failed.
     */
    public class SaveRecordTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs on the UI thread before closing. bRecord turns false here, so showDataStreamState
         * stops feeding new screens before closeWrite runs.
         */
        @Override
        protected void onPreExecute() {
            DlgUtils.showWritDlg(ShowDataStreamDataDlg.this);
            bRecord = false;
            handerOtherButtonState(true);
            btnRecord.setText(getResources().getString(R.string.datastream_recording));
            super.onPreExecute();
        }

        /**
         * Any exception from closeWrite is turned into a false result, which the post step treats
         * as a failed recording.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ok = false;
            try {
                recordDataStreamUtils.closeWrite();
                ok = true;
            } catch (Exception e) {
            }

            return ok;
        }

        /**
         * On success, DlgUtils.showBuilder receives the recording path, the data stream directory
         * and the ".dat" extension. On failure, the partial file is deleted and the user is told.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            DlgUtils.disMissDlg();
            if (result) {
                DlgUtils.showBuilder(ShowDataStreamDataDlg.this, recordPath, DiagnosticStorage.getDsDir(),
                        ".dat");
            } else {
                handerOtherButtonState(true);
                FileUtil.deleteFile(recordPath);
                Toast.makeText(ShowDataStreamDataDlg.this,
                        getResources().getString(R.string.record_faild),
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Dispatches on the result code, not on the request code. Code 3 brings back a compare file,
     * code 4 a new selection for recording, and code 20 the details for saving learned values.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // A chosen compare file is loaded straight away. comValuePath is cleared so that
            // onResume, which runs after this method, does not reapply the file passed in at
            // launch over this one.
            case 3:
                /**
                 * 每次回来都将正常数据流与比较标准数据流加载
                 */
                isShowCompare = true;
                SetHeadCompareShow(true);
                notifyAdapterHandleCompare();
                List<DSCompareValue> list = null;
                comValuePath = null;
                String path = data.getExtras().getString("path");
                InputStream instream = null;
                try {
                    instream = new FileInputStream(path);
                    list = XmlDataUtil.parseCompareValues(instream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (instream != null) {
                        try {
                            instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (list != null) {
                    changeSelfMode(list);
                }
                adapter.notifyDataSetChanged();
                change = true;
                break;
            // The list is rebuilt from the returned IDs, with unknown IDs skipped and every check
            // cleared. dataStreamIDList is rebuilt in the same order, so the two stay aligned.
            case 4:
                Bundle bundle = data.getExtras();
                ArrayList<String> dataId = bundle.getStringArrayList("datalist");
                Map<Integer, DataStreamInfo> mapGroup = XmlModelRegistry.getStreamInfos();
                LogUtil.debug("dsdebug", "mapGroup:" + mapGroup);
                listItems.clear();
                dataStreamIDList.clear();
                for (int i = 0; i < dataId.size(); i++) {
                    String DSId = dataId.get(i);
                    DataStreamInfo dsInfo = mapGroup.get(Integer.parseInt(DSId));
                    if (null != dsInfo) {
                        dsInfo.setBCheck(false);
                        listItems.add(dsInfo);
                        dataStreamIDList.add(DSId);
                    }
                }
                // Read after listItems has been refilled, so that the read window is clamped to
                // the new size.
                nAdpterItemCount = adapter.getCount();
                adapter.notifyDataSetChanged();

                // The simulated click goes through onClick, and because bRecord is still false,
                // handerRecord starts recording the new list.
                btnRecord.callOnClick();

                break;
            // The returned UpComFileBean names the file that saveFile writes the learned values
            // into.
            case 20:
                if (data != null) {
                    upComFileBean = (UpComFileBean) data.getSerializableExtra("DATASBEAN");
                    saveFile();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Enables or disables the other controls while recording. Every child of the title bar is
     * switched as well, because disabling only the container does not stop its children from
     * taking taps.
     */
    private void handerOtherButtonState(boolean state) {
        btnWave.setEnabled(state);
        btnCompareValue.setEnabled(state);
        btnReport.setEnabled(state);
        titleLinearLayout.setEnabled(state);
        title_home_page.setEnabled(state);
        btnCompareValueManage.setEnabled(state);
        for (int i = 0; i < titleLinearLayout.getChildCount(); i++) {
            titleLinearLayout.getChildAt(i).setEnabled(state);
        }
        // Standard data streams keep both compare buttons disabled whatever the state, matching
        // onCreate.
        if (isStandard) {
            btnCompareValue.setEnabled(false);
            btnCompareValueManage.setEnabled(false);
        }
    }

    /**
     * Sends the latest ID/value JSON to the controlling side as a single refresh.
     */
    private void sendMsgToControl(String ds) {
        RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_ONCE);
        msg.setArg1(ds);
        msg.sendMsg();
    }

    /**
     * Routes every button on this screen. Recording and the compare actions are refused while
     * remote-controlling.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_data_stream_select_report) {
            handleReport();
        } else if (id == R.id.btn_data_stream_record) {
            if (RemoteMessage.isControl()) {
                notSupportRemoteDiagnostic();
            } else {
                handerRecord();
            }
        } else if (id == R.id.btn_data_stream_wave) {
            showWavePopupWindow(v);
        } else if (id == R.id.btn_ds_compare_value_learn) {
            if (bSelfLearn) {
                startLearnCompareValue();
            } else {
                showComparePopupWindow(v);
            }
        } else if (id == R.id.btn_ds_compare_value_manage) {
            startChooseCompareValue();
        } else if (id == R.id.ds_media_rew) {
            // Rewind moves back five screens, and only when more than five have played. For
            // example, at screen 12 it moves to 7, while at screen 5 it shows a toast.
            if (pbConunts > 5) {
                pbConunts = pbConunts - 5;
                // While paused, no callbacks arrive to move the bar, so the bar is moved here.
                // While playing, the next screen callback moves it.
                if (play) {
                    pb.setProgress(pbConunts);
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                } else {
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                }

            } else {
                Toast.makeText(ShowDataStreamDataDlg.this, getResources().getString(R.string.media_rew),
                        Toast.LENGTH_SHORT).show();

            }
        } else if (id == R.id.ds_media_play) {
            // The play button has three paths: restart after the end, resume when paused, or pause
            // when playing.
            if (rePlay) {
                media_play.setText(getResources().getString(R.string.play_suspend));
                pbConunts = 0;
                pb.setProgress(pbConunts);
                recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                rePlay = false;
            } else if (play) {
                media_play.setText(getResources().getString(R.string.play_suspend));
                play = false;
                recordDataStreamUtils.dsPlay();
            } else if (!play) {
                media_play.setText(getResources().getString(R.string.play));
                play = true;
                recordDataStreamUtils.dsPause();
            }
        } else if (id == R.id.ds_media_ff) {
            // Fast-forward needs at least five screens left. With 30 screens, position 20 jumps to
            // 25, while position 25 is refused.
            if (pbConunts < (aScreens - 5)) {
                pbConunts = pbConunts + 5;
                if (play) {
                    pb.setProgress(pbConunts);
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                } else {
                    recordDataStreamUtils.setCurrScreenPosition(pbConunts);
                }
            } else {
                Toast.makeText(ShowDataStreamDataDlg.this, getResources().getString(R.string.media_ff),
                        Toast.LENGTH_SHORT).show();

            }
        } else if (id == R.id.ds_slow_play) {
            // The current factor is applied and the label then shows the next one. Starting at 2:
            // apply 2 and show x4; apply 4 and show x8; apply 8 and show x1; apply 1 and show x2.
            recordDataStreamUtils.setSlowPlay(slowPlay);
            if (slowPlay == 1) {
                ds_slow_play.setText(getResources().getString(R.string.play_slow) + "x" + 2);
            } else if (slowPlay == 8) {
                ds_slow_play.setText(getResources().getString(R.string.play_slow) + "x" + 1);
            } else {
                ds_slow_play.setText(getResources().getString(R.string.play_slow) + "x" + slowPlay * 2);
            }

            // After 8, doubling gives 16, which wraps to 1.
            slowPlay = slowPlay * 2;
            if (slowPlay > 8) {
                slowPlay = 1;
            }
        } else if (id == R.id.btn_data_stream_excle) {
            // Excel export opens only when the DS_Excel.html template exists in the report
            // template directory.
            String filepath_string = DiagnosticStorage.getReportTemplateDir() + "DS_Excel.html";
            File f = new File(filepath_string);
            if (f.exists()) {
                Intent intent = new Intent();
                intent.putExtra("fileName", dataStreamPathString);
                intent.putExtra("diafunction", diafunction);
                intent.setClass(ShowDataStreamDataDlg.this, DSwithExcleActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.showToast(ShowDataStreamDataDlg.this, R.string.ds_excel_tip);
            }
        }
    }

    /**
     * 点击比较值按钮弹出显示比较值、学习和选择菜单
     *
     * @param v 为触发该弹出事件的view
     */
    private void showComparePopupWindow(View v) {

        // The compare menu has a show/hide switch, a learn entry and a choose entry. Learn and
        // choose are enabled only while the compare column is shown.
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.datastream_compare_menu, null, false);
        LinearLayout llCompare = (LinearLayout) popupWindow_view.findViewById(R.id.ll_show_compare);
        final CheckBox CBCompare = (CheckBox) popupWindow_view.findViewById(R.id.cb_show_compare);
        final TextView txLearn = (TextView) popupWindow_view.findViewById(R.id.tx_compare_learn);
        final TextView txChoose = (TextView) popupWindow_view.findViewById(R.id.tx_compare_choose);
        CBCompare.setChecked(isShowCompare);
        txLearn.setEnabled(isShowCompare);
        txChoose.setEnabled(isShowCompare);
        double Width;
        // The width is capped at 350 pixels and then widened by a factor of 1.2. For example, a
        // 400-pixel button gives a 420-pixel menu.
        Width = v.getWidth() < 350 ? v.getWidth() : 350;

        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, (int) (Width * 1.2), LayoutParams.WRAP_CONTENT, true);
        llCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling updates the menu, the column header and the adapter together, so the
                // header and rows always agree.
                isShowCompare = !isShowCompare;
                CBCompare.setChecked(isShowCompare);
                txLearn.setEnabled(isShowCompare);
                txChoose.setEnabled(isShowCompare);
                SetHeadCompareShow(isShowCompare);
                notifyAdapterHandleCompare();
            }
        });

        txLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Suggested learning time is the item count times 0.367 seconds, truncated, with a
                // minimum of 5. For example, 30 items give 11 seconds, and 10 items give 3, which
                // becomes 5.
                int selfTime = (int) (nAdpterItemCount * (timeMills * 0.001));
                if (selfTime < 5) {
                    selfTime = 5;
                }
                DlgUtils.showLearnCompareValueDialog(ShowDataStreamDataDlg.this, selfTime, new DlgUtils.MyListener() {

                    @Override
                    public void onConfirm() {
                        startLearnCompareValue();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The learned-ID buffer is emptied so that the learning window starts with no item
                // counted as done.
                cleanIds();
                startLearnCompareValue();

            }
        });

        txChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startChooseCompareValue();
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popdebug", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_selector));

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int popHeight = popupWindow.getHeight();
        int popWidth = popupWindow.getWidth();

        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The negative offset of the menu height plus the anchor height places the menu above the
        // button instead of below it.
        popupWindow.showAsDropDown(v, 0, -popupWindow.getContentView()
                .getMeasuredHeight() - v.getMeasuredHeight());
    }

    /**
     * 点击波形按钮弹出单个波形和组合波形选择菜单
     *
     * @param v 为触发该弹出事件的view
     */
    private void showWavePopupWindow(View v) {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.datastream_wave_menu, null, false);
        TextView txShow = (TextView) popupWindow_view
                .findViewById(R.id.tx_wave_show);
        // The wave menu width uses the same 350-pixel cap, but without the 1.2 widening.
        int popwidth = v.getWidth() < 350 ? v.getWidth() : 350;

        final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                popwidth, LayoutParams.WRAP_CONTENT, true);
        txShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startWaveActivity();
            }
        });
        TextView txGroup = (TextView) popupWindow_view.findViewById(R.id.tx_wave_group);
        txGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startGroupWaveActivity();
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popdebug", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_selector));

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int popHeight = popupWindow.getHeight();
        int popWidth = popupWindow.getWidth();

        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow.showAsDropDown(v, 0, -popupWindow.getContentView()
                .getMeasuredHeight() - v.getMeasuredHeight());

    }

    /**
     * Opens the combined wave view for the checked numeric items. Non-numeric items are ignored
     * even when checked.
     */
    private void startGroupWaveActivity() {
        Intent intent = new Intent();
        ArrayList<DataStreamInfo> list = new ArrayList<DataStreamInfo>();
        if ("DataStreamSelectDlg".equals(WhereData)) {
            int size = listItems.size();
            for (int i = 0; i < size; i++) {
                DataStreamInfo dataStreamInfo = listItems.get(i);
                if (dataStreamInfo.isBNumericTypes()) {
                    if (dataStreamInfo.getBCheck()) {
                        list.add(dataStreamInfo);
                    }
                }
            }
        } else {
            int size = strmodeList.size();
            for (int i = 0; i < size; i++) {
                DataStreamInfo dataStreamInfo = strmodeList.get(i);
                if (dataStreamInfo.isBNumericTypes()) {
                    if (dataStreamInfo.getBCheck()) {
                        list.add(dataStreamInfo);
                    }
                }
            }
        }
        // Between two and four items are required. For example, five checked numeric items give
        // the toast and nothing opens.
        if (list.size() < 2 || list.size() > 4) {
            Toast.makeText(ShowDataStreamDataDlg.this, getResources().getString(R.string.datastream_info_select_more),
                    Toast.LENGTH_SHORT).show();
        } else {
            if ("DataStreamSelectDlg".equals(WhereData)) {
                intent.putExtra("DataStreamList", list);
                intent.putExtra("titlepath", DiagnosticStorage.currentPageName + ">"
                        + getResources().getString(R.string.Ds_choose_list) + ">"
                        + getResources().getString(R.string.Ds_data_stream_data) + ">" + getResources().getString(R.string.Ds_data_stream_data_wave));
                intent.putExtra("UseLabel", strSetLabel);
                intent.putExtra("FunctionID", strFunctionID);
                intent.putExtra("waveform", "selelctDataStreamWave");
                YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, intent);
                if (RemoteMessage.isControl()) {
                    RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_START_GROUP_WAVE);
                    remoteMessage.sendMsg();
                }
            } else {
                intent.putExtra("DataStreamList", list);
                intent.putExtra("fileName", dataStreamPathString);
                intent.putExtra("waveform", "historyDataStreamWave");
                YxApplication.getACInstance().startShowDataStreamGroupWaveDlg(this, intent);
            }

        }

    }

    /**
     * Live mode uses the checked IDs, or all IDs when none are checked, keeping only the numeric
     * ones. Replay mode passes the checked recorded IDs, and passes none when nothing is checked.
     */
    private void startWaveActivity() {
        if ("DataStreamSelectDlg".equals(WhereData)) {
            ArrayList<String> chooseList = checkedDatastream();
            ArrayList<String> chooseListFinal;
            // If no numeric ID remains, the loop below finds nothing, isCanEnter stays false, and
            // the "no wave" toast is shown.
            if (chooseList.size() == 0) {
                chooseListFinal = dataStreamFilter(dataStreamIDList);
            } else {
                chooseListFinal = dataStreamFilter(chooseList);
            }

            // With more than 20 numeric IDs, a selection screen opens so that the user can narrow
            // the list first.
            if (chooseListFinal.size() <= 20) {
                Map<Integer, DataStreamInfo> streamBeans = XmlModelRegistry.getStreamInfos();
                boolean isCanEnter = false;
                int size = chooseListFinal.size();
                for (int i = 0; i < size; i++) {
                    DataStreamInfo info = streamBeans.get(Integer.parseInt(chooseListFinal.get(i)));
                    if (info.isBNumericTypes()) {
                        isCanEnter = true;
                        break;
                    }
                }
                if (isCanEnter) {
                    // This activity's own launch intent is reused, so its other extras also reach
                    // the wave screen along with the updated list.
                    Intent intent = getIntent();
                    intent.putStringArrayListExtra("DataStream", chooseListFinal);
                    intent.putExtra("UseLabel", strSetLabel);
                    intent.putExtra("FunctionID", strFunctionID);
                    YxApplication.getACInstance().startShowDataStreamWaveDlg(this, intent);
                } else {
                    ToastUtils.showToast(this, R.string.no_dswave_show);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("datatitle",
                        DiagnosticStorage.currentPageName + ">" + getResources().getString(R.string.Ds_choose_list) + ">" + getResources().getString(R.string.Ds_data_stream_data));
                intent.putStringArrayListExtra("dataIdlist", chooseListFinal);
                intent.putExtra("DSandWave", "DSWave");
                intent.putExtra("UseLabel", strSetLabel);
                intent.putExtra("FunctionID", strFunctionID);
                YxApplication.getACInstance().startDSSelectForRecordDlg(this, intent);
            }
            if (RemoteMessage.isControl()) {
                RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_START_WAVE_SHOW);
                msg.sendMsg();
            }
        } else {
            // The recorded file path is always passed. The ID list is added only when something is
            // checked.
            ArrayList<String> listDSChoosed = checkRecordDataStream();
            Intent intent = new Intent();
            if (listDSChoosed.size() != 0) {
                intent.putStringArrayListExtra("RecordDataStream", listDSChoosed);
            }
            intent.putExtra("fileName", dataStreamPathString);
            intent.putExtra("SeeStreamWave", "DataStreamWave");
            YxApplication.getACInstance().startShowDataStreamWaveDlg(this, intent);
        }
    }

    /**
     * Keeps the IDs that are in the registry and numeric, in their original order. For example,
     * ["5","9"] with 9 non-numeric gives ["5"].
     */
    private ArrayList<String> dataStreamFilter(ArrayList<String> chooseList) {
        ArrayList<String> dataStreamChoose = new ArrayList<String>();
        Map<Integer, DataStreamInfo> streamBeans = XmlModelRegistry.getStreamInfos();
        if (chooseList.size() > 0) {
            for (int i = 0; i < chooseList.size(); i++) {
                DataStreamInfo dataStreamInfo = streamBeans.get(Integer.parseInt(chooseList.get(i)));
                if (null != dataStreamInfo && dataStreamInfo.isBNumericTypes()) {
                    dataStreamChoose.add(dataStreamInfo.getStrID());
                }
            }
        }
        return dataStreamChoose;
    }

    /**
     * Returns the shared checkList field, which is cleared first. A list returned earlier changes
     * when either collector runs again.
     */
    private ArrayList<String> checkRecordDataStream() {
        checkList.clear();
        for (int i = 0; i < strmodeList.size(); i++) {
            DataStreamInfo dsInfo = strmodeList.get(i);
            if (dsInfo.getBCheck()) {
                checkList.add(dsInfo.getStrID());
            }
        }
        return checkList;
    }

    /**
     * Checks each ID's registry entry for BCheck. An ID that does not parse is looked up as 0.
     */
    private ArrayList<String> checkedDatastream() {
        checkList.clear();
        for (int i = 0; i < dataStreamIDList.size(); i++) {
            int dsCode = 0;
            try {
                dsCode = Integer.parseInt(dataStreamIDList.get(i));
            } catch (Exception e) {
            }

            DataStreamInfo dsInfo = XmlModelRegistry.getStreamInfos().get(dsCode);

            if (dsInfo != null && dsInfo.getBCheck()) {
                checkList.add(dataStreamIDList.get(i));
            }
        }
        return checkList;
    }

    /**
     * Remote control cannot start or stop learning; otherwise the call toggles learning in
     * handerSaveSelf.
     */
    private void startLearnCompareValue() {
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
            return;
        }
        handerSaveSelf();
    }

    /**
     * Opens the compare-value chooser with the current IDs (request code 0). Its result code 3
     * comes back to onActivityResult.
     */
    private void startChooseCompareValue() {
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
            return;
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("DataStream", dataStreamIDList);
        intent.putExtra("UseLabel", strSetLabel);
        intent.putExtra("FunctionID", strFunctionID);
        intent.putExtra("ShowDataItem", "DataStreamSelectDlg");
        YxApplication.getACInstance().startActivityForResultLearnReferenValueChooose(this, intent, 0);
    }

    /**
     * Merges one live value into the matching learned entry of mSelfBean. Numeric items widen the
     * stored min/max, non-numeric items keep the latest value, and standard items are skipped.
     * Each merged ID is added to stringBuffer as ",id,", which is the mark that hasResult checks.
     */
    private String addSelfLearnDataStream(DataStreamInfo dataStreamInfo, String value) {
        for (DSCompareValue mdscv : (List<DSCompareValue>) (List<?>) mSelfBean) {
            if (dataStreamInfo.isBNumericTypes() && mdscv.getID().equals(dataStreamInfo.getStrID())
                    && !dataStreamInfo.isStandard()) {
                double max = 0, min = 0, result = 0;
                try {
                    result = Double.parseDouble(dataStreamInfo.getStrValue());
                    // An empty stored bound starts at the current value, so the first sample sets
                    // both min and max to it.
                    max = "".equals(mdscv.getMaxValue()) ? result : Double.parseDouble(mdscv.getMaxValue());
                    min = "".equals(mdscv.getMinValue()) ? result : Double.parseDouble(mdscv.getMinValue());
                } catch (NumberFormatException e) {
                    // A numeric item whose value does not parse is fixed at 0-0 and still marked
                    // done, so the learning window can move past it.
                    mdscv.setMaxValue("0");
                    mdscv.setMinValue("0");
                    dataStreamInfo.setStrMaxValue("0");
                    dataStreamInfo.setStrMinValue("0");
                    if ((!stringBuffer.toString().contains("," + mdscv.getID() + ","))) {
                        stringBuffer.append("," + mdscv.getID() + ",");
                    }
                    return "0-0";
                }
                // Max takes the larger of the value and the stored max. Min changes only when the
                // value is below the max. Example: min 2, max 5 and a value of 1 give 1-5; a value
                // of 7 gives 2-7.
                max = result >= max ? result : max;
                min = result < max ? (result <= min ? result : min) : min;
                mdscv.setMaxValue("" + nf.format(max));
                mdscv.setMinValue("" + nf.format(min));
                dataStreamInfo.setStrMaxValue("" + nf.format(max));
                dataStreamInfo.setStrMinValue("" + nf.format(min));
                // The ID is marked only once, so the buffer holds each learned ID a single time.
                if ((!stringBuffer.toString().contains("," + mdscv.getID() + ","))) {
                    stringBuffer.append("," + mdscv.getID() + ",");
                }
                return min + "-" + max;

            } else if (!dataStreamInfo.isBNumericTypes() && mdscv.getID().equals(dataStreamInfo.getStrID())
                    && !dataStreamInfo.isStandard()) {
                // For a non-numeric item, the latest text value is stored as the learned value.
                mdscv.setValue(dataStreamInfo.getStrValue());
                if ((!stringBuffer.toString().contains("," + mdscv.getID() + ","))) {
                    stringBuffer.append("," + mdscv.getID() + ",");
                }
            }
        }

        return "-";
    }

    /**
     * Toggles compare-value learning. Starting builds one learned entry per list item, in list
     * order, which calculateTopBottomIndexNew relies on when it reads entries by adapter position.
     * Stopping opens the save dialog with request code 200, and its result code 20 leads to
     * saveFile.
     */
    private void handerSaveSelf(){
        if (!bSelfLearn) {
            // Numeric entries start with empty bounds, which the first sample fills in, and store
            // the display unit so that changeSelfMode can convert back when the file is loaded
            // later.
            mSelfBean = new ArrayList<Object>();
            DSCompareValue dsCompareValue;
            for (DataStreamInfo dataStreamInfo : listItems) {
                dsCompareValue = new DSCompareValue();
                dsCompareValue.setID(dataStreamInfo.getStrID());
                dsCompareValue.setCaption(dataStreamInfo.getStrCaption());
                if (dataStreamInfo.isBNumericTypes()) {
                    dsCompareValue.setNumericType(true);
                    dsCompareValue.setMinValue("");
                    dsCompareValue.setMaxValue("");
                    UnitConverter mUnitConvert2 = new UnitConverter(this);
                    mUnitData.setUnit(dataStreamInfo.getStrUnit());
                    mUnitData.setValue("0");
                    mUnitConvert2.convert(mUnitData);
                    dsCompareValue.setSaveUnit(mUnitData.getUnit());
                }
                dsCompareValue.setValue(dataStreamInfo.getStrValue());
                mSelfBean.add(dsCompareValue);

            }
            bSelfLearn = true;
            handerSaveSelfButtonState(false);
            btnCompareValue.setText(getResources().getString(R.string.learn_end));
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.learn_start),
                    Toast.LENGTH_SHORT).show();

        } else {//停止学习，并保存到文件

            // Ending restores the buttons before asking where to save; mSelfBean keeps the learned
            // values until saveFile writes them.
            bSelfLearn = false;
            handerSaveSelfButtonState(true);
            btnCompareValue.setText(getResources().getString(R.string.datastream_compare_value));
            Intent intent = new Intent(ShowDataStreamDataDlg.this,ComValuesFileDatasDlg.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Locks the other controls during learning. The compare button itself stays usable, so
     * learning can be stopped.
     */
    private void handerSaveSelfButtonState(boolean state) {
        btnRecord.setEnabled(state);
        btnWave.setEnabled(state);
        btnCompareValueManage.setEnabled(state);
        btnReport.setEnabled(state);
        titleLinearLayout.setEnabled(state);
        for (int i = 0; i < titleLinearLayout.getChildCount(); i++) {
            titleLinearLayout.getChildAt(i).setEnabled(state);
        }
        title_home_page.setEnabled(state);
        if (isStandard) {
            btnCompareValue.setEnabled(false);
            btnCompareValueManage.setEnabled(false);
        }
    }

    /**
     * When the format defines an exit function, it is queued before unbinding, provided the
     * service is connected.
     */
    @Override
    protected void onDestroy() {
        FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
        if (formatProvider != null) {
            String unionCmd = formatProvider.getExitFunctionId();
            if (unionCmd != null && !unionCmd.isEmpty()) {
                FunctionUnit unit = XmlModelRegistry.findFunctionUnit(unionCmd);
                if (unit != null) {
                    if (msgServicer != null) {
                        msgServicer.enqueueUnit(unit);
                    }
                }
            }
        }
        super.onDestroy();
        bStart = false;
        unbindService(conn);
    }

    /**
     * Back is refused while reading, recording or learning. Other keys, and back in other states,
     * go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bStart) {
                Toast.makeText(ShowDataStreamDataDlg.this,
                        getResources().getString(R.string.stop_read_datastream),
                        Toast.LENGTH_SHORT).show();
                return true;
            }

            if (bRecord) {
                Toast.makeText(ShowDataStreamDataDlg.this,
                        getResources().getString(R.string.record_stop),
                        Toast.LENGTH_SHORT).show();
                return true;
            }

            if (bSelfLearn) {
                Toast.makeText(ShowDataStreamDataDlg.this,
                        getResources().getString(R.string.save_self_stop),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A fresh handler is created on every start, and polling begins one second later through
     * message 291.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mHandler = new MyHandler();
        mHandler.sendEmptyMessageDelayed(291, 1000);
    }

    /**
     * Removes a pending start and stops the timer, so no reads are sent while the screen is
     * hidden. onStart starts polling again later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(291);
        cleanSendTimerTask();
    }

    /**
     * Handles the delayed start (message 291): it queues the enter function unit when one is
     * defined and then starts the read timer.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                // The enter unit is queued before the first read, so it reaches the service ahead
                // of the first data request.
                FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
                FunctionUnit unit;
                if (formatProvider != null) {
                    String unionCmd = formatProvider.getEnterFunctionId();
                    if (unionCmd != null && !unionCmd.isEmpty()) {
                        unit = XmlModelRegistry.findFunctionUnit(unionCmd);
                        if (unit != null) {
                            msgServicer.enqueueUnit(unit);
                        }
                    }
                }

                // 开始发送数据流命令
                sendTimerTask();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Both the task and the timer are cancelled and set to null. A cancelled Timer cannot take new
     * tasks, so sendTimerTask has to create a new one.
     */
    private void cleanSendTimerTask() {
        if (mSendTimerTask != null) {
            mSendTimerTask.cancel();
            mSendTimerTask = null;
        }
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer.purge();
            mSendTimer = null;
        }
    }

    /**
     * Schedules the polling task on a Timer thread. It runs every 10 ms normally and every 2000 ms
     * when RemoteMessage.isRequest is true, and it is not scheduled at all while this device is
     * controlling.
     */
    private void sendTimerTask() {
        if (null == mSendTimer) {
            mSendTimer = new Timer();
        }
        // A 10 ms period does not mean a request every 10 ms. The task sends only when bSend is
        // true, so at most one read waits for a reply at a time. When nothing was sent, the flag
        // goes back to true and the next tick tries again.
        mSendTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (bSend) {
                    bSend = false;
                    if (!readDataStream()) {
                        bSend = true;
                    }
                }
            }
        };

        if (!RemoteMessage.isControl()) {
            if (RemoteMessage.isRequest()) {
                mSendTimer.schedule(mSendTimerTask, 0, 2000);
            } else {
                mSendTimer.schedule(mSendTimerTask, 0, 10);
            }
        }
    }

    /**
     * Builds and posts one read request and returns true only when it was queued. A false result
     * lets the timer task retry on the next tick.
     */
    public boolean readDataStream() {
        LogUtil.debug("dsdebug", "readDataStream");
        // Nothing is sent outside a diagnosis session or during a fling.
        if (!BaseApplication.getDataService().getmInDiagnosis()) {
            return false;
        }
        if (!appContext.isBluetoothConn()) {
            appContext.isUsbConn();
        }

        if (mScrolling) {
            return false;
        }

        // Recomputes nTopIndex and nBottomIndex, paging through visible rows or, while learning,
        // through the whole list.
        calculateTopBottomIndex();

        int num = nBottomIndex - nTopIndex + 1;

        // The window must hold between 1 and 20 rows. Top is clamped to 0 or more and end to count
        // minus one; for example, with 4 rows and a window of 0 to 5, rows 0 to 3 are asked for.
        if (num <= 20 && num > 0) {
            int top = nTopIndex > 0 ? nTopIndex : 0;
            int end = nBottomIndex < nAdpterItemCount ? nBottomIndex
                    : (nAdpterItemCount - 1);

            LogUtil.error("dsdebug", "Data Stream read num = " + num + " nTopIndexTmp = " + top
                    + " nEndIndex = " + end + "......nAdpterItemCount=" + nAdpterItemCount);

            UIReturnData message = new UIReturnData();
            message.setType(2);
            message.setLabel(strSetLabel);
            Vector<String> vIDs = new Vector<String>();
            // While recording, every item is requested on every read, so each recorded screen
            // holds all items; handerRecord allows this only for 20 items or fewer.
            if (bRecord) {
                for (int i = 0; i < adapter.getCount(); ++i) {
                    DataStreamInfo infor = (DataStreamInfo) adapter.getItem(i);
                    vIDs.add(infor.getStrID());
                }
            } else {
                // Reference-type items are requested by their reference ID. showDataStreamState
                // also matches replies on that reference ID.
                for (int i = top; i <= end; ++i) {
                    DataStreamInfo infor = (DataStreamInfo) adapter.getItem(i);
                    if (infor.isbReferenceType()) {
                        vIDs.add(String.valueOf(infor.getStrReferenceID()));
                    } else {
                        vIDs.add(infor.getStrID());
                    }
                }
            }
            if (vIDs.size() > 0) {
                message.setVectorValue(vIDs);
            } else {
                return false;
            }

            // The UI data, type 2 with the label and the ID vector, is posted first and the
            // function unit queued after it, so the unit runs with these IDs.
            if (null != functionUnit && null != msgServicer) {
                msgServicer.postUiData(message);
                LogUtil.debug("dsdebug", "msgServicer.put(functionUnit)");
                msgServicer.enqueueUnit(functionUnit);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles commands from the remote side. Code 11 forwards arg1 to the service, 54 toggles the
     * check at position arg4, 55 sets one value, 32 scrolls to arg0, 80 and 81 press the wave
     * button, 59 applies a JSON ID/value list, and 23 is passed to the service handler as message
     * 18 with arg0 and arg3.
     */
    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void onSubEvent(RemoteBean bean) {
        switch (bean.getCommand()) {
            case 11:
                LogUtil.debug("dsdebug", "callprotocol put msg:" + bean.getCommand());
                msgServicer.enqueueRemote(bean.getArg1());
                break;
            case 54: {
                int position = Integer.parseInt(bean.getArg4());
                if (listItems.get(position).getBCheck()) {
                    listItems.get(position).setBCheck(false);
                } else {
                    listItems.get(position).setBCheck(true);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 55:
                LogUtil.debug("dsdebug", "receice update datastream msg!");
                updateControlDataStream(bean.getArg0(), bean.getArg1());
                break;
            case 32: {
                int current = bean.getArg0();
                listDataStream.setSelection(current);
                break;
            }
            case 81: {
                btnWave.callOnClick();
                break;
            }
            case 80: {
                btnWave.callOnClick();
                break;
            }
            case 59:
                LogUtil.debug("dsdebug", "receice update datastream msg once!");
                updateControlDataStreamFromList(JsonUtil.fromJsonList(bean.getArg1(),
                        new TypeToken<List<IDAndValue>>() {
                        }.getType()));
                break;
            case 23:
                Message msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = bean.getArg0();
                msg.arg2 = bean.getArg3();

                msgServicer.getHandler().sendMessage(msg);
                break;
            default:
                break;
        }
    }

    //判断是否需要有刷新的数据流，top==-6,用于未访问页面数据刷新
    private void calculateTopBottomIndex() {
        // While learning, the window walks the whole list until every item has a learned value,
        // instead of following the visible rows.
        if (bSelfLearn) {
            calculateTopBottomIndexNew();
            return;
        }
        // Example with rows 0 to 9 visible: from -6 the window becomes 0 to 5, then 6 to 9 (the
        // bottom is clamped to the last visible row), and then wraps back to 0 because 12 is past
        // the last visible row.
        int top = nTopIndex + STREAM_NUM;
        int startIndex = listDataStream.getFirstVisiblePosition();
        int lastIndex = listDataStream.getLastVisiblePosition();
        nTopIndex = top <= lastIndex ? top : startIndex;
        if (top >= startIndex && top <= lastIndex) {
            nTopIndex = top;
        } else {
            nTopIndex = startIndex;
        }
        // The bottom is six rows below the top at most, and never past the last visible row.
        top = nTopIndex + STREAM_NUM - 1;
        nBottomIndex = top <= lastIndex ? top : lastIndex;
        LogUtil.debug("dsdebug1", "top=" + nTopIndex + " bottom=" + nBottomIndex);
    }

    /**
     * Moves the learning window forward only after every row in it has a learned value, and wraps
     * to the start after the last row.
     */
    private void calculateTopBottomIndexNew() {
        boolean isOver = true;
        // Lists shorter than six rows are read whole every time, for example rows 0 to 3 for four
        // items.
        if (nAdpterItemCount < STREAM_NUM) {
            nTopIndex = 0;
            nBottomIndex = nAdpterItemCount > 1 ? (nAdpterItemCount - 1) : 0;
            return;
        }

        // The window stays where it is until each entry from top to bottom has been marked by
        // addSelfLearnDataStream.
        if (mSelfBean != null) {
            DSCompareValue dsCompareValue;
            for (int i = nTopIndex; i < nBottomIndex + 1; i++) {
                dsCompareValue = (DSCompareValue) mSelfBean.get(i);
                if (!hasResult(dsCompareValue)) {
                    isOver = false;
                    break;
                }
            }
        }

        // Example with 14 items: windows 0-5, then 6-11, then 12 clamped to 8, giving 8-13. Since
        // 13 is the last row, the next step resets to -6 and clears the marks, giving 0-5 again.
        if (isOver) {
            if (nBottomIndex == nAdpterItemCount - 1) {
                //如果所有的都已经自学习完成，则循环刷新ID
                nTopIndex = -STREAM_NUM;
                cleanIds();
            }
            nTopIndex = nTopIndex + STREAM_NUM;
            // The clamp keeps the window a full six rows, so the last window overlaps the previous
            // one rather than running short.
            nTopIndex = nTopIndex > nAdpterItemCount - STREAM_NUM ? (nAdpterItemCount - STREAM_NUM) : nTopIndex;
            nBottomIndex = nTopIndex + STREAM_NUM - 1;
        }
        LogUtil.debug("dsdebug", "top=" + nTopIndex + " bottom=" + nBottomIndex);
    }

    /**
     * True once the entry's ID has been marked since the last cleanIds. A null buffer, entry or ID
     * counts as not learned.
     */
    private boolean hasResult(DSCompareValue dsCompareValue) {
        // Each ID is stored in stringBuffer wrapped in commas, so only a whole ID matches.
        return (stringBuffer != null && dsCompareValue != null && dsCompareValue.getID() != null && stringBuffer.toString()
                .contains("," + dsCompareValue.getID() + ","));
    }

    /**
     * Empties the learned-ID marks, so every row counts as unlearned again.
     */
    private void cleanIds() {
        if (stringBuffer != null) {
            stringBuffer.delete(0, stringBuffer.length());
        }
    }

    /**
     * Applies an ID/value list from the remote side. Each value is resolved through the string
     * tables, and numeric items with a unit are converted as in showDataStreamState. Only the
     * first item with a matching ID is updated.
     */
    private void updateControlDataStreamFromList(List<IDAndValue> list) {
        for (int i = 0; i < list.size(); i++) {
            int id = Integer.parseInt(list.get(i).getStrID());
            String value = ParseUtils.resolveStrings(list.get(i).getStrValue(), XmlModelRegistry.getStrTables());
            for (DataStreamInfo dsInfo : listItems) {
                if (null == dsInfo || Integer.parseInt(dsInfo.getStrID()) != id) {
                    continue;
                }
                if ("null".equals(value) || value == null) {
                    value = "";
                }
                // The unit is converted only when it is non-empty and the item is numeric;
                // otherwise the resolved text is stored as it is.
                if (!TextUtils.isEmpty(dsInfo.getStrUnit()) && dsInfo.isBNumericTypes()) {
                    mUnitData.setUnit(dsInfo.getStrUnit());
                    mUnitData.setValue(value);
                    mUnitConvert.convert(mUnitData);
                    dsInfo.setStrValue(mUnitData.getValue());
                    dsInfo.setShowUnit(mUnitData.getUnit());
                } else {
                    dsInfo.setStrValue(value);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets one item's value as received, with no string-table lookup and no unit conversion. The
     * literal text "null" and a null value both become empty.
     */
    private void updateControlDataStream(int index, String value) {
        for (DataStreamInfo dsInfo : listItems) {
            if (null == dsInfo || Integer.parseInt(dsInfo.getStrID()) != index) {
                continue;
            }
            if ("null".equals(value) || value == null) {
                value = "";
            }
            dsInfo.setStrValue(value);
            break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called for each service reply. Each vector entry is parsed as a config record; records whose
     * position is not 0 or whose protocol data is missing are skipped. The body is split into
     * ID/value pairs and written into listItems, and the same pairs then feed learning and
     * recording.
     */
    public void showDataStreamState(UIShowData data) {
        if (null == data) {
            return;
        }

        ProtocolData protocolData;
        List<?> itemStrings = data.getVectorValue();
        for (int i = 0; i < itemStrings.size(); i++) {
            ConfigEntry item1 = (ConfigEntry) ParseUtils.parseCsvItem((String) itemStrings.get(i));
            if (item1.getPosition() != 0) {
                continue;
            }
            protocolData = DataCache.getProtocolData(item1.getType());
            if (protocolData == null) {
                continue;
            }
            // 使用ID字段链填充数据
            ProtocolDataIDAndValue protocolDatas = new ProtocolDataIDAndValue();
            // The raw body is split into ID/value pairs. When this device is being controlled
            // remotely, the pairs are also forwarded to the controller as JSON.
            IdValueParser.parseIdValues(protocolData.getBody(), protocolDatas);
            List<IDAndValue> datas = protocolDatas.GetDatas();
            if (RemoteMessage.isRequest()) {
                sendMsgToControl(JsonUtil.toJsonList(datas));
            }
            for (int j = 0; j < datas.size(); j++) {
                int dataId = 0;
                try {
                    dataId = Integer.parseInt(datas.get(j).getStrID());
                } catch (Exception e) {
                    e.printStackTrace();
                    break;// 解决数据流ID出现空，导致定格参考值时补空闪退
                }

                String value = ParseUtils.resolveStrings(datas.get(j).getStrValue(), XmlModelRegistry.getStrTables());

                for (DataStreamInfo dsInfo : listItems) {
                    if (null == dsInfo) {
                        continue;
                    }
                    // An item matches by its own ID or by its reference ID, and only the first
                    // matching item takes the value.
                    if (Integer.parseInt(dsInfo.getStrID()) == dataId || dsInfo.getStrReferenceID() == dataId) {
                        if ("null".equals(value) || value == null) {
                            value = "";
                        }
                        String unit = dsInfo.getStrUnit();
                        if (!TextUtils.isEmpty(unit)) {
                            if (dsInfo.isBNumericTypes()) {//如果是数字类型就将单位转换
                                mUnitData.setUnit(dsInfo.getStrUnit());
                                mUnitData.setValue(value);
                                mUnitConvert.convert(mUnitData);
                                dsInfo.setStrValue(mUnitData.getValue());
                                dsInfo.setShowUnit(mUnitData.getUnit());
                            } else {
                                dsInfo.setStrValue(value);
                                dsInfo.setShowUnit(unit);
                            }

                        } else {
                            dsInfo.setStrValue(value);
                        }
                        // Learning sees the value before unit conversion, while the item holds the
                        // converted value; addSelfLearnDataStream parses the item's stored value.
                        if (bSelfLearn) {
                            addSelfLearnDataStream(dsInfo, value);
                        }
                        break;
                    }
                }
            }
            // Each record with position 0 writes one recorded screen, holding the resolved but
            // unconverted values.
            if (bRecord) {
                recodeScreenDataStream(datas);
            }
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the ID, bounds, unit and check state into a new item with the given value. Its
     * display unit is set to the raw unit, with no conversion.
     */
    public void addHistoryDataStreamInfo(DataStreamInfo dsInfo, String value) {
        DataStreamInfo info = new DataStreamInfo();
        info.setStrID(dsInfo.getStrID());
        info.setStrValue(value);
        info.setStrMaxValue(dsInfo.getStrMaxValue());
        info.setStrMinValue(dsInfo.getStrMinValue());
        info.setStrUnit(dsInfo.getStrUnit());
        info.setShowUnit(dsInfo.getStrUnit());
        info.setBCheck(dsInfo.getBCheck());
        listHistoryData.add(info);
    }

    /**
     * Writes the buffered history items as one JSON line when a writer exists, and always empties
     * the buffer afterwards.
     */
    public void addRecordDataToFile() throws IOException {
        if (bw != null && listHistoryData.size() > 0) {
            String jsonString = JsonUtil.toJsonList(listHistoryData);
            bw.write(jsonString);
            bw.newLine();
            bw.flush();
        }
        if (listHistoryData != null) {
            listHistoryData.clear();
        }
    }


    /**
     * 数据流录制
     */
    private void recodeScreenDataStream(List<IDAndValue> datas) {
        // Turns one reply's pairs into recorded beans. Pairs whose ID does not parse are skipped,
        // and values are resolved through the string tables but not unit-converted; replay
        // converts them as it plays.
        String jsonString;
        recodeList.clear();
        //遍历一组数据执行判断
        if (datas != null && datas.size() > 0) {
            for (IDAndValue bean : datas) {
                int idDs;
                try {
                    idDs = Integer.parseInt(bean.getStrID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }
                String value = ParseUtils.resolveStrings(bean.getStrValue(), XmlModelRegistry.getStrTables());
                RecoedBean recode = new RecoedBean();
                recode.setDsid(idDs);
                recode.setDsva(value);
                recodeList.add(recode);
            }
        }
        if (recodeList.size() > 0) {
            jsonString = JsonUtil.toJsonList(recodeList);
            try {
                recordDataStreamUtils.addRecoedDs(jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when the item's numeric value is outside its range. An empty bound counts as
     * 0.0, so max "" with a value of 3 is out of range, and min "" with a value of -1 is out of
     * range.
     */
    private boolean compareDataStream(DataStreamInfo dsInfo) {
        for (DataStreamInfo item : listItems) {
            if (dsInfo.isBNumericTypes() && item.getStrID().equals(dsInfo.getStrID())) {
                double value = Double.parseDouble(dsInfo.getStrValue());
                double maxValue = "".equals(item.getStrMaxValue()) ? 0.0 : Double.parseDouble(item.getStrMaxValue());
                double minValue = "".equals(item.getStrMinValue()) ? 0.0 : Double.parseDouble(item.getStrMinValue());
                // 超出最大/最小值范围时返回true
                return !(value <= maxValue) || !(value >= minValue);
            }
        }
        return false;
    }

    /**
     * Compares each item's value with the matching entry in the given list. Both bounds must be
     * non-empty, and an out-of-range row is painted red. Rows that are off screen have no view and
     * are skipped.
     */
    private void compareDataStream(List<Object> mCompareBean) {
        for (int k = 0; k < listItems.size(); k++) {
            DataStreamInfo dsi = listItems.get(k);

            String dataStreamID = dsi.getStrID();
            // Rows whose ID equals the resource string xuhao are skipped on both sides, as are
            // items with an empty value.
            if (getResources().getString(R.string.xuhao).equals(dataStreamID)) {
                continue;
            }
            // 正常数据流
            String dataStreamValue = dsi.getStrValue();
            if ("".equals(dataStreamValue)) {
                continue;
            }
            float dataStreamValueF = Float.parseFloat(dataStreamValue);
            for (int j = 0; j < mCompareBean.size(); j++) {
                DataStreamInfo dsiTmp = (DataStreamInfo) mCompareBean.get(j);

                String compareDataStreamID = dsiTmp.getStrID();
                if (getResources().getString(R.string.xuhao).equals(compareDataStreamID)) {
                    continue;
                }

                // 标准数据流最大/最小值
                if (!dataStreamID.equals(compareDataStreamID)) {
                    continue;
                }

                String maxValue = dsiTmp.getStrMaxValue();
                String minValue = dsiTmp.getStrMinValue();
                if ("".equals(maxValue)) {
                    continue;
                } else {
                    float maxValueF = Float.parseFloat(maxValue);
                    if ("".equals(minValue)) {
                        continue;
                    } else {
                        float minValueF = Float.parseFloat(minValue);
                        if (maxValueF < dataStreamValueF || minValueF > dataStreamValueF) {

                            ListView mListView = adapter.getListView();
                            // List child views exist only for visible rows, so the position is
                            // shifted by the first visible position. For example, item 12 with row
                            // 10 at the top is child 2.
                            View v = mListView.getChildAt(k - mListView.getFirstVisiblePosition());
                            // 超出范围的数据流标红
                            LogUtil.info("INFO", "" + k);
                            if (v != null) {
                                v.setBackgroundColor(Color.argb(250, 255, 0, 0));
                            }
                            break;
                        } else {
                            break;
                        }
                    }
                }
            }
            adapter.setListItems(listItems);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 将比较值文件中的最大/最小值设置到对应的数据流
     *
     * @param dsCompareValues
     */

    private void changeSelfMode(List<DSCompareValue> dsCompareValues) {
        // Copies the min/max of each compare entry onto every list item with the same numeric ID,
        // leaving standard items untouched. Both IDs must parse as integers.
        for (int i = 0; i < dsCompareValues.size(); i++) {
            for (int j = 0; j < listItems.size(); j++) {
                if (Integer.parseInt(dsCompareValues.get(i).getID()) == Integer.parseInt(listItems.get(j).getStrID())) {
                    if (!listItems.get(j).isStandard()) {
                        // Entries saved with a unit have each non-empty bound converted from that
                        // unit into the display unit. Empty bounds, and entries without a unit,
                        // are copied as they are.
                        if (dsCompareValues.get(i).getSaveUnit() != null) {
                            if (!"".equals(dsCompareValues.get(i).getMaxValue())) {
                                // 相同ID数据流，参考值从使用单位的显示转换为最大值、最小值
                                mUnitData.setUnit(dsCompareValues.get(i).getSaveUnit());
                                Log.i("unitdebug1", "取的单位" + dsCompareValues.get(i).getSaveUnit());
                                mUnitData.setValue(dsCompareValues.get(i).getMaxValue());
                                mUnitConvert.convert(mUnitData);
                                listItems.get(j).setStrMaxValue(mUnitData.getValue());
                            } else {
                                listItems.get(j).setStrMaxValue(dsCompareValues.get(i).getMaxValue());
                            }
                            if (!"".equals(dsCompareValues.get(i).getMinValue())) {
                                mUnitData.setUnit(dsCompareValues.get(i).getSaveUnit());
                                mUnitData.setValue(dsCompareValues.get(i).getMinValue());
                                mUnitConvert.convert(mUnitData);
                                listItems.get(j).setStrMinValue(mUnitData.getValue());
                            } else {
                                listItems.get(j).setStrMinValue(dsCompareValues.get(i).getMinValue());
                            }
                        } else {
                            listItems.get(j).setStrMaxValue(dsCompareValues.get(i).getMaxValue());
                            listItems.get(j).setStrMinValue(dsCompareValues.get(i).getMinValue());
                        }
                    }

                }
            }
        }

    }

    /**
     * Reorders listItems by how often each ID has been opened, using counts kept as JSON in
     * dataSortPath. The file is read, every listed ID's count goes up by one, the counts are
     * saved, and the list is sorted by count, high to low, then by numeric ID.
     */
    private void dataSort() throws IOException {
        File file = new File(dataPath);
        File sort = new File(dataSortPath);
        LinkedHashMap<String, Integer> datas = new LinkedHashMap<String, Integer>();

        // On the first run, the user folder and an empty sort file are created, and counting
        // starts from an empty map.
        if (!sort.exists()) {
            file.mkdirs();
            sort.exists();
            sort.createNewFile();
        } else {
            FileInputStream fis = new FileInputStream(dataSortPath);
            byte[] buff;
            try {
                buff = new byte[fis.available()];
                fis.read(buff);
            } finally {
                fis.close();
            }
            // The file is read in one go and decoded as UTF-8. If the JSON does not parse, the
            // exception is caught and the map created above is kept.
            String json = EncodingUtils.getString(buff, "UTF-8");
            try {
                datas = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Counts also keep IDs from earlier sessions. Each ID in the current list goes up by one,
        // and a new ID starts at 1.
        for (int i = 0; i < listItems.size(); i++) {
            String ID = listItems.get(i).getStrID();
            Integer value = datas.get(ID);
            if (value != null) {
                datas.put(ID, value + 1);
            } else {
                datas.put(ID, 1);
            }
        }

        saveDataSort(datas);

        List<Map.Entry<String, Integer>> data = new ArrayList<Map.Entry<String, Integer>>(datas.entrySet());

        // Ties in count fall back to ascending ID. For example, counts 40→5, 7→3 and 12→3 give the
        // order 40, 7, 12.
        Collections.sort(data, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                int sort = o2.getValue() - o1.getValue();
                if (sort == 0) {
                    sort = Integer.parseInt(o1.getKey()) - Integer.parseInt(o2.getKey());
                }
                return sort;
            }
        });
        // Only IDs in the current list are rebuilt; IDs from earlier sessions are ignored. Two
        // list items with the same ID are both kept.
        List<DataStreamInfo> sequence = new ArrayList<DataStreamInfo>();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < listItems.size(); j++) {
                if (data.get(i).getKey().equals(listItems.get(j).getStrID())) {
                    sequence.add(listItems.get(j));
                }
            }
        }
        listItems.clear();
        listItems.addAll(sequence);
    }

    /**
     * Overwrites the whole sort file with the updated count map as JSON.
     */
    private void saveDataSort(Map<String, Integer> datas) throws IOException {
        FileOutputStream fos = new FileOutputStream(dataSortPath);
        OutputStreamWriter writer = new OutputStreamWriter(fos);
        String json = JsonUtil.toJson(datas);
        writer.write(json);
        writer.flush();
        writer.close();
    }

    /**
     * Writes the learned values in mSelfBean to an XML file under the user's UserSave folder,
     * named after the returned UpComFileBean, creating the folder if needed.
     */
    private void saveFile() {
        String userID = DiagnosticStorage.currentUser == null ? "-1"
                : DiagnosticStorage.currentUser.getUSERID();
        String path = DiagnosticStorage.getUserDataDir() + userID
                + "/" + DiagnosticStorage.currentSysResFolder + "/DSCompareValue/UserSave/";
        if (!(new File(path).exists())) {
            (new File(path)).mkdirs();
        }
        // recordPath is shared with recording and now points at this XML file.
        recordPath = path + upComFileBean.getFilePath() + ".xml";
        // The write task receives the handler, whose message 500 branch expects the saved path in
        // obj and then copies and uploads it.
        DlgUtils.writeComValueTask writetask = new DlgUtils.writeComValueTask(
                context, mSelfBean, recordPath, "compareValue", handler);
        writetask.execute();
        LogUtil.error("savedebug", "recordPath=" + recordPath);
    }

    /**
     * Makes this screen the service's active context again. If a compare file was passed at launch
     * and still exists, its ranges are reapplied and the rows redrawn.
     */
    @Override
    protected void onResume() {
        LogUtil.debug(TAG, "" + listItems);
        if (msgServicer != null) {
            msgServicer.setActiveContext(this);
        }
        super.onResume();
        // After a compare file is picked, onActivityResult has already cleared this path, so the
        // picked file is not overridden here.
        if (comValuePath != null && !"".equals(comValuePath)) {
            if (new File(comValuePath).exists()) {
                List<DSCompareValue> list = null;
                try {
                    InputStream instream = new FileInputStream(comValuePath);
                    list = XmlDataUtil.parseCompareValues(instream);
                    instream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeSelfMode(list);
                notifyAdapterHandleCompare();

            }
        }
    }

    /**
     * Evaluated when the activity object is built, before onCreate; with no logged-in user the
     * user ID "-1" is used, as in saveFile.
     */
    public String dataSortPath = DiagnosticStorage.getUserDataDir() + (DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID()) + "/" + DiagnosticStorage.currentSysResFolder + File.separator + "dataSort.txt";
    /**
     * The user's folder for this system resource set. dataSort creates it when the sort file does
     * not exist yet.
     */
    public String dataPath = DiagnosticStorage.getUserDataDir() + (DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID()) + "/" + DiagnosticStorage.currentSysResFolder;

    /**
     * On returning from another screen, this screen registers again as the active context and as
     * the update listener, so replies come back to this list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (msgServicer == null) {
            return;
        }
        msgServicer.setActiveContext(this);
        // The handshake is released on each reply just as in the first listener, so polling
        // continues after the return.
        msgServicer.setUnitListener(new UIUpdateListener() {

            @Override
            public void onUpdateUI(UIShowData message) {
                showDataStreamState(message);
                bSend = true;
            }

        });
    }

    /**
     * Shows or hides the compare column header. notifyAdapterHandleCompare handles the rows
     * separately.
     */
    private void SetHeadCompareShow(boolean isShow) {
        if (isShow) {
            tvHeadCompare.setVisibility(View.VISIBLE);
        } else {
            tvHeadCompare.setVisibility(View.GONE);
        }
    }

    /**
     * 调用方法刷新适配器，重绘比较值布局的显示
     */
    private void notifyAdapterHandleCompare() {
        // The adapter learns the compare setting and redraws, so rows show or hide their range to
        // match the header.
        adapter.updateIshowCompare(isShowCompare);
        adapter.notifyDataSetChanged();
    }

    private void handleCompareBtnStatus(boolean isShow) {

    }

}
