/*
 * Reports registration: a result bean on success, an error string on failure.
 */
package com.yx.uilib.callback;

import com.yx.corelib.jsonbean.register.RegisterResultBean;

public interface OnRegisterCallBack {
	public void OnRegisterSuccess(RegisterResultBean registerResultBean);

	public void onRegisterFailure(String erroststr);
}
