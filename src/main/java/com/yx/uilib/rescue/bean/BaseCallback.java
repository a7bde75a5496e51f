/*
 * Two-outcome callback: a typed result on success, a message on error.
 */
package com.yx.uilib.rescue.bean;

public interface BaseCallback<T> {
    void onSuccess(T t);

    void onError(String errorMsg);
}
