/*
 * Reports whether a reset succeeded, passing an error string on failure.
 */
package com.yx.uilib.callback;

public interface OnResetPdCallBack {

	public void onResetPdSuccess();

	public void onResetPdFailure(String erroststr);
}
