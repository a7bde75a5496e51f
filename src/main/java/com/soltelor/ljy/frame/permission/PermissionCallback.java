/*
 * Callback that PermissionRequester invokes from its chain; it takes and returns nothing.
 */
package com.soltelor.ljy.frame.permission;

public interface PermissionCallback {
	void doAllowpermission();
}
