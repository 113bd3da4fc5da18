/*
 * Binds SpecialDataTow rows into a list. Each row is either a section label, when its name is
 * non-empty, or up to two product cards filled from productsBean1 and productsBean2. For each
 * card, convert sets the price, title, sold-out badge and a discount derived from the two price
 * strings, loads the image through GlideUtil, and makes a tap open SpecialProductDetailsActivity
 * with the product and sku ids. The add-cart button first reports an "app_special_add_cart" event
 * through the shared ReportDataUtilNew.mHashMap, then calls the AddCartUtil built once in the
 * constructor.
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

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtilNew;

import java.util.List;

public class SpecialAdapter extends CommonAdapter<SpecialDataTow> {
    Context context;
    /**
     * One AddCartUtil per adapter, shared by every add-cart listener that convert attaches.
     */
    private AddCartUtil addCartUtil;

    /**
     * The row layout passed as itemLayoutId is expected to contain every view id that convert
     * looks up, for both the label mode and the two-product mode.
     */
    public SpecialAdapter(Context context, List<SpecialDataTow> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        addCartUtil = new AddCartUtil(context);

    }

    /**
     * Label or product mode is chosen from item.getName() alone. In product mode, slot one is
     * filled only when productsBean1 is non-null, and slot two is shown only when productsBean2 is
     * non-null.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void convert(CommonHolder helper, SpecialDataTow item, int position) {
        //name 为空的时候显示 商品数据
        View view_tag = helper.getView(R.id.view_tag);
        TextView tv_tag = (TextView) helper.getView(R.id.tv_tag);
        View product_show = helper.getView(R.id.product_show);
        View view_product2 = helper.getView(R.id.view_product2);
        // A non-empty name wins even if products are also set: the product block is hidden and no
        // product views are touched.
        if (!TextUtils.isEmpty(item.getName())) {
            //显示标签
            view_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(item.getName());

            product_show.setVisibility(View.GONE);

        } else {
            view_tag.setVisibility(View.GONE);
            product_show.setVisibility(View.VISIBLE);
            TextView soriginalPrice;
            TextView discount_value;
            ImageView sale_over;
            if (item.getProductsBean1() != null) {
                SpecialData.BlocksBean.ProductsBean productsBean = item.getProductsBean1();

                ImageView sItemIcon = (ImageView) helper.getView(R.id.sItemIcon);
                TextView view = (TextView) helper.getView(R.id.sItemTitle_one);
                TextView sdiscountPrice = (TextView) helper.getView(R.id.sdiscountPrice);
                // 原价
                soriginalPrice = (TextView) helper.getView(R.id.soriginalPrice);
                // 折扣
                discount_value = (TextView) helper.getView(R.id.discount_value);
                // 商品标题
                TextView sItemTitle_one = (TextView) helper.getView(R.id.sItemTitle_one);
                // 已抢完
                sale_over = (ImageView) helper.getView(R.id.sale_over);
                View item1 = helper.getView(R.id.item1);
                // Any isSoldOut value other than 0 shows the sold-out overlay. Both branches set
                // visibility, so a reused row view does not keep the previous item's badge.
                if (productsBean.getIsSoldOut() == 0) {
                    sale_over.setVisibility(View.GONE);
                } else {
                    sale_over.setVisibility(View.VISIBLE);
                }


                // Prices are displayed as the raw strings from the bean, prefixed with the yuan
                // sign and with no number formatting.
                String discountPriceValue1 = productsBean.getSalePrice();
                String originalPriceValue1 = productsBean.getPrice();
                sdiscountPrice.setText("¥" + discountPriceValue1);
                soriginalPrice.setText("¥" + originalPriceValue1);// 原价
                // setFlags replaces the whole paint flag set, so anti-aliasing is added again
                // alongside the strike-through.
                soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                sItemTitle_one.setText(productsBean.getName()); // 商品标题
                // The discount, the strike-through visibility and the image load all depend on a
                // sale price being present; without one, the else branch resets the card instead.
                if (discountPriceValue1 != null) {
                    // 折扣
                    Float discountValue1 = (Float.valueOf(discountPriceValue1) / (Float.valueOf(originalPriceValue1)))
                            * 10;
                    // The discount is the sale/list ratio on a ten-point scale, rounded to one
                    // decimal. For example 59 / 99 = 0.596, times 10 is 5.96, Math.round(59.6) =
                    // 60, and 60 / 10f = 6.0, shown as "6.0折".
                    discount_value.setText(String.valueOf(Math.round(discountValue1 * 10) / 10f) + "折");// 折扣数值保留一位小数,四舍五入
                    // When the sale price is not below the list price, the discount and the
                    // struck-through original price are hidden. INVISIBLE keeps their layout
                    // space, unlike GONE.
                    if (Float.valueOf(discountPriceValue1) >= Float.valueOf(originalPriceValue1)) {
                        discount_value.setVisibility(View.INVISIBLE);
                        soriginalPrice.setVisibility(View.INVISIBLE);
                    } else {
                        discount_value.setVisibility(View.VISIBLE);
                        soriginalPrice.setVisibility(View.VISIBLE);
                    }
                    GlideUtil.getInstance().displayImage(mContext, sItemIcon, productsBean.getImage(), R.drawable.default_icon, R.drawable
                            .default_icon,false);
                } else {
                    // With no sale price, the discount and original price are hidden and the icon
                    // is reset. Glide.clear first cancels any pending load on this view, so a late
                    // load cannot overwrite the default icon.
                    discount_value.setText("");
                    discount_value.setVisibility(View.INVISIBLE);
                    soriginalPrice.setVisibility(View.INVISIBLE);
                    Glide.clear(sItemIcon);
                    sItemIcon.setImageResource(R.drawable.default_icon);
                }
                // Listeners are set again on every bind, so each lambda captures the product now
                // shown rather than one bound to this row earlier.
                item1.setOnClickListener(v ->
                {
                    Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
                    it.putExtra("id", productsBean.getProductId());
                    it.putExtra("skuId", productsBean.getSkuId());
                    mContext.startActivity(it);
                });

                helper.getView(R.id.iv_sp_add_cart_a).setOnClickListener(v -> {//加入购物车
                    // mHashMap is a shared static map, so it is cleared before filling to drop
                    // keys left by an earlier report. The report is sent before the cart call.
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("skuID", productsBean.getSkuId());
                    ReportDataUtilNew.mHashMap.put("productName", productsBean.getName());
                    ReportDataUtilNew.upReportData(mContext, "app_special_add_cart", ReportDataUtilNew.mHashMap);
                    addCartUtil.addProduct2Cart(productsBean.getProductId(), "1", "", "");
                });
            }

            //商品2
            if (item.getProductsBean2() != null) {
                // Slot two repeats the slot-one steps on the ids with a 2 suffix (sItemIcon2,
                // discount_value2, sale_over2, item2, iv_sp_add_cart_a2). It is made VISIBLE here
                // because the else branch below may have hidden it on an earlier bind.
                view_product2.setVisibility(View.VISIBLE);
                SpecialData.BlocksBean.ProductsBean productsBean2 = item.getProductsBean2();
                ImageView sItemIcon = (ImageView) helper.getView(R.id.sItemIcon2);
                TextView view = (TextView) helper.getView(R.id.sItemTitle_one2);
                TextView sdiscountPrice = (TextView) helper.getView(R.id.sdiscountPrice2);
                soriginalPrice = (TextView) helper.getView(R.id.soriginalPrice2);
                discount_value = (TextView) helper.getView(R.id.discount_value2);
                TextView sItemTitle_one = (TextView) helper.getView(R.id.sItemTitle_one2);
                // 已抢完
                sale_over = (ImageView) helper.getView(R.id.sale_over2);
                View item2 = helper.getView(R.id.item2);
                if (productsBean2.getIsSoldOut() == 0) {
                    sale_over.setVisibility(View.GONE);
                } else {
                    sale_over.setVisibility(View.VISIBLE);
                }


                String discountPriceValue2 = productsBean2.getSalePrice();
                String originalPriceValue2 = productsBean2.getPrice();
                sdiscountPrice.setText("¥" + discountPriceValue2);
                soriginalPrice.setText("¥" + originalPriceValue2);// 原价
                soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                sItemTitle_one.setText(productsBean2.getName()); // 商品标题
                if (discountPriceValue2 != null) {
                    // 折扣
                    Float discountValue2 = (Float.valueOf(discountPriceValue2) / (Float.valueOf(originalPriceValue2)))
                            * 10;
                    // This uses the same rounding as slot one: for example 45 / 50 = 0.9, times 10
                    // is 9.0, Math.round(90) = 90, and 90 / 10f gives "9.0折".
                    discount_value.setText(String.valueOf(Math.round(discountValue2 * 10) / 10f) + "折");// 折扣数值保留一位小数,四舍五入
                    if (Float.valueOf(discountPriceValue2) >= Float.valueOf(originalPriceValue2)) {
                        discount_value.setVisibility(View.INVISIBLE);
                        soriginalPrice.setVisibility(View.INVISIBLE);
                    } else {
                        discount_value.setVisibility(View.VISIBLE);
                        soriginalPrice.setVisibility(View.VISIBLE);
                    }
                    GlideUtil.getInstance().displayImage(mContext, sItemIcon, productsBean2.getImage(), R.drawable.default_icon, R
                            .drawable
                            .default_icon,false);
                } else {
                    discount_value.setText("");
                    discount_value.setVisibility(View.INVISIBLE);
                    soriginalPrice.setVisibility(View.INVISIBLE);
                    Glide.clear(sItemIcon);
                    sItemIcon.setImageResource(R.drawable.default_icon);
                }
                item2.setOnClickListener(v ->
                {
                    Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
                    it.putExtra("id", productsBean2.getProductId());
                    it.putExtra("skuId", productsBean2.getSkuId());
                    mContext.startActivity(it);
                });

                helper.getView(R.id.iv_sp_add_cart_a2).setOnClickListener(v -> {//加入购物车
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("skuID", productsBean2.getSkuId());
                    ReportDataUtilNew.mHashMap.put("productName", productsBean2.getName());
                    ReportDataUtilNew.upReportData(mContext, "app_special_add_cart", ReportDataUtilNew.mHashMap);
                    addCartUtil.addProduct2Cart(productsBean2.getProductId(), "1", "", "");
                });

            } else {
                // With no second product, the slot is hidden with INVISIBLE rather than GONE, so
                // its space in the row is kept.
                view_product2.setVisibility(View.INVISIBLE);
            }

        }
    }
}
