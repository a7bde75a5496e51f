/*
 * Builds a dialog with a title, either a text message or a caller-supplied view, and at most one
 * button. The nested Builder collects these values through chained setters, and create inflates
 * alert_informationdlg under the ATSDialog style and wires the values into it. The button reports
 * BUTTON_NEGATIVE to its listener and does not dismiss the dialog on its own.
 */
package com.yx.uilib.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * Plain Dialog subclass; the Builder supplies its content and style.
 */
public class CancleInformationDlg extends Dialog {

    public CancleInformationDlg(Context context) {
        super(context);
    }

    public CancleInformationDlg(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Used to read string resources and to get the inflater, and passed to the dialog.
         */
        private Context context;
        private String message;
        private String title;
        private String okButtonText;
        private String messageAlign;
        private DialogInterface.OnClickListener okClickListener;
        private View contentView;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the message
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the title by the String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Set the message alignment
         *
         * @param messageAlign
         * @return
         */
        public Builder setMessageAlign(String messageAlign) {
            this.messageAlign = messageAlign;
            return this;
        }

        public String getMessageAlign() {
            return messageAlign;
        }

        /**
         * Returns nothing, so unlike the other setters it cannot be chained.
         */
        public void setOkClickListener(DialogInterface.OnClickListener okClickListener) {
            this.okClickListener = okClickListener;
        }

        public DialogInterface.OnClickListener getOkClickListener() {
            return okClickListener;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, so the cast works only for a plain-text resource;
            // for a styled string resource the result is not a String and the cast throws
            // ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Fills in the text and listener of the single btn_ok button; a later setOkClickListener
         * call replaces the listener.
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.okButtonText = (String) context.getText(negativeButtonText);
            okClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.okButtonText = negativeButtonText;
            okClickListener = listener;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public CancleInformationDlg create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CancleInformationDlg dialog = new CancleInformationDlg(context, R.style.ATSDialog);
            View layout = inflater.inflate(R.layout.alert_informationdlg, null);
            // The title is set even when null, which TextView shows as empty text.
            dialog.addContentView(layout, new android.app.ActionBar.LayoutParams(
                    android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.lab_title)).setText(title);
            // Without button text the button is hidden, and any listener is left unattached.
            if (okButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_ok))
                        .setText(okButtonText);
                // The click handler reads the Builder's okClickListener field at click time, so a
                // listener replaced after create still takes effect, but only if one was set when
                // create ran.
                if (okClickListener != null) {
                    (layout.findViewById(R.id.btn_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    okClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }
            // A message takes priority: contentView goes into the content area only when no
            // message was set, and it replaces whatever the layout had there.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.lab_message))
                        .setText(message);
            } else {
                if (contentView != null) {
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .addView(
                                    contentView,
                                    new android.app.ActionBar.LayoutParams(
                                            android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                                            android.app.ActionBar.LayoutParams.WRAP_CONTENT));
                }
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
