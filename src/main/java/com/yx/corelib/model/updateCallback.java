/*
 * Single-method callback that a holder invokes to signal updated data.
 */
package com.yx.corelib.model;

/**
 * 更新数据回调
 */
public interface updateCallback {
    void update();
}
