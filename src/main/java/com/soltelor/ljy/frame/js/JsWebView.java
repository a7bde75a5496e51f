package com.soltelor.ljy.frame.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that pages call the app through: the wrapped object is bound as a JavaScript interface
 * under the wrapper's name ("android" by default).
 */
public class JsWebView extends WebView {

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setJsCallAppInterfaceObj(JsInterfaceWrapper<?> wrapper) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(wrapper.getTarget(), wrapper.getName());
    }
}
