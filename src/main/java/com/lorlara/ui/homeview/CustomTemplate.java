/*
 * Builds a server-configured home or channel page. It downloads a JSON page description for one
 * tab id, parses each module into HomeTestBean rows and flattens or pairs them into mAdapterList,
 * which a HomeAdapter shows in a MyListView. Control runs from loadDataFromServer through NetUtil
 * to RequestDataHandler. The handler checks the response code, caches a first page in
 * SharedPreferences and calls initData, which calls dealAllData and then setData2Adapter.
 * refreshData resets the paging and merge counters before its request, while loadMoreData appends
 * the next page. Separately, coupon messages can be fetched and shown one at a time in an animated
 * banner at random Timer ticks, an empty page offers a feedback dialog, and onDestroy releases the
 * lists, pending messages, receiver, dialog and timer.
 */
package com.lorlara.ui.homeview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.ActivitysBean;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.data.beans.HomeBundleBean;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.OverlappBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.data.beans.RunffishActivityBean;
import com.lorlara.data.beans.SlidingBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.bean.HomeItemBean;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;
import com.lorlara.utils.net.RequestHandler;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是根据客户端自定义首页来操作的类
 */
public class CustomTemplate implements ApiRequestListener {

    /**
     * The value mCurrentIndex holds for a first page. loadDataFromServer and RequestDataHandler
     * treat 0 as "first page", and that decides whether the dialog shows, whether mAdapterList is
     * cleared and whether the response is cached.
     */
    private static final int REFRESH_INIT_INDEX = 0;
    /**
     * Static, so every instance shares one flag. loadMoreData clears it before its request, and
     * RequestDataHandler sets it back whenever a reply reaches a live template. This blocks a
     * second load-more until the first one is answered.
     */
    private static boolean isLoadMore = true;
    /**
     * These are row kinds that the parser stores in HomeTestBean and that dealAllData branches on.
     * They are not the server's module type codes: initData maps server type 2 to BANNER, 3 to
     * NAVIGATION and 4 to BAOPIN, and picks among the other kinds for server type 5.
     */
    public static final int ITEM_TYPE_BANNER = 0; // banner模板类型
    public static final int ITEM_TYPE_NAVIGATION = 1; // 导航模板类型
    public static final int ITEM_TYPE_LIST_PIC = 2; // 大图模板类型
    public static final int ITEM_TYPE_PRODUCTS = 3;//两列商品模板类型
    public static final int ITEM_TYPE_OPERATION = 4; // 1：2运营模板类型
    public static final int ITEM_TYPE_BAOPIN = 5; // 宝品
    public static final int ITEM_TYPE_SINGLE_TEMPLATE = 6;// 单张广告条
    public static final int ITEM_TYPE_OVERLAPP = 7;
    public static final int ITEM_TYPE_SLIDING = 8;
    public static final int ITEM_TYPE_ACTIVITYS = 9;
    public static final int ITEM_TYPE_RUFFIAN = 10;
    public static final int ITEM_TYPE_NEWACTIVITY = 11;
    public static final int ITEM_TYPE_PRODUCTSNEW = 12;
    public static final int ITEM_TYPE_PRODUCTSFIVE = 13;
    /**
     * Tab or template id. It goes into the request URLs and is appended to the cache key, the
     * update-time key and the timer preference file name, so each id keeps its own stored state.
     */
    private String mCurrentId;//当前下标id
    private Activity mContext;
    private MyListView mListView;
    /**
     * Bound to this instance. Downloads post their replies here, and its handleMessage calls back
     * into initData on the thread that owns its looper.
     */
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(this);
    /**
     * Receives a message with what 0 when there is no network or a request fails; netWorkState
     * sends nothing for other states.
     */
    private Handler mNetStatuHandler;
    private boolean mIsSupportCache;

    private Dialog mWaitingDialog;
    private AnimationDrawable mAnimaition;
    /**
     * Chooses the endpoint in loadDataFromServer: 0 requests a custom template, 1 requests a paged
     * channel, and any other value sends no request.
     */
    private int mFromActivity;
    /**
     * Sent as the shopId query parameter. It stays "0" when the constructor gets an empty or null
     * shop id string.
     */
    private String mShopIdArray = "0";
    private String mTitle;
    private OnSetTitleInterfaceListener mLitleListener;
    private boolean mIsLoadOrderTips;
    /**
     * True from refreshData until the next loadMoreData. While it is true, dealAllData replaces
     * mAdapterList instead of appending to it, and loadDataFromServer shows the waiting dialog.
     */
    private boolean mIsRefreshData;
    /**
     * Running count of top-level modules parsed since the last refresh. initData adds the length
     * of each page's content array, and loadDataFromServer sends the count as currentPage.
     * Example: a first page with 6 modules makes the next load-more ask for currentPage=6.
     */
    private int mCurrentIndex = 0;
    /**
     * Holds only the rows built from the latest response. dealAllData clears it at the start of
     * each call and then copies it into mAdapterList.
     */
    private List<HomeTestBean> mAllDataList = new ArrayList<HomeTestBean>();
    /**
     * Number of flash-sale beans parsed since the last refresh. dealAllData uses it to tell which
     * flash-sale bean is the last one to merge, and it also decides receiver registration and the
     * stored first_notify_runffish_key flag.
     */
    private int runffishDataCount = 0;
    /**
     * Scratch lists for pairing products into left and right columns. dealAllData empties both
     * after each PRODUCTS bean, so they hold nothing between calls.
     */
    private List<HomeTestBean> mTempBeansList = new ArrayList<HomeTestBean>();
    private List<ProductBean> mRightProductList = new ArrayList<ProductBean>();
    /**
     * Beans parsed from the current response, in server order, waiting for dealAllData.
     * dealAllData clears this list once it has turned the beans into rows.
     */
    private List<HomeTestBean> mHomeBeansList;
    /**
     * Scratch copy of one PRODUCTS bean's products while dealAllData marks them left or right; it
     * is cleared after each such bean.
     */
    private List<ProductBean> mAllProductList;
    private com.lorlara.ui.homeview.adapter.HomeAdapter mAdapter;
    /**
     * Counts the flash-sale beans dealAllData has seen since the last refresh and picks the slot,
     * one to four, that the current bean's times and products fill.
     */
    private int mRunffishIndex = 0;
    /**
     * The merged flash-sale row being built. It is set back to null once added to mAllDataList, so
     * a later series of flash-sale beans starts a fresh row.
     */
    HomeTestBean mRunffishBean = null;
    /**
     * Counts the non-empty operation modules since the last refresh. Every bean built from one
     * module carries the same value.
     */
    private int mResPosition;
    /**
     * The list the adapter was given when it was created. Later loads clear or append to this same
     * instance before calling notifyDataSetChanged; it is only replaced (with null) in onDestroy.
     */
    private List<HomeTestBean> mAdapterList = new ArrayList<HomeTestBean>();
    /**
     * Set when the flash-sale refresh receiver is registered, so dealAllData does not register it
     * again; unRigistNotifyReceiver clears it.
     */
    private boolean mHasRegistedTimer;
    private SharePreferenceUtil sharePreferenceTimerActivity = null;
    private SharePreferenceUtil sharePreferenceUpdateTime = null;
    private SharePreferenceUtil sharePreferenceDataHelper = null;
    /**
     * Formats the last refresh as month and day, used by updateTextTime once more than 24 hours
     * have passed.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Millisecond timestamp of the last successful load for this id, or 0 if none is stored. The
     * constructor reads it, and setUpdateDateTime keeps it in step with the preference.
     */
    private long mUpdateDateTime;
    /**
     * Preference file and key prefixes. The timer file name gets "_" plus the id, the update-time
     * key gets "_" plus the id inside a shared file, and the cached page uses key "data_" plus the
     * id in DATA_INFO_SAVE.
     */
    private String PREFERENCES_HAS_TIMER = "home_has_timer_activity";
    private String PREFERENCES_UPDATE_TIME = "homeview_last_updatetime";
    private String DATA_INFO_SAVE = "home_view_data_save";
    boolean isFirst = true;
    /**
     * Coupon messages from the couponMsg endpoint. Each successful fetch appends to this list, and
     * nothing here clears it.
     */
    private List<String> orderLists = new ArrayList<String>();
    private View mOrderLayout;
    private TextView mTvOrderTxt;
    private int orderListLength = 0;
    /**
     * Offsets for the order banner's slide. The array is never written after creation, so it stays
     * {0, 0} and both slides start from y 0.
     */
    private int[] startLocation = new int[2];
    /**
     * The y where the show slide ends (−30 with the values here). hideAnimation starts from it and
     * then resets it to 0.
     */
    private int currentLocation = 0;
    /**
     * True when the last coupon fetch returned no messages or failed. MyRandomTask then ends the
     * cycle without fetching again.
     */
    private boolean noitifyCouponIsNull;
    /**
     * The coupon timer waits 3000 ms before its first tick and then ticks every 1000 ms. The gaps
     * in randomArray are counted in these ticks.
     */
    private long delayTime = 3000;
    private long periodTime = 1000;
    /**
     * Gaps in ticks between banner shows. timeIndex counts ticks in the current cycle, actinIndex
     * is the index of the next message to show, and lastedTaskTime is the tick at which that
     * message shows.
     */
    public int[] randomArray = null;
    int timeIndex = 0;
    int actinIndex = 0;
    private Timer randomTimer;
    private MyRandomTask task;
    int lastedTaskTime = 0;
    private int randomLength;
    private TimerDataReceiver mTimerReceiver;

