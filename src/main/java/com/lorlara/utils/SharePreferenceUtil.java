/*
 * Reads and writes one private preferences file named by the caller; each getter takes the
 * caller's default and each setter saves with apply, so later reads see the value at once while
 * the disk write happens in the background.
 */
package com.lorlara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file; each setter writes through at once.
 */
public class SharePreferenceUtil {
	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public int getInteger(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInteger(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * The int default is widened to long, so a default beyond int range cannot be given.
	 */
	public long getLong(String key, int defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
