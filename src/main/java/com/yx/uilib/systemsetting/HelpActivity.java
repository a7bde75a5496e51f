/*
 * Hub screen of help entries: about, instruction manual, common questions, upload log, a WeChat QR
 * code and a two-dimension code. onCreate hides the WeChat row unless AppUtils.hasLocationLimit is
 * true, wires the rows to this listener and logs the visit. onClick dispatches on the view id,
 * either starting another screen through the application's activity starter or opening a
 * downloaded document. Documents are looked up under DiagnosticStorage folders, and a toast asks
 * for a download when the file is missing.
 */
package com.yx.uilib.systemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.upgrade.engine.InstallUtil;
import com.yx.uilib.utils.ApkInstallHelper;
import com.yx.uilib.utils.CreateActLogUtils;

import java.io.File;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout button_question, button_book, button_about, qrcode;
    private TextView titleTextView;
    private RelativeLayout rl_wechat_qr;
    private ApkInstallHelper pdfHelper;
    private String readerPackageName = "com.adobe.reader";
    private String fileName = "com.adobe.reader.apk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initTitleView();
        rl_wechat_qr = (RelativeLayout) findViewById(R.id.rl_wechat_qr);
        // The WeChat row is null-checked, so layouts without it still load; it stays visible only
        // when hasLocationLimit is true.
        if (!AppUtils.hasLocationLimit() && rl_wechat_qr != null)
            rl_wechat_qr.setVisibility(View.GONE);
        button_about = (RelativeLayout) findViewById(R.id.button_about);
        button_book = (RelativeLayout) findViewById(R.id.button_book);
        button_question = (RelativeLayout) findViewById(R.id.button_question);
        qrcode = (RelativeLayout) findViewById(R.id.qrcode);

        if (rl_wechat_qr != null)
            rl_wechat_qr.setOnClickListener(this);
        button_about.setOnClickListener(this);
        button_book.setOnClickListener(this);
        button_question.setOnClickListener(this);
        qrcode.setOnClickListener(this);

        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication
                    .getDataService()
                    .diagnosisLogHandler
                    .sendMessage(
                            DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                                    CreateActLogUtils.createActLog("1071",
                                            getResources().getString(R.string.help))));
        }

    }

    private void initTitleView() {
        initTitleBarLeftButton();
        LinearLayout titleview = (LinearLayout) findViewById(R.id.layout_title);
        titleview.setVisibility(View.GONE);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.help));
        tipScreenRecorder();
    }

    @Override
    public void onClick(View v) {
        // A fresh empty Intent is passed to whichever starter runs; only the common-questions
        // branch adds an extra.
        final int viewId = v.getId();
        Intent intent = new Intent();
        if (viewId == R.id.button_about) {
            YxApplication.getACInstance().startAboutActivity(this, intent);
        } else if (viewId == R.id.button_book) {
            // For one fixed vehicle type, the manual file is skipped and GradleBookcodeActivity
            // opens without an EXPLAIN extra, so that screen keeps its layout text.
            if ("YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)) {
                startActivity(new Intent(this, GradleBookcodeActivity.class));
                return;
            }

            String pdf = getResources().getString(R.string.app_instructions);

            // The file name comes from a string resource and is appended directly to the help
            // directory path.
            String filePath = DiagnosticStorage.getHelpDir() + pdf;

            File file = new File(filePath);

            if (file.exists()) {
                // An existing manual is opened through InstallUtil.viewFile; otherwise the user is
                // told to download it first.
                InstallUtil.viewFile(this, file);
            } else {
                Toast.makeText(appContext, R.string.down_app_instructions, Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.button_question) {
            String pdf_question = getResources().getString(R.string.app_commquestions);
            String filepath_question = DiagnosticStorage.getFaqDir() + pdf_question;
            File file_question = new File(filepath_question);
            if (file_question.exists()) {
                // The full FAQ path goes in the path extra for the common-questions screen.
                intent.putExtra("path", filepath_question);
                YxApplication.getACInstance().startCommonQuestionActivity(this, intent);
            } else
                Toast.makeText(appContext, R.string.down_comm_question, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.log_uploadlog) {
            // While a diagnostic session is active, a TIMEOVER message with empty text is sent to
            // the log handler before the upload screen opens.
            if (DiagnosticStorage.isSessionStarted) {
                if (null != BaseApplication.getDataService().diagnosisLogHandler) {
                    BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
                            DiagnosisLogger.TIMEOVER, ""));
                }
            }
            YxApplication.getACInstance().startUploadLogActivity(this, intent);
        } else if (viewId == R.id.rl_wechat_qr) {
            YxApplication.getACInstance().startWechatQrCodeActivity(this, intent);
        } else if (viewId == R.id.qrcode) {
            YxApplication.getACInstance().startTwoDimensionCodeActivity(this, intent);
        }
    }
}
