/*
 * Holds event IDs for the Umeng analytics SDK, plus two wrappers that pass an ID to
 * MobclickAgent.onEvent, with or without a map of attributes. The constants are grouped by screen:
 * home location and navigation, top-tab search, the cart-to-payment flow, personal center, product
 * detail, messages, category, home address, search, flash sale, member card and a separate yzy
 * group. Each constant's value is the same text as its field name. Both wrappers pass the
 * application context taken from whatever Context they receive.
 */
package com.lorlara.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟数据采集
 */
public class ReportDataUtilNew {
	/**
	 * 友盟数据采集
	 */
	public static final String app_location_click = "app_location_click"; // 选择城市

	/**
	 * Changing one of these values changes the event ID the analytics side receives, so existing
	 * reports would no longer match it.
	 */
	public static final String app_navigation_click = "app_navigation_click"; // 首页导航
	public static final String app_operation_click = "app_operation_click"; // 首页运营
	public static final String app_banner_click = "app_banner_click"; // 首页banner

	public static final String app_tab_search_cart = "app_tab_search_cart"; // 顶部tab搜索→列表加入购物车
	public static final String app_tab_search_click = "app_tab_search_click"; // 顶部tab搜索
	public static final String app_sub_category_click = "app_sub_category_click"; // 顶部tab子分类选择
	public static final String app_tab_add_cart = "app_tab_add_cart"; // 顶部tab加入购物车

	// ====================购物车====================
	public static final String app_cart = "app_cart";

	/**
	 * Cart, order, pay, paid success and paid cancel are each reported under a separate ID.
	 */
	public static final String app_order = "app_order";

	public static final String app_pay = "app_pay";

	public static final String app_paid_success = "app_paid_success";

	public static final String app_paid_cancel = "app_paid_cancel";

	// ====================个人中心====================
	public static final String app_mine_vipcenter = "app_mine_vipcenter"; // 会员中心
	public static final String app_mine_orders = "app_mine_orders"; // 我的订单
	public static final String app_mine_promotion = "app_mine_promotion"; // 优惠券
	public static final String app_mine_address = "app_mine_address"; // 配送地址
	public static final String app_mine_like = "app_mine_like"; // 我的收藏
	public static final String app_mine_bind_card = "app_mine_bind_card"; // 绑定储值卡
	public static final String app_mine_group = "app_mine_group"; // 拼团列表
	public static final String app_mine_service = "app_mine_service"; // 客服电话

	// ====================商品详情页====================
	public static final String app_product_detail = "app_product_detail";
	/**
	 * Product detail page actions: viewing, sharing, liking, contacting service and adding to
	 * cart.
	 */
	public static final String app_product_share = "app_product_share";
	public static final String app_product_like = "app_product_like";
	public static final String app_product_service = "app_product_service";
	public static final String app_product_detail_add_cart = "app_product_detail_add_cart";

	// ====================消息中心====================
	public static final String app_messages = "app_messages";

	// ====================分类页====================
	public static final String app_category_click = "app_category_click";
	/**
	 * Category page search and special-area events; the two add-to-cart IDs here are separate from
	 * the top-tab and search-page ones.
	 */
	public static final String app_category_search = "app_category_search"; // 搜索
	public static final String app_category_search_click = "app_category_search_click"; // 搜索
																						// 商品
																						// 点击
	public static final String app_category_special = "app_category_special";// 特价区
	public static final String app_category_special_cart = "app_category_special_cart";// 加入购物车
	public static final String app_category_product = "app_category_product"; // 特价商品
																				// 点击
	public static final String app_category_add_cart = "app_category_add_cart"; // 加入购物车
	public static final String app_category_tab_click = "app_category_tab_click"; // tab切换商品

	// ====================首页====================
	public static final String app_index_choose_address = "app_index_choose_address";
	public static final String app_index_add_address = "app_index_add_address";

	// ====================搜索页面====================
	public static final String app_search_add_cart = "app_search_add_cart"; // 加入购物车

	// ====================限时特卖区====================
	public static final String app_special_add_cart = "app_special_add_cart"; // 加入购物车

	// ====================会员卡服务====================
	public static final String app_card_buy = "app_card_buy";// 购买会员卡

	// ====================会员在云中心====================
	public static final String yzy_cart = "yzy_cart";

	/**
	 * Not every ID in this group starts with yzy_, so searching by that prefix misses
	 * yey_paid_cancle and zyz_search_product.
	 */
	public static final String yzy_order = "yzy_order";

	public static final String yzy_pay = "yzy_pay";

	public static final String yzy_paid_success = "yzy_paid_success";

	public static final String yey_paid_cancle = "yey_paid_cancle";

	public static final String yzy_scan_product = "yzy_scan_product";

	public static final String zyz_search_product = "zyz_search_product";

	public static final String yzy_free_buy_click = "yzy_free_buy_click"; // 免费购
																			// 点击

	public static final String yzy_shop_click = "yzy_shop_click"; // 店铺 点击

	public static final String yzy_shopping_bag_small = "yzy_shopping_bag_small"; // 购物袋小图标加入购物车

	public static final String yzy_shopping_bag_big = "yzy_shopping_bag_big"; // 购物袋大图标加入购物车

	/**
	 * A single raw HashMap shared by every caller in the process. Entries put in it stay until
	 * they are removed, so reusing it for upReportData carries earlier attributes into later
	 * events unless it is cleared first.
	 */
	@SuppressWarnings("rawtypes")
	public static HashMap mHashMap = new HashMap();

	/**
	 * Sends mKey with the given attribute map; the passed Context only has to be non-null, since
	 * its application context is what is used.
	 */
	public static void upReportData(Context mContext, String mKey, HashMap map) {
		// 统计事件
		MobclickAgent.onEvent(mContext.getApplicationContext(), mKey, map);
	}

	/**
	 * Sends mKey with no attributes.
	 */
	public static void upReportData(Context mContext, String mKey) {
		// 统计事件
		MobclickAgent.onEvent(mContext.getApplicationContext(), mKey);
	}

}
