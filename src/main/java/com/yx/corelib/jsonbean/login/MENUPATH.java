/*
 * Maps a menu id to a menu path string. The MENUPATH field shares the class name, and in methods
 * the bare name means the field.
 */
package com.yx.corelib.jsonbean.login;

public class MENUPATH {

    private String MENUPATH;
    private String MENUID;

    public String getMENUPATH() {
        return MENUPATH;
    }

    public void setMENUPATH(String MENUPATH) {
        this.MENUPATH = MENUPATH;
    }

    public String getMENUID() {
        return MENUID;
    }

    public void setMENUID(String MENUID) {
        this.MENUID = MENUID;
    }
}
