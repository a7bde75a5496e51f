/*
 * Builds a waiting dialog with a title, a progress spinner, a message or custom content, and an
 * optional cancel button. The button is wired in one of two ways. When `setShowBtn(true)` and a
 * non-empty caption are set, it dismisses the dialog and calls the native `cancelWaitDlg`
 * interface. When `DiagnosticStorage.isHistoryOpened` is set, it raises
 * `DiagnosticStorage.isVinRead`, hides itself and shows a notice, leaving the dialog open.
 * `create` publishes the new dialog in `DiagnosticStorage.progressDialog`. `updateMessage` and
 * `showProgressbar` use views captured by `create`, so they require it to have run first.
 */
package com.yx.uilib.customview;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;

public class WaitDlg extends Dialog {
    public WaitDlg(Context context) {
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

    public WaitDlg(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String messageAlign;
        private String negativeButtonText;
        private String btnCaption;
        private boolean isShowBtn;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * Captured by `create` and reused by the click handlers; null until then.
         */
        private Button btnCancel;
        private ProgressBar wait_pb;
        private TextView msgView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            return this;
        }

        public WaitDlg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // `final` so the click handler can dismiss this instance.
            final WaitDlg dialog = new WaitDlg(context, R.style.ATSDialog);
            View layout = inflater.inflate(R.layout.alert_waitdlg, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

            // set the title
            ((TextView) layout.findViewById(R.id.lab_title)).setText(title);

            // Kept for `showProgressbar`.
            wait_pb = ((ProgressBar) layout.findViewById(R.id.wait_pb));
            btnCancel = ((Button) layout.findViewById(R.id.btn_cancel));

            // set the negative button
            if (isShowBtn && (btnCaption != null) && !btnCaption.isEmpty()) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(btnCaption);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before the native call, so the dialog is gone even if the call
                        // blocks.
                        dialog.dismiss();
                        byte[] outInt = new byte[4];
                        ByteArray crOutData = new ByteArray();
                        ProtocolJNI.callInterface("cancelWaitDlg", outInt, crOutData);
                    }
                });
                layout.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

            // If both this flag and the caption branch apply, this block runs second and replaces
            // the text and click handler, so the history behaviour wins.
            if (DiagnosticStorage.isHistoryOpened) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(AppUtils.getStringById(R.string.cancel));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button hides itself after one press, and the dialog stays open.
                        DiagnosticStorage.isVinRead = true;
                        btnCancel.setVisibility(View.GONE);
                        // msgView is only set when a message was given, so the notice is skipped otherwise.
                        if (msgView != null) {
                            msgView.setText(AppUtils.getStringById(R.string.close_active_ecu_notice));
                        }
                        LogUtil.error("cdz","正在取消激活");
                    }
                });
                layout.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

            // set the content message
            if (message != null) {
                // Assigned after the history handler is wired, but that handler reads the field
                // only when clicked, so it sees this value.
                msgView = (TextView) layout.findViewById(R.id.lab_message);
                msgView.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView,
                                new ActionBar.LayoutParams(
                                        ActionBar.LayoutParams.WRAP_CONTENT,
                                        ActionBar.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            // Each `create` overwrites the shared reference, so it always holds the most recently
            // built wait dialog.
            DiagnosticStorage.progressDialog = dialog;
            return dialog;
        }

        public String getBtnCaption() {
            return btnCaption;
        }

        /**
         * Not chainable; must be called before `create` to affect the button.
         */
        public void setBtnCaption(String btnCaption) {
            this.btnCaption = btnCaption;
        }

        /**
         * Only shows the button together with a non-empty caption.
         */
        public void setShowBtn(boolean isShowBtn) {
            this.isShowBtn = isShowBtn;
        }

        public boolean isShowBtn() {
            return isShowBtn;
        }

        public String getMessageAlign() {
            return messageAlign;
        }

        public Builder setMessageAlign(String messageAlign) {
            this.messageAlign = messageAlign;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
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
            this.negativeButtonText = (String) context.getText(textId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Also updates the stored message, but writes through `msgView`, which throws
         * `NullPointerException` if the dialog was created without a message.
         */
        public void updateMessage(String message) {
            this.message = message;
            msgView.setText(message);
        }

        /**
         * Makes the spinner visible; requires `create` to have run so `wait_pb` is set.
         */
        public void showProgressbar(){
            wait_pb.setVisibility(View.VISIBLE);
        }

    }
}
