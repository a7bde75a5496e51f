// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.CmdMessageBody), which no registry serves:
// the action of a CMD (command) message.
package com.easemob.chat;

public class CmdMessageBody {

    public final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
