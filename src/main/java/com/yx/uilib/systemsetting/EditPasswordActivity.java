/*
 * Lets the signed-in user change their password. onCreate loads the first stored user record from
 * UserInfoImpl, builds the views and logs the screen visit. The confirm button then runs a chain
 * of local checks in onClick, and each check shows a toast and stops at the first failure. Only
 * when every check passes and a user record exists does it show a wait dialog and hand the user
 * id, the old password and the new password to EditPasswordEngine. The engine's callback either
 * finishes the screen or shows the server's message in a dialog.
 */
package com.yx.uilib.systemsetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.callback.OnEditPasswordCallBack;
import com.yx.uilib.engine.EditPasswordEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.List;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btnComfirm;
    private TextView user_name;
    private String strOldPwd;
    private String newPassword;
    private TextView titleTextView;
    /**
     * First record returned by findAll. It stays null when the table is empty, and then the
     * confirm button does nothing after validation.
     */
    private UserInfo userInfo;
    private UserInfoImpl userInfoImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_password);

        userInfoImpl = new UserInfoImpl(this);

        List<UserInfo> userInfoLIst = userInfoImpl.findAll();
        if (userInfoLIst != null && userInfoLIst.size() > 0) {
            userInfo = userInfoLIst.get(0);
        }
        initView();
        // The visit is logged only when the data service has a log handler; the code string and
        // the screen title are packed into a RECORDACTIVITYS message.
        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(
                    DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                            CreateActLogUtils.createActLog("1008",
                                    getResources().getString(R.string.ep_title_password))));
        }
    }

    private void initView() {
        etOldPassword = (EditText) findViewById(R.id.ep_old_password);
        etNewPassword = (EditText) findViewById(R.id.ep_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.ep_confirm_password);
        btnComfirm = (Button) findViewById(R.id.ep_btn_confirm);
        btnComfirm.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        if (userInfo != null) {
            // The account label is filled only when both getCHATPASSWORD and getEMAIL are
            // non-null; otherwise it keeps its layout text.
            if (userInfo.getCHATPASSWORD() != null && userInfo.getEMAIL() != null) {
                user_name.setText(userInfo.getTELPHONE() + "/" + userInfo.getEMAIL());
            }
        }
        initTitleView();
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.ep_title_password));
        LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title);
        titleview.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ep_btn_confirm) {
            // Network is checked first, so no input is validated while offline.
            if (!NetworkUtil.isNetworkAvailable(EditPasswordActivity.this)) {
                Toast.makeText(this, getResources().getString(R.string.network_no_connected),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // All three inputs are trimmed, so surrounding spaces never count toward length or
            // equality.
            strOldPwd = etOldPassword.getText().toString().trim();
            String strNewPwd = etNewPassword.getText().toString().trim();
            String strCfmPwd = etConfirmPassword.getText().toString().trim();
            if ("".equals(strOldPwd)) {
                Toast.makeText(this, getResources().getString(R.string.input_old_password), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if ("".equals(strNewPwd)) {
                Toast.makeText(this, getResources().getString(R.string.input_new_password), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 判断新密码合法
            if (!checkPwd(strNewPwd)) {
                return;
            }

            if ("".equals(strCfmPwd)) {
                Toast.makeText(this, getResources().getString(R.string.input_password_again), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (!(strCfmPwd).equals(strNewPwd)) {
                Toast.makeText(this, getResources().getString(R.string.input_password_no_equal), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // The comparison runs on trimmed text, so an old password of "abc123" and a new one of
            // " abc123 " are rejected as equal.
            if (strNewPwd.equals(strOldPwd)) {
                Toast.makeText(this, getResources().getString(R.string.input_newpassword_equal_old),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            newPassword = strNewPwd;
            // Without a stored user there is no id to send, so it returns silently with no toast.
            if (userInfo == null) {
                return;
            }

            DlgUtils.showWritDlg(this);
            OnEditPasswordCallBack callBack = new OnEditPasswordCallBack() {

                @Override
                public void OnEidtPasswordSuccess() {
                    Toast.makeText(EditPasswordActivity.this,
                            getResources().getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onEidtPasswordFailure(String result) {
                    // Failure dismisses the wait dialog before showing the server's result text in
                    // an information dialog.
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(EditPasswordActivity.this, result);
                }
            };
            EditPasswordEngine engine = new EditPasswordEngine();
            engine.editPassword(userInfo.getUSERID(), strOldPwd, newPassword, callBack);
        }
        // Reached only when no validation step returned early, so the keyboard stays open after a
        // failed check.
        AppUtils.hideKeyboard(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on its down event and simply finishes the screen, with no result set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean checkPwd(String newPwd) {
        // Accepts 6 to 12 word characters (letters, digits, underscore). For example, "abc12" (5
        // characters) fails, "abc_1234" (8 characters) passes, and any space or symbol fails.
        if (!newPwd.matches("(\\w){6,12}")) {
            Toast.makeText(this, getResources().getString(R.string.password_no_match), Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    @Override
    public void onDestroy()

    {
        super.onDestroy();
    }

}
