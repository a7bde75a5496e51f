/*
 * Event with an integer id and an untyped payload, posted by EventBusUtil.postObject. Its ids are
 * separate from BaseEvent's: BT_AUTOCONNECT_FAIL is 1 here but 3 there.
 */
package com.yx.corelib.eventBus;

/**
 * 这是通过eventBus发送消息时用的事件
 */

public class ObjectEvent {

    public static final int BT_AUTOCONNECT_FAIL = 0X1;
    public static final int other = 0X2;
    public static final int EXIT_APP = 0X3;

    private int eventId;
    private Object data;

    public Object getData() {
        return data;
    }

    public int getEventId() {
        return eventId;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
