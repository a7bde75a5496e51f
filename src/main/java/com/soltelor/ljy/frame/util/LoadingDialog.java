/*
 * Non-cancelable progress dialog showing an icon and a message. Once its layout is inflated, a
 * rotating animation starts on the icon. show and dismiss act only when the context is an Activity
 * that is not finishing, and they print any exception instead of throwing.
 */
package com.soltelor.ljy.frame.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.ljy.frame.R;

public class LoadingDialog extends Dialog {
	private ImageView iconView = null;
	private TextView messageView = null;
	private String message = null;

	private Context context = null;

	/**
	 * Back presses and outside touches cannot close it, so it closes only through dismiss.
	 */
	public LoadingDialog(Context context, String message) {
		super(context, R.style.loading_safeDialog);
		this.context = context;
		this.message = message;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Needs the layout from onCreate to be inflated first, or the findViewById calls return null.
	 */
	private void initViews() {
		iconView = (ImageView) findViewById(R.id.safe_dialog_icon);
		ImageView shiledView = (ImageView) findViewById(R.id.dialog_shield);
		messageView = (TextView) findViewById(R.id.safe_dialog_message);
		shiledView.setVisibility(View.GONE);
		iconView.setImageResource(R.mipmap.pop_loading_pci);
		// Null or empty message falls back to the default loading text.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		} else {
			messageView.setText("加载中");
		}
		// 延迟250ms执行
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the Handler created in initViews, which posts to the looper of the
				// thread that ran onCreate.
				Animation animation = AnimationUtils.loadAnimation(context,R.anim.safeloading_animation);
				iconView.clearAnimation();
				iconView.startAnimation(animation);
			}
		}, 250);

	}

	@Override
	public void dismiss() {
		try {
			// With a non-Activity context, such as an application context, show and dismiss do
			// nothing at all.
			if (context != null && context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_safeprogressdialog);
		initViews();
	}

	@Override
	public void show() {
		try {
			if (context != null && context instanceof Activity
					&& !((Activity) context).isFinishing()) {
				super.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
