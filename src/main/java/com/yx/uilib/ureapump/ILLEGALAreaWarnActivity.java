/*
 * Shows a warning screen with a countdown, then sends the user on to the login screen. Ending the
 * countdown, tapping the skip icon or tapping the countdown view all cancel the timer and call
 * closeThisAcivity. That method starts login with a "userGuide" flag and finishes. Back instead
 * asks whether to quit; confirming broadcasts "com.jpt.loginskip" and finishes without starting
 * login. initScreenState sets the landscape flag that onCreate reads to pick a layout.
 */
package com.yx.uilib.ureapump;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.CountDownView;
import com.yx.uilib.customview.QuestionDlg;

public class ILLEGALAreaWarnActivity extends BaseActivity implements View.OnClickListener {
    public CountDownView jumpView;
    public Dialog exitAppDialog = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isReportSaved serves as the landscape flag here: true selects the landscape layout.
        if (DiagnosticStorage.isReportSaved){
            setContentView(R.layout.activity_illegal_areas_land);
        }else{
            setContentView(R.layout.activity_illegal_areas);
        }

        jumpView = findViewById(R.id.jumpView);
        ((ImageView)(findViewById(R.id.iv_jump))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every exit path cancels the timer before leaving the screen.
                jumpView.cancle();
                closeThisAcivity();
            }
        });
        jumpView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                jumpView.cancle();
                closeThisAcivity();
            }
        });
        jumpView.setOnClickListener(this);
        jumpView.start();
    }

    @Override
    public void initScreenState() {
        // The listed device types always get the landscape flag. Every other device uses the saved
        // orientation preference, which defaults to the current orientation from
        // AppUtils.isLandscape.
        if ("YDS-B80-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B90-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80PRO-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-EN-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-YOULIBO-Android".equals(DiagnosticStorage.currentVehicleType)
                || "YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)
                ||"YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
                ||"YDS-C90-AREA-Android".equals(DiagnosticStorage.currentVehicleType)
                ||"YDS-DOK-Android".equals(DiagnosticStorage.currentVehicleType)
                ||"YDS-C80-PRO-ANDROID".equals(DiagnosticStorage.currentVehicleType)
        ) {
            DiagnosticStorage.isReportSaved = true;
        }else{
            DiagnosticStorage.isReportSaved = PrefsHelper.getUserInfoBoolean(this,PrefsHelper.screenOrientationKey, AppUtils.isLandscape());
        }
        super.initScreenState();
    }

    /**
     * Every path from this screen to login sets the "userGuide" extra to true.
     */
    private void closeThisAcivity(){
        Intent intent = new Intent();
        intent.putExtra("userGuide",true);
        YxApplication.getACInstance().startLoginActivity(this,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jumpView) {
            jumpView.cancle();
            closeThisAcivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-down event of Back opens the dialog and is consumed; other keys get the
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                popupExiteWindow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it, and each one dismisses it
     * and clears exitAppDialog. The countdown keeps running while the dialog is open, so it can
     * still reach onFinishCount.
     */
    private void popupExiteWindow() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_information));
        builder.setMessage(getResources().getString(R.string.quit_app))
                .setYesButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAppDialog.dismiss();
                        exitAppDialog = null;
                        // Quitting sends the "com.jpt.loginskip" broadcast and finishes without
                        // opening the login screen.
                        sendBroadcast(new Intent("com.jpt.loginskip"));
                        jumpView.cancle();
                        finish();
                    }
                })
                .setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitAppDialog.dismiss();
                        exitAppDialog = null;
                    }
                });
        exitAppDialog = builder.create();
        exitAppDialog.setOwnerActivity(this);
        exitAppDialog.setCancelable(false);
        exitAppDialog.show();
    }
}
