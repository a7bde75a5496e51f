/*
 * Carries one detail record as a flat set of private fields, each with a getter and a setter.
 * Nothing is computed, validated or linked between fields, so every value is exactly what was last
 * set or deserialized. It is the data payload of HttpDeclaraDetailRspBean. Apart from state, which
 * is an int and reads 0 until set, every field is a String and reads null until set, including
 * fields whose names suggest numbers, dates or flags. It implements Serializable without a
 * serialVersionUID, so the default identifier is computed from the class structure. Adding,
 * removing or retyping a field therefore stops older serialized copies from being read back.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its default
 * until a setter or deserializer fills it.
 */
public class DeclaraDetailBean implements Serializable {
    /**
     * The only primitive field, so an unset state reads 0 rather than null, and a reader cannot
     * tell a missing value from an explicit 0.
     */
    private int state;
    /**
     * id and detailid are separate strings; neither is derived from the other, and setting one
     * leaves the other untouched.
     */
    private String id;
    private String detailid;
    private String damagename;
    private String damagecharge;
    /**
     * The count is kept as text and the setter accepts any string. Parse it before doing
     * arithmetic, and expect null or non-numeric input.
     */
    private String damagecount;
    private String otherremark;
    private String repairremark;
    private String no;
    private String railId;
    private String serviceno;
    private String mileage;
    /**
     * Phone-like fields such as this one are unvalidated strings, so their length and characters
     * are whatever the sender supplied.
     */
    private String customerMobile;
    private String customerName;
    private String customerAddress;
    private String location;
    private String aname;
    private String abankno;
    private String abankname;
    private String ano;
    private String chargeperson;
    private String vender;
    private String serviceMobile;
    private String enginetype;
    private String servicearea;
    private String engineno;
    /**
     * Date-like fields such as buyTime and serviceDate are plain text with no format enforced.
     * Comparing them as strings orders them correctly only if every producer uses the same
     * fixed-width format.
     */
    private String buyTime;
    private String serviceDate;
    private String amobile;
    private String serviceId;
    /**
     * Held as a String, not a boolean, so readers must compare its text, and any value the
     * producer sends, including null, passes through.
     */
    private String isFirst;
    private String modeltype;
    /**
     * hourprice, timeofprice, totalhours, charge and deliverycharge are all Strings. Any total
     * computed from them must parse each one and decide how to treat null or unparsable text,
     * since this class never does.
     */
    private String hourprice;
    private String timeofprice;
    private String totalhours;
    private String charge;
    private String deliverycharge;
    private String attachment;
    private String damageremark;
    /**
     * damageId and damageNo are independent of id, no and damagename; none of them is filled from
     * another.
     */
    private String damageId;
    private String damageNo;

    public String getDamageId() {
        return damageId;
    }

    public void setDamageId(String damageId) {
        this.damageId = damageId;
    }

    public String getDamageNo() {
        return damageNo;
    }

    public void setDamageNo(String damageNo) {
        this.damageNo = damageNo;
    }

    public String getDamageremark() {
        return damageremark;
    }

    public void setDamageremark(String damageremark) {
        this.damageremark = damageremark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getDamagename() {
        return damagename;
    }

    public void setDamagename(String damagename) {
        this.damagename = damagename;
    }

    public String getDamagecharge() {
        return damagecharge;
    }

    public void setDamagecharge(String damagecharge) {
        this.damagecharge = damagecharge;
    }

    public String getDamagecount() {
        return damagecount;
    }

    public void setDamagecount(String damagecount) {
        this.damagecount = damagecount;
    }

    public String getOtherremark() {
        return otherremark;
    }

    public void setOtherremark(String otherremark) {
        this.otherremark = otherremark;
    }

    public String getRepairremark() {
        return repairremark;
    }

    public void setRepairremark(String repairremark) {
        this.repairremark = repairremark;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRailId() {
        return railId;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }

    public String getServiceno() {
        return serviceno;
    }

    public void setServiceno(String serviceno) {
        this.serviceno = serviceno;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAbankno() {
        return abankno;
    }

    public void setAbankno(String abankno) {
        this.abankno = abankno;
    }

    public String getAbankname() {
        return abankname;
    }

    public void setAbankname(String abankname) {
        this.abankname = abankname;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public void setServiceMobile(String serviceMobile) {
        this.serviceMobile = serviceMobile;
    }

    public String getEnginetype() {
        return enginetype;
    }

    public void setEnginetype(String enginetype) {
        this.enginetype = enginetype;
    }

    public String getServicearea() {
        return servicearea;
    }

    public void setServicearea(String servicearea) {
        this.servicearea = servicearea;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getModeltype() {
        return modeltype;
    }

    public void setModeltype(String modeltype) {
        this.modeltype = modeltype;
    }

    public String getHourprice() {
        return hourprice;
    }

    public void setHourprice(String hourprice) {
        this.hourprice = hourprice;
    }

    public String getTimeofprice() {
        return timeofprice;
    }

    public void setTimeofprice(String timeofprice) {
        this.timeofprice = timeofprice;
    }

    public String getTotalhours() {
        return totalhours;
    }

    public void setTotalhours(String totalhours) {
        this.totalhours = totalhours;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getDeliverycharge() {
        return deliverycharge;
    }

    public void setDeliverycharge(String deliverycharge) {
        this.deliverycharge = deliverycharge;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    /**
     * approveTime, orderTime and aaddress are declared beside their accessors rather than with the
     * other fields. A field's position in Java source has no effect on access, so they behave like
     * the fields listed above.
     */
    private String approveTime;

    private String orderTime;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAmobile() {
        return amobile;
    }

    public void setAmobile(String amobile) {
        this.amobile = amobile;
    }

    public String getAaddress() {
        return aaddress;
    }

    public void setAaddress(String aaddress) {
        this.aaddress = aaddress;
    }

    private String aaddress;


}
