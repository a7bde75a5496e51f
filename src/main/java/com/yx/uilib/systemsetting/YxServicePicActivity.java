/*
 * Shows a static screen from the act_yx_service_pic layout under a title bar and records the visit
 * in the diagnosis log. onCreate must set the layout before initTitleView, because that method
 * looks up views that exist only afterwards; the back key just closes the screen.
 */
package com.yx.uilib.systemsetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;

public class YxServicePicActivity extends BaseActivity {
    private TextView titleTextView;
    /**
     * The layout_title block is hidden with INVISIBLE, so it keeps its space in the layout while
     * showing nothing.
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = ((TextView) this.findViewById(R.id.title_text));
        titleTextView.setText(this.getResources().getString(R.string.other8));
        LinearLayout lay = (LinearLayout) this.findViewById(R.id.layout_title);
        lay.setVisibility(View.INVISIBLE);
        tipScreenRecorder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yx_service_pic);
        initTitleView();
         /*
        日志记录，
         */
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            // The entry pairs the fixed code 1010 with a label from string resources, and it is
            // skipped when no log handler exists.
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1010", getResources().getString(R.string.wechat_qr))));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed on ACTION_DOWN by finishing, so the base class never sees it;
        // every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
