/*
 * Builds signed request URLs for three kinds of cloud query, sends them through AsyncHttpClient
 * and reports each outcome to a single CloudListener. Each of a(String), b(String) and c(String)
 * first records the request type and whether to add the token. Then buildRequestUrl appends the
 * token, device info and signature, and sendRequest issues a GET with a b_2 created on this
 * object. Parsed responses go through handleResponse and early failures through reportEmptyResult,
 * and both pick the listener method from requestType, which every new request overwrites. Every
 * result path calls the listener directly, so one has to be set through a(CloudListener) before
 * any request.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云检索请求：拼接鉴权参数、发送异步请求并回调检索结果
 */
public class a_2 implements ICloudCenter {
    /**
     * Guards the listener: it is set under this lock and every callback runs while holding it,
     * so swapping the listener waits for a callback in progress.
     */
    protected final Lock listenerLock = new ReentrantLock();
    private CloudListener listener;
    /**
     * Type of the latest request (10001, 10002 or 10003), set before each request.
     * reportEmptyResult(int) and handleResponse(String) pick the callback from it, so a response is
     * reported by the type of whichever request was made last.
     */
    private int requestType;
    /**
     * Set by each request method before building the URL: false for a(String) and b(String), true
     * for c(String); when true, buildRequestUrl puts the encoded auth token into the query.
     */
    private boolean appendToken = true;
    /**
     * When true, buildRequestUrl ends the URL with a sign parameter computed over the whole query.
     */
    private boolean appendSign = true;
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    String h;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 按当前检索类型回调一个空结果
     *
     * @param status
     *            返回状态
     */
    private void reportEmptyResult(int status) {
        switch (requestType) {
        case 10001:
            CloudSearchResult cloudSearchResult = new CloudSearchResult();
            listenerLock.lock();
            try {
                listener.onGetSearchResult(cloudSearchResult, status);
            } finally {
                listenerLock.unlock();
            }
            break;
        case 10002:
            DetailSearchResult detailSearchResult = new DetailSearchResult();
            listenerLock.lock();
            try {
                listener.onGetDetailSearchResult(detailSearchResult, status);
            } finally {
                listenerLock.unlock();
            }
            break;
        case 10003:
            CloudRgcResult cloudRgcResult = new CloudRgcResult();
            listenerLock.lock();
            try {
                listener.onGetCloudRgcResult(cloudRgcResult, status);
            } finally {
                listenerLock.unlock();
            }
            break;
        // Any other type, for example the initial 0 before any request was made, reports nothing.
        default:
            return;
        }
    }

    /** 静态入口，转发到 reportEmptyResult(int) */
    static void reportEmptyResult(a_2 center, int status) {
        center.reportEmptyResult(status);
    }

    final boolean isOnMainThread() {
        // Compares the calling thread's looper with the main one; a thread without a looper gets
        // null from myLooper(), so it counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 异步请求
     * @param url
     * 请求url
     * @return url为空时返回false
     */
    private boolean sendRequest(String url) {
        // A null URL means buildRequestUrl(...) rejected the input; when the token was missing, the
        // listener has already been told -4.
        if (url == null) {
            return false;
        }
        httpClient.get(url, new b_2(this));

        return true;

    }

    /**
     * 拼接token、设备信息和签名，得到最终请求url
     *
     */
    private String buildRequestUrl(String url) {
        // A null or empty URL is rejected without notifying the listener, unlike the missing-token
        // case below.
        if (url == null || url.equals("")) {
            return null;
        }
        String analyseUrl = null;
        // A token must exist even when appendToken is false; without one the listener gets an
        // empty result with status -4 for the current request type.
        String token = HttpClient.getAuthToken();
        if(token==null){
            reportEmptyResult(-4);
            return null;
        }
        analyseUrl = url;
        if(appendToken){
            analyseUrl = analyseUrl + "&token=" + AppMD5.encodeUrlParamsValue(token);
        }
        // Device info is appended after the token and before signing, so the signature covers it.
        analyseUrl += HttpClient.getPhoneInfo();

        if(appendSign){
            String sn = Uri.parse(analyseUrl).buildUpon().build()
                    .getEncodedQuery();
            analyseUrl += "&sign=" + AppMD5.getSignMD5String(sn);
        }
        return analyseUrl;
    }

    /**
     * Unparseable JSON is logged and parsed as an empty object, so the listener still gets a result.
     */
    final void handleResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
      // Each branch parses into a fresh result object and reports that object's own status field;
      // a JSONException from parsing is printed and the result is still delivered with whatever
      // status it holds.
      switch (requestType) {
      case 10001:
          final CloudSearchResult cloudSearchResult = new CloudSearchResult();
          try {
              if (false) {
                  throw (JSONException) null;
              }
              cloudSearchResult.parseFromJSON(json);
          } catch (JSONException e) {
              e.printStackTrace();
          }
          listenerLock.lock();
          try {
                listener.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
            } finally {
                listenerLock.unlock();
            }
          break;
      case 10002:
          final DetailSearchResult detailSearchResult = new DetailSearchResult();
          try {
              if (false) {
                  throw (JSONException) null;
              }
              detailSearchResult.parseFromJSON(json);
          } catch (JSONException e) {
              e.printStackTrace();
          }
          listenerLock.lock();
          try {
                listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
            } finally {
                listenerLock.unlock();
            }
          break;
      case 10003:
          final CloudRgcResult cloudRgcResult = new CloudRgcResult();
          try {
              if (false) {
                  throw (JSONException) null;
              }
              cloudRgcResult.parseFromJSON(json);
          } catch (JSONException e) {
              e.printStackTrace();
          }
          listenerLock.lock();
          try {
                listener.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
            } finally {
                listenerLock.unlock();
            }
          break;
      }
    }

    @Override
    public void a(CloudListener listener) {
        listenerLock.lock();
        this.listener = listener;
        listenerLock.unlock();
    }

    @Override
    public boolean a(String url) {
        // The type must be set before buildRequestUrl(...), because a missing token is reported
        // through reportEmptyResult(int), which reads it.
        this.requestType = 10001;
        this.appendToken = false;

        String requestUrl = buildRequestUrl(url);
        return sendRequest(requestUrl);
    }

    @Override
    public boolean b(String url) {
        this.requestType = 10002;
        this.appendToken = false;

        String requestUrl = buildRequestUrl(url);
        return sendRequest(requestUrl);
    }

    @Override
    public boolean c(String url) {
        this.requestType = 10003;
        // Of the three request types, only this one puts the token into the URL.
        this.appendToken = true;

        String requestUrl = buildRequestUrl(url);
        return sendRequest(requestUrl);
    }

}
