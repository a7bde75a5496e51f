/*
 * Shows a web page whose address comes from the "url" intent extra, with a progress bar while it
 * loads and the title bar hidden. Downloads are handed to whichever app handles an ACTION_VIEW of
 * the link. Back walks the page history before finishing. On leaving it sets RESULT_OK, which
 * LoadAdActivity, its caller here, uses to close the ad as well.
 */
package com.yx.uilib.ureapump;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

public class AdUrlActivity extends BaseActivity {
	public WebView webView;
	public ProgressBar pg1;// 加载进度条
	public  String urlurl;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adurllayout);
		urlurl= getIntent().getStringExtra("url");
		webView = (WebView)findViewById(R.id.ems_webview);
		pg1 = (ProgressBar) findViewById(R.id.progressBar1);
		TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("");
		LinearLayout layout_title=(LinearLayout)findViewById(R.id.layout_title);
		layout_title.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting RESULT_OK lets the caller treat leaving the page as being done with
				// the ad.
				setResult(RESULT_OK, new Intent());
				finish();// 结束当前的activity的生命周
			}
		});
		webView.loadUrl(urlurl);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100. The bar is hidden only at 100 and shown again if a
				// later load reports less.
				if(newProgress==100){
					pg1.setVisibility(View.GONE);//加载完网页进度条消失
				}
				else{
					pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					pg1.setProgress(newProgress);//设置进度值
				}
			}
		});

		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
				// The WebView does not download the file itself; the link is passed out, and if no
				// app matches, the exception is only printed.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back first pops the WebView history; only on the first page does it set the result
			// and finish.
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				setResult(RESULT_OK, new Intent());
				finish();// 结束当前的activity的生命周期
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
