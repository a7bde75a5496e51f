/*
 * Shows one menu caption as a tappable row and, on a tap, tells a Handler which position the row
 * holds. The four-argument constructor inflates the row, stores the handler and index, and fills
 * the caption. refreshItem binds a new caption and index, so a reused view reports its current
 * position.
 */
package com.yx.uilib.diagnosis.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.uilib.R;

public class MainMenuItem extends LinearLayout implements View.OnClickListener {


	public TextView tv_content;
	private RelativeLayout rootLayout = null;
	private MDSMenu itemValue;
	private Context context;
	private Handler handler;
	private int index;

	private void init() {
		rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.model_item, null);
		tv_content = (TextView) rootLayout.findViewById(R.id.item_content);
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
	}

	/**
	 * Only calls super: no layout or handler is set, so refreshItem and onClick need the
	 * four-argument constructor.
	 */
	public MainMenuItem(Context context) {
		super(context);
	}

	public MainMenuItem(Context context, MDSMenu item,
			Handler handler, int index) {
		super(context);
		this.context = context;
		this.itemValue = item;
		this.handler = handler;
		this.index = index;
		init();
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(rootLayout, layoutParams);
		refreshItem(itemValue, index);
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick(v.getId())) {
			return;
		}
		// Sends what 1000 with the position boxed as an Integer in obj; handler is used without a
		// check, so it must have been set.
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = index;
		handler.sendMessage(msg);
	}
	public void refreshItem(MDSMenu item, int index) {
		this.itemValue = item;
		this.index = index;
		tv_content.setText(item.getCaption());
		
	}
}
