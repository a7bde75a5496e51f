/*
 * Shows a recorded data stream as a paged table. onCreate reads the recording path and function
 * name from the intent, initView replays the recording and builds the column headers, and getUrl
 * turns the current page into a report file that the WebView loads by its path. The page buttons
 * move startScreen by 50 records, then refetch the page and rebuild and reload the report. The
 * print header hands the report file to the PrinterShare app, or offers to install that app from
 * assets through ParseMenuTask. A static helper posts JSON and opens a share for the link that
 * comes back, and onDestroy deletes the report file.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.diagnosisreport.DiaReportResultBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;
import com.yx.uilib.diagnosis.engine.DSExcelEngine;
import com.yx.uilib.printshare.PRINTHelper;
import com.yx.uilib.upgrade.engine.InstallUtil;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ExcelUtil;
import com.yx.uilib.utils.ShareUtil;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.utils.UriUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DSwithExcleActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_forward_page;
	private Button btn_next_page;

	/**
	 * Column headers, one per recorded item in strmodeList order, each caption carrying its unit
	 * in parentheses where one is shown.
	 */
	private List<String> dsCaptionandUnit;
	/**
	 * The current page of values as returned by getOnePageDatas for startScreen; it is replaced on
	 * every page change before the report is rebuilt.
	 */
	private Map<Integer, List<String>> dsValues;

	private WebView excle_webview;

	private RecordDataStreamUtils recordDataStreamUtils;
	private List<DataStreamInfo> strmodeList;

	private int startScreen = 0;// ----- 当前一页的第一条记录的记录号
	/**
	 * Total record count, taken from getAll().size(); the next-page check compares against it.
	 */
	private int aScreens;

	private DSExcelEngine dsExcelEngine;

	private String url;

	private LinearLayout ll_header_print, ll_header_share;
	private String diafunction;
	private String dataStreamPathString;

	/**
	 * Created fresh on each print click and kept so the install dialog can pass the same instance
	 * to ParseMenuTask.
	 */
	private PRINTHelper printHelper;// PinnerShare帮助类


	/**
	 * Posts the JSON to DiagnosticStorage.selectedMenuPath with a 30000 ms (30 s) timeout.
	 * Cancelling the wait dialog cancels every request tagged with the given activity.
	 */
	static void getSharedUrl(final BaseActivity activity, String jsonFormat) {
		final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(30000);
		StringEntity stringEntity = null;
		try {
			// If building the entity throws, the exception is only printed and stringEntity stays
			// null for the post below.
			stringEntity = new StringEntity(jsonFormat, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		DlgUtils.showWritDlg(activity, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncHttpClient.cancelRequests(activity, true);
			}
		});
		// Passing the activity as the request context is what lets cancelRequests above find and
		// stop this request.
		asyncHttpClient.post(activity, DiagnosticStorage.selectedMenuPath,
				stringEntity, "text/json", new JsonHttpResponseHandler() {
					@Override
					public void onCancel() {
						DlgUtils.disMissDlg();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// This overload receives a plain-text response body and shows that raw
						// text to the user.
						DlgUtils.disMissDlg();
						DlgUtils.showInformationDlg(activity,
								responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						DlgUtils.disMissDlg();
						String result = response.toString();
						// The JSON is turned back into a string and parsed into
						// DiaReportResultBean, whose RESULT decides in handlerDTCResut whether a
						// share opens.
						DiaReportResultBean diaReportResultBean = JsonUtil
								.fromJson(result, DiaReportResultBean.class);
						handlerDTCResut(activity, diaReportResultBean);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						DlgUtils.disMissDlg();
						// This overload receives a JSON error body and shows the generic
						// network_exception message instead of the body.
						DlgUtils.showInformationDlg(activity,
								activity.getResources()
										.getString(R.string.network_exception));
					}
				});

	}

	public void deleteReport() {
		FileUtil.deleteFile(url);
	}

	/**
	 * Copies the PrinterShare package from assets into rootDirPath, then starts its install. It
	 * uses the printHelper that the print branch of onClick hands in.
	 */
	public static class ParseMenuTask extends AsyncTask<String, String, String> {

		private final BaseActivity activity;
		private final PRINTHelper printHelper;

		public ParseMenuTask(BaseActivity activity, PRINTHelper printHelper) {
			this.activity = activity;
			this.printHelper = printHelper;
		}

		Dialog dialog = null;
		private String printPath;
		private boolean copyIsFinish;

		@Override
		protected void onPreExecute() {

			WaitDlg.Builder builder = new WaitDlg.Builder(
					activity);
			builder.setTitle(R.string.str_information);
			builder.setMessage(R.string.loading_printshare);

			dialog = builder.create();
			dialog.setOwnerActivity(activity);
			// Not cancelable, so the user waits until the copy ends and onPostExecute dismisses
			// it.
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// 从assets复制PrinterShare安装包

			printPath = DiagnosticStorage.rootDirPath
					+ "PrinterShare_XP85.apk";

			// copyIsFinish is written here on the worker thread and read in onPostExecute;
			// AsyncTask runs onPostExecute on the UI thread after this method returns, so the
			// value is seen there.
			copyIsFinish = printHelper.copyApkFromAssets(
					"PrinterShare_XP85.apk", printPath);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			if (copyIsFinish) {

				InstallUtil installUtil = new InstallUtil();
				// Runs only when the copy reported success, installing from the same printPath the
				// copy wrote to.
				installUtil.installAPK(activity.context, new File(printPath), false);
			} else {
				Toast.makeText(activity.appContext,
						activity.getResources().getString(R.string.no_printshare),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Rebuilds the report for the current dsValues; if createDSDisReport throws IOException, url
	 * keeps its previous value, which is null before the first success.
	 */
	private void getUrl() {
		if (dsExcelEngine == null) {
			dsExcelEngine = new DSExcelEngine();
		}
		try {
			url = dsExcelEngine.createDSDisReport(diafunction, dsCaptionandUnit,
					dsValues);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// A second, separate export of all recorded rows, not just the current page; any
			// failure here is only printed and does not affect url.
			ExcelUtil.writeToExcel(diafunction,
					dsCaptionandUnit,recordDataStreamUtils.getAllDatas(),"test");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void handlerDTCResut(BaseActivity activity, DiaReportResultBean diaReportResultBean) {
		// Both the bean and its RESULT must be non-null; any RESULT other than "YX_RP_OK" is
		// ignored with no message to the user.
		if (null != diaReportResultBean
				&& null != diaReportResultBean.getRESULT()) {
			if (diaReportResultBean.getRESULT().equals("YX_RP_OK")) {
				ShareUtil share = new ShareUtil(activity);
				share.showShare(diaReportResultBean.getURL());
			}
		}
	}

	/*
	 * 编辑抬头逻辑
	 */
	private void initTitleView() {
		/* 返回按钮 */
		initTitleBarLeftButton();
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_title);
		// Hides the normal title layout and shows the print/share bar in its place.
		layout.setVisibility(View.GONE);
		LinearLayout layout_print = (LinearLayout) findViewById(R.id.print_shared);
		layout_print.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_text)).setText("数据表");
		ll_header_print = (LinearLayout) findViewById(R.id.ll_header_print);
		ll_header_share = (LinearLayout) findViewById(R.id.ll_header_share);
		btn_forward_page = (Button) findViewById(R.id.btn_forward_page);
		btn_next_page = (Button) findViewById(R.id.btn_next_page);
		ll_header_print.setOnClickListener(this);
		ll_header_share.setOnClickListener(this);
		btn_forward_page.setOnClickListener(this);
		btn_next_page.setOnClickListener(this);

		// Both header actions start hidden; onClick still handles them if they are shown.
		ll_header_print.setVisibility(View.GONE);
		ll_header_share.setVisibility(View.GONE);
	}

	private void initView() {
		recordDataStreamUtils = new RecordDataStreamUtils();
		try {
			recordDataStreamUtils.replayInit(dataStreamPathString);
			// Paging depends on this count: with aScreens 0 the next-page check 0 + 50 < 0 fails
			// at once.
			aScreens = recordDataStreamUtils.getAll().size();
			strmodeList = recordDataStreamUtils.getStrmodeList();
			dsCaptionandUnit = new ArrayList<>();
			for (int i = 0; i < strmodeList.size(); i++) {

				String strCaption = strmodeList.get(i).getStrCaption();
				// When getShowUnit is non-empty the unit from getStrUnit is appended, e.g. caption
				// "Speed" with unit "km/h" becomes "Speed(km/h)".
				if (!"".equals(strmodeList.get(i).getShowUnit())) {
					strCaption = strCaption + "(" + strmodeList.get(i).getStrUnit()
							+ ")";
				}
				dsCaptionandUnit.add(strCaption);
			}
			// Loads the first page, since startScreen is still 0 here.
			dsValues = recordDataStreamUtils.getOnePageDatas(startScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_forward_page) {
			// Steps back 50 records while not on the first page, e.g. startScreen 100 becomes 50,
			// then 0; at 0 a toast is shown instead.
			if (startScreen > 0) {
				startScreen = startScreen - 50;
				dsValues = recordDataStreamUtils.getOnePageDatas(startScreen);
				getUrl();
				excle_webview.loadUrl("file://" + url);
			} else {
				ToastUtils.showToast(this, R.string.media_rew);
			}
		} else if (id == R.id.btn_next_page) {
			// Steps forward only if a record exists past the next page start, e.g. with aScreens
			// 120: 0 goes to 50, 50 goes to 100, then 150 < 120 fails and the toast is shown.
			if (startScreen + 50 < aScreens) {
				startScreen = startScreen + 50;
				dsValues = recordDataStreamUtils.getOnePageDatas(startScreen);
				getUrl();
				excle_webview.loadUrl("file://" + url);
			} else {
				ToastUtils.showToast(this, R.string.media_ff);
			}
		} else if (id == R.id.ll_header_share) {
			// 分享暂不处理
		} else if (id == R.id.ll_header_print && url != null) {
			printHelper = new PRINTHelper(this);
			if (printHelper.isPkgInstalled()) {

				File file = new File(url);
				Intent intent = new Intent();
				// An explicit component targets PrinterShare's web viewer activity directly rather
				// than letting the system choose an app.
				intent.setComponent(new ComponentName(
						"com.dynamixsoftware.printershare",
						"com.dynamixsoftware.printershare.ActivityWeb"));
				intent.setAction(Intent.ACTION_VIEW);
				intent.setType("application/web");
				if (Build.VERSION.SDK_INT >= 24) {
					// On API 24 and later the flag lets the receiving app read the URI from
					// UriUtils.getUri.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				// setDataAndType must come after setType, since setType alone clears any data
				// already set.
				intent.setDataAndType(UriUtils.getUri(this, file), "application/web");
				startActivity(intent);
			} else {
				QuestionDlg.Builder builder = new QuestionDlg.Builder(
						DSwithExcleActivity.this);
				builder.setTitle(getResources().getString(
						R.string.str_information));
				builder.setMessage(
						getResources().getString(R.string.sure_printshare))
						.setYesButton(
								getResources().getString(
										R.string.str_information_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Starts the copy-and-install task with the helper created
										// for this click.
										new ParseMenuTask(DSwithExcleActivity.this, printHelper).execute("");
									}
								})
						.setNoButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								});
				Dialog dlg = builder.create();
				dlg.setOwnerActivity(DSwithExcleActivity.this);
				dlg.setCancelable(false);
				dlg.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_excle_layout);
		Intent intent = getIntent();
		// The recording path and function name must both be present before initView and getUrl
		// run, which use them.
		dataStreamPathString = intent.getStringExtra("fileName");
		diafunction = intent.getStringExtra("diafunction");
		initTitleView();
		initView();
		// The report is built before the WebView is looked up; loading waits until its settings
		// are applied below.
		getUrl();

		excle_webview = (WebView) findViewById(R.id.excle_webview);

		WebSettings wSet = excle_webview.getSettings();
		wSet.setPluginState(WebSettings.PluginState.ON);
		// Used for report pages that declare no encoding of their own.
		wSet.setDefaultTextEncodingName("GB2312");

		// 设置需要处理JavaScript
		wSet.setJavaScriptEnabled(true);

		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);

		wSet.setAllowFileAccess(true);
		wSet.setAllowContentAccess(true);

		if (url != null) {
			excle_webview.loadUrl("file://" + url);
		}

		/** 上传统计 */
		if (null != BaseApplication.getDataService().diagnosisLogHandler) {
			BaseApplication.getDataService().diagnosisLogHandler
					.sendMessage(DiagnosisLogger.getMessage(
							DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog(
									"1028",
									getResources().getString(
											R.string.diagnosis_report))));

		}
	}

	@Override
	protected void onDestroy() {
		// Removes the last generated report file when the activity ends.
		deleteReport();
		super.onDestroy();
	}

}
