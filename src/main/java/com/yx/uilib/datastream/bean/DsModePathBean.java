/*
 * Holds four strings (ECU name, ECU number, menu path and VIN) and one int vehicle speed id, with
 * plain getters and setters that do no checks.
 */
package com.yx.uilib.datastream.bean;

public class DsModePathBean {
    private String ecuname;
    private String ecunum;
    private String menupath;
    private String VIN;
    /**
     * An int, so an unset bean reports 0 here, while the string fields report null.
     */
    private int vehicle_speed_id;

    public String getEcuname() {
        return ecuname;
    }

    public String getEcunum() {
        return ecunum;
    }

    public String getMenupath() {
        return menupath;
    }

    public String getVIN() {
        return VIN;
    }

    public int getVehicle_speed_id() {
        return vehicle_speed_id;
    }

    public void setEcuname(String ecuname) {
        this.ecuname = ecuname;
    }

    public void setEcunum(String ecunum) {
        this.ecunum = ecunum;
    }

    public void setMenupath(String menupath) {
        this.menupath = menupath;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public void setVehicle_speed_id(int vehicle_speed_id) {
        this.vehicle_speed_id = vehicle_speed_id;
    }
}
