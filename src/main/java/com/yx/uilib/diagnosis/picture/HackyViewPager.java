/*
 * Behaves as a standard ViewPager except that touch interception catches two exception types the
 * parent may throw, logs them, and lets the event go on.
 */
package com.yx.uilib.diagnosis.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 在调用父级的onInterceptTouchEvent函数时，抛出IllegalArgumentException和ArrayIndexOutOfBoundsException异常.
 * 统一处理，不让程序崩溃.
 */

public class HackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The exception is caught here rather than passed up so that a bad touch event does not
        // end the app.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hacky viewpager error1");
            // Returning false means the pager does not take the event, so child views receive it
            // as if no drag had begun.
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
            return false;
        }
    }
}
