/*
 * Shows a vehicle-model list grouped by initial letter, with a letter index beside it and a
 * floating letter overlay while scrolling. onCreate reads the menu node from the Intent, and a
 * background thread groups its children by initial through LoadVehicle. It then posts message 256
 * or 257 to the main-thread handler, whose ShowVehicle cuts each letter group into screen-width
 * rows for the adapter. Vehicle taps (258) and letter jumps (1000) also come back through that
 * handler. In a remote session each action is mirrored to the peer, and a controlled side waits
 * for onSubEvent to replay it.
 */
package com.yx.uilib.diagnosis.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.MenuGrouper;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.TextPair;
import com.yx.uilib.R;
import com.yx.uilib.adapter.IndexMenuPanelAdapter;
import com.yx.uilib.adapter.WordChangeAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.ProgressBarDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.diagnosis.engine.MenuManager;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型系统的列表
 */
public class IndexMenuActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnScrollListener {
    /**
     * One list per initial-letter position as returned by MenuGrouper; its index i is labelled
     * with alphatableb[i] in ShowVehicle.
     */
    private List<List<Menu>> currVehicleList; // 当前车型列表
    private List<TextPair> vehicleGroupList; // 车型首字母列表
    private MenuManager mMenuManager;
    private IndexMenuPanelAdapter adapter; // 车型列表适配器
    private WordChangeAdapter wordChangeAdapter; // 首字母列表适配器
    private ListView vehicleListView;
    private ListView wordListView;
    private Handler handler; // 主线程句柄
    /**
     * Parallel to webNameArr: entry k is the letter of row k, so a row index found here is also a
     * ListView position.
     */
    private List<String> titleArr;
    private boolean bWordListShow = true;
    private ImageView imgHide;
    /**
     * Rows shown by the adapter, each holding at most columnCount menus; both lists are shared
     * with the adapter by reference and are refilled in place.
     */
    private List<List<Menu>> webNameArr; // 存放字段

    private boolean bRun = false;
    private Dialog dlgProgress = null;
    private String strSelectGroupPath = null;
    private String strSelectGroupCaption = null;
    private TextView txtOverlay;
    private WindowManager windowManager;
    private String currPath;
    Menu currentVehicle;
    /**
     * Letter from the last jump request, kept so remote command 27 can replay the jump once the
     * peer confirms it.
     */
    String pendingOverlayText;
    List<Menu> menuList = null;
    private DisapearThread disapearThread;
    /**
     * Last scroll state from onScrollStateChanged, read by DisapearThread to decide whether the
     * overlay may be hidden.
     */
    private int scrollState;
    private YxApplication appContext;

    /**
     * 车型列表布局参数
     */
    private int columnCount;
    /**
     * 首字母组
     */
    List<TextView> fragTextGroup;

    /**
     * 加载车型列表
     *
     * @param strPath 车型地址
     * @param strCap  车型标题名称
     */
    private void LoadVehicle(String strPath, String strCap) {
        // Reads menuList, so menuList must be set before either load thread starts; the two
        // parameters do not change the result.
        currVehicleList = new MenuGrouper().groupByInitial(menuList);
    }

    /**
     * 显示台架排序List
     */
    private void ShowVehicle() {
        // The shown rows are emptied on the main thread, just before the refill and the adapter's notice.
        webNameArr.clear();
        // titleArr is cleared together with webNameArr so the two stay the same length and
        // index-aligned.
        titleArr.clear();
        // midVehicle collects the current row and is renewed after every flush, so a row never
        // mixes two letters.
        List<Menu> midVehicle = new ArrayList<Menu>();
        for (int i = 0; i < currVehicleList.size(); i++) {
            List<Menu> vl = currVehicleList.get(i);
            // Empty letter groups produce no rows and no title, so letters without vehicles are
            // absent from titleArr.
            if (vl.size() <= 0)
                continue;

            // Assumes the grouping has at most 26 lists; list i always takes the i-th letter,
            // whatever its menus start with.
            String title = alphatableb[i];

            for (int j = 0; j < vl.size(); j++) {
                midVehicle.add(vl.get(j));
                // Flush a full row, e.g. with columnCount 3 a group of 7 menus gives rows after
                // j=2 and j=5.
                if ((j + 1) % columnCount == 0) {
                    webNameArr.add(midVehicle);
                    titleArr.add(title);
                    midVehicle = new ArrayList<Menu>();
                }

            }
            // Flush the partial tail: for 7 menus with 3 columns this adds a last row of 1, while
            // 6 menus leave nothing, so no empty row is added.
            if (vl.size() % columnCount != 0) {
                webNameArr.add(midVehicle);
                titleArr.add(title);
                midVehicle = new ArrayList<Menu>();
            }
        }
        adapter.setPath(currPath);
        setSelected(strSelectGroupCaption);
        adapter.notifyDataSetChanged();
    }

