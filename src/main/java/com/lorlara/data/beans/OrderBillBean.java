/*
 * Holds one invoice request: the list position it updates, the company number, the product ids it
 * covers, the invoice-needed flag, the bill type and the header text. It can be built empty and
 * filled through setters or public fields, or built in one step with the six-argument constructor,
 * and toString prints all six fields.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBillBean implements Serializable {
    /**
     * 开发票Item的位置，用于更新对应Item的值
     */
    public int index;
    /**
     * 开发票的公司编号--用于区分某一个公司的发票实体类
     */
    private String companyNo;

    /**
     * 发票对应的productsIds
     */
    public List<String> productsIds = new ArrayList<String>();
    /**
     * 是否免发票的标记位["N"表示需要发票,"Y"表示不需要]
     */
    public String temp_type;
    /**
     * 普通纸质and增值税发票
     */
    public String billType;
    /**
     * 发票抬头信息
     */
    public String billCompanyInfo;

    /**
     * Leaves productsIds as an empty ArrayList and every other field at its default: null for the
     * Strings and 0 for index.
     */
    public OrderBillBean() {
    }

    public OrderBillBean(int index,
                         List<String> productsIds,
                         String temp_type,
                         String billType,
                         String billCompanyInfo,
                         String companyNo) {
        this.index = index;
        // Stores the caller's list reference without copying, so later changes to that list show
        // here; passing null replaces the empty default with null.
        this.productsIds = productsIds;
        this.temp_type = temp_type;
        this.billType = billType;
        this.billCompanyInfo = billCompanyInfo;
        this.companyNo = companyNo;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * companyNo is the only private field, reachable just through its getter, setter and the
     * constructor; the other five can also be written directly.
     */
    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public List<String> getProductsIds() {
        return productsIds;
    }

    public void setProductsIds(List<String> productsIds) {
        this.productsIds = productsIds;
    }

    public String getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(String temp_type) {
        this.temp_type = temp_type;
    }

    public String getBillCompanyInfo() {
        return billCompanyInfo;
    }

    public void setBillCompanyInfo(String billCompanyInfo) {
        this.billCompanyInfo = billCompanyInfo;
    }

    @Override
    public String toString() {
        return "OrderBillBean{" +
                "index=" + index +
                ", productsIds=" + productsIds +
                ", temp_type='" + temp_type + '\'' +
                ", billType='" + billType + '\'' +
                ", billCompanyInfo='" + billCompanyInfo + '\'' +
                ", companyNo='" + companyNo + '\'' +
                '}';
    }
}
