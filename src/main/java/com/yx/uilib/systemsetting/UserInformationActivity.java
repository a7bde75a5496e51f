/*
 * Presents the user-centre menu and routes each row tap in onClick by view id. The account and
 * password rows open their screens for a logged-in user and the login screen otherwise. The
 * device-info row checks resources and connection first, and the sales row places a phone call.
 * Other rows open the message centre, the activation-code query and, when AppUtils.isInstallment()
 * is true, the installment screen. onCreate builds the title bar, then the rows, then sends an
 * activity-log record.
 */
package com.yx.uilib.systemsetting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.engine.InstallmentEngine;
import com.yx.uilib.installment.InstallmentActivity;
import com.yx.uilib.onlinesearch.BindSendVIPActivity;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;

public class UserInformationActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView titleTextView;
    private RelativeLayout set_aconnect;
    private RelativeLayout set_vdiinfo;
    private RelativeLayout set_modifypwd;
    private RelativeLayout set_sell;
    private RelativeLayout rl_installment;
    private RelativeLayout msg_center;
    private RelativeLayout activeCode_query;
    /**
     * Holds the last dialog shown by showInformationDlg, so the next call can dismiss it first.
     */
    private Dialog dialog = null;
    private InstallmentEngine installmentEngine;
    private void initTitleView() {
        initTitleBarLeftButton();
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources()
                .getString(R.string.leftmenu_user));
        tipScreenRecorder();
    }

    private void initView() {
        set_aconnect = (RelativeLayout) findViewById(R.id.set_account);
        set_vdiinfo = (RelativeLayout) findViewById(R.id.set_vdiinfo);
        set_modifypwd = (RelativeLayout) findViewById(R.id.set_modifypwd);
        set_sell = (RelativeLayout) findViewById(R.id.set_sell);
        msg_center = (RelativeLayout) findViewById(R.id.rl_msg_center);
        activeCode_query = (RelativeLayout) findViewById(R.id.activeCode_query);
        set_aconnect.setOnClickListener(this);
        set_vdiinfo.setOnClickListener(this);
        set_modifypwd.setOnClickListener(this);
        set_sell.setOnClickListener(this);
        msg_center.setOnClickListener(this);
        activeCode_query.setOnClickListener(this);
        // The installment row becomes visible and gets its listener only here; otherwise
        // rl_installment stays null and the row keeps its layout visibility with no listener.
        if (AppUtils.isInstallment()) {
            rl_installment = (RelativeLayout) findViewById(R.id.rl_installment);
            rl_installment.setVisibility(View.VISIBLE);
            rl_installment.setOnClickListener(this);
        }
    }

    /**
     * Counts LARGE and XLARGE screen sizes as tablets; for example, a NORMAL-sized phone returns
     * false.
     */
    public static boolean isTablet(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.set_account) {
                // Users who are not logged in are sent to login with type 3 from this row; the
                // password row uses type 4.
                if (null != DiagnosticStorage.currentUser) {
                    intent = new Intent();
                    YxApplication.getACInstance().startMainSetAccountActivity(UserInformationActivity.this, intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("type", 3);
                    YxApplication.getACInstance().startLoginActivity(UserInformationActivity.this, intent);
                }
        } else if (id == R.id.set_modifypwd) {
                if (DiagnosticStorage.currentUser != null) {
                    intent = new Intent();
                    YxApplication.getACInstance().startEditPasswordActivity(UserInformationActivity.this, intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("type", 4);
                    YxApplication.getACInstance().startLoginActivity(UserInformationActivity.this, intent);
                }
        } else if (id == R.id.set_vdiinfo) {
                // Device info first needs downloaded menu resources; without them a toast is shown
                // and nothing else happens.
                if (!DiagnosticStorage.hasMenuResources()) {
                    Toast.makeText(this, getResources().getString(R.string.download_resoure),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The device counts as connected if any one of these holds: a Bluetooth link, a
                // USB link, a running data stream, or control type 2. Otherwise an information
                // dialog reports the connection error.
                if (appContext.isBluetoothConn()
                        || BaseApplication.isUsbConn
                        || DiagnosticStorage.isDataStreamRunning
                        ||appContext.getControlType()==2) {// 已连接
                    intent = new Intent();
                    YxApplication.getACInstance().startMainSetVciInfoActivity(UserInformationActivity.this, intent);
                } else {// 未连接
                    showInformationDlg(getResources().getString(
                            R.string.vehicle_info_connect_error));
                }
        } else if (id == R.id.set_sell) {
                // Tablets get no reaction. Phones request CALL_PHONE and dial the sell_tels number
                // only if it is granted; a denial shows a toast.
                if (!isTablet(AppUtils.getContext())) {
                    PermissionX.init(this)
                            .permissions(Manifest.permission.CALL_PHONE)
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse(getResources().getString(R.string.sell_tels)));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(UserInformationActivity.this, UiUtils.getString2(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
        } else if (id == R.id.rl_msg_center) {
                intent = new Intent();
                YxApplication.getACInstance().startMsgCenterActivity(UserInformationActivity.this, intent);
        } else if (id == R.id.activeCode_query) {
                // The activation-code query needs a logged-in user and a network connection,
                // checked in that order. The query screen opens with TYPE set to QUERY.
                if (DiagnosticStorage.currentUser == null) {
                    ToastUtils.showToast(this, "请先登录！");
                } else {
                    if (NetworkUtil.isNetworkConnected(this)) {
                        intent = new Intent(this, BindSendVIPActivity.class);
                        intent.putExtra("TYPE", "QUERY");
                        startActivity(intent);
                    } else {
                        Toast.makeText(UserInformationActivity.this,
                                getResources().getString(R.string.network_no_connected),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        } else if (id == R.id.rl_installment) {
                // The installment screen is opened with flag 0.
                intent = new Intent(this, InstallmentActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        initTitleView();
        initView();
        BaseApplication.getDataService();
        // An activity-log record with code "1068" and the screen title is sent only when the
        // diagnosis-log handler exists.
        if(DataService.diagnosisLogHandler!=null){
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1068", getResources().getString(R.string.leftmenu_user))));
        }

    }

    public void showInformationDlg(String strInfo) {
        // Dismissing the previous dialog first keeps at most one of this method's information
        // dialogs on screen.
        if (null != dialog) {
            dialog.dismiss();
        }

        InformationDlg.Builder builder = new InformationDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(strInfo);
        builder.setNegativeButton(
                getResources().getString(R.string.str_information_ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.setOwnerActivity(this);
        // The dialog is not cancelable, so the back key and outside taps leave it open; only its
        // OK button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

}
