/*
 * Builds a one-button notice dialog from the inflated alert_informationdlg layout. Callers set a
 * title, a message or a custom content view, and an optional button text and listener on the
 * nested Builder. They then call create(), which inflates the layout, fills its views and returns
 * an InformationDlg with the ATSDialog style. The Builder keeps the title view and the line under
 * it from the last create(), so setTextColor() works only after create() has run.
 */
package com.yx.uilib.customview;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * A Dialog subclass whose lifecycle overrides only defer to Dialog; all layout and wiring is done
 * by Builder.
 */
public class InformationDlg extends Dialog {

    public InformationDlg(Context context) {
        super(context);

    }

    /*
     *
     * @see android.app.Dialog#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /*
     *
     * @see android.app.Dialog#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Used by Builder.create() to apply the ATSDialog theme.
     */
    public InformationDlg(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builder class for this notice Dialog.
     */
    public static class Builder {
        private Context context;
        private String okButtonText;
        private String message;
        private View contentView;
        private String messageAlign;
        private String title;
        private DialogInterface.OnClickListener okClickListener;    //确定按钮的事件监听
        /**
         * Set only inside create(); setTextColor() reads this and underView, so both refer to the
         * views of the most recently built dialog.
         */
        private TextView titleView;
        private View underView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Create the notice Dialog
         *
         * @return
         */
        @SuppressLint("InflateParams")
        public InformationDlg create() {
            // Title, button text and body are copied into the views here, so later calls to those
            // setters do not alter a dialog already built. A message takes precedence over a
            // content view: the content view replaces the children of the content container only
            // when no message was set.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the notice Dialog with the custom Theme
            final InformationDlg dialog = new InformationDlg(context,
                    R.style.ATSDialog);
            // Inflated without a parent; the layout params passed to addContentView below size it
            // to full width and wrapped height.
            View layout = inflater.inflate(R.layout.alert_informationdlg, null);
            dialog.addContentView(layout,

                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.WRAP_CONTENT));
            // set the Dialog title
            titleView = (TextView) layout.findViewById(R.id.lab_title);
            titleView.setText(title);
            // the line under the title
            underView = layout.findViewById(R.id.under_tv_view);

			/* 设置确定按钮参数 */
            if (okButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_ok))
                        .setText(okButtonText);
                // A null listener leaves the button visible but attaches no click handler here.
                if (okClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The Builder's field is read at click time, so a later
                                    // setOkClickListener() swaps the callback. The click is
                                    // reported as BUTTON_NEGATIVE, matching the setNegativeButton
                                    // setters.
                                    okClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Without button text the button is hidden even if a listener was given.
                layout.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.lab_message))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the notice body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ActionBar.LayoutParams(
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        public String getMessageAlign() {
            return messageAlign;
        }

        public DialogInterface.OnClickListener getOkClickListener() {
            return okClickListener;
        }

        /*
         * 设置一个自己定义的内容
         */

        public Builder setContentView(View v) {
            // Ignored by create() when a message is also set.
            this.contentView = v;
            return this;
        }

        /**
         * Set the content message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageAlign(String messageAlign) {
            this.messageAlign = messageAlign;
            return this;
        }

        /**
         * Set the notice Dialog title from String,title must be set
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the only button's text and listener; null text makes create() hide the button.
         */
        public Builder setNegativeButton(String okButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.okButtonText = okButtonText;
            this.okClickListener = listener;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setOkClickListener(
                DialogInterface.OnClickListener okClickListener) {
            this.okClickListener = okClickListener;
        }

        //设置字体红色
        public void setTextColor() {
            // Must follow create(), since titleView and underView are only assigned there. It
            // recolors the title text and its underline to red on the built dialog.
            this.titleView.setTextColor(Color.RED);
            this.underView.setBackgroundColor(Color.RED);
        }

        public Builder setNegativeButton(int btnOkNoticeDlg,
                                         DialogInterface.OnClickListener onClickListener) {
            // Resolves the string resource through the builder's context at call time.
            this.okButtonText = (String) context.getText(btnOkNoticeDlg);
            this.okClickListener = onClickListener;
            return this;
        }

        public Builder setTitle(int title_remind) {
            this.title = (String) context.getText(title_remind);
            return this;
        }

        public Builder setMessage(int titleD) {
            this.message = (String) context.getText(titleD);
            return this;
        }

    }
}
