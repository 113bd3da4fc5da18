/*
 * Central list of the app's HTTP calls: the Action enum names each request, API_URLS maps it to a
 * full URL, and a static helper per request builds a parameter map, passes it with the Action and
 * listener to a new RetrofitService, and calls get() or post(). Results reach the
 * ApiRequestListener, and ApiResponseFactory uses the same Action to choose how to parse them. The
 * URL map is static and mutable; updateStateProtocol rewrites the protocol entry so it carries the
 * current MyApplication.uid. scanCodeCreateOrder is the one helper that also sends a Gson-built
 * JSON body through post(json).
 */
package com.lorlara.newLorlara.core;

import android.content.Context;

import com.lorlara.data.beans.OrderBillBean2;
import com.lorlara.newLorlara.models.qrscan.CartItemBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.UrlUtil;

import java.util.HashMap;
import java.util.List;

/**
 * information:配置
 */

public class AppApi {

    /**
     * Value of the response code field that ApiResponseFactory treats as success; any other code
     * becomes a ResponseErrorMessage when data is present.
     */
    public static final int HTTP_RESPONSE_STATE_SUCCESS = 200;

    public static final String ERROR_TIMEOUT = "3001";
    public static final String ERROR_BUSSINESS = "3002";
    public static final String ERROR_DATA_NULL = "3003";
    public static final String ERROR_FAILURE = "3004";
    private static String uid = "";

    /**
     * Each request kind; a constant keys both API_URLS and the switch in
     * ApiResponseFactory.parseResponse, and without a case there its parsed result is null.
     */
    public static enum Action {
        UPDATE_APP,
        TEST_GET_JSON,  // 测试Get请求
        ALL_STORE,
        GET_PRODUCTBYUPC,
        addScanCodeCartItem,
        GET_CARLIST_CODE,
        SCAN_CODECARTITEMCOUNT,
        scanCodeCheckout,
        delScanCodeCartItem,
        changeScanCodeCartItemCount,
        scanCodeCreateOrder,
        getSpecial,
        scanCodeApplyPromotions,
        HOME_INDEX_DATA, // 首页
        INDEX_COTEGORY,
        INDEX_ADDRESS,
        OFMARKET_COTEGORY,
        SHOPPING_BOG,
        ACTIVITY_TAB_DATA,
        ADD_NEWADDRESS,
        LOAD_FLOAT_DATA,// 主页浮框图片
        LOAD_SPLASH_DATA,// 初始化数据(闪屏启动界面)
        GEOCODE_DATA,
        DISTRIBUTION,
        protocol,
    }

    /**
     * Anonymous HashMap subclass filled in an instance initializer; it runs once when AppApi
     * loads, so endpoint prefixes and MyApplication.uid are read at that moment.
     */
    public final static HashMap<Action, String> API_URLS = new HashMap<Action, String>() {

        // Declared because the anonymous subclass inherits Serializable from HashMap.
        private static final long serialVersionUID = -8469661978245513712L;

        {
            // The version segment is fixed in the URL text rather than read from the installed
            // app.
            put(Action.UPDATE_APP, UrlUtil.NewEndpoint + "/upgradetips/android/" + "3.1.4"); // 更新

            put(Action.HOME_INDEX_DATA, UrlUtil.Endpoint + "v3/home_page"); // 首页

            put(Action.INDEX_COTEGORY, UrlUtil.Endpoint + "index_category");
            put(Action.INDEX_ADDRESS, UrlUtil.Endpoint + "user");
            put(Action.OFMARKET_COTEGORY, UrlUtil.Endpoint + "product/ofMarketingCategory"); // 打折活动商品

            put(Action.SHOPPING_BOG, UrlUtil.NewV3Endpoint + "/products/shoppingbags"); // 惊喜
            put(Action.ACTIVITY_TAB_DATA, UrlUtil.Endpoint + "activityTab"); // 主页活动
            put(Action.ADD_NEWADDRESS, UrlUtil.Endpoint + "user/addresses/");
            put(Action.LOAD_FLOAT_DATA, UrlUtil.Endpoint + "index_photo"); // 主页浮框
            put(Action.LOAD_SPLASH_DATA, UrlUtil.Endpoint + "splashes"); // 启动页
            // Full URL on the geocoder's own server (MyApplication.GEOCODE_SERVER), independent of the app's endpoints.
            put(Action.GEOCODE_DATA, MyApplication.GEOCODE_SERVER + "/v3/geocode/regeo"); // 高德逆地理编码服务
            put(Action.DISTRIBUTION, UrlUtil.NewV3Endpoint + "/trade/distribution"); // 配送时间
            // Uses the uid present at class load; updateStateProtocol puts a fresh entry before
            // each protocol request.
            put(Action.protocol, UrlUtil.NewV3Endpoint + "/users/protocol/" + MyApplication.uid + "/1"); // 协议
            put(Action.ALL_STORE, UrlUtil.NewV3Endpoint + "/products/getAllStore"); // 获取门店
            put(Action.GET_PRODUCTBYUPC, UrlUtil.NewV3Endpoint + "/products/getProductByUpc"); // 按扫描后获取该商品
            put(Action.GET_CARLIST_CODE, UrlUtil.NewV3Endpoint + "/products/getScanCodeCartItemList"); // 购物车
            put(Action.addScanCodeCartItem, UrlUtil.NewV3Endpoint + "/products/addScanCodeCartItem"); // 添加到购物车
            put(Action.SCAN_CODECARTITEMCOUNT, UrlUtil.NewV3Endpoint + "/products/scanCodeCartItemCount"); // 获取购物车数量
            put(Action.scanCodeCheckout, UrlUtil.NewV3Endpoint + "/products/scanCodeCheckout"); // 生成订单
            put(Action.delScanCodeCartItem, UrlUtil.NewV3Endpoint + "/products/delScanCodeCartItem"); //删除购物车

            put(Action.scanCodeApplyPromotions, UrlUtil.NewV3Endpoint + "/products/scanCodeApplyPromotions"); // 使用红包和优惠券

            put(Action.changeScanCodeCartItemCount, UrlUtil.NewV3Endpoint + "/products/changeScanCodeCartItemCount"); // 修改购物次数
            put(Action.scanCodeCreateOrder, UrlUtil.NewV3Endpoint + "/products/scanCodeCreateOrder"); // 生产订单
            put(Action.getSpecial, UrlUtil.NewV3Endpoint + "/getSpecial"); // 特殊专区



        }
    };


