/*
 * Reports a binding outcome: a result bean, or a failure response string.
 */
package com.yx.uilib.callback;

import com.yx.corelib.jsonbean.bindvdi.BindVdiResultBean;

public interface OnBindVDICallBack {
	public void OnBindSuccess(BindVdiResultBean cbi);

	public void onBindFailure(String responsestr);

}
