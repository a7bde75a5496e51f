/*
 * Holds the service part of a submitted order and is nested inside SubmitOrderBean as its service
 * field. The six numeric fields, charge, deliverycharge, hourprice, mileage, timeofprice and
 * totalhours, use the Float wrapper, and the remaining fields are strings. It implements
 * Serializable, so it is written out together with the order that holds it.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

public class SubmitOrderServiceBean implements Serializable {
    private String attachment;
    /**
     * Each Float field reads as null until it is set. Unboxing one into a float, as in getCharge()
     * + 1, then throws NullPointerException, so check for null before doing arithmetic.
     */
    private Float charge;
    private String createTime;
    private String damageremark;
    private Float deliverycharge;
    /**
     * enable and isFirst are strings, not booleans, so this class gives them no true or false
     * meaning.
     */
    private String enable;
    private Float hourprice;
    private String isFirst;
    private String location;
    private Float mileage;
    private String otherremark;
    private String repairremark;
    /**
     * serviceDate and createTime are raw strings, with no date parsing or format check.
     */
    private String serviceDate;
    private Float timeofprice;
    /**
     * totalhours and hourprice are stored apart from charge. Nothing here derives charge from them
     * or checks the three against each other.
     */
    private Float totalhours;

    public String getAttachment() {
        return attachment;
    }

    public Float getCharge() {
        return charge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDamageremark() {
        return damageremark;
    }

    public Float getDeliverycharge() {
        return deliverycharge;
    }

    public String getEnable() {
        return enable;
    }

    public Float getHourprice() {
        return hourprice;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getLocation() {
        return location;
    }

    public Float getMileage() {
        return mileage;
    }

    public String getOtherremark() {
        return otherremark;
    }

    public String getRepairremark() {
        return repairremark;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public Float getTimeofprice() {
        return timeofprice;
    }

    public Float getTotalhours() {
        return totalhours;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Accepts null, which returns the field to the unset state that getCharge then reports.
     */
    public void setCharge(Float charge) {
        this.charge = charge;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDamageremark(String damageremark) {
        this.damageremark = damageremark;
    }

    public void setDeliverycharge(Float deliverycharge) {
        this.deliverycharge = deliverycharge;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setHourprice(Float hourprice) {
        this.hourprice = hourprice;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public void setOtherremark(String otherremark) {
        this.otherremark = otherremark;
    }

    public void setRepairremark(String repairremark) {
        this.repairremark = repairremark;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setTimeofprice(Float timeofprice) {
        this.timeofprice = timeofprice;
    }

    public void setTotalhours(Float totalhours) {
        this.totalhours = totalhours;
    }
}
