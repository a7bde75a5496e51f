package com.yx.corelib.core;

/**
 * The same listener as UITextListener under the name some screens use.
 */
public interface GetUITextListener extends UITextListener {
}
