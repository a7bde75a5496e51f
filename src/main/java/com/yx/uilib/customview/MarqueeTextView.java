/*
 * TextView that keeps a single-line marquee scrolling forever, without needing real focus.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯TextView：始终视为获得焦点，使跑马灯一直滚动
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView only runs its marquee while focused or selected, so always reporting focus keeps it
     * scrolling even when another view holds the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
