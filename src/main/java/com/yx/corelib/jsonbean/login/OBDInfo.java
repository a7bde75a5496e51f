/*
 * OBD device login details made of a serial number, a verification code and an email address, each
 * a plain string stored unchanged and sent inside OBDLoginJsonBean.
 */
package com.yx.corelib.jsonbean.login;

public class OBDInfo
{
    private String SN; //唯一编号
    public String getSN()
    {
        return SN;
    }
    public void setSN(String SN)
    {
        this.SN = SN;
    }


    private String VERIFICATIONCODE; //验证码

    public String getVERIFICATIONCODE()
    {
        return VERIFICATIONCODE;
    }

    public void setVERIFICATIONCODE(String VERIFICATIONCODE)
    {
        this.VERIFICATIONCODE = VERIFICATIONCODE;
    }

    private String EMAILADDRESS; //邮箱
    public String getEMAILADDRESS()
    {
        return EMAILADDRESS;
    }
    public void setEMAILADDRESS(String EMAILADDRESS)
    {
        this.EMAILADDRESS = EMAILADDRESS;
    }
}
