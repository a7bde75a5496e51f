/*
 * A ViewPager with touch handling switched off, so pages change only through setCurrentItem calls
 * from code.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能手指滑动翻页的ViewPager，只由代码setCurrentItem切换页面(注册步骤)
 */
public class LazyNoScrollViewPager extends ViewPager {

    public LazyNoScrollViewPager(Context context) {
        super(context);
    }

    public LazyNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because touches are never consumed, a swipe never turns the page and the event returns
        // to the parent.
        return false;
    }
}
