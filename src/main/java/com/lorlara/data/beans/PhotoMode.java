/*
 * Holds a product's name, photo and quantity as strings; quantity stays text, so it is neither
 * parsed nor bounded, and OrderListItemBean keeps a list of these for its products.
 */
package com.lorlara.data.beans;

public class PhotoMode {
    private String name;
    private String photo;
    private String quantity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getQuantity() {
        return quantity;
    }
}
