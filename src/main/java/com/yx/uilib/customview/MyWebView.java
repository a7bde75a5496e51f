/*
 * WebView set up for guide pages, with JavaScript, pinch zoom, pages fitted to the screen width,
 * and links opened inside the view.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 维修指导页面用的WebView：支持JavaScript和缩放，链接在本控件内打开
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient makes link clicks load inside this view instead of being handed to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
