/*
 * Drives two home-screen tasks for the hosting activity: showing the shopping-cart badge count and
 * routing a launch that came from a push notification. showShoppingCartNumbere fills CartCount on
 * the cart helper. When the user is logged in it takes the count from the server; otherwise it
 * uses the locally stored product count. It then hands the number to the IHomePageSetData
 * listener. The "firstInApp" preference limits that load to one successful run, and later calls
 * reuse CartCount. fromNotice reads notification extras from the activity's intent, opens the
 * matching screen, clears the intent and reports the click.
 */
package com.lorlara.newLorlara.presenter.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.fragments.home.HomeFragment;
import com.lorlara.newLorlara.interfaces.IHomePageSetData;
import com.lorlara.newLorlara.view.ordermanager.LogisticsInfoActivity;
import com.lorlara.ui.ActivityListView;
import com.lorlara.ui.CollectionDetailsActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.categateview.CategoryNewActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.searchview.SearchResultsActivity;
import com.lorlara.ui.special.SpecialDetails;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.special.SpecialSaleActivity;
import com.lorlara.ui.special.SpecialSetActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;

import org.json.JSONObject;

public class HomePagePresenter {

    /**
     * Holds CartCount, which each load writes and every later call reads back as the badge value.
     */
    private ShoppingCartNewHelper shoppingCartNewHelper;

    /**
     * Opened from the application context, so the flag is shared with any other presenter and
     * survives this activity.
     */
    private SharedPreferences mFirstInApp = null;

    /**
     * Serves as the Context for network checks, toasts and new intents, and as the source of the
     * launch intent that fromNotice reads.
     */
    private Activity mActivity;

    /**
     * Receives the badge count; while it is null the count is still stored in CartCount but
     * nothing is shown.
     */
    private IHomePageSetData homePageSetData;

    public HomePagePresenter(Activity context) {
        this.mActivity = context;
        shoppingCartNewHelper = new ShoppingCartNewHelper(context);
        // The "firstInApp" key reads as true until a cart count has been loaded once, and it gates
        // the load in showShoppingCartNumbere.
        mFirstInApp = context.getApplicationContext().getSharedPreferences("firstInApp", Context.MODE_PRIVATE);
    }

    /**
     * The listener is checked only when the count is ready, so for a server load it just needs to
     * be set before the reply arrives.
     */
    public void setIHomePageSetData(IHomePageSetData homePageSetData) {
        this.homePageSetData = homePageSetData;
    }

