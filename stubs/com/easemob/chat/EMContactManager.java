// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMContactManager), which no registry serves:
// no chat server runs here, so there are no contacts.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<>();
    }
}
