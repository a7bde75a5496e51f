/*
 * Shows a repair guide page, given by the "path" extra, in a WebView. onCreate reads the extras,
 * sets up the title bar (hidden for type "B80"), turns on zoom, JavaScript and file access, picks
 * a text size from the screen's physical diagonal and the report-saved flag, loads the page and
 * logs the visit.
 */
package com.yx.uilib.diagnosis.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

/**
 * 显示故障码维修指南页面
 *
 */
public class DTCRepairGuide extends BaseActivity {
    private TextView tital;
    private WebView webView;

    private String path;
    private String type = "";

    private final Handler handler = new Handler();





    /**
     * Needs type to be read first; "B80" hides both title layouts and swaps the title text.
     */
    private void initTitleBar() {
        initTitleBarRightButton();
        initTitleBarLeftButton();
        tital = (TextView) findViewById(R.id.title_text);
        tital.setText(this.getResources().getString(
                R.string.dtc_repair_guide));
        // B80 类型隐藏标题栏
        if ("B80".equals(type)) {
            findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
            findViewById(R.id.ureapump_title).setVisibility(View.INVISIBLE);
            tital.setText(this.getResources().getString(
                    R.string.repair_guide_title1));
        }

    }

    /* 判断是否是平板以及平板对角线长 */
    private double isPad() {
        // Diagonal in inches is sqrt((width/xdpi)^2 + (height/ydpi)^2), e.g. 1080 by 1920 pixels
        // at 400 dpi gives sqrt(2.7^2 + 4.8^2) ≈ 5.5.
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2.0)
                + Math.pow(dm.heightPixels / dm.ydpi, 2.0);
        x = Math.sqrt(x);

        LogUtil.info("diaglog", "屏幕对角线长++++++++++++" + x);
        return x;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtc_repair_layout);

        Bundle extras = getIntent().getExtras();
        // "path" must be set, while "type" may be absent; DTCDlg passes only a "file:" path, so
        // type is null and "B80" never matches.
        path = extras.getString("path");
        type = extras.getString("type");

        initTitleBar();
        webView = (WebView) findViewById(R.id.ems_webview);
        webView.setWebViewClient(new WebViewClientPad(this, handler));

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // WebView中的表格显示不全，不在窗口范围内
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // Diagonal 6 or more uses normal text, or smaller when a report is saved; 4.5 or less
        // keeps the default unless a report is saved; in between uses larger text, or normal when
        // a report is saved.
        double x = isPad();
        if (x >= 6) {// 平板
            LogUtil.info("diaglog", "平板设备");
            if (DiagnosticStorage.isReportSaved) {
                webSettings.setTextSize(TextSize.SMALLER);
            } else {
                webSettings.setTextSize(TextSize.NORMAL);
            }
        } else if (x <= 4.5) {
            if (DiagnosticStorage.isReportSaved) {
                webSettings.setTextSize(TextSize.SMALLER);
            } else {
                // 手机（无操作）
            }

        } else {
            if (DiagnosticStorage.isReportSaved) {
                webSettings.setTextSize(TextSize.NORMAL);
            } else {
                webSettings.setTextSize(TextSize.LARGER);
            }
        }

        webView.loadUrl(path);

        //创建日志
        BaseApplication.getDataService();
        // Records this screen under activity code "1024" when the log handler exists.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler
                    .sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog("1024", getResources().getString(R.string.dtc_repair_guide))));
        }
    }
}
