/*
 * Holds a NAME and a URL as independent, unvalidated strings; instances are the elements of
 * GetEventResult's list.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

public class EVENT implements Serializable {
    private String NAME;
    private String URL;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
