/*
 * Draws a thermometer on top of whatever the ImageView paints: tick lines and labels from +80 down
 * to -20 in steps of 20, a brown tube, and a red fill and bulb at the bottom right. onMeasure
 * stores width, height and circle_radius, which every drawing step reads. setTemperature clamps
 * the value and invalidates the view. One shared Paint is reset and reconfigured by each step
 * before it draws.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.yx.uilib.R;

import java.math.BigDecimal;

public class TemperatureView extends ImageView {

    private int width, height;
    private Paint mPaint;

    //各部分的颜色
    private int COLOR_BROWN = Color.parseColor("#A5937B"), COLOR_YELLOW = Color.parseColor("#ff0000"),
            COLOR_GRAY = Color.parseColor("#C1CDCD"),
            COLOR_TEXT = Color.parseColor("#49BDCC");


    /**
     * A quarter of the measured width; the bulb size, the tube width and the tick length all
     * derive from it.
     */
    private int circle_radius;


    /**
     * Value on the -20..80 scale; it stays 30 until setTemperature is called.
     */
    private float temperature = 30f;

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    //画底部圆形
    private void drawFG(Canvas canvas) {
        //把底部的圆画上去
        mPaint.reset();
        mPaint.setColor(COLOR_YELLOW);
        mPaint.setAntiAlias(true);

        RectF outRectF = new RectF();
        // The bulb's box sits in the bottom-right padding corner with a 5px margin and has sides
        // of 2*circle_radius-10; a width of 200 gives radius 50 and a 90px square.
        outRectF.left = width - getPaddingRight() - (circle_radius - 5 + circle_radius);
        outRectF.top = height - getPaddingBottom() - (circle_radius - 5 + circle_radius);
        outRectF.right = width - getPaddingRight() - 5;
        outRectF.bottom = height - getPaddingBottom() - 5;
        canvas.drawArc(outRectF, -90, 360, false, mPaint);

        drawYellowRec(canvas, temperature);
    }

    /**
     * 画线
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(COLOR_GRAY);
        mPaint.setAntiAlias(true);

        // Integer maths: radius 50 gives 150/4 = 37, minus 10, so ticks 27px long.
        int scaleLength = circle_radius * 3 / 4 - 10;
        // Ticks end at the bulb's left edge and extend scaleLength to its left.
        int x = width - getPaddingRight() - (circle_radius - 5 + circle_radius) - scaleLength;
        // Pixel span between the +80 and -20 ticks; graduation g sits (80-g)/100 of it below
        // getPaddingTop()+5, so with y=300, g=30 lands 150px down.
        float y = height - getPaddingBottom() - circle_radius - circle_radius + 15 - (getPaddingTop() + 5);
        float graduation = 80f;
        while (graduation >= -20) {
            float startY = (80 - graduation) / 100 * y;//-20到80，共100，所以除以100
            canvas.drawLine(x, startY + getPaddingTop() + 5, x + scaleLength, startY + getPaddingTop() + 5, mPaint);

            //使用精确运算
            BigDecimal temp = new BigDecimal(Float.toString(graduation));
            // Subtracting 20 through BigDecimal gives exactly 80, 60, 40, 20, 0, -20, six ticks,
            // and the loop stops at -40.
            graduation = temp.subtract(new BigDecimal(Float.toString(20f))).floatValue();
        }
    }

    /**
     * 画刻度
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        drawLines(canvas);
        drawText(canvas);
    }

    /**
     * 画刻度字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(COLOR_TEXT);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(R.dimen.scale_text_size));
        Typeface mFillFace = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mPaint.setTypeface(mFillFace);//设置字体样式
        mPaint.setTextAlign(Paint.Align.CENTER);//设置字体位置，此处是居中显示

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        int scaleLength = circle_radius * 3 / 4 - 10;
        // Labels are centred half a tick length plus 15px left of where the tick lines start, then
        // shifted 5px right when drawn.
        int x = width - getPaddingRight() - (circle_radius - 5 + circle_radius) - scaleLength - scaleLength / 2 - 15;
        float y = height - getPaddingBottom() - circle_radius - circle_radius + 15 - (getPaddingTop() + 5);
        int graduation = 80;
        while (graduation >= -20) {
            float startY = (80f - graduation) / 100f * y;//-20到80，共100，所以除以100
            // Only positive values get a leading "+"; 0 prints as "0" and -20 as "-20".
            String txt = "+";
            if (graduation <= 0) {
                txt = graduation + "";
            } else if (graduation > 0) {
                txt += graduation;
            }
            // Lowering the baseline by a third of the font height sets the text roughly level with
            // its tick.
            canvas.drawText(txt, x + 5, startY + getPaddingTop() + fontHeight / 3, mPaint);
            graduation -= 20;
        }
    }

    /**
     * 画温度柱
     *
     * @param canvas
     */
    private void drawYellowRec(Canvas canvas, float temper) {
        mPaint.reset();
        mPaint.setColor(COLOR_BROWN);
        mPaint.setAntiAlias(true);
        //画温度柱的背景
        RectF incRectF = new RectF();
        // The tube is centred on the bulb's centre x and runs from 5px below the top padding to
        // 5px above the bulb's centre.
        incRectF.left = width - getPaddingRight() - circle_radius - circle_radius / 2 + 5;
        incRectF.top = getPaddingTop() + 5;
        incRectF.right = width - getPaddingRight() - circle_radius + circle_radius / 2 - 5;
        incRectF.bottom = height - getPaddingBottom() - circle_radius - 5;
        canvas.drawRoundRect(incRectF, 0, 0, mPaint);

        // At 30 the ratio is 0.5, so the fill starts halfway down y, level with the 30 tick; at
        // -20, add is 1 and the fill starts at the -20 tick.
        double ratio = (temper - (-20)) / 100d;
        double add = 1 - (ratio > 1 ? 1 : ratio);
        //按温度画出填充部分
        mPaint.reset();
        mPaint.setColor(COLOR_YELLOW);
        mPaint.setAntiAlias(true);

        float y = height - getPaddingBottom() - circle_radius - circle_radius + 15 - (getPaddingTop() + 5);

        RectF innerRectF = new RectF();
        innerRectF.left = width - getPaddingRight() - circle_radius - circle_radius / 2 + 5;
        innerRectF.top = (float) (getPaddingTop() + 5 + y * add);
        innerRectF.right = width - getPaddingRight() - circle_radius + circle_radius / 2 - 5;
        innerRectF.bottom = height - getPaddingBottom() - circle_radius - 5;

        canvas.drawRoundRect(innerRectF, 0, 0, mPaint);
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Scale first, then bulb and tube, so the tube is painted over anything the scale shares
        // with it.
        drawScale(canvas);
        drawFG(canvas);
    }

    //测量控件大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Drawing needs these, so nothing is placed correctly before a measure pass.
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        circle_radius = width / 4;
    }

    public void setTemperature(float s) {
        Log.e(this.getClass().getSimpleName(), "setTemperature " + s);
        // Clamping keeps the fill between the -20 and +80 ticks.
        if (s < -20) {
            s = -20;
        } else if (s > 80) {
            s = 80;
        }

        temperature = s;
        invalidate();
    }
}
