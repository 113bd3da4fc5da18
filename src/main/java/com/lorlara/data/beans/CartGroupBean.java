/*
 * Plain holder for one supplier group in the cart, with getters and setters over supplier id,
 * logo, currency and rate name, and no logic of its own.
 */
package com.lorlara.data.beans;

/**
 * 购物车中按供应商分组的信息
 */
public class CartGroupBean {

    private String supplierId;
    private String supplierLogo;
    private String Currencuy;
    private String ratename;

    /**
     * The accessor pair is named RateName while the field it reads and writes is ratename.
     */
    public String getRateName() {
        return ratename;
    }

    public void setRateName(String name) {
        this.ratename = name;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public String getCurrencuy() {
        return Currencuy;
    }

    public void setCurrencuy(String currency) {
        this.Currencuy = currency;
    }
}
