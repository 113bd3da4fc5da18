/*
 * Shows a purchase panel for one product, in which the user picks an option1 value and, when the
 * product has one, an option2 value from chips in two flow layouts, sets a quantity, and then adds
 * to cart or places an order directly. The offer list and product data come from static fields of
 * the calling detail activity (from_id 0 or 1) or from intent extras (from_id 2 or 3). Each
 * selection resolves to a current Offerbean, and ComputePrice renders that offer's stock, price
 * and limit. Submission stores the item in the local cart database, posts it to the server cart,
 * or runs a checkout. Responses come back through Handlers, and the statue field records which
 * request reInitData replays after a 401 response.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.XCFlowLayout;
import com.lorlara.data.beans.CartGroupBean;
import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.Offerbean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.models.settlement.SettlementParamBean;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.groupbuy.GroupBuyDetailActivity;
import com.lorlara.ui.groupbuy.GroupJoinDetailActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.shoppingcart.CartSecondViewActivity;
import com.lorlara.ui.shoppingcart.CheckInfo;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.ConvertUtils;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Implementing ControlJumpUtil supplies reInitData, which onResume calls once a server response
 * with code 401 has been recorded in currentCode.
 */
public class TobuyActivity2 extends BaseActivity implements ControlJumpUtil {

    private String Tag = TobuyActivity2.class.getSimpleName();

    /**
     * Product id from the intent, used as the analytics id at checkout and as a path segment of
     * the group repeat-order check.
     */
    private String productId;
    private String intentOption1;
    private String intentOption2;
    /**
     * Option1 values passed in the intent; used instead of a product bean when from_id is 2 or 3.
     */
    private String[] intentOptionValues;
    /**
     * Group detail id from the intent; it is sent in CheckInfo, in the join-group CartSyncBean,
     * and forwarded to CartSecondViewActivity.
     */
    private String groupDetailId;
    /**
     * Copied from the caller's static field in initData. When non-empty it forces the
     * login-or-server path in AddToCart and is added to the cart/add body.
     */
    private String buzChannel = "";
    private Activity mActivity;

    private RelativeLayout whole_view;// 购买对话框的大布局
    private RelativeLayout layout;
    private ImageView skuImage;// sku图片
    private TextView price_tv;// 价格
    private TextView mAddToCart;// 加入购物车
    private TextView limit_info;// 限购数量
    private TextView tv_amount;// 库存
    private TextView option2line;
    private XCFlowLayout option2_layout;// 规格2选项
    private XCFlowLayout option1_layout;// 规格1选项
    private ViewGroup.MarginLayoutParams childLayoutParams;// 规格选项的布局参数
    /**
     * Quantity being bought. The minus button keeps it at 1 or more, and it multiplies the unit
     * price in ComputePrice.
     */
    private int ToBuyCount = 1;// 购物车里购买数量
    /**
     * Id of the selected offer. The selection loops use an empty string as the "nothing resolved
     * yet" marker, and ComputePrice resyncs it from currentOfferbean.
     */
    private String OfferId;// 本次购买对应的商品ID
    private View option2_area;

    private Float price;// 价钱

    private String SelectedOption1 = "";
    private String SelectedOption2 = "";

    private SharedPreferences mUserCookies;
    private CartDBNewService dbService;
    private Offerbean currentOfferbean;
    /**
     * Stock of currentOfferbean, refreshed by ComputePrice. It stays 0 until an offer is resolved,
     * so both the add button and AddToCart refuse to proceed before that.
     */
    private int amount_value_tv = 0; //库存
    /**
     * option2ValuesList, option2Values and option2Txt are filled in the same order, so index i in
     * each refers to the same offer; option2 chip taps depend on this.
     */
    private List<Offerbean> option2ValuesList = new ArrayList<Offerbean>();
    private List<String> option2Values = new ArrayList<String>();
    private List<String> option1Values = new ArrayList<String>();
    private List<TextView> option1Txt = new ArrayList<TextView>();
    private List<TextView> option2Txt = new ArrayList<TextView>();

    private String option1Value;
    private String option2Value;
    private String userId;
    /**
     * Maximum quantity per purchase. It is taken from the product bean for from_id 0 and 1 and is
     * fixed at 1 for the group modes.
     */
    private int limit = 1;
    /**
     * 进入登录界面的请求码
     */
    public static final int FROM_INT = 10003;
    /**
     * Request code for the login screen opened from remindAddProduct; onActivityResult uses it to
     * replay the stock reminder after login.
     */
    public static final int FROM_INT_TWO = 10004;

    /**
     * Selects where offers and product data come from: 0 reads ProductDetailsActivity statics, 1
     * reads SpecialProductDetailsActivity statics, and 2 and 3 read intent extras together with
     * GroupBuyDetailActivity or GroupJoinDetailActivity statics.
     */
    private int from_id;

    /**
     * Single-element lists holding the offer id and quantity. checkout rebuilds them and the
     * checkout handler passes them to CartSecondViewActivity.
     */
    private List<Long> quantityList;
    private List<Long> offerList;

    /**
     * reInitData reads this value: 1 resends AddProductToServer and 2 resends remindAddProduct.
     */
    private int statue = 0;//0:空闲 1：加入购物车 2：直接购买或库存提醒
    /**
     * Copied from the source activity in AddToCart. A value of 1 means direct checkout; any other
     * value means the item goes to a cart.
     */
    private int checkoutRule =-1;

    /**
     * Offers for the product, one per option1/option2 combination, each with its own id, stock,
     * prices and image. For from_id 0 and 1 this is the same list object the source activity holds
     * statically, and every lookup in this class scans it linearly.
     */
    private List<Offerbean> Offerbeans = new ArrayList<Offerbean>();
    private int groupState = -1;
    private List<Offerbean> intentOffers;

    public static List<CartGroupBean> CartGroupBeans;
    /**
     * Replaced with a new instance on each local add; it carries the supplier id and logo of the
     * product being added.
     */
    public static CartGroupBean mCartGroupBean;

    /**
     * Both handlers are created with this activity and keep only a soft reference to it, so a late
     * response finds either a live activity or nothing.
     */
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(this);

