/*
 * Routes framework navigation calls to this app's own activities. Each override points the
 * caller's Intent at the target class and starts it from the given Context, so any extras the
 * caller already put on the Intent go with it. getInstance hands out a single instance, created
 * lazily.
 */
package com.yx.area1.navigation;

import android.content.Context;
import android.content.Intent;

import com.yx.area1.ATSMainNewActivity;
import com.yx.area1.DataManager;
import com.yx.area1.MainSetActivity;
import com.yx.uilib.app.activitycontrol.impl.DefaultActivityControlImpl;
import com.yx.uilib.systemsetting.MainSetBluetoothActivity;

/**
 * 系统framework功能的集中跳转
 */
public class ActivityNavigator extends DefaultActivityControlImpl {

	// 定义单例
	private static ActivityNavigator instance = null;

	private ActivityNavigator() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public ActivityNavigator getInstance() {
		if (instance == null) {
			instance = new ActivityNavigator();
		}
		return instance;
	}

	@Override
	public void startATSMainActivity(Context ctx, Intent intent) {
		intent.setClass(ctx, ATSMainNewActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void startMainSetBluetoothActivity(Context ctx, Intent intent) {
		intent.setClass(ctx, MainSetBluetoothActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void startMainSetActivity(Context ctx, Intent intent) {
		intent.setClass(ctx, MainSetActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void startDataManager(Context ctx, Intent intent) {
		intent.setClass(ctx, DataManager.class);
		ctx.startActivity(intent);
	}

}
