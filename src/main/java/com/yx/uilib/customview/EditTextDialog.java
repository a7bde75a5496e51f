/*
 * Builder collects texts and listeners, and create() builds the dialog in code with the ATSDialog
 * style. The layout is a title, a single-line EditText preloaded with message and cursor at the
 * end, and a right-aligned row with No before Yes, all 320dp wide. Buttons only forward to their
 * listeners with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, so closing is the listener's
 * job. getContent reads from the EditText of the most recent create(), or from message before any
 * create().
 */
package com.yx.uilib.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * 输入框对话框(重命名、输入文件名)：message为输入框的初始内容，getContent()取输入的文字。
 * 按钮只回调监听器，是否关闭由调用者决定
 */
public class EditTextDialog extends Dialog {

    public EditTextDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String hint;
        private String yesBtnText;
        private String noBtnText;
        private DialogInterface.OnClickListener yesButtonClickListener;
        private DialogInterface.OnClickListener noButtonClickListener;
        /**
         * Set by create(); each create() replaces it, so getContent and getMsgView follow the
         * latest dialog.
         */
        private EditText msgView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 输入框为空时的提示(说明要输入什么)；不设时为标题
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setYesButton(String text, DialogInterface.OnClickListener listener) {
            this.yesBtnText = text;
            this.yesButtonClickListener = listener;
            return this;
        }

        public Builder setYesButton(int textId, DialogInterface.OnClickListener listener) {
            // The resource is resolved now with the builder's context, so only the resulting text
            // is stored.
            return setYesButton(context.getString(textId), listener);
        }

        public Builder setNoButton(String text, DialogInterface.OnClickListener listener) {
            this.noBtnText = text;
            this.noButtonClickListener = listener;
            return this;
        }

        /**
         * 输入框中当前的文字(去掉首尾空格)；create()之前为message
         */
        public String getContent() {
            if (msgView == null) {
                // Before create(), a null message gives "", and otherwise the trimmed message, so
                // "  a.txt " becomes "a.txt".
                return message == null ? "" : message.trim();
            }
            return msgView.getText().toString().trim();
        }

        public View getMsgView() {
            // This is null until create() has been called.
            return msgView;
        }

        public EditTextDialog create() {
            // Each call builds a new dialog and new views.
            final EditTextDialog dialog = new EditTextDialog(context, R.style.ATSDialog);
            float density = context.getResources().getDisplayMetrics().density;
            // The padding is 16dp; at density 2 this is 32px, and the 320dp width becomes 640px.
            int pad = (int) (16 * density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            layout.setBackgroundColor(0xFFFFFFFF);

            TextView titleView = new TextView(context);
            titleView.setTextSize(18);
            titleView.setTextColor(0xFF000000);
            titleView.setText(title);
            layout.addView(titleView);

            msgView = new EditText(context);
            msgView.setSingleLine(true);
            msgView.setHint(hint != null ? hint : title);
            if (message != null) {
                msgView.setText(message);
                // The cursor is placed after the preset text so typing appends to it.
                msgView.setSelection(message.length());
            }
            layout.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // A button is added only when its text is set; a listener alone adds nothing.
            if (noBtnText != null) {
                Button btnNo = new Button(context);
                btnNo.setText(noBtnText);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noButtonClickListener != null) {
                            // The dialog passed here is the one built by this call, so the
                            // listener can dismiss it.
                            noButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                buttons.addView(btnNo);
            }
            if (yesBtnText != null) {
                Button btnYes = new Button(context);
                btnYes.setText(yesBtnText);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yesButtonClickListener != null) {
                            yesButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                buttons.addView(btnYes);
            }
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The width is fixed at 320dp in pixels, and the height follows the content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (320 * density),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
