// Stand-in for AChartEngine (org.achartengine.GraphicalView, the project's patched copy with
// setAutoState/setDatasetRenderer), which no registry serves: a View that draws the dataset's series
// as lines (straight, or smoothed for a cubic chart) on axes, grid, labels and legend set by the
// renderer. Dragging pans and pinching zooms within the renderer's pan/zoom settings; in auto state
// the Y axis is left to the caller, so touch moves X only.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Unlike AChartEngine's GraphicalView, which is built from a chart object and hands drawing and
 * touch to it and its touch handler, this stub is built from a dataset, renderer and smoothness
 * and does both itself. It draws no chart title, axis titles or zoom buttons, whatever the
 * renderer asks for.
 */
public class GraphicalView extends View {

    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mRenderer;
    private final float mSmoothness;
    private boolean mAutoState;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPlot = new RectF();
    private final DecimalFormat mFormat = new DecimalFormat("#.##");
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                         float smoothness) {
        super(context);
        this.mDataset = dataset;
        this.mRenderer = renderer;
        this.mSmoothness = smoothness;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Auto state: the caller fits the Y axis to the data, so touch pans and zooms X only. */
    public void setAutoState(boolean auto) {
        this.mAutoState = auto;
    }

    public void setDatasetRenderer(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.mDataset = dataset;
        this.mRenderer = renderer;
        invalidate();
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataset == null || mRenderer == null) {
            return;
        }
        XYMultipleSeriesRenderer r = mRenderer;
        int width = getWidth();
        int height = getHeight();
        int[] margins = r.getMargins();
        float legendHeight = r.isShowLegend() ? r.getLegendTextSize() * 2 : 0;
        mPlot.set(margins[1], margins[0], width - margins[3], height - margins[2] - legendHeight);
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) {
            mPaint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setColor(r.getBackgroundColor());
            canvas.drawRect(mPlot, mPaint);
        }

        XYSeries[] series = mDataset.getSeries();
        int scales = r.getScalesCount();
        double[][] ranges = new double[scales][];
        for (int scale = 0; scale < scales; scale++) {
            ranges[scale] = range(series, scale);
        }

        drawGridAndLabels(canvas, r, ranges);

        canvas.save();
        canvas.clipRect(mPlot);
        for (int i = 0; i < series.length; i++) {
            // A series with no renderer of its own is drawn here with a default XYSeriesRenderer.
            // AChartEngine's ChartFactory instead rejects, with IllegalArgumentException, a
            // dataset and renderer whose series counts differ.
            XYSeriesRenderer sr = i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i) : new XYSeriesRenderer();
            int scale = Math.min(series[i].getScaleNumber(), scales - 1);
            drawSeries(canvas, series[i].getPoints(), sr, ranges[scale], r.getPointSize());
        }
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(r.getAxesColor());
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
        for (int scale = 0; scale < scales; scale++) {
            float x = r.getYAxisAlign(scale) == Paint.Align.RIGHT ? mPlot.right : mPlot.left;
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
        }

        if (r.isShowLegend()) {
            drawLegend(canvas, r, series, height - legendHeight);
        }
    }

    /** {minX, maxX, minY, maxY} of one scale: the renderer's limits, the data's where unset. */
    private double[] range(XYSeries[] series, int scale) {
        XYMultipleSeriesRenderer r = mRenderer;
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (XYSeries s : series) {
            if (s.getScaleNumber() != scale) {
                continue;
            }
            for (double[] p : s.getPoints()) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
        }
        double[] range = new double[]{
                pick(r.getXAxisMin(scale), minX, 0), pick(r.getXAxisMax(scale), maxX, 1),
                pick(r.getYAxisMin(scale), minY, 0), pick(r.getYAxisMax(scale), maxY, 1)};
        if (range[1] == range[0]) {
            range[1] = range[0] + 1;
        }
        if (range[3] == range[2]) {
            range[3] = range[2] + 1;
        }
        return range;
    }

    private static double pick(double set, double data, double fallback) {
        if (set != XYMultipleSeriesRenderer.NULL_VALUE && !Double.isNaN(set) && !Double.isInfinite(set)) {
            return set;
        }
        if (data != Double.MAX_VALUE && data != -Double.MAX_VALUE) {
            return data;
        }
        return fallback;
    }

    private float toScreenX(double x, double[] range) {
        return (float) (mPlot.left + (x - range[0]) / (range[1] - range[0]) * mPlot.width());
    }

    private float toScreenY(double y, double[] range) {
        return (float) (mPlot.bottom - (y - range[2]) / (range[3] - range[2]) * mPlot.height());
    }

    private void drawGridAndLabels(Canvas canvas, XYMultipleSeriesRenderer r, double[][] ranges) {
        mPaint.setTextSize(r.getLabelsTextSize());
        mPaint.setStrokeWidth(1);
        double[] xRange = ranges[0];
        // X labels: evenly spaced values, then the text labels at their own x.
        int xLabels = r.getXLabels();
        // Labels here split the range into exactly getXLabels() equal steps from its ends, so a
        // range of 0 to 10 with 3 labels gives 0, 3.33, 6.67 and 10. AChartEngine instead picks
        // rounded label values near that count.
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double x = xRange[0] + (xRange[1] - xRange[0]) * i / xLabels;
            float sx = toScreenX(x, xRange);
            if (r.isShowGridX()) {
                mPaint.setColor(r.getGridColor(0));
                canvas.drawLine(sx, mPlot.top, sx, mPlot.bottom, mPaint);
            }
            drawXLabel(canvas, r, mFormat.format(x), sx);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= xRange[0] && x <= xRange[1]) {
                drawXLabel(canvas, r, label.getValue(), toScreenX(x, xRange));
            }
        }
        // Y labels of each scale, on the side its axis is aligned to.
        for (int scale = 0; scale < ranges.length; scale++) {
            double[] range = ranges[scale];
            int yLabels = r.getYLabels();
            for (int i = 0; i <= yLabels && yLabels > 0; i++) {
                double y = range[2] + (range[3] - range[2]) * i / yLabels;
                float sy = toScreenY(y, range);
                if (r.isShowGridY()) {
                    mPaint.setColor(r.getGridColor(scale));
                    canvas.drawLine(mPlot.left, sy, mPlot.right, sy, mPaint);
                }
                drawYLabel(canvas, r, scale, mFormat.format(y), sy);
            }
            if (scale == 0) {
                for (Map.Entry<Double, String> label : r.getYTextLabels().entrySet()) {
                    double y = label.getKey();
                    if (y >= range[2] && y <= range[3]) {
                        drawYLabel(canvas, r, 0, label.getValue(), toScreenY(y, range));
                    }
                }
            }
        }
    }

    private void drawXLabel(Canvas canvas, XYMultipleSeriesRenderer r, String text, float sx) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(r.getXLabelsColor());
        mPaint.setTextAlign(r.getXLabelsAlign());
        canvas.drawText(text, sx, mPlot.bottom + r.getLabelsTextSize() * 4 / 3, mPaint);
    }

    private void drawYLabel(Canvas canvas, XYMultipleSeriesRenderer r, int scale, String text, float sy) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(r.getYLabelsColor(scale));
        Paint.Align align = r.getYLabelsAlign(scale);
        mPaint.setTextAlign(align);
        boolean right = r.getYAxisAlign(scale) == Paint.Align.RIGHT;
        float gap = 4;
        float x;
        if (right) {
            x = align == Paint.Align.LEFT ? mPlot.right + gap : align == Paint.Align.RIGHT ? mPlot.right - gap : mPlot.right;
        } else {
            x = align == Paint.Align.RIGHT ? mPlot.left - gap : align == Paint.Align.LEFT ? mPlot.left + gap : mPlot.left;
        }
        canvas.drawText(text, x, sy - 2, mPaint);
    }

    private void drawSeries(Canvas canvas, double[][] points, XYSeriesRenderer sr, double[] range, float pointSize) {
        if (points.length == 0) {
            return;
        }
        mPaint.setColor(sr.getColor());
        mPaint.setStrokeWidth(sr.getLineWidth());
        mPaint.setStyle(Paint.Style.STROKE);
        float[] xs = new float[points.length];
        float[] ys = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = toScreenX(points[i][0], range);
            ys[i] = toScreenY(points[i][1], range);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < points.length; i++) {
            if (mSmoothness > 0) {
                // Control points along the neighbours' slope give a smooth (cubic) line.
                float prevX = xs[Math.max(i - 2, 0)], prevY = ys[Math.max(i - 2, 0)];
                float nextX = xs[Math.min(i + 1, points.length - 1)], nextY = ys[Math.min(i + 1, points.length - 1)];
                float c1x = xs[i - 1] + (xs[i] - prevX) * mSmoothness / 2;
                float c1y = ys[i - 1] + (ys[i] - prevY) * mSmoothness / 2;
                float c2x = xs[i] - (nextX - xs[i - 1]) * mSmoothness / 2;
                float c2y = ys[i] - (nextY - ys[i - 1]) * mSmoothness / 2;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < points.length; i++) {
            // Only CIRCLE gets a shape here; every other style is drawn as one dot. AChartEngine
            // also draws SQUARE, TRIANGLE, DIAMOND and X as shapes.
            if (sr.getPointStyle() == PointStyle.CIRCLE) {
                canvas.drawCircle(xs[i], ys[i], pointSize, mPaint);
            } else {
                canvas.drawPoint(xs[i], ys[i], mPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, XYMultipleSeriesRenderer r, XYSeries[] series, float top) {
        float size = r.getLegendTextSize();
        float x = mPlot.left;
        float y = top + size * 1.5f;
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < series.length; i++) {
            String title = series[i].getTitle() == null ? "" : series[i].getTitle();
            int color = i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i).getColor() : Color.BLUE;
            mPaint.setColor(color);
            canvas.drawRect(x, y - size / 2, x + size, y - size / 2 + 2, mPaint);
            x += size * 1.5f;
            mPaint.setColor(r.getLabelsColor());
            canvas.drawText(title, x, y, mPaint);
            // Entries run on in one row, so a long legend goes past the right edge. AChartEngine's
            // legend starts a new row when an entry would not fit.
            x += mPaint.measureText(title) + size;
        }
    }

    // ------------------------------------------------------------------ touch: pan and zoom

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    pan(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mRenderer.isClickEnabled()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void pan(float dx, float dy) {
        XYMultipleSeriesRenderer r = mRenderer;
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return;
        }
        XYSeries[] series = mDataset.getSeries();
        double[] limits = r.getPanLimits();
        for (int scale = 0; scale < r.getScalesCount(); scale++) {
            double[] range = range(series, scale);
            if (r.isPanXEnabled()) {
                double shift = -dx / mPlot.width() * (range[1] - range[0]);
                if (limits != null && limits.length >= 2) {
                    shift = Math.max(shift, limits[0] - range[0]);
                    shift = Math.min(shift, limits[1] - range[1]);
                }
                r.setXAxisMin(range[0] + shift, scale);
                r.setXAxisMax(range[1] + shift, scale);
            }
            if (r.isPanYEnabled() && !mAutoState) {
                double shift = dy / mPlot.height() * (range[3] - range[2]);
                if (limits != null && limits.length >= 4) {
                    shift = Math.max(shift, limits[2] - range[2]);
                    shift = Math.min(shift, limits[3] - range[3]);
                }
                r.setYAxisMin(range[2] + shift, scale);
                r.setYAxisMax(range[3] + shift, scale);
            }
        }
        invalidate();
    }

    private void zoom(float factor) {
        XYMultipleSeriesRenderer r = mRenderer;
        if (factor <= 0) {
            return;
        }
        XYSeries[] series = mDataset.getSeries();
        double[] limits = r.getZoomLimits();
        for (int scale = 0; scale < r.getScalesCount(); scale++) {
            double[] range = range(series, scale);
            if (r.isZoomXEnabled()) {
                double[] x = zoomed(range[0], range[1], factor, limits, 0);
                r.setXAxisMin(x[0], scale);
                r.setXAxisMax(x[1], scale);
            }
            if (r.isZoomYEnabled() && !mAutoState) {
                double[] y = zoomed(range[2], range[3], factor, limits, 2);
                r.setYAxisMin(y[0], scale);
                r.setYAxisMax(y[1], scale);
            }
        }
        invalidate();
    }

    private static double[] zoomed(double min, double max, float factor, double[] limits, int at) {
        double center = (min + max) / 2;
        double half = (max - min) / 2 / factor;
        double[] result = new double[]{center - half, center + half};
        if (limits != null && limits.length >= at + 2) {
            result[0] = Math.max(result[0], limits[at]);
            result[1] = Math.min(result[1], limits[at + 1]);
        }
        return result;
    }
}
