/*
 * Reply holder with a RESULT string and a list of UserInfo. Unlike the installment ResultBean, it
 * has no success check, so callers compare RESULT themselves.
 */
package com.yx.corelib.jsonbean.imgetuserinfo;

import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class GetInfoResult implements Serializable {
    private List<UserInfo> USERINFOS;

    public List<UserInfo> getUSERINFOS() {
        return USERINFOS;
    }

    public void setUSERINFOS(List<UserInfo> USERINFOS) {
        this.USERINFOS = USERINFOS;
    }

    private String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
