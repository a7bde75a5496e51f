// Stand-in for the Baidu map SDK (com.baidu.mapapi.http.HttpClient), which no registry serves: the
// auth token and device parameters that the SDK's requests carry, and the callback of its HTTP
// client. The token comes from the SDK's key authorisation service, which does not run here, so
// there is no token.
package com.baidu.mapapi.http;

import android.os.Build;

import com.baidu.mapsdkplatform.comjni.util.AppMD5;

public class HttpClient {

    public enum HttpStateError {
        NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR
    }

    public abstract static class ProtoResultCallback {

        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }

    private static String authToken;

    /** The token given by the key authorisation service; null when it has given none. */
    public static String getAuthToken() {
        return authToken;
    }

    /** The device parameters appended to a request's query string. */
    public static String getPhoneInfo() {
        return "&os=android"
                + "&sv=" + Build.VERSION.SDK_INT
                + "&mb=" + AppMD5.encodeUrlParamsValue(Build.MODEL == null ? "" : Build.MODEL)
                + "&os_ver=" + AppMD5.encodeUrlParamsValue(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
    }
}
