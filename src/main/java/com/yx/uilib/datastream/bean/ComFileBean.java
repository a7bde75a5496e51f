/*
 * Stores one comparison file record as thirteen string fields and an int state, with plain getters
 * and setters and a toString that labels the fields in Chinese. It implements Serializable, and
 * all of its fields are of serializable types. ComFileListBean holds lists of these records.
 */
package com.yx.uilib.datastream.bean;

import java.io.Serializable;

public class ComFileBean implements Serializable {
    /**
     * Every value is kept as text, even ones that look numeric such as COUNT and FILESIZE, so
     * callers must parse them. Each field stays null until its setter is called.
     */
    private String
            ID, COUNT, MODEL, ENGINE, FILESIZE, FILENAME, HPOWER, EMISSION, DAPOWER, DAFCONSUME, DAOTHER, DATETIME, MD5;

    /**
     * Starts at 0. Only setState changes it here, so what each value means is up to callers.
     */
    private int state = 0;

    public String getCOUNT() {
        return COUNT;
    }

    public String getDAFCONSUME() {
        return DAFCONSUME;
    }

    public String getDAOTHER() {
        return DAOTHER;
    }

    public String getDAPOWER() {
        return DAPOWER;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public String getEMISSION() {
        return EMISSION;
    }

    public String getENGINE() {
        return ENGINE;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public String getFILESIZE() {
        return FILESIZE;
    }

    public String getHPOWER() {
        return HPOWER;
    }

    public String getID() {
        return ID;
    }

    public String getMD5() {
        return MD5;
    }

    public String getMODEL() {
        return MODEL;
    }

    public int getState() {
        return state;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public void setDAFCONSUME(String DAFCONSUME) {
        this.DAFCONSUME = DAFCONSUME;
    }

    public void setDAOTHER(String DAOTHER) {
        this.DAOTHER = DAOTHER;
    }

    public void setDAPOWER(String DAPOWER) {
        this.DAPOWER = DAPOWER;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }

    public void setEMISSION(String EMISSION) {
        this.EMISSION = EMISSION;
    }

    public void setENGINE(String ENGINE) {
        this.ENGINE = ENGINE;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public void setFILESIZE(String FILESIZE) {
        this.FILESIZE = FILESIZE;
    }

    public void setHPOWER(String HPOWER) {
        this.HPOWER = HPOWER;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Lists model, engine, horsepower, emission, power, fuel consumption and other. It leaves
        // out ID, COUNT, FILESIZE, FILENAME, DATETIME, MD5 and state, and prints a null field as
        // "null".
        return "车型：" + MODEL + ",发动机型号：" + ENGINE + ",马力：" + HPOWER + ",排放：" + EMISSION + ",动力：" + DAPOWER + ",油耗：" + DAFCONSUME + ",其它：" + DAOTHER;
    }
}
