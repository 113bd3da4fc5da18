/*
 * Shows the products of one order, parsed from a JSON extra, in a list with their total quantity
 * in the title bar, and opens a product's detail screen on tap. onCreate reads the extras and
 * parses the list first. initView then has to run before initData, because initData writes to the
 * title bar and list that initView finds. A tap opens details only when the isClick extra is true,
 * which is the default, and the network check passes.
 */
package com.lorlara.ui.shoppingcart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.newLorlara.adapters.ShopGoodListAdapter;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.interfaces.IUpdataDataLisenter;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShopGoodListActivity extends BaseActivity implements IFixedMethod, IUpdataDataLisenter {

    private String shop_good_list;
    private TitleBarView title_view;
    private MyListView mListView;
    private List<ProductsBean> products;
    private ShopGoodListAdapter mShopGoodListAdapter;
    private LinearLayout empty_view;
    private SharedPreferences mPreferences;
    private static final String PREFERENCES_FILE_NAME = "order_update_times";
    /**
     * Set from the isClick extra and true when that extra is absent; false makes taps do nothing.
     */
    private boolean isClick;
    private SimpleDateFormat mDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopgoodlist);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            shop_good_list = intent.getStringExtra("shop_good_list");
            isClick = intent.getBooleanExtra("isClick", true);
        }
        LogsUtil.d("--------1----------" + shop_good_list);
        // A missing or empty extra leaves products null until initData gives it an empty list.
        if (!TextUtils.isEmpty(shop_good_list)) {
            products = GsonUtils.jsonToList(shop_good_list, ProductsBean.class);
        }
        initView();
        initData();
        setLinsener();
        loadData();
    }

    @Override
    protected void reInitData() {
    }

    @Override
    public void initView() {
        title_view = (TitleBarView) findViewById(R.id.title_view);
        // The right side of the title bar is shown here and gets the item-count text later from
        // initData; tapping it does nothing.
        title_view.setTitle("商品清单").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE).setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
            }
        });
        empty_view = (LinearLayout) findViewById(R.id.order_empty_view);
        mListView = (MyListView) findViewById(R.id.category_order_payed_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped and position i maps to products[i-1], so one row is
                // expected before the products. With three products, positions 1 to 3 open them
                // and position 0 does nothing.
                if (i > 0 && i <= products.size()) {
                    toDetailActivity(products.get(i - 1));
                }
            }
        });
    }

    @Override
    public void initData() {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }
        mShopGoodListAdapter = new ShopGoodListAdapter(this);
        // Guarantees a non-null list for the adapter and for the size check in the item click
        // listener.
        if (products == null) {
            products = new ArrayList<ProductsBean>();
        }
        int count = 0;
        // This sums quantities rather than counting rows: two products with quantities 2 and 3
        // give the title text 共5件.
        for (ProductsBean productsBean : products) {
            count += Integer.valueOf(productsBean.getQuantity());
        }
        title_view.setRightViewText("共" + count + "件");
        mShopGoodListAdapter.setData(products);
        mListView.setAdapter(mShopGoodListAdapter);
    }

    @Override
    public void setLinsener() {

    }

    @Override
    public void loadData() {
    }

    @Override
    public void updataCallback() {
    }

    public void toDetailActivity(ProductsBean bean) {
        if (isClick) {
            // Stores the result in the static UrlUtil.isConnected before deciding whether to open
            // the screen.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            LogsUtil.d("-------------bean-------------" + bean.toString());
            if (UrlUtil.isConnected) {
                Intent it = new Intent(this, SpecialProductDetailsActivity.class);
                // id and skuId go as strings, supplierId goes through Integer.valueOf, and from is
                // fixed at 3.
                it.putExtra("id", bean.getProductId() + "");
                it.putExtra("skuId", bean.getOfferItemId() + "");
                it.putExtra("supplierId", Integer.valueOf(bean.getSupplierId()));
                it.putExtra("supplierType", bean.getSupplierType());
                it.putExtra("from", 3);
                startActivity(it);
            } else {
                showToast("加载失败，请检查网络再试...");
            }
        }
    }
}
