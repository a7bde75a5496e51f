// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager), which no registry serves:
// no chat server runs here, so there are no groups.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }

    public List<Object> getGroupsFromServer() throws EaseMobException {
        return new ArrayList<>();
    }
}
