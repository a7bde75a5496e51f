/*
 * Circular countdown: a main-thread handler re-posts tickRunnable every 100 ms, adding to elapsed
 * until 5000 ms. Each tick invalidates, and onDraw derives both the shrinking arc and the
 * remaining whole seconds from elapsed. Reaching the total stops ticking and calls onFinishCount.
 * start resets and restarts the count, while cancle and detaching from the window stop it without
 * any callback.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时控件(跳过按钮)：start()后每秒刷新剩余秒数和进度圆弧，计时结束回调onFinishCount
 */
public class CountDownView extends View {

    /**
     * The total is 5 s, so 5000 ms, or 50 ticks.
     */
    private static final int COUNT_SECONDS = 5;
    private static final long TICK = 100;

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();
    private Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener listener;
    /**
     * Milliseconds counted since start, always a multiple of TICK.
     */
    private long elapsed = 0;
    private boolean running = false;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // A run already queued when cancle was called does nothing.
            if (!running) {
                return;
            }
            elapsed += TICK;
            invalidate();
            // At the 50th tick elapsed reaches 5000; running is cleared before the callback so a
            // restart from inside it is not undone.
            if (elapsed >= COUNT_SECONDS * 1000L) {
                running = false;
                if (listener != null) {
                    listener.onFinishCount();
                }
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.parseColor("#80000000"));
        arcPaint.setColor(Color.parseColor("#FF8C00"));
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Any pending tick is removed so repeated starts do not double the tick rate.
        handler.removeCallbacks(tickRunnable);
        elapsed = 0;
        running = true;
        if (listener != null) {
            listener.onStartCount();
        }
        // The full circle with "5s" is drawn at once, before the first tick.
        invalidate();
        handler.postDelayed(tickRunnable, TICK);
    }

    public void cancle() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The radius is half the shorter side and the stroke an eighth of it; a 80x80 view gives
        // radius 40 and stroke 5.
        float radius = Math.min(w, h) / 2f;
        float stroke = radius / 8f;
        canvas.drawCircle(w / 2f, h / 2f, radius, circlePaint);
        arcPaint.setStrokeWidth(stroke);
        // The arc box is inset by half the stroke so the stroke stays inside the circle: 2.5px for
        // stroke 5.
        arcRect.set(w / 2f - radius + stroke / 2, h / 2f - radius + stroke / 2,
                w / 2f + radius - stroke / 2, h / 2f + radius - stroke / 2);
        // The sweep shrinks with time: at elapsed 1500 it is 360*3500/5000 = 252 degrees.
        float sweep = 360f * (COUNT_SECONDS * 1000L - elapsed) / (COUNT_SECONDS * 1000L);
        // Starting at -90 puts the start at twelve o'clock; positive sweeps run clockwise.
        canvas.drawArc(arcRect, -90, sweep, false, arcPaint);
        textPaint.setTextSize(radius * 0.6f);
        // Adding 999 rounds up to whole seconds: 3500 ms left shows "4s", 0 left shows "0s".
        long left = (COUNT_SECONDS * 1000L - elapsed + 999) / 1000;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline is moved by half of ascent plus descent so the text sits vertically
        // centred.
        canvas.drawText(left + "s", w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }
}
