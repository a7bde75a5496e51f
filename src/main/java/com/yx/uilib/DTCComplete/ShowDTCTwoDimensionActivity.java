/*
 * Shows the fault code's two-dimension code screen from the dtc_two_dimensioncode layout.
 * initTitleView wires the left title button, removes the title bar layout with GONE and still sets
 * the title text view.
 */
package com.yx.uilib.DTCComplete;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

/**
 * 显示故障码二维码
 *
 */
public class ShowDTCTwoDimensionActivity extends BaseActivity {
	private TextView titleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtc_two_dimensioncode);
		initTitleView();
	}

	private void initTitleView() {
		initTitleBarLeftButton();
		LinearLayout TitleLL = (LinearLayout) findViewById(R.id.layout_title);
		// GONE removes the title bar from layout entirely, unlike INVISIBLE, which would keep its
		// space.
		TitleLL.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.title_text);
		String str = getResources().getString(R.string.dtc_two_dimension_code);
		titleTextView.setText(str);

	}
}
