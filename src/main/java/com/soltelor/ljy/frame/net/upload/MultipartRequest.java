/*
 * Carries files and text params for MultipartHttpStack to send as a multipart body, with an
 * Access-Token header taken from stored preferences. The reply is decoded with the charset named
 * in its headers and passed to the Listener through onSuccess, while failures go to onError.
 */
package com.soltelor.ljy.frame.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.soltelor.ljy.frame.prefs.SharedPrefsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload file
 */
public class MultipartRequest extends Request<String> implements MultipartParams {

	/**
	 * Filled at construction. getHeaders() replaces Access-Token only with a non-empty token, so an emptied
	 * token leaves the earlier value in place.
	 */
	private HashMap<String, String> headers;
	private Listener listener;
	/**
	 * Both maps start empty; the setters replace them outright, and MultipartHttpStack skips a
	 * null map.
	 */
	private Map<String, List<File>> files = new HashMap<String, List<File>>();
	private Map<String, String> params = new HashMap<String, String>();

	private Context context;

	public MultipartRequest(Context context, int method, String url, Listener listener) {
		// No error listener goes to super; errors reach Listener through the deliverError override, which
		// calls onError and then super.deliverError.
		super(method, url, null);
		this.context = context;
		this.listener = listener;
		headers = new HashMap<String, String>();
		headers.put("Connection", "Keep-Alive");
		headers.put("Charset", "UTF-8");
		headers.put("Access-Token",
				SharedPrefsHelper.getInstance(context).getString("TOKEN"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset named in the response headers; if that throws, the platform
			// default charset is used.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (Exception e) {
			parsed = new String(response.data);
		}
		// Cache metadata is taken from the response's HTTP cache headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// With a null listener the reply is dropped.
		if (listener != null) {
			listener.onSuccess(response);
		}
	}

	public void setFiles(Map<String, List<File>> files) {
		this.files = files;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public Map<String, List<File>> getFiles() {
		return files;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null) {
			listener.onError(error);
		}
		super.deliverError(error);
	}

	@Override
	public Map<String, String> getHeaders() {
		String token = SharedPrefsHelper.getInstance(context).getString(
				"TOKEN");
		if(!TextUtils.isEmpty(token)){
			headers.put("Access-Token",
					token);	
		}
		
		return headers;
	}
	
	 /**
	  * The initial timeout, 1 * 60 * 1000, is 60,000 ms, with a backoff multiplier of 2.
	  */
	 @Override
    public RetryPolicy getRetryPolicy() {
		 //超时自动重试策略
        return new DefaultRetryPolicy(1 * 60 * 1000, -1, 2);
    }


	/**
	 * Outcome callbacks: deliverResponse calls onSuccess with the decoded text, and deliverError
	 * calls onError.
	 */
	public interface Listener {
		void onSuccess(String json);

		void onError(VolleyError error);
	}

	/**
	 * Returning null keeps MultipartHttpStack from adding a fixed Content-Type header that would
	 * lack the multipart boundary the entity supplies.
	 */
	@Override
	public String getBodyContentType() {
		return null;
	}
}
