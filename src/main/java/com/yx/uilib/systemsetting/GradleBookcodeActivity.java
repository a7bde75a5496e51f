/*
 * Shows a two-dimension code screen with an optional explanation text passed in the EXPLAIN extra.
 * Leaving by the title bar back arrow or the back key sets RESULT_OK with an empty intent and
 * finishes.
 */
package com.yx.uilib.systemsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

public class GradleBookcodeActivity extends BaseActivity {

	private TextView explain;
	private String strExplain;
	private TextView titleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gradlebook_code);
		strExplain = getIntent().getStringExtra("EXPLAIN");
		initTitleView();
		// back is not declared in this class; its listener is set here after initTitleView, so
		// tapping the arrow returns RESULT_OK.
		back = (ImageView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	private void initTitleView() {
		initTitleBarLeftButton();
		LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title);
		titleview.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title_text);
		explain = (TextView) findViewById(R.id.explain);
		// The explanation view keeps its layout text when no EXPLAIN extra was given.
		if (null != strExplain)
			explain.setText(strExplain);
		titleTextView.setText(getResources().getString(R.string.two_dimension_code));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back key event, not just the down action, sets the result and finishes; super is
		// still called afterwards.
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
