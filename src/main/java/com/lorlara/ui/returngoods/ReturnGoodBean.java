/*
 * Plain holder for a return request: an id, the returned product items, a refund code with its
 * remark, full and short refund tips, and a package id. Each field is public and also has a getter
 * and setter, except refundRemark… rather, every field has both accessors, so direct access and
 * accessors read and write the same value. Nothing is validated, and unset fields keep Java's null
 * or zero defaults.
 */
package com.lorlara.ui.returngoods;

import java.util.ArrayList;

public class ReturnGoodBean {
	public String id;
	public ArrayList<ReturnProductItem> returnGoodsList;
	public int refundCode;
	public String refundRemark;
	public String refundTip;
	public long packageId;
	public String shortRefundTip;
	
	
	
	public String getShortRefundTip() {
		return shortRefundTip;
	}
	public void setShortRefundTip(String shortRefundTip) {
		this.shortRefundTip = shortRefundTip;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<ReturnProductItem> getReturnGoodsList() {
		return returnGoodsList;
	}
	public void setReturnGoodsList(ArrayList<ReturnProductItem> returnGoodsList) {
		this.returnGoodsList = returnGoodsList;
	}
	public int getRefundCode() {
		return refundCode;
	}
	public void setRefundCode(int refundCode) {
		this.refundCode = refundCode;
	}
	public String getRefundRemark() {
		return refundRemark;
	}
	public void setRefundRemark(String refundRemark) {
		this.refundRemark = refundRemark;
	}
	public String getRefundTip() {
		return refundTip;
	}
	public void setRefundTip(String refundTip) {
		this.refundTip = refundTip;
	}
	public long getPackageId() {
		return packageId;
	}
	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}
	
}
