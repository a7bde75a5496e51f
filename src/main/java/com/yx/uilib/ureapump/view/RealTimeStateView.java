/*
 * A ListView with a transparent selector, no divider and a white background that, on every touch
 * event, decides whether its parent may intercept the touch. The parent may take touches only
 * while the whole list is on screen. Otherwise the list keeps them, so it can scroll itself inside
 * a scrolling parent.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;

public class RealTimeStateView extends ListView {

    public RealTimeStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RealTimeStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);//调用三个参数的构造器
    }

    public RealTimeStateView(Context context) {
        this(context, null);//调用两个参数的构造器
    }

    private void init() {
        setSelector(R.drawable.nothing);// 将选中ListView后的item设置成透明，
        setCacheColorHint(0);// 去除被选中时的黑色背景
        setDivider(AppUtils.getDrawableById(R.drawable.nothing));// 去除原本的分割线
        setBackgroundColor(Color.WHITE);// 设置白色背景
    }


    /**
     * Runs before each touch is handed on, so the choice is made afresh on every event, including
     * after the list has scrolled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 所有item都可见时才允许父控件拦截触摸事件
        if (getLastVisiblePosition() == getCount() - 1 &&
                getFirstVisiblePosition() == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
