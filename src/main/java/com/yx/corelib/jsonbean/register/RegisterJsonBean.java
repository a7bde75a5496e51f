/*
 * Assembles a registration request from five parts: request info, pad info, the RegisterInfo form
 * data, a BindVDIInfo and the AgentInfo. Each part is a separate object held by reference. A
 * caller builds the parts, passes them to the setters, and can still change them afterwards. Any
 * part left unset stays null.
 */
package com.yx.corelib.jsonbean.register;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;

public class RegisterJsonBean {
    private RequestInfo REQUESTINFO;
    private PadInfo PADINFO;
    private RegisterInfo REGINFO;
    private BindVDIInfo BINDINFO;
    private AgentInfo AGENTINFO;


    public AgentInfo getAGENTINFO() {
        return AGENTINFO;
    }

    public BindVDIInfo getBINDINFO() {
        return BINDINFO;
    }

    public PadInfo getPADINFO() {
        return PADINFO;
    }

    public RegisterInfo getREGINFO() {
        return REGINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public void setAGENTINFO(AgentInfo AGENTINFO) {
        this.AGENTINFO = AGENTINFO;
    }

    public void setBINDINFO(BindVDIInfo BINDINFO) {
        this.BINDINFO = BINDINFO;
    }

    public void setPADINFO(PadInfo PADINFO) {
        this.PADINFO = PADINFO;
    }

    public void setREGINFO(RegisterInfo REGINFO) {
        this.REGINFO = REGINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }
}
