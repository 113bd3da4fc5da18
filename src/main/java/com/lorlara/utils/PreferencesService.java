package com.lorlara.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's general settings file (cached tab data, remembered login, trusted certificate,
 * host type), shared through one instance.
 */
public class PreferencesService {
	private static final String FILE_NAME = "preferences";
	private static PreferencesService mInstance;
	private final Context appContext;
	private final SharedPreferences sp;

	private PreferencesService(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** One instance per application (a new one only when the application object changes). */
	public static synchronized PreferencesService getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.appContext != appContext) {
			mInstance = new PreferencesService(appContext);
		}
		return mInstance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/** 0 when the key was never set. */
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/** null when the key was never set (or was set to null). */
	public String getInfo(String key) {
		return sp.getString(key, null);
	}

	/** A null value removes the key. */
	public void setPreferences(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void saveInfo(Map<String, String> info) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}
}
