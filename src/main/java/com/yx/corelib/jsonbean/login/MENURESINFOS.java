/*
 * One menu resource node with an id, caption, path, image path and purchase flag, plus a child
 * list of the same type, so nodes nest into a tree of any depth.
 */
package com.yx.corelib.jsonbean.login;

import java.util.List;

public class MENURESINFOS {

    private String ID;
    private String CAPTION;
    private String PATH;
    private String IMAGEPATH;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text.
     */
    private String ISBUY;

    /**
     * Nothing rules out a null or an empty list, so code walking the tree must handle both at each
     * level.
     */
    private List<MENURESINFOS> MENURESINFOS; /**< 菜单资源信息集 */

    public List<MENURESINFOS> getMENURESINFOS()
    {
        return MENURESINFOS;
    }

    public void setMENURESINFOS(List<MENURESINFOS> MENURESINFOS)
    {
        this.MENURESINFOS = MENURESINFOS;
    }

    public String getID()
    {
        return ID;
    }

    public void setID(String ID)
    {
        this.ID = ID;
    }

    public String getCAPTION()
    {
        return CAPTION;
    }

    public void setCAPTION(String CAPTION)
    {
        this.CAPTION = CAPTION;
    }

    public String getPATH()
    {
        return PATH;
    }

    public void setPATH(String PATH)
    {
        this.PATH = PATH;
    }

    public String getIMAGEPATH()
    {
        return IMAGEPATH;
    }

    public void setIMAGEPATH(String IMAGEPATH)
    {
        this.IMAGEPATH = IMAGEPATH;
    }

    public String getISBUY()
    {
        return ISBUY;
    }

    public void setISBUY(String ISBUY)
    {
        this.ISBUY = ISBUY;
    }


}
