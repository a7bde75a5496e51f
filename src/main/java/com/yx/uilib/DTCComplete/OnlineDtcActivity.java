/*
 * Shows an online lookup page for one fault code inside a WebView. onCreate inflates the layout.
 * initView then reads the code from the "NAME" intent extra and adds it, with the current vehicle
 * type, user id and system folder, as query parameters to a fixed server address before loading
 * the page. initTitleView sets the title text and hides the title bar layout. A chrome client
 * mirrors load progress into the progress bar, and the back key walks back through page history
 * before it closes the activity.
 */
package com.yx.uilib.DTCComplete;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

/**
 * 在线查询
 *
 */
public class OnlineDtcActivity extends BaseActivity {

	private TextView titleTextView;
	private WebView webView;
	private ProgressBar pg;
	/**
	 * Base page address; initView loads it with "?" and urlParameter appended.
	 */
	private String url = "http://dtc-server.example:8080/manageweb/faultcodelib/get_dtc_list";
	/**
	 * Query string built in initView; only the fault code value is percent-encoded, the other
	 * three values are inserted exactly as stored.
	 */
	private String urlParameter = "";

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; it is handed to WebViewClientPad.
	 */
	private final Handler handler = new Handler();

	/**
	 * Folder name appended directly to DiagnosticStorage.rootDirPath with no separator added, so
	 * rootDirPath needs a trailing slash for this to be a child folder.
	 */
	private static final String APP_CACAHE_DIRNAME = "Cache";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_dtc);
		// initView must follow setContentView because it looks up the WebView and progress bar
		// from the inflated layout.
		initView();
		initTitleView();
		// The screen visit is logged only when the data service has a log handler; otherwise
		// nothing is recorded.
		if(BaseApplication.getDataService().diagnosisLogHandler != null){
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1050", getResources().getString(R.string.online_query_dtc))));
		}
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		titleTextView = (TextView) findViewById(R.id.title_text);
		String titleText = getResources().getString(R.string.ecu_Dtc_srearch);
		titleTextView.setText(titleText);
		LinearLayout TitleLL = (LinearLayout) findViewById(R.id.layout_title);
		// INVISIBLE keeps the title bar's space in the layout while hiding it.
		TitleLL.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		Bundle extras = getIntent().getExtras();
		// The "NAME" extra carries the fault code to look up; the code assumes the intent has
		// extras.
		String Dtc_number = extras.getString("NAME");

		// Example: a code "P0101 A" is encoded by Uri.encode into "P0101%20A", so the query ends
		// with "&Dtc_number=P0101%20A".
		urlParameter = "Client_id=" + DiagnosticStorage.currentVehicleType
				+ "&Customer_id=" + DiagnosticStorage.currentUser.getUSERID()
				+ "&System_number=" + DiagnosticStorage.currentSysResFolder
				+ "&Dtc_number=" + Uri.encode(Dtc_number);

		LogUtil.debug("yubl_dtc", urlParameter);
		webView = (WebView) findViewById(R.id.ems_webview);
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		webView.setWebViewClient(new WebViewClientPad(this, handler));

		webView.loadUrl(url + "?" + urlParameter);

		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		settings.setDomStorageEnabled(true);// 缓存
		settings.setDatabaseEnabled(true);// 开启 database storage API
											// 功能(html5的数据库存储)
		// +APP_CACAHE_DIRNAME为指定的缓存目录路径
		String cacheDirPath = DiagnosticStorage.rootDirPath + APP_CACAHE_DIRNAME;
		LogUtil.debug("yubl_dtc", cacheDirPath);
		// 设置数据库缓存路径
		settings.setDatabasePath(cacheDirPath);
		// 设置 Application Caches 缓存目录
		settings.setAppCachePath(cacheDirPath);
		settings.setAppCacheEnabled(true);

		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		// 开启JavaScript支持
		settings.setJavaScriptEnabled(true);
		// 设置支持缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true); // 打开webview对html中viewport的支持
		settings.setLoadWithOverviewMode(true); // 根据页面内容自动适应大小的方式加载页面

		// Progress updates arrive as 0 to 100; the bar is shown with the current value until the
		// page reports 100, then it is removed from the layout.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pg.setVisibility(View.GONE);
				} else {
					pg.setVisibility(View.VISIBLE);
					pg.setProgress(newProgress);
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first navigates the WebView's own history so that the user can leave inner pages
		// without closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no history left, back closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Other keys, and back after finish(), still go through the base handling.
		return super.onKeyDown(keyCode, event);
	}

}
