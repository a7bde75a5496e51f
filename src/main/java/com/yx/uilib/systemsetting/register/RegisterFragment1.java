/*
 * Registration form that takes a company name, mobile number, password twice and an SMS code. It
 * checks them locally, registers through RegisterEngine and then logs in at once through
 * LoginEngine. Sending a code starts a countdown on the app's main handler that disables the code
 * button. getSms, handleLoginSuccess and onDestroy each remove the shared MyTask, so it never runs
 * twice or after the fragment is gone. A successful login stores the number and asks the host
 * RegisterNewAct to show fragment 1, and the confirm button is enabled only while the checkbox is
 * ticked.
 */
package com.yx.uilib.systemsetting.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.jsonbean.register.RegisterResultBean;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnGetMsgCallBack;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.callback.OnRegisterCallBack;
import com.yx.uilib.engine.LoginEngine;
import com.yx.uilib.engine.RegisterEngine;
import com.yx.uilib.utils.DlgUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment1 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvConfirm,tvContent;
    private CheckBox cb;
    private EditText et_company, et_mobile, et_pwd, et_pwd2, et_sms;
    private TextView tv_get_code;
    private RegisterEngine registerEngine;

    /**
     * Countdown length in one-second steps; count holds the steps left and is reset to this value
     * each time a code is sent.
     */
    private final int TimeMills = 180;
    private int count = TimeMills;
    private MyTask myTask;

    /**
     * Each run lowers count by one and reposts itself a second later until count reaches 0, when
     * the button is re-enabled with its original text. Starting from 180, the first run shows
     * (179) at once, and the button comes back about 179 seconds later.
     */
    private class MyTask implements Runnable {
        @Override
        public void run() {
            count--;
            if (count == 0) {
                tv_get_code.setEnabled(true);
                tv_get_code.setText(getResources().getString(R.string.get_smscode));
            } else {
                tv_get_code.setEnabled(false);
                tv_get_code.setText(getResources().getString(R.string.reset_smscode) + "(" + count + ")");
                BaseApplication.getMainHandler().postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the root element are not
        // applied.
        View view = inflater.inflate(R.layout.register_fragment1, null);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        et_company = view.findViewById(R.id.et_company_name);
        et_mobile = view.findViewById(R.id.et_mobile);
        et_pwd = view.findViewById(R.id.et_pwd);
        et_pwd2 = view.findViewById(R.id.et_pwd_repeat);
        et_sms = view.findViewById(R.id.et_sms);

        tvContent=view.findViewById(R.id.tv_content);
        // Underlines the terms link; tapping it opens the usage terms screen through onClick.
        tvContent.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvConfirm.setOnClickListener(this);
        cb = view.findViewById(R.id.cb);
        cb.setOnCheckedChangeListener(this);
        view.findViewById(R.id.tv_content).setOnClickListener(this);

        tv_get_code = view.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        return view;
    }

    /**
     * \w covers ASCII letters, digits and underscore, and matches() needs the whole string to fit.
     * So "abc_12" passes, while "abc12" (too short) and "abc-123" (hyphen) fail.
     */
    private boolean checkPwd(String pwd) {
        //只允许6-12位字母、数字或下划线
        String regex = "(\\w){6,12}";
        if (pwd.matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts exactly 11 digits that start with 1 followed by a digit from 1 to 9, and returns
     * false for null. For example, "10000000000" fails on its second digit, and a 10-digit number
     * is rejected by the length check before the pattern runs.
     */
    private boolean checkTelphone(String telphone) {
        if (telphone == null) {
            return false;
        }
        if (telphone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("((^(11|12|13|14|15|16|17|19|18)[0-9]{9}$))");
            Matcher m = p.matcher(telphone);
            return m.matches();
        }
    }

    private void getSms() {
        // The checks run in order: network, empty number, number format. The first failure shows a
        // toast and returns before any wait dialog or request.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.network_no_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
            Toast.makeText(getContext(), getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkTelphone(et_mobile.getText().toString().trim())) {
            Toast.makeText(getContext(), getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT).show();
            return;
        }

        DlgUtils.showWritDlg(getContext());
        if (registerEngine == null) {
            registerEngine = new RegisterEngine();
        }
        OnGetMsgCallBack callBack = new OnGetMsgCallBack() {
            @Override
            public void OnGetMsgSuccess() {
                DlgUtils.disMissDlg();
                Toast.makeText(getContext(), getResources().getString(R.string.smscode_ok), Toast.LENGTH_SHORT).show();

                if (myTask == null) {
                    myTask = new MyTask();
                }

                // Removing any queued run before resetting count and posting keeps a single
                // countdown chain. Without it, a second send would start a second chain and the
                // count would drop by two each second.
                BaseApplication.getMainHandler().removeCallbacks(myTask);
                count = TimeMills;
                BaseApplication.getMainHandler().post(myTask);
            }

            @Override
            public void onGetMsgFailure(String msg) {
                // The countdown is not started on failure, so the code button stays usable for
                // another try.
                DlgUtils.disMissDlg();
                DlgUtils.showInformationDlg(getContext(), msg);
            }
        };

        registerEngine.getMessageCode(et_mobile.getText().toString().trim(), callBack);
    }

    /**
     * The host activity must be a RegisterNewAct, or the cast below throws. This method stores the
     * number as the user name, stops the countdown and switches the host to fragment 1.
     */
    private void handleLoginSuccess(String number) {
        // 广播通知用户信息已变更
        getContext().sendBroadcast(new Intent("com.jpt.changeUserInfo"));
        DlgUtils.disMissDlg();
        PrefsHelper.putUserText(getContext(), PrefsHelper.userNameKey, number);
        RegisterNewAct ra = (RegisterNewAct) getActivity();
        if (myTask != null)
            BaseApplication.getMainHandler().removeCallbacks(myTask);
        ra.showFragment(1);
    }

    private void handlerLogin(RegisterResultBean registerResultBean, String pwd) {
        DlgUtils.showTipWaitDlg(getContext(), getString(R.string.load_data));
        // The login uses the phone number from the server's register result, not the text in the
        // mobile field.
        final String userTeleNumber = registerResultBean.getUSERINFO().getTELPHONE();

        OnLoginResultCallBack callBack = new OnLoginResultCallBack() {
            @Override
            public void OnLoginSuccess() {
                handleLoginSuccess(userTeleNumber);
            }

            @Override
            public void onLoginFailure(String errorString) {
                // A null error text becomes an empty string, so the dialog always gets a string to
                // show.
                if (errorString == null) {
                    errorString = "";
                }
                DlgUtils.showInformationDlg(getContext(), errorString);
            }

            @Override
            public void onLoginHuanxinException() {
                // This exception callback is handled exactly like a successful login.
                handleLoginSuccess(userTeleNumber);
            }
        };
        LoginEngine loginEngine = new LoginEngine();
        loginEngine.logineServer(registerResultBean.getUSERINFO().getTELPHONE(), pwd, callBack);
    }

    /**
     * All fields are trimmed. The rules run in order: company, number present, number format,
     * password present, password format, confirmation match, SMS code present. The first rule that
     * fails shows a toast and stops, so the request is sent only when every check passes. The SMS
     * code is checked only for being non-empty; whether it is correct is decided by the server's
     * reply.
     */
    private void register() {
        String sms = et_sms.getText().toString().trim();
        String pwd1 = et_pwd.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        String tel = et_mobile.getText().toString().trim();
        String companyName = et_company.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            Toast.makeText(getContext(), getResources().getString(R.string.companyNOtNull), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getContext(), getResources().getString(R.string.telNOtNull), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkTelphone(tel)) {
            Toast.makeText(getContext(), getResources().getString(R.string.tel_type_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd1)) {
            Toast.makeText(getContext(), getResources().getString(R.string.passwordNOtNull), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkPwd(pwd1)) {
            // A password of only letters, digits and underscores can only have failed on length, so it gets the
            // length message. Anything else, such as one containing "-", gets the
            // illegal-character message.
            if (pwd1.matches("[a-zA-Z0-9_]*")) {
                Toast.makeText(getContext(), getResources().getString(R.string.password_no_match), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.password_with_illegal_char, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Both passwords are compared after trimming, so spaces at either end of a field do not
        // cause a mismatch.
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(getContext(), getResources().getString(R.string.confirmPasswordError), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sms)) {
            Toast.makeText(getContext(), getResources().getString(R.string.input_smscode), Toast.LENGTH_LONG).show();
            return;
        }
        DlgUtils.showWritDlg(getContext());
        if (registerEngine == null) {
            registerEngine = new RegisterEngine();
        }

        OnRegisterCallBack callBack = new OnRegisterCallBack() {
            @Override
            public void OnRegisterSuccess(RegisterResultBean registerResultBean) {
                DlgUtils.disMissDlg();
                // The password for the automatic login is read again from the field and trimmed
                // the same way as pwd1.
                handlerLogin(registerResultBean, et_pwd.getText().toString().trim());
            }

            @Override
            public void onRegisterFailure(String error) {
                DlgUtils.disMissDlg();
                DlgUtils.showInformationDlg(getContext(), error);
            }
        };
        registerEngine.userInforegisterNew(companyName, pwd1, tel, sms, "", callBack);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            register();
        } else if (id == R.id.tv_content) {
            YxApplication.getACInstance().startRegisterUsingTermsActivity(getContext(), new Intent());
        } else if (id == R.id.tv_get_code) {
            getSms();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ties the confirm button to the checkbox, so registration can start only while it is
        // ticked.
        tvConfirm.setEnabled(isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A run left queued would call getResources after the fragment detaches, which throws
        // IllegalStateException, so any pending countdown is removed here.
        if (myTask != null) {
            BaseApplication.getMainHandler().removeCallbacks(myTask);
        }
    }

}
