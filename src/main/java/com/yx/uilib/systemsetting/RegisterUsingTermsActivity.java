/*
 * Shows the registration terms screen with its title, and records the visit in the diagnosis log
 * when a log handler exists.
 */
package com.yx.uilib.systemsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class RegisterUsingTermsActivity extends BaseActivity {
    private TextView titleTextView;

    private void initTitleView() {
        // 返回键响应
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        // Stretches the title text across the whole title bar by giving it match-parent width and
        // height.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        titleTextView.setLayoutParams(linearParams);
        titleTextView
                .setText(getResources().getString(R.string.str_title_activity_main));
        // The layout_title view is hidden but still takes up its space.
        findViewById(R.id.layout_title).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.using_description);
        initTitleView();

        // 处理日志
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // Logs this screen under code 1007; skipped when no log handler is set.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1007", getResources().getString(R.string.str_title_activity_main))));
        }
    }

}
