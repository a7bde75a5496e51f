/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.yx.corelib.callback;

public interface CloseInterface {
}
