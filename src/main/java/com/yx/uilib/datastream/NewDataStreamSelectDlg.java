/*
 * Shows a searchable tree of data-stream items built from the command lists in XmlModelRegistry,
 * lets the user tick items, and then opens a live view, saves the ticked items as a named custom
 * group, or opens recording and engine-test screens. onCreate runs initTitle, initView and
 * initdata in that order. initdata reads the launching intent's UIShowData entries, which set the
 * label and function ids and can narrow the list to one battery-pack group. adapterDataList is the
 * list the tree adapter draws: initOldAndSelfNodeBean, onSearch and group save or delete refill it
 * in place and then call adapter.updateNode(), while allDataList keeps the unfiltered copy that
 * search starts from. Remote-control commands arrive through onSubEvent and act on tree nodes by
 * id.
 */
package com.yx.uilib.datastream;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.DtcTextParser;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.OptionItem;
import com.yx.corelib.xml.model.ProtocolCommand;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.EditTextDialog;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.engine.DataStreamSelfGroupParse;
import com.yx.uilib.datastream.tree.MyTreeListViewAdapter;
import com.yx.uilib.datastream.tree.Node;
import com.yx.uilib.datastream.tree.TreeHelper;
import com.yx.uilib.datastream.tree.TreeListViewAdapter;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the click listener for the four bottom buttons; onClick picks the action by view id.
 */
public class NewDataStreamSelectDlg extends BaseActivity implements View.OnClickListener {
    /**
     * treelistview ls
     */
    public ListView ds_select_lv;
    /**
     * Set from the config entry at position 2 and passed on as "UseLabel" to every screen this one
     * starts.
     */
    public String strLabel;
    /**
     * Set from the type of the config entry at position 1 and passed on as "FunctionID".
     */
    public String strFunctionID;
    /**
     * Set from the config entry at position 15; the recorder button's visibility is changed here
     * only when this value is non-null.
     */
    public String strDTCFunctionID;
    public Button save_datastream_group;
    /**
     * Read from the intent; it chooses between handleObdSelectGroupData and handleObdSelectData
     * when OBD texts are processed.
     */
    public boolean isreturngroup;
    /**
     * Kept in a field so the yes and no listeners can dismiss it and then clear it.
     */
    public Dialog delDialog;
    public Button btnShowData,datastream_recorder,engine_performance_test;
    public MyTreeListViewAdapter adapter;
    private Dialog dialogInfoDialog;
    private EditText et_search;
    private ImageView iv_delete;

    /**
     * 0 means an ordinary list, 1 voltage and 2 temperature; any nonzero value hides the save,
     * recorder and fl views and sends the display to the battery screen.
     */
    private int battery_pack_type;//电池包类型  温度 =2  电压 =1

    /**
     * Filled by DtcTextParser.collectTexts from the intent's UIShowData when a position-0 entry is
     * met.
     */
    public List<String> listObd = new ArrayList<>();
    public boolean isObdDataStream;
    /**
     * Folder of the user's saved custom groups, under the current user id (or "-1" when no user is
     * set) and the current system resource folder; it is computed once, when the activity object
     * is created.
     */
    public String currPath = DiagnosticStorage.getUnitConversionDir() + (DiagnosticStorage.currentUser == null ? "-1" : DiagnosticStorage.currentUser.getUSERID())
            + "/" + DiagnosticStorage.currentSysResFolder + "/DSUserGroup/";
    /**
     * Scratch list shared by showDataStream and showSaveStreamGroupDialog; each of them clears it
     * before filling it.
     */
    public ArrayList<String> list_hs = new ArrayList<String>();
    /**
     * Rebuilt by checkEngineDS on every click of the engine test button.
     */
    public ArrayList<String> list_engine = new ArrayList<String>();
    /**
     * Static, so initdata resets it to null on each launch; a position-5 entry sets it to the code
     * of the group to show.
     */
    public static String SHOW_MODE;
    /**
     * The same list object is handed to the tree adapter, so in-place changes followed by
     * adapter.updateNode() redraw the tree.
     */
    public ArrayList<ProtocolCommand> adapterDataList = new ArrayList<>();

