/*
 * Displays a QR-code layout under a title bar and closes on the back key. It also records an
 * activity-log entry with code "1010" when the diagnosis-log handler exists.
 */
package com.yx.uilib.systemsetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class WechatQrCodeActivity extends BaseActivity {

	private TextView titleTextView;

	private void initTitleView() {
		initTitleBarLeftButton();

		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.wechat_qr));
		LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
		// INVISIBLE keeps the title layout's space in the layout, unlike GONE.
		layout_title.setVisibility(View.INVISIBLE);
		tipScreenRecorder();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code);
		initTitleView();
		BaseApplication.getDataService();
		if (DataService.diagnosisLogHandler != null) {
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1010", getResources().getString(R.string.wechat_qr))));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key-down, so the default back handling never runs for
		// it; the activity just finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			WechatQrCodeActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
