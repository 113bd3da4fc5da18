/*
 * Holds the app's request addresses and turns server error codes into Chinese messages for
 * display. Most static fields are copied from MyApplication, or built from those copies, once when
 * the class loads. A later change to MyApplication or BASEURL therefore does not update them.
 * getConectionUrl builds a full address from a scheme, host, port and path, all chosen by the
 * useSecure constant. ConvertErrorInfo(String) looks up a message in getShowString's table.
 * ConvertErrorInfo(Context) sends the user back to the login screen.
 */
package com.lorlara.utils;

import android.content.Context;
import android.content.Intent;

import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.main.MyApplication;

public class UrlUtil {
	/**
	 * The single shared instance, created by the first getInstance call.
	 */
	private static UrlUtil mUrlUtil;

	/**
	 * Public mutable flags; this class only sets them to false at load time and never reads them.
	 */
	public static boolean isConnected = false;
	public static boolean isWifiConnected = false;
	/**
	 * getConectionUrl joins the host with one of the two ports below, picked by useSecure.
	 */
	private static final String HOST_IP = "203.0.113.10";
	private static final String HOST_COMMON_PORT = "8200";
	private static final String HOST_SECURE_PORT = "8443";

	/** 普通请求 */
	public static final String Requst_Normal = "/meetme";

	/** 需要登录的请求 */
	public static final String Requst_Login = "/meetmeinterface";

	/**
	 * Scheme prefixes; useSecure decides which one getConectionUrl uses.
	 */
	private static final String Connection_Type_Common = "http://";
	private static final String Connection_Type_Seccurity = "https://";

	/**
	 * true:使用https
	 */
	private static final boolean useSecure = true;

    /**
     * Copied from MyApplication once at class load; reassigning MyApplication.WEBURL afterwards
     * leaves this value unchanged.
     */
    public static String WEBURL = MyApplication.WEBURL;
	/** h5链接 */
	public static String WEBURL_NEW = MyApplication.WEBURL_NEW;
	/** 服务器地址 */
	public static String BASEURL = MyApplication.BASEURL;

	public static String OrderPoint = MyApplication.OrderPoint;
	
	/** 
	 * 客服链接
	 */
	public static final String KEFU_URL = "http://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID";
	
	public static String Endpoint = BASEURL+"/api/";
	public static String NewEndpoint = Endpoint + "v1";
	public static String NewV3Endpoint = Endpoint + "v3";

	private UrlUtil() {
	};

	/**
	 * Creates the instance lazily on first call, and every later call returns that same object.
	 */
	public static UrlUtil getInstance() {
		if (mUrlUtil == null) {
			mUrlUtil = new UrlUtil();
		}
		return mUrlUtil;
	}

	/**
	 * 获取网络访问链接
	 */
	public String getConectionUrl(String path) {
		String url = "";
		url = url + (useSecure ? Connection_Type_Seccurity : Connection_Type_Common);
		url = url + HOST_IP + ":";
		if (useSecure) {
			url = url + HOST_SECURE_PORT;
		} else {
			url = url + HOST_COMMON_PORT;
		}
		return url + path;
	}

	public static String FORGET_PSW_URL = "http://passport.shop.example/m/password/find";

	public static String INVITATION_CODE = "http://m.shoptest.example/typeCommon/yaoqingma";

	public static final String WEB_URL = "http://m.shop.example/h5/pages/";

	/**
	 * 商户列表地址
	 */
	public static String LOAD_POINTS_SHOP_URL = "http://api.map.baidu.com/geosearch/v3/";

	/** 出错消息的转换 */
	public static String ConvertErrorInfo(String id) {
		// Delegates to getShowString, so null gives "数据错误" and an unknown code comes back
		// unchanged.
		return getShowString(id);
	}

	/**
	 * This overload converts nothing: it starts LoginActivity with extra "from" = 401 and then
	 * shows a short "unauthorized" toast on the given context.
	 */
	public static void ConvertErrorInfo(final Context context) {
		Intent login = new Intent();
		login.setClass(context, LoginActivity.class);
		login.putExtra("from", 401);
		// setFlags replaces any flags already set, leaving only CLEAR_TOP, which finishes
		// activities above an existing LoginActivity in the task.
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空activity栈
		context.startActivity(login);
		T.showShort(context, "未授权,请重新登录 ");
	}

