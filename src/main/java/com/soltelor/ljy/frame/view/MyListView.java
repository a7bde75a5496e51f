package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的ListView, for lists placed inside a ScrollView: it measures at the height of all
 * its rows instead of scrolling itself.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
