/*
 * Holds one delivery address with contact details, map coordinates and a default flag. It
 * implements Serializable so it can be written with Java serialization, and Gson maps the JSON key
 * identification onto cardId. Most fields are public and also have accessors, so code may use
 * either. describe, isDefault and lable are private and go only through their methods.
 */
package com.lorlara.data.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAddress implements Serializable {
    public String address;
    public String area;
    /**
     * Gson reads and writes this field under the JSON name identification. Renaming the Java field
     * leaves that JSON name unchanged.
     */
    @SerializedName("identification")
    public String cardId;
    public String city;
    public String consignee;
    private String describe;
    public String district;
    public String id;
    /**
     * false until set. It is read through getIsDefault and written through setDefault, whose names
     * differ.
     */
    private boolean isDefault;
    private String lable;
    /**
     * Primitive doubles, so an address never given coordinates reports 0.0 for both. That cannot
     * be told apart from a real zero.
     */
    public double latitude;
    public double longitude;
    public String phone;
    public String province;
    public String zipcode;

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

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /** The same value under its JSON name, as AddAdressActiviy reads it. */
    public String getIdentification() {
        return cardId;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsDefault() {
        return isDefault;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * The setter for the flag read by getIsDefault; it is not named setIsDefault.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
