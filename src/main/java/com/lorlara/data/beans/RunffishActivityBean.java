/*
 * Holds one product entry for a sale activity: id, name, prices, stock total, countdown and
 * sold-out state, image, discount and link. Every field is public and has a plain getter and
 * setter over the same storage, with no derived values. The class implements Parcelable, and
 * toString prints every field except targetUrl.
 */
package com.lorlara.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RunffishActivityBean implements Parcelable {

    /**
	 * 商品总量
	 */
	public int totalAmount;

	/**
	 * 商品编号
	 */
	public String productId;
	/**
	 * 折扣后售卖价格
	 */
	public String salePrice;
	/**
	 * 原始价格
	 */
	public String price;
	/**
	 * 是否倒计时
	 */
	public boolean isComing;
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 是否已经售罄
	 */
	public String isSoldOut;
	/**
	 * 商品图片
	 */
	public String photo;
	/**
	 * 折扣百分比
	 */
	public String discountPersent;

	/**
	 * Text amount that is independent of the int totalAmount.
	 */
	public String realTotalAmount;

	public String offerItemId;

	/**
	 * Not printed by toString.
	 */
	public String targetUrl;

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Bean-style pair isComing and setComing over a primitive, so the value is false until set.
	 */
	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The sold-out state is a String, not a boolean, so checks must compare its text.
	 */
	public String getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(String isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDiscountPersent() {
		return discountPersent;
	}

	public void setDiscountPersent(String discountPersent) {
		this.discountPersent = discountPersent;
	}

	public String getRealTotalAmount() {
		return realTotalAmount;
	}

	public void setRealTotalAmount(String realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}

	public String getOfferItemId() {
		return offerItemId;
	}

	public void setOfferItemId(String offerItemId) {
		this.offerItemId = offerItemId;
	}

	/**
	 * Returning 0 tells Parcelable that the flattened content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public String toString() {
		return "RunffishActivityBean [totalAmount=" + totalAmount
				+ ", productId=" + productId + ", salePrice=" + salePrice
				+ ", price=" + price + ", isComing=" + isComing + ", name="
				+ name + ", isSoldOut=" + isSoldOut + ", photo=" + photo
				+ ", discountPersent=" + discountPersent + ", realTotalAmount="
				+ realTotalAmount + ", offerItemId=" + offerItemId + "]";
	}

}
