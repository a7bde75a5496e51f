// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request), which no registry serves: a request to
// url with its parameters, run by okhttp3 (OkGo's shared client); the callback hears of it on the
// main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Unlike OkGo's Request, which also offers headers, cache modes, progress callbacks and a
 * synchronous execute(), this stub keeps only a url and ordered parameters and sends them once,
 * asynchronously, through OkGo's shared okhttp3 client. The callback hears onStart, then onSuccess
 * or onError, then onFinish on the main thread.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The okhttp3 request this request sends. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            deliverError(callback, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                            callback.onFinish();
                        }
                    });
                } catch (Throwable t) {
                    deliverError(callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Callback<T> callback, final Throwable t) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(t));
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
