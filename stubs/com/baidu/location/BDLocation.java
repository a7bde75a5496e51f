// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry serves: a
// location fix as the location service reports it. No Baidu location service runs here.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String province;
    private String street;
    private String time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getTime() {
        return time;
    }
}
