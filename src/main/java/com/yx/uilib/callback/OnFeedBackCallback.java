/*
 * Reports whether a feedback submission succeeded, passing a response string on failure.
 */
package com.yx.uilib.callback;

public interface OnFeedBackCallback {
	public void OnFeedBackSuccess();

	public void onFeedBackFailure(String responsestr);
}
