/*
 * Base request that snapshots the stored session and access tokens at construction and keeps using
 * those copies until told to re-read them. The changed checks compare each snapshot with the
 * currently stored value, and the refresh methods replace the snapshot with it. setRetryPolicy
 * registers the request as callback on a TokenRetryPolicy.
 */
package com.soltelor.ljy.frame.net.json;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.soltelor.ljy.frame.net.TokenRetryPolicy;
import com.soltelor.ljy.frame.prefs.SharedPrefsHelper;

public abstract class TokenRequest<T> extends Request<T> {
    private Context context;
    private String sessionToken;
    private String accessToken;

    public TokenRequest(Context context, int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        this.context = context;
        sessionToken = SharedPrefsHelper.getInstance(context)
                .getString("SESSION_TOKEN");
        accessToken = SharedPrefsHelper.getInstance(context)
                .getString("ACCESS_TOKEN");
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy queue) {
        // A TokenRetryPolicy gets this request as its callback before super.setRetryPolicy runs.
        if (queue instanceof TokenRetryPolicy) {
            ((TokenRetryPolicy) queue).setTokenCallback(this);
        }
        super.setRetryPolicy(queue);
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * True only when the snapshot is non-empty and differs from the stored value. "a" against "b"
     * is true and "a" against null is true, but an empty snapshot is always false;
     * isSessionTokenChanged follows the same rule.
     */
    public boolean isAccessTokenChanged() {
        String tempAccessToken = SharedPrefsHelper.getInstance(context)
                .getString("ACCESS_TOKEN");
        return !TextUtils.isEmpty(accessToken)
                && !accessToken.equals(tempAccessToken);
    }

    public boolean isSessionTokenChanged() {
        String tempSessionToken = SharedPrefsHelper.getInstance(context)
                .getString("SESSION_TOKEN");
        return !TextUtils.isEmpty(sessionToken)
                && !sessionToken.equals(tempSessionToken);
    }

    /**
     * Afterwards the snapshot equals the stored value, so isAccessTokenChanged() stays false until
     * the stored token changes again.
     */
    public void refreshAccessToken() {
        accessToken = SharedPrefsHelper.getInstance(context)
                .getString("ACCESS_TOKEN");
    }

    public void refreshSessionToken() {
        sessionToken = SharedPrefsHelper.getInstance(context)
                .getString("SESSION_TOKEN");
    }

}
