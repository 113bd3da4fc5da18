/*
 * One product of a payment: the photo, product id and name can all be set, but only the photo has
 * a getter.
 */
package com.lorlara.ui.topay;

public class ToPayProductBean {
    private String photo;
    private String productId;
    private String productName;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
