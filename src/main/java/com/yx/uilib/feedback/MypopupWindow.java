/*
 * A bottom-anchored popup that builds one full-width button per item, then a Cancel button, all in
 * code. Tapping an item dismisses the popup and calls back with its text and index. Cancel or a
 * tap outside only dismisses it. The context given to the constructor must be an Activity, because
 * showing the popup needs its window.
 */
package com.yx.uilib.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的选项菜单(拍照/从相册选择...)，最后一项为取消；点选项回调其文字和位置
 */
public class MypopupWindow extends PopupWindow {

    /**
     * It must be an Activity: showPopupWindowsFromFooter casts it to get the window to anchor to.
     */
    private Context context;

    public MypopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void showPopupWindowsFromFooter(final String[] items, final PopupWindowCallBack callBack) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
        // Positions match the indexes of items, so the callback index 0 is items[0]. An empty
        // array shows only Cancel.
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(items[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback, so the callback can open another window or
                    // popup without this one still showing.
                    dismiss();
                    callBack.callback(items[position], position);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = new Button(context);
        // Uses the platform's localized Cancel string. Cancel never reaches the callback.
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with a non-null background drawable,
        // lets a tap outside or the Back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A context that is not an Activity throws a ClassCastException here.
        View parent = ((Activity) context).getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface PopupWindowCallBack {
        void callback(String title, int position);
    }
}
