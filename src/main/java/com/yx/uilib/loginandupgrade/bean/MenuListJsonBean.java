/*
 * Holds a RESULT status string and a list of MENURESINFOS entries. The fields start null and stay
 * so until set, and nothing here checks the status code.
 */
package com.yx.uilib.loginandupgrade.bean;

import com.yx.corelib.jsonbean.login.MENURESINFOS;

import java.util.List;

public class MenuListJsonBean {
    private List<MENURESINFOS> MENURESINFOS;
    private String RESULT;

    public List<MENURESINFOS> getMENURESINFOS() {
        return MENURESINFOS;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setMENURESINFOS(List<MENURESINFOS> MENURESINFOS) {
        this.MENURESINFOS = MENURESINFOS;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
