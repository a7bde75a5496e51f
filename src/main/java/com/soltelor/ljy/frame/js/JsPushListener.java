/*
 * Contract for JavaScript calls that open a page, plus a provider of one string argument.
 */
package com.soltelor.ljy.frame.js;

import android.webkit.JavascriptInterface;

public interface JsPushListener {
	public interface JsArgProvider {
		String getArg();
	}
	
	@JavascriptInterface
	void push(String path, String pathType, String exceFunction);

}
