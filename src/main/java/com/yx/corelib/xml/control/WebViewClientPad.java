/*
 * Decides, for each link a WebView follows, whether the page loads in the same view or goes to the
 * system. Web and file links are loaded through the caller's Handler. Any other scheme becomes an
 * ACTION_VIEW intent.
 */
package com.yx.corelib.xml.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页浏览(WebView)的页面加载控制：网页(http/https/file)链接在当前WebView中打开，
 * 其它协议(tel:、mailto:等)交给系统处理
 */
public class WebViewClientPad extends WebViewClient {
	/**
	 * Starts the intents for schemes the page does not load itself.
	 */
	private final Context mContext;
	/**
	 * Runs loadUrl on the thread the Handler belongs to.
	 */
	private final Handler mHandler;

	public WebViewClientPad(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Returning false lets the WebView load a null URL in its own way.
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// A URL without a scheme, such as a relative one, is treated like a web page.
		if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
				|| "file".equalsIgnoreCase(scheme)) {
			// 在当前页面中加载，由调用方的Handler投递到界面线程
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					view.loadUrl(url);
				}
			});
			// True because the posted loadUrl does the loading.
			return true;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets startActivity work when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Still true when no app handles the scheme, so the WebView never tries to load it.
		return true;
	}
}
