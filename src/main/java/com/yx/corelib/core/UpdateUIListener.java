package com.yx.corelib.core;

/**
 * The same listener as UIUpdateListener under the name some screens use.
 */
public interface UpdateUIListener extends UIUpdateListener {
}
