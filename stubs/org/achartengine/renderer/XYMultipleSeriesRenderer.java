// Stand-in for AChartEngine (org.achartengine.renderer.XYMultipleSeriesRenderer), which no registry
// serves: how a chart is drawn - the series renderers, the axis ranges of each Y scale, labels,
// colours, margins, grid and legend, and the pan/zoom settings of the chart view.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer implements Serializable {

    /** An axis limit that was never set: the chart takes it from the data. */
    public static final double NULL_VALUE = Double.MAX_VALUE;

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private final int scalesCount;
    private final double[] mMinX;
    private final double[] mMaxX;
    private final double[] mMinY;
    private final double[] mMaxY;
    private final int[] mYLabelsColor;
    private final int[] mGridColor;
    private final Paint.Align[] mYLabelsAlign;
    private final Paint.Align[] mYAxisAlign;
    private final TreeMap<Double, String> mXTextLabels = new TreeMap<>();
    private final TreeMap<Double, String> mYTextLabels = new TreeMap<>();

    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private float mPointSize = 3;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private int mXLabels = 5;
    private int mYLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private boolean mShowGridX = false;
    private boolean mShowGridY = false;
    private boolean mShowLegend = true;
    private boolean mClickEnabled = false;
    private boolean mZoomButtonsVisible = false;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private float mZoomRate = 1.5f;
    private double[] mPanLimits;
    private double[] mZoomLimits;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        scalesCount = scaleNumber;
        mMinX = new double[scaleNumber];
        mMaxX = new double[scaleNumber];
        mMinY = new double[scaleNumber];
        mMaxY = new double[scaleNumber];
        mYLabelsColor = new int[scaleNumber];
        mGridColor = new int[scaleNumber];
        mYLabelsAlign = new Paint.Align[scaleNumber];
        mYAxisAlign = new Paint.Align[scaleNumber];
        for (int i = 0; i < scaleNumber; i++) {
            mMinX[i] = NULL_VALUE;
            mMaxX[i] = NULL_VALUE;
            mMinY[i] = NULL_VALUE;
            mMaxY[i] = NULL_VALUE;
            mYLabelsColor[i] = Color.LTGRAY;
            mGridColor[i] = Color.argb(75, 200, 200, 200);
            mYLabelsAlign[i] = Paint.Align.CENTER;
            mYAxisAlign[i] = Paint.Align.LEFT;
        }
    }

    public int getScalesCount() {
        return scalesCount;
    }

    // ---- series renderers

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    // ---- ranges

    public double getXAxisMin() {
        return getXAxisMin(0);
    }

    public double getXAxisMin(int scale) {
        return mMinX[scale];
    }

    public void setXAxisMin(double min) {
        setXAxisMin(min, 0);
    }

    public void setXAxisMin(double min, int scale) {
        mMinX[scale] = min;
    }

    public double getXAxisMax() {
        return getXAxisMax(0);
    }

    public double getXAxisMax(int scale) {
        return mMaxX[scale];
    }

    public void setXAxisMax(double max) {
        setXAxisMax(max, 0);
    }

    public void setXAxisMax(double max, int scale) {
        mMaxX[scale] = max;
    }

    public double getYAxisMin() {
        return getYAxisMin(0);
    }

    public double getYAxisMin(int scale) {
        return mMinY[scale];
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        mMinY[scale] = min;
    }

    public double getYAxisMax() {
        return getYAxisMax(0);
    }

    public double getYAxisMax(int scale) {
        return mMaxY[scale];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        mMaxY[scale] = max;
    }

    /** range = {minX, maxX, minY, maxY} */
    public void setRange(double[] range) {
        setRange(range, 0);
    }

    public void setRange(double[] range, int scale) {
        setXAxisMin(range[0], scale);
        setXAxisMax(range[1], scale);
        setYAxisMin(range[2], scale);
        setYAxisMax(range[3], scale);
    }

    public double[] getPanLimits() {
        return mPanLimits;
    }

    public void setPanLimits(double[] panLimits) {
        mPanLimits = panLimits;
    }

    public double[] getZoomLimits() {
        return mZoomLimits;
    }

    public void setZoomLimits(double[] zoomLimits) {
        mZoomLimits = zoomLimits;
    }

    // ---- labels

    public void addXTextLabel(double x, String text) {
        synchronized (mXTextLabels) {
            mXTextLabels.put(x, text);
        }
    }

    public TreeMap<Double, String> getXTextLabels() {
        synchronized (mXTextLabels) {
            return new TreeMap<>(mXTextLabels);
        }
    }

    public void addYTextLabel(double y, String text) {
        synchronized (mYTextLabels) {
            mYTextLabels.put(y, text);
        }
    }

    public TreeMap<Double, String> getYTextLabels() {
        synchronized (mYTextLabels) {
            return new TreeMap<>(mYTextLabels);
        }
    }

    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int yLabels) {
        mYLabels = yLabels;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign(int scale) {
        return mYLabelsAlign[scale];
    }

    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        mYLabelsAlign[scale] = align;
    }

    public Paint.Align getYAxisAlign(int scale) {
        return mYAxisAlign[scale];
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        mYAxisAlign[scale] = align;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    // ---- colours and look

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        return mYLabelsColor[scale];
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor[scale] = color;
    }

    public int getGridColor(int scale) {
        return mGridColor[scale];
    }

    public void setGridColor(int color) {
        setGridColor(color, 0);
    }

    public void setGridColor(int color, int scale) {
        mGridColor[scale] = color;
    }

    public int[] getMargins() {
        return mMargins;
    }

    /** margins = {top, left, bottom, right} */
    public void setMargins(int[] margins) {
        // Unlike AChartEngine, which keeps the caller's array itself, this stub stores a copy cut
        // or zero-padded to four entries. Later changes to the caller's array therefore do not
        // reach the renderer, but changes to the array returned by getMargins() still do.
        mMargins = Arrays.copyOf(margins, 4);
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public boolean isShowGridX() {
        return mShowGridX;
    }

    public boolean isShowGridY() {
        return mShowGridY;
    }

    public void setShowGrid(boolean showGrid) {
        setShowGridX(showGrid);
        setShowGridY(showGrid);
    }

    public void setShowGridX(boolean showGrid) {
        mShowGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        mShowGridY = showGrid;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    // ---- interaction (read by GraphicalView)

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isZoomButtonsVisible() {
        return mZoomButtonsVisible;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public boolean isPanXEnabled() {
        return mPanXEnabled;
    }

    public boolean isPanYEnabled() {
        return mPanYEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        setPanEnabled(enabled, enabled);
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public boolean isZoomXEnabled() {
        return mZoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return mZoomYEnabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public float getZoomRate() {
        return mZoomRate;
    }

    public void setZoomRate(float rate) {
        mZoomRate = rate;
    }
}
