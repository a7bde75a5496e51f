/*
 * Receives the final outcome of a FeedBackRunnable: either success or a failure message.
 */
package com.yx.uilib.feedback.callback;

public interface FeedBackCallBack {

    public void onFeedBackSuccess();
    public void onFeedBackField(String message);
}
