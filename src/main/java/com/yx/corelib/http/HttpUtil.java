/*
 * Sends POST requests through one shared okhttp client with 15 s connect and 30 s read timeouts,
 * and reports the outcome on the main thread. send builds and enqueues the call. okhttp's worker
 * thread checks the status and reads the body, then either fail or a posted Runnable hands the
 * exception or the text to the callback, which may be null.
 */
package com.yx.corelib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the servers with okhttp and hands the answer text (or the failure) to the callback on the
 * main thread. post and request send the body as a finished form string ("JSON=..."), postJson as
 * JSON.
 */
public class HttpUtil {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * A Handler on the main looper; both callbacks go through it, so screens may touch views from
     * onResponse and onFailure.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String url, String body, HttpCallbacks.ResponseCallback callback) {
        // A null body is sent as an empty string.
        send(url, RequestBody.create(FORM, body == null ? "" : body), callback);
    }

    public static void request(String url, String body, HttpCallbacks.ResponseCallback callback) {
        post(url, body, callback);
    }

    public static void postJson(String url, String json, HttpCallbacks.ResponseCallback callback) {
        send(url, RequestBody.create(JSON, json == null ? "" : json), callback);
    }

    private static void send(String url, RequestBody body, final HttpCallbacks.ResponseCallback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Any non-2xx status counts as a failure: a 404 reaches onFailure as an
                    // IOException with the message "HTTP 404", and onResponse is not called.
                    if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on the worker thread, before the finally block closes
                    // the response, because it cannot be read after close; the Runnable only gets
                    // the finished string.
                    final String text = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(text);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final HttpCallbacks.ResponseCallback callback, final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }
        });
    }
}
