/*
 * Gathers the data for one work order into a single bean: customer, engine and damage details,
 * order identifiers and state, a flat set of service-prefixed station fields, and a nested
 * SubmitOrderServiceBean. Every scalar field is a String, even ones like id, userid, damagecharge
 * and damagecount, so no number parsing or range check happens here. The class implements
 * Serializable, and so does its nested SubmitOrderServiceBean, so the whole order can pass through
 * Java serialization as one object graph.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

/**
 * 上传工单的实体类
 */
public class SubmitOrderBean implements Serializable {
    /**
     * This attachment is a single string, and SubmitOrderServiceBean has an attachment field of
     * its own. Nothing here keeps the two in step.
     */
    private String attachment;
    private String buytime;
    private String chargeperson;
    private String customeraddress;
    private String customermobile;
    private String customername;
    /**
     * damagecharge and damagecount are kept as text. A value such as 12.5 stays the string "12.5",
     * so sums or comparisons need parsing first, and an empty or non-numeric string passes through
     * unchanged.
     */
    private String damagecharge;
    private String damagecount;
    private String damageid;
    private String damagename;
    private String damageno;
    private String engineno;
    private String enginetype;
    /**
     * id and no are separate strings, and the class enforces neither uniqueness nor any link
     * between them.
     */
    private String id;
    private String no;
    private String ordertime;
    private String railid;
    private String railmodeltype;
    /**
     * service is a nested bean that may be null. A null value is serialized as a null reference,
     * and callers reading its fields must check it first to avoid NullPointerException.
     */
    private SubmitOrderServiceBean service;
    /**
     * The service-prefixed fields from here down to serviceno sit beside the nested service bean
     * rather than inside it. Several of their stems match ServiceStationDetail fields such as
     * abankname, abankno, amobile, aname and ano, but nothing in this class copies them from such
     * an object, so each one must be set on its own.
     */
    private String serviceabankname;
    private String serviceabankno;
    private String serviceaddress;
    private String serviceamobile;
    private String serviceaname;
    private String serviceano;
    private String servicearea;
    private String serviceid;
    private String servicemobile;
    private String serviceno;
    /**
     * state is a String with no fixed set of values here. ListDeclarationBean keeps a field of the
     * same name as an int, so moving a value between them needs a conversion.
     */
    private String state;
    /**
     * userid is a String here but an int in ListDeclarationBean. Integer.parseInt on a null or
     * non-numeric userid throws NumberFormatException.
     */
    private String userid;
    private String vender;

    public String getAttachment() {
        return attachment;
    }

    public String getBuytime() {
        return buytime;
    }

    public String getChargeperson() {
        return chargeperson;
    }

    public String getCustomeraddress() {
        return customeraddress;
    }

    public String getCustomermobile() {
        return customermobile;
    }

    public String getCustomername() {
        return customername;
    }

    public String getDamagecharge() {
        return damagecharge;
    }

    public String getDamagecount() {
        return damagecount;
    }

    public String getDamageid() {
        return damageid;
    }

    public String getDamagename() {
        return damagename;
    }

    public String getDamageno() {
        return damageno;
    }

    public String getEngineno() {
        return engineno;
    }

    public String getEnginetype() {
        return enginetype;
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getRailid() {
        return railid;
    }

    public String getRailmodeltype() {
        return railmodeltype;
    }

    /**
     * Returns the stored nested object itself, not a copy, so changes made through the returned
     * object show up in this order.
     */
    public SubmitOrderServiceBean getService() {
        return service;
    }

    public String getServiceabankname() {
        return serviceabankname;
    }

    public String getServiceabankno() {
        return serviceabankno;
    }

    public String getServiceaddress() {
        return serviceaddress;
    }

    public String getServiceamobile() {
        return serviceamobile;
    }

    public String getServiceaname() {
        return serviceaname;
    }

    public String getServiceano() {
        return serviceano;
    }

    public String getServicearea() {
        return servicearea;
    }

    public String getServiceid() {
        return serviceid;
    }

    public String getServicemobile() {
        return servicemobile;
    }

    public String getServiceno() {
        return serviceno;
    }

    public String getState() {
        return state;
    }

    public String getUserid() {
        return userid;
    }

    public String getVender() {
        return vender;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public void setChargeperson(String chargeperson) {
        this.chargeperson = chargeperson;
    }

    public void setCustomeraddress(String customeraddress) {
        this.customeraddress = customeraddress;
    }

    public void setCustomermobile(String customermobile) {
        this.customermobile = customermobile;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setDamagecharge(String damagecharge) {
        this.damagecharge = damagecharge;
    }

    public void setDamagecount(String damagecount) {
        this.damagecount = damagecount;
    }

    public void setDamageid(String damageid) {
        this.damageid = damageid;
    }

    public void setDamagename(String damagename) {
        this.damagename = damagename;
    }

    public void setDamageno(String damageno) {
        this.damageno = damageno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public void setEnginetype(String enginetype) {
        this.enginetype = enginetype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setRailid(String railid) {
        this.railid = railid;
    }

    public void setRailmodeltype(String railmodeltype) {
        this.railmodeltype = railmodeltype;
    }

    /**
     * Stores the given reference as is, so passing null drops the nested service data from the
     * order.
     */
    public void setService(SubmitOrderServiceBean service) {
        this.service = service;
    }

    public void setServiceabankname(String serviceabankname) {
        this.serviceabankname = serviceabankname;
    }

    public void setServiceabankno(String serviceabankno) {
        this.serviceabankno = serviceabankno;
    }

    public void setServiceaddress(String serviceaddress) {
        this.serviceaddress = serviceaddress;
    }

    public void setServiceamobile(String serviceamobile) {
        this.serviceamobile = serviceamobile;
    }

    public void setServiceaname(String serviceaname) {
        this.serviceaname = serviceaname;
    }

    public void setServiceano(String serviceano) {
        this.serviceano = serviceano;
    }

    public void setServicearea(String servicearea) {
        this.servicearea = servicearea;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public void setServicemobile(String servicemobile) {
        this.servicemobile = servicemobile;
    }

    public void setServiceno(String serviceno) {
        this.serviceno = serviceno;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }
}
