// Stand-in for XCL-Charts (org.xclcharts.renderer.plot.Pointer), which no registry serves: a dial's
// pointer, at a percentage of the dial's arc, with its base circle.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.renderer.XEnum;

public class Pointer {

    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint baseCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.PointerStyle pointerStyle = XEnum.PointerStyle.TRIANGLE;
    private float length = 0.8f;
    private float tailLength = 0;
    private float baseRadius = 10;
    private float percentage = 0;

    public Pointer() {
        pointerPaint.setStrokeWidth(3);
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    /** length as a fraction of the dial's radius */
    public void setLength(float length) {
        this.length = length;
    }

    /** length, and the tail's length behind the centre, as fractions of the dial's radius */
    public void setLength(float length, float tailLength) {
        this.length = length;
        this.tailLength = tailLength;
    }

    public void setBaseRadius(float baseRadius) {
        this.baseRadius = baseRadius;
    }

    /** 0..1 of the dial's arc */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPointerStyle(XEnum.PointerStyle style) {
        this.pointerStyle = style;
    }

    public Paint getPointerPaint() {
        return pointerPaint;
    }

    public Paint getBaseCirclePaint() {
        return baseCirclePaint;
    }

    public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float totalAngle) {
        float p = Math.max(0f, Math.min(1f, percentage));
        double angle = Math.toRadians(startAngle + totalAngle * p);
        float tipX = (float) (cx + Math.cos(angle) * radius * length);
        float tipY = (float) (cy + Math.sin(angle) * radius * length);
        float tailX = (float) (cx - Math.cos(angle) * radius * tailLength);
        float tailY = (float) (cy - Math.sin(angle) * radius * tailLength);
        if (pointerStyle == XEnum.PointerStyle.LINE) {
            canvas.drawLine(tailX, tailY, tipX, tipY, pointerPaint);
        } else {
            double side = angle + Math.PI / 2;
            float half = Math.max(baseRadius / 2, pointerPaint.getStrokeWidth());
            Path path = new Path();
            path.moveTo(tipX, tipY);
            path.lineTo((float) (tailX + Math.cos(side) * half), (float) (tailY + Math.sin(side) * half));
            path.lineTo((float) (tailX - Math.cos(side) * half), (float) (tailY - Math.sin(side) * half));
            path.close();
            canvas.drawPath(path, pointerPaint);
        }
        canvas.drawCircle(cx, cy, baseRadius, baseCirclePaint);
    }
}
