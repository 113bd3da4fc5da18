/*
 * Keeps the cart item count from the CartDatabaseNew table and decides login state from session
 * cookies. The constructor must run first: it loads the LoginCookies preferences and the database
 * service into static fields that both static methods read, then caches the count in CartCount.
 */
package com.lorlara.logic.shoppingcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.LogsUtil;

import java.util.Locale;

/**
 * 购物车Helper类
 */
public class ShoppingCartNewHelper {
	private static CartDBNewService dbService;
	
	private static SharedPreferences mUserCookies = null;
	public static int CartCount = 0;

	public ShoppingCartNewHelper( Context context) {
		mUserCookies = context.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
		dbService = new CartDBNewService(context);
		CartCount = GetLocalProductCount();
	}

	public static int GetLocalProductCount(){
		CartCount = 0;
		// With no instance built yet, or when the query fails and returns null, the count is 0.
		if(null != dbService){
			Cursor cur = dbService.queryAll();
			if(null != cur){
				CartCount = cur.getCount();
				cur.close();
			}
		}
		return CartCount;
	}

	public static boolean iSLogined(){
		Boolean IsCookiesNull = true;
		
		String cookies = null;
		if(null !=  mUserCookies){
			cookies = mUserCookies.getString("Cookies", "");
			LogsUtil.d("-------11-------4--");
		}
		
		// IsCookiesNull ends up true when the stored Cookies value is empty or lacks sessionid in
		// any letter case.
		if(mUserCookies == null || cookies == null || cookies.equalsIgnoreCase("")){
			IsCookiesNull = true;
		}else{
			if(mUserCookies == null || cookies == null || !cookies.toLowerCase(Locale.CHINA).contains("sessionid")){
	        	IsCookiesNull = true;
	        }else{
	        	IsCookiesNull = false;
	        }
		}

        // && binds tighter than ||, so this returns false when IsCookiesNull is true and
        // HttpsUtil.cookies_value is empty, or when neither the stored cookies nor cookies_value
        // contain sessionid; for example stored a=1 with cookies_value SESSIONID=x makes both
        // sides false, so the method returns true.
        if(IsCookiesNull && HttpsUtil.cookies_value.equalsIgnoreCase("")
        		|| (mUserCookies == null ||  cookies == null ||  !cookies.toLowerCase(Locale.CHINA).contains("sessionid"))
                && (HttpsUtil.cookies_value == null ||  !HttpsUtil.cookies_value.toLowerCase(Locale.CHINA).contains("sessionid")))
        	return false;
        else
        	return true;
	}
}
