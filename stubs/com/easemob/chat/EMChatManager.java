// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager), which no registry serves.
// No chat server runs here: sign-in answers success, sent messages go nowhere (the send is reported
// done), and event listeners are kept but no server ever sends them an event. Callbacks come on the
// SDK's own worker thread, as the SDK's do.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                currentUser = username;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Conversations are kept on the chat server; there are none to load here. */
    public void loadAllConversations() {
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
