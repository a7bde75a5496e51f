/*
 * Puts a small, endlessly looping animated indicator in an overlay window at the top-left of the
 * screen and keeps the CPU running while the activity is stopped. A partial wake lock is created
 * once and acquired in onStop, then released when the activity starts again or is destroyed;
 * onDestroy also removes the overlay view from the WindowManager.
 */
package com.yx.uilib.remotedia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

public class RemoteKeepActivity extends BaseActivity implements View.OnClickListener {

    private PowerManager.WakeLock wakeLock;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // TYPE_APPLICATION_OVERLAY puts the view in its own window above other apps.
        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL sends key input, and touches outside the
        // wrapped view, to the windows behind it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        rootView=View.inflate(this,R.layout.remote_button,null);
        ImageView imageView=rootView.findViewById(R.id.iv_point);
        imageView.setImageResource(R.drawable.anim_rec_point);
        AnimationDrawable anim = (AnimationDrawable)imageView.getDrawable();
        anim.setOneShot(false);//一直循环动画
        anim.start();
        // With START|TOP gravity, x and y are offsets from the top-left corner, so 0 and 0 pin the
        // indicator to that corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // 将悬浮窗控件添加到WindowManager窗口中
        WindowManager windowManager;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_clean) {
            finish();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the foreground gives up the lock taken in onStop; the isHeld check avoids
        // releasing a lock that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The overlay was added directly to the WindowManager, so it is removed here; the
        // isAttachedToWindow check skips removal when the view is not in a window.
        if (rootView != null && rootView.isAttachedToWindow()) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(rootView);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created on the first stop only and reused afterwards, so repeated stop and
        // start cycles acquire and release the same lock object.
        if (wakeLock==null){
            //第一个参数是电源锁级别，第二个参数是锁的名字，可自定义
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FloatingActionButton:WakeLock");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();//锁定
        }
        LogUtil.error("dbg","开启屏幕锁");
    }

}
