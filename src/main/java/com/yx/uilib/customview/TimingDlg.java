/*
 * Builds a non-cancelable dialog with a title, an optional OK button, a message or custom content
 * view, and a seconds countdown label. When `nTimes` is non-zero, `create` starts a `Timer` that,
 * once a second, posts `UpdateTiming` to the UI thread of `context`, so `context` must then be an
 * `Activity`. When the count runs out, the timer is stopped and a single "OK" reply is pushed onto
 * the `AnalyseService` dialog return queue before the dialog is dismissed. Pressing OK stops the
 * timer and marks the dialog answered, so the timeout reply is skipped. While attached to a
 * window, the dialog hides its owner `BaseActivity`'s floating window and restores it on detach.
 */
package com.yx.uilib.customview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.model.UIReturnData;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TimingDlg extends Dialog {
    public TimingDlg(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        // The owner activity is cast to `BaseActivity`, so showing this dialog over any other kind
        // of owner throws `ClassCastException`. The floating window stays removed for as long as
        // the dialog is on screen.
        super.onAttachedToWindow();
        BaseActivity topActivity = (BaseActivity) getOwnerActivity();
        topActivity.removeFloatWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Mirrors `onAttachedToWindow`: dismissing the dialog brings the owner's floating window
        // back.
        super.onDetachedFromWindow();
        BaseActivity topActivity = (BaseActivity) getOwnerActivity();
        topActivity.addFloatWindow();
    }

    public TimingDlg(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String messageAlign;
        private String okButtonText;
        private DialogInterface.OnClickListener okClickListener;
        private View contentView;
        /**
         * Countdown length in seconds; 0 disables the timer, the label and the automatic reply.
         */
        private int nTimes;
        /**
         * Seconds still shown; it is reset from `nTimes` in `create` and decremented once per
         * tick.
         */
        private int nLeft;
        private TextView textTiming;
        private Timer timer;
        private TimerTask timerTask;
        /**
         * Set once the dialog is answered, by the button or by the timeout, so the timeout reply
         * is queued at most once.
         */
        private boolean bFlag = false;
        /**
         * Must be an `AnalyseService` before a countdown can expire, since `UpdateTiming` casts it
         * to reach the reply queue.
         */
        private Context serviceContext;
        private TimingDlg dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Cancels and nulls both the task and the timer, so a second call does nothing. Called
         * both on timeout and from the OK button.
         */
        private void StopTask() {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }

        /**
         * Runs on the UI thread for each tick. Because the first tick fires at once, `nTimes` = 3
         * shows 3, then immediately 2, then 1 and 0 a second apart; the fourth tick, about 3 s in,
         * takes `nLeft` to -1 and reaches the timeout path below.
         */
        private void UpdateTiming() {
            nLeft--;
            if (nLeft >= 0) {
                String strTiming = context.getResources().getString(R.string.str_timing) +
                        String.format("%d", nLeft);
                strTiming += "S";

                textTiming.setText(strTiming);
                return;
            }

            // Stopped first so no further ticks are scheduled after the timeout.
            StopTask();

            // on timeout, answer the pending dialog with "OK" only once
            if (bFlag == false) {
                // The reply is a one-element vector holding "OK", the same shape whatever the
                // dialog showed.
                UIReturnData retData = new UIReturnData();
                Vector<String> vector = new Vector<String>();
                vector.add("OK");
                retData.setVectorValue(vector);
                AnalyseService analyseService = (AnalyseService) serviceContext;
                analyseService.getDlgUiReturnQueue().addReturnData(retData);

                dialog.dismiss();

                bFlag = true;
            }
        }

        /**
         * Each call builds a new dialog, overwrites the stored `dialog` and resets the countdown
         * state, so the setters must all be called before this.
         */
        public TimingDlg create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new TimingDlg(context, R.style.ATSDialog);
            View layout = inflater.inflate(R.layout.alert_timingdlg, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            // set the title
            ((TextView) layout.findViewById(R.id.lab_title)).setText(title);

            // set the confirm button
            if (okButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_ok)).setText(okButtonText);
                // With button text but no listener, the button is shown yet does nothing on click,
                // and the countdown keeps running to its timeout.
                if (okClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    StopTask();
                                    // A tick already posted to the UI thread can still run after
                                    // `StopTask`; the flag keeps it from queueing a second reply.
                                    bFlag = true;
                                    // The listener receives `BUTTON_NEGATIVE` and is responsible
                                    // for dismissing the dialog; this handler does not.
                                    okClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if the confirm button is not set,the button and line is
                // invisible
                layout.findViewById(R.id.btn_ok).setVisibility(View.GONE);
                layout.findViewById(R.id.linectrl).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.lab_message)).setText(message);
            } else if (contentView != null) {
                // if the message is not set, so set the context view
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT));
            }

            bFlag = false;
            nLeft = nTimes;
            // A negative `nTimes` also starts the timer: with -1, the first tick takes `nLeft` to
            // -2 and times out at once.
            if (nTimes != 0) {
                String strTiming = context.getResources().getString(R.string.str_timing) +
                        String.format("%d", nTimes);
                strTiming += "S";

                textTiming = (TextView) layout.findViewById(R.id.timingtext);
                textTiming.setText(strTiming);

                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                UpdateTiming();
                            }
                        });
                    }

                };
                // No initial delay, then a 1000 ms period.
                timer.schedule(timerTask, 0, 1000);
            }

            dialog.setContentView(layout);
            // Back cannot close it, so it ends only through the button, the timeout or an outside
            // dismiss.
            dialog.setCancelable(false);
            return dialog;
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

        /**
         * Not chainable; must be set before a countdown can expire.
         */
        public void setServiceContext(Context context) {
            this.serviceContext = context;
        }

        public Context getServiceContext() {
            return this.serviceContext;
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

        /**
         * Not chainable; only read by `create`, so changing it afterwards has no effect on a
         * dialog already built.
         */
        public void setnTimes(int nTimes) {
            this.nTimes = nTimes;
        }

        public int getnTimes() {
            return nTimes;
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
    }
}
