/*
 * Sends a request whose body is JSON-encoded and whose headers carry stored client ids, tokens, a
 * nonce-based signature and an MD5 of the body plus a build-dependent suffix, then turns the text
 * reply into T. parseNetworkResponse decodes the reply and saves any GID/SID headers so the next
 * getHeaders() call sends them back. deliverResponse then parses the text with Gson, posts a
 * "goLogin" event for the three login return codes, and hands the object to the listener. Session
 * and access tokens come from TokenRequest, which reads them when the request is built.
 */
package com.soltelor.ljy.frame.net.json;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.soltelor.ljy.frame.event.EventBus2;
import com.soltelor.ljy.frame.net.SignUtils;
import com.soltelor.ljy.frame.prefs.SharedPrefsHelper;
import com.soltelor.ljy.frame.util.ReturnCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Parsed at the transport level as a String and turned into T only when delivered, so a bad body
 * surfaces there as a ParseError passed to deliverError rather than at read time.
 */
public class GsonRequest<T> extends TokenRequest<String> {

	/**
	 * Target type for Gson in deliverResponse; String.class switches parsing to
	 * StringDeserializer.
	 */
	private final Class<T> responseClass;
	private final Response.Listener<T> listener;
	/**
	 * Overrides the constructor URL when set to a non-empty value; see getUrl().
	 */
	private String url;
	/**
	 * Null until setJsonBody runs; while it is null, getHeaders() adds no md5 header.
	 */
	private byte[] body;
	private Context context;
	/**
	 * Only read in parseNetworkResponse; while it is null, no cache entry is built.
	 */
	private CacheConfig cacheConfig;

	private static final String TAG = GsonRequest.class.getSimpleName();

