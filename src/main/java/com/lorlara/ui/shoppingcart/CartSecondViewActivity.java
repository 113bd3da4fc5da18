/*
 * Runs the order-confirmation step of the shopping cart. It parses a checkout JSON from the
 * launching Intent into CartSecondViewBean3 and fills the address, goods, delivery, freight,
 * discount and total views from it. Picking or creating an address, entering an ID number,
 * choosing coupons, an invoice or a delivery option either sets fields directly or posts to a
 * trade or address endpoint. Each response arrives on a Handler that calls initData or initData2
 * again to refresh the screen. Fields such as AddressId, checkoutId, the g_ address parts,
 * g_cardId_num, temp_card_id and tempLists are shared by click handlers, onActivityResult and
 * those Handlers. Submitting posts everything to v2/trade/create; on success the bought items
 * leave the cart, the pay screen opens and the page finishes once the cart count is refreshed.
 */
package com.lorlara.ui.shoppingcart;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorlara.R;
import com.lorlara.data.beans.OrderBillBean;
import com.lorlara.data.beans.PromotionBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.data.beans.YouHuiBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.custom.DialogUtils;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IStringCallback;
import com.lorlara.newLorlara.models.distribution.SubmitDistributionBean;
import com.lorlara.newLorlara.models.settlement.SettlementParamBean;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.ui.topay.ToPayActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.guideview.GuideViewBundle;
import com.lorlara.utils.guideview.GuideViewFragment;
import com.lorlara.utils.guideview.Utils;
import com.lorlara.view.AddressUtilView;
import com.lorlara.view.HorizontalListView;
import com.lorlara.view.MyScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for several callbacks. onClick dispatches on view id for all views
 * registered with this. onResult receives the province, city and district wheel choice.
 * stringCallback receives the out-of-stock option picked in showSuggestionWay. onScroll toggles
 * the top address banner.
 */
public class CartSecondViewActivity extends BaseActivity implements ControlJumpUtil, View.OnClickListener, AddressUtilView.onGetAddressListener, IStringCallback, MyScrollView.OnScrollListener {
    private MyScrollView myScrollView;
    /**
     * Extra keys used in Intents and result Bundles. Keys from the coupon and address pickers are
     * read in onActivityResult; the others are written by onStar and read in handleIntentData.
     */
    public static final String SELECT_RED_PACKET_LIST = "select_redback_List";
    public static final String SELECT_COUPON_LIST = "select_coupon_List";
    public static final String SELECT_ADDRESS_MODEL = "select_address_model";
    public static final String EXCHANGE_IDS = "exchangeIds";
    private static final String FROM_FLAG = "from_flag";
    public static final String JSONSTRING = "json_str";
    public static final String CARLISTBEAN = "cartItemsBeanList_bean";
    public static final String CHECKOUT_OFFERS = "checkout_offers";
    public static final String CHECKOUT_QUANTITYS = "checkout_quantitys";
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them, so a new
     * screen launched for a result needs its own distinct code and its own case there.
     */
    public static final int SELECT_ADDRESS = 3;
    /**
     * Result code of the delivery-option screen. Its reply can carry a changed freight selection,
     * which leads to reCheckFreight.
     */
    public static final int SELECT_FIGHT_CODE = 99;
    public static final int SELECT_COUPON = 2;
    public static final int BILL_REQUEST_CODE = 100;
    private String Tag = CartSecondViewActivity.class.getSimpleName();
    public static final int FIND_PHONE_NUM_CODE = 5;
    private static final int GET_CONTRIBUTION_TIME_CODE = 6;
    public static final int SEARCH_STREET_CODE = 110;
    private TextView pay_toatal_price, pay_toatal_price2, total_weight_tx, tips_show_text2;
    private ListViewForScrollView total_youhui_list, total_freight_list, listview_distribition;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    HorizontalListView good_image_list;
    ImageView a_good_image;
    TextView a_good_desc, total_all_good, total_all_good2, each_good_number;
    private View rl_bill_area, select_dispath_view;
    View guide_show_2, select_redpackage_coupn, each_good_show, many_good_show;
    private GuideViewFragment guideViewFragment;
    private JSONObject messageContents_obj;
    /**
     * Id of the saved shipping address. An empty string means none has been saved yet. Ordering,
     * choosing delivery and the ID-card save path all branch on it. onOrder, reCheckOut and
     * onScroll parse it as an integer, so it must hold digits whenever it is non-empty.
     */
    private String AddressId = "";
    public UserAddress mUserAddressItem = null;
    /**
     * Counts of checked coupons and red packets. selectNumber recomputes them on each call.
     */
    private int cSize = 0;
    private int rSize = 0;
    private int position = -1;
    public String g_address;
    public String g_person_name;
    public String Str_zip_code_ed;
    public int typefrom = 1;
    /**
     * Checkout id from the latest checkout response, set in setAllTotalPrice. It is sent with
     * order creation, freight recalculation, promotion application and the delivery-option screen.
     */
    private String checkoutId = "";
    /**
     * Product ids of the items in the current checkout, rebuilt by initGoodData on every refresh.
     * They are attached to the invoice when one is chosen.
     */
    private List<String> productsIds = new ArrayList<>();
    /**
     * Invoice entries sent as billInfo when the order is created. The invoice result rebuilds it
     * with at most one entry, and a successful creation empties it.
     */
    private List<OrderBillBean> tempLists = new ArrayList<>();
    public String g_phone_num;
    private String g_location_area;
    public String g_address_detail;
    private TextView mBill_style;
    /**
     * The full ID number of the current address, which is what gets sent when the address is
     * saved. temp_card_id is set and cleared alongside it. onOrder checks temp_card_id alone to
     * decide whether an ID is present for non-general-trade orders.
     */
    public String g_cardId_num = "";
    private String g_province = "";
    private String g_city = "";
    private String g_district = "";
    private CartSecondViewBean3.AddressBean mDefaultAddress;
    private double mLat;
    private double mLng;
    private TextView add_address_btn, person_name_tv, phone_num_tv, address_tv, total_org_price, total_freight, total_tariff, tv_select_addr_view, tv_new_addr_district_area;
    private View default_address_area, cart_newAddressArea, addressShow, view_show_freight, view_show_promotion, tips_show_address_view, change_btn, tx_address_default;
    View view_send_why, address_area;
    private List<ProductsBean> productDetailsBeans;
    private TextView tx_lable_show, tips_show_address;
    CheckOutHandler checkhandler;
    private SettlementParamBean mSettlementParamBean;
    private int mTempSupplierType;
    private List<Integer> mExchangeIds;
    private List<CartSecondProductsBean> mList, mspBeans;
    RelativeLayout.LayoutParams params;
    private ImageView img_promptbox_show;
    private ShopInfoBean mShopInfoBean;
    private CartSecondProductsBean clickBean;
    private List<OrderBillBean> billList;
    private OrderBillBean mBill;
    CommonAdapter<CartSecondViewBean3.PromotionBean> promotionBeanCommonAdapter;
    List<CartSecondViewBean3.FreightsBean> freightsList;
    List<CartSecondViewBean3.DistributionsBean> distributionsBeanList;
    private RequesDatatHandler mRequestHandler;
    private RequestHandler1 mRequestHandler1 = new RequestHandler1(this);
    private RequestHandler2 mRequestHandler2;
    private RequesDatatHandler_ mRequestHandler_;
    private AddressUtilView wheelView;
    List<CartSecondViewBean3.GoodItemsBean> goodItemsBeanList;
    private List<YouHuiBean> promotionsList;
    private TextView tv_new_addr_save, tv_red_promon;
    private LinearLayout ll_input_idcard;
    private EditText et_cart_idcard, et_customer_remarks, et_new_addr_username, et_new_addr_phone, et_new_addr_detail;
    private Activity mActivity;
    /**
     * Set by initData as needIDCard == 0. When false, the ID-card row shows, the order requires an
     * ID number, and the invoice and out-of-stock options are withdrawn.
     */
    private boolean mIsGeneralTrade = true;    //是否为一般贸易
    private int mDistributionType = 0;
    private int isUpTime = 0;
    private UserAddress mUserAddress;
    private SharePreferenceUtil spUtil;
    private List<CouponBean> couponList;
    private List<CouponBean> redPacketList;
    int mCouponLimit, mRedPacketLimit;
    private PromotionBean mPromotionItem;
    /**
     * True only while the user is expected to type an ID number. The ID field's watcher ignores
     * all text changes while this is false, so masked text written by code does not replace
     * g_cardId_num.
     */
    private boolean isEditIdCard = false;
    private ImageView ivFixIdBtn;
    private TextView tvFixIdenBtn;

    private String jsonString;
    public static final String TO_JIESUAN = "to_jiesuan";
    private List<String> selectedcouponIds, selectedRedpacketIds;
    private String groupId;
    private int groupState;
    private String g_city_province_str = "";
    private TitleBarView title_view;


    private View ll_constribution_way_area_new;

