/*
 * Shows an in-memory tree of ECUDIR nodes as a list the user can navigate. A slash-separated path
 * string is resolved against the tree, and that directory's child directories and files become
 * ECUFileBean rows in filelist, while tempfilelist keeps an unfiltered copy for the search box.
 * Navigation, back and confirm actions are reported to the owning Handler through Message.arg1
 * codes: 0 file info, 1 back, 2 directory opened, 3 chosen file found locally, 4 nothing selected,
 * 5 no local record. createSuccessView must run before navigation, because it builds the adapter
 * and path label that findFiles updates. Going back while DownLoadManager has tasks first asks to
 * stop them all, and a wait dialog stays up until stopCallBack fires.
 */
package com.yx.uilib.ecuonlinedownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.ecuonlinedownload.adapter.ECULISTAdapter;
import com.yx.uilib.ecuonlinedownload.bean.ECUDIR;
import com.yx.uilib.ecuonlinedownload.bean.ECUFILE;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadManager;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECUListView implements android.widget.AdapterView.OnItemClickListener,
        android.view.View.OnClickListener {
    /**
     * filelist is the adapter's data and is filtered in place by searches, while tempfilelist
     * holds the full listing of the current directory. The adapter receives both by reference, so
     * they must be mutated and never reassigned.
     */
    public ArrayList<ECUFileBean> filelist = new ArrayList<>();
    public ArrayList<ECUFileBean> tempfilelist = new ArrayList<>();
    public ECUDIR mecudir;
    public Handler mHandler;
    public ECULISTAdapter adapter;
    /**
     * 文件根目录
     */
    public String rootPath = "/";
    /**
     * 记录当前di路径
     */
    public String _currentPath = null;
    public View viewroot;
    public TextView ecu_download_path;
    public ListView lv_ecu_download;
    /**
     * When set before createSuccessView, the first listing comes from jumpGoalPages instead of the
     * root path.
     */
    public ECUFileBean jumpECUFileBean;
    public Context mContext;
    /**
     * onFinish is posted to the UI thread before it dismisses the wait dialog, because dialogs
     * must be touched on that thread.
     */
    public StopTaskDownLoadCallBack stopCallBack = new StopTaskDownLoadCallBack() {

        @Override
        public void onFinish() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeStopWritDlg();
                }
            });
        }

    };
    /**
     * Holds the wait dialog created by openWritDlg. It is nulled when closed.
     */
    public Dialog dialog;
    private ECUFileDAO ecufiledao;
    private EditText etInput;
    private Button btnSelect;
    private Dialog stopDownDialog;
    private ImageView ivDelete;
    private ImageView btnSearch;
    /**
     * Holds search text that createSuccessView puts back into the search box and applies as a
     * filter.
     */
    private String searchResult;

    /**
     * Only stores its collaborators. No views exist until createSuccessView is called.
     */
    public ECUListView(Context mContext, ECUDIR mecudir, Handler mHandler, String searchResult) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mecudir = mecudir;
        this.searchResult = searchResult;
        if (ecufiledao == null) {
            ecufiledao = new ECUFileDAO(AppUtils.getContext());
        }
    }

    public String get_currentPath() {
        return _currentPath;
    }

    public void set_currentPath(String path) {
        this._currentPath = path;
    }

    /**
     * For a directory, this reloads _currentPath plus a separator, so the caller must already have
     * set _currentPath through set_currentPath. For a file, it only refreshes the adapter on the
     * current listing.
     */
    private void jumpGoalPages(ECUFileBean storageBean) {
        if (storageBean.getISDIR()) {
            findFiles(_currentPath + File.separator, filelist, -1);
            LogUtil.error("hexunwu111", "_currentPath +++ " + _currentPath + "jumpECUFileBean.getECUNAME() +++ "
                    + storageBean.getECUNAME());
        } else {
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回按键返回到上一级
     */
    public void RollbackNavigation() {
        // While downloads are running, back navigation does not move. It only shows the stop
        // confirmation.
        if (hasDownLoadTask()) {
            showStopDownLoadDlg();
            return;
        }
        String path = _currentPath;
        // Drops the last path segment. "/A/B/" splits into ["","A","B"] because trailing empty
        // strings are discarded, and the loop rebuilds "/A/". At "/" the split is empty, so
        // findFiles gets "", loads nothing and the listing stays.
        String[] childrenpath = path.split("/");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < childrenpath.length - 1; i++) {
            buffer.append(childrenpath[i] + File.separator);
        }
        findFiles(buffer.toString(), filelist, -1);

        // The handler receives the path as it was before going up.
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("currentPath", path);
        message.setData(bundle);
        message.arg1 = 1;
        mHandler.sendMessage(message);
    }

    /**
     * 显示顶部菜单栏
     */
    public boolean hasTopMenu() {
        // Returns true when no path is set. Returns false only at "/" with no download task, and
        // true everywhere else.
        return _currentPath == null ? true : _currentPath.equals("/") && !hasDownLoadTask() ? false : true;
    }

    /**
     * @param currentPath
     *            当前路径
     * @return 该路径下的目录和文件，没有内容时为 null
     */
    private ArrayList<ECUFileBean> getFiles(String currentPath) {
        if (TextUtils.isEmpty(currentPath)) {
            return null;
        }
        ArrayList<ECUFileBean> filelist = null;
        // 获取所有的ECUDIR 和ECUFILE
        // 1、解析currentPath 获取对应的ECUDIR
        ECUDIR curDIR = mecudir;
        // Walks the tree one segment at a time. "/A/B/" gives ["","A","B"], so the loop starts at
        // index 1 and skips the empty first segment. A name with no matching child leaves curDIR
        // unchanged, and with duplicate names the last match wins because the loop never breaks. A
        // path without a leading slash and only one segment resolves to the root.
        String[] pathes = currentPath.split("/");
        if (pathes.length != 0) {
            if (pathes.length != 1) {
                if (pathes.length > 1) {
                    for (int i = 1; i < pathes.length; i++) {
                        String name = pathes[i];// 当前的路径目录
                        List<ECUDIR> ecudirList = curDIR.getECUDIR();
                        for (ECUDIR ecudir : ecudirList) {
                            if (ecudir.getECUNAME().equals(name)) {
                                curDIR = ecudir;
                            }
                        }
                    }
                }
            }
        }

        List<ECUDIR> ecudirList = curDIR.getECUDIR();
        List<ECUFILE> ecufileList = curDIR.getECUFILE();

        // Returns null when the directory has no children, and findFiles treats that as reaching a
        // leaf.
        if ((ecudirList != null && ecudirList.size() > 0) || (ecufileList != null && ecufileList.size() > 0)) {
            filelist = new ArrayList<>();

            if (ecudirList != null) {

                // Directories are added before files, so directory rows come first in the listing
                // and getDirCount gives their number.
                for (ECUDIR ecudir : ecudirList) {
                    ECUFileBean fileBean = new ECUFileBean();
                    fileBean.setISDIR(true);
                    fileBean.setECUNAME(ecudir.getECUNAME());
                    fileBean.setECUDIRID(ecudir.ECUDIRID);
                    filelist.add(fileBean);

                }
            }
            if (ecufileList != null) {

                for (ECUFILE ecufile : ecufileList) {
                    ECUFileBean fileBean = new ECUFileBean();
                    fileBean.setISDIR(false);
                    fileBean.setECUNAME(ecufile.getECUNAME());
                    fileBean.setECUID(ecufile.getECUID());
                    fileBean.setDESCRIPTION(ecufile.getDESCRIPTION());
                    fileBean.setFILESIZE(ecufile.getFILESIZE());
                    fileBean.setUNZIPPATH(ecufile.getUNZIPPATH());
                    fileBean.setVERSION(ecufile.getVERSION());
                    fileBean.setMD5(ecufile.getMD5());
                    // Missing counts are shown as "--".
                    fileBean.setCOUNT(ecufile.getCOUNT() != null ? ecufile.getCOUNT() : "--");
                    fileBean.setBRUSHCOUNT(ecufile.getBRUSHCOUNT() != null ? ecufile.getBRUSHCOUNT() : "--");
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // TYPE, which aborts the whole listing.
                    fileBean.setTYPE(Integer.parseInt(ecufile.getTYPE()));
                    filelist.add(fileBean);
                }
            }
        }
        return filelist;
    }

    // 按路径加载目录内容；路径下没有内容时发送所点文件的信息
    public void findFiles(String currentPath, ArrayList<ECUFileBean> filelist, int item) {
        // The lists, the path and the label change only when the target has content. A failed
        // descent leaves _currentPath and both lists as they were.
        ArrayList<ECUFileBean> datasources = getFiles(currentPath);
        if (datasources != null) {
            filelist.clear();
            filelist.addAll(datasources);
            this.tempfilelist.clear();
            this.tempfilelist.addAll(datasources);
            datasources.clear();
            this._currentPath = currentPath;
            refefreshpath();
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        } else {
            // 进入下一级文件，无文件目录，查看文件信息
            if (item != -1) {
                // item indexes filelist as displayed, which may be filtered. It is then remapped
                // to the matching name's position in tempfilelist, with the last match winning.
                // The path sent has no trailing separator.
                ECUFileBean fileBean = filelist.get(item);

                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ecuFileBean", fileBean);
                bundle.putString("path", _currentPath + fileBean.getECUNAME());

                for (int i = 0; i < tempfilelist.size(); i++) {
                    if (fileBean.getECUNAME().equals(tempfilelist.get(i).getECUNAME())) {
                        item = i;
                    }
                }

                bundle.putInt("position", item);
                message.setData(bundle);
                message.arg1 = 0;
                mHandler.sendMessageDelayed(message, 50);
            }
        }
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    public void closeStopWritDlg() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public View createSuccessView() {
        // Builds the views and the adapter around the shared lists, then loads the first listing.
        viewroot = View.inflate(mContext, R.layout.online_eculist_layout,
                null);
        ecu_download_path = (TextView) viewroot.findViewById(R.id.ecu_download_path);
        lv_ecu_download = (ListView) viewroot.findViewById(R.id.lv_ecu_download);
        etInput = viewroot.findViewById(R.id.search_et_input);
        ivDelete = viewroot.findViewById(R.id.search_iv_delete);
        btnSearch = viewroot.findViewById(R.id.search_btn);
        btnSelect = (Button) viewroot.findViewById(R.id.btn_ok);
        btnSelect.setOnClickListener(this);
        adapter = new ECULISTAdapter(mContext, filelist, tempfilelist, lv_ecu_download);
        adapter.setDirCount(getDirCount());
        lv_ecu_download.setAdapter(adapter);
        startObserver();
        lv_ecu_download.setOnItemClickListener(this);

        if (jumpECUFileBean != null) {
            jumpGoalPages(jumpECUFileBean);
        } else {
            findFiles(rootPath, filelist, -1);
        }
        // 当进行搜索时记录搜索内容。再次进入时直接显示结果
        if (searchResult != null) {
            // The text is set before the TextWatcher is attached, so restoring it does not trigger
            // the watcher's clearing branch.
            etInput.setText(searchResult);
            if (!TextUtils.isEmpty(searchResult)) {
                ivDelete.setVisibility(View.VISIBLE);
                searchResultwithCondition(searchResult);
            }
        }
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box restores the full listing from tempfilelist and marks every row
                // visible again.
                if (!"".equals(s.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);

                } else {
                    ivDelete.setVisibility(View.GONE);
                    setListVisible(true);
                    filelist.clear();
                    filelist.addAll(tempfilelist);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 starts a search. Other actions return false, so their
                // default handling still runs.
                if (actionId == 3) {
                    String value = etInput.getText().toString();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.showToast(mContext, R.string.input_keywords);
                        return true;
                    }
                    // TextUtils.isEmpty has already returned for null or "", so this branch always
                    // searches.
                    if (value != null && !"".equals(value)) {
                        searchResultwithCondition(value);
                    } else {
                        ToastUtils.showToast(mContext, R.string.input_keywords);
                    }
                    return true;
                }
                return false;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting empty text fires the watcher, which restores the full listing.
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = etInput.getText().toString();
                if (value != null && !"".equals(value)) {
                    searchResultwithCondition(value);
                } else {
                    ToastUtils.showToast(mContext, R.string.input_keywords);
                }
            }
        });
        return viewroot;
    }

    /**
     * Filters filelist in place with a case-insensitive substring match. Entries with a null name
     * are kept. Each search starts again from the full listing in tempfilelist.
     */
    private void searchResultwithCondition(String value) {
        // Example: with rows "ABC" and "xbd", the filter "b" keeps both, while "c" keeps only
        // "ABC". Rows with a null name are never removed.
        filelist.clear();
        filelist.addAll(tempfilelist);
        Iterator<ECUFileBean> iterator = filelist.iterator();
        while (iterator.hasNext()) {
            ECUFileBean file = iterator.next();
            if (file.getECUNAME() != null) {
                if (!file.getECUNAME().toUpperCase().contains(value.toUpperCase())) {
                    iterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setListVisible(boolean isvisilbe) {
        for (ECUFileBean file : this.filelist) {
            file.setVisible(isvisilbe);
        }
    }

    /**
     * A null path leaves the label showing its previous text.
     */
    private void refefreshpath() {
        if (this._currentPath != null) {
            ecu_download_path.setText(this._currentPath);
        }
    }

    /**
     * Counts over filelist, so after a search it counts only the directories that matched.
     */
    private int getDirCount() {
        // 返回当前带的目录数
        int dirNum = 0;
        for (ECUFileBean bean : filelist) {
            if (bean.getISDIR()) {
                dirNum++;
            }
        }
        return dirNum;
    }

    /**
     * Does nothing before createSuccessView has built the adapter.
     */
    public void startObserver() {
        if (adapter != null) {
            adapter.startObserver();
        }
    }

    public void stopObserver() {
        if (adapter != null) {
            adapter.stopObserver();
        }
    }

    public ECUFileBean getJumpECUFileBean() {
        return jumpECUFileBean;
    }

    public void setJumpECUFileBean(ECUFileBean jumpECUFileBean) {
        this.jumpECUFileBean = jumpECUFileBean;
    }

    /**
     * 是否有正在进行的下载任务
     */
    public boolean hasDownLoadTask() {

        return DownLoadManager.getInstances().hasDownLoadTask();
    }

    @Override
    public void onClick(View v) {
        // The adapter's selected index is read against filelist, which may be filtered, and -1
        // means nothing is selected. The ECUID is then looked up in the local database, and a
        // match sends the target path built from the diagnostics directory, the unzip path and the
        // file name.
        int viewId = v.getId();

        if (viewId == R.id.btn_ok) {
            // 点击确定响应的事件
            int position = adapter.getCurrentSelectFile();

            if (position > -1) {
                ECUFileBean fileBean = filelist.get(position);
                // 在本地数据库查找有服务器文件的完整信息
                List<com.yx.uilib.ecudownload.bean.ECUFileBean> list = ecufiledao.searchECUFILE(fileBean.getECUID());

                if (list != null && list.size() > 0) {
                    String path = DiagnosticStorage.diagnosticsDirPath + fileBean.getUNZIPPATH()
                            + File.separator + fileBean.getECUNAME();

                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("currentPath", path);
                    msg.setData(bundle);
                    msg.arg1 = 3;
                    mHandler.sendMessage(msg);

                } else {
                    Message message = mHandler.obtainMessage();
                    message.arg1 = 5;
                    mHandler.sendMessage(message);

                }

            } else {
                Message message = mHandler.obtainMessage();
                message.arg1 = 4;
                mHandler.sendMessage(message);
            }

        }
    }

    private void showStopDownLoadDlg() {
        // The wait dialog is opened before stopALLDownLoadTask is called, so the dialog field is
        // already set when stopCallBack tries to close it. With no tasks left, no wait dialog is
        // shown.
        QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);

        builder.setTitle(AppUtils.getResources2()
                .getString(R.string.str_information));

        builder.setMessage(
                AppUtils.getResources2().getString(R.string.stop_ecu_download)).setYesButton(
                AppUtils.getResources2()
                        .getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopDownDialog.dismiss();
                        stopDownDialog = null;
                        if (DownLoadManager.getInstances().getTaskinfos().size() != 0) {
                            openWritDlg();
                        }
                        DownLoadManager.getInstances().stopALLDownLoadTask(stopCallBack);

                    }
                }).setNoButton(
                        AppUtils
                                .getResources2()
                                .getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopDownDialog.dismiss();
                                stopDownDialog = null;

                            }
                        });
        stopDownDialog = builder.create();
        // mContext must be an Activity, or this cast throws ClassCastException.
        stopDownDialog.setOwnerActivity((Activity) mContext);
        stopDownDialog.setCancelable(false);
        stopDownDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        handlerIitemClick(position);
    }

    /**
     * The dialog is created and stored even when the activity is finishing, so closeStopWritDlg
     * can still dismiss it.
     */
    public void openWritDlg() {
        WaitDlg.Builder builder = new WaitDlg.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.str_information))
                .setMessage(AppUtils.getStringById(R.string.stoping_download_ecu));

        dialog = builder.create();
        dialog.setOwnerActivity((Activity) mContext);
        dialog.setCancelable(false);
        Activity act = (android.app.Activity) mContext;
        if (!act.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 完成listview item点击事件
     * 
     * @param item
     */
    private void handlerIitemClick(int item) {
        // item indexes filelist as displayed. A file click only refreshes the adapter, and
        // selecting a file then works through the adapter and btn_ok.
        ECUFileBean fileBean = filelist.get(item);

        if (fileBean.getISDIR()) {
            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("itemPosition", item);
            bundle.putString("itemName", fileBean.getECUNAME());
            message.setData(bundle);
            message.arg1 = 2;
            mHandler.sendMessage(message);
            LogUtil.error("hexunwu123", "点击item ++ " + _currentPath
                    + fileBean.getECUNAME() + File.separator);
            // A directory with no children is treated as a leaf. After the arg1 2 message,
            // findFiles sends an arg1 0 message for the directory itself.
            findFiles(_currentPath + fileBean.getECUNAME() + File.separator, filelist, item);
        } else {
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when stopping all download tasks has finished. It may be called off the UI thread.
     */
    public interface StopTaskDownLoadCallBack {
        void onFinish();
    }

}
