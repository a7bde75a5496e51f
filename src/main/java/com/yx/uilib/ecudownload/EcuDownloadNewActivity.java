/*
 * Shows a paged list of ECU folders and files, lets the user filter, search and download them, and
 * can hand a downloaded file back to a running diagnostic script. Listing and searching both go
 * through getData or search into refreshUi, which works out each file's state with refreshData and
 * feeds the shared EcuItemAdapter. Folder navigation keeps a stack of directory ids in list, and
 * filter text per tab lives in keyMap. When started with a UIShowData extra, the activity binds
 * AnalyseService, and onDestroy reports "OK" to it after any selection is stored.
 */
package com.yx.uilib.ecudownload;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.callback.GetDataCallBack;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.ecudownload.adapter.EcuItemAdapter;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.bean.ECUFilterItem;
import com.yx.uilib.ecudownload.bean.ECUTAG;
import com.yx.uilib.ecudownload.bean.GetECUItemResultBean;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecudownload.engine.DownLoadInfo;
import com.yx.uilib.ecudownload.engine.DownLoadManager;
import com.yx.uilib.ecudownload.engine.ECUDownLoadEngine;
import com.yx.uilib.ecudownload.inter.DownLoadObserver;
import com.yx.uilib.ecudownload.util.SearchHistoryUtil;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * ecu下载
 */

public class EcuDownloadNewActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, DownLoadObserver, BaseQuickAdapter.RequestLoadMoreListener, EcuFilterPage.OnFilterTabSelectedListener {


    /**
     * Overlay page with the filter choices; toggleView swaps it with ll_container, so exactly one
     * of the two is visible.
     */
    private EcuFilterPage mPage;
    private LinearLayout ll_container;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private RecyclerView recyclerView;
    /**
     * Number of result pages already shown: reset to 1 by a clearing load and raised by one on
     * each successful load-more.
     */
    private int currentPage;
    /**
     * Filter tag lists from the most recent result that carried them; a result without tags keeps
     * the older value.
     */
    private ECUTAG mEcuTag;
    /**
     * Directory whose contents are listed; it starts at -1 and changes only when a getData call
     * succeeds.
     */
    private int ecudirID = -1;
    private FrameLayout fl_container;
    private FrameLayout fl_empty;
    private ImageView iv_empty;
    private ImageView iv_error;

