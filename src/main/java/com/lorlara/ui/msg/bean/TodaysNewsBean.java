/*
 * Mutable holder for one news item about a product: name, photo, product id, sale price, a special
 * flag, icon, a last-updated text and title. Fields start null or false and are stored as given
 * with no checks.
 */
package com.lorlara.ui.msg.bean;

public class TodaysNewsBean {
    private String name;
    private String photo;
    private String productId;
    /**
     * The price is kept as text, so sorting or adding prices needs a parse first; a null or
     * non-numeric value passes through unchanged.
     */
    private String salePrice;
    private boolean special;
    private String icon;
    private String lastUpdated;
    private String title;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
