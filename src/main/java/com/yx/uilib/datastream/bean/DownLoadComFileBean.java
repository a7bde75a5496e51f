/*
 * Bundles a RequestInfo, a UserInfo and a ComValueFileDownInfo, whose only content is a string ID.
 * It has the same request and user parts as CompareValueDownloadBean, with the download info in
 * place of SysInfoBean. Each part stays null until its setter is called.
 */
package com.yx.uilib.datastream.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class DownLoadComFileBean {
    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;
    private ComValueFileDownInfo DOWNLOADINFO;

    public ComValueFileDownInfo getDOWNLOADINFO() {
        return DOWNLOADINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setDOWNLOADINFO(ComValueFileDownInfo DOWNLOADINFO) {
        this.DOWNLOADINFO = DOWNLOADINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
