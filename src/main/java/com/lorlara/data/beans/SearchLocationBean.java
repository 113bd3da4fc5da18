/*
 * Holds one location search result: address, area, city, district and province text, a name and
 * uid, and a Location with the coordinates. Every field is stored as given, and no field is
 * checked against another.
 */
package com.lorlara.data.beans;

public class SearchLocationBean {
    /**
     * The address parts are separate strings; the bean never joins them, so a full address has to
     * be built by the caller.
     */
    private String address;
    private String area;
    private String city;
    private String district;
    /**
     * location holds a reference to the caller's Location; since Location has no setters, its lat
     * and lng cannot change after construction.
     */
    private Location location;
    private String name;
    private String province;
    /**
     * uid is kept as text with no format check.
     */
    private String uid;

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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
