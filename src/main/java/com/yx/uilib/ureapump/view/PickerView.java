/*
 * A wheel-style picker: setData stores a copy of the strings and centres the selection, onDraw
 * paints the selected row and up to two neighbours on each side, and onTouchEvent turns vertical
 * drags into the offset moveLen and the index currentSelected. Both methods read those two fields,
 * so a drag changes what the next invalidate draws. Releasing or cancelling the gesture resets the
 * offset and reports the current string to the listener. While canUse is false, or the list is
 * empty, touch events are not consumed.
 */
package com.yx.uilib.ureapump.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择，中间一行为当前选中值(大字)，上下各显示相邻的值；
 * 松手时对齐到最近的一项并回调onSelect。setCannUse(false)时不响应拖动
 */
public class PickerView extends View {

    /**
     * Rows drawn above and below the centre; the view's height is split into 2*2+1 = 5 equal rows.
     */
    private static final int VISIBLE_EACH_SIDE = 2;

    private List<String> dataList = new ArrayList<String>();
    private int currentSelected = 0;
    /**
     * Vertical pixel offset of the ongoing drag; after each handled move it lies within half a row
     * either way.
     */
    private float moveLen = 0;
    private float lastDownY;
    private boolean canUse = true;
    private onSelectListener selectListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        dataList = new ArrayList<String>(data);
        // Starts on the middle item: 5 items select index 2, 4 items also index 2, and an empty
        // list leaves 0.
        currentSelected = dataList.size() / 2;
        moveLen = 0;
        invalidate();
    }

    public String getCurrSelect() {
        if (dataList.isEmpty()) {
            return "";
        }
        return dataList.get(currentSelected);
    }

    public void setCannUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    private float itemHeight() {
        return getHeight() / (2f * VISIBLE_EACH_SIDE + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_EACH_SIDE; i <= VISIBLE_EACH_SIDE; i++) {
            int index = currentSelected + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemH + moveLen;
            // Distance from the centre in units of three rows. For example, with itemH 40, a
            // neighbour one row away at rest gives 40/120 ≈ 0.33 and scale 0.67, so its text size
            // is about 27.4 and its alpha about 197, while the centre row gets size 32 and alpha
            // 255.
            float distance = Math.abs(y - centerY) / (itemH * (VISIBLE_EACH_SIDE + 1));
            float scale = Math.max(0f, 1f - distance);
            paint.setTextSize(itemH * (0.45f + 0.35f * scale));
            // Only the centre row gets the highlight colour, and only while the drag has not
            // passed half a row.
            paint.setColor(i == 0 && Math.abs(moveLen) < itemH / 2 ? Color.parseColor("#2196F3") : Color.GRAY);
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent+descent centres the glyphs vertically on y.
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canUse || dataList.isEmpty()) {
            return false;
        }
        float itemH = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset accumulates from the previous event, not from the original touch-down
                // point.
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // 拖过半行就换到相邻的一项
                while (moveLen > itemH / 2 && currentSelected > 0) {
                    currentSelected--;
                    // Subtracting a full row keeps the drawn position continuous: with itemH 40,
                    // an offset of 25 becomes -15 on the newly centred item.
                    moveLen -= itemH;
                }
                while (moveLen < -itemH / 2 && currentSelected < dataList.size() - 1) {
                    currentSelected++;
                    moveLen += itemH;
                }
                // The clamp only bites at the list ends: on index 0 a downward drag cannot exceed
                // half a row, so the wheel stops there.
                moveLen = Math.max(-itemH / 2, Math.min(itemH / 2, moveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset returns to zero so the selected row snaps to the centre; the listener
                // is called on every release, whether or not the value changed.
                moveLen = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                break;
        }
        // Returning true consumes the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }
}
