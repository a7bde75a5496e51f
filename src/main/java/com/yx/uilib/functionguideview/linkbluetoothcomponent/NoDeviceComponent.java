/*
 * Builds a guide overlay piece as a single bottom-aligned horizontal row: an arrow icon wrapped in
 * its own layout, followed by the same connect-device caption used by the device-name step.
 * getView creates a new tree from the inflater's context on each call. The getters supply fixed
 * placement numbers, anchor 4 and fit position 16, shifted by 30 and 10, for the host that
 * positions the view.
 */
package com.yx.uilib.functionguideview.linkbluetoothcomponent;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.functionguideview.Component;
import com.yx.uilib.functionguideview.ComponentLinearLayout;
import com.yx.uilib.utils.DisplayUtil;

public class NoDeviceComponent implements Component {
	@Override
	public View getView(LayoutInflater inflater) {

		Context context = inflater.getContext();
		LinearLayout mLinearLayout = new ComponentLinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setGravity(Gravity.BOTTOM);
		TextView mTextView = new TextView(context);
		mTextView.setText(R.string.component_connect_device);
		mTextView.setTextColor(inflater.getContext().getResources().getColor(R.color.guide_text_color));
		// The caption size is the header title dimension converted from pixels to sp plus 5; for
		// example, a converted size of 20 produces 25sp text.
		mTextView.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(R.dimen.header_title_size))+5);
		// The arrow sits in a wrap-content layout of its own, so it takes only its drawable's
		// width and the caption gets the remaining space to its right.
		LinearLayout mLinearLayout2 = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout2.setLayoutParams(params2);
		ImageView mImageView1 = new ImageView(context);
		mImageView1.setImageResource(R.drawable.arrow);
		mLinearLayout2.removeAllViews();
		mLinearLayout2.addView(mImageView1);
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(mLinearLayout2);
		mLinearLayout.addView(mTextView);
		// The empty listener makes the row clickable, so touches on the guide piece stop here.
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}
	
	@Override
	public int getAnchor() {
		return 4;
	}

	@Override
	public int getFitPosition() {
		return 16;
	}

	@Override
	public int getXOffset() {
		return 30;
	}

	@Override
	public int getYOffset() {
		return 10;
	}

}
