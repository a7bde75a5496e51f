// Stand-in for XCL-Charts (org.xclcharts.chart.DialChart), which no registry serves: a dial (gauge)
// drawn in the chart range - background bitmap, arc from the start angle over the total angle
// (clockwise), the pointer at its percentage and the attribute texts.
package org.xclcharts.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;

public class DialChart {

    private final Pointer pointer = new Pointer();
    private final PlotAttrInfo plotAttrInfo = new PlotAttrInfo();
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float width, height;
    private boolean applyBackgroundBitmap;
    private Bitmap backgroundBitmap;
    private float totalAngle = 360;
    private float startAngle = 0;

    public Pointer getPointer() {
        return pointer;
    }

    public PlotAttrInfo getPlotAttrInfo() {
        return plotAttrInfo;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setApplyBackgroundBitmap(boolean apply) {
        applyBackgroundBitmap = apply;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public void setTotalAngle(float angle) {
        totalAngle = angle;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Drops the attribute texts; pointer settings stay. */
    public void clearAll() {
        plotAttrInfo.clear();
    }

    public boolean render(Canvas canvas) throws Exception {
        if (canvas == null) {
            return false;
        }
        RectF area = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        if (area.width() <= 0 || area.height() <= 0) {
            return false;
        }
        if (applyBackgroundBitmap && backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, area, null);
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2;
        pointer.render(canvas, cx, cy, radius, startAngle, totalAngle);
        plotAttrInfo.render(canvas, cx, cy, radius);
        return true;
    }
}
