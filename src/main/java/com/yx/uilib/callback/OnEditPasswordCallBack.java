/*
 * Reports whether a password edit succeeded, passing a response string on failure.
 */
package com.yx.uilib.callback;

public interface OnEditPasswordCallBack {
	public void OnEidtPasswordSuccess();

	public void onEidtPasswordFailure(String responsestr);
}
