/*
 * Holds one order bill entry: a billType string, a company name and number, an int index and a
 * list of product ids, all stored as given.
 */
package com.lorlara.data.beans;

import java.util.List;

public class OrderBillBean2 {
    private String billType;
    private String companyName;
    private String companyNo;
    private int index;
    private List<String> productsIdList;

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

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * index is taken as given; nothing checks it against the size of productsIdList or any other
     * range.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through this bean, and passing null leaves the field null.
     */
    public void setProductsIdList(List<String> productsIdList) {
        this.productsIdList = productsIdList;
    }
}