    /**
     * Issues TEST_GET_JSON with an orderNo parameter via get(); ApiResponseFactory only logs this
     * action's text and returns null.
     */
    public static void getOrderDetail(Context context, String orderNo, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderNo", orderNo);
        RetrofitService service = new RetrofitService(context, AppApi.Action.TEST_GET_JSON, params, handler);
        service.get();
    }

    /**
     * Coordinates go in as strings and are sent with post(); the result parses to StoreList.
     */
    public static void getAllStore(Context context, String longitude, String latitude, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        RetrofitService service = new RetrofitService(context, AppApi.Action.ALL_STORE, params, handler);
        service.post();
    }

    /**
     * Looks up a scanned upc for a supplier; type is boxed to Integer in the map, and the result
     * parses to a ProductBean list.
     */
    public static void getProductByUpc(Context context, String supplierId, int type, String upc, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("supplierId", supplierId);
        params.put("upc", upc);
        params.put("type", type);
        RetrofitService service = new RetrofitService(context, AppApi.Action.GET_PRODUCTBYUPC, params, handler);
        service.post();
    }

    /**
     * The CartItemBean list is put in the map as given; the result parses to CarListData.
     */
    public static void addScanCodeCartItem(Context context, String supplierId, List<CartItemBean> cartItems, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("cartItems", cartItems);
        RetrofitService service = new RetrofitService(context, AppApi.Action.addScanCodeCartItem, params, handler);
        service.post();
    }

    public static void getScanCodeCartItemList(Context context, String supplierId, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        RetrofitService service = new RetrofitService(context, AppApi.Action.GET_CARLIST_CODE, params, handler);
        service.post();
    }

    /**
     * The result parses to an Integer item count.
     */
    public static void getScanCodeCartItemCount(Context context, String supplierId, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        RetrofitService service = new RetrofitService(context, AppApi.Action.SCAN_CODECARTITEMCOUNT, params, handler);
        service.post();
    }

    /**
     * The result parses to CarCheckData, the same type scanCodeApplyPromotions returns.
     */
    public static void scanCodeCheckout(Context context, String supplierId, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        RetrofitService service = new RetrofitService(context, AppApi.Action.scanCodeCheckout, params, handler);
        service.post();
    }
    public static void getSpecial(Context context, String specialId, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("specialId", specialId);
        RetrofitService service = new RetrofitService(context, AppApi.Action.getSpecial, params, handler);
        service.post();
    }
    /**
     * Same parameters as addScanCodeCartItem; the result parses to CarListData like the cart list
     * request.
     */
    public static void delScanCodeCartItem(Context context, String supplierId, List<CartItemBean> cartItems, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("cartItems", cartItems);
        RetrofitService service = new RetrofitService(context, AppApi.Action.delScanCodeCartItem, params, handler);
        service.post();
    }

