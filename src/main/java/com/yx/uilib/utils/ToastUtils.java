/*
 * Builds and shows toasts. makeImgAndTextToast returns a new custom toast with an image and text,
 * while the showToast overloads share one static Toast. Each new message therefore replaces the
 * text of the previous one instead of queuing another toast.
 */
package com.yx.uilib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.uilib.R;

public class ToastUtils {

    /**
     * Created by the first showToast call and reused afterwards, so later contexts are ignored and
     * the first one stays referenced.
     */
    public static Toast mToast;


    /**
     * Returns the toast unshown and does not store it in mToast, so the caller must call show().
     */
    public static Toast makeImgAndTextToast(Context context, Drawable img, CharSequence text, int duration) {
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View v = inflate.inflate(R.layout.my_toast, null);
        ImageView image = v.findViewById(R.id.mytoast_img);
        image.setBackgroundDrawable(img);
        TextView tv = v.findViewById(R.id.mytoast_text);
        tv.setText(text);
        result.setView(v);
        // Anchored at the bottom, 120 pixels up.
        result.setGravity(Gravity.BOTTOM, 0, 120);
        result.setDuration(duration);
        return result;
    }

    public static void showToast(Context context, String text) {
        if (mToast == null) {
            mToast = Toast.makeText(context,
                    text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(Context context, String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context,
                    text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * The int is a string resource ID, resolved by Toast.
     */
    public static void showToast(Context context, int text) {
        if (mToast == null) {
            mToast = Toast.makeText(context,
                    text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
