/*
 * Exposes a JsPushListener to JavaScript under the inherited default name "android".
 */
package com.soltelor.ljy.frame.js;

public class JsActivityWrapper<T extends JsPushListener> extends JsInterfaceWrapper<T> {
	
	public JsActivityWrapper(T t) {
		super(t);
	}
	
}
