/*
 * Shows a byte array as hex text and colours it: every character first gets the base colour, then
 * the characters of chosen byte positions get one highlight colour from a fixed palette. The
 * constructor builds the spans, and setData converts, colours and sets the text in one call. The
 * highlight table is static, so the first instance fills it with its own resources and every later
 * instance shares it.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.uilib.R;

import java.util.List;

/**
 * 一个TextView 内部可以显示出不同的颜色
 */
public class ChangeColorTextView extends TextView {


    /**
     * Per-instance spans in palette order; only index 0 is used, as the base colour over the whole
     * text.
     */
    private ForegroundColorSpan[] mColorSpans;

    /**
     * Highlight spans in 8 rows of 6 columns, in palette order; setData uses row i for the i-th
     * match, so the first eight matches each get their own span object.
     */
    private static ForegroundColorSpan[][] mColorSpans2;//用来存放颜色

    /**
     * Colour resource ids; the column order of both span tables follows this array, and setData
     * indexes it with colorIndex + 1.
     */
    private int[] mColors = new int[]{R.color.black, R.color.color_three, R.color.red_light, R.color.btn_green, R.color.color_new, R.color.blue_ecu};

    public ChangeColorTextView(Context context) {
        this(context, null);
    }

    public ChangeColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColorSpans = new ForegroundColorSpan[]{
                new ForegroundColorSpan(getResources().getColor(R.color.black)),
                new ForegroundColorSpan(getResources().getColor(R.color.color_three)),
                new ForegroundColorSpan(getResources().getColor(R.color.red_light)),
                new ForegroundColorSpan(getResources().getColor(R.color.btn_green)),
                new ForegroundColorSpan(getResources().getColor(R.color.color_new)),
                new ForegroundColorSpan(getResources().getColor(R.color.blue_ecu))};
        if (mColorSpans2 == null) {
            // 每一行是一组独立的span对象，同一个span对象只能在一个位置生效
            mColorSpans2 = new ForegroundColorSpan[8][6];
            for (int i = 0; i < 8; i++) {
                ForegroundColorSpan[] mColorSpans3 = new ForegroundColorSpan[6];
                for (int j = 0; j < mColors.length; j++) {
                    ForegroundColorSpan fgcs = new ForegroundColorSpan(getResources().getColor(mColors[j]));
                    mColorSpans3[j] = fgcs;
                }
                mColorSpans2[i] = mColorSpans3;
            }
        }
    }


    /**
     * Each byte position in search is multiplied by 3 and two characters are coloured from there,
     * so the code takes each byte as three characters with its two digits first; position 4
     * colours characters 12 and 13. colorIndex + 1 picks the palette column, so colorIndex must be
     * 0 to 4, and 0 selects R.color.color_three. search must not be null. Null or empty datas
     * leaves the current text as it is.
     */
    public void setData(byte[] datas, int colorIndex, List<Integer> search) {
        if (datas == null || datas.length == 0) {
            return;
        }
        //先默认全是黑色
        String string = ParseUtils.toHexString(datas);
        SpannableString ss = new SpannableString(string);
        // The base span is set first, so highlight spans added later override it in their own
        // ranges.
        ss.setSpan(mColorSpans[0], 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (search.size() != 0) {
            for (int i = 0; i < search.size(); i++) {
                int start = (search.get(i)) * 3;
                LogUtil.info("cdz", "colorIndex=" + search.get(i) + "...start=" + start);
                // Only 8 rows exist, so from the ninth match on, a new span is built per match.
                if (i >= mColorSpans2.length) {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(mColors[colorIndex + 1])), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(mColorSpans2[i][colorIndex + 1], start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            LogUtil.info("cdz", "==========================================================================" + search);
        }
        setText(ss);
    }
}