    /**
     * Only stores references and opens the preference files; no request is sent. The list view,
     * handler and activity are used later without null checks, so they must be non-null. Call
     * loadPreDataFirst and then refreshData or loadDataFromServer afterwards.
     */
    public CustomTemplate(String id, String shopIdString,
                          Activity context, int fromActivity, MyListView listView, Handler handler,
                          View viewOrderTips, TextView tvOredrTxt) {
        super();
        mCurrentId = id;
        if (!TextUtils.isEmpty(shopIdString))
            mShopIdArray = shopIdString;
        mOrderLayout = viewOrderTips;
        mTvOrderTxt = tvOredrTxt;
        mContext = context;
        mFromActivity = fromActivity;
        mListView = listView;
        mNetStatuHandler = handler;
        mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // The file name is per id, for example id "7" gives home_has_timer_activity_7, so each tab
        // keeps its own flash-sale flag.
        sharePreferenceTimerActivity = new SharePreferenceUtil(mContext, PREFERENCES_HAS_TIMER + "_" + mCurrentId);
        sharePreferenceUpdateTime = new SharePreferenceUtil(mContext, PREFERENCES_UPDATE_TIME);
        sharePreferenceDataHelper = new SharePreferenceUtil(mContext, DATA_INFO_SAVE);
        mHomeBeansList = new ArrayList<HomeTestBean>();
        mAllProductList = new ArrayList<ProductBean>();
        // Loaded up front so that the first pull-to-refresh header already shows the age of the
        // last load.
        mUpdateDateTime = getUpdateDateTime();
    }

    /**
     * 读取并解析缓存的首页数据
     */
    public void loadPreDataFirst() {
        // The key matches the one RequestDataHandler writes for a first page of the same id; an
        // empty result means nothing was cached.
        String dataStr = sharePreferenceDataHelper.getString("data_" + mCurrentId, "");
        if (!TextUtils.isEmpty(dataStr)) {
            LoggerUtil.d("首页数据缓存读取====" + dataStr);
            // The cached text goes through the same initData path as a live reply. It therefore
            // advances mCurrentIndex by the cached module count and adds rows, so a following
            // loadDataFromServer continues from that offset unless refreshData resets it.
            initData(dataStr);
        }
    }

