/*
 * Shows a web page whose location comes from the intent extras path and pathType. The page's
 * JavaScript can open further copies of this activity through push. After the page loads, the
 * activity can run a JavaScript function passed in the exceFunction extra. initFragments fixes the
 * order of these steps: subclass extras hook, interface binding, page load, then the delayed
 * script.
 */
package com.soltelor.ljy.frame.js;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.regex.Pattern;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.base.BaseActivity;
import com.soltelor.ljy.frame.base.annotation.BindText;
import com.soltelor.ljy.frame.base.annotation.BindView;
import com.soltelor.ljy.frame.base.annotation.ContentView;
import com.soltelor.ljy.frame.util.CommonUtils2;

@ContentView(R.layout.js_activity)
public class JsActivity extends BaseActivity implements JsPushListener {
	
	@BindText("path")
	private String path;
	
	@BindText("pathType")
	private String pathType;
	
	private JsArgProvider argProvider;
	
	@BindView(value = -1, name = "jswebview")
	protected JsWebView webView;
	
	/**
	 * Runs 500 ms after posting. With exceFunction "function(x){alert(x)}", tmp is "x". The first
	 * "x" is dropped from the parameter list, and every remaining "x" becomes the quoted provider
	 * value, giving "(function(){alert('v')})()". With no provider, those occurrences become
	 * empty.
	 */
	private void evalExceFunction() {
		webView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Bundle bundle = getIntent().getExtras();
				String exceStr = bundle.getString("exceFunction", "");
				if (CommonUtils2.isBlank(exceStr)) return;
				int start = exceStr.indexOf("(");
				int end = exceStr.indexOf(")");
				// Substitution needs both parentheses and at least one character between them, so
				// "function(){...}" is only wrapped and called.
				if (-1 != start && -1 != end && Math.abs(start - end) > 1) {
					String arg = "";
					if (getArgProvider() != null) {
						arg = "'" + getArgProvider().getArg() + "'";
					}
					String tmp = exceStr.substring(start + 1, end);
					exceStr = exceStr.replaceFirst(Pattern.quote(tmp), "");
					exceStr = exceStr.replace(tmp, arg);
				}
				exceStr = "(" + exceStr + ")()";
				Log.i("exceStr", exceStr);
				webView.loadUrl("javascript:" + exceStr);
				
			}
		}, 500);
	}
	
	public JsArgProvider getArgProvider() {
		return argProvider;
	}
	
	public void bindJsInterface() {
		webView.setJsCallAppInterfaceObj(new JsActivityWrapper<JsActivity>(this));
	}
	
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Every pause reloads the page, so JavaScript state in it does not carry over once the
		// activity leaves the foreground.
		webView.reload();
		webView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}
	
	@JavascriptInterface
	@Override
	public void push(String path, String pathType, String exceFunction) {
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putString("pathType", pathType);
		bundle.putString("exceFunction", exceFunction);
		openActivity(this.getClass(), bundle);
	}
	
	@Override
	protected void initFragments() {
		super.initFragments();
		
		initExtras();
		bindJsInterface();
		// valueOf needs an exact constant name such as JS_PATH_TYPE_URL; any other value throws
		// IllegalArgumentException, and a null value throws NullPointerException.
		JsManager.load(webView, path, JsManager.JsPathTypeEnum.valueOf(pathType));
		evalExceFunction();
	}
	
	public void initExtras() {
	}
	
}
