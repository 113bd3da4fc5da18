/*
 * Holds invoice and order-submission values as a plain mutable bean: bill type, company name and
 * number, a message, product ids and counters. Every field is reached only through its own getter
 * and setter, with no checks, conversions or links between fields. The six boolean flags are
 * stored beside the values they are named after but are set separately; calling setBillType, for
 * example, leaves the setBillType flag unchanged. Callers therefore have to set both the value and
 * the flag themselves if both matter.
 */
package com.lorlara.newLorlara.models.shopcard;

/**
 * 提交生成订单数据类
 *
 */
public class InvoiceBean {

    private String billType;//发票类型
    private String companyName;// 企业名字

    private String remarksInfo;//给卖方的留言

    private String productsIds;//商品的购物车ID
    /**
     * Kept as an int while productsIds is a string, so the two cannot be interchanged without a
     * conversion outside this class.
     */
    private int orderItemId;
    private String companyNo;//公司税号
    /**
     * Nothing here derives this count from productsIds; it holds whatever the caller last stored,
     * and zero by default.
     */
    private int productsIdsSize;//用来计算productsIds的数量
    private int invoiceStats;//是否选中此发票
    /**
     * Stored as a string even though its note describes a position in the collection, so a caller
     * must parse it before using it as a number.
     */
    private String productsIdsIterator;// 用来设置调用集合的第几个商品id

    /**
     * Each flag defaults to false and changes only through its own setSet... method.
     */
    private boolean setProductsIds;
    private boolean setOrderItemId;
    private boolean setCompanyNo;
    private boolean setBillType;
    private boolean setCompanyName;
    private boolean setRemarksInfo;

    public int getInvoiceStats() {
        return invoiceStats;
    }

    public void setInvoiceStats(int invoiceStats) {
        this.invoiceStats = invoiceStats;
    }

    /**
     * Every field is listed except invoiceStats, so two instances that differ only in that value
     * print the same.
     */
    @Override
    public String toString() {
        return "InvoiceBean{" +
                "billType='" + billType + '\'' +
                ", companyName='" + companyName + '\'' +
                ", remarksInfo='" + remarksInfo + '\'' +
                ", productsIds='" + productsIds + '\'' +
                ", orderItemId=" + orderItemId +
                ", companyNo='" + companyNo + '\'' +
                ", productsIdsSize=" + productsIdsSize +
                ", productsIdsIterator='" + productsIdsIterator + '\'' +
                ", setProductsIds=" + setProductsIds +
                ", setOrderItemId=" + setOrderItemId +
                ", setCompanyNo=" + setCompanyNo +
                ", setBillType=" + setBillType +
                ", setCompanyName=" + setCompanyName +
                ", setRemarksInfo=" + setRemarksInfo +
                '}';
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRemarksInfo() {
        return remarksInfo;
    }

    public void setRemarksInfo(String remarksInfo) {
        this.remarksInfo = remarksInfo;
    }

    public String getProductsIds() {
        return productsIds;
    }

    public void setProductsIds(String productsIds) {
        this.productsIds = productsIds;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public int getProductsIdsSize() {
        return productsIdsSize;
    }

    public void setProductsIdsSize(int productsIdsSize) {
        this.productsIdsSize = productsIdsSize;
    }

    public String getProductsIdsIterator() {
        return productsIdsIterator;
    }

    public void setProductsIdsIterator(String productsIdsIterator) {
        this.productsIdsIterator = productsIdsIterator;
    }

    public boolean isSetProductsIds() {
        return setProductsIds;
    }

    /**
     * The doubled prefix follows JavaBeans naming for a boolean field called setProductsIds: is
     * plus the capitalised name reads it, and set plus the capitalised name writes it.
     */
    public void setSetProductsIds(boolean setProductsIds) {
        this.setProductsIds = setProductsIds;
    }

    public boolean isSetOrderItemId() {
        return setOrderItemId;
    }

    public void setSetOrderItemId(boolean setOrderItemId) {
        this.setOrderItemId = setOrderItemId;
    }

    public boolean isSetCompanyNo() {
        return setCompanyNo;
    }

    public void setSetCompanyNo(boolean setCompanyNo) {
        this.setCompanyNo = setCompanyNo;
    }

    public boolean isSetBillType() {
        return setBillType;
    }

    public void setSetBillType(boolean setBillType) {
        this.setBillType = setBillType;
    }

    public boolean isSetCompanyName() {
        return setCompanyName;
    }

    public void setSetCompanyName(boolean setCompanyName) {
        this.setCompanyName = setCompanyName;
    }

    public boolean isSetRemarksInfo() {
        return setRemarksInfo;
    }

    public void setSetRemarksInfo(boolean setRemarksInfo) {
        this.setRemarksInfo = setRemarksInfo;
    }
}
