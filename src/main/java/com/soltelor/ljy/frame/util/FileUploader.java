/*
 * Wraps a single file into the multipart form shape MultipartUploader expects. The file goes under
 * the part name "attachment", and the target folder goes in the "path" parameter; uploadIcon fixes
 * that folder to "icons".
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.util.Log;

import com.soltelor.ljy.frame.net.upload.MultipartRequest;
import com.soltelor.ljy.frame.net.upload.MultipartUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploader {
	
	public static void uploadIcon(Context context, String url, File f, MultipartRequest.Listener listener) {
		uploadFile(context, url, f, "icons", listener);
	}

	public static void uploadFile(Context context, String url, File f, String path, MultipartRequest.Listener listener) {
		// A null file returns without calling the listener, so the caller gets no callback.
		if (f == null) return;

		try {
			Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
			List<File> files = new ArrayList<File>();
			files.add(f);
			fileMap.put("attachment", files);
			Map<String, String> params = new HashMap<String, String>();
			params.put("path", path);
			// Only exceptions thrown during this call are caught and logged; the listener is not
			// told about them.
			MultipartUploader.upload(context, url, fileMap, params, listener);
		} catch (Exception e) {
			Log.e("HttpIMApiUtil", "updateFile: ", e);
		}
	}
}
