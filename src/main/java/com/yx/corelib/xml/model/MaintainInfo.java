/*
 * Serializable record of one maintenance entry: engineer, date, mileage and records, all kept as
 * strings. It is filled through the four-argument constructor or through the setters.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

// 保养信息
public class MaintainInfo implements Serializable {

    private static final long serialVersionUID = 1379349266583860736L;

    private String engineer;
    private String date;
    private String miles;
    private String records;

    public MaintainInfo() {

    }

    /**
     * Stores the arguments in the order engineer, date, miles, records, with no trimming or
     * checks.
     */
    public MaintainInfo(String engineer, String date, String miles, String records) {
        this.engineer = engineer;
        this.date = date;
        this.miles = miles;
        this.records = records;
    }

    public String getDate() {
        return date;
    }

    public String getEngineer() {
        return engineer;
    }

    public String getMiles() {
        return miles;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEngineer(String engineer) {
        this.engineer = engineer;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public void setRecords(String records) {
        this.records = records;
    }
}
