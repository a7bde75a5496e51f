/*
 * A progress view that draws a centered icon, with an optional ring around it that fills clockwise
 * from the top by the current progress. The setters store a value and redraw. setProgress can
 * animate from the current value to the target over 300 ms. onDraw works out the diameter from the
 * view size and arcDiameter, then sizes the icon and ring from it.
 */
package com.yx.uilib.ecudownload.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆弧：中间显示前景图标(下载/暂停/安装...)，style为1时围绕图标画出进度圆弧
 */
public class ProgressArc extends View {

    /**
     * 0 只显示图标，1 显示图标和进度圆弧
     */
    private int style = 0;
    /**
     * 0 or less means use the smaller side of the view. A positive value is still capped at that
     * side.
     */
    private int arcDiameter = 0;
    private int progressColor = Color.BLUE;
    /**
     * 0..1
     */
    private float progress = 0;
    private Drawable foreground;
    /**
     * The running progress animation, if any. It is kept so that the next setProgress can cancel
     * it.
     */
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public ProgressArc(Context context) {
        this(context, null);
    }

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A round-capped stroke paint, so the arc is an outline with rounded ends and not a filled
        // wedge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void seForegroundResource(int resId) {
        foreground = getResources().getDrawable(resId);
        invalidate();
    }

    public void setArcDiameter(int diameter) {
        this.arcDiameter = diameter;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /**
     * @param progress 0..1
     * @param animate  从当前进度过渡到新进度
     */
    public void setProgress(double progress, boolean animate) {
        // Clamps to 0..1. For example, 1.4 becomes 1 and -0.2 becomes 0.
        float target = (float) Math.max(0, Math.min(1, progress));
        // A running animation is cancelled first, so that two animators never write progress at
        // the same time.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        // The animation starts from the current value, which may be partway through an earlier
        // animation, so the arc never jumps back.
        animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ProgressArc.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // For a 200x120 view, arcDiameter 0 gives 120 and arcDiameter 100 gives 100. An
        // arcDiameter of 300 is capped at 120.
        int diameter = arcDiameter > 0 ? Math.min(arcDiameter, Math.min(w, h)) : Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        // The stroke is 1/15 of the diameter, but never under 2 px. A 120 px diameter gives 8, and
        // a 20 px diameter gives 2.
        float strokeWidth = Math.max(2, diameter / 15f);
        if (foreground != null) {
            // The icon leaves four stroke widths of room. With a diameter of 120 and a stroke of
            // 8, it is 88 px square and centered.
            int iconSize = (int) (diameter - strokeWidth * 4);
            int left = (int) (cx - iconSize / 2f);
            int top = (int) (cy - iconSize / 2f);
            foreground.setBounds(left, top, left + iconSize, top + iconSize);
            foreground.draw(canvas);
        }
        if (style == 1) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(progressColor);
            // The radius is pulled in by half a stroke so the outer edge of the ring lands exactly
            // on the diameter. For example, 60 - 4 = 56.
            float r = diameter / 2f - strokeWidth / 2f;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. A progress
            // of 0.25 draws 90 degrees.
            canvas.drawArc(arcRect, -90, progress * 360, false, paint);
        }
    }
}
