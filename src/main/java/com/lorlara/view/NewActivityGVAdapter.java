/*
 * Binds a list of activity products to grid cells: photo, name, an optional full-reduction tip,
 * sale price and a struck-through original price. getView reuses a recycled cell through its
 * ViewHolder tag and reattaches two click listeners on every bind. The add-cart view reports an
 * analytics event, then adds one unit to the cart through AddCartUtil. With a network and a
 * non-empty target URL, a tap on the whole cell logs a Umeng event and opens
 * SpecialProductDetailsActivity. setData only replaces the list reference, so the caller triggers
 * the refresh.
 */
package com.lorlara.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class NewActivityGVAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private AddCartUtil addCartUtil;
    private List<ActivitysItem> activityDatas;

    public NewActivityGVAdapter(Context context, List<ActivitysItem> mlist) {
        activityDatas = mlist;
        mContext = context;
        addCartUtil = new AddCartUtil(mContext);
        // Built once per adapter, so every cell shares one cart helper and one inflater.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ActivitysItem> activityDatas) {
        this.activityDatas = activityDatas;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid rather than failing.
        return activityDatas == null ? 0 : activityDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Cells read their data from activityDatas by position, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A cell is inflated only when none is recycled; afterwards its cached holder is reused
        // and all fields are overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_newactivity_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivitysItem item = activityDatas.get(position);
        //商品图片加载
        Glide.with(mContext)
                .load(activityDatas.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(holder.mImg);


        // Listeners are set on every bind, so a recycled cell drops its earlier listener and
        // always acts on the item bound last.
        holder.add_cart_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared static map is cleared first so keys from an earlier report do not
                // leak into this one.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("productId",item.getProductId());
                ReportDataUtilNew.mHashMap.put("productName",item.getName());
                ReportDataUtilNew.upReportData(mContext, "app_tab_add_cart", ReportDataUtilNew.mHashMap);
                // The product id becomes a string through concatenation, and the quantity is
                // always "1".
                addCartUtil.addProduct2Cart(item.getProductId() + "", "1", "", "");
            }
        });
        //商品名称
        if (!TextUtils.isEmpty(item.name)) {
            holder.h_sItemTitle_1.setText(item.name);
        } else {
            // Fields are cleared explicitly so a recycled cell never keeps the previous item's
            // text.
            holder.h_sItemTitle_1.setText("");
        }

        //满减信息
        if (!TextUtils.isEmpty(item.getTips())) {
            holder.full_cut_view.setVisibility(View.VISIBLE);
            holder.full_cut_text.setText(item.getTips());
        } else {
            // The tip row is hidden, not just emptied, when there is no tip.
            holder.full_cut_view.setVisibility(View.GONE);
            holder.full_cut_text.setText("");
        }


        //商品售价
        if (!TextUtils.isEmpty(item.salePrice)) {
            if(item.salePrice != null){
                    // Any full-width yen sign is stripped before a single ¥ is prefixed, so "￥39"
                    // and "39" both show as ¥39.
                    String price = item.salePrice.replace("￥","");
                    holder.h_sdiscountPrice_1.setText("¥" + price);
            }
        } else {
            holder.h_sdiscountPrice_1.setText("");
        }
        //商品原价
        if(Util.isSpecialOriginal(item.salePrice,item.price)){
            // Util.isSpecialOriginal, given the sale and original price, decides whether the
            // original price is shown; a shown price is normalised the same way as the sale price.
            if(item.price != null){
                String price = item.price.replace("￥","");
                holder.h_soriginalPrice_1.setText("¥" + price);
            }
            // Strike-through is added to the paint's existing flags.
            holder.h_soriginalPrice_1.getPaint().setFlags(holder.h_soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.h_soriginalPrice_1.setText("");
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNetWorkConnected = NetUtil.isNetworkConnected(mContext);
                // The item is looked up again at click time, from the list current then, by the
                // captured position.
                ActivitysItem items = activityDatas.get(position);
                if(isNetWorkConnected){
                    // Taps on items without a target URL do nothing. The URL goes only into the
                    // event map, while the detail screen receives the product id as a string and
                    // the offer item id as skuId.
                    if (!TextUtils.isEmpty(items.getTargetUrl())) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("e_id", items.getTargetUrl());
                        MobclickAgent.onEvent(mContext, "operation_product_click", map);
                        String targetId = items.getTargetUrl();


                            Intent it = new Intent(mContext,
                                    SpecialProductDetailsActivity.class);
                            it.putExtra("id", items.getProductId() + "");
                            it.putExtra("skuId", items.getOfferItemId());
                            mContext.startActivity(it);
                    }
                }else {
                    // Offline taps only show a short toast asking the user to retry later.
                    T.showShort(mContext, "网络连接失败，请稍候再试");
                }


            }
        });
        return convertView;
    }

    /**
     * Holds the view lookups made once per inflated cell so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView mImg;
        RelativeLayout full_cut_view;
        TextView full_cut_text;
        TextView h_sItemTitle_1, h_sdiscountPrice_1, h_soriginalPrice_1;
        ImageView h_iv_home_add_cart_a;
        ImageView h_sale_over_1;
        RelativeLayout add_cart_view;

        public ViewHolder(View itemView) {
            mImg = (ImageView) itemView.findViewById(R.id.goods_image);
            h_sale_over_1 = (ImageView) itemView.findViewById(R.id.h_sale_over_1);
            h_sItemTitle_1 = (TextView) itemView.findViewById(R.id.h_sItemTitle_1);
            h_sdiscountPrice_1 = (TextView) itemView.findViewById(R.id.h_sdiscountPrice_1);
            h_soriginalPrice_1 = (TextView) itemView.findViewById(R.id.h_soriginalPrice_1);
            h_iv_home_add_cart_a = (ImageView) itemView.findViewById(R.id.h_iv_home_add_cart_a);
            // These lookups need no cast because findViewById returns the type of the assigned
            // field.
            full_cut_view = itemView.findViewById(R.id.full_cut_view);
            full_cut_text = itemView.findViewById(R.id.full_cut_text);
            add_cart_view = itemView.findViewById(R.id.add_cart_view);
        }
    }
}
