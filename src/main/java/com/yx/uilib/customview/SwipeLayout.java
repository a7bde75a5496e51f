/*
 * Frame that reveals a menu view to the right of its content by scrolling itself horizontally.
 * onLayout places the first child at the origin and the second just to its right, so the menu
 * stays off-screen until getScrollX grows toward the menu width. Touches are intercepted once
 * horizontal travel passes the touch slop, and onTouchEvent follows the finger with a clamped
 * scrollTo. Release animates through open or close, with the Scroller advanced by computeScroll.
 * SwipeLayoutManager.getInstances() is consulted through isShouldSwipe and told of changes through
 * setCurrLayout and clearCurrLayout.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑删除条目：第一个子View为内容，第二个子View为右侧菜单(删除按钮)；左滑打开、右滑关闭。
 * 同一时刻只允许一个条目打开(SwipeLayoutManager)
 */
public class SwipeLayout extends FrameLayout {

    private View contentView;
    private View menuView;
    private Scroller scroller;
    private int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Set as soon as open or close starts, not when the animation ends.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Children are captured once inflation ends; onLayout repeats the lookup for layouts built in
     * code.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a null check here, a layout filled in code would never get its children
        // assigned.
        if (contentView == null) {
            contentView = getChildAt(0);
            menuView = getChildAt(1);
        }
        if (contentView != null) {
            // FrameLayout's own layout is not called, so only the first two children are
            // positioned, from the top-left at their measured size, with gravity and margins
            // ignored.
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        if (menuView != null && contentView != null) {
            // The menu starts at the content's right edge; scrolling by its width brings it fully
            // into view.
            int l = contentView.getMeasuredWidth();
            menuView.layout(l, 0, l + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // When the manager refuses this layout, the current layout is closed and the whole
                // gesture is intercepted, so the children don't receive the tap.
                if (!SwipeLayoutManager.getInstances().isShouldSwipe(this)) {
                    SwipeLayoutManager.getInstances().closeCurrLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is tested, so vertical scrolling of a parent list is left
                // alone until the finger moves sideways past the slop.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the parent list from taking the gesture back while the item is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are still consumed while swiping is refused, so they don't pass through to views
        // behind this one.
        if (!SwipeLayoutManager.getInstances().isShouldSwipe(this)) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastX minus the current x is positive for a leftward move, which increases the
                // scroll and slides the menu in.
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                // The scroll is clamped between closed (0) and fully open (the menu width).
                // Example: menu 200, scroll 150, finger 80 px left gives 230, which becomes 200.
                int x = Math.max(0, Math.min(menuWidth(), getScrollX() + dx));
                scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release past half the menu width opens, otherwise closes. With a 200 px menu, a
                // scroll of 101 opens and 100 closes.
                if (getScrollX() > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void open() {
        // Animates the remaining distance, e.g. from scroll 120 by 80 to 200; invalidate starts
        // the redraws that run computeScroll.
        scroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0);
        invalidate();
        open = true;
        SwipeLayoutManager.getInstances().setCurrLayout(this);
    }

    public void close() {
        // Animates back by the current scroll, ending at 0 whatever the starting offset.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        open = false;
        SwipeLayoutManager.getInstances().clearCurrLayout();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Called during drawing. Each step moves to the Scroller's current x and invalidates again
     * until computeScrollOffset reports the animation done.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
