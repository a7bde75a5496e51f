/*
 * A password box that puts a transparent, full-size numeric EditText inside itself to take the
 * input, then draws its own cells: a background, dividers, an outer border and one mark per
 * entered character. The EditText's text watcher triggers each redraw and reports changes and
 * completion to the PasswordCompleteListener. Input length is capped at number by a LengthFilter,
 * which setNumber rebuilds. The appearance setters only store values, and they show on the next
 * draw.
 */
package com.soltelor.ljy.frame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.util.ScreenUtil;

@SuppressLint("DrawAllocation")
public class PwdView extends ViewGroup {

    public interface PasswordCompleteListener {

        /**
         * 完整密码输入完毕
         *
         * @param password
         */
        public void onComplete(String password);

        /**
         * 密码输入变化
         *
         * @param pwd
         */
        public void onInputChanged(String pwd);
    }

    /**
     * True draws a filled circle for each entered character and false draws the character itself;
     * the default is false, so characters show as plain text until setPwd(true) is called.
     */
    private boolean pwd;
    /**
     * 自绘文本输入
     **/
    private EditText pwdEdit;
    private Context context;
    /**
     * 绘制画笔
     **/
    private Paint paint;
    /**
     * 几位密码
     **/
    private int number = 6;
    private int lineColor = 0xffc7c7cc;// 分割线颜色
    private int strokeColor = 0xffc7c7cc;// 边框颜色
    private int backGroundColor = 0xffffffff;
    private int pwdColor = 0xff595959;// 密码颜色
    /**
     * Passed straight to drawCircle as the radius, so the value is in pixels, not dp.
     */
    private int pwdWidth = 10;// 密码圆半径
    // 0.5dp转换成px
    private int lineWidth = ScreenUtil.dpToPx(getContext(), 0.5f);// 分割线宽
    /**
     * Applied as the Paint stroke width when onDraw draws the outer border rectangle.
     */
    private int strokeWidth = ScreenUtil.dpToPx(getContext(), 0.5f);// 边框宽度
    private PasswordCompleteListener pwdCompleteListener;

    /**
     * 密码输入完毕
     **/
    public PasswordCompleteListener getPwdCompleteListener() {
        return pwdCompleteListener;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getNumber() {
        return number;
    }

    /**
     * 密码颜色
     **/
    public int getPwdColor() {
        return pwdColor;
    }

    /**
     * EditText
     **/
    public EditText getPwdEdit() {
        return pwdEdit;
    }

    /**
     * 密码圆半径
     **/
    public int getPwdWidth() {
        return pwdWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw by default, and without this call only the child
        // EditText would be drawn.
        this.setWillNotDraw(false);// 启用onDraw绘制
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // initEditText builds the EditText from this.context, so it has to run after that field is
        // assigned.
        initEditText();
    }

    /**
     * 绘制分割线
     **/
    private void drawDividers(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        // Draws number-1 vertical bars at the cell boundaries. For example, width 300 and number 6
        // give cellW 50 and bars at x=50, 100, 150, 200 and 250, each lineWidth pixels wide;
        // integer division leaves any remainder inside the last cell.
        for (int i = 1; i < number; i++) {
            int cellW = getWidth() / number;
            int x = cellW * i;
            canvas.drawRect(new Rect(x, 0, x + lineWidth, getHeight()), paint);
        }
    }

    /**
     * 绘制密码
     **/
    private void drawPassword(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pwdColor);
        // Matches the EditText's text size so plain-text mode draws characters at the input's font
        // size.
        paint.setTextSize(getPwdEdit().getTextSize());
        int cellW = getWidth() / number;
        for (int i = 0; i < pwdEdit.getText().toString().length(); i++) {
            // Each mark is centred in cell i; with cellW 50 the third character (i=2) lands at cx
            // = 125.
            int cx = cellW * i + cellW / 2;
            int cy = getHeight() / 2;
            if (pwd) {
                canvas.drawCircle(cx, cy, pwdWidth, paint);
            } else {
                String text = String.valueOf(pwdEdit.getText().toString().charAt(i));
                // drawText positions text by its baseline, so the glyph is moved left by half its
                // width and down by half its height to centre it on (cx, cy).
                canvas.drawText(text, cx - CommonUtils2.getTextWidth(text, paint) / 2,
                        cy + CommonUtils2.getTextHeight(text, paint) / 2, paint);
            }
        }
    }

    /**
     * 初始化输入框
     **/
    private void initEditText() {
        pwdEdit = new CursorColorEditText(context);
        // Limits input to number characters; setNumber swaps in a new filter when the count
        // changes, and that filter applies to later edits.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏原文
        // The cursor is hidden because the drawn cells take the place of the EditText's own
        // rendering.
        pwdEdit.setCursorVisible(false);
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The redraw is requested before the listener check, so the cells follow the text
                // even when no listener is set.
                postInvalidate();
                if (null == pwdCompleteListener) {
                    return;
                }
                // 完成输入
                if (pwdEdit.length() >= number) {
                    pwdCompleteListener.onComplete(pwdEdit.getText().toString());
                }
                // 输入改变
                pwdCompleteListener.onInputChanged(pwdEdit.getText().toString());
            }
        });
        // Filling the whole view lets touches anywhere in the box land on the hidden EditText.
        pwdEdit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Transparent text and background hide the EditText's own drawing while it still takes
        // input, so only onDraw's rendering is seen.
        pwdEdit.setTextColor(Color.TRANSPARENT);
        pwdEdit.setBackgroundColor(Color.TRANSPARENT);
        addView(pwdEdit);// 将输入框添加到ViewGroup中
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundColor(backGroundColor);
        // 绘制分割线
        drawDividers(canvas);
        // The border is drawn after the dividers in STROKE style, and drawPassword switches the
        // paint back to FILL before drawing the marks.
        paint.setStyle(Paint.Style.STROKE);// 空心矩形
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);// 设置空心矩形边框的宽度
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
        // 绘制密码
        drawPassword(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        pwdEdit.layout(l, t, r, b);// 布局
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 设置分割线宽
     **/

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setNumber(int number) {
        this.number = number;
        // Without this the old filter would keep capping input at the previous count.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
    }

    /**
     * <p>
     * 设置密码/明文显示
     * </p>
     * <p>
     * true 密码 false 明文
     * </p>
     *
     * @param pwd
     */
    public void setPwd(boolean pwd) {
        this.pwd = pwd;
    }

    /**
     * 设置密码颜色
     **/
    public void setPwdColor(int pwdColor) {
        this.pwdColor = pwdColor;
    }

    /**
     * 密码输入完毕事件接口
     **/
    public void setPwdCompleteListener(PasswordCompleteListener pwdCompleteListener) {
        this.pwdCompleteListener = pwdCompleteListener;
    }

    public void setPwdEdit(EditText pwdEdit) {
        this.pwdEdit = pwdEdit;
    }

    public void setPwdWidth(int pwdWidth) {
        this.pwdWidth = pwdWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
