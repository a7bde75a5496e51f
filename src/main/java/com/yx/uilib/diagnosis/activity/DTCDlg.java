/*
 * Shows the list of diagnostic trouble codes handed over in the launching intent and lets the user
 * open repair guides, look codes up online, save the list, build a diagnosis report, or hide
 * checked codes. onCreate turns the "UIShowData" extra into a function ID, a label and Dtc items
 * in listItems, builds the adapter and binds AnalyseService. The handler, which is handed to the
 * adapter, reacts to message codes 1, 3 and 4. Actions that reach the vehicle side post a
 * UIReturnData under strLabel and then enqueue a FunctionUnit on msgService, so they need the
 * service to be connected first. searchInCommDTCLib runs a database lookup on a pool thread and
 * reports through SearchCallback, moving to the UI thread before it touches dialogs.
 */
package com.yx.uilib.diagnosis.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.DtcParser;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.dao.CommDTCBean;
import com.yx.corelib.dao.SqliteDecodeUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DtcAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.DTCReportEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DTCDlg extends BaseActivity implements View.OnClickListener {

    private ListView listDTC;
    /**
     * Filled in onCreate with the fault codes of items that have a code but an empty description,
     * then passed with the page path to updateDTCCmp.
     */
    public List<String> datas = new ArrayList<String>();// 查询维修码的代码集合
    private DtcAdapter adapter;
    private YxApplication appContext;
    private Button btnLook;
    private Button btnClear;
    private Button btnSave;
    private TextView btn_dtc_share_file;
    /**
     * Read from the "DTCType" extra: 0 gives the current-code title and save text, any other value
     * gives the history-code ones.
     */
    private int nType = 0;
    private View view_cb;
    /**
     * Holds Dtc objects only, since every reader casts each element to Dtc; the adapter, the
     * handler (through msg.arg1) and the buttons all address rows by index into this list.
     */
    private List<Object> listItems;
    /**
     * Stays null until onServiceConnected runs; the handler and the clear button call it without a
     * null check.
     */
    private AnalyseService msgService;
    /**
     * Function unit ID taken from the entry at position 1; enqueued after a message with what ==
     * 4.
     */
    private String strFunctionID;

    /**
     * Name of the entry at position 2; used as the label of every UIReturnData this screen posts.
     */
    private String strLabel;
    private boolean isShowCheckBox = false;
    private TextView mTvState;

    /**
     * On connection keeps the service, makes this activity its active context and installs a UI
     * listener that ignores every update.
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            msgService = ((AnalyseService.LocalBinder) service).getService();
            msgService.setActiveContext(DTCDlg.this);
            msgService.setUnitListener(new UIUpdateListener() {

                @Override
                public void onUpdateUI(UIShowData data) {

                }
            });
        }
    };

    /**
     * Message codes: 1 opens the repair guide or function unit of the row in arg1, 3 looks up the
     * fault code in obj online, and 4 sends the row index in arg1 to the service.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {

                Dtc dtc = (Dtc) listItems.get(msg.arg1);

                // The Chinese guide folder is the default; only an "en" locale switches to the
                // English folder.
                String eOrZString = DiagnosticStorage.chineseLanguageKey;
                if (getResources().getConfiguration().locale.getLanguage()
                        .equals("en")) {
                    eOrZString = DiagnosticStorage.englishLanguageKey;
                }
                // Model-specific guide path, for example dtc "P0101" gives diagnosticsDirPath +
                // folder + language + "/" + guide path + "/P0101.html".
                String filePath = DiagnosticStorage.diagnosticsDirPath
                        + DiagnosticStorage.dtcRepairGuideFolder
                        + eOrZString
                        + "/"
                        + XmlModelRegistry.getDtcLib().getRepairguidepath() + "/";
                String fileF0 = filePath + dtc.getFaultCode() + ".html";
                // Fallback path under the active CAN type directory, without the model-specific
                // guide path.
                String rootFilePath = YxApplication.getCANActiveType_path()
                        + "/" + DiagnosticStorage.dtcRepairGuideFolder + eOrZString + "/";
                String rootFileF0 = rootFilePath + dtc.getFaultCode() + ".html";
                // A row bound to a function unit runs that unit instead of showing any guide.
                if (!TextUtils.isEmpty(dtc.getFunctionID())) {//函数单元不为空的话，直接调用函数。
                    FunctionUnit fxUnit = XmlModelRegistry.findFunctionUnit(dtc
                            .getFunctionID());
                    msgService.enqueueUnit(fxUnit);
                } else {//函数单元为空
                    // 1.先在对应车型的文件夹下找维修指南。
                    if (XmlModelRegistry.getDtcLib().getRepairguidepath() != null) {
                        // When the library names a guide path, only the model file is tried; the
                        // root file is tried only when that path is null, and a missing file does
                        // nothing.
                        if (new File(fileF0).exists()) {
                            Intent intentRepairGuide = new Intent();
                            intentRepairGuide.putExtra("path", "file:" + fileF0);
                            YxApplication.getACInstance().startDTCRepairGuide(DTCDlg.this, intentRepairGuide);
                        }
                    } else {// 2.在根目录下找当前语言下的维修指南。
                        if (new File(rootFileF0).exists()) {
                            Intent intentRepairGuide = new Intent();
                            intentRepairGuide.putExtra("path",
                                    "file:" + rootFileF0);
                            YxApplication.getACInstance().startDTCRepairGuide(DTCDlg.this, intentRepairGuide);
                        }
                    }

                }
            } else if (msg.what == 3) {

                String faultCode = (String) msg.obj;
                // An empty or null fault code is ignored.
                if (!TextUtils.isEmpty(faultCode)) {
                    // Online lookup needs a network; without one, only the listed device types
                    // open the two-dimension page, and all others get a toast.
                    if (NetworkUtil.isNetworkAvailable(DTCDlg.this)) {
                        Intent onlineDtcIntent = new Intent();
                        onlineDtcIntent.putExtra("NAME", faultCode);
                        YxApplication.getACInstance().startOnlineDtcActivity(DTCDlg.this, onlineDtcIntent);
                    } else if ("YDS-C80-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-T100-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-D80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-C80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
                            || "YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)) {
                        Intent twoDimensionIntent = new Intent();
                        YxApplication.getACInstance().startShowDTCTwoDimension(DTCDlg.this, twoDimensionIntent);
                    } else {
                        ToastUtils.showToast(DTCDlg.this, R.string.network_unavailable);
                    }
                }
            } else if (msg.what == 4) {
                // The row index becomes the single vector value, e.g. arg1 = 3 posts ["3"] with
                // type 2, then the unit from strFunctionID is queued.
                int index = msg.arg1;
                UIReturnData uiReturnData = new UIReturnData();
                uiReturnData.setLabel(strLabel);
                uiReturnData.setType(2);
                Vector<String> data = new Vector<String>();
                uiReturnData.setVectorValue(data);
                data.add(String.valueOf(index));
                msgService.postUiData(uiReturnData);
                FunctionUnit fgLiuLiang = XmlModelRegistry
                        .findFunctionUnit(strFunctionID);
                msgService.enqueueUnit(fgLiuLiang);
            }
        }

        ;
    };
    private String path;
    private boolean isSaved = false;

    /**
     * Sets the title to the page name, a ">" and the help text, e.g. "Engine>Read"; nothing
     * changes when no page name is set.
     */
    private void initSystemPath() {
        if (DiagnosticStorage.currentPageName != null) {
            String tempString = DiagnosticStorage.currentPageName;
            tempString += ">" + DiagnosticStorage.currentHelpText;
            initTitle(tempString);
            titleLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initTitleView() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
    }

    @Override
    public void onClick(View v) {
        // While the session is under remote control every button is refused.
        if (RemoteMessage.isControl()) {
            notSupportRemoteDiagnostic();
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_dtc_share_file) {// 分享文件

            // The report needs a logged-in user; without one the login screen opens instead.
            if (DiagnosticStorage.currentUser == null) {

                YxApplication.getACInstance().startLoginActivity(this, new Intent());
            } else {
                {
                    // An empty list produces no report.
                    if (listItems.size() > 0) {
                        try {
                            DTCReportEngine reportEngine = new DTCReportEngine();
                            // The engine returns two strings: index 0 is passed on as "parseJson"
                            // and index 1 as "url".
                            List<String> list = reportEngine.createDTCDisReport(
                                    listItems,
                                    DiagnosticStorage.currentCarModel,
                                    DiagnosticStorage.currentPageName);
                            Intent intent = new Intent();
                            intent.putExtra("parseJson", list.get(0));
                            intent.putExtra("url", list.get(1));
                            YxApplication.getACInstance().startDiagnosisReportActivity(this, intent);
                        } catch (IOException e) {
                            Toast.makeText(DTCDlg.this, getResources().getString(R.string.create_diagnosis_report_field), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                }
            }
        } else if (id == R.id.btn_dtc_save) {
            // Timestamp of 15 characters (date, underscore, time) used to make each saved file
            // name distinct.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = format.format(new Date());

            // Saving happens only when external storage is mounted; otherwise the click does
            // nothing.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String dir = DiagnosticStorage.getDtcDir();
                File destDir = new File(dir);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The name starts as the DTC folder plus the timestamp; SavePath gets the page
                // name and the "_DTC.xml" suffix to finish it.
                String fileName = dir + date;
                fileName = SavePath(fileName, DiagnosticStorage.currentPageName, "_DTC.xml");
                DlgUtils.saveFileDlg(DTCDlg.this, listItems, fileName, "dtc");

            }
        } else if (id == R.id.btn_dtc_look) { //查看
            // History viewing is refused while any remote status other than none is active.
            if (RemoteMessage.remoteStatus != RemoteConstant.STATUS_NONE) {
                Toast.makeText(DTCDlg.this, getResources().getString(R.string.str_remoteing), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", "historypic");
                intent.putExtra("code", DiagnosticStorage.selectedTabIndex);
                YxApplication.getACInstance().startDataManagerCommList(this, intent);
            }
        } else if (id == R.id.btn_dtc_clear) {
            // Builds 1-based row numbers of the checked items, e.g. rows 0 and 2 checked give
            // "1,3,".
            StringBuilder idDtChecked = new StringBuilder();
            for (int i = 0; i < listItems.size(); i++) {
                Dtc dtc = (Dtc) listItems.get(i);
                if (dtc.isChecked()) {
                    idDtChecked.append(i + 1);
                    idDtChecked.append(",");
                }
            }
            // With nothing checked no data is posted and no unit is queued.
            if (idDtChecked.length() == 0) {
                return;
            }
            // 向服务发出处理数据的消息
            UIReturnData uiReturnData = new UIReturnData();
            uiReturnData.setLabel(strLabel);
            uiReturnData.setType(2);
            Vector<String> data = new Vector<String>();
            uiReturnData.setVectorValue(data);
            // Drops the trailing comma, so "1,3," becomes "1,3".
            String idDtChecked2 = idDtChecked.substring(0, idDtChecked.lastIndexOf(","));
            data.add(idDtChecked2);
            LogUtil.debug("diaglog121", "idDtChecked " + idDtChecked2);
            // Data goes to the service first, then the hide-forever unit is queued.
            msgService.postUiData(uiReturnData);
            FunctionUnit fgLiuLiang = XmlModelRegistry
                    .findFunctionUnit("ID_FUNCTION_HIDE_DTC_FOREVER");
            msgService.enqueueUnit(fgLiuLiang);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The data service intent is stored on the application only the first time it is missing,
        // before super.onCreate runs.
        appContext = (YxApplication) getApplicationContext();
        if (appContext.getDataServiceIntent() == null) {
            Intent dataServiceIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(dataServiceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtc);
        initSystemPath();
        Intent intent = this.getIntent();
        nType = intent.getIntExtra("DTCType", 0);
        listDTC = (ListView) findViewById(R.id.listview);

        btnClear = (Button) findViewById(R.id.btn_dtc_clear);
        btnSave = (Button) findViewById(R.id.btn_dtc_save);
        btnLook = (Button) findViewById(R.id.btn_dtc_look);
        view_cb = findViewById(R.id.view_cb);
        mTvState = (TextView) findViewById(R.id.dtc_head_state);
        btnLook.setText(R.string.dtc_look);
        btn_dtc_share_file = (Button) findViewById(R.id.btn_dtc_share_file);
        btn_dtc_share_file.setText(R.string.diagno_report);
        btn_dtc_share_file.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        if (nType == 0) {
            title.setText(getResources().getString(R.string.Dtc_dtc));
            btnSave.setText(getResources().getString(R.string.dtc_save));

        } else {
            title.setText(getResources().getString(R.string.Dtc_read_hisdtc));
            btnSave.setText(getResources().getString(R.string.his_dtc_save));
        }
        btnClear.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnLook.setOnClickListener(this);
        // Created before parsing so collectDtcs and the adapter share this same list.
        listItems = new ArrayList<Object>();

        // Without the extra the list stays empty and no function ID or label is set.
        UIShowData data = (UIShowData) intent.getSerializableExtra("UIShowData");
        if (data != null)
            for (int j = 0; j < data.getVectorValue().size(); j++) {
                ConfigEntry configEntry = (ConfigEntry) ParseUtils
                        .parseCsvItem(data.getVectorValue().get(j));
                if (configEntry != null) {
                    // Entry position decides its role: 1 gives the function ID from its type, 2
                    // gives the label from its name, 0 has collectDtcs read the Dtc items from the
                    // whole data, not only this entry.
                    if (configEntry.getPosition() == 1) {//函数单元
                        strFunctionID = configEntry.getType();
                        LogUtil.debug("diaglog121", "strFunctionID " + strFunctionID);
                    } else if (configEntry.getPosition() == 2) {//已产生的故障状态映射label
                        strLabel = configEntry.getName();
                    } else if (configEntry.getPosition() == 0) { //0：dtc数据项
                        DtcParser.collectDtcs(data,
                                listItems, this);
                    }
                }
            }
        String state = DtcParser.getFirstText(data);
        if (!TextUtils.isEmpty(state)) {
            mTvState.setText(state);
        }
        // The clear button and checkbox column appear only when the hide-forever function unit
        // exists.
        FunctionUnit fg = XmlModelRegistry.getFunctionUnits().get("ID_FUNCTION_HIDE_DTC_FOREVER");
        if (fg != null) {
            view_cb.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            isShowCheckBox = true;
        } else {
            view_cb.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
            isShowCheckBox = false;
        }
        adapter = new DtcAdapter(this, listItems, handler, DTCDlg.class,
                isShowCheckBox);
        listDTC.setAdapter(adapter);
        // The temporary clear option needs both the function ID and the label.
        if (strFunctionID != null && strLabel != null) {
            adapter.setShowTempClearDTC(true);
        }
        // Stays null for an empty list; otherwise becomes JSON such as
        // {"Type":"DTC","P0101":"desc"}, where a repeated fault code keeps only its last
        // description.
        String dtclist = null;
        if (listItems != null && listItems.size() > 0) {

            JSONObject pdtcObject = new JSONObject();
            try {
                pdtcObject.put("Type", "DTC");
                for (Object obj : listItems) {
                    Dtc dtc = (Dtc) obj;
                    if (TextUtils.isEmpty(dtc.getDescription()) && !TextUtils.isEmpty(dtc.getFaultCode())) {
                        datas.add(dtc.getFaultCode());
                    }
                    pdtcObject.put(dtc.getFaultCode(), dtc.getDescription());
                    dtclist = pdtcObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Page names are trimmed and joined with "/", e.g. "Engine > Read" becomes "Engine/Read/".
        if (datas.size() > 0 && DiagnosticStorage.currentPageName != null) {
            SqliteDecodeUtils sqliteDecodeUtils = new SqliteDecodeUtils();
            if (DiagnosticStorage.currentPageName != null) {
                StringBuffer buffer = new StringBuffer();
                String[] tempString = DiagnosticStorage.currentPageName
                        .split(">");
                for (String string : tempString) {
                    string = string.trim();
                    buffer.append(string);
                    buffer.append("/");
                }
                sqliteDecodeUtils.updateDTCCmp(datas, buffer.toString());
            }

        }
        // The DTC JSON is logged only while a diagnosis session is started; dtclist may still be
        // null.
        if (DiagnosticStorage.isSessionStarted == true) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler
                    .sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.FUNCTIONDATA, dtclist));
        }

        Intent serviceIntent = new Intent(this, AnalyseService.class);
        // Bound here and unbound in onDestroy.
        bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        initTitleView();

        listDTC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        titlebar_feedback.setVisibility(View.VISIBLE);
        //创建日志
        BaseApplication.getDataService();
        // Records this screen under activity code "1016" when the log handler exists.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler
                    .sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog("1016", getResources().getString(R.string.Dtc_dtc))));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(conn);
    }

    /**
     * 根据返回解析出来的dtc信息在本地数据库中查找是否有返，如果有，就跳转到通用故障码查询页面
     *
     * @param dtccode
     */
    public void searchInCommDTCLib(final String dtccode) {
        DlgUtils.showWritDlg(DTCDlg.this);
        ThreadPoolManager.getInstance().getPoolB().execute(
                new searchRunnable(dtccode, new SearchCallback() {

                    @Override
                    public void success(final String searchcode,
                                        final ArrayList<CommDTCBean> data) {

                        AppUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                DlgUtils.disMissDlg();
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dtcs", data);
                                bundle.putString("dtccode", searchcode);
                                intent.putExtras(bundle);
                                YxApplication.getACInstance().startSearchCommDTCActivity(DTCDlg.this, intent);
                            }
                        });
                    }

                    @Override
                    public void searchNull() {

                        AppUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                DlgUtils.disMissDlg();
                                ToastUtils.showToast(AppUtils.getContext(),
                                        R.string.Dtc_no_srearch);
                            }
                        });
                    }

                    @Override
                    public void searchError() {

                        AppUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                DlgUtils.disMissDlg();
                                ToastUtils.showToast(AppUtils.getContext(),
                                        R.string.Dtc_srearch_null);
                            }
                        });
                    }
                }));
    }

    /**
     * Runs readData for one code: a non-empty result calls success, an empty one calls searchNull,
     * and any exception calls searchError. Callbacks run on the worker thread, so they must switch
     * threads before touching views.
     */
    public class searchRunnable implements Runnable {

        public String searchcode;
        public SearchCallback callback;

        public searchRunnable(String dtccode, SearchCallback callback) {
            searchcode = dtccode;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {

                SqliteDecodeUtils sqliteDecodeUtils = new SqliteDecodeUtils();
                ArrayList<CommDTCBean> datas = sqliteDecodeUtils
                        .readData(searchcode);
                if (datas.size() > 0) {
                    callback.success(searchcode, datas);
                } else {
                    callback.searchNull();
                }

            } catch (Exception e) {
                callback.searchError();
            }

        }
    }

    /**
     * Each searchRunnable run calls exactly one of these three methods.
     */
    public interface SearchCallback {

        public void success(String searchcode, ArrayList<CommDTCBean> data);

        public void searchNull();

        public void searchError();
    }

}
