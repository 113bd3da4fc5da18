/*
 * Shows the detail screen for one order. It reads the order id, state and data type from the
 * launching intent, downloads the paid or the unpaid order JSON, parses it into fields and lists,
 * and rebuilds the header, the product cards and the price footer from them. The static Handler
 * subclasses hold the activity through a SoftReference and store the server code in currentCode;
 * on a 200 reply they hand the body to initPayData or initNoPayData, and each of those runs
 * initCommonJson and getPromotionsDetail before building any views. Building the header also
 * starts a 20-second loop on handlerLocation that polls the carrier position for the map and the
 * latest logistics track, and a track state of 3 causes one extra reload of the order. The statue
 * field remembers whether the last request was a cancel (1) or a load (2), so reInitData can
 * repeat it after a 401 reply and a new login.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorlara.R;
import com.lorlara.customui.FormSiteLogo;
import com.lorlara.customui.ToPayImagetviewView;
import com.lorlara.data.beans.CartProductBean;
import com.lorlara.data.beans.OrderDetailPromotionBean;
import com.lorlara.data.beans.ProductItem;
import com.lorlara.data.beans.TrackInfo;
import com.lorlara.logic.homeview.MyListView;
import com.lorlara.logic.homeview.PullToRefreshView;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.newLorlara.adapters.order.OrderShopAdapter;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.models.LocationBean;
import com.lorlara.newLorlara.models.shopcard.InvoiceBean;
import com.lorlara.newLorlara.qrscan.ToPayOrderActivity;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.logistics.MegInfoBeanForBaoguo;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForAll;
import com.lorlara.newLorlara.view.ordermanager.fragment.OrdersFragmentForUnPay;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.groupbuy.GroupBuyDetailActivity;
import com.lorlara.ui.groupbuy.GroupJoinDetailActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.returngoods.ApplyReturnActivity;
import com.lorlara.ui.returngoods.ReturnManagerActivity;
import com.lorlara.ui.shoppingcart.ProductsBean;
import com.lorlara.ui.shoppingcart.ShopGoodListActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.topay.ToPayActivity;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.GeoHasher;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.lorlara.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the class is its own PullToRefreshView header listener
 * (onHeaderRefresh), the click listener of title_view and the Handler.Callback behind
 * handlerLocation. currentCode, imageLoader, showToast, showWaitingDialog, dismissWaitingDialog
 * and the login constants used in reInitData are not declared in this class, so they come from its
 * supertypes.
 */
