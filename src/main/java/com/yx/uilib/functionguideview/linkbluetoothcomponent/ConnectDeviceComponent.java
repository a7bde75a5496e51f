/*
 * Builds one step of the function guide overlay: a vertical block with a full-width stretched
 * image on top and, beneath it, a row holding an arrow icon followed by the connect-device
 * caption. getView builds a new view tree from the inflater's context on every call. The four
 * getters return fixed placement numbers that whatever consumes the Component contract uses to
 * position that tree; their meaning is defined there, not in this class.
 */
package com.yx.uilib.functionguideview.linkbluetoothcomponent;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.yx.uilib.R;
import com.yx.uilib.functionguideview.Component;
import com.yx.uilib.functionguideview.ComponentLinearLayout;
import com.yx.uilib.utils.DisplayUtil;

public class ConnectDeviceComponent implements Component {

	@Override
	public View getView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout mLinearLayout = new ComponentLinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(params);
		// Bottom gravity on the vertical container pushes the image and the arrow row toward its
		// lower edge whenever the container is given more height than its children need.
		mLinearLayout.setGravity(Gravity.BOTTOM);

		LinearLayout mLinearLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout1.setLayoutParams(params1);
		mLinearLayout1.setGravity(Gravity.BOTTOM);
		ImageView mImageView;
		mImageView = new ImageView(context);
		// Full width together with FIT_XY stretches the picture to the row's width without keeping
		// its aspect ratio.
		mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mImageView.setScaleType(ScaleType.FIT_XY);
		mImageView.setImageResource(R.drawable.bluetooth_device_name);
		TextView mTextView = new TextView(context);
		mTextView.setText(R.string.component_connect_device);
		mTextView.setTextColor(inflater.getContext().getResources().getColor(R.color.guide_text_color));
		// The header title dimension is read in pixels, converted to sp by DisplayUtil.px2sp, and
		// then raised by 5; the one-argument setTextSize takes sp, so a conversion result of 18
		// gives 23sp text.
		mTextView.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(R.dimen.header_title_size))+5);
		ImageView mImageView1 = new ImageView(context);
		mImageView1.setImageResource(R.drawable.arrow);
		mLinearLayout1.removeAllViews();
		mLinearLayout1.addView(mImageView1);
		mLinearLayout1.addView(mTextView);
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(mImageView);
		mLinearLayout.addView(mLinearLayout1);
		// Registering a listener, even an empty one, makes the layout clickable, so taps on it are
		// consumed here and do not reach views underneath.
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}

	@Override
	public int getAnchor() {
		// Fixed placement values for this step: anchor 4, fit position 32, no X shift and a Y
		// offset of -40.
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
		return -40;
	}

}
