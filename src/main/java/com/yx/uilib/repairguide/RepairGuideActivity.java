/*
 * Shows the HTML repair guide of one guide directory in a web view, with a button that opens the
 * data stream selection screen for that guide. onCreate takes the directory from the "guide"
 * extra. Its last path segment becomes the title and DiagnosticStorage.currentHelpText. The guide
 * page is chinese/index.html under that directory, or an inline notice when that file is absent.
 * The button starts RepairGuideStreamActivity at once, or under remote control shows a wait dialog
 * and sends a request, after which onSubEvent starts that screen on command 73 or 74.
 */
package com.yx.uilib.repairguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.MyWebView;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;

public class RepairGuideActivity extends BaseActivity implements
		View.OnClickListener {

	private MyWebView repair_guide;
	private Button    read_datastream;
	private TextView  tital;
	
	private String currentPath;
	private String proPath;
	private String titleString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_guide);

		Bundle bundle = getIntent().getExtras();
		
		// The intent must carry extras with a "guide" path; without it getString yields null and
		// the split below throws.
		proPath = bundle.getString("guide");
		// Split drops trailing empty pieces, so "/guides/Engine" and "/guides/Engine/" both give
		// the title "Engine", and the caption trail becomes the incoming caption plus ">Engine".
		String[] tmpPath =proPath.split("/");
		
		DiagnosticStorage.currentHelpText=titleString=tmpPath[tmpPath.length-1];
		currentPath = bundle.getString(DiagnosticStorage.diagnosisCaptionKey)+">"+titleString;
		
		String guidePath = proPath+"/chinese/index.html";
		boolean isSystem = bundle.getBoolean("isSystem");
		boolean hasFunction = bundle.getBoolean("hasFunction");
		
		initTitleBar();
		read_datastream=(Button) findViewById(R.id.read_datastream);
		read_datastream.setOnClickListener(this);
		// the data stream button is only shown for system functions
		if(isSystem&&hasFunction){
			initView(guidePath);
			read_datastream.setVisibility(View.VISIBLE);
		}else{
			initView(guidePath);
		}
		
		
		// The visit is logged only when the data service has a log handler.
		if(BaseApplication.getDataService().diagnosisLogHandler != null){
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
					DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
							CreateActLogUtils.createActLog("1066", titleString)));
		}
	}

	private void initTitleBar() {
		super.initTitle(currentPath);
		super.initTitleBarLeftButton();
		super.initTitleBarRightButton();
		
		// The title_text view is set to just the guide name.
		tital = (TextView) findViewById(R.id.title_text);
		tital.setText(titleString);
	}

	private void initView(String guidePath) {
		
		File guidePathFile = new File(guidePath);
		repair_guide = (MyWebView) findViewById(R.id.repair_guide);
		if(guidePathFile.exists()){
			String url = "file://"+guidePath;
			WebSettings websettings = repair_guide.getSettings();
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			websettings.setUseWideViewPort(true);
			websettings.setLoadWithOverviewMode(true);
			websettings.setAllowFileAccess(true);
			websettings.setAllowContentAccess(true);
			repair_guide.loadUrl(url);
		}else{
			// With no index.html, a centered red notice is loaded from a string with no base URL.
			String nouse = "<html><body><div  align=center>" + "<font color='red'>暂无维修数据!</font>"+ "</div></body></html>";
		    repair_guide.loadDataWithBaseURL(null,nouse,"text/html", "UTF-8", null);
		    repair_guide.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.read_datastream) {

			// Under remote control the next screen is not started here; it waits for command 73 or
			// 74 in onSubEvent.
			if(RemoteMessage.isControl()){
				DlgUtils.showWritDlg(this);
				RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_SELECT_DATASTREAN);
				msg.sendMsg();
			}else{
				// These two extras are the ones RepairGuideStreamActivity reads.
				Intent guideDatastream = new Intent();
				guideDatastream.putExtra("guide", proPath);
				guideDatastream.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentPath);
				YxApplication.getACInstance().startRepairGuideStreamActivity(this, guideDatastream);
			}
		}
	}
	@Override
	protected void onSubEvent(RemoteBean rb) {
		switch (rb.getCommand()) {
		// Command 73 starts the screen and then sends a completion message back; command 74
		// instead closes the wait dialog and sends nothing.
		case 73:	
			Intent guideDatastream = new Intent();
			guideDatastream.putExtra("guide", proPath);
			guideDatastream.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentPath);
			YxApplication.getACInstance().startRepairGuideStreamActivity(this, guideDatastream);
			
			RemoteMessage msg = new RemoteMessage(RemoteConstant.CONTROL_REQUEST_SELECT_DATASTREAN_CMP);
			msg.sendMsg();
			break;
		case 74:
				DlgUtils.disMissDlg();
				Intent guideDS = new Intent();
				guideDS.putExtra("guide", proPath);
				guideDS.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentPath);
				YxApplication.getACInstance().startRepairGuideStreamActivity(this, guideDS);
		default:
			break;
		}
	}
}
