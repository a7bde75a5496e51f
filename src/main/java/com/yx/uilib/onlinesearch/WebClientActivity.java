/*
 * Picks a search address from the current vehicle type, stores it in the shared static
 * DiagnosticStorage.searchOnlineUrl, and shows it in a WebView with toolbar buttons. initView
 * writes the URL, loads it, and then wires the buttons. The home button reads the same static
 * field again later, so the stored value outlives this activity. The hardware back key closes the
 * screen, while the on-screen back button navigates the page history.
 */
package com.yx.uilib.onlinesearch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

/**
 * 车型加载网址
 */
public class WebClientActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private final Handler handler = new Handler();
    private Button btnForward, btnBack, btnRefresh, btn_webview_fontpage,
            btn_webview_settings;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Each branch overwrites the shared URL for one exact vehicle-type string, and the first
        // two types share one address. A type that matches no branch keeps whatever value
        // searchOnlineUrl already held, and that value is what loads.
        if ("D60-DCD-Android".equals(DiagnosticStorage.currentVehicleType) || "YDS-D80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "https://www.baidu.com/";
        } else if ("YDS-D60-CHERY-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.busmaker-a.example/";
        } else if ("YDS-D60-HCXY-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.motors-b.example";
        } else if ("YDS-D60-SHIFENG-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.vehicles-c.example";
        } else if ("YDS-D60-SDKM-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.trucks-d.example";
        } else if ("YDS-D60-QYQC-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.ev-e.example";
        } else if ("YDS-D60-QICHE-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "http://www.searchportal.example:1888/searchonline/car.action";
        } else if ("YDS-D60-MODERN-Android".equals(DiagnosticStorage.currentVehicleType)) {
            DiagnosticStorage.searchOnlineUrl = "https://www.commercial-f.example";
        }
        webView = (WebView) findViewById(R.id.ems_webview);
        WebViewClientPad webViewClientPad = new WebViewClientPad(this, handler);
        webView.setWebViewClient(webViewClientPad);

        // The page loaded is whatever searchOnlineUrl holds after the chain above, whether a
        // branch just set it or an earlier value remains.
        webView.loadUrl(DiagnosticStorage.searchOnlineUrl);
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The buttons are bound after the WebView is assigned, so onClick never reaches a null
        // webView.
        btnForward = (Button) findViewById(R.id.btn_webview_forward);
        btnBack = (Button) findViewById(R.id.btn_webview_back);
        btnRefresh = (Button) findViewById(R.id.btn_webview_refresh);
        btn_webview_fontpage = (Button) findViewById(R.id.btn_webview_fontpage);
        btn_webview_settings = (Button) findViewById(R.id.btn_webview_settings);
        btnForward.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btn_webview_fontpage.setOnClickListener(this);
        btn_webview_settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_webview_forward) {
            // goForward and goBack have no effect when the WebView has no history in that
            // direction.
            webView.goForward();
        } else if (v.getId() == R.id.btn_webview_back) {
            webView.goBack();
        } else if (v.getId() == R.id.btn_webview_refresh) {
            webView.reload();
        } else if (v.getId() == R.id.btn_webview_fontpage) {
            // The field is read at click time, not cached, so any later change to searchOnlineUrl
            // is what the home button loads.
            webView.loadUrl(DiagnosticStorage.searchOnlineUrl);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ems_webclient);
        initView();

        // If no diagnosis log handler exists, no entry is written and the page still opens. The
        // entry uses code "1030" and the query menu label.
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
        // The hardware back key finishes the activity whatever the WebView history holds, then
        // still passes the event to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