    /**
     * Unfiltered snapshot that onSearch filters from; initOldAndSelfNodeBean refreshes it.
     */
    public ArrayList<ProtocolCommand> allDataList = new ArrayList<>();//搜索  数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ds_choose);
        DatastreamData.setVisibleStart();
        initTitle();// 初始化头部
        initView();
        // Must run after initView, because it sets the visibility of the buttons found there and
        // attaches the adapter to ds_select_lv.
        initdata();

        // Records that this screen was opened, but only when the data service has a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler
                != null) {
            BaseApplication.getDataService().diagnosisLogHandler
                    .sendMessage(DiagnosisLogger
                            .getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1075",getResources().getString(
                                    R.string.Ds_choose_list))));
        }
    }

    private void initTitle() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        // Adds a breadcrumb such as "<page>><list title>" and shows the path bar only when a
        // current page name exists.
        initSystemPath();
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.Ds_choose_list));
    }

    private void initSystemPath() {
        if (DiagnosticStorage.currentPageName != null) {
            String system = DiagnosticStorage.currentPageName + ">" + getResources()
                    .getString(R.string.Ds_choose_list);
            initTitle(system);
            titleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        save_datastream_group = (Button) findViewById(R.id.save_datastream_group);
        btnShowData = (Button) findViewById(R.id.btn_datastream_data);
        datastream_recorder = (Button) findViewById(R.id.datastream_recorder);
        engine_performance_test = (Button) findViewById(R.id.engine_performance_test);

        save_datastream_group.setOnClickListener(this);
        btnShowData.setOnClickListener(this);
        datastream_recorder.setOnClickListener(this);
        engine_performance_test.setOnClickListener(this);
        ds_select_lv = (ListView) findViewById(R.id.ds_select_lv);



        et_search = (EditText) findViewById(R.id.et_search);
        // Every edit reruns onSearch with the whole current text, so the tree follows the search
        // box on each keystroke.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String etString = s.toString();
                LogUtil.info("cdz","s="+etString);
                if (TextUtils.isEmpty(etString)) {
                    // iv_delete is assigned just below; the watcher fires only on later edits,
                    // when the field is already set.
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }

                // Runs after the icon is updated, so an empty text both hides the icon and
                // restores the full list.
                onSearch(etString);
            }
        });
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and calls
                // onSearch("") to restore every item.
                et_search.setText("");

            }
        });
    }

    /**
     * Shows a wait dialog that can't be cancelled, runs showDataStream on a worker thread and
     * reports on the UI thread when nothing was ticked.
     */
    class InDataStreamTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog waitDialog;

        @Override
        protected void onPreExecute() {
            WaitDlg.Builder builder = new WaitDlg.Builder(
                    NewDataStreamSelectDlg.this);
            builder.setTitle(R.string.str_information).setMessage(
                    R.string.in_datastream_wait);
            waitDialog = builder.create();
            waitDialog.setOwnerActivity(NewDataStreamSelectDlg.this);
            waitDialog.setCancelable(false);
            waitDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // While under remote control, the peer is told that the OK button was pressed before
            // the view is started.
            if (RemoteMessage.isControl()) {
                RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SELECT_OK_BTN);
                message.sendMsg();
            }
            // False when no item is ticked; in that case no screen is started.
            return showDataStream();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            waitDialog.dismiss();
            if (!result) {
                // Shown only when showDataStream found no ticked item.
                Toast.makeText(NewDataStreamSelectDlg.this,"请选择数据流!!",Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 初始化数据，读取数据流列表
     */
    private void initdata() {

        // Cleared here so a value left by an earlier instance can't narrow this list.
        SHOW_MODE = null;
        // 初始化数据
        initOldAndSelfNodeBean();

        Intent mainIntent = getIntent();
        isreturngroup = mainIntent.getBooleanExtra("isreturngroup", false);

        // 判断obd 显示标识
        isObdDataStream = mainIntent.getBooleanExtra("isObdDatastream", false);
        // In OBD mode the save-group button is made INVISIBLE, which keeps its space in the
        // layout.
        if (isObdDataStream) {
            save_datastream_group.setVisibility(View.INVISIBLE);
        }else{
            save_datastream_group.setVisibility(View.VISIBLE);
        }
        UIShowData obdshowdata = (UIShowData) mainIntent.getSerializableExtra("UIShowData");
        // Each vector item is parsed from CSV into a ConfigEntry, and its position picks its
        // meaning: 1 function id, 2 label, 0 OBD texts, 5 show mode, 15 DTC function id. Entries
        // are handled in vector order, so a position-5 entry can change how later position-0
        // entries behave.
        if (obdshowdata != null) {
            obdshowdata.getLabel();
            for (int j = 0; j < obdshowdata.getVectorValue().size(); j++) {
                ConfigEntry configEntry = (ConfigEntry) ParseUtils
                        .parseCsvItem(obdshowdata
                                .getVectorValue().get(j));
                if (configEntry != null) {

                    if (configEntry.getPosition() == 1) {
                        strFunctionID = configEntry.getType();
                    } else if (configEntry.getPosition() == 2) {
                        strLabel = configEntry.getName();
                    }
                   else if (configEntry.getPosition() == 0) {
                        // A position-0 entry reloads the list unless an earlier position-5 entry
                        // has already chosen a battery group, because that needs both a nonzero
                        // battery type and a set SHOW_MODE.
                        if (battery_pack_type == 0 || SHOW_MODE == null) {
                            DtcTextParser.collectTexts(obdshowdata, listObd);

                            if (isreturngroup) {
                                DatastreamData.handleObdSelectGroupData(listObd);
                            } else {
                                DatastreamData.handleObdSelectData(listObd);
                            }

                            // The list is replaced by the registry's command list, which drops the
                            // custom groups added by initOldAndSelfNodeBean.
                            adapterDataList.clear();
                            ArrayList<ProtocolCommand> commandList = XmlModelRegistry.getCommandList();
                            adapterDataList.addAll(commandList);
                        }
                    } else if (configEntry.getPosition() == 5) {
                        // The entry's type holds the group code and its name must be "GROUP" for
                        // any filtering to happen.
                        SHOW_MODE = configEntry.getType();
                        String type = configEntry.getName();
                        LogUtil.info("cdz", "pid SHOW_MODE=" + SHOW_MODE);
                        if (StringUtils.isNotBlank(SHOW_MODE) && type != null && type.equals("GROUP")) {
                                String batteryPack_types = "";
                                // Only the first comma-separated code is used to look up the
                                // sensor type; for "A,B" the lookup is findSensorType("A").
                                String[] tempArray = SHOW_MODE.split(",");
                                if (tempArray != null) {
                                    batteryPack_types = XmlModelRegistry.findSensorType(tempArray[0]);
                                } else {
                                    batteryPack_types = XmlModelRegistry.findSensorType(SHOW_MODE);
                                }

                                LogUtil.info("cdz", "pid batteryType=" + batteryPack_types);
                                // A "temperature" type gives 2 and "voltage" gives 1; any other
                                // known type leaves 0 and the list untouched.
                                if (batteryPack_types != null) {
                                    if (batteryPack_types.equals("temperature")) {
                                        battery_pack_type = 2;
                                    } else if (batteryPack_types.equals("voltage")) {
                                        battery_pack_type = 1;
                                    }
                                    if (battery_pack_type != 0) {
                                        adapterDataList.clear();
                                        int id = -1;
                                        // The first level-0 command whose extra equals the whole
                                        // SHOW_MODE becomes the group and its code becomes id;
                                        // after that, each command whose index equals id is added.
                                        // For SHOW_MODE "T1" and a header with extra "T1" and code
                                        // 7, the header is added and every later command with
                                        // index 7 follows it. Commands met before the header are
                                        // skipped because id is still -1.
                                        for (ProtocolCommand command : XmlModelRegistry.getCommandList()) {
                                            if (id == -1 && command.getLevel() == 0) {
                                                // 匹配  对应 类型的数据
                                                if (command.getExtra() != null && command.getExtra().equals(SHOW_MODE)) {
                                                    id = command.getCode();
                                                    adapterDataList.add(command);
                                                }
                                            } else {
                                                if (id != -1) {
                                                    LogUtil.info("cdz","id="+id+"....pid="+command.getIndex());
                                                    if (command.getIndex() == id) {

                                                        adapterDataList.add(command);
                                                    }
                                                }
                                            }
                                        }
                                        LogUtil.info("cdz", "pid adapterDataList.size  =" + adapterDataList.size());
                                    }
                                } else {
                                    // With no sensor type, every level-0 command whose extra
                                    // occurs within SHOW_MODE is added, so "A,B" matches headers
                                    // with extra "A" and with extra "B". Each match moves id to
                                    // that header's code, so later commands are added only when
                                    // their index equals the code of the most recent matched
                                    // header.
                                    adapterDataList.clear();
                                    int id = -1;
                                    for (ProtocolCommand command : XmlModelRegistry.getCommandList()) {
                                        // 匹配  对应 类型的数据
                                        if (command.getLevel() == 0 && command.getExtra() != null && SHOW_MODE.contains(command.getExtra())) {
                                            id = command.getCode();
                                            adapterDataList.add(command);
                                            continue;
                                        }
                                        if (id!=-1) {
                                            LogUtil.info("cdz","id="+id+"....pid="+command.getIndex());
                                            if (command.getIndex() == id) {

                                                adapterDataList.add(command);
                                            }
                                        }
                                    }
                                    LogUtil.info("cdz", "pid adapterDataList.size  =" + adapterDataList.size());
                                }
                        }
                    } else if (configEntry.getPosition() == 15) {
                        // 用于是否展示录制动态冻结帧按钮
                        strDTCFunctionID = configEntry.getType();
                        // With no DTC function id, the entry is skipped and the recorder button
                        // keeps its layout visibility.
                        if(strDTCFunctionID == null) continue;
                        // 满足特殊状况，即使有动态冻结帧功能也不支持录制
                        if ("YDS-D60-CHERY-Android".equals(DiagnosticStorage.currentVehicleType)) {
                            datastream_recorder.setVisibility(View.GONE);
                        } else {
                            datastream_recorder.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // The engine test button is shown only when EnginePerformance.xml exists under the active
        // CAN type path.
        String enginepath = BaseApplication.getCANActiveType_path() + "/EnginePerformance.xml";
        File file = new File(enginepath);
        if (file.exists()) {
            engine_performance_test.setVisibility(View.VISIBLE);
        } else {
            engine_performance_test.setVisibility(View.GONE);
        }
        {
            // Built over adapterDataList itself and not over a copy, so search, save and delete
            // can change the list in place and then call updateNode.
            adapter = new MyTreeListViewAdapter(ds_select_lv, this, adapterDataList, 10, false);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onSelfDataStreamDel(Node node) {
                    // The tree's delete action on a custom group passes the node name, which is
                    // also the group's key and file name.
                    showDeleteGroupDialog(node.getName());
                }
            });
            ds_select_lv.setAdapter(adapter);

            {
                // Counts the top-level headers and calls expandOrCollapse for positions 0 to j-1
                // only when there is more than one; with three headers positions 0, 1 and 2 are
                // toggled, and with a single header nothing is.
                int j = 0;
                for (int i = 0; i < adapterDataList.size(); i++) {
                    ProtocolCommand pc = adapterDataList.get(i);
                    if (pc.getLevel() == 0) {
                        ++j;
                    }
                }
                if (j > 1) {
                    for (int i = 0; i < j; i++) {
                        adapter.expandOrCollapse(i);
                    }
                }
            }
        }
        //定制电池部分需求，数据流部分都删除
        if (battery_pack_type != 0) {
            save_datastream_group.setVisibility(View.INVISIBLE);
            datastream_recorder.setVisibility(View.INVISIBLE);
            findViewById(R.id.fl).setVisibility(View.GONE);
        }
    }

    /**
     * 删除组
     *
     * @param groupName
     */
    private void deleteGroupFile(String groupName) {
        // The group file is named exactly after the group under currPath and is deleted only if it
        // exists.
        String fileName = currPath + groupName;
        File file = new File(fileName);
        if (true == file.exists()) {
            FileUtil.deleteFile(fileName);
        }
    }


    /**
     * 判断重命名时,是否存在
     *
     * @param name
     * @return
     */
    private boolean handleRenameIsexit(String name) {
        // A name counts as taken when it is a key of either the custom group map or the data group
        // map.
        boolean tg = false;
        boolean istg = XmlModelRegistry.getCommandListMap().containsKey(name);
        Map<String, DataStreamGroup> mapData = XmlModelRegistry.getDataGroups();
        boolean ldp = mapData.containsKey(name);
        if (istg) {
            tg = istg;
        }
        if (ldp) {
            tg = ldp;
        }
        return tg;
    }

    /**
     * Tells the user the name already exists; the dialog can't be cancelled, so only its OK button
     * closes it.
     */
    private void isExitpopupWindows() {
        InformationDlg.Builder builder = new InformationDlg.Builder(
                NewDataStreamSelectDlg.this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.isexit_datastream));
        builder.setNegativeButton(
                getResources().getString(R.string.str_information_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogInfoDialog = builder.create();
        dialogInfoDialog.setOwnerActivity(NewDataStreamSelectDlg.this);
        dialogInfoDialog.setCancelable(false);
        dialogInfoDialog.show();
    }

    /**
     * Reads the intent's UIShowData and the registry command list and keeps neither result;
     * initOldAndSelfNodeBean runs it on a new thread.
     */
    private void test() {
        Intent mainIntent = getIntent();
        UIShowData showData = (UIShowData) mainIntent.getSerializableExtra("UIShowData");
        XmlModelRegistry.getCommandList();
    }

    /**
     * Builds the list with the custom group lists first, in the map's iteration order, and then
     * the standard commands. The first command of each group is marked selected when there are
     * three or more groups and unselected otherwise; with two groups, both headers get
     * setSelected(false).
     */
    private void initOldAndSelfNodeBean() {
        boolean reSelection = false;
        adapterDataList.clear();
        ArrayList<ProtocolCommand> commandList = XmlModelRegistry.getCommandList();
        Map<String, ArrayList<ProtocolCommand>> commandListMap = XmlModelRegistry.getCommandListMap();
        if (commandListMap != null && commandListMap.size() >= 3) {
            reSelection = true;
        }


        if (commandListMap != null && commandListMap.size() > 0) {
            for (Map.Entry<String, ArrayList<ProtocolCommand>> entry : commandListMap.entrySet()) {
                ArrayList<ProtocolCommand> value = entry.getValue();
                if (value != null && value.size() > 0) {
                    ProtocolCommand protocolCommand = value.get(0);
                    protocolCommand.setSelected(reSelection);
                }
                adapterDataList.addAll(value);
            }
        }
        if (commandList != null) {
            adapterDataList.addAll(commandList);
        }

        // The snapshot is taken after both sources are added, so search covers custom groups as
        // well as standard commands.
        allDataList.clear();
        allDataList.addAll(adapterDataList);

        // Runs test on a new thread instead of the UI thread.
        new Thread() {
            @Override
            public void run() {
                test();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Saving a group is refused while under remote control.
        if (viewId == R.id.save_datastream_group) {//保存组
            if (RemoteMessage.isControl()) {
                notSupportRemoteDiagnostic();
            } else {
                showSaveStreamGroupDialog();
            }
        } else if (viewId == R.id.btn_datastream_data) {//显示数据流
            new InDataStreamTask().execute();
        } else if (viewId == R.id.datastream_recorder) {//数据流录制
            showRecorderPopupWindow(v);
        } else if (viewId == R.id.engine_performance_test) {
            // The engine screen is opened only when at least one item was collected.
            checkEngineDS();
            if (list_engine.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("ALLDS",list_engine);
                intent.putExtra("UseLabel", strLabel);
                intent.putExtra("FunctionID", strFunctionID);
                YxApplication.getACInstance().startActivityEngineTestDSSelectDlg(NewDataStreamSelectDlg.this, intent);
            }
        }
    }

    /**
     * Collects every item under leaf nodes (type 1), whether ticked or not: enabled items give
     * their value and disabled ones their description, and repeats are skipped.
     * showSaveStreamGroupDialog uses the same rule but keeps only selected items.
     */
    private void checkEngineDS() {
        list_engine.clear();
        List<Node> allNodes = adapter.getmAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node node = allNodes.get(i);
            if(node.getType()==1){
                ArrayList<OptionItem> dSdatas = node.getDSdatas();
                if(dSdatas!=null){
                    for(OptionItem item : dSdatas){
                        if(item.isEnabled()){
                            if(!list_engine.contains(item.getValue())){
                                list_engine.add(item.getValue());
                            }
                        }else {
                            if(!list_engine.contains(item.getDescription())){
                                list_engine.add(item.getDescription());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 录制弹出菜单
     */
    private void showRecorderPopupWindow(View v) {

        // 加载pop布局
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.recorder_select_menu, null);
        Button btnDtcStrike = (Button) popupView
                .findViewById(R.id.dtc_strike);
        Button btnDataStram = (Button) popupView
                .findViewById(R.id.datastream_strike);

        // 进行 PopupWindow配置
        final PopupWindow popupWindow = new PopupWindow(popupView, v.getWidth() < 350?v.getWidth():350,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 点击事件监听
        btnDtcStrike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.putExtra("UseLabel", strLabel);
                intent.putExtra("FunctionID", strFunctionID);
                intent.putExtra("DtcFunctionID", strDTCFunctionID);
                YxApplication.getACInstance().startActivityDTCSelectStrikeDlg(NewDataStreamSelectDlg.this, intent);
            }
        });
        btnDataStram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.putExtra("UseLabel", strLabel);
                intent.putExtra("FunctionID", strFunctionID);
                YxApplication.getACInstance().startActivityDSselectStrikeDlg(
                        NewDataStreamSelectDlg.this, intent);
            }
        });

        {

            popupWindow.setTouchable(true);
            // The interceptor only logs and returns false, so touches still reach the popup's
            // buttons.
            popupWindow.setTouchInterceptor(new View.OnTouchListener()
            {

                public boolean onTouch(View view, MotionEvent mevent)
                {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                }
            });
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // The popup gets this list item background before it is shown.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_bg_selector));
        popupWindow.getHeight();
        popupWindow.getWidth();
        // Measuring with unspecified specs gives the content's natural height, which is needed
        // before the popup has been shown.
        popupView.measure(0, 0);
        // 显示在按钮上方
        int h = popupWindow.getContentView().getMeasuredHeight();
        int heightnew = v.getMeasuredHeight();
        // The offset is minus the button height minus the popup height, which moves the popup from
        // below the button to above it; a 60 px button and a 200 px popup give -260.
        popupWindow.showAsDropDown(v, 0, -heightnew - h);
    }

    /**
     * 删除自定义组对话框
     */
    private void showDeleteGroupDialog(final String key) {
        // Both buttons dismiss through the delDialog field and then null it, so the field holds
        // only the dialog on screen.
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(R.string.str_information);

        builder.setMessage(getResources().getString(R.string.is_del_group))
                .setYesButton(getResources().getString(R.string.alert_yes),

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delDialog.dismiss();
                                delDialog = null;
                                //处理删除操作
                                deleteCustomGroup(key);

                            }
                        })
                .setNoButton(getResources().getString(R.string.alert_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                delDialog.dismiss();
                                delDialog = null;
                            }
                        });
        delDialog = builder.create();
        // 设置非点击库部消失
        delDialog.setOwnerActivity(NewDataStreamSelectDlg.this);
        delDialog.setCancelable(false);
        delDialog.show();
    }

    /**
     * Removes the group from the in-memory map, rebuilds both lists, refreshes the tree and then
     * deletes the saved file, so the group disappears from the screen and from disk. The map
     * returned by the registry must be non-null here.
     */
    public void deleteCustomGroup(String key) {
        Map<String, ArrayList<ProtocolCommand>> commandListMap = XmlModelRegistry.getCommandListMap();
        if (commandListMap.containsKey(key)) {
            commandListMap.remove(key);
        }
        initOldAndSelfNodeBean();
        adapter.updateNode();
        deleteGroupFile(key);

    }

    /**
     * An empty text restores the full snapshot. Otherwise every level-0 header is kept even when
     * no child matches, and each other command is replaced by a new command holding only the
     * params whose name contains the text; commands with no match are dropped. The match is
     * case-sensitive: "rpm" keeps "Engine rpm" but not "RPM".
     */
    private void onSearch(String s) {
        adapterDataList.clear();
        if (TextUtils.isEmpty(s)) {
            adapterDataList.addAll(allDataList);
        } else {
            for (int i = 0; i < allDataList.size(); i++) {
                ProtocolCommand bt = allDataList.get(i);
                if (bt.getLevel() == 0) {
                    adapterDataList.add(bt);
                } else {
                    // 模糊搜索  匹配搜索  数据 对应
                    ArrayList<OptionItem> optionItems = new ArrayList<>();
                    for (OptionItem s1 : bt.getParams()) {
                        if (s1.getName().contains(s)) {
                            optionItems.add(s1);
                        }
                    }
                    if (optionItems.size() == 0) {
                        continue;
                    }
                    // A new command is built so the commands in allDataList keep their full param
                    // lists for the next search.
                    ProtocolCommand command = new ProtocolCommand();
                    command.setParams(optionItems);
                    command.copyFrom(bt);
                    adapterDataList.add(command);
                }
            }
        }
        adapter.updateNode();
    }

    /**
     * 查看数据流
     */
    private boolean showDataStream() {
        boolean isdatastream = false;
        // The ticked ids from the adapter are copied into list_hs, skipping repeats.
        Set<String> checkedList = adapter.getCheckedList();
        list_hs.clear();
        for (String checkId : checkedList) {

            if (!list_hs.contains(checkId)) {
                list_hs.add(checkId);
            }
        }
        if (list_hs.size() > 0) {
            // Reuses the launching intent, so its existing extras travel on to the next screen
            // along with the chosen stream ids.
            Intent intent = getIntent();
            intent.putStringArrayListExtra("DataStream", list_hs);
            intent.putExtra("UseLabel", strLabel);
            intent.putExtra("FunctionID", strFunctionID);
            intent.putExtra("ShowDataItem", "DataStreamSelectDlg");
            // Battery mode starts the battery display screen and passes it the battery type;
            // otherwise the application starts the standard display.
            if (battery_pack_type != 0) {
                intent.putExtra("battery_pack_type",battery_pack_type);
                intent.setClass(NewDataStreamSelectDlg.this,ShowDataStreamDataDlgForBattery.class);
                startActivity(intent);
            } else {
                YxApplication.getACInstance().
                startShowDataStreamDataDlg(NewDataStreamSelectDlg.this, intent);
            }

            isdatastream = true;
        } else {
            isdatastream = false;
        }
        return isdatastream;
    }

    /**
     * 保存组进行判断
     */
    private void showSaveStreamGroupDialog() {
        // Collects only selected items under leaf nodes: enabled items give their value and
        // disabled ones their description, with repeats skipped.
        list_hs.clear();
        List<Node> allNodes = adapter.getmAllNodes();
        for(int i=0;i<allNodes.size();i++){
            Node node = allNodes.get(i);
            if(node.getType()==1){
                ArrayList<OptionItem> dSdatas = node.getDSdatas();
                if(dSdatas!=null){
                    for(OptionItem item : dSdatas){
                        if(item.isSelected()){
                            if(item.isEnabled()){
                                if(!list_hs.contains(item.getValue())){
                                    list_hs.add(item.getValue());
                                }
                            }else {
                                if(!list_hs.contains(item.getDescription())){
                                    list_hs.add(item.getDescription());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (list_hs.size() > 0)
        {
            final EditTextDialog.Builder builder = new EditTextDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.input_datastream_name));
            builder.setMessage("");
            builder.setYesButton(R.string.find_password_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String valueContent = builder.getContent();
                    // An empty name shows a toast and leaves the dialog open, because dismiss is
                    // reached only in the else branch.
                    if ("".equals(valueContent)) {
                        Toast.makeText(NewDataStreamSelectDlg.this, getResources().getString(R.string.file_name_null),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if(currPath == null){
                            return;
                        }
                        // Creates the group folder on first use.
                        File file1 = new File(currPath);
                        if (!file1.exists()) {
                            file1.mkdirs();
                        }
                        //判断名字是否已经存在。
                        boolean b = handleRenameIsexit(valueContent);
                        if (b) {
                            isExitpopupWindows();
                        } else {
                            boolean isSave = false;
                            try {
                                // If saveGroup throws, isSave stays false and the in-memory tree
                                // is left unchanged.
                                isSave = DataStreamSelfGroupParse.saveGroup(currPath, valueContent, list_hs);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(NewDataStreamSelectDlg.this, R.string.save_failed, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            if (isSave) {
                                // 新添加  添加到 数据流  自定义显示界面
                                ProtocolCommand protocolCommand = null;
                                ArrayList<ProtocolCommand> dataStreamInfosList = new ArrayList<ProtocolCommand>();
                                // id -  level -  name
                                DatastreamData.setSelfPosition(DatastreamData.getSelfPosition() + 1);
                                protocolCommand = new ProtocolCommand(DatastreamData.getSelfPosition(), 0, valueContent);
                                protocolCommand.setEnabled(true);
                                int indexId = DatastreamData.getSelfPosition();
                                protocolCommand.setLevel(0);
                                dataStreamInfosList.add(protocolCommand);


                                // Each item's value is a stream id, and the same id is parsed as
                                // an integer to look up its caption in the registry's stream
                                // infos.
                                for (int i = 0; i < list_hs.size(); i++) {
                                    OptionItem optionItem = new OptionItem();
                                    optionItem.setDescription("" + (DatastreamData.getVisiableId()));
                                    optionItem.setEnabled(true);
                                    optionItem.setValue(list_hs.get(i));
                                    optionItem.setName(XmlModelRegistry.getStreamInfos().get(Integer.parseInt(list_hs.get(i))).getStrCaption());
                                    // Every two items share one new level-1 sub-node, which gets
                                    // its own self position code and an index pointing to the
                                    // header; 5 items give sub-nodes for items 0-1, 2-3 and 4,
                                    // three in all.
                                    if (i % 2 == 0) {//  每 2  条数据 生成一个 子分组
                                        protocolCommand = new ProtocolCommand();
                                        protocolCommand.setLevel(1);
                                        protocolCommand.setIndex(indexId);
                                        DatastreamData.setSelfPosition(DatastreamData.getSelfPosition() + 1);
                                        protocolCommand.setCode(DatastreamData.getSelfPosition());
                                        protocolCommand.setName("");
                                        dataStreamInfosList.add(protocolCommand);
                                        protocolCommand.setParams(new ArrayList<OptionItem>());
                                    }
                                    protocolCommand.getParams().add(optionItem);
                                }
                                // 将自定义分组保存到缓存
                                XmlModelRegistry.getCommandListMap().put(valueContent, dataStreamInfosList);
                                initOldAndSelfNodeBean();
                                adapter.updateNode();
                            }
                        }
                        // Reached after a save attempt or after the duplicate-name notice.
                        dialog.dismiss();
                    }
                }
            });
            builder.setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            Dialog customDia = builder.create();
            customDia.setCancelable(false);
            customDia.show();
    } else
        {

            // Shown when no item was selected, in which case no name dialog opens.
            Toast.makeText(NewDataStreamSelectDlg.this, getResources().getString(R.string.check_datastream_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Remote commands: 14 presses the show-data button; 54 finds a node by the id in arg1 and sets
     * the item named by arg3 to the checked state in arg2; 53 sets the whole node to that checked
     * state. Commands 53 and 54 act only when the node is found, and each redraws the list.
     */
    @TargetApi(15)
    @Override
    protected void onSubEvent(RemoteBean remoteBean) {
        switch (remoteBean.getCommand()) {

            /*
             * 开始数据流
             */
            case 14:
                btnShowData.callOnClick();
                break;
            case 54:
                Node groupnode = filterNode(adapter.mAllNodes, Integer.parseInt(remoteBean.getArg1()));
                if(groupnode!=null){
                    boolean checked = remoteBean.isArg2();
                    TreeHelper.setNodeDSChecked(groupnode,remoteBean.getArg3(),checked);
                    adapter.notifyDataSetChanged();
                }

                break;
            case 53:
                /**
                 * 直接修改状态
                 */
                Node groupnode2 = filterNode(adapter.mAllNodes, Integer.parseInt(remoteBean.getArg1()));
                if(groupnode2!=null){
                    boolean checked = remoteBean.isArg2();
                    TreeHelper.setNodeChecked(groupnode2,checked);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Depth-first search by id through each node and its children, returning the first match, or
     * null when nothing matches or the root list is null. If an exception occurs it is printed,
     * and the method returns null, because node is still null whenever the loop hasn't returned.
     */
    public Node filterNode(List<Node> root,int id){
        Node node = null;
        if(root==null)
            return null;
        try {
            for(Node t : root){
                if(id==t.getId())
                    return t;
                if(t.getChildrenNodes()!=null&&t.getChildrenNodes().size()>0){
                    node = filterNode(t.getChildrenNodes(),id);
                    if(node!=null)
                        return node;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return node;
    }

}