	/**
	 * Compares the code against each known string, ignoring case, and the first match wins, e.g.
	 * "OUT_OF_STOCK" gives "库存没啦，下回请赶早".
	 */
	private static String getShowString(String code) {

		// 未匹配的错误码原样返回
		String showInfo = code;
		// Null is tested first, so none of the equalsIgnoreCase calls below run on a null
		// receiver.
		if (code == null) {
			showInfo = "数据错误";
		} else if (code.equalsIgnoreCase("email_registered")) {
			showInfo = "邮箱已经被注册了";
		} else if (code.equalsIgnoreCase("email_format_error")) {
			showInfo = "邮箱格式不正确";
		} else if (code.equalsIgnoreCase("invalid_user_or_password")) {
			showInfo = "登录名或密码错误";
		} else if (code.equalsIgnoreCase("uid_provider_linked")) {
			showInfo = "此uid和provider已经被关联过了";
		} else if (code.equalsIgnoreCase("name_missing")) {
			showInfo = "名称为空";
		} else if (code.equalsIgnoreCase("desc_missing")) {
			showInfo = "描述为空";
		} else if (code.equalsIgnoreCase("order_was_canceled_or_closed")) {
			showInfo = "订单已取消或关闭";
		} else if (code.equalsIgnoreCase("product_not_found_or_disabled")) {
			showInfo = "没找到商品或已下架";
		} else if (code.equalsIgnoreCase("out_of_stock")) {
			showInfo = "库存没啦，下回请赶早";
		} else if (code.equalsIgnoreCase("price_changed")) {
			showInfo = "价格已经调整";
		} else if (code.equalsIgnoreCase("payment_error")) {
			showInfo = "支付出错";
		} else if (code.equalsIgnoreCase("product_limited")) {
			showInfo = "限购";
		} else if (code.equalsIgnoreCase("args_wrong_format")) {
			showInfo = "参数格式错误";
		} else if (code.equalsIgnoreCase("url_format_error")) {
			showInfo = "非法的URL格式";
		} else if (code.equalsIgnoreCase("url_format_error")) {
			showInfo = "非法的URL格式";
		} else if (code.equalsIgnoreCase("offer_not_found")) {
			showInfo = "供应品项不存在";
		} else if (code.equalsIgnoreCase("args_wrong_format")) {
			showInfo = "参数格式错误";
		} else if (code.equalsIgnoreCase("promotion_unknow")) {
			showInfo = "未知的优惠政策";
		} else if (code.equalsIgnoreCase("unkown_error")) {
			showInfo = "未知错误";
		} else if (code.equalsIgnoreCase("need_permission")) {
			showInfo = "需要权限";
		} else if (code.equalsIgnoreCase("uri_not_found")) {
			showInfo = "资源不存在";
		} else if (code.equalsIgnoreCase("missing_args")) {
			showInfo = "参数不全";
		} else if (code.equalsIgnoreCase("image_too_large")) {
			showInfo = "上传的图片太大";
		} else if (code.equalsIgnoreCase("has_ban_word")) {
			showInfo = "输入有违禁词";
		} else if (code.equalsIgnoreCase("input_too_short")) {
			showInfo = "输入为空，或者输入字数不够";
		} else if (code.equalsIgnoreCase("target_not_found")) {
			showInfo = "相关的对象不存在";
		} else if (code.equalsIgnoreCase("need_captcha")) {
			showInfo = "需要验证码，验证码有误";
		} else if (code.equalsIgnoreCase("image_unknow")) {
			showInfo = "不支持的图片格式";
		} else if (code.equalsIgnoreCase("image_wrong_format")) {
			showInfo = "照片格式有误（仅支持JPG、JPEG、GIF、PNG或BMP）";
		} else if (code.equalsIgnoreCase("image_wrong_ck")) {
			showInfo = "访问私有图片ck验证错误";
		} else if (code.equalsIgnoreCase("image_ck_expired")) {
			showInfo = "访问私有图片ck过期";
		} else if (code.equalsIgnoreCase("coupon_invalid")) {
			showInfo = "您输入的优惠券不存在...";
		} else if (code.equalsIgnoreCase("coupon_used")) {
			showInfo = "该优惠券已使用过...";
		} else if (code.equalsIgnoreCase("coupon_unavailable")) {
			showInfo = "优惠券不在使用期内...";
		}
		return showInfo;
	}
}
