/*
 * Custom view that draws a pill-shaped on/off switch and flips it on click. The click listener
 * installed in the constructor negates switchState through setSwitchState, which redraws, and then
 * passes the new state to the OnSwitchStateUpdateListener if one is set. onMeasure asks for 50 ×
 * 26 dp unless the parent sets the size, and onDraw reads switchState to colour the track and
 * place the knob.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yx.corelib.callback.OnSwitchStateUpdateListener;

/**
 * 开关按钮：点击切换开/关，绘制滑块位置，并通过OnSwitchStateUpdateListener通知新状态
 */
public class ToggleButton extends View {

    private boolean switchState = false;
    private OnSwitchStateUpdateListener onSwitchStateUpdateListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The listener gets the state after the flip, so it receives true when the switch turns
        // on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState(!switchState);
                if (onSwitchStateUpdateListener != null) {
                    onSwitchStateUpdateListener.onStateUpdate(switchState);
                }
            }
        });
    }

    public void setOnSwitchStateUpdateListener(OnSwitchStateUpdateListener listener) {
        this.onSwitchStateUpdateListener = listener;
    }

    /**
     * Only stores and redraws; it does not notify the listener, so changing the state from code
     * fires no callback.
     */
    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
        invalidate();
    }

    public boolean getSwitchState() {
        return switchState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the preferred size is 100 × 52 px; an EXACTLY spec replaces it and AT_MOST
        // caps it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(switchState ? Color.parseColor("#4CAF50") : Color.LTGRAY);
        // A corner radius of half the height gives the track fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // For h = 52 the knob radius is 24, leaving a 2 px ring of track colour around it.
        float radius = h / 2 - 2;
        // With w = 100 and h = 52 the knob centre is x = 26 when off and x = 74 when on, so it
        // sits flush with either round end.
        float cx = switchState ? w - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
