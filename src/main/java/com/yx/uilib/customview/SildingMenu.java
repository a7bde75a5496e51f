/*
 * Two-child horizontal sliding menu: the first child is a menu laid out at the left edge, and the
 * second is a main panel that ViewDragHelper lets the user drag right, between 0 and dragRange, to
 * reveal the menu. Touch events flow into the helper. Its callback clamps the panel, fades the
 * menu with the drag fraction, reports Close, Draging and Open to an optional listener, and on
 * release settles the panel open or closed. computeScroll drives that settle animation frame by
 * frame, and dragRange is the view width minus the behind offset, recomputed on each size change.
 */
package com.yx.uilib.customview;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SildingMenu extends FrameLayout {
    public FloatEvaluator floatEvaluator = new FloatEvaluator();
    public IntEvaluator intEvaluator = new IntEvaluator();
    public ViewDragHelper dragHelper;
    public int contentWidth;
    /**
     * Width minus behindoffset, for example 1080 - 200 = 880 px; it stays 0 until the first
     * onSizeChanged.
     */
    public float dragRange;
    public View leftMenu;
    public View mainLayout;
    /**
     * Width of the main panel that stays on screen when the menu is open; read only in
     * onSizeChanged.
     */
    int behindoffset;
    private DragState currState = DragState.Close;
    private OnDragStateChangeCallBack dragStateChangeCallBack;
    public ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only the main panel is clamped; tryCaptureView never lets another child be dragged.
            if (child == mainLayout) {
                left = left < 0 ? 0 : left;
                left = left > dragRange ? (int) dragRange : left;
            }
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return (int) dragRange;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            // Fraction is 0 when closed and 1 when open, for example left 440 of 880 gives 0.5.
            // Because left is clamped to integers in [0, dragRange], the exact comparisons below
            // hit 0 at left 0 and 1 at left == dragRange.
            float fraction = mainLayout.getLeft() / dragRange;
            executeAnmi(fraction);
            // 状态改变接口回调
            if (fraction == 0f && currState != DragState.Close) {
                currState = DragState.Close;
                if (dragStateChangeCallBack != null)
                    dragStateChangeCallBack.onClose();
                return;
            }
            if (fraction == 1f && currState != DragState.Open) {
                currState = DragState.Open;
                if (dragStateChangeCallBack != null)
                    dragStateChangeCallBack.onOpen();
                return;
            }
            // Close and Open fire once on arrival, while Draging fires on every intermediate move.
            if (fraction < 1f && fraction > 0) {
                currState = DragState.Draging;
                if (dragStateChangeCallBack != null)
                    dragStateChangeCallBack.onDraging(fraction);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 判断菜单应该是关闭还是打开
            if (mainLayout.getLeft() < dragRange / 2.0f) {
                closeSildingMenu();
            } else {
                openSildingMenu();
            }
            // A fling faster than 200 px/s overrides the half-way test. For example, a release at
            // 300 of 880 first targets closed, then xvel 500 retargets it open, because currState
            // is still Draging at this point.
            if (xvel > 200 && currState != DragState.Open) {
                openSildingMenu();
            }
            if (xvel < -200 && currState != DragState.Close) {
                closeSildingMenu();
            }

        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainLayout;
        }
    };

    public SildingMenu(Context context) {
        this(context, null);
    }

    public SildingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 伴随动画
    private void executeAnmi(float fraction) {
        // Menu alpha rises linearly from 0.3 when closed to 1 when open; fraction 0.5 gives 0.3 +
        // 0.5 * 0.7 = 0.65.
        leftMenu.setAlpha(floatEvaluator.evaluate(fraction, 0.3f, 1f));
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, callback);
    }

    /**
     * 关闭菜单
     */
    public void closeSildingMenu() {
        dragHelper.smoothSlideViewTo(mainLayout, 0, mainLayout.getTop());
        ViewCompat.postInvalidateOnAnimation(SildingMenu.this);
    }

    @Override
    public void computeScroll() {
        // Keeps requesting frames while the helper is still settling after a smoothSlideViewTo.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SildingMenu.this);
        }
    }

    public DragState getCurrState() {
        return currState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Exactly two children are required, and order matters: index 0 becomes the menu and index
        // 1 the dragged panel.
        if (count != 2) {
            throw new IllegalArgumentException("slidingmenu only have two view");
        }

        leftMenu = getChildAt(0);
        mainLayout = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Errors from the helper during interception are printed and treated as not
            // intercepting.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(),
                leftMenu.getMeasuredHeight());
        // Reuses the panel's current left, so a relayout keeps the dragged position instead of
        // snapping the panel closed.
        mainLayout.layout(mainLayout.getLeft(), 0, mainLayout.getLeft()
                + mainLayout.getMeasuredWidth(), mainLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = getMeasuredWidth();
        dragRange = contentWidth - behindoffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so the view keeps receiving the rest of the gesture after the down event.
        return true;
    }

    /**
     * 打开菜单
     */
    public void openSildingMenu() {
        dragHelper.smoothSlideViewTo(mainLayout, (int) dragRange,
                mainLayout.getTop());
        ViewCompat.postInvalidateOnAnimation(SildingMenu.this);
    }

    /**
     * Takes effect only at the next onSizeChanged, so set it before the view is first laid out.
     */
    public void setBehindOffset(int behindoffset) {
        this.behindoffset = behindoffset;
    }

    public void setOnDragStateChangeCallBack(OnDragStateChangeCallBack callBack) {
        dragStateChangeCallBack = callBack;
    }

    public enum DragState {
        Open, Close, Draging;
    }

    /**
     * 监听菜单状态的变化
     */
    public interface OnDragStateChangeCallBack {
        void onClose();

        void onDraging(float fraction);

        void onOpen();
    }

}
