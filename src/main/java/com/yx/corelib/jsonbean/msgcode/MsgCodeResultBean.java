/*
 * Carries a RESULT string and a VERIFICATIONCODE string. Both start as null and change only
 * through their setters, which do not check either value.
 */
package com.yx.corelib.jsonbean.msgcode;

import java.io.Serializable;

public class MsgCodeResultBean implements Serializable {
    private String RESULT;
    private String VERIFICATIONCODE;

    public String getRESULT() {
        return RESULT;
    }

    public String getVERIFICATIONCODE() {
        return VERIFICATIONCODE;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public void setVERIFICATIONCODE(String VERIFICATIONCODE) {
        this.VERIFICATIONCODE = VERIFICATIONCODE;
    }
}
