/*
 * Plain holder that RemoteCodec.parseMessage fills with a frame's second header byte and its
 * decoded UTF-8 payload. The response and error flags stay false unless their setters are called,
 * since parseMessage does not set them.
 */
package com.yx.corelib.remotedia;

public class RemoteMessage2 {

    private byte childCmd;
    private String json;

    //是否是应答，true「是」 false「不是」
    private boolean response;
    private boolean error;

    public byte getChildCmd() {
        return childCmd;
    }

    public String getJson() {
        return json;
    }

    public boolean getResponse() {
        return response;
    }

    public boolean getError() {
        return error;
    }

    public void setChildCmd(byte childCmd) {
        this.childCmd = childCmd;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMainCmd(byte mainCmd) {
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
