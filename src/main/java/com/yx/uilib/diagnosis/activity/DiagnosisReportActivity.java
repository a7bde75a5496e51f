/*
 * Shows a generated HTML report file in a WebView built in code, with header buttons to print or
 * share it. onCreate reads the file path and the share JSON from the intent before initView,
 * because initView hides the share button when the JSON is empty. It then configures and loads the
 * WebView and posts a usage record when a log handler exists. Print hands the file to an external
 * printing app by explicit component; when that app is missing, a dialog asks first and, on yes,
 * runs DSwithExcleActivity.ParseMenuTask with the helper. Sharing is passed to
 * DSwithExcleActivity.getSharedUrl, and the report file is deleted in onDestroy.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.printshare.PRINTHelper;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.UriUtils;

import java.io.File;

/**
 * 诊断报告：显示报告引擎生成的HTML(extra "url")，可打印(PrinterShare)，
 * 分享时把报告json(extra "parseJson"，YX_SM_*_SHARE)提交到服务器，取得报告网址后分享。
 */
public class DiagnosisReportActivity extends BaseActivity implements View.OnClickListener {

	private WebView report_webview;
	private Button btn_print, btn_share;

	/**
	 * 生成的报告文件路径
	 */
	private String url;
	private String parseJson;

	private PRINTHelper printHelper;// PinnerShare帮助类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		parseJson = intent.getStringExtra("parseJson");
		// Must run after parseJson is read and before getSettings(), since it creates
		// report_webview.
		initView();

		WebSettings wSet = report_webview.getSettings();
		// 报告模板为GB2312
		wSet.setDefaultTextEncodingName("GB2312");
		wSet.setJavaScriptEnabled(true);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		// A wide viewport with overview mode shows the page fitted to the screen width at first.
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		wSet.setAllowFileAccess(true);
		wSet.setAllowContentAccess(true);
		report_webview.loadUrl("file://" + url);

		/** 上传统计 */
		if (null != DataService.diagnosisLogHandler) {
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1028", getResources().getString(R.string.diagnosis_report))));
		}
	}

	private void initView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(this);
		title.setText(getResources().getString(R.string.diagnosis_report));
		title.setTextSize(18);
		// Width 0 with weight 1 makes the title take the leftover width, pushing both buttons to
		// the right edge.
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btn_print = new Button(this);
		btn_print.setText("打印");
		btn_print.setOnClickListener(this);
		header.addView(btn_print);
		btn_share = new Button(this);
		btn_share.setText("分享");
		btn_share.setOnClickListener(this);
		// 没有分享数据时不能分享
		btn_share.setVisibility(TextUtils.isEmpty(parseJson) ? View.GONE : View.VISIBLE);
		header.addView(btn_share);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		report_webview = new WebView(this);
		// Height 0 with weight 1 lets the WebView fill all space below the header.
		root.addView(report_webview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_share) {
			DSwithExcleActivity.getSharedUrl(this, parseJson);
		} else if (v == btn_print) {
			// A new helper on each print tap; the same instance is passed to ParseMenuTask if the
			// install prompt is accepted.
			printHelper = new PRINTHelper(this);
			if (printHelper.isPkgInstalled()) {
				File file = new File(url);
				Intent intent = new Intent();
				// Explicit component, so only that app's web activity receives the file.
				intent.setComponent(new ComponentName(
						"com.dynamixsoftware.printershare",
						"com.dynamixsoftware.printershare.ActivityWeb"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.setType("application/web");
				// The read-grant flag is added from API 24 on; the URI itself comes from
				// UriUtils.getUri.
				if (Build.VERSION.SDK_INT >= 24) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				intent.setDataAndType(UriUtils.getUri(this, file), "application/web");
				startActivity(intent);
			} else {
				QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
				builder.setTitle(getResources().getString(R.string.str_information));
				builder.setMessage(getResources().getString(R.string.sure_printshare))
						.setYesButton(getResources().getString(R.string.str_information_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										new DSwithExcleActivity.ParseMenuTask(DiagnosisReportActivity.this, printHelper).execute("");
									}
								})
						.setNoButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				Dialog dlg = builder.create();
				dlg.setOwnerActivity(this);
				// Not cancelable, so the user must press one of the two buttons.
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 生成的报告是临时文件，离开时删除
		FileUtil.deleteFile(url);
		super.onDestroy();
	}
}
