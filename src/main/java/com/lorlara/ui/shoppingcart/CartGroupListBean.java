/*
 * Groups cart products under one supplier and carries the supplier id, logo label, currency label,
 * dollar rate and supplier type alongside that supplier's product list. It is a plain holder with
 * getters and setters, and no logic combines the fields.
 */
package com.lorlara.ui.shoppingcart;

import com.lorlara.data.beans.CartProductNewBean;

import java.util.ArrayList;
import java.util.List;

public class CartGroupListBean {
    private String supplierId;//供应商ID
    private String supplierLogo;//供应商下一级标签

    private String Currencuy;//币种标签
    private String rate;//美元汇率
    private int supplierType;

    /**
     * Starts as an empty list, so getChildAarray is non-null until a setter stores null.
     * setChildAarray keeps the given list itself, so later changes to that list show here.
     */
    private List<CartProductNewBean> childAarray = new ArrayList<>();

    public String getCurrencuy() {
        return Currencuy;
    }

    public void setCurrencuy(String currencuy) {
        this.Currencuy = currencuy;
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

    public List<CartProductNewBean> getChildAarray() {
        return childAarray;
    }

    public void setChildAarray(List<CartProductNewBean> childAarray) {
        this.childAarray = childAarray;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(int supplierType) {
        this.supplierType = supplierType;
    }
}
