/*
 * Builds a two-link chain and evaluates it once to decide whether to call the callback.
 */
package com.soltelor.ljy.frame.permission.request;

import android.app.Activity;

import com.soltelor.ljy.frame.permission.PermissionChecker;
import com.soltelor.ljy.frame.permission.PermissionCallback;
import com.soltelor.ljy.frame.permission.PermissionCheck;

public class PermissionRequester {

	public static void requestPermission(Activity activity, final PermissionCallback callback) {
		if (callback == null) {
			throw new NullPointerException("IRequestPermissionResult is must be not null");
		}
		if (activity == null) {
			throw new NullPointerException("Activity context is must be not null");
		}
		// Root link whose check runs the callback and reports false.
		PermissionCheck rootChecker = new PermissionCheck() {

			@Override
			public boolean check() {
				callback.doAllowpermission();
				return false;
			}
		};
		PermissionChecker permissionChecker = new PermissionChecker(activity) {

			@Override
			public String getPermission() {
				return "android.permission.CALL_PHONE";
			}
		};
		// evaluate first runs permissionChecker, which has no next link and whose check returns
		// false. Control then falls back to rootChecker.check, so with these links the callback
		// runs on every call.
		rootChecker.setNext(permissionChecker);
		rootChecker.evaluate();
	}
}
