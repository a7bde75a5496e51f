/*
 * Serializable node of the main menu tree. Each node holds a caption, function, ID, image path,
 * type, style, permission and its own child list. findChild searches one level of that list by ID.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;
import java.util.List;

// 主界面菜单项
public class MDSMenu implements Serializable {
    private List<MDSMenu> listChildren;
    private String strCaption; // 标题
    private String strFunction; // 功能方法
    private String strID;
    private String strPath; // 图片
    private String captionID; // 标识
    private int nPermission; // 权限
    private String strType;
    private String style;

    public String getCaption() {
        return strCaption;
    }

    public String getFunction() {
        return strFunction;
    }

    public String getID() {
        return strID;
    }

    /**
     * Scans only the direct children, comparing IDs without regard to case, so "abc" matches
     * "ABC". The first match wins, and null comes back when none matches. The child list must be
     * set and each child's ID must be non-null, since equalsIgnoreCase is called on it.
     */
    public MDSMenu findChild(String sId) {
        MDSMenu child = null;
        for (int i = 0; i < listChildren.size(); i++) {
            if (listChildren.get(i).getID().equalsIgnoreCase(sId)) {
                child = listChildren.get(i);
                break;
            }
        }
        return child;
    }

    public String getPath() {
        return strPath;
    }

    public String getType() {
        return strType;
    }

    public String getStyle() {
        return style;
    }

    public List<MDSMenu> getChildren() {
        return listChildren;
    }

    /**
     * The caption, function and ID setters trim whitespace and keep null; path, type and style are
     * stored as given.
     */
    public void setCaption(String value) {
        strCaption = value != null ? value.trim() : value;
    }

    public void setCaptionID(String value) {
        captionID = value;
    }

    public void setChildren(List<MDSMenu> value) {
        listChildren = value;
    }

    public void setFunction(String value) {
        strFunction = value != null ? value.trim() : value;
    }

    public void setID(String value) {
        strID = value != null ? value.trim() : value;
    }

    public void setPermission(int value) {
        this.nPermission = value;
    }

    public void setPath(String value) {
        strPath = value;
    }

    public void setType(String value) {
        strType = value;
    }

    public void setStyle(String style1) {
        style = style1;
    }
}
