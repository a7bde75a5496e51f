/*
 * TextView that can wrap between any two characters, because setMText puts a zero-width space
 * between each pair.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可在任意字符处换行的TextView(长文件名不会因找不到单词边界而被整段挤到下一行)
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null text clears the view without building anything.
     */
    public void setMText(String text) {
        if (text == null) {
            setText(null);
            return;
        }
        // 字符之间插入零宽空格，允许逐字符换行
        StringBuilder sb = new StringBuilder();
        // For "abc" this sets a, U+200B, b, U+200B, c (five characters, with nothing after the
        // last). getText returns these extra characters too, so compare against the original
        // string.
        for (int i = 0; i < text.length(); i++) {
            sb.append(text.charAt(i));
            if (i < text.length() - 1) {
                sb.append('\u200B');
            }
        }
        setText(sb.toString());
    }
}
