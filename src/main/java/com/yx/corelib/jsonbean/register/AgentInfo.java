/*
 * Holds an agent code and name. The fields are public, so callers can read or write them directly
 * as well as through the accessors.
 */
package com.yx.corelib.jsonbean.register;

//经销商信息
public class AgentInfo {
    public String AGENTCODE;
    public String AGENTNAME;

    public String getAGENTCODE() {
        return AGENTCODE;
    }

    public String getAGENTNAME() {
        return AGENTNAME;
    }

    public void setAGENTCODE(String AGENTCODE) {
        this.AGENTCODE = AGENTCODE;
    }

    public void setAGENTNAME(String AGENTNAME) {
        this.AGENTNAME = AGENTNAME;
    }
}
