/*
 * Signals success, or failure with a response string, of a message request.
 */
package com.yx.uilib.callback;

public interface OnGetMsgCallBack {
	public void OnGetMsgSuccess();

	public void onGetMsgFailure(String responsestr);
}
