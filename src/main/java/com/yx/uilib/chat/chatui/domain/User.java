/*
 * Plain holder for one chat contact, filled from and written to UserDao rows. MainActivity sorts
 * by header and picks a display name from remark, nick or username.
 */
package com.yx.uilib.chat.chatui.domain;

/**
 * 聊天联系人：环信用户名、昵称、备注、头像和按昵称首字母分组用的header
 */
public class User {

    private String username;
    private String nick;
    /**
     * MainActivity compares this as a string, treating null as empty.
     */
    private String header;
    private String avatar;
    /**
     * When non-empty, this takes precedence over nick for display.
     */
    private String remark;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
