/*
 * Shared base for the VDI binding guide hints. Each builds a vertical column of an arrow image and
 * one line of text, ordered so the arrow sits next to the target. Subclasses pass only the text
 * and the anchor; alignment is always FIT_START, with a 10 dp shift right and no vertical shift.
 */
package com.yx.uilib.functionguideview.bindvdicomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.functionguideview.Component;
import com.yx.uilib.functionguideview.ComponentLinearLayout;
import com.yx.uilib.utils.DisplayUtil;

/**
 * 绑定VDI引导各步的说明：箭头加一行文字，放在目标上方(ANCHOR_TOP)或下方(ANCHOR_BOTTOM)，与目标起始边对齐
 */
abstract class GuideStepComponent implements Component {

	private final String text;
	private final int anchor;

	GuideStepComponent(String text, int anchor) {
		this.text = text;
		this.anchor = anchor;
	}

	@Override
	public View getView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		// ComponentLinearLayout swallows touches, so tapping the hint does not close the guide.
		LinearLayout mLinearLayout = new ComponentLinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.arrow);
		TextView mTextView = new TextView(context);
		mTextView.setText(text);
		mTextView.setTextColor(context.getResources().getColor(R.color.guide_text_color));
		// The header title dimension is passed through DisplayUtil.px2sp and enlarged by 5, and
		// setTextSize takes the result as sp.
		mTextView.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(R.dimen.header_title_size)) + 5);
		// Any anchor other than ANCHOR_TOP takes the second layout.
		if (anchor == Component.ANCHOR_TOP) {
			// 说明在目标上方：文字在上，箭头朝下指向目标
			mImageView.setRotation(180);
			mLinearLayout.addView(mTextView);
			mLinearLayout.addView(mImageView);
		} else {
			// 说明在目标下方：箭头在上指向目标，文字在下
			mLinearLayout.addView(mImageView);
			mLinearLayout.addView(mTextView);
		}
		// Setting a listener, even an empty one, makes the layout clickable.
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}

	@Override
	public int getAnchor() {
		return anchor;
	}

	@Override
	public int getFitPosition() {
		return Component.FIT_START;
	}

	@Override
	public int getXOffset() {
		// 10 dp, scaled by density in Guide.
		return 10;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

}
