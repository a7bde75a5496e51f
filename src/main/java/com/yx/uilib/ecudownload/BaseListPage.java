/*
 * Drives a swipe-to-refresh list page that shows exactly one of four areas from one inflated
 * layout: loading, empty, error, or the list. A subclass supplies rows through getData, which
 * reports back through the single GetDataCallBack created on the first showPage call. The callback
 * routes results through refreshUi to fillData or to the empty and error views. The type field
 * records the pending action: 0 for none, 1 for pull-to-refresh, 2 for load-more. onRefresh or the
 * load-more listener sets it before calling showPage, and fillData or the no-more-rows path resets
 * it to 0.
 */
package com.yx.uilib.ecudownload;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltelor.ljy.frame.util.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPage<T> implements SwipeRefreshLayout.OnRefreshListener{

    private View rootView;

    private RecyclerView recyclerView;
    private LinearLayout llEmpty;
    private LinearLayout llError;
    private SwipeRefreshLayout refresh;
    private FrameLayout flLoading;

    /**
     * Null until the first non-empty success; fillData uses this to decide between building the
     * adapter and updating it.
     */
    public BaseQuickAdapter adapter;
    /**
     * The list handed to getAdapter; later loads clear or extend this same list and then call
     * notifyDataSetChanged.
     */
    private List<T> data;
    private Context context;
    /**
     * refreshUi compares results by getValue rather than by identity.
     */
    public enum LoadResult {
        error(2), empty(3), success(4);
        int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 0 = plain load, 1 = pull-to-refresh (replace rows), 2 = load-more (append rows).
     */
    private int type = 0;
    /**
     * Read only when the adapter is first created, so setIsLoadMore must be called before the
     * first successful load.
     */
    private boolean isLoadMore;

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The three state views are added to their containers once, here; every later state change
     * only toggles visibility.
     */
    public BaseListPage(Context mContext) {
        this.context = mContext;
        rootView = View.inflate(mContext, R.layout.base_list_page, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        llError = (LinearLayout) rootView.findViewById(R.id.ll_error);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        flLoading = (FrameLayout) rootView.findViewById(R.id.fl_loading);

        flLoading.addView(createLoadingView());
        llEmpty.addView(createEmptyView());
        llError.addView(createErrorView());
        data = new ArrayList<>();
        //刷新
        refresh.setColorSchemeResources(R.color.blue_ecufile_bg);
        refresh.setOnRefreshListener(this);
    }

    private View createLoadingView() {
        View loadingView =
                View.inflate(AppUtils.getContext(), R.layout.loading_pager_layout, null);
        return loadingView;
    }

    public View createEmptyView() {
        View emptyView =
                View.inflate(AppUtils.getContext(), R.layout.empty_pager_layout, null);
        return emptyView;
    }

    private View createErrorView() {
        View errorPager =
                View.inflate(AppUtils.getContext(), R.layout.error_pager_layout, null);
        Button btErrprpager = (Button) errorPager.findViewById(R.id.bt_errprpager);
        // Retry goes through onRefresh, so it counts as a pull-to-refresh: type becomes 1 and a
        // later success replaces the existing rows.
        btErrprpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
                LogUtil.info("cdz","createErrorView");
            }
        });
        LogUtil.info("cdz","createErrorView");
        return  errorPager;
    }

    /**
     * 显示页面(执行完毕，刷新UI的过程)
     */
    public void showPage() {
        // Every call, including refresh and load-more, first hides the list behind the loading
        // view until getData reports back.
        showLoading();
        // The callback is created lazily and then reused for all later requests, so it always
        // reads the current type and data.
        if (callBack == null) {
            callBack = new GetDataCallBack<T>() {
                @Override
                public void onError() {
                    refreshUi(LoadResult.error, null);
                }

                @Override
                public void onSuccess(List<T> resultDatas) {
                    // A null or zero-size list shows the empty view, not an empty list, unless a
                    // load-more finds no further rows after existing ones.
                    if (resultDatas == null || resultDatas.size() == 0) {
                        // Example: a load-more (type 2) with 20 rows already shown returns 0 rows;
                        // load-more ends and the existing list stays visible instead of the empty
                        // view.
                        if (type == 2 && adapter != null && !data.isEmpty()) {
                            //没有更多数据
                            type = 0;
                            flLoading.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                            adapter.loadMoreEnd();
                            return;
                        }
                        //空
                        refreshUi(LoadResult.empty, resultDatas);
                    } else {
                        //成功
                        refreshUi(LoadResult.success, resultDatas);
                    }

                }
            };
        }
        getData(callBack);
    }

    /**
     * The parameter holds any result, not only errors; both success and empty paths end in
     * showEmpty when the list is null or has no rows.
     */
    private void refreshUi(LoadResult error, List<T> resultDatas) {
        if (LoadResult.success.getValue() == error.getValue()) {
            //成功
            if (resultDatas == null || resultDatas.size() == 0) {
                showEmpty();
            } else {
                fillData(resultDatas);
            }
        } else if (LoadResult.empty.getValue() == error.getValue()) {
            //空
            showEmpty();

        } else {
            //失败
            showError();
        }
        //恢复下拉刷新
        if (refresh.isRefreshing()) {
            // Stops the pull-to-refresh spinner whatever the outcome, including errors.
            refresh.setRefreshing(false);
        }
    }

    /**
     * Makes the list visible, then either builds the adapter on the first load or updates the
     * existing one according to type.
     */
    private void fillData(List<T> resultDatas) {
        llEmpty.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        flLoading.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        //填充数据
        if (adapter == null) {
            //新的数据加到老数组
            data.addAll(resultDatas);
            //刚打开的时候 必须全新的adapter
            adapter = getAdapter(data);
            //创建对象的时候就已经给了数据了
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            adapter.bindToRecyclerView(recyclerView);
            // The load-more listener is attached only here, when the adapter is first created.
            setOnLoadMoreListener();
        } else {

            // With type 0 and an existing adapter, for example an external showPage call, new rows
            // are appended without clearing the old ones.
            if (type == 1) {
                //下拉刷新
                data.clear();
            } else if (type == 2) {
                //加载更多
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after the current UI work. Above 100 rows, load-more
                        // ends; otherwise it reports completion.
                        if (data.size() > 100) {
                            //说明没有数据了
                            adapter.loadMoreEnd();
                        } else {
                            //成功
                            adapter.loadMoreComplete();
                        }
                    }
                });
            }
            // Runs for refresh, load-more and plain loads alike, after any clearing.
            data.addAll(resultDatas);
            adapter.notifyDataSetChanged();
        }
        // An error result does not reach this line, so type keeps its value until the next
        // success.
        type = 0;//还原
    }

    /**
     * Does nothing unless setIsLoadMore(true) was called before the first load.
     */
    private void setOnLoadMoreListener() {
        if(!isLoadMore){
            return;
        }
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.info("...加载更多");
                // Set before showPage so that fillData appends the next page, or the callback ends
                // load-more when the page is empty.
                type = 2;
                showPage();
            }
        }, recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
    }

    private void showError() {
        flLoading.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }

    private void showEmpty() {
        flLoading.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
    }

    /**
     * Every other area is hidden, so only one state is visible at a time.
     */
    private void showLoading() {
        //只显示loading页面，其余的页面全部隐藏掉
        llEmpty.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        flLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the shared data list; called once, on the first successful load.
     */
    public abstract BaseQuickAdapter getAdapter(List<T> resultDatas);

    @Override
    public void onRefresh() {
        //记录当前动作
        type = 1;
        // Same path as the first load, but with type 1 so a success clears the old rows.
        showPage();
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    private GetDataCallBack<T> callBack;
    public interface GetDataCallBack<T> {
        //请求成功
        void onSuccess(List<T> resultDatas);

        //请求失败
        void onError();
    }

    /**
     * The implementation should call exactly one of onSuccess or onError; until it does, the
     * loading view stays visible.
     */
    public abstract void getData(GetDataCallBack<T> callBack);
}
