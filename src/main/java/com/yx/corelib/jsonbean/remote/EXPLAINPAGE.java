package com.yx.corelib.jsonbean.remote;

import java.io.Serializable;

/**
 * One explanation page of the server's GetUrl answer: its state and address.
 */
public class EXPLAINPAGE implements Serializable {
    private int STATUS;
    private String URL;

    public int getStatus() {
        return STATUS;
    }

    public void setStatus(int status) {
        this.STATUS = status;
    }

    public String getUrl() {
        return URL;
    }

    public void setUrl(String url) {
        this.URL = url;
    }
}
