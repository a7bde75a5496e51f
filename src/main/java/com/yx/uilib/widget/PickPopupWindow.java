package com.yx.uilib.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;

/**
 * Dropdown-style popup that lists items of type T in a RecyclerView through a caller-supplied
 * adapter and reports the choice through PickListener. All setup happens in the constructor: size,
 * focus, background, divider lines, the list and the click handlers. Tapping an item calls onPick
 * and closes the popup, while tapping the root of the content view closes it and calls onCancel.
 */
public class PickPopupWindow<T> extends PopupWindow {

    private View conentView;

    private RecyclerView recyclerView;

    /**
     * Set by startAnimator when the height animation reaches its target.
     */
    private boolean isAnimationFinish;

    /**
     * with is the width in pixels; size 0 gives a height of 100 dp and any other value 200 dp. A
     * null background falls back to R.drawable.black_bg, lineColor 0 keeps the layout's own line
     * colours, and pickListener may be null.
     */
    public PickPopupWindow(Activity context, BaseQuickAdapter<T, BaseViewHolder> baseQuickAdapter,
                           int with, int size, Drawable background, int lineColor, boolean isShowLine,
                           PickListener<T> pickListener) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dl_pickpop, null);
        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置PopupWindow的宽
        this.setWidth(with);
        // 设置PopupWindow弹出窗体的高
        if (size == 0) {
            this.setHeight(UiUtils.dpToPx(100));
        }else {
            this.setHeight(UiUtils.dpToPx(200));
        }

        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // A focusable popup with outside touch enabled closes when the user touches outside it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 背景
        if(background == null){
            this.setBackgroundDrawable(AppUtils.getDrawableById(R.drawable.black_bg));
        }else {
            this.setBackgroundDrawable(background);
        }

        View line3 = conentView.findViewById(R.id.line3);

        if(lineColor != 0){
            View line1 = conentView.findViewById(R.id.line1);
            View line2 = conentView.findViewById(R.id.line2);
            line1.setBackgroundColor(lineColor);
            line2.setBackgroundColor(lineColor);
            line3.setBackgroundColor(lineColor);
        }

        // line3's visibility is set on its own, whatever lineColor is.
        line3.setVisibility(isShowLine ? View.VISIBLE: View.GONE);

        recyclerView = conentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(baseQuickAdapter);

        // Registering here replaces any item click listener set earlier on the same adapter.
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                recyclerView.getHeight();
                if(pickListener != null){
                    // The item is taken from the adapter's data at the clicked position with an
                    // unchecked cast to T; onPick runs before the popup closes.
                    pickListener.onPick((T)adapter.getData().get(position), position);
                }
                if (PickPopupWindow.this.isShowing()){
                    PickPopupWindow.this.dismiss();
                }

            }
        });

        // Only this path calls onCancel; a dismiss caused by an outside touch does not.
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PickPopupWindow.this.isShowing()){
                    PickPopupWindow.this.dismiss();
                }
                if(pickListener != null){
                    pickListener.onCancel();
                }

            }
        });
    }

    /**
     * Animates the view's height in pixels from from to to over 200 ms at constant speed by
     * rewriting its layout params on each frame; the cast needs the view's parent to be a
     * LinearLayout.
     */
    private void startAnimator(int from, int to, RecyclerView view) {
        //展开和收起的高度改变动画
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer margin = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = margin;
                view.requestLayout();
                // Reaching to marks the last frame.
                if (margin == to) {
                    isAnimationFinish = true;
                }
            }
        });
        animator.start();
    }

    /**
     * onPick receives the chosen item and its adapter position.
     */
    public interface PickListener<T>{
        void onPick(T t, int position);

        void onCancel();
    }

}
