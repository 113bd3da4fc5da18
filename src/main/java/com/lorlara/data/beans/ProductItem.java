/*
 * Describes one product line of an order as a Serializable bean: product and order item ids, name
 * and photo, option names with chosen values, text prices and weight, an int quantity and supplier
 * id, billing, refund and status fields, and several flags. Values are stored as given; totals
 * such as totalWeight are not computed from quantity here.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

public class ProductItem implements Serializable {
    private String billType;
    private String currency;
    private String name;
    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    private String orderItemId;
    /**
     * originalPrice and price are independent strings; neither is derived from the other or from
     * quantity.
     */
    private String originalPrice;
    private String photo;
    private String price;
    private String productId;
    private String productStatus;
    /**
     * quantity is a plain int with no bounds check, so zero or negative values are kept.
     */
    private int quantity;
    /**
     * supplierId is an int here, while ProductDetailsBean keeps supplierId as a String, so moving
     * a value between them needs conversion.
     */
    private int supplierId;
    private String supplierLogo;
    private String totalWeight;
    /**
     * active, isbill and specil are primitive flags with is-prefixed getters, so JavaBeans
     * introspection names their properties active, isbill and specil.
     */
    private boolean active;
    private boolean isbill;
    private boolean specil;
    /**
     * canRefund is a boxed Boolean and may be null, meaning not set; getCanRefund returns that
     * null, so unboxing without a check throws NullPointerException.
     */
    private Boolean canRefund;
    private String companyName;
    /**
     * refundCode is a raw int code; the bean gives no value a meaning and an unset code reads 0.
     */
    private int refundCode;
    private String refundDescription;
    private String remarksInfo;
    /**
     * supplierType is public, so it is read and written directly; it reads 0 until assigned.
     */
    public int supplierType;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isIsbill() {
        return isbill;
    }

    public void setIsbill(boolean isbill) {
        this.isbill = isbill;
    }

    public boolean isSpecil() {
        return specil;
    }

    public void setSpecil(boolean specil) {
        this.specil = specil;
    }

    public Boolean getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Boolean canRefund) {
        this.canRefund = canRefund;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setRefundCode(int refundCode) {
        this.refundCode = refundCode;
    }

    public void setRefundDescription(String refundDescription) {
        this.refundDescription = refundDescription;
    }

    public void setRemarksInfo(String remarksInfo) {
        this.remarksInfo = remarksInfo;
    }
}
