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
 * 绑定VDI引导：第一步，指向公司名称输入框
 */
public class EditCompanyComponent implements Component {

	@Override
	public View getView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout mLinearLayout = new ComponentLinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.arrow);
		TextView mTextView = new TextView(context);
		mTextView.setText("请先填写公司名称");
		mTextView.setTextColor(context.getResources().getColor(R.color.guide_text_color));
		mTextView.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(R.dimen.header_title_size)) + 5);
		// 说明在目标下方：箭头在上指向目标，文字在下
		mLinearLayout.addView(mImageView);
		mLinearLayout.addView(mTextView);
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}

	@Override
	public int getAnchor() {
		return Component.ANCHOR_BOTTOM;
	}

	@Override
	public int getFitPosition() {
		return Component.FIT_START;
	}

	@Override
	public int getXOffset() {
		return 10;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

}
