/*
 * Dialog with the ATSDialog style that shows a title, a message, a horizontal progress bar and a
 * percentage text, all built in code in the constructor. Callers drive it through setTitle,
 * setMessage and setProgress, each of which only updates the matching views.
 */
package com.yx.uilib.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * 升级进度对话框：标题、提示文字和横向进度条(0-100)
 */
public class HorizontalUpdateProgressDlg extends Dialog {

    private TextView titleView;
    private TextView msgView;
    private TextView percentView;
    private ProgressBar progressBar;

    public HorizontalUpdateProgressDlg(Context context) {
        super(context, R.style.ATSDialog);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF000000);
        msgView = new TextView(context);
        msgView.setTextColor(0xFF333333);
        msgView.setPadding(0, pad / 2, 0, pad / 2);
        // Passing progressBarStyleHorizontal as the default style attribute gives a determinate
        // bar; with max 100, progress values read directly as percentages.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentView = new TextView(context);
        percentView.setTextColor(0xFF333333);
        percentView.setText("0%");
        layout.addView(titleView);
        layout.addView(msgView);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(percentView);
        // The content width is fixed at 320 dp (640 px at density 2) and the height wraps its four
        // rows.
        setContentView(layout, new ViewGroup.LayoutParams((int) (320 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        // super keeps the window's own title; the TextView shows the same text inside the custom
        // layout.
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setMessage(String message) {
        msgView.setText(message);
    }

    public void setProgress(int progress) {
        // The bar keeps its value within 0..100 by itself, but the label shows the number as
        // given, so callers should pass 0 to 100.
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }
}
