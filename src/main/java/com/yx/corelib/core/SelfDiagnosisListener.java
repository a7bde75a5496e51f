package com.yx.corelib.core;

/**
 * The same listener as StepListener under the name the self-diagnosis screen uses.
 */
public interface SelfDiagnosisListener extends StepListener {
}
