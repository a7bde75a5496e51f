/*
 * Scales a view tree that was laid out for a design width so that it fits the screen width. Every
 * padding value and TextView text size is multiplied by the screen width divided by designWidth.
 * dependOnWidth starts the walk; initViewGroup and initViewDependOnWidth recurse depth-first
 * through every nested group, and initView changes each non-group view. Group paddings are never
 * scaled, and running the walk twice over the same tree applies the factor twice.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.corelib.util.LogUtil;

/**
 * @Description: 根据屏幕宽度进行自动缩放
 */

public class AutoLayoutUtil {
    /**
     * 自动进行上下文适配。
     *
     * @param context
     * @param view 要适配的view
     * @param designWidth  设计图的宽度
     */
    public static void dependOnWidth(Context context,ViewGroup parent,View view,int designWidth){
        if(view==null){
            return;
        }
        if(view instanceof ViewGroup){
            initViewGroup(context,(ViewGroup)view,designWidth);
        }else{
            initView(context,parent,view,designWidth);
        }
    }
    private static void initView(Context context,ViewGroup parent,View view, int designWidth){
        int metricsWidth = DisplayUtil.getMetricsWidth(context);
        int metricsHeight = DisplayUtil.getMetricsHeight(context);
        LogUtil.info("cdz", "metricsWidth=" + metricsWidth);
        LogUtil.info("cdz", "metricsHeight=" + metricsHeight);
        int wight = designWidth;
        // Example: a 1080 px screen with a 720 design width gives 1.5, so padding 10 becomes 15
        // and 20 px text becomes 30 px; float division makes a designWidth of 0 give an infinite
        // scale.
        float scale = metricsWidth * 1f / wight;
        LogUtil.info("cdz", "metrics scalSize=" + scale);

        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // The cast truncates, so 10 at scale 1.25 gives 12.5, which becomes 12.
        paddingTop = (int) getSize(paddingTop,scale);
        paddingBottom = (int) getSize(paddingBottom, scale);
        paddingLeft = (int) getSize(paddingLeft, scale);
        paddingRight = (int) getSize(paddingRight, scale);

       view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the scaled value is set back with COMPLEX_UNIT_PX and
            // no sp conversion is applied a second time.
            float textSize = textView.getTextSize();
            textSize = getSize(textSize,scale);
            LogUtil.info("cdz", "textSize=" + textSize);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }

    private static void initViewDependOnWidth(Context context, ViewGroup parent, View view,int designWidth) {
        if (view instanceof ViewGroup) {
            initViewGroup(context, (ViewGroup) view,designWidth);
        } else {
            initView(context, parent, view,designWidth);
        }
    }

    private static void initViewGroup(Context context, ViewGroup parent,int designWidth) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is scaled against this group as its parent, and nested groups recurse
            // through initViewGroup.
            initViewDependOnWidth(context, parent, parent.getChildAt(i),designWidth);
        }
    }

    private static float getSize(float size, float scale) {
        return size * scale;
    }

}
