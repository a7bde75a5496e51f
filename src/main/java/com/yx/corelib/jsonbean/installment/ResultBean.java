/*
 * Installment reply holding a RESULT code, an int pay status and a list of DeviceBean entries.
 * isSuccess reduces RESULT to a yes or no answer.
 */
package com.yx.corelib.jsonbean.installment;

import java.util.List;

public class ResultBean {
    private String RESULT;

    public List<DeviceBean> getINSTALLMENTDEVICE() {
        return INSTALLMENTDEVICE;
    }

    public void setINSTALLMENTDEVICE(List<DeviceBean> INSTALLMENTDEVICE) {
        this.INSTALLMENTDEVICE = INSTALLMENTDEVICE;
    }

    private int PAYSTATUS;

    public int getPAYSTATUS() {
        return PAYSTATUS;
    }

    public void setPAYSTATUS(int PAYSTATUS) {
        this.PAYSTATUS = PAYSTATUS;
    }

    public String getRESULT() {
        return RESULT;
    }

    /**
     * The match is exact and case-sensitive: a RESULT of YX_RP_OK gives true, while null, yx_rp_ok
     * or any other text gives false.
     */
    public boolean isSuccess(){
        if(RESULT==null){
            return false;
        }
        return "YX_RP_OK".equals(RESULT);
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * Declared after the accessors that use it; field order does not matter to Java here.
     */
    private List<DeviceBean> INSTALLMENTDEVICE;
}
