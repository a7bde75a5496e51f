package com.yx.corelib.core;

/**
 * Told by AnalyseService the score of a self-diagnosis step.
 */
public interface StepListener {
	void onSelfDiagnosis(int score);
}
