package com.yx.corelib.core;

import com.yx.corelib.model.UIShowData;

/**
 * Told by AnalyseService when a function step hands a text to show.
 */
public interface UITextListener {
	void onGetUITextListener(UIShowData data);
}
