/*
 * Reports whether a user-info edit succeeded, passing a response string on failure.
 */
package com.yx.uilib.callback;

public interface OnEditUserinfoCallBack {

	public void OnEidtUserinfoSuccess();

	public void onEidtUserinfoFailure(String responsestr);
}
