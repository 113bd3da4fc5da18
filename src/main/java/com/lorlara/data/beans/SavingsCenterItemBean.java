/*
 * Serializable entry for one savings-center coupon; every field is text, including active, so a
 * check compares against the string "true" rather than reading a boolean.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

public class SavingsCenterItemBean implements Serializable {

	private static final long serialVersionUID = 6150474676672828722L;

	/**
	 * 优惠券ID等于后边提交订单所用的ID
	 */
	public String id;

	/**
	 * 图片路径
	 */
	public String img;

	/**
	 * 返利额度
	 */
	public String denomination;

	/**
	 * 折扣的百分比(20%off);
	 */
	public String discount;

	/**
	 * 是否可用，可用时为true，不可用时为false
	 */
	public String active;

}
