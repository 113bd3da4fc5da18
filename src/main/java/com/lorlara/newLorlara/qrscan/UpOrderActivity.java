/*
 * Drives the order-submission page for a scan-code checkout. The page starts from the CarCheckData
 * passed in the "carCheckData" extra and shows its items, totals, applied discounts and coupon
 * counts. The address, delivery time, invoice and coupon choices each open another activity, and
 * onActivityResult takes their results. Coupon and red-packet picks are sent to the server through
 * scanCodeApplyPromotions, and the returned CarCheckData is drawn again by initData. The pay
 * button sends scanCodeCheckoutId and mBill to scanCodeCreateOrder, and the trade id that comes
 * back opens ToPayOrderActivity.
 */
package com.lorlara.newLorlara.qrscan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.lorlara.R;
import com.lorlara.data.beans.OrderBillBean2;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.models.distribution.SelectDistributionBean;
import com.lorlara.newLorlara.models.qrscan.CarCheckData;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.ui.shoppingcart.BillInfoSettingActivity;
import com.lorlara.ui.shoppingcart.CartSecondViewBean3;
import com.lorlara.ui.shoppingcart.ContributationTimeDialogActivity;
import com.lorlara.ui.shoppingcart.ListViewForScrollView;
import com.lorlara.ui.shoppingcart.SelectCouponNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单页
 */
public class UpOrderActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {

    // 头部的View
    private TitleBarView title_view;
    private TextView tv_store_name;
    private TextView total_org_price;
    private TextView pay_toatal_price2;
    private TextView tv_price_all;
    private ListViewForScrollView total_youhui_list;
    private ListViewForScrollView list_product;
    private TextView tv_red_promon;
    private View view_select_address;
    private View view_select_time;
    private View select_redpackage_coupn;
    private View view_show_promotion;


    //开关View
    private SwitchView switchview;
    // 上面地址显示部分View
    private View addressShow;
    private TextView tx_address_default;
    private TextView person_name_tv;
    private TextView phone_num_tv;
    private TextView address_tv;
    private TextView tx_lable_show;

    //选择发票展示发票信息部分
    private View rl_bill_area;
    private TextView bill_style;

    /**
     * Refilled with every item's SKU id each time an invoice is requested, then handed to mBill so
     * the invoice covers all products.
     */
    private List<String> productsIds = new ArrayList<>();

    private int cSize = 0;//选中的优惠券
    private int rSize = 0;//选中的红包
    /**
     * Rebuilt by selectNumber from couponList as String ids of the checked coupons, then sent to
     * scanCodeApplyPromotions.
     */
    private List<String> selectedcouponIds;
    private List<String> selectedRedpacketIds;
    /**
     * Replaced wholesale by the lists the coupon selector returns in its result bundle.
     */
    private List<CouponBean> couponList;
    private List<CouponBean> redPacketList;
    /**
     * Id of the last address chosen in the address picker; stays empty until a selection comes
     * back.
     */
    private String addressId = "";

    // 请求上传服务器的 数据模型
    private CarCheckData carCheckData;
    /**
     * Checkout id taken from the checkout data and passed to both server calls; it is null if the
     * activity started without checkout data.
     */
    private String scanCodeCheckoutId;

    /**
     * Holds at most one bill: it is cleared on every invoice result and gets mBill only when an
     * invoice is wanted.
     */
    private List<OrderBillBean2> tempLists = new ArrayList<>();


