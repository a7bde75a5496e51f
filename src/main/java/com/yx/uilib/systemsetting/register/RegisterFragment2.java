/*
 * Runs the device-binding step of registration, over either Bluetooth or USB. Tapping confirm
 * starts a Bluetooth scan through SuperBluetoothManager, whose callbacks fill mBlueDeviceList for
 * the RecyclerView. A tapped row may first pass location-permission and GPS checks, then gets
 * connected or bonded. A working link leads to startBind, which posts sendRequest to the main
 * handler. sendRequest sends the two DiagnosticStorage values and the first stored user to
 * BindVDIEngine, and a successful bind moves the host RegisterNewAct to fragment 2. The USB panel
 * is refreshed from outside through updateUsbDevice, which queries the D2xx library and enables
 * the bind button.
 */
package com.yx.uilib.systemsetting.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.umeng.analytics.MobclickAgent;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.ConnectBluetoothCallback;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.db.UnbindInfoDaoImpl;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.ftdi.D2xxManager;
import com.yx.corelib.util.BluetoothConnector;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;
import com.yx.corelib.model.BlueDeviceModel;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.bluetooth.BluetoothCallback;
import com.yx.uilib.bluetooth.SuperBluetoothManager;
import com.yx.uilib.callback.OnBindVDICallBack;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.engine.BindVDIEngine;
import com.yx.uilib.log.UploadLogService;
import com.yx.uilib.onlinesearch.BindSendVIPActivity;
import com.yx.uilib.systemsetting.register.adapter.BluetoothViewAdapter;
import com.yx.uilib.utils.CheckTimeUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the click listener for its own views, as the BluetoothCallback that receives scan and
 * bond events, and as the child-click listener for the device rows.
 */
public class RegisterFragment2 extends Fragment implements View.OnClickListener, BluetoothCallback, BaseQuickAdapter.OnItemChildClickListener {

    private TextView tvConfirm;
    private LinearLayout ll_tip;
    private LinearLayout ll_bluetooth;
    private RecyclerView recyclerView;
    private Dialog connectDialog;
    private Dialog bindDialog;
    private TextView tv_change_connect_method;
    private LinearLayout ll_usb;
    private TextView tv_bluetooth;

    private TextView tv_sn;
    private TextView tv_bind;
    private ImageView iv;
    /**
     * Stays null if D2xxManager.getInstance threw, and updateUsbDevice then does nothing.
     */
    private D2xxManager ftdid2xx;
    private String usbName;
    /**
     * Holds the last positive count from createDeviceInfoList, or -1 when none was found; it
     * starts at 0.
     */
    private int DevCount;

