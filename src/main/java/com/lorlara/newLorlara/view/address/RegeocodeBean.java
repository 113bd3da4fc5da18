/*
 * An address lookup result: the address components (province, city and district), a list of nearby
 * points of interest, and a formatted address text. Each point keeps its name, address, business
 * area and a position, with its latitude and longitude stored as strings. Most fields have both a
 * getter and a setter. formatted_address and a point's location have only setters.
 */
package com.lorlara.newLorlara.view.address;

import java.util.List;

public class RegeocodeBean {
    private AddressComponentBean addressComponent;
    private List<PoisBean> pois;
    /**
     * Has a setter and no getter, so this class never hands the value back.
     */
    private String formatted_address;

    public AddressComponentBean getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(AddressComponentBean addressComponent) {
        this.addressComponent = addressComponent;
    }

    public List<PoisBean> getPois() {
        return pois;
    }

    public void setPois(List<PoisBean> pois) {
        this.pois = pois;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    /**
     * Keeps only province, city and district; there are no street-level parts.
     */
    public static class AddressComponentBean {
        private String city;
        private String district;
        private String province;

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

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    public static class PoisBean {
        private String address;
        private String businessarea;
        /**
         * Latitude and longitude are strings here, unlike the double fields in Address. Parse them
         * before doing any arithmetic, since Double.parseDouble throws on a blank or non-numeric
         * value.
         */
        private String latitude;
        private String longitude;
        private String name;
        /**
         * Can be written through setLocation but not read through this class.
         */
        private String location;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBusinessarea() {
            return businessarea;
        }

        public void setBusinessarea(String businessarea) {
            this.businessarea = businessarea;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
