/*
 * Shows the diagnosis systems returned by db.selectTop20Info() in a grid and starts one when it is
 * tapped. Each tap requests fine and coarse location permission through PermissionX. Only when
 * both are granted, and GPS does not first need to be switched on, does handlerClick configure the
 * shared ActiveSystem and activate the chosen system. The clean button asks for confirmation
 * before clearing all records through the adapter. onResume reloads the records and, like onStop,
 * forwards the lifecycle call to ActiveSystem.
 */
package com.yx.uilib.diagnosis.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.adapter.RecentDiaSystemAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.db.bean.RecentSystemBean;
import com.yx.uilib.db.dao.DiaSystemDao;
import com.yx.uilib.diagnosis.engine.ActiveSystem;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.io.File;
import java.util.List;

public class RecentDiaSystemActivity extends BaseActivity implements View.OnClickListener {
    private DiaSystemDao db;
    /**
     * Refilled in place on each resume, so the reference passed to the adapter in onCreate stays
     * the one being updated.
     */
    private List<RecentSystemBean> selectTop20Info;
    private GridView grid_view;

    private RecentDiaSystemAdapter sysAdapter;

    private Dialog clearDlg;

    private TextView button_clean;

    private ActiveSystem mActiveSystem;

    private YxApplication appContext;

