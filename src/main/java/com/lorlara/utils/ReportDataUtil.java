/*
 * Builds query-string tracking records for refresh, resource, browse and click events out of
 * key=value pairs. Values are URL-encoded as UTF-8, and a uid pair is added when MyApplication.uid
 * is set; that pair holds the id Base64-encoded and then URL-encoded. Each builder calls
 * TimeUtils.saveServerTime first and then reads MyApplication.serverTime as ts. The
 * updataOperateResource methods hand their res_* fragment to setsResourceInfo. statsRefreshAction,
 * updataBrowse and updataClick read getsResourceInfo into their own strings, so a resource call
 * made before them is what gives those strings resource fields.
 */
package com.lorlara.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lorlara.ui.main.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 点击事件埋点
 */
public class ReportDataUtil {
	// 操作资源
	public static final String RESOURCE_CLICK = "resource_click";

	public static final String LIST_CLICK = "list_click";

	/**
	 * Only the statsRefreshAction maps use TYPE, EVENT_FUNC and EVENT_PARAM1 to EVENT_PARAM3 as
	 * keys; every other builder spells its keys out as literal text, so renaming a constant here
	 * does not change their output.
	 */
	public static final String TYPE = "type";
	public static final String BEGIN = "begin";
	public static final String END = "end";
	public static final String EVENT_FUNC = "event_func";
	public static final String EVENT_PARAM1 = "event_param1";
	public static final String EVENT_PARAM2 = "event_param2";
	public static final String EVENT_PARAM3 = "event_param3";
	public static final String URL = "url";
	public static final String ACTION = "action";
	public static final String RES_POSITION = "res_position";
	public static final String RES_NAME = "res_name";
	public static final String RES_PAGE = "res_page";
	public static final String RES_CONTENT_ID = "res_content_id";
	public static final String RES_TEMPLATE_ID = "res_template_id";