    /**
     * Checks connectivity, updates the refresh header text, shows the dialog for a first page or
     * refresh, and starts an asynchronous download whose reply arrives in
     * RequestDataHandler.handleMessage. Without network it reports state 0 and stops both list
     * indicators.
     */
    public void loadDataFromServer() {
        // UrlUtil.isConnected is static shared state that this call overwrites.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
        if (UrlUtil.isConnected) {
            updateTextTime();
            // netWorkState(1) obtains a message but sends nothing; only state 0 reaches the
            // handler.
            netWorkState(1);
            if (mIsRefreshData || mCurrentIndex == REFRESH_INIT_INDEX) {
                showWaitingDialog("加载中..");
            }
            LogsUtil.d("-----1111-----2------mCurrentId---->" + mCurrentId + "--------shopId-------->" + mShopIdArray);
            if (mFromActivity == 0) {
                // This URL has no page parameter, so in mode 0 every call fetches the same
                // document.
                NetUtil.downloadString(UrlUtil.Endpoint + "custom_template/" + mCurrentId, null, mRequestDataHandler);
                Log.e("HomeMainFragent2", "custom_template==0000000");
            } else if (mFromActivity == 1) {// 来自分类频道
                // currentPage carries mCurrentIndex, which is a count of modules received, not a
                // page number.
                NetUtil.downloadString(UrlUtil.Endpoint + "index_data?tabId=" + mCurrentId
                        + "&currentPage=" + mCurrentIndex + "&shopId=" + mShopIdArray, null,
                        mRequestDataHandler);
                Log.e("HomeMainFragent2", "index_data==1111111111");
            }
        } else {
            netWorkState(0);
            // Both indicators are stopped so that neither the header nor the footer keeps spinning
            // while offline.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    /**
     * These ApiRequestListener callbacks do nothing. Replies for this class arrive through
     * RequestDataHandler and through the RequestHandler instances created below.
     */
    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
    }

    /**
     * Parses one reply, or the cached copy, into beans on mHomeBeansList, then has dealAllData
     * turn them into adapter rows. Server module types 2 to 5 are handled and others are skipped.
     * When "data" has a content key whose array is empty or unreadable, a feedback footer is added
     * instead. A null "data" object throws, which RequestDataHandler catches.
     */
    private void initData(String jsonContent) {
        // Clears Glide's memory cache and hints a garbage collection before a new batch of image
        // beans is built.
        GlideUtil.getInstance().clearMemory(mContext);
        System.gc();
        int screenWidth = MyApplication.screenWidth;
        // Falls back to the display metrics when the application-wide width is below 100 px, for
        // example still 0 before it has been set. All layout scaling below uses this width.
        if (screenWidth < 100) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonContent);
        JSONObject dataString_obj = JsonHelper.getJSONObject(messageContents_obj, "data");
        TimeUtils.saveServerTime();
        // The title is pushed to the listener on every parsed page, including load-more pages.
        mTitle = JsonHelper.getString(dataString_obj, "title");
        if (mLitleListener != null) {
            mLitleListener.setTitle(mTitle);
        }
        if (dataString_obj.has("content")) {
            JSONArray dataString_array = JsonHelper.getJSONArray(dataString_obj, "content");
            if (dataString_array != null && dataString_array.length() > 0) {
                int array_length = dataString_array.length();
                // Added before any parsing, so modules of unknown type still advance the paging
                // cursor.
                mCurrentIndex += array_length;
                for (int n = 0; n < array_length; n++) {
                    JSONObject obj = JsonHelper.getJSONObject(dataString_array, n);
                    int type = JsonHelper.getInt(obj, "type");
                    switch (type) {
                        // One bean holds every slide. An empty content array still adds a banner
                        // bean, with no slides.
                        case 2: // Banner
                            if (obj.has("content")) {
                                JSONArray bannerArray = JsonHelper.getJSONArray(obj, "content");
                                if (bannerArray != null) {
                                    int length = bannerArray.length();
                                    HomeTestBean bean = new HomeTestBean();
                                    bean.setItemDataType(ITEM_TYPE_BANNER);
                                    for (int m = 0; m < length; m++) {
                                        JSONObject banner = JsonHelper.getJSONObject(bannerArray, m);
                                        String imageUrl = JsonHelper.getString(banner, "imageUrl");
                                        String targetUrl = JsonHelper.getString(banner, "targetUrl");
                                        HomeBundleBean bundleBean = new HomeBundleBean();
                                        bundleBean.photo_url = imageUrl;
                                        bundleBean.target = targetUrl;
                                        bean.getBundleBeans().add(bundleBean);
                                    }
                                    mHomeBeansList.add(bean);
                                }
                            }
                            break;
                        // All entries go into one navigation bean. The title and subtitle are set
                        // only when non-empty, leaving the bean's defaults otherwise.
                        case 3: // 导航
                            if (obj.has("content")) {
                                JSONArray navigationArray = JsonHelper.getJSONArray(obj, "content");
                                if (navigationArray != null) {
                                    int length = navigationArray.length();
                                    HomeTestBean bean = new HomeTestBean();
                                    bean.setItemDataType(ITEM_TYPE_NAVIGATION);
                                    String title = JsonHelper.getString(obj, "title");
                                    String subTitle = JsonHelper.getString(obj, "subTitle");
                                    if (!TextUtils.isEmpty(title)) {
                                        bean.setTitle(title);
                                    }
                                    if (!TextUtils.isEmpty(subTitle)) {
                                        bean.setSubTitle(subTitle);
                                    }

                                    for (int m = 0; m < length; m++) {
                                        JSONObject navigationObj = JsonHelper.getJSONObject(navigationArray, m);
                                        HomeNavigationBean navigationBean = new HomeNavigationBean();
                                        navigationBean.setIcon(JsonHelper.getString(navigationObj, "icon"));
                                        navigationBean.setName(JsonHelper.getString(navigationObj, "name"));
                                        navigationBean.setTargetURL(JsonHelper.getString(navigationObj, "targetUrl"));
                                        bean.getNavigations().add(navigationBean);
                                    }
                                    mHomeBeansList.add(bean);
                                }
                            }
                            break;
                        // All items go into one bean here; dealAllData later splits it into one
                        // row per item.
                        case 4://宝品
                            if (obj.has("content")) {
                                JSONArray baopinArray = JsonHelper.getJSONArray(obj, "content");
                                if (baopinArray != null) {
                                    int length = baopinArray.length();
                                    HomeTestBean bean = new HomeTestBean();
                                    bean.setItemDataType(ITEM_TYPE_BAOPIN);
                                    String title = JsonHelper.getString(obj, "title");
                                    String subTitle = JsonHelper.getString(obj, "subTitle");
                                    if (!TextUtils.isEmpty(title)) {
                                        bean.setTitle(title);
                                    }
                                    if (!TextUtils.isEmpty(subTitle)) {
                                        bean.setSubTitle(subTitle);
                                    }
                                    for (int m = 0; m < length; m++) {
                                        HomeBaoPinBean baopinBean = new HomeBaoPinBean();
                                        JSONObject baopinObj = JsonHelper.getJSONObject(baopinArray, m);
                                        // inPromotion starts true and is cleared only when both
                                        // relative times computed below are 0 or less.
                                        baopinBean.setInPromotion(true);
                                        baopinBean.setId(JsonHelper.getString(baopinObj, "id"));
                                        baopinBean.setIsComing(JsonHelper.getBoolean(baopinObj, "coming"));
                                        baopinBean.setSpecial(JsonHelper.getBoolean(baopinObj, "special"));
                                        // Times are made relative to MyApplication.serverTime.
                                        // startStamp is the time until the start, clamped at 0,
                                        // and end is endStamp − startStamp − serverTime, the span
                                        // from the start to the end. Example: serverTime 1000,
                                        // start 1500, end 4000 gives startStamp 500 and end 2500.
                                        // If the start was 800, startStamp is 0 and end is 3000,
                                        // the time left.
                                        long startStamp = JsonHelper.getLong(baopinObj, "startStamp") - MyApplication.serverTime;
                                        if (startStamp < 0)
                                            startStamp = 0;
                                        baopinBean.setStartStamp(startStamp);
                                        long end = (JsonHelper.getLong(baopinObj, "endStamp") - startStamp) - MyApplication.serverTime;
                                        baopinBean.setEndStamp(end);
                                        // A start already reached and an end already passed means
                                        // the promotion is over.
                                        if (startStamp <= 0 && end <= 0) {
                                            baopinBean.setInPromotion(false);
                                        }
                                        baopinBean.setSaleprice(JsonHelper.getString(baopinObj, "salePrice"));
                                        baopinBean.setPrice(JsonHelper.getString(baopinObj, "price"));
                                        baopinBean.setPhoto(JsonHelper.getString(baopinObj, "productImage"));
                                        baopinBean.setCountry(JsonHelper.getString(baopinObj, "country"));
                                        baopinBean.setCurrency(JsonHelper.getString(baopinObj, "currency"));
                                        baopinBean.setCursor(JsonHelper.getLong(baopinObj, "cursor"));
                                        baopinBean.setHomeFreight(JsonHelper.getString(baopinObj, "homeFreight"));
                                        baopinBean.setInternationalFreight(JsonHelper.getString(baopinObj, "internationalFreight"));
                                        baopinBean.setLikes(JsonHelper.getLong(baopinObj, "likes"));
                                        baopinBean.setName(JsonHelper.getString(baopinObj, "title"));
                                        baopinBean.setOverseasFreight(JsonHelper.getString(baopinObj, "overseasFreight"));
                                        baopinBean.setSticky(JsonHelper.getBoolean(baopinObj, "sticky"));
                                        baopinBean.setSupplierLogo(JsonHelper.getString(baopinObj, "supplierLogo"));
                                        baopinBean.setTariff(JsonHelper.getString(baopinObj, "tariff"));
                                        baopinBean.setTax(JsonHelper.getString(baopinObj, "tax"));
                                        baopinBean.setTime(JsonHelper.getString(baopinObj, "time"));
                                        baopinBean.setTotalAmount(JsonHelper.getLong(baopinObj, "totalAmount"));
                                        baopinBean.setWeight(JsonHelper.getString(baopinObj, "weight"));
                                        baopinBean.setOfferItemId(JsonHelper.getString(baopinObj, "offerItemId"));
                                        baopinBean.setCurrencySymbol(JsonHelper.getString(baopinObj, "currencySymbol"));
                                        baopinBean.setCheckout_rule(JsonHelper.getInt(baopinObj, "checkoutRule"));
                                        baopinBean.setRealTotalAmount(JsonHelper.getLong(baopinObj, "realTotalAmount"));
                                        baopinBean.setRemainingTime(0);
                                        bean.getHomeBaoPins().add(baopinBean);
                                    }
                                    mHomeBeansList.add(bean);
                                }
                            }
                            break;
                        // Each entry in this module's content becomes its own bean, and its row
                        // kind is chosen by which keys the entry carries.
                        case 5: // 运营模块
                            if (obj.has("content")) {
                                JSONArray operationArray = JsonHelper.getJSONArray(obj, "content");
                                if (operationArray != null) {
                                    int length = operationArray.length();
                                    // Incremented once per non-empty module, not once per entry,
                                    // so all entries of one module share a position.
                                    if (length > 0) {
                                        mResPosition++;
                                    }
                                    // Starts true for each module, and each product loop sets it
                                    // true again. A singleTemplate entry copies it into
                                    // notModelProduct and then sets it false, so among consecutive
                                    // single-template entries only the first one gets true.
                                    boolean upModelProductValue = true;
                                    String title = JsonHelper.getString(obj, "title");
                                    String subTitle = JsonHelper.getString(obj, "subTitle");

                                    for (int m = 0; m < length; m++) {

                                        JSONObject operationObj = JsonHelper.getJSONObject(operationArray, m);
                                        int height = JsonHelper.getInt(operationObj, "height");
                                        int width = JsonHelper.getInt(operationObj, "width");
                                        int types = JsonHelper.getInt(operationObj, "type");//判断是不是5个商品的模板类型
                                        // The entry height is rescaled from its design width to
                                        // the screen width by ScreenUtil. Child x, y, width and
                                        // height below are scaled against the design width and
                                        // height and the new height.
                                        int newHeight = ScreenUtil.reckonlayoutHeigh(screenWidth,
                                                width, height);
                                        HomeTestBean bean = new HomeTestBean();
                                        bean.setHeight(newHeight);
                                        bean.setWidth(screenWidth);
                                        bean.setTemplateId(JsonHelper.getString(operationObj, "templateId"));
                                        bean.setResPosition(mResPosition);
                                        bean.setFirstOption(false);
                                        // Only the first bean of a module gets the heading, so the
                                        // heading appears once above the group.
                                        if (m == 0) {
                                            if (!TextUtils.isEmpty(title)) {
                                                bean.setTitle(title);
                                            }
                                            if (!TextUtils.isEmpty(subTitle)) {
                                                bean.setSubTitle(subTitle);
                                            }
                                        }
                                        if (operationObj.has("images")) {
                                            JSONArray imageArray = JsonHelper.getJSONArray(
                                                    operationObj, "images");
                                            if (imageArray != null) {
                                                int imageArrayLength = imageArray.length();//判断是展示方图还是两个方图
                                                // More than one image means OPERATION. Exactly one
                                                // image is decided by its templateType: 1 means
                                                // OPERATION, 6 means LIST_PIC, and a missing key
                                                // means LIST_PIC. No images sets no kind here.
                                                if (imageArrayLength > 1) {
                                                    bean.setItemDataType(ITEM_TYPE_OPERATION);
                                                } else if (imageArrayLength == 1) {//1：1类型模板数据
                                                    JSONObject imageObj = JsonHelper.getJSONObject(imageArray, 0);
                                                    if (imageObj.has("templateType")) {
                                                        JSONObject imagesObj = JsonHelper.getJSONObject(imageArray, 0);
                                                        int templateType = JsonHelper.getInt(imagesObj, "templateType");
                                                        if (templateType == 1) {//方形模板
                                                            bean.setItemDataType(ITEM_TYPE_OPERATION);
                                                        } else if (templateType == 6) {//大图模板
                                                            bean.setItemDataType(ITEM_TYPE_LIST_PIC);
                                                        }
                                                    } else {
                                                        bean.setItemDataType(ITEM_TYPE_LIST_PIC);
                                                    }
                                                }
                                                for (int j = 0; j < imageArrayLength; j++) {
                                                    JSONObject imageItem = JsonHelper.getJSONObject(imageArray, j);
                                                    HomeItemBean homeItemBean = new HomeItemBean();
                                                    int marginleft = JsonHelper.getInt(imageItem, "x");
                                                    marginleft = ScreenUtil.reckonMarginLeft(screenWidth, marginleft, width);
                                                    homeItemBean.setX(marginleft);
                                                    int marginTop = JsonHelper.getInt(imageItem, "y");
                                                    marginTop = ScreenUtil.reckonMarginTop(newHeight, marginTop, height);
                                                    homeItemBean.setY(marginTop);
                                                    int imgWidth = JsonHelper.getInt(imageItem, "width");
                                                    imgWidth = ScreenUtil.reckonImgWidth(screenWidth, imgWidth, width);
                                                    homeItemBean.setWidth(imgWidth);
                                                    int imgHeight = JsonHelper.getInt(imageItem, "height");
                                                    imgHeight = ScreenUtil.reckonImgHeigh(newHeight, imgHeight, height);
                                                    homeItemBean.setHeigh(imgHeight);
                                                    homeItemBean.setImageURL(JsonHelper.getString(imageItem, "imageUrl"));
                                                    homeItemBean.setTargetURL(JsonHelper.getString(imageItem, "targetUrl"));
                                                    homeItemBean.setPositionName(JsonHelper.getString(imageItem, "positionName"));
                                                    homeItemBean.setTemplateType(JsonHelper.getInt(imageItem, "templateType"));
                                                    bean.getImages().add(homeItemBean);
                                                }
                                            }
                                        }
                                        if (operationObj.has("lines")) {
                                            JSONArray lines_array = JsonHelper.getJSONArray(operationObj, "lines");
                                            if (lines_array != null) {
                                                int imagesLength = lines_array.length();
                                                for (int x = 0; x < imagesLength; x++) {
                                                    JSONObject imageObj = JsonHelper.getJSONObject(lines_array, x);
                                                    HomeItemBean homeItemBean = new HomeItemBean();
                                                    int marginleft = JsonHelper.getInt(imageObj, "x");
                                                    marginleft = ScreenUtil.reckonMarginLeft(screenWidth, marginleft, width);
                                                    homeItemBean.setX(marginleft);
                                                    int marginTop = JsonHelper.getInt(imageObj, "y");
                                                    marginTop = ScreenUtil.reckonMarginTop(newHeight, marginTop, height);
                                                    homeItemBean.setY(marginTop);
                                                    int lineWidth = JsonHelper.getInt(imageObj, "width");
                                                    // A width of 1 is kept unscaled, so one-pixel
                                                    // divider lines stay one pixel; other values are
                                                    // scaled like images. The height follows the same
                                                    // rule.
                                                    if (lineWidth != 1)
                                                        lineWidth = ScreenUtil.reckonImgWidth(screenWidth, lineWidth, width);
                                                    homeItemBean.setWidth(lineWidth);
                                                    int lineHeight = JsonHelper.getInt(imageObj, "height");
                                                    if (lineHeight != 1)
                                                        lineHeight = ScreenUtil.reckonImgHeigh(newHeight, lineHeight, height);
                                                    homeItemBean.setHeigh(lineHeight);
                                                    bean.lines.add(homeItemBean);
                                                }
                                            }
                                        }
                                        // The later blocks can overwrite the kind chosen above.
                                        // Each of products, productsNew, singleTemplate, overlapp,
                                        // sliding, activity, newActivity and flashSale sets it
                                        // when present, so the last one present in that order
                                        // wins. Entry type 5 sends products to the product-new
                                        // list as PRODUCTSFIVE.
                                        if (types == 5) {//如果is==5说明是5个商品的模板类型
                                            if (operationObj.has("products")) {
                                                JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "products");
                                                if (productsArray != null) {
                                                    int length2 = productsArray.length();
                                                    bean.setItemDataType(ITEM_TYPE_PRODUCTSFIVE);
                                                    for (int x = 0; x < length2; x++) {
                                                        ProductBean productBeans = new ProductBean();
                                                        upModelProductValue = true;
                                                        JSONObject productObj = JsonHelper.getJSONObject(productsArray, x);
                                                        ProductBean productBean = new ProductBean();
                                                        productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing"));
                                                        productBean.setOriginalPrice(JsonHelper.getString(productObj, "price"));
                                                        productBean.setProductId(JsonHelper.getString(productObj, "productId"));
                                                        productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice"));
                                                        productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount"));
                                                        productBean.setDiscountPersent(JsonHelper.getString(productObj, "discountPersent"));
                                                        productBean.setProductName(JsonHelper.getString(productObj, "name"));
                                                        productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount"));
                                                        productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial"));
                                                        productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo"));
                                                        productBean.setDiscountDesc(JsonHelper.getString(productObj,
                                                                "discountPersent"));
                                                        productBean.setPromotionTips(JsonHelper.getString(productObj,
                                                                "promotionTips"));
                                                        productBean.setItemID(JsonHelper.getString(productObj, "productId"));
                                                        productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
                                                        productBean.setTargetUrl(JsonHelper.getString(productObj, "targetUrl"));
                                                        bean.getProductNewBean().add(productBean);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Other entry types put products in getProductBean
                                            // with kind PRODUCTS, the only kind that dealAllData
                                            // splits into two-column rows.
                                            if (operationObj.has("products")) {
                                                JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "products");
                                                if (productsArray != null) {
                                                    int length2 = productsArray.length();
                                                    bean.setItemDataType(ITEM_TYPE_PRODUCTS);
                                                    for (int x = 0; x < length2; x++) {
                                                        ProductBean productBeans = new ProductBean();
                                                        upModelProductValue = true;
                                                        JSONObject productObj = JsonHelper.getJSONObject(productsArray, x);
                                                        ProductBean productBean = new ProductBean();
                                                        productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing"));
                                                        productBean.setOriginalPrice(JsonHelper.getString(productObj, "price"));
                                                        productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice"));
                                                        productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount"));
                                                        productBean.setProductName(JsonHelper.getString(productObj, "name"));
                                                        productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount"));
                                                        productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial"));
                                                        productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo"));
                                                        productBean.setDiscountDesc(JsonHelper.getString(productObj, "discountPersent"));
                                                        productBean.setItemID(JsonHelper.getString(productObj, "productId"));
                                                        productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
                                                        bean.getProductBean().add(productBean);
                                                    }
                                                    // Copies go into the shared list. dealAllData pairs
                                                    // each bean's own products into left/right rows.
                                                    int size = bean.getProductBean().size();
                                                    if (size > 0) {
                                                        for (int j = 0; j < size; j++) {
                                                            mAllProductList.add(bean.getProductBean().get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Appends to the same product-new list that the
                                        // five-product case uses, and sets PRODUCTSNEW over any
                                        // kind chosen by products.
                                        if (operationObj.has("productsNew")) {
                                            JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "productsNew");
                                            if (productsArray != null) {
                                                int length2 = productsArray.length();
                                                bean.setItemDataType(ITEM_TYPE_PRODUCTSNEW);
                                                for (int x = 0; x < length2; x++) {
                                                    ProductBean productBeans = new ProductBean();
                                                    upModelProductValue = true;
                                                    JSONObject productObj = JsonHelper.getJSONObject(productsArray, x);
                                                    ProductBean productBean = new ProductBean();
                                                    productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing"));
                                                    productBean.setOriginalPrice(JsonHelper.getString(productObj, "price"));
                                                    productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice"));
                                                    productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount"));//实际总量
                                                    productBean.setProductName(JsonHelper.getString(productObj, "name"));
                                                    productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount"));
                                                    productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial"));
                                                    productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo"));//图片路径
                                                    productBean.setDiscountDesc(JsonHelper.getString(productObj, "discountPersent"));
                                                    productBean.setPromotionTips(JsonHelper.getString(productObj, "promotionTips"));
                                                    productBean.setItemID(JsonHelper.getString(productObj, "productId"));
                                                    productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
                                                    productBean.setTargetUrl(JsonHelper.getString(productObj, "targetUrl"));
                                                    bean.getProductNewBean().add(productBean);
                                                }
                                            }
                                        }
                                        if (operationObj.has("singleTemplate")) {
                                            // The value is a JSON string parsed on its own, not a
                                            // nested object. If it does not parse, the bean keeps
                                            // the kind it already had.
                                            String productString = JsonHelper.getString(operationObj, "singleTemplate");
                                            JSONObject prrductString_obj = JsonHelper.loadJSON(productString);
                                            if (prrductString_obj != null) {
                                                bean.setItemDataType(ITEM_TYPE_SINGLE_TEMPLATE);
                                                HomeBaoPinBean productBean = new HomeBaoPinBean();
                                                productBean.setNotModelProduct(false);
                                                if (upModelProductValue) {
                                                    productBean.setNotModelProduct(true);
                                                }
                                                upModelProductValue = false;
                                                productBean.setId(JsonHelper.getString(prrductString_obj, "productId"));
                                                productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming"));
                                                productBean.setDiscount(JsonHelper.getString(prrductString_obj, "discountPersent"));
                                                productBean.setSaleprice(JsonHelper.getString(prrductString_obj, "salePrice"));
                                                productBean.setPrice(JsonHelper.getString(prrductString_obj, "price"));
                                                productBean.setName(JsonHelper.getString(prrductString_obj, "name"));
                                                productBean.setPromotion(JsonHelper.getString(prrductString_obj, "promotionInfo"));
                                                productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming"));
                                                productBean.setBussinessType(JsonHelper.getInt(prrductString_obj, "bussinessType"));
                                                productBean.setMszyImg(JsonHelper.getString(prrductString_obj, "icon"));
                                                productBean.setInPromotion(JsonHelper.getBoolean(prrductString_obj, "promotionActive"));
                                                productBean.setSpecial(JsonHelper.getBoolean(prrductString_obj, "special"));
                                                productBean.setPhoto(JsonHelper.getString(prrductString_obj, "photo"));
                                                // Uses the same relative-time scheme as the baopin
                                                // items, except that a promotionEndTime of 0 is kept
                                                // as 0 instead of going negative.
                                                long startStamp = JsonHelper.getLong(prrductString_obj, "promotionStartTime") - MyApplication.serverTime;
                                                if (startStamp < 0)
                                                    startStamp = 0;
                                                productBean.setStartStamp(startStamp);
                                                productBean.setRemainingTime(0);
                                                long endtime = JsonHelper.getLong(prrductString_obj, "promotionEndTime");
                                                if (endtime != 0) {
                                                    endtime = (JsonHelper.getLong(prrductString_obj, "promotionEndTime") - startStamp) - MyApplication.serverTime;
                                                }
                                                productBean.setEndStamp(endtime);
                                                productBean.setTotalAmount(JsonHelper.getInt(prrductString_obj, "totalAmount"));
                                                productBean.setRealTotalAmount(JsonHelper.getInt(prrductString_obj, "realTotalAmount"));
                                                bean.setHomeBaopinBean(productBean);
                                            }
                                        }
                                        // Overlap pieces keep their coordinates and sizes exactly
                                        // as given; unlike images and lines, they are not scaled
                                        // to the screen here.
                                        if (operationObj.has("overlapp")) {
                                            JSONArray overlappArray = JsonHelper.getJSONArray(operationObj, "overlapp");
                                            if (overlappArray != null) {
                                                int overlappLength = overlappArray.length();
                                                bean.setItemDataType(ITEM_TYPE_OVERLAPP);
                                                for (int j = 0; j < overlappLength; j++) {
                                                    JSONObject overlappObj = JsonHelper.getJSONObject(overlappArray, j);
                                                    OverlappBean overlappBean = new OverlappBean();
                                                    overlappBean.setHeight(JsonHelper.getInt(overlappObj, "height"));
                                                    overlappBean.setWidth(JsonHelper.getInt(overlappObj, "width"));
                                                    overlappBean.setImageUrl(JsonHelper.getString(overlappObj, "imageUrl"));
                                                    overlappBean.setTargetUrl(JsonHelper.getString(overlappObj, "targetUrl"));
                                                    overlappBean.setTemplateType(JsonHelper.getInt(overlappObj, "templateType"));
                                                    overlappBean.setX(JsonHelper.getInt(overlappObj, "x"));
                                                    overlappBean.setY(JsonHelper.getInt(overlappObj, "y"));
                                                    bean.getOverlappBeans().add(overlappBean);
                                                }
                                            }
                                        }
                                        if (operationObj.has("sliding")) {
                                            JSONArray slidingArray = JsonHelper.getJSONArray(operationObj, "sliding");
                                            if (slidingArray != null) {
                                                int slidingLength = slidingArray.length();
                                                bean.setItemDataType(ITEM_TYPE_SLIDING);
                                                for (int j = 0; j < slidingLength; j++) {
                                                    SlidingBean slidingBean = new SlidingBean();
                                                    JSONObject slindingObj = JsonHelper.getJSONObject(slidingArray, j);
                                                    slidingBean.setImageUrl(JsonHelper.getString(slindingObj, "imageUrl"));
                                                    slidingBean.setTargetUrl(JsonHelper.getString(slindingObj, "targetUrl"));
                                                    slidingBean.setPositionName(JsonHelper.getString(slindingObj, "positionName"));
                                                    slidingBean.setHeight(JsonHelper.getInt(slindingObj, "height"));
                                                    slidingBean.setWidth(JsonHelper.getInt(slindingObj, "width"));
                                                    slidingBean.setX(JsonHelper.getInt(slindingObj, "x"));
                                                    slidingBean.setY(JsonHelper.getInt(slindingObj, "y"));
                                                    bean.getSlidingBeans().add(slidingBean);
                                                }
                                            }
                                        }
                                        // A new ActivitysBean is built for each entry, and the
                                        // bean receives the one from the last entry. An empty
                                        // array hands it null.
                                        if (operationObj.has("activity")) {
                                            JSONArray activityArray = JsonHelper.getJSONArray(operationObj, "activity");
                                            if (activityArray != null) {
                                                int activityLength = activityArray.length();
                                                bean.setItemDataType(ITEM_TYPE_ACTIVITYS);
                                                ActivitysBean activityBean = null;
                                                for (int x = 0; x < activityLength; x++) {
                                                    JSONObject activityObj = JsonHelper.getJSONObject(activityArray, x);
                                                    activityBean = new ActivitysBean();
                                                    activityBean.setHeight(JsonHelper.getInt(activityObj, "height"));
                                                    activityBean.setWidth(JsonHelper.getInt(activityObj, "width"));
                                                    activityBean.setX(JsonHelper.getInt(activityObj, "x"));
                                                    activityBean.setY(JsonHelper.getInt(activityObj, "y"));
                                                    activityBean.setTemplateType(JsonHelper.getInt(activityObj, "templateType"));
                                                    activityBean.setImageUrl(JsonHelper.getString(activityObj, "imageUrl"));
                                                    activityBean.setTargetUrl(JsonHelper.getString(activityObj, "targetUrl"));
                                                    JSONArray productsArray = JsonHelper.getJSONArray(activityObj, "products");
                                                    if (productsArray != null) {
                                                        int productLength = productsArray.length();
                                                        for (int j = 0; j < productLength; j++) {
                                                            JSONObject itemObj = JsonHelper.getJSONObject(productsArray, j);
                                                            ActivitysItem item = new ActivitysItem();
                                                            item.setName(JsonHelper.getString(itemObj, "name"));
                                                            item.setPhoto(JsonHelper.getString(itemObj, "photo"));
                                                            item.setPrice(JsonHelper.getString(itemObj, "price"));
                                                            item.setSalePrice(JsonHelper.getString(itemObj, "salePrice"));
                                                            item.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
                                                            activityBean.getActivityList().add(item);
                                                        }
                                                    }
                                                }
                                                bean.setActivitysBean(activityBean);
                                            }
                                        }
                                        // Same construction as the activity block, with each
                                        // product also carrying productId and tips, stored through
                                        // setActivitysNewBean.
                                        if (operationObj.has("newActivity")) {//这是新的活动模板
                                            JSONArray activityArray = JsonHelper.getJSONArray(operationObj, "newActivity");
                                            if (activityArray != null) {
                                                int activityLength = activityArray.length();
                                                bean.setItemDataType(ITEM_TYPE_NEWACTIVITY);
                                                ActivitysBean activityBean = null;
                                                for (int x = 0; x < activityLength; x++) {
                                                    JSONObject activityObj = JsonHelper.getJSONObject(activityArray, x);
                                                    activityBean = new ActivitysBean();
                                                    activityBean.setHeight(JsonHelper.getInt(activityObj, "height"));
                                                    activityBean.setWidth(JsonHelper.getInt(activityObj, "width"));
                                                    activityBean.setX(JsonHelper.getInt(activityObj, "x"));
                                                    activityBean.setY(JsonHelper.getInt(activityObj, "y"));
                                                    activityBean.setTemplateType(JsonHelper.getInt(activityObj, "templateType"));
                                                    activityBean.setImageUrl(JsonHelper.getString(activityObj, "imageUrl"));
                                                    activityBean.setTargetUrl(JsonHelper.getString(activityObj, "targetUrl"));
                                                    JSONArray productsArray = JsonHelper.getJSONArray(activityObj, "products");
                                                    if (productsArray != null) {
                                                        int productLength = productsArray.length();
                                                        for (int j = 0; j < productLength; j++) {
                                                            JSONObject itemObj = JsonHelper.getJSONObject(productsArray, j);
                                                            ActivitysItem item = new ActivitysItem();
                                                            item.setName(JsonHelper.getString(itemObj, "name"));
                                                            item.setPhoto(JsonHelper.getString(itemObj, "photo"));
                                                            item.setPrice(JsonHelper.getString(itemObj, "price"));
                                                            item.setSalePrice(JsonHelper.getString(itemObj, "salePrice"));
                                                            item.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
                                                            item.setProductId(JsonHelper.getInt(itemObj, "productId"));
                                                            item.setTips(JsonHelper.getString(itemObj, "tips"));
                                                            activityBean.getActivityList().add(item);
                                                        }
                                                    }
                                                }
                                                bean.setActivitysNewBean(activityBean);
                                            }
                                        }
                                        // The start, end and server times come from the entry
                                        // itself, not from the items. Each flash-sale entry raises
                                        // runffishDataCount, which dealAllData uses to close the
                                        // merged row.
                                        if (operationObj.has("flashSale")) {
                                            JSONArray runffishArray = JsonHelper.getJSONArray(operationObj, "flashSale");
                                            if (runffishArray != null) {
                                                runffishDataCount += 1;
                                                long startTime = JsonHelper.getLong(operationObj, "startTime");
                                                long endTime = JsonHelper.getLong(operationObj, "endTime");
                                                long systemTime = JsonHelper.getLong(operationObj, "sysTime");
                                                String isStartTxt = JsonHelper.getString(operationObj, "isSale");

                                                bean.setItemDataType(ITEM_TYPE_RUFFIAN);
                                                bean.setStartTime(startTime);
                                                bean.setPrepareBeginTxt(isStartTxt);
                                                bean.setEndTime(endTime);
                                                bean.setServerTime(systemTime);
                                                int runffishLength = runffishArray.length();
                                                for (int j = 0; j < runffishLength; j++) {
                                                    RunffishActivityBean runffishBean = new RunffishActivityBean();
                                                    JSONObject runffishObj = JsonHelper.getJSONObject(runffishArray, j);
                                                    runffishBean.setTotalAmount(JsonHelper.getInt(runffishObj, "totalAmount"));
                                                    runffishBean.setProductId(JsonHelper.getString(runffishObj, "productId"));
                                                    runffishBean.setSalePrice(JsonHelper.getString(runffishObj, "salePrice"));
                                                    runffishBean.setIsSoldOut(JsonHelper.getString(runffishObj, "isSpecial"));
                                                    runffishBean.setPrice(JsonHelper.getString(runffishObj, "price"));
                                                    runffishBean.setComing(JsonHelper.getBoolean(runffishObj, "isComing"));
                                                    runffishBean.setName(JsonHelper.getString(runffishObj, "name"));
                                                    runffishBean.setIsSoldOut(JsonHelper.getString(runffishObj, "isSoldOut"));
                                                    runffishBean.setPhoto(JsonHelper.getString(runffishObj, "photo"));
                                                    runffishBean.setDiscountPersent(JsonHelper.getString(runffishObj,
                                                            "discountPersent"));
                                                    runffishBean.setRealTotalAmount(JsonHelper.getString(runffishObj, "realTotalAmount"));
                                                    runffishBean.setOfferItemId(JsonHelper.getString(runffishObj, "offerItemId"));
                                                    runffishBean.setTargetUrl(JsonHelper.getString(runffishObj, "targetUrl"));
                                                    bean.getRunFfishBeans().add(runffishBean);
                                                }
                                            }
                                        }
                                        // Every entry adds a bean, even one that matched none of
                                        // the keys above.
                                        mHomeBeansList.add(bean);
                                    }
                                }
                            }
                            break;
                    }


                }
            } else {
                // Reached when "content" is present but empty or not an array. The footer is added
                // only while at most one footer exists, so repeated empty pages do not stack more
                // message footers.
                int footerViewCount = mListView.getFooterViewsCount();
                LogsUtil.d("--------------2---------------" + footerViewCount);
                if (footerViewCount <= 1) {
                    LinearLayout load_foot_view = (LinearLayout) mContext.getLayoutInflater()
                            .inflate(R.layout.footer_message_view, null);
                    TextView say_view_btn = (TextView) load_foot_view.findViewById(R.id.say_view_btn);
                    say_view_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the footer opens the feedback dialog.
                            submitSay();
                        }
                    });
                    mListView.addFooterView(load_foot_view);
                }
            }
        }
        LoggerUtil.d("mHomeBeansList.size ====" + mHomeBeansList.size());
        // Runs even when nothing was parsed, so an empty page still updates mAdapterList and the
        // adapter.
        dealAllData();
    }

    /**
     * Turns mHomeBeansList into rows. Most kinds pass through as one row; baopin and big-picture
     * beans split into one row per item; products are paired into left and right rows; flash-sale
     * beans are merged into a single row. The rows then replace or extend mAdapterList, the
     * receiver is registered if needed, the adapter is updated and the flash-sale flag is stored.
     */
    private void dealAllData() {
        mAllDataList.clear(); // 每次重新执行，先移除之前数据
        int size = mHomeBeansList.size();
        if (size > 0) {
            for (int j = 0; j < size; j++) {
                HomeTestBean bean = mHomeBeansList.get(j);
                int type = bean.getItemDataType();
                if (type == ITEM_TYPE_BANNER) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_NAVIGATION) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_BAOPIN) {
                    // One row per baopin item. Only the first row gets the heading and the
                    // isFirstPosition mark.
                    List<HomeBaoPinBean> homeBaoPins = bean.getHomeBaoPins();
                    int baopinSize = homeBaoPins.size();
                    for (int x = 0; x < baopinSize; x++) {
                        HomeTestBean homeBaopinBean = new HomeTestBean();
                        HomeBaoPinBean homeBaoPinBean2 = homeBaoPins.get(x);
                        if (x == 0) {
                            String title = bean.getTitle();
                            String subTitle = bean.getSubTitle();
                            homeBaoPinBean2.setIsFirstPosition(true);
                            if (!TextUtils.isEmpty(title)) {
                                homeBaopinBean.setTitle(title);
                            }
                            if (!TextUtils.isEmpty(subTitle)) {
                                homeBaopinBean.setSubTitle(subTitle);
                            }
                        }
                        homeBaopinBean.setItemDataType(ITEM_TYPE_BAOPIN);
                        homeBaopinBean.setBaopinBean4(homeBaoPins.get(x));
                        mAllDataList.add(homeBaopinBean);
                    }
                    // The source list is emptied once every item is referenced by its own row.
                    bean.getHomeBaoPins().clear();
                } else if (type == ITEM_TYPE_OPERATION) {//运营模块
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_LIST_PIC) {//与运营模块一样展示的大图
                    // One row per image, with the module heading on the first row only. The source
                    // images are cleared afterwards.
                    int imageSize = bean.getImages().size();
                    for (int n = 0; n < imageSize; n++) {
                        HomeTestBean homeImageBean = new HomeTestBean();
                        if (n == 0) {
                            String title = bean.getTitle();
                            String subTitle = bean.getSubTitle();
                            if (!TextUtils.isEmpty(title)) {
                                homeImageBean.setTitle(title);
                            }
                            if (!TextUtils.isEmpty(subTitle)) {
                                homeImageBean.setSubTitle(subTitle);
                            }
                        }
                        HomeItemBean homeItemBean = bean.getImages().get(n);
                        homeImageBean.setItemDataType(ITEM_TYPE_LIST_PIC);
                        homeImageBean.setItemBean(homeItemBean);
                        mAllDataList.add(homeImageBean);
                    }
                    bean.getImages().clear();
                } else if (type == ITEM_TYPE_PRODUCTS) {
                    // Each PRODUCTS bean lays out its own products under its own heading.
                    mAllProductList.clear();
                    mAllProductList.addAll(bean.getProductBean());
                    int productSize = mAllProductList.size();
                    String title = bean.getTitle();
                    String subTitle = bean.getSubTitle();
                    // Products are split by their index in the bean's list: even indices go
                    // left, odd go right. With 5 products, indices 0, 2 and 4 start three rows,
                    // and 1 and 3 fill the right side of the first two rows. The last row has no
                    // right product.
                    for (int m = 0; m < productSize; m++) {
                        if (m % 2 == 0) {
                            mAllProductList.get(m).setLeft(true);
                        } else if (m % 2 == 1) {
                            mAllProductList.get(m).setLeft(false);
                        }
                    }
                    for (int m = 0; m < productSize; m++) {
                        boolean left = mAllProductList.get(m).isLeft();
                        if (left) {
                            HomeTestBean testBean = new HomeTestBean();
                            if (m == 0) {
                                if (!TextUtils.isEmpty(title)) {
                                    testBean.setTitle(title);
                                }
                                if (!TextUtils.isEmpty(subTitle)) {
                                    testBean.setSubTitle(subTitle);
                                }
                            }
                            testBean.setItemDataType(ITEM_TYPE_PRODUCTS);
                            testBean.setLeftProductBean(mAllProductList.get(m));
                            mTempBeansList.add(testBean);
                        } else {
                            mRightProductList.add(mAllProductList.get(m));
                        }
                    }
                    // Odd indices never outnumber even ones, so get(p) is always in range: row p
                    // receives product 2p+1.
                    int length = mRightProductList.size();
                    for (int p = 0; p < length; p++) {
                        ProductBean productBean = mRightProductList.get(p);
                        if (productBean != null) {
                            mTempBeansList.get(p).setRightProductBean(productBean);
                        }
                    }
                    int size2 = mTempBeansList.size();
                    for (int p = 0; p < size2; p++) {
                        mAllDataList.add(mTempBeansList.get(p));
                    }
                    mTempBeansList.clear();
                    mRightProductList.clear();
                    mAllProductList.clear();
                } else if (type == ITEM_TYPE_PRODUCTSNEW) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_PRODUCTSFIVE) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_SINGLE_TEMPLATE) {//单张大图
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_SLIDING) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_OVERLAPP) {//图片重叠模块
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_ACTIVITYS) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_NEWACTIVITY) {
                    mAllDataList.add(bean);
                } else if (type == ITEM_TYPE_RUFFIAN) {
                    // Up to four flash-sale beans fill slots one to four of one shared row, in
                    // order. The row is added after the bean whose index equals runffishDataCount,
                    // the last one parsed. Example: with two beans, the first fills slot one and
                    // is not added (count 2), and the second fills slot two and is added. A fifth
                    // or later bean matches no slot and only has its list cleared.
                    mRunffishIndex += 1;
                    if (mRunffishIndex == 1) {
                        // The heading comes from whichever bean creates the merged row, normally
                        // the first flash-sale bean.
                        if (mRunffishBean == null) {
                            mRunffishBean = new HomeTestBean();
                            mRunffishBean.setTitle(bean.getTitle());
                            mRunffishBean.setSubTitle(bean.getSubTitle());
                            mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);
                        }
                        mRunffishBean.setStartTimeOne(bean.getStartTime());
                        mRunffishBean.setEndTimeOne(bean.getEndTime());
                        mRunffishBean.setServerTime(bean.getServerTime());
                        mRunffishBean.setPrepareBeginTxt1(bean.getPrepareBeginTxt());
                        List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
                        if (runFfishBeans != null) {
                            int f1Length = runFfishBeans.size();
                            for (int x = 0; x < f1Length; x++) {
                                RunffishActivityBean runffishActivityBean = runFfishBeans.get(x);
                                mRunffishBean.getRunFfishListOne().add(runffishActivityBean);
                            }
                        }
                        if (runffishDataCount == 1) {
                            mAllDataList.add(mRunffishBean);
                            mRunffishBean = null;
                        }
                    }
                    if (mRunffishIndex == 2) {
                        if (mRunffishBean == null) {
                            mRunffishBean = new HomeTestBean();
                            mRunffishBean.setTitle(bean.getTitle());
                            mRunffishBean.setSubTitle(bean.getSubTitle());
                            mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);
                        }
                        mRunffishBean.setStartTimeTwo(bean.getStartTime());
                        mRunffishBean.setPrepareBeginTxt2(bean.getPrepareBeginTxt());
                        mRunffishBean.setEndTimeTwo(bean.getEndTime());
                        List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
                        if (runFfishBeans != null) {
                            int f1Length = runFfishBeans.size();
                            for (int x = 0; x < f1Length; x++) {
                                RunffishActivityBean runffishActivityBean = runFfishBeans.get(x);
                                mRunffishBean.getRunFfishListTwo().add(runffishActivityBean);
                            }
                        }
                        if (runffishDataCount == 2) {
                            mAllDataList.add(mRunffishBean);
                            mRunffishBean = null;
                        }
                    }
                    if (mRunffishIndex == 3) {
                        if (mRunffishBean == null) {
                            mRunffishBean = new HomeTestBean();
                            mRunffishBean.setTitle(bean.getTitle());
                            mRunffishBean.setSubTitle(bean.getSubTitle());
                            mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);
                        }
                        mRunffishBean.setStartTimeThree(bean.getStartTime());
                        mRunffishBean.setPrepareBeginTxt3(bean.getPrepareBeginTxt());
                        mRunffishBean.setEndTimeThree(bean.getEndTime());
                        List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
                        if (runFfishBeans != null) {
                            int f1Length = runFfishBeans.size();
                            for (int x = 0; x < f1Length; x++) {
                                RunffishActivityBean runffishActivityBean = runFfishBeans.get(x);
                                mRunffishBean.getRunFfishListThree().add(runffishActivityBean);
                            }
                        }
                        if (runffishDataCount == 3) {
                            mAllDataList.add(mRunffishBean);
                            mRunffishBean = null;
                        }
                    }
                    if (mRunffishIndex == 4) {
                        if (mRunffishBean == null) {
                            mRunffishBean = new HomeTestBean();
                            mRunffishBean.setTitle(bean.getTitle());
                            mRunffishBean.setSubTitle(bean.getSubTitle());
                            mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);
                        }
                        mRunffishBean.setStartTimeFour(bean.getStartTime());
                        mRunffishBean.setPrepareBeginTxt4(bean.getPrepareBeginTxt());
                        mRunffishBean.setEndTimeFour(bean.getEndTime());
                        List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
                        if (runFfishBeans != null) {
                            int f1Length = runFfishBeans.size();
                            for (int x = 0; x < f1Length; x++) {
                                RunffishActivityBean runffishActivityBean = runFfishBeans.get(x);
                                mRunffishBean.getRunFfishListFour().add(runffishActivityBean);
                            }
                        }
                        if (runffishDataCount == 4) {
                            mAllDataList.add(mRunffishBean);
                            mRunffishBean = null;
                        }
                    }
                    bean.getRunFfishBeans().clear();
                }
            }
            mHomeBeansList.clear();
        }
        // A refresh replaces what is shown; a load-more appends this page's rows to it.
        if (mIsRefreshData) {//如果是下拉刷新
            mAdapterList.clear();
            mAdapterList.addAll(mAllDataList);
        } else {
            mAdapterList.addAll(mAllDataList);
        }
        // Registered at most once, and only when at least one flash-sale bean exists; onDestroy
        // unregisters it.
        if (!mHasRegistedTimer && runffishDataCount > 0) {
            rigistNotifyReceiver();
        }
        setData2Adapter();
        // Written to the per-id timer file after every load, so the flag reflects the latest data.
        if (runffishDataCount > 0) {
            sharePreferenceTimerActivity.setBoolean("first_notify_runffish_key", true);
        } else {
            sharePreferenceTimerActivity.setBoolean("first_notify_runffish_key", false);
        }
    }

    /**
     * The first call builds the adapter around mAdapterList and attaches it. Later calls only
     * request a layout and notify, relying on mAdapterList being changed in place.
     */
    private void setData2Adapter() {
        if (mAdapter == null) {
            mAdapter = new com.lorlara.ui.homeview.adapter.HomeAdapter(mAdapterList, mContext, mListView, mCurrentId);
            mListView.requestLayout();
            mListView.setAdapter(mAdapter);
        } else {
            mListView.requestLayout();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches coupon messages. A non-empty reply appends them and starts a banner cycle; an empty
     * reply or any failure sets noitifyCouponIsNull. Nothing is requested while offline.
     */
    @SuppressLint("HandlerLeak")
    private void loadNotifyOrderData() {
        UrlUtil.isConnected = NetUtil.checkNet(mContext);
        if (UrlUtil.isConnected) {
            NetUtil.getInfoByGet(UrlUtil.Endpoint + "couponMsg", new RequestHandler<CustomTemplate>(this) {
                @Override
                public void onSuccess(String result) {
                    JSONObject json = JsonHelper.loadJSON(result);
                    JSONArray jsonArray = JsonHelper.getJSONArray(json, "data");
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        if (length == 0) {//没有滚动信息内容
                            noitifyCouponIsNull = true;
                        } else {//有滚动新内容
                            noitifyCouponIsNull = false;
                            for (int i = 0; i < length; i++) {
                                String notifyMsg = JsonHelper.getString(JsonHelper.getJSONObject(jsonArray, i), "couponMsg");
                                orderLists.add(notifyMsg);
                            }
                            // The total of all accumulated messages, not just this reply's, since
                            // orderLists is only appended to.
                            orderListLength = orderLists.size();
                            beginRandomTask();
                        }
                    }
                }

                @Override
                public void onNetError(String error, int netErrCode) {
                    noitifyCouponIsNull = true;
                }

                @Override
                public void onResultError(String error, int errorCode) {
                    noitifyCouponIsNull = true;
                }
            });
        }
    }

    /**
     * 定时调用类，用来控制什么时候调用一次广告信息栏
     */
    public class MyRandomTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread once per period. Example: gaps [4, 7, 3] show messages at
            // ticks 4, 11 and 14, and tick 15 ends the cycle.
            timeIndex++;
            if (randomArray != null) {
                if (actinIndex < randomLength) {
                    // Until the first show, the target tick is the first gap; after each show the
                    // next gap is added to it.
                    if (actinIndex == 0) {
                        lastedTaskTime = randomArray[actinIndex];
                    }
                    if (timeIndex == lastedTaskTime) {
                        final int showIndex = actinIndex;
                        actinIndex++;
                        if (actinIndex < randomLength) {
                            lastedTaskTime += randomArray[actinIndex];
                        }
                        // The text and animation must change on the UI thread, so they are posted
                        // there from the timer thread.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // showIndex is the index taken on the timer thread before the
                                // increment above. Past the fetched messages, a fixed text is
                                // shown.
                                String str = "最新订单来自北京市,130****0000,7秒前";
                                if (showIndex < orderListLength)
                                    str = orderLists.get(showIndex);
                                dealOrderRemationAnim(str);
                            }
                        });
                    }

                } else if (actinIndex >= randomLength) {
                    // After the last show, it cancels its own timer and fetches again unless the
                    // last fetch was empty or failed. A non-empty refetch then starts a new cycle
                    // on a new Timer.
                    endRandomTask();
                    if (!noitifyCouponIsNull)
                        loadNotifyOrderData();
                }
            }
        }
    }

    /**
     * Resets the tick counters and schedules the task on the timer. Call it only when no cycle is
     * running: endRandomTask nulls both so fresh ones are made, and scheduling the same TimerTask
     * a second time throws IllegalStateException.
     */
    public void beginRandomTask() {
        setRandomTime(orderListLength, 10, 3);
        timeIndex = 0;
        actinIndex = 0;
        lastedTaskTime = 0;
        if (randomTimer == null) {
            randomTimer = new Timer();
        }
        if (task == null) {
            task = new MyRandomTask();
        }
        randomTimer.schedule(task, delayTime, periodTime);
    }

    /**
     * Cancels and purges the timer, cancels the task and drops both references; it does nothing
     * when neither exists.
     */
    private void endRandomTask() {
        if (randomTimer != null) {
            randomTimer.cancel();
            randomTimer.purge();
            randomTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Each gap is drawn from 0 to num - 1. A value below min is redrawn once, and if it is still
     * below min, min is added. With num 10 and min 3, every gap ends up between 3 and 9 ticks. The
     * loop fills every entry of the array.
     */
    private void setRandomTime(int size, int num, int min) {
        // The array is sized only on the first call. Later calls redraw gaps into the same array,
        // so the number of shows per cycle stays at the first orderListLength even as orderLists
        // grows.
        if (randomArray == null) {
            randomArray = new int[size];
        }
        Random random = null;
        if (random == null) {
            random = new Random();
        }
        for (int i = 0; i < randomArray.length; i++) {
            int randomInt = random.nextInt(num);
            if (randomInt < min) {
                randomInt = random.nextInt(num);
                if (randomInt < min) {
                    // Example: draws of 2 and then 1 give 1 + 3 = 4.
                    randomInt += min;
                }
            }
            randomArray[i] = randomInt;
        }
        randomLength = randomArray.length;
    }

    /**
     * 添加最新订单信息动画
     *
     * @param orderInfo 订单信息
     */
    private void dealOrderRemationAnim(String orderInfo) {
        // Does nothing when either banner view was not supplied.
        if (mTvOrderTxt != null && mOrderLayout != null) {
            mTvOrderTxt.setText(orderInfo);
            AlphaAnimation alphaShowAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaShowAnim.setDuration(10);
            // Slides the layout up 30 px over 300 ms while fading it in over 10 ms. setFillAfter
            // keeps the end position, which with startLocation at 0 is y −30.
            TranslateAnimation translateShowAnim = new TranslateAnimation(startLocation[0], startLocation[0], startLocation[1], startLocation[1] - 30);
            currentLocation = startLocation[1] - 30;
            translateShowAnim.setDuration(300);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(alphaShowAnim);
            set1.addAnimation(translateShowAnim);
            set1.setFillAfter(true);
            set1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mOrderLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The Handler takes the current thread's looper, which is the UI thread in
                    // animation callbacks. The banner stays for 1 s and then hides.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideAnimation();
                        }
                    }, 1000);

                }
            });
            mOrderLayout.startAnimation(set1);
        }
    }

    /**
     * 隐藏订单导航
     */
    private void hideAnimation() {
        AlphaAnimation alphaHideAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaHideAnim.setDuration(300);
        // Slides from the shown position, −30, to −80 while fading out over 300 ms, then sets GONE
        // at the end.
        TranslateAnimation translateHideAnim = new TranslateAnimation(startLocation[0], startLocation[0], currentLocation, currentLocation - 50);
        translateHideAnim.setDuration(300);
        AnimationSet set2 = new AnimationSet(true);
        set2.addAnimation(alphaHideAnim);
        set2.addAnimation(translateHideAnim);
        set2.setFillAfter(true);
        set2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mOrderLayout.setVisibility(View.GONE);
            }
        });
        mOrderLayout.startAnimation(set2);
        // Reset only after start; the running animation already holds its own from and to values.
        currentLocation = 0;
    }

    /**
     * 更新刷新时间
     */
    private void updateTextTime() {
        // With no stored time, the plain "last time" text is shown. Otherwise: 45 s ago shows 1
        // minute, 150 s shows 2, 7200 s shows 2 hours, anything from 24 up to but not including 25
        // hours shows 1 day, and 25 hours or more shows the stored month and day.
        if (mUpdateDateTime == 0)
            mListView.setRefreshTime(mContext.getResources().getString(R.string.listview_header_last_time));
        else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 3600) {
                Resources resources = mContext.getResources();
                if (resources != null) {
                    mListView.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
                            diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mListView.setRefreshTime(mContext.getResources().getString(R.string.listview_header_last_time_for_hour,
                            diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mListView.setRefreshTime(mContext.getResources().getString(R.string.listview_header_last_time_for_day, 1));
                } else {
                    mListView.setRefreshTime(mContext.getResources().getString(R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * 获得最近一次刷新获取数据时间
     *
     * @return
     */
    private long getUpdateDateTime() {
        // Per-id key inside the shared update-time file; returns 0 when nothing was saved.
        return sharePreferenceUpdateTime.getLong(PREFERENCES_UPDATE_TIME + "_" + mCurrentId, 0);
    }

    /**
     * 保存最近一次刷新获取数据时间
     *
     * @param nowTime 时间
     */
    private void setUpdateDateTime(long nowTime) {
        sharePreferenceUpdateTime.setLong(PREFERENCES_UPDATE_TIME + "_" + mCurrentId, nowTime);
        // Kept in memory too, so updateTextTime uses the new time without re-reading preferences.
        mUpdateDateTime = nowTime;
    }

    /**
     * Only state 0 is delivered. For other values the obtained Message is not sent.
     */
    private void netWorkState(int netState) {
        Message msg = Message.obtain();
        msg.what = netState;
        if (netState == 0) {
            mNetStatuHandler.sendMessage(msg);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {//下拉刷新
        // The counters are reset before the request, so the reply is treated as a first page: it
        // is cached, and flash-sale merging and module positions start over. mAdapterList is
        // emptied at once, so the list is empty while loading.
        if (NetUtil.checkNet(mContext)) {
            mIsRefreshData = true;
            mAdapterList.clear();
            mCurrentIndex = REFRESH_INIT_INDEX;
            mRunffishIndex = 0;
            runffishDataCount = 0;
            mResPosition = 0;
            if (mAdapter != null) {
                mAdapter.refresh();
            }
            loadDataFromServer();
        } else {
            com.lorlara.utils.T.showShort(mContext, "请检查网络");
        }
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // Ignored while another load-more is pending, because isLoadMore is false until a reply
        // arrives. Offline, it shows a toast and keeps the flag set.
        if (isLoadMore) {
            if (NetUtil.checkNet(mContext)) {
                mIsRefreshData = false;
                isLoadMore = false;
                loadDataFromServer();
            } else {
                com.lorlara.utils.T.showShort(mContext, "请检查网络");
            }
        }
    }

    /**
     * 是否支持缓存
     *
     * @param isSupport
     */
    public void setSupportCache(boolean isSupport) {
        this.mIsSupportCache = isSupport;
    }

    /**
     * 销毁所有
     */
    public void onDestroy() {//销毁整个view做的操作
        // The lists are dropped and pending handler messages removed, so no queued reply reaches
        // initData after this. Then the receiver, dialog and coupon timer are released.
        mAdapter = null;
        mAdapterList = null;
        mAllDataList = null;
        mAllProductList = null;
        mHomeBeansList = null;
        mRightProductList = null;
        mRequestDataHandler.removeCallbacksAndMessages(null);
        unRigistNotifyReceiver();
        dismissWaitingDialog();
        endRandomTask();
    }

    /**
     * 显示加载对话框
     *
     * @param aMessage 提示信息
     */
    protected void showWaitingDialog(String aMessage) {
        // Skipped while the activity is finishing. An existing dialog is dismissed first, and
        // because dismissWaitingDialog clears the field, a new dialog is built each time.
        if (!mContext.isFinishing()) {
            if (mWaitingDialog != null) {
                dismissWaitingDialog();
            }
            if (mWaitingDialog == null) {
                mWaitingDialog = new Dialog(mContext, R.style.dialog);
                mWaitingDialog.getWindow();
                mWaitingDialog.setContentView(R.layout.loading_new);
                mWaitingDialog.setCancelable(true);
                ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
                // The spinner is the ImageView's background AnimationDrawable, set to loop and
                // restarted from its first frame.
                mAnimaition = (AnimationDrawable) img_loading.getBackground();
                mAnimaition.setOneShot(false);
                if (mAnimaition.isRunning()) {
                    mAnimaition.stop();
                }
                mAnimaition.start();
                mWaitingDialog.show();

            } else {
                mAnimaition.start();
                mWaitingDialog.show();
            }
        }
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissWaitingDialog() {
        // Dismissing after the activity window is gone can throw IllegalArgumentException, which
        // is swallowed; the field is then left set.
        try {
            if (mAnimaition != null && mAnimaition.isRunning()) {
                mAnimaition.stop();
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Called with the page title each time initData parses a page.
     */
    public interface OnSetTitleInterfaceListener {
        void setTitle(String title);
    }

    public void setTitleListener(OnSetTitleInterfaceListener listener) {
        this.mLitleListener = listener;
    }

    /**
     * Any broadcast this receiver gets triggers a full refreshData, with the same network check
     * and counter resets.
     */
    public class TimerDataReceiver extends BroadcastReceiver {// 广播接受刷新首页界面数据
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

    /**
     * Listens on the activity context for the "first_launch_to_change" action and marks
     * registration so dealAllData does not repeat it.
     */
    private void rigistNotifyReceiver() {//注册广播监听
        IntentFilter filter = null;
        if (mTimerReceiver == null) {
            mTimerReceiver = new TimerDataReceiver();
            filter = new IntentFilter();
            filter.addAction("first_launch_to_change");
        }
        mContext.registerReceiver(mTimerReceiver, filter);
        mHasRegistedTimer = true;
    }

    /**
     * Does nothing when no receiver exists, and clears the flag so a later flash-sale load can
     * register again.
     */
    private void unRigistNotifyReceiver() {//取消注册广播监听
        if (mTimerReceiver != null) {
            mContext.unregisterReceiver(mTimerReceiver);
            mTimerReceiver = null;
            mHasRegistedTimer = false;
        }
    }

    /**
     * Opens a centred feedback dialog. Cancel hides the keyboard and closes it; submit posts the
     * text with the user id, which is empty when not logged in.
     */
    public void submitSay() {//用户留言界面
        View dialogV = DialogUtil.createFuncDialog(mContext, R.layout.footer_dialog_layout,
                Gravity.CENTER, true);
        RelativeLayout cancel_say = (RelativeLayout) dialogV
                .findViewById(R.id.cancel_say);
        RelativeLayout submit_say = (RelativeLayout) dialogV
                .findViewById(R.id.submit_say);
        final EditText input_say_view = (EditText) dialogV
                .findViewById(R.id.input_say_view);
        cancel_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 关闭留言页面
                Util.hiddenWindowToken(mContext, input_say_view);
                DialogUtil.dismissDialog(0);
            }
        });
        submit_say.setOnClickListener(new View.OnClickListener() {// 提交用户留言信息

            @Override
            public void onClick(View v) {
                String sayContent = input_say_view.getText().toString().trim();
                String userId = "";
                // The text is trimmed, so whitespace-only input counts as empty and only shows a
                // toast.
                if (sayContent != null && !sayContent.isEmpty()) {
                    Util.hiddenWindowToken(mContext, input_say_view);
                    DialogUtil.dismissDialog(0);
                    if (ShoppingCartNewHelper.iSLogined()) {
                        userId = mContext.getSharedPreferences(
                                "LoginCookies", Context.MODE_PRIVATE)
                                .getString("id", "");// id
                    }
                    Map<String, String> sayMap = new HashMap<String, String>();
                    sayMap.put("userId", userId);
                    sayMap.put("message", sayContent);
                    // The body is a JSON object with userId and message, built from the map by
                    // GsonUtils.
                    String sayText = GsonUtils.getMapToString(sayMap);

                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/recordUserMessageLog",
                            sayText, new RequestHandler<CustomTemplate>(CustomTemplate.this) {

                                @Override
                                public void onSuccess(String result) {
                                    Toast.makeText(mContext, "提交成功！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNetError(String error, int netErrCode) {
                                    Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResultError(String error, int errorCode) {
                                    Toast.makeText(mContext, "提交失败！", Toast.LENGTH_SHORT).show();
                                }

                            });
                } else {
                    Toast.makeText(mContext, "您还没有留言哦！", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Static and holding the template through a SoftReference, so queued messages do not keep the
     * template strongly reachable. If the template has been collected, the message is ignored,
     * including the indicator stops.
     */
    static class RequestDataHandler extends Handler {
        SoftReference<CustomTemplate> wrfContainer;

        public RequestDataHandler(CustomTemplate template) {
            wrfContainer = new SoftReference<CustomTemplate>(template);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomTemplate template = wrfContainer.get();
            if (template != null) {
                template.dismissWaitingDialog();
                isLoadMore = true;
                switch (msg.what) {
                    // what 0, 200 and 201 carry the response body string in obj; any other value
                    // is treated as a failure.
                    case 0:
                    case 200:
                    case 201:
                        LogsUtil.d("++++++++++++*******2*******+++++++++++++++");
                        template.dismissWaitingDialog();
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            // Stays 0 when "code" is missing or not an int, which sends the reply
                            // to the error branch.
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                template.setUpdateDateTime(System.currentTimeMillis());
                                // For a first page the shown rows are cleared before parsing, so a
                                // refresh or initial load replaces the list.
                                if (template.mCurrentIndex == 0 && template.mAdapterList != null) {
                                    template.mAdapterList.clear();
                                }
                                try {
                                    // Only a first page is cached, replacing the previous cache
                                    // for this id; loadPreDataFirst reads it back.
                                    if (template.mCurrentIndex == 0) {
                                        template.setUpdateDateTime(System.currentTimeMillis());
                                        template.sharePreferenceDataHelper.setString("data_" + template.mCurrentId, jsonString);
                                        LoggerUtil.d("首页数据缓存存入====" + jsonString);

                                        template.initData(jsonString);
                                    } else {
                                        template.initData(jsonString);
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing reports state 0; rows already
                                    // added before the exception stay.
                                    template.netWorkState(0);
                                }
                            } else {
                                template.netWorkState(0);
                                JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
                                try {
                                    // A 401 goes to UrlUtil.ConvertErrorInfo with the context.
                                    // Other codes show the reply's "data" text converted by
                                    // UrlUtil. A missing "data" key throws JSONException, which is
                                    // swallowed.
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(template.mContext);
                                    } else {
                                        template.netWorkState(0);
                                        String dataString = errorContents_obj.getString("data");
                                        com.lorlara.utils.T.showShort(template.mContext, UrlUtil.ConvertErrorInfo(dataString));
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                        break;
                    default:
                        // Non-body messages count as a network failure; only the paging cursor is
                        // touched.
                        template.netWorkState(0);
                        // On failure while paging, the index keeps the module count already
                        // received. On the first page it goes back to 0.
                        if (template.mCurrentIndex > 0) {
                        } else {
                            template.mCurrentIndex = 0;
                        }
                        break;
                }
                // Both list indicators are stopped after every reply that reaches a live template,
                // whatever its outcome.
                template.mListView.stopRefresh();
                template.mListView.stopLoadMore();
            }
        }
    }
}
