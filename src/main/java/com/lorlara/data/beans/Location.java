/*
 * Coordinate pair with no setters: the constructor stores lat and lng once and the getters only
 * read them; SearchLocationBean keeps one in its location field.
 */
package com.lorlara.data.beans;

public class Location {
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
