/*
 * Pairs a menu id with a language string; both are plain strings with no checks.
 */
package com.yx.corelib.jsonbean.login;

public class MENUINFO {

    private String LANG;
    private String MENUID;

    public String getLANG() {
        return LANG;
    }

    public void setLANG(String LANG) {
        this.LANG = LANG;
    }

    public String getMENUID() {
        return MENUID;
    }

    public void setMENUID(String MENUID) {
        this.MENUID = MENUID;
    }
}
