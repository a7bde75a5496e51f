/*
 * Pairs a RequestInfo with an SmsInfo that carries the phone number. The setters store the given
 * objects as they are, and the class is Serializable so it can be written to Java object streams.
 */
package com.yx.corelib.jsonbean.msgcode;

import com.yx.corelib.jsonbean.RequestInfo;

import java.io.Serializable;

public class MsgCodeJsonBean implements Serializable{
    private RequestInfo REQUESTINFO;
    private SmsInfo SMSINFO;

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public SmsInfo getSMSINFO() {
        return SMSINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setSMSINFO(SmsInfo SMSINFO) {
        this.SMSINFO = SMSINFO;
    }
}
