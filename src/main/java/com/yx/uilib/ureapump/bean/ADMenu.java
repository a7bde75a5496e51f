/*
 * Holds one advertisement entry: an ID, a link url and two image paths, one for a horizontal and
 * one for a vertical layout. The fields are public and the getters and setters only read or assign
 * them. It is Serializable, and all four fields are Strings, so it can go through Java object
 * serialization.
 */
package com.yx.uilib.ureapump.bean;

import java.io.Serializable;

/**
 * 广告实体
 *
 */
public class ADMenu implements Serializable {
    public  String ID;
    public  String url;
    public  String horizontalImgpath;
    public String verticalImgpath;

    public String getHorizontalImgpath() {
        return horizontalImgpath;
    }

    public String getID() {
        return ID;
    }

    public String getUrl() {
        return url;
    }

    public String getVerticalImgpath() {
        return verticalImgpath;
    }

    public void setHorizontalImgpath(String horizontalImgpath) {
        this.horizontalImgpath = horizontalImgpath;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalImgpath(String verticalImgpath) {
        this.verticalImgpath = verticalImgpath;
    }
}
