/*
 * Counts the rows in the CartDatabase table through a static CartDBService that the constructor
 * creates, caching the result in CartCount.
 */
package com.lorlara.logic.shoppingcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

/**
 * 购物车Helper类
 */
public class ShoppingCartHelper {
	private static SharedPreferences mUserCookies = null;
	private static CartDBService dbService;
	private static final String TableName = "CartDatabase";
	private static final int VERSION = 1;
	public static int CartCount = 0;

	public ShoppingCartHelper( Context context) {
			// Each construction replaces the static service that GetLocalProductCount reads.
			dbService = new CartDBService(context);
		}

	public static int GetLocalProductCount(){
		CartCount = 0;
		// Before any instance is built dbService is null, so the count stays 0.
		if(null != dbService){
			Cursor cur = dbService.queryAll();
			if(null != cur){
				try{
					CartCount = cur.getCount();
				}finally{
					cur.close();
				}
			}
		}
		
		return CartCount;
	}
}
