package com.yx.corelib.callback;

public interface OnSwitchStateUpdateListener {
	/**
	 *
	 * @param isTurnOn true 开启状态，false 关闭状态
	 */
	void onStateUpdate(boolean isTurnOn);
}
