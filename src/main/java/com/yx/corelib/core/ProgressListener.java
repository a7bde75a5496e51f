package com.yx.corelib.core;

/**
 * Told the progress (percent) and the tip text of a running VDI update.
 */
public interface ProgressListener {
	void onUpdateProgress(int progress);

	void onUpdateTip(String tip);
}
