/*
 * Groups the user info, one rescue record, the bound device and the request info for a rescue
 * application, through plain accessors. It has the same shape as GetRescueListRequest plus the
 * RESCUE record. Every field is null until set.
 */
package com.yx.uilib.rescue.bean;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class RescueApplyRequest {

    private UserInfo USERINFO;
    /**
     * A single record, the same type that the record list displays.
     */
    private RescueRecord RESCUE;
    private BindVDIInfo BINDINFO;
    private RequestInfo REQUESTINFO;


    public BindVDIInfo getBINDINFO() {
        return BINDINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public RescueRecord getRESCUE() {
        return RESCUE;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setBINDINFO(BindVDIInfo BINDINFO) {
        this.BINDINFO = BINDINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setRESCUE(RescueRecord RESCUE) {
        this.RESCUE = RESCUE;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }

}