	/**
	 * 对url进行UTF-8编码
	 * 
	 * @param resource
	 * @return
	 */
	public static String urlEncoder(String resource) {
		// Null or empty input yields "" rather than null, so callers can always concatenate the
		// result; for example "banner 1" becomes "banner+1" and "/" becomes "%2F".
		String res = "";
		if (resource != null && !"".equals(resource)) {
			try {
				res = URLEncoder.encode(resource, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so falling back to the raw
				// text here happens only in principle.
				e.printStackTrace();
				// 编码失败时返回原字符串
				res = resource;
			}
		}
		return res;
	}

	/**
	 * map转string
	 */
	public static String transMapToString(Map map) {
		// The uid pair goes first and ends with '&' so the map pairs follow directly; the id bytes
		// are Base64-encoded without line breaks, then URL-encoded because Base64 output can hold
		// '+', '/' and '='.
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP))
					+ "&";
		}
		Map.Entry entry;
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = map.entrySet().iterator(); iterator
				.hasNext();) {
			entry = (Map.Entry) iterator.next();
			// Keys are written as given, while values go through urlEncoder; a null value gives
			// "key=" and a null key throws NullPointerException. Pair order follows HashMap
			// iteration, not insertion, so {type=0, ts=123} may come out as "ts=123&type=0"; '&'
			// is added only while entries remain, so there is no trailing separator.
			sb.append(entry.getKey().toString())
					.append("=")
					.append(entry
							.getValue() == null ? "" : urlEncoder(entry
							.getValue().toString()))
					.append(iterator.hasNext() ? "&" : "");
		}
		// uid is empty when MyApplication.uid is unset, leaving just the map part; with an empty
		// map and a uid set, the result is "uid=...&", ending in '&'.
		if (uid != null && !"".equals(uid)) {
			uid = uid + sb.toString();
		} else {
			uid = sb.toString();
		}
		return uid;
	}

	/**
	 * APP刷新事件统计
	 * 
	 * @param eventFunc
	 *            action/raw
	 */
	public static void statsRefreshAction(Context mContext, String eventFunc) {

		// Reads the stats base string and the stored res_* fragment, then builds this event's own
		// pairs with type fixed at 0.
		String baseInfo = MyApplication.getInstance().getStatsBaseInfo();
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		// Runs before serverTime is read, so ts carries whatever value this call has just stored.
		TimeUtils.saveServerTime();
		String ts = String.valueOf(MyApplication.serverTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, "0");
		map.put("ts", ts);
		map.put(EVENT_FUNC, eventFunc);
		String refreshInfo = transMapToString(map);
		// The stored fragment, when present, sits between the base info and the event pairs;
		// fragments saved by the resource methods end in '&', which joins them to the first map
		// pair.
		if(!TextUtils.isEmpty(resourceInfo)){
			refreshInfo = baseInfo +resourceInfo+ refreshInfo;
		}else{
			refreshInfo = baseInfo+ refreshInfo;
		}

	}

	/**
	 * APP刷新事件统计
	 * 
	 * @param eventFunc
	 *            action/raw
	 */
	public static void statsRefreshAction(Context mContext, String productId,
			String eventFunc) {

		// Same as the two-argument form plus productId as event_param1; a null id is written as an
		// empty event_param1.
		String baseInfo = MyApplication.getInstance().getStatsBaseInfo();
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		TimeUtils.saveServerTime();
		String ts = String.valueOf(MyApplication.serverTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, "0");
		map.put("ts", ts);
		map.put(EVENT_PARAM1, productId);
		map.put(EVENT_FUNC, eventFunc);
		String refreshInfo = transMapToString(map);
		if(!TextUtils.isEmpty(resourceInfo)){
			refreshInfo = baseInfo +resourceInfo+ refreshInfo;
		}else{
			refreshInfo = baseInfo+ refreshInfo;
		}

	}

	/**
	 * APP刷新事件统计
	 * 
	 * @param eventFunc
	 *            action/raw
	 */
	public static void statsRefreshAction(Context mContext, String productId,
			String time, String eventFunc) {
		// Same as the two-argument form plus productId as event_param1 and time as event_param2;
		// null values become empty pairs.
		String baseInfo = MyApplication.getInstance().getStatsBaseInfo();
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		TimeUtils.saveServerTime();
		String ts = String.valueOf(MyApplication.serverTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, "0");
		map.put("ts", ts);
		map.put(EVENT_PARAM1, productId);
		map.put(EVENT_PARAM2, time);
		map.put(EVENT_FUNC, eventFunc);
		String refreshInfo = transMapToString(map);
		if(!TextUtils.isEmpty(resourceInfo)){
			refreshInfo = baseInfo +resourceInfo+ refreshInfo;
		}else{
			refreshInfo = baseInfo+ refreshInfo;
		}
	}

	/**
	 * APP刷新事件统计
	 * 
	 * @param eventFunc
	 *            action/raw
	 */
	public static void statsRefreshAction(Context mContext, String productId1,
			String productId2, String productId3, String eventFunc) {

		// Same as the two-argument form plus three ids as event_param1 to event_param3, each null
		// one written as an empty pair.
		String baseInfo = MyApplication.getInstance().getStatsBaseInfo();
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		TimeUtils.saveServerTime();
		String ts = String.valueOf(MyApplication.serverTime);
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, "0");
		map.put("ts", ts);
		map.put(EVENT_PARAM1, productId1);
		map.put(EVENT_PARAM2, productId2);
		map.put(EVENT_PARAM3, productId3);
		map.put(EVENT_FUNC, eventFunc);
		String refreshInfo = transMapToString(map);
		if(!TextUtils.isEmpty(resourceInfo)){
			refreshInfo = baseInfo +resourceInfo+ refreshInfo;
		}else{
			refreshInfo = baseInfo+ refreshInfo;
		}

	}

	/**
	 * 
	 * @param res_page
	 *            资源所在页
	 * @param res_name
	 *            资源名称
	 * @param type
	 *            1：浏览; 0： 点击;
	 * @param eventfunc
	 *            res_click
	 */
	public static void updataOperateResource(Context mContext,
			String res_page, String res_name, String type, String eventfunc,
			String event_param1) {
		// Builds the res_* fragment with every value URL-encoded and every pair closed by '&'. For
		// example, res_page "home" and res_name "banner 1" give
		// "res_page=home&res_name=banner+1&"; a null value gives an empty pair such as
		// "res_name=&".
		String operateStr = "res_page=" + urlEncoder(res_page) + "&"
				+ "res_name=" + urlEncoder(res_name) + "&";
		TimeUtils.saveServerTime();
		String uid = "";
		// Here the uid pair carries a leading '&' because it is appended after event_param1, the
		// last pair.
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "&uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}

		// eventfunc is appended as given, without urlEncoder, so it must already be safe inside a
		// query string.
		String resInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ operateStr + "type=" + urlEncoder(type) + "&ts="
				+ urlEncoder(MyApplication.serverTime + "") + "&event_func="
				+ eventfunc + "&event_param1=" + urlEncoder(event_param1);
		if (uid != null && !"".equals(uid)) {
			resInfo = resInfo + uid;
		}

		// Only the res_* fragment is stored, replacing any earlier one; this is the text
		// statsRefreshAction, updataBrowse and updataClick read back through getsResourceInfo.
		MyApplication.getInstance().setsResourceInfo(operateStr);
	}

	/**
	 * 
	 * @param res_page
	 *            资源所在页
	 * @param res_name
	 *            资源名称
	 * @param type
	 *            1：浏览; 0： 点击;
	 * @param eventfunc
	 *            res_click
	 */
	public static void updataOperateResourceNew(Context mContext,
			String res_page, String res_name, String type, String eventfunc) {
		// Same as updataOperateResource minus event_param1, so the string ends at event_func
		// before the optional uid pair.
		String operateStr = "res_page=" + urlEncoder(res_page) + "&"
				+ "res_name=" + urlEncoder(res_name) + "&";
		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "&uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}

		String resInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ operateStr + "type=" + urlEncoder(type) + "&ts="
				+ urlEncoder(MyApplication.serverTime + "") + "&event_func="
				+ eventfunc;
		if (uid != null && !"".equals(uid)) {
			resInfo = resInfo + uid;
		}

		MyApplication.getInstance().setsResourceInfo(operateStr);
	}

	/**
	 * 
	 * @param res_page
	 *            资源所在页
	 * @param res_name
	 *            资源名称
	 * @param res_content_id
	 *            资源内容ID
	 * @param type
	 *            1：浏览; 0： 点击;
	 * @param eventfunc
	 *            res_click
	 */
	public static void updataOperateResource(Context mContext,
			String res_page, String res_name, String res_content_id,
			String type, String eventfunc, String event_param1) {
		// Adds res_content_id to the fragment, so the stored text then carries three res_* pairs,
		// each ending in '&'.
		String operateStr = "res_page=" + urlEncoder(res_page) + "&"
				+ "res_name=" + urlEncoder(res_name) + "&" + "res_content_id="
				+ urlEncoder(res_content_id) + "&";

		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "&uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}
		String resInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ operateStr + "type=" + urlEncoder(type) + "&ts="
				+ urlEncoder(MyApplication.serverTime + "") + "&event_func="
				+ eventfunc + "&event_param1=" + urlEncoder(event_param1);
		if (uid != null && !"".equals(uid)) {
			resInfo = resInfo + uid;
		}

		MyApplication.getInstance().setsResourceInfo(operateStr);
	}

	/**
	 * 
	 * @param res_page
	 *            资源所在页
	 * @param res_name
	 *            资源名称
	 * @param res_content_id
	 *            资源内容ID
	 * @param type
	 *            1：浏览; 0： 点击;
	 * @param eventfunc
	 *            res_click
	 */
	public static void updataOperateResourceNew(Context mContext,
			String res_page, String res_name, String res_content_id,
			String type, String eventfunc) {
		// Same three-pair fragment as the overload with event_param1, and it is stored the same
		// way.
		String operateStr = "res_page=" + urlEncoder(res_page) + "&"
				+ "res_name=" + urlEncoder(res_name) + "&" + "res_content_id="
				+ urlEncoder(res_content_id) + "&";

		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "&uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}
		String resInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ operateStr + "type=" + urlEncoder(type) + "&ts="
				+ urlEncoder(MyApplication.serverTime + "") + "&event_func="
				+ eventfunc;
		if (uid != null && !"".equals(uid)) {
			resInfo = resInfo + uid;
		}

		MyApplication.getInstance().setsResourceInfo(operateStr);
	}

	/**
	 * 
	 * @param res_page
	 *            资源在所的页
	 * @param res_name
	 *            资源名称
	 * @param res_position
	 *            表示操作资源的位置
	 * @param res_template_id
	 *            表示操作资源的内容级别标识
	 * @param type
	 *            1：浏览; 0： 点击;
	 * @param eventfunc
	 *            res_click
	 */
	public static void updataOperateResource(Context mContext,
			String res_page, String res_name, String res_position,
			String res_template_id, String res_content_id, String type,
			String eventfunc, String event_param1) {
		// Five res_* pairs in the order page, name, position, template id, content id; all five go
		// into the stored fragment.
		String operateStr = "res_page=" + urlEncoder(res_page) + "&"
				+ "res_name=" + urlEncoder(res_name) + "&" + "res_position="
				+ urlEncoder(res_position) + "&" + "res_template_id="
				+ urlEncoder(res_template_id) + "&" + "res_content_id="
				+ urlEncoder(res_content_id) + "&";

		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "&uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}
		String resInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ operateStr + "type=" + urlEncoder(type) + "&ts="
				+ urlEncoder(MyApplication.serverTime + "") + "&event_func="
				+ eventfunc + "&event_param1=" + urlEncoder(event_param1);
		if (uid != null && !"".equals(uid)) {
			resInfo = resInfo + uid;
		}

		MyApplication.getInstance().setsResourceInfo(operateStr);
	}

	/**
	 * 
	 * @param action
	 *            接受的action
	 * @param url
	 *            跳转的H5
	 */
	public static void updataBrowse(Context mContext, String action, String url) {

		// type is fixed at 1 here, and the uid pair has no leading '&' because it follows either
		// the stored fragment or the '&' after type=1.
		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		String browseInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ "ts=" + urlEncoder(MyApplication.serverTime + "")
				+ "&action=" + urlEncoder(action) + "&url=" + urlEncoder(url)
				+ "&type=1&";
		// The stored res_* fragment follows the browse pairs, whereas statsRefreshAction places it
		// before its own pairs.
		if (resourceInfo != null && !"".equals(resourceInfo)) {
			browseInfo = browseInfo + resourceInfo;
		}
		if (uid != null && !"".equals(uid)) {
			browseInfo = browseInfo + uid;
		}
		// Drops one trailing '&'; for example, with no fragment and no uid, "...&type=1&" becomes
		// "...&type=1".
		if (browseInfo.endsWith("&")) {
			browseInfo = browseInfo.substring(0, browseInfo.length() - 1);
		}
	}

	/**
	 * 
	 * @param event_func
	 *            action,raw
	 * @param event_param1
	 *            参数名称，商家选择就是商家名称
	 * @param event_param2
	 * @param event_param3
	 */
	public static void updataClick(Context mContext, String event_func,
			String event_param1, String event_param2, String event_param3) {
		TimeUtils.saveServerTime();
		String uid = "";
		if (!TextUtils.isEmpty(MyApplication.uid)) {
			uid = "uid="
					+ urlEncoder(Base64.encodeToString(
							MyApplication.uid.getBytes(), Base64.NO_WRAP));
		}
		String resourceInfo = MyApplication.getInstance().getsResourceInfo();
		// type is fixed at 0; each event_param below is added only when it is non-empty, so a
		// missing one leaves no key at all, unlike transMapToString, which writes "key=".
		String clickInfo = MyApplication.getInstance().getStatsBaseInfo()
				+ "ts=" + urlEncoder(MyApplication.serverTime + "") + "&"
				+ "event_func=" + urlEncoder(event_func) + "&type=0" + "&";
		if (event_param1 != null && !"".equals(event_param1)) {
			clickInfo = clickInfo + "event_param1=" + urlEncoder(event_param1)
					+ "&";
		}
		if (event_param2 != null && !"".equals(event_param2)) {
			clickInfo = clickInfo + "event_param2=" + urlEncoder(event_param2)
					+ "&";
		}
		if (event_param3 != null && !"".equals(event_param3)) {
			clickInfo = clickInfo + "event_param3=" + urlEncoder(event_param3)
					+ "&";
		}
		// Fragment first, then uid, in the same order as updataBrowse.
		if (resourceInfo != null && !"".equals(resourceInfo)) {
			clickInfo = clickInfo + resourceInfo;
		}
		if (uid != null && !"".equals(uid)) {
			clickInfo = clickInfo + uid;
		}
		// Trims the single trailing '&' left when no uid is appended.
		if (clickInfo.endsWith("&")) {
			clickInfo = clickInfo.substring(0, clickInfo.length() - 1);
		}
	}

}
