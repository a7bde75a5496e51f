/*
 * Collects free-text feedback and an optional phone number and submits them. onCreate builds the
 * views, sets up the title bar and logs the visit. A tap on commit checks the network, and then
 * commitToServer checks the content, shows a wait dialog and passes both fields to FeedBackEngine.
 * The callback dismisses the dialog and either clears the fields, thanks the user and finishes, or
 * asks for a resubmission while keeping the typed text.
 */
package com.yx.uilib.systemsetting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.NetworkUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.callback.OnFeedBackCallback;
import com.yx.uilib.engine.FeedBackEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

/**
 * 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    private EditText mContent;
    private EditText mPhone;
    private Button mCommit;
    private Dialog mDialog;
    private TextView titleTextView;

    public void initView() {
        mContent = (EditText) this.findViewById(R.id.content);
        mPhone = (EditText) this.findViewById(R.id.phone);
        mCommit = (Button) this.findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commit) {
            // Without a network the submit is skipped with a toast; the keyboard is hidden in
            // either case.
            if (NetworkUtil.isNetworkAvailable(this)) {
                commitToServer();
            } else {
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
        AppUtils.hideKeyboard(view);
    }

    /**
     * Submits the entered content and telephone number
     */
    private void commitToServer() {
        // Text is taken untrimmed. Only empty content is rejected, and the phone field may be left
        // empty.
        String content = mContent.getText().toString();
        String phone = mPhone.getText().toString();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(FeedBackActivity.this, R.string.feed_no_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        DlgUtils.showWritDlg(this);

        FeedBackEngine engine = new FeedBackEngine();
        OnFeedBackCallback callback = new OnFeedBackCallback() {

            @Override
            public void OnFeedBackSuccess() {
                DlgUtils.disMissDlg();
                mContent.setText("");
                mPhone.setText("");
                Toast.makeText(FeedBackActivity.this, R.string.feed_thanks, Toast.LENGTH_SHORT).show();
                FeedBackActivity.this.finish();
            }

            @Override
            public void onFeedBackFailure(String result) {
                DlgUtils.disMissDlg();
                // The typed content is kept, so the user can tap commit again without retyping.
                Toast.makeText(FeedBackActivity.this, R.string.feed_re_commit, Toast.LENGTH_SHORT).show();
            }
        };
        engine.submitFeedBack(content, phone, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        initView();
        initTitleView();
        // The visit is recorded only when the data service holds a log handler.
        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication
                    .getDataService()
                    .diagnosisLogHandler
                    .sendMessage(
                            DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils.createActLog("1006",
                                            getResources().getString(R.string.feed_back))));
        }
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.feed_back));
        LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title);
        // The layout_title block is made invisible rather than gone, so it still takes up space in
        // the layout.
        titleview.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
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
}
