/*
 * Stores a vehicle record: contact, phone, address, plate, VIN, brand, year, engine volume, color,
 * image path, a delete flag and a last-modified time. Every setter except setLast_mod_dt also
 * stamps last_mod_dt with the current time, so the timestamp follows the latest change made
 * through setters. It is Serializable, and Date is serializable as well.
 */
package com.yx.corelib.model;

import java.io.Serializable;
import java.util.Date;

public class VehicleInfo implements Serializable {
    //联系人
    private String contact_person;
    //电话
    private String telephone;
    //地址
    private String address;
    //车牌号码
    private String license_no;
    //VIN码
    private String vin_no;
    //品牌
    private String brand;
    //年份
    private String year;
    //排量
    private String engine_volume;
    //颜色
    private String color;
    //车辆图片路径
    private String vehicle_image;
    //删除标志
    private boolean delete_flag;
    //最后更新时间
    private Date last_mod_dt;

    /**
     * Leaves every field at its default: text fields null, delete_flag false and last_mod_dt null
     * until a setter runs.
     */
    public VehicleInfo(){

    }
    public String getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    /**
     * The accessor pair is spelled persion while the field is contact_person; both refer to the
     * same value.
     */
    public String getContact_persion() {
        return contact_person;
    }

    public String getEngine_volume() {
        return engine_volume;
    }

    public Date getLast_mod_dt() {
        return last_mod_dt;
    }

    public String getLicense_no() {
        return license_no;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public String getVin_no() {
        return vin_no;
    }

    public String getYear() {
        return year;
    }

    public boolean isDelete_flag() {
        return delete_flag;
    }

    public void setAddress(String address) {
        this.address = address;
        // Stamps the change time; each later setter repeats this, so a setter called at 10:00 and
        // another at 10:05 leave 10:05.
        this.last_mod_dt = new Date();
    }

    public void setBrand(String brand) {
        this.brand = brand;
        this.last_mod_dt = new Date();
    }

    public void setColor(String color) {
        this.color = color;
        this.last_mod_dt = new Date();
    }

    public void setContact_persion(String contact_person) {
        this.contact_person = contact_person;
        this.last_mod_dt = new Date();
    }

    /**
     * Only flips the flag, and also refreshes the modification time; the record itself stays as it
     * is.
     */
    public void setDelete_flag(boolean delete_flag) {
        this.delete_flag = delete_flag;
        this.last_mod_dt = new Date();
    }

    public void setEngine_volume(String engine_volume) {
        this.engine_volume = engine_volume;
        this.last_mod_dt = new Date();
    }

    /**
     * The only setter that does not stamp the current time, so a stored timestamp can be restored
     * as is; any setter called afterwards overwrites it.
     */
    public void setLast_mod_dt(Date last_mod_dt) {
        this.last_mod_dt = last_mod_dt;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
        this.last_mod_dt = new Date();
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
        this.last_mod_dt = new Date();
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
        this.last_mod_dt = new Date();
    }

    public void setVin_no(String vin_no) {
        this.vin_no = vin_no;
        this.last_mod_dt = new Date();
    }

    public void setYear(String year) {
        this.year = year;
        this.last_mod_dt = new Date();
    }

    /**
     * Assigns all ten text fields directly rather than through the setters, then clears the delete
     * flag and stamps the creation time once.
     */
    public VehicleInfo(
            String contact_persion,
            String telephone,
            String address,
            String license_no,
            String vin_no,
            String brand,
            String year,
            String engine_volume,
            String color,
            String vehicle_image) {
        this.contact_person = contact_persion;
        this.telephone = telephone;
        this.address = address;
        this.license_no = license_no;
        this.vin_no = vin_no;
        this.brand = brand;
        this.year = year;
        this.engine_volume = engine_volume;
        this.color = color;
        this.vehicle_image = vehicle_image;
        this.delete_flag = false;
        this.last_mod_dt = new Date();
    }
}
