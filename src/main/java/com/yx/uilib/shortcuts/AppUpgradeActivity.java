/*
 * Opens a browser page built from two string resources, then closes itself one second later.
 * initView reads the package's versionName, passes it through FileUtil.formatVersion and shows the
 * result in txt_version. The back key finishes the activity immediately.
 */
package com.yx.uilib.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;

/**
 * 打开浏览器网页，随后关闭本页面
 */
public class AppUpgradeActivity extends Activity {

    private TextView titleTextView;
    private TextView version;


    /**
     * Returns an empty string when package info for this package cannot be found.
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


    public void initView() {
        version = findViewById(R.id.txt_version);
        String versionCode = getVersionCode();
        version.setText(versionCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The URL is qr_code_url with clientname appended directly, with no separator added.
        Uri content_url = Uri.parse(getString(R.string.qr_code_url) + getString(R.string.clientname));
        intent.setData(content_url);
        startActivity(intent);
        // Finishing is posted 1000 ms later on the main handler instead of being called right
        // after startActivity.
        BaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpgradeActivity.this.finish();
                LogUtil.log("cdz", "66666");
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN. Returning true stops the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
