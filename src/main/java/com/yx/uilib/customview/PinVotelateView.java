/*
 * View that draws the pins in pindata in two rows of eight inside a rounded frame, each with its
 * number above and a text value below. The constructor fills pindata with pins 1 to 16 and empty
 * texts. Callers get the live list through getPindata, change a pin's text or colour flag in
 * place, and call updateView to redraw. onMeasure makes the view half as tall as it is wide unless
 * the height is exact. onDraw derives cell size, pin radius, frame stroke and text size from the
 * current width and height.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * OBD诊断座16针示意图：上排1-8针、下排9-16针，每针下方显示电压文字；颜色1的针(当前测量的针)高亮
 */
public class PinVotelateView extends View {

    private static final int PIN_COUNT = 16;

    /**
     * Index i holds pin i + 1, and onDraw uses the index, not the pin field, to pick the row and
     * column.
     */
    private List<PinBean> pindata = new ArrayList<PinBean>();
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public PinVotelateView(Context context) {
        this(context, null);
    }

    public PinVotelateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < PIN_COUNT; i++) {
            PinBean bean = new PinBean();
            bean.setPin(i + 1);
            bean.setPinvo("");
            pindata.add(bean);
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Returns the list itself, so edits made through it show up at the next draw.
     */
    public List<PinBean> getPindata() {
        return pindata;
    }

    /**
     * Only requests a redraw; it is needed because changes to the PinBean objects don't invalidate
     * the view by themselves.
     */
    public void updateView() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 800 px wide with a WRAP_CONTENT height measures 800 × 400.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cellW = w / 8f;
        float rowH = h / 2f;
        // For 800 × 400, cellW is 100, rowH is 200 and radius is 20, so the frame stroke is 5 and
        // the frame corner radius is 40.
        float radius = Math.min(cellW, rowH) / 5f;
        framePaint.setStrokeWidth(radius / 4f);
        // The frame is inset by one stroke width so the stroked border is not clipped at the
        // view's edges.
        rect.set(framePaint.getStrokeWidth(), framePaint.getStrokeWidth(), w - framePaint.getStrokeWidth(), h - framePaint.getStrokeWidth());
        canvas.drawRoundRect(rect, radius * 2, radius * 2, framePaint);
        // The text is sized from the radius (22 px for radius 20) but never below 10 px, so small
        // views stay legible.
        textPaint.setTextSize(Math.max(radius * 1.1f, 10f));
        for (int i = 0; i < pindata.size(); i++) {
            PinBean bean = pindata.get(i);
            // Index 9 (pin 10) lands at row 1, column 1: with the sizes above, cx = 150 and cy =
            // 200 + 66.7 = 266.7.
            int row = i / 8;
            int col = i % 8;
            float cx = cellW * col + cellW / 2f;
            float cy = rowH * row + rowH / 3f;
            // Flag 1 draws the circle and the value text in red; any other value gives a grey
            // circle and blue text.
            pinPaint.setColor(bean.getColor() == 1 ? Color.RED : Color.GRAY);
            canvas.drawCircle(cx, cy, radius, pinPaint);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(bean.getPin()), cx, cy - radius * 1.3f, textPaint);
            textPaint.setColor(bean.getColor() == 1 ? Color.RED : Color.BLUE);
            // The number is drawn 1.3 radii above the centre and the value 2.6 radii below; a null
            // value draws as empty.
            canvas.drawText(bean.getPinvo() == null ? "" : bean.getPinvo(), cx, cy + radius * 2.6f, textPaint);
        }
    }

    /**
     * 一个针脚：针号、电压文字、颜色(0普通，1高亮)
     */
    public static class PinBean {
        private int pin;
        private String pinvo;
        private int color;

        public int getPin() {
            return pin;
        }

        public void setPin(int pin) {
            this.pin = pin;
        }

        public String getPinvo() {
            return pinvo;
        }

        public void setPinvo(String pinvo) {
            this.pinvo = pinvo;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
