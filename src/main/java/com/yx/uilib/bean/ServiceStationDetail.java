/*
 * Holds the full record of a service station as String fields plus an Integer id, with getters and
 * setters only. It does not implement Serializable, so it cannot go into a Java serialization
 * stream. Compared with ListServiceStationData it adds abankname, abankno, amobile, ano and
 * enable. It also keeps serviceType, x and y as strings instead of numbers, so code that copies
 * values between the two beans must convert those fields.
 */
package com.yx.uilib.bean;

public class ServiceStationDetail {
    private String aaddress;
    private String abankname;
    private String abankno;
    private String amobile;
    private String aname;
    private String ano;
    private String area;
    private String chargePerson;
    private String createTime;
    /**
     * enable is text rather than a boolean, so this class gives it no true or false meaning, and
     * any check on it is a string comparison.
     */
    private String enable;
    /**
     * id is an Integer, so it reads as null when unset, and unboxing it into an int in that state
     * throws NullPointerException.
     */
    private Integer id;
    private String mobile;
    private String no;
    private String serviceType;

    /**
     * x and y are held as strings. Turning them into numbers means parsing, which throws on null
     * or non-numeric text.
     */
    private String x;

    private String y;

    public String getAaddress() {
        return aaddress;
    }

    public String getAbankname() {
        return abankname;
    }

    public String getAbankno() {
        return abankno;
    }

    public String getAmobile() {
        return amobile;
    }

    public String getAname() {
        return aname;
    }

    public String getAno() {
        return ano;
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

    public String getEnable() {
        return enable;
    }

    public Integer getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNo() {
        return no;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setAaddress(String aaddress) {
        this.aaddress = aaddress;
    }

    public void setAbankname(String abankname) {
        this.abankname = abankname;
    }

    public void setAbankno(String abankno) {
        this.abankno = abankno;
    }

    public void setAmobile(String amobile) {
        this.amobile = amobile;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setAno(String ano) {
        this.ano = ano;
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

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
