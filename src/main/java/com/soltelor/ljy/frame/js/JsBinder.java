/*
 * Generic binder whose bind throws NullPointerException on every call.
 */
package com.soltelor.ljy.frame.js;

public class JsBinder<T> {
	
	public void bind(JsWebView jsWebView) {
		throw new NullPointerException();
	}

}
