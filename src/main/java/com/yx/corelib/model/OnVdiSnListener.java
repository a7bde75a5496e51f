package com.yx.corelib.model;

/**
 * Callback with a single method that receives a UIShowData object.
 */
public interface OnVdiSnListener {
	public void onUpdateUI(UIShowData mData);
}