    /**
     * 设置购物车数量
     */
    @SuppressLint("HandlerLeak")
    public void showShoppingCartNumbere() {
        int cartNum = 0;
        // Loads from the server only when logged in and the flag is still true; null preferences
        // count as true. Example: a logged-in first call fetches from the server, and any call
        // after a successful load falls to the else branch and reuses CartCount.
        if (ShoppingCartNewHelper.iSLogined() && (mFirstInApp == null || mFirstInApp.getBoolean("firstInApp", true))) {
            // Stores the connectivity result in the shared UrlUtil.isConnected. When offline the
            // method returns without touching the badge or the flag, so the next call tries the
            // server again.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
            if (UrlUtil.isConnected) {
                // The callbacks run when the response arrives, after this method has already
                // returned.
                NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null, new RequestHandler<HomePagePresenter>(this) {
                    @Override
                    public void onSuccess(String content) {
                        JSONObject json;
                        json = JsonHelper.loadJSON(content);
                        // The cart count is the integer under "data" in the response JSON.
                        int num = JsonHelper.getInt(json, "data");
                        shoppingCartNewHelper.CartCount = num;
                        if (homePageSetData != null) {
                            homePageSetData.setBarBottom(num);
                        }
                        // The flag is cleared only on success; after either error callback it
                        // stays true, so the next call fetches again.
                        SharedPreferences.Editor editor = mFirstInApp.edit();
                        editor.putBoolean("firstInApp", false);
                        editor.commit();
                    }

                    @Override
                    public void onNetError(String content, int errCode) {

                    }

                    @Override
                    public void onResultError(String content, int errCode) {

                    }
                });
            }
        } else {
            // On the first run without a login, the count comes from locally stored products and
            // the flag is cleared. A later call, even after logging in, then reads CartCount
            // instead of asking the server.
            if (mFirstInApp == null || mFirstInApp.getBoolean("firstInApp", true)) {
                cartNum = ShoppingCartNewHelper.GetLocalProductCount();
                shoppingCartNewHelper.CartCount = cartNum;
                SharedPreferences.Editor editor = mFirstInApp.edit();
                editor.putBoolean("firstInApp", false);
                editor.commit();
            } else {
                // The badge shows whatever CartCount holds at this moment, so it changes only when
                // something updates CartCount.
                cartNum = shoppingCartNewHelper.CartCount;
            }
            if (homePageSetData != null) {
                homePageSetData.setBarBottom(cartNum);
            }
        }
    }

    /**
     * Handles at most one notification per launch intent and acts only when "fromsite" equals
     * "notification", ignoring case. For each type from "1" to "11" it checks the network. When
     * online it clears HomePageActivity.firstLaunch and opens that type's screen using notify_id
     * as the target; when offline it shows a toast. An unknown type opens nothing but still clears
     * the intent.
     */
    public void fromNotice() {
        Intent intent = mActivity.getIntent();
        // Stays empty unless a type sets it and becomes the report payload; for example, type "1"
        // with notify_id 42 gives "type=PRODUCT&target=42".
        String resource = "";
        if (intent != null) {
            String notify_id = intent.getStringExtra("notify_id");
            String from_flag = intent.getStringExtra("fromsite");
            String from_type = intent.getStringExtra("notify_type");
            if (from_flag != null && from_flag.equalsIgnoreCase("notification")) {
                //1 商品产品事件
                if (from_type.equalsIgnoreCase("1")) {
                    resource = "type=PRODUCT&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, ProductDetailsActivity.class);
                        mintent.putExtra("id", notify_id);
                        mintent.putExtra("from_flag", "2");
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //2 商品活动事件
                else if (from_type.equalsIgnoreCase("2")) {
                    resource = "type=ACTIVITY&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, ActivityListView.class);
                        mintent.putExtra("id", notify_id);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //3 商品集合事件
                else if (from_type.equalsIgnoreCase("3")) {
                    resource = "type=COLLECTION&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, CollectionDetailsActivity.class);
                        mintent.putExtra("id", notify_id);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //4 外部链接事件
                else if (from_type.equalsIgnoreCase("4")) {
                    resource = "type=OUT_LINK&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, WebViewActivity.class);
                        // For type 4, notify_id holds the URL to load rather than an id.
                        mintent.putExtra("WebSiteUrl", notify_id);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }
                }
                //5 搜索事件
                else if (from_type.equalsIgnoreCase("5")) {
                    resource = "type=SEARCH&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, SearchResultsActivity.class);
                        // Here notify_id is the search text. The supplier comes from
                        // HomeFragment's static state: mState 1 selects mSupplierId1, and any
                        // other value sends 0.
                        mintent.putExtra("content", notify_id);
                        if (HomeFragment.mState == 1) {
                            mintent.putExtra("supplierId", HomeFragment.mSupplierId1);
                        } else {
                            mintent.putExtra("supplierId", 0);
                        }
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }
                }
                //6 分类事件
                else if (from_type.equalsIgnoreCase("6")) {
                    resource = "type=CATEGORY&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        // Passes notify_id as the category and an empty second argument to the
                        // category screen's static starter.
                        CategoryNewActivity.onStar(mActivity, notify_id, "");
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //7 限时抢购主页事件
                else if (from_type.equalsIgnoreCase("7")) {
                    // The flash-sale home takes no target, so its report carries only a type.
                    resource = "type=SPECIALHOME";
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, SpecialSaleActivity.class);
                        mintent.putExtra("flag", 1);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }
                }
                //8 限时主题明细事件
                else if (from_type.equalsIgnoreCase("8")) {
                    resource = "type=SPECIAL&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, SpecialDetails.class);
                        mintent.putExtra("id", notify_id);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //9 限时主题商品集合事件
                else if (from_type.equalsIgnoreCase("9")) {
                    resource = "type=SPECIALSET&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, SpecialSetActivity.class);
                        mintent.putExtra("id", notify_id);
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
                //10 限时主题商品详情事件
                else if (from_type.equalsIgnoreCase("10")) {
                    resource = "type=SPECIALDETAIL&target=" + notify_id;
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        HomePageActivity.firstLaunch = false;
                        Intent mintent = new Intent(mActivity, SpecialProductDetailsActivity.class);
                        mintent.putExtra("id", notify_id);
                        mintent.putExtra("from_flag", "2");
                        mActivity.startActivity(mintent);
                    } else {
                        Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                    }

                }
				//11 订单物流事件
				else if (from_type.equalsIgnoreCase("11")) {
					// Type 11 never sets resource, so opening logistics sends no click report.
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
					if(UrlUtil.isConnected){
						HomePageActivity.firstLaunch = false;
						Intent mintent = new Intent(mActivity, LogisticsInfoActivity.class);
						// Here notify_id is passed on as the order id.
						mintent.putExtra("orderId", notify_id);
						mActivity.startActivity(mintent);
					}else{
						Toast.makeText(mActivity, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
					}
				}
                // Clears the intent so a later call sees null and does nothing. This runs for
                // every notification whatever its type, known or not.
                mActivity.setIntent(null);
                //上报点击事件
                if (MyApplication.recordId != null && !"".equals(MyApplication.recordId) && resource != null && !"".equals(resource)) {
                    ReportDataUtil.updataOperateResource(mActivity, "push", "android", MyApplication.recordId, "0", "resource_click", resource);
                    ReportDataUtil.updataClick(mActivity, "push_click", MyApplication.recordId, null, null);
                    MyApplication.recordId = null;
                }
            }
        }
    }
}
