package com.yx.corelib.http;

import okhttp3.Call;

/**
 * Callbacks of HttpUtil's requests; both run on the main thread.
 */
public interface HttpCallbacks {

    interface ResponseCallback {
        void onResponse(String response);

        void onFailure(Call call, Exception exception);
    }
}
