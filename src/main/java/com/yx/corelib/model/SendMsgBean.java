/*
 * Holds one outgoing message entry: a text, an optional file, an integer type, a size and a
 * checked flag, read and written through plain getters and setters with no validation.
 */
package com.yx.corelib.model;

import java.io.File;

public class SendMsgBean {
    /**
     * Public and also used by getSize and setSize, so direct writes and setter calls change the
     * same value.
     */
    public long Size;
    public boolean isChecked = false;
    private String msg;
    private File sendFile;
    private int type;

    public boolean getChecked() {
        return isChecked;
    }

    public String getMsg() {
        return msg;
    }

    public File getSendFile() {
        return sendFile;
    }

    public long getSize() {
        return Size;
    }

    public int getType() {
        return type;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSendFile(File sendFile) {
        this.sendFile = sendFile;
    }

    public void setSize(long size) {
        this.Size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
