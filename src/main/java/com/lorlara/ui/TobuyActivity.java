/*
 * Runs the bottom purchase sheet for one product. It builds chips for the product's first and
 * second option values and picks a default offer, preferring one with stock. It tracks the chosen
 * quantity and shows the price and stock of the selected offer. On confirm it saves to a local
 * cart database, posts to the cart endpoint, or starts checkout; group-buy entries first check for
 * a repeat order. from_id chooses whether product data comes from static fields of the detail
 * activity that opened the sheet or from intent extras. Server replies return through Handler
 * subclasses, and statue records which request reInitData resends after a 401 code.
 */
package com.lorlara.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.OtherUtils;
import com.lorlara.utils.ReportDataUtil;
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

public class TobuyActivity extends BaseActivity implements ControlJumpUtil {

    private String Tag = TobuyActivity.class.getSimpleName();
    /**
     * Chosen quantity, starting at 1. The minus button never takes it below 1, and the plus button
     * raises it only while it is below both limit and amount_value_tv.
     */
    private int ToBuyCount = 1;
    /**
     * Opened as "LoginCookies" in onCreate and read once for the "id" value that fills userId.
     */
    private SharedPreferences mUserCookies;

    /**
     * SelectedOption1 and SelectedOption2 are filled only in AddProductToLocal, from
     * currentOfferbean, with a null option stored as an empty string.
     */
    private String SelectedOption1 = "";
    private String SelectedOption2 = "";
    private TextView tv_amount, limit_info, price_tv;
    /**
     * Stock of currentOfferbean, copied in ComputePrice. It stays 0 until an offer has been
     * priced, so before that the plus button shows the stock warning and AddToCart shows the
     * sold-out toast.
     */
    private int amount_value_tv = 0;
    /**
     * Kept index-aligned with option2Values and, once chips exist, with option2Txt: entry i of
     * each refers to the same offer, and setOptionTVBg(false) depends on that alignment.
     */
    private List<Offerbean> option2ValuesList = new ArrayList<Offerbean>();
    private List<String> option2Values = new ArrayList<String>();
    private List<String> option1Values = new ArrayList<String>();
    /**
     * OfferId is the id of the selected offer. The search loops reset it to the empty string and
     * treat empty as "nothing found yet". option1Value and option2Value hold the chip texts
     * currently selected in each row.
     */
    private String OfferId, option1Value, option2Value;
    /**
     * Chip views in the order their values were added to the layout. They are cleared in
     * createOption before each rebuild of their row.
     */
    private List<TextView> option1Txt = new ArrayList<TextView>();
    private List<TextView> option2Txt = new ArrayList<TextView>();
    /**
     * From the "xd_from" extra, default 0. 0 reads ProductDetailsActivity, 1
     * SpecialProductDetailsActivity, 2 GroupBuyDetailActivity and 3 GroupJoinDetailActivity. The
     * value decides where offers, option names, checkout rule and buzChannel come from.
     */
    private int from_id;
    /**
     * Purchase cap used by the plus button. It is read from the detail bean for from_id 0 and 1
     * and fixed to 1 for the group entries.
     */
    private int limit = 1;
    /**
     * When non-empty, AddToCart always requires login and sends the item to the server, and
     * AddProductToServer adds it to the request body.
     */
    private String buzChannel = "";
    private int statue = 0;//FALG 0代表两者都不进行 1代表进行首次加入购物车 2代表入库提醒
    private int checkoutRule = -1;//结算规则，1 表示立即下单
    /**
     * Every offer of the product, each carrying option1, option2, stock amount and prices. All
     * chip styling and default selection search this list.
     */
    private List<Offerbean> Offerbeans = new ArrayList<Offerbean>();
    //团购加入和团购开团变量
    private CartDBNewService dbService;
    /**
     * groupDetailId and groupState come from the "group_id" and "groupState" extras. Both are
     * passed into the checkout payload and on to the next screen.
     */
    private String groupDetailId;
    private int groupState = -1;
    //接口IO
    private RequestDataHandler mRequestDataHandler = new RequestDataHandler(this);
    /**
     * Both handlers keep the activity only through a SoftReference and drop pending messages in
     * onDestroy.
     */
    private RequestCheckoutHandler mRequestCheckoutHandler = new RequestCheckoutHandler(this);

    private String productId;
    private String userId;
    /**
     * Written by checkout and read by RequestCheckoutHandler to build the settlement parameters
     * for the next screen.
     */
    SettlementParamBean.CartItemsBean cartItemsBean;

    /**
     * One-entry lists holding the offer id and quantity. checkout rebuilds them on every call and
     * passes them to CartSecondViewActivity.
     */
    private List<Long> offerList, quantityList;
    /**
     * Extras used only by the group entries (from_id 2 and 3) in place of the detail activities'
     * static fields.
     */
    private List<Offerbean> intentOffers;
    private String intentOption1;
    private String intentOption2;
    private String[] intentOptionValues;
    private Activity mActivity;

