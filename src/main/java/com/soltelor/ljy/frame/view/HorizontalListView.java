/*
 * An AdapterView that places every adapter item in one row and scrolls them with horizontal drags.
 * Each layout pass rebuilds all children from the adapter, reusing the old children by index as
 * convert views. It then measures them, works out maxX from their total width, and places them
 * shifted left by currentX. Scrolling, selection and data changes only update currentX or drop
 * views and then request a layout.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 横向列表: lays the adapter's items out left to right and scrolls them by dragging. currentX is
 * the scroll offset in pixels of the first item's left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int currentX;
    /**
     * How far currentX may go: the total item width minus the view width, set by each layout and 0
     * before the first one.
     */
    private int maxX;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Layout rebuilds every row from the adapter anyway, so a data change only needs a new
            // pass.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Dropping the children keeps stale views from being handed back to the adapter as
            // convert views.
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and taps for
                // that gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and moves the content left.
                scrollToX(currentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Every item is a child, so the child index is also the adapter position.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        removeAllViewsInLayout();
        currentX = 0;
        requestLayout();
    }

    /** 没有选中项 */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** 滚动到第position项 */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left is its offset minus currentX, so adding currentX back gives its
            // offset from the first item; before the first layout there are no children and
            // nothing happens.
            scrollToX(getChildAt(position).getLeft() + currentX);
        }
    }

    public int getCurrentX() {
        return currentX;
    }

    /**
     * Scrolls so that x is at the left edge, kept between 0 and the end of the list as last laid
     * out.
     */
    public void scrollToX(int x) {
        currentX = Math.max(0, Math.min(x, maxX));
        requestLayout();
    }

    /**
     * Drags and taps are seen here, before the items, so they scroll and click the list even over
     * items that handle touches themselves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        // The detector sees every event even when a child consumed it, and the event counts as
        // handled if either did.
        return gestureDetector.onTouchEvent(event) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ArrayList<View> recycled = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) return;

        int height = bottom - top;
        int x = 0;
        ArrayList<View> children = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < recycled.size() ? recycled.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
            // A fixed width is used exactly; wrap or match widths are measured unconstrained, so
            // items keep their natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            children.add(child);
            x += child.getMeasuredWidth();
        }
        // Example: five 100px items in a 300px view give x = 500 and maxX = 200, so currentX stays
        // between 0 and 200.
        maxX = Math.max(0, x - (right - left));
        currentX = Math.max(0, Math.min(currentX, maxX));
        int childLeft = -currentX;
        for (View child : children) {
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }
}
