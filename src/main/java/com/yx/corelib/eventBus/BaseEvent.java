/*
 * Generic event posted on the EventBus. Its integer id, checked against constants such as
 * SHOW_DIALOG, tells subscribers how to read the typed data payload.
 */
package com.yx.corelib.eventBus;

/**
 * 消息发送时的基类
 */
public class BaseEvent<T> {

    public static final int SHOW_DIALOG = 0;
    public static final int DISMISS_DIALOG = 1;
    public static final int HIDE_UPGRAGE = 2;
    public static final int BT_AUTOCONNECT_FAIL = 3;

    private int EVENT_ID;
    private T data;


    public T getData() {
        return data;
    }

    public int getEVENT_ID() {
        return EVENT_ID;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setEVENT_ID(int EVENT_ID) {
        this.EVENT_ID = EVENT_ID;
    }

}
