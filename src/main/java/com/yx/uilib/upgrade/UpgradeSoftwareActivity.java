/*
 * Shows the upgrade menu with two entries, online upgrade and the data version list, and routes
 * each tap through YxApplication's activity starters. Both entries open the login screen with type
 * 2 while DiagnosticStorage.currentUser is null; online upgrade also stops with a toast when there
 * is no network connection. On creation the activity makes sure the application holds an intent
 * for DataService, then posts a visit record to the data service's log handler when that handler
 * exists.
 */
package com.yx.uilib.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

/**
 * 菜单升级主页面
 */

public class UpgradeSoftwareActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "UpgradeSoftwareActivity";

    /**
     * 点击线上升级项布局
     */
    private RelativeLayout one_update;
    /**
     * 点击资料升级项布局
     */
    private RelativeLayout all_version_mng;
    private ImageView back;
    private TextView titleTextView;
    private YxApplication appContext;

    /**
     * 标题栏视图初始化
     */
    private void initTitleView() {

        back = (ImageView) findViewById(R.id.titlebar_back);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.update));
        LinearLayout layout_right = (LinearLayout) findViewById(R.id.layout_title);
        layout_right.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
        tipScreenRecorder();

    }

    /**
     * Wires both menu entries to this activity's onClick, then sets up the title bar, whose back
     * button uses the same listener.
     */
    private void initView() {
        one_update = (RelativeLayout) findViewById(R.id.one_update);
        all_version_mng = (RelativeLayout) findViewById(R.id.all_version_mng);
        one_update.setOnClickListener(this);
        all_version_mng.setOnClickListener(this);

        initTitleView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        int id = v.getId();
        // Without a logged-in user the login screen opens instead of the version list; both
        // receive the same type extra of 2.
        if (id == R.id.all_version_mng) {
            if (DiagnosticStorage.currentUser == null) {
                intent = new Intent();
                intent.putExtra("type", 2);
                YxApplication.getACInstance().startLoginActivity(this, intent);
            } else {
                intent = new Intent();
                intent.putExtra("type", 2);
                YxApplication.getACInstance().startAllRESVersionActivity(this, intent);
            }
        } else if (id == R.id.one_update) {
            // Network is checked before login, so an offline user sees the toast even when not
            // logged in; only a connected, logged-in user reaches the online upgrade screen,
            // marked by the clickupgrade extra.
            boolean netState = NetworkUtil.isNetworkConnected(this);
            if (!netState) {
                Toast.makeText(this, this.getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
                return;
            } else if (DiagnosticStorage.currentUser == null) {
                intent = new Intent();
                intent.putExtra("type", 2);
                YxApplication.getACInstance().startLoginActivity(this, intent);
            } else {
                intent = new Intent();

                intent.putExtra("clickupgrade", "fromUpgradeOnline");

                YxApplication.getACInstance().startUpgradeVehicleActivity(this, intent);

            }
        } else if (id == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = (YxApplication) getApplicationContext();
        // The DataService intent is created only when the application has none and is stored
        // before super.onCreate, so it is in place while the base activity is created.
        if (appContext.getDataServiceIntent() == null) {
            Intent serviceIntent = new Intent(UpgradeSoftwareActivity.this, DataService.class);
            appContext.setDataServiceIntent(serviceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_software);


        initView();
        BaseApplication.getDataService();
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1056", this.getResources().getString(R.string.update))));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and consumed by returning true, so the activity finishes
        // without passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
