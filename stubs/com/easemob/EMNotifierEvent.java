// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMNotifierEvent), which no registry serves: a
// chat event and what it carries (for a new CMD message, the EMMessage).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
