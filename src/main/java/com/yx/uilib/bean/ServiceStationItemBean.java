/*
 * Holds the short form of a service station: aname, chargePerson, createTime, id and no, with
 * getters and setters only. HttpServiceStationRspBean holds a list of these, one per element.
 */
package com.yx.uilib.bean;

public class ServiceStationItemBean {
    private String aname;
    private String chargePerson;
    private String createTime;
    /**
     * id is a primitive int, so an entry whose id was never set reads as 0.
     */
    private int id;
    private String no;

    public String getAname() {
        return aname;
    }

    public String getChargePerson() {
        return chargePerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setChargePerson(String chargePerson) {
        this.chargePerson = chargePerson;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
