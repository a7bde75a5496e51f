/*
 * Draws a vertical gauge: a numeric scale on the left and a bar on the right whose blue fill rises
 * from the bottom in proportion to count_curr out of count_down. onMeasure caches the measured
 * size. Each onDraw runs drawProgress, which first draws the scale (tick lines, then labels) and
 * then the bar in layers: outline, brown background, blue fill, separators. All drawing shares one
 * Paint, which each step resets before configuring it.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.yx.uilib.R;

import java.math.BigDecimal;

public class TimerProgressView extends View {
    private float mMaxTextSize = 80;

    private int height;
    private int width;

    private Paint paint;

    public int getCount_down() {
        return count_down;
    }

    /**
     * Value at the top of the scale and the amount that fills the whole bar; ticks and labels run
     * from it down to 0 in steps of 10, and a negative value draws no scale.
     */
    private int count_down = 100;

    public int getCount_curr() {
        return count_curr;
    }

    /**
     * Stores the fill amount only; nothing here invalidates, so the new value shows at the next
     * draw.
     */
    public void setCount_curr(int count_curr) {
        this.count_curr = count_curr;
    }

    private int count_curr=10;
    private int color_text;
    private int COLOR_BROWN = Color.parseColor("#A5937B");
    private int COLOR_BLUE = Color.parseColor("#00F5FF");

    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The loop below visits only the attribute indices actually present, so any attribute left
        // out keeps the field's initial value.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.timeprogress, defStyleAttr, 0);

        int indexCount = typedArray.getIndexCount();

        for (int index = 0; index < indexCount; index++) {
            int attr = typedArray.getIndex(index);

            if (attr == R.styleable.timeprogress_time_text_size) {
                mMaxTextSize = typedArray.getDimension(attr, 20);
            } else if (attr ==R.styleable.timeprogress_time_text_color) {
                color_text = typedArray.getColor(attr, 0x1C86EE);
            }
        }

        typedArray.recycle();

        init();
    }

    public void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawData(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for the drawing methods, which lay everything out as fractions of these sizes.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    private void drawData(Canvas canvas) {
        drawProgress(canvas);
    }

    private void drawLines(Canvas canvas) {
        paint.reset();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // Integer division comes first: height 400 gives 20 * 18 = 360 px of scale, starting at
        // line_top = 400 / 20 = 20.
        int scale_height = height / 20 * 18;
        int line_start = width / 4 + width / 8;
        int line_width = 20;

        int line_top = height / 20 * 1;

        float count = count_down;
        while (count >= 0) {
            // The next value is computed through BigDecimal from the decimal string, so repeated
            // subtraction of 10 gathers no float error and 100, 90, ..., 0 stay exact.
            BigDecimal src = new BigDecimal(Float.toString(count));
            BigDecimal out = src.subtract(new BigDecimal(Float.toString(10)));

            float moveDistance = 0;

            // Maps count_down to the top and 0 to the bottom: with count_down 100, count 30 and
            // scale_height 360, (100 - 30) / 100 * 360 = 252 px below line_top. This is float
            // division, so count_down 0 gives NaN rather than an exception.
            moveDistance = (count_down - count) / count_down * scale_height;

            // fractional values get a shorter tick
            float out_float = count - (int) count;
            if (out_float > 0) {
                canvas.drawLine(line_start + 15, line_top + moveDistance, line_start + line_width, line_top + moveDistance, paint);
            } else {
                canvas.drawLine(line_start, line_top + moveDistance, line_start + line_width, line_top + moveDistance, paint);
            }

            count = out.floatValue();
        }
    }

    private void drawProgress(Canvas canvas) {
        // 整体高度
        int height_mail = height / 20 * 18;
        // Shadows the field: the bar is one sixth of the view wide and starts at its horizontal
        // center.
        int width = this.width / 6;
        int top=height / 20 * 1;

        //画刻度
        drawScale(canvas);

        //画一个框
        paint.reset();
        paint.setStrokeWidth(4);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(this.width/2,top,this.width/2+width,top+height_mail,paint);

        //画整体背景颜色
        paint.reset();
       paint.setColor(COLOR_BROWN);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(this.width/2,top,this.width/2+width,top+height_mail,paint);

        //画进度
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(COLOR_BLUE);
        paint.setStyle(Paint.Style.FILL);
        // Fraction filled, e.g. 10 / 100 = 0.1, so the blue rect starts at top + (int)(360 * 0.9)
        // = top + 324 and covers the bottom 36 px; a value above count_down pushes it above the
        // frame.
        float out=count_curr/(float)count_down;
        canvas.drawRect(this.width/2,top+(int)(height_mail*(1.0f-out)),this.width/2+width,top+height_mail,paint);

        //画分隔符
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Sixteen lines, i = 0..15, divide the bar into 15 equal segments, counting its top and
        // bottom edges.
        for(int i=0;i<=15;i++){
            float lineY = (float) (top + height_mail * (i / 15.0));
            canvas.drawLine(this.width/2,lineY,this.width/2+width,lineY,paint);
        }
    }

    // 画刻度
    private void drawScale(Canvas canvas) {
        drawLines(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        paint.reset();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.scale_text_size));
        Typeface fontFace = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        paint.setTypeface(fontFace);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float text_height = fm.bottom - fm.top;

        int scale_height = height / 20 * 18;
        // Labels are centered at a quarter of the width, left of the ticks, which start at three
        // eighths.
        int text_start = width / 4 - 4;
        int text_top = height / 20 * 1;

        int count = count_down;
        while (count >= 0) {
            float moveDistance = 0;

            moveDistance = (float) (count_down - count) / count_down * scale_height;
            // Adding a third of the font height lowers the baseline, so each label sits roughly
            // centered on the tick drawn with the same position formula.
            canvas.drawText(String.valueOf(count), text_start, moveDistance + text_height / 3 + text_top, paint);

            count -= 10;
        }
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }
}
