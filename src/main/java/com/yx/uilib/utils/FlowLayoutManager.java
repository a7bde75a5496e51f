/*
 * A RecyclerView layout manager that places items in wrapping rows. onLayoutChildren attaches and
 * measures every item, positions each one shifted up by the current scroll offset, and records
 * totalHeight. scrollVerticallyBy moves all children while keeping verticalScrollOffset between
 * zero and totalHeight minus the view height. Both methods share these two fields, so a layout
 * pass must run before scrolling has a valid range.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局的RecyclerView布局管理器：条目从左到右排列，一行放不下换到下一行，可上下滚动。
 * autoMeasure为true时RecyclerView高度随内容(wrap_content)
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private boolean autoMeasure;
    /**
     * Pixels scrolled from the top; kept within 0..max(0, totalHeight - height).
     */
    private int verticalScrollOffset = 0;
    private int totalHeight = 0;

    public FlowLayoutManager(Activity activity, boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds from scratch and attaches all items, not only the ones on screen.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            totalHeight = 0;
            verticalScrollOffset = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row wraps only when the item overflows it and the row already holds something, so
            // an item wider than the row sits alone on its own row. Example: with inner width 300
            // and items 120 wide, the third starts at 240, 240+120 = 360 > 300, so it moves to the
            // next row.
            if (left + w > getPaddingLeft() + width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // top is in content coordinates; subtracting the offset keeps the current scroll
            // position across relayouts.
            layoutDecoratedWithMargins(child, left, top - verticalScrollOffset, left + w, top + h - verticalScrollOffset);
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight = top + lineHeight + getPaddingBottom();
        // If the content has shrunk, the old offset can exceed the new maximum; children are
        // shifted down by the difference and the offset is clamped.
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalScrollOffset > maxOffset) {
            offsetChildrenVertical(verticalScrollOffset - maxOffset);
            verticalScrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // Example: offset 50, max 200. A dy of -80 gives travel -50, stopping at the top; a dy of
        // 300 gives 150. The returned travel is what was actually consumed.
        int travel = dy;
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > maxOffset) {
            travel = maxOffset - verticalScrollOffset;
        }
        verticalScrollOffset += travel;
        // Content moves opposite to the scroll direction.
        offsetChildrenVertical(-travel);
        return travel;
    }
}
