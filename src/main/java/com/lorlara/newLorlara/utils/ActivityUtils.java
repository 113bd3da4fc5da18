/*
 * Static helpers that build Intents and launch screens, so callers pass only the data each screen
 * takes from its extras. Methods that call startActivityForResult return through a request code
 * the caller must match in onActivityResult: 112 for code input, 210 for the city picker, 123 for
 * adding an address, 99 for distribution, and the caller's own code for address search and the
 * address list. The other methods start their screen with no result expected. The customer-service
 * helper also builds a chat URL from saved login data.
 */
package com.lorlara.newLorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.qrscan.InputCodeActivity;
import com.lorlara.newLorlara.qrscan.ScanCodeActivity;
import com.lorlara.newLorlara.view.address.AddAdressActiviy;
import com.lorlara.newLorlara.view.address.SearchAddressActivity;
import com.lorlara.newLorlara.view.address.SelectAddressActivityNew;
import com.lorlara.newLorlara.view.distribution.SelectDistributionActivity;
import com.lorlara.newLorlara.view.homepage.HomeTabActivity;
import com.lorlara.newLorlara.view.logistics.LogisticsMsgActivity;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.qrlibrary.CaptureActivity;
import com.lorlara.ui.msg.KeFuWebViewActivity;
import com.lorlara.ui.msg.MsgActivity;
import com.lorlara.ui.searchview.SearchNewActivity;
import com.lorlara.ui.shoppingcart.ShopGoodListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivityUtils {
    /**
     * Request code used by starToSelectCityActivity. The launching Activity compares against it in
     * onActivityResult.
     */
    public static final int SELECT_CITY_CODE = 210; // 选择城市
    public static final int GOODS_COUNT = 111;
    /**
     * Request code passed by starToInputCodeActivity when the code-input screen returns its
     * result.
     */
    public static final int GOODS_COUNT_CODE = 112;

    /**
     * 跳转至物流界面
     *
     * @param mContext
     * @param orderId
     */
    public static void startLogisticsActivity(Context mContext, String orderId) {
        Intent intent = new Intent();
        intent.setClass(mContext, LogisticsMsgActivity.class);
        intent.putExtra("orderId", orderId);
        mContext.startActivity(intent);
    }

    /**
     * 跳转至消息界面
     *
     * @param mContext
     */
    public static void startMsgActivity(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, MsgActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转至输入框页面
     *
     * @param mContext
     * @param mSupplierId
     */
    public static void starToInputCodeActivity(Activity mContext, int mSupplierId) {
        Intent intent = new Intent();
        intent.setClass(mContext, InputCodeActivity.class);
        intent.putExtra("mSupplierId", mSupplierId);
        // The result comes back under GOODS_COUNT_CODE, which is why this takes an Activity rather
        // than any Context.
        mContext.startActivityForResult(intent, GOODS_COUNT_CODE);
    }

    /**
     * 选择地址
     * context 其参数大致是传进来一个Activity
     */
    public static void starToSelectAddressActivity(Activity context, @NonNull Class<?> cls) {
        // Starts the screen plainly with no request code, so unlike the city picker no result
        // reaches the caller's onActivityResult.
        jumpToActivity(context, cls);
    }

    /**
     * 选择城市
     *
     * @param context
     * @param cls
     */
    public static void starToSelectCityActivity(Activity context, @NonNull Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        context.startActivityForResult(intent, SELECT_CITY_CODE);
    }

    /**
     * 跳转至添加收货地址
     *
     * @param context
     * @param state
     */
    public static void starToAddAddressActivity(Activity context, int state) {
        Intent intent = new Intent(context, AddAdressActiviy.class);
        intent.putExtra("state", state);
        // Uses the literal request code 123 rather than a named constant, so the caller must
        // compare against that same number.
        context.startActivityForResult(intent, 123);
    }

    /**
     * 选择地址
     *
     * @param context
     */
    public static void starToSearchAddressActivity(Activity context, int requertCode) {
        Intent intent = new Intent();
        intent.setClass(context, SearchAddressActivity.class);
        // The caller chooses the request code, so the same screen can serve different result
        // handlers.
        context.startActivityForResult(intent, requertCode);
    }

    /**
     * 选择地址(编辑地址)
     *
     * @param context
     * @param city
     * @param longitude
     * @param latitude
     */
    public static void starToSearchAddressActivity(Activity context, String city, double longitude, double latitude, int requertCode) {
        Intent intent = new Intent();
        // This edit variant differs from the overload above only by these extras: an editAddress
        // flag set to true, plus the current city and coordinates.
        intent.putExtra("editAddress", true);
        intent.putExtra("city", city);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.setClass(context, SearchAddressActivity.class);
        context.startActivityForResult(intent, requertCode);
    }

    private static void jumpToActivity(Context context, @NonNull Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 打开扫描界面
     *
     * @param mActivity
     * @param mSupplierId
     */
    public static void scanCodeActivity(Activity mActivity, int mSupplierId) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ScanCodeActivity.class);
        intent.putExtra("mSupplierId", mSupplierId);
        // setFlags replaces any existing flags with CLEAR_TOP. If the scanner is already in the
        // task, the activities above it are finished instead of a second scanner being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Same launch as scanCodeActivity, with the same extra and flag, but targets CaptureActivity.
     */
    public static void scanCodeActivity2(Activity mActivity, int mSupplierId) {
        Intent intent = new Intent();
        intent.setClass(mActivity, CaptureActivity.class);
        intent.putExtra("mSupplierId", mSupplierId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转至在线客服
     *
     * @param mActivity
     */
    public static void serviceActivity(Activity mActivity) {
        SharedPreferences mUserCookie = mActivity.getSharedPreferences("LoginCookies",
                Activity.MODE_PRIVATE);
        // Base chat URL. The info parameter is appended below only for a logged-in user.
        String kefuUrl="https://chat8.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";
        // Missing preference keys fall back to empty strings, so id and phone can be empty in the
        // info text.
        String id = mUserCookie.getString("id", "");
        String name = mUserCookie.getString("nickname", "");
        String phone = mUserCookie.getString("phone", "");
        String infoValue="";
        if (ShoppingCartNewHelper.iSLogined()) {
            try {
            	// charAt(0) needs a non-empty nickname. Without one, infoValue stays empty, and a
            	// logged-in user still gets "&info=" with no value.
            	if(!TextUtils.isEmpty(name)){
            		char surNamechar = name.charAt(0);
            		// Only the first character of the nickname is sent. The whole string,
            		// including its own '=' and '&', is encoded as one value: id "42", nickname
            		// "Ab" and phone "139" give "userId%3D42%26name%3DA+139+id%3A42".
            		infoValue = URLEncoder.encode("userId="+id+"&name="+surNamechar+" "+ phone + " id:" + id, "UTF-8");
            	}
                kefuUrl=kefuUrl+"&info="+infoValue;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
        KeFuWebViewActivity.onStar(mActivity, kefuUrl, "");
    }

    public static void searchActivity(Activity mActivity, int mSupplierId, int isSearchFromShop) {
        SearchNewActivity.onStar(mActivity, mSupplierId, isSearchFromShop);
    }

    /**
     * 打开地址列表页面
     *
     * @param mActivity
     * @param address_id
     */
    public static void startSelectAddressActivityNew(Activity mActivity, int address_id, String cityName, int requertCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectAddressActivityNew.class);
        intent.putExtra("address_id", address_id);
        intent.putExtra("cityname", cityName);
        // The address list returns its choice under the caller's request code. The current address
        // id and city name let it start from the existing selection.
        mActivity.startActivityForResult(intent, requertCode);

    }

    public static void startLoginActivity(Activity mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 商品列表
     *
     * @param mActivity
     */
    public static void startShopGoodListActivity(Activity mActivity, String shop_good_list, boolean isClick) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ShopGoodListActivity.class);
        intent.putExtra("shop_good_list", shop_good_list);
        intent.putExtra("isClick", isClick);
        mActivity.startActivity(intent);
    }

    public static void startSelectDistributionActivity(Activity mActivity, String checkoutId){
        Intent intent = new Intent();
        intent.setClass(mActivity, SelectDistributionActivity.class);
        intent.putExtra("checkoutId", checkoutId);
        // Fixed request code 99 for the distribution result, matched by the caller in
        // onActivityResult.
        mActivity.startActivityForResult(intent, 99);
    }
    /**
     * Takes a plain Context because no result is requested.
     */
    public static void startHomeTabActivity(Context mContext, String tabName, String tabId) {
        Intent intent = new Intent();
        intent.setClass(mContext, HomeTabActivity.class);
        intent.putExtra("tabName", tabName);
        intent.putExtra("tabId", tabId);
        mContext.startActivity(intent);
    }
}
