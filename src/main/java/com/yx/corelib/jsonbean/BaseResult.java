/*
 * Root of parsed server replies: it holds the RESULT code and reports success for "YX_RP_OK"
 * (isSuccess) or "200" (isSuccessNew), and a null code fails both checks.
 */
package com.yx.corelib.jsonbean;

/**
 * 描    述：服务返回的根结构,所有的bean转化需继承该类
 */

public class BaseResult {


    private String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public boolean isSuccess() {

        if(RESULT==null)return false;
        boolean result=false;
        if(RESULT.equals("YX_RP_OK")){
            result=true;

        }
        return result;
    }


    public boolean isSuccessNew() {

        if(RESULT==null)return false;
        boolean result=false;
        if(RESULT.equals("200")){
            result=true;

        }
        return result;
    }





}
