/*
 * Builds a themed yes/no question dialog from an inflated layout: Builder collects a title, a
 * message or custom content view, an optional image path and two button texts with listeners, and
 * create() fills the layout's views and returns a new QuestionDlg. A button whose text is null is
 * hidden, and a set listener is called with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * create() also stores the title, underline and button views in the builder, so the color setters
 * work only after create() and act on the dialog it built most recently.
 */
package com.yx.uilib.customview;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;

import java.io.File;

/**
 * Dialog subclass whose only addition is the theme constructor that Builder.create() uses.
 */
public class QuestionDlg extends Dialog {

    public QuestionDlg(Context context) {
        super(context);

    }

    /**
     * Setters that return Builder can be chained; setImagePath and the listener and color setters
     * return void and must be separate statements.
     */
    public static class Builder  {
        private String title;
        /**
         * Assigned by create(); setTextColor needs create() to have run first.
         */
        private TextView titleView;
        private String message;
        private String messageAlign;
        private String imagePath;
        private String yesBtnText;
        private String noBtnText;
        private View contentView;
        private DialogInterface.OnClickListener yesButtonClickListener;
        private DialogInterface.OnClickListener noButtonClickListener;
        private Button btn_yes;
        private Button btn_no;
        private Context context;
        /**
         * View under the title, recolored together with the title by setTextColor.
         */
        private View under_view;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, so one builder can make
         * several dialogs, but its view fields then point at the latest one.
         */
        public QuestionDlg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QuestionDlg dialog = new QuestionDlg(context,
                    R.style.ATSDialog);
            // Inflated with a null parent, so the root's size comes from the layout params passed
            // to addContentView below.
            View layout = inflater.inflate(R.layout.alert_questiondlg, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT));

            // set the dialog title
            titleView = (TextView) layout.findViewById(R.id.lab_title);
            titleView.setText(title);
            under_view = layout.findViewById(R.id.under_tv_view);
            // show the image if the file exists
            ImageView iv = (ImageView) layout.findViewById(R.id.lab_image);
            // The image becomes visible only when a path is set and the file exists; otherwise it
            // keeps the visibility the layout gives it.
            if (imagePath != null) {
                if (new File(imagePath).exists()) {
                    iv.setVisibility(View.VISIBLE);
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    iv.setImageBitmap(bmp);
                }
            }
            // set the no button
            if (noBtnText != null) {
                btn_no = ((Button) layout.findViewById(R.id.btn_no));
                btn_no.setText(noBtnText);
                // Without a listener the button still shows its text, but this code attaches no
                // click handler to it.
                if (noButtonClickListener != null) {
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog == null) return;
                            // The dialog itself is passed, so the listener can dismiss it.
                            noButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no button text just set the visibility to GONE
                btn_no = ((Button) layout.findViewById(R.id.btn_no));
                // A layout without this button is tolerated; the hide step is just skipped.
                if (btn_no != null) {
                    btn_no.setVisibility(View.GONE);
                }
            }
            // set the yes button
            if (yesBtnText != null) {
                btn_yes = ((Button) layout.findViewById(R.id.btn_yes));
                btn_yes.setText(yesBtnText);
                if (yesButtonClickListener != null) {
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog == null) return;
                            yesButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

            } else {
                // if no button text just set the visibility to GONE
                btn_yes = ((Button) layout.findViewById(R.id.btn_yes));
                if (btn_yes != null) {
                    btn_yes.setVisibility(View.GONE);
                }
            }
            // set the content message
            if (message != null) {
                // A message takes priority: when both a message and a content view are set, the
                // content view is never added. When neither is set, the message view keeps what
                // the layout gives it.
                TextView txt_message = ((TextView) layout
                        .findViewById(R.id.lab_message));
                txt_message.setText(message);

            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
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

        public String getImagePath() {
            return imagePath;
        }

        public String getMessageAlign() {
            return messageAlign;
        }

        public DialogInterface.OnClickListener getNoButtonClickListener() {
            return noButtonClickListener;
        }

        public DialogInterface.OnClickListener getYesButtonClickListener() {
            return yesButtonClickListener;
        }

        /**
         * Used only when no message is set; the view replaces every child of the content
         * container.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * The resource id is resolved at once through the builder's context, not when create()
         * runs.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageAlign(String messageAlign) {
            this.messageAlign = messageAlign;
            return this;
        }

        /**
         * Set the no button text from a resource id and its listener
         */
        public Builder setNoButton(int noBtnText,
                                   DialogInterface.OnClickListener listener) {
            this.noBtnText = (String) context.getText(noBtnText);
            this.noButtonClickListener = listener;
            return this;
        }

        /**
         * Set the no button text from String and its listener
         */
        public Builder setNoButton(String noBtnText,
                                   DialogInterface.OnClickListener listener) {
            this.noBtnText = noBtnText;
            this.noButtonClickListener = listener;
            return this;
        }

        public void setNoButtonClickListener(
                DialogInterface.OnClickListener noButtonClickListener) {
            this.noButtonClickListener = noButtonClickListener;
        }

        /**
         * btn_no is assigned only by create(); before that it is null here.
         */
        public void setNoButtonColor(int textcolor) {
            btn_no.setTextColor(textcolor);
        }

        /**
         * Paints the title text and the view under it red; call only after create(), which assigns
         * both fields.
         */
        public void setTextColor(){
            titleView.setTextColor(Color.RED);
            under_view.setBackgroundColor(Color.RED);
        }
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the yes button text from a resource id and its listener
         */
        public Builder setYesButton(int yesBtnText,
                                    DialogInterface.OnClickListener listener) {
            this.yesBtnText = (String) context.getText(yesBtnText);
            this.yesButtonClickListener = listener;

            return this;
        }

        /**
         * Set the yes button text from String and its listener
         */
        public Builder setYesButton(String yesBtnText,
                                    DialogInterface.OnClickListener listener) {
            this.yesBtnText = yesBtnText;
            this.yesButtonClickListener = listener;
            return this;
        }

        public void setYesButtonClickListener(
                DialogInterface.OnClickListener yesButtonClickListener) {
            // The click handler from create() reads this field at click time, so a later change
            // takes effect, but only if a listener was already set when create() ran.
            this.yesButtonClickListener = yesButtonClickListener;

        }

        /**
         * Like setNoButtonColor, this needs create() to have run first.
         */
        public void setYesButtonColor(int textcolor) {
            btn_yes.setTextColor(textcolor);
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Theme constructor that create() uses to apply R.style.ATSDialog.
     */
    public QuestionDlg(Context context, int theme) {
        super(context, theme);
    }
}
