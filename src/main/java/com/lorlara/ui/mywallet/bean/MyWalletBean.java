/*
 * Holds the data for the wallet page: one card, a coupon list, an activity coupon list and a
 * balance bean. The two lists and the balance start as empty objects, so their getters return
 * non-null values until a setter replaces them with whatever it is given.
 */
package com.lorlara.ui.mywallet.bean;

import com.lorlara.data.beans.CardBean;
import com.lorlara.ui.mybeilou.BalanceBean;

import java.util.ArrayList;
import java.util.List;

public class MyWalletBean {
	/**
	 * Unlike the other fields, card is public and has no initial value, so it stays null until it
	 * is assigned directly.
	 */
	public CardBean card;
	private List<CouponBean> couponList = new ArrayList<CouponBean>();
	private List<CouponBean> activityList = new ArrayList<CouponBean>();
	private BalanceBean balanceBean = new BalanceBean();

	public List<CouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponBean> couponList) {
		this.couponList = couponList;
	}

	public List<CouponBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<CouponBean> activityList) {
		this.activityList = activityList;
	}

	public BalanceBean getBalanceBean() {
		return balanceBean;
	}

	public void setBalanceBean(BalanceBean balanceBean) {
		this.balanceBean = balanceBean;
	}

}
