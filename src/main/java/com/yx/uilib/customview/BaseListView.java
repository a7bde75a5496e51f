package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

/**
 * ListView whose height can be capped by setListViewHeight.
 */
public class BaseListView extends ListView {
    private int listViewHeight = -1;

    public BaseListView(Context context) {
        super(context);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSelector(R.drawable.nothing);
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(AppUtils.getDrawableById(R.drawable.nothing));
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    /**
     * A value of 0 or more caps the height with AT_MOST, so the list may be shorter but never
     * taller. A value of -1 or less uses the parent's spec, save that a parent setting no bound (a
     * ScrollView) gets a list as tall as all its rows rather than one row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                listViewHeight >-1
                        ? View.MeasureSpec.makeMeasureSpec(listViewHeight, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                        ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass.
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

}
