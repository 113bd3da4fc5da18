/*
 * Turns navigation requests into screen changes: starting Activities, switching a tab on
 * HomePageActivity's bottom bar, sending a broadcast, or opening customer service. GoToOtherView
 * either parses an "&"-separated target string or takes type, id, name and state directly, then
 * dispatches on the type. nativeToOtherView maps links in the app's custom scheme to similar
 * screens and returns whether it recognised the link. Both paths share static fields: supplier,
 * search-origin, system and son values left by the last parsed target are later read by the
 * search, product and out-link branches. Tab jumps select a tab and then, 30 ms later, pop every
 * activity tracked by MyActivityManager.
 */
package com.lorlara.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.ActivityListView;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.ui.CollectionDetailsActivity;
import com.lorlara.ui.CollectionListActivity;
import com.lorlara.ui.CustomActivity;
import com.lorlara.ui.MyActivityManager;
import com.lorlara.ui.ShareNewActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.categateview.CategoryNewActivity;
import com.lorlara.ui.classification.ClassifyActivity;
import com.lorlara.ui.groupbuy.GroupBuyListActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.msg.KeFuWebViewActivity;
import com.lorlara.ui.mybeilou.AboutActivity;
import com.lorlara.ui.mybeilou.BindCardActivity;
import com.lorlara.ui.mybeilou.ContantUsActivity;
import com.lorlara.ui.mybeilou.MemberCenterActivity;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.mybeilou.RatesActivity;
import com.lorlara.ui.mybeilou.SetPayPswActivity;
import com.lorlara.ui.mylike.MyLikeActivity;
import com.lorlara.ui.mywallet.MyWalletActivity;
import com.lorlara.ui.returngoods.ReturnManagerActivity;
import com.lorlara.ui.searchview.SearchActivity;
import com.lorlara.ui.searchview.SearchResultsActivity;
import com.lorlara.ui.special.SpecialDetails;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.special.SpecialSaleActivity;
import com.lorlara.ui.special.SpecialSetActivity;
import com.lorlara.ui.wantbuy.CommitOneActivity;
import com.lorlara.ui.wantbuy.ToBuyDetailsActivity;
import com.lorlara.ui.wantbuy.WantBuyActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every field below is shared by all callers and keeps its value
 * between calls until it is overwritten.
 */
public class ActivityUtil {
    /**
     * Last product id routed to the product screen; the PRODUCT and SPECIALDETAIL types and the
     * product deep links set it just before toProduct is called.
     */
    public static String productId;

    /**
     * Title passed to the classify screen; the string overload of GoToOtherView sets it but never
     * clears it, so it keeps the value from the last target that carried one.
     */
    public static String tempName = "";
    /**
     * Filled only by parsing a target string; read by the SEARCH branch, the search deep link and
     * toProduct, which treats a non-empty value as a request to open the product in supplier mode.
     */
    public static String mSupplierId = "";                         //供应商Id
    public static String isSearchFromShop = "";                       //是否通过供应商页面的搜索进入搜索结果页面