    /**
     * Same parameters as the other cart edits; the result also parses to CarListData.
     */
    public static void changeScanCodeCartItemCount(Context context, String supplierId, List<CartItemBean> cartItems, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("cartItems", cartItems);
        RetrofitService service = new RetrofitService(context, AppApi.Action.changeScanCodeCartItemCount, params, handler);
        service.post();
    }
    /**
     * scanCodeCheckoutId goes into params and into a JSON body: BillInff with billInfo when it is
     * given, otherwise BillInff2 with only the id. A null billInfo therefore gives a body holding
     * just scanCodeCheckoutId. The parsed result is the tradeId string.
     */
    public static void scanCodeCreateOrder(Context context, String scanCodeCheckoutId, OrderBillBean2 billInfo, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scanCodeCheckoutId", scanCodeCheckoutId);
        String json = null;
        if (billInfo != null) {
            BillInff billInff = new BillInff(scanCodeCheckoutId, billInfo);
            json = GsonUtils.GsonString(billInff);
        } else {
            BillInff2 billInff = new BillInff2(scanCodeCheckoutId);
            json = GsonUtils.GsonString(billInff);
        }
        RetrofitService service = new RetrofitService(context, AppApi.Action.scanCodeCreateOrder, params, handler);
        service.post(json);
    }

    /**
     * Gson body for an order without billing details; Gson uses the field name as the JSON key, so
     * renaming it changes the request.
     */
    static class BillInff2 {
        String scanCodeCheckoutId;

        public BillInff2(String scanCodeCheckoutId) {
            this.scanCodeCheckoutId = scanCodeCheckoutId;
        }

        @Override
        public String toString() {
            return "BillInff2{" +
                    "scanCodeCheckoutId='" + scanCodeCheckoutId + '\'' +
                    '}';
        }
    }

    /**
     * Gson body pairing the checkout id with billing details; both field names become JSON keys,
     * so renaming either changes the request.
     */
    static class BillInff {
        String scanCodeCheckoutId;
        OrderBillBean2 billInfo;

        public BillInff(String scanCodeCheckoutId, OrderBillBean2 billInfo) {
            this.scanCodeCheckoutId = scanCodeCheckoutId;
            this.billInfo = billInfo;
        }

        @Override
        public String toString() {
            return "BillInff{" +
                    "scanCodeCheckoutId='" + scanCodeCheckoutId + '\'' +
                    ", billInfo=" + billInfo +
                    '}';
        }
    }

    /**
     * Both lists are put in the map as given, null included; the result parses to CarCheckData
     * like scanCodeCheckout.
     */
    public static void scanCodeApplyPromotions(Context context, String checkoutId, List<String> redPackets, List<String> coupons, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("checkoutId", checkoutId);
        params.put("coupons", coupons);
        params.put("redPackets", redPackets);
        RetrofitService service = new RetrofitService(context, AppApi.Action.scanCodeApplyPromotions, params, handler);
        service.post();
    }

    /**
     * 更新APP
     *
     * @param context
     * @param orderNo
     * @param handler
     */
    public static void updateApp(Context context, String orderNo, ApiRequestListener handler) {
        // The map stays empty; the request is identified only by the UPDATE_APP URL with its fixed
        // version path.
        HashMap<String, Object> params = new HashMap<String, Object>();

        RetrofitService service = new RetrofitService(context, AppApi.Action.UPDATE_APP, params, handler);
        service.get();
    }