	public GsonRequest(Context context, int method, String url, Response.ErrorListener errorListener, Response.Listener<T> listener,
                       Class<T> responseClass) {
		super(context, method, url, errorListener);
		this.responseClass = responseClass;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Hashes the UTF-8 bytes of s and writes the 16 digest bytes as 32 lowercase hex digits. Each
	 * byte is masked to 0..255 and padded to two digits: byte -1 becomes 255, giving "ff", and
	 * byte 10 gives "a", padded to "0a".
	 */
	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
			for (byte b : messageDigest) {
				int i = (int) b & 0xFF;
				if (i < 0x10) hexString.append("0");
				hexString.append(Integer.toHexString(i));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (Exception e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Keeps GID and SID from response headers so getHeaders() sends them back on later requests. Keys match
	 * ignoring case. A null map stores nothing.
	 */
	private void persistHeaderIds(Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		Set<String> keys = headers.keySet();
		for (String key : keys) {
			if ("GID".equalsIgnoreCase(key)) {
				SharedPrefsHelper.getInstance(context).putValue("GID", headers.get(key));
			}
			if ("SID".equalsIgnoreCase(key)) {
				SharedPrefsHelper.getInstance(context).putValue("SID", headers.get(key));
			}
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Runs before delivery, so the ids are stored even when deliverResponse later fails to
		// parse the body.
		persistHeaderIds(response.headers);
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (Exception e) {
			parsed = new String(response.data);
		}
		Cache.Entry cacheEntry = null;
		if (cacheConfig != null) {
			cacheEntry = new Cache.Entry();
			cacheEntry.data = response.data;
			cacheEntry.etag = null;
			// softTtl and ttl are absolute times: the current time plus the configured millisecond
			// durations. For example, a current time of 1,000 and a softTtl of 5,000 gives 6,000.
			cacheEntry.softTtl = System.currentTimeMillis() + cacheConfig.softTtl;
			cacheEntry.ttl = System.currentTimeMillis() + cacheConfig.ttl;
		}
		return Response.success(parsed, cacheEntry);
	}

	/* 追加后缀 */
	public byte[] appendSuffix(byte[] data, String suffix) {
		// Returns a new array holding data followed by the suffix bytes in the default charset;
		// "abc" plus "xy" gives the five bytes "abcxy".
		byte[] bytes = suffix.getBytes();
		byte[] buf = new byte[data.length + bytes.length];
		System.arraycopy(data, 0, buf, 0, data.length);
		System.arraycopy(bytes, 0, buf, data.length, bytes.length);
		return buf;
	}

	@Override
	protected void deliverResponse(String response) {
		try {

			Log.i(TAG, getUrl() + " deliverResponse: " + response);

			T ret;
			Gson gson;

			// Gson cannot read a JSON object into a String, so for String results
			// StringDeserializer returns the element's JSON text instead.
			if (responseClass == String.class) {
				gson = new GsonBuilder().registerTypeAdapter(responseClass, new StringDeserializer()).create();
			} else {
				gson = new Gson();
			}

			ret = gson.fromJson(response, responseClass);

			// Starts empty, so a body with no string returnCode, or one that is not a JSON object,
			// matches no login code and is still delivered.
			String rspCd = "";
			try {
				rspCd = new JSONObject(response).getString("returnCode");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The event is posted before the listener runs, and the listener still receives the
			// parsed object afterwards.
			if (ReturnCodes.LOGIN_REQUIRED.equals(rspCd) || ReturnCodes.LOGIN_EXPIRED.equals(rspCd)
					|| ReturnCodes.LOGIN_INVALID.equals(rspCd)) {
				EventBus2.getInstance().postEvent("goLogin");
				Log.i(TAG, "deliverResponse rspCd:" + rspCd);
				Log.i(TAG, "deliverResponse goLogin time:" + System.currentTimeMillis());
			}

			listener.onResponse(ret);

		} catch (Exception e) {
			// Any exception, from Gson or from listener.onResponse itself, is turned into a
			// ParseError and sent down the error path.
			deliverError(new ParseError(e));
		}
	}

	public void setJsonBody(Serializable body) {
		Gson gson = new Gson();
		// These bytes are what getBody() returns and what the md5 header is computed over, so set the
		// body before headers are built.
		this.body = gson.toJson(body).getBytes();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public String getUrl() {
		// A null or empty url falls back to super.getUrl().
		return TextUtils.isEmpty(url) ? super.getUrl() : url;
	}

	@Override
	public Map<String, String> getHeaders() {
		// A new map is built on every call from current preferences, so ids and tokens stored
		// since the last request are picked up.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("GID", SharedPrefsHelper.getInstance(context).getString("GID"));
		headers.put("SID", SharedPrefsHelper.getInstance(context).getString("SID"));
		// 添加标准Header
		String deviceId = SharedPrefsHelper.getInstance(context).getString("CLIENT_ID");
		headers.put("API-Client-ID", deviceId);
		headers.put("clientId", deviceId);
		String openId = SharedPrefsHelper.getInstance(context).getString("USER_OPEN_ID");
		headers.put("API-User-OpenID", openId);
		headers.put("userOpenId", openId);
		String appId = SharedPrefsHelper.getInstance(context).getString("APP_ID");
		headers.put("API-APP-ID", appId);
		headers.put("appId", appId);
		String clientVersion = SharedPrefsHelper.getInstance(context).getString("APP_VERSION");
		headers.put("clientVersion", clientVersion);
		headers.put("appVersion", clientVersion);
		String clientOSVersion = SharedPrefsHelper.getInstance(context).getString("OS_VERSION");
		headers.put("clientOSVersion", clientOSVersion);
		headers.put("termId", deviceId);
		headers.put("termTyp", "android");
		// Nonce and timestamp are fresh on each call and both go into SignUtils.signRequest, so
		// each must be sent alongside the signature built from it.
		String nonce = SignUtils.randomCode();
		String timestamp = String.valueOf(System.currentTimeMillis());
		headers.put("API-Request-Timestamp", timestamp);
		String sign = SignUtils.signRequest(context, nonce, timestamp);
		headers.put("API-Request-Signature", sign);
		headers.put("API-Request-Nonce", nonce);
		// These two come from the TokenRequest fields, read at construction unless refreshed,
		// while Access-Token below is read from preferences at call time.
		headers.put("API-Session-Token", getSessionToken());
		headers.put("API-Access-Token", getAccessToken());
		headers.put("Access-Token", SharedPrefsHelper.getInstance(context).getString("TOKEN"));
		//添加MD5
		headers.put("Content-Type", "application/json; charset=utf-8");
		// The md5 covers the body text followed by a suffix chosen by BUILD_TYPE. A "sit" value in
		// any letter case selects the first suffix; any other or missing value selects the second.
		byte[] body = getBody();
		if (null != body) {
			String fItemData = new String(body);
			String suffix;
			if ("sit".equalsIgnoreCase(SharedPrefsHelper.getInstance(context)
					.getString("BUILD_TYPE"))) {
				suffix = "YOUR_SIT_MD5_SALT";
			} else {
				suffix = "YOUR_MD5_SALT";
			}
			// The bytes pass through String and back in the default charset before md5() hashes
			// the combined text as UTF-8.
			byte[] data = appendSuffix(fItemData.getBytes(), suffix);
			String newItemData = new String(data);
			headers.put("md5", md5(newItemData));
		}
		return headers;
	}

	public void setCacheConfig(CacheConfig config) {

	}

	/**
	 * Millisecond durations that parseNetworkResponse adds to the current time to set the cache
	 * entry's ttl and softTtl.
	 */
	public static class CacheConfig {
		/**
		 * 默认没有，不缓存
		 */
		public long ttl;
		public long softTtl;
	}

	/**
	 * Returns the element's JSON text rather than its value, so a JSON string comes back with its
	 * quotes ("abc" becomes "\"abc\"") and an object keeps its braces.
	 */
	public class StringDeserializer implements JsonDeserializer<String> {

		@Override
		public String deserialize(JsonElement json, Type typeOfT,
								  JsonDeserializationContext context) {
			return json.toString();
		}

	}

}
