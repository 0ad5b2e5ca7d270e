package com.obdator.nz.bookkeeping.map;

import java.io.Serializable;

/**
 * A chosen shop location: the address, its district (county) and its coordinates.
 */
public class LocBean implements Serializable {

    private String address;
    private String district;
    private double longitude;
    private double latitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
