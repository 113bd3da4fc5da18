/*
 * Mobile operator categories, each mapped to a string code from "0" to "3".
 */
package com.bramelio.unionpay.plugin.statistics.conf;

public enum MOBILEOPERATOR {
	DIANXIN("0"), LIANTONG("1"), YIDONG("2"), UNKNOWN("3");
	private String code;

	private MOBILEOPERATOR(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
