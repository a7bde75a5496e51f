/*
 * Groups the user info, the bound device and the request info for a rescue-list query, through
 * plain getters and setters. The bound device has the same type that RescueRecordListActivity
 * passes on for the list request. All three fields are null until their setters run.
 */
package com.yx.uilib.rescue.bean;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class GetRescueListRequest {
    private UserInfo USERINFO;
    private BindVDIInfo BINDINFO;
    private RequestInfo REQUESTINFO;

    public BindVDIInfo getBINDINFO() {
        return BINDINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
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

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }

}
