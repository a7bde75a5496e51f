/*
 * Shows a pushed message, news item or case study by loading the URL from the launching intent
 * into a WebView, with a progress bar that tracks the page load. The pushType extra picks the
 * title text, and both the title-bar back button and the hardware back key end the screen with
 * RESULT_OK once the WebView has no page history left.
 */
package com.yx.uilib.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

/**
 * 用于处理推送消息，新闻，案例特殊的地方在于解析Html内容
 */
public class PushShowHtmlActivity extends BaseActivity {
    public WebView webView;
    public ProgressBar pg1;//进度条
    public String urlurl;
    public String pushType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adurllayout);
        Intent intent = getIntent();
        urlurl = intent.getStringExtra("url");
        pushType = intent.getStringExtra("pushType");
        webView = findViewById(R.id.ems_webview);
        pg1 = findViewById(R.id.progressBar1);
        TextView titleTV = findViewById(R.id.title_text);
        // The string literals come first in equals, so a missing pushType extra (null) falls
        // through to the message-details title instead of throwing.
        if (("news").equals(pushType)) {
            titleTV.setText(getResources().getString(R.string.news_bulletin));
        } else if (("case").equals(pushType)) {
            titleTV.setText(getResources().getString(R.string.case_studies));
        } else {
            titleTV.setText(getResources().getString(R.string.msg_details));
        }
        LinearLayout title = findViewById(R.id.layout_title);
        title.setVisibility(View.GONE);
        tipScreenRecorder();
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        webView.loadUrl(urlurl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // 载入进度改变而触发
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is complete and the bar is hidden; any lower value shows the bar
                // and sets it, so 40 leaves it visible at 40.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first walks the WebView's page history, so a page reached through links returns
            // to the previous page; only on the first page does the screen close with RESULT_OK.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