    /**
     * Reads the extras and sizes the sheet to the screen width. It then binds the source offers
     * and sets the confirm button label, and finally builds the option rows through initData. When
     * a group entry arrives without "offers", onCreate returns before initData, so no chips, price
     * or listeners are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_buy_activity);
        mActivity = this;
        // Cleared so that only initData's assignment from the source activity decides the channel.
        buzChannel = null;
        dbService = new CartDBNewService(this);
        option2_area = (RelativeLayout) findViewById(R.id.option2_area);
        this.option2line = (TextView) findViewById(R.id.option2line);
        mAddToCart = (TextView) findViewById(R.id.add_to_beilou);
        mUserCookies = this.getSharedPreferences("LoginCookies", MODE_PRIVATE);
        // Empty when no user id is stored; checkRepeatOrder then refuses to run.
        userId = mUserCookies.getString("id", "");
        Intent intent = getIntent();
        if (intent != null) {
            from_id = intent.getIntExtra("xd_from", 0);
            this.groupState = intent.getIntExtra("groupState", -1);
            this.groupDetailId = intent.getStringExtra("group_id");
            this.intentOption1 = intent.getStringExtra("option1");
            this.intentOption2 = intent.getStringExtra("option2");
            this.intentOptionValues = intent.getStringArrayExtra("optionValues");
            this.productId = intent.getStringExtra("productId");

            this.intentOffers = (List<Offerbean>) intent.getSerializableExtra("offers");
        }
        int width = ConvertUtils.getScreenWidth(this);
        whole_view = (RelativeLayout) findViewById(R.id.whole_view);
        ViewGroup.LayoutParams laParams = whole_view.getLayoutParams();
        laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The root view takes the full screen width and wraps its height, so the sheet spans the
        // bottom of the screen.
        laParams.width = (width);
        whole_view.setLayoutParams(laParams);
        option1_layout = (XCFlowLayout) findViewById(R.id.option1_layout);
        layout = (RelativeLayout) findViewById(R.id.exit_layout2);
        // 拦截点击，避免触发外部区域的关闭
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // For each source, checkoutRule 1 labels the button "立即下单" (place order now) and any other
        // value labels it "加入购物车" (add to cart). AddToCart later reads the same rule again.
        if (from_id == 1) {
            // Offerbeans now refers to the same list object as the source activity's static field.
            Offerbeans = SpecialProductDetailsActivity.offers;
            if (SpecialProductDetailsActivity.checkoutRule == 1) {
                mAddToCart.setText("立即下单");
            } else {
                mAddToCart.setText("加入购物车");
            }
        } else if (from_id == 0) {
            Offerbeans = ProductDetailsActivity.offers;
            if (ProductDetailsActivity.checkoutRule == 1) {
                mAddToCart.setText("立即下单");
            } else {
                mAddToCart.setText("加入购物车");
            }
        } else if (from_id == 2) {
            if (intentOffers == null) {
                return;
            }
            Offerbeans = intentOffers;
            if (GroupBuyDetailActivity.checkoutRule == 1) {
                mAddToCart.setText("立即下单");
            } else {
                mAddToCart.setText("加入购物车");
            }
        } else if (from_id == 3) {
            if (intentOffers == null) {
                return;
            }
            Offerbeans = intentOffers;
            if (GroupJoinDetailActivity.checkoutRule == 1) {
                mAddToCart.setText("立即下单");
            } else {
                mAddToCart.setText("加入购物车");
            }
        }
        initData();
    }

    /**
     * currentCode holds the last "code" a response handler stored. When that was 401, reInitData
     * replays the request recorded in statue once the sheet is visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentCode == 401) {
            reInitData();
        }
    }

    private XCFlowLayout option1_layout, option2_layout;
    private RelativeLayout layout, option2_area, whole_view;
    private TextView mAddToCart,
            option2line;


    /**
     * Wires the cancel, stock-reminder, minus and plus controls. It then loads option names, limit
     * and buzChannel from the source chosen by from_id and builds the first-option chips, which in
     * turn runs the default offer selection.
     */
    private void initData() {

        TextView option1_title = (TextView) findViewById(R.id.option1_title);
        TextView option2_title = (TextView) findViewById(R.id.option2_title);
        tv_amount = (TextView) findViewById(R.id.amount);
        limit_info = (TextView) findViewById(R.id.limit_info);
        price_tv = (TextView) findViewById(R.id.price);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The cancel event carries the current OfferId and quantity to both analytics
                // calls before the sheet closes.
                map.put("e_id", OfferId);
                LogsUtil.i("tag", "" + OfferId);
                MobclickAgent.onEvent(TobuyActivity.this, "tobuy_d_cancel", map);
                ReportDataUtil.updataClick(TobuyActivity.this, "product_cancel_cart", OfferId, ToBuyCount + "", null);
                finish();
            }
        });
        // ComputePrice makes this text clickable only when the selected offer has no stock, so the
        // reminder request is sent only for sold-out offers.
        limit_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                remindAddProduct();

            }
        });


        ImageView minus_btn = (ImageView) findViewById(R.id.jian_btn);
        ImageView add_btn = (ImageView) findViewById(R.id.jia_btn);
        // Group entries hide both quantity buttons, so ToBuyCount stays at 1 for them.
        if (from_id == 2 || from_id == 3) {
            add_btn.setVisibility(View.GONE);
            minus_btn.setVisibility(View.GONE);
        }
        final TextView count_change_tv = (TextView) findViewById(R.id.count_change);
        minus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count is lowered first and the warnings are checked after. For example, with
                // limit 2 and count 3 it drops to 2, and since 2 >= 2 the limit warning still
                // shows.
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
                // The limit is tested before stock. With limit 5, stock 2 and count 2 the first
                // test fails and the stock message shows, and the count stays 2.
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
        // For the detail-page sources, the method stops when the static bean is null, leaving both
        // rows empty and no offer selected.
        if (from_id == 0) {
            if (ProductDetailsActivity.mProductDetailsBean == null) {
                return;
            }
            option1String = ProductDetailsActivity.mProductDetailsBean.getOption1();
            option2String = ProductDetailsActivity.mProductDetailsBean.getOption2();
            limit = ProductDetailsActivity.mProductDetailsBean.getLimit();
            buzChannel = ProductDetailsActivity.buzChannel;

        }
        if (from_id == 1) {
            if (SpecialProductDetailsActivity.mProductDetailsBean == null) {
                return;
            }
            option1String = SpecialProductDetailsActivity.mProductDetailsBean.getOption1();
            option2String = SpecialProductDetailsActivity.mProductDetailsBean.getOption2();
            limit = SpecialProductDetailsActivity.mProductDetailsBean.getLimit();
            buzChannel = SpecialProductDetailsActivity.buzChannel;
        }
        if (from_id == 2) {
            option1String = this.intentOption1;
            option2String = this.intentOption2;
            // Group purchases are capped at one unit regardless of the offer data.
            limit = 1;
            buzChannel = GroupBuyDetailActivity.buzChannel;
        }
        if (from_id == 3) {
            option1String = this.intentOption1;
            option2String = this.intentOption2;
            limit = 1;
            buzChannel = GroupJoinDetailActivity.buzChannel;
        }

        option1_title.setText(option1String + "：");
        option2_title.setText(option2String + "：");

        // Without a second option name, the second row and its divider are hidden and selection
        // relies on setFirstAmontData.
        if (TextUtils.isEmpty(option2String)) {
            option2_area.setVisibility(View.GONE);
            this.option2line.setVisibility(View.GONE);
        } else {
            option2_area.setVisibility(View.VISIBLE);
            this.option2line.setVisibility(View.VISIBLE);
        }

        // Cleared first so that running initData again does not append the values a second time.
        if (option1Values.size() > 0) {
            option1Values.clear();
        }
        if (from_id == 0) {
            String[] option1Array = ProductDetailsActivity.mProductDetailsBean.getOption1Values();
            Collections.addAll(this.option1Values, option1Array);
        }
        if (from_id == 1) {
            String[] option1Array = SpecialProductDetailsActivity.mProductDetailsBean.getOption1Values();
            Collections.addAll(this.option1Values, option1Array);
        }
        if (from_id == 2) {
            // For from_id 2, no option values means no chips and no selection.
            if (this.intentOptionValues == null) {
                return;
            }
            String[] option1Array = this.intentOptionValues;
            Collections.addAll(this.option1Values, option1Array);
        }
        if (from_id == 3) {
            String[] option1Array = this.intentOptionValues;

            Collections.addAll(this.option1Values, option1Array);
        }

        // createOption runs only with at least one value; getHaveAmontForOp1 reads
        // option1Txt.get(0) and option1Values.get(0).
        if ((option1Values != null) && (option1Values.size() > 0)) {
            createOption(this.option1_layout, option1Values, true);
        }
    }

    /**
     * Margin params reused for every chip that one createOption call adds: 12 left and right, 7
     * top and bottom.
     */
    private ViewGroup.MarginLayoutParams lp;

    /**
     * Appends one chip per value to layout and records it in option1Txt or option2Txt by
     * optionFlag. It does not remove existing children, so callers clear the second row first. A
     * first-row click rebuilds the second row and picks its first in-stock offer; a second-row
     * click resolves the exact pair. After building, chips get stock styling, and only a first-row
     * build triggers default selection.
     */
    @SuppressLint("NewApi")
    private void createOption(XCFlowLayout layout, List<String> list,
                              final boolean optionFlag) {

        lp = null;
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 12;
        lp.rightMargin = 12;
        lp.topMargin = 7;
        lp.bottomMargin = 7;
        if (optionFlag) {
            // Only the tracking list is cleared here; views already in the layout stay unless the
            // caller removed them.
            option1Txt.clear();
        } else {
            option2Txt.clear();
        }
        int length = list.size();
        for (int i = 0; i < length; i++) {
            final TextView view = new TextView(this);
            final String optionValue = list.get(i);
            view.setText(optionValue);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setBackground(getResources().getDrawable(R.drawable.option_bg_1));
            view.setPadding(50, 15, 50, 15);
            view.setTextSize(12);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Restores the stock-based look of every chip in this row first, so only the
                    // clicked chip keeps the selected background.
                    setOptionTVBg(optionFlag);
                    view.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                    view.setPadding(50, 15, 50, 15);
                    if (optionFlag) {
                        option1Value = optionValue;
                        // Order matters: getOption2Values rebuilds option2ValuesList and the
                        // second-row chips for the new value, then getHaveAmontForOp2 picks from
                        // that fresh list. Reversed, it would pick from the previous value's
                        // offers.
                        getOption2Values(optionValue);
                        getHaveAmontForOp2();
                    } else {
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
            layout.addView(view, lp);
        }
        // Default selection runs only for a first-row build, so building the second row from
        // inside getHaveAmontForOp1 does not start it again.
        if (list != null && list.size() > 0) {
            setOptionTVBg(optionFlag);
            if (optionFlag) {
                getHaveAmontForOp1();
            }
        }
    }

    /**
     * Default selection when the sheet opens. Each first-row chip is tried in order; for each, its
     * offers with a non-empty option2 are collected and the first one with stock is taken,
     * stopping at the first chip that yields one. Example: offers A/S(0), A/M(3), B/S(5) select
     * A/M, so the second row shows S and M with M marked. Without such a pair, the fallbacks below
     * or setFirstAmontData decide. Highlighting and pricing follow.
     */
    private void getHaveAmontForOp1() {
        // Keeps the first in-stock offer while the loop goes on collecting every option2 value of
        // the same first-row value.
        boolean flag = false;
        for (int i = 0; i < option1Txt.size(); i++) {
            TextView tv = option1Txt.get(i);
            if (tv != null) {
                String option1Data = tv.getText().toString();
                // Reset for each candidate, so that after the break the lists hold only the chosen
                // first-row value's offers.
                if (option2Values.size() > 0) {
                    option2Values.clear();
                }
                if (option2ValuesList.size() > 0) {
                    option2ValuesList.clear();
                }
                OfferId = "";

                if (Offerbeans != null && Offerbeans.size() > 0) {
                    for (Offerbean offerbean : Offerbeans) {
                        if (option1Data.equals(offerbean.getOption1())) {
                            if (offerbean.getOption2() != null && !offerbean.getOption2().equals("")) {
                                option2ValuesList.add(offerbean);
                                option2Values.add(offerbean.getOption2());
                                if (offerbean.getAmount() > 0 && !flag) {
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
                if (OfferId != null && !"".equals(OfferId)) {
                    break;
                }

            }
        }


        // No in-stock pair anywhere: the second row is rebuilt from the first chip's offers,
        // whatever their stock.
        if (OfferId == null || "".equals(OfferId)) {
            if (option2Values.size() > 0) {
                option2Values.clear();
            }
            if (option2ValuesList.size() > 0) {
                option2ValuesList.clear();
            }
            TextView tv = option1Txt.get(0);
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


        if (option2_layout == null) {
            option2_layout = (XCFlowLayout) findViewById(R.id.option2_layout);
        }

        // Old chips are removed because createOption only appends.
        if (option2_layout.getChildCount() > 0) {
            option2_layout.removeAllViews();
        }

        if ((option2Values != null) && (option2Values.size() > 0)) {
            createOption(option2_layout, option2Values, false);
            // Every pair is out of stock, so the first offer of the first value is selected
            // anyway. ComputePrice then shows zero stock and enables the reminder link.
            if (OfferId == null || "".equals(OfferId)) {
                String firstOption1 = option1Values.get(0);
                if (Offerbeans != null && Offerbeans.size() > 0) {
                    for (Offerbean offerbean : Offerbeans) {
                        if (offerbean != null) {
                            if (firstOption1.equals(offerbean.getOption1())) {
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
            }
        } else {
            // The chosen first-row value has no offers with a second option, so selection works on
            // the first option alone.
            setFirstAmontData();
        }
        // Marks the chips matching option1Value and option2Value, then shows price and stock for
        // currentOfferbean.
        setSkuBg();
        ComputePrice();


    }

    /**
     * Selection for products without a second option. It takes the first value in option1Values
     * order that has an offer in stock, otherwise the first offer of the first value. Example:
     * values [Red, Blue] with Red at 0 and Blue at 4 selects Blue.
     */
    private void setFirstAmontData() {
        if (option1Values != null && option1Values.size() > 0) {
            for (int i = 0; i < option1Values.size(); i++) {
                String option1Name = option1Values.get(i);
                // Reset per value so the break test below sees only this value's result.
                OfferId = "";
                for (int j = 0; j < Offerbeans.size(); j++) {
                    Offerbean offerbean = Offerbeans.get(j);
                    if (option1Name.equals(offerbean.getOption1())) {
                        if (offerbean.getAmount() > 0) {
                            OfferId = offerbean.getId();
                            currentOfferbean = offerbean;
                            option1Value = offerbean.getOption1();
                            Log.e("无规格2，规格1有库存", OfferId);
                            break;
                        }

                    }
                }
                if (OfferId != null && !"".equals(OfferId)) {
                    break;
                }

            }
        }
        if (OfferId == null || "".equals(OfferId)) {
            String option1Name = option1Values.get(0);
            for (int j = 0; j < Offerbeans.size(); j++) {
                Offerbean offerbean = Offerbeans.get(j);
                if (option1Name.equals(offerbean.getOption1())) {
                    OfferId = offerbean.getId();
                    currentOfferbean = offerbean;
                    option1Value = offerbean.getOption1();
                    Log.e("无规格2，规格1无库存", OfferId);
                    break;
                }
            }
        }
    }

    /**
     * First row: each chip is styled by the first offer whose option1 equals its text, normal when
     * that offer has stock and greyed when it has none. Second row: chip i is styled by
     * option2ValuesList entry i, relying on both being built in the same order.
     */
    @SuppressLint("NewApi")
    private void setOptionTVBg(boolean optionFlag) {
        if (optionFlag) {
            if (option1Txt != null && option1Txt.size() > 0) {
                for (int i = 0; i < option1Txt.size(); i++) {
                    TextView tv = option1Txt.get(i);
                    if (tv != null) {
                        String value = tv.getText().toString();
                        for (int j = 0; j < Offerbeans.size(); j++) {
                            Offerbean offerbean = Offerbeans.get(j);
                            if (offerbean != null) {
                                String option1Data = offerbean.getOption1();
                                if (option1Data.equals(value)) {
                                    if (offerbean.getAmount() > 0) {
                                        tv.setBackground(getResources().getDrawable(R.drawable.option_bg_1));
                                        tv.setTextColor(getResources().getColor(R.color.black));
                                    } else {
                                        tv.setBackground(getResources().getDrawable(R.drawable.option_bg_3));
                                        tv.setTextColor(getResources().getColor(R.color.no_amont));
                                    }
                                    // Setting a drawable background can replace a view's padding,
                                    // so the chip padding is applied again after every background
                                    // change.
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
                    Offerbean offerbean = option2ValuesList.get(i);

                    if (offerbean != null) {
                        if (offerbean.getAmount() > 0) {
                            option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.option_bg_1));
                            option2Txt.get(i).setTextColor(getResources().getColor(R.color.black));
                        } else {
                            option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.option_bg_3));
                            option2Txt.get(i).setTextColor(getResources().getColor(R.color.no_amont));
                        }
                        option2Txt.get(i).setPadding(50, 15, 50, 15);
                    }
                }
            }
        }
    }

    /**
     * Gives the selected background to the first chip in each row whose text equals option1Value
     * or option2Value. Both values must be non-null when a row has chips, since equals is called
     * on them.
     */
    private void setSkuBg() {
        if (option1Txt != null && option1Txt.size() > 0) {
            for (int i = 0; i < option1Txt.size(); i++) {
                TextView tv = option1Txt.get(i);
                if (tv != null) {
                    String tvValue = tv.getText().toString();
                    if (option1Value.equals(tvValue)) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                        tv.setPadding(50, 15, 50, 15);
                        break;
                    }
                }
            }
        }
        if (option2Txt != null && option2Txt.size() > 0) {
            for (int i = 0; i < option2Txt.size(); i++) {
                TextView tv = option2Txt.get(i);
                if (tv != null) {
                    String tvValue = tv.getText().toString();
                    if (option2Value.equals(tvValue)) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                        tv.setPadding(50, 15, 50, 15);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the second row for a clicked first-row value. The parameter shadows the option1Txt
     * field, so here option1Txt is the clicked text, not the chip list. When that value has no
     * second-option offers, its first matching offer is selected and priced directly.
     */
    private void getOption2Values(String option1Txt) {
        if (option2Values.size() > 0) {
            option2Values.clear();
        }
        if (option2ValuesList.size() > 0) {
            option2ValuesList.clear();
        }
        if (Offerbeans != null && Offerbeans.size() > 0) {
            for (Offerbean offerbean : Offerbeans) {
                if (option1Txt.equals(offerbean.getOption1())) {

                    if (offerbean.getOption2() != null && !offerbean.getOption2().equals("")) {
                        option2ValuesList.add(offerbean);
                        option2Values.add(offerbean.getOption2());
                    }
                }
            }
        }
        // Looked up lazily because the second-row layout may not have been fetched yet.
        if (option2_layout == null) {
            this.option2_layout = (XCFlowLayout) findViewById(R.id.option2_layout);
        }
        if (option2_layout.getChildCount() > 0) {
            option2_layout.removeAllViews();
        }
        if ((option2Values != null) && (option2Values.size() > 0)) {
            createOption(option2_layout, option2Values, false);
        } else {
            if (Offerbeans != null && Offerbeans.size() > 0) {


                for (int i = 0; i < Offerbeans.size(); i++) {
                    Offerbean offerbean = Offerbeans.get(i);
                    if (offerbean != null) {
                        if (offerbean.getOption1() != null && offerbean.getOption1().equals(option1Txt)) {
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

    /**
     * Resolves the offer matching both selected values, ignoring case, and prices it. With no
     * match, OfferId and the shown price stay as they were.
     */
    private void getOffterItemId() {

        if (Offerbeans != null && Offerbeans.size() > 0) {
            for (Offerbean offerbean : Offerbeans) {
                if (this.option1Value.equalsIgnoreCase(offerbean.getOption1()) && this.option2Value.equalsIgnoreCase(offerbean.getOption2())) {
                    OfferId = offerbean.getId();
                    currentOfferbean = offerbean;
                    Log.e("offerItemId", OfferId);
                    ComputePrice();
                    break;
                }
            }
        }
    }

    /**
     * Runs after a first-row click. It picks the first in-stock offer among the new second-row
     * candidates, marks its chip and sets option2Value. If none has stock, the first candidate is
     * selected and its chip marked. Nothing happens when the list is empty, because
     * getOption2Values has already chosen the offer in that case.
     */
    @SuppressLint("NewApi")
    private void getHaveAmontForOp2() {
        if (option2ValuesList != null && option2ValuesList.size() > 0) {
            OfferId = "";
            for (int i = 0; i < option2ValuesList.size(); i++) {
                Offerbean offerbean = option2ValuesList.get(i);
                if (offerbean != null) {
                    int amont = offerbean.getAmount();
                    if (amont > 0) {
                        OfferId = offerbean.getId();
                        currentOfferbean = offerbean;
                        Log.e("offerItemId", OfferId);
                        // Guards the index, since chip i exists only if the row was built with at
                        // least i+1 values.
                        if (option2Txt != null && i < option2Txt.size()) {
                            option2Txt.get(i).setBackground(getResources().getDrawable(R.drawable.option_bg_2));
                            option2Txt.get(i).setPadding(50, 15, 50, 15);
                        }
                        option2Value = offerbean.getOption2();
                        break;
                    }
                }
            }
            if (OfferId == null || "".equals(OfferId)) {
                OfferId = option2ValuesList.get(0).getId();
                currentOfferbean = option2ValuesList.get(0);
                Log.e("offerItemId", OfferId);
                if (option2Txt != null && option2Txt.size() > 0) {
                    option2Txt.get(0).setBackground(getResources().getDrawable(R.drawable.bg_ka_1dp));
                    option2Txt.get(0).setPadding(50, 15, 50, 15);
                }

            }
            ComputePrice();
        }
    }

    /**
     * Offer whose stock and price are on screen. ComputePrice copies its id into OfferId, so every
     * later request uses this offer.
     */
    private Offerbean currentOfferbean;
    private Float price;

    /**
     * Refreshes stock text, price and the reminder link from currentOfferbean. Stock above 10
     * reads "充足" (plentiful), otherwise "仅剩N件" (N left). Price is the unit price times ToBuyCount.
     * Totals above 10000 are shown in units of 万 with two decimals, smaller ones rounded to one
     * decimal. Example: 3500 × 4 = 14000 gives 1.4, shown as "¥1.4万"; 25.36 × 1 gives "¥25.4".
     * Nothing changes while no offer is selected.
     */
    public void ComputePrice() {
        if (currentOfferbean != null) {
            amount_value_tv = currentOfferbean.getAmount();
            if (amount_value_tv > 10) {
                tv_amount.setText(String.format(getString(R.string.amount_info), "充足"));
            } else {
                tv_amount.setText(String.format(getString(R.string.amount_info),
                        "仅剩" + amount_value_tv + "件"));
            }
            OfferId = currentOfferbean.getId();
            // A null currency becomes "", so the equalsIgnoreCase calls below never receive null.
            String currency_tv = currentOfferbean.getCurrency() == null ? "" : currentOfferbean.getCurrency();
            if (currency_tv != null) {
                currency_tv = currency_tv.trim();
            }
            String currency_logo = "";
            if (HomeMainFragment.mCurrencyBeans != null) {
                for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                    // The loop does not break, so when several entries share a code the last one's
                    // symbol is used.
                    if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
                        currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
                    }
                }
            } else {
                // The fixed symbol table is used only when the shared currency list is null; an
                // unknown code leaves no symbol.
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

            if (from_id == 2 || from_id == 3) {
                // Group entries price by group price; all others by sale price.
                price = Float.valueOf(currentOfferbean.getGroupPrice()) * ToBuyCount;
            } else {
                price = Float.valueOf(currentOfferbean.getSalePrice()) * ToBuyCount;
            }
            if (currency_tv.equalsIgnoreCase("JPY")) {
                // The test is strictly greater than 1, so exactly 10000 stays in plain form: 10000
                // / 10000 = 1.0 and the text is "10000.0" followed by the yen sign, placed after
                // the number for JPY.
                Float mPrice = price / 10000;
                if (mPrice > 1) {
                    mPrice = Math.round(mPrice * 100) / ((float) 100);
                    price_tv.setText(mPrice + "万" + currency_logo);
                } else {
                    price = Math.round(price * 10) / ((float) 10);
                    price_tv.setText(price + currency_logo);
                }
            } else {
                Float mPrice = price / 10000;
                if (mPrice > 1) {
                    mPrice = Math.round(mPrice * 100) / ((float) 100);
                    price_tv.setText(currency_logo + mPrice + "万");
                } else {
                    price = Math.round(price * 10) / ((float) 10);
                    price_tv.setText(currency_logo + price);
                }
            }

            // A sold-out offer turns the limit text into an underlined, clickable stock-reminder
            // link and adds a 25 right margin to the stock text. Any stock restores the limit text
            // and clears the margin.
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
                tv_amount.setTextColor(getResources().getColor(R.color.grey_color));
                limit_info.setTextColor(getResources().getColor(R.color.grey_color));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_amount.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                tv_amount.setLayoutParams(params);
                // The limit shown comes from the source bean, or is 1 for group entries, matching
                // the caps AddToCart enforces.
                if (from_id == 0) {
                    limit_info.setText(String.format(
                            getString(R.string.limit_info), String.valueOf(ProductDetailsActivity.mProductDetailsBean.getLimit())));
                } else if (from_id == 1) {
                    limit_info.setText(String.format(getString(R.string.limit_info),
                            String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean
                                    .getLimit())));
                } else if (from_id == 2 || from_id == 3) {
                    limit_info.setText(String.format(getString(R.string.limit_info),
                            String.valueOf(1)));
                }

            }
        }

    }

    //底部下单条点击底部任何地方都可以结束该界面。除了常量layout
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        finish();
        return true;
    }

    /**
     * Confirm action. After the double-click guard it marks the cart for refresh and records
     * analytics. It rejects counts above the cap, then sold-out or short stock, and then reads the
     * source's checkout rule. A channel or rule 1 requires login, then runs checkout (after a
     * repeat check for groups) or a server add. Otherwise guests save locally and logged-in users
     * add on the server.
     */
    public void AddToCart(View v) {
        if (!OtherUtils.isFastDoubleClick()) {
            // Set before the limit and stock checks, so it is set even when those checks reject
            // the attempt.
            MyApplication.getInstance().IS_UPDATE_SHOPCART = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("e_id", OfferId);
            MobclickAgent.onEvent(this, "tobuy_order", map);
            if (from_id == 0) {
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

            // Example: stock 0 shows "库存没啦" (out of stock); stock 3 with count 4 shows the
            // short-stock toast; stock 3 with count 3 continues.
            if (amount_value_tv <= 0) {
                showToast("库存没啦，下回请赶早");
            } else if (ToBuyCount > amount_value_tv) {
                showToast("商品库存不足!");
            } else {
                if (from_id == 1) {
                    checkoutRule = SpecialProductDetailsActivity.checkoutRule;
                } else if (from_id == 0) {
                    checkoutRule = ProductDetailsActivity.checkoutRule;
                } else if (from_id == 2) {
                    checkoutRule = GroupBuyDetailActivity.checkoutRule;
                } else if (from_id == 3) {
                    checkoutRule = GroupJoinDetailActivity.checkoutRule;
                }

                // Sent only after all checks pass, before any login screen or request starts.
                Intent intent = new Intent("android.intent.action.FINISH_ACTIVITY");
                sendBroadcast(intent);
                // Example: with buzChannel empty and rule 0, a guest goes to AddProductToLocal.
                // With rule 1 and not logged in, login opens with FROM_INT, and onActivityResult
                // repeats this branch.
                if ((buzChannel != null && !"".equals(buzChannel)) || checkoutRule == 1) {
                    if (!ShoppingCartNewHelper.iSLogined()) {
                        Intent intent1 = new Intent();
                        intent1.setClass(this, LoginActivity.class);
                        intent1.putExtra("fromScanCodeToBuy", FROM_INT);
                        startActivityForResult(intent1, FROM_INT);
                    } else {
                        if (checkoutRule == 1) {
                            if (from_id == 2 || from_id == 3) {
                                checkRepeatOrder();
                            } else {
                                checkout();
                            }
                        } else {
                            addToServer();
                        }
                    }
                } else {
                    if (!ShoppingCartNewHelper.iSLogined()) {
                        AddProductToLocal();
                    } else {
                        addToServer();
                    }
                }

            }
        }
    }

    /**
     * Stores the connectivity result in the static UrlUtil.isConnected before deciding; offline,
     * only a "connect and retry" toast appears.
     */
    private void addToServer() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            AddProductToServer();
        } else {
            com.lorlara.utils.T.showShort(this, "请连接网络再试");
        }
    }

    /**
     * Set by AddProductToLocal with the supplier id and logo of the product just stored.
     */
    public static CartGroupBean mCartGroupBean;//商品属性bean
    /**
     * Request codes for the login screen, also sent as its "fromScanCodeToBuy" extra. FROM_INT
     * resumes the purchase and FROM_INT_TWO resumes the stock reminder.
     */
    public static final int FROM_INT = 10003;
    public static final int FROM_INT_TWO = 10004;

    // 结算
    private void checkout() {
        // Builds a one-item checkout request for OfferId and ToBuyCount and posts it, with the
        // reply handled by RequestCheckoutHandler. OfferId must parse as an int here, or
        // Integer.valueOf throws NumberFormatException. The work runs only while connected.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            CheckInfo checkInfo;
            StringWriter out = new StringWriter();
            JSONArray mCartUploadDataBean = new JSONArray();
            int offerId = Integer.valueOf(OfferId);//商品id
            int quantity = ToBuyCount;// 数量
            if (offerList == null) {
                offerList = new ArrayList<>();
            } else {
                offerList.clear();
            }
            if (quantityList == null) {
                quantityList = new ArrayList<>();
            } else {
                quantityList.clear();
            }
            offerList.add((long) offerId);
            quantityList.add((long) quantity);

            HashMap<String, String> map = null;
            if (!TextUtils.isEmpty(productId)) {
                map = new HashMap<>();
                map.put("e_id", productId);
            }

            // Group opening includes groupState in the item, and joining also adds groupDetailId.
            // The analytics event name follows the entry type and is sent only when productId is
            // known.
            if (from_id == 2) {

                cartItemsBean = new SettlementParamBean.CartItemsBean(offerId + "", quantity + "", "0");
                mCartUploadDataBean.add(new CartSyncBean(offerId, quantity, groupState));
                if (map != null) {
                    MobclickAgent.onEvent(mActivity, "group_order", map);
                }
            } else if (from_id == 3) {

                cartItemsBean = new SettlementParamBean.CartItemsBean(offerId + "", quantity + "", "0");
                mCartUploadDataBean.add(new CartSyncBean(offerId, quantity, groupState, groupDetailId));
                if (map != null) {
                    MobclickAgent.onEvent(mActivity, "join_group_order", map);
                }
            } else {
                cartItemsBean = new SettlementParamBean.CartItemsBean(offerId + "", quantity + "", "0");
                mCartUploadDataBean.add(new CartSyncBean(offerId, quantity));
                if (map != null) {
                    MobclickAgent.onEvent(mActivity, "product_order", map);
                }
            }

            // The JSON array is written out only for the log line below; the request body is the
            // Gson form of checkInfo, which carries the same array.
            try {
                mCartUploadDataBean.writeJSONString(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String data_str = out.toString();
            LogsUtil.i("checkout -------------- ", data_str);
            statue = 2;
            showWaitingDialog("正在加载...");
            // groupState is sent as text, and groupDetailId is null for non-group entries that had
            // no "group_id" extra.
            checkInfo = new CheckInfo("" + groupState, "", groupDetailId, mCartUploadDataBean);
            String str = GsonUtils.GsonString(checkInfo);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/trade/checkout", str, mRequestCheckoutHandler);
        }
    }

    /**
     * Acts on login state, not on resultCode. FROM_INT repeats the AddToCart routing with the
     * checkoutRule already read there, and FROM_INT_TWO resends the stock reminder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_INT://登录回来之后
                if (ShoppingCartNewHelper.iSLogined()) {
                    if (checkoutRule == 1) {
                        if (from_id == 2 || from_id == 3) {
                            //团购开团加入团购校验接口
                            checkRepeatOrder();
                        } else {
                            checkout();
                        }
                    } else {
                        addToServer();
                    }
                }
                break;
            case FROM_INT_TWO://登录回来之后
                if (ShoppingCartNewHelper.iSLogined()) {
                    remindAddProduct();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Guest cart path. It copies product fields from the from_id 0 or 1 source bean and the
     * selected offer's option values into a new item. If the local database already has a row for
     * OfferId, quantities are added: a stored 2 plus ToBuyCount 3 becomes 5. Otherwise the item is
     * inserted and the cart badge rises by one. The success screen then opens and the sheet
     * closes.
     */
    private void AddProductToLocal() {
        mCartGroupBean = new CartGroupBean();
        CartProductNewBean mCartProductBean = new CartProductNewBean();
        SelectedOption1 = currentOfferbean.getOption1() == null ? "" : currentOfferbean.getOption1();
        SelectedOption2 = currentOfferbean.getOption2() == null ? "" : currentOfferbean.getOption2();
        if (from_id == 0) {
            String SupplierId = ProductDetailsActivity.mProductDetailsBean.getSupplierId();
            String SupplierLogo = ProductDetailsActivity.mProductDetailsBean.getSupplierLogo();
            mCartGroupBean.setSupplierId(SupplierId);
            mCartGroupBean.setSupplierLogo(SupplierLogo);
            mCartProductBean.setProductId(ProductDetailsActivity.mProductDetailsBean.getId());
            mCartProductBean.setProductName(ProductDetailsActivity.mProductDetailsBean.getName());
            mCartProductBean.setSalePrice(ProductDetailsActivity.mProductDetailsBean.getSalePrice());
            mCartProductBean.setPrice(ProductDetailsActivity.mProductDetailsBean.getPrice());
            // The first photo of the detail page is stored as the cart thumbnail.
            mCartProductBean.setPhoto(ProductDetailsActivity.photosArrayList[0]);
            mCartProductBean.setOverseasFreight(ProductDetailsActivity.mProductDetailsBean.getOverseasFreight());
            mCartProductBean.setInternationalFreight(ProductDetailsActivity.mProductDetailsBean.getInternationalFreight());
            mCartProductBean.setHomeFreight(ProductDetailsActivity.mProductDetailsBean.getHomeFreight());
            mCartProductBean.setSupplierId(ProductDetailsActivity.mProductDetailsBean.getSupplierId());
            mCartProductBean.setSupplierLogo(ProductDetailsActivity.mProductDetailsBean.getSupplierLogo());
            mCartProductBean.setCurrency(ProductDetailsActivity.mProductDetailsBean.getCurrency());
            mCartProductBean.setCountry(ProductDetailsActivity.mProductDetailsBean.getCountry());
            mCartProductBean.setWeight(ProductDetailsActivity.mProductDetailsBean.getWeight());
            mCartProductBean.setTax(String.valueOf(ProductDetailsActivity.mProductDetailsBean.getTax()));
            mCartProductBean.setTariff(String.valueOf(ProductDetailsActivity.mProductDetailsBean.getTariff()));
            mCartProductBean.setOfferItemId(OfferId);
            mCartProductBean.setOption1(ProductDetailsActivity.mProductDetailsBean.getOption1());
            mCartProductBean.setOption2(ProductDetailsActivity.mProductDetailsBean.getOption2());
            mCartProductBean.setOption1Value(SelectedOption1);
            mCartProductBean.setOption2Value(SelectedOption2);
            mCartProductBean.setQuantity(ToBuyCount);
            mCartProductBean.setLimits(ProductDetailsActivity.mProductDetailsBean.getLimit());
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
            mCartProductBean.setTax(String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getTax()));
            mCartProductBean.setTariff(String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getTariff()));
            mCartProductBean.setOfferItemId(OfferId);
            mCartProductBean.setOption1(SpecialProductDetailsActivity.mProductDetailsBean.getOption1());
            mCartProductBean.setOption2(SpecialProductDetailsActivity.mProductDetailsBean.getOption2());
            mCartProductBean.setOption1Value(SelectedOption1);
            mCartProductBean.setOption2Value(SelectedOption2);
            mCartProductBean.setQuantity(ToBuyCount);
            mCartProductBean.setLimits(SpecialProductDetailsActivity.mProductDetailsBean.getLimit());
            mCartProductBean.setIsSpecial(true);
        }


        // Queried before any change so an existing offer row is updated rather than duplicated.
        Cursor Tempcursor = dbService.queryByOfferId(OfferId);
        int Tempcount = Tempcursor.getCount();


        if (Tempcount != 0) {
            int orgQuantity = 0;
            if (Tempcursor != null) {
                // If several rows match, the quantity of the last row read is the one summed.
                while (Tempcursor.moveToNext()) {
                    orgQuantity = Tempcursor.getInt(Tempcursor.getColumnIndex("quantity"));
                }
            }
            int newQuantity = orgQuantity + ToBuyCount;
            dbService.updateCount(OfferId, newQuantity);
        } else {
            dbService.insert(mCartProductBean);
            // The badge rises only on insert, so it counts distinct offers, not units.
            ShoppingCartNewHelper.CartCount = ShoppingCartNewHelper.CartCount + 1;
            if (HomePageActivity.mBarBottom != null) {
                HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
            }
        }
        // The cursor is closed only after its count and quantities have been read.
        Tempcursor.close();


        Intent intent = new Intent(this, AddToCartSucessActivity.class);
        startActivity(intent);
        finish();
    }

    // 接口IO 加载商品到购物车
    private void AddProductToServer() {
        // Posts offerItemId, the quantity as a string, and buzChannel when non-empty to the cart
        // add endpoint, with the reply handled by RequestDataHandler. statue 1 lets reInitData
        // resend this request after a 401.
        showWaitingDialog("正在加载...");
        Gson gson = new Gson();
        HashMap<String, Object> uploadjson = new HashMap<String, Object>();
        uploadjson.put("offerItemId", OfferId);
        uploadjson.put("quantity", String.valueOf(ToBuyCount));
        if (buzChannel != null && !"".equals(buzChannel)) {
            uploadjson.put("buzChannel", buzChannel);
        }

        // Every backslash is removed from the JSON text, including any that escape characters
        // inside values.
        String data_str = gson.toJson(uploadjson).replace("\\", "");
        LogsUtil.i("cart_add", data_str);
        statue = 1;
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str, mRequestDataHandler);
    }

    //接口IO  提醒添加库存
    private void remindAddProduct() {
        // When logged in, posts OfferId to the stock-reminder endpoint and handles the reply in
        // uploadHandler. Otherwise it opens login with FROM_INT_TWO, and onActivityResult calls
        // this again once logged in.
        if (ShoppingCartNewHelper.iSLogined()) {
            Gson gson = new Gson();
            HashMap<String, Object> uploadjson = new HashMap<String, Object>();
            uploadjson.put("offerItemId", OfferId);
            String data_str = gson.toJson(uploadjson).replace("\\", "");
            LogsUtil.i("加库存提醒", data_str);
            statue = 2;
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "increase_stock_tip", data_str, uploadHandler);

        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("fromScanCodeToBuy", FROM_INT_TWO);
            startActivityForResult(intent, FROM_INT_TWO);
        }
    }

    // 团购开团加入团购校验接口
    private void checkRepeatOrder() {
        // Asks the server whether this user already ordered this group product, by GET on
        // groupCheck/productId/userId. Both ids must be non-empty. The handler is created once and
        // reused for later calls.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(userId)) {
                com.lorlara.utils.T.showShort(mActivity, "数据异常");
                return;
            }
            if (checkHandler == null) {
                checkHandler = new CheckRepeadOrderHandler(this);
            }
            NetUtil.downloadString(UrlUtil.Endpoint + "groupCheck/" + productId + "/" + userId, null, checkHandler);
        } else {
            com.lorlara.utils.T.showShort(mActivity, "网络异常，请稍候再试...");
        }
    }

    CheckRepeadOrderHandler checkHandler;

    /**
     * Handles the repeat-order check. With code 200 and "data" 1 it warns and stops; any other
     * "data" value proceeds to checkout. Any other code, including a missing one that leaves 0,
     * shows a network error and closes the sheet. Code 200 without "data" does nothing. Messages
     * whose what is not 200, 201 or 0 are ignored.
     */
    public static class CheckRepeadOrderHandler extends Handler {
        /**
         * Held softly so a pending request does not keep the activity alive; handleMessage skips
         * work once the activity is gone or finishing.
         */
        SoftReference<TobuyActivity> mActivity;

        public CheckRepeadOrderHandler(TobuyActivity avtivity) {
            mActivity = new SoftReference<>(avtivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TobuyActivity tobuyActivity = mActivity.get();
            if (tobuyActivity != null && !tobuyActivity.isFinishing()) {
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                if (messageContents_obj.has("data")) {
                                    try {
                                        int repeat = messageContents_obj.getInt("data");
                                        if (repeat == 1) {
                                            com.lorlara.utils.T.showShort(tobuyActivity, "团购商品，请勿重复下单");
                                        } else {
                                            tobuyActivity.checkout();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                com.lorlara.utils.T.showShort(tobuyActivity, "网络错误，请稍候重试");
                                mActivity.get().finish();
                            }
                        }
                        break;
                }
            }
        }
    }

    //结算
    static class RequestCheckoutHandler extends Handler {
        /**
         * Soft reference to the sheet; each message is dropped once the activity has been
         * collected or is finishing.
         */
        SoftReference<TobuyActivity> wrfAct;

        public RequestCheckoutHandler(TobuyActivity activity) {
            wrfAct = new SoftReference<>(activity);
        }

        /**
         * Handles the checkout reply. Code 200 builds settlement parameters with an empty address
         * and the single cart item, opens CartSecondViewActivity and closes the sheet. A 401 goes
         * to UrlUtil.ConvertErrorInfo and other codes show the server's "data" text; in both cases
         * the sheet closes in the finally block. A what of 400, 404, 500 or 600 shows a
         * server-error toast. The waiting dialog is dismissed after each handled message.
         */
        @Override
        public void handleMessage(Message msg) {
            JSONObject messageContents_obj;
            String data_string;
            TobuyActivity tobuyActivity = wrfAct.get();
            if (tobuyActivity != null && !tobuyActivity.isFinishing()) {
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int LoginFlag = 0;
                            try {
                                LoginFlag = messageContents_obj.getInt("code");
                                tobuyActivity.currentCode = LoginFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (LoginFlag == 200) {
                                try {
                                    SettlementParamBean settlementParamBean = new SettlementParamBean();
                                    if (tobuyActivity.cartItemsBean != null) {
                                        settlementParamBean.setAddress(new SettlementParamBean.AddressBean());
                                        List<SettlementParamBean.CartItemsBean> cartItemsBeanList = new ArrayList<>();
                                        cartItemsBeanList.add(tobuyActivity.cartItemsBean);
                                        settlementParamBean.setCartItems(cartItemsBeanList);
                                    }

                                    CartSecondViewActivity.onStar(tobuyActivity, jsonString, settlementParamBean, tobuyActivity.offerList, tobuyActivity.quantityList, 2,
                                            tobuyActivity.groupState, tobuyActivity.groupDetailId, -1, new ArrayList<>(1), 0, true);
                                    tobuyActivity.finish();
                                } catch (Exception e) {
                                    tobuyActivity.dismissWaitingDialog();
                                }
                            } else {
                                try {
                                    if (LoginFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(tobuyActivity);
                                    } else {
                                        data_string = messageContents_obj.getString("data");
                                        tobuyActivity.showToast(UrlUtil.ConvertErrorInfo(data_string));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    tobuyActivity.finish();
                                }
                            }
                        }
                        break;
                    case 400:
                    case 404:
                    case 500:
                    case 600:
                        tobuyActivity.showToast("操作失败，服务器异常");
                        break;
                }
                tobuyActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    //接口IO Handler
    static class RequestDataHandler extends Handler {
        /**
         * Soft reference to the sheet, checked in handleMessage before any UI work.
         */
        SoftReference<TobuyActivity> wrfAct;

        public RequestDataHandler(TobuyActivity activity) {
            wrfAct = new SoftReference<>(activity);
        }

        /**
         * Handles the cart add reply. Code 200 sets the global cart count and bottom-bar badge
         * from "data", then opens the success screen and closes the sheet even if "data" fails to
         * parse. Other codes keep the sheet open. After a 401, currentCode lets onResume resend
         * the add through reInitData, since statue is 1.
         */
        @Override
        public void handleMessage(Message msg) {
            JSONObject messageContents_obj;
            String data_string;
            TobuyActivity tobuyActivity = wrfAct.get();
            if (tobuyActivity != null && !tobuyActivity.isFinishing()) {
                switch (msg.what) {
                    case 200:
                    case 201:
                    case 0:
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag = 0;
                            try {
                                SyncFlag = messageContents_obj.getInt("code");
                                tobuyActivity.currentCode = SyncFlag;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (SyncFlag == 200) {
                                try {
                                    int number = messageContents_obj.getInt("data");
                                    ShoppingCartNewHelper.CartCount = number;
                                    if (HomePageActivity.mBarBottom != null) {
                                        HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(tobuyActivity, AddToCartSucessActivity.class);
                                tobuyActivity.startActivity(intent);
                                tobuyActivity.finish();
                            } else {
                                try {
                                    if (SyncFlag == 401) {
                                        UrlUtil.ConvertErrorInfo(tobuyActivity);
                                    } else {
                                        // The reply text is parsed again here only to read its
                                        // "data" message.
                                        data_string = JsonHelper.loadJSON(jsonString).getString("data");
                                        tobuyActivity.showToast(UrlUtil.ConvertErrorInfo(data_string));
                                    }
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
                        tobuyActivity.showToast("操作失败，服务器异常");
                        break;
                }
                tobuyActivity.dismissWaitingDialog();
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Handles the stock-reminder reply: code 200 confirms with a toast, 401 goes to
     * UrlUtil.ConvertErrorInfo, and other codes show nothing. Being an anonymous inner Handler, it
     * refers to this activity directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject messageContents_obj;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) msg.obj;
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            currentCode = SyncFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            showToast("云购收到您的通知啦，我们会尽快增加库存！");
                        } else if (SyncFlag == 401) {
                            UrlUtil.ConvertErrorInfo(TobuyActivity.this);
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Resends the last request only when MyApplication.currentLoginNumber is CHANGE_ACCOUNT_LOGIN
     * or ACCOUNT_LOGIN, choosing which one by statue. currentCode is reset to 0 in every case, so
     * onResume does not run this again for the same 401.
     */
    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
            case CHANGE_ACCOUNT_LOGIN:
            case ACCOUNT_LOGIN:
                // statue 1 is set by AddProductToServer and statue 2 by remindAddProduct and
                // checkout; statue 0 resends nothing.
                if (statue == 1) {
                    AddProductToServer();
                } else if (statue == 2) {
                    remindAddProduct();
                }
                break;
        }
        currentCode = 0;
    }

    /**
     * Pending messages of the two static handlers are removed so no reply is handled after the
     * sheet is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        buzChannel = null;
        mRequestCheckoutHandler.removeCallbacksAndMessages(null);
        mRequestDataHandler.removeCallbacksAndMessages(null);
    }


    public static List<CartGroupBean> CartGroupBeans;

}
