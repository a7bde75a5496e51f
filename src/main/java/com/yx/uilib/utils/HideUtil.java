/*
 * Hides the soft keyboard when the user touches outside the focused EditText. init lays a
 * full-size transparent view over the activity's content frame. That view's dispatchTouchEvent
 * checks each ACTION_DOWN against the focused view's on-screen bounds and calls hideSoftKeyboard.
 * Both public methods do nothing unless the context is an Activity.
 */
package com.yx.uilib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 软键盘隐藏工具：init后点击界面上输入框以外的地方自动收起软键盘
 */
public class HideUtil {

    /**
     * 在Activity内容之上铺一层透明的触摸监听：按下点不在当前焦点输入框内时收起软键盘，触摸事件照常传给下面的控件
     */
    public static void init(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // The layer is added as the last child of the content frame, so it sits on top and is
        // offered touches first.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View layer = new View(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View focus = activity.getCurrentFocus();
                    if (focus instanceof EditText && !isTouchInView(focus, event)) {
                        hideSoftKeyboard(activity);
                    }
                }
                // Returning false means the layer never consumes the event, so the frame goes on
                // to offer it to the views below.
                return false;
            }
        };
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static boolean isTouchInView(View view, MotionEvent event) {
        int[] location = new int[2];
        // Compares raw screen coordinates with the view's screen position; points on the edges
        // count as inside.
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static void hideSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view supplies the window token.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
