/*
 * Posts a runnable to run on the view's next animation frame, an API added in Jelly Bean.
 */
package com.yx.uilib.chat.chatui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
