/*
 * ListView with a text header that grows as the user drags down at the top and a text footer that
 * loads more items. onTouchEvent stretches the header during a downward drag; on release it either
 * pins the header at the trigger height and calls onRefresh, or collapses it. Scrolling to the
 * last row or tapping the footer goes through startLoadMore, which calls onLoadMore. The
 * refreshing and loadingMore flags block new requests until the caller clears them with
 * stopRefresh or stopLoadMore, and loading only happens after setPullLoadEnable has enabled it.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：在顶部下拉超过头部高度松手回调onRefresh；
 * 滑到底部(或点击底部)回调onLoadMore。加载完成后由调用者stopRefresh()/stopLoadMore()
 */
public class NewXListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this, so the header grows slower than the finger: a 90 px drag
     * adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private TextView headerView;
    private TextView footerView;
    private IXListViewListener listener;
    /**
     * -1 means no gesture in progress; onTouchEvent seeds it from the first event it sees, even if
     * the down event never reached it.
     */
    private float lastY = -1;
    /**
     * At density 2 this is 120 px; a header taller than this on release starts a refresh, so about
     * 216 px of downward finger travel is needed.
     */
    private int headerTriggerHeight;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean pullLoadEnable = false;

    public NewXListView(Context context) {
        this(context, null);
    }

    public NewXListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public NewXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerTriggerHeight = (int) (60 * density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // Height 0 hides the header until a drag stretches it; it is added as non-selectable, so
        // taps on it do nothing.
        headerView.setHeight(0);
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight((int) (44 * density));
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The list listens to its own scrolling so onScrollStateChanged can trigger loading at the
        // bottom.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * @param enable     是否还可以加载更多
     * @param showFooter 是否显示底部(加载更多/没有更多数据)
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        // The footer text and enabled state follow enable, but visibility is set separately, so a
        // footer can show "没有更多数据了" while loading is off.
        pullLoadEnable = enable;
        footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        footerView.setText(enable ? "点击加载更多" : "没有更多数据了");
        footerView.setEnabled(enable);
    }

    /**
     * The header is collapsed whether or not a refresh was running, so an extra call does no harm.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
        }
        headerView.setHeight(0);
        headerView.setText("下拉刷新");
    }

    /**
     * The footer text is reset only when a load was in progress; it reads pullLoadEnable at that
     * moment, so disabling loading first shows the no-more text.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText(pullLoadEnable ? "点击加载更多" : "没有更多数据了");
        }
    }

    /**
     * Refused while refreshing or already loading, so the idle-scroll trigger and a footer tap
     * cannot request the same page twice.
     */
    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down; lastY is updated at once so each
                // move adds only its own step.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getHeight() > 0 || deltaY > 0)) {
                    // An upward drag while the header is open shrinks it, clamped at 0. Example:
                    // header 100 px, finger up 45 px gives 100 - 25 = 75 px.
                    int height = Math.max(0, (int) (headerView.getHeight() + deltaY / OFFSET_RADIO));
                    headerView.setHeight(height);
                    headerView.setText(height > headerTriggerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned at its first row while the header changes height.
                    setSelection(0);
                    // Consuming the move skips ListView's own handling, so the rows don't scroll
                    // while the header is being stretched.
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture. With a header of 130 px and a 120
            // px trigger, release pins it at 120 and refreshes; at 100 px it collapses to 0.
            default:
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0 && headerView.getHeight() > 0) {
                    if (headerView.getHeight() > headerTriggerHeight) {
                        refreshing = true;
                        headerView.setHeight(headerTriggerHeight);
                        headerView.setText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        headerView.setHeight(0);
                    }
                }
                break;
        }
        // Down and unconsumed moves still go to ListView, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last visible position equals
        // getCount() - 1 only when the footer row is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && footerView.getVisibility() == View.VISIBLE) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
