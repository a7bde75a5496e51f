/*
 * Binds the attached VDI device to the user's account. onCreate copies the device serial and the
 * second id from DiagnosticStorage statics, registers a receiver for UI-update broadcasts, builds
 * the views and selects the USB or Bluetooth panel from the application's connection state. The
 * bind button may first pass a location-permission and GPS check; then startBind validates the
 * inputs and hands them to BindVDIEngine, whose callback shows result dialogs or finishes the
 * screen. When no VDI is stored yet, a chain of guide overlays runs: company edit, link choice,
 * link button, bind button. The bindVdiKey preference flag is set on skip, on success and when the
 * last guide closes, and once set it keeps the chain from showing again.
 */
package com.yx.uilib.systemsetting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnBindVDICallBack;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.engine.BindVDIEngine;
import com.yx.uilib.functionguideview.Guide;
import com.yx.uilib.functionguideview.GuideBuilder;
import com.yx.uilib.functionguideview.bindvdicomponent.BindVdiComponent;
import com.yx.uilib.functionguideview.bindvdicomponent.ChooseLinkComponent;
import com.yx.uilib.functionguideview.bindvdicomponent.EditCompanyComponent;
import com.yx.uilib.functionguideview.bindvdicomponent.LinkVdiComponent;
import com.yx.uilib.onlinesearch.BindSendVIPActivity;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * @ClassName: RegBINDVDIActivity
 * @Description: 绑定VDI
 *
 */
