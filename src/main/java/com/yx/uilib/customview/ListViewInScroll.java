package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewInScroll extends ListView {

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ListViewInScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Measure with an unbounded AT_MOST height so the whole list is laid out
     * inside a scroll container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores its mode in the top two bits, so the size is shifted right by 2 to
        // fit in the remaining 30.
        int heightMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }

    /**
     * @param context
     * @param attrs
     */
    public ListViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     */
    public ListViewInScroll(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch is consumed without reaching ListView, so the list itself does not scroll or
        // respond to touches.
        return true;
    }
}
