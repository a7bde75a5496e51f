/*
 * Shows a tree of ECU directories and files for the system path passed in the intent, loading each
 * level through a fresh LoadingPager. requestECUMessage builds the pager: its loadServices calls
 * the download engine, and its success view is an ECUListView built over ecudirs. The first
 * request (id -1) stores the whole result as ecudirs. Later requests from ECUHandler fetch one
 * directory and graft its subdirectories and files into the matching leaf that findECUdirFolder
 * finds. A null result sets backwithFail; the back key then reloads the saved root (id -2), and
 * createSuccessView restores the previous selection.
 */
package com.yx.uilib.ecudownload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.ecudownload.bean.ECUDIR;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;
import com.yx.uilib.ecudownload.customview.LoadingPager;
import com.yx.uilib.ecudownload.engine.ECUDownLoadEngine;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.List;

public class ECUDownLoadActivity extends BaseActivity {

    //ECU目录选中时所在的位置id，该变量也用来表示跳转目录时的目标目录id，若目录选中的文件，则其值无意义
    private int ecudirID = -1;

    //请求返回的数据，ECUDIR类型
    public ECUDIR result;
    /**
     * Root of the directory tree; later requests add into its nodes in place instead of replacing
     * it.
     */
    public ECUDIR ecudirs = new ECUDIR();

    public LoadingPager loadingPager;

    
    public static final String ACTIVESYSTEMPATH = "activesystempath";
    //页面间传递的系统路径
    private String activesystempath;

    public FrameLayout fl_ecu_download;
    public ECUListView ecuListView;

    private ECUFileBean ecuFileBean;//需要成员化，若topmenu点击首页历史选中，才可以跳转回之前选择的记录上
    private String currentPath;//配合ecuFileBean将上次跳转页面还原
    private ECUFileBean preECUFileBean;//保存回退上一页的数据信息
    private String preCurrentPath;//配合preECUFileBean将上次跳转页面还原


    /**
     * Set when a directory request returns null; read by onKeyDown and cleared in
     * createSuccessView.
     */
    private boolean backwithFail = false;
    private ECUDIR findECUdir;

    //递归找到填充的文件夹
    private boolean findedDir = false;
    /**
     * Searches depth-first. Only nodes without children are compared with the id, so a directory
     * already filled with children is searched inside rather than matched. Example: root [A with
     * child B (id 5), C (id 7)] and id 7: A is entered, B does not match, then C matches. The
     * caller must reset findedDir and findECUdir before each search.
     */
    private void findECUdirFolder(List<ECUDIR> ecudirs, int ecudirid) {
        if (findedDir)return;//防止多次查找
        for (ECUDIR dir : ecudirs) {
            if (findedDir)break;
            if (dir.getECUDIR() != null && dir.getECUDIR().size()>0)
                findECUdirFolder(dir.getECUDIR(), ecudirid);
            else if (dir.ECUDIRID == ecudirid) {
                findECUdir = dir;
                findedDir = true;
                LogUtil.debug("dir","id ------------------"+ dir.ECUDIRID);
                return;
            } else
                continue;
        }
        return;
    }

    /**
     * 初始窗口显示，更新页面操作，加载数据
     * loadingPager中loadServices
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecu_download_layout);
        // Read before initView, because the first request sends this path to the engine.
        activesystempath = getIntent().getStringExtra(ACTIVESYSTEMPATH);
        initTitleView();
        initView();
        // The activity visit is logged only when the data service has a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1077", getResources().getString(R.string.ecu_download_list))));
        }
    }


    /**
     * 退出Acitivity，停止监听
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list view exists only after a successful load, so it may still be null here.
        if (ecuListView != null)
            ecuListView.stopObserver();
    }

    /**
     * 返回键：有topmenu时退回上一层目录，退回失败时返回首页目录
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so the activity does not handle the delete key.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return false;
        }

        if (ecuListView!=null)
        {   //显示topmenu时
            if (ecuListView.hasTopMenu())
            {   //虚拟退回，虚拟目录不能退回的，返回首页目录
                // After a failed directory request, back reloads the saved root tree instead of
                // stepping up a level.
                if (backwithFail)
                    requestECUMessage(-2);
                else
                    //退回上一层目录
                    ecuListView.RollbackNavigation();
                return true;
            }
            else if(backwithFail)
            {
                requestECUMessage(-2);//回到首页
                return true;
            }
            else
                return super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ecuListView != null)
                {
                    // The title back button steps up a level while the top menu shows, but unlike
                    // onKeyDown it ignores backwithFail.
                    if(ecuListView.hasTopMenu())   ecuListView.RollbackNavigation();
                    else    finish();
                }
                else
                    finish();//正在加载的时候有可能为null
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.ecu_download_list));
        ((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.GONE);
    }

    private void initView() {
        fl_ecu_download = (FrameLayout) findViewById(R.id.fl_ecu_download);
        //请求数据
        requestECUMessage(ecudirID);
    }

    /**
     * Every request builds a new pager; any exception from loadServices is reported as an error
     * result.
     */
    private void requestECUMessage(final int ecudirID) {
        loadingPager = new LoadingPager(ECUDownLoadActivity.this) {
            @Override
            public View createSuccessView() {
                return ECUDownLoadActivity.this.createSuccessView();
            }

            @Override
            public LoadResult loadServices() {
                try {
                    return ECUDownLoadActivity.this.loadServices(ecudirID);//请求数据
                } catch (Exception e) {
                    e.printStackTrace();
                    return LoadResult.error;
                }
            }
        };
        // Drops the previous pager and list view so that only the new one is shown.
        fl_ecu_download.removeAllViews();
        fl_ecu_download.addView(loadingPager);
        loadingPager.show();
    }


