/*
 * Builds a guide overlay piece as a horizontally centred vertical column. The top is a square
 * prompt image sized from the screen width. Below it is a row with an arrow, the connect prompt
 * caption and a short bold literal in a separate colour. The screen width is read once per getView
 * call, so each new tree matches the display at the time it is built. The getters return fixed
 * placement numbers for the host that positions the view.
 */
package com.yx.uilib.functionguideview.linkbluetoothcomponent;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.functionguideview.Component;
import com.yx.uilib.functionguideview.ComponentLinearLayout;
import com.yx.uilib.utils.DisplayUtil;

public class PromptConnectComponent implements Component {

	@Override
	public View getView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width of the default display in pixels; it sets the image size below.
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout mLinearLayout = new ComponentLinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout mLinearLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout1.setLayoutParams(params1);
		mLinearLayout1.setGravity(Gravity.BOTTOM);
		ImageView mImageView;
		mImageView = new ImageView(context);
		// The image is a square half as wide as the display, for example 540 by 540 on a
		// 1080-pixel-wide screen.
		mImageView.setLayoutParams(new LayoutParams(width / 2, width / 2));
		mImageView.setImageResource(R.drawable.tip_connect);
		TextView mTextView = new TextView(context);
		mTextView.setText(R.string.component_connect_prompt);
		mTextView.setTextColor(context.getResources().getColor(R.color.guide_text_color));
		
		Resources resources = context.getResources();
		int header_title_size = R.dimen.header_title_size;
		// Same sizing rule as the caption elsewhere in the guide: the header title dimension in
		// pixels is converted to sp, then 5 is added.
		mTextView.setTextSize(DisplayUtil.px2sp(context, resources.getDimension(header_title_size))+5);
		TextView mTextView2 = new TextView(context);
		// A fixed literal shown in the bluetooth_password_guide colour at the caption's size, so
		// it lines up with the prompt text before it.
		mTextView2.setText("5555");
		mTextView2.setTextColor(context.getResources().getColor(R.color.bluetooth_password_guide));
		mTextView2.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(header_title_size))+5);
		// Fake bold makes the paint thicken the glyph strokes itself, so the literal appears bold
		// even when the font has no bold face.
		mTextView2.getPaint().setFakeBoldText(true);
		ImageView mImageView1 = new ImageView(context);
		mImageView1.setImageResource(R.drawable.arrow);
		mLinearLayout1.removeAllViews();
		mLinearLayout1.addView(mImageView1);
		mLinearLayout1.addView(mTextView);
		// Row order is arrow, prompt caption, then the literal; because the row is bottom-aligned,
		// all three rest on a common lower edge.
		mLinearLayout1.addView(mTextView2);
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(mImageView);
		mLinearLayout.addView(mLinearLayout1);
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}

	@Override
	public int getAnchor() {
		// Fixed placement values: anchor 4, fit position 32, no X shift and a Y offset of 20.
		return 4;
	}

	@Override
	public int getFitPosition() {
		return 32;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 20;
	}

}
