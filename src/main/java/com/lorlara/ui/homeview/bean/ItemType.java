/*
 * Enumerates layout types, each with a fixed int code. The codes start at 1 and skip 5, so
 * getValue rather than ordinal() gives a type's code.
 */
package com.lorlara.ui.homeview.bean;

/**
 * 布局类型枚举
 *
 */
public enum  ItemType {

	ITEM_LIST_PIC(1),
	ITEM_PRODUCTS(2),
	ITEM_OPERATION(3),
	ITEM_BAOPIN(4),
	ITEM_BANNER(6),
	ITEM_NAVIGATION(7),
	ITEM_SINGLE_TEMPLATE(8),
	ITEM_OVERLAPP(9),
	ITEM_SLIDING(10),
	ITEM_ACTIVITYS(11),
	ITEM_RUFFIAN(12);


	private int value;

	public int getValue() {
		return value;
	}

	ItemType(int value) {
		this.value = value;
	}
}
