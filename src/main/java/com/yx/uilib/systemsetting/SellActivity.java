/*
 * Shows a sales-contact screen with a telephone row and a title-bar back arrow that closes it. On
 * devices not classed as tablets, the telephone row asks for the call permission and then dials
 * the number held in a string resource. The web row is hidden at creation. onCreate routes every
 * click to the activity itself, and onClick dispatches on the view id.
 */
package com.yx.uilib.systemsetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

import java.util.List;

public class SellActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleTextView;

	private RelativeLayout set_tel;
	private RelativeLayout set_net;

	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		back = (ImageView) findViewById(R.id.titlebar_back);
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResources().getString(R.string.set_sell));
			// The title layout is made INVISIBLE rather than GONE, so it still takes up its space
			// in the layout.
			LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
			layout_title.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_activity_layout);
		set_tel = (RelativeLayout) findViewById(R.id.set_tel);
		set_net = (RelativeLayout) findViewById(R.id.set_net);
		set_tel.setOnClickListener(this);
		set_net.setOnClickListener(this);
		// The web row still gets a listener, but the set_net branch in onClick runs only if this
		// row is shown again.
		set_net.setVisibility(View.GONE);
		initTitleView();

	}

	/**
	 * Masks the screen-size bits of the configuration and counts LARGE and XLARGE as tablets; for
	 * example, a NORMAL-sized phone gives a value below LARGE and returns false.
	 */
	public static boolean isTablet(Context context) {
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.set_tel) {
				// On tablets the tap does nothing at all: there is no permission request and no
				// call.
				if (!isTablet(AppUtils.getContext())) {
					// ACTION_CALL places the call directly instead of opening the dialer, which is
					// why CALL_PHONE must be granted first; a denial only shows a toast.
					PermissionX.init(this)
							.permissions(Manifest.permission.CALL_PHONE)
							.request(new RequestCallback() {
								@Override
								public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
									if (allGranted) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse(getResources().getString(R.string.sell_tels)));
										startActivity(intent);
									} else {
										Toast.makeText(SellActivity.this, UiUtils.getString2(R.string.permission_denied), Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
		} else if (id == R.id.set_net) {
				String url = getResources().getString(R.string.sell_nets);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
		} else if (id == R.id.titlebar_back) {
				finish();
		}

	}
}
