// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChat), which no registry serves: the SDK
// entry; no chat service runs here.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** The app is ready to receive chat events. */
    public void setAppInited() {
        appInited = true;
    }
}
