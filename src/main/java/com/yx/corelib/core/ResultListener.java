package com.yx.corelib.core;

import com.yx.corelib.model.UIShowData;

/**
 * Told by AnalyseService the system a function step has activated by its ID.
 */
public interface ResultListener {
	void onActiveSystemByID(UIShowData data);
}
