// Stand-in for the Baidu map SDK's cloud search response handler
// (com.baidu.platform.comjni.map.cloud.b_2, beside the project's a_2), which no registry serves:
// hands a_2's HTTP answer to a_2.handleResponse on the main thread, and a failure to a_2's status callback.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b_2 extends HttpClient.ProtoResultCallback {

    /** status reported when the request could not reach the server */
    static final int STATUS_NETWORK_ERROR = -3;
    /** status reported when the server refused or failed the request */
    static final int STATUS_SERVER_ERROR = -1;

    private final a_2 center;

    b_2(a_2 center) {
        this.center = center;
    }

    @Override
    public void onSuccess(final String result) {
        if (center.isOnMainThread()) {
            center.handleResponse(result);
            return;
        }
        center.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                center.handleResponse(result);
            }
        });
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        final int status = error == HttpClient.HttpStateError.NETWORK_ERROR ? STATUS_NETWORK_ERROR : STATUS_SERVER_ERROR;
        center.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                a_2.reportEmptyResult(center, status);
            }
        });
    }
}
