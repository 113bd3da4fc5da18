/*
 * A saved delivery address. It holds the province, city, district and area, the street line, the
 * consignee, a phone number, a label, a coordinate pair and a default flag. Every field can be
 * read and written, but the phone number is read through getPhone and written through setMobile.
 */
package com.lorlara.newLorlara.models.home;

public class Address {
    private String address;
    private String area;
    private String city;
    private String consignee;
    private String district;
    private int id;
    /**
     * Keep the spelling lable as it stands; getLable and setLable use the same spelling.
     */
    private String lable;
    /**
     * Coordinates are doubles and read as 0.0 when unset, so a position at 0,0 cannot be told
     * apart from a missing one.
     */
    private double latitude;
    private double longitude;
    private String province;
    private boolean defaultAddress;
    private String mobile;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Reads the mobile field. The getter is named getPhone while the setter is setMobile, so look
     * for both names when tracing the phone number.
     */
    public String getPhone() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
