/*
 * Holds a conversation-list reply: the RESULT code and a list of IMUserInfo, both public fields
 * that are also exposed through accessors.
 */
package com.yx.corelib.jsonbean;

import java.util.List;

/**
 * 描    述：用于返回所有会话列表信息model
 */

public class ChatInfo {
    public String RESULT;
    public List<IMUserInfo> USERINFOS;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public List<IMUserInfo> getUSERINFOS() {
        return USERINFOS;
    }

    public void setUSERINFOS(List<IMUserInfo> USERINFOS) {
        this.USERINFOS = USERINFOS;
    }


}
