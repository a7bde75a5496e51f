package com.soltelor.ljy.frame.net;

import com.android.volley.Response;

/**
 * 请求成功与失败的回调
 */
public interface JsonCallback<T> extends Response.ErrorListener, Response.Listener<T> {
}
