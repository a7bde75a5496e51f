/*
 * Shrinks the font one pixel at a time until the current text fits the view's width minus its
 * horizontal padding. The starting size is the size the view had when it was built, and the floor
 * is mMinTextSize; both are in pixels. A refit runs when the width changes, when the text changes
 * and when a new floor is set.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class AdaptWidthTextView extends TextView {
    private float mMaxTextSize;
    private float mMinTextSize = 3;
    private Paint mTextPaint;

    public AdaptWidthTextView(Context context)
    {
        super(context);
        init();
    }

    public AdaptWidthTextView(Context context, @Nullable  AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AdaptWidthTextView(Context context, @Nullable  AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.set(this.getPaint());
        /** 获得之前XML里填进来的字体大小 */
        mMaxTextSize = this.getTextSize();
    }

    /**
     * px转换sp
     * @param context
     * @param pxValue
     * @return
     */
    private float px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / scale;
    }

    /**
     * 缩小字体，使其能够在边界范围内
     * 思路：通过mTextPaint拿到当前size下文字宽度，然后判断
     * @param text
     * @param textWidth
     */
    private void refitText(String text, int textWidth) {
        // Width is 0 before the first layout, so calls made during construction return here before
        // mTextPaint is used.
        if (textWidth <= 0 ) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        float hi = mMaxTextSize;

        mTextPaint.setTextSize(hi);

        // Example: at 40px the text measures 360px against a target of 300px, so the size drops to
        // 39, 38 and so on until the text fits or the floor is reached.
        while (mTextPaint.measureText(text) > targetWidth) {
            hi -= 1.0f;
            if (hi <= mMinTextSize) {
                hi = mMinTextSize;
                break;
            }
            mTextPaint.setTextSize(hi);
        }

        // setTextSize(float) reads sp, so the pixel size is divided by scaledDensity; 30px at a
        // scaledDensity of 2 becomes 15sp.
        this.setTextSize(this.px2sp(this.getContext(), hi));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if ( w != oldw ) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        this.refitText(text.toString(), this.getWidth());
        super.onTextChanged(text, start, before, after);
    }

    public void setMinTextSize(int size) {
        mMinTextSize = size;
        this.refitText(this.getText().toString(), this.getWidth());
    }
}
