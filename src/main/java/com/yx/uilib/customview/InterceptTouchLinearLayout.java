/*
 * Blocks touch input to its children while a linked SildingMenu reports the Open state, and uses a
 * tap on it to close that menu. With no menu linked it behaves as a plain LinearLayout.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptTouchLinearLayout extends LinearLayout {

    private SildingMenu sildingmenu;

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting here routes the whole gesture to onTouchEvent below instead of the
        // children.
        if (sildingmenu != null
                && sildingmenu.getCurrState() == SildingMenu.DragState.Open) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consume all touch events while the menu is open
        if (sildingmenu != null
                && sildingmenu.getCurrState() == SildingMenu.DragState.Open) {
            // Every event is consumed while the menu is open, but only ACTION_UP closes it, so the
            // close happens once per gesture when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                sildingmenu.closeSildingMenu();
            }

            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setSildingmenu(SildingMenu sildingmenu) {
        this.sildingmenu = sildingmenu;
    }


}
