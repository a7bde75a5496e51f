/*
 * Shows what the connected VDI reports about itself in two lists, and lets one button either bind
 * the VDI or request the special-inspection upgrade. onCreate starts and binds AnalyseService.
 * When the service connects, message 272 is posted to the handler, which loads the native library
 * and queues a hand-built five-step read of all device info. The service returns the result
 * through the unit listener under the DeviceInfo label. updateVDIInfo then fills the lists, copies
 * key rows into DiagnosticStorage and decides what the button does, recording that choice in
 * originalMachineFlag for onClick; onResume re-evaluates it from the local bind record.
 */
package com.yx.uilib.systemsetting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.EcuTableConverter;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.http.HttpCallbacks;
import com.yx.corelib.http.HttpUtil;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.VDIEncryptBean;
import com.yx.corelib.jsonbean.bindvdi.BindVDIJsonBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.ReadVDIInfoStep;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ECUInfoAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LoadSoFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

public class MainSetVciInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 第一组VDI信息
     */
    private ListView listVDIInfo;
    /**
     * All rows converted from the latest DeviceInfo result, in converter order; handleVdiConfig
     * reads fixed positions from it, and updateVDIInfo appends the bind-date and warranty rows
     * afterwards.
     */
    private List<Object> listItems;

    private YxApplication appContext;
    // 第二组
    private ListView listVDIInfo2;
    /**
     * Rows of the second list: every converted row except positions 1 and 5, plus the appended
     * bind, warranty and state rows; getSpecialinspection edits it in place and then notifies
     * adapter2.
     */
    private List<ECUInfo> showItems2;
    /**
     * 显示，VDI信息
     */
    private ECUInfoAdapter adapter2;
    /**
     * 数据分析 service
     */
    private Intent intentService;
    /**
     * Assigned only in onServiceConnected; ReadVDIInfo dereferences it, which works because
     * message 272 is only posted from that callback after the assignment.
     */
    private AnalyseService msgService;
    /**
     * Filled from row 1 of the DeviceInfo table in updateVDIInfo and null before the first result;
     * onResume passes it to isBindVdi.
     */
    private String sn;
    private View under_lv_view;
    /**
     * One button serves both binding and the special-inspection upgrade; its text, visibility and
     * enabled state are reset by updateVDIInfo, onResume and getSpecialinspection.
     */
    private Button read_bind_vdi;// 绑定按钮
    /**
     * 查询VDI服务
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the native library fails to load, nothing is read and the lock flag is left
            // unchanged.
            if (msg.what == 272) {
                if (LoadVDISO()) {
                    // The lock is set before the read is queued and cleared by the unit listener
                    // when the DeviceInfo result arrives.
                    DiagnosticStorage.isEcuSelectionLocked = true;
                    ReadVDIInfo();
                }
            }
        }
    };

    /**
     * 动态加载读取VDI信息所需的lib层so文件
     */
    private boolean LoadVDISO() {
        // Both the string table and the native library come from the DeviceInformation folder
        // under the storage root; the string tables are registered before the library is loaded.
        String rootPath = DiagnosticStorage.rootDirPath + "DeviceInformation/";
        XmlModelRegistry.setStrTables(StrTableLoader.loadStrTable(rootPath + "/StrTable.txt"));
        // The helper gets the source folder and the app's private files directory; loadVdi's
        // boolean result is what gates the read in the handler.
        LoadSoFileUtil util = new LoadSoFileUtil(this, rootPath, getFilesDir().getAbsolutePath(), "libDeviceInformation.so");
        boolean loadSuccess = util.loadVdi();
        return loadSuccess;
    }

    /**
     * 读取VDI 信息<br>
     */
    private void ReadVDIInfo() {
        // Builds the unit by hand: steps keyed 0 to 4 run as wait dialog, device-info read, dialog
        // close, judge step and UI update. They are linked by the labels WaitDlg and DeviceInfo,
        // and their numeric step types are codes the service interprets.
        FunctionUnit vdiInfo = new FunctionUnit();
        Map<Integer, FunctionStep> functionStepMap = new HashMap<>();
        vdiInfo.setMapSteps(functionStepMap);
        // 添加进度
        final DlgStep dlgInfo = new DlgStep();
        dlgInfo.setDlgType(0);
        dlgInfo.setNote(getResources().getString(R.string.is_reading_deviceinfo));
        dlgInfo.setStepType(0);
        dlgInfo.setStepLabel("WaitDlg");
        functionStepMap.put(0, dlgInfo);
        // 执行读取Vdi信息
        final ReadVDIInfoStep rvStep = new ReadVDIInfoStep();
        rvStep.setStepType(11);
        rvStep.setStepLabel("DeviceInfo");
        rvStep.setType(0);
        rvStep.setFunction("GetInfo_ALL");
        functionStepMap.put(1, rvStep);
        // 关闭等待对话框
        CloseStep cStep = new CloseStep();
        cStep.setStepType(2);
        // Closes the dialog by its label, so this must match the WaitDlg label given to step 0.
        cStep.setUseLabel("WaitDlg");
        functionStepMap.put(2, cStep);
        // 更新界面
        final JudgeTipJumpStep tpStep = new JudgeTipJumpStep();
        tpStep.setStepType(3);
        // Steps 3 and 4 reach the read result through the DeviceInfo label set on step 1.
        tpStep.setUseLabel("DeviceInfo");
        functionStepMap.put(3, tpStep);

        UpdateUIStep upStep = new UpdateUIStep();
        upStep.setStepType(8);
        upStep.setUseLabel("DeviceInfo");
        // The update keeps the DeviceInfo label, which is what the listener in conn matches before
        // calling updateVDIInfo.
        upStep.setStepLabel("DeviceInfo");
        upStep.setUpdateType(UIShowDataType.DEVICE_INFO);
        functionStepMap.put(4, upStep);
        // Queuing hands the unit to the worker started in onServiceConnected; results come back
        // asynchronously through the unit listener.
        msgService.enqueueUnit(vdiInfo);
    }

    /**
     * 标题文本
     */
    private TextView titleTextView;
    private TextView button_vdi_detail;

    /**
     * Builds the form body for the encryption request: the service name, the current user's id,
     * and the serial (row 1) and hardware id (row 6) stored by handleVdiConfig, all as JSON
     * prefixed with JSON=. currentUser must be non-null, which onClick checks before this path is
     * reached.
     */
    private String getJsonStr() {
        BindVDIJsonBean bean = new BindVDIJsonBean();
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSERVICE("YX_SM_SN_ENCRYPT");
        bean.setREQUESTINFO(requestInfo);
        UserInfo userInfo = new UserInfo();
        userInfo.setUSERID(DiagnosticStorage.currentUser.getUSERID());
        bean.setUSERINFO(userInfo);
        BindVDIInfo bindVDIInfo = new BindVDIInfo();
        bindVDIInfo.setVDISN(DiagnosticStorage.pendingMenuName);
        bindVDIInfo.setHARDWAREID(DiagnosticStorage.pendingDtcCode);
        bean.setBINDINFO(bindVDIInfo);

        String jsonStr = "JSON=" + JsonUtil.toJson(bean);
        LogUtil.debug("hxw", "result " + jsonStr);
        return jsonStr;
    }

    private void getSpecialinspection() {
        // Returns before showing the wait dialog when there is no network.
        if (!NetworkUtil.isNetworkConnected(this)) {
            // 弹出toast提示
            Toast.makeText(this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        DlgUtils.showWritDlg(this);
        String jsonStr = getJsonStr();
        // Posts to the URL held in DiagnosticStorage.selectedMenuPath; the failure callback and
        // every branch of the response end by showing a dialog.
        HttpUtil.post(DiagnosticStorage.selectedMenuPath, jsonStr, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Call call, Exception e) {
                showFail(getString(R.string.vdi_update_special_inspection_fail));
            }

            @Override
            public void onResponse(String string) {
                LogUtil.debug("cdz", "response " + string);
                VDIEncryptBean vdiEncryptBean = JsonUtil.fromJson(string, VDIEncryptBean.class);
                // Only the YX_RP_OK result continues; any other result is reported with the
                // not-paid message.
                if ("YX_RP_OK".equals(vdiEncryptBean.getRESULT())) {
                    String encrypt = vdiEncryptBean.getENCRYPT();
                    String unencrypted = vdiEncryptBean.getUNENCRYPTED();
                    String originalMachineFlag = "";
                    // The unencrypted value is treated as hex: each two-digit pair becomes its
                    // binary string, and the strings are joined with commas. For example "0A01" is
                    // split into "0A" and "01", giving two binary strings separated by one comma.
                    if (StringUtils.isNotBlank(unencrypted)) {
                        DiagnosticStorage.vdiBean.setPermission(unencrypted);//保存权限，再转二进制
                        // The loop runs length/2 times, so for a five-character value only the
                        // first four characters are used.
                        for (int i = 0; i < unencrypted.length() / 2; i++) {
                            String substring = unencrypted.substring(2 * i, (i + 1) * 2);
                            String s = HexUtils.byteToBinaryString(HexUtils.hexToByte(substring));
                            if (i == 0) {
                                originalMachineFlag = s;
                            } else {
                                originalMachineFlag += "," + s;
                            }
                        }

                        // If any bit is 1, the joined binary strings are formatted by
                        // AppUtils.formatSpecialInspection; if none is, the raw hex string is kept
                        // as the flag.
                        if (originalMachineFlag.contains("1")) {
                            originalMachineFlag = AppUtils.formatSpecialInspection(originalMachineFlag);
                        } else {
                            originalMachineFlag = unencrypted;
                        }

                    }
                    // With a blank unencrypted value the new flag stays empty. A new flag equal to
                    // the stored one means nothing new was granted, so the user sees the not-paid
                    // message and nothing is sent to the device.
                    if (DiagnosticStorage.vdiBean.getOriginalMachineFlag().equals(originalMachineFlag)) {
                        showFail(getString(R.string.vdi_update_special_inspection_nopay));
                        return;
                    }
                    // The new flag is stored before the command is sent, so it stays updated even
                    // when sending fails.
                    DiagnosticStorage.vdiBean.setOriginalMachineFlag(originalMachineFlag);

                    // ENCRYPT arrives Base64-encoded; the decoded bytes go unchanged to the device
                    // through the shared DataService.
                    byte[] bytesData = Base64.decode(encrypt.getBytes(), Base64.DEFAULT);
                    DataService dataService = BaseApplication.getDataService();
                    boolean result = dataService.sendCommednToVDI(bytesData);
                    LogUtil.debug("hxw", "resultStr " + bytesData.length);
                    if (result) {
                        DlgUtils.showInformationDlg(MainSetVciInfoActivity.this, getString(R.string.vdi_update_special_inspection_success));

                        // Updates the existing state row in the second list, or appends one if
                        // none exists; an appended row omits the bracketed flag when buy-all is
                        // enabled.
                        if (StringUtils.isNotBlank(unencrypted)) {
                            boolean flag = false;
                            for (ECUInfo ecuInfo : showItems2) {
                                // Rows are matched by their displayed caption, so the vdi_state
                                // string resource acts as the key.
                                if (ecuInfo.getStrCaption().equals(getResources().getString(R.string.vdi_state))) {
                                    flag = true;
                                    ecuInfo.setStrInformation(getResources().getString(R.string.vdi_stated2) +
                                            "(" + DiagnosticStorage.vdiBean.getOriginalMachineFlag() + ")");
                                    break;
                                }
                            }
                            if (!flag) {
                                ECUInfo ecuInfo = new ECUInfo();
                                ecuInfo.setStrCaption(getResources().getString(R.string.vdi_state));
                                if (AppUtils.isBuyAllEnabled()) {
                                    ecuInfo.setStrInformation(getResources().getString(R.string.vdi_stated2));
                                } else {
                                    ecuInfo.setStrInformation(getResources().getString(R.string.vdi_stated2) +
                                            "(" + DiagnosticStorage.vdiBean.getOriginalMachineFlag() + ")");
                                }
                                showItems2.add(ecuInfo);
                            }
                            adapter2.notifyDataSetChanged();
                        }
                        // With buy-all enabled, a successful upgrade also disables and hides the
                        // button.
                        if (AppUtils.isBuyAllEnabled()) {
                            read_bind_vdi.setEnabled(false);
                            read_bind_vdi.setVisibility(View.GONE);
                        }
                    } else {
                        showFail(getString(R.string.vdi_update_special_inspection_fail));
                    }


                } else {
                    //不是购买用户
                    showFail(getString(R.string.vdi_update_special_inspection_nopay));
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the handler message posted below is handled only after this
     * callback returns and the new listener is installed.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AnalyseService.LocalBinder binder = (AnalyseService.LocalBinder) service;
            msgService = binder.getService();
            msgService.setActiveContext(MainSetVciInfoActivity.this);
            msgService.startWorker();
            MainSetVciInfoActivity.this.handler.sendEmptyMessageDelayed(272, 1);
            // Replaces any listener previously set on the service.
            msgService.setUnitListener(null);
            msgService.setUnitListener(new UIUpdateListener() {
                @Override
                public void onUpdateUI(UIShowData uiData) {
                    // Results are routed by label: DeviceInfo refreshes the lists and releases the
                    // lock set by the handler, while SnInfo results go to getSN.
                    if (uiData != null) {
                        // 刷新VDI信息
                        if (uiData.getLabel() != null && uiData.getLabel().equalsIgnoreCase("DeviceInfo")) {
                            updateVDIInfo(uiData);
                            DiagnosticStorage.isEcuSelectionLocked = false;
                        } else if (uiData.getLabel() != null && uiData.getLabel().equalsIgnoreCase("SnInfo")) {
                            getSN(uiData);
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Converts the result table into rows and returns the information of row 1, the same row
     * handleVdiConfig stores as the serial; with null input or fewer than two rows it returns an
     * empty string.
     */
    private String getSN(final UIShowData uiData) {
        if (uiData != null) {
            List<Object> tempLists = new ArrayList<Object>();
            EcuTableConverter.appendEcuTableInfos(uiData, tempLists,
                    MainSetVciInfoActivity.this);
            if (tempLists.size() > 1) {
                return ((ECUInfo) tempLists.get(1)).getStrInformation();
            }
        }
        return "";
    }

    /**
     * 处理VDI 基础信息
     */
    private void handleVdiConfig(List<Object> tempLists) {

        // Rows 0, 1, 2, 4, 5 and 6 are read by position, so a table with fewer than seven rows
        // leaves DiagnosticStorage unchanged.
        if (tempLists.size() < 7) {
            return;
        }
        // Row 1 becomes pendingMenuName, row 5 pendingReportId and row 6 pendingDtcCode;
        // getJsonStr and isBindVdi later use these as serial and hardware id.
        ECUInfo ecuInfo = (ECUInfo) tempLists.get(1);
        if (ecuInfo != null) {
            DiagnosticStorage.pendingMenuName = ecuInfo.getStrInformation();
        }

        ecuInfo = (ECUInfo) tempLists.get(5);
        if (ecuInfo != null) {
            DiagnosticStorage.pendingReportId = ecuInfo.getStrInformation();
        }

        ecuInfo = (ECUInfo) tempLists.get(6);
        if (ecuInfo != null) {
            DiagnosticStorage.pendingDtcCode = ecuInfo.getStrInformation();
        }

        String productModel = ((ECUInfo) tempLists.get(0)).getStrInformation();
        String hardVersion = ((ECUInfo) tempLists.get(2)).getStrInformation();
        String softVersion = ((ECUInfo) tempLists.get(4)).getStrInformation();
        // vdiBean gets the serial from row 1, chip id from row 6, XAPP from row 5, XBOOT from row
        // 4, hardware version from row 2 and product model from row 0.
        DiagnosticStorage.vdiBean.setSN(DiagnosticStorage.pendingMenuName);
        DiagnosticStorage.vdiBean.setChipid(DiagnosticStorage.pendingDtcCode);
        DiagnosticStorage.vdiBean.setXAPP(DiagnosticStorage.pendingReportId);
        DiagnosticStorage.vdiBean.setXBOOT(softVersion);
        DiagnosticStorage.vdiBean.setHardVersion(hardVersion);
        DiagnosticStorage.vdiBean.setProductModel(productModel);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        // The title bar's button_clean view becomes the detailed-version button; onClick
        // identifies it by that id.
        initTitleBarLeftButton();
        findViewById(R.id.layout_title).setVisibility(View.GONE);
        findViewById(R.id.titlebar_recent).setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.vdi_info));
        button_vdi_detail = (TextView) findViewById(R.id.button_clean);
        button_vdi_detail.setText(getResources().getString(R.string.detailed_version));
        button_vdi_detail.setOnClickListener(this);
        tipScreenRecorder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The data service intent is registered on the application before super.onCreate, and is
        // created only if none exists yet.
        appContext = (YxApplication) this.getApplicationContext();
        if (appContext.getDataServiceIntent() == null) {
            Intent dataServiceIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(dataServiceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_set_vciinfo);
        listVDIInfo = (ListView) findViewById(R.id.listview_vdi_information);
        listVDIInfo2 = (ListView) findViewById(R.id.listview_vdi_information2);
        under_lv_view = findViewById(R.id.under_lv_view);
        read_bind_vdi = (Button) findViewById(R.id.read_bind_vdi);
        read_bind_vdi.setOnClickListener(this);
        initTitleView();
        // 使用Service解析并运行读取步骤
        intentService = new Intent(this, AnalyseService.class);
        // The service is both started and bound: starting keeps it running apart from this
        // binding, and binding delivers the LocalBinder to conn. isAnalyseBind records whether
        // binding succeeded, so onDestroy unbinds only in that case.
        startService(intentService);// 开启服务
        isAnalyseBind = bindService(intentService, conn, BIND_AUTO_CREATE);
        // 开始日志记录
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler
                    .sendMessage(DiagnosisLogger.getMessage(
                            DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog("1052", getResources().getString(R.string.vdi_info))));
        }
    }

    /**
     * True when the button currently requests the special-inspection upgrade rather than binding;
     * it is set by updateVDIInfo and onResume and read by onClick. It is separate from vdiBean's
     * string flag with the same name.
     */
    private boolean originalMachineFlag;
    private boolean isAnalyseBind = false;

    /**
     * 更新VDI信息
     */
    private void updateVDIInfo(final UIShowData uiData) {
        // Rebuilds both lists on each DeviceInfo result, then appends bind-date and warranty rows
        // and, when supported, a state row, and sets up the button.
        if (uiData != null) {
            // New list objects are created each time, so getSpecialinspection always edits the
            // rows behind the current adapter2.
            listItems = new ArrayList<Object>();
            List<ECUInfo> showItems = new ArrayList<ECUInfo>();
            showItems2 = new ArrayList<ECUInfo>();
            try {
                EcuTableConverter.appendEcuTableInfos(uiData, listItems, MainSetVciInfoActivity.this);
                // Runs before the split so that DiagnosticStorage already holds the new serial and
                // hardware id when isBindVdi runs below.
                handleVdiConfig(listItems);
                if (listItems.size() > 0) {
                    int i = 0;
                    // For seven rows indexed 0 to 6, rows 1 and 5 go to the first list and rows 0,
                    // 2, 3, 4 and 6 go to the second.
                    for (Object object : listItems) {
                        LogUtil.info("image", "获取VDI信息" + "---" + ((ECUInfo) object).getStrCaption() + "--"
                                + ((ECUInfo) object).getStrInformation());
                        ECUInfo info;
                        //第二项与第六项放入第一组
                        if (i == 1 || i == 5) {
                            info = new ECUInfo();
                            String caption = ((ECUInfo) object).getStrCaption();
                            info.setStrCaption(caption);
                            info.setStrInformation(((ECUInfo) object).getStrInformation());

                            showItems.add(info);
                        } else {
                            //第二组除去第二、第六项
                            info = new ECUInfo();
                            info.setStrCaption(((ECUInfo) object).getStrCaption());
                            info.setStrInformation(((ECUInfo) object).getStrInformation());
                            showItems2.add(info);
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
            }
            // The adapters are set even if conversion threw, and show whatever rows were collected
            // before the exception.
            ECUInfoAdapter adapter = new ECUInfoAdapter(MainSetVciInfoActivity.this, showItems);
            listVDIInfo.setAdapter(adapter);
            //初始化adapter
            adapter2 = new ECUInfoAdapter(MainSetVciInfoActivity.this, showItems2);
            listVDIInfo2.setAdapter(adapter2);
            //绑定信息
            sn = getSN(uiData);
            // isBindVdi returns the bind date, the no_binding text or an empty string; only the
            // no_binding text turns the button into a bind button.
            String bindVdi = isBindVdi(sn);
            ECUInfo ecuInfo1 = new ECUInfo();
            ecuInfo1.setStrCaption(getResources().getString(R.string.register_time));
            ecuInfo1.setStrInformation(bindVdi);
            listItems.add(ecuInfo1);
            showItems2.add(ecuInfo1);
            //是否已绑定
            if (getResources().getString(R.string.no_binding).equals(bindVdi)) {
                read_bind_vdi.setEnabled(true);
                read_bind_vdi.setVisibility(View.VISIBLE);
                read_bind_vdi.setText(getString(R.string.binding));
            } else {
                read_bind_vdi.setEnabled(false);
                read_bind_vdi.setVisibility(View.GONE);
            }
            ECUInfo ecuInfo2 = new ECUInfo();
            ecuInfo2.setStrCaption(getResources().getString(R.string.warranty));
            ecuInfo2.setStrInformation(getResources().getString(R.string.que_year));
            listItems.add(ecuInfo2);
            showItems2.add(ecuInfo2);

            //产品是否支持专属检测功能
            if (!AppUtils.isVdiSpecialInspection()) {
                if (DiagnosticStorage.isDataStreamRunning) {
                    read_bind_vdi.setVisibility(View.GONE);
                }
                return;
            }
            originalMachineFlag = false;
            // State text: the flags -1 and 0 map to fixed strings, and any other flag is shown in
            // brackets after the enabled text.
            if (DiagnosticStorage.vdiBean.isSupportOriginalMachine()) {//是否支持专属检测
                //产品有专享检测功能
                ECUInfo ecuInfo3 = new ECUInfo();
                ecuInfo3.setStrCaption(getResources().getString(R.string.vdi_state));
                if ("-1".equals(DiagnosticStorage.vdiBean.getOriginalMachineFlag())) {
                    ecuInfo3.setStrInformation(getResources().getString(R.string.vdi_stated1));
                } else if ("0".equals(DiagnosticStorage.vdiBean.getOriginalMachineFlag())) {
                    ecuInfo3.setStrInformation(getResources().getString(R.string.vdi_stated2));
                } else {
                    ecuInfo3.setStrInformation(getResources().getString(R.string.vdi_stated2) +
                            "(" + DiagnosticStorage.vdiBean.getOriginalMachineFlag() + ")");
                }
                showItems2.add(ecuInfo3);

                // The upgrade is offered only when the button is not already enabled for binding.
                // With buy-all enabled and the feature already open, the button stays hidden.
                if (!read_bind_vdi.isEnabled()) {
                    if(AppUtils.isBuyAllEnabled()&&DiagnosticStorage.vdiBean.isOpenOriginalMachine()){
                        //直接用
                        return;
                    }
                    read_bind_vdi.setText(getString(R.string.vdi_update_special_inspection));
                    read_bind_vdi.setEnabled(true);
                    read_bind_vdi.setVisibility(View.VISIBLE);
                    originalMachineFlag = true;
                }
            }
        }
        // While a data stream runs the button is hidden whatever was decided above, but its
        // enabled state and originalMachineFlag are kept.
        if (DiagnosticStorage.isDataStreamRunning) {
            read_bind_vdi.setVisibility(View.GONE);
        }
    }

    /**
     * 判断当前VDISN的绑定状态
     */
    public String isBindVdi(String sn) {
        // One specific vehicle type skips the lookup and reports an empty bind date.
        if ("YDS-D60-OVERSEAS-OBD-Android".equals(DiagnosticStorage.currentVehicleType)) {
            return "";
        }
        if (sn == null) {
            return "";
        }
        VDIDaoImpl impl = new VDIDaoImpl(this);
        // The lookup combines the serial with the hardware id stored by handleVdiConfig.
        BindVDIInfo bindvdi = impl.searchVdiIsBindInfo2(sn, DiagnosticStorage.pendingDtcCode);
        if (bindvdi == null) {
            return getResources().getString(R.string.no_binding);
        } else {
            return bindvdi.getBINDDate();
        }
    }

    /**
     * Remote control counts as connected even without a local Bluetooth or USB link.
     */
    public boolean isConnected() {
        if (RemoteMessage.isControl()) {
            return true;
        }
        if (appContext.isBluetoothConn() || appContext.isUsbConn()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 查询数据库
        if (id == R.id.read_bind_vdi) {
            // The checks run in order: menu resources, logged-in user, device link. Each failed
            // check shows a hint or opens another screen, then returns.
            if (!DiagnosticStorage.hasMenuResources()) {// 本地没有版本信息，进入资源管理，下载资源
                Toast.makeText(
                        MainSetVciInfoActivity.this,
                        getResources().getString(R.string.download_resoure),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (DiagnosticStorage.currentUser == null) {
                Intent i = new Intent();
                YxApplication.getACInstance().startLoginActivity(this, i);
                return;
            }
            // A Bluetooth link, a USB link or control type 2 lets the click proceed; otherwise the
            // Bluetooth setup screen opens.
            if (appContext.isBluetoothConn() || BaseApplication.isUsbConn || appContext.getControlType() == 2) {
                // 已连接
            } else {
                // 试着重连
                Intent intent = new Intent();
                YxApplication.getACInstance().startMainSetBluetoothActivity(MainSetVciInfoActivity.this,
                        intent);
                return;
            }

            // originalMachineFlag chooses between the upgrade request and the bind screen.
            if (originalMachineFlag) {
                getSpecialinspection();
            } else {
                Intent i = new Intent();
                YxApplication.getACInstance().startBindVdiActivity(this, i);
            }
        } else if (id == R.id.button_clean) {
            // Shows the second list and the view under it, then hides the detail button so it
            // works only once.
            listVDIInfo2.setVisibility(View.VISIBLE);
            under_lv_view.setVisibility(View.VISIBLE);
            button_vdi_detail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service was also started, so unbinding alone does not stop it.
        unbindService();
    }

    private void unbindService() {
        if (isAnalyseBind) {
            unbindService(conn);// 结束绑定
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button on every resume, including after returning from the bind screen;
        // it sets originalMachineFlag false when binding is needed. Unlike updateVDIInfo, it
        // offers the upgrade without checking whether the button was already enabled.
        if (DiagnosticStorage.isDataStreamRunning) {
            read_bind_vdi.setVisibility(View.GONE);
        } else {
            String bindVdi = isBindVdi(sn);
            if (getResources().getString(R.string.no_binding).equals(bindVdi)) {
                originalMachineFlag = false;
                read_bind_vdi.setEnabled(true);
                read_bind_vdi.setVisibility(View.VISIBLE);
                read_bind_vdi.setText(getString(R.string.binding));
            } else {
                read_bind_vdi.setEnabled(false);
                read_bind_vdi.setVisibility(View.GONE);
                // On the first resume sn is still null, so isBindVdi returns an empty string, the
                // button is hidden, and this returns before any upgrade offer.
                if (sn == null || !AppUtils.isVdiSpecialInspection()) {
                    return;
                }
                if (DiagnosticStorage.vdiBean.isSupportOriginalMachine()) {
                    //已有VDI产品开启了 专属检测
                    if(AppUtils.isBuyAllEnabled()&&DiagnosticStorage.vdiBean.isOpenOriginalMachine()){
                        //直接用
                        return;
                    }
                    read_bind_vdi.setText(getString(R.string.vdi_update_special_inspection));
                    read_bind_vdi.setEnabled(true);
                    read_bind_vdi.setVisibility(View.VISIBLE);
                    originalMachineFlag = true;
                }
            }
        }

    }

    /**
     * Failure messages use the same information dialog that success uses.
     */
    private void showFail(String message) {
        DlgUtils.showInformationDlg(this, message);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
