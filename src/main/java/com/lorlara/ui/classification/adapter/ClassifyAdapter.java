/*
 * Backs a list in which each row shows two products side by side, so the row count is half the
 * product list, rounded up. getView binds row p to list items 2p and 2p+1. It reuses views through
 * a ViewHolder kept in the row's tag, sizes both images from the screen width, and shows or hides
 * the price, discount and sold-out markers based on each bean's strings. Tapping either half
 * checks the network, logs an analytics event and opens the product details screen. Tapping a cart
 * icon hands that product to the shared AddCartUtil.
 */
package com.lorlara.ui.classification.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ClassifyBean;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    /**
     * Flat product list, read at indexes 2p and 2p+1 both while binding and inside click handlers
     * when a click happens.
     */
    private List<ClassifyBean> list;
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Holder for the row being bound right now; it is reassigned on every getView call, so it is
     * only meaningful inside that call.
     */
    ViewHolder mViewHolder;
    /**
     * Screen metrics read once at construction; widthPixels drives the image size of every row.
     */
    private DisplayMetrics dm;

    /**
     * One cart helper shared by the cart buttons of every row.
     */
    AddCartUtil cartUtil;

    public ClassifyAdapter(List<ClassifyBean> beans, Activity context) {
        this.list = beans;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        dm = mContext.getResources().getDisplayMetrics();
        cartUtil = new AddCartUtil(mContext);
    }

    @Override
    public int getCount() {
        // Two products per row, so the count is n/2 rounded up: 4 items give 2 rows, and 5 items
        // give 3 rows with the last row holding one product. An empty list gives 0 rows.
        if (list.size() % 2 == 0) {
            return list.size() / 2;
        } else {
            return (list.size() + 1) / 2;
        }
    }

    @Override
    public ClassifyBean getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // First use of this row view: inflate the two-product layout once and cache every child
        // view in a holder on the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.special_product_adapter,
                    null);
            mViewHolder.iv = (ImageView) convertView
                    .findViewById(R.id.sItemIcon);
            mViewHolder.iv2 = (ImageView) convertView
                    .findViewById(R.id.sItemIcon2);
            mViewHolder.sItemTitle = (TextView) convertView
                    .findViewById(R.id.sItemTitle_one);
            mViewHolder.sItemTitle2 = (TextView) convertView
                    .findViewById(R.id.sItemTitle_two);
            mViewHolder.sdiscountPrice = (TextView) convertView
                    .findViewById(R.id.sdiscountPrice);
            mViewHolder.soriginalPrice = (TextView) convertView
                    .findViewById(R.id.soriginalPrice);
            mViewHolder.sdiscountPrice2 = (TextView) convertView
                    .findViewById(R.id.sdiscountPrice2);
            mViewHolder.soriginalPrice2 = (TextView) convertView
                    .findViewById(R.id.soriginalPrice2);
            mViewHolder.sale_over = (ImageView) convertView
                    .findViewById(R.id.sale_over);
            mViewHolder.sale_over2 = (ImageView) convertView
                    .findViewById(R.id.sale_over2);
            mViewHolder.item1 = (RelativeLayout) convertView
                    .findViewById(R.id.item1);
            mViewHolder.item2 = (RelativeLayout) convertView
                    .findViewById(R.id.item2);
            mViewHolder.discount_value = (TextView) convertView
                    .findViewById(R.id.discount_value);
            mViewHolder.discount_value2 = (TextView) convertView
                    .findViewById(R.id.discount_value_2);
            mViewHolder.jjks_1 = (ImageView) convertView
                    .findViewById(R.id.jjks_1);
            mViewHolder.jjks_2 = (ImageView) convertView
                    .findViewById(R.id.jjks_2);
            mViewHolder.iv_sp_add_cart_a = (ImageView) convertView
                    .findViewById(R.id.iv_sp_add_cart_a);
            mViewHolder.iv_sp_add_cart_b = (ImageView) convertView
                    .findViewById(R.id.iv_sp_add_cart_b);
            convertView.setTag(mViewHolder);

        } else {

            // Recycled row: the holder still points at this view's children, but their text,
            // images and visibility belong to the previous item and are all rebound below.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams laParams = mViewHolder.iv.getLayoutParams();
        // Each image is a square 225/480 of the screen width, multiplied before dividing to keep
        // integer precision: a width of 1080 px gives 243000 / 480 = 506 px. The same params
        // object is applied to both images.
        laParams.height = screenWidth * 225 / 480;
        laParams.width = screenWidth * 225 / 480;
        mViewHolder.iv.setLayoutParams(laParams);
        mViewHolder.iv2.setLayoutParams(laParams);
        // Hide the markers first, because a recycled row would otherwise keep the sold-out badge
        // of its previous product when totalAmount is empty and the check below is skipped.
        mViewHolder.jjks_1.setVisibility(View.INVISIBLE);
        mViewHolder.jjks_2.setVisibility(View.INVISIBLE);
        mViewHolder.sale_over.setVisibility(View.INVISIBLE);
        mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
        // The left half always shows item 2p, which exists for every row below getCount().
        String name = list.get(position * 2).getName();
        String discount = list.get(position * 2).getDiscount();
        String price = list.get(position * 2).getPrice();
        String salePrice = list.get(position * 2).getSalePrice();
        String totalAmount = list.get(position * 2).getTotalAmount();
        mViewHolder.discount_value.setText(discount);
        mViewHolder.soriginalPrice.setText(("¥" + price));
        // Strike-through is added to the paint's existing flags.
        mViewHolder.soriginalPrice.getPaint().setFlags(mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mViewHolder.sdiscountPrice.setText(("¥" + salePrice));
        mViewHolder.sItemTitle.setText(name);
        GlideUtil.getInstance().displayImage(mContext,
                mViewHolder.iv, list.get(position * 2).getPhoto(),
                R.drawable.default_icon, R.drawable.default_icon, true);
        // price and salePrice must be numeric strings. When the sale price is not lower than the
        // original price (for example 99 and 99), the struck-through original price and the
        // discount are hidden, so only a real markdown shows them.
        if (Float.valueOf(price) <= Float.valueOf(salePrice)) {
            mViewHolder.discount_value.setVisibility(View.INVISIBLE);
            mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.discount_value.setVisibility(View.VISIBLE);
            mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
        }

        // Stock is judged only when totalAmount is present, and a non-empty value must parse as an
        // integer; a value of 0 or below shows the sold-out badge.
        if (!TextUtils.isEmpty(totalAmount)) {
            if (Integer.valueOf(totalAmount) <= 0) {
                mViewHolder.sale_over.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.sale_over.setVisibility(View.INVISIBLE);
            }
        }
        // The right half exists only if index 2p+1 is inside the list. With 5 items, row 2 checks
        // 5 <= 4, which fails, so item2 is hidden and the last row shows a single product.
        if (position * 2 + 1 <= list.size() - 1) {
            mViewHolder.item2.setVisibility(View.VISIBLE);
            String discount2 = list.get(position * 2 + 1).getDiscount();
            String name2 = list.get(position * 2 + 1).getName();
            String photo = list.get(position * 2 + 1).getPhoto();
            // price, salePrice and totalAmount are reused from the left item and now hold the
            // right item's values.
            price = list.get(position * 2 + 1).getPrice();
            salePrice = list.get(position * 2 + 1).getSalePrice();
            totalAmount = list.get(position * 2 + 1).getTotalAmount();
            mViewHolder.discount_value2.setText(discount2);
            mViewHolder.sdiscountPrice2.setText(("¥" + salePrice));
            mViewHolder.soriginalPrice2.setText(("¥" + price));
            mViewHolder.soriginalPrice2.getPaint().setFlags(mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mViewHolder.sItemTitle2.setText(name2);
            GlideUtil.getInstance().displayImage(mContext,
                    mViewHolder.iv2, photo, R.drawable.default_icon,
                    R.drawable.default_icon, true);
            if (Float.valueOf(price) <= Float.valueOf(salePrice)) {
                mViewHolder.discount_value2.setVisibility(View.INVISIBLE);
                mViewHolder.soriginalPrice2.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.discount_value2.setVisibility(View.VISIBLE);
                mViewHolder.soriginalPrice2.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(totalAmount)) {
                if (Integer.valueOf(totalAmount) <= 0) {
                    mViewHolder.sale_over2.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            mViewHolder.item2.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind, replacing those from the view's previous use, and
        // they capture this call's position so that a click opens the product now shown.
        mViewHolder.item1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The connectivity result is written to the static UrlUtil.isConnected before it
                // is used, so other code that reads that flag sees the latest check.
                UrlUtil.isConnected = NetUtil.checkNet(mContext);
                if (UrlUtil.isConnected) {
                    HashMap<String,String> map = new HashMap<>();
                    // The product id serves both as the analytics e_id parameter and as the
                    // details screen's id extra; the offer item id goes as skuId.
                    map.put("e_id",list.get(position * 2).getProductId());
                    MobclickAgent.onEvent(mContext,"classify_contry_list_click",map);
                    Intent it = new Intent(mContext,SpecialProductDetailsActivity.class);
                    it.putExtra("id", list.get(position * 2).getProductId());
                    it.putExtra("skuId", list.get(position * 2).getOfferItemId());
                    mContext.startActivity(it);
                } else {
                    // Without a connection, no event is logged and no screen opens; only a short
                    // toast appears.
                    T.showShort(mContext,
                            "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
                }
            }
        });

        // Same flow as the left half, applied to item 2p+1.
        mViewHolder.item2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UrlUtil.isConnected = NetUtil.checkNet(mContext);
                if (UrlUtil.isConnected) {
                    HashMap<String,String> map = new HashMap<>();
                    map.put("e_id",list.get(position * 2 + 1).getProductId());
                    MobclickAgent.onEvent(mContext,"classify_contry_list_click",map);
                    Intent it = new Intent(mContext,
                            SpecialProductDetailsActivity.class);
                    it.putExtra("id", list.get(position * 2 + 1).getProductId());
                    it.putExtra("skuId", list.get(position * 2 + 1).getOfferItemId());
                    mContext.startActivity(it);
                } else {
                    T.showShort(mContext,
                            "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...");
                }
            }
        });

        //点击购物车图标
        mViewHolder.iv_sp_add_cart_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                //利用购物车工具类添加产品到购物车
                cartUtil.addProduct2Cart(list.get(position * 2).getProductId(),
                        list.get(position * 2).getTotalAmount(),
                        "", "");
            }
        });

        //点击购物车图标
        mViewHolder.iv_sp_add_cart_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //利用购物车工具类添加产品到购物车
                cartUtil.addProduct2Cart(list.get(position * 2 + 1).getProductId(),
                        list.get(position * 2 + 1).getTotalAmount(), "", "");
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row; each pair of fields is split into the left product and the
     * right product (suffix 2 or b).
     */
    public class ViewHolder {
        ImageView iv;
        ImageView iv2;
        TextView sItemTitle;
        TextView sItemTitle2;
        TextView sdiscountPrice;
        TextView soriginalPrice;
        TextView sdiscountPrice2;
        TextView soriginalPrice2;
        ImageView sale_over;
        ImageView sale_over2;
        RelativeLayout item1;
        RelativeLayout item2;
        TextView discount_value;
        TextView discount_value2;
        ImageView jjks_1;
        ImageView jjks_2;
        ImageView iv_sp_add_cart_a;
        ImageView iv_sp_add_cart_b;


    }

}
