/*
 * Custom view that draws a pill-shaped button: progress appears as a blue fill from the left, and
 * the centred status text turns from blue to white where the fill edge crosses it. onSizeChanged
 * computes the bounds rectangle and text baseline that onDraw needs, so drawing depends on a prior
 * layout pass. The text and progress setters store their values and request a redraw, while the
 * stop and downloaded flags are only read in onDraw, where they force progress to 0 or 1.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.yx.uilib.R;

/**
 * @description: 一个自定义样式下载，安装，进度显示按钮
 */
public class DownloadButton extends View {

    /**
     * Bounds inset by 1 px, set in onSizeChanged; onDraw briefly moves the right edge to the fill
     * position while placing the text, then restores it.
     */
    private RectF rectF;
    /**
     * Fraction of the width that is filled, 0 to 1.
     */
    private float progress;
    private Paint paint;
    private String statusText;

    /**
     * While true, every draw resets progress to 0.
     */
    private boolean isStop = true;//默认停止状态
    private int blueColor;
    private int whiteColor;
    /**
     * Y coordinate for drawText that centres the text vertically; computed in onSizeChanged.
     */
    private float baseLine;

    public boolean isDownload() {
        return isDownload;
    }

    /**
     * While true, onDraw sets progress to 1 and the button draws solid; it is checked after
     * isStop, so it wins when both flags are set.
     */
    private boolean isDownload = false;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        blueColor = getResources().getColor(R.color.blue_ecu);
        whiteColor = getResources().getColor(R.color.white);
        int tvSizeS = getResources().getDimensionPixelOffset(R.dimen.tv_size_s);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(tvSizeS);
        paint.setColor(blueColor);
    }

    public boolean isStop() {
        return isStop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isStop) {
            progress = 0;
        }
        if (isDownload) {//如果已下载
            progress = 1;
        }
        //获取控件的宽高
        float height = rectF.height();
        // Full width is the bounds' right edge, w - 1; nothing is drawn while the size is zero.
        float width = rectF.right;
        if (height <= 0 || width <= 0) {
            return;
        }
        //画一个圆角矩形（或者说是Stoke）
        paint.setShader(null);
        paint.setColor(blueColor);
        float radius = height / 2;
        //如果是下载，安装状态，就设置为实心矩形
        if (progress == 1) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //设置颜色填充颜色，准备画圆角矩形
        paint.setStyle(Paint.Style.FILL);

        // Fill pass: a horizontal blue and transparent gradient with its stops at progress is
        // drawn over the same rounded rectangle, then the shader is cleared so the text pass
        // starts plain.
        if (progress > 0) {
            LinearGradient linearGradient = new LinearGradient(0, 0, width, 0,
                    new int[]{blueColor, 0}, new float[]{progress, 0}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setShader(null);
        }
        if (TextUtils.isEmpty(statusText)) {
            return;
        }
        //画文字
        rectF.right = progress * width;
        //绘制文字
        float widthText = paint.measureText(statusText);
        float x = width / 2;
        float start = x - widthText / 2;
        float end = x + widthText / 2;
        // Example: width 200 and text 40 wide give start 80 and end 120; progress 0.5 puts the
        // edge at 100, between them, so a white-to-blue gradient splits the text at (100 - 80) /
        // 40 = 0.5. An edge at or past 120 paints all the text white, and at or before 80 it stays
        // blue.
        if (rectF.right >= end) {
            //在进度之前
            paint.setColor(whiteColor);
        } else if (rectF.right > start) {
            //进度之后
            LinearGradient linearGradient = new LinearGradient(start, 0, end, 0,
                    new int[]{whiteColor, blueColor}, new float[]{(rectF.right - start) / widthText, 0}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
        canvas.drawText(statusText, x, baseLine, paint);
        // Restores the real right edge, which the next draw reads as the full width.
        rectF.right = width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF = new RectF(1, 1, w - 1, h - 1);

        //获得画笔中心线
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline is the centre plus half the text height minus the descent; with h 60, top -20
        // and bottom 6 it is 30 + 13 - 6 = 37.
        float cv = (h) / 2;
        float d = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        baseLine = cv + d;
    }

    /**
     * The argument is read as a percentage: 45.7 stores 0.457 and shows "45%", because the int
     * cast drops the decimals.
     */
    public void setProgress(@FloatRange(from = 0d, to = 1d) float progress) {
        this.progress = progress / 100f;
        this.statusText = (int) progress + "%";
        invalidate();
    }

    public void setText(String s) {
        this.statusText = s;
        invalidate();
    }

    public void setText(@StringRes int id) {
        this.statusText = getResources().getString(id);
        invalidate();
    }

    /**
     * There is no invalidate here, so the flag takes effect on the next draw.
     */
    public void setStop(boolean stop) {
        isStop = stop;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Unlike setProgress, the value is stored unscaled, so it is expected as a 0 to 1 fraction.
     */
    public void setProgressAndText(@FloatRange(from = 0d, to = 1d) float progress, @StringRes int id) {
        this.progress = progress;
        this.statusText = getResources().getString(id);
        invalidate();
    }
}
