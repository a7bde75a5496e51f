/*
 * Event describing a hot-update result: a code, the patch version handled, the update mode and an
 * info text, all set through the constructor.
 */
package com.yx.corelib.eventBus;

/**
 * 这是热更新的事件
 */

public class SophixEvent {
    /**
     * Static, so one value is shared by every instance; it is a different field from the per-event
     * handlePatchVersion. Nothing in this class writes it.
     */
    public static int patchVersion;
    private int code;
    //patchVersion
    private int handlePatchVersion;
    //更新的模式
    private int mode;
    private String info;


    public SophixEvent(int code, int handlePatchVersion, int mode, String info) {
        this.code = code;
        this.handlePatchVersion = handlePatchVersion;
        this.mode = mode;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public int getHandlePatchVersion() {
        return handlePatchVersion;
    }

    public String getInfo() {
        return info;
    }

    public int getMode() {
        return mode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHandlePatchVersion(int handlePatchVersion) {
        this.handlePatchVersion = handlePatchVersion;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