    /**
     * 匹配车型列表下标
     */
    public static int binSearch(List<String> finalList, String show) {
        // Linear scan that returns the first position equal to show, which for titleArr is the
        // first row of that letter; -1 when the letter has no rows.
        for (int i = 0; i < finalList.size(); i++) {
            if (show.equals(finalList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private class DisapearThread implements Runnable {
        @Override
        public void run() {
            // Hides the overlay only if the list is idle when the delayed run fires, so a scroll
            // that resumed meanwhile keeps it visible.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                txtOverlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否显示等待框dialog
     */
    public Dialog dialog = null;
    /**
     * Information dialog from showDialog; kept so each new message first dismisses the previous
     * one.
     */
    public Dialog dialogWrit = null;

    /**
     * 创建等待框Dialog
     */
    private void createDialog() {
        // 构建Dialog
        WaitDlg.Builder builder = new WaitDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.link_ecu));
        dialog = builder.create();
        // Not cancelable, so it stays until message 1002 dismisses it.
        dialog.setOwnerActivity(this);
        // 设置是否可以按“返回”键或点击Dialog之外的地方关闭Dialog
        dialog.setCancelable(false);
    }

    /**
     * 创建进度条Dialog
     */
    private void createProgressDlg() {
        ProgressBarDlg.Builder builder = new ProgressBarDlg.Builder(this);

        // A new progress dialog is built on each group click; handler messages 256 and 257 dismiss
        // it and null the field.
        dlgProgress = builder.create();
        dlgProgress.setOwnerActivity(this);
    }

    /**
     * 导航栏初始化
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
    }

    String[] alphatableb = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Thirteen two-letter pairs handed to WordChangeAdapter to build the side index.
     */
    String[][] wordArray = {{"A", "B"}, {"C", "D"}, {"E", "F"}, {"G", "H"}, {"I", "J"}, {"K", "L"}, {"M", "N"},
            {"O", "P"}, {"Q", "R"}, {"S", "T"}, {"U", "V"}, {"W", "X"}, {"Y", "Z"}};

    /**
     * 初始化参数
     * <p>
     * 车型列表数据存放于webNameArr中，标题分组存于titleArr
     */
    private void initView() {
        initTitleView();

        // The overlay is added straight to the WindowManager as a non-focusable, non-touchable
        // window, so it floats over the list without taking input; onDestroy must remove it.
        txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_popup_char_hint, null);
        txtOverlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(txtOverlay, lp);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) getResources().getDimension(R.dimen.vehicle_width);
        // Columns per row are how many vehicle_width cells fit across the screen, e.g. 1080 px
        // wide and a 300 px cell give 1080 / 300 = 3.
        columnCount = screenWidth / (int) (width + 0.5f);

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 256 follows the first load; 257 follows a group load and, on a requesting
                    // remote side, also tells the peer the list is ready.
                    case 256:
                        ShowVehicle();
                        if (dlgProgress != null) {
                            dlgProgress.dismiss();
                            dlgProgress = null;
                        }
                        break;
                    case 257:
                        ShowVehicle();
                        if (dlgProgress != null) {
                            dlgProgress.dismiss();
                            dlgProgress = null;
                        }
                        if (RemoteMessage.isRequest()) {
                            new RemoteMessage(RemoteConstant.REQUEST_VEHICLE_FUC_CMP).sendMsg();
                        }
                        break;
                    // Sent by IndexMenuPanelAdapter with the tapped Menu in obj.
                    case 258: // 点击车型列表跳转下级页面
                        currentVehicle = (Menu) msg.obj;
                        if (currentVehicle != null) {
                            // 被控
                            if (RemoteMessage.isControl()) {
                                //添加弹窗提示
                                DlgUtils.showWritDlg(IndexMenuActivity.this);
                                RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_VEHICLE_MODEL);
                                remoteMessage.setArg1(currentVehicle.getPath());
                                remoteMessage.sendMsg();
                                return;
                            }
                            mMenuManager.handleMenu(currentVehicle);
                            //发送通信
                            if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
                                RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_VEHICLE_MODEL);
                                remoteMessage.setArg1(currentVehicle.getPath());
                                remoteMessage.sendMsg();
                            }
                        }
                        break;
                    // Sent by WordChangeAdapter with the chosen letter in obj; it is kept in
                    // pendingOverlayText for a later remote replay.
                    case 1000: // 首字母的车型指针跳转
                        pendingOverlayText = msg.obj.toString();
                        // 被控
                        if (RemoteMessage.isControl()) {
                            //添加弹窗提示
                            DlgUtils.showWritDlg(IndexMenuActivity.this);
                            RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_WORD_SYN);
                            remoteMessage.setArg1(pendingOverlayText);
                            remoteMessage.sendMsg();
                            return;
                        }
                        txtOverlay.setText(pendingOverlayText);
                        txtOverlay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(disapearThread);
                        // Shows the letter for 1500 ms; removing the pending run first restarts
                        // the timer on repeated taps.
                        handler.postDelayed(disapearThread, 1500);

                        int index = binSearch(titleArr, pendingOverlayText);
                        if (index != -1) {
                            // When the letter has rows, the list jumps to its first row and the
                            // overlay is hidden at once; otherwise the letter stays visible for
                            // 1500 ms as feedback.
                            txtOverlay.setVisibility(View.INVISIBLE);
                            vehicleListView.setSelection(index);
                        }
                        break;
                    case 1001: // 显示等待框，稍后换成错误提示
                        if (isBackShow) {
                            wm.removeView(backbtn);
                        }
                        dialog.show();
                        Message msgNew = Message.obtain();
                        msgNew.what = 1002;
                        // Schedules 1002 two seconds later, which swaps the wait dialog for the
                        // error message.
                        handler.sendMessageDelayed(msgNew, 2 * 1000);
                        break;
                    case 1002:
                        if (dialog != null || dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showDialog(getResources().getString(R.string.link_ecu_error));
                        //显示返回按钮
                        if (wm != null && isBackShow) {
                            wm.addView(backbtn, wmParams);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        disapearThread = new DisapearThread();

        webNameArr = new ArrayList<List<Menu>>();
        titleArr = new ArrayList<String>();
        imgHide = (ImageView) findViewById(R.id.img_hide);
        imgHide.setOnClickListener(this);
        vehicleListView = (ListView) findViewById(R.id.list);
        wordListView = (ListView) findViewById(R.id.listview);

        wordListView.bringToFront();
        // The adapter gets the same webNameArr and titleArr instances that ShowVehicle refills, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new IndexMenuPanelAdapter(this, webNameArr, titleArr, currPath);
        createDialog();
        // Gives the adapter the handler that message 258 is sent to when a vehicle is tapped.
        adapter.setHandler(handler);
        vehicleListView.setAdapter(adapter);
        vehicleListView.setDivider(null); // 隐藏划线
        vehicleListView.setOnScrollListener(this);
        // The letter index posts message 1000 through this handler.
        wordChangeAdapter = new WordChangeAdapter(this, handler, wordArray);
        wordListView.setAdapter(wordChangeAdapter);
        wordListView.setDivider(null);
        fragTextGroup = new ArrayList<TextView>();
    }

    /**
     * 设置选中某个标题
     *
     * @param strSelectGroupCaption
     */
    private void setSelected(String strSelectGroupCaption) {
        // Marks only the index button whose text equals the caption; with an empty fragTextGroup
        // the loop does nothing, so a null caption is only harmless then.
        for (int i = 0; i < fragTextGroup.size(); i++) {
            if (strSelectGroupCaption.equals(fragTextGroup.get(i).getText().toString())) {
                fragTextGroup.get(i).setSelected(true);
            } else {
                fragTextGroup.get(i).setSelected(false);
            }
        }
    }

    /**
     * 显示提示信息对话框
     */
    private void showDialog(String string) {
        // Only one information dialog is kept open; a previous one is dismissed before the new one
        // replaces the field.
        if (dialogWrit != null)
            dialogWrit.dismiss();
        // 构造InforDialog
        InformationDlg.Builder builder = new InformationDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(string);
        builder.setNegativeButton(getResources().getString(R.string.str_information_ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // 无乱点哪，直接关闭对话框即可，不需要做其它动作了。
                        di.dismiss();
                    }
                });
        dialogWrit = builder.create();
        dialogWrit.setOwnerActivity(this);
        // 设置是否可以按“返回”键或点击Dialog之外的地方关闭Dialog
        dialogWrit.setCancelable(false);
        dialogWrit.show();
    }

    /**
     * 菜单加载车型排序index
     */
    private void showGroup() {

        // One button is inflated per TextPair; button i gets view id i, which is the index
        // mirrored to the peer and used by remote command 4.
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonLinearLayout);
        LayoutInflater localinflater = LayoutInflater.from(this);
        for (int i = 0; i < vehicleGroupList.size(); i++) {

            final TextPair vg = vehicleGroupList.get(i);
            LinearLayout view = (LinearLayout) localinflater.inflate(R.layout.diagnosis_button, layout, false);

            layout.addView(view);

            TextView titleTextView = (TextView) view.findViewById(R.id.title_function);
            titleTextView.setId(i);
            fragTextGroup.add(titleTextView);
            titleTextView.setText(vg.getCode());
            titleTextView.setOnClickListener(new View.OnClickListener() {
                // 获取代码与跳转界面，执行分组点击事件
                @Override
                public void onClick(View v) {
                    // The fast-click guard is keyed by the button id, so quick repeats on the same
                    // group are ignored.
                    if (ClickUtils.isFastClick(v.getId())) return;
                    // The controlling side sends the group index so the peer can click the same
                    // button via onSubEvent command 4.
                    if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
                        RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_VEHICLE_FUC);
                        remoteMessage.setArg0(v.getId());
                        remoteMessage.sendMsg();
                    }

                    createProgressDlg();
                    dlgProgress.show();
                    // The caption is stored before the thread starts because ShowVehicle later
                    // uses it to highlight the selected button.
                    strSelectGroupCaption = vg.getCode();
                    DiagnosticStorage.currentMenuTitle = strSelectGroupCaption;
                    if (DiagnosticStorage.isSessionStarted) {
                        BaseApplication.getDataService();
                        DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
                                DiagnosisLogger.DIAFUNCTIONS, strSelectGroupCaption));
                    }

                    strSelectGroupPath = vg.getText();
                    // Loading runs off the main thread; the handler finishes the work on the main
                    // thread with message 257.
                    new Thread(new LoadVehicleThread(), "loadvehicle").start();
                }
            });
        }
    }

    /**
     * 加载车型列表线程
     */
    public class LoadVehicleThread implements Runnable {
        public void run() {
            LoadVehicle(strSelectGroupPath, strSelectGroupCaption);
            // Only a side without a remote session, or a requesting side, refreshes here; the
            // others refresh when command 5 arrives in onSubEvent.
            if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_NONE ||
                    RemoteMessage.isRequest()) {
                Message msg = new Message();
                msg.what = 257;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 首次进入菜单加载车型列表线程
     */
    public class LoadVehilceGroupThread implements Runnable {
        @Override
        public void run() {
            // Always posts 256 after the first load, whatever the remote state.
            LoadVehicle(strSelectGroupPath, strSelectGroupCaption);
            Message msg = new Message();
            msg.what = 256;
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hide: {
                // Toggles the letter index between GONE and VISIBLE, tracked in bWordListShow.
                if (bWordListShow) {
                    wordListView.setVisibility(View.GONE);
                    bWordListShow = false;
                } else {
                    wordListView.setVisibility(View.VISIBLE);
                    bWordListShow = true;
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = (YxApplication) this.getApplicationContext();
        // 设置DataService的Intent
        if (appContext.getDataServiceIntent() == null) {
            Intent serviceIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(serviceIntent);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diagnosis_vehicle);

        // The starting Intent must carry extras and a "menu" Menu, since both are dereferenced
        // without null checks below.
        Bundle bundle = this.getIntent().getExtras();
        strSelectGroupCaption = bundle.getString("strSelectGroupCaption");
        strSelectGroupPath = bundle.getString("strSelectGroupPath");

        // initView runs before MenuManager is built because it creates the handler that
        // MenuManager receives.
        initView();

        // 获取车型组的MenuNode对象
        Menu menuNode = (Menu) this.getIntent().getSerializableExtra("menu");
        String bundleCaption = this.getIntent().getStringExtra(DiagnosticStorage.diagnosisCaptionKey);
        String ecuTitle = this.getIntent().getStringExtra(DiagnosticStorage.currentEcuName);
        if (!TextUtils.isEmpty(bundleCaption)) {
            initTitle(bundleCaption);
        }
        // 加载车型路径
        currPath = this.getIntent().getStringExtra(DiagnosticStorage.diagnosisPathKey);
        // 传递给MenuManager统一处理跳转页面具体逻辑
        mMenuManager = new MenuManager(this, menuNode, currPath, handler);

        //传递当前车型信息
        mMenuManager.setmCaption(bundleCaption);
        mMenuManager.setmCaptionID(ecuTitle);
        // menuList is set before the load thread starts, since LoadVehicle reads it from that
        // thread.
        menuList = menuNode.getChilds();

        new Thread(new LoadVehilceGroupThread(), "loadVehicle").start();

        BaseApplication.getDataService();
        // The activity entry is logged only when the DataService log handler exists.
        if (null != DataService.diagnosisLogHandler) {

            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
                    DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog(
                            "1027", getResources().getString(R.string.index_menu))));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // When the list stops, the overlay hide is rescheduled 1500 ms later; during any scroll it
        // is shown.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            handler.removeCallbacks(disapearThread);
            handler.postDelayed(disapearThread, 1500);
        } else {
            txtOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        String oldLetter;

        // Before the first ShowVehicle there are no rows, so no letter is looked up.
        if (titleArr.size() <= 0) {
            return;
        }

        // Uses the letter of the middle visible row, e.g. firstVisibleItem 4 and 6 visible rows
        // read titleArr[4 + 3] = titleArr[7].
        oldLetter = titleArr.get(firstVisibleItem + (visibleItemCount >> 1)).charAt(0) + "";

        txtOverlay.setText(String.valueOf(oldLetter));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        txtOverlay.setVisibility(View.INVISIBLE);
        // Removes the overlay window added in initView so it does not outlive the activity.
        windowManager.removeView(txtOverlay);
        bRun = false;

        BaseApplication.getDataService();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onSubEvent(RemoteBean remoteBean) {
        // Commands from the remote peer: 4 clicks a group button by index, 5 redraws the loaded
        // list, 7 applies a letter tap from the peer, and 27 finishes a letter jump that was
        // paused behind the wait dialog.
        switch (remoteBean.getCommand()) {
            case 4: {
                int arg0 = remoteBean.getArg0();
                // arg0 is the view id the peer sent in showGroup, which equals the button's index
                // in fragTextGroup.
                fragTextGroup.get(arg0).callOnClick();
                break;
            }
            case 5:
                Message msg = new Message();
                msg.what = 257;
                handler.sendMessage(msg);
                break;
            case 7:
                String data = remoteBean.getArg1();
                wordChangeAdapter.remoteOnclick(data);
                // A requesting side confirms the letter sync back to the peer.
                if (RemoteMessage.isRequest()) {
                    RemoteMessage remoteMessage= new RemoteMessage(RemoteConstant.REQUEST_WORD_SYN_CMP);
                    remoteMessage.sendMsg();
                }
                break;
            case 27:
                DlgUtils.disMissDlg();
                // Replays the jump from message 1000 using the stored letter; without a prior
                // letter request there is nothing to replay.
                if (pendingOverlayText == null) return;
                txtOverlay.setText(pendingOverlayText);
                txtOverlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(disapearThread);
                handler.postDelayed(disapearThread, 1500);

                int index = binSearch(titleArr, pendingOverlayText);
                if (index != -1) {
                    txtOverlay.setVisibility(View.INVISIBLE);
                    vehicleListView.setSelection(index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuManager follows the activity lifecycle, so it is built in onCreate before onResume
        // can reach it.
        mMenuManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMenuManager.onStop();
    }

}
