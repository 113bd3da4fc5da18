/*
 * A home tab tied to a shop: the shop's name and distance text, its supplier and tab ids, and a
 * check flag for selection, all with setters.
 */
package com.lorlara.newLorlara.models.home;

public class HomeTab {
    private String distance;
    private String shopName;
    private int supplierId;
    private int tabId;
    /**
     * Each tab holds its own flag, so several tabs can be checked at once unless callers clear the
     * others.
     */
    private boolean check;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