    /**
     * Takes a chosen ECUFilterItem for request codes 1 to 4, records its name as that tab's search
     * key and shows it on the matching label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ECUFilterItem serializableExtra = (ECUFilterItem) data.getSerializableExtra("data");
            keyMap.put(requestCode, serializableExtra.getName());

            switch (requestCode) {

                case 1:

                    tv1.setText(serializableExtra.getName());

                    break;
                case 2:

                    tv2.setText(serializableExtra.getName());

                    break;
                case 3:

                    tv3.setText(serializableExtra.getName());

                    break;
                case 4:

                    tv4.setText(serializableExtra.getName());

                    break;

            }
        }
    }

    /**
     * A press while the filter page is open only closes the page. Otherwise it goes up one folder
     * level, or closes the activity at the top level, after confirming first if a download is
     * running.
     */
    @Override
    public void onBackPressed() {
        if (ll_container.getVisibility() == View.GONE) {
            toggleView();
            return;
        }

        if (DownLoadManager.getInstances().hasDownLoadTask()) {
            DlgUtils.showDlg(this, getString(R.string.ecu_download_finish_tip), getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
                @Override
                public void onConfirm() {
                    // Cancels the download started from this screen before leaving the folder.
                    DownLoadManager.getInstances().stopDownLoad(downloadEcuItem);
                    if (list == null || list.size() == 0) {
                        finish();
                    } else {
                        // Pops the parent directory id pushed by onItemClick and reloads it from
                        // page one.
                        Integer integer = list.remove(list.size() - 1);
                        getData(integer, true);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (list == null || list.size() == 0) {
                finish();
            } else {
                Integer integer = list.remove(list.size() - 1);
                getData(integer, true);
            }


        }


    }

    /**
     * Callback from the filter page; it closes the page again. Empty text clears that tab's key
     * and restores the default label, otherwise the text becomes the key and label.
     */
    @Override
    public void OnTabSelected(int tab, String text) {
        toggleView();
        if (TextUtils.isEmpty(text)) {
            keyMap.remove(tab);
            switch (tab) {

                case 1:
                    tv1.setText(getString(R.string.ecu_filter_tag1));
                    break;
                case 2:
                    tv2.setText(getString(R.string.ecu_filter_tag2));
                    break;
                case 3:
                    tv3.setText(getString(R.string.ecu_filter_tag3));
                    break;
                case 4:
                    tv4.setText(getString(R.string.ecu_filter_tag4));
                    break;

            }
        } else {
            keyMap.put(tab, text);
            switch (tab) {

                case 1:
                    tv1.setText(text);
                    break;
                case 2:
                    tv2.setText(text);
                    break;
                case 3:
                    tv3.setText(text);
                    break;
                case 4:
                    tv4.setText(text);
                    break;

            }
        }

    }

    /**
     * Opens the filter page for tab 1 to 4 with the matching option list from mEcuTag. Tab 4, or a
     * missing mEcuTag, passes a null list, and with no mEcuTag the title stays empty.
     */
    private void gotoFilterActivity(int index) {

        List<String> list = null;
        String title = "";
        if (mEcuTag != null) {

            if (index == 1) {
                list = mEcuTag.getBRAND();
                title = getString(R.string.ecu_filter_tag1);

            } else if (index == 2) {

                list = mEcuTag.getVEHCILETYPE();
                title = getString(R.string.ecu_filter_tag2);

            } else if (index == 3) {

                list = mEcuTag.getHORSEPOWER();
                title = getString(R.string.ecu_filter_tag3);

            } else if (index == 4) {

                title = getString(R.string.ecu_filter_tag4);

            }
        }

        toggleView();
        mPage.requestResult(index, title, list);

    }


    /**
     * Intent extra key for the system path passed to the engine; initData falls back to
     * DiagnosticStorage.activeSystemPath when it is absent or empty.
     */
    public static final String ACTIVESYSTEMPATH = "activesystempath";
    private String activesystempath;
    private ECUDownLoadEngine ecuengine;
    /**
     * Stack of parent directory ids, pushed on entering a folder and popped by back presses.
     */
    private List<Integer> list=new ArrayList<>();

    /**
     * Loads one page of a directory's contents. A clearing call asks for page 1; a load-more asks
     * for currentPage + 1, so with two pages shown it requests page 3.
     */
    private void getData(int ECUDIRID, final boolean isClear) {

        // Later load-more and retry requests will browse the folder, not repeat the search.
        isSearchLodadMore = false;

        DlgUtils.showWaitDlg(this);

        int pageNo = 1;

        if (!isClear) {
            pageNo = pageNo + currentPage;
        }

        ecuengine.getFileListNew(activesystempath, ECUDIRID, pageNo, new GetDataCallBack<GetECUItemResultBean>() {
            @Override
            public void onSuccess(GetECUItemResultBean resultBean) {
                DlgUtils.disMissDlg();
                // Set only on success, so after a failed folder load, back presses and load-more
                // still use the old directory.
                ecudirID = ECUDIRID;
                refreshUi(resultBean, isClear);
            }

            @Override
            public void onError(String error) {
                DlgUtils.disMissDlg();
                if (isClear) {
                    // A failed first page shows the error image, which onClick treats as a retry
                    // button.
                    toggleEmptyView(true, false);
                } else if (recyclerView.getAdapter() != null) {
                    ((EcuItemAdapter) recyclerView.getAdapter()).loadMoreFail();
                }

            }

        });

    }

    /**
     * Shared success path for browsing and searching. It updates the page count, computes file
     * states, and fills or extends the adapter. It then decides whether another page can be
     * requested.
     */
    private void refreshUi(GetECUItemResultBean resultBean, boolean isClear) {

        toggleEmptyView(false, false);

        if (isClear) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        if (resultBean != null && resultBean.getECUTAG() != null) {
            mEcuTag = resultBean.getECUTAG();
        }

        EcuItemAdapter adapter = (EcuItemAdapter) recyclerView.getAdapter();

        if (resultBean != null && resultBean.getAllData() != null) {

            List<ECUFileBean> list1 = resultBean.getAllData();
            for (ECUFileBean ecuItemBean : list1) {

                // Only file rows (type 0) get a download state; folders are shown as they are.
                if (ecuItemBean.getItemType() == 0) {  //文件

                    refreshData(ecuItemBean);
                }

            }

            // The adapter is built on the first result with data. The download observer is also
            // registered here, so the observer callbacks always find an adapter.
            if (adapter == null) {
                // The second argument is true only when a script started the activity.
                adapter = new EcuItemAdapter(resultBean.getAllData(),uiShowData==null?false:true);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemChildClickListener(this);
                adapter.setOnLoadMoreListener(this, recyclerView);
                DownLoadManager.getInstances().registerObserver(this);
            } else {

                if (isClear) {
                    // A clearing load replaces the rows; a load-more appends them.
                    adapter.getData().clear();
                }
                adapter.getData().addAll(resultBean.getAllData());
            }

            adapter.notifyDataSetChanged();
            // A full page is taken as a multiple of 10 files. For example, 10 files keeps
            // load-more enabled, while 7 or 0 ends it. Only ECUFILE is counted here, not folder
            // rows.
            if (resultBean.ECUFILE != null && resultBean.ECUFILE.size() != 0 && resultBean.ECUFILE.size() % 10 == 0) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(false);
            }

            // A clearing load with no rows shows the empty image, not the error image.
            if (isClear&&resultBean.getAllData().size()==0){
                toggleEmptyView(true, true);
            }

        } else {
            // Without data and without an adapter nothing changes, so a first load that returns
            // nothing leaves the list blank.
            if (adapter != null) {
                adapter.loadMoreEnd(false);
                if (isClear) {
                    toggleEmptyView(true, true);
                }
            }

        }

    }

    /**
     * Sets a file row's state and progress. A live download in DownLoadManager takes priority;
     * otherwise the local record and file on disk decide the state.
     */
    private void refreshData(ECUFileBean item) {

        if (ecufiledao == null) {
            ecufiledao = new ECUFileDAO(AppUtils.getContext());
        }
        int state;
        int mProgress=0;
        DownLoadInfo downloadInfo = DownLoadManager.getInstances().getDownloadInfo(item.getECUID());

        if (downloadInfo != null) {
            state = downloadInfo.getDownloadState();
            // Percent done with long arithmetic so large byte counts don't overflow; 512 of 2048
            // bytes gives 51200 / 2048 = 25.
            mProgress = (int) (downloadInfo.getCurrentsize() * 100L / downloadInfo.getDownloadSize());
        } else {

            // State 0 is kept when there is no local record, and also when a stale or duplicate
            // record is deleted below.
            state = 0;
            List<ECUFileBean> ecufileList = ecufiledao.searchECUFILE(item.getECUID());
            if (ecufileList.size() != 0) {
                if (ecufileList.size() == 1) {
                    // Same path that onItemChildClick hands to the script for a state 3 file.
                    File file = new File(DiagnosticStorage.getBaseDir() + item.getUNZIPPATH() + File.separator + item.getECUNAME());

                    LogUtil.info("cdz","name="+file.getAbsolutePath()+"...isExists="+file.exists());
                    if (file.exists() ) {
                        // The file is on disk: a version equal to the listed one gives state 3,
                        // any other gives state 4.
                        if (ecufileList.get(0).getVERSION().equals(item.getVERSION())) {
                            state = 3;
                        } else {  //不是最新版本
                            state = 4;
                        }
                    } else {
                        // A record whose file is gone is removed so the item can be downloaded
                        // again.
                        ecufiledao.deleteDataFrECUID(item.getECUID());
                    }
                } else if (ecufileList.size() > 1) {//文件重复多个
                    // More than one record for one ECU id is treated as inconsistent; all are
                    // removed and the state stays 0.
                    ecufiledao.deleteDataFrECUID(item.getECUID());
                }
            }
        }

        item.setState(state);
        item.setmProgress(mProgress);
    }

    /**
     * Service bound only in script mode; onDestroy puts the result into its return queue.
     */
    private AnalyseService msgService;

    /**
     * Stores the bound service and gives it an empty UI listener, so this activity ignores UI
     * updates from it.
     */
    ServiceConnection conn = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder service) {

            msgService = ((AnalyseService.LocalBinder) service).getService();

            msgService.setUnitListener(new UIUpdateListener() {
                @Override
                public void onUpdateUI(UIShowData uiShowData) {
                }
            });

        }

        public void onServiceDisconnected(ComponentName componentName) {
        }

    };

