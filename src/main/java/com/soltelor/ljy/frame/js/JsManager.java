package com.soltelor.ljy.frame.js;

public class JsManager {
	
	public static void load(JsWebView webView, String path, JsPathTypeEnum pathTypeEnum) {
		// A null pathTypeEnum throws NullPointerException here; every current constant has a case,
		// so default is reached only by constants added later.
		switch (pathTypeEnum) {
			case JS_PATH_TYPE_ASSETS:
				loadAssets(webView, path);
				break;
			case JS_PATH_TYPE_SDCARD:
				loadSdcard(webView, path);
				break;
			case JS_PATH_TYPE_URL:
				loadUrl(webView, path);
				break;
			default:
				break;
		}
	}
	
	public static void loadAssets(JsWebView webView, String path) {
		String url = "file:///android_asset/" + path;
		webView.loadUrl(url);
	}
	
	public static void loadUrl(JsWebView webView, String path) {
		webView.loadUrl(path);
	}
	
	public static void loadSdcard(JsWebView webView, String path) {
		String url = "content://com.android.htmlfileprovider/sdcard/" + path;
		webView.loadUrl(url);
	}
	
	public static enum JsPathTypeEnum {
		JS_PATH_TYPE_ASSETS, JS_PATH_TYPE_SDCARD, JS_PATH_TYPE_URL
	}
	
}
