/*
 * Generic callback that delivers either a typed result or an error message string.
 */
package com.yx.corelib.callback;

public interface GetDataCallBack<T> {

    void onSuccess(T data);

    void onError(String value);

}
