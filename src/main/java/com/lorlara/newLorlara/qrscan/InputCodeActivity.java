/*
 * Screen where the user types a barcode to find one supplier's products and add them to the scan
 * cart. Every text change with non-empty trimmed text calls AppApi.getProductByUpc. A wrapping
 * listener drops replies for text no longer in the field and forwards the rest to this activity's
 * onSuccess and onError, which fill the result list or show the tip view. Tapping a row adds one
 * unit of that SKU with addScanCodeCartItem and sends a statistics event. The supplier id comes
 * from the launching intent and goes to both API calls and to ScanCodePersenter, whose
 * setScanCount callback stores the count handed back when the screen closes.
 */
package com.lorlara.newLorlara.qrscan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.interfaces.IScanCallback;
import com.lorlara.newLorlara.models.qrscan.CartItemBean;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.newLorlara.presenter.ScanCodePersenter;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.shoppingcart.ListViewForScrollView;
import com.lorlara.utils.ReportDataUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCodeActivity extends BaseActivity implements IFixedMethod,
        View.OnClickListener, IScanCallback, ApiRequestListener {

    private TitleBarView title_view;
    private EditText mInput_code_et;
    private ScanCodePersenter mScanCodePersenter;
    /**
     * Is 0 when the launching intent carries no "mSupplierId" extra.
     */
    private int mSupplierId;
    private View tip_view_show;
    private ListViewForScrollView serach_listview;
    private TextView tip_text;
    /**
     * Holds the last non-null search result; row clicks index into it by position, so it must be
     * the same list the adapter shows.
     */
    ArrayList<ProductBean> productBeanList;

    /**
     * Holds the count received through setScanCount and is returned to the caller under
     * "GoodsCount".
     */
    private String goodsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_input_code);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mSupplierId = getIntent().getIntExtra("mSupplierId", 0);//从上一个页面接收 商铺ID
        initView();
        titleBar();
        // Must run before setLinsener, which dereferences the presenter created here.
        initData();
        setLinsener();
        loadData();
    }

    @Override
    protected void reInitData() {

    }

    private void titleBar() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        // Sets up the title bar so the left button returns to scanning with the count result and
        // the right button opens the cart.
        title_view.setTitle("输入条形码").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setLeftViewText2("返回扫码").setRightIsShow(View.VISIBLE).setRightViewIcon(R.drawable.cart_gray)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                Intent intent = new Intent();
                intent.putExtra("GoodsCount", goodsCount);
                // Both exits, this one and the back key, return GOODS_COUNT with GoodsCount. That
                // value stays null until setScanCount has run.
                setResult(ActivityUtils.GOODS_COUNT, intent);
                finish();
            }

            @Override
            public void onRightOnClick() {
                // Opens the scan cart for the same supplier id this screen was started with.
                Intent intent = new Intent(InputCodeActivity.this, QR_CartShopActivity.class);
                intent.putExtra("mSupplierId", mSupplierId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        mInput_code_et = (EditText) findViewById(R.id.input_code_et);
        tip_view_show = findViewById(R.id.tip_view_show);
        serach_listview = (ListViewForScrollView) findViewById(R.id.serach_listview);
        tip_text = (TextView) findViewById(R.id.tip_text);

        serach_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//加入购物车
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click before any search result has arrived.
                if(productBeanList != null){
                    ProductBean productBean = productBeanList.get(position);
                    // Always adds quantity 1 of the tapped SKU; the reply is handled in onSuccess
                    // under addScanCodeCartItem.
                    CartItemBean cartItemBean = new CartItemBean(productBean.getSkuId(), 1, productBean.getProductId());
                    List<CartItemBean> cartItemBeanList = new ArrayList<>();
                    cartItemBeanList.add(cartItemBean);
                    AppApi.addScanCodeCartItem(InputCodeActivity.this, String.valueOf(mSupplierId), cartItemBeanList, InputCodeActivity.this);
                    //上报统计
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("sku_id", productBean.getSkuId());
                    ReportDataUtilNew.mHashMap.put("product_name", productBean.getName());
                    ReportDataUtilNew.upReportData(InputCodeActivity.this, "zyz_search_product", ReportDataUtilNew.mHashMap);
                }
            }
        });

        mInput_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //  |---start---|------before-----|
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//before原字符长度 count改变后字符长度
                // Reads the field rather than s and trims it, so "  123 " searches "123" and
                // whitespace-only input counts as empty.
                final String str = mInput_code_et.getText().toString().trim();
                // Fires a request for each change, so typing "123" sends lookups for "1", "12" and
                // "123".
                if(!TextUtils.isEmpty(str)){
                    // Results for a code that is no longer in the field are dropped.
                    AppApi.getProductByUpc(InputCodeActivity.this, String.valueOf(mSupplierId), 1, str, new ApiRequestListener() {
                        @Override
                        public void onSuccess(AppApi.Action method, Object obj) {
                            // Compares the captured text with the current field: a reply for "12"
                            // that arrives after "123" was typed fails this check.
                            if (!str.equals(mInput_code_et.getText().toString().trim())) {
                                // Still hides the waiting dialog, because the dropped reply never
                                // reaches the activity's onSuccess.
                                dismissWaitingDialog();
                                return;
                            }
                            InputCodeActivity.this.onSuccess(method, obj);
                        }

                        @Override
                        public void onError(AppApi.Action method, Object obj) {
                            InputCodeActivity.this.onError(method, obj);
                        }

                        @Override
                        public void onNetworkFailed(AppApi.Action method) {
                            InputCodeActivity.this.onNetworkFailed(method);
                        }
                    });
                }else {
                    // Hides the list for an empty field but leaves tip_text's visibility as it
                    // was.
                    tip_view_show.setVisibility(View.VISIBLE);
                    serach_listview.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        // Binds the presenter to this activity and gives it the same supplier id used for the API
        // calls.
        mScanCodePersenter = new ScanCodePersenter(this);
        mScanCodePersenter.setSupplierId(mSupplierId);
    }

    @Override
    public void setLinsener() {
        mScanCodePersenter.setScanCallback(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        // Runs for every action, so the dialog closes whether the reply was a search or a cart
        // add.
        dismissWaitingDialog();
        switch (method) {
            case GET_PRODUCTBYUPC:
                // A null result leaves whatever list was shown before.
                if (obj != null){
                    productBeanList = (ArrayList<ProductBean>) obj;
                    if(productBeanList.size() > 0){
                        tip_view_show.setVisibility(View.GONE);
                        tip_text.setVisibility(View.GONE);
                        serach_listview.setVisibility(View.VISIBLE);
                        // Builds a new adapter for each result, binding image, name, option and
                        // both prices per row.
                        serach_listview.setAdapter(new CommonAdapter<ProductBean>(this, productBeanList, R.layout.item_search_list) {

                            @Override
                            public void convert(CommonHolder helper, ProductBean item, int position) {
                                ImageView shop_image = helper.getView(R.id.shop_image);
                                TextView product_desc = helper.getView(R.id.product_desc);
                                TextView product_gui = helper.getView(R.id.product_gui);
                                TextView tv_price = helper.getView(R.id.tv_price);
                                TextView tv_price2 = helper.getView(R.id.tv_price2);
                                Glide.with(getApplicationContext()).load(item.getImage()).into(shop_image);
                                product_desc.setText(item.getName());
                                tv_price.setText("¥" + item.getSalePrice());
                                product_gui.setText("规格: " + item.getOption());
                                tv_price2.setText("¥" + item.getPrice());
                                // ORs the strike-through flag into the existing paint flags so the
                                // original price appears crossed out.
                                tv_price2.getPaint().setFlags(tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                // Parses both prices as floats; sale "9.9" with price "12" shows
                                // the struck 12, while sale "12" with price "12" hides it and
                                // INVISIBLE keeps its space in the row.
                                if (Float.valueOf(item.getSalePrice()).floatValue() >= Float.valueOf(item.getPrice()).floatValue()) {
                                    tv_price2.setVisibility(View.INVISIBLE);
                                } else {
                                    tv_price2.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }else {
                        // An empty result shows the tip view and its "no result" text and hides
                        // the list.
                        tip_view_show.setVisibility(View.VISIBLE);
                        tip_text.setVisibility(View.VISIBLE);
                        serach_listview.setVisibility(View.GONE);
                    }
                }
                break;
            case addScanCodeCartItem:
                Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                // Clearing the field fires onTextChanged with empty text, which again shows the
                // tip view and hides the list.
                mInput_code_et.setText("");
                tip_view_show.setVisibility(View.VISIBLE);
                serach_listview.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, Object obj) {
        // Expects a JSONObject carrying "code" and "data"; a missing key throws JSONException,
        // which is caught and printed.
        JSONObject jsonObject = (JSONObject) obj;
        try {
            String code = jsonObject.getString("code");
            String data = jsonObject.getString("data");
            // The code is compared as the string "400", and only that code shows data as a toast;
            // other codes are silent.
            if(code.equals("400")){
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the title bar's left button; super.onKeyDown still runs after
        // finish.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("GoodsCount", goodsCount);
            setResult(ActivityUtils.GOODS_COUNT, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //查询商品
    private void tommLookupGoods(){
        // Trims the field, so input made only of spaces is treated as empty.
        String upc = mInput_code_et.getText().toString().trim();
        if (upc.isEmpty()) {
            Toast.makeText(InputCodeActivity.this, "请输入条形码号", Toast.LENGTH_SHORT).show();
        } else {
            // Passes the non-empty code to the presenter, which reports back through the
            // IScanCallback methods set in setLinsener.
            mScanCodePersenter.onResultHandler(upc);
        }
    }

    @Override
    public void reStartScan() {

    }

    @Override
    public void reStartScanDelay() {

    }

    @Override
    public void setScanCount(String count) {//记录购物车商品数量
        // Only stores the count; it is read when the screen closes through either exit.
        goodsCount = count;
    }

    @Override
    public void setCartCount(int totalCount) {

    }
}
