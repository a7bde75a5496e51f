/*
 * Wraps the single TELPHONE string that MsgCodeJsonBean holds in its SMSINFO field.
 */
package com.yx.corelib.jsonbean.msgcode;

//获取验证码Json请求及返回格式
public class SmsInfo {
    private String TELPHONE;

    public String getTELPHONE() {
        return TELPHONE;
    }

    public void setTELPHONE(String TELPHONE) {
        this.TELPHONE = TELPHONE;
    }

}
