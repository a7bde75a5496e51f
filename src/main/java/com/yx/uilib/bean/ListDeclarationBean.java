/*
 * Holds one declaration record as plain fields with getters and setters and no logic. It
 * implements Serializable but declares no serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field therefore changes that value, and streams
 * written with the old shape will fail to read back.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

public class ListDeclarationBean implements Serializable {

    /**
     * createTime and orderTime are kept as raw strings, and nothing here parses or checks their
     * format.
     */
    private String createTime;
    private String damageId;
    private String damagename;
    /**
     * The int fields id, state and userid read as 0 until they are set, while unset String fields
     * read as null.
     */
    private int id;
    private String orderTime;
    private String repairremark;
    private int state;
    private int userid;
    private String username;

    public String getCreateTime() {
        return createTime;
    }

    public String getDamageId() {
        return damageId;
    }

    public String getDamagename() {
        return damagename;
    }

    public int getId() {
        return id;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getRepairremark() {
        return repairremark;
    }

    public int getState() {
        return state;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDamageId(String damageId) {
        this.damageId = damageId;
    }

    public void setDamagename(String damagename) {
        this.damagename = damagename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setRepairremark(String repairremark) {
        this.repairremark = repairremark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
