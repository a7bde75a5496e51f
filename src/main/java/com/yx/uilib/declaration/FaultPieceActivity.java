/*
 * Pages through fault pieces fetched from the server and returns the chosen one to the caller.
 * getDate requests page pageIndex of size pageSize, appends the returned items to the shared list,
 * and builds the adapter on the first successful response; later pages reuse it. onRefresh clears
 * the list and restarts at page 0, and onLoadMore advances pageIndex before fetching. A failed
 * request steps pageIndex back so the same page is requested again. Tapping an item with action 1
 * sets FAULT_PIECE_CODE with the incoming "index" and the item id, then finishes.
 */
package com.yx.uilib.declaration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.soltelor.ljy.frame.net.JsonCallback;
import com.soltelor.ljy.frame.net.JsonRequester;
import com.soltelor.ljy.frame.util.LoadingDialog;
import com.yx.uilib.R;
import com.yx.uilib.adapter.FaultPieceAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.bean.FaultPieceItemBean;
import com.yx.uilib.bean.HttpFaultPieceRspBean;
import com.yx.uilib.customview.NewXListView;
import com.yx.uilib.request.HttpUrl;
import com.yx.uilib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FaultPieceActivity extends BaseActivity implements NewXListView.IXListViewListener,View.OnClickListener {
    private String TAG = "FaultPieceActivity";
   private NewXListView listView;
    private LinearLayout emptyLayout;//无数据
    private FaultPieceAdapter faultPieceAdapter;
    private List<FaultPieceItemBean> list = new ArrayList<>();
    /**
     * Read from the launching Intent, defaulting to 0, and echoed back unchanged in the result so
     * the caller knows which slot the pick belongs to.
     */
    private  int index;
    private void initTitleView() {
       back = (ImageView) findViewById(R.id.titlebar_back);
        TextView text = (TextView) findViewById(R.id.title_text);
        text.setText(getResources().getString(R.string.guzhang_choose));
        LinearLayout layout_rg = (LinearLayout) findViewById(R.id.layout_title);
        layout_rg.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    private void initView() {
       listView = (NewXListView) findViewById(R.id.fault_piece_list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        listView.setPullLoadEnable(true, false);
        listView.setXListViewListener(this);
        initData();
    }
    /**
     * Zero-based page counter shared by refresh, load-more and the rollback in getDate. pageSize
     * doubles as the threshold for detecting the last page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Shows a loading dialog, sends one page request, and on any outcome dismisses the dialog and
     * stops the list's refresh and load-more indicators.
     */
    private void getDate() {
        final LoadingDialog progressDialogUtil = new LoadingDialog(this, "加载中");
        progressDialogUtil.show();

        // Captures the page at send time. A failure rolls pageIndex back only if it still equals
        // that page. For example, a failed load-more of page 3 returns the counter to 2, while
        // page 0 is never decremented and a refresh that reset the counter meanwhile is left
        // alone.
        final int requestPage = pageIndex;
        String url = HttpUrl.briefdamagegoods( pageIndex, pageSize);
        JsonRequester.Builder<HttpFaultPieceRspBean> jsonRequest = new JsonRequester.Builder<>(this, url, HttpFaultPieceRspBean.class);
        jsonRequest.setMethod(1);
        jsonRequest.setParams(null);
        jsonRequest.build().enqueue(new JsonCallback<HttpFaultPieceRspBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error.getCause());
                progressDialogUtil.dismiss();
                if (requestPage > 0 && pageIndex == requestPage) {
                    pageIndex--;
                }

                ToastUtils.showToast(FaultPieceActivity.this, "服务异常");
                listView.stopLoadMore();
                listView.stopRefresh();
            }

            @Override
            public void onResponse(HttpFaultPieceRspBean response) {
                try {
                    progressDialogUtil.dismiss();
                    listView.stopLoadMore();
                    listView.stopRefresh();

                    // Only return code "200" is treated as success; any other code toasts and
                    // rolls back like a network error.
                    if("200".equals(response.getReturnCode())){
                        // A success with null data shows the empty view and stops, leaving the
                        // list and the load-more state as they were.
                        if(response.getData() == null){
                            listView.setEmptyView(emptyLayout);
                            return ;
                        }
                        list.addAll(response.getData());
                        // The adapter and its item listener are created once, on the first page
                        // that returns data. Later pages only hand the same growing list back to
                        // the adapter.
                        if(faultPieceAdapter == null){
                            faultPieceAdapter = new FaultPieceAdapter();
                            faultPieceAdapter.setContext(FaultPieceActivity.this);
                            faultPieceAdapter.setList(list);
                            listView.setEmptyView(emptyLayout);
                            listView.setAdapter(faultPieceAdapter);
                            faultPieceAdapter.setListener(new BaseListAdapter.OnAdapterItemListener() {
                                @Override
                                public boolean onAdapterItemListener(Object... objects) {
                                    // The adapter reports an action code in objects[0] and the
                                    // tapped FaultPieceItemBean in objects[1]; only action 1
                                    // selects and returns.
                                    int viewId = (Integer) objects[0];
                                    FaultPieceItemBean faultPieceItemBean  = (FaultPieceItemBean) objects[1];
                                    switch (viewId){
                                        case  1:
                                            Intent data = new Intent();
                                            data.putExtra("index",index);
                                            data.putExtra("id",faultPieceItemBean.getId());
                                            setResult(ApprovalServiceSheetDetailActivity.FAULT_PIECE_CODE,data);
                                            finish();
                                            break;
                                    }
                                    return false;
                                }
                            });
                        }else{
                            faultPieceAdapter.setList(list);
                        }
                        // A short page ends paging. Seven items with a size of 10 disable
                        // load-more, while exactly 10 keep it on, and the following request then
                        // decides.
                        if (response.getData().size()<pageSize){
                            listView.setPullLoadEnable(false, true);
                        }else{
                            listView.setPullLoadEnable(true, true);
                        }
                        faultPieceAdapter.notifyDataSetChanged();
                    }else {
                        if (requestPage > 0 && pageIndex == requestPage) {
                            pageIndex--;
                        }
                        ToastUtils.showToast(FaultPieceActivity.this, "服务异常");
                    }

                } catch (Exception e) {
                    Log.e("login parser data error", e.toString());
                    ToastUtils.showToast(FaultPieceActivity.this, "服务异常");
                }
            }
        });
    }

    protected void initData() {
        index = getIntent().getIntExtra("index",0);
        getDate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_piece);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empties the list and notifies the adapter before fetching, so old rows disappear at once. It
     * then re-enables load-more and restarts from page 0.
     */
    @Override
    public void onRefresh() {
        list.clear();
        if(faultPieceAdapter != null) {
            faultPieceAdapter.notifyDataSetChanged();
        }
        listView.setPullLoadEnable(true, true);
        pageIndex = 0;
        getDate();
    }

    /**
     * Incrementing first makes the request ask for the next page; getDate undoes the step if that
     * request fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        getDate();
    }
}
