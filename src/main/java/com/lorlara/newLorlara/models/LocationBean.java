/*
 * A carrier's name and phone with a latitude/longitude position, read-only; coordinates that were
 * never set read as 0.0.
 */
package com.lorlara.newLorlara.models;

public class LocationBean {
    private String carrierName;
    private String carrierPhone;
    private double latitude;
    private double longitude;

    public String getCarrierName() {
        return carrierName;
    }

    public String getCarrierPhone() {
        return carrierPhone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
