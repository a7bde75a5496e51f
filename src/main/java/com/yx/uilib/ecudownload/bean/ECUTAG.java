/*
 * Serializable holder for three lists of tag strings: brand, vehicle type and horsepower. Each
 * list is null until it is set, and the getters return the stored lists themselves.
 */
package com.yx.uilib.ecudownload.bean;

import java.io.Serializable;
import java.util.List;

public class ECUTAG implements Serializable {

    private List<String> BRAND;
    private List<String> VEHCILETYPE;
    private List<String> HORSEPOWER;

    public List<String> getBRAND() {
        return BRAND;
    }

    public List<String> getHORSEPOWER() {
        return HORSEPOWER;
    }

    public List<String> getVEHCILETYPE() {
        return VEHCILETYPE;
    }

    public void setBRAND(List<String> BRAND) {
        this.BRAND = BRAND;
    }

    public void setHORSEPOWER(List<String> HORSEPOWER) {
        this.HORSEPOWER = HORSEPOWER;
    }

    public void setVEHCILETYPE(List<String> VEHCILETYPE) {
        this.VEHCILETYPE = VEHCILETYPE;
    }
}
