// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMMessage), which no registry serves: a chat
// message with its receiver, string attributes and body.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    /**
     * Only TXT and CMD exist here, while the SDK's Type also has image, voice, video, location and
     * file messages.
     */
    public enum Type {
        TXT, CMD
    }

    private final Type type;
    private String receipt;
    private Object body;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        String value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value;
    }

    public void addBody(CmdMessageBody body) {
        this.body = body;
    }
}