    /**
     * Parses a target such as "type=PRODUCT&target=123&title=Shoes" into type, id, name and
     * dataType, then calls the five-argument overload. Null or empty input does nothing.
     */
    public static void GoToOtherView(Context mActivity, String target) {
        if (target == null || "".equals(target)) {
            return;
        }
        LogsUtil.d("跳转目标 ------------ target：" + target);
        // The shared fields are cleared first, so values from an earlier target never leak into
        // this one; tempName is the exception and is not reset.
        systemStr = "";
        sonStr = "";
        mSupplierId = "";
        isSearchFromShop = "";

        String type = "";
        String id = "";
        String name = "";
        String dataType = "";

        String[] targetAttr = target.split("&");
        for (int i = 0; i < targetAttr.length; i++) {
            String key = targetAttr[i];
            int length = key.length();
            // Empty segments, such as the ones produced by "&&" or a leading "&", are skipped.
            if (key.length() < 1) {
                continue;
            }
            int startPotion = 0;
            // Each segment is matched by substring, and the first matching name in this chain
            // wins. The "dataType" exclusion is needed because "dataType" itself contains "type".
            if (key.contains("type") && !key.contains("dataType")) {
                // The offset is the name's length plus one separator character. For
                // "type=PRODUCT", indexOf gives 0 and 0 + 5 = 5, so the substring is "PRODUCT".
                startPotion = key.indexOf("type") + 5;
                // A segment with a name but no value, such as "type=", gives startPotion equal to
                // the length (5 == 5), so the variable keeps its previous value.
                if (startPotion < length) {
                    type = key.substring(startPotion, length);
                }
            } else if (key.contains("target")) {
                startPotion = key.indexOf("target") + 7;
                if (startPotion < length) {
                    id = key.substring(startPotion, length);
                }

            } else if (key.contains("title")) {
                startPotion = key.indexOf("title") + 6;
                if (startPotion < length) {
                    name = key.substring(startPotion, length);
                }

            } else if (key.contains("dataType")) {
                startPotion = key.indexOf("dataType") + 9;
                if (startPotion < length) {
                    dataType = key.substring(startPotion, length);
                }
            } else if (key.contains("tempName")) {
                startPotion = key.indexOf("tempName") + 9;
                if (startPotion < length) {
                    tempName = key.substring(startPotion, length);
                }
            } else if (key.contains("supplierId")) {
                startPotion = key.indexOf("supplierId") + 11;
                if (startPotion < length) {
                    mSupplierId = key.substring(startPotion, length);
                }
            } else if (key.contains("isSearchFromShop")) {
                startPotion = key.indexOf("isSearchFromShop") + 17;
                if (startPotion < length) {
                    isSearchFromShop = key.substring(startPotion, length);
                }
            } else if (key.contains("system")) {
                // Unlike the other keys, the whole segment including its name is kept, because the
                // OUT_LINK branch appends these segments back onto the URL unchanged.
                systemStr = key;
            } else if (key.contains("son")) {
                sonStr = key;
            }
        }

        // For search targets the query travels in the target field, so it is copied into name,
        // which is what the SEARCH branch sends as the search content.
        if (type.equals("SERACH") || type.equals("SEARCH")) {
            name = id;
        }

        GoToOtherView(mActivity, type, id, name, dataType);
    }


