/*
 * Shows a web page in a WebView, built from the current user's id, under a title bar chosen from
 * the launching intent. onCreate reads the "TYPE" and "NEXTSTEP" extras first, because
 * initTitleView picks the title from TYPE and onDestroy uses NEXTSTEP. When the activity is
 * destroyed it may send a "com.jpt.binding" broadcast.
 */
package com.yx.uilib.onlinesearch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

public class BindSendVIPActivity extends BaseActivity {
    private WebView webView;
    private final Handler handler = new Handler();
    private TextView titleTextView;
    /**
     * Holds the "TYPE" extra. "COLLECTION" and "QUERY" each select a title, and any other value,
     * null included, leaves the layout's title text unchanged.
     */
    private String typeStr = "";
    /**
     * Holds the "NEXTSTEP" extra. Only the exact string "true" makes onDestroy send the broadcast.
     */
    private String nextStrp = "";

    private void initTitleView() {
        findViewById(R.id.CJ_title_bar).setVisibility(View.VISIBLE);
        initTitleBarLeftButton();
        findViewById(R.id.layout_title).setVisibility(View.GONE);
        titleTextView = (TextView) findViewById(R.id.title_text);

        // Calling equals on the literal lets typeStr be null when the extra is absent, because
        // getStringExtra then returns null.
        if ("COLLECTION".equals(typeStr)) {
            titleTextView.setText(getResources().getString(R.string.active_code_collection));
        } else if ("QUERY".equals(typeStr)) {
            titleTextView.setText(getResources().getString(R.string.active_code_query));
        }
        tipScreenRecorder();
        this.findViewById(R.id.titlebar_video).setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        // The query carries the logged-in user's id, so DiagnosticStorage.currentUser must already
        // be set when this activity opens, or this line throws.
        String str = "http://wechat.diagportal.example/weixin/idl/auth/vipMember/selectCodeIndex?customerId=" + DiagnosticStorage.currentUser.getUSERID();
        webView = (WebView) findViewById(R.id.cjonline_webview);
        WebViewClientPad webViewClientPad = new WebViewClientPad(this, handler);
        webView.setWebViewClient(webViewClientPad);

        webView.loadUrl(str);
        WebSettings webSettings = webView.getSettings();
        // Plugins, JavaScript and zoom are enabled, and the page gets a wide viewport with
        // overview mode so it scales to the screen width.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cjonline_webclient);
        // The extras must be read before initTitleView, since the title choice depends on typeStr.
        typeStr = getIntent().getStringExtra("TYPE");
        nextStrp = getIntent().getStringExtra("NEXTSTEP");
        initTitleView();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is an implicit action broadcast, so every registered receiver for that action gets
        // it. It is sent only when the activity was opened with NEXTSTEP set to "true".
        if ("true".equals(nextStrp)) {
            Intent intent = new Intent("com.jpt.binding");
            sendBroadcast(intent);
        }
    }
}
