/*
 * Gathers six registration strings in one bean, which RegisterJsonBean holds as REGINFO: phone,
 * e-mail, password, verification code, VIN and REGICODE.
 */
package com.yx.corelib.jsonbean.register;

//完整的注册信息
public class RegisterInfo {
    private String TELPHONE, EMAIL, PASSWORD, VERIFICATIONCODE, VIN, REGICODE;

    /**
     * The e-mail accessors are named getEMAI and setEMAI while the field is EMAIL. A mapper that
     * reads bean properties therefore sees the name EMAI, and one that reads fields sees EMAIL.
     */
    public String getEMAI() {
        return EMAIL;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public String getREGICODE() {
        return REGICODE;
    }

    public String getTELPHONE() {
        return TELPHONE;
    }

    public String getVERIFICATIONCODE() {
        return VERIFICATIONCODE;
    }

    public String getVIN() {
        return VIN;
    }

    public void setEMAI(String EMAI) {
        this.EMAIL = EMAI;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public void setREGICODE(String REGICODE) {
        this.REGICODE = REGICODE;
    }

    public void setTELPHONE(String TELPHONE) {
        this.TELPHONE = TELPHONE;
    }

    public void setVERIFICATIONCODE(String VERIFICATIONCODE) {
        this.VERIFICATIONCODE = VERIFICATIONCODE;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }
}