    /**
     * This list is shared with the adapter, which wraps this same instance, and onItemChildClick
     * indexes it by row position, so rows and positions stay in step only while it is changed here
     * and followed by notifyDataSetChanged.
     */
    private List<BlueDeviceModel> mBlueDeviceList = new ArrayList<>();
    private SuperBluetoothManager bluetoothManager;
    private static final int OPEN_GPS = 0x213;
    /**
     * The device picked while GPS was off, kept until onActivityResult sees OPEN_GPS with GPS
     * enabled.
     */
    private BlueDeviceModel pendingGpsDevice;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any click can reach findDevice or onItemChildClick; both still return
        // early when it is null. onDestroy releases it.
        bluetoothManager = new SuperBluetoothManager(getContext());
        bluetoothManager.setCallback(this);
        SetupD2xxLibrary();

    }

    /**
     * On a D2xxException this returns before the VID/PID step and leaves ftdid2xx null. A false
     * result from setVIDPID is only logged.
     */
    private void SetupD2xxLibrary() {
        try {
            ftdid2xx = D2xxManager.getInstance(getContext());
        } catch (D2xxManager.D2xxException ex) {
            ex.printStackTrace();
            return;
        }
        if (!ftdid2xx.setVIDPID(0x0403, 0xada1))
            LogUtil.info("ftd2xx-java", "setVIDPID Error");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params do not come from the container.
        View view = inflater.inflate(R.layout.register_fragment2, null);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tv_sn = view.findViewById(R.id.tv_sn);
        tv_bind = view.findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this);
        // The bind button starts disabled and is enabled only by showUsb(true).
        tv_bind.setEnabled(false);
        iv = view.findViewById(R.id.iv);
        tv_bluetooth = view.findViewById(R.id.tv_bluetooth);
        ll_usb = view.findViewById(R.id.ll_usb);
        tv_bluetooth.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ll_tip = view.findViewById(R.id.ll_tip);
        ll_bluetooth = view.findViewById(R.id.ll_bluetooth);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the field's list itself, so later clear and add calls show up after
        // notifyDataSetChanged.
        BluetoothViewAdapter adapter = new BluetoothViewAdapter(mBlueDeviceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        tv_change_connect_method = view.findViewById(R.id.tv_change_connect_method);
        tv_change_connect_method.setOnClickListener(this);

        view.findViewById(R.id.tv_search).setOnClickListener(this);
        // The USB panel starts in the disconnected state until updateUsbDevice reports otherwise.
        showUsb(false);
        return view;
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.tv_confirm) {
            ll_tip.setVisibility(View.GONE);
            ll_bluetooth.setVisibility(View.VISIBLE);
            // Old results are cleared and the view refreshed before the scan. Unlike findDevice,
            // this path does not check whether Bluetooth is enabled first.
            mBlueDeviceList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            bluetoothManager.findBluetoothDevice();
            // With the back control shown, handleBack returns to the tip page instead of offering
            // to quit.
            showBack(true);
        } else if (id == R.id.tv_search) {
            findDevice();
        } else if (id == R.id.tv_bluetooth) {
            // Both this branch and the next only swap panels; neither starts a scan.
            ll_bluetooth.setVisibility(View.VISIBLE);
            ll_usb.setVisibility(View.GONE);

        } else if (id == R.id.tv_change_connect_method) {
            ll_bluetooth.setVisibility(View.GONE);
            ll_usb.setVisibility(View.VISIBLE);

        } else if (id == R.id.tv_bind) {
            startBind();
        }
    }


    @Override
    public void onStartSearch() {
        LogUtil.error("cdz", "onStartSearch");
        // The search dialog opened here is dismissed in onFinishSearch. Rows come from onFound, so
        // the finished list passed there is not read.
        DlgUtils.searchDlg(getContext(), getString(R.string.register_bluetooth_search1));
    }

    @Override
    public void onFinishSearch(List<BlueDeviceModel> list) {
        DlgUtils.dismissSearch();
        LogUtil.error("cdz", "onFinishSearch");

    }

    @Override
    public void onFound(BlueDeviceModel blueDeviceModel) {
        // Each found device is appended. The list is cleared in findDevice and on leaving the tip
        // page, before a new scan.
        mBlueDeviceList.add(blueDeviceModel);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onStartBind(BlueDeviceModel deviceModel) {

    }

    @Override
    public void onBondStateChanged(BlueDeviceModel blueDeviceModel) {

        // A paired result marks the first listed row whose Bluetooth name matches, so of two
        // devices with the same name only the first is marked; the connect attempt follows either
        // way. A bond failure also goes straight to a connect attempt.
        if (blueDeviceModel != null) {
            if (blueDeviceModel.isbPair()) {
                for (BlueDeviceModel blueDeviceModel1 : mBlueDeviceList) {
                    if (StringUtils.equals(blueDeviceModel.getBluetoothDevice().getName(), blueDeviceModel1.getBluetoothDevice().getName())) {
                        blueDeviceModel1.setbPair(true);
                        break;
                    }
                }
                connectBluetoothDevice(blueDeviceModel.getBluetoothDevice());
            } else if (blueDeviceModel.isBondFail()) {
                connectBluetoothDevice(blueDeviceModel.getBluetoothDevice());
            }
        }


    }

    private static final String TAG = "cdz";

    /**
     * Hands the device to BluetoothConnector. The failure dialog is posted with runOnUiThread, and
     * success goes through startBind, which posts to the main handler, so the callback thread does
     * not matter for either outcome.
     */
    private void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {
        BluetoothConnector.connect(bluetoothDevice, new ConnectBluetoothCallback() {
            @Override
            public void onfailed() {
                LogUtil.error(TAG, "register fail=========================");
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DlgUtils.showDlgNew(getActivity(),
                                getString(R.string.register_bt_link),
                                getString(R.string.bt_connect_faild_tip), getString(R.string.datastream_sure),
                                null, null);
                    }
                });


            }

            @Override
            public void onsuccess() {
                LogUtil.warn(TAG, "register success=========================");
                startBind();

            }
        });
    }

    /**
     * When Bluetooth is off this only asks for it to be enabled and does not scan, so the user
     * must tap search again. Otherwise it drops any data-service link and clears old rows before
     * scanning; the view is refreshed by the first onFound.
     */
    private void findDevice() {
        if (bluetoothManager == null) {
            return;
        }
        if (!bluetoothManager.isBluetoothEnabled()) {
            bluetoothManager.setEnable();
        } else {
            disConnectBluetooth();
            mBlueDeviceList.clear();
            bluetoothManager.findBluetoothDevice();


        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Repeated taps inside the ClickUtils window are ignored, so one row does not start two
        // binds.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (bluetoothManager == null) {
            return;
        }

        if (!bluetoothManager.isBluetoothEnabled()) {
            bluetoothManager.setEnable();
            // After asking for Bluetooth to be enabled the tap ends, and the user taps the row
            // again.
            return;
        }
        final BlueDeviceModel blueDeviceModel = mBlueDeviceList.get(position);
        // In builds where AppUtils.hasLocationLimit is true, location permission and, where GPS
        // hardware exists, an enabled GPS come before binding; other builds bind at once.
        if (AppUtils.hasLocationLimit()) {
            //需要定位权限
            PermissionBuilder permissionBuilder = PermissionX.init(getActivity())
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionBuilder.
                    onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                            for (String str : deniedList) {
                                LogUtil.debug("hxwPer", "str " + str);
                            }
                            String message = "商用车诊断C80需要您同意以下权限才能正常使用";
                            scope.showRequestReasonDialog(deniedList, message, "同意");
                        }
                    });
            permissionBuilder.onForwardToSettings(new ForwardToSettingsCallback() {
                @Override
                public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                    for (String str : deniedList) {
                        LogUtil.debug("hxwPer", "str " + str);
                    }
                    scope.showForwardToSettingsDialog(deniedList, "您需要去设置中手动开启以下权限", "确定", "取消");
                }
            });
            permissionBuilder.
                    request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            // If any permission is denied, nothing further happens and no bind
                            // starts.
                            if (allGranted) {
                                // Devices with no GPS hardware skip the GPS settings step and bind
                                // directly.
                                boolean hasGps = LocationUtils.hasGPSDevice(getActivity());
                                //开启GPS
                                if (hasGps && !LocationUtils.isOPenGps(getActivity())) {
                                    // Binding resumes in onActivityResult with this request code.
                                    // That path calls bindDevice with the chosen device. Started from the
                                    // fragment, so that the result reaches this fragment's onActivityResult.
                                    pendingGpsDevice = blueDeviceModel;
                                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), OPEN_GPS);
                                } else {
                                    bindDevice(blueDeviceModel);

                                }
                            }
                        }
                    });
        } else {
            bindDevice(blueDeviceModel);
        }
    }

    /**
     * Network is checked first because binding ends in a server request. The existing link is then
     * dropped and a connecting dialog shown. After that, a connected device binds at once, a
     * paired one connects and binds in onsuccess, and an unpaired one is bonded, with
     * onBondStateChanged carrying on to connect.
     */
    private void bindDevice(BlueDeviceModel blueDeviceModel) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
            // Dismisses any open dialog, such as a search dialog, before leaving.
            DlgUtils.disMissDlg();
            return;
        }
        disConnectBluetooth();
        DlgUtils.showBluetoothConnecting(getContext());
        if (blueDeviceModel.isbConnect()) {
            //已经连接==========
            LogUtil.info("cdz", "已连接============");
            startBind();

        } else if (blueDeviceModel.isbPair()) {
            //已配对
            LogUtil.info("cdz", "已配对============");
            connectBluetoothDevice(blueDeviceModel.getBluetoothDevice());
        } else {
            //未配对
            LogUtil.info("cdz", "未配对============");
            bluetoothManager.bindDevice(blueDeviceModel);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }

    }


    /**
     * Called by the host on back press. On the tip page it offers to quit; on any other panel it
     * goes back to the tip page and hides the back control.
     */
    public void handleBack() {
        if (ll_tip.getVisibility() == View.VISIBLE) {
            popupExiteWindow();
        } else {
            ll_tip.setVisibility(View.VISIBLE);
            ll_bluetooth.setVisibility(View.GONE);
            ll_usb.setVisibility(View.GONE);
            showBack(false);
        }

    }

    /**
     * Casts the host, so this fragment must live in RegisterNewAct or the cast throws.
     */
    private void showBack(boolean b) {
        ((RegisterNewAct) getActivity()).showBack(b);

    }

    /**
     * Set in popupExiteWindow; each button dismisses this dialog and sets the field back to null.
     */
    public Dialog exitAppDialog = null;

    /**
     * Builds a quit dialog that cannot be cancelled. The yes path passes 1001 to saveLocationLog,
     * sends a STOPLOG extra to UploadLogService, and drops the Bluetooth link. It then saves the
     * last run time if allowed, finishes every tracked activity and ends the process.
     */
    protected void popupExiteWindow() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.c_quit_app)).setYesButton(getResources()
                .getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocationUtils.getInstance().saveLocationLog(1001);
                Intent mIntent = new Intent(getActivity(), UploadLogService.class);
                mIntent.putExtra("STOPLOG", "stoplog");
                getActivity().startService(mIntent);

                exitAppDialog.dismiss();
                exitAppDialog = null;
                if (BaseApplication.getDataService() != null) {
                    BaseApplication.getDataService().disconnBlueConnection();
                }
                //结束程序
                if (!CheckTimeUtil.isBeyondLegalTimeNew(CheckTimeUtil.CheckTimeType.LEGALTYPE)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    PrefsHelper.putUserValue(AppUtils.getContext(), PrefsHelper.lastRunTimeKey, str);
                }
                MobclickAgent.onKillProcess(getActivity());
                ActivityManager2.getInstance().finishAll();
                // Runs after finishAll, so activities are finished before the process exits.
                System.exit(0);
            }
        }).setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitAppDialog.dismiss();
                exitAppDialog = null;
            }
        });
        exitAppDialog = builder.create();
        exitAppDialog.setOwnerActivity(getActivity());
        exitAppDialog.setCancelable(false);
        exitAppDialog.show();
    }

    /**
     * Reached from the connector's success callback as well as from UI clicks, so sendRequest is
     * posted to the main handler before it shows dialogs and toasts.
     */
    private void startBind() {

        AppUtils.postToMainHandler(new Runnable() {
            @Override
            public void run() {

                sendRequest();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user comes back without turning GPS on, pendingGpsDevice stays set and no bind
        // starts until a later OPEN_GPS result finds GPS enabled.
        if (requestCode == OPEN_GPS) {
            if (LocationUtils.isOPenGps(getActivity())) {//开启定位成功
                LogUtil.error(TAG, "已开启定位服务");
                if (pendingGpsDevice != null) {
                    bindDevice(pendingGpsDevice);
                    // Cleared after use, so a later OPEN_GPS result does not bind the same device
                    // again.
                    pendingGpsDevice = null;
                }
            }
        }

    }

    /**
     * Drops the application data service's Bluetooth link when that service exists; used before
     * every scan and every bind.
     */
    private void disConnectBluetooth() {
        if (BaseApplication.getDataService() != null) {
            BaseApplication.getDataService().disconnBlueConnection();
        }
    }

    /**
     * Handles the server result in location-limited builds. For YX_ILLEGAL_AREAS, the LEGALAREA
     * and CURRENTAREA markers in the template are replaced when both areas arrive; for example,
     * legal A and current B give the template with A and B put in. Without them the raw template
     * is shown. Any other result counts as success.
     */
    private void handleBindResult_C60(BindVdiResultBean bindVdiResultBeanResult) {
        if (bindVdiResultBeanResult.getRESULT().equals("YX_ILLEGAL_AREAS")) {
            if (bindVdiResultBeanResult.getAREAINFO() != null && bindVdiResultBeanResult.getAREAINFO().getLEGALAREA() != null && bindVdiResultBeanResult.getAREAINFO().getCURRENTAREA() != null) {
                String legalarea = bindVdiResultBeanResult.getAREAINFO().getLEGALAREA();//合法地区
                String currentarea = bindVdiResultBeanResult.getAREAINFO().getCURRENTAREA();//设备定位地区
                String message = getResources().getString(R.string.bind_fail_illegal_areas_tip).replace("LEGALAREA", legalarea).replace("CURRENTAREA", currentarea);
                //提示不合法地区
                DlgUtils.showInformationDlg(getContext(), message);

            } else {
                //提示不合法地区
                DlgUtils.showInformationDlg(getContext(), getResources().getString(R.string.bind_fail_illegal_areas_tip));
            }

        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.bind_vdi_success), Toast.LENGTH_SHORT).show();
            List<BindVDIInfo> bindVDIInfos = bindVdiResultBeanResult.getBINDVDIINFOS();
            if (bindVDIInfos != null && bindVDIInfos.size() > 0) {
                // Only the first bind record is used for the area fields and the local delete.
                BindVDIInfo bindVDIInfo = bindVDIInfos.get(0);
                if (bindVdiResultBeanResult.getAREAINFO() != null) {
                    bindVDIInfo.setCURRENTAREA(bindVdiResultBeanResult.getAREAINFO().getCURRENTAREA());
                    bindVDIInfo.setLEGALAREA(bindVdiResultBeanResult.getAREAINFO().getLEGALAREA());
                    // Area info is pushed to the main screen only when that activity is already
                    // open; otherwise it just goes into the record.
                    ActivityManager2 actMgr = ((YxApplication) getActivity().getApplication()).getActivityManager();
                    //判断主界面是否已经打开，已经打开则直接更新主界面盒子信息
                    if (actMgr.findActivity("ATSMainNewActivity") != null) {
                        ((BaseActivity) actMgr.findActivity("ATSMainNewActivity")).onVdiConnected(bindVDIInfo);
                    }
                }
                //删除该数据
                UnbindInfoDaoImpl unbindInfoDao = new UnbindInfoDaoImpl(AppUtils.getContext());
                // Removes the stored unbind record keyed by VDISN and HARDWAREID, then closes the
                // database.
                unbindInfoDao.delete(bindVDIInfo.getVDISN(), bindVDIInfo.getHARDWAREID());
                unbindInfoDao.closeDB();
            }
            PrefsHelper.putUserFlag(getActivity(), PrefsHelper.bindVdiKey, true);//绑定成功
            //已经绑定VDI 有返回参数FIRSTBIND 返回TRUE 则为第一次绑定，显示发送领取会员弹窗
            if (bindVdiResultBeanResult.getFIRSTBIND() != null && "TRUE".equals(bindVdiResultBeanResult.getFIRSTBIND())) {
                Intent intent = new Intent(getActivity(), BindSendVIPActivity.class);
                intent.putExtra("TYPE", "COLLECTION");
                startActivity(intent);
            }
            // Moves the host on to the next registration page after any membership page has been
            // started.
            nextPage();


        }
    }

    /**
     * Asks RegisterNewAct to show its fragment at index 2.
     */
    private void nextPage() {
        ((RegisterNewAct) getActivity()).showFragment(2);


    }


    /**
     * Shows the wait dialog first; each early return below dismisses it. The two DiagnosticStorage
     * fields must both be non-null. Network is checked again because the USB bind button reaches
     * here without going through bindDevice.
     */
    private void sendRequest() {
        DlgUtils.showRegisterWaitDlg(getContext(), getString(R.string.register_bluetooth_bind));


        String SNNumber = DiagnosticStorage.pendingMenuName;

        String vdiID = DiagnosticStorage.pendingDtcCode;
        if (SNNumber == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_get_vdi_sn), Toast.LENGTH_SHORT).show();//未获取到VDI标识
            DlgUtils.disMissDlg();
            return;
        }

        if (vdiID == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_get_vdi_id), Toast.LENGTH_SHORT).show();//未获取到VDI标识
            DlgUtils.disMissDlg();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
            DlgUtils.disMissDlg();
            return;
        }
        BindVDIEngine bindVDIEngine = new BindVDIEngine();
        OnBindVDICallBack listener = new OnBindVDICallBack() {
            @Override
            public void OnBindSuccess(BindVdiResultBean bindVdiResultBeanResult) {
                DlgUtils.disMissDlg();

                //判断商用车C60是否需要弹合法地区
                if (AppUtils.hasLocationLimit()) {
                    //处理C60绑定合法地区
                    handleBindResult_C60(bindVdiResultBeanResult);
                } else {
                    // In builds without the location limit, only the PROVINCE marker is replaced,
                    // and the raw template is shown when no legal area came back.
                    if (bindVdiResultBeanResult.getRESULT().equals("YX_ILLEGAL_AREAS")) {
                        String tipMsg;
                        if (bindVdiResultBeanResult.getLEGALAREA() == null) {
                            DlgUtils.showInformationDlg(getContext(), getResources().getString(R.string.illegal_areas_old));
                        } else {
                            tipMsg = getResources().getString(R.string.illegal_areas_old).replace("PROVINCE", bindVdiResultBeanResult.getLEGALAREA());
                            DlgUtils.showInformationDlg(getContext(), tipMsg);
                        }
                    } else {
                        DlgUtils.disMissDlg();
                        Toast.makeText(getContext(), getResources().getString(R.string.bind_vdi_success), Toast.LENGTH_SHORT).show();
                        PrefsHelper.putUserFlag(getContext(), PrefsHelper.bindVdiKey, true);
                        //已经绑定VDI 有返回参数FIRSTBIND 返回TRUE 则为第一次绑定，显示发送领取会员弹窗
                        if (bindVdiResultBeanResult.getFIRSTBIND() != null && "TRUE".equals(bindVdiResultBeanResult.getFIRSTBIND())) {
                            Intent intent = new Intent(getContext(), BindSendVIPActivity.class);
                            intent.putExtra("TYPE", "COLLECTION");
                            startActivity(intent);
                        }
                        nextPage();
                    }
                }

            }

            @Override
            public void onBindFailure(String message) {
                // This one failure code shows a picture dialog and returns before the shared
                // dismiss-and-message step.
                if (StringUtils.isNotBlank(message) && message.equals("YX_SM_C60_NO_PAYMENT_C90PRO")) {
                    //C60未支付提示未支付PRO弹框
                    DlgUtils.showPic(getActivity(), R.drawable.c90_nopay, getString(R.string.c90_nopay), null);
                    return;
                }
                DlgUtils.disMissDlg();
                // A null message is shown as an empty string.
                DlgUtils.showInformationDlg(getContext(), message == null ? "" : message);
            }
        };
        UserInfoImpl userDB = new UserInfoImpl(getContext());
        List<?> userInfos = userDB.findAll();
        // Binds with the first stored user record.
        UserInfo userInfo = (UserInfo) userInfos.get(0);
        userDB.closeDB();
        // Passes null as the first argument, then the SN, ID, user and listener.
        bindVDIEngine.bindVDI(null, SNNumber, vdiID, userInfo, listener);
    }

    /**
     * Called from outside to refresh the USB panel. A positive count from createDeviceInfoList is
     * stored in DevCount, and zero or less stores -1. For example, 2 found gives DevCount 2 and a
     * two-node info array, while 0 found gives -1. In both branches the panel shows connected only
     * when DiagnosticStorage.pendingMenuName is non-null.
     */
    public void updateUsbDevice() {
        if (ftdid2xx != null) {
            if (getActivity() == null) {
                return;
            }
            // Needs an attached activity for its application context; a detached fragment returns
            // earlier.
            int foundCount = ftdid2xx.createDeviceInfoList(getActivity().getApplicationContext());

            if (foundCount > 0) {
                if (DevCount != foundCount) {

                    DevCount = foundCount;
                }
            } else {
                DevCount = -1;
            }
            if (DevCount > 0) {
                D2xxManager.FtDeviceInfoListNode[] deviceList = new
                        D2xxManager.FtDeviceInfoListNode[DevCount];
                // Fills an array sized to DevCount with one info node per device found.
                ftdid2xx.getDeviceInfoList(DevCount, deviceList);

                if (DevCount > 0) {
                    showUsb(DiagnosticStorage.pendingMenuName != null);
                }
            } else {
                showUsb(DiagnosticStorage.pendingMenuName != null);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUsb(boolean usbConnected) {
        if (usbConnected) {
            //usb已连接 显示usb连接成功图片和标识号
            iv.setImageResource(R.drawable.usb_connect);
            tv_sn.setText("" + DiagnosticStorage.pendingMenuName);//设备标识号
            tv_sn.setTextColor(UiUtils.getColor2(R.color.bluecolor));
            tv_bind.setEnabled(true);
            tv_bind.setText(R.string.binding);
        } else {
            iv.setImageResource(R.drawable.usb_disconnect);
            tv_sn.setText(R.string.str_not_detect);
            tv_sn.setTextColor(UiUtils.getColor2(R.color.content_color));
            tv_bind.setEnabled(false);
            tv_bind.setText(R.string.set_usb_no_connect);


        }

    }
}