@SuppressLint("NewApi")
public class RegBINDVDIActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Copied from DiagnosticStorage.pendingMenuName and pendingDtcCode. startBind refuses to bind
     * while either is null. updateVDIStates reloads both on every UI broadcast.
     */
    private String vdisn, softhardid;
    private ImageView usbImageView, blueImageView;
    private TextView titleTextView, vdi_notice, xpid_notice, bind_vdi_usb_state, bind_vdi_blue_state;
    private Button bind_vdi_ok, bluetooth_start, jump_bindvdi;
    private EditText reg_company_edit;
    /**
     * Only assigned in showAreasDialog, which dismisses the previous instance first, so at most
     * one of these dialogs is kept.
     */
    private Dialog dialog;
    private LinearLayout radiogroup, usbLayout, blueLayout, bind_vdi_usb, bind_vdi_blue, ll_company;
    private boolean isUSB = true;
    /**
     * Read by changeRadio: 1 selects the Bluetooth panel, 2 the USB panel, and the initial -1
     * leaves the panels as the layout or initLisener set them.
     */
    private int nType = -1;
    private YxApplication baseApplication;
    /**
     * Copied from DiagnosticStorage.selectedDsIndex. initLisener acts only on the values 2 and 3;
     * any other value leaves the radios untouched.
     */
    private int state;
    /**
     * Read from the "userGuide" extra, false when absent. When true, exits through back, skip, the
     * area dialog and most success paths broadcast "com.jpt.binding" before finishing.
     */
    private boolean isUserGudie;
    private UserInfo userInfo;
    private UserInfoImpl userInfoImpl;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregisterReceiver would fail or the receiver would leak.
     */
    private LinkReceiver linkReceiver;
    /**
     * Request code passed to LocationUtils.openGPSSetting and matched in onActivityResult to
     * resume the bind once the user returns.
     */
    private static final int OPEN_GPS = 531;
    private LinearLayout vdi_link_choose;
    private CheckBox cb_bind_vdi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_bindvdi_layout);
        // When the "userGuide" extra is absent, the flag stays false, so the screen behaves as a
        // normal settings page.
        if (getIntent() != null) {
            isUserGudie = getIntent().getBooleanExtra("userGuide", false);
        }
        baseApplication = (YxApplication) RegBINDVDIActivity.this.getApplicationContext();  //获取全局上下文对象
        Intent intent = this.getIntent();  //获取已有的intent对象
        Bundle bundle = intent.getExtras();  //获取intent里面的bundle对象
        // Each static is copied only when non-null. Otherwise the field keeps its default null and
        // startBind will toast instead of binding.
        if (DiagnosticStorage.pendingMenuName != null) {
            vdisn = DiagnosticStorage.pendingMenuName;
        }
        if (DiagnosticStorage.pendingDtcCode != null) {
            softhardid = DiagnosticStorage.pendingDtcCode;
        }

        state = DiagnosticStorage.selectedDsIndex;
        // Each "android.intent.action.UPDATE_UI" broadcast makes the receiver run updateVDIStates,
        // so the panels and ids follow later connection changes.
        linkReceiver = new LinkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.UPDATE_UI");
        registerReceiver(linkReceiver, filter);

        // initView must run first: initdata and initLisener use the views it looks up, and
        // initLisener ends with updateVDIStates.
        initView();
        initdata();
        initLisener();
        radiogroup = (LinearLayout) findViewById(R.id.radiogroup);
        //先判断是否已经连接VDI设备，如果是，直接显示radio的图标
        if (baseApplication.isBluetoothConn()) {
            nType = 1;
            isUSB = true;
        }
        if (baseApplication.isUsbConn()) {
            nType = 2;
            isUSB = false;
        }
        // With neither link connected, nType is still -1 and changeRadio changes nothing.
        changeRadio();
        VDIDaoImpl vdiDaoImpl = new VDIDaoImpl(AppUtils.getContext());
        // The guide chain starts only when the VDI table is empty, bindVdiKey is unset and no USB
        // link is up. Any one of these alone suppresses it.
        if (vdiDaoImpl.findAll().size() < 1) {
            if (!PrefsHelper.getUserFlag(this, PrefsHelper.bindVdiKey, false) && !baseApplication.isUsbConn()){
                // Posting to the edit view defers the guide until after onCreate returns, when the
                // views it highlights are attached to the window.
                reg_company_edit.post(new Runnable() {
                    @Override
                    public void run() {
                        // In new-register mode the company row is hidden (see initView), so the
                        // chain starts at the link choice instead of the company field.
                        if (AppUtils.isNewRegister()) {
                            showChooseLinkView();
                        } else {
                            showEditCompanyView();
                        }
                    }
                });
            }
        }
    }

    /**
     * @MethodName:checkCompany
     * @Description 正则表达式判断输入的公司名称的合法性
     * @param company
     * @return
     */
    private boolean checkCompany(String company) {
        // Accepts only non-empty strings made of CJK ideographs U+4E00 to U+9FA5, ASCII letters
        // and digits. "Abc公司1" matches; "A B" fails because of the inner space, which the caller's
        // trim does not remove.
        Pattern p = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9]+$");
        Matcher m = p.matcher(company);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

    private void initView() {
        // The title-bar arrow goes through handleBackKey, the same path as the system back key, so
        // both exits send the guide broadcast.
        back = (ImageView) RegBINDVDIActivity.this.findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackKey();
            }
        });
        titleTextView = (TextView) this.findViewById(R.id.title_text);
        titleTextView.setText(RegBINDVDIActivity.this.getResources().getString(R.string.bind_vdi));
        LinearLayout layout_title2 = (LinearLayout) findViewById(R.id.layout_title);
        layout_title2.setVisibility(View.INVISIBLE);
        vdi_notice = (TextView) findViewById(R.id.vdi_notice);
        bind_vdi_ok = (Button) findViewById(R.id.bind_vdi_ok);
        reg_company_edit = (EditText) findViewById(R.id.reg_company_edit);
        usbLayout = (LinearLayout) findViewById(R.id.usb_layout);
        blueLayout = (LinearLayout) findViewById(R.id.blue_layout);
        xpid_notice = (TextView) findViewById(R.id.xpid_notice);
        usbImageView = (ImageView) findViewById(R.id.usb_image);
        blueImageView = (ImageView) findViewById(R.id.blue_image);
        bind_vdi_usb = (LinearLayout) findViewById(R.id.bind_vdi_usb);
        bind_vdi_usb_state = (TextView) findViewById(R.id.bind_vdi_usb_state);
        bind_vdi_blue = (LinearLayout) findViewById(R.id.bind_vdi_blue);
        bind_vdi_blue_state = (TextView) findViewById(R.id.bind_vdi_blue_state);
        bluetooth_start = (Button) findViewById(R.id.bluetooth_start);
        jump_bindvdi = (Button) findViewById(R.id.jump_bindvdi);
        bluetooth_start.setOnClickListener(this);
        bind_vdi_usb.setOnClickListener(this);
        vdi_link_choose = (LinearLayout) findViewById(R.id.vdi_link_choose);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        // New-register mode hides the company row; startBind likewise skips company validation in
        // that mode.
        if (AppUtils.isNewRegister()) {
            ll_company.setVisibility(View.GONE);//去掉公司字样
        }
    }

    private void initdata() {
        // A null field here displays as empty text.
        vdi_notice.setText(vdisn);
        xpid_notice.setText(softhardid);
        userInfoImpl = new UserInfoImpl(RegBINDVDIActivity.this);
        // Only the first stored user is used. A non-empty company is shown and locked; otherwise
        // the field stays editable. If findAll returns null, userInfo stays null and is passed to
        // bindVDI as is.
        if (userInfoImpl.findAll() != null) {
            if (userInfoImpl.findAll().get(0) != null) {
                userInfo = (UserInfo) userInfoImpl.findAll().get(0);
                String company = userInfo.getCOMPANY();
                if (company == null || "".equals(company)) {
                    reg_company_edit.setEnabled(true);
                } else {
                    reg_company_edit.setText(company);
                    reg_company_edit.setEnabled(false);
                }
            }
        }
        // The DB is closed only after every read above, including the repeated findAll calls.
        userInfoImpl.closeDB();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initLisener() {
        usbLayout.setOnClickListener(this);
        blueLayout.setOnClickListener(this);
        jump_bindvdi.setOnClickListener(this);
        bind_vdi_ok.setOnClickListener(this);

        // The Bluetooth settings button is disabled only when both pending values are already
        // present. updateVDIStates, called at the end, then overrides these radios with the live
        // connection state.
        if (state == 2) {// 已连接蓝牙
            blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            bind_vdi_blue.setVisibility(View.VISIBLE);
            bind_vdi_usb.setVisibility(View.GONE);
            if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
                bluetooth_start.setEnabled(false);
            } else {
                bluetooth_start.setEnabled(true);
            }
        }
        if (state == 3) {// 已连接USB
            usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            bind_vdi_usb.setVisibility(View.VISIBLE);
            bind_vdi_blue.setVisibility(View.GONE);
            if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
                bluetooth_start.setEnabled(false);
            } else {
                bluetooth_start.setEnabled(true);
            }
        }
        updateVDIStates();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without the location limit the bind starts at once. Otherwise both location permissions
        // are requested through PermissionX first.
        if (id == R.id.bind_vdi_ok) {
            if (!AppUtils.hasLocationLimit()) {
                startBind();
                return;
            }
            PermissionBuilder bPermission = PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Logs each denied permission and shows a reason dialog, before the request or after a
            // denial, as the library's beforeRequest flag indicates.
            bPermission.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {//提示内容的弹框
                @Override
                public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    Iterator<String> iterator = deniedList.iterator();
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        LogUtil.debug("hxwPer", "str " + str);
                    }
                    scope.showRequestReasonDialog(deniedList, "商用车诊断C60需要您同意以下权限才能正常使用","同意");
                }
            });
            // Shown for permissions that can no longer be requested in-app; its dialog sends the
            // user to system settings.
            bPermission.onForwardToSettings(new ForwardToSettingsCallback() {//去设置中开启权限的弹框
                @Override
                public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                    Iterator<String> iterator = deniedList.iterator();
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        LogUtil.debug("hxwPer", "str " + str);
                    }
                    scope.showForwardToSettingsDialog(deniedList, "您需要去设置中手动开启以下权限", "确定", "取消");
                }
            });
            bPermission.request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    // Only a full grant continues; any denial ends the flow silently. If GPS
                    // hardware exists but is off, the GPS settings screen opens and
                    // onActivityResult resumes the bind. With GPS on or with no GPS hardware, the
                    // bind starts now.
                    if (allGranted) {
                        if (LocationUtils.hasGPSDevice(RegBINDVDIActivity.this)) {
                            if (!LocationUtils.isOPenGps(RegBINDVDIActivity.this)) {//设备支持定位，去权限开启
                                LocationUtils.openGPSSetting(RegBINDVDIActivity.this, OPEN_GPS);
                            } else {//设备支持定位，定位已开启，则开始绑定
                                startBind();
                            }
                        } else {//设备不支持定位，
                            startBind();
                        }
                    }
                }
            });
        } else if (id == R.id.bluetooth_start) {
            // The Bluetooth screen is started through the application's shared launcher with an
            // empty intent.
            Intent i = new Intent();
            YxApplication.getACInstance().startMainSetBluetoothActivity(RegBINDVDIActivity.this, i);
        } else if (id == R.id.usb_layout) {
            // Radio clicks only switch which panel is shown; they do not open or change a
            // connection.
            isUSB = true;
            nType = 2;
            changeRadio();
        } else if (id == R.id.blue_layout) {
            isUSB = false;
            nType = 1;
            changeRadio();
        } else if (id == R.id.jump_bindvdi) {// 暂不开通绑定
            // Skipping sets bindVdiKey, so the guide chain will not reappear on later visits.
            if (isUserGudie) {
                sendBroadcast(new Intent("com.jpt.binding"));
            }
            PrefsHelper.putUserFlag(this, PrefsHelper.bindVdiKey, true);
            finish();
        }
        // Runs after every click except the early return on the no-limit bind path; on the
        // permission path it runs right after the request starts, before its result.
        AppUtils.hideKeyboard(v);
    }

    private void startBind() {
        // The guards run in order: serial, id, network, then company unless in new-register mode.
        // Each failure toasts and returns before the waiting dialog appears. Empty strings, which
        // updateVDIStates sets on USB, pass the first two checks.
        if (vdisn == null) {
            Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                    getResources().getString(R.string.no_get_vdi_sn), Toast.LENGTH_SHORT).show();
            return;
        }
        if (softhardid == null) {
            Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                    getResources().getString(R.string.no_get_vdi_id), Toast.LENGTH_SHORT).show();
            return;
        }

        // 提醒网络不可用
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AppUtils.isNewRegister()) {
            if ("".equals(reg_company_edit.getText().toString().trim())) {
                Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                        getResources().getString(R.string.company_not_null), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkCompany(reg_company_edit.getText().toString().trim())) {
                Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                        getResources().getString(R.string.company_type_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The waiting dialog opens before the engine call, and the callback paths take it down.
        DlgUtils.showWritDlg(RegBINDVDIActivity.this);
        BindVDIEngine engine = new BindVDIEngine();
        OnBindVDICallBack callback = new OnBindVDICallBack() {
            @Override
            public void onBindFailure(String error) {
                // Only the exact "YX_SM_C60_NO_PAYMENT_C90PRO" code gets the picture dialog. Any
                // other error, blank included, goes to the information dialog, and a null error
                // shows as empty text.
                if (StringUtils.isNotBlank(error)
                    && error.equals("YX_SM_C60_NO_PAYMENT_C90PRO")) {
                    DlgUtils.showPic(RegBINDVDIActivity.this, R.drawable.c90_nopay, RegBINDVDIActivity.this.getString(R.string.c90_nopay), null);
                } else {
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(RegBINDVDIActivity.this, error == null ? "" : error);
                }
            }

            @Override
            public void OnBindSuccess(BindVdiResultBean bean) {
                DlgUtils.disMissDlg();
                // In location-limit mode the result goes to handleBindResult_C60, which reads
                // AREAINFO. This branch instead puts LEGALAREA in place of the "PROVINCE"
                // placeholder of illegal_areas_old.
                if (AppUtils.hasLocationLimit()) {
                    handleBindResult_C60(bean);
                    return;
                }
                // 区域限制(当前所在区域简称)
                if (bean.getRESULT().equals("YX_ILLEGAL_AREAS")) {
                    DlgUtils.disMissDlg();
                    if (null == bean.getLEGALAREA()) {
                        DlgUtils.showInformationDlg(RegBINDVDIActivity.this,
                                RegBINDVDIActivity.this.getResources().getString(R.string.illegal_areas_old));
                    } else {
                        DlgUtils.showInformationDlg(RegBINDVDIActivity.this,
                                RegBINDVDIActivity.this.getResources().getString(R.string.illegal_areas_old).replace("PROVINCE",
                                        bean.getLEGALAREA()));
                    }

                } else {
                    // 提示绑定成功
                    Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                            RegBINDVDIActivity.this.getResources().getString(R.string.bind_vdi_success), Toast.LENGTH_SHORT)
                            .show();
                    // Success sets bindVdiKey in both branches, so the guide does not return after
                    // a real bind.
                    PrefsHelper.putUserFlag(RegBINDVDIActivity.this, PrefsHelper.bindVdiKey, true);
                    // Only the exact string "TRUE" opens BindSendVIPActivity, with TYPE=COLLECTION
                    // and NEXTSTEP=true, and sends no guide broadcast. "true", any other value or
                    // null sends the broadcast in guide mode instead. The screen finishes in every
                    // success case.
                    if (bean.getFIRSTBIND() != null) {// 第一次绑定
                        // 跳转搜索VIP界面或用户信息界面
                        if ("TRUE".equals(bean.getFIRSTBIND())) {
                            Intent mintent = new Intent();
                            mintent.setClass(RegBINDVDIActivity.this, BindSendVIPActivity.class);
                            mintent.putExtra("TYPE", "COLLECTION");
                            mintent.putExtra("NEXTSTEP", "true");
                            startActivity(mintent);
                        } else {
                            if (isUserGudie) {
                                sendBroadcast(new Intent("com.jpt.binding"));
                            }
                        }
                    } else {
                        if (isUserGudie) {
                            sendBroadcast(new Intent("com.jpt.binding"));
                        }
                    }
                    finish();
                }

            }
        };
        // The trimmed company text is passed even in new-register mode, where the field is hidden.
        engine.bindVDI(reg_company_edit.getText().toString().trim(), vdisn, softhardid, userInfo, callback);
    }

    /**
     * Handles the result in location-limit mode. It differs from the other branch only in the
     * illegal-area message, which fills the LEGALAREA and CURRENTAREA placeholders of
     * bind_fail_illegal_areas_tip from AREAINFO; without AREAINFO the template is shown unchanged.
     */
    private void handleBindResult_C60(BindVdiResultBean bean) {
        // 区域限制(当前所在区域简称)
        if (bean.getRESULT().equals("YX_ILLEGAL_AREAS")) {
            DlgUtils.disMissDlg();
            if (null == bean.getAREAINFO()) {
                String msg = RegBINDVDIActivity.this.getResources().getString(R.string.bind_fail_illegal_areas_tip);
                DlgUtils.showInformationDlg(RegBINDVDIActivity.this, msg);
            } else {
                String msg = RegBINDVDIActivity.this.getResources().getString(R.string.bind_fail_illegal_areas_tip);
                msg = msg.replace("LEGALAREA", bean.getAREAINFO().getLEGALAREA()).replace("CURRENTAREA", bean.getAREAINFO().getCURRENTAREA());
                DlgUtils.showInformationDlg(RegBINDVDIActivity.this, msg);
            }
        } else {
            // 提示绑定成功
            Toast.makeText(RegBINDVDIActivity.this.getApplicationContext(),
                    RegBINDVDIActivity.this.getResources().getString(R.string.bind_vdi_success), Toast.LENGTH_SHORT)
                    .show();

            // Same success flow as in startBind: set the flag, route on FIRSTBIND, then finish.
            PrefsHelper.putUserFlag(RegBINDVDIActivity.this, PrefsHelper.bindVdiKey, true);

            if (bean.getFIRSTBIND() != null) {// 第一次绑定
                // 跳转搜索VIP界面或用户信息界面
                if ("TRUE".equals(bean.getFIRSTBIND())) {
                    Intent mintent = new Intent();
                    mintent.setClass(RegBINDVDIActivity.this, BindSendVIPActivity.class);
                    mintent.putExtra("TYPE", "COLLECTION");
                    mintent.putExtra("NEXTSTEP", "true");
                    startActivity(mintent);
                } else {
                    if (isUserGudie) {
                        sendBroadcast(new Intent("com.jpt.binding"));
                    }
                }
            } else {
                if (isUserGudie) {
                    sendBroadcast(new Intent("com.jpt.binding"));
                }
            }
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void changeRadio() {// 选择连接方式（蓝牙还是USB）
        // Values of 0 or less, such as the initial -1, leave both radios and panels as they are.
        if (nType > 0) {
            if (nType == 2) {
                usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
                blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
                bind_vdi_usb.setVisibility(View.VISIBLE);
                bind_vdi_blue.setVisibility(View.GONE);


            } else if (nType == 1) {
                usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
                blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
                bind_vdi_usb.setVisibility(View.GONE);
                bind_vdi_blue.setVisibility(View.VISIBLE);

            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateVDIStates() {
        // Runs from initLisener and from LinkReceiver. Bluetooth is checked first, so it wins when
        // both links report connected. The two connected branches reload vdisn and softhardid; the
        // disconnected branch keeps their earlier values.
        if (baseApplication.isBluetoothConn()) {// 如果已经连接蓝牙
            bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_connect));
            // The same rule holds in all three branches: the Bluetooth settings button is disabled
            // only when both pending values are present.
            if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
                bluetooth_start.setEnabled(false);
            } else {
                bluetooth_start.setEnabled(true);
            }
            usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            bind_vdi_usb.setVisibility(View.GONE);
            bind_vdi_blue.setVisibility(View.VISIBLE);
            if (DiagnosticStorage.pendingMenuName != null) {
                vdisn = DiagnosticStorage.pendingMenuName;
            } else {
                // On Bluetooth a missing value becomes null, so startBind shows its "no serial" or
                // "no id" toast.
                vdisn = null;
            }
            if (DiagnosticStorage.pendingDtcCode != null) {
                softhardid = DiagnosticStorage.pendingDtcCode;
            } else {
                softhardid = null;
            }
            vdi_notice.setText(vdisn);
            xpid_notice.setText(softhardid);
        } else if (baseApplication.isUsbConn()) {// 如果已经连接USB
            bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_connect));
            if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
                bluetooth_start.setEnabled(false);
            } else {
                bluetooth_start.setEnabled(true);
            }
            usbImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_active));
            blueImageView.setBackground(getResources().getDrawable(R.drawable.icon32_radio_normal));
            bind_vdi_usb.setVisibility(View.VISIBLE);
            bind_vdi_blue.setVisibility(View.GONE);
            if (DiagnosticStorage.pendingMenuName != null) {
                vdisn = DiagnosticStorage.pendingMenuName;
            } else {
                // On USB a missing value becomes an empty string, which startBind's null checks do
                // not reject.
                vdisn = "";
            }
            if (DiagnosticStorage.pendingDtcCode != null) {
                softhardid = DiagnosticStorage.pendingDtcCode;
            } else {
                softhardid = "";
            }
            vdi_notice.setText(vdisn);
            xpid_notice.setText(softhardid);
        } else {
            bind_vdi_usb_state.setText(getResources().getString(R.string.set_usb_no_connect));
            bind_vdi_blue_state.setText(getResources().getString(R.string.set_usb_no_connect));
            if (DiagnosticStorage.pendingMenuName != null && DiagnosticStorage.pendingDtcCode != null) {
                bluetooth_start.setEnabled(false);
            } else {
                bluetooth_start.setEnabled(true);
            }
        }
    }

    /**
     * Registered for the UPDATE_UI action only. Without a handler, registerReceiver delivers
     * onReceive on the main thread, so it can touch the views directly.
     */
    private class LinkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateVDIStates();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, pairing the registration in onCreate.
        unregisterReceiver(linkReceiver);
        super.onDestroy();
    }

    /**
     * showAreasDialog:(手机所在位置非绑定区域对话框). <br/>
     *
     * @param str
     */
    private void showAreasDialog(String str) {
        // The dialog cannot be cancelled, so only its OK button closes it. OK broadcasts in guide
        // mode and finishes the screen.
        if (null != dialog) {
            dialog.dismiss();
        }
        InformationDlg.Builder builder = new InformationDlg.Builder(this);
        builder.setTitle(RegBINDVDIActivity.this.getResources().getString(R.string.str_information));
        builder.setMessage(str);

        builder.setNegativeButton(RegBINDVDIActivity.this.getResources().getString(R.string.str_information_ok),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isUserGudie) {
                            sendBroadcast(new Intent("com.jpt.binding"));
                        }

                        finish();
                    }
                });

        dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        handleBackKey();
    }

    /**
     * @MethodName:handleBackKey
     * @Description 返回处理
     */
    private void handleBackKey() {
        // Backing out does not set bindVdiKey, so the guide chain can show again on the next visit
        // if its other conditions still hold.
        if (isUserGudie) {
            sendBroadcast(new Intent("com.jpt.binding"));
        }
        finish();
    }

    /**
     * Last step of the guide chain: it highlights the bind button, and closing it sets bindVdiKey,
     * which ends the chain for good.
     */
    public void showBindVdiView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(bind_vdi_ok)//单独添加目标View
                .setAlpha(150)//透明度
                .setHighTargetCorner(10)//边框圆角弧度
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {//添加引导层显示监听
            @Override
            public void onShown() {//引导层显示

            }

            @Override
            public void onDismiss() {//引导层消失
                PrefsHelper.putUserFlag(RegBINDVDIActivity.this, PrefsHelper.bindVdiKey, true);
            }
        });
        builder.addComponent(new BindVdiComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Third step: it highlights the Bluetooth settings button, and closing it opens the
     * bind-button guide.
     */
    private void showLinkVdiView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(bluetooth_start)//单独添加目标View
                .setAlpha(150)//透明度
                .setHighTargetCorner(10)//边框圆角弧度
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {//添加引导层显示监听
            @Override
            public void onShown() {//引导层显示

            }

            @Override
            public void onDismiss() {//引导层消失
                showBindVdiView();
            }
        });
        builder.addComponent(new LinkVdiComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * Second step, and the first in new-register mode: it highlights the link-type choice, and
     * closing it opens the link-button guide.
     */
    private void showChooseLinkView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(vdi_link_choose)//单独添加目标View
                .setAlpha(150)//透明度
                .setHighTargetCorner(10)//边框圆角弧度
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {//添加引导层显示监听
            @Override
            public void onShown() {//引导层显示

            }

            @Override
            public void onDismiss() {//引导层消失
                showLinkVdiView();
            }
        });
        builder.addComponent(new ChooseLinkComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * First step outside new-register mode: it highlights the company field, and closing it opens
     * the link-choice guide.
     */
    private void showEditCompanyView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(reg_company_edit)//单独添加目标View
                .setAlpha(150)//透明度
                .setHighTargetCorner(10)//边框圆角弧度
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {//添加引导层显示监听
            @Override
            public void onShown() {//引导层显示

            }

            @Override
            public void onDismiss() {//引导层消失
                showChooseLinkView();
            }
        });
        builder.addComponent(new EditCompanyComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the GPS request is handled, and resultCode is not consulted; the GPS state is read
        // again instead. If GPS is still off, nothing happens and the user must press bind again.
        if (requestCode == OPEN_GPS) {
            if (LocationUtils.isOPenGps(this)) {
                LogUtil.error(BaseActivity.class.getSimpleName(),"已开启定位服务");
                startBind();
            }
        }
    }
}
