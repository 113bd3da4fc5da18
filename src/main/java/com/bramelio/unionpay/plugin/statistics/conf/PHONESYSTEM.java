/*
 * Phone system types with their string codes: "0" for ANDROID and "1" for IOS.
 */
package com.bramelio.unionpay.plugin.statistics.conf;

public enum PHONESYSTEM {
	ANDROID("0"),IOS("1") ;
	private String code ;
	private PHONESYSTEM(String code){
		this.code = code ;
	}
	public String getCode(){
		return this.code ;
	}
}
