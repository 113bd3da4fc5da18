/*
 * Shared integer codes for page navigation: login-state flags, current and next page markers, and
 * response and error codes.
 */
package com.lorlara.ui;

/**
 * 页面跳转公共的常量控制
 */
public interface ControlJumpUtil {
	/** 没有登陆标识符 */
	public static final int NO_LOGIN = 100001;
	/** 更换登陆账号 */
	public static final int CHANGE_ACCOUNT_LOGIN = 100002;
	/** 登陆 */
	public static final int ACCOUNT_LOGIN = 100003;
	/** 当前页面 */
	int CURRENT_PAGE = 100004;
	/** 下一页 */
	int NEXT_PAGE = 100005;
	int CODE = 401;
	/** 错误数据 */
	int ERROR_CODE = 0;
}
