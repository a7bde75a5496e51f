/*
 * Lists the user's remote diagnosis records and keeps the list current by polling the server. A
 * BaseListPage inside the FrameLayout makes the first request through RemoteEngine.getRecordList
 * and creates the RemoteDiaRecordAdapter, which later refreshes reuse. While the activity is
 * resumed, a self-reposting MyTask fetches the list every 5000 ms on the main handler, and onPause
 * removes it. Tapping a row's note area edits its name and uploads it; tapping its start control
 * begins a remote session with the record's code.
 */
package com.yx.uilib.remotedia;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.BaseResult;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.remotedia.RecodeBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.ecudownload.BaseListPage;
import com.yx.uilib.engine.RemoteEngine;
import com.yx.uilib.remotedia.adapter.RemoteDiaRecordAdapter;
import com.yx.uilib.remotedia.util.RemoteDiaUtils;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.List;

/**
 * 远程诊断记录
 */
public class RemoteDiaRecordListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private FrameLayout fl;
    private BindVDIInfo bindVDIInfo;
    private BaseListPage<RecodeBean> baseListPage;
    private RemoteDiaRecordAdapter mAdapter;
    private MyTask myTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_dia_record_list);
        initView();
        initData();
        initTitleBarLeftButton();
        initTitleView();
        initTitle(getResources().getString(R.string.remote_dia_record));
        BaseApplication.getDataService();
        // Entry into this screen is sent to the diagnosis logger only when its handler exists;
        // otherwise no activity record is written.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1064", getResources().getString(R.string.remote_dia_record))));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume and stops on every pause, so no refresh requests are made
        // while another screen covers this one.
        startTask();

    }

    private void startTask() {
        // Cancelling first removes any pending run, so calling startTask twice leaves one polling
        // chain rather than two that each repost themselves.
        cancelTask();
        // A single MyTask instance is kept and reused; removeCallbacks matches by instance, so
        // reusing it lets cancelTask find the pending post.
        if (myTask == null) {
            myTask = new MyTask();
        }
        // The first poll waits 5000 ms, which leaves the initial fetch to BaseListPage.showPage in
        // onCreate.
        BaseApplication.getMainHandler().postDelayed(myTask, 5000);
    }

    private void cancelTask() {
        if (myTask != null) {
            try {
                BaseApplication.getMainHandler().removeCallbacks(myTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MyTask implements Runnable {
        @Override
        public void run() {
            // Each run requests the list and, on success, replaces the adapter's data with the
            // result; a failed request leaves the list as it was.
            RemoteEngine.getRecordList(new BaseListPage.GetDataCallBack<RecodeBean>() {
                @Override
                public void onSuccess(List<RecodeBean> list) {
                    mAdapter.setNewData(list);
                    mAdapter.notifyDataSetChanged();
                    LogUtil.error("dbg", "刷新列表啦....");
                }

                @Override
                public void onError() {

                }
            });
            // The task reposts itself as soon as the request is sent, without waiting for the
            // reply, so runs stay 5000 ms apart whatever the network does and go on until
            // cancelTask removes the pending post.
            BaseApplication.getMainHandler().postDelayed(this, 5000);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_clean) {
            finish();
        }
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.remote_dia_record));
        LinearLayout title = findViewById(R.id.layout_title);
        title.setVisibility(View.GONE);
        LinearLayout rightLinearLayout = (LinearLayout) findViewById(R.id.titlebar_recent);
        rightLinearLayout.setVisibility(View.VISIBLE);
        TextView cleanTV = (TextView)findViewById(R.id.button_clean);
        cleanTV.setText(AppUtils.getStringById(R.string.rescue_record_apply));
        cleanTV.setVisibility(View.GONE);
        tipScreenRecorder();
    }

    private void initView() {
        fl = (FrameLayout) findViewById(R.id.fl);
    }

    private void initData() {
        // mAdapter is assigned in getAdapter, so the polling task and the child-click handler both
        // work on the adapter that BaseListPage built from the first result.
        baseListPage = new BaseListPage<RecodeBean>(AppUtils.getContext()) {
            @Override
            public View createEmptyView() {
                return View.inflate(AppUtils.getContext(), R.layout.rescue_empty_layout, null);
            }

            @Override
            public BaseQuickAdapter getAdapter(List<RecodeBean> data) {
                mAdapter = new RemoteDiaRecordAdapter(data);
                mAdapter.setOnItemChildClickListener(RemoteDiaRecordListActivity.this);
                return mAdapter;
            }

            @Override
            public void getData(GetDataCallBack<RecodeBean> callBack) {
                RemoteEngine.getRecordList(callBack);
            }
        };
        fl.addView(baseListPage.getRootView());
        baseListPage.showPage();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        RecodeBean recodeBean = mAdapter.getItem(position);
        int id = view.getId();
        if (id == R.id.ll_mark) {
            // A record with no name opens the dialog with an empty field rather than the text
            // null.
            DlgUtils.showEditDialogNew(this, recodeBean.getNAME() == null ? "" : recodeBean.getNAME(), "编辑备注", "请输入备注：", new DlgUtils.RenameFileCallback() {
                @Override
                public void onConfirm(String newName) {
                    // The new name is set on the row's bean before the request is sent, so the row
                    // shows it as soon as the list is redrawn. The success callback only confirms
                    // with a toast and redraws, and both failure callbacks only show a toast.
                    recodeBean.setNAME(newName);
                    RemoteEngine.updateName(recodeBean, new BaseCallBack<BaseResult>() {
                        @Override
                        public void onSUCCESS(Response<BaseResult> response) {
                            ToastUtils.showToast(RemoteDiaRecordListActivity.this, "修改成功");
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onResponseFail(String message, String errorCode) {
                            ToastUtils.showToast(RemoteDiaRecordListActivity.this, "服务器错误");
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtils.showToast(RemoteDiaRecordListActivity.this, "服务器错误");
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == R.id.tv_start) {
            RemoteDiaUtils.startRemote(this, recodeBean.getCODE());
        }
    }
}
