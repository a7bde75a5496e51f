/*
 * Draws a dimming overlay across the whole activity window, cuts a rounded hole over the builder's
 * target view, and lays the builder's Components around that hole. show adds the mask to the decor
 * view and places the components one frame later, once the mask is laid out; dismiss detaches it.
 * Both notify the builder's visibility listener. All settings come from the GuideBuilder fields,
 * which are read when the mask is built and drawn.
 */
package com.yx.uilib.functionguideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导层：盖在整个Activity上的半透明遮罩，在目标View处挖出高亮框，并在其旁边放置说明控件。
 * 点击遮罩关闭引导并回调onDismiss
 */
public class Guide {

    private GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * true时目标位置取窗口内坐标并扣除遮罩自身的窗口内偏移(遮罩在状态栏之下时即状态栏高度)；false时直接用窗口内坐标
     */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        this.shouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    public void show(Context context) {
        // The context must be an Activity; any other Context fails this cast.
        final Activity activity = (Activity) context;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A mask that is still attached means the guide is on screen, so a second show does
        // nothing and onShown is not fired twice.
        if (maskView != null && maskView.getParent() != null) {
            return;
        }
        maskView = new MaskView(activity);
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Placement is posted so it runs after the mask is attached and laid out, when its own
        // window position used by updateTargetRect is known.
        maskView.post(new Runnable() {
            @Override
            public void run() {
                maskView.placeComponents(LayoutInflater.from(activity));
            }
        });
        if (builder.onVisibilityChangedListener != null) {
            // onShown fires at once, before the posted placement of the components has run.
            builder.onVisibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        // This guard lets both touch paths call dismiss freely: onDismiss fires once per shown
        // mask.
        if (maskView == null || maskView.getParent() == null) {
            return;
        }
        ((ViewGroup) maskView.getParent()).removeView(maskView);
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF targetRect = new RectF();
        private float density;

        MaskView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; clearing this flag lets the mask paint itself.
            setWillNotDraw(false);
            density = context.getResources().getDisplayMetrics().density;
            // Mask colour is black at the builder's alpha.
            maskPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // A software layer gives the mask its own bitmap, so the CLEAR paint erases only the
            // mask's pixels and leaves a see-through hole.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        private void updateTargetRect() {
            View target = builder.targetView;
            if (target == null) {
                // An empty rect means no hole is cut and components are placed relative to the
                // origin.
                targetRect.setEmpty();
                return;
            }
            int[] targetLoc = new int[2];
            int[] selfLoc = new int[2];
            target.getLocationInWindow(targetLoc);
            getLocationInWindow(selfLoc);
            // For example, a target at window (40, 300) with the mask at (0, 72) gives a rect
            // starting at (40, 228) in mask coordinates.
            float left = targetLoc[0];
            float top = targetLoc[1];
            if (shouldCheckLocInWindow) {
                // 遮罩在状态栏之下时，它在窗口内的偏移就是状态栏高度
                left -= selfLoc[0];
                top -= selfLoc[1];
            }
            targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        }

        void placeComponents(LayoutInflater inflater) {
            updateTargetRect();
            // Each view is added invisible because its size is unknown until it is measured; the
            // post then positions it using its real width and height and shows it.
            for (final Component component : builder.components) {
                final View view = component.getView(inflater);
                view.setVisibility(View.INVISIBLE);
                addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        positionComponent(view, component);
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Redraws so the hole matches the freshly computed target rect.
            invalidate();
        }

        private void positionComponent(View view, Component component) {
            float w = view.getWidth();
            float h = view.getHeight();
            float x;
            float y;
            // Horizontal alignment comes first; any value other than FIT_CENTER or FIT_END aligns
            // with the target's left edge.
            switch (component.getFitPosition()) {
                case Component.FIT_CENTER:
                    x = targetRect.centerX() - w / 2;
                    break;
                case Component.FIT_END:
                    x = targetRect.right - w;
                    break;
                default:
                    x = targetRect.left;
                    break;
            }
            // The side comes second; LEFT and RIGHT overwrite x, so the fit only matters for TOP,
            // BOTTOM and OVER, and unknown anchors go below. For example, a 200 px wide view with
            // FIT_CENTER over a target spanning 100 to 300 gets x = 200 - 100 = 100.
            switch (component.getAnchor()) {
                case Component.ANCHOR_TOP:
                    y = targetRect.top - h;
                    break;
                case Component.ANCHOR_LEFT:
                    x = targetRect.left - w;
                    y = targetRect.top;
                    break;
                case Component.ANCHOR_RIGHT:
                    x = targetRect.right;
                    y = targetRect.top;
                    break;
                case Component.ANCHOR_OVER:
                    y = targetRect.top;
                    break;
                default:
                    y = targetRect.bottom;
                    break;
            }
            // Offsets are in dp and scaled by density, so an X offset of 10 at density 3 moves the
            // view 30 px right.
            view.setX(x + component.getXOffset() * density);
            view.setY(y + component.getYOffset() * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recomputes the hole whenever the mask is resized.
            updateTargetRect();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // With overlayTarget the target stays dimmed like the rest; the corner radius is in dp
            // and scaled like the offsets.
            if (!builder.overlayTarget && !targetRect.isEmpty()) {
                float corner = builder.corner * density;
                canvas.drawRoundRect(targetRect, corner, corner, clearPaint);
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.outsideTouchable) {
                // 允许穿透：按下即关闭引导，触摸交给下面的界面
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Returning false lets the touch through to the views below.
                return false;
            }
            // Otherwise every touch is swallowed, and the guide closes when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
