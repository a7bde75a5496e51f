/*
 * Pairs one FeedBackInfo with one UserInfo through public fields and plain accessors; the
 * no-argument constructor leaves both null until they are set.
 */
package com.yx.uilib.feedback.bean;

import com.yx.corelib.jsonbean.UserInfo;

public class QUESTIONFEEDBACK {
    public QUESTIONFEEDBACK(){}
    public FeedBackInfo getFEEDBACKINFO() {
        return FEEDBACKINFO;
    }

    public void setFEEDBACKINFO(FeedBackInfo FEEDBACKINFO) {
        this.FEEDBACKINFO = FEEDBACKINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }

    public FeedBackInfo FEEDBACKINFO;
    public UserInfo USERINFO;
}
