/*
 * Response wrapper for the savings center: a code, a message and a public list of
 * SavingsCenterItemBean, which is null until assigned.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.List;

public class SavdingCenterBean implements Serializable {

	private static final long serialVersionUID = 7534270679963146726L;

	public List<SavingsCenterItemBean> data;
	/**
	 * 错误码
	 */
	public int code;
	/**
	 * 错误描述
	 */
	public String message;

}
