/*
 * Shows a QR code built from two string resources, plus an optional explanation passed in the
 * EXPLAIN extra. Closing by the back arrow or the back key returns RESULT_OK with an empty intent.
 * onCreate reads the extra before initTitleView, which copies it into the text view only when it
 * is non-null.
 */
package com.yx.uilib.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.QrCodeUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

public class TwoDimensioncodeActivity extends BaseActivity {

	private TextView titleTextView;
	private TextView explain;
	private String strExplain;

	private void initTitleView() {
			initTitleBarLeftButton();
			LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
			layout_title.setVisibility(View.GONE);

			titleTextView = (TextView) findViewById(R.id.title_text);
		explain = (TextView) findViewById(R.id.explain);
		// Without the extra, the explain view keeps the text from its layout.
		if (strExplain != null) {
			explain.setText(strExplain);
		}

			titleTextView.setText(getResources().getString(
					R.string.two_dimension_code));
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimensioncode);
		strExplain = getIntent().getStringExtra("EXPLAIN");
		initTitleView();
		back = (ImageView) findViewById(R.id.titlebar_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow and the back key return the same result.
				setResult(RESULT_OK, new Intent());
				finish();

			}
		});

		// The QR content is the qr_code_url string followed by clientname. It is drawn with the
		// launcher icon as its logo only if the content is non-empty and lacks the text
		// "clientname_default"; otherwise the image view is left as laid out.
		String callbackFrom = getString(R.string.qr_code_url) + getString(R.string.clientname);
		LogUtil.info("cdz", "url=" + callbackFrom);
		if(!TextUtils.isEmpty(callbackFrom) && !callbackFrom.contains("clientname_default")) {

			QrCodeUtil.showQrCodeWithLogo(TwoDimensioncodeActivity.this, callbackFrom, (ImageView) findViewById(R.id.iv_two),R.drawable.ic_launcher);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent());
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

}
