/*
 * A LinearLayout that claims every touch it receives.
 */
package com.yx.uilib.functionguideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 引导说明控件的容器：自身消费触摸，点在说明上不会穿透到引导层而关闭引导
 */
public class ComponentLinearLayout extends LinearLayout {

    public ComponentLinearLayout(Context context) {
        super(context);
    }

    public ComponentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true even when the base class would not keeps the event from reaching the mask
        // beneath, whose touch handling would dismiss the guide.
        return true;
    }
}
