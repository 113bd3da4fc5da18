/*
 * Root status flags, coded "1" for ISROOT and "0" for UNROOT.
 */
package com.bramelio.unionpay.plugin.statistics.conf;

public enum ROOTFLAG {

	ISROOT("1"),UNROOT("0");
	
	private String code ;
	private ROOTFLAG(String code){
		this.code = code ;
	}
	public String getCode(){
		return this.code ;
	}
}
