/*
 * Builds a guide overlay piece as a horizontal row with the search-device caption first and an
 * arrow after it. The arrow is placed at the top centre of a layout that fills the rest of the
 * row. A new tree is built from the inflater's context on each call. Unlike the other guide pieces
 * it reports anchor 1, with fit position 16 and offsets of 60 and 30 for the host that positions
 * it.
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

public class SearchDeviceComponent implements Component {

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
		mTextView.setText(R.string.component_search_device);
		mTextView.setTextColor(inflater.getContext().getResources().getColor(R.color.guide_text_color));
		// Caption size is the header title dimension converted to sp plus 5, so a converted value
		// of 16 gives 21sp.
		mTextView.setTextSize(DisplayUtil.px2sp(context, context.getResources().getDimension(R.dimen.header_title_size))+5);
		LinearLayout mLinearLayout2 = new LinearLayout(context);
		// Match-parent width lets this inner layout take all the space left after the caption, and
		// its top-centre gravity then puts the arrow in the middle of that space at its top edge.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout2.setLayoutParams(params2);
		mLinearLayout2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ImageView mImageView1 = new ImageView(context);
		mImageView1.setImageResource(R.drawable.arrow);
		mLinearLayout2.removeAllViews();
		mLinearLayout2.addView(mImageView1);
		mLinearLayout.removeAllViews();
		mLinearLayout.addView(mTextView);
		mLinearLayout.addView(mLinearLayout2);
		// The empty listener exists only to make the row clickable, so touches on it are consumed.
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mLinearLayout;
	}

	@Override
	public int getAnchor() {
		return 1;
	}
	@Override
	public int getFitPosition() {
		return 16;
	}

	@Override
	public int getXOffset() {
		return 60;
	}

	@Override
	public int getYOffset() {
		return 30;
	}

}
