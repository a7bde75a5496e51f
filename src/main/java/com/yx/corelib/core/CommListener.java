package com.yx.corelib.core;

import com.yx.corelib.model.UIShowData;

/**
 * Told by AnalyseService when a function step reports the state of a control.
 */
public interface CommListener {
	void onGetCtrlStateListener(UIShowData data);
}