public class OrderDetailActivity extends BaseListViewActivity implements ControlJumpUtil,
        PullToRefreshView.OnHeaderRefreshListener, IFixedMethod, View.OnClickListener, Handler.Callback {
    /**
     * Used twice: as the name of the private SharedPreferences file and as the key of the single
     * long stored in it, which is the time of the last successful load read by getUpdateDateTime
     * and written by setUpdateDateTime.
     */
    private static final String PREFERENCES_FILE_NAME = "order_detail_update_times";
    /**
     * Static and public, so it can be set without a reference to this screen. onResume clears it
     * before reloading, so each time it is set causes at most one reload.
     */
    public static boolean isRefresh = false;
    private PullToRefreshView mPullToRefreshView;

    private TextView tv_remarks_txt;
    private LinearLayout ll_remarks_layout;

    /**
     * The three request handlers are created on first use and then reused for every later request
     * of the same kind; onDestroy clears whatever messages they still have queued.
     */
    RequestDataHandlerForPay mRequestDataHandlerForPay;
    RequestHandlerForNopay mRequestHandlerForNopay;
    RequestAddressHandler mRequestAddressHandler;
    private TitleBarView mTitleview;
    /**
     * Copied from the reply's isPromotionsDetail flag. In showYouhuiDetail, true replaces the
     * three summary discount rows with one inflated row per red packet, coupon and promotion
     * entry.
     */
    private boolean isShowPromotionsDetail;
    /**
     * Filled by getPromotionsDetail from the redPackets, coupons and promotions arrays. Each list
     * is cleared before it is refilled, so a reload replaces the entries rather than appending to
     * them.
     */
    private List<OrderDetailPromotionBean> redPacketList;
    private List<OrderDetailPromotionBean> couponList;
    private List<OrderDetailPromotionBean> promotionsList;
    /**
     * Scratch reference reused by every parsing loop. Each iteration assigns a fresh ProductItem
     * before filling it, so no two list positions share an item.
     */
    private ProductItem mProductItem;
    private RelativeLayout remarks_view;
    private LinearLayout invoice_layout;
    private InvoiceBean mInvoiceBean;
    /**
     * First taken from the orderId extra, then overwritten by the reply's id in initCommonJson. It
     * is the path segment of the load, cancel and tracks URLs and the value of the pay button's
     * extras.
     */
    private String mOrderId;
    private TextView mShop_phone_tv;
    private LinearLayout mOrderListLayout;
    /**
     * Tracks of the otherProducts block, formatted like the package tracks. loadOrderListWithoutPk
     * draws them only when the order has no packages at all; with packages present they are parsed
     * but not shown.
     */
    private ArrayList<TrackInfo> mTrackListItemBeansWithouPk;
    private RelativeLayout mOrder_consignee_view;
    /**
     * The paid reply splits goods three ways: mCartListWithPkgNum holds one bean per entry of
     * packages, and each otherProducts entry goes to mProductItemWithoutPkgNum when its
     * productStatus is empty or to mProductItemListLack when it has any text.
     * mProductItemNoPayList holds the flat products array of an unpaid order.
     */
    private List<ProductItem> mProductItemWithoutPkgNum;
    private List<CartProductBean> mCartListWithPkgNum;
    private ArrayList<ProductItem> mProductItemListLack;
    private ArrayList<ProductItem> mProductItemNoPayList;
    private RelativeLayout mPerson_name_layout;
    private LinearLayout mOrderFooterLayout;
    private RelativeLayout mOrderHeaderLayout;
    private TextView mPromotionLine;
    private TextView mUserCouponLine;
    private TextView mRedCardLine;
    private LinearLayout mUserPromotionDetailRelative;
    private RelativeLayout mUserPromotionRelativeLayout;
    private LinearLayout mUserCouponRelativeDetailLayout;
    private TextView mPromotionTextView;
    private LinearLayout mRedCardRelatvieDetailLayout;
    private RelativeLayout mRedCardRelativeLayout;
    private RelativeLayout mYouHuiLinearLayout;
    private TextView mTotalSalePriceTextView;
    private TextView mTotalFreightPriceTextView;
    private TextView mTotalTariffPriceTextView;
    private TextView mTotalPriceTextView;
    private TextView mPayPriceTextView;
    private TextView mZhiYouShipperTextView;
    private TextView mOrderNumberTextView;
    private TextView mOrderStatusTextView;
    private TextView mAddressTextView;
    private TextView mPhoneNumberTextView;
    private TextView mPersonNameTextView;
    private RelativeLayout mShop_name_layout;
    private TextView payMethod_view;
    private TextView mOrderDetailOtherTypeTexitVew;
    private ToPayImagetviewView mOrderDetailTypeImageView;
    private TextView mUserCouponTextView;
    private TextView mRedCardTextView;
    private TextView mOrderTimeTextView;
    private RelativeLayout mState_order_layout;
    private LinearLayout btn_view;

    private TextView mPayButtonLine;
    private TextView mTypeNameLine;
    private TextView mYouhuiLine;
    /**
     * Money amounts stay as the strings the reply holds. addProductItemToLayout compares freight
     * and discount with the literal 0.0 and parses price, tariff, freight and discount with
     * Float.valueOf, so they need to be numeric text such as 12.5 by the time a card is drawn.
     */
    private String mPayPrice;
    private String mTotalTariff;
    /**
     * Coordinates stay strings until calculateDistance and initOverlay parse them with
     * Double.parseDouble, which throws on null or non-numeric text, so both the shop pair and the
     * user pair must be present before the map markers are drawn.
     */
    private String mShopLatitude;
    private String mShopLongitude;
    private String mUserLatitude;
    private String mUserLongitude;
    private String mRedCard;
    private String mPromotion;
    private String mUserCoupon;
    private String mTotalFreight;
    private String mTotalSalePrice;
    private String mTotalPrice;
    private RelativeLayout mUserCouponRelativeLayout;
    private String mUserAddress;
    private String mUserName;
    private String mUserPhoneNum;
    private String mShopPhone;
    private TextView package_num_title;

    private LinearLayout layoutProduct;
    /**
     * Set by initOrderPaidUi: true only when the paid order has no packages and some otherProducts
     * goods, which is the one case in which the otherProducts track block is added.
     */
    private boolean isAllNoPK;
    private TrackInfo mTrackInfo;
    private FormSiteLogo logo;
    private LinearLayout llShopArea;
    private TextView tvShopName;
    private TextView tvShopTitle;
    private TextView tvAddressTitle;
    private RelativeLayout rlAddrArea;
    private View send_time_view;
    private TextView tvDistributionShop;
    private TextView tvOrderPhone;
    private TextView tvConsignee;
    /**
     * Epoch milliseconds from the reply. distributionEndTime is formatted by
     * TimeUtils.formatTime2EDay into mPhoneNumberTextView on both the paid and the unpaid paths.
     */
    private long distributionStartTime;
    private long distributionEndTime;
    /**
     * From the reply's orderType. Values 0 and 2 get their own branches when the delivery labels
     * are chosen, and 2 also sends the pay button to ToPayOrderActivity instead of ToPayActivity.
     */
    private int mOrderType;
    private TextView tvDistributionWay;
    private View view_paystyle;
    /**
     * Group order data. productImageOnclick sends product taps to group screens only when
     * groupDetailId is non-empty and not -1 and groupState is non-zero; states 2 and 3 open the
     * join detail, any other non-zero state the buy detail, which also needs groupItemId.
     */
    private String groupDetailId;
    private String groupItemId;
    private int groupState;
    /**
     * Empty when the reply has no messageInfo or holds the literal text null;
     * initHeaderAndFooterUi shows remarks_view only when it is non-empty.
     */
    private String messageInfo;
    private View delete_btn_view;

    private String mShopName;
    private long mDistributionTime;


    /**
     * Epoch milliseconds of the last successful load, 0 meaning none yet. onCreate loads it from
     * mPreferences, and updateTextTime turns the gap since then into the pull-to-refresh label.
     */
    private long mUpdateDateTime = 0;
    private SharedPreferences mPreferences;
    /**
     * Month-and-day pattern that updateTextTime uses once the last load is more than 24 hours old.
     */
    private SimpleDateFormat mDateFormat;

    private Activity mActivity;
    private CartDBNewService dbService;
    private TextView title_view;
    private TextView title_time_view;
    private CancelOrderHandler mCancelOrderHandler;

    DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    /**
     * Fades an image in the first time its URI finishes loading in this process; a URI seen before
     * appears without the animation because the set of seen URIs is static.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private View mToPayButton;
    private String mOrderNum;


    /**
     * Starts as the orderStatus extra and is replaced by the reply's state. getOrderstate turns 0
     * to 9 into labels; state 0 is the only one for which initHeaderAndFooterUi shows btn_view and
     * onClick refuses to open logistics.
     */
    private int mOrderState;
    private long mOrderTime;

    private final static String TAG = "OrderDetailActivity";
    /**
     * A compile-time true, so initOverlay logs the shop-to-user distance multiplied by 1000 on
     * every redraw.
     */
    private final static boolean ISDEBUG = true;
    /**
     * The dataType extra: 1 loads from the paid endpoint, 0 from the unpaid endpoint, and any
     * other value only logs an error and sends no request.
     */
    private int mDataType;
    private String mOrderZhiyouName;
    private String mOrderTypeName;
    private String mOrderTypeLogo;
    /**
     * From distributionType. 1 picks the door-delivery labels and is the only type for which
     * getLocation fetches the carrier position; 2 picks the store-pickup labels and puts the shop
     * name into the address line.
     */
    private int mDistributionType;
    /**
     * Payment method code that getMethod turns into a label; codes outside 0 to 6 show the generic
     * other-payment label.
     */
    private int payMethod;
    private AMap aMap;
    private MapView mapView;
    /**
     * Carrier position used for marker B. It holds fixed starting coordinates until a successful
     * getLocation reply replaces them.
     */
    private double latitude = 39.942821;
    private double longitude = 116.369199;
    /**
     * Kind of the last request: 0 none yet, 1 a cancel started from the title bar, 2 an order
     * load. reInitData reads it after a 401 so the same request can be sent again once the user is
     * logged in.
     */
    private int statue = 0;
    private String Tag = "OrderDetailActivity";
    private String driverName;
    private String driverPhone;
    private TextView invoice_type;
    private TextView invoice_top;
    private TextView invoice_context;
    private TextView remarks_context;
    /**
     * Becomes true when handlerLocation handles message 1. From then on initHeaderAndFooterUi no
     * longer restarts the polling loop and RequestAddressHandler no longer asks for a reload, so a
     * track state of 3 reloads the order at most once per screen.
     */
    private boolean orderTypeBool = false;
    private TextView invoice_state;

    /**
     * Number of track rows shown while a track list is collapsed; a list of this size or smaller
     * shows no toggle at all.
     */
    private static final int TRACK_MIN_COUNT = 2;
    /**
     * Starts at -1 and is set to TRACK_MIN_COUNT in onCreate before any adapter is made. A checked
     * toggle raises it to its own list's size, an unchecked one lowers it back, and a pull refresh
     * resets it.
     */
    private int mCurrentExpressCount = -1;
    /**
     * Marker icons loaded by initBitmapDescriptor; bdB and bdC are the icons of the carrier marker
     * and the delivery address marker.
     */
    BitmapDescriptor bdA;
    BitmapDescriptor bdB;
    BitmapDescriptor bdC;
    /**
     * Markers currently on the map. initOverlay removes each one before adding its replacement, so
     * repeated polls leave one marker per role instead of a trail.
     */
    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    private Marker mMarkerD;
    /**
     * Created in initData with this activity as its Callback. Message 0 runs one
     * location-and-track poll and schedules the next one; message 1 reloads the order once.
     */
    private Handler handlerLocation;

    /**
     * Builds the screen in a fixed order: lists and preferences first, then the view lookups, then
     * the first load, then the map. The map and its icons are set up last, after the request is
     * sent, and are only drawn on when a location reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_view_new);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // Must be set before any ExpressInforAdapter counts its rows, because the field starts at
        // -1.
        mCurrentExpressCount = TRACK_MIN_COUNT;
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }
        mActivity = OrderDetailActivity.this;
        dbService = new CartDBNewService(mActivity);
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Creates the three package lists up front, so the size checks in initOrderPaidUi and the
        // clear calls in initPayData always have a list to work on.
        initArrayList();

        // A missing extra falls back to 0, which means the unpaid endpoint and the
        // awaiting-payment state.
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getStringExtra("orderId");
            mOrderState = intent.getIntExtra("orderStatus", 0);
            mDataType = intent.getIntExtra("dataType", 0);

        }

        // title_view shows the order state label and, after a tracks reply, the last track; it is
        // also the only view routed to onClick.
        title_view = (TextView) this.findViewById(R.id.title_view);
        title_time_view = (TextView) this.findViewById(R.id.title_time_view);
        btn_view = (LinearLayout) this.findViewById(R.id.btn_view);
        mState_order_layout = (RelativeLayout) findViewById(R.id.state_order_layout);
        mOrderHeaderLayout = (RelativeLayout) findViewById(R.id.order_header_view);
        mOrderFooterLayout = (LinearLayout) findViewById(R.id.order_footer_view);
        view_paystyle = this.findViewById(R.id.view_paystyle);
        // Both init methods search inside mOrderHeaderLayout or mOrderFooterLayout, so they must
        // come after the two findViewById calls above.
        initFooterView();
        initHeaderView();
        initTitleBar();
        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.refresh_root);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mOrderListLayout = (LinearLayout) findViewById(R.id.order_list);

        // The last load time survives restarts through mPreferences; it feeds the label that
        // updateTextTime sets when the next load or refresh finishes.
        mUpdateDateTime = getUpdateDateTime();
        // UrlUtil.isConnected is a static flag that each request path refreshes just before use;
        // LoadOrderList reads it without checking the network again.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
        if (UrlUtil.isConnected) {
            // The first load runs only when online; offline the screen has no order data until a
            // pull refresh succeeds.
            LoadOrderList();
        }
        initData();
        setLinsener();
        loadData();
        initView();

        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapView_overlay);
        // 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 设置标识
        initBitmapDescriptor();
    }

    /**
     * Loads the three icons once per screen; initOverlay reads bdB and bdC whenever a carrier
     * position arrives.
     */
    public void initBitmapDescriptor() {
        //  创建标识
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.store_icon);
        bdB = BitmapDescriptorFactory.fromResource(R.drawable.small_car);
        bdC = BitmapDescriptorFactory.fromResource(R.drawable.aim_location);
    }

    @Override
    public void initView() {

    }

    /**
     * Passes the shop coordinates first and the user coordinates second to GeoHasher.GetDistance;
     * the only caller is the debug log in initOverlay.
     */
    private double calculateDistance() {

        return GeoHasher.GetDistance(Double.parseDouble(mShopLatitude),
                Double.parseDouble(mShopLongitude), Double.parseDouble(mUserLatitude),
                Double.parseDouble(mUserLongitude));
    }


    /**
     * mInvoiceBean must exist before initCommonJson fills it from billInfo, and handlerLocation
     * before initHeaderAndFooterUi posts to it; both are only reached once a reply is processed.
     */
    @Override
    public void initData() {
        mInvoiceBean = new InvoiceBean();
        handlerLocation = new Handler(this);
    }

    @Override
    public void setLinsener() {
        title_view.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    //  初始化OverLay：门店、配送员、收货地址三个标记
    public void initOverlay() {
        LatLng llA = new LatLng(Double.parseDouble(mShopLatitude), Double.parseDouble(mShopLongitude));
        LatLng llC = new LatLng(Double.parseDouble(mUserLatitude), Double.parseDouble(mUserLongitude));
        LatLng llB = new LatLng(latitude, longitude);
        MarkerOptions ooA = new MarkerOptions().position(llA).zIndex(9).draggable(true);
        if (mMarkerA != null) {
            mMarkerA.remove();
        }
        mMarkerA = aMap.addMarker(ooA);

        MarkerOptions ooB = new MarkerOptions().position(llB).icon(bdB).zIndex(5);
        if (mMarkerB != null) {
            mMarkerB.remove();
            mMarkerB = null;
            mMarkerB = aMap.addMarker(ooB);
        } else {
            mMarkerB = aMap.addMarker(ooB);

        }
        // The anchor of 0.5, 0.5 centres the address icon on its point.
        MarkerOptions ooC = new MarkerOptions().position(llC).icon(bdC).anchor(0.5f, 0.5f)
                .zIndex(7);

        if (mMarkerC != null) {
            mMarkerC.remove();
        }
        mMarkerC = aMap.addMarker(ooC);


        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        list.add(bdA);
        list.add(bdB);
        list.add(bdC);

        if (ISDEBUG) {
            LogsUtil.e("======distance===" + calculateDistance() * 1000);
        }
    }

    /**
     * Maps order states to footer controls. 0 shows the cancel action in the title bar and the pay
     * button with the one-line discount; 1 hides payment and shows the itemised discounts; 3 and 4
     * hide payment and use the one-line discount; every other state leaves the views as they are.
     */
    private void changeShowByOrderState() {
        switch (mOrderState) {
            case 0:
                mTitleview.setRightIsShow(View.VISIBLE).setRightViewText("取消订单");
                mToPayButton.setVisibility(View.VISIBLE);
                mPayButtonLine.setVisibility(View.VISIBLE);
                mPayButtonLine.setVisibility(View.VISIBLE);
                showYouhuiDetail(false);
                break;
            case 4:
                mPayButtonLine.setVisibility(View.GONE);
                mToPayButton.setVisibility(View.GONE);
                mPayButtonLine.setVisibility(View.GONE);
                showYouhuiDetail(false);
                break;
            case 1:
                mPayButtonLine.setVisibility(View.GONE);
                mToPayButton.setVisibility(View.GONE);
                mPayButtonLine.setVisibility(View.GONE);
                showYouhuiDetail(true); //显示优惠等信息
                break;
            case 3:
                showYouhuiDetail(false);
                mPayButtonLine.setVisibility(View.GONE);
                mPayButtonLine.setVisibility(View.GONE);
                mToPayButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    /**
     * Copies the three discount totals only when their keys are present, so a reply without one
     * keeps the value from an earlier load. Each of the arrays redPackets, coupons and promotions
     * becomes a list of name and discount pairs, and a list is replaced only when its key is in
     * the reply.
     */
    private void getPromotionsDetail(JSONObject dataString_obj) {
        if (dataString_obj.has("redPacketsPrice")) {
            mRedCard = JsonHelper.getString(dataString_obj, "redPacketsPrice");
        }
        if (dataString_obj.has("couponsPrice")) {
            mUserCoupon = JsonHelper.getString(dataString_obj, "couponsPrice");
        }
        if (dataString_obj.has("promotionsPrice")) {
            mPromotion = JsonHelper.getString(dataString_obj, "promotionsPrice");
        }

        //redPackets
        if (dataString_obj.has("redPackets")) {
            JSONArray redPackets_list = null;
            try {
                redPackets_list = dataString_obj.getJSONArray("redPackets");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int redPackets_list_length = redPackets_list.length();
            if (redPacketList == null) {
                redPacketList = new ArrayList<OrderDetailPromotionBean>();
            } else {
                redPacketList.clear();
            }
            for (int m = 0; m < redPackets_list_length; m++) {
                OrderDetailPromotionBean redPacketBean = new OrderDetailPromotionBean();
                JSONObject redPacketObj = JsonHelper.getJSONObject(redPackets_list, m);
                redPacketBean.setName(JsonHelper.getString(redPacketObj, "name"));
                redPacketBean.setPrice(JsonHelper.getString(redPacketObj, "discount"));
                redPacketList.add(redPacketBean);
            }
        }
        //coupons
        if (dataString_obj.has("coupons")) {
            JSONArray coupons_list = null;
            try {
                coupons_list = dataString_obj.getJSONArray("coupons");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int coupons_list_length = coupons_list.length();
            if (couponList == null) {
                couponList = new ArrayList<OrderDetailPromotionBean>();
            } else {
                couponList.clear();
            }
            for (int n = 0; n < coupons_list_length; n++) {
                OrderDetailPromotionBean couponBean = new OrderDetailPromotionBean();
                JSONObject couponObj = JsonHelper.getJSONObject(coupons_list, n);
                couponBean.setName(JsonHelper.getString(couponObj, "name"));
                couponBean.setPrice(JsonHelper.getString(couponObj, "discount"));
                couponList.add(couponBean);
            }
        }
        //promotions
        if (dataString_obj.has("promotions")) {
            JSONArray promotions_list = null;
            try {
                promotions_list = dataString_obj.getJSONArray("promotions");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int promotions_list_length = promotions_list.length();
            if (promotionsList == null) {
                promotionsList = new ArrayList<OrderDetailPromotionBean>();
            } else {
                promotionsList.clear();
            }
            for (int x = 0; x < promotions_list_length; x++) {
                OrderDetailPromotionBean youHuiBean = new OrderDetailPromotionBean();
                JSONObject youHuiObj = JsonHelper.getJSONObject(promotions_list, x);
                youHuiBean.setName(JsonHelper.getString(youHuiObj, "name"));
                youHuiBean.setPrice(JsonHelper.getString(youHuiObj, "discount"));
                promotionsList.add(youHuiBean);
            }
        }
    }

    /**
     * isPaid picks between two layouts. Paid: each of the red packet, coupon and promotion rows
     * appears only when its total is non-empty and shows it as a negative amount, e.g. 5.00
     * becomes -¥5.00, while the combined discount row is hidden. Not paid: only the combined row
     * with mTotalSalePrice appears, and every itemised row is hidden.
     */
    private void showYouhuiDetail(boolean isPaid) {
        if (isPaid) { // 显示优惠详情
            if (!TextUtils.isEmpty(mRedCard)) {
                mRedCardRelativeLayout.setVisibility(View.VISIBLE);
                mRedCardLine.setVisibility(View.VISIBLE);
                mRedCardTextView.setText("-¥" + mRedCard);
            } else {
                mRedCardRelativeLayout.setVisibility(View.GONE);
                mRedCardLine.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mUserCoupon)) {
                mUserCouponRelativeLayout.setVisibility(View.VISIBLE);
                mUserCouponTextView.setText("-¥" + mUserCoupon);
                mUserCouponLine.setVisibility(View.VISIBLE);
            } else {
                mUserCouponRelativeLayout.setVisibility(View.GONE);
                mUserCouponLine.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mPromotion)) {
                mUserPromotionRelativeLayout.setVisibility(View.VISIBLE);
                mPromotionTextView.setText("-¥" + mPromotion);
                mPromotionLine.setVisibility(View.VISIBLE);
            } else {
                mUserPromotionRelativeLayout.setVisibility(View.GONE);
                mPromotionLine.setVisibility(View.GONE);
            }
            mYouHuiLinearLayout.setVisibility(View.GONE);
            mYouhuiLine.setVisibility(View.GONE);
            // In detail mode the summary rows set just above are hidden again and each list entry
            // is inflated into its detail container; a null or empty list leaves its container as
            // it was.
            if (isShowPromotionsDetail) { // 按明细逐条显示红包、优惠券和优惠政策
                mPromotionLine.setVisibility(View.GONE);
                mUserCouponLine.setVisibility(View.GONE);
                mRedCardLine.setVisibility(View.GONE);
                mRedCardRelativeLayout.setVisibility(View.GONE);
                mUserCouponRelativeLayout.setVisibility(View.GONE);
                mUserPromotionRelativeLayout.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(this);
                // 存在红包的时候就显示在这里
                if (redPacketList != null && redPacketList.size() > 0) {
                    mRedCardRelatvieDetailLayout.setVisibility(View.VISIBLE);
                    // Clearing first keeps a repeated call from stacking duplicate entries under
                    // the same heading.
                    mRedCardRelatvieDetailLayout.removeAllViews();
                    for (int i = 0; i < redPacketList.size(); i++) {
                        OrderDetailPromotionBean redPacketBean = redPacketList.get(i);
                        LinearLayout layoutPromotion = (LinearLayout) inflater
                                .inflate(R.layout.bl_order_detail_youhui_item, null);
                        TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
                        tv1.setText("" + redPacketBean.getName());// 设置红包的label
                        TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
                        TextView tv3 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
                        tv3.setText("红         包：");
                        tv2.setText("-¥" + redPacketBean.getPrice());
                        layoutPromotion.setPadding(0, 5, 0, 0);
                        mRedCardRelatvieDetailLayout.addView(layoutPromotion);
                    }
                }

                // 优惠券也是如此 显示在这里
                if (couponList != null && couponList.size() > 0) {
                    mUserCouponRelativeDetailLayout.setVisibility(View.VISIBLE);
                    mUserCouponRelativeDetailLayout.removeAllViews();
                    for (int i = 0; i < couponList.size(); i++) {
                        OrderDetailPromotionBean couponBean = couponList.get(i);
                        LinearLayout layoutPromotion = (LinearLayout) inflater
                                .inflate(R.layout.bl_order_detail_youhui_item, null);
                        TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
                        tv1.setText("" + couponBean.getName());
                        TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
                        tv2.setText("-¥" + couponBean.getPrice());
                        TextView tv3 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
                        tv3.setText("优  惠  券：");
                        layoutPromotion.setPadding(0, 5, 0, 0);
                        mUserCouponRelativeDetailLayout.addView(layoutPromotion);
                    }
                }
                // 这里是优惠政策
                if (promotionsList != null && promotionsList.size() > 0) {
                    mUserPromotionDetailRelative.setVisibility(View.VISIBLE);
                    mUserPromotionDetailRelative.removeAllViews();
                    for (int i = 0; i < promotionsList.size(); i++) {
                        OrderDetailPromotionBean promotionBean = promotionsList.get(i);
                        LinearLayout layoutPromotion = (LinearLayout) inflater
                                .inflate(R.layout.bl_order_detail_youhui_item, null);
                        TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
                        tv1.setText("" + promotionBean.getName());
                        TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
                        tv2.setText("-¥" + promotionBean.getPrice());
                        TextView tv3 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title_type);
                        tv3.setText("优惠政策：");
                        layoutPromotion.setPadding(0, 5, 0, 0);
                        mUserPromotionDetailRelative.addView(layoutPromotion);
                    }
                }
            }
        } else {// 未支付时优惠的信息直接显示在一个label上
            if (!TextUtils.isEmpty(mTotalSalePrice)) {
                mYouhuiLine.setVisibility(View.VISIBLE);
                mYouHuiLinearLayout.setVisibility(View.VISIBLE);
                mTotalSalePriceTextView.setText("-¥" + mTotalSalePrice);
            } else {
                mYouhuiLine.setVisibility(View.GONE);
                mYouHuiLinearLayout.setVisibility(View.GONE);
            }
            // 将其他的显示信息全部设置为隐藏,不占用空间
            mPromotionLine.setVisibility(View.GONE);
            mUserCouponLine.setVisibility(View.GONE);
            mRedCardLine.setVisibility(View.GONE);

            mRedCardRelativeLayout.setVisibility(View.GONE);
            mUserCouponRelativeLayout.setVisibility(View.GONE);
            mUserPromotionRelativeLayout.setVisibility(View.GONE);

        }
    }

    /**
     * The right action starts hidden and is shown only by changeShowByOrderState for state 0.
     * Pressing it records statue 1 before the confirm dialog, so a 401 on the cancel lets
     * reInitData send cancleOrder again after login.
     */
    private void initTitleBar() {
        mTitleview = (TitleBarView) findViewById(R.id.titleview);

        mTitleview.setTitle("订单详情").setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {

                    @Override
                    public void onRightOnClick() {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("orderId", mOrderNum);
                        UrlUtil.isConnected = NetUtil.isNetworkConnected(OrderDetailActivity.this);
                        if (UrlUtil.isConnected) {
                            statue = 1;
                            CancelOrder();
                        } else {
                            showToast("无网络连接....");
                        }

                    }

                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }
                });
    }

    /**
     * Opens the shared confirm dialog and wires its tv_sure_scan button; pressing it dismisses
     * dialog 0 before the cancel request is sent.
     */
    private void CancelOrder() {
        // 取消订单确认框
        DialogUtil.getView(DialogUtil.createCommonDialog(mActivity,
                "您确认取消订单吗？", true), R.id.tv_sure_scan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);
                cancleOrder();
            }
        });
    }

    /**
     * Rechecks the network at confirm time instead of relying on the earlier check. Posts order_id
     * to v2/order/cancel/ with the id also in the path, and CancelOrderHandler handles the reply
     * and hides the waiting dialog. The analytics event and the click report are sent when the
     * request starts, not when it succeeds.
     */
    private void cancleOrder() {

        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("正在加载...");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("order_id", mOrderId);
            MobclickAgent.onEvent(mActivity, "order_list_cancel", map);
            if (mCancelOrderHandler == null) {
                mCancelOrderHandler = new CancelOrderHandler(this);
            }
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/order/cancel/" + mOrderId, map,
                    mCancelOrderHandler);
            ReportDataUtil.updataClick(this, "pay_cancel_order", mOrderId, null, null);
        } else {
            showToast("无网络连接....");
        }
    }

    /**
     * Orders awaiting payment (state 0) and screens without an order id ignore the tap; any other
     * order opens the logistics screen for its id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_view:
                // 非待付款订单点击直接打开物流界面
                if (mOrderId != null && !mOrderId.isEmpty() && mOrderState != 0) {
                    ActivityUtils.startLogisticsActivity(mActivity, mOrderId);
                }
                break;
            default:
                break;
        }
    }

    private void initArrayList() {
        mCartListWithPkgNum = new ArrayList<CartProductBean>();
        mProductItemWithoutPkgNum = new ArrayList<ProductItem>();
        mProductItemListLack = new ArrayList<ProductItem>();
    }

    /**
     * A 401 stored in currentCode by the last reply takes priority, and reInitData decides from
     * the login state whether to close or repeat the last request. Otherwise a set isRefresh
     * reloads once; the flag is cleared before loading so a failing load does not run again on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentCode == 401) {
            reInitData();
        } else {
            if (isRefresh) {
                isRefresh = false;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    try {
                        LoadOrderList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Records statue 2 first so reInitData can repeat a load after login. It reads
     * UrlUtil.isConnected as the caller last set it. mDataType 1 requests v2/order/paid/ plus the
     * id and 0 requests v2/order/unpaid/ plus the id, each reply going to its own handler.
     */
    private void LoadOrderList() {
        statue = 2;
        if (UrlUtil.isConnected) {
            showWaitingDialog("加载中...");
            if (mDataType == 1) {
                if (mRequestDataHandlerForPay == null) {
                    mRequestDataHandlerForPay = new RequestDataHandlerForPay(this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/paid/" + mOrderId, null,
                        mRequestDataHandlerForPay);
            } else if (mDataType == 0) {
                if (mRequestHandlerForNopay == null) {
                    mRequestHandlerForNopay = new RequestHandlerForNopay(this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "v2/order/unpaid/" + mOrderId, null,
                        mRequestHandlerForNopay);
            } else {
                Log.e(TAG, "LoadOrderList erro");
            }
        } else {
            dismissWaitingDialog();
        }
    }

    /**
     * 已支付默认初始化方法
     *
     * @param jsonString
     * @throws org.json.JSONException
     */
    public void initPayData(String jsonString) throws JSONException {
        // Reads the envelope's data field as text and parses it again as an object, then fills the
        // shared fields and discounts, turns each packages entry into a CartProductBean with its
        // products and tracks, splits otherProducts by productStatus and finally draws everything
        // through initOrderPaidUi. dbService.deleteAllData runs before any parsing.
        Log.e("OrderDetailActivity", "initPayData--------------" + jsonString);
        dbService.deleteAllData();
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        initCommonJson(dataString_obj);
        getPromotionsDetail(dataString_obj);
        // Cleared rather than recreated so a reload replaces the previous packages.
        if (mCartListWithPkgNum == null) {
            mCartListWithPkgNum = new ArrayList<CartProductBean>();
        } else {
            mCartListWithPkgNum.clear();
        }
        JSONArray itemArray = JsonHelper.getJSONArray(dataString_obj, "packages");
        if (itemArray != null && itemArray.length() > 0) {
            // Each package entry becomes one CartProductBean holding its id, waybill number,
            // product list and track list.
            for (int i = 0; i < itemArray.length(); i++) {
                CartProductBean mItemBean = new CartProductBean();
                JSONObject itemsObj = JsonHelper.getJSONObject(itemArray, i);
                mItemBean.setId(JsonHelper.getString(itemsObj, "id"));
                mItemBean.setPackageNumber(JsonHelper.getString(itemsObj, "packageNumber")); // 运单号

                JSONArray productItemArray = JsonHelper.getJSONArray(itemsObj, "products");
                ArrayList<ProductItem> mProductItemList = new ArrayList<ProductItem>();
                if (productItemArray != null && productItemArray.length() > 0) {
                    // 添加商品和商品属性信息
                    for (int j = 0; j < productItemArray.length(); j++) {
                        mProductItem = new ProductItem();
                        JSONObject productItemsObj = JsonHelper.getJSONObject(productItemArray, j);
                        mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
                        mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
                        mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
                        mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
                        mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
                        mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
                        mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
                        mProductItem.setOption1Value(JsonHelper.getString(productItemsObj, "option1Value"));
                        mProductItem.setOption2Value(JsonHelper.getString(productItemsObj, "option2Value"));
                        mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
                        mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj, "totalWeight"));   // 总重量
                        mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));   // 为true 则商品还存在
                        mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
                        mProductItem.setOriginalPrice(JsonHelper.getString(productItemsObj, "originalPrice"));
                        mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj, "supplierLogoUrl"));
                        mProductItem.setRefundCode(JsonHelper.getInt(productItemsObj, "refundCode"));
                        mProductItem.setCanRefund(JsonHelper.getBoolean(productItemsObj, "canRefund"));  // true 则商品可退货，false 不可退货
                        mProductItem.setRefundDescription(JsonHelper.getString(productItemsObj, "refundDescription"));   //退款描述
                        mProductItem.setOrderItemId(JsonHelper.getString(productItemsObj, "orderItemId"));
                        mProductItem.setSupplierId(JsonHelper.getInt(productItemsObj, "supplierId"));
                        mProductItem.supplierType = JsonHelper.getInt(productItemsObj, "supplierType");
                        // 如果商品包含发票类型并且字符串不为空也不是字符串“null”则保存 ,否则置空
                        if (!TextUtils.isEmpty(JsonHelper.getString(productItemsObj, "billType"))
                                &&
                                !(JsonHelper.getString(productItemsObj, "billType")).equals("null")) {
                            mProductItem.setBillType(JsonHelper.getString((productItemsObj), "billType"));
                        } else {
                            mProductItem.setBillType("");

                        }
                        mProductItem.setIsbill(JsonHelper.getBoolean(productItemsObj, "isbill")); //是否为有发票商品
                        mProductItem.setRemarksInfo(JsonHelper.getString(productItemsObj, "remarksInfo"));   //备注
                        mProductItem.setCompanyName(JsonHelper.getString(productItemsObj, "companyName"));   // 公司名称

                        mProductItemList.add(mProductItem);
                    }
                }

                // 添加物流信息
                JSONArray expressArray = JsonHelper.getJSONArray(itemsObj, "expressInfos");
                // Each track time is epoch milliseconds formatted by formateDate. The list is
                // attached only when it is non-empty, which is why loadOrderListWithPk checks the
                // package's track list for null as well as size.
                ArrayList<TrackInfo> mTrackListItemBeans = new ArrayList<TrackInfo>();
                if (expressArray != null && expressArray.length() > 0) {
                    for (int k = 0; k < expressArray.length(); k++) {
                        mTrackInfo = new TrackInfo();
                        JSONObject trackInfoObj = JsonHelper.getJSONObject(expressArray, k);
                        mTrackInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time")));
                        mTrackInfo.setDescription(JsonHelper.getString(trackInfoObj, "description"));
                        mTrackListItemBeans.add(mTrackInfo);


                    }
                    //设置物流信息
                    mItemBean.setExpressInfoArrayList(mTrackListItemBeans);
                }

                mItemBean.setProductArrayList(mProductItemList);
                mCartListWithPkgNum.add(mItemBean);
            }
        }
        // The three otherProducts collections are reset on every paid load, even when the reply
        // has no otherProducts block, so goods from an earlier load never remain.
        if (mProductItemWithoutPkgNum == null) {
            mProductItemWithoutPkgNum = new ArrayList<ProductItem>();
        } else {
            mProductItemWithoutPkgNum.clear();
        }
        if (mTrackListItemBeansWithouPk == null) {
            mTrackListItemBeansWithouPk = new ArrayList<TrackInfo>();
        } else {
            mTrackListItemBeansWithouPk.clear();
        }
        JSONObject dataStringNoPk = JsonHelper.getJSONObject(dataString_obj, "otherProducts");
        JSONArray productItemArrayWithoutPk = JsonHelper.getJSONArray(dataStringNoPk, "products");
        if (mProductItemListLack == null) {
            mProductItemListLack = new ArrayList<ProductItem>();
        } else {
            mProductItemListLack.clear();
        }
        if (productItemArrayWithoutPk != null && productItemArrayWithoutPk.length() > 0) {
            for (int j = 0; j < productItemArrayWithoutPk.length(); j++) {
                mProductItem = new ProductItem();
                JSONObject productItemsObj = JsonHelper.getJSONObject(productItemArrayWithoutPk, j);
                mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
                mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
                mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
                mProductItem.setOriginalPrice(JsonHelper.getString(productItemsObj, "originalPrice"));
                mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
                mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
                mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
                mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
                mProductItem.setOption1Value(JsonHelper.getString(productItemsObj, "option1Value"));
                mProductItem.setOption2Value(JsonHelper.getString(productItemsObj, "option2Value"));
                mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
                mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj, "totalWeight"));
                mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));
                mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
                mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj, "supplierLogoUrl"));
                mProductItem.setProductStatus(JsonHelper.getString(productItemsObj, "productStatus"));
                mProductItem.setRefundCode(JsonHelper.getInt(productItemsObj, "refundCode"));
                mProductItem.setCanRefund(JsonHelper.getBoolean(productItemsObj, "canRefund"));
                mProductItem.setRefundDescription(JsonHelper.getString(productItemsObj, "refundDescription"));
                mProductItem.setOrderItemId((JsonHelper.getString(productItemsObj, "orderItemId")));
                mProductItem.setSupplierId((JsonHelper.getInt(productItemsObj, "supplierId")));
                mProductItem.supplierType = JsonHelper.getInt(productItemsObj, "supplierType");
                // productStatus decides the split: an empty status goes to the normal list, any
                // text to mProductItemListLack, which loadOrderListWithoutPk draws first as its
                // own card.
                if (TextUtils.isEmpty(mProductItem.getProductStatus())) {
                    mProductItemWithoutPkgNum.add(mProductItem);
                } else {
                    mProductItemListLack.add(mProductItem);
                }
            }
            // Tracks for these goods are read only when otherProducts has at least one product.
            JSONArray expressArray = JsonHelper.getJSONArray(dataStringNoPk, "expressInfos");

            if (expressArray != null && expressArray.length() > 0) {
                for (int k = 0; k < expressArray.length(); k++) {
                    mTrackInfo = new TrackInfo();
                    JSONObject trackInfoObj = JsonHelper.getJSONObject(expressArray, k);
                    mTrackInfo.setTime(formateDate(JsonHelper.getLong(trackInfoObj, "time")));
                    mTrackInfo.setDescription(JsonHelper.getString(trackInfoObj, "description"));
                    mTrackListItemBeansWithouPk.add(mTrackInfo);
                }
            }

        }

        initOrderPaidUi();
    }

    /**
     * Formats epoch milliseconds as year-month-day hours:minutes:seconds in the device's default
     * time zone; a new formatter is made on each call.
     */
    private String formateDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Draws a paid order: the shared header and footer first, which also clear the product area,
     * then the delivery labels, then the product sections. orderType 0 starts as express and is
     * relabelled for distributionType 1 (door delivery, delivery address) or 2 (store pickup,
     * store address); orderType 2 sets labels only for 1 and 2 and hides send_time_view for
     * pickup; any other type is labelled express with a delivery address.
     */
    private void initOrderPaidUi() {
        initHeaderAndFooterUi();
        mTitleview.setRightIsShow(View.GONE);
        mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
        mOrderDetailTypeImageView.setVisibility(View.GONE);
        mTypeNameLine.setVisibility(View.VISIBLE);
        mZhiYouShipperTextView.setVisibility(View.GONE);
        mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
        if (mOrderType == 0) {
            tvDistributionWay.setVisibility(View.VISIBLE);
            tvDistributionWay.setText("快递");
            mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
            if (mDistributionType == 1) {

                mOrder_consignee_view.setVisibility(View.VISIBLE);
                tvDistributionWay.setVisibility(View.VISIBLE);
                tvDistributionWay.setText("上门配送");
                tvAddressTitle.setText("配送地址");


            } else if (mDistributionType == 2) {

                mOrder_consignee_view.setVisibility(View.VISIBLE);
                tvDistributionWay.setVisibility(View.VISIBLE);
                tvDistributionWay.setText("门店自提");
                tvAddressTitle.setText("门店地址");


            }
        } else {
            if (mOrderType == 2) {
                if (mDistributionType == 1) {

                    mOrder_consignee_view.setVisibility(View.VISIBLE);
                    tvDistributionWay.setVisibility(View.VISIBLE);
                    tvDistributionWay.setText("上门配送");
                    tvAddressTitle.setText("配送地址");


                } else if (mDistributionType == 2) {

                    send_time_view.setVisibility(View.GONE);

                    tvDistributionWay.setVisibility(View.VISIBLE);
                    tvDistributionWay.setText("门店自提");
                    tvAddressTitle.setText("门店地址");


                }
            } else {
                mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
                mOrder_consignee_view.setVisibility(View.VISIBLE);
                tvDistributionWay.setVisibility(View.VISIBLE);
                tvDistributionWay.setText("快递");
                tvAddressTitle.setText("配送地址");
            }
        }


        if (mOrderListLayout != null && mOrderListLayout.getChildCount() > 0) {
            mOrderListLayout.removeAllViews();
        }
        // With P packages and O otherProducts goods: P greater than 0 draws every package card; P
        // of 0 with O greater than 0 sets isAllNoPK and draws those goods with their track block;
        // P and O both greater than 0 clear isAllNoPK and draw those goods after the packages
        // without a track block; P and O both 0 only log.
        if (mCartListWithPkgNum.size() > 0) {
            loadOrderListWithPk();
        }
        if (mCartListWithPkgNum.size() <= 0 || mProductItemWithoutPkgNum.size() > 0
                || mProductItemListLack.size() > 0) {
            if (mCartListWithPkgNum.size() <= 0
                    && (mProductItemWithoutPkgNum.size() > 0 || mProductItemListLack.size() > 0)) {
                isAllNoPK = true;
                loadOrderListWithoutPk();
            } else if (mCartListWithPkgNum.size() > 0
                    && (mProductItemWithoutPkgNum.size() > 0 || mProductItemListLack.size() > 0)) {
                isAllNoPK = false;
                loadOrderListWithoutPk();
            } else {
                Log.i(TAG, "Erro");
            }
        }
    }

    /**
     * Adds a tip row with the lack icon and the given text in the return_button_diable colour, 5
     * dp below the previous child of mOrderListLayout.
     */
    private void loadTipsLayoutLack(LayoutInflater inflater, String name) {
        LinearLayout layoutTipLack = (LinearLayout) inflater.inflate(
                R.layout.bl_tip_layout_top, null);
        ImageView mTipImage = (ImageView) layoutTipLack
                .findViewById(R.id.tip_image);
        TextView mTipText = (TextView) layoutTipLack
                .findViewById(R.id.tip_text);
        mTipImage
                .setImageDrawable(getResources().getDrawable(R.drawable.bl_product_lack));
        mTipText.setText(name);
        mTipText.setTextColor(getResources().getColor(R.color.return_button_diable));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dip2px(this, 5), 0, 0);
        layoutTipLack.setLayoutParams(lp);
        mOrderListLayout.addView(layoutTipLack);
    }


    /**
     * Same tip row layout as loadTipsLayoutLack, but with the handling icon, a fixed processing
     * text and black text.
     */
    private void loadTipsLayoutHandle(LayoutInflater inflater) {
        LinearLayout layoutTipHandle = (LinearLayout) inflater.inflate(
                R.layout.bl_tip_layout_top, null);
        ImageView mTipImage = (ImageView) layoutTipHandle
                .findViewById(R.id.tip_image);
        TextView mTipText = (TextView) layoutTipHandle
                .findViewById(R.id.tip_text);
        mTipImage.setImageDrawable(getResources().getDrawable(
                R.drawable.bl_order_handling));
        mTipText.setText("正在处理");
        mTipText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dip2px(this, 5), 0, 0);
        layoutTipHandle.setLayoutParams(lp);
        mOrderListLayout.addView(layoutTipHandle);
    }

    /**
     * Draws the otherProducts goods: the lack list first as its own card with its divider hidden,
     * then one collapsible track block only when isAllNoPK holds and tracks exist, then the normal
     * goods as one card. isHasExpress records whether that block was added.
     */
    private void loadOrderListWithoutPk() {

        LayoutInflater inflater = LayoutInflater.from(this);
        addProductItemToLayout(mProductItemListLack, true, inflater, false, true);
        if (mProductItemWithoutPkgNum != null && mProductItemWithoutPkgNum.size() > 0) {
            boolean isHasExpress = false;
            if (isAllNoPK && mTrackListItemBeansWithouPk != null && mTrackListItemBeansWithouPk.size() > 0) {
                isHasExpress = true;
                LinearLayout layout = (LinearLayout) inflater.inflate(
                        R.layout.bl_express_layout_top_without_pk, null);
                MyListView mExpressInfoListView = (MyListView) layout
                        .findViewById(R.id.express_info_listview);
                ToggleButton mExpressButton = (ToggleButton) layout
                        .findViewById(R.id.toggleButton);
                final ExpressInforAdapter expressAdapter = new ExpressInforAdapter(this,
                        mTrackListItemBeansWithouPk);
                mExpressInfoListView.setAdapter(expressAdapter);
                mExpressButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Checked raises the shared row count to this list's size so every
                                // track shows; unchecked lowers it to TRACK_MIN_COUNT. Only this
                                // adapter is told to redraw.
                                if (isChecked) {
                                    mCurrentExpressCount = mTrackListItemBeansWithouPk.size();
                                } else {
                                    mCurrentExpressCount = TRACK_MIN_COUNT;
                                }
                                expressAdapter.notifyDataSetChanged();
                            }
                        });
                // Two or fewer tracks need no toggle; removing the listener as well keeps a hidden
                // toggle from changing the shared row count.
                if (mTrackListItemBeansWithouPk != null && mTrackListItemBeansWithouPk.size() > TRACK_MIN_COUNT) {
                    mExpressButton.setVisibility(View.VISIBLE);
                } else {
                    mExpressButton.setVisibility(View.GONE);
                    mExpressButton.setOnCheckedChangeListener(null);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, dip2px(this, 5), 0, 0);
                layout.setLayoutParams(lp);
                mOrderListLayout.addView(layout);
            }
            addProductItemToLayout(mProductItemWithoutPkgNum, false, inflater, isHasExpress, true);
        }
    }


    /**
     * 打开商品清单界面
     */
    private void toGoodsList(List<ProductItem> list) {
        // Copies each item field by field into a ProductsBean, quantity as text and the unit price
        // into both price and totalPrice, serialises the list with GsonUtils and passes it as the
        // shop_good_list extra together with isClick set to true.
        List<ProductsBean> productBeanList = new ArrayList<ProductsBean>();
        for (int j = 0; j < list.size(); j++) {
            ProductItem productItem = list.get(j);
            ProductsBean productBean = new ProductsBean();
            productBean.setSpecial(productItem.isSpecil());
            productBean.setIsbill(productItem.isIsbill());   // 有票商品
            productBean.setName(productItem.getName());
            productBean.setOption1(productItem.getOption1());
            productBean.setOption2(productItem.getOption2());
            productBean.setOption1Value(productItem.getOption1Value());
            productBean.setOption2Value(productItem.getOption2Value());
            productBean.setPhoto(productItem.getPhoto());
            productBean.setTotalWeight(productItem.getTotalWeight()); //总重量
            productBean.setQuantity("" + productItem.getQuantity());
            productBean.setOriginalPrice(productItem.getOriginalPrice());  // 以前的价格
            productBean.setTotalPrice(productItem.getPrice());
            productBean.setPrice(productItem.getPrice());
            productBean.setProductId((productItem.getProductId()));

            productBeanList.add(productBean);
        }
        Intent intent = new Intent(mActivity, ShopGoodListActivity.class);
        String shop_good_list = GsonUtils.GsonString(productBeanList);
        LogsUtil.d("-----------------shop_good_list-------------------" + shop_good_list);
        intent.putExtra("shop_good_list", shop_good_list);
        intent.putExtra("isClick", true);
        mActivity.startActivity(intent);
    }

    /** The bodies that AddProductItemClickListener and AddProductItemItemClickListener forward to: open the goods list. */
    void handleProductClick(List<ProductItem> list, View view) {
        toGoodsList(list);
    }

    void handleProductItemClick(List<ProductItem> list, android.widget.AdapterView<?> parent, View view, int position, long id) {
        toGoodsList(list);
    }

    /**
     * Renders a whole list as a single card; a null or empty list adds nothing. With more than one
     * item it shows a horizontal strip and the summed quantity, e.g. quantities 2, 1 and 3 give
     * 共6件; with one item it shows that item's image, name and a quantity badge only when the
     * quantity exceeds 1. The card also carries the order-level amounts and the status label.
     */
    private void addProductItemToLayout(List<ProductItem> list, boolean isLackList, LayoutInflater inflater, boolean isHadExpress, boolean isPaid) {
        if (list != null && list.size() > 0) {
            layoutProduct = (LinearLayout) inflater.inflate(
                    R.layout.bl_order_detail_product_item_nopay, null);
            // 设置简单显示
            RelativeLayout simple_image_view = (RelativeLayout) layoutProduct.findViewById(R.id.simple_image_view);
            // 设置多件商品显示

            RelativeLayout mang_good_show = (RelativeLayout) layoutProduct.findViewById(R.id.mang_good_view);
            if (list.size() > 1) {
                HorizontalListView horizontalListView = (HorizontalListView) layoutProduct.findViewById(R.id.good_image_list);
                TextView total_all_good = (TextView) layoutProduct.findViewById(R.id.total_all_good);
                OrderShopAdapter caEachShopAdapter = new OrderShopAdapter(mActivity, list, R.layout.eachitemshow);
                horizontalListView.setAdapter(caEachShopAdapter);
                int nums = 0;
                for (ProductItem productItem : list) {
                    nums += productItem.getQuantity();
                }
                total_all_good.setText("共" + nums + "件");
                total_all_good.setVisibility(View.VISIBLE);

                simple_image_view.setVisibility(View.GONE);
                mang_good_show.setVisibility(View.VISIBLE);
                // The card and every strip item open the same goods list, whichever item is
                // tapped.
                mang_good_show.setOnClickListener(v -> toGoodsList(list));

                horizontalListView.setOnItemClickListener((adapterView, v, position, id) -> {
                    // 跳转
                    toGoodsList(list);
                });
            } else {
                simple_image_view.setVisibility(View.VISIBLE);
                mang_good_show.setVisibility(View.GONE);
                ImageView mProductImage = (ImageView) layoutProduct.findViewById(R.id.product_image);
                TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
                TextView textView = (TextView) layoutProduct.findViewById(R.id.each_good_number4);
                ProductItem pb = list.get(0);
                imageLoader.displayImage(pb.getPhoto(), mProductImage, options, animateFirstListener);
                if (Integer.valueOf(pb.getQuantity()) > 1) {
                    textView.setText("" + pb.getQuantity());
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                mProductName.setText(pb.getName());
                boolean isSpecial = pb.isSpecil();
                boolean isActive = pb.isActive();
                // The single-item area opens whichever product or group screen productImageOnclick
                // picks for this item.
                productImageOnclick(isSpecial, isActive, simple_image_view, pb.getProductId(), pb.getSupplierId(), pb.supplierType);
            }


            // 商品属性
            LinearLayout optionLayout1 = (LinearLayout) layoutProduct.findViewById(R.id.sku_1);
            LinearLayout optionLayout2 = (LinearLayout) layoutProduct.findViewById(R.id.sku_2);
            TextView optionTitle1 = (TextView) layoutProduct.findViewById(R.id.option1_title);
            TextView optionTitle2 = (TextView) layoutProduct.findViewById(R.id.option2_title);
            TextView optionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
            TextView optionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
            TextView countText = (TextView) layoutProduct.findViewById(R.id.count_tv);
            TextView mProductLine = (TextView) layoutProduct.findViewById(R.id.order_detail_withoutpk_line);
            TextView weightText = (TextView) layoutProduct.findViewById(R.id.weight_value);
            logo = (FormSiteLogo) layoutProduct.findViewById(R.id.product_supplier_logo);
            TextView applyReturnText = (TextView) layoutProduct.findViewById(R.id.apply_return);
            TextView beginReturnText = (TextView) layoutProduct.findViewById(R.id.begin_return);
            TextView returnGoodsContent = (TextView) layoutProduct.findViewById(R.id.return_goods_content);
            // A paid order's single item that the server marks returnable offers its return here.
            final ProductItem returnItem = list.get(0);
            applyReturnText.setVisibility(isPaid && list.size() == 1 && Boolean.TRUE.equals(returnItem.getCanRefund()) ? View.VISIBLE : View.GONE);
            applyReturnText.setOnClickListener(v -> ApplyReturnActivity.onStar(mActivity, returnItem));
            LinearLayout billArea = (LinearLayout) layoutProduct.findViewById(R.id.ll_bill_areas);
            TextView billValue = (TextView) layoutProduct.findViewById(R.id.bill_value_no_pay);
            TextView tv_group_order_state = (TextView) layoutProduct.findViewById(R.id.tv_group_order_state);
            package_num_title = (TextView) layoutProduct.findViewById(R.id.package_num_title);
            TextView mPrice_content = (TextView) layoutProduct.findViewById(R.id.price_content);
            TextView give_content = (TextView) layoutProduct.findViewById(R.id.give_content);
            RelativeLayout give_layout = (RelativeLayout) layoutProduct.findViewById(R.id.give_layout);
            RelativeLayout iscount_layout = (RelativeLayout) layoutProduct.findViewById(R.id.iscount_layout);
            TextView iscount_content = (TextView) layoutProduct.findViewById(R.id.iscount_content);
            TextView otal_content = (TextView) layoutProduct.findViewById(R.id.otal_content);


            // The freight and discount rows are hidden only when the text is exactly 0.0, so 0 or
            // 0.00 would still show. equals is called on mTotalFreight and mTotalSalePrice
            // directly, so the reply must supply freight and totalDiscount before a card is drawn.
            if (!mTotalFreight.equals("0.0")) {
                give_layout.setVisibility(View.VISIBLE);
                give_content.setText("¥" + mTotalFreight);

            } else {
                give_layout.setVisibility(View.GONE);
            }
            mPrice_content.setText("¥" + mTotalPrice);
            if (!mTotalSalePrice.equals("0.0")) {
                iscount_content.setText("-¥" + mTotalSalePrice);
                iscount_layout.setVisibility(View.VISIBLE);
            } else {
                iscount_layout.setVisibility(View.GONE);
            }
            // The total is rebuilt from its parts: totalPrice plus tariff plus freight minus
            // totalDiscount, with tariff and freight skipped when empty. Example: 100.0 + 5.0 +
            // 10.0 - 15.0 gives 100.0, shown as ¥100.0; the text follows float formatting, not the
            // server's payPrice.
            float orderPrice = Float.valueOf(mTotalPrice);
            if (mTotalTariff != null && !mTotalTariff.isEmpty()) {
                orderPrice += Float.valueOf(mTotalTariff);
            }
            if (mTotalFreight != null && !mTotalFreight.isEmpty()) {
                orderPrice += Float.valueOf(mTotalFreight);
            }
            orderPrice = orderPrice - Float.valueOf(mTotalSalePrice);
            otal_content.setText("¥" + orderPrice);
            // The tag lets CancelOrderHandler find this label after a successful cancel and
            // relabel it, which it does only for group orders.
            if (groupState != 0) {
                tv_group_order_state.setTag("group_order_state");
            }
            // Lack cards keep the divider's space but hide the line itself.
            if (isLackList) {
                mProductLine.setVisibility(View.INVISIBLE);
            }
            tv_group_order_state.setText(getOrderstate(mOrderState));
            mOrderListLayout.addView(layoutProduct);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dip2px(this, 5), dip2px(this, 5), dip2px(this, 5), dip2px(this, 5));
            // Applies 5 dp margins to mOrderListLayout itself rather than to the card, and every
            // card repeats the same call.
            mOrderListLayout.setLayoutParams(lp);
            // Must run after logo and package_num_title point at this card's views, because
            // isShowOrderType writes into them. The shop name is passed as the type name.
            isShowOrderType(mOrderTypeLogo, mShopName, mOrderZhiyouName);
        }
    }


    /**
     * Finds the symbol for a currency code, ignoring case. When HomeMainFragment.mCurrencyBeans is
     * loaded it is the only source and the last matching entry wins; otherwise a fixed table is
     * used, in which USD and HKD share $ and both GRP and GBP give £. An unknown code leaves the
     * symbol empty. currency must not be null because it is trimmed first.
     */
    private String getCurrency(String currency, String price) {
        String currency_tv = currency.trim();
        String currency_logo = "";

        if (HomeMainFragment.mCurrencyBeans != null) {
            for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
                        .get(i).getCode())) {
                    currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
                            .getSymbol();
                }
            }
        } else {
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "¥";
            } else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
        }
        // JPY puts the symbol after the amount and every other code before it, e.g. with the fixed
        // table USD and 9.99 give $9.99 while JPY and 1200 give 1200円.
        if (currency_tv.equalsIgnoreCase("JPY")) {
            price = price + currency_logo;
        } else {
            price = currency_logo + price;
        }
        return price;
    }

    /**
     * Adds one card per package: a header with the supplier logo taken from the package's first
     * product, the waybill number and a collapsible track list, followed by one row per product.
     * Each header element is made visible only when its data is present.
     */
    private void loadOrderListWithPk() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int j = 0; j < mCartListWithPkgNum.size(); j++) {
            RelativeLayout mainlayout = (RelativeLayout) inflater.inflate(
                    R.layout.bl_order_main_item, null);
            LinearLayout mOrderDetailProductListView = (LinearLayout) mainlayout
                    .findViewById(R.id.order_detail_product_listview);
            if (mOrderDetailProductListView != null
                    && mOrderDetailProductListView.getChildCount() > 0) {
                mOrderDetailProductListView.removeAllViews();
            }
            final CartProductBean bean = mCartListWithPkgNum.get(j);
            if (bean != null) {
                LinearLayout layout = (LinearLayout) inflater.inflate(
                        R.layout.bl_express_layout_top, null);
                LinearLayout supplierLayout = (LinearLayout) layout
                        .findViewById(R.id.suppier_layout);
                FormSiteLogo orderFormSiteLog = (FormSiteLogo) layout
                        .findViewById(R.id.order_formSiteLogo);
                TextView supplierLine = (TextView) layout
                        .findViewById(R.id.supplier_line);
                LinearLayout mPackageNumberLayout = (LinearLayout) layout
                        .findViewById(R.id.package_num_layout);
                TextView mPackageNumberTextView = (TextView) layout
                        .findViewById(R.id.package_num_value);
                TextView mPackageNumberLine = (TextView) layout
                        .findViewById(R.id.package_num_line);
                LinearLayout mExpressLayout = (LinearLayout) layout
                        .findViewById(R.id.express_layout);
                MyListView mExpressInfoListView = (MyListView) layout
                        .findViewById(R.id.express_info_listview);
                ToggleButton mExpressButton = (ToggleButton) layout
                        .findViewById(R.id.toggleButton);
                TextView expressLine = (TextView) layout
                        .findViewById(R.id.express_layout_line);
                if (bean.getProductArrayList() != null
                        && bean.getProductArrayList().size() > 0) {
                    String supplierLogo = bean.getProductArrayList().get(0)
                            .getSupplierLogo();
                    if (!TextUtils.isEmpty(supplierLogo)) {
                        supplierLayout.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(supplierLogo, orderFormSiteLog,
                                options, animateFirstListener);
                        supplierLine.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(bean.getPackageNumber())) {
                    mPackageNumberLayout.setVisibility(View.VISIBLE);
                    mPackageNumberLine.setVisibility(View.VISIBLE);
                    mPackageNumberTextView.setText(bean.getPackageNumber());
                }
                if (bean.getExpressInfoArrayList() != null
                        && bean.getExpressInfoArrayList().size() > 0) {
                    mExpressLayout.setVisibility(View.VISIBLE);
                    expressLine.setVisibility(View.VISIBLE);
                    final ExpressInforAdapter expressAdapter = new ExpressInforAdapter(this,
                            bean.getExpressInfoArrayList());
                    mExpressInfoListView.setAdapter(expressAdapter);
                    // Same expand and collapse rule as the otherProducts tracks, but the listener
                    // reads this package's bean, so checking it expands to this package's own
                    // track count.
                    mExpressButton
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    if (isChecked) {
                                        mCurrentExpressCount = bean
                                                .getExpressInfoArrayList().size();
                                    } else {
                                        mCurrentExpressCount = TRACK_MIN_COUNT;
                                    }
                                    expressAdapter.notifyDataSetChanged();
                                }
                            });
                    if (bean.getExpressInfoArrayList() != null
                            && bean.getExpressInfoArrayList().size() > TRACK_MIN_COUNT) {
                        mExpressButton.setVisibility(View.VISIBLE);
                    } else {
                        mExpressButton.setVisibility(View.GONE);
                        mExpressButton.setOnCheckedChangeListener(null);
                    }

                }

                mOrderDetailProductListView.addView(layout);

                ArrayList<ProductItem> list = bean.getProductArrayList();
                if (list != null && list.size() > 0) {
                    // Null entries are skipped without a row, and the last row hides its divider
                    // line.
                    for (int m = 0; m < list.size(); m++) {
                        ProductItem pb = list.get(m);
                        if (pb == null) {
                            continue;
                        }
                        LinearLayout layoutProduct = (LinearLayout) inflater
                                .inflate(R.layout.bl_order_detail_product_item,
                                        null);
                        LinearLayout optionLayout1 = (LinearLayout) layoutProduct
                                .findViewById(R.id.sku_1);
                        LinearLayout optionLayout2 = (LinearLayout) layoutProduct
                                .findViewById(R.id.sku_2);
                        TextView mProductName = (TextView) layoutProduct
                                .findViewById(R.id.childText);
                        TextView mOptionTitle1 = (TextView) layoutProduct
                                .findViewById(R.id.option1_title);
                        TextView mOptionTitle2 = (TextView) layoutProduct
                                .findViewById(R.id.option2_title);
                        TextView mOptionValue1 = (TextView) layoutProduct
                                .findViewById(R.id.option1_tv);
                        TextView mOptionValue2 = (TextView) layoutProduct
                                .findViewById(R.id.option2_tv);
                        TextView mProductCount = (TextView) layoutProduct
                                .findViewById(R.id.count_tv); //购买数量
                        TextView mProductPrice = (TextView) layoutProduct
                                .findViewById(R.id.price_tv);
                        ImageView mProductImage = (ImageView) layoutProduct
                                .findViewById(R.id.product_image);
                        TextView applyReturnText = (TextView) layoutProduct.findViewById(R.id.apply_return);
                        TextView mReturnBeginButton = (TextView) layoutProduct.findViewById(R.id.begin_return);
                        TextView returnGoodsContent = (TextView) layoutProduct.findViewById(R.id.return_goods_content);
                        TextView mProductLineWithPk = (TextView) layoutProduct
                                .findViewById(R.id.order_detail_withpk_line);
                        TextView mTotalWeight = (TextView) layoutProduct
                                .findViewById(R.id.weight_value);
                        LinearLayout billArea = (LinearLayout) layoutProduct
                                .findViewById(R.id.ll_bill_area_order);
                        TextView billValue = (TextView) layoutProduct
                                .findViewById(R.id.bill_value);
                        boolean isSpecial = pb.isSpecil();
                        boolean isActive = pb.isActive();
                        // 发票信息
                        boolean isbill = pb.isIsbill();
                        String billType = pb.getBillType();
                        // The invoice area becomes INVISIBLE rather than GONE, so rows keep the
                        // same height whether or not they show a bill type.
                        if (isbill) {
                            if (!TextUtils.isEmpty(billType)) {
                                billArea.setVisibility(View.VISIBLE);
                                billValue.setText(billType);

                            } else {
                                billArea.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            billArea.setVisibility(View.INVISIBLE);
                        }
                        productImageOnclick(isSpecial, isActive, layoutProduct,
                                pb.getProductId(), pb.getSupplierId(), pb.supplierType);
                        if (m == list.size() - 1) {
                            mProductLineWithPk.setVisibility(View.INVISIBLE);
                        } else {
                            mProductLineWithPk.setVisibility(View.VISIBLE);
                        }
                        imageLoader.displayImage(pb.getPhoto(), mProductImage,
                                options, animateFirstListener);
                        mProductName.setText(pb.getName());
                        String title1 = pb.getOption1();
                        String title2 = pb.getOption2();
                        String value1 = pb.getOption1Value();
                        String value2 = pb.getOption2Value();
                        if (!TextUtils.isEmpty(title1)
                                && !TextUtils.isEmpty(value1)) {
                            optionLayout1.setVisibility(View.VISIBLE);
                            mOptionTitle1.setText(title1 + "：");
                            mOptionValue1.setText(value1);
                        } else {
                            optionLayout1.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(title2)
                                && !TextUtils.isEmpty(value2)) {
                            optionLayout2.setVisibility(View.VISIBLE);
                            mOptionTitle2.setText(title2 + "：");
                            mOptionValue2.setText(value2);
                        } else {
                            optionLayout2.setVisibility(View.GONE);
                        }

                        mProductPrice.setText(getCurrency(pb.getCurrency(),
                                pb.getPrice()));
                        mProductCount.setText(String.valueOf(pb.getQuantity()));
                        mTotalWeight.setText(pb.getTotalWeight());
                        // Begin-return opens the return manager screen with no item data;
                        // apply-return below opens ApplyReturnActivity for this item and appears
                        // only when canRefund is true.
                        mReturnBeginButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, ReturnManagerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        final ProductItem returnItem = pb;
                        applyReturnText.setVisibility(Boolean.TRUE.equals(pb.getCanRefund()) ? View.VISIBLE : View.GONE);
                        applyReturnText.setOnClickListener(v -> ApplyReturnActivity.onStar(mActivity, returnItem));
                        mOrderDetailProductListView.addView(layoutProduct);
                    }
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dip2px(this, 5), 0, 0);
            mainlayout.setLayoutParams(lp);
            mOrderListLayout.addView(mainlayout);
        }
    }

    /**
     * 商品图标点击
     */
    private void productImageOnclick(final boolean isSpecial,
                                     final boolean isActive, View relativeLayout, final String productId,
                                     final int supplierId,
                                     final int supplierType) {
        // Decides at tap time. An inactive product only shows the removed-from-sale toast; offline
        // shows a network toast; a group order (groupDetailId set and not -1, groupState non-zero)
        // opens GroupJoinDetailActivity for states 2 and 3 and GroupBuyDetailActivity otherwise,
        // which needs groupItemId. Anything else opens SpecialProductDetailsActivity with from 5
        // and the supplier extras when special, or ProductDetailsActivity with the id alone.
        // Product values are captured when the row is bound, group fields are read when tapped.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive) {
                    UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
                    if (UrlUtil.isConnected) {
                        if (!TextUtils.isEmpty(groupDetailId)
                                && !groupDetailId.equals("-1")
                                && groupState != 0) {
                            if (groupState == 2 || groupState == 3) {
                                Intent intent = new Intent(OrderDetailActivity.this,
                                        GroupJoinDetailActivity.class);
                                intent.putExtra("id", groupDetailId);
                                intent.putExtra("from_flag", 1);
                                startActivity(intent);
                            } else {
                                if (!TextUtils.isEmpty(groupItemId)) {
                                    Intent intent = new Intent(OrderDetailActivity.this,
                                            GroupBuyDetailActivity.class);
                                    intent.putExtra("productId", productId);
                                    intent.putExtra("id", groupItemId);
                                    startActivity(intent);
                                } else {
                                    T.showShort(mActivity, "数据异常");
                                }

                            }
                        } else {
                            if (isSpecial) {
                                Intent it = new Intent(mActivity,
                                        SpecialProductDetailsActivity.class);
                                it.putExtra("id", productId);
                                it.putExtra("from", 5);
                                it.putExtra("supplierId", supplierId);
                                it.putExtra("supplierType", supplierType);
                                mActivity.startActivity(it);
                            } else {
                                Intent it = new Intent(mActivity,
                                        ProductDetailsActivity.class);
                                it.putExtra("id", productId);
                                mActivity.startActivity(it);
                            }
                        }
                    } else {
                        showToast("加载失败，请检查网络再试...");
                    }
                } else {
                    Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

    /**
     * Reads the fields shared by paid and unpaid replies; a null object leaves every field as it
     * was. The address is province, city, district and street joined without separators, e.g. A,
     * B, C and D give ABCD.
     */
    private void initCommonJson(JSONObject dataString_obj) {
        if (dataString_obj != null) {
            mOrderId = JsonHelper.getString(dataString_obj, "id");
            mOrderTypeLogo = JsonHelper.getString(dataString_obj, "typeLogo");
            mOrderTypeName = JsonHelper.getString(dataString_obj, "typename");
            mOrderZhiyouName = JsonHelper.getString(dataString_obj, "shipper");
            mUserAddress = JsonHelper.getString(dataString_obj, "province")
                    + JsonHelper.getString(dataString_obj, "city")
                    + JsonHelper.getString(dataString_obj, "district")
                    + JsonHelper.getString(dataString_obj, "address");
            mUserName = JsonHelper.getString(dataString_obj, "consignee");
            mUserPhoneNum = JsonHelper.getString(dataString_obj, "phone");
            mOrderNum = JsonHelper.getString(dataString_obj, "number");
            mOrderState = JsonHelper.getInt(dataString_obj, "state");
            mOrderTime = JsonHelper.getLong(dataString_obj, "time");
            isShowPromotionsDetail = JsonHelper.getBoolean(dataString_obj, "isPromotionsDetail");
            mTotalFreight = JsonHelper.getString(dataString_obj, "freight");
            mTotalPrice = JsonHelper.getString(dataString_obj, "totalPrice");
            mTotalSalePrice = JsonHelper.getString(dataString_obj, "totalDiscount");
            mPayPrice = JsonHelper.getString(dataString_obj, "payPrice");
            mTotalTariff = JsonHelper.getString(dataString_obj, "tariff");
            mShopLatitude = JsonHelper.getString(dataString_obj, "shopLatitude");
            mShopLongitude = JsonHelper.getString(dataString_obj, "shopLongitude");
            mUserLatitude = JsonHelper.getString(dataString_obj, "userLatitude");
            mUserLongitude = JsonHelper.getString(dataString_obj, "userLongitude");
            mShopName = JsonHelper.getString(dataString_obj, "shopName");
            mShopPhone = JsonHelper.getString(dataString_obj, "shopPhone");
            mDistributionType = JsonHelper.getInt(dataString_obj, "distributionType");
            distributionEndTime = JsonHelper.getLong(dataString_obj, "distributionEndTime");
            distributionStartTime = JsonHelper.getLong(dataString_obj, "distributionStartTime");
            payMethod = JsonHelper.getInt(dataString_obj, "payMethod");
            mDistributionTime = JsonHelper.getLong(dataString_obj, "distributionTime");
            mOrderType = JsonHelper.getInt(dataString_obj, "orderType");
            // 发票信息
            if (dataString_obj.has("billInfo")) {
                JSONObject object = JsonHelper.getJSONObject(dataString_obj, "billInfo");
                mInvoiceBean.setBillType(JsonHelper.getString(object, "billType"));
                mInvoiceBean.setInvoiceStats(JsonHelper.getInt(object, "invoiceStats"));
                mInvoiceBean.setCompanyName(JsonHelper.getString(object, "companyName"));
                mInvoiceBean.setCompanyNo(JsonHelper.getString(object, "companyNo"));
            }
            // groupState changes only when its key is present; 0 hides view_paystyle, and nothing
            // in this class shows it again.
            if (dataString_obj.has("groupState")) {
                groupState = JsonHelper.getInt(dataString_obj, "groupState");
                if (groupState == 0) {
                    view_paystyle.setVisibility(View.GONE);
                }
            }
            groupDetailId = JsonHelper.getString(dataString_obj, "groupDetailId");
            groupItemId = JsonHelper.getString(dataString_obj, "groupItemId");
            if (!TextUtils.isEmpty(JsonHelper.getString(dataString_obj, "messageInfo"))
                    && !JsonHelper.getString(dataString_obj, "messageInfo").equals("null")) {
                messageInfo = JsonHelper.getString(dataString_obj, "messageInfo");
            } else {
                messageInfo = "";
            }
        }
    }

    /**
     * 未支付订单初始化方法
     *
     * @param jsonString
     * @throws org.json.JSONException
     */
    public void initNoPayData(String jsonString) throws JSONException {
        // Unpaid replies have no packages: the flat products array becomes mProductItemNoPayList,
        // which initOrderNoPayUi shows as one card without tracks.
        Log.e("OrderDetailActivity", "initNoPayData--------------" + jsonString);
        dbService.deleteAllData();
        String dataString = JsonHelper.loadJSON(jsonString).getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        initCommonJson(dataString_obj);
        getPromotionsDetail(dataString_obj);
        if (mProductItemNoPayList == null) {
            mProductItemNoPayList = new ArrayList<ProductItem>();
        } else {
            mProductItemNoPayList.clear();
        }
        JSONArray itemArray = JsonHelper.getJSONArray(dataString_obj, "products");
        if (itemArray != null && itemArray.length() > 0) {
            for (int j = 0; j < itemArray.length(); j++) {
                mProductItem = new ProductItem();
                JSONObject productItemsObj = JsonHelper.getJSONObject(itemArray, j);
                mProductItem.setProductId(JsonHelper.getString(productItemsObj, "id"));
                mProductItem.setName(JsonHelper.getString(productItemsObj, "name"));
                mProductItem.setPrice(JsonHelper.getString(productItemsObj, "price"));
                mProductItem.setPhoto(JsonHelper.getString(productItemsObj, "photo"));
                mProductItem.setCurrency(JsonHelper.getString(productItemsObj, "currency"));
                mProductItem.setOption1(JsonHelper.getString(productItemsObj, "option1"));
                mProductItem.setOption2(JsonHelper.getString(productItemsObj, "option2"));
                mProductItem.setOption1Value(JsonHelper.getString(productItemsObj, "option1Value"));
                mProductItem.setOption2Value(JsonHelper.getString(productItemsObj, "option2Value"));
                mProductItem.setQuantity(JsonHelper.getInt(productItemsObj, "quantity"));
                mProductItem.setTotalWeight(JsonHelper.getString(productItemsObj, "totalWeight"));
                mProductItem.setActive(JsonHelper.getBoolean(productItemsObj, "isActive"));
                mProductItem.setSpecil(JsonHelper.getBoolean(productItemsObj, "special"));
                mProductItem.setSupplierLogo(JsonHelper.getString(productItemsObj, "supplierLogoUrl"));
                // supplierId and supplierType are optional here; a missing key leaves whatever a
                // new ProductItem holds, and productImageOnclick passes that value on.
                if (productItemsObj.has("supplierId")) {
                    mProductItem.setSupplierId(JsonHelper.getInt(productItemsObj, "supplierId"));
                }
                if (productItemsObj.has("supplierType")) {
                    mProductItem.supplierType = JsonHelper.getInt(productItemsObj, "supplierType");
                }
                if (!TextUtils.isEmpty(JsonHelper.getString(productItemsObj, "billType"))
                        && !JsonHelper.getString(productItemsObj, "billType").equals("null")) {
                    mProductItem.setBillType(JsonHelper.getString(productItemsObj, "billType"));
                } else {
                    mProductItem.setBillType("");
                }
                mProductItem.setIsbill(JsonHelper.getBoolean(productItemsObj, "isbill"));
                mProductItem.setRemarksInfo(JsonHelper.getString(productItemsObj, "remarksInfo"));
                mProductItem.setCompanyName(JsonHelper.getString(productItemsObj, "companyName"));
                mProductItemNoPayList.add(mProductItem);
            }
        }
        initOrderNoPayUi();
    }

    /**
     * Fills the parts common to paid and unpaid orders and restarts the polling loop. Removing any
     * queued message 0 before sending a new one keeps a single loop running however often the
     * order reloads, and once orderTypeBool is set the loop is no longer restarted here.
     */
    private void initHeaderAndFooterUi() {
        if (!orderTypeBool) {
            handlerLocation.removeMessages(0);
            handlerLocation.sendEmptyMessage(0);
        }
        mOrderHeaderLayout.setVisibility(View.VISIBLE);
        mOrderFooterLayout.setVisibility(View.VISIBLE);
        mOrderNumberTextView.setText(mOrderNum);
        if (TextUtils.isEmpty(mUserAddress)) {
            rlAddrArea.setVisibility(View.GONE);
        }
        // Address line per distributionType: 2 shows the shop name and address; 1 and every other
        // type show consignee, phone and address separated by two spaces.
        if (mDistributionType == 1) {
            mAddressTextView.setText(mUserName + "  " + mUserPhoneNum + "  " + mUserAddress);
        } else if (mDistributionType == 2) {
            mAddressTextView.setText(mShopName + "  " + mUserAddress);
        } else {
            mAddressTextView.setText(mUserName + "  " + mUserPhoneNum + "  " + mUserAddress);
        }
        mOrderTimeTextView.setText(formateDate(mOrderTime));
        if (!TextUtils.isEmpty(mPayPrice)) {
            mPayPriceTextView.setText("¥" + mPayPrice);
        } else {
            mPayPriceTextView.setText("¥0.0");
        }
        // Only orders awaiting payment (state 0) show btn_view; every other state hides it.
        if (mOrderState == 0) {
            btn_view.setVisibility(View.VISIBLE);
        } else {
            btn_view.setVisibility(View.GONE);
        }
        if (mShopPhone != null && !mShopPhone.isEmpty()) {
            mShop_phone_tv.setText(mShopPhone);
            mShop_name_layout.setVisibility(View.VISIBLE);
        } else {
            mShop_name_layout.setVisibility(View.GONE);
        }
        payMethod_view.setText(getMethod(payMethod));
        // The invoice block needs both a company name and a bill type; invoiceStats 0 shows the
        // not-issued label and any other value the issued label.
        if (mInvoiceBean.getCompanyName() != null && !mInvoiceBean.getCompanyName().isEmpty()
                && mInvoiceBean.getBillType() != null && !mInvoiceBean.getBillType().isEmpty()) {
            invoice_layout.setVisibility(View.VISIBLE);
            if (mInvoiceBean.getInvoiceStats() == 0) {
                invoice_state.setText("未开发票");
            } else {
                invoice_state.setText("已开发票");
            }
            invoice_type.setText(mInvoiceBean.getBillType());
            invoice_top.setText(mInvoiceBean.getCompanyName());
            invoice_context.setText(mInvoiceBean.getCompanyNo());
        } else {
            invoice_layout.setVisibility(View.GONE);
        }
        // Clears the product area so the caller's cards replace those of the previous load instead
        // of following them.
        if (mOrderListLayout != null && mOrderListLayout.getChildCount() > 0) {
            mOrderListLayout.removeAllViews();
        }
        if (TextUtils.isEmpty(messageInfo)) {
            remarks_view.setVisibility(View.GONE);
        } else {
            remarks_view.setVisibility(View.VISIBLE);
            remarks_context.setText(messageInfo);
        }
    }

    /**
     * Draws an unpaid, closed or cancelled order. States other than 3 and 4 only get delivery
     * labels; 3 (closed) and 4 (cancelled) also hide the cancel action and the type views, and for
     * orderType 0 show the shop name with the pickup or delivery labels. The products then become
     * one card with isPaid false, so no return action appears.
     */
    private void initOrderNoPayUi() {
        initHeaderAndFooterUi();
        if (mOrderState != 4 && mOrderState != 3) {
            if (mOrderType == 0) {
                mOrder_consignee_view.setVisibility(View.VISIBLE);
                mTypeNameLine.setVisibility(View.VISIBLE);
                mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
                if (mDistributionType == 1) {
                    mOrder_consignee_view.setVisibility(View.VISIBLE);
                    tvDistributionWay.setVisibility(View.VISIBLE);
                    tvDistributionWay.setText("上门配送");
                    tvAddressTitle.setText("配送地址");
                } else if (mDistributionType == 2) {
                    mOrder_consignee_view.setVisibility(View.VISIBLE);
                    tvDistributionWay.setVisibility(View.VISIBLE);
                    tvDistributionWay.setText("门店自提");
                    tvAddressTitle.setText("门店地址");
                } else {
                    tvDistributionWay.setVisibility(View.VISIBLE);
                    tvDistributionWay.setText("快递");
                }
            } else {
                mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
                mOrder_consignee_view.setVisibility(View.VISIBLE);
                tvDistributionWay.setVisibility(View.VISIBLE);
                tvDistributionWay.setText("快递");
            }
        } else {
            // 交易关闭或取消
            mTitleview.setRightIsShow(View.GONE);
            mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
            mOrderDetailTypeImageView.setVisibility(View.GONE);
            mTypeNameLine.setVisibility(View.VISIBLE);
            mZhiYouShipperTextView.setVisibility(View.GONE);
            mPhoneNumberTextView.setText(TimeUtils.formatTime2EDay(distributionEndTime));
            if (mOrderType == 0) {
                mOrder_consignee_view.setVisibility(View.VISIBLE);
                tvDistributionWay.setVisibility(View.VISIBLE);
                tvDistributionWay.setText("快递");
                llShopArea.setVisibility(View.VISIBLE);
                tvShopName.setText(mShopName);
                if (mDistributionType == 1) {
                    tvAddressTitle.setText("配送地址");
                    tvDistributionWay.setText("上门配送");
                } else if (mDistributionType == 2) {
                    tvAddressTitle.setText("自提地址");
                    tvDistributionWay.setText("门店自提");
                }
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        addProductItemToLayout(mProductItemNoPayList, false, inflater, false, false);
    }

    /**
     * Only orderType 0 uses the type data: without a logo the type name appears as text, or both
     * title views are hidden when it is empty; with a logo and no name the logo is loaded through
     * GlideUtil; with both only an error is logged. Any other orderType shows the fixed
     * plain-goods label.
     */
    private void isShowOrderType(String typeLogo, String typeName, String shipper) {
        if (mOrderType == 0) {
            if (TextUtils.isEmpty(typeLogo)) {
                if (!TextUtils.isEmpty(typeName)) {
                    mTypeNameLine.setVisibility(View.VISIBLE);
                    package_num_title.setVisibility(View.VISIBLE);
                    package_num_title.setText(typeName);
                } else {
                    mTypeNameLine.setVisibility(View.GONE);
                    package_num_title.setVisibility(View.GONE);
                }
            } else if (TextUtils.isEmpty(typeName)) {
                package_num_title.setVisibility(View.GONE);
                mTypeNameLine.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(this, typeLogo, logo, false);
            } else {
                Log.e(TAG, "erro");
            }
            if (TextUtils.isEmpty(shipper)) {
                mZhiYouShipperTextView.setVisibility(View.GONE);
            } else {
                mZhiYouShipperTextView.setVisibility(View.GONE);
                mZhiYouShipperTextView.setText(shipper);
            }
        } else {
            package_num_title.setVisibility(View.VISIBLE);
            package_num_title.setText("普通商品");
        }
    }

    /**
     * Handles the tracks reply of each poll. The title first shows the order state label,
     * underlined because title_view opens logistics on tap, and with code 200 it is replaced by
     * the last track's description and time. A last track with expressState 3 sends message 1 to
     * handlerLocation to reload the order, unless a reload already happened.
     */
    static class RequestAddressHandler extends Handler {
        SoftReference<OrderDetailActivity> wActivitys;

        public RequestAddressHandler(OrderDetailActivity activity) {
            wActivitys = new SoftReference<OrderDetailActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            OrderDetailActivity detailActivity = wActivitys.get();
            if (detailActivity != null) {
                switch (msg.what) {

                    case 0:
                    case 200:
                    case 201:
                        String jsonString = (String) msg.obj;
                        LogsUtil.d("=================" + jsonString);

                        // Set before parsing, so the state label stays even when the reply has no
                        // last track or a code other than 200.
                        detailActivity.title_view.setText(detailActivity.getOrderstate(detailActivity.mOrderState));
                        detailActivity.title_view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int LoginFlag = 0;
                            try {
                                LoginFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (LoginFlag == 200) {

                                MegInfoBeanForBaoguo megInfoBean = GsonUtils.GsonToBean(jsonString, MegInfoBeanForBaoguo.class);
                                if (megInfoBean != null) {
                                    MegInfoBeanForBaoguo.DataBean.LastTrack lastTrack = megInfoBean.getData().getLastTrack();
                                    if (lastTrack != null) {
                                        detailActivity.title_view.setText(lastTrack.getDescription());
                                        detailActivity.title_time_view.setText(lastTrack.getShowTime());
                                        if (lastTrack.getExpressState() == 3 && !detailActivity.orderTypeBool) {
                                            // 物流状态为3时重新加载一次订单详情
                                            detailActivity.handlerLocation.sendEmptyMessage(1);

                                        }
                                    }
                                }
                            }
                        }

                        detailActivity.dismissWaitingDialog();


                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Shared by every load in the process: displayedImages is static and synchronized, so a URI
     * fades in over 500 ms only the first time any view shows it.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Maps payMethod codes 0 to 6 to fixed labels, for example 5 to the WeChat Pay label; any
     * other code gives the generic other-payment label.
     */
    public String getMethod(int type) {
        String method = "";
        switch (type) {
            case 0:
                method = "支付宝";
                break;
            case 1:
                method = "银联";
                break;
            case 2:
                method = "银联全渠道";
                break;
            case 3:
                method = "国际支付宝";
                break;
            case 4:
                method = "全渠道银联wap支付";
                break;
            case 5:
                method = "微信支付";
                break;
            case 6:
                method = "储值卡支付";
                break;
            default:
                method = "其他支付";
                break;
        }
        return method;
    }

    /**
     * Converts dp to pixels rounding half up: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25,
     * truncated to 14.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Receives the unpaid order reply. Message codes 0, 200 and 201 all count as a delivered body,
     * and the server code inside the JSON then decides: 200 parses and draws, 401 goes to
     * UrlUtil.ConvertErrorInfo with the activity, anything else toasts the converted data text.
     * Any other message code toasts a data error.
     */
    static class RequestHandlerForNopay extends Handler {
        SoftReference<OrderDetailActivity> wrfAct;

        public RequestHandlerForNopay(OrderDetailActivity activity) {
            wrfAct = new SoftReference<OrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("OrderDetailActivity", "Http code 订单详情未支付----------------" + msg.what);
            OrderDetailActivity detailActivity = wrfAct.get();
            // A collected or finishing activity drops the reply, so no views are touched after the
            // screen closes.
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    // The refresh label is built from the previous load time before the new time
                    // is stored, so it tells how long ago the last load was.
                    detailActivity.updateTextTime(detailActivity.mPullToRefreshView);
                    detailActivity.setUpdateDateTime(System.currentTimeMillis());
                    detailActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            Log.e("OrderDetailActivity", "Data code 订单详情未支付----------------" + SyncFlag);
                            // Stored so onResume and onHeaderRefresh can see a 401 and call
                            // reInitData.
                            detailActivity.currentCode = SyncFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Only the server code 200 leads to parsing; a JSONException while drawing
                        // is printed and the screen keeps whatever it showed before.
                        if (SyncFlag == 200) {
                            try {
                                Log.i("OrderDetailActivity", "Http code 订单详情未支付 jsonString----------------" + jsonString);
                                detailActivity.initNoPayData(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(detailActivity);
                                } else {
                                    String dataString = errorContents_obj.getString("data");
                                    detailActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                detailActivity.dismissWaitingDialog();
                            }
                        }

                    }
                    break;
                default:
                    T.showShort(detailActivity, "数据错误");
                    break;
            }
            // The waiting dialog is dismissed on every path that gets past the finishing check,
            // including other codes and parse errors.
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * 已支付数据处理
     */
    static class RequestDataHandlerForPay extends Handler {
        SoftReference<OrderDetailActivity> wrfAct;

        public RequestDataHandlerForPay(OrderDetailActivity activity) {
            wrfAct = new SoftReference<OrderDetailActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "Http code 订单详情 ----------------" + msg.what);
            OrderDetailActivity detailActivity = wrfAct.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }
            // Same flow as RequestHandlerForNopay, but a 200 body is drawn through initPayData and
            // an unexpected message code is ignored without a toast.
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    detailActivity.updateTextTime(detailActivity.mPullToRefreshView);
                    detailActivity.setUpdateDateTime(System.currentTimeMillis());
                    detailActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            detailActivity.currentCode = SyncFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if (SyncFlag == 200) {
                            try {
                                detailActivity.initPayData(jsonString);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            JSONObject errorContents_obj = JsonHelper.loadJSON(jsonString);
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(detailActivity);
                                } else {
                                    String dataString = errorContents_obj.getString("data");
                                    detailActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                detailActivity.dismissWaitingDialog();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }

    /**
     * GotoBuy and OnBackClick take a View and only close the screen; that is the signature a
     * layout's android:onClick attribute needs.
     */
    public void GotoBuy(View v) {
        finish();
    }

    public void OnBackClick(View v) {
        finish();
    }


    /**
     * 订单状态对应的提示信息
     *
     * @return
     */
    public String getOrderstate(int orderstate) {
        // Turns a state code into its label: 0 awaiting payment, 1 paid, 2 shipped, 3 closed, 4
        // cancelled, 5 to 8 refund stages, 9 completed; any other code gives an empty string.
        String state = "";
        switch (orderstate) {
            case 0:
                state = "待付款";
                break;
            case 1:
                state = "已付款";
                break;
            case 2:
                state = "已发货";
                break;
            case 3:
                state = "交易关闭";
                break;
            case 4:
                state = "交易取消";
                break;
            case 5:
                state = "部分退款中";
                break;
            case 6:
                state = "部分已退款";
                break;
            case 7:
                state = "退款中";
                break;
            case 8:
                state = "已退款";
                break;
            case 9:
                state = "交易完成";
                break;

            default:
                state = "";
                break;
        }
        return state;
    }


    @Override
    public void reInitData() {
        // NO_LOGIN and CHANGE_ACCOUNT_LOGIN close the screen, and ACCOUNT_LOGIN repeats the request
        // recorded in statue.
        switch (MyApplication.currentLoginNumber) {
            case NO_LOGIN:
            case CHANGE_ACCOUNT_LOGIN:
                finish();
                break;
            case ACCOUNT_LOGIN:
                // With statue 0 no request has been recorded, so nothing is repeated.
                if (statue == 1) {
                    cancleOrder();
                } else if (statue == 2) {
                    LoadOrderList();
                }
                break;

            default:
                break;
        }
        // Resetting the code keeps the next resume or refresh from treating the old 401 as current
        // and looping back here.
        currentCode = 0;

    }

    /**
     * Completes the header refresh with a label for the time since mUpdateDateTime. 0 gives the
     * never-loaded text; under an hour gives minutes with at least 1, e.g. 45 s gives 1 and 150 s
     * gives 2; under 24 hours gives whole hours, e.g. 7300 s gives 2; from 86400 to 89999 s gives
     * one day; anything older gives the stored date in month-day form.
     */
    private void updateTextTime(PullToRefreshView view) {
        if (mUpdateDateTime == 0) {
            view.onHeaderRefreshComplete(getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = ((System.currentTimeMillis() - mUpdateDateTime) / 1000);
            if (diffTimeSecs < 3600) {
                Resources resources = getResources();
                if (resources != null) {
                    view.onHeaderRefreshComplete(resources
                            .getString(
                                    R.string.listview_header_last_time_for_min,
                                    diffTimeSecs < 60L ? 1L
                                            : diffTimeSecs / 60L));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600L;
                if (diffTimeHours < 24) {
                    view.onHeaderRefreshComplete(getResources()
                            .getString(R.string.listview_header_last_time_for_hour,
                                    diffTimeHours));

                } else if (diffTimeHours == 24) {
                    view.onHeaderRefreshComplete(getResources().getString(
                            R.string.listview_header_last_time_for_day,
                            Integer.valueOf(1)));
                } else {
                    view.onHeaderRefreshComplete(getResources()
                            .getString(R.string.listview_header_last_time_for_date,
                                    mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }

        }
    }

    private long getUpdateDateTime() {
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    /**
     * commit writes synchronously and reports success; the field changes only when the write
     * succeeded, so memory and storage hold the same time.
     */
    private void setUpdateDateTime(long nowTime) {
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    /**
     * A pull resets the shared track row count. After a 401, reInitData may start a load itself;
     * the header is completed here only when it cannot have (not ACCOUNT_LOGIN, statue not 2, or
     * offline), since otherwise the load's handler completes it. Without a 401 the refresh is
     * reported and the order reloads, or the header completes at once when offline.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mCurrentExpressCount = TRACK_MIN_COUNT;
        if (currentCode == 401) {
            reInitData();
            if (MyApplication.currentLoginNumber != ACCOUNT_LOGIN || statue != 2 || !UrlUtil.isConnected) {
                updateTextTime(view);
            }
        } else {
            ReportDataUtil.statsRefreshAction(this, "/order/detail/order_id"
                    + mOrderId, "pull_refresh");
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                LoadOrderList();
            } else {
                updateTextTime(view);
            }

        }
    }

    /**
     * Clearing the handler queues drops the delayed 20-second poll message and any reply still
     * waiting, so none of them run against a destroyed screen; mapView.onDestroy releases the map
     * along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        animateFirstListener = null;
        if (mRequestDataHandlerForPay != null) {
            mRequestDataHandlerForPay.removeCallbacksAndMessages(null);
        }
        if (mRequestHandlerForNopay != null) {
            mRequestHandlerForNopay.removeCallbacksAndMessages(null);
        }
        if (mCancelOrderHandler != null) {
            mCancelOrderHandler.removeCallbacksAndMessages(null);
        }
        if (handlerLocation != null) {
            handlerLocation.removeCallbacksAndMessages(null);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


    /**
     * Called by each poll. A new RequestAddressHandler is made every time, and the reply is the
     * order's track list from orders/ plus the id plus /tracks/.
     */
    protected void loadDataFromServers() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            mRequestAddressHandler = new RequestAddressHandler(OrderDetailActivity.this);
            NetUtil.downloadString(UrlUtil.Endpoint + "orders/" + mOrderId + "/tracks/", null, mRequestAddressHandler);
        }
    }

    /**
     * Two lookups search inside mOrderHeaderLayout, so onCreate must have found that layout first.
     */
    private void initHeaderView() {
        mOrderDetailTypeImageView = (ToPayImagetviewView) findViewById(R.id.order_detail_type);
        //在用来显示已支付的订单的形式
        mOrderDetailOtherTypeTexitVew = (TextView) findViewById(R.id.good_type_other);
        mZhiYouShipperTextView = (TextView) findViewById(R.id.zhiyou_type);
        mOrderNumberTextView = (TextView) findViewById(R.id.order_id_tv);
        mAddressTextView = (TextView) findViewById(R.id.address_tv);
        mPersonNameTextView = (TextView) findViewById(R.id.person_name_tv);
        mPerson_name_layout = (RelativeLayout) findViewById(R.id.person_name_layout);
        mShop_name_layout = (RelativeLayout) findViewById(R.id._name_layout);
        mPhoneNumberTextView = (TextView) findViewById(R.id.phone_num_tv);
        send_time_view = findViewById(R.id.send_time_view);
        mTypeNameLine = (TextView) findViewById(R.id.type_name_line);
        mShop_phone_tv = (TextView) findViewById(R.id.shop_phone_tv);
        mPayButtonLine = (TextView) findViewById(R.id.pay_line);
        mOrder_consignee_view = (RelativeLayout) mOrderHeaderLayout.findViewById(R.id.order_consignee_view);
        tvDistributionWay = (TextView) mOrderHeaderLayout.findViewById(R.id.tv_order_distribution);
        rlAddrArea = (RelativeLayout) findViewById(R.id.rl_order_addr_area);
        tvDistributionShop = (TextView) findViewById(R.id.title);
        tvAddressTitle = (TextView) findViewById(R.id.address_title);
        tvConsignee = (TextView) findViewById(R.id.tv_order_consignee);
        tvOrderPhone = (TextView) findViewById(R.id.tv_order_phone);
    }

    /**
     * delete_btn_view is searched inside mOrderFooterLayout. The pay button sends orderType 2 to
     * ToPayOrderActivity with the id as tradeId and every other type to ToPayActivity with a
     * one-element id array.
     */
    private void initFooterView() {
        mTotalSalePriceTextView = (TextView) findViewById(R.id.youhui_price);
        mTotalFreightPriceTextView = (TextView) findViewById(R.id.total_freight);
        mTotalTariffPriceTextView = (TextView) findViewById(R.id.total_tariff);
        payMethod_view = (TextView) findViewById(R.id.payMethod_view);
        mPayPriceTextView = (TextView) findViewById(R.id.total_price);
        mYouHuiLinearLayout = (RelativeLayout) findViewById(R.id.youhui_layout);
        mOrderTimeTextView = (TextView) findViewById(R.id.order_time);
        mRedCardRelativeLayout = (RelativeLayout) findViewById(R.id.redCard_layout);
        mUserCouponRelativeLayout = (RelativeLayout) findViewById(R.id.userCoupon_layout);
        mUserPromotionRelativeLayout = (RelativeLayout) findViewById(R.id.promotions_layout);
        mUserCouponTextView = (TextView) findViewById(R.id.userCoupon_value);
        mRedCardTextView = (TextView) findViewById(R.id.redCard_value);
        mPromotionTextView = (TextView) findViewById(R.id.promotions_value);
        mRedCardRelatvieDetailLayout = (LinearLayout) findViewById(R.id.redCard_layout_detail);
        mUserCouponRelativeDetailLayout = (LinearLayout) findViewById(R.id.userCoupon_layout_detail);
        mUserPromotionDetailRelative = (LinearLayout) findViewById(R.id.promotions_layout_detail);
        invoice_layout = (LinearLayout) findViewById(R.id.invoice_layout);
        invoice_state = (TextView) findViewById(R.id.invoice_state);
        invoice_type = (TextView) findViewById(R.id.invoice_type);
        invoice_top = (TextView) findViewById(R.id.invoice_top);
        invoice_context = (TextView) findViewById(R.id.invoice_context);
        remarks_view = (RelativeLayout) findViewById(R.id.remarks_view);
        remarks_context = (TextView) findViewById(R.id.remarks_context);
        mYouhuiLine = (TextView) findViewById(R.id.youhui_line);
        mPromotionLine = (TextView) findViewById(R.id.promotions_line);
        mUserCouponLine = (TextView) findViewById(R.id.userCoupon_line);
        mRedCardLine = (TextView) findViewById(R.id.redCard_line);
        tv_remarks_txt = (TextView) findViewById(R.id.tv_remarks_txt);
        ll_remarks_layout = (LinearLayout) findViewById(R.id.ll_remarks_layout);
        mToPayButton = findViewById(R.id.pay_btn);
        delete_btn_view = mOrderFooterLayout.findViewById(R.id.delete_btn_view);
        mToPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderType == 2) {
                    Intent intent = new Intent(OrderDetailActivity.this, ToPayOrderActivity.class);
                    intent.putExtra("tradeId", mOrderId);
                    startActivity(intent);
                } else {
                    ToPayActivity.onStar(OrderDetailActivity.this, new String[]{mOrderId});
                }
            }
        });

        delete_btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing or empty id only shows the order-not-found toast.
                if (mOrderId != null && !mOrderId.isEmpty()) {
                    deleteOrder(mOrderId);
                } else {
                    Toast.makeText(mActivity, "订单不存在", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }


    /**
     * Asks for confirmation, then sends a GET to the same v2/order/cancel/ path that cancleOrder
     * posts to; success closes the screen and toasts, and either error toasts a failure. It does
     * not go through CancelOrderHandler, so statue and currentCode stay as they are.
     */
    private void deleteOrder(final String orderId) {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // 取消订单确认框
            DialogUtil.getView(DialogUtil.createCommonDialog(this,
                    "您确定取消订单吗？", true), R.id.tv_sure_scan).setOnClickListener(
                    new View.OnClickListener() {

                        @SuppressLint("HandlerLeak")
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(0);
                            NetUtil.getInfoByGet(UrlUtil.Endpoint + "v2/order/cancel/" + orderId, new RequestHandler<OrderDetailActivity>(OrderDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    OrderDetailActivity.this.finish();
                                    Toast.makeText(mActivity, "取消订单成功！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNetError(String error, int netErrCode) {
                                    Toast.makeText(mActivity, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResultError(String error, int errorCode) {
                                    Toast.makeText(mActivity, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    });
        } else {

            showToast("无网络连接....");
        }

    }

    /**
     * Fetches the carrier position only for door delivery (distributionType 1) in states 1, 2, 5
     * and 7. Success shows the carrier name and phone, swaps the state layout for the map and
     * redraws the markers. Either error removes all handlerLocation messages, which ends the
     * 20-second loop and drops a pending reload. Other types or states show the state layout
     * instead of the map, except state 0, which changes neither.
     */
    @SuppressLint("HandlerLeak")
    private void getLocation() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            LogsUtil.d("-----------------mDistributionType-------" + mDistributionType);

            if (mDistributionType == 1) {
                if (mOrderState == 1 || mOrderState == 2 || mOrderState == 5 || mOrderState == 7) {
                    String url = UrlUtil.OrderPoint + mOrderNum;
                    NetUtil.getInfoByGet(url, new RequestHandler<OrderDetailActivity>(this) {
                        @Override
                        public void onSuccess(String result) {
                            LocationBean bean = GsonUtils.GsonToDataBean(result, LocationBean.class);
                            // A null bean leaves the old position, the carrier row and the map as
                            // they were.
                            if (bean != null) {
                                latitude = bean.getLatitude();
                                longitude = bean.getLongitude();
                                driverName = bean.getCarrierName();
                                driverPhone = bean.getCarrierPhone();
                                mPerson_name_layout.setVisibility(View.VISIBLE);
                                mPersonNameTextView.setText(driverName + "  " + driverPhone);
                                mState_order_layout.setVisibility(View.GONE);
                                mapView.setVisibility(View.VISIBLE);
                                initOverlay();
                            }
                        }

                        @Override
                        public void onResultError(String error, int errorCode) {
                            handlerLocation.removeCallbacksAndMessages(null);
                        }

                        @Override
                        public void onNetError(String error, int netErrCode) {
                            handlerLocation.removeCallbacksAndMessages(null);
                        }
                    });
                } else {
                    if (mOrderState != 0) {
                        mState_order_layout.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mOrderState != 0) {
                    mState_order_layout.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.GONE);
                }
            }
        } else {
            showToast("无网络连接....");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 定时刷新配送员位置和物流信息
                LogsUtil.d("---------------------handlerLocation-----------------------------------");
                getLocation();
                loadDataFromServers();
                handlerLocation.sendEmptyMessageDelayed(0, 20000);
                break;
            case 1:
                orderTypeBool = true;
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    LoadOrderList();
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Row views cached on each recycled row through setTag, so getView looks them up only once per
     * row view.
     */
    private class ExpressViewHolder {
        TextView expressDescribition;
        TextView expressTime;
        ImageView expressImageView;
        TextView expressLine;

    }

    /**
     * Adapter over one TrackInfo list. Every row reports itself disabled, so taps on tracks do
     * nothing, and getItem and getItemId return placeholders that nothing here reads.
     */
    private class ExpressInforAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TrackInfo> mTasckInfoList;

        public ExpressInforAdapter(Context context,
                                   ArrayList<TrackInfo> list) {
            mTasckInfoList = list;
            this.context = context;
        }

        /**
         * Lists with two or fewer entries always show every entry. Longer lists show up to
         * mCurrentExpressCount rows, and that count is shared by every adapter on this screen. For
         * example, a five-entry list shows 2 rows while collapsed and 5 after its own toggle is
         * checked.
         */
        @Override
        public int getCount() {
            if (mTasckInfoList != null
                    && mTasckInfoList.size() <= TRACK_MIN_COUNT) {
                return mTasckInfoList.size();
            }
            return Math.min(mCurrentExpressCount, mTasckInfoList.size());
        }

        /**
         * A single holder field reused by every getView call; it always points at the row
         * currently being bound.
         */
        ExpressViewHolder holder;

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.bl_express_item, null);
                holder = new ExpressViewHolder();
                holder.expressDescribition = (TextView) convertView
                        .findViewById(R.id.describution);
                holder.expressTime = (TextView) convertView.findViewById(R.id.time);
                holder.expressImageView = (ImageView) convertView.findViewById(R.id.express_image);
                holder.expressLine = (TextView) convertView.findViewById(R.id.express_line);
                convertView.setTag(holder);

            } else {
                holder = (ExpressViewHolder) convertView.getTag();

            }
            // The row count is shared across packages but getCount caps it at this list's size.
            // Rows past the end of this list would be returned without any text set.
            if (position < mTasckInfoList.size()) {
                if (mTasckInfoList != null && mTasckInfoList.size() > 0) {
                    holder.expressDescribition.setText(mTasckInfoList.get(position)
                            .getDescription().toString());
                    holder.expressTime.setText(mTasckInfoList.get(position).getTime()
                            .toString());
                }
                // Row 0 is highlighted with the base colour and icon and later rows use grey. Only
                // the list's last entry hides its connector line, so a collapsed five-entry list
                // keeps the line under row 1.
                if (position == 0) {
                    holder.expressDescribition.setTextColor(getResources().getColor(
                            R.color.fix_base_color));
                    holder.expressImageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.bl_express_image));
                } else {
                    holder.expressDescribition.setTextColor(getResources().getColor(
                            R.color.grey_color));
                    holder.expressImageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.bl_express_image_grep));
                }
                if (mTasckInfoList != null
                        && position == mTasckInfoList.size() - 1) {
                    holder.expressLine.setVisibility(View.GONE);
                } else {
                    holder.expressLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    // 取消订单Handler
    static class CancelOrderHandler extends Handler {
        SoftReference<OrderDetailActivity> wrfAct;

        public CancelOrderHandler(OrderDetailActivity activity) {
            wrfAct = new SoftReference<OrderDetailActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("OrderDetailActivity", "Http CancelOrderHandler----" + msg.what);
            OrderDetailActivity detailActivity = wrfAct.get();
            if (detailActivity == null || detailActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    detailActivity.dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int CancelFlag = 0;
                        try {
                            CancelFlag = messageContents_obj.getInt("code");
                            Log.e("OrderDetailActivity", "Data CancelOrderHandler----" + CancelFlag);
                            detailActivity.currentCode = CancelFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (CancelFlag == 200) {

                            OrdersFragmentForAll.needRefresh = true;
                            OrdersFragmentForUnPay.needRefresh = true;
                            detailActivity.showToast("成功取消订单");
                            detailActivity.mTitleview.setRightIsShow(View.GONE);
                            detailActivity.mToPayButton.setVisibility(View.GONE);
                            detailActivity.mOrderDetailOtherTypeTexitVew.setVisibility(View.GONE);
                            detailActivity.mOrderDetailTypeImageView.setVisibility(View.GONE);
                            detailActivity.mTypeNameLine.setVisibility(View.VISIBLE);
                            detailActivity.mZhiYouShipperTextView.setVisibility(View.GONE);
                            // Only group orders get the tagged label in addProductItemToLayout, so
                            // the search is skipped otherwise, and a card without the tag returns
                            // null and is left alone.
                            if (detailActivity.groupState != 0) {
                                TextView tvGroupState = (TextView) detailActivity.layoutProduct.findViewWithTag("group_order_state");
                                if (tvGroupState != null) {
                                    tvGroupState.setText("已取消");
                                }
                            }
                        } else {
                            try {
                                if (CancelFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(detailActivity);
                                } else {
                                    detailActivity.showToast("取消订单失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
            detailActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }
}
