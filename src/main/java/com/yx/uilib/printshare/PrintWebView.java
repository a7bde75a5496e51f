package com.yx.uilib.printshare;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yx.uilib.R;

/**
 * 打印网页
 */
@SuppressLint("NewApi")
@TargetApi(19)
public class PrintWebView extends Activity {

	private WebView webView;
	private WebView mWebView;

	/**
	 * 开始通过webview打印
	 */
	private void doWebViewPrint() {  
		webView = new WebView(getApplication());  
		webView.setWebViewClient(new WebViewClient() {  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				return false;  
			}  

			@Override  
			public void onPageFinished(WebView view, String url) {  
				super.onPageFinished(view, url);  
				createWebPrintJob(view);  
				mWebView = null;  
			}  
		});  

		// Generate an HTML document
		String htmlDocument = "<html><body><h1>Test Content</h1><p>Testing, testing, testing...</p></body></html>";  
		webView.loadDataWithBaseURL(null,htmlDocument, "text/HTML", "UTF-8", null);  
		// Keep a reference to WebView object until you pass the PrintDocumentAdapter to the PrintManager  
		mWebView = webView;  
	}  

	@SuppressLint("NewApi")
	@TargetApi(19)
	protected void createWebPrintJob(WebView view) {  
		// Get a PrintManager instance
		PrintManager printManager = (PrintManager)getApplication().getSystemService(Context.PRINT_SERVICE); 
		// Create a print document adapter for the web view content
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();  
		// Create a print job with name and adapter and pass.  
		String jobName = getString(R.string.app_name) + " Document";  
		PrintAttributes builder = new PrintAttributes.Builder().build();
		printManager.print(jobName, printAdapter,builder); 
	}  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doWebViewPrint();  
	}

}