    //选择发票
    public static final int BILL_REQUEST_CODE = 101;
    //修改地址
    public static final int SELECT_ADDRESS = 33;
    /**
     * Null means no invoice; it is passed as is to scanCodeCreateOrder.
     */
    private OrderBillBean2 mBill;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up. Without the extra, the page keeps the layout defaults and the checkout id stays
     * null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_order);
        Eyes.setStatusBarLightMode(this, Color.WHITE);

        initView();

        carCheckData = (CarCheckData) getIntent().getSerializableExtra("carCheckData");
        if (carCheckData != null) {
            initData(carCheckData);
        }

    }

    private void initData(CarCheckData carCheckData) {

        // Each item row shows its name, quantity and sale price, plus an original price only when
        // it is higher.
        list_product.setAdapter(new CommonAdapter<CarCheckData.ItemListBean>(this, carCheckData.getItemList(), R.layout.item_list_uporder) {
            @Override
            public void convert(CommonHolder helper, CarCheckData.ItemListBean item, int position) {
                helper.setText(R.id.tv_product_name, item.getProductName());
                helper.setText(R.id.tv_product_num, item.getQuantity());
                helper.setText(R.id.tv_product_price1, "¥" + item.getPrice());
                TextView tvOriginalPrice = (TextView) helper.getView(R.id.tv_product_price2);
                // For example, original "12.5" with price "10" shows a struck-through ¥12.5, while
                // equal prices or an empty original hide the view. A non-numeric string would make
                // Float.valueOf throw.
                if (TextUtils.isEmpty(item.getOriginalPrice()) ||
                        !(Float.valueOf(item.getOriginalPrice()) > Float.valueOf(item.getPrice()))) {
                    tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    tvOriginalPrice.setText("¥" + item.getOriginalPrice());
                    // ORing the strike-through flag keeps the paint's other flags. Both branches
                    // set visibility because list rows are reused.
                    tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                }
            }
        });

        scanCodeCheckoutId = carCheckData.getScanCodeCheckoutId();
        tv_store_name.setText(carCheckData.getShopName());
        total_org_price.setText("¥" + carCheckData.getTotalPrice());
        pay_toatal_price2.setText("¥" + carCheckData.getTotalSalePrice());
        tv_price_all.setText("¥" + carCheckData.getTotalSalePrice());
        // These fields are reassigned on every initData call, including after a server
        // recalculation, so the coupon selector always opens with the latest lists and limits.
        mCouponBeanList = carCheckData.getCoupons();
        mRedPackageList = carCheckData.getRedPackets();
        mCouponLimit = carCheckData.getCouponLimit();
        mRedPacketLimit = carCheckData.getRedPacketLimit();
        //优惠list
        mPromotionList = carCheckData.getPromotions();


        // This visibility is later overwritten by the check on the combined discount list, which
        // also counts checked coupons and red packets.
        if (mPromotionList != null && mPromotionList.size() > 0) {
            view_show_promotion.setVisibility(View.VISIBLE);
        } else {
            view_show_promotion.setVisibility(View.GONE);
        }

        // The summary list is built in order: checked coupons first, then promotions, then checked
        // red packets.
        int selectedcoupon = 0;
        List<CartSecondViewBean3.PromotionBean> promotionBeanList = new ArrayList<>();
        //优惠券
        if (mCouponBeanList != null && mCouponBeanList.size() > 0) {
            for (CouponBean couponBean : mCouponBeanList) {
                if (couponBean.isChecked()) {
                    selectedcoupon++;
                    // Each checked coupon becomes a summary row carrying its actual amount and
                    // name.
                    CartSecondViewBean3.PromotionBean promotionBean = new CartSecondViewBean3.PromotionBean(couponBean.getActual(), couponBean.getName());
                    promotionBeanList.add(promotionBean);
                }
            }

        }

        //促销优惠
        if (mPromotionList != null && mPromotionList.size() > 0) {
            promotionBeanList.addAll(mPromotionList);
        }

        //使用红包个数
        int selectedRedpacket = 0;
        // Red packets use the same CouponBean type and the same checked rule as coupons.
        if (mRedPackageList != null && mRedPackageList.size() > 0) {
            for (CouponBean couponBean : mRedPackageList) {
                if (couponBean.isChecked()) {
                    selectedRedpacket++;
                    CartSecondViewBean3.PromotionBean promotionBean = new CartSecondViewBean3.PromotionBean(couponBean.getActual(), couponBean.getName());
                    promotionBeanList.add(promotionBean);

                }
            }
        }

        // For example, one checked coupon and no promotions give a single "- ¥" row and a visible
        // section. With nothing applied the section is hidden, but the old adapter is not removed.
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


        // Counts only checked entries; for example, two of three coupons checked and no red
        // packets gives 2 and 0 in the label.
        tv_red_promon.setText("已使用优惠券" + selectedcoupon + "张,红包" + selectedRedpacket + "个");

    }


    private void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        // The left back icon closes the page; the right button is hidden and its callback does
        // nothing.
        title_view.setTitle("提交订单")
                .setLiftIsShow(View.VISIBLE)
                .setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.GONE)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
                    @Override
                    public void onLeftOnClick() {
                        finish();
                    }

                    @Override
                    public void onRightOnClick() {

                    }
                });
        //提交订单
        findViewById(R.id.bt_pay).setOnClickListener(this);
        list_product = (ListViewForScrollView) findViewById(R.id.list_product);
        //发票板块
        rl_bill_area = findViewById(R.id.rl_bill_area);
        rl_bill_area.setOnClickListener(this);
        bill_style = (TextView) findViewById(R.id.bill_style);

        //开关控件
        switchview = (SwitchView) findViewById(R.id.switchview);
        //设置地址
        view_select_address = findViewById(R.id.view_select_address);
        view_select_address.setOnClickListener(this);
        //选择服务时间
        view_select_time = findViewById(R.id.view_select_time);
        view_select_time.setOnClickListener(this);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        total_org_price = (TextView) findViewById(R.id.total_org_price);
        pay_toatal_price2 = (TextView) findViewById(R.id.pay_toatal_price2);
        tv_price_all = (TextView) findViewById(R.id.tv_price_all);
        total_youhui_list = (ListViewForScrollView) findViewById(R.id.total_youhui_list);
        // Declared final so the switch listener below can toggle this section's visibility.
        final View view_select_service = findViewById(R.id.view_select_service);


        // Each callback calls toggleSwitch itself to commit the new state, then shows or hides the
        // service section to match.
        switchview.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                view_select_service.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                view_select_service.setVisibility(View.GONE);
            }
        });

        //有地址的时候显示的界面
        addressShow = findViewById(R.id.address_area);
        addressShow.setOnClickListener(this);

        person_name_tv = (TextView) findViewById(R.id.person_name_tv);
        phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        tx_address_default = (TextView) findViewById(R.id.tx_address_default);
        tx_lable_show = (TextView) findViewById(R.id.tx_lable_show);

        //选择优惠红包和优惠券
        select_redpackage_coupn = findViewById(R.id.select_redpackage_coupn);
        select_redpackage_coupn.setOnClickListener(this);
        tv_red_promon = (TextView) findViewById(R.id.tv_red_promon);
        view_show_promotion = findViewById(R.id.view_show_promotion);

    }


    @Override
    public void onClick(View v) {
        Intent it;

        switch (v.getId()) {
            // Sends the current mBill, so an invoice chosen earlier goes with the order and null
            // means none.
            case R.id.bt_pay:
                AppApi.scanCodeCreateOrder(this, scanCodeCheckoutId, mBill,this);
                break;
            // With no break this case falls through, so the prompt and the filled address block
            // both open the address list in select mode, and the result comes back under
            // SELECT_ADDRESS.
            case R.id.view_select_address://选择地址

            case R.id.address_area:
                it = new Intent(this, AddressListManagerActivity.class);
                it.putExtra("isSelect", true);
                startActivityForResult(it, SELECT_ADDRESS);
                break;
            //选择服务时间
            case R.id.view_select_time:
                // The time dialog opens only when the checkout data has day maps. They go over as
                // JSON, with the day count in a separate extra.
                List<List<SelectDistributionBean.ItemsBean.DistributionBean.DayMapsBeanX>> listList = carCheckData.getDayMaps();
                if (listList != null && listList.size() > 0) {
                    final String day_json = GsonUtils.listToJson(listList);
                    Intent intent = new Intent(this, ContributationTimeDialogActivity.class);
                    intent.putExtra("day_json", day_json);
                    intent.putExtra("day_count", listList.size());
                    startActivityForResult(intent, 11101);
                }
                break;
            case R.id.rl_bill_area://发票
                Intent intent = new Intent(this, BillInfoSettingActivity.class);
                // Prefills the invoice settings screen with the bill chosen last; with no bill the
                // screen opens without these extras.
                if (mBill != null) {
                    intent.putExtra("bill_type", mBill.getBillType());
                    intent.putExtra("bill_companyNo", mBill.getCompanyNo());
                    intent.putExtra("bill_companyInfo", mBill.getCompanyName());
                }
                startActivityForResult(intent, BILL_REQUEST_CODE);
                break;
            case R.id.select_redpackage_coupn:
                //选择券/红包
                int couponNumber = mCouponBeanList == null ? 0 : mCouponBeanList.size();
                int redBackNumber = mRedPackageList == null ? 0 : mRedPackageList.size();


                SelectCouponNewActivity.onStar(this, mCouponBeanList,
                        mRedPackageList, couponNumber, mCouponLimit, redBackNumber, mRedPacketLimit);
                break;

        }

    }

    /**
     * Set from the checkout data in initData and read when the coupon selector is opened.
     */
    int mCouponLimit;
    int mRedPacketLimit;
    List<CouponBean> mCouponBeanList;
    List<CouponBean> mRedPackageList;
    List<CartSecondViewBean3.PromotionBean> mPromotionList;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are routed by request code. A result code of 2 is handled separately
        // below, whatever the request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BILL_REQUEST_CODE:
                    // Invoice type 0 means no invoice, 1 means company, and any other value is
                    // treated as personal.
                    int billType = data.getIntExtra("bill_type", 0);
                    String companyNo = data.getStringExtra("companyNo");
                    String bill_company_info = data.getStringExtra("bill_company_info");

                    // The bill is rebuilt from scratch on each result, so changing to no invoice
                    // clears any earlier one.
                    mBill = null;
                    tempLists.clear();

                    if (billType == 0) {//不需要发票
                        bill_style.setText("不需要开发票");
                    } else {//需要发票
                        String billTypeStr = "";
                        mBill = new OrderBillBean2();
                        productsIds.clear();
                        // Every item in the checkout data contributes its SKU id; with no items
                        // the bill gets an empty product list.
                        if (carCheckData.getItemList() != null && carCheckData.getItemList().size() > 0) {
                            for (CarCheckData.ItemListBean itemListBean : carCheckData.getItemList()) {
                                productsIds.add(itemListBean.getSkuId());
                            }
                        }
                        if (billType == 1) {//公司发票
                            bill_style.setText("公司发票");
                            billTypeStr = "公司";
                            mBill.setBillType(billTypeStr);
                        } else {//个人发票
                            bill_style.setText("个人发票");
                            billTypeStr = "个人";
                            mBill.setBillType(billTypeStr);
                        }

                        // Company number and name are set only when non-empty, so a personal
                        // invoice normally carries neither.
                        if (!TextUtils.isEmpty(companyNo)) {
                            mBill.setCompanyNo(companyNo);
                        }
                        if (!TextUtils.isEmpty(bill_company_info)) {
                            mBill.setCompanyName(bill_company_info);
                        }

                        // This single bill always uses index 0.
                        mBill.setIndex(0);
                        mBill.setProductsIdList(productsIds);
                        tempLists.add(mBill);
                    }
                    break;
                case SELECT_ADDRESS: //选择地址
                    Bundle bundle = data.getExtras();
                    // The picker returns the chosen UserAddress under "select_address_model"; a
                    // null model leaves the page unchanged.
                    UserAddress model = (UserAddress) bundle.getSerializable("select_address_model");
                    if (model != null) {
                        person_name_tv.setText(model.getConsignee());
                        phone_num_tv.setText(model.phone);
                        // The parts are joined with no separators, from province down to the
                        // street address.
                        String address = model.getProvince() + model.getCity() + model.getDistrict() + model.getArea() + model.getAddress();
                        address_tv.setText(address);
                        // Swaps the "select address" prompt for the filled address block.
                        addressShow.setVisibility(View.VISIBLE);
                        view_select_address.setVisibility(View.GONE);
                        addressId = model.getId();
                    }
                    break;
                // Coupon selection returned with RESULT_OK; it follows the same path as result
                // code 2 below.
                case 2: //选择优惠券
                    Bundle newBundle = data.getExtras();
                    if (couponList != null && couponList.size() > 0) {
                        couponList.clear();
                    }
                    if (redPacketList != null && redPacketList.size() > 0) {
                        redPacketList.clear();
                    }
                    // The selector's lists replace the local ones. Only the checked entries in
                    // them matter, because the recalculation request is built from those.
                    couponList = (List<CouponBean>) newBundle.getSerializable("select_coupon_List");
                    redPacketList = (List<CouponBean>) newBundle.getSerializable("select_redback_List");
                    try {
                        // Any exception from building or sending the request is caught and
                        // printed, so the page keeps its current totals.
                        loadDataSelectFromServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // This is the other way coupon-selector results arrive, handled the same way as request
        // code 2.
        if (resultCode == 2) {
            Bundle newBundle = data.getExtras();
            if (couponList != null && couponList.size() > 0) {
                couponList.clear();
            }
            if (redPacketList != null && redPacketList.size() > 0) {
                redPacketList.clear();
            }
            couponList = (List<CouponBean>) newBundle.getSerializable("select_coupon_List");
            redPacketList = (List<CouponBean>) newBundle.getSerializable("select_redback_List");
            try {
                loadDataSelectFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // The waiting dialog is dismissed before either action is handled.
        dismissWaitingDialog();
        switch (method) {
            // Order creation returns the trade id as a String; the payment page opens with it, and
            // this page stays on the back stack.
            case scanCodeCreateOrder:
                if (obj != null && obj instanceof String) {
                    String tradeId = (String) obj;
                    Intent intent = new Intent(this, ToPayOrderActivity.class);
                    intent.putExtra("tradeId", tradeId);
                    startActivity(intent);
                }
                break;
            case scanCodeApplyPromotions:
                // The recalculated checkout data goes back through initData, which replaces the
                // item list, totals, discount rows and coupon counts.
                if (obj != null && obj instanceof CarCheckData) {
                    CarCheckData carCheckData = (CarCheckData) obj;
                    if (carCheckData != null) {
                        initData(carCheckData);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {

        // Expects a JSONObject with "code" and "data" keys and shows data only when the code is
        // "400". A missing key raises JSONException, which is printed.
        JSONObject jsonObject = (JSONObject) obj;
        try {
            String code = jsonObject.getString("code");
            String data = jsonObject.getString("data");
            if (code.equals("400")) {
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {

    }



    /**
     * 提交选中的优惠券和红包，重新计算优惠
     */
    private void loadDataSelectFromServer() {
        // selectNumber must run first so the id lists reflect the current checked state before
        // they are sent.
        selectNumber();
        AppApi.scanCodeApplyPromotions(this, scanCodeCheckoutId, selectedRedpacketIds, selectedcouponIds, this);
    }


    /**
     * Resets both counters and id lists, then collects the ids of checked coupons and red packets.
     * For example, coupons with ids 5 (checked) and 7 (unchecked) give ["5"] and cSize 1.
     */
    private boolean selectNumber() {
        boolean flags = false;
        cSize = 0;
        rSize = 0;
        // The lists are created on first use and cleared afterwards, so ids from an earlier
        // selection never stay behind.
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

        if (couponList != null && couponList.size() > 0)
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).isChecked()) {
                    cSize++;
                    // The id is turned into a String by concatenation, because the request takes
                    // String id lists.
                    selectedcouponIds.add(couponList.get(i).getId() + "");
                }
            }
        if (redPacketList != null && redPacketList.size() > 0)
            for (int i = 0; i < redPacketList.size(); i++) {
                if (redPacketList.get(i).isChecked()) {
                    rSize++;
                    selectedRedpacketIds.add(redPacketList.get(i).getId() + "");
                }

            }

        return flags;

    }
}
