/*
 * Asks the server to send a password to an entered email address. onCreate first makes sure the
 * application holds a DataService intent, then builds the views and logs the visit. On confirm,
 * onClick checks that the email is non-empty and matches isEmail, shows a wait dialog and calls
 * FindPasswordEngine. Success shows a notice naming the email and closes the screen; failure shows
 * the server's message in a dialog.
 */
package com.yx.uilib.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnFindPasswordCallBack;
import com.yx.uilib.engine.FindPasswordEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUsername;
    private EditText etEmail;
    private Button btnOk;
    /**
     * Cast of the application context; onCreate relies on the application being a YxApplication.
     */
    private YxApplication appContext;
    private TextView titleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = (YxApplication) getApplicationContext();

        // Creates the intent only when none is stored yet; later visits keep the one already held
        // by the application.
        if (appContext.getDataServiceIntent() == null) {
            Intent dataServiceIntent = new Intent(this, DataService.class);

            appContext.setDataServiceIntent(dataServiceIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);

        initView();
        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication
                    .getDataService()
                    .diagnosisLogHandler
                    .sendMessage(
                            DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils.createActLog("1009",
                                            getResources().getString(R.string.find_password))));
        }

    }

    private void initView() {
        etUsername = (EditText) findViewById(R.id.find_username_edit);
        etEmail = (EditText) findViewById(R.id.find_email_edit);
        btnOk = (Button) findViewById(R.id.find_confirm_button);

        btnOk.setOnClickListener(this);

        initTitleView();
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.find_password));
        LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title);
        titleview.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        return strEmail.matches(strPattern);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.find_confirm_button) {
            // The email is trimmed before both checks, so leading or trailing spaces are
            // tolerated.
            if ("".equals(etEmail.getText().toString().trim())) {
                Toast.makeText(this, getResources().getString(R.string.emailNOtNull), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!isEmail(etEmail.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.email_type_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }

            FindPasswordEngine engine = new FindPasswordEngine();
            OnFindPasswordCallBack callBack = new OnFindPasswordCallBack() {

                @Override
                public void OnFindPasswordSuccess() {
                    DlgUtils.disMissDlg();
                    // The notice re-reads the email field when the callback runs and places it
                    // between the two notice strings.
                    Toast.makeText(
                            FindPasswordActivity.this,
                            getResources().getString(R.string.send_password_notices_one)
                                    + etEmail.getText().toString().trim()
                                    + getResources().getString(R.string.send_password_notices_two), Toast.LENGTH_LONG)
                            .show();
                    finish();
                }

                @Override
                public void onFindPasswordFailure(String result) {
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(FindPasswordActivity.this, result);
                }
            };
            // The wait dialog is shown just before the request, and both callback branches dismiss
            // it.
            DlgUtils.showWritDlg(this);
            engine.doFindPasswor(etEmail.getText().toString().trim(), callBack);
        }
        // Not reached after a failed email check, which returns early.
        AppUtils.hideKeyboard(view);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on its down event finishes the screen and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()

    {

        super.onDestroy();

    }

}
