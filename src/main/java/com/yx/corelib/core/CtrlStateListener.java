package com.yx.corelib.core;

/**
 * The same listener as CommListener under the name some screens use.
 */
public interface CtrlStateListener extends CommListener {
}
