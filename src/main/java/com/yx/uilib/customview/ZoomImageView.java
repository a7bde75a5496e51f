/*
 * Image view that fits its drawable inside its bounds, then lets the user pinch to zoom and drag
 * to pan by changing one Matrix. fitCenter computes baseScale and a centring translation whenever
 * the size or the drawable changes. The ScaleGestureDetector's onScale scales the matrix about the
 * pinch focus, kept between baseScale and MAX_SCALE times baseScale. onTouchEvent feeds every
 * event to the detector and otherwise moves the matrix with the centroid of the fingers. Every
 * change is applied with setImageMatrix, which works only because the scale type is MATRIX.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片控件(电路图查看)；图片先按控件大小居中适配
 */
public class ZoomImageView extends ImageView {

    /**
     * A multiple of the fitted scale, not an absolute scale: an image fitted at 0.25 can reach at
     * most 1.25.
     */
    private static final float MAX_SCALE = 5f;

    private Matrix matrix = new Matrix();
    /**
     * The fitted scale from fitCenter; zooming out is stopped here, so the image never gets
     * smaller than the fitted view.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Compared with each event's pointer count, so a finger landing or lifting resets the
     * reference point instead of making the image jump.
     */
    private int lastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, ImageView would ignore the matrix set by setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // The factor is clamped so the result lands exactly on a limit. Example: baseScale
                // 0.5, current 2.4, factor 1.2 gives 2.88, above 2.5, so the factor becomes 2.5 /
                // 2.4 ≈ 1.042.
                if (current * factor < baseScale) {
                    factor = baseScale / current;
                } else if (current * factor > baseScale * MAX_SCALE) {
                    factor = baseScale * MAX_SCALE / current;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Scaling is always uniform here, so the X scale entry stands for the whole zoom.
     */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Either the size or the drawable may arrive first, so fitting is tried on both and
        // skipped until both are known.
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets any zoom and pan to the fitted position.
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Zero view size, or a drawable without intrinsic size (for example a plain colour), would
        // give a division by zero or a meaningless scale, so the matrix is left alone.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The smaller ratio keeps the whole image visible. Example: view 1000 × 500, image 2000 ×
        // 2000 gives min(0.5, 0.25) = 0.25.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        // Centres the scaled image: in the example it is 500 × 500, so it shifts by (250, 0).
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Averaging all pointers gives one centroid, so a two-finger drag pans as well as a
        // one-finger drag.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Resetting the reference here means the first move after a pointer change pans by zero.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While a pinch is in progress, only the detector changes the matrix, so panning
                // and scaling don't add up in the same move.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the count so the next gesture always starts with a fresh reference point.
                lastPointerCount = 0;
                break;
        }
        // Every event is consumed so the detector and the pan logic see the whole gesture,
        // including its down event.
        return true;
    }
}
