package com.yx.corelib.core;

import com.yx.corelib.model.UIShowData;

/**
 * Told by AnalyseService when a function step asks the screen to update.
 */
public interface UIUpdateListener {
	void onUpdateUI(UIShowData data);
}
