/*
 * Reports whether unbinding succeeded, passing a message string on failure.
 */
package com.yx.uilib.callback;

public interface OnUnBindMenuCallBack {
	public void OnUNBindMenuSUCCESS();

	public void OnUnbindMenuFail(String errottoststr);
}
