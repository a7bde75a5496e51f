/*
 * Holds one configured JSON request and sends it through the process-wide Volley queue. A Builder
 * fixes the context, URL and response class, fills in POST and a no-retry policy when these are
 * left unset, and hands everything to the private constructor. enqueue passes the caller's
 * callback as both success and error listener. enqueueSync passes a RequestFuture instead, so a
 * worker thread can block for the parsed result. Both log the URL and parameter type before
 * queueing.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.soltelor.ljy.frame.net.json.GsonRequest;

import java.io.Serializable;

/**
 * 提供的是一个网络请求。
 *
 * @param <T> 响应实体类型
 */
public class JsonRequester<T> {

    private static final String TAG = "c";

    private final Context context;
    private Class<T> responseClass;
    private String url;
    private Serializable params;
    private int method;
    private RetryPolicy retryPolicy;

    private String tag;

    /**
     * Copied onto each request only when non-null.
     */
    private GsonRequest.CacheConfig interceptor;

    /**
     * The returned request is already queued, which gives the caller a handle to it; the result
     * arrives later through the callback.
     */
    public Request enqueue(JsonCallback<T> callback) {
        GsonRequest<T> request = new GsonRequest<>(this.context, method, url, callback, callback, responseClass);
        request.setTag(TAG);
        request.setJsonBody(params);
        request.setRetryPolicy(retryPolicy);
        request.setUrl(url);
        if (interceptor != null) {
            request.setCacheConfig(interceptor);
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append(" parames: ");
            // Only the parameter class name is logged, or a fixed placeholder when there are no
            // parameters; the body contents themselves are not written to the log.
            sb.append(params != null ? params.getClass().getSimpleName() : "\u65e0\u53c2");

            Log.i("JsonBeanRequest:", sb.toString());

        } catch (Exception e) {
            Log.e(TAG, "syncRequest: ", e);
        }
        RequestManager.getInstance(context).addToRequestQueue(request);

        return request;
    }

    /**
     * The future serves as both listeners and is linked to the request, so cancelling the future
     * cancels the request. Call get() off the main thread: Volley delivers results there by
     * default, so blocking that thread would wait forever.
     */
    public RequestFuture<T> enqueueSync() {
        RequestFuture<T> future = RequestFuture.newFuture();
        GsonRequest<T> request = new GsonRequest<>(this.context, method, url, future, future, responseClass);
        future.setRequest(request);
        request.setTag(TAG);
        request.setJsonBody(params);
        request.setRetryPolicy(retryPolicy);
        request.setUrl(url);
        if (interceptor != null) {
            request.setCacheConfig(interceptor);
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append(" parames: ");
            sb.append(params != null ? params.getClass().getSimpleName() : "\u65e0\u53c2");

            Log.i("JsonBeanRequest:", sb.toString());

        } catch (Exception e) {
            Log.e(TAG, "syncRequest: ", e);
        }
        RequestManager.getInstance(context).addToRequestQueue(request);

        return future;
    }

    /**
     * Only reachable through Builder.build, which has already filled in the method and retry
     * policy.
     */
    private JsonRequester(Context context, RetryPolicy retryPolicy, Class<T> responseClass, Serializable params, int method, String url, GsonRequest.CacheConfig interceptor, String tag) {
        this.context = context;
        this.retryPolicy = retryPolicy;
        this.responseClass = responseClass;
        this.method = method;
        this.params = params;
        this.url = url;
        this.tag = tag;
    }

    /**
     * Json Request 构造器
     *
     * @param <T> Json object
     */
    public static class Builder<T> {

        private final Context context;
        private final Class<T> responseClass;
        private final String url;

        private Serializable params;
        /**
         * -1 marks the method as unset so build can choose a default.
         */
        private int method = -1;

        private RetryPolicy retryPolicy;
        private GsonRequest.CacheConfig interceptor;

        private String tag;

        /**
         * All three constructor arguments are required; parameters and method are optional.
         */
        public Builder(Context context, String url, Class<T> responseClass) {
            this.context = context;
            this.responseClass = responseClass;
            this.url = url;
        }

        /**
         * Build request.
         *
         * @return the JsonRequester object
         */
        public JsonRequester<T> build() {
            if (method == -1) {
                method = Request.Method.POST;
            }

            if (retryPolicy == null) {
                // 5000 ms timeout with zero retries: the first failure or timeout goes straight to
                // the error listener.
                retryPolicy = new DefaultRetryPolicy(5000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }

            return new JsonRequester<>(context, retryPolicy, responseClass, params, method, url, interceptor, tag);
        }

        /**
         * Set this request method
         *
         * @param method see {@link com.android.volley.Request.Method}
         * @return the builder
         */
        public Builder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        /**
         * Set the request body parameters for this JSON REST request
         *
         * @param params bean param
         * @return the builder
         */
        public Builder<T> setParams(Serializable params) {
            this.params = params;
            return this;
        }

    }

}
