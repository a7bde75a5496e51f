/*
 * Presents an in-memory ECUDIR tree as a browsable folder list. createSuccessView inflates the
 * layout and shows either the root or a preset jump location, and findFiles resolves a
 * slash-separated path to a directory node and loads that node's subdirectories and files into
 * filelist, which the adapter renders. tempfilelist keeps the unfiltered listing of the current
 * directory so name searches can filter filelist and later restore it. Tapping a directory enters
 * it, and RollbackNavigation goes up one level unless DownLoadManager reports running downloads,
 * in which case a dialog offers to stop them. createSuccessView must run before any navigation,
 * and mContext must be an Activity for the dialogs.
 */
package com.yx.uilib.ecudownload;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.ecudownload.adapter.ECULISTAdapter;
import com.yx.uilib.ecudownload.bean.ECUDIR;
import com.yx.uilib.ecudownload.bean.ECUFILE;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.engine.DownLoadManager;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECUListViewNew implements AdapterView.OnItemClickListener {

    public ListView lv_ecu_download;
    public ECUDIR mecudir;
    public ECULISTAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public ArrayList<ECUFileBean> filelist = new ArrayList<>();
    public ArrayList<ECUFileBean> tempfilelist=new ArrayList<>();//临时存储，用于搜索清空后恢复列表

    /**
     * Splitting "/" yields an empty array, so getFiles resolves this path to mecudir itself.
     */
    public String rootPath = "/";
    /**
     * Set only when a listing loads successfully; paths built in this class end with a separator,
     * so child paths are made by appending a name and a separator.
     */
    public String _currentPath = null;
    public View viewroot;
    public TextView ecu_download_path;
    public Context mContext;
    private EditText etInput;
    private ImageView ivDelete;
    private ImageView btnSearch;
    public Handler mHandler;
    /**
     * Wait dialog shown while downloads are stopping; kept here so closeStopWritDlg can dismiss
     * it.
     */
    public Dialog dialog;
    private Dialog stopDownDialog;
    /**
     * When set before createSuccessView, the first listing is loaded from _currentPath instead of
     * rootPath.
     */
    public ECUFileBean jumpECUFileBean;//清单跳转对象信息

    public ECUListViewNew(Context mContext, ECUDIR mecudir, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mecudir = mecudir;
    }

    /**
     * Counts directory entries in filelist; because getFiles puts directories before files, this
     * is also the position of the first file row.
     */
    private int getDirCount() {
        int count = 0;
        for (ECUFileBean bean : filelist) {
            if (bean.getISDIR()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Walks the tree one path segment at a time, then turns the reached node's children into
     * beans, directories first. Example: "/A/B/" splits to ["", "A", "B"]; the leading empty
     * segment is skipped, A is looked up under mecudir and B under A. A segment matching no child
     * leaves the walk at the current node, and if several children share a name the last match
     * wins.
     */
    private ArrayList<ECUFileBean> getFiles(String path) {
        if (TextUtils.isEmpty(path)) return null;
        ECUDIR mCurrentECUDIR = mecudir;
        String file[] = path.split("/");
        if (file.length != 0 && file.length != 1) {
            if (file.length > 1) {
                for (int i = 1; i < file.length; i++) {
                    String mpath = file[i];
                    for (ECUDIR bean : mCurrentECUDIR.getECUDIR()) {
                        String ecBean = bean.getECUNAME();
                        if (ecBean.equals(mpath)) {
                            mCurrentECUDIR = bean;
                        }
                    }
                }
            }
        }

        List<ECUDIR> listECUDIR = mCurrentECUDIR.getECUDIR();
        List<ECUFILE> listECUFILE = mCurrentECUDIR.getECUFILE();
        boolean isDirExit = ((listECUDIR != null) && (listECUDIR.size() > 0));
        boolean isFileExit = ((listECUFILE != null) && (listECUFILE.size() > 0));
        // Null covers both an empty path and a node with no children; findFiles treats it as
        // nothing to list and keeps the current listing.
        if (!(isDirExit || isFileExit)) return null;
        ArrayList<ECUFileBean> list = new ArrayList<>();
        if (listECUDIR != null) {
            for (ECUDIR bean : listECUDIR) {
                ECUFileBean ecuDir = new ECUFileBean();
                ecuDir.setISDIR(true);
                ecuDir.setECUNAME(bean.getECUNAME());
                ecuDir.setECUDIRID(bean.ECUDIRID);
                list.add(ecuDir);
            }
        }
        if (listECUFILE != null) {
            for (ECUFILE bean : listECUFILE) {
                ECUFileBean ecuFile = new ECUFileBean();
                ecuFile.setISDIR(false);
                ecuFile.setECUNAME(bean.getECUNAME());
                ecuFile.setECUID(bean.getECUID());
                ecuFile.setDESCRIPTION(bean.getDESCRIPTION());
                ecuFile.setFILESIZE(bean.getFILESIZE());
                ecuFile.setUNZIPPATH(bean.getUNZIPPATH());
                ecuFile.setVERSION(bean.getVERSION());
                ecuFile.setMD5(bean.getMD5());
                // Missing counters are shown as "--" rather than left null.
                ecuFile.setCOUNT(bean.getCOUNT() != null ? bean.getCOUNT() : "--");
                ecuFile.setBRUSHCOUNT(bean.getBRUSHCOUNT() != null ? bean.getBRUSHCOUNT() : "--");
                list.add(ecuFile);
            }
        }
        return list;
    }

    /**
     * A directory row is opened through findFiles with its position, so an empty directory is
     * posted to mHandler instead of entered; a file row only refreshes the adapter's directory
     * count.
     */
    private void handlerIitemClick(int position) {
        ECUFileBean bean = filelist.get(position);
        if (bean.getISDIR()) {
            String dirPath = _currentPath + bean.getECUNAME() + File.separator;
            findFiles(dirPath, filelist, position);
        } else {//refurbish dir number when isdir items while click any item
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the listing at _currentPath, which the caller sets beforehand; of the bean, only
     * whether it is a directory decides the branch.
     */
    private void jumpGoalPages(ECUFileBean jumpECUFileBean) {
        if (jumpECUFileBean.getISDIR()) {
            String dirPath = _currentPath + File.separator;
            findFiles(dirPath, filelist, -1);
            LogUtil.error("tracer111", "_currentPath +++ " + _currentPath + "jumpECUFileBean.getECUNAME() +++ " + jumpECUFileBean.getECUNAME());
        } else {//refurbish dir number when isdir items while click any item
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The label is left unchanged while no path has been loaded yet.
     */
    private void refefreshpath() {
        LogUtil.debug("tracer", "path 000000 " + _currentPath);
        if (_currentPath != null)
            this.ecu_download_path.setText(_currentPath);
    }

    /**
     * 根据条件搜索结果;
     */
    private void searchResultwithCondition(String editorText) {
        // Each search restarts from the unfiltered listing, so a new keyword replaces the previous
        // filter rather than narrowing it.
        filelist.clear();
        filelist.addAll(tempfilelist);
        Iterator<ECUFileBean> iterator = filelist.iterator();
        while (iterator.hasNext()) {
            ECUFileBean fileBean = iterator.next();
            // Case-insensitive substring match: keyword "ab" keeps "XAbC"; entries with a null
            // name are always kept.
            if (fileBean.getECUNAME() != null && !fileBean.getECUNAME().toUpperCase().contains(editorText.toUpperCase())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface StopTaskDownLoadCallBack {
        public void onFinish();
    }

    /**
     * 返回上一级目录
     */
    public void RollbackNavigation() {
        // While downloads run, leaving is replaced by the stop prompt and the path does not
        // change.
        if (hasDownLoadTask()) {
            showStopDownLoadDlg();
        } else {
            // Drops the last segment: "/A/B/" gives "/A/", and "/A/" gives "/". At "/" the split
            // is empty, the built path is "" and getFiles returns null, so going back at the root
            // changes nothing.
            String[] file = _currentPath.split("/");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < file.length - 1; i++) {
                buffer.append(file[i] + File.separator);
            }
            findFiles(buffer.toString(), filelist, -1);
        }
    }

    /**
     * Non-cancelable confirmation; Yes stops all DownLoadManager tasks, and the stop callback
     * closes the wait dialog.
     */
    private void showStopDownLoadDlg() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);
        builder.setTitle(AppUtils.getResources2().getString(R.string.str_information));
        builder.setMessage(AppUtils.getResources2().getString(R.string.stop_ecu_download))
                .setYesButton(AppUtils.getResources2().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopDownDialog.dismiss();
                        stopDownDialog = null;
                        // Checked before stopping, so the wait dialog appears only when tasks are
                        // registered; closeStopWritDlg does nothing if it was never opened.
                        if (DownLoadManager.getInstances().getTaskinfos().size() != 0) {
                            openWritDlg();
                        }
                        DownLoadManager.getInstances().stopALLDownLoadTask(new ECUListView.StopTaskDownLoadCallBack() {
                            @Override
                            public void onFinish() {
                                // runOnUiThread makes the dismissal happen on the UI thread
                                // whatever thread onFinish runs on.
                                AppUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeStopWritDlg();
                                    }
                                });
                            }
                        });
                    }
                }).setNoButton(AppUtils.getResources2().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopDownDialog.dismiss();
                stopDownDialog = null;
            }
        });
        stopDownDialog = builder.create();
        // The cast requires mContext to be an Activity.
        stopDownDialog.setOwnerActivity((Activity) mContext);
        stopDownDialog.setCancelable(false);
        stopDownDialog.show();
    }

    /**
     * 关闭等待弹框
     */
    public void closeStopWritDlg() {
        // The null check makes repeated calls, or calls when no wait dialog was opened, do
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Must run before findFiles, RollbackNavigation or any search, since those use the adapter,
     * path label and list view set up here.
     */
    public View createSuccessView() {
        viewroot = View
                .inflate(mContext, R.layout.eculist_layout, null);
        ecu_download_path = (TextView) viewroot
                .findViewById(R.id.ecu_download_path);
        lv_ecu_download = (ListView) viewroot
                .findViewById(R.id.lv_ecu_download);
        etInput = (EditText) viewroot.findViewById(R.id.search_et_input);
        ivDelete = (ImageView) viewroot.findViewById(R.id.search_iv_delete);
        btnSearch = (ImageView) viewroot.findViewById(R.id.search_btn);
        adapter = new ECULISTAdapter(mContext, filelist, lv_ecu_download);
        // filelist is still empty here, so the count is 0 until findFiles loads a listing and
        // resets it.
        adapter.setDirCount(getDirCount());
        lv_ecu_download.setAdapter(adapter);
        startObserver();
        lv_ecu_download.setOnItemClickListener(this);
        if (jumpECUFileBean != null) {
            jumpGoalPages(jumpECUFileBean);
        } else {
            findFiles(rootPath, filelist, -1);
        }


        // =====================================搜索框搜索===========================
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the box restores the full listing of the current directory; typing
                // alone does not filter, filtering waits for the search key or button.
                if (!"".equals(s.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    filelist.clear();
                    filelist.addAll(tempfilelist);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action, including the empty-keyword case
                // where only a toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = etInput.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast(mContext, R.string.input_keywords);
                        return true;
                    }
                    if (text != null && !"".equals(text)) {
                        searchResultwithCondition(text);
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
                // Setting empty text triggers onTextChanged, which restores the unfiltered
                // listing.
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = etInput.getText().toString();
                if (text != null && !"".equals(text)) {
                    searchResultwithCondition(text);
                } else {
                    ToastUtils.showToast(mContext, R.string.input_keywords);
                }
            }
        });
        // =====================================搜索框搜索===========================
        return viewroot;
    }

    /**
     * Loads the listing for currentPath into both the displayed list and tempfilelist, then
     * updates the path, label and directory count. When there is nothing to list and position is a
     * real row, the row's bean and path are sent to mHandler with arg1 0 after 50 ms; with
     * position -1 a null result is simply ignored.
     */
    public void findFiles(String currentPath, ArrayList<ECUFileBean> filelist, int position) {
        ArrayList<ECUFileBean> temp = getFiles(currentPath);
        if (temp != null) {
            filelist.clear();
            filelist.addAll(temp);
            tempfilelist.clear();
            tempfilelist.addAll(temp);
            // temp was freshly built by getFiles and its entries are already copied, so clearing
            // it leaves both lists intact.
            temp.clear();
            _currentPath = currentPath;
            refefreshpath();
            adapter.setDirCount(getDirCount());
            adapter.notifyDataSetChanged();
        } else {
            if (position != -1) {
                // filelist is not cleared on this branch, so position still refers to the clicked
                // row.
                ECUFileBean bean = filelist.get(position);
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putSerializable("ecuFileBean", bean);
                // No trailing separator is added here, unlike directory paths: "/A/" plus "X"
                // gives "/A/X".
                data.putString("path", _currentPath + bean.getECUNAME());
                msg.setData(data);
                msg.arg1 = 0;
                mHandler.sendMessageDelayed(msg, 50);
                return;
            }
        }
    }

    public ECUFileBean getJumpECUFileBean() {
        return jumpECUFileBean;
    }

    public void setJumpECUFileBean(ECUFileBean jumpECUFileBean) {
        this.jumpECUFileBean = jumpECUFileBean;
    }

    public String get_currentPath() {
        return _currentPath;
    }

    public void set_currentPath(String _currentPath) {
        this._currentPath = _currentPath;
    }

    public boolean hasTopMenu() {
        // True unless the browser is at the root "/" with no downloads running; a null path also
        // gives true.
        return _currentPath == null || !_currentPath.equals("/") || hasDownLoadTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handlerIitemClick(position);
    }

    /**
     * The dialog is stored even when it is not shown because the activity is finishing, so
     * closeStopWritDlg can still release it.
     */
    public void openWritDlg() {
        WaitDlg.Builder builder = new WaitDlg.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.str_information)).setMessage(AppUtils.getStringById(R.string.stoping_download_ecu));
        dialog = builder.create();
        dialog.setOwnerActivity((Activity) mContext);
        dialog.setCancelable(false);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Both observer calls do nothing until createSuccessView has created the adapter.
     */
    public void startObserver() {
        if (adapter != null)
            adapter.startObserver();
    }

    public void stopObserver() {
        if (adapter != null)
            adapter.stopObserver();
    }

    public boolean hasDownLoadTask() {
        return DownLoadManager.getInstances().hasDownLoadTask();
    }

}
