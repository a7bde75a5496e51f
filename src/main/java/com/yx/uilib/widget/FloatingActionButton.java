/*
 * Floating layout that lives in its own system window, can be dragged by touch and tells a tap
 * from a drag. show attaches it through WindowManager and takes a partial wake lock, and hide
 * detaches it and releases the lock. setLayout and dragging move the window by updating the shared
 * params, so they only work while the view is attached, between show and hide. The window keeps
 * the screen on and takes no key focus.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yx.corelib.util.LogUtil;

public class FloatingActionButton extends LinearLayout implements View.OnTouchListener {

    private WindowManager windowManager;
    /**
     * Shared by show, setLayout and the drag code; x and y are offsets from the top-left corner
     * because of the gravity set in the constructor.
     */
    private WindowManager.LayoutParams params;
    /**
     * Created on the first show and reused after that.
     */
    private PowerManager.WakeLock wakeLock;  // 添加WakeLock

    /**
     * Window position and raw screen touch point captured on ACTION_DOWN; each move is measured
     * against these.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private boolean isClick;  // 用于判断是否是点击事件

    /**
     * Only builds the params, and nothing appears until show adds the view.
     * TYPE_APPLICATION_OVERLAY needs Android 8.0 or later and the draw-over-other-apps permission.
     */
    public FloatingActionButton(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 配置悬浮按钮的参数
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // 初始位置在左上角
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 100;

        setOnTouchListener(this);  // 添加触摸监听器

    }

    // 隐藏悬浮按钮时，释放WakeLock
    public void hide() {
        // removeView throws if the view is not attached, so hide must follow a show.
        windowManager.removeView(this);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();  // 释放唤醒锁
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each handled action returns true, which consumes the gesture so MOVE and UP keep
        // arriving after DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                isClick = true;  // 重置点击标记
                LogUtil.error("cdz","isClick1...." +isClick);
                return true;

            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at raw (300, 500) with the window at (0, 100), then MOVE to (320,
                // 505), gives a diff of (20, 5) and moves the window to (20, 105). Because 20
                // exceeds 10 px, the gesture counts as a drag. Raw screen coordinates are used
                // because the view itself moves under the finger.
                int diffX = (int) (event.getRawX() - initialTouchX);
                int diffY = (int) (event.getRawY() - initialTouchY);
                params.x = initialX + diffX;
                params.y = initialY + diffY;
                windowManager.updateViewLayout(this, params);  // 实时更新位置

                // 如果移动超过一定阈值，不视为点击事件
                if (Math.abs(diffX) > 10 || Math.abs(diffY) > 10) {
                    isClick = false;
                }
                LogUtil.error("cdz","isClick2...." +isClick);
                return true;

            case MotionEvent.ACTION_UP:
                LogUtil.error("cdz","isClick...." +isClick);
                // 判断是不是点击行为
                if (isClick) {
                    // 处理点击事件
                    LogUtil.error("cdz","点击了....");
                }
                return true;
        }
        return false;
    }

    /**
     * 设置悬浮按钮的位置
     */
    public void setLayout(int x, int y) {
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(this, params);
    }

    // 显示悬浮按钮时，设置WakeLock
    public void show() {
        // addView throws if the view is already attached, so show needs a hide before it is called
        // again.
        windowManager.addView(this, params);
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            // 使用PARTIAL_WAKE_LOCK保持CPU工作
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FloatingActionButton:WakeLock");
        }
        // Acquired with no timeout, so the CPU stays awake until hide releases the lock.
        wakeLock.acquire();  // 获取唤醒锁
    }
}
