/*
 * Holds a RESULT status string and a list of MENURESINFOS entries, field for field the same as
 * MenuListJsonBean. The accessors only read and write the fields, with no checks or defaults.
 */
package com.yx.uilib.loginandupgrade.bean;

import com.yx.corelib.jsonbean.login.MENURESINFOS;

import java.util.List;

public class BindMenuResult {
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