    /**
     * control_id, function_id and the folder come from the script's CSV config entries at
     * positions 11, 1 and 5.
     */
    private String control_id;
    private String function_id;
    private String ECU_shuaxie_folder;

    /**
     * When UIShowData is present, binds the service and reads its config entries before the list
     * is built. initView must run before initData, because the first getData result goes into
     * recyclerView and the empty views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecudownload_new_act);

        uiShowData = (UIShowData) getIntent().getSerializableExtra("UIShowData");

        if (uiShowData != null) {

            Intent intent1 = new Intent(this, AnalyseService.class);
            bindService(intent1, conn, Service.BIND_AUTO_CREATE);

            for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
                ConfigEntry configEntry = (ConfigEntry) ParseUtils.parseCsvItem(uiShowData.getVectorValue().get(i));
                if (configEntry == null)
                    continue;

                // Positions not listed here, and entries that parse to null, are skipped.
                if (configEntry.getPosition() == 5) {
                    ECU_shuaxie_folder = PathUtils.toPath(configEntry.getType());
                } else if (configEntry.getPosition() == 11) {
                    control_id = configEntry.getType();
                } else if (configEntry.getPosition() == 1) {
                    function_id = configEntry.getType();
                }

            }

        }

        LogUtil.info("cdz", "function_id=" + function_id);

        initView();

        initTitleView();

        initData();

        /**********************日志记录**********************/
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Records the opening of this screen with the diagnosis logger when a log handler
            // exists.
            Message m_debug = DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1077", getResources().getString(R.string.ecu_download_list)));

            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(m_debug);
        }

        /**********************日志记录**********************/

    }

    /**
     * Stops observing downloads and releases the filter page. In script mode it then sends a type
     * 2 reply with the script's label and the value "OK" before unbinding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            DownLoadManager.getInstances().unregisterObsetver(this);
            mPage.release();
            // Without UIShowData the service was never bound, so there is nothing to reply to or
            // unbind.
            if (uiShowData == null)
                return;
            // ECU UPDATE时返回给脚本OK消息
            UIReturnData data = new UIReturnData();
            data.setType(2);
            data.setLabel(uiShowData.getLabel());
            Vector<String> value = new Vector<String>();
            value.add("OK");
            data.setVectorValue(value);

            // The reply is only queued if the service connected; any exception, such as an
            // interrupted put, is logged and ignored.
            if (msgService != null) {
                msgService.getUiReturnQueue().put(data);
            }

            unbindService(conn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by refreshData the first time a file row is evaluated.
     */
    private ECUFileDAO ecufiledao;

    /***
     * 初始化组件
     */
    private void initView() {
        fl_empty=(FrameLayout) findViewById(R.id.fl_empty);
        iv_empty=(ImageView) findViewById(R.id.iv_empty);
        iv_error = (ImageView) findViewById(R.id.iv_error);
        iv_error.setOnClickListener(this);
        fl_container = (FrameLayout) findViewById(R.id.fl_container);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(EcuDownloadNewActivity.this));

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);

        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.ll3).setOnClickListener(this);
        findViewById(R.id.ll4).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        // The filter page is drawn into fl_container and reports selections through OnTabSelected.
        mPage = new EcuFilterPage(this, fl_container);
        mPage.setListener(this);
    }

    private void initTitleView() {

        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(getResources().getString(R.string.ecu_download_list));

        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        // Hides the shared title layout, so the back image and title text set above are not on
        // screen.
        layout_title.setVisibility(View.GONE);

    }

    /***
     * 初始化数据
     */
    private void initData() {
        // The engine and system path are set up once, then the first page of the start directory
        // (-1) is loaded.
        if (ecuengine == null) {
            ecuengine = new ECUDownLoadEngine();
            activesystempath = getIntent().getStringExtra(ACTIVESYSTEMPATH);
            if (TextUtils.isEmpty(activesystempath)) {
                activesystempath = DiagnosticStorage.activeSystemPath;
            }
        }
        getData(ecudirID, true);
    }

    /***
     * 切换弹出页和列表
     */
    private void toggleView() {
        // Flips between the list container and the filter page; mPage.toggleView must flip in step
        // or both would show or hide together.
        ll_container.setVisibility(ll_container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        mPage.toggleView();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search) {
            // Marks search mode so later load-more and retry requests repeat this search.
            isSearchLodadMore = true;
            search(true);
        } else if (id == R.id.ll1) {
            gotoFilterActivity(1);
        } else if (id == R.id.ll2) {
            gotoFilterActivity(2);
        } else if (id == R.id.ll3) {
            gotoFilterActivity(3);
        } else if (id == R.id.ll4) {
            gotoFilterActivity(4);
        } else if (id == R.id.iv_error) {

            // Retry from the error image repeats whichever first-page request failed.
            if (isSearchLodadMore) {
                search(true);
            }else {
                getData(ecudirID, true);
            }

        }
    }

    /**
     * Tapping a folder row (type 1) pushes the current directory for back navigation and loads the
     * folder from page one; file rows do nothing here.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        EcuItemAdapter ecuItemAdapter = (EcuItemAdapter) adapter;
        if (ecuItemAdapter.getData() != null) {
            ECUFileBean item = ecuItemAdapter.getData().get(position);
            if (item.getItemType() == 1) {  //文件夹
                list.add(ecudirID);
                getData(item.getECUDIRID(), true);
            }
        }
    }

    /**
     * Non-null only when a script started the activity; this switches on script mode throughout.
     */
    private UIShowData uiShowData;
    /**
     * The item most recently handed to DownLoadManager, which the back-press dialog cancels.
     */
    private ECUFileBean downloadEcuItem;

    /**
     * Handles the row's action control. States 0, 2 and 4 start a download, but only when no
     * download task is running, so one runs at a time. State 3 in script mode stores the file path
     * for the script and closes the screen.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        EcuItemAdapter ecuItemAdapter = (EcuItemAdapter) adapter;
        if (ecuItemAdapter.getData() != null) {
            ECUFileBean item = ecuItemAdapter.getData().get(position);

            int state = item.getState();
            if (state == 0 || state == 4 || state == 2) {

                if (DownLoadManager.getInstances().hasDownLoadTask()) {
                    return;
                }

                downloadEcuItem = item;

                DownLoadManager.getInstances().downLoad(item);


            } else if (state == 3 && uiShowData != null) {

                EcuSaveConfigBean configBean = new EcuSaveConfigBean();
                configBean.setFunctionId(function_id);
                configBean.setControlid(control_id);
                configBean.setCcontrotext(DiagnosticStorage.getBaseDir() + item.getUNZIPPATH() + "/" + item.getECUNAME());
                // The stored config is left in DiagnosticStorage for the caller; finish then
                // triggers the "OK" reply in onDestroy.
                DiagnosticStorage.currentEcuSaveConfig = configBean;

                finish();

            }
        }
    }

    /**
     * Both download callbacks forward the info to the adapter, which updates the matching row.
     */
    @Override
    public void onDownloadStateChanged(DownLoadInfo downLoadInfo) {
        ((EcuItemAdapter) recyclerView.getAdapter()).refresh(downLoadInfo);
    }

    @Override
    public void onDownloadProgress(DownLoadInfo downLoadInfo) {
        ((EcuItemAdapter) recyclerView.getAdapter()).refresh(downLoadInfo);
    }

    /**
     * Called by the adapter at the list end; it fetches the next page in whichever mode, search or
     * browse, is active.
     */
    @Override
    public void onLoadMoreRequested() {

        LogUtil.info("cdz", "...............加载更多.............");

        if (isSearchLodadMore) {
            search(false);
        } else {
            getData(ecudirID, false);
        }

    }

    /**
     * Filter text per tab (1 to 4); only tabs with a value have an entry, and search sends every
     * value.
     */
    private Map<Integer, String> keyMap = new HashMap<>();

    /**
     * Searches the current directory with every filter value, paged the same way as getData. Each
     * key is also saved to that tab's search history.
     */
    private void search(final boolean isClear) {
        DlgUtils.showWaitDlg(this);

        int pageNo = 1;

        if (!isClear) {
            pageNo = pageNo + currentPage;
        }

        List<String> keyList = new ArrayList<>();

        Set<Map.Entry<Integer, String>> entries = keyMap.entrySet();
        for (Map.Entry<Integer, String> entry : entries) {
            // The keys follow HashMap order, not tab order.
            String s = keyMap.get(entry.getKey());
            keyList.add(s);

            SearchHistoryUtil.saveHistory(entry.getKey(), s);
        }

        ecuengine.searchFile(activesystempath, ecudirID, pageNo, keyList, new GetDataCallBack<GetECUItemResultBean>() {
            @Override
            public void onError(String error) {
                DlgUtils.disMissDlg();
                if (isClear) {
                    toggleEmptyView(true, false);
                } else if (recyclerView.getAdapter() != null) {
                    ((EcuItemAdapter) recyclerView.getAdapter()).loadMoreFail();
                }
            }

            @Override
            public void onSuccess(GetECUItemResultBean resultBean) {
                // Unlike getData, this does not change ecudirID, so after a search, load-more and
                // back navigation still work from the same directory.
                refreshUi(resultBean, isClear);
                DlgUtils.disMissDlg();
            }
        });
    }

    private boolean isSearchLodadMore;

    /**
     * isShow shows the placeholder, with the empty image when isEmpty is true or the tappable
     * error image when it is false. isShow false hides the whole placeholder.
     */
    private void toggleEmptyView(boolean isShow, boolean isEmpty) {

        if (isShow) {
            fl_empty.setVisibility(View.VISIBLE);
            iv_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            iv_error.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            return;
        }

        fl_empty.setVisibility(View.GONE);
    }



}