    /**
     * 跳转到相应的界面
     */
    public static void GoToOtherView(Context mActivity, String type, String id,
                                     String name, String state) {

        LogsUtil.d("--------type-------" + type + "-------id--------" + id
                + "------name------" + name + "------state------" + state);

        if (type == null || "".equals(type)) {
            return;
        }

        if (type.equalsIgnoreCase("ACTIVITY")) {
            if (id == null || "".equals(id)) {
                return;
            }
            Intent it = new Intent(mActivity, ActivityListView.class);
            it.putExtra("id", id);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("COLLECTION")) {
            if (id == null || "".equals(id)) {
                return;
            }
            Intent it = new Intent(mActivity, CollectionDetailsActivity.class);
            it.putExtra("id", id);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("PAGE")) {
            // 网页
            if (id == null || "".equals(id)) {
                return;
            }
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing
            // WebViewActivity in the task instead of stacking a new copy on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With state "paySuccess", id is used as a complete URL. Otherwise id is treated as a
            // path and prefixed with UrlUtil.WEBURL; for example, id "a.html" becomes WEBURL +
            // "a.html".
            if (!TextUtils.isEmpty(state) && state.equals("paySuccess")) {
                intent.putExtra("WebSiteUrl", id);
            } else {
                intent.putExtra("WebSiteUrl", UrlUtil.WEBURL + id);
            }
            intent.putExtra("fromsite", "home_activity");
            intent.setClass(mActivity, WebViewActivity.class);
            mActivity.startActivity(intent);
        } else if (type.equalsIgnoreCase("PRODUCT")) {
            if (id == null || "".equals(id)) {
                return;
            }
            // productId is stored before the network check, so it is updated even when the jump is
            // refused because the device is offline.
            productId = id;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                toProduct(mActivity, id);
            } else {
                T.showShort(mActivity, "请检查网络...");
            }
        } else if (type.equalsIgnoreCase("CATEGORY")) {
            if (id == null || "".equals(id)) {
                return;
            }
            // name comes from the target's title segment and is handed to the category screen
            // together with the id.
            CategoryNewActivity.onStar(mActivity, id, name);
        } else if (type.equalsIgnoreCase("SPECIALHOME")) {
            // 特卖首页
            Intent it = new Intent(mActivity, SpecialSaleActivity.class);
            it.putExtra("flag", 1);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SPECIAL")) {
            // 特卖详情
            if (id == null || "".equals(id)) {
                return;
            }
            Intent it = new Intent(mActivity, SpecialDetails.class);
            it.putExtra("id", id);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SPECIALSET")) {
            // 特卖专题
            if (id == null || "".equals(id)) {
                return;
            }
            Intent it = new Intent(mActivity, SpecialSetActivity.class);
            it.putExtra("id", id);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SPECIALDETAIL")) {
            // 商品详情
            if (id == null || "".equals(id)) {
                return;
            }
            productId = id;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                toProduct(mActivity, id);
            } else {
                T.showShort(mActivity, "请检查网络...");
            }

        } else if (type.equalsIgnoreCase("CART")) {
            // 购物车
            if (HomePageActivity.mBarBottom == null) {
                return;
            }
            // Tab indices used in this class: 0 for HOME, BONDED and the ziying link; 1 for the
            // community home; 2 for PAGE_TAB; 3 for the cart; 4 for the profile.
            HomePageActivity.mBarBottom.setCurrentItem(3);
            Handler handler;
            handler = new Handler();
            // The pop is posted with a 30 ms delay, so the tab selection above is applied first.
            // The activities stacked on top are then closed, which brings the home screen with
            // that tab to the front. new Handler() binds to the calling thread's Looper, so this
            // must run on a thread that has one.
            handler.postDelayed(new Runnable() {
                public void run() {
                    MyActivityManager.getActivityManager().popAllActivity();
                    // Drops any pending copy of this runnable from the handler's queue after it
                    // has run.
                    handler.removeCallbacks(this);
                }
            }, 30);
        } else if (type.equalsIgnoreCase("MYLIKE")) {
            // 我喜欢
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mActivity, MyLikeActivity.class);
                mActivity.startActivity(it);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("FORUM")) {
            // 想买
            Intent it = new Intent(mActivity, WantBuyActivity.class);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("SEARCH")) {
            // 搜索
            Intent it = new Intent(mActivity, SearchResultsActivity.class);
            // name holds the query: the copied target value when the string overload was used, or
            // the caller's value otherwise. The supplier fields are whatever the last parsed
            // target left behind.
            it.putExtra("content", name);
            it.putExtra("supplierId", mSupplierId);
            it.putExtra("isSearchFromShop", isSearchFromShop);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("MYORDER")) {
            // 我的订单
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // The click is reported before the screen opens, and only when the device is
                // online.
                ReportDataUtil.updataClick(mActivity, "mybeilou_order", null, null, null);
                Intent it = new Intent(mActivity, OrderManagerActivity2.class);
                mActivity.startActivity(it);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }
        } else if (type.equalsIgnoreCase("TOPICS")) {
            // 话题
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mActivity, ToBuyDetailsActivity.class);
                it.putExtra("id", id);
                mActivity.startActivity(it);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }
        } else if (type.equalsIgnoreCase("ORDER_DETAIL")) {
            // 订单详情
            if (id == null || "".equals(id)) {
                return;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mActivity, OrderDetailActivity.class);
                it.putExtra("orderId", id);
                if (!TextUtils.isEmpty(state)) {
                    // Integer.parseInt throws NumberFormatException if the state is not numeric,
                    // for example "abc". An empty state leaves the extra unset instead.
                    it.putExtra("dataType", Integer.parseInt(state));
                }
                mActivity.startActivity(it);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }
        } else if (type.equalsIgnoreCase("BONDED")) {
            // 首页===》保税区
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("OVERSEAS")) {
            // 首页===》智游
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                SearchActivity.onStar(mActivity);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("PROFILE")) {
            // 个人中心
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(4);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("HOME")) {
            // 首页
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("REFUND")) {
            // 退款
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ReturnManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("OUT_LINK")) {
            // 外部链接
            if (id == null || "".equals(id)) {
                return;
            }
            // Both stored segments must be non-empty before they are appended. For example, id "X"
            // with systemStr "system=a" and sonStr "son=b" becomes "X&system=a&son=b".
            if (!systemStr.isEmpty() && !sonStr.isEmpty()) {
                id = id + "&" + systemStr + "&" + sonStr;
            }
            LogsUtil.d("---------OUT_LINK----------" + id);
            Intent intent = new Intent();
            // The URL is passed as-is, without the WEBURL prefix used by PAGE.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("WebSiteUrl", id);
            intent.putExtra("fromsite", "home_activity");
            intent.setClass(mActivity, WebViewActivity.class);
            mActivity.startActivity(intent);
        } else if (type.equalsIgnoreCase("CUSTOM_TEMPLATE")) {
            // 自定义模板

            if (id == null || "".equals(id)) {
                return;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                CustomActivity.onStar(mActivity, name, id);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("PAGE_TAB")) {
            // 专题模块
            if (id == null || "".equals(id)) {
                return;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    // The static flags are set before the tab switch so that the tab at index 2
                    // can find the requested module id when it is shown.
                    HomePageActivity.tofragment = true;//专题模块
                    HomePageActivity.tofragmentId = id;//专题模块
                    HomePageActivity.mBarBottom.setCurrentItem(2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
        } else if (type.equalsIgnoreCase("COMMUNITY_HOMEPAGE")) {
            // 跳转到社区首页
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {

                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("COMMUNITY_RECOMMEND_USERS")) {
            // 首页===》推荐用户
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (!UrlUtil.isConnected) {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("COMMUNITY_USER_PROFILE")) {
            // 首页===》个人主页
            if (id == null || "".equals(id)) {
                return;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                fetchUserProfile(mActivity, id);
            } else {
                Toast.makeText(mActivity, "网络连接错误...", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (type.equalsIgnoreCase("MYWALLET")) {
            // 我的钱包
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataClick(mActivity, "mybeilou_wallet", null, null, null);
                MyWalletActivity.onStar(mActivity);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }
        } else if (type.equalsIgnoreCase("MYADDRESS")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataClick(mActivity, "mybeilou_address", null, null, null);
                Intent intent = new Intent();
                intent.setClass(mActivity, AddressListManagerActivity.class);
                mActivity.startActivity(intent);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }
        } else if (type.equalsIgnoreCase("ABOUTMETAO")) {
            ReportDataUtil.updataClick(mActivity, "mybeilou_about", null, null, null);
            Intent intent = new Intent();
            intent.setClass(mActivity, AboutActivity.class);
            mActivity.startActivity(intent);
        } else if (type.equalsIgnoreCase("CONTACTUS")) {
            ReportDataUtil.updataClick(mActivity, "mybeilou_contant_us", null, null, null);
            Intent intent = new Intent();
            intent.setClass(mActivity, ContantUsActivity.class);
            mActivity.startActivity(intent);
        } else if (type.equalsIgnoreCase("RATES")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                ReportDataUtil.updataClick(mActivity, "mybeilou_today_rate", null, null, null);
                Intent intent = new Intent();
                intent.setClass(mActivity, RatesActivity.class);
                mActivity.startActivity(intent);
            } else {
                T.showShort(mActivity, "网络连接错误...");
            }

        } else if (type.equalsIgnoreCase("CLASSIFY")) {
            // 跳转分类页面

            Intent it = new Intent(mActivity, ClassifyActivity.class);
            it.putExtra("target_id", id);
             // Uses the static tempName rather than the name argument, so a direct five-argument
             // call gets the title from the last parsed target.
             it.putExtra("title_name", tempName);
            mActivity.startActivity(it);
        } else if (type.equalsIgnoreCase("GROUP_BUY")) {
            // 拼团列表
            Intent intent = new Intent(mActivity, GroupBuyListActivity.class);
            // The id is sent under the extra key "target", and no empty-id check is made for this
            // type.
            intent.putExtra("target", id);
            mActivity.startActivity(intent);
        } else if (type.equalsIgnoreCase("TO_TAB")) {
            // 首页跳转

            Intent intent = new Intent();
            // setPackage restricts delivery of the broadcast to receivers in that package. The tab
            // id is sent as a string.
            intent.setAction("com_home_tab_jump_action");
            intent.setPackage("com.lorlara");
            intent.putExtra("tabId", id);
            mActivity.sendBroadcast(intent);
        } else if (type.equals("SAVE_VIP_CARD")) {
            //绑定卡
            if (MyBeiLouLoginView.haveCardInfo) {
                mActivity.startActivity(new Intent(mActivity, BindCardActivity.class));
            } else {
                Intent intent = new Intent(mActivity, SetPayPswActivity.class);
                intent.putExtra("only_set_psw", true);
                intent.putExtra("from_flag", 0);
                mActivity.startActivity(intent);
            }
        } else if (type.equalsIgnoreCase("CUSTOM_SERVICE")) {
            // 在线客服
            SharedPreferences mUserCookie = mActivity.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
            toKefu(mUserCookie, mActivity);
        } else if (type.equalsIgnoreCase("MEMBER_CENTER")) {
            // 会员中心
            mActivity.startActivity(new Intent(mActivity, MemberCenterActivity.class));
        }
    }

    /**
     * 在线客服
     */
    public static void toKefu(SharedPreferences mUserCookie, Context context) {
        String kefuUrl = "https://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";

        String id = mUserCookie.getString("id", "");
        String name = mUserCookie.getString("nickname", "");
        String phone = mUserCookie.getString("phone", "");
        String infoValue = "";
        if (ShoppingCartNewHelper.iSLogined()) {
            try {
                if (!TextUtils.isEmpty(name)) {
                    // Only the first character of the nickname is sent. For id "7", nickname "Ann"
                    // and phone "100", the raw text is "userId=7&name=A 100 id:7", which
                    // URLEncoder turns into "userId%3D7%26name%3DA+100+id%3A7".
                    char surname = name.charAt(0);
                    infoValue = URLEncoder.encode("userId=" + id + "&name=" + surname + " " + phone + " id:" + id, "UTF-8");
                }
                // For a logged-in user, "&info=" is appended even when the nickname is empty, in
                // which case the value after it is empty.
                kefuUrl = kefuUrl + "&info=" + infoValue;

            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this catch is not reached in practice; if it
                // were, the URL would be left without the info parameter.
                e.printStackTrace();
            }
        }

        KeFuWebViewActivity.onStar(context, kefuUrl, "");
    }

    private static void fetchUserProfile(Context activity, String userId) {
    }

    /**
     * Whole "system" and "son" segments from the last parsed target; the string overload clears
     * them on every call, and OUT_LINK uses them only when both are non-empty.
     */
    public static String systemStr = "";
    public static String sonStr = "";

    /**
     * native 的链接跳转
     */
    public static boolean nativeToOtherView(String url, Context mContext) {
        String[] urlArray = null;
        if (url != null) {
            // The pattern is escaped because "?" is a regex metacharacter. Index 0 is the part
            // before the first "?", and urlArray[1] is the text between the first and the second
            // "?".
            urlArray = url.split("\\?");
            url = urlArray[0];
        }
        // A null url skips the split and returns false here, so urlArray is only dereferenced
        // later when it is non-null.
        if (url == null || "".equals(url)) {
            return false;
        }
        // contains matches the prefix anywhere in the path. Prefixes are tried in this order, so a
        // more general prefix placed earlier would capture links meant for a later one.
        if (url.contains("easyondcn://products/")) {
            String itemid = url.toString().replace("easyondcn://products/", "")
                    .trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            productId = itemid;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                toProduct(mContext, productId);
            } else {
                T.showShort(mContext, "请检查网络...");
            }
            // Among the deep links, only the two product links show a toast when offline; the
            // others fail silently but still return true.
            return true;
        } else if (url.contains("easyondcn://specialsProducts/")) {
            String itemid = url.toString()
                    .replace("easyondcn://specialsProducts/", "").trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            productId = itemid;
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                toProduct(mContext, productId);
            } else {
                T.showShort(mContext, "请检查网络...");
            }
            return true;
        } else if (url.contains("easyondcn://activities/")) {
            String itemid = url.toString().replace("easyondcn://activities/", "")
                    .trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, ActivityListView.class);
                it.putExtra("id", itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://specialset/")) {
            String itemid = url.toString().replace("easyondcn://specialset/", "")
                    .trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, SpecialSetActivity.class);
                it.putExtra("id", itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://specialActivities/")) {
            String itemid = url.toString()
                    .replace("easyondcn://specialActivities/", "").trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, SpecialDetails.class);
                it.putExtra("id", itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://forum/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, WantBuyActivity.class);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://pages/")) {
            String itemid = url.toString().replace("easyondcn://pages/", "")
                    .trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, WebViewActivity.class);
                // Always prefixed with WEBURL; this link form has no equivalent of the paySuccess
                // case in GoToOtherView.
                it.putExtra("WebSiteUrl", UrlUtil.WEBURL + itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://cart/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(3);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
            return true;
        } else if (url.contains("easyondcn://profile/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(4);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
            return true;
        } else if (url.contains("easyondcn://home/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
            return true;
        } else if (url.contains("easyondcn://zhiyou/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                SearchActivity.onStar(mContext);
            }
            return true;
        } else if (url.contains("easyondcn://ziying/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                if (HomePageActivity.mBarBottom != null) {
                    HomePageActivity.mBarBottom.setCurrentItem(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyActivityManager.getActivityManager().popAllActivity();
                            handler.removeCallbacks(this);
                        }
                    }, 30);
                }
            }
            return true;
        } else if (url.contains("easyondcn://my-likes/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, MyLikeActivity.class);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://my-orders/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, OrderManagerActivity2.class);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://categories/")) {
            String id = url.toString().replace("easyondcn://categories/", "")
                    .trim();

            if (id == null || "".equals(id)) {
                return false;
            }
            // Opens the category screen without a network check and with an empty title.
            CategoryNewActivity.onStar(mContext,id,"");
            return true;
        } else if (url.contains("tel:400-000-0000")) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Uri uri = Uri.parse("tel:4000000000");
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            mContext.startActivity(intent);
            return true;
        } else if (url.contains("easyondcn://search/")) {
            String content = url.toString().replace("easyondcn://search/", "")
                    .trim();
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, SearchResultsActivity.class);
                it.putExtra("content", content);
                // These supplier values come from the last GoToOtherView(String) call, not from
                // this link.
                it.putExtra("supplierId", mSupplierId);
                it.putExtra("isSearchFromShop", isSearchFromShop);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://topics/")
                && !url.contains("easyondcn://topics/new")) {
            String itemid = url.toString().replace("easyondcn://topics/", "")
                    .trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, ToBuyDetailsActivity.class);
                it.putExtra("id", itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://topics/new")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {

                Intent it = new Intent(mContext, CommitOneActivity.class);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://collections/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, CollectionListActivity.class);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://collectionsItem/")) {
            String itemid = url.toString()
                    .replace("easyondcn://collectionsItem/", "").trim();
            if (itemid == null || "".equals(itemid)) {
                return false;
            }
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                Intent it = new Intent(mContext, CollectionDetailsActivity.class);
                it.putExtra("id", itemid);
                mContext.startActivity(it);
            }
            return true;
        } else if (url.contains("easyondcn://weixinTimeline/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                // Share type 1 is used for the timeline link and 2 for the app-message link. The
                // query is passed on, or null when the link has no "?".
                toShareNewActivity(1, urlArray.length > 1 ? urlArray[1] : null, mContext);
            }
            return true;
        } else if (url.contains("easyondcn://weixinAppMessage/")) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                toShareNewActivity(2, urlArray.length > 1 ? urlArray[1] : null, mContext);
            }
            return true;
        } else if (url.contains("easyondcn://login/")) {
            // Opens login directly, without a network check, and flags the launch as coming from a
            // web page.
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("h5_login", 1);
            mContext.startActivity(intent);
            return true;
        }

        // Reached for any path that matched no prefix.
        return false;
    }

    /**
     * Decodes the query and extracts title, desc, imgUrl and link using the same
     * name-plus-one-character offset as target parsing. It then opens ShareNewActivity with the
     * given share type. Empty input, or input with fewer than two "&" segments, opens nothing.
     */
    private static void toShareNewActivity(int type, String url, Context mContext) {
        if (url == null || "".equals(url.trim())) {
            return;
        }
        try {
            // Decoding happens before splitting, so any "%26" inside a value becomes "&" and
            // splits that value. If decoding fails, the raw text is used.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String value;
        String title = "";
        String content = "";
        String imgUrl = "";
        String targetUrl = "";

        value = url;
        if (value == null || "".equals(value)) {
            return;
        }
        String[] datas = value.split("&");
        // At least two segments are required; "title=Hi" alone shares nothing, while
        // "title=Hi&desc=Yo" gives title "Hi" and content "Yo".
        if (datas == null || datas.length <= 1) {
            return;
        }
        for (int i = 0; i < datas.length; i++) {
            String key = datas[i];
            int length = key.length();
            if (key.length() < 1) {
                continue;
            }
            int startPotion = 0;
            // Names are matched by substring in the order title, desc, imgUrl, link, so the first
            // name found in a segment decides its field. Fields that are missing stay empty
            // strings.
            if (key.contains("title")) {
                startPotion = key.indexOf("title") + 6;
                if (startPotion < length) {
                    title = key.substring(startPotion, length);
                }
            } else if (key.contains("desc")) {
                startPotion = key.indexOf("desc") + 5;
                if (startPotion < length) {
                    content = key.substring(startPotion, length);
                }
            } else if (key.contains("imgUrl")) {
                startPotion = key.indexOf("imgUrl") + 7;
                if (startPotion < length) {
                    imgUrl = key.substring(startPotion, length);
                }
            } else if (key.contains("link")) {
                startPotion = key.indexOf("link") + 5;
                if (startPotion < length) {
                    targetUrl = key.substring(startPotion, length);
                }
            }
        }
        ShareNewActivity.onStar(mContext, type, title, imgUrl, content, targetUrl);
    }

    /**
     * Opens the product details screen for the given id. Supplier mode is added only when the
     * shared mSupplierId is set.
     */
    public static void toProduct(Context mContext, String productId) {
        Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
        it.putExtra("id", productId);


        if (!TextUtils.isEmpty(mSupplierId)) {
            it.putExtra("from", 3);
            // Integer.valueOf throws NumberFormatException when the stored supplier id is not
            // numeric, so the screen is not started in that case.
            it.putExtra("supplierId", Integer.valueOf(mSupplierId));
        }
        mContext.startActivity(it);
    }

    /**
     * Static handler created when the class is loaded, bound to that thread's Looper. It parses a
     * JSON string carried in msg.obj for what codes 0, 200 and 201, and passes every other message
     * straight to the base handler.
     */
    public static Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // msg.obj is cast to String, so a message with one of these codes must carry a
                    // String or null; any other object makes the cast throw ClassCastException.
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        if (messageContents_obj != null) {
                            int SyncFlag = 0;
                            try {
                                // If "code" is missing or not an int, SyncFlag stays 0 and the
                                // data read below is skipped.
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // HTTP_OK is 200, so only a body whose code is 200 reaches the read of
                            // "data", and any JSONException from that read is ignored.
                            if (SyncFlag == HttpURLConnection.HTTP_OK) {
                                try {
                                    messageContents_obj.getInt("data");
                                } catch (JSONException e) {
                                }
                            }
                        } else {
                            // 无法解析的响应不交给父类处理
                            return;
                        }
                    }

                    break;
            }
            // Reached for null bodies, parsed bodies and all other what codes; only a body that
            // JsonHelper could not parse returns earlier without calling the base handler.
            super.handleMessage(msg);
        }
    };
}
