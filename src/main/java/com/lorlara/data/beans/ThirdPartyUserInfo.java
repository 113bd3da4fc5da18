/*
 * Keeps the third-party account's uid, provider, display name, openid, avatar URL and access token
 * in static fields. All instances and the static getters therefore share one set of values. The
 * setters are instance methods that overwrite that shared state, so the last call on any instance
 * wins, and every value is null until set.
 */
package com.lorlara.data.beans;

public class ThirdPartyUserInfo {

	private static String sUid;
	/**
	 * 登录提供商，weibo，qq，wechat
	 */
	private static String sProvider;

	/**
	 * 显示的用户名
	 */
	private static String sScreen_name;

	/**
	 * 对应的openId
	 */
	private static String sOpenid;

	/**
	 * 该用户头像
	 */
	private static String sProfile_image_url;

	/**
	 * 该用户的token
	 */
	private static String sAccess_token;

	public static String getUid() {
		return sUid;
	}

	public void setUid(String uid) {
		sUid = uid;
	}

	public static String getProvider() {
		return sProvider;
	}

	public void setProvider(String provider) {
		sProvider = provider;
	}

	public static String getScreen_name() {
		return sScreen_name;
	}

	public void setScreen_name(String screen_name) {
		sScreen_name = screen_name;
	}

	/**
	 * An instance method, unlike most of the getters, but it still reads the shared static field.
	 */
	public String getOpenid() {
		return sOpenid;
	}

	public void setOpenid(String openid) {
		sOpenid = openid;
	}

	public static String getProfile_image_url() {
		return sProfile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		sProfile_image_url = profile_image_url;
	}

	public static String getAccess_token() {
		return sAccess_token;
	}

	/**
	 * Instance-method twin of the static getAccess_token; both return the same shared token.
	 */
	public String getAccessToken() {
		return sAccess_token;
	}

	public void setAccess_token(String access_token) {
		sAccess_token = access_token;
	}

}
