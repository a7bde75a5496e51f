/*
 * Reports whether password recovery succeeded, passing an error string on failure.
 */
package com.yx.uilib.callback;

public interface OnFindPasswordCallBack {
	public void OnFindPasswordSuccess();

	public void onFindPasswordFailure(String errorjsonstr);
}
