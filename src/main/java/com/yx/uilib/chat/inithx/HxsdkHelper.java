/*
 * Static front over one shared DemoHXSDKHelper that passes contacts, credentials, init and logout
 * straight through to it. The context used by initHXSDK comes from the constructor, so an instance
 * must be built before initHXSDK is called.
 */
package com.yx.uilib.chat.inithx;

import android.content.Context;

import com.easemob.EMCallBack;
import com.yx.uilib.chat.chatui.DemoHXSDKHelper;
import com.yx.uilib.chat.chatui.domain.User;

import java.util.Map;

public class HxsdkHelper
{

    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public static Context applicationContext;

    public HxsdkHelper(Context applicationContext)
    {
        // The field is static, so each new instance replaces the context for every caller.
        this.applicationContext = applicationContext;
    }

    public static Map<String, User> getContactList()
    {

        return hxSDKHelper.getContactList();

    }

    public static String getPassword()
    {

        return hxSDKHelper.getPassword();
    }

    public static String getUserName()
    {

        return hxSDKHelper.getHXId();
    }

    public static boolean initHXSDK()
    {

        // Passes null if no instance has been built yet.
        return hxSDKHelper.onInit(applicationContext);

    }

    public static void logout(EMCallBack callback)
    {

        hxSDKHelper.logout(callback);
    }

    public static void setContactList(Map<String, User> contactList)
    {

        hxSDKHelper.setContactList(contactList);

    }

    public static void setPassword(String pwd)
    {
        hxSDKHelper.setPassword(pwd);
    }

    public static void setUserName(String username)
    {
        hxSDKHelper.setHXId(username);
    }

}
