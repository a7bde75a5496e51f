/*
 * Shows the child items of a diagnosis menu as a grid. Each tap goes straight to MenuManager, to a
 * prompt about a missing resource folder, or first to GuidePicActivity. The menu, caption,
 * resource path and ECU name come from the launching intent, and initView builds a MenuManager
 * from them; resume and stop are forwarded to it. Under remote control, a tap is sent out as a
 * message, and remote events arriving through onSubEvent run the same MenuManager click. The
 * tapped position is kept in index so onActivityResult can replay the click once the guide screen
 * returns OK.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.ActivityManager2;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;
import com.yx.uilib.adapter.GridMenuAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.uilib.diagnosis.picture.GuidePicActivity;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Grid column counts for portrait and landscape; initView and onConfigurationChanged pick one
     * by the current orientation.
     */
    public static final int PROT_NUM = 3;
    public static final int LAND_NUM = 4;

    /**
     * Request code for GuidePicActivity; onActivityResult continues the click only when this code
     * comes back with RESULT_OK.
     */
    private static final int ACTIVE_SYSTEM = 534;

    private Handler mHandler = new Handler();
    private GridView mGridView;
    private List<Menu> mMenuList;
    private MenuManager mMenuManager;
    private int mColumns = PROT_NUM;

    /**
     * Full caption from the intent; handleMenuClick checks the whole string, while the title bar
     * shows only its last segment.
     */
    private String TitleStr;//标题

    private String currentPath;//当前诊断资源路径
    private GridMenuAdapter adapter;
    /**
     * Position of the most recent tap; each tap overwrites it, and onActivityResult reads it after
     * the guide screen closes.
     */
    private int index;
    /**
     * Last caption segment, sent with the activity log record in onCreate.
     */
    private String titleLog = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_menu);
        // initTitleBar must run before the log message below, because it is what fills titleLog.
        initTitleBar();
        initView();

        // The activity record is sent only when the data service has a log handler; otherwise
        // logging is skipped.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
                    DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1025", titleLog)));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the caption that initView cached under the same diagnosis key.
        if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
            application.getActivityManager().removeCached(DiagnosticStorage.currentDiagnosisKey);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMenuManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMenuManager.onStop();
    }

    private void initTitleBar() {
        initTitleBarLeftButton();
        initTitleBarRightButton();

        TextView title = (TextView) findViewById(R.id.title_text);
        TitleStr = getIntent().getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
        // Example: "A>B>C" displays and logs "C"; a caption without ">" is used whole.
        if (TitleStr.contains(">")) {
            title.setText(TitleStr.substring(TitleStr.lastIndexOf(">") + 1, TitleStr.length()));
            titleLog = TitleStr.substring(TitleStr.lastIndexOf(">") + 1, TitleStr.length());
        } else {
            title.setText(TitleStr);
            titleLog = TitleStr;
        }

    }

    private void initView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mColumns = LAND_NUM;
        } else {
            // 竖屏
            mColumns = PROT_NUM;
        }

        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setNumColumns(mColumns);
        // A transparent selector hides the default press highlight; the adapter marks the tapped
        // cell through setLastFocusPos instead.
        mGridView.setSelector(new ColorDrawable(0));

        Menu menu = (Menu) getIntent().getSerializableExtra("menu");
        String caption = getIntent().getStringExtra(DiagnosticStorage.diagnosisCaptionKey);

        String captionID = getIntent().getStringExtra(DiagnosticStorage.currentEcuName);
        if (!TextUtils.isEmpty(caption)) {
            initTitle(caption);
        }
        if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
            // Caches the caption under the current diagnosis key; onDestroy removes it again.
            application.getActivityManager().putCached(DiagnosticStorage.currentDiagnosisKey, caption);
        }

        currentPath = getIntent().getStringExtra(DiagnosticStorage.diagnosisPathKey);
        // MenuManager shares this activity's handler and resource path, and receives the caption
        // and ECU name through the setters that follow.
        mMenuManager = new MenuManager(this, menu, currentPath, mHandler);
        mMenuManager.setmCaption(caption);
        mMenuManager.setmCaptionID(captionID);

        // Grid positions are indices into this list, which handleMenuClick and MenuManager both
        // use.
        mMenuList = menu.getChilds();
        adapter = new GridMenuAdapter(this, mMenuList, currentPath);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int columns = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? LAND_NUM : PROT_NUM;
        // Stores the new count in mColumns and applies it to the existing grid.
        mGridView.setNumColumns(mColumns = columns);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Quick repeated taps on the same view id are ignored.
        if (ClickUtils.isFastClick(view.getId()))
            return;

        // Saved before branching so that onActivityResult can replay this click later.
        index = position;

        // Marks the tapped cell and redraws the grid.
        adapter.setLastFocusPos(position);
        adapter.notifyDataSetChanged();

        // When this device is controlling a remote session, the position goes out as a message and
        // a wait dialog is shown; the local menu action is not run here.
        if (RemoteMessage.isControl()) {
            RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_MENU_CLICK);
            remoteMessage.setArg0(position);
            remoteMessage.sendMsg();

            DlgUtils.showWritDlg(this);
        } else {
            handleMenuClick(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when all four conditions hold: key down, remote control,
        // CLASSIC software version, and no other activity of this class reported by
        // ActivityManager2. In that case the exit-control dialog is shown instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && RemoteMessage.isControl()
                && DiagnosticStorage.currentSoftwareVersion.equalsIgnoreCase("CLASSIC")
                && !ActivityManager2.getInstance().hasSameClassActivity(this)) {
            showExitControlDialog();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSubEvent(RemoteBean bean) {
        int command = bean.getCommand();
        int arg0 = bean.getArg0();
        // Commands 52 and 58 both run the click for the position in arg0. Command 52 also replies
        // with a completion message carrying the same position, and 58 dismisses the wait dialog.
        // Every other command goes to MenuManager.
        switch (command) {
            case 52: {
                mMenuManager.handleMenuClick(arg0);
                RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_MENU_CLICK_CMP);
                remoteMessage.setArg0(arg0);
                remoteMessage.sendMsg();
                break;
            }
            case 58: {
                mMenuManager.handleMenuClick(arg0);
                DlgUtils.disMissDlg();
                break;
            }
            default: {
                mMenuManager.onSubEvent(bean);
                break;
            }
        }
    }

    /**
     * 处理菜单点击
     */
    private void handleMenuClick(final int index) {

        // Items that are not active systems go through the resource checks below; active systems
        // may first show a warning or guide picture.
        if (!mMenuManager.isActiveSystem(index)) {
            final Menu menu = mMenuList.get(index);
            // Any exception here is only printed, so the click carries on to the normal handling.
            try {
                // While a data stream is running, two specific items under a special-functions
                // title are refused with an information dialog.
                if (DiagnosticStorage.isDataStreamRunning && TitleStr.contains("特殊功能")
                        && (menu.getCaption().equals("刷写") || menu.getCaption().equals("AVD数据优化"))) {
                    DlgUtils.showInformationDlg(this, getString(R.string.remote_notenable));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //诊断子系统名称
            LogUtil.error("cdz", "diagnosis_label_id=" + menu.getDiagnosisLabelId());
            // Items with a label id become the current subsystem and need a resource folder named
            // after the label name.
            if (menu.getDiagnosisLabelId() != null) {
                DiagnosticStorage.currentSubsystem = menu.getDiagnosisLabelId();
                String sysResId = DiagnosticStorage.getSysResFolder(menu.getDiagnosisLabelName(), null) + "/";
                File sysResFile = new File(sysResId);
                if (!sysResFile.exists()) {//判断该系统资源目录是否存在
                    // If the folder is missing, confirming opens the vehicle upgrade screen with
                    // the label id, and cancelling runs the click anyway.
                    DlgUtils.showDlg(GridMenuActivity.this, getResources().getString(R.string.no_diaresource),
                            getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new DlgUtils.MyListener() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent();
                                    if (menu.getDiagnosisLabelId() != null)
                                        intent.putExtra("diagnosis_label_id", menu.getDiagnosisLabelId());
                                    YxApplication.getACInstance().startUpgradeVehicleActivity(GridMenuActivity.this, intent);
                                }

                                @Override
                                public void onCancel() {
                                    mMenuManager.handleMenuClick(index);
                                }
                            });
                } else {
                    mMenuManager.handleMenuClick(index);
                }
            } else {
                mMenuManager.handleMenuClick(index);
            }

        } else {
            // A warning file takes precedence: the guide screen opens with flag 0, or with flag 2
            // when a guide picture also exists.
            String path = mMenuManager.getRemindAndWarnPath(index);
            if (path != null) {
                File warningFile = new File(path);
                if (warningFile.exists()) {
                    //带警告文件的界面，并获取图片
                    Intent intent = new Intent(this, GuidePicActivity.class);
                    intent.putExtra("url", path);

                    File file = mMenuManager.getGuidePicFile(index);
                    int flag = 0;
                    if (file != null && file.exists()) {
                        flag = 2;
                        List<PictureBean> muidPicUrlList = new ArrayList<>();
                        PictureBean bean = new PictureBean(
                                PictureBean.FILE_TYPE_SDCARD, "张三", file.getAbsolutePath());
                        muidPicUrlList.add(bean);
                        intent.putExtra("picture_viewer_data_source", (Serializable) muidPicUrlList);
                        intent.putExtra("picture_viewer_default_index", 0);
                    }

                    intent.putExtra("flag", flag);
                    // Returning here keeps the picture-only branch below from opening a second
                    // guide screen.
                    startActivityForResult(intent, ACTIVE_SYSTEM);
                    return;
                }
            }

            // Without a warning file, a guide picture alone opens the guide screen with flag 1;
            // with neither file, the click runs at once.
            File file = mMenuManager.getGuidePicFile(index);
            if (file != null && file.exists()) {
                Intent intent = new Intent(this, GuidePicActivity.class);
                //带辅助的菜单界面,并获取图片
                List<PictureBean> muidPicUrlList = new ArrayList<>();
                PictureBean bean = new PictureBean(
                        PictureBean.FILE_TYPE_SDCARD, "张三", file.getAbsolutePath());
                muidPicUrlList.add(bean);
                intent.putExtra("picture_viewer_data_source", (Serializable) muidPicUrlList);
                intent.putExtra("picture_viewer_default_index", 0);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, ACTIVE_SYSTEM);
            } else {
                mMenuManager.handleMenuClick(index);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.warn("cdz", "resultCode=" + resultCode + "...requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancelling the guide screen, leaves the click unrun.
        if (requestCode == ACTIVE_SYSTEM && resultCode == RESULT_OK) {
            mMenuManager.handleMenuClick(index);
        }
    }

}
