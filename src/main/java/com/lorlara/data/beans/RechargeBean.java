/*
 * Wraps a recharge-record response: a numeric code, a message and a list of RechargeItemBean
 * entries, each holding a description, total, type and a long date.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.List;

public class RechargeBean implements Serializable {

	private static final long serialVersionUID = -5008264440610500944L;

	/**
	 * 错误码
	 */
	public int code;
	/**
	 * 错误描述
	 */
	public String message;
	/**
	 * Null until setData is called; an empty list and a missing list are different states for
	 * callers.
	 */
	private List<RechargeItemBean> data;

	public List<RechargeItemBean> getData() {
		return data;
	}

	public void setData(List<RechargeItemBean> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each item needs an enclosing RechargeBean instance, and
	 * serializing an item also serializes that outer bean.
	 */
	public class RechargeItemBean implements Serializable {

		/**
		 * 描述
		 */
		public String desc;
		/**
		 * 金额
		 */
		public String total;
		/**
		 * 类型
		 */
		public String type;
		/**
		 * 时间
		 */
		public long date;

	}

}
