/*
 * Hosts the remote diagnosis screen: it keeps the display awake and visible over the lock screen,
 * puts a RemoteDiaFragment in the content area and fetches a diagnosis whitelist from the server
 * into MmkvStore. Leaving depends on DiagnosticStorage.isDataStreamRunning. While a data stream
 * runs, back asks for confirmation and sends an exit request to the remote diagnosis service, and
 * onStop leaves the service alone. Otherwise the screen just finishes and onStop calls
 * stopRemoteDiaService. connectError, timeOut and beginDia are public entry points that either
 * show an error dialog or close the screen with result code 200.
 */
package com.yx.uilib.remotedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.model.Response;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.MmkvStore;
import com.yx.corelib.jsonbean.BaseCallBack;
import com.yx.corelib.jsonbean.bindvdi.GetWhiteListResult;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.engine.BindVDIEngine;
import com.yx.uilib.remotedia.bean.RemoteRecodeBean;
import com.yx.uilib.remotedia.fragment.RemoteDiaFragment;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.HideUtil;

import java.util.List;

/**
 * 远程诊断主页面
 */

public class RemoteDiaActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout recentdia_lv, remotedia_lv;
    private RemoteRecodeBean remoteRecodeBean;
    private boolean isShowDetail = false;
    private ImageView back;
    private TextView title_text, home_image_view, mine_image_view, tv_remote_main, tv_remote_recent;
    private RemoteDiaFragment remoteDiaFragment;
    private FragmentManager fragmentManager;
    private BindVDIEngine bindVDIEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remotedia_activity);
        // These window flags keep the screen on, let the activity show over the lock screen, wake
        // the display and dismiss a non-secure keyguard, so the remote session screen can come up
        // on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        initView();
        remoteDiaFragment = new RemoteDiaFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout, remoteDiaFragment);
        transaction.commit();
        // The whitelist request is asynchronous; the screen is usable before it returns.
        getWhiteList();
    }


    /**
     * On confirm, the exit request is sent before finish so the remote side is told the session is
     * ending. Cancelling leaves the running data stream and this screen untouched.
     */
    private void exitRemote() {
        if (DiagnosticStorage.isDataStreamRunning) {
            DlgUtils.showDlg(this, getString(R.string.str_chat_ibtn_desc), getString(R.string.ok), getString(R.string.cancel), new DlgUtils.MyListener() {
                @Override
                public void onConfirm() {
                    BaseApplication.getRemoteDiaService().sendExitRequest();
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of back is consumed, so exitRemote runs once per press; returning true
        // keeps the default back handling from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitRemote();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While a data stream is still running, the service is kept alive when the screen stops,
        // so the session goes on with this activity in the background.
        if (!DiagnosticStorage.isDataStreamRunning) {
            stopRemoteDiaService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.remote_diagnosis_title);
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(this);
        View title = findViewById(R.id.layout_title);
        title.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
        remotedia_lv = (RelativeLayout) findViewById(R.id.remotedia_lv);
        remotedia_lv.setOnClickListener(this);
        recentdia_lv = (RelativeLayout) findViewById(R.id.recentdia_lv);
        recentdia_lv.setOnClickListener(this);
        home_image_view = (TextView) findViewById(R.id.home_image_view);
        mine_image_view = (TextView) findViewById(R.id.mine_image_view);
        tv_remote_main = (TextView) findViewById(R.id.tv_remote_main);
        tv_remote_recent = (TextView) findViewById(R.id.tv_remote_recent);
    }

    @Override
    public void onClick(View v) {
        fragmentManager.beginTransaction();
        int id = v.getId();
        // the bottom navigation tabs do nothing; only the back button reacts
        if (id != R.id.remotedia_lv && id != R.id.recentdia_lv && id == R.id.titlebar_back) {
            finish();
        }
    }

    public void connectError() {
        LogUtil.debug("rmtDD", "connectError");
        // The isFinishing guard keeps a dialog from being shown on an activity that is already
        // closing; any open DlgUtils dialog is dismissed first so only the error message remains.
        if (!isFinishing()) {
            DlgUtils.disMissDlg();
            DlgUtils.showInformationDlg(RemoteDiaActivity.this, getResources().getString(R.string.remote_code_error));
        }
    }

    public void timeOut() {
        LogUtil.debug("rmtDD", "timeOut");
        if (!isFinishing()) {
            DlgUtils.disMissDlg();
            DlgUtils.showInformationDlg(RemoteDiaActivity.this, getResources().getString(R.string.remote_connect_timeout));
        }
    }

    public void beginDia() {
        Log.d("rmtRemote", "beginDia");
        HideUtil.hideSoftKeyboard(RemoteDiaActivity.this);
        // Only this path sets a result (200) before finishing; the back button and exitRemote
        // finish without setting one, so the launching activity can tell them apart.
        setResult(200);
        finish();
    }

    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void getWhiteList() {
        if (bindVDIEngine == null) {
            bindVDIEngine = new BindVDIEngine();
        }
        bindVDIEngine.getWhiteList(new BaseCallBack<GetWhiteListResult>() {
            @Override
            public void onSUCCESS(Response<GetWhiteListResult> result) {
                GetWhiteListResult getWhiteListResult = result.body();
                try {
                    // A comma follows each entry, so ["A","B"] is stored as "A,B,". An empty list
                    // gives an empty string, which leaves the previously stored value in place. A
                    // null body or list throws into the catch and likewise changes nothing.
                    List<String> list = getWhiteListResult.getDIAGNOSISLIST();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String msg : list) {
                        stringBuffer.append(msg);
                        stringBuffer.append(",");
                    }
                    String finalmsg = stringBuffer.toString();
                    LogUtil.info("dbg", "刷写白名单：" + finalmsg);
                    if (!TextUtils.isEmpty(finalmsg)) {
                        MmkvStore.remove("FLASH_WHITE_LIST");
                        MmkvStore.putString("FLASH_WHITE_LIST", finalmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onResponseFail(String message, String errorCode) {

            }
        });
    }

}
