/*
 * Holds an event's sender and its data as two public fields set by the constructor.
 */
package com.lorlara.ui;

public class WidgetEventArgs {
	/**
	 * Sender
	 */
	public Object Sender;
	/**
	 * Data
	 */
	public Object Data;
	/**
	 * 构造函数
	 */
	public WidgetEventArgs(Object aSender, Object aData) {
		Sender = aSender;
		Data = aData;
	}
}
