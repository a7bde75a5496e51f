/*
 * Signals login success, a separate exception case, or failure with an error string.
 */
package com.yx.uilib.callback;

public interface OnLoginResultCallBack {

	public void OnLoginSuccess();

	public void onLoginHuanxinException();

	public void onLoginFailure(String errstr);
}
