/*
 * Adds a lazily loaded, in-memory contact map on top of HXSDKHelper. It is read from UserDao on
 * first use and dropped on logout.
 */
package com.yx.uilib.chat.chatui;

import com.easemob.EMCallBack;
import com.yx.uilib.chat.applib.controller.HXSDKHelper;
import com.yx.uilib.chat.chatui.db.UserDao;
import com.yx.uilib.chat.chatui.domain.User;

import java.util.Map;

/**
 * 本应用的环信辅助类：在HXSDKHelper之上管理内存中的联系人列表(没有时从本地库读)
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList;

    public Map<String, User> getContactList() {
        // The map loads only once an account id and context are known; until then null is
        // returned. After logout clears it, the next call reloads it from the database.
        if (contactList == null && getHXId() != null && appContext != null) {
            contactList = new UserDao(appContext).getContactList();
        }
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    @Override
    public void logout(EMCallBack callback) {
        // The map is cleared before the base logout so no stale contacts outlive the session.
        setContactList(null);
        super.logout(callback);
    }
}
