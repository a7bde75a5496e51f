/*
 * A ListView subclass with no behavior of its own; both constructors pass straight through to
 * ListView, so it can be inflated from layout XML.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutomaticListView extends ListView {
    public AutomaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutomaticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
