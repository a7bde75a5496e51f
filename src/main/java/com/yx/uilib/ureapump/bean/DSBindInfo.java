/*
 * Links a binding ID to the ID of a DataStream; both are plain Strings with pass-through getters
 * and setters.
 */
package com.yx.uilib.ureapump.bean;

/**
 * dataStream绑定实体
 */
public class DSBindInfo {

    public String ID; // ID
    public String ds_id; // DataStream的ID

    public String getDs_id() {
        return ds_id;
    }

    public String getID() {
        return ID;
    }

    public void setDs_id(String ds_id) {
        this.ds_id = ds_id;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
