/*
 * Groups cart lines from one supplier, holding the supplier id and logo with the list of
 * CartProductNewBean items.
 */
package com.lorlara.data.beans;

import java.util.List;

/**
 * 同一供应商货品集合
 */
public class GroupBean {


    private String supplierId;
    private String supplierLogo;
    private List<CartProductNewBean> cartProductBeans;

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

    public List<CartProductNewBean> getCartProductBeans() {
        return cartProductBeans;
    }

    /**
     * Keeps the passed list itself, so later edits to that list through either reference show up
     * in this group.
     */
    public void setCartProductBeans(List<CartProductNewBean> mCartProductBeans) {
        this.cartProductBeans = mCartProductBeans;
    }
}
