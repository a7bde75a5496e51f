/*
 * Uploads files with text params by wrapping them in a POST MultipartRequest and adding it to one
 * shared request queue built on MultipartHttpStack.
 */
package com.soltelor.ljy.frame.net.upload;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Volley不提供文件上传的支持，我们继承Vollley中的Request对象，来试实现文件上传的功能。
 */
public class MultipartUploader {

	/**
	 * Created on the first upload from the application context and reused by every later upload.
	 */
	private static RequestQueue sQueue;

	/**
	 * Upload file
	 */
	public static void upload(Context context, String uploadUrl,
			Map<String, List<File>> files, Map<String, String> params,
			MultipartRequest.Listener listener) {
		MultipartRequest request = new MultipartRequest(context, Request.Method.POST,
				uploadUrl, listener);
		request.setFiles(files);
		request.setParams(params);

		// 自定义httpStack，加入请求队列
		synchronized (MultipartUploader.class) {
			if (sQueue == null) {
				sQueue = Volley.newRequestQueue(context.getApplicationContext(),
						new MultipartHttpStack());
			}
		}
		sQueue.add(request);

	}

}
