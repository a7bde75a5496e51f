/*
 * Sales contact screen with three rows: one places a phone call, one opens a web address and one
 * hands off to a Bluetooth setup screen, while the title bar's back icon closes it. Each row and
 * the back icon share the single onClick, which branches on the view id. onCreate wires the rows,
 * then sets up the title bar, then writes a visit entry to the diagnosis log when its handler
 * exists.
 */
package com.yx.uilib.systemsetting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.permissionx.guolindev.PermissionX;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

public class isSellVDIActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout set_tel, set_net, link_vdi;
	private TextView titleTextView;

	/**
	 * Registering this activity as the back icon's click listener is what routes back presses to
	 * the titlebar_back branch of onClick.
	 */
	private void initTitleView(){
		back =(ImageView) this.findViewById(R.id.titlebar_back);
		titleTextView = ((TextView) this.findViewById(R.id.title_text));
		titleTextView.setText(this.getResources().getString(R.string.set_sell));
		LinearLayout lay =(LinearLayout) this.findViewById(R.id.layout_title);
		lay.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
        if(id == R.id.set_tel) {
            // On a tablet this branch does nothing. Elsewhere the call starts only once CALL_PHONE
            // is granted, because ACTION_CALL dials directly instead of opening the dialer; a
            // refusal only shows a toast.
            if (!SellActivity.isTablet(AppUtils.getContext())) {
                //拨打电话拿权限
                PermissionX.init(this).permissions(Manifest.permission.CALL_PHONE).request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_CALL);
                        // The target URI is read from a string resource, so what gets dialled is
                        // set in resources rather than in this code.
                        Uri data = Uri.parse(getResources().getString(R.string.sell_tels));
                        it.setData(data);
                        startActivity(it);
                    } else {
                        Toast.makeText(isSellVDIActivity.this, UiUtils.getString2(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if(id == R.id.set_net) {
            String LOCALWEB = getResources().getString(R.string.sell_nets);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(LOCALWEB));
            startActivity(intent);
        } else if(id == R.id.titlebar_back) {
            finish();
        } else if(id == R.id.link_vdi) {
            Intent it = new Intent();
            // The Bluetooth setup screen receives a main_type extra of 10003, and this screen
            // finishes so that back does not return to it.
            it.putExtra("main_type", 10003);
            YxApplication.getACInstance().startMainSetBluetoothActivity(isSellVDIActivity.this, it);
            finish();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issell_activity_layout);
		set_tel = (RelativeLayout) findViewById(R.id.set_tel);
		set_net = (RelativeLayout) findViewById(R.id.set_net);
		link_vdi = (RelativeLayout) findViewById(R.id.link_vdi);
		set_tel.setOnClickListener(this);
		set_net.setOnClickListener(this);
		link_vdi.setOnClickListener(this);
		initTitleView();

        // The log entry pairs code 1011 with the set_sell title and is skipped when no log handler
        // exists.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1011", getResources().getString(R.string.set_sell))));
        }
	}

}