    /**
     * Builds a new list view over the whole tree each time and restores the last selection and
     * path in it.
     */
    public View createSuccessView() {
        ecuListView = new ECUListView(this, ecudirs, new ECUHandler());
        ecuListView.setJumpECUFileBean(ecuFileBean);
        ecuListView.set_currentPath(currentPath);
        // After a failed request, the selection saved before it replaces the current one, and the
        // flag is cleared so this happens only once.
        if(backwithFail)
        {
            ecuListView.setJumpECUFileBean(preECUFileBean);
            ecuListView.set_currentPath(preCurrentPath);
            backwithFail = false;
        }
        return ecuListView.createSuccessView();
    }

    //请求到数据后，显示和存储数据
    public LoadResult loadServices(int ecudirid) {
        // -2 reuses the saved root without a request, -1 is the first load, and any other id loads
        // one directory.
        ECUDownLoadEngine engine = new ECUDownLoadEngine();
        //返回首页目录，直接使用已保存的ecudirs
        if (ecudirid == -2)
        {
            // The root is shown again exactly as saved, including any directories already filled
            // in.
            result = ecudirs;
            return engine.handleResultData(result);
        }
        // The engine is called with the current system path, which ECUHandler changes to the
        // selected bean's ECUNAME.
        result = engine.loadServicer(activesystempath, ecudirid);
        //跳转到ecudirid号目录，用于init页面，和第一次进入页面区分
        if (result != null && ecudirid != -1)
        {
            //无论填充返回的目录还是文件，都记录文件位置
            findedDir = false;
            findECUdir = null;
            findECUdirFolder(ecudirs.getECUDIR(), ecudirid);//递归找到对应的文件夹
            LogUtil.debug("dir","findECUdir " + findECUdir);
            if(findECUdir!=null)
            {
                // Only non-empty lists are copied in, so an empty response leaves the node's
                // earlier contents in place.
                if (result.getECUDIR().size() > 0)
                    findECUdir.setECUDIR(result.getECUDIR());//填充目录
                if (result.getECUFILE().size() > 0)//填充最终文件
                    findECUdir.setECUFILE(result.getECUFILE());
            }
            // These values are restored by createSuccessView if a later request fails.
            preECUFileBean = ecuFileBean;//保存上次点击，虚拟退回失败，历史识别的文件
            preCurrentPath = currentPath;//同理保存上次虚拟退回失败时，路径信息
        }
        //初始进入页面后，请求数据
        else if(result!=null)
            ecudirs = result;//首次保存原本的数据
        else
            backwithFail = true;//虚拟退回失败
        // A null result also reaches the engine here, and the pager shows whatever LoadResult the
        // engine returns for it.
        return engine.handleResultData(result);

    }

    /**
     * Messages with arg1 0 carry the selected file bean and path; its ECUDIRID becomes the id of
     * the next request.
     */
    class ECUHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                LogUtil.error("ecudebug1234","收到消息0");
                Bundle bundle = msg.getData();
                ecuFileBean = (ECUFileBean) bundle.getSerializable("ecuFileBean");
                currentPath = bundle.getString("path");
                ecudirID = ecuFileBean.getECUDIRID();
                activesystempath = ecuFileBean.getECUNAME();
                requestECUMessage(ecudirID);
            }
        }
    }

}
