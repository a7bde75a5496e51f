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
     * Guards the listener c: it is set under this lock and every callback runs while holding it,
     * so swapping the listener waits for a callback in progress.
     */
    protected final Lock a = new ReentrantLock();
    private CloudListener c;
    /**
     * Type of the latest request (10001, 10002 or 10003), set before each request. a(int) and
     * f(String) pick the callback from it, so a response is reported by the type of whichever
     * request was made last.
     */
    private int b;
    /**
     * Whether the token is appended to the URL. a(String) and b(String) clear it; c(String) sets
     * it.
     */
    private boolean d = true;
    /**
     * Never reassigned in this class, so the sign is always appended.
     */
    private boolean e = true;
    private AsyncHttpClient f = new AsyncHttpClient();

    String h;
    Handler g = new Handler(Looper.getMainLooper());

    /**
     * 按当前检索类型回调一个空结果
     *
     * @param status
     *            返回状态
     */
    private void a(int status) {
        // The status is passed through unchanged, e.g. -4 when no auth token is available.
        switch (b) {
        case 10001:
            CloudSearchResult cloudSearchResult = new CloudSearchResult();
            a.lock();
            try {
                c.onGetSearchResult(cloudSearchResult, status);
            } finally {
                a.unlock();
            }
            break;
        case 10002:
            DetailSearchResult detailSearchResult = new DetailSearchResult();
            a.lock();
            try {
                c.onGetDetailSearchResult(detailSearchResult, status);
            } finally {
                a.unlock();
            }
            break;
        case 10003:
            CloudRgcResult cloudRgcResult = new CloudRgcResult();
            a.lock();
            try {
                c.onGetCloudRgcResult(cloudRgcResult, status);
            } finally {
                a.unlock();
            }
            break;
        default:
            // Any other type reports nothing.
            return;
        }
    }

    /** 静态入口，转发到 a(int) */
    static void access$4700(a_2 center, int status) {
        center.a(status);
    }

    /**
     * True only when called on the main thread.
     */
    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 异步请求
     * @param url
     * 请求url
     * @return url为空时返回false
     */
    private boolean d(String url) {
        // A null URL means e(...) rejected the input; when the token was missing, the listener has
        // already been told -4.
        if (url == null) {
            return false;
        }
        // True only means the request was issued; the result is delivered later through the
        // handler object.
        f.get(url, new b_2(this));

        return true;

    }

    /**
     * 拼接token、设备信息和签名，得到最终请求url
     *
     */
    private String e(String url) {
        // An empty or null URL returns null without any callback.
        if (url == null || url.equals("")) {
            return null;
        }
        String analyseUrl = null;
        String token = HttpClient.getAuthToken();
        // With no token, -4 is reported at once and no request is made, so the caller gets false.
        if(token==null){
            a(-4);
            return null;
        }
        analyseUrl = url;
        if(d){
            // The token is joined with "&", so the incoming URL must already carry a query string.
            analyseUrl = analyseUrl + "&token=" + AppMD5.encodeUrlParamsValue(token);
        }
        analyseUrl += HttpClient.getPhoneInfo();

        // The sign covers the whole encoded query, including the token and phone info, so it must
        // be appended last. Anything added after it would not be signed.
        if(e){
            String sn = Uri.parse(analyseUrl).buildUpon().build()
                    .getEncodedQuery();
            analyseUrl += "&sign=" + AppMD5.getSignMD5String(sn);
        }
        return analyseUrl;
    }

    /**
     * Unparseable JSON is logged and parsed as an empty object, so the listener still gets a result.
     */
    final void f(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
      switch (b) {
      case 10001:
          final CloudSearchResult cloudSearchResult = new CloudSearchResult();
          try {
              if (false) {
                  throw (JSONException) null;
              }
              // If parsing fails, the partly filled result is still reported with whatever status
              // it holds.
              cloudSearchResult.parseFromJSON(json);
          } catch (JSONException e) {
              e.printStackTrace();
          }
          // The callback runs on the calling thread while holding the lock.
          a.lock();
          try {
                c.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
            } finally {
                a.unlock();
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
          a.lock();
          try {
                c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
            } finally {
                a.unlock();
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
          a.lock();
          try {
                c.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
            } finally {
                a.unlock();
            }
          break;
      }
    }

    @Override
    public void a(CloudListener listener) {
        // Waits for any callback currently running before replacing the listener.
        a.lock();
        this.c = listener;
        a.unlock();
    }

    @Override
    public boolean a(String url) {
        // The type must be set before e(...), because a missing token is reported through a(int),
        // which reads it.
        this.b = 10001;
        this.d = false;

        String requestUrl = e(url);
        return d(requestUrl);
    }

    @Override
    public boolean b(String url) {
        this.b = 10002;
        this.d = false;

        String requestUrl = e(url);
        return d(requestUrl);
    }

    @Override
    public boolean c(String url) {
        this.b = 10003;
        // Only this request type carries the token.
        this.d = true;

        String requestUrl = e(url);
        return d(requestUrl);
    }

}
