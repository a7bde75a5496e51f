/*
 * Volley retry policy that doubles the timeout on each retry. On an auth failure it refreshes the
 * access or session token, and the request is sent again only if that refresh succeeds. Volley
 * calls retry after a failed attempt, and the API-Error-Code response header picks which token to
 * refresh. The refresh is a blocking POST made with JsonRequester.enqueueSync; the new token is
 * written to SharedPrefsHelper, and the matching refresh method on the TokenRequest from
 * setTokenCallback is called. Both refresh methods are static synchronized, so concurrent retries
 * take turns on one class-wide lock.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.soltelor.ljy.frame.net.json.TokenRequest;
import com.soltelor.ljy.frame.net.rspentity.AccessTokenEntity;
import com.soltelor.ljy.frame.net.rspentity.ReqAccessToken;
import com.soltelor.ljy.frame.net.rspentity.ReqSessionTokenEntity;
import com.soltelor.ljy.frame.net.rspentity.SessionTokenEntity;
import com.soltelor.ljy.frame.prefs.SharedPrefsHelper;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TokenRetryPolicy implements RetryPolicy {

    private static final String TAG = "a";
    /**
     * The current timeout.
     */
    private int currentTimeout;

    private int maxRetries;

    /**
     * The current retry count.
     */
    private int retryCount;

    private Context context;

    /**
     * @param context used to read and store the tokens
     * @param initialTimeoutMs the timeout of the first attempt; it doubles on each retry
     * @param maxNumRetries the most retries of a request
     */
    public TokenRetryPolicy(Context context, int initialTimeoutMs, int maxNumRetries) {
        this.context = context;
        this.currentTimeout = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    private boolean hasRetriesLeft() {
        // With maxRetries 2, retry sees retryCount 1 and 2 and allows both, and 3 ends it, so a
        // request gets up to maxRetries resends.
        return retryCount <= maxRetries;
    }

    /**
     * Token callback, may be null
     */
    private TokenRequest tokenCallback;

    /**
     * When token.isAccessTokenChanged() is true, the callback just reloads the token and the
     * method returns true without a network call.
     */
    private synchronized static boolean refreshAccessToken(Context context, TokenRequest token) {

        boolean result = false;

        if (token.isAccessTokenChanged()) {
            token.refreshAccessToken();
            result = true;
            return result;
        }

        ReqAccessToken request = new ReqAccessToken();

        request.appId = SharedPrefsHelper.getInstance(context).getString("APP_ID");
        request.clientId = SharedPrefsHelper.getInstance(context).getString("CLIENT_ID");
        request.clientOSName = "Android";

        String currentVersion = null;
        try {
            // If the package lookup fails, clientVersion is sent as null.
            currentVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        request.clientVersion = currentVersion;
        JsonRequester.Builder<AccessTokenEntity> builder = new JsonRequester.Builder<>(context, SharedPrefsHelper.getInstance(context).getString("ACCESS_TOKEN_URL"), AccessTokenEntity.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(request);
        // Blocks this thread until the token request completes; retry runs on a Volley network
        // thread rather than the main thread, so the wait can end.
        RequestFuture<AccessTokenEntity> future = builder.build().enqueueSync();
        try {
            AccessTokenEntity response = future.get();
            String accessTokenUrl = response.accessToken;

            // The token is stored and reloaded only when the response carries a non-empty one;
            // otherwise result stays false and retry rethrows.
            if (!TextUtils.isEmpty(accessTokenUrl)) {
                SharedPrefsHelper.getInstance(context).putValue("ACCESS_TOKEN", accessTokenUrl);
                token.refreshAccessToken();
                result = true;
            }

        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up this thread still sees the
            // interruption.
            Thread.currentThread().interrupt();
            Log.w(TAG, "access token refresh interrupted", e);
        } catch (ExecutionException e) {
            Log.w(TAG, "access token refresh failed", e);
        }

        return result;
    }

    /**
     * Follows the same pattern as the access token path: a reported change only reloads the token,
     * and otherwise the stored user credentials are exchanged for a new session token.
     */
    private synchronized static boolean refreshSessionToken(Context context, TokenRequest token) {

        boolean result = false;

        if (token.isSessionTokenChanged()) {
            token.refreshSessionToken();
            result = true;
            return result;
        }

        ReqSessionTokenEntity request = new ReqSessionTokenEntity();
        request.userOpenId = SharedPrefsHelper.getInstance(context).getString("USER_OPEN_ID");
        request.userToken = SharedPrefsHelper.getInstance(context).getString("USER_TOKEN");

        JsonRequester.Builder<SessionTokenEntity> builder = new JsonRequester.Builder<>(context, SharedPrefsHelper.getInstance(context).getString("SESSION_TOKEN_URL"), SessionTokenEntity.class);
        builder.setMethod(Request.Method.POST);
        builder.setParams(request);
        RequestFuture<SessionTokenEntity> future = builder.build().enqueueSync();
        try {
            SessionTokenEntity response = future.get();

            String sessionTokenUrl = response.sessionToken;

            if (!TextUtils.isEmpty(sessionTokenUrl)) {
                SharedPrefsHelper.getInstance(context).putValue("SESSION_TOKEN", sessionTokenUrl);
                token.refreshSessionToken();
                result = true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "session token refresh interrupted", e);
        } catch (ExecutionException e) {
            Log.w(TAG, "session token refresh failed", e);
        }

        return result;
    }


    /**
     * Prepares for the next retry by applying a backoff to the timeout,
     * refreshing the token when the server reports it as invalid.
     *
     * @param error The error of the last attempt.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The counter and timeout grow before the check, so a 2500 ms start becomes 5000, then
        // 10000.
        retryCount++;
        currentTimeout += currentTimeout;

        boolean retryResult = false;
        // Once retries are exhausted, the last error goes back to Volley, which hands it to the
        // error listener.
        if (!hasRetriesLeft()) {
            throw error;
        } else if (error instanceof com.android.volley.AuthFailureError) {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                Map<String, String> headers = networkResponse.headers;

                // Codes 401000002 and 401000003 refresh the session token, and 403000001,
                // 403000002 and 403000003 refresh the access token. Any other code, or no header
                // at all, leads to a rethrow.
                String apiErrorCode = headers.get("API-Error-Code");
                Log.i(TAG, "apiErrorCode:" + apiErrorCode + " currentRetryCount:" + retryCount);
                if ("401000002".equals(apiErrorCode) || "401000003".equals(apiErrorCode)) {
                    // Without a token callback, no refresh runs and the error is rethrown.
                    if (tokenCallback != null) {
                        retryResult = refreshSessionToken(context, tokenCallback);
                    }

                } else if ("403000002".equals(apiErrorCode) || "403000001".equals(apiErrorCode) || "403000003".equals(apiErrorCode)) {
                    if (tokenCallback != null) {
                        retryResult = refreshAccessToken(context, tokenCallback);
                    }
                }

                // Returning normally tells Volley to send the request again; throwing ends it.
                if (retryResult) {
                    return;
                } else {
                    throw error;
                }
            } else {
                // An auth failure with no response to read a code from is not retried.
                throw error;
            }
        }
    }


    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    /**
     * Without this callback, auth failures never trigger a refresh and are rethrown.
     */
    public void setTokenCallback(TokenRequest tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

}
