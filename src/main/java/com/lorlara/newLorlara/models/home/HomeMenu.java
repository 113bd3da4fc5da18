/*
 * One home-screen menu tab: its tab id and name, the supplier it belongs to and a tips URL, all
 * settable through plain setters.
 */
package com.lorlara.newLorlara.models.home;

public class HomeMenu {
    /**
     * supplierId and tabId are ints, so an unset id reads as 0.
     */
    private int supplierId;
    private int tabId;
    private String tabName;
    private String tipsUrl;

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

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }
}
