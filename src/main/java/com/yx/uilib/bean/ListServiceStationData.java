/*
 * Carries one service station entry as plain fields with getters and setters. Unlike
 * ServiceStationDetail and ServiceStationItemBean it implements Serializable, so it can be written
 * into a Java serialization stream where those two cannot. No serialVersionUID is declared, so any
 * change to the fields changes the derived one.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

public class ListServiceStationData implements Serializable {

    private String aaddress;
    private String aname;
    private String area;
    private String chargePerson;
    private String createTime;
    /**
     * distance is held as text rather than as a number, so this class does no conversion or
     * arithmetic on it.
     */
    private String distance;
    private int id;
    private String mobile;
    private String no;
    /**
     * serviceType is an int here, while ServiceStationDetail keeps a field of the same name as a
     * String. Moving a value between the two beans needs an explicit parse or format step.
     */
    private int serviceType;
    /**
     * x and y read as 0.0 when they were never set, which cannot be told apart from a real zero
     * value.
     */
    private double x;
    private double y;

    public String getAaddress() {
        return aaddress;
    }

    public String getAname() {
        return aname;
    }

    public String getArea() {
        return area;
    }

    public String getChargePerson() {
        return chargePerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNo() {
        return no;
    }

    public int getServiceType() {
        return serviceType;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setAaddress(String aaddress) {
        this.aaddress = aaddress;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setChargePerson(String chargePerson) {
        this.chargePerson = chargePerson;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
