/*
 * Runs the password reset screen. The user requests an SMS code for a phone number, then submits
 * the code with a new password through a ResetPDEngine, and the screen closes on success. A
 * background thread counts down the resend delay and posts messages to a main-thread Handler that
 * updates the code button. The destroyed flag, set in onDestroy, stops both the thread's loop and
 * the Handler's view updates, so neither acts on a torn-down screen.
 */
package com.yx.uilib.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.NetworkUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnGetMsgCallBack;
import com.yx.uilib.callback.OnResetPdCallBack;
import com.yx.uilib.engine.ResetPDEngine;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public EditText reset_pd_tel_edit;// 注册手机号
    public EditText reset_pd_mess_edit;// 验证码
    public EditText reset_password_edit;// 密码
    public Button reset_pd_get_msg;// 获取验证码
    private Button reset_pd_button;

    /**
     * The counter returns to this value once the countdown ends.
     */
    private static int ENDTIME = 180;// 倒计时时间
    /**
     * Decremented by the countdown thread and read by the Handler on the main thread.
     */
    private int remainingSeconds = ENDTIME;

    private TextView titleTextView;

    private EditText etUsername;
    private EditText etEmail;

    /**
     * Created on first use by either button, then reused.
     */
    public ResetPDEngine resetPDEngine;

    private YxApplication appContext;

    /**
     * Set in onDestroy; volatile so the countdown thread sees the change and leaves its loop.
     */
    private volatile boolean destroyed;

    // handler的使用
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued when the screen is destroyed are ignored here, since the views
            // may be gone.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                // -9 shows the seconds left. -8 restores the button and resets the counter for the
                // next request.
                case -9:
                    reset_pd_get_msg.setText(getResources().getString(R.string.reset_smscode) + "(" + remainingSeconds + ")");
                    break;
                case -8:
                    reset_pd_get_msg.setText(getResources().getString(R.string.get_smscode));
                    reset_pd_get_msg.setEnabled(true);
                    remainingSeconds = ENDTIME;
                    break;

            }
        }
    };

    /**
     * 判断手机号
     */
    private boolean checkTelphone(String telephone) {
        // Length is checked first, which also rejects null.
        if (telephone == null || telephone.length() != 11)
            return false;

        // A 1, then any digit from 1 to 9, then nine more digits. For example, "15912345678"
        // passes and "10912345678" fails.
        Pattern p = Pattern
                .compile("((^(11|12|13|14|15|16|17|19|18)[0-9]{9}$))");
        Matcher m = p.matcher(telephone);

        return m.matches();
    }

    /**
     * 判断密码
     */
    private boolean checkPwd(String pwdString) {
        // Six to twelve letters, digits or underscores. For example, "pass_12" passes and "pass1"
        // (five characters) fails.
        String regex = "(\\w){6,12}";
        if (pwdString.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    private void initTitleView() {
        // 返回键响应
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.reset_password));
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);

    }

    /**
     * Sets each button's listener as soon as the button is looked up, then sets up the title.
     */
    private void initView() {
        reset_pd_tel_edit = (EditText) findViewById(R.id.reset_pd_tel_edit);
        reset_pd_mess_edit = (EditText) findViewById(R.id.reset_pd_mess_edit);
        reset_password_edit = (EditText) findViewById(R.id.reset_password_edit);
        reset_pd_get_msg = (Button) findViewById(R.id.reset_pd_get_msg);
        reset_pd_get_msg.setOnClickListener(this);
        reset_pd_button = (Button) findViewById(R.id.reset_pd_button);
        reset_pd_button.setOnClickListener(this);
        initTitleView();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submitting checks the phone, then the password, then the SMS code, stopping with a toast
        // at the first failure. Only after all three pass does it show the wait dialog and send
        // the reset.
        if (id == R.id.reset_pd_button) {
            final String message_rand = reset_pd_mess_edit.getText()
                    .toString().trim();
            String password = reset_password_edit.getText().toString()
                    .trim();
            String telephone = reset_pd_tel_edit.getText().toString().trim();
            if (TextUtils.isEmpty(telephone)) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!checkTelphone(telephone)) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.passwordNOtNull), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                if (!checkPwd(password)) {
                    // 如果是特殊字符提示
                    Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
                    if (password.matches(pattern.toString())) {
                        Toast.makeText(ResetPasswordActivity.this,
                                getResources().getString(R.string.password_no_match), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this,
                                R.string.password_with_illegal_char, Toast.LENGTH_SHORT)
                                .show();
                    }
                    return;
                }
            }

            if (TextUtils.isEmpty(message_rand)) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.input_smscode), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The wait dialog stays up until a callback dismisses it.
            DlgUtils.showWritDlg(ResetPasswordActivity.this);
            if (resetPDEngine == null) {
                resetPDEngine = new ResetPDEngine();
            }

            OnResetPdCallBack onResetPdCallBack = new OnResetPdCallBack() {
                @Override
                public void onResetPdFailure(String information) {
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(ResetPasswordActivity.this, information);
                }

                @Override
                public void onResetPdSuccess() {
                    DlgUtils.disMissDlg();
                    // Uses the application context because finish() follows at once.
                    ToastUtils.showToast(AppUtils.getContext(), R.string.reset_password_success);
                    finish();
                }
            };
            resetPDEngine.getResetPd(message_rand, password, telephone, onResetPdCallBack);
        } else if (id == R.id.reset_pd_get_msg) {
            // Requesting a code needs a network connection and a valid phone number, checked in
            // that order.
            if (!NetworkUtil.isNetworkConnected(ResetPasswordActivity.this)) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (TextUtils.isEmpty(reset_pd_tel_edit.getText().toString()
                    .trim())) {
                Toast.makeText(ResetPasswordActivity.this,
                        getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                if (!checkTelphone(reset_pd_tel_edit.getText().toString()
                        .trim())) {
                    Toast.makeText(ResetPasswordActivity.this,
                            getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            DlgUtils.showWritDlg(ResetPasswordActivity.this);

            if (resetPDEngine == null) {
                resetPDEngine = new ResetPDEngine();
            }

            OnGetMsgCallBack onGetMsgCallBack = new OnGetMsgCallBack() {
                @Override
                public void OnGetMsgSuccess() {
                    DlgUtils.disMissDlg();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.smscode_ok),
                            Toast.LENGTH_SHORT).show();
                    // Stays disabled until the countdown thread sends -8.
                    reset_pd_get_msg.setEnabled(false);
                    reset_pd_get_msg.setText(getResources().getString(
                            R.string.reset_smscode)
                            + "(" + remainingSeconds + ")");
                    // Posts the count, sleeps one second and decrements, so from 180 the label
                    // counts down to 1 over about three minutes. destroyed ends the loop early,
                    // and -8 is sent either way.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (remainingSeconds > 0 && !destroyed) {
                                handler.sendEmptyMessage(-9);
                                if (remainingSeconds <= 0) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                remainingSeconds--;
                            }

                            handler.sendEmptyMessage(-8);
                        }
                    }).start();
                }

                @Override
                public void onGetMsgFailure(String information) {
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(ResetPasswordActivity.this, information);
                }
            };
            resetPDEngine.getMessageCode(reset_pd_tel_edit.getText().toString()
                    .trim(), onGetMsgCallBack);
        }
        // Runs after every click that passes its checks, closing the keyboard for the clicked
        // view.
        AppUtils.hideKeyboard(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives the application a DataService intent if it has none. This runs before
        // super.onCreate.
        appContext = (YxApplication) getApplicationContext();
        if (appContext.getDataServiceIntent() == null) {
            Intent mIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(mIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpd_new_layout);
        initView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops queued countdown messages; any sent later are ignored through the destroyed check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key, so the base class never receives
        // it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
