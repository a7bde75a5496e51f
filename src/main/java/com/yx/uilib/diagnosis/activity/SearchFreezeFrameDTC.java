/*
 * Shows a web search for a fault code inside a WebView. onCreate sets the layout and title bar,
 * reads the NAME extra and passes it to initView. initView builds a Baidu search URL from that
 * name, starts loading it and then adjusts the WebView settings. Last, an activity-log message is
 * sent if the data service has a log handler.
 */
package com.yx.uilib.diagnosis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class SearchFreezeFrameDTC extends BaseActivity {

	// 标题
	private TextView titleTextView;
	private WebView freezeframe_search;

	private final Handler handler = new Handler();

	/**
	 * 初始化
	 * */
	private void initTitleView() {

		initTitleBarLeftButton();

		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(
				R.string.search_freezeframedtc));

		LinearLayout titleLinearLayout = (LinearLayout) findViewById(R.id.layout_title);
		// INVISIBLE hides the title bar but, unlike GONE, still keeps its space in the layout.
		titleLinearLayout.setVisibility(View.INVISIBLE);

		tipScreenRecorder();

	}

	private void initView(String str) {
		// The name is appended raw after the fixed search prefix with no separator, so NAME
		// "P0300" gives the prefix directly followed by P0300.
		String url = "https://www.baidu.com/s?wd=故障码" + str;

		freezeframe_search = (WebView) findViewById(R.id.freezeframe_search);
		// The client is installed before loadUrl, so it already handles the first page load.
		freezeframe_search.setWebViewClient(new WebViewClientPad(this, handler));
		freezeframe_search.loadUrl(url);
		
		// These settings are changed only after loadUrl has started the request, not before it.
		final WebSettings setting = freezeframe_search.getSettings();
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freezeframedtc_search);

		initTitleView();

		// NAME must be present in the launching intent's extras.
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("NAME");
		initView(name);
		// 记录诊断操作日志
		if (BaseApplication.getDataService().diagnosisLogHandler != null)
			BaseApplication
					.getDataService()
					.diagnosisLogHandler
					.sendMessage(
							DiagnosisLogger.getMessage(
									DiagnosisLogger.RECORDACTIVITYS,
									CreateActLogUtils
											.createActLog(
													"1072",
													getResources()
															.getString(
																	R.string.search_freezeframedtc))));
	}
}
