// Stand-in for the Baidu map SDK (com.baidu.mapapi.http.AsyncHttpClient), which no registry serves:
// GETs a URL on a worker thread with HttpURLConnection and hands the body (or the failure) to the
// callback on that thread.
package com.baidu.mapapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each GET on a cached thread pool with 10-second connect and read timeouts; a status other
 * than 200 reports SERVER_ERROR (500 and up) or REQUEST_ERROR, an IOException reports
 * NETWORK_ERROR, and otherwise the body, read as UTF-8, goes to onSuccess.
 */
public class AsyncHttpClient {

    private static final int TIMEOUT = 10000;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        if (url == null || callback == null) {
            throw new IllegalArgumentException("url and callback must not be null");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String body;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(code >= 500 ? HttpClient.HttpStateError.SERVER_ERROR
                                : HttpClient.HttpStateError.REQUEST_ERROR);
                        return;
                    }
                    body = read(connection.getInputStream());
                } catch (IOException e) {
                    callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                callback.onSuccess(body);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
