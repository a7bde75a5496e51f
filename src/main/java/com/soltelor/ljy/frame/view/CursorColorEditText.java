/*
 * An EditText whose cursor takes the current text color and is rebuilt after every setTextColor;
 * on systems before API 29 nothing changes.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

/**
 * 光标颜色与文字颜色一致的输入框
 */
public class CursorColorEditText extends EditText {

    public CursorColorEditText(Context context) {
        super(context);
        applyCursorColor();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        applyCursorColor();
    }

    /**
     * The platform lets an app set the cursor drawable from API 29; older systems keep their own
     * cursor.
     */
    private void applyCursorColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(getCurrentTextColor());
            // The cursor is 2dp wide and as tall as the text size in pixels, e.g. 4 by 32 px at
            // density 2 with 32px text.
            cursor.setSize((int) (2 * getResources().getDisplayMetrics().density), (int) getTextSize());
            setTextCursorDrawable(cursor);
        }
    }
}
