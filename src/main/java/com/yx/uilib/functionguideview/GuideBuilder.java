/*
 * Collects the settings of one Guide through chained setters and hands itself to the new Guide,
 * which reads the package-private fields directly. The Guide keeps this builder itself, not a
 * copy, so setter calls made after createGuide are seen the next time the guide shows or draws.
 */
package com.yx.uilib.functionguideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导的构建器：设置要高亮的目标View、遮罩透明度、高亮框圆角、说明控件和显示/消失监听，createGuide生成Guide
 */
public class GuideBuilder {

    View targetView;
    /**
     * Default 150 out of 255, which makes the mask about 59% black.
     */
    int alpha = 150;
    /**
     * 0 dp gives the hole square corners.
     */
    int corner = 0;
    boolean overlayTarget = false;
    boolean outsideTouchable = false;
    /**
     * Placed in insertion order, each as a separate child of the mask.
     */
    List<Component> components = new ArrayList<Component>();
    OnVisibilityChangedListener onVisibilityChangedListener;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * 遮罩透明度 0-255
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * 高亮框圆角(dp)
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * true时目标也被遮罩盖住，不挖空高亮
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * true时引导显示期间触摸可穿透到下面的界面
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    /**
     * onShown is called from show and onDismiss from dismiss, each only when the mask was actually
     * added or removed.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
