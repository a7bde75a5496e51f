/*
 * Process-wide synchronized registry mapping event names to lists of receivers. Dispatching an
 * event calls each receiver's callback in list order with the given parameters. postEvent keeps
 * the receivers afterwards, while dispatchEvent with removeListener true clears them once the
 * callbacks have run.
 */
package com.soltelor.ljy.frame.event;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class EventBus2 {
    private static EventBus2 instance;
    private final Map<String, ArrayList<EventReceiver>> listeners;

    public static synchronized EventBus2 getInstance(){
        if (instance == null){
            instance = new EventBus2();
        }
        return instance;
    }

    private EventBus2(){
        // A TreeMap with natural ordering, so a null event name makes get and put throw
        // NullPointerException.
        listeners = new TreeMap<>();
    }

    public synchronized void clearListeners(String eventName) {
        ArrayList<EventReceiver> arrayList = listeners.get(eventName);
        if (arrayList != null) arrayList.clear();
    }

    public synchronized void removeListeners(String eventName) {
        clearListeners(eventName);
        // The name stays mapped to null instead of being removed, and dispatchEvent treats null
        // like an empty list.
        listeners.put(eventName, null);
    }

    public synchronized void dispatchEvent(String eventName, boolean removeListener, Object... parameters) {
        if (listeners == null) return;
        ArrayList<EventReceiver> arrayList = listeners.get(eventName);
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                EventReceiver eventReceiver = arrayList.get(i);
                // Null receivers or callbacks are skipped without stopping the dispatch.
                if (eventReceiver == null || eventReceiver.getCallback() == null) continue;
                eventReceiver.getCallback().onEvent(parameters);
            }
        }
        if (removeListener) removeListeners(eventName);
    }

    public synchronized void postEvent(String eventName, Object... parameters) {
        dispatchEvent(eventName, false, parameters);
    }

    public static class EventReceiver {
        private EventCallback callback;

        public interface EventCallback {
            void onEvent(Object... parameters);
        }

        public EventCallback getCallback() {
            return callback;
        }
    }
}