    private RequestCheckoutHandler mRequestCheckoutHandler = new RequestCheckoutHandler(this);
    /**
     * Built in checkout and read back by RequestCheckoutHandler on success to fill the settlement
     * parameters.
     */
    SettlementParamBean.CartItemsBean cartItemsBean;
    /**
     * Created lazily on the first repeat-order check and reused after that.
     */
    CheckRepeadOrderHandler checkHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_pay_view);
        mActivity = this;
        // Cleared here; initData fills it from the caller's static field.
        buzChannel = null;
        dbService = new CartDBNewService(this);
        option2_area = findViewById(R.id.ral_color);
        option2line = findViewById(R.id.option2_click_area);
        mAddToCart = (TextView) findViewById(R.id.ordernumber_layout);
        // User id from the login preferences, or an empty string when not logged in.
        // checkRepeatOrder refuses to run without it.
        mUserCookies = getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        userId = mUserCookies.getString("id", "");
        Intent intent = getIntent();
        if (intent != null) {

            // A missing extra defaults to 0, which is the regular product path.
            from_id = intent.getIntExtra("xd_from", 0);
            groupState = intent.getIntExtra("groupState", -1);
            groupDetailId = intent.getStringExtra("group_id");
            intentOption1 = intent.getStringExtra("option1");
            intentOption2 = intent.getStringExtra("option2");
            intentOptionValues = intent.getStringArrayExtra("optionValues");
            productId = intent.getStringExtra("productId");
            // Unchecked cast of the serializable extra; only the group modes use this list.
            intentOffers = (List<Offerbean>) intent.getSerializableExtra("offers");
        }

        // The panel is stretched to the full screen width and sized to its content in height.
        int width = ConvertUtils.getScreenWidth(this);

        whole_view = (RelativeLayout) findViewById(R.id.menu_grideview);
        ViewGroup.LayoutParams laParams = whole_view.getLayoutParams();
        laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置该布局的高度,wap_content表示自适应高度
        laParams.width = width;// 改变布局的宽度
        whole_view.setLayoutParams(laParams);
        option1_layout = (XCFlowLayout) findViewById(R.id.add_to_beilou);

        layout = (RelativeLayout) findViewById(R.id.details_view);
        // The empty listener makes the panel clickable, so taps inside it are consumed and never
        // reach onTouchEvent, which closes the activity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The button label follows the source activity's checkoutRule: 1 shows the order-now text,
        // any other value shows the add-to-cart text.
        if (from_id == 1) {
            Offerbeans = SpecialProductDetailsActivity.offers;

            if (SpecialProductDetailsActivity.checkoutRule == 1)
                mAddToCart.setText("立即下单");
            else
                mAddToCart.setText("加入购物车");

        } else if (from_id == 0) {
            Offerbeans = ProductDetailsActivity.offers;

            if (ProductDetailsActivity.checkoutRule == 1)
                mAddToCart.setText("立即下单");
            else
                mAddToCart.setText("加入购物车");

        } else if (from_id == 2) {
            // Without offers in the intent, onCreate returns before initData, so no options or
            // price are built.
            if ( intentOffers==null ) {
                return;
            }
            Offerbeans = intentOffers;
            if (GroupBuyDetailActivity.checkoutRule == 1)
                mAddToCart.setText("立即下单");
            else
                mAddToCart.setText("加入购物车");

        }else if (from_id == 3) {
            if ( intentOffers==null ) {
                return;
            }
            Offerbeans = intentOffers;
            if (GroupJoinDetailActivity.checkoutRule == 1)
                mAddToCart.setText("立即下单");
            else
                mAddToCart.setText("加入购物车");

        }

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( currentCode == 401 )
            reInitData();
    }

    // 初始化数据
    private void initData() {
        TextView option1_title = findViewById(R.id.sku_1);
        TextView option2_title = findViewById(R.id.sku_2);
        skuImage = findViewById(R.id.product_img_1);
        tv_amount = findViewById(R.id.lin);
        limit_info = findViewById(R.id.str);
        price_tv = findViewById(R.id.img_daigou);
        View cancel_btn = findViewById(R.id.tab_layout);
        // Cancel reports the current OfferId and quantity to analytics and the click report before
        // closing the panel.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("e_id", OfferId);// id
                LogsUtil.i("tag", "" + OfferId);
                MobclickAgent.onEvent(TobuyActivity2.this, "tobuy_d_cancel", map);
                ReportDataUtil.updataClick(TobuyActivity2.this, "product_cancel_cart", OfferId, "" + ToBuyCount, null);
                finish();
            }
        });

        // limit_info is clickable only when ComputePrice finds zero stock, so this tap sends a
        // restock reminder.
        limit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                remindAddProduct();
            }
        });
        final ImageView minus_btn = findViewById(R.id.count_ed_area);
        final ImageView add_btn = findViewById(R.id.count_tv_ed);
        // Group purchases hide the quantity controls, so the count stays at 1, matching the limit
        // of 1 that AddToCart enforces for these modes.
        if (from_id == 2 || from_id == 3) {
            add_btn.setVisibility(View.GONE);
            minus_btn.setVisibility(View.GONE);
        }
        final TextView count_change_tv = findViewById(R.id.view_large);

        minus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count never drops below 1. After decrementing, the price is recomputed
                // before any warning toast.
                if (ToBuyCount > 1) {
                    ToBuyCount--;
                    count_change_tv.setText(String.valueOf(ToBuyCount));
                    ComputePrice();
                    if (ToBuyCount >= limit) {
                        showToast("超出限购数量!");
                    } else if (ToBuyCount >= amount_value_tv) {
                        showToast("商品库存不足!");
                    }

                }

            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The limit is checked before stock. For example, with limit 3, stock 2 and count
                // 2: 2 >= 3 is false, 2 >= 2 is true, so the stock toast is shown and the count
                // stays 2.
                if (ToBuyCount >= limit) {
                    showToast("超出限购数量!");
                } else if (ToBuyCount >= amount_value_tv) {
                    showToast("商品库存不足!");
                } else {
                    ToBuyCount++;
                    count_change_tv.setText(String.valueOf(ToBuyCount));
                    ComputePrice();
                }

            }
        });


        String option1String = "";
        String option2String = "";

        // For from_id 0 and 1 a missing product bean ends initialisation here, so the panel shows
        // no options.
        if ( from_id == 0 ) {
            if ( ProductDetailsActivity.mProductDetailsBean==null ) {
                return;
            }
            option1String = ProductDetailsActivity.mProductDetailsBean.getOption1();
            option2String = ProductDetailsActivity.mProductDetailsBean.getOption2();
            limit = ProductDetailsActivity.mProductDetailsBean.getLimit();
            buzChannel = ProductDetailsActivity.buzChannel;
        }
        if ( from_id == 1 ) {
            if ( SpecialProductDetailsActivity.mProductDetailsBean==null ) {
                return;
            }
            option1String = SpecialProductDetailsActivity.mProductDetailsBean.getOption1();
            option2String = SpecialProductDetailsActivity.mProductDetailsBean.getOption2();
            limit = SpecialProductDetailsActivity.mProductDetailsBean.getLimit();
            buzChannel = SpecialProductDetailsActivity.buzChannel;
        }
        if ( from_id == 2 ) {
            option1String = intentOption1;
            option2String = intentOption2;
            // Group modes allow exactly one unit.
            limit = 1;
            buzChannel = GroupBuyDetailActivity.buzChannel;
        }
        if ( from_id == 3 ) {
            option1String = intentOption1;
            option2String = intentOption2;
            limit = 1;
            buzChannel = GroupJoinDetailActivity.buzChannel;
        }

        // Both titles get a full-width colon appended even when the option name is empty.
        option1_title.setText(option1String + "：");
        option2_title.setText(option2String + "：");
        // A product without an option2 name hides the whole second option row and its divider
        // line.
        if (TextUtils.isEmpty(option2String)) {
            option2_area.setVisibility(View.GONE);
            option2line.setVisibility(View.GONE);
        } else {
            option2_area.setVisibility(View.VISIBLE);
            option2line.setVisibility(View.VISIBLE);
        }

        // Cleared before refilling so that repeated initialisation does not duplicate values.
        if (option1Values.size() > 0) {
            option1Values.clear();
        }
        if (from_id == 0) {
            String[] o1v = ProductDetailsActivity.mProductDetailsBean.getOption1Values();
            Collections.addAll(option1Values, o1v);
        }
        if (from_id == 1) {
            String[] o1v = SpecialProductDetailsActivity.mProductDetailsBean.getOption1Values();
            Collections.addAll(option1Values, o1v);
        }
        if (from_id == 2) {
            if ( intentOptionValues==null ) {
                return;
            }
            String[] o1v = intentOptionValues;
            Collections.addAll(option1Values, o1v);
        }
        if (from_id == 3) {
            String[] o1v = intentOptionValues;
            Collections.addAll(option1Values, o1v);
        }

        // Building the option1 row also resolves the default offer and builds the option2 row,
        // through getHaveAmontForOp1 inside createOption.
        if (option1Values != null && option1Values.size() > 0) {
            createOption(option1_layout, option1Values, true);
        }


    }


    /**
     * Adds one TextView chip per value to the layout and records each chip in option1Txt or
     * option2Txt, which is reset first, so chip index i matches list index i. Existing children
     * are not removed here; callers clear option2_layout before rebuilding it. After the chips
     * exist, it applies the unselected style, and for the option1 row it runs getHaveAmontForOp1,
     * which picks the default selection and builds the option2 row by calling back with optionFlag
     * false.
     */
    @SuppressLint("NewApi")
    private void createOption(XCFlowLayout layout, List<String> list, final boolean optionFlag) {
        // One params object with pixel margins is shared by every chip added in this call.
        childLayoutParams = null;
        childLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayoutParams.leftMargin = 15;
        childLayoutParams.rightMargin = 15;
        childLayoutParams.topMargin = 7;
        childLayoutParams.bottomMargin = 7;
        if (optionFlag) {
            option1Txt.clear();
        } else {
            option2Txt.clear();
        }
        final int length = list.size();
        for (int i = 0; i < length; i++) {
            final TextView view = new TextView(this);
            // The loop index is captured so an option2 tap can look up its offer in
            // option2ValuesList by position.
            final int finalI = i;
            final String optionValue = list.get(finalI);
            view.setText(optionValue);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
            view.setPadding(40, 15, 40, 15);
            view.setTextSize(12);
            view.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View arg0) {
                    // Every chip in the tapped row is reset to the unselected style first, so only
                    // the tapped chip ends up highlighted.
                    setOptionTVBg(optionFlag);

                    // The image comes from the offer that matches the tapped value.
                    String skuImageUrl = getOptionSkuImage(optionFlag, finalI, optionValue);
                    GlideUtil.getInstance().displayImage(TobuyActivity2.this, skuImageUrl, skuImage, false);
                    // Selected style: highlighted background, white text and wider padding.
                    view.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
                    view.setTextColor(getColor(R.color.white));
                    view.setPadding(45, 15, 45, 15);
                    // An option1 tap rebuilds the option2 row for that value and then preselects
                    // its first in-stock offer. getOption2Values must run first because
                    // getHaveAmontForOp2 scans the list it fills.
                    if (optionFlag) {
                        option1Value = optionValue;
                        getOption2Values(optionValue);
                        getHaveAmontForOp2();
                    } else {
                        // An option2 tap keeps the earlier option1Value and looks up the offer
                        // matching both values.
                        option2Value = optionValue;
                        getOffterItemId();
                    }


                }
            });
            if (optionFlag) {
                option1Txt.add(view);
            } else {
                option2Txt.add(view);
            }

            layout.addView(view, childLayoutParams);
        }
        // Once all chips exist, the row gets its default style.
        if (list != null && list.size() > 0) {
            setOptionTVBg(optionFlag);
            if (optionFlag) {
                // Only the option1 row triggers default selection; the option2 default is chosen
                // by whichever method rebuilt that row.
                getHaveAmontForOp1();
            }
        }

    }

    /**
     * An option2 chip's image comes from option2ValuesList at the same index, because that row was
     * built from the list in order. An option1 chip uses the first offer whose option1 equals the
     * value, and gets null when none matches.
     */
    private String getOptionSkuImage(boolean optionFlag, int index, String value) {
        if (!optionFlag) {
            return option2ValuesList.get(index).getSkuImage();
        }
        for (Offerbean offerbean : Offerbeans) {
            if (value.equals(offerbean.getOption1())) {
                return offerbean.getSkuImage();
            }
        }
        return null;
    }

    //option1有库存，同option1设置option2
    private void getHaveAmontForOp1() {
        // flag marks that an in-stock offer has already been chosen, so later in-stock offers of
        // the same option1 value do not override it.
        boolean flag = false;
        // Walks the option1 chips in order and stops at the first value with an in-stock option2
        // offer. For example, with offers (Red,S,stock 0), (Red,M,stock 2), (Blue,S,stock 5), the
        // Red pass collects S and M, chooses M, and breaks, so Red/M becomes the default.
        for (int i = 0; i < option1Txt.size(); i++) {
            TextView tv = option1Txt.get(i);
            if (tv != null) {
                String option1Data = tv.getText().toString();
                if (option2Values.size() > 0) {
                    option2Values.clear();
                }
                if (option2ValuesList.size() > 0) {
                    option2ValuesList.clear();
                }
                // OfferId is reset on every pass because it doubles as the "found" marker tested
                // below.
                OfferId = "";
                // Shows the first offer's image before any selection is made.
                String skuImageUrl = Offerbeans.get(0).getSkuImage();
                GlideUtil.getInstance().displayImage(this, skuImageUrl, skuImage, false);
                if (Offerbeans != null && Offerbeans.size() > 0) {
                    for (Offerbean offerbean : Offerbeans) {
                        if (option1Data.equals(offerbean.getOption1())) {
                            // Offers with an empty or null option2 are left out of the option2
                            // row.
                            if (offerbean.getOption2() != null && !offerbean.getOption2().equals("")) {
                                option2ValuesList.add(offerbean);
                                option2Values.add(offerbean.getOption2());
                                if (offerbean.getAmount() > 0) {
                                    // After a choice is made the loop keeps going, so the option2
                                    // row still lists every option2 value of this option1 value.
                                    if (!flag) {
                                        option2Value = offerbean.getOption2();
                                        currentOfferbean = offerbean;
                                        option1Value = option1Data;
                                        OfferId = offerbean.getId();
                                        flag = true;
                                        Log.e("规格2有库存", OfferId);

                                    }
                                }
                            }
                        }
                    }
                }
                // Once an offer is found, the option2 lists belong to this option1 value, so the
                // scan stops.
                if (!(OfferId == null || "".equals(OfferId))) {
                    break;
                }
            }
        }
        // No option1 value has an in-stock option2 offer, so the option2 lists are rebuilt from
        // the first option1 chip instead.
        if (OfferId == null || "".equals(OfferId)) {
            if (option2Values.size() > 0) {
                option2Values.clear();
            }
            if (option2ValuesList.size() > 0) {
                option2ValuesList.clear();
            }
            TextView tv = option1Txt.get(0);
            // The first option1 chip gets white text as the fallback selection.
            tv.setTextColor(Color.parseColor("#ffffff"));
            if (tv != null) {
                String txt = tv.getText().toString();

                if (Offerbeans != null && Offerbeans.size() > 0) {
                    for (Offerbean offerbean : Offerbeans) {
                        if (txt.equals(offerbean.getOption1())) {
                            if (offerbean.getOption2() != null && !offerbean.getOption2().equals("")) {
                                option2ValuesList.add(offerbean);
                                option2Values.add(offerbean.getOption2());
                            }
                        }
                    }
                }
            }
        }
        // The option2 layout is looked up lazily, the first time it is needed.
        if (option2_layout == null) {
            option2_layout = (XCFlowLayout) findViewById(R.id.option1_click_area);
        }

        // Old option2 chips are removed before the row is rebuilt for the newly chosen option1
        // value.
        if (option2_layout.getChildCount() > 0) {
            option2_layout.removeAllViews();
        }

        if (option2Values != null && option2Values.size() > 0) {
            createOption(option2_layout, option2Values, false);
            // With nothing in stock, the default becomes the first offer whose option1 equals the
            // first option1 value, regardless of its stock.
            if (OfferId == null || "".equals(OfferId)) {
                String str = option1Values.get(0);
                if (Offerbeans != null && Offerbeans.size() > 0) {
                    for (Offerbean offerbean : Offerbeans) {
                        if (offerbean != null && str.equals(offerbean.getOption1())) {
                            option2Value = offerbean.getOption2();
                            currentOfferbean = offerbean;
                            option1Value = offerbean.getOption1();
                            OfferId = offerbean.getId();
                            Log.e("规格2无库存", OfferId);
                            break;
                        }
                    }
                }
            }
        } else {
            // Without any option2 values, the selection is resolved from option1 alone.
            setFirstAmontData();
        }
        // Highlights the chips matching the chosen values, then shows the price and stock for
        // currentOfferbean.
        setSkuBg();
        ComputePrice();
    }

    //无规格2，从option1的集合中获取有库存的设置为第一条数据
    private void setFirstAmontData() {
        if (option1Values != null && option1Values.size() > 0) {
            for (int i = 0; i < option1Values.size(); i++) {
                String str = option1Values.get(i);
                // Reset per value because OfferId is the marker that stops the outer loop.
                OfferId = "";
                for (int j = 0; j < Offerbeans.size(); j++) {
                    Offerbean offerbean = Offerbeans.get(j);
                    if (str.equals(offerbean.getOption1())) {
                        if (offerbean.getAmount() > 0) {
                            OfferId = offerbean.getId();
                            currentOfferbean = offerbean;
                            option1Value = offerbean.getOption1();
                            Log.e("无规格2，规格1有库存", OfferId);
                            break;
                        }
                    }
                }
                if (!(OfferId == null || "".equals(OfferId))) {
                    break;
                }
            }
        }
        if (OfferId == null || "".equals(OfferId)) {
            String str = option1Values.get(0);
            for (int j = 0; j < Offerbeans.size(); j++) {
                Offerbean offerbean = Offerbeans.get(j);
                if (str.equals(offerbean.getOption1())) {
                    OfferId = offerbean.getId();
                    currentOfferbean = offerbean;
                    option1Value = offerbean.getOption1();
                    Log.e("无规格2，规格1无库存", OfferId);
                    break;
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void setOptionTVBg(boolean flag) {
        if (flag) {
            if (option1Txt != null && option1Txt.size() > 0) {
                for (int i = 0; i < option1Txt.size(); i++) {
                    TextView tv = option1Txt.get(i);
                    if (tv != null) {
                        String value = tv.getText().toString();
                        // An option1 chip is styled from the first offer whose option1 equals its
                        // text; a chip with no matching offer keeps its current style.
                        for (int j = 0; j < Offerbeans.size(); j++) {
                            Offerbean offerbean = Offerbeans.get(j);
                            if (offerbean != null) {
                                if (offerbean.getOption1().equals(value)) {
                                    if (offerbean.getAmount() > 0) {
                                        tv.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                                        tv.setTextColor(getResources().getColor(R.color.black));
                                    } else {
                                        tv.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                                        tv.setTextColor(getResources().getColor(R.color.black));
                                    }
                                    tv.setPadding(50, 15, 50, 15);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } else {
            if (option2Txt != null && option2Txt.size() > 0) {
                for (int i = 0; i < option2Txt.size(); i++) {
                    // Option2 chip i is paired with option2ValuesList entry i, which was built in
                    // the same order.
                    Offerbean offerbean = option2ValuesList.get(i);
                    if (offerbean != null) {
                        if (offerbean.getAmount() > 0) {
                            option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                            option2Txt.get(i).setTextColor(getResources().getColor(R.color.black));
                        } else {
                            option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                            option2Txt.get(i).setTextColor(getResources().getColor(R.color.black));

                        }
                        option2Txt.get(i).setPadding(50, 15, 50, 15);
                    }

                }
            }

        }
    }
    /**
     * Highlights the chip whose text equals option1Value and the one whose text equals
     * option2Value, stopping at the first match in each row. It relies on the selection steps
     * before it having set these values.
     */
    private void setSkuBg() {
        if (option1Txt != null && option1Txt.size() > 0) {
            for (int i = 0; i < option1Txt.size(); i++) {
                TextView tv = option1Txt.get(i);
                if (tv != null) {
                        if (option1Value.equals(tv.getText().toString())) {
                            tv.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
                            tv.setPadding(50,15,50,15);
                            break;
                        }
                }
            }
        }
        if (option2Txt != null && option2Txt.size() > 0) {
            for (int i = 0; i < option2Txt.size(); i++) {
                TextView tv = option2Txt.get(i);
                if (tv != null) {
                    if (option2Value.equals(tv.getText().toString()) ) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
                        tv.setPadding(50,15,50,15);
                        break;
                    }
                }
            }
        }
    }

    /**
     * option1 is the tapped option1 value. The option2 row is rebuilt for it. If that value has no
     * option2, the offer is resolved from option1 alone and the price is updated.
     */
    private void getOption2Values(String option1) {
        if (option2Values.size() > 0) {
            option2Values.clear();
        }
        if (option2ValuesList.size() > 0) {
            option2ValuesList.clear();
        }
        if (Offerbeans != null && Offerbeans.size() > 0) {
            for (Offerbean offerbean : Offerbeans) {
                // Uses the same filter as the default selection: only offers with this option1
                // value and a non-empty option2.
                if (option1.equals(offerbean.getOption1())) {
                    if (offerbean.getOption2() != null && !offerbean.getOption2().equals("")) {
                        option2ValuesList.add(offerbean);
                        option2Values.add(offerbean.getOption2());
                    }
                }
            }
        }
        if (option2_layout == null) {
            option2_layout = (XCFlowLayout) findViewById(R.id.option1_click_area);
        }

        if (option2_layout.getChildCount() > 0) {
            option2_layout.removeAllViews();
        }

        // createOption with false only builds and resets the chips; the caller then chooses the
        // option2 offer through getHaveAmontForOp2.
        if (option2Values != null && option2Values.size() > 0) {
            createOption(option2_layout, option2Values, false);
        } else {
            // For a value with no option2, the first offer whose option1 matches becomes current
            // and the price is recomputed.
            if (Offerbeans != null && Offerbeans.size() > 0) {
                for (int i = 0; i < Offerbeans.size(); i++) {
                    Offerbean offerbean = Offerbeans.get(i);
                    if (offerbean != null) {
                        if (offerbean.getOption1() != null && offerbean.getOption1().equals(option1)) {
                            OfferId = offerbean.getId();
                            currentOfferbean = offerbean;
                            Log.e("offerItemId", OfferId);
                            ComputePrice();
                            break;
                        }
                    }
                }
            }
        }
    }

    //获取所选规格1、规格2对应的offerItemId
    private void getOffterItemId() {
        // Matches both option values ignoring case and takes the first hit. If nothing matches,
        // OfferId and currentOfferbean keep their earlier values.
        if (Offerbeans != null && Offerbeans.size() > 0) {
            for (Offerbean offerbean : Offerbeans) {
                if (option1Value.equalsIgnoreCase(offerbean.getOption1()) && option2Value.equalsIgnoreCase(offerbean.getOption2())) {
                    OfferId = offerbean.getId();
                    currentOfferbean = offerbean;
                    Log.e("offerItemId", OfferId);
                    ComputePrice();
                    break;
                }
            }
        }
    }

    //获取规格1有库存的规格2
    @SuppressLint("NewApi")
    private void getHaveAmontForOp2() {
        // Chooses the first offer in option2ValuesList with stock above zero and highlights the
        // chip at the same index. For example, with S at stock 0 and M at stock 2, M at index 1 is
        // chosen. If none is in stock, index 0 is used instead.
        if (option2ValuesList != null && option2ValuesList.size() > 0) {
            OfferId = "";
            for (int i = 0; i < option2ValuesList.size(); i++) {
                Offerbean offerbean = option2ValuesList.get(i);
                if (offerbean != null) {
                    if (offerbean.getAmount() > 0) {
                        OfferId = offerbean.getId();
                        currentOfferbean = offerbean;
                        Log.e("offerItemId", OfferId);
                        if (option2Txt != null) {
                            // Guards the chip index so the highlight is skipped if the chip list
                            // is shorter than the offer list.
                            if (i < option2Txt.size()) {
                                option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
                                option2Txt.get(i).setTextColor(getColor(R.color.white));
                                option2Txt.get(i).setPadding(50, 15, 50, 15);
                            }

                        }
                        option2Value = offerbean.getOption2();
                        break;
                    }
                }
            }
            // No option2 offer is in stock, so the first one is selected anyway, letting the panel
            // still show a price and a stock of 0.
            if (OfferId == null || "".equals(OfferId)) {
                OfferId = option2ValuesList.get(0).getId();
                currentOfferbean = option2ValuesList.get(0);
                Log.e("offerItemId", OfferId);
                if (option2Txt != null) {
                    if ( option2Txt.size() >0 ) {
                        option2Txt.get(0).setBackground(getResources().getDrawable(R.drawable.bg_noclick_btn));
                        option2Txt.get(0).setTextColor(getColor(R.color.white));
                        option2Txt.get(0).setPadding(50, 15, 50, 15);
                    }

                }
            }
            // Only runs when the option2 list is non-empty; otherwise this method changes nothing.
            ComputePrice();
        }
    }


    // 计算价格，库存
    public void ComputePrice() {
        if (currentOfferbean != null) {
            amount_value_tv = currentOfferbean.getAmount();
            // Stock above 10 shows a generic plenty label; 10 or less shows the exact count, so a
            // stock of 3 renders as "仅剩3件".
            if (amount_value_tv > 10) {
                tv_amount.setText(String.format(getString(R.string.amount_info), "充足"));
            } else {
                tv_amount.setText(String.format(getString(R.string.amount_info), "仅剩" + amount_value_tv + "件"));
            }
            // OfferId is always brought back in line with the offer that is displayed.
            OfferId = currentOfferbean.getId();
            String currency_tv = currentOfferbean.getCurrency();
            currency_tv = currency_tv != null ? currency_tv.trim() : "";
            String currency_logo = "";
            // Uses the currency list loaded by HomeMainFragment when it exists. The loop does not
            // break, so the last entry with a matching code wins. Without that list, a fixed table
            // is used, and an unknown code leaves the symbol empty.
            if (HomeMainFragment.mCurrencyBeans != null) {
                for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                    if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
                        currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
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
            // Group modes price with the group price; other modes use the sale price.
            if (from_id == 2 || from_id == 3) {
                price = Float.valueOf(currentOfferbean.getGroupPrice()) * ToBuyCount;
            } else {
                price = Float.valueOf(currentOfferbean.getSalePrice()) * ToBuyCount;
            }
            // For JPY the symbol goes after the number; for other currencies it goes before.
            if (currency_tv.equalsIgnoreCase("JPY")) {
                // Totals over 10000 are shown in units of 10000 with two decimals. For example,
                // 123456 becomes 12.3456, then round(1234.56)=1235, giving "12.35万円". Exactly
                // 10000 does not pass the strict > 1 test and shows as "10000.0円".
                Float mPrice = price / 10000;
                if (mPrice > 1) {
                    mPrice = Math.round(mPrice * 100) / (float) 100;
                    price_tv.setText(mPrice + "万" + currency_logo);
                } else {
                    // Smaller totals are rounded to one decimal and written back into price, so
                    // 8800.04 becomes 8800.0.
                    price = Math.round(price * 10) / (float) 10;
                    price_tv.setText(price + currency_logo);
                }
            } else {
                // Same scaling as for JPY, with the symbol first. For example, 25.56 USD times 2
                // is 51.12, shown as "$51.1"; 15000 gives "$1.5万".
                Float mPrice = price / 10000;
                if (mPrice > 1) {
                    mPrice = Math.round(mPrice * 100) / (float) 100;
                    price_tv.setText(currency_logo + mPrice + "万");
                } else {
                    price = Math.round(price * 10) / (float) 10;
                    price_tv.setText(currency_logo + "" + price);
                }
            }
            // At zero stock the limit line becomes an underlined, clickable reminder link, the
            // stock label changes colour, and a right margin of 25 separates the two.
            if (amount_value_tv == 0) {
                limit_info.setClickable(true);
                tv_amount.setTextColor(getResources().getColor(R.color.fix_base_color));
                limit_info.setTextColor(getResources().getColor(R.color.remind_add_product));
                limit_info.setText(Html.fromHtml("<u>提醒添加库存</u>"));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_amount.getLayoutParams();
                params.setMargins(0, 0, 25, 0);

                tv_amount.setLayoutParams(params);
            } else {
                limit_info.setClickable(false);
                tv_amount.setTextColor(getResources().getColor(R.color.color_333333));
                limit_info.setTextColor(getResources().getColor(R.color.color_333333));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_amount.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                tv_amount.setLayoutParams(params);
                // When the offer is in stock, the limit line shows the source bean's limit for
                // from_id 0 and 1 and a fixed 1 for the group modes.
                if (from_id == 0) {
                    limit_info.setText(String.format(getString(R.string.limit_info), String.valueOf(ProductDetailsActivity.mProductDetailsBean.getLimit())));
                } else if (from_id == 1) {
                    limit_info.setText(String.format(getString(R.string.limit_info), String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getLimit())));
                } else if (from_id == 2 || from_id == 3) {
                    limit_info.setText(String.format(getString(R.string.limit_info), String.valueOf(1)));
                }

            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();

        return true;
    }

    /*
     * 点击加入购物车或立即下单
     *
     */
    public void AddToCart(View v) {
        // Repeated taps within the debounce window are ignored.
        if (!OtherUtils.isFastDoubleClick()) {
            // Raises the application-wide flag that the shopping cart needs refreshing.
            MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("e_id", OfferId);// id
            MobclickAgent.onEvent(this, "tobuy_order", map);// 下单统计

            // Limits are checked against the source product bean; the group modes allow at most
            // one unit.
            if (from_id == 0 ) {
                if (ToBuyCount > ProductDetailsActivity.mProductDetailsBean.getLimit()) {
                    showConfirmDialog("已超过此商品限购数量，请重新选择");
                    return;
                }
            } else if (from_id == 1) {
                if (ToBuyCount > SpecialProductDetailsActivity.mProductDetailsBean.getLimit()) {
                    showConfirmDialog("已超过此商品限购数量，请重新选择");
                    return;
                }
            } else if (from_id == 2 || from_id == 3) {
                if (ToBuyCount > 1) {
                    showConfirmDialog("已超过此商品限购数量，请重新选择");
                    return;
                }
            }
            // Zero stock and a quantity above stock are rejected before any request is made.
            if ( amount_value_tv<=0 ) {
                showToast("库存没啦，下回请赶早");
                return;
            }
            if ( ToBuyCount > amount_value_tv ) {
                showToast("商品库存不足!");
                return;
            }

            // checkoutRule is read again from the source activity at click time, not at creation.
            if ( from_id == 1 ) {
                checkoutRule = SpecialProductDetailsActivity.checkoutRule;
            } else if ( from_id == 0 ) {
                checkoutRule = ProductDetailsActivity.checkoutRule;
            } else if (from_id == 2) {
                // 团购
                checkoutRule = GroupBuyDetailActivity.checkoutRule;
            } else if ( from_id == 3 ) {
                checkoutRule = GroupJoinDetailActivity.checkoutRule;
            }

            // This broadcast is sent before any of the paths below, whatever their outcome.
            Intent intent1 = new Intent("android.intent.action.FINISH_ACTIVITY");
            sendBroadcast(intent1);

            //buzChannel为空且checkoutRule不为1，未登录时保存本地
            if ((buzChannel == null || "".equals(buzChannel)) && checkoutRule != 1 ) {
                if (!ShoppingCartNewHelper.iSLogined()) {
                    AddProductToLocal();
                } else {

                    addToServer();
                }
            } else {
                //buzChannel != null或者checkoutRule==1，存至服务器
                if ( !ShoppingCartNewHelper.iSLogined() ) {
                    Intent intent;
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("fromScanCodeToBuy",FROM_INT);
                    startActivityForResult(intent,FROM_INT);

                } else {
                    if (checkoutRule ==1) {
                        if (from_id == 2 || from_id == 3) {
                            checkRepeatOrder();
                        } else {
                            checkout();
                        }
                    } else {
                        addToServer();
                    }

                }

            }
        }
    }

    //保存服务器
    private void addToServer() {
        // Updates the shared connectivity flag, then either posts the cart request or shows a
        // network toast.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

        if (UrlUtil.isConnected) {
            AddProductToServer();
        } else {

            T.showShort(this, "请连接网络再试");
        }
    }

    /**
     * Builds a one-item order from OfferId and ToBuyCount and posts it to v3/trade/checkout;
     * RequestCheckoutHandler handles the reply. Offline, nothing is sent.
     */
    private void checkout() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

        if (UrlUtil.isConnected) {
            JSONArray mCartUploadDataBean = new JSONArray();
            StringWriter out = new StringWriter();

            // OfferId must be a decimal integer string; an empty or non-numeric id throws
            // NumberFormatException here.
            int offerId = Integer.valueOf(OfferId);
            int quantity = ToBuyCount;
            // The lists are reused between calls and always end up holding exactly one entry each.
            if (offerList == null) {
                offerList = new ArrayList<Long>();
            } else {
                offerList.clear();
            }
            if (quantityList == null) {
                quantityList = new ArrayList<Long>();
            } else {
                quantityList.clear();
            }
            offerList.add(Long.valueOf(offerId));
            quantityList.add(Long.valueOf(quantity));

            // The analytics event is sent only when a product id was passed in.
            HashMap<String, String> map = null;
            if (!TextUtils.isEmpty(productId)) {
                map = new HashMap<String, String>();
                map.put("e_id", productId);// id
            }

            // All three modes build the same settlement cart item. The synced bean adds groupState
            // for a group purchase, and groupState plus groupDetailId for joining a group.
            if (from_id == 2) {
                //团购
                cartItemsBean = new SettlementParamBean.CartItemsBean(""+offerId,""+quantity,"0");
                mCartUploadDataBean.add(new CartSyncBean(offerId,quantity,groupState));
                if (map != null)
                    MobclickAgent.onEvent(mActivity, "group_order", map);
            } else if (from_id == 3) {
                //参团
                cartItemsBean = new SettlementParamBean.CartItemsBean(""+offerId,""+quantity,"0");
                mCartUploadDataBean.add(new CartSyncBean(offerId, quantity, groupState, groupDetailId));
                if (map != null)
                    MobclickAgent.onEvent(mActivity, "join_group_order", map);
            } else {
                //普通商品
                cartItemsBean = new SettlementParamBean.CartItemsBean(""+offerId,""+quantity,"0");
                mCartUploadDataBean.add(new CartSyncBean(offerId, quantity));
                if (map != null)
                    MobclickAgent.onEvent(mActivity, "product_order", map);
            }

            // The serialized array is only written to the log; the request body is built from
            // CheckInfo below.
            try {
                mCartUploadDataBean.writeJSONString(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String data_str = out.toString();

            LogsUtil.i("checkout -------------- ", data_str);

            // Marks the reminder path for reInitData and shows a waiting dialog that the handler
            // dismisses.
            statue = 2;
            showWaitingDialog("正在加载...");
            // CheckInfo carries groupState as a string, an empty second field, groupDetailId and
            // the one-item array.
            CheckInfo checkInfo = new CheckInfo(groupState+"","",groupDetailId,mCartUploadDataBean);
            String str = GsonUtils.GsonString(checkInfo);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/trade/checkout", str, mRequestCheckoutHandler);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Mirrors the logged-in branch of AddToCart.
            case FROM_INT:
                if (ShoppingCartNewHelper.iSLogined()) {
                    if ( checkoutRule ==1 ) {
                        if (from_id == 2 || from_id == 3) {
                            checkRepeatOrder();
                        } else {
                            checkout();
                        }
                    } else {
                        addToServer();
                    }
                }
                break;
            // Login was requested by remindAddProduct, so the reminder is sent now.
            case FROM_INT_TWO:
                if (ShoppingCartNewHelper.iSLogined()) {
                    remindAddProduct();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a cart product from the source activity's static bean, stores it in the local
     * database keyed by OfferId, then opens the success screen and closes this panel. Product
     * fields are filled only for from_id 0 and 1.
     */
    private void AddProductToLocal() {
        mCartGroupBean = new CartGroupBean();
        // Null selections are stored as empty strings.
        SelectedOption1 = option1Value != null ? option1Value : "";
        SelectedOption2 = option2Value != null ? option2Value : "";
        CartProductNewBean mCartProductBean = new CartProductNewBean();
        if (from_id == 0) {
            String SupplierId = ProductDetailsActivity.mProductDetailsBean.getSupplierId();
            String SupplierLogo = ProductDetailsActivity.mProductDetailsBean.getSupplierLogo();
            mCartGroupBean.setSupplierId(SupplierId);
            mCartGroupBean.setSupplierLogo(SupplierLogo);
            mCartProductBean.setProductId(ProductDetailsActivity.mProductDetailsBean.getId());
            mCartProductBean.setProductName(ProductDetailsActivity.mProductDetailsBean.getName());
            mCartProductBean.setSalePrice(ProductDetailsActivity.mProductDetailsBean.getSalePrice());
            mCartProductBean.setPrice(ProductDetailsActivity.mProductDetailsBean.getPrice());
            // The first product photo is used as the cart image.
            mCartProductBean.setPhoto(ProductDetailsActivity.photosArrayList[0]);
            mCartProductBean.setOverseasFreight(ProductDetailsActivity.mProductDetailsBean.getOverseasFreight());
            mCartProductBean.setInternationalFreight(ProductDetailsActivity.mProductDetailsBean.getInternationalFreight());
            mCartProductBean.setHomeFreight(ProductDetailsActivity.mProductDetailsBean.getHomeFreight());

            mCartProductBean.setSupplierId(ProductDetailsActivity.mProductDetailsBean.getSupplierId());
            mCartProductBean.setSupplierLogo(ProductDetailsActivity.mProductDetailsBean.getSupplierLogo());
            mCartProductBean.setCurrency(ProductDetailsActivity.mProductDetailsBean.getCurrency());
            mCartProductBean.setCountry(ProductDetailsActivity.mProductDetailsBean.getCountry());
            mCartProductBean.setWeight(ProductDetailsActivity.mProductDetailsBean.getWeight());
            // Tax and tariff are stored as their string forms.
            String tax_str = String.valueOf(ProductDetailsActivity.mProductDetailsBean.getTax());
            String tariff_str = String.valueOf(ProductDetailsActivity.mProductDetailsBean.getTariff());
            mCartProductBean.setTax(tax_str);
            mCartProductBean.setTariff(tariff_str);
            mCartProductBean.setOfferItemId(OfferId);
            mCartProductBean.setOption1(ProductDetailsActivity.mProductDetailsBean.getOption1());
            mCartProductBean.setOption2(ProductDetailsActivity.mProductDetailsBean.getOption2());
            mCartProductBean.setOption1Value(SelectedOption1);
            mCartProductBean.setOption2Value(SelectedOption2);
            mCartProductBean.setQuantity(ToBuyCount);
            // Special-product entries are told apart by the flag set on the next lines.
            mCartProductBean.setLimits(ProductDetailsActivity.mProductDetailsBean.getLimit());
            // 专场商品标记
            mCartProductBean.setIsSpecial(false);
        } else if (from_id == 1) {
            String SupplierId = SpecialProductDetailsActivity.mProductDetailsBean.getSupplierId();
            String SupplierLogo = SpecialProductDetailsActivity.mProductDetailsBean.getSupplierLogo();
            mCartGroupBean.setSupplierId(SupplierId);
            mCartGroupBean.setSupplierLogo(SupplierLogo);
            mCartProductBean.setProductId(SpecialProductDetailsActivity.mProductDetailsBean.getId());
            mCartProductBean.setProductName(SpecialProductDetailsActivity.mProductDetailsBean.getName());
            mCartProductBean.setSalePrice(SpecialProductDetailsActivity.mProductDetailsBean.getSalePrice());
            mCartProductBean.setPrice(SpecialProductDetailsActivity.mProductDetailsBean.getPrice());
            mCartProductBean.setPhoto(SpecialProductDetailsActivity.SpecialphotosArrayList[0]);
            mCartProductBean.setOverseasFreight(SpecialProductDetailsActivity.mProductDetailsBean.getOverseasFreight());
            mCartProductBean.setInternationalFreight(SpecialProductDetailsActivity.mProductDetailsBean.getInternationalFreight());
            mCartProductBean.setHomeFreight(SpecialProductDetailsActivity.mProductDetailsBean.getHomeFreight());

            mCartProductBean.setSupplierId(SpecialProductDetailsActivity.mProductDetailsBean.getSupplierId());
            mCartProductBean.setSupplierLogo(SpecialProductDetailsActivity.mProductDetailsBean.getSupplierLogo());
            mCartProductBean.setCurrency(SpecialProductDetailsActivity.mProductDetailsBean.getCurrency());
            mCartProductBean.setCountry(SpecialProductDetailsActivity.mProductDetailsBean.getCountry());
            mCartProductBean.setWeight(SpecialProductDetailsActivity.mProductDetailsBean.getWeight());
            String tax_str = String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getTax());
            String tariff_str = String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getTariff());
            mCartProductBean.setTax(tax_str);
            mCartProductBean.setTariff(tariff_str);
            mCartProductBean.setOfferItemId(OfferId);
            mCartProductBean.setOption1(SpecialProductDetailsActivity.mProductDetailsBean.getOption1());
            mCartProductBean.setOption2(SpecialProductDetailsActivity.mProductDetailsBean.getOption2());
            mCartProductBean.setOption1Value(SelectedOption1);
            mCartProductBean.setOption2Value(SelectedOption2);
            mCartProductBean.setQuantity(ToBuyCount);
            mCartProductBean.setLimits(SpecialProductDetailsActivity.mProductDetailsBean.getLimit());

            // 专场商品标记
            mCartProductBean.setIsSpecial(true);
        }

        // An existing row for the same offer has its quantity increased instead of getting a
        // duplicate row. For example, a stored 2 plus 3 gives 5; with several rows, the last row's
        // quantity is used.
        Cursor Tempcursor = dbService.queryByOfferId(OfferId);
        if (Tempcursor.getCount() != 0) {

            int orgQuantity = 0;
            if (Tempcursor != null) {
                while (Tempcursor.moveToNext()) {
                    orgQuantity = Tempcursor.getInt(Tempcursor.getColumnIndex("quantity"));
                }
            }
            int newQuantity = orgQuantity + ToBuyCount;
            dbService.updateCount(OfferId, newQuantity);

        } else {
            // 当购物车里面没有的时候,向购物车里添加商品
            dbService.insert(mCartProductBean);
            // The local cart count grows only when a new row is inserted, so the bottom bar badge
            // counts distinct offers, not units.
            ShoppingCartNewHelper.CartCount++;
            if ( HomePageActivity.mBarBottom!=null ) {
                HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
            }
        }
        Tempcursor.close();
        Intent intent = new Intent(this, AddToCartSucessActivity.class);
        startActivity(intent);
        finish();
    }

    // 添加商品到服务器
    private void AddProductToServer() {
        showWaitingDialog("正在加载...");
        Gson gson = new Gson();
        HashMap<String, Object> uploadjson = new HashMap<String, Object>();
        uploadjson.put("offerItemId", OfferId);
        uploadjson.put("quantity", String.valueOf(ToBuyCount));
        if ( buzChannel!=null && !"".equals(buzChannel) ) {
            uploadjson.put("buzChannel", buzChannel);
        }

        String data_str = gson.toJson(uploadjson).replace("\\", "");
        LogsUtil.i("cart_add", data_str);

        // Recorded so reInitData can resend this request after a 401 response.
        statue = 1;

        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/" + "cart/add", data_str,
                mRequestDataHandler);
    }

    //库存不足 提醒添加货源
    private void remindAddProduct() {
            if ( ShoppingCartNewHelper.iSLogined() ) {

            Gson gson = new Gson();
            HashMap<String, Object> uploadjson = new HashMap<String, Object>();
            uploadjson.put("offerItemId", OfferId);

            String data_str = gson.toJson(uploadjson).replace("\\", "");
            LogsUtil.i("加库存提醒", data_str);
            // Recorded so reInitData resends the reminder after a 401 response.
            statue = 2;
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "increase_stock_tip", data_str, uploadHandler);
        } else {

            Intent intent;
            intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("fromScanCodeToBuy",FROM_INT_TWO);
            startActivityForResult(intent,FROM_INT_TWO);
        }

    }

    /**
     * 加库存提醒
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                case 200:// 连接成功
                case 201:
                    String jsonString = (String) msg.obj;
                    if ( jsonString!=null ) {
                        JSONObject messageContents_obj = JsonHelper
                                .loadJSON(jsonString);
                        int SyncFlag = 0;

                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            // Recording the code lets onResume replay the request through
                            // reInitData when it was 401.
                            currentCode = SyncFlag;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 200 confirms with a toast and 401 goes to ConvertErrorInfo; any other
                        // code shows nothing.
                        if (SyncFlag == 200) {
                            showToast("星选收到您的通知啦，我们会尽快增加库存！");
                            break;
                        } else if ( SyncFlag == 401 ) {
                            UrlUtil.ConvertErrorInfo(TobuyActivity2.this);
                        }
                    }


                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    //  团购的时候是否已经参加这样的商品了
    private void checkRepeatOrder() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected((mActivity));
        if (UrlUtil.isConnected) {
            if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(userId)) {
                if (checkHandler == null) {
                    checkHandler = new CheckRepeadOrderHandler(TobuyActivity2.this);
                }
                NetUtil.downloadString(UrlUtil.Endpoint + "groupCheck/" + productId + "/" + userId,
                        null, checkHandler);
            }else{
                T.showShort(mActivity,"数据异常");
            }
        } else {
            T.showShort(mActivity,"网络异常，请稍候再试...");
        }
    }
    /**
     * Handles the checkout reply. It holds the activity through a soft reference and drops the
     * message if the activity is gone or finishing.
     */
    static class RequestCheckoutHandler extends Handler {
        SoftReference<TobuyActivity2> wrfAct;

        public RequestCheckoutHandler(TobuyActivity2 activity) {

            wrfAct = new SoftReference<TobuyActivity2>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            TobuyActivity2 tobuyActivity = wrfAct.get();
            if (tobuyActivity == null || tobuyActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int LoginFlag = 0;
                        try {
                            LoginFlag = messageContents_obj.getInt("code");
                            // Recorded so onResume can replay through reInitData after a 401
                            // response.
                            tobuyActivity.currentCode = LoginFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success the settlement parameters get an empty address and the single
                        // cart item, CartSecondViewActivity opens with the raw response and the
                        // one-item lists, and this panel closes. If that throws, only the waiting
                        // dialog is dismissed.
                        if (LoginFlag == 200) {
                            //成功
                            try {
                                SettlementParamBean settlementParamBean =new SettlementParamBean();
                                if ( tobuyActivity.cartItemsBean!=null ) {
                                    settlementParamBean.setAddress(new SettlementParamBean.AddressBean());
                                    List<SettlementParamBean.CartItemsBean> cartItemsBeanList = new ArrayList<>();
                                    cartItemsBeanList.add(tobuyActivity.cartItemsBean);
                                    settlementParamBean.setCartItems(cartItemsBeanList);
                                }
                                CartSecondViewActivity.onStar(tobuyActivity, jsonString,settlementParamBean, tobuyActivity.offerList, tobuyActivity.quantityList, 2, tobuyActivity.groupState, tobuyActivity.groupDetailId,-1, new ArrayList<>(1), 0,true);
                                tobuyActivity.finish();
                            } catch (Exception e) {
                                tobuyActivity.dismissWaitingDialog();
                            }
                            break;
                        } else {
                            //失败
                            try {
                                // On failure, 401 goes to ConvertErrorInfo and any other code
                                // shows the message from "data"; the finally block closes the
                                // panel either way.
                                if (LoginFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(tobuyActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    tobuyActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                tobuyActivity.finish();
                            }
                        }
                    }
                    break;
                // These values of msg.what carry no body; a generic server-error toast is shown
                // and the panel stays open.
                case 400:
                case 404:
                case 500:
                case 600:
                    tobuyActivity.showToast("操作失败，服务器异常");
                    break;
            }

            // Reached for every message that passes the activity check, including ones that
            // already finished the activity.
            tobuyActivity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }
    /**
     * Handles the group repeat-order check. With code 200, a "data" value of 1 means the order
     * already exists, so a toast is shown and nothing else happens; any other value continues to
     * checkout. If "data" is absent, nothing happens. Any code other than 200 shows a toast and
     * closes the panel.
     */
    public static class CheckRepeadOrderHandler extends Handler {
        SoftReference<TobuyActivity2> mActivity;

        public CheckRepeadOrderHandler(TobuyActivity2 avtivity) {
            mActivity = new SoftReference<TobuyActivity2>(avtivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TobuyActivity2 tobuyActivity2 = mActivity.get();
            if (tobuyActivity2 == null || tobuyActivity2.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0 ;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (SyncFlag == 200) {
                            if (messageContents_obj.has("data")) {
                                try {
                                    if (messageContents_obj.getInt("data") == 1) {
                                        T.showShort(tobuyActivity2,"团购商品，请勿重复下单");
                                        return;
                                    } else {
                                        tobuyActivity2.checkout();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            T.showShort(tobuyActivity2,"网络错误，请稍候重试");
                            mActivity.get().finish();
                        }

                    }
                    break;
            }
        }
    }


    /**
     * Handles the cart/add reply. On 200, "data" is the server cart count and goes to the bottom
     * bar badge before the success screen opens and this panel closes. On 401 it goes to
     * ConvertErrorInfo; other codes show the server's message from "data".
     */
    static class RequestDataHandler extends Handler {
        SoftReference<TobuyActivity2> wrfAct;

        public RequestDataHandler(TobuyActivity2 activity) {

            wrfAct = new SoftReference<TobuyActivity2>(activity);

        }

        @Override
        public void handleMessage(Message msg) {

            TobuyActivity2 activity = wrfAct.get();
            if ( activity==null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
                    String jsonString = (String) msg.obj;
                    if ( jsonString!=null ) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            // Recorded so onResume can replay the add through reInitData after a
                            // 401 response.
                            activity.currentCode = SyncFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ( SyncFlag == 200 ) {
                            try {
                                int number = messageContents_obj.getInt("data");
                                ShoppingCartNewHelper.CartCount = number ;
                                if ( HomePageActivity.mBarBottom!=null ) {
                                    HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(activity, AddToCartSucessActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        } else if ( SyncFlag == 401 ) {
                            UrlUtil.ConvertErrorInfo(activity);
                        } else {
                            try {
                                JSONObject cartObj = JsonHelper.loadJSON(jsonString);
                                String dataString = cartObj.getString("data");
                                activity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    break;
                case 400:
                case 404:
                case 500:
                case 600:
                    activity.showToast("操作失败，服务器异常");

                    break;
            }
            activity.dismissWaitingDialog();
            super.handleMessage(msg);
        }
    }


    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber){
            case CHANGE_ACCOUNT_LOGIN:
            case ACCOUNT_LOGIN:
                if ( statue==1 ) {
                    AddProductToServer();
                } else if (statue==2) {
                    remindAddProduct();
                }
                break;
        }
        currentCode = 0;

    }


    @Override
    protected void onDestroy() {
        // Pending messages on the two static handlers are removed so queued responses are not
        // delivered after destruction; the channel value is cleared as well.
        super.onDestroy();
        buzChannel = null;
        mRequestCheckoutHandler.removeCallbacksAndMessages(null);
        mRequestDataHandler.removeCallbacksAndMessages(null);
    }
}
