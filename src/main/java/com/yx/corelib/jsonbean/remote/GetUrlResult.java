/*
 * Extends BaseResult with a list of EXPLAINPAGE entries. The accessors spell out the fully
 * qualified EXPLAINPAGE type, which is the same type the field's list holds.
 */
package com.yx.corelib.jsonbean.remote;

import com.yx.corelib.jsonbean.BaseResult;

import java.util.List;

public class GetUrlResult extends BaseResult {
    private List<EXPLAINPAGE> EXPLAINPAGE;

    public List<com.yx.corelib.jsonbean.remote.EXPLAINPAGE> getEXPLAINPAGE() {
        return EXPLAINPAGE;
    }

    public void setEXPLAINPAGE(List<com.yx.corelib.jsonbean.remote.EXPLAINPAGE> EXPLAINPAGE) {
        this.EXPLAINPAGE = EXPLAINPAGE;
    }
}
