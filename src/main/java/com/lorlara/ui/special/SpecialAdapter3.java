/*
 * Binds one SpecialData.BlocksBean per list row. The block's name, when non-empty, shows as a
 * label, and its products appear in a GridViewForScrollView through an anonymous CommonAdapter
 * that uses the item_special_gridview layout and is rebuilt on every bind. Each grid cell fills
 * the price, title and a rounded discount from the sale and list price strings, loads the image
 * via GlideUtil and opens SpecialProductDetailsActivity on tap. Its add-cart button reports
 * "app_special_add_cart" through the shared ReportDataUtilNew.mHashMap before calling the
 * adapter-wide AddCartUtil.
 */
package com.lorlara.ui.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.ui.classification.GridViewForScrollView;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtilNew;

import java.util.List;

public class SpecialAdapter3 extends CommonAdapter<SpecialData.BlocksBean> {
    Context context;
    /**
     * A single instance is shared by the cells of every nested grid adapter this adapter creates.
     */
    AddCartUtil addCartUtil;

    public SpecialAdapter3(Context context, List<SpecialData.BlocksBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.addCartUtil = new AddCartUtil(context);
    }

    /**
     * Label visibility is set in both branches so a reused row does not keep a stale label. Unlike
     * SpecialAdapter, the product grid is filled whether or not a label is shown.
     */
    @Override
    public void convert(CommonHolder helper, SpecialData.BlocksBean item, int position) {
        View view_tag = helper.getView(R.id.view_tag);
        TextView tv_tag = (TextView) helper.getView(R.id.tv_tag);
        GridViewForScrollView gridViewForScrollView = (GridViewForScrollView) helper.getView(R.id.gridView_special);

        if (!TextUtils.isEmpty(item.getName())) {
            //显示标签
            view_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(item.getName());
        } else {
            view_tag.setVisibility(View.GONE);


        }
        // A null or empty product list sets a null adapter, so the grid does not keep showing the
        // products of a previously bound block.
        List<SpecialData.BlocksBean.ProductsBean> productsBeanList = item.getProducts();
        if (productsBeanList != null && productsBeanList.size() > 0) {
            // A new inner adapter is created on every outer bind. The inner convert's helper, item
            // and position shadow the outer ones, so inside it item is a ProductsBean, not the
            // block.
            gridViewForScrollView.setAdapter(new CommonAdapter<SpecialData.BlocksBean.ProductsBean>(context, productsBeanList,
                    R.layout.item_special_gridview) {


                @SuppressLint("SetTextI18n")
                @Override
                public void convert(CommonHolder helper, SpecialData.BlocksBean.ProductsBean item, int position) {
                    ImageView sItemIcon = (ImageView) helper.getView(R.id.sItemIcon);
                    TextView view = (TextView) helper.getView(R.id.sItemTitle_one);
                    TextView sdiscountPrice = (TextView) helper.getView(R.id.sdiscountPrice);
                    // 原价
                    TextView soriginalPrice = (TextView) helper.getView(R.id.soriginalPrice);
                    // 折扣
                    TextView discount_value = (TextView) helper.getView(R.id.discount_value);
                    // 商品标题
                    TextView sItemTitle_one = (TextView) helper.getView(R.id.sItemTitle_one);
                    // 已抢完
                    ImageView view1 = (ImageView) helper.getView(R.id.sale_over);
                    View item1 = helper.getView(R.id.item1);


                    String discountPriceValue1 = item.getSalePrice();
                    String originalPriceValue1 = item.getPrice();
                    sdiscountPrice.setText("¥" + discountPriceValue1);
                    soriginalPrice.setText("¥" + originalPriceValue1);// 原价
                    // setFlags replaces all paint flags, so anti-aliasing is set again together
                    // with the strike-through.
                    soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                    sItemTitle_one.setText(item.getName()); // 商品标题
                    // The discount uses the same one-decimal rounding as SpecialAdapter, e.g. 80 /
                    // 100 → 0.8 × 10 = 8.0 → Math.round(80) / 10f → "8.0折". The image is loaded
                    // only inside this branch.
                    if (discountPriceValue1 != null) {
                        // 折扣
                        Float discountValue1 = (Float.valueOf(discountPriceValue1) / (Float.valueOf(originalPriceValue1))) * 10;
                        discount_value.setText(String.valueOf(Math.round(discountValue1 * 10) / 10f) + "折");// 折扣数值保留一位小数,四舍五入
                        // A sale price equal to or above the list price hides both the discount
                        // and the struck-through original, keeping their space.
                        if (Float.valueOf(discountPriceValue1) >= Float.valueOf(originalPriceValue1)) {
                            discount_value.setVisibility(View.INVISIBLE);
                            soriginalPrice.setVisibility(View.INVISIBLE);
                        } else {
                            discount_value.setVisibility(View.VISIBLE);
                            soriginalPrice.setVisibility(View.VISIBLE);
                        }
                        GlideUtil.getInstance().displayImage(mContext, sItemIcon, item.getImage(), R.drawable.default_icon,
                                R.drawable
                                        .default_icon,false);
                    }
                    item1.setOnClickListener(v ->
                    {
                        Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
                        it.putExtra("id", item.getProductId());
                        it.putExtra("skuId", item.getSkuId());
                        mContext.startActivity(it);
                    });

                    // The shared static report map is cleared before filling so earlier keys are
                    // not sent again; the report goes out before the cart call.
                    helper.getView(R.id.iv_sp_add_cart_a).setOnClickListener(v -> {//加入购物车
                        ReportDataUtilNew.mHashMap.clear();
                        ReportDataUtilNew.mHashMap.put("skuID", item.getSkuId());
                        ReportDataUtilNew.mHashMap.put("productName", item.getName());
                        ReportDataUtilNew.upReportData(mContext, "app_special_add_cart", ReportDataUtilNew.mHashMap);
                        addCartUtil.addProduct2Cart(item.getSkuId(), "1", "", "");
                    });


                }
            });


        } else {
            // Clearing the adapter empties the grid when this block has no products.
            gridViewForScrollView.setAdapter(null);
        }


    }
}
