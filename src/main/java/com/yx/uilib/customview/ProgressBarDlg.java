/*
 * Dialog that holds only a spinning progress indicator and is meant to be built by Builder.create
 * rather than the constructor. create makes the dialog with the ATSDialog style, wraps a default
 * ProgressBar in a 16 dp padded LinearLayout, and sets that layout as the content at wrap-content
 * size.
 */
package com.yx.uilib.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yx.uilib.R;

/**
 * 只有一个转圈进度条的等待对话框，由Builder.create()生成
 */
public class ProgressBarDlg extends Dialog {

    /**
     * The constructor only applies the theme, so a dialog made directly with it has no spinner.
     */
    public ProgressBarDlg(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The caller gets a dialog that is built but not shown; showing and dismissing it is left
         * to the caller.
         */
        public ProgressBarDlg create() {
            ProgressBarDlg dialog = new ProgressBarDlg(context, R.style.ATSDialog);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(pad, pad, pad, pad);
            // A ProgressBar made with only a context uses the default circular indeterminate
            // style, so no progress value is ever set.
            layout.addView(new ProgressBar(context));
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
