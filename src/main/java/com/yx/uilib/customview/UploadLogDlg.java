/*
 * Builds a progress dialog with a title, an optional button, an optional message, a progress bar
 * and a percent label. `create` stores the message view, bar and label in the Builder's public
 * fields. After that, the caller drives the dialog through `updateMessage` and `updateProgress` on
 * the same Builder. These updates touch views, so they belong after `create` and on the UI thread.
 */
package com.yx.uilib.customview;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.uilib.R;

public class UploadLogDlg extends Dialog {
    public UploadLogDlg(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public UploadLogDlg(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String okButtonText;
        private DialogInterface.OnClickListener okClickListener;

        /**
         * These three are assigned only by `create`, and `msgView` only when a message was set;
         * they stay null until then.
         */
        public TextView msgView;
        public ProgressBar mProgress;
        public TextView mProgressNumber;

        public Builder(Context context) {
            this.context = context;
        }

        public UploadLogDlg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UploadLogDlg dialog = new UploadLogDlg(context, R.style.ATSDialog);
            View layout = inflater.inflate(R.layout.alert_upload_log, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            // set the title
            ((TextView) layout.findViewById(R.id.lab_title)).setText(title);

            // set the confirm button
            if (okButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_ok)).setText(okButtonText);
                // Unlike `TimingDlg`, a null button text leaves the button in its layout default
                // state rather than hiding it. Text without a listener gives a button with no
                // click handler.
                if (okClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The dialog is not dismissed here; the listener decides.
                                    okClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }

            if (message != null) {
                // Only captured when a message exists, so `updateMessage` throws
                // `NullPointerException` on a dialog built without one.
                msgView = (TextView) layout.findViewById(R.id.lab_message);
                msgView.setText(message);
            }

            mProgress = (ProgressBar) layout
                    .findViewById(R.id.progress_horizontal);
            mProgressNumber = (TextView) layout.findViewById(R.id.progress_percent);

            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int textId,
                DialogInterface.OnClickListener listener) {
            this.okButtonText = (String) context.getText(textId);
            this.okClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                DialogInterface.OnClickListener listener) {
            this.okButtonText = text;
            this.okClickListener = listener;
            return this;
        }

        /**
         * Replaces the message text shown in the dialog. Requires `create` to have run with a
         * non-null message.
         */
        public void updateMessage(String msg) {
            msgView.setText(msg);
        }

        /**
         * Sets the bar and label together: 42 gives bar 42 and label "42%".
         */
        public void updateProgress(int progress) {
            mProgress.setProgress(progress);
            mProgressNumber.setText(progress + "%");
        }

        /**
         * The label shows the string unchanged and the bar gets its number with "%" removed: "42%"
         * gives 42. A non-numeric value such as "n/a" still updates the label, but the parse
         * exception is caught and printed, leaving the bar unchanged.
         */
        public void updateProgress(String value) {
            try {
                mProgressNumber.setText(value);
                mProgress.setProgress(Integer.valueOf(value
                        .replace("%", "")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
