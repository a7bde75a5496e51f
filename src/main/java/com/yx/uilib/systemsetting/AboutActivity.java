/*
 * Shows the About screen, which has the formatted app version, a title bar reading the about
 * string, and a hidden layout_title. onCreate sets the layout first, then fills views in it. If
 * DataService's static diagnosisLogHandler is set, it then sends a RECORDACTIVITYS message
 * carrying an activity log built with "1010" and the about title.
 */
package com.yx.uilib.systemsetting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class AboutActivity extends BaseActivity {

    private TextView titleTextView;
    private TextView version;


    /**
     * Returns an empty string on NameNotFoundException, so the version view shows blank text.
     */
    private String getVersionCode() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionName = FileUtil.formatVersion(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * initTitleBarLeftButton and tipScreenRecorder come from BaseActivity. INVISIBLE hides
     * layout_title but keeps the space it takes up.
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.about));
        ((LinearLayout) findViewById(R.id.layout_title)).setVisibility(View.INVISIBLE);
        tipScreenRecorder();
    }

    public void initView() {
        version = findViewById(R.id.txt_version);
        String versionCode = getVersionCode();
        version.setText(versionCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initView and initTitleView, because findViewById finds nothing
        // until a layout is set.
        setContentView(R.layout.about);
        initView();
        initTitleView();
        BaseApplication.getDataService();
        // When no handler is set the visit is simply not logged, and the screen still works.
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1010", getResources().getString(R.string.about))));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
