/*
 * Pairs a target object with the JavaScript name it is exposed under; the one-argument constructor
 * uses "android".
 */
package com.soltelor.ljy.frame.js;

public class JsInterfaceWrapper<T> {
	
	private String name;
	private T      t;
	
	public JsInterfaceWrapper(String name, T t) {
		this.name = name;
		this.t = t;
	}
	
	public Object getTarget() {
		return t;
	}
	
	public JsInterfaceWrapper(T t) {
		this("android", t);
	}
	
	public String getName() {
		return name;
	}
}
