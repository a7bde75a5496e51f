/*
 * Builds AnimationDialog instances from inflated layouts and wires their buttons to a listener
 * supplied by the caller. Each button click calls clickAnimationView with a fixed index that tells
 * the caller which button was pressed. The listener may be null, and clicks then do nothing. The
 * factory never dismisses a dialog itself: callers close it from the listener, as showSimpleSure
 * does.
 */
package com.yx.uilib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.soltelor.ljy.frame.view.AnimationDialog;
import com.yx.uilib.R;

/**
 * Static builders for the app's animated dialogs.
 */
public class AnimationDialogFactory {

    /**
     * Builds the picture-source dialog. Its three choices report 0, 1 and 2 in layout order
     * (pictures, album, cancel), and the view argument passed to the listener is always null.
     */
    public static AnimationDialog creatSelectPicView(Context context, final AnimationDialogEventListener animationDialogEventListener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pic_select, null);
        // A full-width, content-high size is set here because inflating without a parent leaves
        // the view with no layout params.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AnimationDialog dialog = new AnimationDialog(context, view);
        // The buttons are looked up on the view that AnimationDialog passes to setEvent, and their
        // listeners are attached at that point rather than at construction.
        dialog.setEventHandler(new AnimationDialog.EventHandler() {
            @Override
            public void setEvent(View view, Object... objects) {
                view.findViewById(R.id.pic_select_pictures_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(null, 0);
                        }
                    }
                });
                view.findViewById(R.id.pic_select_album_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(null, 1);
                        }
                    }
                });
                view.findViewById(R.id.pic_select_cancle_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(null, 2);
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Builds a confirm dialog that opens from the center. The cancel button reports 0 and the sure
     * button reports 1, and the clicked view is passed along.
     */
    public static AnimationDialog creatSimpleSure(Context context, String titile, String cancle, String sure, final AnimationDialogEventListener animationDialogEventListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_sure, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = (TextView) view.findViewById(R.id.simple_sure_title_txt);
        title.setText(titile);

        final TextView cancleTxt = (TextView) view.findViewById(R.id.simple_sure_cancle_txt);
        View diverView = view.findViewById(R.id.simple_sure_diver);
        // A blank cancel label removes both the cancel button and the divider, leaving only the
        // sure button.
        if (CommonUtils2.isNotBlank(cancle)) {
            diverView.setVisibility(View.VISIBLE);
            cancleTxt.setVisibility(View.VISIBLE);
            cancleTxt.setText(cancle);
        } else {
            diverView.setVisibility(View.GONE);
            cancleTxt.setVisibility(View.GONE);
        }

        final TextView sureTxt = (TextView) view.findViewById(R.id.simple_sure_sure_txt);
        sureTxt.setText(sure);

        final AnimationDialog dialog = new AnimationDialog(context, view);
        dialog.setPullStyle(AnimationDialog.PullStyle.PULL_STYLE_FROM_CENTER);
        dialog.setEventHandler(new AnimationDialog.EventHandler() {
            @Override
            public void setEvent(View view, Object... objects) {
                // The two buttons are captured from the enclosing method rather than looked up on
                // the view passed to setEvent.
                cancleTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(v, 0);
                        }
                    }
                });

                sureTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animationDialogEventListener != null) {
                            animationDialogEventListener.clickAnimationView(v, 1);
                        }
                    }
                });
            }
        });

        // Click-to-dismiss is switched off, so the dialog is closed by the listener;
        // showSimpleSure calls dismiss from its listener.
        dialog.setClickToDismiss(false);

        return dialog;
    }

    /**
     * Both buttons only dismiss the dialog. The listener reads a one-element local holder when
     * clicked, so each dialog dismisses itself.
     */
    public static void showSimpleSure(Context context, String title) {
        // The holder exists because the listener is created inside the call whose result it must
        // dismiss. A plain local couldn't be read from the anonymous class before it was assigned.
        final AnimationDialog[] dialogHolder = new AnimationDialog[1];
        // The cancel label is not blank, so both buttons are shown, and either one closes the
        // dialog.
        dialogHolder[0] = creatSimpleSure(context, title, "取消", "确认", new AnimationDialogEventListener() {
            @Override
            public void clickAnimationView(View view, Object... objects) {
                dialogHolder[0].dismiss();
            }
        });

        dialogHolder[0].animateShow();
    }

    /**
     * For the factory's dialogs, objects holds a single boxed Integer: the index of the button
     * pressed.
     */
    public interface AnimationDialogEventListener {
        void clickAnimationView(View view, Object... objects);
    }
}
