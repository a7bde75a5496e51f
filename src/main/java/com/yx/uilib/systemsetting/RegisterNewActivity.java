/*
 * Runs the account sign-up screen: it checks the phone, optional VIN, email, password and SMS code
 * fields, asks a RegisterEngine for an SMS code or a registration, and after a successful
 * registration logs the new user in through a LoginEngine. A background thread drives the resend
 * countdown by posting messages to a main-thread Handler, which rewrites the code button's label.
 * onDestroy stops that thread by zeroing the shared counter. The agreement toggle gates the
 * register button. After a successful login the screen stores the phone number, broadcasts a
 * user-change intent and finishes with result code 300.
 */
package com.yx.uilib.systemsetting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.jsonbean.register.RegisterResultBean;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnGetMsgCallBack;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.callback.OnRegisterCallBack;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.engine.RegisterEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Agreement checkbox state. It starts true, so the terms count as accepted and the register
     * button stays enabled until the user taps the agreement row.
     */
    private boolean check = true;

    private EditText reg_vin_edit;
    private EditText reg_email_edit;
    private EditText reg_password_edit;
    private EditText reg_password_double_edit;
    private EditText mess_edit;
    private EditText reg_tel_edit;
    private Button reg_register_button;
    private ImageView vci_check_content;
    private TextView txtUsingContent;
    private LinearLayout agreeLayout;
    private Button get_msg;
    private TextView titleTextView;

    /**
     * Length of the resend countdown in seconds. It is also the value remainingSeconds returns to
     * when the countdown ends.
     */
    private static int ENDTIME = 180;

    /**
     * Seconds left before another SMS code may be requested. The countdown thread writes it and
     * the Handler reads it on the main thread, hence volatile.
     */
    private volatile int remainingSeconds = ENDTIME;

    /**
     * Created lazily on the first code request or registration, then reused by both.
     */
    private RegisterEngine registerEngine;

    /**
     * Wait dialog shown while logging in after registration; closeSyncChatDlg dismisses and clears
     * it.
     */
    Dialog pd;

    private boolean checkEmail(String email) {
        String pattern = "^[a-zA-Z0-9_\\.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_+]+)+$";
        if (email.matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkPwd(String pwdString) {
        // Six to twelve word characters, which in Java are letters, digits and underscore. For
        // example, "abc_12" passes, while "abc12" (five characters) and "abc 123" (a space) fail.
        String regex = "(\\w){6,12}";
        if (pwdString.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkTelphone(String telephone) {
        // Exactly eleven characters are required before the regex runs, and this also covers the
        // null case.
        if (telephone == null || telephone.length() != 11)
            return false;

        // A 1, then any digit from 1 to 9, then nine more digits. For example, "13812345678"
        // passes and "10812345678" fails on its second digit.
        Pattern p = Pattern
                .compile("((^(11|12|13|14|15|16|17|19|18)[0-9]{9}$))");
        Matcher m = p.matcher(telephone);

        return m.matches();
    }

    private void initTitleView() {
        // 返回键响应
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.login_label_reg));

        // INVISIBLE hides the layout_title view but keeps the space it takes up.
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);

        // reg_register_button must already be looked up, which is why initView calls this method
        // last. Enabling it matches the initial check value of true.
        reg_register_button.setEnabled(true);

        // 录像
        tipScreenRecorder();
    }

    private boolean checkVin(String vin) {
        // Exactly 17 letters or digits, such as "ABCDEFGH123456789". The trailing + makes the
        // quantifier possessive and changes nothing for this pattern.
        String pattern = "^[a-zA-Z0-9]{17}+$";
        if (vin.matches(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    private void initView() {
        reg_register_button = (Button) findViewById(R.id.reg_register_button);
        vci_check_content = (ImageView) findViewById(R.id.vci_check_content);
        txtUsingContent = (TextView) findViewById(R.id.content);
        agreeLayout = (LinearLayout) findViewById(R.id.layout_agree);
        reg_tel_edit = (EditText) findViewById(R.id.reg_tel_edit);
        reg_email_edit = (EditText) findViewById(R.id.reg_email_edit);
        reg_password_edit = (EditText) findViewById(R.id.reg_password_edit);
        reg_password_double_edit = (EditText) findViewById(R.id.reg_password_double_edit);
        mess_edit = (EditText) findViewById(R.id.mess_edit);
        get_msg = (Button) findViewById(R.id.get_msg);
        reg_vin_edit = (EditText) findViewById(R.id.reg_vin_edit);
        initTitleView();

    }

    /**
     * Must run after initView, since it wires the views that method looks up. All four clicks go
     * to onClick.
     */
    private void initListener() {
        reg_register_button.setOnClickListener(this);
        txtUsingContent.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        get_msg.setOnClickListener(this);
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: VIN, phone,
     * email, password, confirmation, then SMS code. The registration is sent only when every check
     * passes.
     */
    private void register() {
        final String message_rand = mess_edit.getText().toString().trim();
        String password = reg_password_edit.getText().toString().trim();
        String confirmPassword = reg_password_double_edit.getText().toString()
                .trim();
        String telephone = reg_tel_edit.getText().toString().trim();
        String email = reg_email_edit.getText().toString().trim();
        String vin = reg_vin_edit.getText().toString().trim();
        // An empty VIN is sent as an empty string rather than rejected; a non-empty one must pass
        // checkVin.
        if (TextUtils.isEmpty(vin)) {
            vin = "";
        } else {
            if (!checkVin(vin)) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.vin_nomatch), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        if (TextUtils.isEmpty(telephone)) {
            Toast.makeText(RegisterNewActivity.this,
                    getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!checkTelphone(telephone)) {
            Toast.makeText(RegisterNewActivity.this,
                    getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // When this is false the email is never checked and may be sent empty.
        if (AppUtils.isUnlistedModel()) {


            if (TextUtils.isEmpty(email)) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.emailNOtNull), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                if (!checkEmail(email)) {
                    Toast.makeText(
                            RegisterNewActivity.this,
                            getResources().getString(R.string.email_type_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterNewActivity.this,
                    getResources().getString(R.string.passwordNOtNull), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            if (!checkPwd(password)) {
                // 如果是特殊字符提示
                Pattern pattern = Pattern.compile("[a-zA-Z0-9_]*");
                // pattern.toString() gives back the regex source. Letters, digits and underscore
                // only means the length was wrong; anything else means a character outside [a-zA-Z0-9_].
                if (password.matches(pattern.toString())) {
                    Toast.makeText(RegisterNewActivity.this,
                            getResources().getString(R.string.password_no_match), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(RegisterNewActivity.this,
                            R.string.password_with_illegal_char, Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }

        // The confirmation must equal the password after both are trimmed. The SMS code is only
        // checked once they match.
        if (password.equals(confirmPassword)) {

            if (TextUtils.isEmpty(message_rand)) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.input_smscode), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The wait dialog stays up until one of the callbacks below dismisses it.
            DlgUtils.showWritDlg(RegisterNewActivity.this);
            if (registerEngine == null) {
                registerEngine = new RegisterEngine();
            }
            OnRegisterCallBack onRegisterCallBack = new OnRegisterCallBack() {

                @Override
                public void OnRegisterSuccess(final RegisterResultBean registerResultBean) {
                    DlgUtils.disMissDlg();
                    // Logs in with the confirmation field's text, which equalled the password when
                    // the request was sent.
                    handlerLogin(registerResultBean, reg_password_double_edit.getText().toString().trim());
                }

                @Override
                public void onRegisterFailure(String information) {
                    DlgUtils.disMissDlg();
                    DlgUtils.showInformationDlg(RegisterNewActivity.this, information);
                }
            };
            registerEngine.userInforegister(email, password, telephone, message_rand, vin, onRegisterCallBack);
        } else {
            Toast.makeText(RegisterNewActivity.this,
                    getResources().getString(R.string.confirmPasswordError), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
    }


    /**
     * Clears pd after dismissing it, so a second call does nothing.
     */
    private void closeSyncChatDlg() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Shows a non-cancelable wait dialog, then logs in with the phone number returned in the
     * registration result and the given password. onLoginHuanxinException is handled exactly like
     * success.
     */
    private void handlerLogin(RegisterResultBean loginResultBean, final String password) {
        WaitDlg.Builder builder = new WaitDlg.Builder(this);
        builder.setTitle(R.string.str_information)
                .setMessage(R.string.load_data);
        pd = builder.create();
        pd.setOwnerActivity(this);
        pd.setCancelable(false);
        pd.show();
        // Captured once so both success paths can store it as the user name.
        final String userTeleNumber = loginResultBean.getUSERINFO().getTELPHONE();
        OnLoginResultCallBack onLogin = new OnLoginResultCallBack()

        {

            @Override
            public void OnLoginSuccess() {
                // Tells receivers listening for this action that the signed-in user changed.
                sendBroadcast(new Intent("com.jpt.changeUserInfo"));

                PrefsHelper.putUserText(RegisterNewActivity.this, PrefsHelper.userNameKey, userTeleNumber);

                closeSyncChatDlg();

                // Result code 300 tells the calling activity that registration and login both
                // finished.
                setResult(300);
                finish();

            }


            @Override
            public void onLoginFailure(String information) {
                closeSyncChatDlg();
                // A null message is shown as an empty one.
                if (information == null) {
                    information = "";
                }
                DlgUtils.showInformationDlg(RegisterNewActivity.this, information);
            }


            @Override
            public void onLoginHuanxinException() {
                sendBroadcast(new Intent("com.jpt.changeUserInfo"));


                PrefsHelper.putUserText(RegisterNewActivity.this, PrefsHelper.userNameKey, userTeleNumber);

                closeSyncChatDlg();

                setResult(300);
                finish();

            }
        };
        LoginEngine loginEngine = new LoginEngine();
        loginEngine.logineServer(loginResultBean.getUSERINFO().getTELPHONE(), password, onLogin);
    }

    /**
     * Created on the main thread, so the countdown thread's messages are handled where the button
     * can be updated. Message -9 shows the seconds left. Message -8 restores the button and resets
     * the counter to ENDTIME for the next request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:
                    get_msg.setText(getResources()
                            .getString(R.string.reset_smscode)
                            + "(" + remainingSeconds + ")");
                    break;
                case -8:
                    get_msg.setText(getResources().getString(R.string.get_smscode));
                    get_msg.setEnabled(true);
                    remainingSeconds = ENDTIME;
                    break;

            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        // Each branch that does not return early on a failed check ends at hideKeyboard below.
        int id = v.getId();
        // Requesting a code needs a network connection and a valid phone number, checked in that
        // order.
        if (id == R.id.get_msg) {
            if (!NetworkUtil.isNetworkConnected(RegisterNewActivity.this)) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (TextUtils.isEmpty(reg_tel_edit.getText().toString()
                    .trim())) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                if (!checkTelphone(reg_tel_edit.getText().toString()
                        .trim())) {
                    Toast.makeText(RegisterNewActivity.this,
                            getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            DlgUtils.showWritDlg(RegisterNewActivity.this);

            if (registerEngine == null) {
                registerEngine = new RegisterEngine();
            }

            OnGetMsgCallBack onGetMsgCallBack = new OnGetMsgCallBack() {

                @Override
                public void OnGetMsgSuccess() {
                    DlgUtils.disMissDlg();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.smscode_ok),
                            Toast.LENGTH_SHORT).show();
                    // The button stays disabled until the countdown thread sends -8.
                    get_msg.setEnabled(false);
                    get_msg.setText(getResources().getString(
                            R.string.reset_smscode)
                            + "(" + remainingSeconds + ")");
                    // Each pass posts the current value, sleeps one second and decrements.
                    // Starting from 180, the label counts from 180 down to 1 over about three
                    // minutes, then -8 re-enables the button. Setting remainingSeconds to 0
                    // elsewhere ends the loop early.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (remainingSeconds > 0) {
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
                    DlgUtils.showInformationDlg(RegisterNewActivity.this, information);
                }
            };
            registerEngine.getMessageCode(reg_tel_edit.getText().toString()
                    .trim(), onGetMsgCallBack);

        } else if (id == R.id.reg_register_button) {
            // Registering also needs a network connection before any field is checked.
            if (!NetworkUtil.isNetworkConnected(RegisterNewActivity.this)) {
                Toast.makeText(RegisterNewActivity.this,
                        getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            register();

        } else if (id == R.id.layout_agree) {
            // Tapping the agreement row flips check and swaps the icon. The register button is
            // enabled only while check is true.
            if (check) {
                vci_check_content
                        .setImageResource(R.drawable.icon32_select_normal);
                check = false;
            } else {
                vci_check_content
                        .setImageResource(R.drawable.icon32_select_active);
                check = true;
            }
            reg_register_button.setEnabled(check);

        } else if (id == R.id.content) {
            // The terms screen is opened through the application object with an empty intent.
            Intent intent = new Intent();
            YxApplication.getACInstance().startRegisterUsingTermsActivity(this, intent);
        }
        AppUtils.hideKeyboard(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_layout);
        initView();
        initListener();

        //处理日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Records this screen under code 1016 with the diagnosis log handler. This is skipped
            // when no handler is set.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1016", getResources().getString(R.string.act_rigester))));
        }
    }

    @Override
    public void onDestroy() {
        // Ends any running countdown and drops its pending messages.
        remainingSeconds = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
