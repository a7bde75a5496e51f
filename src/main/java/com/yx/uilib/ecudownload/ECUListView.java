/*
 * Shows one level of an ECU directory tree (ECUDIR) as a list, lets the user step into
 * subdirectories and back, filters the level by keyword, and asks before leaving while downloads
 * run. createSuccessView must run first, because it creates the adapter that findFiles updates.
 * All navigation goes through findFiles, which resolves a slash-separated path with getFiles,
 * refills filelist and its unfiltered copy tempfilelist, and records _currentPath. When a clicked
 * directory has no entries, findFiles instead posts that entry to mHandler. Stopping downloads
 * pairs a confirm dialog, a wait dialog and stopCallBack, which closes the wait dialog once
 * stopping ends.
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

/**
 * Turns the nested ECUDIR model into flat list levels addressed by paths such as "/" or "/A/B/",
 * and reacts to list clicks itself. The Context must be an Activity, because the dialogs cast it
 * to one.
 */
public class ECUListView
		implements AdapterView.OnItemClickListener
{
    public Handler mHandler;
    public Context mContext;
    public ECUFileBean jumpECUFileBean;
    /**
     * The path of the top level; a path whose segments lead nowhere deeper still resolves to the
     * top of mecudir.
     */
    public String rootPath = "/";
    /**
     * Stays null until the first findFiles call that finds entries; afterwards it always ends with
     * a separator, for example "/A/".
     */
    public String _currentPath = null;
    /**
     * The rows on screen, possibly filtered. This list is only cleared and refilled, never
     * reassigned, so the instance handed to the adapter stays the one every update changes.
     */
    public ArrayList<ECUFileBean> filelist = new ArrayList<ECUFileBean>();
    /**
     * The unfiltered entries of the current level; searches and clearing the search box rebuild
     * filelist from it.
     */
    public ArrayList<ECUFileBean> tempfilelist = new ArrayList<ECUFileBean>();
    public ECULISTAdapter adapter;
    public TextView ecu_download_path;
    /**
     * The wait dialog from openWritDlg, kept so closeStopWritDlg can dismiss it.
     */
    public Dialog dialog;
    public View viewroot;
    public ListView lv_ecu_download;
    private ImageView btnSearch;
    private ImageView ivDelete;
    private EditText etInput;

    public ECUDIR mecudir;

    public ECUListView(Context context, ECUDIR ecudir, Handler mHandler)
    {
        this.mContext = context;
        this.mHandler = mHandler;
        this.mecudir = ecudir;
    }


    /**
     * Because getFiles puts directories before files and filtering keeps that order, this count is
     * also the index of the first file row.
     */
    private int getDirCount()
    {
        int count = 0;
        for (ECUFileBean ecuFileBean : this.filelist) {
            if (ecuFileBean.getISDIR()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Returns null for an empty path or for a level with neither subdirectories nor files, which
     * callers treat as "nothing to show". Directories come first, then files.
     */
    private ArrayList<ECUFileBean> getFiles(String path)
    {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ECUDIR currentDir = this.mecudir;
        // Java's split drops trailing empty strings, so "/A/B/" gives ["", "A", "B"] and "/" gives
        // an empty array, which keeps the walk at mecudir.
        String[] parts = path.split("/");
        // walk down the directory tree along the path segments
        if ((parts.length != 0) && (parts.length != 1) && (parts.length > 1)) {
            for (int i = 1; i < parts.length; i++) {
                String name = parts[i];
                // A segment with no matching child leaves the walk at the level reached so far. If
                // names repeat, the last matching child wins, because the loop does not stop at
                // the first match.
                for (ECUDIR ecudir : currentDir.getECUDIR()) {
                    if (ecudir.getECUNAME().equals(name)) {
                        currentDir = ecudir;
                    }
                }
            }
        }
        List<ECUDIR> ecudirList = currentDir.getECUDIR();
        List<ECUFILE> ecufileList = currentDir.getECUFILE();

        boolean hasEntries = (((ecudirList != null) && (ecudirList.size() > 0)) || ((ecufileList != null) && (ecufileList.size() > 0)));
        if (!hasEntries) {
            return null;
        }
        ArrayList<ECUFileBean> arrayList = new ArrayList<ECUFileBean>();
        if (ecudirList != null) {
            for (ECUDIR ecudir : ecudirList) {
                ECUFileBean ecuFileBean = new ECUFileBean();
                ecuFileBean.setISDIR(true);
                ecuFileBean.setECUNAME(ecudir.getECUNAME());
                ecuFileBean.setECUDIRID(ecudir.ECUDIRID);
                arrayList.add(ecuFileBean);
            }
        }
        if (ecufileList != null) {
            for (ECUFILE ecufile : ecufileList) {
                ECUFileBean ecuFileBean = new ECUFileBean();
                ecuFileBean.setISDIR(false);
                ecuFileBean.setECUNAME(ecufile.getECUNAME());
                ecuFileBean.setECUID(ecufile.getECUID());
                ecuFileBean.setDESCRIPTION(ecufile.getDESCRIPTION());
                ecuFileBean.setFILESIZE(ecufile.getFILESIZE());
                ecuFileBean.setUNZIPPATH(ecufile.getUNZIPPATH());
                ecuFileBean.setVERSION(ecufile.getVERSION());
                ecuFileBean.setMD5(ecufile.getMD5());
                // A missing count or brush count is shown as "--" rather than null.
                ecuFileBean.setCOUNT(ecufile.getCOUNT() != null ? ecufile.getCOUNT() : "--");
                ecuFileBean.setBRUSHCOUNT(ecufile.getBRUSHCOUNT() != null ? ecufile.getBRUSHCOUNT() : "--");
                arrayList.add(ecuFileBean);
            }
        }
        return arrayList;
    }


    /**
     * A directory row opens that directory, passing its position so findFiles can hand an empty
     * directory to the handler. A file row only refreshes the list.
     */
    private void handlerIitemClick(int position)
    {
        ECUFileBean ecufile = this.filelist.get(position);
        if (ecufile.getISDIR()) {
            findFiles(this._currentPath + ecufile.getECUNAME() + File.separator, this.filelist, position);
        } else {
            this.adapter.setDirCount(getDirCount());
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Used for the initial page instead of the root. It reopens _currentPath as already set
     * through set_currentPath, with position -1, so an empty target posts no message.
     */
    private void jumpGoalPages(ECUFileBean bean)
    {
        if (bean.getISDIR()) {
            findFiles(this._currentPath + File.separator, this.filelist, -1);
            LogUtil.error("tracer111", "_currentPath +++ " + this._currentPath + "jumpECUFileBean.getECUNAME() +++ " + bean.getECUNAME());
        } else {
            this.adapter.setDirCount(getDirCount());
            this.adapter.notifyDataSetChanged();
        }
    }


    private void refefreshpath()
    {
        LogUtil.debug("tracer", "path 000000 " + this._currentPath);
        if (this._currentPath != null) {
            this.ecu_download_path.setText(this._currentPath);
        }
    }


    /**
     * Filters filelist in place, case-insensitively, and keeps entries with a null name. Each
     * search starts again from the full level in tempfilelist, which also restores it when the
     * input is cleared.
     */
    private void searchResultwithCondition(String input)
    {
        filelist.clear();
        filelist.addAll(tempfilelist);
        Iterator<ECUFileBean> iterator = filelist.iterator();
        while (iterator.hasNext()) {
            ECUFileBean file = iterator.next();
            if (file.getECUNAME() != null) {
                if (!file.getECUNAME().toUpperCase().contains(input.toUpperCase())) {
                    iterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    private Dialog stopDownDialog;


    /**
     * Confirming closes this dialog and, if tasks are queued, opens the wait dialog before asking
     * DownLoadManager to stop everything. That order lets stopCallBack find the wait dialog to
     * close. The dialog cannot be dismissed with the back key.
     */
    private void showStopDownLoadDlg()
    {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this.mContext);
        builder.setTitle(AppUtils.getResources2().getString(R.string.str_information));
        builder.setMessage(AppUtils.getResources2().getString(R.string.stop_ecu_download)).setYesButton(AppUtils.getResources2().getString(R.string.sure), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int which)
            {
                ECUListView.this.stopDownDialog.dismiss();
                ECUListView.this.stopDownDialog = null;
                if (DownLoadManager.getInstances().getTaskinfos().size() != 0) {
                    ECUListView.this.openWritDlg();
                }
                DownLoadManager.getInstances().stopALLDownLoadTask(ECUListView.this.stopCallBack);
            }
        }).setNoButton(AppUtils.getResources2().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int which)
            {
                ECUListView.this.stopDownDialog.dismiss();
                ECUListView.this.stopDownDialog = null;
            }
        });
        this.stopDownDialog = builder.create();
        this.stopDownDialog.setOwnerActivity((Activity) this.mContext);
        this.stopDownDialog.setCancelable(false);
        this.stopDownDialog.show();
    }

    /**
     * Back navigation: while downloads run it only asks to stop them. Otherwise it rebuilds the
     * parent path, for example "/A/B/" splits to ["", "A", "B"], keeps all but the last part and
     * yields "/A/". At "/" the split is empty, the parent is "", getFiles returns null and nothing
     * changes.
     */
    public void RollbackNavigation()
    {
        boolean hasTask = hasDownLoadTask();
        if (hasTask) {
            showStopDownLoadDlg();
        } else {
            String[] parts = this._currentPath.split("/");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < parts.length - 1; i++) {
                buffer.append(parts[i] + File.separator);
            }
            findFiles(buffer.toString(), this.filelist, -1);
        }
    }

    public void closeStopWritDlg()
    {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Creates the adapter before any findFiles call, because findFiles updates the adapter. Then
     * it loads either the jump target or the root level and wires the search box, the clear icon
     * and the search button.
     */
    public View createSuccessView()
    {
        this.viewroot = View.inflate(this.mContext, R.layout.eculist_layout, null);
        this.ecu_download_path = ((TextView) this.viewroot.findViewById(R.id.ecu_download_path));
        this.lv_ecu_download = ((ListView) this.viewroot.findViewById(R.id.lv_ecu_download));
        this.etInput = ((EditText) this.viewroot.findViewById(R.id.search_et_input));
        this.ivDelete = ((ImageView) this.viewroot.findViewById(R.id.search_iv_delete));
        this.btnSearch = ((ImageView) this.viewroot.findViewById(R.id.search_btn));
        this.adapter = new ECULISTAdapter(mContext, this.filelist, lv_ecu_download);
        this.adapter.setDirCount(getDirCount());
        this.lv_ecu_download.setAdapter(this.adapter);
        startObserver();
        this.lv_ecu_download.setOnItemClickListener(this);
        if (this.jumpECUFileBean != null) {
            jumpGoalPages(this.jumpECUFileBean);
        } else {
            findFiles(this.rootPath, this.filelist, -1);
        }
        this.etInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Emptying the box, by typing or through the clear icon's setText(""), restores
                // the full level from tempfilelist.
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
            public void afterTextChanged(Editable s)
            {

            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action runs a search. An empty box shows a hint
                // toast, and the event counts as handled either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = etInput.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(mContext, R.string.input_keywords);
                        return true;
                    }
                    if (content != null && !"".equals(content)) {
                        searchResultwithCondition(content);
                    } else ToastUtils.showToast(mContext, R.string.input_keywords);
                    return true;
                }
                return false;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = etInput.getText().toString();
                if (content != null && !"".equals(content)) {
                    searchResultwithCondition(content);
                } else ToastUtils.showToast(mContext, R.string.input_keywords);
            }
        });

        return this.viewroot;
    }

    /**
     * On success it replaces the rows and tempfilelist, then updates the path label and the
     * directory count. With no entries and a real position, it sends the clicked entry and its
     * full path (for example "/A/" + "X") under the keys "ecuFileBean" and "path", with arg1 0, to
     * mHandler after 50 ms. With position -1 an empty result does nothing.
     */
    public void findFiles(String path, ArrayList<ECUFileBean> currentList, int position)
    {
        ArrayList<ECUFileBean> arr = getFiles(path);
        if (arr != null) {
            currentList.clear();
            currentList.addAll(arr);
            tempfilelist.clear();
            tempfilelist.addAll(arr);
            arr.clear();
            this._currentPath = path;
            refefreshpath();
            this.adapter.setDirCount(getDirCount());
            this.adapter.notifyDataSetChanged();
        } else if (position != -1) {
            ECUFileBean ecufile = currentList.get(position);
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putSerializable("ecuFileBean", ecufile);
            data.putString("path", _currentPath + ecufile.getECUNAME());
            msg.setData(data);
            msg.arg1 = 0;
            mHandler.sendMessageDelayed(msg, 50L);
        }
    }


    public ECUFileBean getJumpECUFileBean()
    {
        return this.jumpECUFileBean;
    }


    public String get_currentPath()
    {
        return this._currentPath;
    }


    public boolean hasDownLoadTask()
    {
        return DownLoadManager.getInstances().hasDownLoadTask();
    }


    /**
     * False only at the root "/" with no download running. A null path also counts as having a top
     * menu.
     */
    public boolean hasTopMenu()
    {
        return (this._currentPath == null) || (!this._currentPath.equals("/")) || (hasDownLoadTask());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        handlerIitemClick(position);
    }


    /**
     * The dialog is stored even when the Activity is finishing and not shown, so closeStopWritDlg
     * still clears it.
     */
    public void openWritDlg()
    {
        WaitDlg.Builder builder = new WaitDlg.Builder(this.mContext);

        builder.setTitle(this.mContext.getResources().getString(R.string.str_information)).setMessage(AppUtils.getStringById(R.string.stoping_download_ecu));
        this.dialog = builder.create();
        this.dialog.setOwnerActivity((Activity) this.mContext);

        this.dialog.setCancelable(false);
        if (!((Activity) this.mContext).isFinishing()) {
            this.dialog.show();
        }
    }

    public void setJumpECUFileBean(ECUFileBean bean)
    {
        this.jumpECUFileBean = bean;
    }


    public void set_currentPath(String path)
    {
        this._currentPath = path;
    }

    /**
     * Handed to stopALLDownLoadTask. It runs the dialog close through AppUtils.runOnUiThread,
     * since onFinish may not be called on the UI thread.
     */
    public ECUListView.StopTaskDownLoadCallBack stopCallBack = new ECUListView.StopTaskDownLoadCallBack()
    {
        public void onFinish() {
            AppUtils.runOnUiThread(new Runnable()
            {
                public void run() {
                    ECUListView.this.closeStopWritDlg();
                }
            });
        }
    };

    /**
     * Does nothing until createSuccessView has created the adapter; the same holds for
     * stopObserver.
     */
    public void startObserver() {
        if (this.adapter != null) {
            this.adapter.startObserver();
        }
    }

    public void stopObserver() {
        if (this.adapter != null) {
            this.adapter.stopObserver();
        }
    }

    /**
     * Implemented by stopCallBack; its onFinish closes the wait dialog when stopping all download
     * tasks ends.
     */
    public static abstract interface StopTaskDownLoadCallBack {
        public abstract void onFinish();
    }
}