    /**
     * 首页信息请求
     *
     * @param context
     * @param tabId
     * @param addressId
     * @param longitude
     * @param latitude
     * @param pageIndex
     * @param handler
     */
    public static void homeIndexData(Context context, String tabId, String addressId, String longitude, String latitude, int pageIndex, int isComparisonAddress, ApiRequestListener handler) {
        // All six values are added, null ones included; the success result is the raw JSON string.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tabId", tabId);
        params.put("addressId", addressId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("pageIndex", pageIndex);
        params.put("isComparisonAddress", isComparisonAddress);
        RetrofitService service = new RetrofitService(context, Action.HOME_INDEX_DATA, params, handler);
        service.get();
    }

    /**
     * 请求主页浮框图片数据
     *
     * @param context
     * @param handler
     */
    public static void loadFloatData(Context context, ApiRequestListener handler) {
        // A null parameter map is passed here and in loadSplashData, where the other helpers pass
        // a map.
        RetrofitService service = new RetrofitService(context, Action.LOAD_FLOAT_DATA, null, handler);
        service.get();
    }

    /**
     * 请求初始化数据(启动页面)
     *
     * @param context
     * @param handler
     */
    public static void loadSplashData(Context context, ApiRequestListener handler) {
        // The result parses to a list of SplashBean.
        RetrofitService service = new RetrofitService(context, Action.LOAD_SPLASH_DATA, null, handler);
        service.get();
    }

    /**
     * 分类分组
     *
     * @param context
     * @param shopId
     * @param handler
     */
    public static void cotegoryIndexData(Context context, int shopId, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // shopId is added only when positive, so 0 or a negative value leaves the parameter out.
        if (shopId > 0) {
            params.put("shopId", shopId);
        }

        RetrofitService service = new RetrofitService(context, Action.INDEX_COTEGORY, params, handler);
        service.get();
    }

    /**
     * 获取用户地址数据
     *
     * @param context
     * @param handler
     */
    public static void getUserAddressList(Context context, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        RetrofitService service = new RetrofitService(context, Action.INDEX_ADDRESS, params, handler);
        service.get();
    }

    /**
     * 营销分组
     *
     * @param context
     */
    public static void ofMarktingCategory(Context context, int pageIndex, int pageSize, int marketingCategoryId, String productCategoryIds, int orderBy, int shopId, ApiRequestListener handler) {
        // productCategoryIds is added even when null; shopId follows the same only-if-positive
        // rule as cotegoryIndexData.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("marketingCategoryId", marketingCategoryId);
        params.put("productCategoryIds", productCategoryIds);
        params.put("orderBy", orderBy);
        if (shopId > 0) {
            params.put("shopId", shopId);
        }
        RetrofitService service = new RetrofitService(context, Action.OFMARKET_COTEGORY, params, handler);
        service.get();
    }

    /**
     * 购物车首页
     *
     * @param handler supplierId
     */
    public static void shoppingBogIndexData(Context context, ApiRequestListener handler, String supplierId) {
        // supplierId is sent with get(), while the scan-code cart helpers use post(); the result
        // parses to a ProductBean list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("supplierId", supplierId);
        RetrofitService service = new RetrofitService(context, Action.SHOPPING_BOG, params, handler);
        service.get();
    }

    /**
     * 跟新协议
     *
     * @param context
     * @param handler
     */
    public static void updateStateProtocol(Context context, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Replaces the shared static URL so it carries the current MyApplication.uid instead of
        // the value read at class load.
        API_URLS.put(Action.protocol, UrlUtil.NewV3Endpoint + "/users/protocol/" + MyApplication.uid + "/1");
        RetrofitService service = new RetrofitService(context, Action.protocol, params, handler);
        service.get();
    }

    /**
     * 活动页
     *
     * @param context
     * @param handler
     */
    public static void activityTabData(Context context, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The success result is the raw JSON string.
        RetrofitService service = new RetrofitService(context, Action.ACTIVITY_TAB_DATA, params, handler);
        service.get();
    }

    public static void selectBistribution(Context mcontext, String checkoutId, ApiRequestListener handler) {

        // A HashMap<String, String> is used here, unlike the Object-valued maps elsewhere; the
        // result parses to SelectDistributionBean.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("checkoutId", checkoutId);
        RetrofitService service = new RetrofitService(mcontext, AppApi.Action.DISTRIBUTION, params, handler);
        service.get();


    }

    /**
     * 高德地图数据请求
     *
     * @param context
     * @param location
     * @param handler
     */
    public static void geocodeData(Context context, String location, ApiRequestListener handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("output", "json");
        params.put("location", location);// 经纬度坐标：
        params.put("key", "YOUR_AMAP_KEY"); //高德地图给应用分配的安全密钥
        params.put("radius", "1000");
        params.put("extensions", "all");
        // setState() returns the service, so it chains into get(); parseResponse has no case for
        // GEOCODE_DATA, so ApiResponseFactory yields null for it.
        RetrofitService service = new RetrofitService(context, Action.GEOCODE_DATA, params, handler);
        service.setState().get();
    }


    /**
     * 增加新地址
     *
     * @param context
     * @param consignee 收货人昵称
     * @param province  省份
     * @param city      城市
     * @param district  地区
     * @param address   详细地址
     * @param phone     联系电话
     * @param longtitude 经度
     * @param latitude 緯度
     * @param area      区域码
     * @param handler
     */

    public static void addNewAddress(Context context, String consignee, String province, String city, String district, String address, String phone, String longtitude, String latitude, String area, ApiRequestListener handler) {

        // Keys go out as written, including the longtitude spelling, so changing a key changes
        // what the server receives.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consignee",consignee);
        params.put("province",province);
        params.put("city",city);
        params.put("district",district);
        params.put("address",address);
        params.put("phone",phone);
        params.put("longtitude",longtitude);
        params.put("latitude",latitude);
        params.put("area",area);

        RetrofitService service = new RetrofitService(context,Action.ADD_NEWADDRESS,params,handler);
        // ADD_NEWADDRESS has no case in parseResponse, so its parsed success result is null.
        service.post();
    }
}
