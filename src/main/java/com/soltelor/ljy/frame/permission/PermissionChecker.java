/*
 * Check whose constructor stores the absolute hash of getPermission's string, or 0 when that
 * string is empty. Because getPermission runs inside the constructor, an override must not read
 * its own subclass's fields. check returns false in both branches.
 */
package com.soltelor.ljy.frame.permission;

import android.app.Activity;
import android.text.TextUtils;

public abstract class PermissionChecker extends PermissionCheck {
	private final int      permissionHash;
	private       String   permission;
	
	public PermissionChecker(Activity activity) {
		permission = getPermission();
		
		if (TextUtils.isEmpty(permission)) {
			permissionHash = 0;
		} else {
			permissionHash = Math.abs(permission.hashCode());
		}
	}
	
	@Override
	public final boolean check() {
		if (permissionHash == 0) {
			return false;
		}

		return false;
	}
	
	public abstract String getPermission();
	
}
