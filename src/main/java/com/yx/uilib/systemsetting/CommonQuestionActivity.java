/*
 * Displays a help page: the HTML file named by the "path" extra is read as UTF-8, its APP_NAME and
 * TEL_NO placeholders are replaced with string resources, and the result is loaded into a WebView
 * with JavaScript, zoom and file access enabled. The visit is also sent to the diagnosis log
 * handler when one exists.
 */
package com.yx.uilib.systemsetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.control.WebViewClientPad;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommonQuestionActivity extends BaseActivity{
	private WebView common_question;
	private String filePath;
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; it is given to WebViewClientPad.
	 */
	private final Handler handler = new Handler();
	
	private void initTitleView()
	{
		initTitleBarLeftButton();
		TextView titleTextView = findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.common_question));
		LinearLayout title = findViewById(R.id.layout_title);
		title.setVisibility(View.INVISIBLE);
		tipScreenRecorder();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String path)
	{
		common_question = findViewById(R.id.common_question);

		common_question.setWebViewClient(new WebViewClientPad(this, handler));
		WebSettings webSettings = common_question.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		// The HTML text is loaded directly with a null base URL, so the page is built from the
		// file content rather than from a file URL.
		common_question.loadDataWithBaseURL(null, replaceAppName(path), "text/html", "UTF-8", null);
	}

	/**
	 * 加载html文件时，替换其中的APP_NAME和TEL_NO
	 */
	private String replaceAppName(String path) {
		// Stays "" for a null path or when reading fails, because it is assigned only after the
		// whole file has been read; the page is then blank.
		String laststr = "";
		if (path != null) {
			BufferedReader reader = null;
			try {
				FileInputStream fileInputStream = new FileInputStream(path);
				InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
				reader = new BufferedReader(inputStreamReader);
				StringBuilder builder = new StringBuilder();
				String tempString;
				while ((tempString = reader.readLine()) != null) {
					builder.append(tempString);
					// Each line gets "\r\n", including the last line, whatever line endings the
					// file had.
					builder.append("\r\n");
				}
				laststr = builder.toString();
				// String.replace substitutes every occurrence, not just the first.
				laststr = laststr.replace("APP_NAME", getString(R.string.app_name));
				laststr = laststr.replace("TEL_NO", getString(R.string.atsmain_tel));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		LogUtil.info("question","html="+laststr);
		return laststr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_question);
		Bundle bundle = this.getIntent().getExtras();
		// Requires the starting intent to carry extras; the "path" value may be null, which yields
		// a blank page.
		filePath = bundle.getString("path");
		LogUtil.info("question","filePath="+filePath);
		initTitleView();
		initView(filePath);

		//获取Handler
		BaseApplication.getDataService();
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1062",getResources().getString(R.string.common_question))));
		}

	}
}