    private List<OrderBillBean> billTempList;
    private int supplierId;
    List<CouponBean> mRedPackageList;
    List<CouponBean> mCouponBeanList;
    private String temp_card_id = "";
    private View tips_show_o2o2;
    private View addressView;
    private String isBuyNote = "";
    /**
     * Index of the chosen out-of-stock option from showSuggestionWay: 0, 1 or 2. The default 0
     * selects the first option. It is sent as shortageHandleType with the order.
     */
    private int shortageHandleType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups must run first, because handleIntentData calls initData, which writes
        // to views found in initView, init and initNewAddressArea.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_second_view_new2);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = CartSecondViewActivity.this;
        billList = new ArrayList<>();
        billTempList = new ArrayList<>();
        spUtil = new SharePreferenceUtil(mActivity,
                "selected_location_file");
        initView();
        init();
        initNewAddressArea();
        handleIntentData();
    }

    /**
     * Reads the launch extras and renders the first checkout. It closes the page with an error
     * toast when the Intent is null, when the JSON is empty or unparsable, or when a cart launch
     * lacks its lists.
     */
    private void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            jsonString = intent.getStringExtra(JSONSTRING);
            mSettlementParamBean = (SettlementParamBean) intent.getSerializableExtra(CARLISTBEAN);//购物车的数据
            supplierId = intent.getIntExtra("supplierId", 0);
            mCheckOffersList = (List<Long>) intent.getSerializableExtra(CHECKOUT_OFFERS);
            mCheckQuantityList = (List<Long>) intent.getSerializableExtra(CHECKOUT_QUANTITYS);
            mExchangeIds = (List<Integer>) intent.getSerializableExtra(EXCHANGE_IDS);//兑换券ID
            // FROM_FLAG defaults to 0 when absent. The one-argument onStar does not send it, so
            // that launch skips the list check below.
            typefrom = intent.getIntExtra(FROM_FLAG, 0);
            groupState = intent.getIntExtra("groupState", 0);
            groupId = intent.getStringExtra("groupId");
            // Launches marked 1 or 2 must carry both the offer and the quantity lists. A missing
            // list ends the page before anything is drawn.
            if (typefrom == 2 || typefrom == 1) {
                if (mCheckOffersList == null || mCheckQuantityList == null) {
                    showToast("数据异常,请稍后重试");
                    finish();
                    return;
                }
            }


        } else {
            showToast("数据异常,请稍后重试");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                showWaitingDialog("加载中...");
                LoggerUtil.json("jsonString=============" + jsonString);
                initData(jsonString);
            } catch (JSONException e) {
                dismissWaitingDialog();
                showToast("数据异常,请稍后重试");
                finish();
                return;
            }
            // Placed after initData because mIsGeneralTrade is only known once the checkout JSON
            // has been parsed.
            if (mIsGeneralTrade) {
                mTips_show.setVisibility(View.VISIBLE);
            } else {
                mTips_show.setVisibility(View.GONE);
            }

        } else {
            showToast("数据异常,请稍后重试");
            finish();
            return;
        }
    }

    private List<Long> mCheckOffersList;
    private List<Long> mCheckQuantityList;
    private View mTips_show;

    /**
     * Finds the views that do not belong to the address block and wires their listeners. Tapping
     * the notice view hides it for the rest of this page's life.
     */
    private void initView() {
        guide_show_2 = findViewById(R.id.guide_show_2);
        pay_toatal_price = (TextView) findViewById(R.id.pay_toatal_price);
        pay_toatal_price2 = (TextView) findViewById(R.id.pay_toatal_price2);
        total_weight_tx = (TextView) findViewById(R.id.total_weight_tx);
        mTips_show = findViewById(R.id.tips_show);
        mTips_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTips_show.setVisibility(View.GONE);
            }
        });
        tips_show_o2o2 = findViewById(R.id.tips_show_o2o2);
        tips_show_text2 = (TextView) findViewById(R.id.tips_show_text2);

        rl_bill_area = findViewById(R.id.rl_bill_area);
        select_dispath_view = findViewById(R.id.select_dispath_view);
        select_dispath_view.setOnClickListener(this);
        good_image_list = (HorizontalListView) findViewById(R.id.good_image_list);
        total_all_good = (TextView) findViewById(R.id.total_all_good);
        a_good_image = (ImageView) findViewById(R.id.a_good_image);
        a_good_desc = (TextView) findViewById(R.id.a_good_desc);
        total_all_good2 = (TextView) findViewById(R.id.total_all_good2);
        each_good_number = (TextView) findViewById(R.id.each_good_number);
        many_good_show = findViewById(R.id.many_good_show);
        each_good_show = findViewById(R.id.each_good_show);
        select_redpackage_coupn = findViewById(R.id.select_redpackage_coupn);
        select_redpackage_coupn.setOnClickListener(this);
        et_cart_idcard = (EditText) findViewById(R.id.et_cart_idcard);
        tvFixIdenBtn = (TextView) findViewById(R.id.tv_cart_fix_identify);
        ivFixIdBtn = (ImageView) findViewById(R.id.iv_cart_fix_identify);
        listview_distribition = (ListViewForScrollView) findViewById(R.id.listview_distribition);
        tips_show_address_view = findViewById(R.id.tips_show_address_view);
        tips_show_address = (TextView) findViewById(R.id.tips_show_address);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollview);
        address_area = findViewById(R.id.address_area);
        myScrollView.setOnScrollListener(this);
        mBill_style = (TextView) findViewById(R.id.bill_style);
        rl_bill_area.setOnClickListener(this);
        view_show_freight = findViewById(R.id.view_show_freight);
        view_show_promotion = findViewById(R.id.view_show_promotion);
        view_show_freight.setOnClickListener(this);
        tv_red_promon = (TextView) findViewById(R.id.tv_red_promon);
        tx_address_default = findViewById(R.id.tx_address_default);
        tx_lable_show = (TextView) findViewById(R.id.tx_lable_show);

        view_send_why = findViewById(R.id.view_send_why);
        img_promptbox_show = (ImageView) findViewById(R.id.img_promptbox_show);

        // Opens a bottom sheet with one row per delivery package. Each row gets a Chinese ordinal
        // from Utils.ToCH, the package's item count and its dispatch origin. With no distributions
        // the click does nothing.
        view_send_why.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_show, null);
                ListView listview_show = (ListView) root.findViewById(R.id.listview_show);
                if (distributionsBeanList != null && distributionsBeanList.size() > 0) {
                    final int size = distributionsBeanList.size();
                    CommonAdapter<CartSecondViewBean3.DistributionsBean> distributionsBeanCommonAdapter = new CommonAdapter<CartSecondViewBean3.DistributionsBean>(CartSecondViewActivity.this, distributionsBeanList, R.layout.adapter_dialog_item) {
                        @Override
                        public void convert(CommonHolder helper, CartSecondViewBean3.DistributionsBean item, int position) {
                            // Rows are numbered from one, so position 0 becomes the first ordinal.
                            // The divider is hidden on the last row.
                            helper.setText(R.id.tv_desc, Utils.ToCH(position + 1) + " (" + distributionsBeanList.get(position).getTradeNumbers() + "件商品)");
                            helper.setText(R.id.tv_desc2, "从" + distributionsBeanList.get(position).getBusinessTypeName() + "发货");
                            if (position == size - 1) {
                                helper.getView(R.id.view_line).setVisibility(View.GONE);
                            } else {
                                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);

                            }
                        }
                    };


                    listview_show.setAdapter(distributionsBeanCommonAdapter);
                    root.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.cancel();
                        }
                    });
                    bottomDialog.setContentView(root);
                    Window dialogWindow = bottomDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.x = 0;
                    lp.y = 0;
                    // Makes the sheet span the screen width and gives it the content's measured
                    // height. measure(0, 0) measures without limits, so the height is the list's
                    // natural size.
                    lp.width = getResources().getDisplayMetrics().widthPixels;

                    root.measure(0, 0);
                    lp.height = root.getMeasuredHeight();
                    lp.alpha = 9f;
                    dialogWindow.setAttributes(lp);
                    bottomDialog.show();
                }
            }
        });
    }

    /**
     * Builds a two-step guide that cannot be dismissed by tapping outside. The first step
     * highlights the address block and the second highlights guide_show_2. view_address is
     * assigned in initNewAddressArea, which onCreate runs before this can be reached through
     * initData.
     */
    private void showGuideView() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        View guideview_address = View.inflate(this, R.layout.guideview_address, null);
        View guideview_address2 = View.inflate(this, R.layout.guideview_address2, null);

        int space = Utils.dp2px(this, 6);
        guideViewFragment = new GuideViewFragment
                .Builder()
                .addGuidViewBundle(new GuideViewBundle
                        .Builder()
                        .setTargetView(view_address)
                        .setOutlineType(GuideViewBundle.OUTLINE_RECT)
                        .setHintViewParams(params)
                        .setHintViewMargin(-Utils.dp2px(this, 100), 0, 0, 0)
                        .setHintView(guideview_address)
                        .setHintViewDirection(GuideViewBundle.BOTTOM)
                        .setTransparentSpace(space, space, space, space)
                        .build())
                .setCancelable(false)
                .addGuidViewBundle(new GuideViewBundle
                        .Builder()
                        .setTargetView(guide_show_2)
                        .setHintView(guideview_address2)
                        .setHintViewMargin(-Utils.dp2px(this, 180), -550, 0, 0)
                        .setTransparentSpace(space, space, space, space)
                        .setOutlineType(GuideViewBundle.OUTLINE_RECT)
                        .setHintViewParams(params)
                        .setHintViewDirection(GuideViewBundle.BOTTOM)
                        .build())
                .build();
        guideViewFragment.show(getSupportFragmentManager(), "hit");
    }

    /**
     * Called by the out-of-stock dialog with the option text and its index. An empty text changes
     * nothing. Otherwise the index becomes shortageHandleType and the text is shown in the summary
     * row.
     */
    @Override
    public void stringCallback(String result, int position) {
        if (!TextUtils.isEmpty(result)) {

            shortageHandleType = position;
            tips_show_text2.setText(result);
            isBuyNote = result;
        }
    }

    /**
     * Masks the middle four digits of an 11-digit mobile number: 13812345678 becomes 138****5678.
     * It reads characters up to index 11, so the number must have at least that many.
     */
    private String handlePhoneStr(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }


    /**
     * Switches the ID-card row between three states. State 1 means editable but not yet savable,
     * with a greyed, disabled save text. State 2 means editable and savable, with a red save text.
     * Any other state locks the field and shows the edit icon in place of the save text. With
     * isInit true, state 2 is treated as locked.
     */
    private void changeEditIdentifyState(int state, boolean isInit) {// 1 可编辑（未填完） 2 可保存 其他 不可编辑
        if (isInit) {
            if (state == 1) {
                et_cart_idcard.setEnabled(true);
                tvFixIdenBtn.setEnabled(false);
                tvFixIdenBtn.setVisibility(View.VISIBLE);
                ivFixIdBtn.setVisibility(View.GONE);
                tvFixIdenBtn.setBackgroundColor(getResources().getColor(R.color.mszy_hui));
            } else {
                et_cart_idcard.setEnabled(false);
                tvFixIdenBtn.setVisibility(View.GONE);
                ivFixIdBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (state == 1) {
                tvFixIdenBtn.setEnabled(false);
                tvFixIdenBtn.setVisibility(View.VISIBLE);
                et_cart_idcard.setEnabled(true);
                ivFixIdBtn.setVisibility(View.GONE);
                tvFixIdenBtn.setBackgroundColor(getResources().getColor(R.color.mszy_hui));
            } else if (state == 2) {
                ivFixIdBtn.setVisibility(View.GONE);
                tvFixIdenBtn.setVisibility(View.VISIBLE);
                tvFixIdenBtn.setEnabled(true);
                et_cart_idcard.setEnabled(true);
                tvFixIdenBtn.setBackgroundColor(getResources().getColor(R.color.color_fc323d));
            } else {
                tvFixIdenBtn.setVisibility(View.GONE);
                ivFixIdBtn.setVisibility(View.VISIBLE);
                et_cart_idcard.setEnabled(false);
            }

        }

    }

    private void init() {

        // Image options for the goods thumbnails. Images are cached on disk but not in memory,
        // decoded as RGB_565, and a grey placeholder appears while loading, on failure or for an
        // empty URI.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.grey_color_1)
                .showImageForEmptyUri(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
                .cacheOnDisk(true).resetViewBeforeLoading(false).build();
        title_view = (TitleBarView) findViewById(R.id.title_view);
        total_org_price = (TextView) findViewById(R.id.total_org_price);
        total_freight = (TextView) findViewById(R.id.total_freight);
        total_freight_list = (ListViewForScrollView) findViewById(R.id.total_freight_list);
        total_youhui_list = (ListViewForScrollView) findViewById(R.id.total_youhui_list);
        addressShow = findViewById(R.id.addressShow_relite);
        add_address_btn = (TextView) findViewById(R.id.add_address_btn_relite);
        add_address_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        add_address_btn.getPaint().setAntiAlias(true);
        click_button_order = (Button) findViewById(R.id.click_button_order);
        et_customer_remarks = (EditText) findViewById(R.id.et_customer_remarks);

        ll_constribution_way_area_new = findViewById(R.id.ll_constribution_way_area_new);

        // The back arrow uses the same confirm-leave dialog as the hardware back key in
        // onBackPressed.
        title_view.setTitle("填写订单").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back).setRightIsShow(View.GONE).setLeftRightOnClickCallback(
                new TitleBarView.InTitltOnClickLisente() {

                    @Override
                    public void onLeftOnClick() {
                        showToastInfo();
                    }

                    @Override
                    public void onRightOnClick() {
                    }
                });
        // Shows a notice once the remark reaches 100 characters. The watcher leaves the text
        // itself unchanged.
        et_customer_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 100) {
                    T.showShort(mActivity, "目前支持备注长度100个字数以内");
                }
            }
        });

    }

    /**
     * Copies one checkout response into the totals area. It keeps the coupon and red-packet lists
     * and their limits for the picker, the checkout id for later requests and the freight list for
     * the freight dialog.
     */
    private void setAllTotalPrice(CartSecondViewBean3 csvBean) {
        //优惠券
        mCouponBeanList = csvBean.getCoupons();
        //红包
        mRedPackageList = csvBean.getRedPackets();
        //优惠券个数限制
        mCouponLimit = csvBean.getCouponLimit();
        //红包个数限制
        mRedPacketLimit = csvBean.getRedPacketLimit();
        checkoutId = csvBean.getCheckoutId();
        freightsList = csvBean.getFreights();
        total_freight.setText("¥" + csvBean.getTotalFreight());
        //总价
        total_org_price.setText("¥" + csvBean.getTotalPrice());
        pay_toatal_price.setText(csvBean.getTotalSalePrice());
        pay_toatal_price2.setText("¥" + csvBean.getTotalSalePrice());
        // The weight line appears only for a positive total weight. A weight of 0 hides it.
        if (csvBean.getTotalWeight() > 0) {
            total_weight_tx.setText("(总重量" + csvBean.getTotalWeight() + "kg)");
            total_weight_tx.setVisibility(View.VISIBLE);
        } else {
            total_weight_tx.setVisibility(View.GONE);
        }

        // Builds the discount rows in a fixed order: checked coupons, then server promotions, then
        // checked red packets. For example, one checked coupon, two promotions and one checked red
        // packet give four rows. The summary text counts only the coupon and the red packet: one
        // and one.
        int selectedcoupon = 0;
        List<CartSecondViewBean3.PromotionBean> promotionBeanList = new ArrayList<>();
        if (csvBean.getCoupons() != null && csvBean.getCoupons().size() > 0) {

            for (CouponBean couponBean : csvBean.getCoupons()) {
                if (couponBean.isChecked()) {
                    selectedcoupon += 1;
                    promotionBeanList.add(new CartSecondViewBean3.PromotionBean(couponBean.getActual(), couponBean.getName()));
                }
            }
        }

        //促销
        if (csvBean.getPromotions() != null && csvBean.getPromotions().size() > 0) {
            promotionBeanList.addAll(csvBean.getPromotions());
        }

        int selectedRedpacket = 0;
        if (csvBean.getRedPackets() != null && csvBean.getRedPackets().size() > 0) {
            for (CouponBean couponBean : csvBean.getRedPackets()) {
                if (couponBean.isChecked()) {
                    selectedRedpacket += 1;

                    promotionBeanList.add(new CartSecondViewBean3.PromotionBean(couponBean.getActual(), couponBean.getName()));
                }
            }
        }
        // With no discount rows at all, the whole discount block is hidden.
        if (promotionBeanList != null && promotionBeanList.size() > 0) {
            CommonAdapter<CartSecondViewBean3.PromotionBean> promotionBeanCommonAdapter = new CommonAdapter<CartSecondViewBean3.PromotionBean>(this, promotionBeanList, R.layout.freight_list_item) {
                @Override
                public void convert(CommonHolder helper, CartSecondViewBean3.PromotionBean item, int position) {
                    helper.setText(R.id.txt_name, item.getName());
                    helper.setText(R.id.txt_price, "- ¥" + item.getActual());
                }
            };
            total_youhui_list.setAdapter(promotionBeanCommonAdapter);
            view_show_promotion.setVisibility(View.VISIBLE);
        } else {
            view_show_promotion.setVisibility(View.GONE);
        }


        tv_red_promon.setText("已使用优惠券" + selectedcoupon + "张,红包" + selectedRedpacket + "个");
    }


    /**
     * Finds the address block's views and wires the new-address form and the ID-card controls.
     * et_cart_idcard and the two fix-identify views were already found in initView; this finds
     * them again from the same layout.
     */
    private void initNewAddressArea() {
        addressView = findViewById(R.id.address_layout);
        default_address_area = addressView.findViewById(R.id.default_address_area);
        cart_newAddressArea = addressView.findViewById(R.id.cart_newAddressArea);
        address_tv = (TextView) findViewById(R.id.address_tv);
        person_name_tv = (TextView) findViewById(R.id.person_name_tv);
        view_address = findViewById(R.id.view_address);
        phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);
        et_cart_idcard = (EditText) findViewById(R.id.et_cart_idcard);
        ll_input_idcard = (LinearLayout) findViewById(R.id.ll_input_idcard);
        tvFixIdenBtn = (TextView) findViewById(R.id.tv_cart_fix_identify);
        ivFixIdBtn = (ImageView) findViewById(R.id.iv_cart_fix_identify);
        change_btn = findViewById(R.id.change_btn);
        wheelView = (AddressUtilView) findViewById(R.id.shopcart__addr_view);
        wheelView.setOnGetAddressListener(this);
        et_new_addr_username = (EditText) findViewById(R.id.et_new_addr_username);
        et_new_addr_phone = (EditText) findViewById(R.id.et_new_addr_phone);


        tv_new_addr_district_area = (TextView) findViewById(R.id.tv_new_addr_district_area);
        et_new_addr_detail = (EditText) findViewById(R.id.et_new_addr_detail);
        tv_new_addr_save = (TextView) findViewById(R.id.tv_new_addr_save);
        tv_select_addr_view = (TextView) findViewById(R.id.tv_select_addr_view);
        tv_new_addr_district_area.setOnClickListener(this);
        tv_new_addr_save.setOnClickListener(this);
        tv_select_addr_view.setOnClickListener(this);
        tvFixIdenBtn.setOnClickListener(this);
        ivFixIdBtn.setOnClickListener(this);
        // Turns the save button purple and changes its label once the detail has 5 or more
        // characters, which matches the 5-character minimum in infoRight. The button stays
        // clickable at any length; infoRight does the real check.
        et_new_addr_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 5) {
                    tv_new_addr_save.setBackgroundColor(Color.parseColor("#5b3179"));
                    tv_new_addr_save.setText("保存地址");
                } else {
                    tv_new_addr_save.setBackgroundColor(Color.parseColor("#999999"));
                    tv_new_addr_save.setText("补全当前地址");
                }
            }
        });

        et_cart_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Also fires on setText calls made by this class, not only on typing. Exactly 18
            // characters in edit mode stores the number and enables saving. Any other length in
            // edit mode clears both stored card values and returns to the unsaveable state.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 18) {
                    if (isEditIdCard) {
                        g_cardId_num = s.toString().trim();
                        changeEditIdentifyState(2, false);
                    }
                } else if (isEditIdCard) { //清空数据
                    g_cardId_num = "";
                    temp_card_id = "";
                    changeEditIdentifyState(1, false);
                }
            }
        });


    }

    /**
     * Opens the address list with a no_delete extra. The chosen address comes back under
     * SELECT_ADDRESS and is applied in onActivityResult.
     */
    public void OnChangeAddress(View v) {

        MobclickAgent.onEvent(this, "changeAddress");
        Intent it = new Intent(this, AddressListManagerActivity.class);
        it.putExtra("no_delete", "no_delete_address");
        startActivityForResult(it, SELECT_ADDRESS);
    }

    public void OnOrderButtonClick(View v) {
        onOrder();
    }


    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The URI set is static
     * and synchronized, so it is shared by every instance and only grows while the process lives.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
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
     * Submits the order. A fast double tap is ignored. An unsaved new-address form blocks the
     * submit and is pointed out. Without a network only a toast appears. Otherwise the address,
     * checkout, invoice, out-of-stock choice and optional remark are posted, and RequestHandler2
     * handles the reply.
     */
    private void onOrder() {
        if (!OtherUtils.isFastDoubleClick()) {

            // The new-address form is visible only while no address is saved. The page scrolls
            // back to the top to show it, and the prompt image blinks.
            if (cart_newAddressArea.getVisibility() == View.VISIBLE) {
                showToast("请先保存地址");
                if (myScrollView.getLastScrollY() != 0) {
                    myScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            myScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
                // The keyframes 0,1,0,1,0,1,0 over 1000 ms give three flashes, and the image ends
                // fully transparent.
                ObjectAnimator animator = ObjectAnimator.ofFloat(img_promptbox_show, "alpha", 0f, 1f, 0f, 1f, 0f, 1f, 0f);
                animator.setDuration(1000L);
                animator.start();
            } else {
                UrlUtil.isConnected = NetUtil
                        .isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    HashMap<String, Object> map = new HashMap<>();

                    // Orders that need an ID (not general trade) stop here until an ID number is
                    // on file for the address.
                    if (!mIsGeneralTrade && TextUtils.isEmpty(temp_card_id)) {
                        T.showShort(mActivity, "请上传和名称相对的身份证信息");
                        return;
                    }

                    if (AddressId != null && !"".equals(AddressId)) {
                        String goodsRemarks = et_customer_remarks.getText().toString().trim();                //备注
                        // AddressId is parsed as an int because the create endpoint receives
                        // addressId as a number.
                        map.put("addressId", Integer.parseInt(AddressId));
                        map.put("checkoutId", checkoutId);
                        map.put("billInfo", tempLists);
                        map.put("shortageHandleType", shortageHandleType);
                        if (!TextUtils.isEmpty(goodsRemarks)) {
                            map.put("messageInfo", goodsRemarks);
                        }

                        Gson gson = new Gson();
                        // The Gson output is posted as it is, with its escapes, so values such as
                        // the remark text stay valid JSON.
                        String data_str = gson.toJson(map);
                        LogsUtil.e("-----------------订单数据 ------------- " + data_str);
                        // billInfo is already inside data_str. The invoice list is kept until an
                        // order is created, so a later attempt sends it again.
                        showWaitingDialog("正在生成订单...");
                        if (mRequestHandler2 == null) {
                            mRequestHandler2 = new RequestHandler2(this);
                        }
                        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/create", data_str, mRequestHandler2);
                    } else {
                        showToast("地址信息有误");
                    }


                } else {
                    dismissWaitingDialog();
                    showToast("请检查网络后再试");
                }
            }
        }
    }

    /**
     * Re-runs checkout after the address changes so freight and totals match the new address. It
     * reuses the SettlementParamBean from the launch Intent, so a launch through the one-argument
     * onStar posts nothing. The reply goes to CheckOutHandler and from there to initData.
     */
    private void reCheckOut() {
        if (checkhandler == null) {
            checkhandler = new CheckOutHandler(
                    this);
        }
        if (mSettlementParamBean != null) {
            mSettlementParamBean.getAddress().setId(Integer.valueOf(AddressId));
            // Coordinates are sent as 0.0 here, whatever mLat and mLng hold. The server works from
            // the address id set on the line above.
            mSettlementParamBean.getAddress().setLatitude(0.0);
            mSettlementParamBean.getAddress().setLongitude(0.0);
            mSettlementParamBean.setGroupState(groupState + "");
            mSettlementParamBean.setGroupDetailId(groupId);
            checkout_data_str = GsonUtils.GsonString(mSettlementParamBean);

            showWaitingDialog("更新中...");
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/trade/checkout", checkout_data_str,
                    checkhandler);
        }
    }

    private String checkout_data_str = null;

    /**
     * 重新计算运费
     */
    private void reCheckFreight(List<SubmitDistributionBean> submitDistributionBeans) {
        // The freight result shares CheckOutHandler with reCheckOut, so a new freight quote also
        // fully re-renders the page through initData and enables the order button again.
        if (checkhandler == null) {
            checkhandler = new CheckOutHandler(
                    this);
        }
        // The body is the chosen per-package delivery options plus the current checkoutId,
        // serialized with fastjson and posted to v2/trade/freight.
        FeightListBean feightListBean = new FeightListBean(submitDistributionBeans, checkoutId);
        String feightListBean_str = JSON.toJSONString(feightListBean);
        showWaitingDialog("更新中...");
        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/freight", feightListBean_str,
                checkhandler);

    }

    /**
     * Handles replies from both v3/trade/checkout and v2/trade/freight. msg.what carries the HTTP
     * status, or 0; the JSON body holds its own code. A body code of 200 re-renders the page and
     * enables ordering. A code of 401 goes to UrlUtil.ConvertErrorInfo. Any other code shows the
     * message and greys out and disables the order button, so an unusable address stops the order.
     * The waiting dialog is dismissed after every message.
     */
    private static class CheckOutHandler extends Handler {
        private SoftReference<CartSecondViewActivity> mActivity;

        public CheckOutHandler(CartSecondViewActivity activity) {
            mActivity = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        // When the body has no readable code, SyncFlag stays 0 and the reply goes
                        // down the error path.
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (SyncFlag == HttpStatus.SC_OK) {
                            try {
                                mActivity.get().initData(jsonString);
                                mActivity.get().click_button_order.setEnabled(true);
                                mActivity.get().click_button_order.setBackground(
                                        mActivity.get().getResources()
                                                .getDrawable(R.drawable.bl_sd_bt_pay_selector));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject errorContents_obj = JsonHelper
                                    .loadJSON(jsonString);
                            try {
                                if (SyncFlag == HttpStatus.SC_UNAUTHORIZED) {
                                    UrlUtil.ConvertErrorInfo(mActivity.get());
                                } else {
                                    String dataString = errorContents_obj
                                            .getString("data");
                                    if (!TextUtils.isEmpty(dataString)) {
                                        // This one server message is shown as a long toast. Other
                                        // messages pass through UrlUtil.ConvertErrorInfo first.
                                        if (dataString.equals("不支持的地址")) {
                                            T.showLong(mActivity.get().mActivity, "不支持的地址");
                                        } else {
                                            mActivity.get().showToast(
                                                    UrlUtil.ConvertErrorInfo(dataString));
                                        }
                                    }
                                    mActivity.get().click_button_order.setEnabled(false);
                                    mActivity.get().click_button_order.setBackground(
                                            mActivity.get().getResources()
                                                    .getDrawable(R.drawable.bl_sd_bt_grey));
                                }

                            } catch (JSONException e) {
                                mActivity.get().dismissWaitingDialog();
                            }
                        }

                    }
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                case HttpStatus.SC_NOT_FOUND:
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                case 600:
                    mActivity.get().showToast("操作失败，服务器异常");
                    break;
                default:
                    break;
            }
            mActivity.get().dismissWaitingDialog();
        }
    }

    /**
     * Sends the coupons and red packets chosen in the picker to v2/trade/promotions/apply. The
     * usage label is updated from the local choice before the server answers. The reply goes to
     * RequesDatatHandler_, which re-renders goods and totals but not the address.
     */
    private void loadDataSelectFromServer() {
        selectNumber();
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("checkoutId", checkoutId);
        map2.put("coupons", selectedcouponIds.toArray());
        map2.put("redPackets", selectedRedpacketIds.toArray());
        tv_red_promon.setText("已使用优惠券" + selectedcouponIds.size() + "张,红包" + selectedRedpacketIds.size() + "个");
        //使用优惠券
        String data_str = new Gson().toJson(map2).replace("\\", "");
        Log.i("synchronize", data_str);
        showWaitingDialog("正在加载...");
        if (mRequestHandler_ == null) {
            mRequestHandler_ = new RequesDatatHandler_(this);
        }

        NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/promotions/apply", data_str, mRequestHandler_);
    }

    /**
     * Generic checkout reply handler: a body code of 200 leads to a full initData, other codes
     * show the server message. A status of 500 is silent and any other status shows a
     * check-your-data toast. The SoftReference means replies that arrive after the activity has
     * been reclaimed are dropped.
     */
    static class RequesDatatHandler extends Handler {
        SoftReference<CartSecondViewActivity> wActivitys;

        public RequesDatatHandler(CartSecondViewActivity activity) {
            wActivitys = new SoftReference<CartSecondViewActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CartSecondViewActivity secondViewActivity = wActivitys.get();
            if (secondViewActivity != null) {
                switch (msg.what) {
                    case HttpStatus.SC_CREATED:
                    case HttpStatus.SC_OK:
                    case 0:
                        secondViewActivity.dismissWaitingDialog();
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == HttpStatus.SC_OK) {
                                try {
                                    secondViewActivity.initData(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    secondViewActivity.showToast(UrlUtil
                                            .ConvertErrorInfo(messageContents_obj.getString("data")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        break;
                    default:
                        secondViewActivity.showToast("请核实数据");
                        break;
                }
                secondViewActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Same flow as RequesDatatHandler, but a success calls initData2, so only goods, discounts and
     * totals change, and the address area and trade type stay as they are.
     */
    static class RequesDatatHandler_ extends Handler {
        SoftReference<CartSecondViewActivity> wActivitys;

        public RequesDatatHandler_(CartSecondViewActivity activity) {
            wActivitys = new SoftReference<CartSecondViewActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CartSecondViewActivity secondViewActivity = wActivitys.get();
            if (secondViewActivity != null) {
                switch (msg.what) {
                    case HttpStatus.SC_CREATED:
                    case HttpStatus.SC_OK:
                    case 0:
                        secondViewActivity.dismissWaitingDialog();
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == HttpStatus.SC_OK) {
                                try {
                                    secondViewActivity.initData2(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    secondViewActivity.showToast(UrlUtil
                                            .ConvertErrorInfo(messageContents_obj.getString("data")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        break;
                    default:
                        secondViewActivity.showToast("请核实数据");
                        break;
                }
                secondViewActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    private View view_address;
    private Button click_button_order;
    private int addressViewHight = 0;

    /**
     * Nothing happens until an address with a positive id exists.
     */
    @Override
    public void onScroll(int scrollY) {
        // 滚过地址区域后显示顶部的地址提示条
        if (TextUtils.isEmpty(AddressId) || Integer.valueOf(AddressId) <= 0) {
            return;
        }
        // The threshold is the address block's height less 10 px. With a 300 px block, the banner
        // shows for scrollY of 290 or more and hides below that.
        addressViewHight = address_area.getHeight() - 10;
        if (scrollY >= addressViewHight) {
            tips_show_address_view.setVisibility(View.VISIBLE);
        } else {
            tips_show_address_view.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the cart count fetched after an order is created. It stores the count globally and
     * updates the home tab badge. It finishes this activity whatever the status or body, so the
     * count request is also what closes the page.
     */
    @SuppressLint("HandlerLeak")
    private Handler cartNumberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                    dismissWaitingDialog();
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == HttpStatus.SC_OK) {

                            try {
                                int number = messageContents_obj
                                        .getInt("data");
                                //获取数量
                                ShoppingCartNewHelper.CartCount = number;
                                if (HomePageActivity.mBarBottom != null) {
                                    HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                }
                            } catch (JSONException e) {

                            }

                        } else {
                            try {
                                showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }

            dismissWaitingDialog();
            finish();
            super.handleMessage(msg);
        }
    };
    private String checkProvice;

    /**
     * Handles the reply from saving or creating an address. On success it copies the saved
     * address, masks or unlocks the ID row, shows the address block and calls reCheckOut to
     * reprice for it. A failure shows the message and unlocks ID editing again.
     */
    static class RequestHandler1 extends Handler {

        SoftReference<CartSecondViewActivity> wrfAct;

        public RequestHandler1(CartSecondViewActivity activity) {
            wrfAct = new SoftReference<CartSecondViewActivity>(
                    activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final CartSecondViewActivity viewActivity = wrfAct.get();
            if (viewActivity != null) {
                viewActivity.dismissWaitingDialog();
                switch (msg.what) {
                    case HttpStatus.SC_CREATED:
                    case HttpStatus.SC_OK:
                    case 0:
                        viewActivity.dismissWaitingDialog();
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper
                                    .loadJSON(jsonString);
                            JSONObject dataString_obj = null;
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                                dataString_obj = JsonHelper.loadJSON(messageContents_obj.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The name and phone are not read from the reply; they keep the values
                            // that infoRight or the earlier address set.
                            if (SyncFlag == HttpStatus.SC_OK) {
                                try {
                                    // Fields are copied one by one. A missing key ends the copying
                                    // at that key, and every later field keeps its earlier value.
                                    viewActivity.AddressId = dataString_obj
                                            .getString("id");
                                    viewActivity.g_province = dataString_obj
                                            .getString("province");
                                    viewActivity.g_city = dataString_obj
                                            .getString("city");
                                    viewActivity.g_district = dataString_obj
                                            .getString("district");
                                    viewActivity.g_address_detail = dataString_obj
                                            .getString("address");
                                    viewActivity.g_cardId_num = dataString_obj
                                            .getString("identification");
                                    viewActivity.mLat = dataString_obj.getDouble("latitude");
                                    viewActivity.mLng = dataString_obj.getDouble("longitude");
                                    viewActivity.temp_card_id = dataString_obj
                                            .getString("identification");
                                    if (dataString_obj.has("area")) {
                                        viewActivity.g_location_area = dataString_obj
                                                .getString("area");
                                    }
                                    // For orders that need an ID, a saved number is shown masked
                                    // and locked. isEditIdCard is cleared before setText so the
                                    // field's watcher leaves g_cardId_num alone.
                                    if (!viewActivity.mIsGeneralTrade) {
                                        if (!TextUtils.isEmpty(viewActivity.g_cardId_num)) {
                                            viewActivity.isEditIdCard = false;
                                            viewActivity.changeEditIdentifyState(3, false);
                                            viewActivity.et_cart_idcard.setText(viewActivity.cardId());
                                        } else {
                                            viewActivity.isEditIdCard = true;
                                        }

                                    }


                                } catch (JSONException e) {
                                }
                                // The display string joins province, city, district, area and
                                // detail with single spaces.
                                viewActivity.g_city_province_str = viewActivity.g_province
                                        + " " + viewActivity.g_city + " "
                                        + viewActivity.g_district + " "
                                        + viewActivity.g_location_area + " "
                                        + viewActivity.g_address_detail;
                                viewActivity.address_tv.setText(viewActivity.g_city_province_str);
                                viewActivity.tips_show_address.setText(viewActivity.g_city_province_str);
                                viewActivity.person_name_tv.setText(viewActivity.g_person_name);
                                viewActivity.phone_num_tv.setText(viewActivity.handlePhoneStr(viewActivity.g_phone_num));
                                viewActivity.cart_newAddressArea.setVisibility(View.GONE);
                                viewActivity.default_address_area.setVisibility(View.VISIBLE);

                                // Freight and totals depend on the address, so checkout is
                                // requested again before the page scrolls back to the top.
                                viewActivity.reCheckOut();
                                viewActivity.myScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewActivity.myScrollView.fullScroll(ScrollView.FOCUS_UP);
                                    }
                                });


                            } else {
                                try {
                                    viewActivity.showToast(UrlUtil
                                            .ConvertErrorInfo(messageContents_obj.getString("data")));
                                    viewActivity.isEditIdCard = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        viewActivity.showToast("服务器错误，保存失败");
                        break;
                    default:
                        viewActivity.showToast("请核实数据");
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Full re-render from a checkout JSON. The trade type must be set first, because
     * initAddressView and initGoodData both branch on mIsGeneralTrade. needIDCard 0 means general
     * trade; any other value means an ID is required.
     */
    private void initData(String jsonString) throws JSONException {
        CartSecondViewBean3 csvBean3 = GsonUtils.GsonToDataBean(jsonString,
                CartSecondViewBean3.class);
        int needIDCard = csvBean3.getNeedIDCard();
        mIsGeneralTrade = needIDCard == 0;
        System.gc();
        initAddressView(csvBean3);
        initGoodData(csvBean3);
        setAllTotalPrice(csvBean3);
        dismissWaitingDialog();
    }

    /**
     * Partial re-render used after applying coupons. The address and mIsGeneralTrade keep their
     * values from the last full render.
     */
    private void initData2(String jsonString) throws JSONException {
        CartSecondViewBean3 csvBean3 = GsonUtils.GsonToDataBean(jsonString,
                CartSecondViewBean3.class);
        initGoodData(csvBean3);
        setAllTotalPrice(csvBean3);
        dismissWaitingDialog();
    }


    /**
     * Shows one goods row for a single item and a horizontal thumbnail list for several. Both open
     * the full goods list. It also groups the delivery packages and sets up the trade-dependent
     * options. An empty or null item list leaves the goods views as they were.
     */
    private void initGoodData(CartSecondViewBean3 csvBean3) {
        goodItemsBeanList = csvBean3.getItems();
        if (goodItemsBeanList != null && goodItemsBeanList.size() > 0) {
            productsIds.clear();
            for (CartSecondViewBean3.GoodItemsBean goodItemsBean : goodItemsBeanList) {
                productsIds.add(goodItemsBean.getProductId() + "");
            }

            // A single item shows its image, name and quantity. The quantity badge appears only
            // above 1: a quantity of 3 shows "3" and a quantity of 1 shows nothing.
            if (goodItemsBeanList.size() == 1) {


                imageLoader.displayImage(goodItemsBeanList.get(0).getPhoto(), a_good_image, options,
                        animateFirstListener);
                a_good_desc.setText(goodItemsBeanList.get(0)
                        .getName());

                int quantity = Integer.valueOf(goodItemsBeanList.get(0).getQuantity());
                total_all_good2.setText("共" + quantity + "件");

                // The whole goods list travels to ShopGoodListActivity as a JSON string. isClick
                // false is passed along with it.
                each_good_show.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, ShopGoodListActivity.class);
                    intent.putExtra("shop_good_list", GsonUtils.GsonString(goodItemsBeanList));
                    intent.putExtra("isClick", false);
                    mActivity.startActivity(intent);
                });


                if (quantity > 1) {
                    each_good_number.setText(quantity + "");
                    each_good_number.setVisibility(View.VISIBLE);
                } else {
                    each_good_number.setVisibility(View.GONE);
                }
                many_good_show.setVisibility(View.GONE);
                each_good_show.setVisibility(View.VISIBLE);
            } else {
                good_image_list.setAdapter(new CarSureEachShopAdapter2(mActivity,
                        goodItemsBeanList, R.layout.eachitemshow));
                // The total is the sum of item quantities, not the number of rows. Items with
                // quantities 2 and 3 show a total of 5.
                int goodCounts = 0;
                for (CartSecondViewBean3.GoodItemsBean productsBean : goodItemsBeanList) {
                    goodCounts += productsBean.getQuantity();
                }
                total_all_good.setText("共" + goodCounts + "件");

                many_good_show.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, ShopGoodListActivity.class);

                    intent.putExtra("shop_good_list", GsonUtils.GsonString(goodItemsBeanList));
                    intent.putExtra("isClick", false);
                    mActivity.startActivity(intent);
                });
                each_good_show.setVisibility(View.GONE);
                many_good_show.setVisibility(View.VISIBLE);
            }
        }

        // distributionsBeanList keeps the ungrouped list from the server. The package dialog and
        // the freight dialog rely on it, while the on-page list uses the grouped copy built below.
        distributionsBeanList = csvBean3.getDistributions();

        if (distributionsBeanList != null && distributionsBeanList.size() > 0) {
            List<CartSecondViewBean3.DistributionsBean> distributionsBeanList2 = new ArrayList<>();
            int count = 0;
            CartSecondViewBean3.DistributionsBean distributionsBean2 = null;
            // Every entry of distribution type 99 is folded into a single row placed after the
            // others. Its name and hint come from the last such entry, and the origin text becomes
            // the count of packages. For example, [A(1), B(99), C(99)] becomes [A, one row for 2
            // packages taken from C].
            for (CartSecondViewBean3.DistributionsBean distributionsBean : distributionsBeanList) {
                if (distributionsBean.getDistributionType() == 99) {
                    count++;
                    distributionsBean2 = distributionsBean;
                } else {
                    distributionsBeanList2.add(distributionsBean);
                }
            }

            if (count > 0) {
                CartSecondViewBean3.DistributionsBean distributionsBean = new CartSecondViewBean3.DistributionsBean();
                distributionsBean.setDistributionTypeName(distributionsBean2.getDistributionTypeName());
                distributionsBean.setBusinessTypeName(count + "个包裹");
                distributionsBean.setDistributionType(99);
                distributionsBean.setHint(distributionsBean2.getHint());
                distributionsBeanList2.add(distributionsBean);
            }

            // Ordinary rows show the transport date under the name. The folded type-99 row shows
            // its hint there.
            CommonAdapter<CartSecondViewBean3.DistributionsBean> distributionsBeanCommonAdapter = new CommonAdapter<CartSecondViewBean3.DistributionsBean>(this, distributionsBeanList2, R.layout.distribution_item) {

                @Override
                public void convert(CommonHolder helper, CartSecondViewBean3.DistributionsBean item, int position) {
                    helper.setText(R.id.tx_type, item.getDistributionTypeName());
                    helper.setText(R.id.tx_from, item.getBusinessTypeName());
                    if (item.getDistributionType() != 99) {
                        helper.setText(R.id.tx_tip, item.getTransportationDate());
                    } else {
                        helper.setText(R.id.tx_tip, item.getHint());
                    }
                }
            };
            listview_distribition.setAdapter(distributionsBeanCommonAdapter);
            // Choosing a delivery option needs a saved address, because the options are tied to
            // it.
            listview_distribition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (!TextUtils.isEmpty(AddressId)) {
                        ActivityUtils.startSelectDistributionActivity(mActivity, checkoutId);
                    } else {
                        showToast("请先选择收货地址");
                    }
                }
            });
        }


        // General-trade orders offer the out-of-stock choice and the invoice area. Orders that
        // need an ID drop the invoice click and show a no-invoice text.
        if (mIsGeneralTrade) {// 一般贸易
            tips_show_o2o2.setVisibility(View.VISIBLE);
            rl_bill_area.setVisibility(View.VISIBLE);
            tips_show_o2o2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSuggestionWay();
                }
            });
        } else {

            tips_show_o2o2.setVisibility(View.GONE);
            rl_bill_area.setOnClickListener(null);
            mBill_style.setText("以上商品不支持开发票 ");
            mBill_style.setTextColor(Color.parseColor("#999999"));
        }


    }

    /**
     * Bottom sheet with three fixed out-of-stock options. The row whose index equals
     * shortageHandleType gets the checked icon. Tapping a row records its text and index through
     * stringCallback, redraws the list and closes the sheet.
     */
    private void showSuggestionWay() {
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.refund_msg_layout, null);
        ListView listView = (ListView) root.findViewById(R.id.list_refund_msg);
        TextView title_show = (TextView) root.findViewById(R.id.title_show);
        title_show.setText("商品缺货");
        final List<String> refundlist = new ArrayList();
        refundlist.add("其它商品继续配送(缺货商品退款)");
        refundlist.add("有缺货商品直接取消订单");
        refundlist.add("缺货时电话与我沟通");
        CommonAdapter<String> splitMsgAdapter = new CommonAdapter<String>(mActivity, refundlist, R.layout.item_click_msg) {
            @Override
            public void convert(CommonHolder helper, String item, final int position) {
                if (refundlist.size() > 0) {
                    helper.setText(R.id.text_msg, refundlist.get(position));
                    ImageView imageView = (ImageView) helper.getView(R.id.click_img);
                    imageView.setImageResource(R.drawable.noclick);

                    if (shortageHandleType == position) {
                        imageView.setImageResource(R.drawable.isclick);
                    }
                    helper.getView(R.id.view_click).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stringCallback(refundlist.get(position), position);
                            notifyDataSetChanged();
                            bottomDialog.cancel();
                        }
                    });
                }
            }
        };
        listView.setAdapter(splitMsgAdapter);
        root.findViewById(R.id.submit_msg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;

        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Fills the address block from the checkout's address. With an id, the saved address is shown
     * and copied into the g_ fields. Without one, the new-address form opens, pre-filled with any
     * area, region and coordinates the server suggested. A null address also opens the empty form.
     * The ID row is set up last.
     */
    private void initAddressView(CartSecondViewBean3 csvBean3) {
        if (csvBean3 != null && csvBean3.getAddress() != null) {
            mDefaultAddress = csvBean3.getAddress();
            if (!TextUtils.isEmpty(mDefaultAddress.getId())) {//有地址
                AddressId = mDefaultAddress.getId();
                default_address_area.setVisibility(View.VISIBLE);
                cart_newAddressArea.setVisibility(View.GONE);
                person_name_tv.setText(mDefaultAddress.getConsignee());
                phone_num_tv.setText(handlePhoneStr(mDefaultAddress.getPhone()));
                String strAddress = mDefaultAddress.getProvince() + " " + mDefaultAddress.getCity() + " " + mDefaultAddress.getDistrict() + " " + mDefaultAddress.getArea() + " " + mDefaultAddress.getAddress();
                address_tv.setText(strAddress);
                tips_show_address.setText(strAddress);
                Str_zip_code_ed = mDefaultAddress.getZipcode();
                g_person_name = mDefaultAddress.getConsignee();
                g_phone_num = mDefaultAddress.getPhone();
                g_location_area = mDefaultAddress.getArea();
                g_province = mDefaultAddress.getProvince();
                g_city = mDefaultAddress.getCity();
                g_district = mDefaultAddress.getDistrict();
                g_address_detail = mDefaultAddress.getAddress();
                checkProvice = g_province;
                g_cardId_num = mDefaultAddress
                        .getIdentification();
                temp_card_id = mDefaultAddress.getIdentification();
                AddressId = "" + mDefaultAddress.getId();
                mLat = mDefaultAddress.getLatitude();
                mLng = mDefaultAddress.getLongitude();
                if (mDefaultAddress.getDefaultAddress()) {
                    tx_address_default.setVisibility(View.VISIBLE);
                } else {
                    tx_address_default.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mDefaultAddress.getLable())) {
                    tx_lable_show.setVisibility(View.VISIBLE);
                    tx_lable_show.setText(mDefaultAddress.getLable());
                } else {
                    tx_lable_show.setVisibility(View.GONE);
                }
                // The guide appears once per install. The flag lives in the selected_location_file
                // preferences and is cleared right after the guide is shown.
                if (spUtil.getBoolean("guide_firstshow_address", true)) {
                    showGuideView();
                    spUtil.setBoolean("guide_firstshow_address", false);
                }
            } else {//没有地址
                // AddressId is left as it is here, so an empty id keeps the save paths on the
                // create branch.
                cart_newAddressArea.setVisibility(View.VISIBLE);
                default_address_area.setVisibility(View.GONE);
                if (mDefaultAddress.getArea() != null) {
                    tv_new_addr_district_area.setText(mDefaultAddress.getArea());
                    g_location_area = mDefaultAddress.getArea();
                }
                if (!TextUtils.isEmpty(mDefaultAddress.getProvince())) {
                    g_province = mDefaultAddress.getProvince();
                }

                if (!TextUtils.isEmpty(mDefaultAddress.getCity())) {
                    g_city = mDefaultAddress.getCity();
                }

                if (!TextUtils.isEmpty(mDefaultAddress.getDistrict())) {
                    g_district = mDefaultAddress.getDistrict();
                }
                mLng = mDefaultAddress.getLongitude();
                mLat = mDefaultAddress.getLatitude();
            }
        } else {
            cart_newAddressArea.setVisibility(View.VISIBLE);
            default_address_area.setVisibility(View.GONE);
        }


        // General trade hides the ID row. Otherwise an address without an ID starts editable, and
        // one with an ID starts masked and locked.
        if (mIsGeneralTrade) {
            ll_input_idcard.setVisibility(View.GONE);
        } else {
            ll_input_idcard.setVisibility(View.VISIBLE);
            if (mDefaultAddress == null || TextUtils.isEmpty(mDefaultAddress.getIdentification())) {
                isEditIdCard = true;
                changeEditIdentifyState(1, true);
            } else {
                // The flag is cleared before the masked text is written, so the watcher does not
                // store the masked digits as the ID.
                isEditIdCard = false;
                et_cart_idcard.setText(cardId());
                changeEditIdentifyState(3, false);
            }
        }


    }


    /**
     * Handles the reply to order creation. On success the data array holds order ids. They are
     * reported joined by commas, then the bought items are removed from the local cart (except for
     * group orders), the pay screen opens with the ids, and the cart count is fetched; that reply
     * finishes this page. On failure a 0 is reported and the message is shown.
     */
    static class RequestHandler2 extends Handler {
        SoftReference<CartSecondViewActivity> wActivitys;


        public RequestHandler2(CartSecondViewActivity activity) {
            wActivitys = new SoftReference<CartSecondViewActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CartSecondViewActivity secondViewActivity = wActivitys.get();
            if (secondViewActivity != null) {
                switch (msg.what) {
                    case 0:
                    case HttpStatus.SC_OK:
                    case HttpStatus.SC_CREATED:
                        secondViewActivity.dismissWaitingDialog();

                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                                secondViewActivity.currentCode = SyncFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == HttpStatus.SC_OK) {
                                // The invoice list is emptied once the server accepts the order.
                                secondViewActivity.tempLists.clear();
                                try {

                                    JSONArray data_arr = messageContents_obj.getJSONArray("data");

                                    // Each id is prefixed with a comma and the leading comma is
                                    // then cut off: ["A12","B34"] builds ",A12,B34", which becomes
                                    // "A12,B34".
                                    String maidianString = "";

                                    if (null != data_arr) {
                                        int length = data_arr.length();
                                        if (length > 0) {
                                            String[] arr = new String[length];
                                            for (int i = 0; i < length; i++) {
                                                arr[i] = data_arr.getString(i);
                                                //------------------------数据打点---------------------
                                                maidianString = maidianString + "," + arr[i];
                                            }
                                            try {
                                                if (maidianString.length() > 2) {
                                                    maidianString = maidianString.substring(1, maidianString.length());

                                                }
                                                ReportDataUtil.updataClick(secondViewActivity, "trade_to_order", secondViewActivity.checkoutId, maidianString, null);
                                            } catch (Exception e) {

                                            }
                                            //清除购物车
                                            if (secondViewActivity.goodItemsBeanList != null && secondViewActivity.groupState == 0) {
                                                AddCartUtil addCartUtil = new AddCartUtil(secondViewActivity);
                                                for (CartSecondViewBean3.GoodItemsBean goodItemsBean : secondViewActivity.goodItemsBeanList) {
                                                    addCartUtil.saveAndDeleteClick(goodItemsBean.getOfferItemId() + "", false);
                                                }
                                                addCartUtil.uploadLocalDataToServer(secondViewActivity);
                                            }

                                            MyApplication.getInstance();
                                            MyApplication.IS_UPDATE_CLASSIFICATION = true;
                                            ToPayActivity.onStar(secondViewActivity, arr);
                                        } else {
                                            secondViewActivity.showToast("数据异常");
                                        }
                                    } else {
                                        secondViewActivity.showToast("数据异常");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // This request runs after any body code of 200, even when the id
                                // array was empty. With a network, its reply in cartNumberHandler
                                // is what closes the page.
                                UrlUtil.isConnected = NetUtil
                                        .isNetworkConnected(secondViewActivity);
                                if (UrlUtil.isConnected) {
                                    NetUtil.downloadString(
                                            UrlUtil.NewEndpoint
                                                    + "/cart/productInCart", null, secondViewActivity.cartNumberHandler);
                                }
                            } else {
                                try {
                                    ReportDataUtil.updataClick(secondViewActivity, "trade_to_order", secondViewActivity.checkoutId, 0 + "", null);
                                } catch (Exception e) {
                                }
                                try {
                                    if (SyncFlag == HttpStatus.SC_UNAUTHORIZED) {
                                        UrlUtil.ConvertErrorInfo(secondViewActivity);
                                    } else {
                                        secondViewActivity.showToast(UrlUtil
                                                .ConvertErrorInfo(messageContents_obj.getString("data")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    case HttpStatus.SC_FORBIDDEN:
                    case 600:
                        secondViewActivity.showToast("服务器异常");
                        break;

                    // A status value the network layer uses for a failed request; it shows a
                    // weak-network toast.
                    case 2046:
                        secondViewActivity.showToast("网络不给力，加载失败");
                        break;
                    default:
                        break;
                }
                secondViewActivity.dismissWaitingDialog();

                super.handleMessage(msg);
            }
        }
    }


    /**
     * Rebuilds the selected coupon and red-packet id lists, and their counts, from the lists
     * returned by the coupon picker. A null picker list leaves its id list empty.
     */
    private boolean selectNumber() {
        boolean flag = false;
        cSize = 0;
        rSize = 0;
        if (selectedcouponIds == null) {
            selectedcouponIds = new ArrayList<>();
        } else {
            selectedcouponIds.clear();
        }
        if (selectedRedpacketIds == null) {
            selectedRedpacketIds = new ArrayList<>();
        } else {
            selectedRedpacketIds.clear();
        }

        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).isChecked()) {
                    cSize += 1;
                    selectedcouponIds.add(couponList.get(i).getId() + "");
                }
            }
        }

        if (redPacketList != null && redPacketList.size() > 0) {
            for (int j = 0; j < redPacketList.size(); j++) {
                if (redPacketList.get(j).isChecked()) {
                    rSize += 1;
                    selectedRedpacketIds.add(redPacketList.get(j).getId() + "");
                }
            }
        }


        return flag;
    }

    /**
     * Click dispatcher for every view registered with this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bill_area:
                Intent intent = new Intent(this, BillInfoSettingActivity.class);
                if (mBill != null) {
                    // The invoice screen receives 1 for a company invoice and 2 for any other
                    // existing invoice. Nothing is passed when no invoice has been chosen.
                    intent.putExtra("bill_type", "公司".equals(mBill.getBillType()) ? 1 : 2);
                    intent.putExtra("temp_type", mBill.getTemp_type());
                    intent.putExtra("bill_companyNo", mBill.getCompanyNo());
                    intent.putExtra("bill_companyInfo", mBill.getBillCompanyInfo());
                }
                startActivityForResult(intent, BILL_REQUEST_CODE);
                break;
            case R.id.select_redpackage_coupn:

                // A null list counts as zero entries for the picker, which also receives the
                // limits from the last checkout.
                int couponSize = 0;
                if (mCouponBeanList == null) {
                    couponSize = 0;
                } else {
                    couponSize = mCouponBeanList.size();
                }
                int redPacketSize = 0;
                if (mRedPackageList == null) {
                    redPacketSize = 0;
                } else {
                    redPacketSize = mRedPackageList.size();
                }
                SelectCouponNewActivity.onStar(this, mCouponBeanList, mRedPackageList, couponSize, mCouponLimit, redPacketSize, mRedPacketLimit);
                break;
            case R.id.iv_cart_fix_identify://重新填写身份证
                // setText runs while isEditIdCard may still be false, so the watcher ignores it.
                // The stored values are cleared explicitly, and editing opens afterwards.
                et_cart_idcard.setText("");
                g_cardId_num = "";
                temp_card_id = "";
                isEditIdCard = true;
                changeEditIdentifyState(1, false);
                break;
            case R.id.tv_cart_fix_identify://保存身份证
                // Only orders that need an ID can save one. Without a saved address the form is
                // validated with infoRight and a new address is created with the ID. With an
                // address, isCardInfoRight must pass before that address is updated.
                if (!mIsGeneralTrade) {
                    if (TextUtils.isEmpty(AddressId)) {
                        if (infoRight()) {
                            // Editing is closed before the save so the watcher leaves the ID alone
                            // while the request runs.
                            isEditIdCard = false;
                            saveNewAddress();
                        }
                    } else {
                        if (isCardInfoRight()) {
                            isEditIdCard = false;
                            saveNewAddress();
                        } else {
                            T.showShort(mActivity, "请确保已保存收件人地址信息");
                        }
                    }
                }
                break;
            case R.id.select_dispath_view://选择配送方式
                if (!TextUtils.isEmpty(AddressId)) {
                    ActivityUtils.startSelectDistributionActivity(this, checkoutId);
                } else {
                    showToast("请先选择收货地址");
                }
                break;
            case R.id.view_show_freight:
                showFeightDialog();
                break;
            case R.id.tv_new_addr_district_area:
                ActivityUtils.starToSearchAddressActivity(CartSecondViewActivity.this, SEARCH_STREET_CODE);
                break;
            case R.id.tv_new_addr_save:
                if (infoRight()) {
                    isEditIdCard = false;
                    saveNewAddress();
                }
                break;
            case R.id.tv_select_addr_view:
                MobclickAgent.onEvent(this, "changeAddress");
                Intent it = new Intent(this, AddressListManagerActivity.class);
                it.putExtra("isSelect", true);
                startActivityForResult(it, SELECT_ADDRESS);
                break;
        }
    }

    /**
     * Bottom sheet listing each freight entry with its dispatch address and amount. The divider is
     * hidden on the last row.
     */
    private void showFeightDialog() {
        final Dialog bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_show, null);
        ListView listView = (ListView) root.findViewById(R.id.listview_show);
        // Opens only when distributions and a freight list exist. The rows themselves come from
        // freightsList.
        if (distributionsBeanList != null && distributionsBeanList.size() > 0 && freightsList != null) {
            final int size = freightsList.size();
            CommonAdapter<CartSecondViewBean3.FreightsBean> freightsBeanCommonAdapter = new CommonAdapter<CartSecondViewBean3.FreightsBean>(CartSecondViewActivity.this, freightsList, R.layout.freight_list_item2) {
                @Override
                public void convert(CommonHolder helper, CartSecondViewBean3.FreightsBean item, int position) {
                    helper.setText(R.id.txt_name, item.getShipmentsAddress());
                    helper.setText(R.id.txt_price, "+ ¥" + item.getFreight());
                    if (position == size - 1) {
                        helper.getView(R.id.view_line).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
                    }
                }
            };


            listView.setAdapter(freightsBeanCommonAdapter);
            root.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.cancel();
                }
            });
            bottomDialog.setContentView(root);
            Window dialogWindow = bottomDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;

            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            dialogWindow.setAttributes(lp);
            bottomDialog.show();
        }
    }


    /**
     * Results without an Intent are ignored entirely. resultCode is not checked, so any result
     * that carries data is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case SELECT_COUPON:
                    Bundle newBundle = data.getExtras();
                    // Any previous picker lists are emptied before the new selections replace
                    // them. The new selections are then applied on the server.
                    if (couponList != null && couponList.size() > 0) {
                        couponList.clear();
                    }
                    if (redPacketList != null && redPacketList.size() > 0) {
                        redPacketList.clear();
                    }
                    couponList = (List<CouponBean>) newBundle.getSerializable(SELECT_COUPON_LIST);
                    redPacketList = (List<CouponBean>) newBundle.getSerializable(SELECT_RED_PACKET_LIST);
                    try {
                        loadDataSelectFromServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case BILL_REQUEST_CODE:
                    // bill_type 0 means no invoice and leaves tempLists empty. 1 means a company
                    // invoice and any other value a personal one. In both of those cases a single
                    // entry at index 0 that carries this checkout's product ids goes into
                    // tempLists.
                    int billType = data.getIntExtra("bill_type", 0);
                    String companyNo = data.getStringExtra("companyNo");
                    String companyInfo = data.getStringExtra("bill_company_info");
                    if (mBill != null) {
                        mBill = null;
                    }
                    tempLists.clear();
                    if (billType == 0) {
                        mBill_style.setText("不需要开发票");
                    } else {
                        mBill = new OrderBillBean();
                        if (billType == 1) {
                            mBill_style.setText("公司发票");
                            mBill.setBillType("公司");
                        } else {
                            mBill_style.setText("个人发票");
                            mBill.setBillType("个人");
                        }
                        if (!TextUtils.isEmpty(companyNo)) {
                            mBill.setCompanyNo(companyNo);
                        }
                        if (!TextUtils.isEmpty(companyInfo)) {
                            mBill.setBillCompanyInfo(companyInfo);
                        }
                        mBill.setIndex(0);
                        mBill.setProductsIds(productsIds);
                        tempLists.add(mBill);
                    }
                    break;
                case SELECT_ADDRESS:
                    // A picked address replaces every g_ field and the AddressId. The ID row is
                    // locked or opened depending on whether the address carries an ID. The address
                    // block is shown and checkout is requested again for the new address.
                    UserAddress model = (UserAddress) data.getExtras().getSerializable(SELECT_ADDRESS_MODEL);
                    if (model != null) {
                        Str_zip_code_ed = model.getZipcode();
                        g_person_name = model.getConsignee();
                        g_phone_num = model.getPhone();
                        g_location_area = model.area;
                        g_province = model.getProvince();
                        g_city = model.getCity();
                        g_district = model.getDistrict();
                        g_address_detail = model.getAddress();
                        checkProvice = g_province;
                        g_cardId_num = model.getCardId();
                        temp_card_id = model.getCardId();
                        AddressId = model.getId();
                        mLat = model.latitude;
                        mLng = model.longitude;
                        g_city_province_str = g_province + " " + g_city + " " + g_district + " " + g_location_area + " "
                                + g_address_detail;
                        // With an ID, editing is closed before the masked text is written. Without
                        // one, the field is cleared first and editing is opened afterwards. In
                        // both orders the watcher ignores the change.
                        if (!TextUtils.isEmpty(g_cardId_num)) {
                            isEditIdCard = false;
                            et_cart_idcard.setText(cardId());
                            changeEditIdentifyState(3, false);
                        } else {
                            et_cart_idcard.setText("");
                            isEditIdCard = true;
                            changeEditIdentifyState(1, false);
                        }
                        person_name_tv.setText(g_person_name);
                        phone_num_tv.setText(handlePhoneStr(g_phone_num));

                        address_tv.setText(g_city_province_str);

                        tips_show_address.setText(g_city_province_str);
                        addressShow.setVisibility(View.GONE);
                        cart_newAddressArea.setVisibility(View.GONE);
                        default_address_area.setVisibility(View.VISIBLE);

                        reCheckOut();
                        myScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                myScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                    break;
                case SELECT_FIGHT_CODE:
                    // Freight is recalculated only when the delivery screen reports a change and
                    // returns a non-empty selection JSON.
                    boolean isAlter = data.getBooleanExtra("isAlter", false);
                    String fightsStr = data.getStringExtra("submitResult");
                    if (isAlter && !TextUtils.isEmpty(fightsStr)) {
                        reCheckFreight(JSON.parseArray(fightsStr, SubmitDistributionBean.class));
                    }
                    break;
                case SEARCH_STREET_CODE:
                    // Fills the new-address form from the street search. Latitude and longitude
                    // arrive as strings and are parsed, so they must be numeric. g_address is only
                    // displayed; saving uses the detail typed by the user.
                    g_location_area = data.getStringExtra("area");
                    mLat = Double.valueOf(data.getStringExtra("latitude"));
                    mLng = Double.valueOf(data.getStringExtra("longitude"));
                    g_province = data.getStringExtra("provincename");
                    g_city = data.getStringExtra("cityname");
                    g_district = data.getStringExtra("district");
                    g_address = data.getStringExtra("address");
                    tv_new_addr_district_area.setText(g_address);
                    break;

            }

        }

    }

    @Override
    protected void reInitData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener and handler references when the page is destroyed.
        animateFirstListener = null;
        mRequestHandler = null;
        mRequestHandler2 = null;
        System.gc();
    }


    /**
     * Starts the page with only a checkout JSON. No SettlementParamBean is passed, so reCheckOut
     * sends nothing later. FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
     */
    public static final void onStar(Context context, String jsonString) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CartSecondViewActivity.class);
        intent.putExtra(JSONSTRING, jsonString);
        context.startActivity(intent);
    }

    /**
     * Starts the page with the checkout JSON, the settlement request used for re-checkout, and the
     * cart's offer and quantity lists. With fromFlag 1 or 2 both lists must be non-null, or
     * handleIntentData closes the page.
     */
    public static final void onStar(Context context, String jsonString, SettlementParamBean settlementParamBean, List<Long> offerList, List<Long> quantityList, int fromFlag, int grouState, String groupId, int supplierType, List<Integer> exchangeIds, int supplierId, boolean isGeneralTrade) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CartSecondViewActivity.class);
        intent.putExtra(JSONSTRING, jsonString);
        intent.putExtra(CARLISTBEAN, settlementParamBean);
        intent.putExtra(CHECKOUT_OFFERS, (Serializable) offerList);
        intent.putExtra(CHECKOUT_QUANTITYS, (Serializable) quantityList);
        intent.putExtra("groupState", grouState);
        intent.putExtra("groupId", groupId);
        intent.putExtra(FROM_FLAG, fromFlag);
        intent.putExtra("supplierType", supplierType);
        intent.putExtra(EXCHANGE_IDS, (Serializable) exchangeIds);
        intent.putExtra("supplierId", supplierId);
        intent.putExtra("isGeneralTrade", isGeneralTrade);
        context.startActivity(intent);
    }

    /**
     * 身份证及收货地址请核实
     */
    private boolean isCardInfoRight() {
        // Returns true only when the name, an 11-character phone, province, city, district and ID
        // are all present, and an area too in general trade. It is called only for orders that
        // need an ID, so the area is not checked on that path.
        if ((!TextUtils.isEmpty(g_person_name)) && (!TextUtils.isEmpty(g_phone_num)) && (TextUtils.isEmpty(g_phone_num) || g_phone_num.length() == 11) && (!TextUtils.isEmpty(g_province))
                && (!TextUtils.isEmpty(g_city)) && (!TextUtils.isEmpty(g_district)) && (!TextUtils.isEmpty(g_location_area) || !mIsGeneralTrade) && (!TextUtils.isEmpty(g_cardId_num))) {
            if (g_cardId_num.length() == 18) {
                return true;
            } else if (g_cardId_num.length() == 15) {
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Stores the wheel choice in full. For the combined label only, a province equal to the
     * literal in the code is blanked: that province with its same-named city and a district yields
     * the city and district alone. The area is cleared, so a street must be picked again before a
     * new address can be created.
     */
    @Override
    public void onResult(String province, String city, String district) {
        g_province = province;
        g_city = city;
        g_district = district;
        if (province.equals("北京市")) {
            province = "";
        }
        g_location_area = "";
        g_city_province_str = province + city + district;
        tv_new_addr_district_area.setText("");
    }

    @Override
    public void onBackPressed() {
        showToastInfo();
    }

    DialogUtils dialogUtils;

    /**
     * The dialog is built on first use and reused. Its listeners are set again on each show.
     */
    private void showToastInfo() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
            dialogUtils.createFuncDialog(mActivity, R.layout.dialog_unpay_code, Gravity.CENTER, false);
        }

        dialogUtils.showDialog();
        dialogUtils.getView(R.id.tv_cancel_scan).setOnClickListener(v -> {
            dialogUtils.dismissDialog();
            finish();
        });
        dialogUtils.getView(R.id.tv_sure_scan).setOnClickListener(v -> {
            dialogUtils.dismissDialog();
        });
    }

    // Bodies of the click listeners GoodDataClickListener(2) and ToastInfoClickListener(2), the
    // same as the lambdas in initGoodData and showToastInfo: the single-good row each_good_show and
    // the many-goods row many_good_show open the shop's good list, tv_cancel_scan closes the dialog
    // and finishes, tv_sure_scan only closes the dialog.
    void openGoodListFromSingleGoodRow(View v) {
        Intent intent = new Intent(mActivity, ShopGoodListActivity.class);
        intent.putExtra("shop_good_list", GsonUtils.GsonString(goodItemsBeanList));
        intent.putExtra("isClick", false);
        mActivity.startActivity(intent);
    }

    void openGoodListFromManyGoodsRow(View v) {
        openGoodListFromSingleGoodRow(v);
    }

    void closeDialogAndFinish(View v) {
        dialogUtils.dismissDialog();
        finish();
    }

    void closeDialog(View v) {
        dialogUtils.dismissDialog();
    }

    /**
     * 保存新的地址
     */
    public void saveNewAddress() {
        // With a saved address, the current fields are sent by PUT to that address's URL. Without
        // one, a new address is posted. Both replies go to RequestHandler1. Without a network
        // nothing is sent.
        if (!TextUtils.isEmpty(AddressId)) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                showWaitingDialog("正在更新地址...");
                ArrayList<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("consignee", g_person_name));
                params.add(new BasicNameValuePair("province", g_province));
                params.add(new BasicNameValuePair("city", g_city.trim()));
                params.add(new BasicNameValuePair("district", g_district.trim()));
                params.add(new BasicNameValuePair("address", g_address_detail));
                params.add(new BasicNameValuePair("phone", g_phone_num));
                params.add(new BasicNameValuePair("latitude", String.valueOf(mLat)));
                params.add(new BasicNameValuePair("longtitude", String.valueOf(mLng)));
                params.add(new BasicNameValuePair("identification", g_cardId_num));
                params.add(new BasicNameValuePair("area", g_location_area));
                params.add(new BasicNameValuePair("lable", ""));
                NetUtil.putData(UrlUtil.Endpoint + "v3/user/addresses/" + AddressId,
                        params, mRequestHandler1);
            }
        } else if (TextUtils.isEmpty(AddressId)) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                showWaitingDialog("正在新建地址...");
                // A new address needs an area from the street search. Without one the dialog is
                // closed again and a prompt is shown.
                if (TextUtils.isEmpty(g_location_area)) {
                    dismissWaitingDialog();
                    showToast("请选择社区，街道等信息");
                } else {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("consignee", g_person_name);
                    // When the province is blank, the city is sent in its place. On the create
                    // path the ID number is sent only when present.
                    if (!TextUtils.isEmpty(g_province.trim())) {
                        map.put("province", g_province.trim());
                    } else {
                        map.put("province", g_city.trim());
                    }
                    map.put("city", g_city.trim());
                    map.put("district", g_district.trim());
                    map.put("address", g_address_detail);
                    map.put("mobile", g_phone_num);
                    if (!TextUtils.isEmpty(g_cardId_num)) {
                        map.put("identification", g_cardId_num);
                    }
                    map.put("latitude", String.valueOf(mLat));
                    map.put("longtitude", String.valueOf(mLng));
                    map.put("area", g_location_area);
                    map.put("lable", "");
                    NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/user/addresses",
                            map, mRequestHandler1);
                }
            }
        }
    }

    /**
     * Checks the new-address form in order: name, then an 11-character phone, then a detail of at
     * least 5 characters. It stops at the first failure with one toast. Each passing value is
     * stored in its g_ field. Name "Li" with phone "1381234" gives a phone toast, a false result,
     * and the detail is never read.
     */
    private boolean infoRight() {
        boolean flag = false;
        boolean isNameRight = false;
        boolean isPhoneRight = false;
        boolean isAddressRight = false;
        if (!TextUtils.isEmpty(et_new_addr_username.getText())) {
            isNameRight = true;
            g_person_name = et_new_addr_username.getText().toString().trim();
        } else {
            isNameRight = false;
            showToast("请填写收件人姓名");
        }
        if (isNameRight) {
            if (TextUtils.isEmpty(et_new_addr_phone.getText())) {
                isPhoneRight = false;
                showToast("请填写收件人电话");
            } else {
                isPhoneRight = true;
                g_phone_num = et_new_addr_phone.getText().toString().trim();
                phone_Length = g_phone_num.length();
                if (phone_Length != 11) {
                    isPhoneRight = false;
                    showToast("请正确填写11位手机号码");
                } else {
                    isPhoneRight = true;
                }
            }
        }
        if (isPhoneRight) {
            g_address_detail = et_new_addr_detail.getText().toString().trim();
            if (TextUtils.isEmpty(g_address_detail)) {
                isAddressRight = false;
                showToast("请填写详细收件地址");
            } else {
                isAddressRight = true;
                address_Length = g_address_detail.length();
                if (address_Length < 5) {
                    showToast("收件地址不能小于5个字符");
                    isAddressRight = false;
                } else {
                    isAddressRight = true;
                }
            }
        }
        return flag = isNameRight && isPhoneRight && isAddressRight;
    }

    /**
     * Lengths of the last phone and detail checked by infoRight.
     */
    private int phone_Length, address_Length;

    /**
     * Masks an ID for display. Fifteen characters keep the first 6 and last 3 with 6 stars;
     * eighteen keep the first 6 and last 4 with 8 stars. For example, 123456789012345678 becomes
     * 123456********5678. Other lengths are returned unchanged, and null or empty give an empty
     * string.
     */
    private String cardId() {
        String Str_card_num_ed_temp = g_cardId_num;
        if ((g_cardId_num != null) && !(g_cardId_num.equals(""))) {
            if (g_cardId_num.length() == 15) {
                Str_card_num_ed_temp = Str_card_num_ed_temp.substring(0, 6)
                        + "******"
                        + Str_card_num_ed_temp.substring(12, 15);
            } else if (g_cardId_num.length() == 18) {
                Str_card_num_ed_temp = Str_card_num_ed_temp.substring(0, 6)
                        + "********"
                        + Str_card_num_ed_temp.substring(14, 18);
            }
        } else {
            Str_card_num_ed_temp = "";
        }
        return Str_card_num_ed_temp;
    }

}
