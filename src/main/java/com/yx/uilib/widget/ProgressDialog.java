/*
 * A dialog built in code, with a horizontal progress bar above a message line. Callers set the
 * range with setMax, then push each step through updateProgress, which sets the bar and the text
 * together.
 */
package com.yx.uilib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框：横向进度条和进度文字
 */
public class ProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        // 16dp in pixels, used as the outer padding and halved for the gap above the text; at
        // density 2 that is 32 px of padding and a 16 px gap.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        messageView = new TextView(context);
        messageView.setTextColor(0xFF333333);
        messageView.setPadding(0, pad / 2, 0, 0);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(messageView);
        // The content is 300dp wide and as tall as its children need.
        setContentView(layout, new ViewGroup.LayoutParams((int) (300 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMax(int max) {
        // Progress is shown relative to this maximum: with max 200, a progress of 50 fills a
        // quarter of the bar.
        progressBar.setMax(max);
    }

    public void updateProgress(int progress, String message) {
        progressBar.setProgress(progress);
        messageView.setText(message);
    }
}
