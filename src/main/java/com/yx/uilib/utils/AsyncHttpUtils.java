/*
 * Sends string bodies as POSTs with content type text/json through one AsyncHttpClient held in a
 * static field and shared by both overloads. The overload taking a JsonHttpResponseHandler creates
 * the client under a lock with a 30-second timeout and the socket factory from getSocketFactory.
 * It posts to DiagnosticStorage.selectedMenuPath and hands the response to the caller. The
 * url/content overload creates a plain client with a 10-second timeout if none exists yet, sets
 * the socket factory again on every call and only logs the reply. Whichever overload runs first
 * fixes the client class and timeout that the other one reuses.
 */
package com.yx.uilib.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.HttpClientConfig;
import com.yx.corelib.util.LogUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AsyncHttpUtils {
    /**
     * Created lazily by whichever overload runs first and never replaced.
     */
    private static AsyncHttpClient asyncHttpClient;

    public static void executeAsyncHttpClient(String request, final JsonHttpResponseHandler callback){
        if (asyncHttpClient == null) {
            synchronized (AsyncHttpUtils.class) {
                if (asyncHttpClient == null) {
                    asyncHttpClient = new AsyncHttpClient() {
                        @Override
                        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
                                HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
                                ResponseHandlerInterface responseHandler, Context context) {
                            // Each request gets its own context: in the client's shared one, a request sent at the
                            // same time could pick up another's released connection.
                            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                                    contentType, responseHandler, context);
                        }
                    };
                    // 30*1000 = 30000 ms, applied to this client and kept afterwards.
                    asyncHttpClient.setTimeout(30*1000);
                    try {
                        // If setting the factory throws, the client keeps its default factory and
                        // the exception is only printed.
                        asyncHttpClient.setSSLSocketFactory(getSocketFactory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        StringEntity entity = null;
        try{
            // If building the entity throws, entity stays null and the post below is still issued
            // with it.
            entity  = new StringEntity(request, "UTF-8");
        }catch (Exception exception){
            exception.printStackTrace();
        }
        // The URL is read on every call, so a change to selectedMenuPath applies to the next
        // request; the application context from AppUtils is used, not the caller's.
        asyncHttpClient.post(AppUtils.getContext(), DiagnosticStorage.selectedMenuPath, entity, "text/json",callback);
    }

    /**
     * Wraps HttpClientConfig's SSLContext with the browser-compatible hostname verifier; it
     * returns null on any exception, and both callers pass that result straight to
     * setSSLSocketFactory.
     */
    public static SSLSocketFactory getSocketFactory() {
        try {
           // 校验主机名
           return  new SSLSocketFactory(HttpClientConfig.getSslContext(), SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] getTrustManager(){
       return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType){

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType){

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {

                        return new X509Certificate[0];
                    }
                }
        };

    }


    public static void executeAsyncHttpClient(String url,String content) {
        // The post goes to the caller-supplied url.
        final String urlTo = url;
        // This check takes no lock, unlike the creation in the other overload.
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(10*1000);
        }
        StringEntity entity = null;
        try{
            entity  = new StringEntity(content, "UTF-8");
        }catch (Exception exception){
            exception.printStackTrace();
        }
        try {
            // Runs on every call and replaces the factory on the shared client, so it also affects
            // requests from the other overload.
            asyncHttpClient.setSSLSocketFactory(getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are dropped and successful replies are only logged under the tag cdz; nothing
        // is returned to the caller.
        asyncHttpClient.post(AppUtils.getContext(), urlTo, entity, "text/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.error("cdz","https返回 s="+responseString);
            }
        });
    }

}
