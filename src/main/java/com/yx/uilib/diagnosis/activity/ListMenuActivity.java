/*
 * Shows one level of a diagnosis menu tree. The Menu passed in the intent under "menu" supplies
 * the child items for a ListMenuAdapter, and a MenuManager built from the same menu, path and
 * handler runs the chosen item. A tap stores its position in index and then takes one of three
 * routes: it is sent to the remote peer, it first passes a location-permission and GPS check for
 * active-system items, or it goes straight to handleMenuClick. handleMenuClick may open a guide
 * screen, check that ECU resources exist, or hand the item to MenuManager. onActivityResult picks
 * up the stored index after the GPS settings or guide screen returns, and lifecycle and remote
 * events are relayed to MenuManager.
 */
package com.yx.uilib.diagnosis.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;
import com.yx.uilib.adapter.ListMenuAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.uilib.diagnosis.picture.GuidePicActivity;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.LocationUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for the GPS settings screen; onActivityResult matches it to resume the pending
     * tap once location is on.
     */
    private static final int OPEN_GPS = 532;

    /**
     * Request code for GuidePicActivity; a RESULT_OK answer lets MenuManager run the stored item.
     */
    private static final int ACTIVE_SYSTEM = 534;

    /**
     * Created in initView during onCreate, so onResume, onStop, onSubEvent and onClick all rely on
     * that having run first.
     */
    private MenuManager mMenuManager;

    /**
     * Created when the activity is constructed, on the main thread, and handed to MenuManager.
     */
    private Handler mHandler = new Handler();

    private ListMenuAdapter adapter;

    private ListView mListView;

    /**
     * Children of the intent's menu; positions from list taps and from remote messages index into
     * this list.
     */
    private List<Menu> mMenuList;

    /**
     * Read from the intent under diagnosisPathKey and shared by MenuManager and the adapter.
     */
    private String currentPath;

    private TextView tital;

    private String titleString;

    /**
     * Set only in the YDS-D60-KAIMAOIL-ANDROID title branch, to the caption's last segment.
     */
    private String titleLog = "";

    /**
     * Position of the last tapped row, read later by the permission callback and onActivityResult;
     * a new tap before they fire changes which item runs.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_menu);
        // initTitleBar must run before initView, because initView writes to tital, which
        // initTitleBar looks up.
        initTitleBar();
        initView();
        // 发送日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Records entry to this screen under code "1026" with the caption's last segment,
            // which initView has set by this point.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage
                    (DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1026", titleString)));
        }
    }

    private void initTitleBar() {
        initTitleBarLeftButton();
        // For YDS-B80-Android the right-hand title button is not set up, and the layout_title
        // section is hidden instead.
        if (!"YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)) {
            initTitleBarRightButton();
        } else {
            LinearLayout logoutBtn_Layout = (LinearLayout) findViewById(R.id.layout_title);
            logoutBtn_Layout.setVisibility(View.GONE);
        }
        tital = (TextView) findViewById(R.id.title_text);
        // For this vehicle type the title is the caption text after its last '>', so "A>B>C" gives
        // "C"; initView later sets the same TextView again from its own split.
        if (DiagnosticStorage.currentVehicleType.equals("YDS-D60-KAIMAOIL-ANDROID")) {
            String titleStr = getIntent().getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
            LogUtil.info("cdz", "titleStr=" + titleStr);
            if (titleStr.contains(">")) {
                titleStr = titleStr.substring(titleStr.lastIndexOf(">") + 1, titleStr.length());
                tital.setText(titleStr);
                titleLog = titleStr;
            } else {
                tital.setText(titleStr);
                titleLog = titleStr;
            }
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list);
        Menu menu = (Menu) getIntent()
                .getSerializableExtra("menu");
        String caption = getIntent()
                .getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
        String diagnosis_label_id = getIntent()
                .getStringExtra(DiagnosticStorage.currentEcuName);
        // split drops trailing empty strings, so "A>B>" yields ["A","B"] and the title is "B"; a
        // caption without '>' is used whole.
        String strings[] = caption.split(">");
        titleString = strings[strings.length - 1];
        // The visible title also becomes the current help text.
        DiagnosticStorage.currentHelpText = titleString;
        tital.setText(titleString);

        if (!TextUtils.isEmpty(caption))
            initTitle(caption);
        // Caches the full caption under the current diagnosis key; onDestroy removes the same key.
        if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
            application.getActivityManager().putCached(DiagnosticStorage.currentDiagnosisKey, caption);
        }
        currentPath = getIntent()
                .getStringExtra(DiagnosticStorage.diagnosisPathKey);

        mMenuManager = new MenuManager(this, menu, currentPath, mHandler);
        mMenuManager.setmCaption(caption);
        mMenuManager.setmCaptionID(diagnosis_label_id);


        mMenuList = menu.getChilds();
        // Children inherit the system flag only when the parent has it; a false parent leaves each
        // child's own flag untouched. The can-disturb flag below is instead copied to every child,
        // whether true or false.
        boolean isSystem = menu.isSystem();
        if (isSystem) {
            for (int i = 0; i < mMenuList.size(); i++) {
                mMenuList.get(i).setSystem(true);
            }
        }

        // check is can disturb
        if (menu.isCanDisturb()) {
            for (int i = 0; i < mMenuList.size(); i++) {
                mMenuList.get(i).setCanDisturb(true);
            }
        } else if (!menu.isCanDisturb()) {
            for (int i = 0; i < mMenuList.size(); i++) {
                mMenuList.get(i).setCanDisturb(false);
            }
        }

        // The adapter receives the same Menu objects that were just flagged.
        adapter = new ListMenuAdapter(ListMenuActivity.this, mMenuList,
                currentPath);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.warn("cdz", "resultCode=" + resultCode + "..." + "requestCode=" + requestCode);
        // After the GPS settings screen, the stored tap continues only if GPS is now on; otherwise
        // nothing runs until the user taps again.
        if (requestCode == OPEN_GPS) {
            // 判断是否开启了GPS服务
            if (LocationUtils.isOPenGps(this)) {
                LogUtil.error("BaseActivity", "已开启定位服务");
                handleMenuClick(index);
            }
        } else if (requestCode == ACTIVE_SYSTEM){
            // The guide screen returned OK, so MenuManager runs the item directly; going through
            // handleMenuClick here would open the guide again.
            if(resultCode == RESULT_OK) {
                mMenuManager.handleMenuClick(index);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Repeated taps on the same view id that come too quickly are dropped.
        if (ClickUtils.isFastClick(view.getId()))
            return;
        index = position;
        // The highlight moves to the tapped row before any branch runs.
        adapter.setLastFocusPos(position);
        adapter.notifyDataSetChanged();
        // Under remote control only the position is sent to the peer and a waiting dialog is
        // shown; the item is not run locally here.
        if (RemoteMessage.isControl()) {
            RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_MENU_CLICK);
            msg.setArg0(position);
            msg.sendMsg();
            DlgUtils.showWritDlg(this);
            return;
        }

        // 有定位限制且是激活系统时，先申请定位权限，否则直接进行操作
        if(AppUtils.hasLocationLimit() && mMenuManager.isActiveSystem(position)){
            LogUtil.error("cdz", "是激活系统");
            PermissionBuilder builder = PermissionX
                    .init(ListMenuActivity.this)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Before or after a denial, shows the denied permissions with a reason message and an
            // agree button.
            builder.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                @Override
                public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                    for (String str : deniedList) {
                        LogUtil.debug("hxwPer", "str " + str);
                    }
                    String message = "商用车诊断C60需要您同意以下权限才能正常使用";
                    scope.showRequestReasonDialog(deniedList, message, "同意");
                }
            });
            // PermissionX calls this for permissions that can now be granted only in the system
            // settings.
            builder.onForwardToSettings(new ForwardToSettingsCallback() {
                @Override
                public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                    for (String str : deniedList) {
                        LogUtil.debug("hxwPer", "str " + str);
                    }
                    String message = "您需要去设置中手动开启以下权限";
                    scope.showForwardToSettingsDialog(deniedList, message, "确定", "取消");
                }
            });
            builder.request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    // If any permission is denied, nothing happens. With all permissions granted,
                    // a device that has GPS switched off is sent to the GPS settings with OPEN_GPS
                    // and resumes in onActivityResult; otherwise the stored index runs now.
                    if(allGranted) {
                        if (LocationUtils.hasGPSDevice(ListMenuActivity.this)
                                && !LocationUtils.isOPenGps(ListMenuActivity.this)) {
                            LocationUtils.openGPSSetting(ListMenuActivity.this, OPEN_GPS);
                        } else {
                            handleMenuClick(index);
                        }
                    }
                }
            });


        }else {
            LogUtil.error("cdz", "===============================不是激活系统");
            handleMenuClick(index);
        }
    }

    /**
     * For an active-system item with an existing remind/warn file, GuidePicActivity opens with
     * that url and flag 2 if a guide picture also exists, or flag 0 without one. With no such file
     * but an existing guide picture, it opens with only the picture and flag 1. With neither,
     * MenuManager runs the item. Other items that have a diagnosis label id must first have their
     * ECU resource folder.
     */
    private void handleMenuClick(final int position) {

        if (mMenuManager.isActiveSystem(position)) {
            String urlString = mMenuManager.getRemindAndWarnPath(position);

            if (urlString != null && new File(urlString).exists()) {
                Intent intent = new Intent(ListMenuActivity.this,
                        GuidePicActivity.class);
                intent.putExtra("url",
                        urlString);
                int pramBject = 0;
                File guidePic = mMenuManager.getGuidePicFile(position);
                if (guidePic != null && guidePic.exists()) {
                    List<PictureBean> pictureBeans = new ArrayList<PictureBean>();
                    PictureBean pictureBean = new PictureBean(
                            PictureBean.FILE_TYPE_SDCARD, "张三",
                            guidePic.getAbsolutePath());
                    pictureBeans.add(pictureBean);
                    // ArrayList is Serializable, so the one-picture list can travel in the intent,
                    // shown from default index 0.
                    intent.putExtra("picture_viewer_data_source",
                            (Serializable) pictureBeans);
                    intent.putExtra("picture_viewer_default_index",
                            0);
                    pramBject = 2;
                }
                intent.putExtra("flag", pramBject);
                startActivityForResult(intent, ACTIVE_SYSTEM);
            } else {
                File guidePic = mMenuManager.getGuidePicFile(position);
                if (guidePic != null && guidePic.exists()) {
                    Intent intent = new Intent(ListMenuActivity.this,
                            GuidePicActivity.class);
                    List<PictureBean> pictureBeans = new ArrayList<PictureBean>();
                    PictureBean pictureBean = new PictureBean(
                            PictureBean.FILE_TYPE_SDCARD, "张三",
                            guidePic.getAbsolutePath());
                    pictureBeans.add(pictureBean);
                    intent.putExtra("picture_viewer_data_source",
                            (Serializable) pictureBeans);
                    intent.putExtra("picture_viewer_default_index",0);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, ACTIVE_SYSTEM);
                } else {
                    mMenuManager.handleMenuClick(position);
                }
            }


        } else {
            final Menu menu = mMenuList.get(position);
            LogUtil.error("cdz", "diagnosis_label_id=" + menu.getDiagnosisLabelId());
            // Items without a label id skip the resource-folder check.
            if (menu.getDiagnosisLabelId() != null) {
                DiagnosticStorage.currentSubsystem = menu.getDiagnosisLabelId();
                //获取系统资源文件目录
                String ecu = menu.getDiagnosisLabelName();
                // The folder path comes from the label name plus a trailing slash; if it is
                // missing, the user is prompted.
                String subsystem_dir = DiagnosticStorage.getSysResFolder(ecu, null)
                        + "/";
                File dirFile = new File(subsystem_dir);
                if (!dirFile.exists()) {
                    // Confirm starts the vehicle upgrade screen carrying the label id; cancel runs
                    // the item anyway without the resources.
                    DlgUtils.showDlg(ListMenuActivity.this,
                            getResources()
                                    .getString(R.string.no_diaresource),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.cancel),
                            new DlgUtils.MyListener() {

                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent();
                                    if (menu.getDiagnosisLabelId() != null)
                                        intent.putExtra(
                                                "diagnosis_label_id",
                                                menu.getDiagnosisLabelId());

                                    YxApplication.getACInstance()
                                            .startUpgradeVehicleActivity(
                                                    ListMenuActivity.this,
                                                    intent);
                                }

                                @Override
                                public void onCancel() {
                                    mMenuManager.handleMenuClick(position);
                                }
                            });
                } else {
                    mMenuManager.handleMenuClick(position);
                }
            } else {
                mMenuManager.handleMenuClick(position);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuManager exists here because initView created it in onCreate, before the first
        // onResume.
        mMenuManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMenuManager.onStop();
    }

    @Override
    protected void onSubEvent(RemoteBean msg) {
        // Remote events carry the menu position in arg0.
        int cmd = msg.getCommand();
        // 控制帮助,执行按钮动作
        int pos = msg.getArg0();
        switch (cmd) {
            // Command 52 runs the item, then reports completion with
            // REQUEST_CONTROL_MENU_CLICK_CMP and the same position.
            case 52:
                handleMenuClick(pos);
                RemoteMessage backMsg = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_MENU_CLICK_CMP);
                backMsg.setArg0(pos);
                backMsg.sendMsg();
                break;
            // Command 58 runs the item, then calls DlgUtils.disMissDlg.
            case 58:
                handleMenuClick(pos);
                DlgUtils.disMissDlg();
                break;
            // All other commands go to MenuManager.
            default:
                mMenuManager.onSubEvent(msg);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the caption that initView cached under the same key.
        if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
            application.getActivityManager().removeCached(DiagnosticStorage.currentDiagnosisKey);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_can_disturb_analyses) {
            // The row's position is read from the view's tag, which must hold an Integer.
            int position = (int) view.getTag();
            LogUtil.info("cdz", "can干扰分析 position=" + position);
            mMenuManager.canDisturbAnalyses(position);
        }
    }
}
