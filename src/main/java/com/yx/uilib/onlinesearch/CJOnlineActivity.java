/*
 * Opens a fixed data-library web page in a portrait-locked WebView. onCreate loads the page and
 * then, if the data service has a diagnosis log handler, posts an activity-log message. The back
 * key first walks back through the WebView's page history and leaves the screen only when no
 * history is left. initView must run in onCreate before any key event, because onKeyDown uses the
 * webView field.
 */
package com.yx.uilib.onlinesearch;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class CJOnlineActivity extends BaseActivity {
    private WebView webView;
    private final Handler handler = new Handler();

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The address is fixed and anonymous. Unlike the VIP binding screen, it carries no user
        // id.
        String str = "http://wechat.diagportal.example/out/idl/anon/datalib/index";
        webView = (WebView) findViewById(R.id.cjonline_webview);
        WebViewClientPad webViewClientPad = new WebViewClientPad(this, handler);
        webView.setWebViewClient(webViewClientPad);

        webView.loadUrl(str);
        WebSettings webSettings = webView.getSettings();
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
        // The orientation is locked before the layout is inflated, so the page is only laid out in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.cjonline_webclient);
        initView();
        // Logging is optional. When no handler exists, no log entry is made and the page still
        // loads. The entry uses code "1030" and the label from R.string.leftmenu_query.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // 50: write an activity log entry
            Message message = DiagnosisLogger.getMessage(
                    DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog(
                            "1030", this
                                    .getResources().getString(
                                            R.string.leftmenu_query)));
            BaseApplication.getDataService().diagnosisLogHandler
                    .sendMessage(message);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key after stepping back one page. For example, with two
        // pages visited, the first press shows the first page, and the second press falls through
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