    /**
     * Request code passed when the user is sent to the GPS settings screen.
     */
    private static final int OPEN_GPS = 533;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_diasystem);
        appContext = (YxApplication) getApplicationContext();
        initTitleBarLeftButton();

        // mHandler is a field initializer, so it is already created when this constructor receives
        // it.
        mActiveSystem = new ActiveSystem(this, mHandler);

        db = new DiaSystemDao(appContext);
        // 读取最近使用的系统数据
        selectTop20Info = db.selectTop20Info();

        grid_view = (GridView) findViewById(R.id.grid_view_system);
        grid_view.setSelector(new ColorDrawable(0));

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Permissions are requested again on every tap, so a later revocation is caught
                // before a system starts.
                PermissionBuilder builder = PermissionX.init(RecentDiaSystemActivity.this)
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                builder.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope allRequest, List<String> strings, boolean beforeRequest) {
                                for (String str : strings) {
                                    LogUtil.debug("appPer", "str " + str);
                                }
                                allRequest.showRequestReasonDialog(strings, "商用车诊断C90需要您同意以下权限才能正常使用", "同意");
                            }
                        });
                builder.onForwardToSettings(new ForwardToSettingsCallback() {
                            @Override
                            public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                                for (String str : deniedList) {
                                    LogUtil.debug("appPer", "str " + str);
                                }
                                forwardScope.showForwardToSettingsDialog(deniedList, "您需要去设置中手动开启以下权限", "确定", "取消");
                            }
                        });
                builder.request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                // When any permission is denied, the tap does nothing; the
                                // permanently denied case is handled by the settings dialog above.
                                if (allGranted) {
                                    //判断定位是否允许
                                    if (LocationUtils.hasGPSDevice(RecentDiaSystemActivity.this) && !LocationUtils.isOPenGps(RecentDiaSystemActivity.this)) {
                                        LocationUtils.openGPSSetting(RecentDiaSystemActivity.this, OPEN_GPS);
                                        return;
                                    }
                                    handlerClick(position);
                                }
                            }
                        });
            }
        });
        initTitleView();
        initTitle(getResources().getString(R.string.leftmenu_system));
        sysAdapter = new RecentDiaSystemAdapter(this, selectTop20Info);
        grid_view.setAdapter(sysAdapter);

        BaseApplication.getDataService();
        // An activity log record is sent only when the log handler exists.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064",
                     getResources().getString(R.string.leftmenu_system))));
        }

    }

    /**
     * sysPath is used with "VCICfg.xml" appended directly, so it is expected to end with a
     * separator. String.split drops trailing empty strings, so "/sd/dia/SYS_A/" splits to end in
     * "SYS_A", which becomes currentSysResFolder.
     */
    private void handlerClick(int position) {
        //获得所点击的记录
        RecentSystemBean latestSysBean = selectTop20Info.get(position);
        String useDiaSysPath = latestSysBean.getSysPath();
        String username = latestSysBean.getSysPathID();

        String[] pathArray = useDiaSysPath.split("/");

        File iniFile = new File(useDiaSysPath + "VCICfg.xml");
        mActiveSystem.setmDiaSystemType(latestSysBean.getDiasystemType());
        // Type 1 is the only system type that runs with debug mode off. The flag is set before the
        // file check, so it changes even when the resources are missing.
        if (latestSysBean.getDiasystemType() != 1) {
            DiagnosticStorage.isDebugMode = true;
        } else {
            DiagnosticStorage.isDebugMode = false;
        }

        // Global state and ActiveSystem settings are written only when the configuration file
        // exists; otherwise a toast is shown and nothing is activated.
        if (iniFile.exists()) {
            DiagnosticStorage.currentSysResFolder = pathArray[pathArray.length - 1];
            String tittle = getResources().getString(R.string.leftmenu_system) + ">" + latestSysBean.getSysName();
            DiagnosticStorage.isFirmwareUpdating = true;
            mActiveSystem.setTitle(tittle);
            mActiveSystem.setmPath(useDiaSysPath);
            mActiveSystem.setmPathID(username);
            mActiveSystem.setCaptionPath(latestSysBean.getCaptionPath());
            // Records flagged with isDemo equal to 1 start through the demo path instead of a
            // normal activation.
            if (latestSysBean.getIsDemo() == 1) {// demo
                mActiveSystem.handleDemoActive();
            } else {
                mActiveSystem.active();
            }
        } else {
            Toast.makeText(RecentDiaSystemActivity.this,
                    R.string.no_diaresource, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the standard title layout for the recent-systems bar and wires its clean button to
     * this activity's onClick.
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        ((TextView) findViewById(R.id.title_text)).setText(getResources()
                .getString(R.string.leftmenu_system));

        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
        LinearLayout titlebar_recent = (LinearLayout) findViewById(R.id.titlebar_recent);
        titlebar_recent.setVisibility(View.VISIBLE);
        button_clean = (TextView) findViewById(R.id.button_clean);
        button_clean.setOnClickListener(this);
        tipScreenRecorder();
    }

    /**
     * clearDlg keeps the dialog so that either button can dismiss it, and it is reset to null
     * afterwards. The dialog is not cancelable, so the user must choose a button.
     */
    public void clearDiasys() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(
                R.string.str_information));

        builder.setMessage(
                getResources().getString(R.string.clear_recentdia_system))
                .setYesButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DlgUtils.dissmissDialog(clearDlg);
                                clearDlg = null;
                                // Records are deleted through the adapter, and then the grid is
                                // refreshed.
                                sysAdapter.deleAllSystemInfo();
                                sysAdapter.notifyDataSetChanged();
                            }
                        })
                .setNoButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DlgUtils.dissmissDialog(clearDlg);
                                clearDlg = null;
                            }
                        });
        clearDlg = builder.create();
        clearDlg.setOwnerActivity(this);
        clearDlg.setCancelable(false);
        clearDlg.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_clean) {
            // An empty list gets a toast instead of the confirmation dialog.
            if (selectTop20Info.size() == 0) {
                Toast.makeText(
                        appContext,
                        getResources().getString(
                                R.string.no_recentdia_system),
                        Toast.LENGTH_SHORT).show();
            } else {
                clearDiasys();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records are reloaded on each resume so that changes made elsewhere appear; the list
        // object is refilled instead of being replaced.
        selectTop20Info.clear();
        selectTop20Info.addAll(db.selectTop20Info());
        sysAdapter.notifyDataSetChanged();
        mActiveSystem.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mActiveSystem.onStop();
    }

    /**
     * Created at construction on the thread building the activity and handed to ActiveSystem in
     * onCreate.
     */
    private Handler mHandler=new Handler();

}
