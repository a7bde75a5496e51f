/*
 * A FrameLayout that stacks loading, empty, error and success views and shows one of them
 * according to a LoadResult. show() puts up the loading view, runs loadServices on a new thread,
 * then posts the result back to the UI thread for showPage. Subclasses supply loadServices for the
 * work and createSuccessView for the content, which is rebuilt after every successful load. The
 * error view's button calls show() again to retry.
 */
package com.yx.uilib.ecudownload.customview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yx.uilib.R;
import com.yx.uilib.ecudownload.BaseListPage.LoadResult;

/**
 * 加载页：先显示加载中，在子线程里执行loadServices请求数据，
 * 根据结果显示成功(createSuccessView)、空或错误页面；错误页可点击重试。
 */
public abstract class LoadingPager extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private View successView;

    public LoadingPager(Context context) {
        super(context);
        // The three fixed views are added first and stay as children for the life of the pager.
        // Only their visibility changes later.
        loadingView = View.inflate(context, R.layout.loading_pager_layout, null);
        addView(loadingView);
        emptyView = View.inflate(context, R.layout.empty_pager_layout, null);
        addView(emptyView);
        errorView = View.inflate(context, R.layout.error_pager_layout, null);
        Button btErrprpager = (Button) errorView.findViewById(R.id.bt_errprpager);
        btErrprpager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry just repeats the whole load cycle, including the loading view.
                show();
            }
        });
        addView(errorView);
        // A new pager shows the loading view until show() is called. Nothing loads by itself.
        showPage(null);
    }

    /**
     * 请求数据并显示对应页面
     */
    public void show() {
        showPage(null);
        // Every call starts a new thread. Two quick calls can both post results, and the one that
        // finishes last decides the page shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadResult result = loadServices();
                // A null from loadServices is treated as an error, so the error view and its retry
                // button appear.
                final LoadResult loadResult = result == null ? LoadResult.error : result;
                // post hands the result back to this view's UI thread, because views must not be
                // changed from the worker thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showPage(loadResult);
                    }
                });
            }
        }).start();
    }

    /**
     * A null result shows the loading view.
     */
    private void showPage(LoadResult result) {
        loadingView.setVisibility(result == null ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(result == LoadResult.empty ? View.VISIBLE : View.GONE);
        errorView.setVisibility(result == LoadResult.error ? View.VISIBLE : View.GONE);
        if (result == LoadResult.success) {
            // 每次成功都重新创建成功页面，显示最新的数据
            if (successView != null) {
                // The old success view is removed before a new one is added, so repeated successes
                // never stack views.
                removeView(successView);
            }
            successView = createSuccessView();
            // If createSuccessView returns null, a success leaves all views hidden.
            if (successView != null) {
                addView(successView);
            }
        } else if (successView != null) {
            successView.setVisibility(View.GONE);
        }
    }

    /**
     * 数据加载成功后显示的页面(主线程调用)
     */
    public abstract View createSuccessView();

    /**
     * 请求数据(子线程调用)
     */
    public abstract LoadResult loadServices();
}
