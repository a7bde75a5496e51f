/*
 * Runs Volley requests either through a HurlStack or, for MultipartParams requests, through Apache
 * HttpClient with a multipart body. createHttpRequest maps the Volley method to an HttpClient
 * request, and setMultipartEntity fills POST and PUT bodies from the request's files and params.
 * performMultipartRequest then sets headers, applies the timeout and executes the request on a new
 * DefaultHttpClient each time.
 */
package com.soltelor.ljy.frame.net.upload;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Http stack that sends multipart/form-data requests.
 */
@SuppressWarnings("deprecation")
public class MultipartHttpStack implements HttpStack {

	private static final String TAG = "b";

	/**
	 * setHeader replaces any header of the same name, so a later value wins over an earlier one.
	 */
	private static void setHeaders(HttpUriRequest httpRequest,
			Map<String, String> headers) {
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}
	}

	static HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
		switch (request.getMethod()) {
		// A non-null body makes this a POST with the raw bytes as its entity; a null body falls
		// back to a GET.
		case Request.Method.DEPRECATED_GET_OR_POST: { // deprecated GET or POST
			byte[] postBody = request.getBody();
			if (postBody != null) {
				HttpPost postRequest = new HttpPost(request.getUrl());

				if (request.getBodyContentType() != null) {
					postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
				}

				HttpEntity entity;
				entity = new ByteArrayEntity(postBody);
				postRequest.setEntity(entity);
				return postRequest;
			} else {
				return new HttpGet(request.getUrl());
			}
		}

		case Request.Method.GET: // GET
			return new HttpGet(request.getUrl());

		case Request.Method.DELETE: // DELETE
			return new HttpDelete(request.getUrl());

		case Request.Method.PATCH: { // PATCH
			HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
			if (request.getBodyContentType() != null) {
				patchRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
			}
			return patchRequest;
		}

		// POST and PUT bodies come from setMultipartEntity, not getBody(). A request that is not
		// MultipartParams is sent with no body.
		case Request.Method.POST: { // POST
			HttpPost postRequest = new HttpPost(request.getUrl());
			if (request.getBodyContentType() != null) {
				postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
			}
			setMultipartEntity(postRequest, request);

			return postRequest;
		}

		case Request.Method.PUT: { // PUT
			HttpPut putRequest = new HttpPut(request.getUrl());
			if (request.getBodyContentType() != null) {
				putRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
			}
			setMultipartEntity(putRequest, request);
			return putRequest;
		}

		default:
			throw new IllegalStateException("Unknown request method.");
		}
	}

	/**
	 * Builds the multipart entity from the request's files and params.
	 */
	private static void setMultipartEntity(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) {
		if (!(request instanceof MultipartParams)) {
			return;
		}

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		MultipartParams multipartRequest = (MultipartParams) request;
		Map<String, List<File>> files = multipartRequest.getFiles();
		if (files != null) {
			// Every file in a key's list becomes its own part under that same key, so a key with
			// three files yields three parts with one name.
			for (Entry<String, List<File>> fileEntry : files.entrySet()) {
				List<File> listFl = files.get(fileEntry.getKey());
				for (int i = 0; i < listFl.size(); i++) {
					builder.addPart(fileEntry.getKey(), new FileBody(listFl.get(i)));
				}
			}
		}
		// All text params share this text/plain UTF-8 content type.
		ContentType ct = ContentType.create("text/plain",	"UTF-8");

		Map<String, String> params = multipartRequest.getParams();
		if (params != null) {
			for (Entry<String, String> paramEntry : params.entrySet()) {
				try {
					String key = paramEntry.getKey();
					String value = paramEntry.getValue();
					Log.i(TAG, "key:" + key + " value:" + value);
					builder.addPart(key, new StringBody(value, ct));
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}

			}
		}
		httpRequest.setEntity(builder.build());
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Only MultipartParams requests take the multipart path; the rest go to a HurlStack.
		if (!(request instanceof MultipartParams)) {
			// A new HurlStack is created on each call for these requests.
			return new HurlStack().performRequest(request, additionalHeaders);
		}
		return performMultipartRequest(request, additionalHeaders);
	}

	public HttpResponse performMultipartRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		final HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
		// Volley's additional headers go in first and the request's own headers second, so on a
		// name clash the request's value is the one sent.
		setHeaders(httpRequest, additionalHeaders);
		setHeaders(httpRequest, request.getHeaders());

		final HttpParams httpParams = httpRequest.getParams();
		final HttpEntity entity = ((HttpEntityEnclosingRequestBase) httpRequest).getEntity();
		// Only the socket read timeout is taken from the request; a value of -1 leaves
		// HttpClient's default in place.
		int timeoutMs = request.getTimeoutMs();

		if (timeoutMs != -1) {
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		}
		// Each request is executed by its own new client, built from the request's params.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient.execute(httpRequest);
	}

}
