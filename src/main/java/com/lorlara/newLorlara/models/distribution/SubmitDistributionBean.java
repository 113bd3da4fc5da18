/*
 * Carries six string fields and a boolean flag, filled either at once by the seven-argument
 * constructor or one at a time through setters. It implements Serializable, so it can be passed as
 * a serialized object. Under the no-argument constructor the strings start as empty strings. The
 * full constructor stores whatever it is given, nulls included, and so replaces those empty
 * defaults.
 */
package com.lorlara.newLorlara.models.distribution;

import java.io.Serializable;

public class SubmitDistributionBean implements Serializable {

    private String packageId = "";

    private String supplierType = "";

    private String distributionType = "";

    private String freight = "";
    private String startTime = "";
    private String endTime = "";

    /**
     * Boolean field named isAlter. Its accessors are isAlter() and setAlter(), and it is false
     * unless the full constructor or the setter sets it.
     */
    private boolean isAlter;


    public SubmitDistributionBean(String packageId, String supplierType, String distributionType, String freight, String startTime, String endTime, boolean isAlter) {
        this.packageId = packageId;
        this.supplierType = supplierType;
        this.distributionType = distributionType;
        this.freight = freight;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAlter = isAlter;
    }

    public SubmitDistributionBean() {
    }

    /**
     * isAlter is left out of the output, so two beans that differ only in that flag print the same
     * text.
     */
    @Override
    public String toString() {
        // Each string value is wrapped in single quotes; a null field prints as 'null'.
        return "SubmitDistributionBean{" +
                "packageId='" + packageId + '\'' +
                ", supplierType='" + supplierType + '\'' +
                ", distributionType='" + distributionType + '\'' +
                ", freight='" + freight + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }

    public boolean isAlter() {
        return isAlter;
    }

    public void setAlter(boolean alter) {
        isAlter = alter;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
