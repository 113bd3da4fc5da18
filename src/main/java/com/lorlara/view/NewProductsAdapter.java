/*
 * Feeds an AdapterView with product rows built from a list of ProductBean, reusing inflated rows
 * through a ViewHolder kept in each view's tag. getView binds the image, promotion text, name and
 * prices, then wires two click paths. The add button reports an app_tab_add_cart event and hands
 * the item ID to AddCartUtil. The row itself, when the network is up and the item has a target
 * URL, reports app_operation_click and opens that URL through ActivityUtil. Both paths fill the
 * static ReportDataUtilNew.mHashMap, clearing it first.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.Util;

import java.util.List;

public class NewProductsAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied; setData swaps it without notifying, so callers call
     * notifyDataSetChanged themselves.
     */
    private List<ProductBean> beanlist;
    private LayoutInflater mInflater;
    /**
     * Created once per adapter and shared by every row's add button.
     */
    private AddCartUtil addCartUtil;

    public void setData(List<ProductBean> beanlist) {
        this.beanlist = beanlist;
    }

    public NewProductsAdapter(Context content, List<ProductBean> beanlist) {
        this.beanlist = beanlist;
        this.mContext = content;
        addCartUtil = new AddCartUtil(mContext);
        mInflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return beanlist == null ? 0 : beanlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView product_image;
        TextView title_text;
        TextView content_text;
        TextView price_text;
        TextView original_price_text;
        ImageView btn_view_add;

        public ViewHolder(View view){
            product_image = (ImageView) view.findViewById(R.id.product_image);
            title_text = (TextView) view.findViewById(R.id.title_text);
            content_text = (TextView) view.findViewById(R.id.content_text);
            price_text = (TextView) view.findViewById(R.id.price_text);
            original_price_text = (TextView) view.findViewById(R.id.original_price_text);
            btn_view_add = (ImageView) view.findViewById(R.id.btn_view_add);
        }

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // view is null only for a fresh row; otherwise it was inflated here earlier and already
        // carries its ViewHolder as the tag.
        if(view == null) {
            view = mInflater.inflate(R.layout.item_newproducts, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ProductBean item = beanlist.get(position);

        Glide.with(mContext)
                .load(item.getProductImgUrl())
                //缓存源资源
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon)
                .into(holder.product_image);

        // The listener is attached again on every bind, so a recycled button acts on this row's
        // position.
        holder.btn_view_add.setOnClickListener((v) -> {
            ProductBean items = beanlist.get(position);
            // The map is static and shared, so it is cleared before filling to keep keys from an
            // earlier report out of this one.
            ReportDataUtilNew.mHashMap.clear();
            ReportDataUtilNew.mHashMap.put("productId", items.getProductId());
            ReportDataUtilNew.mHashMap.put("productName", items.getProductName());
            ReportDataUtilNew.upReportData(mContext, "app_tab_add_cart", ReportDataUtilNew.mHashMap);

            // Only the item ID goes to the cart, as a string, and unlike the row click no network
            // check is made first.
            addCartUtil.addProduct2Cart(String.valueOf(items.getItemID()), "1", "", "");

        });

        // Each text is set in both branches, so a recycled row never keeps the previous product's
        // text.
        if(!TextUtils.isEmpty(item.getProductName())) {
            holder.content_text.setText(item.getProductName());
        } else {
            holder.content_text.setText("");
        }

        if(!TextUtils.isEmpty(item.getPromotionTips())) {
            holder.title_text.setText(item.getPromotionTips());
        } else {
            holder.title_text.setText("");
        }

        if(!TextUtils.isEmpty(item.getSpecialPrice())) {
            // Any fullwidth ￥ is stripped and ¥ prepended, so both "￥9.9" and "9.9" display as
            // "¥9.9".
            String special_price = item.getSpecialPrice().replace("￥", "");
            holder.price_text.setText("¥" + special_price);
        } else {
            holder.price_text.setText("");
        }

        // The struck-through original price is shown only when Util.isSpecialOriginal accepts the
        // price pair; otherwise the field is blanked.
        if(Util.isSpecialOriginal(item.getSpecialPrice(), item.getOriginalPrice())) {
            String original_price = item.getOriginalPrice().replace("￥", "");
            holder.original_price_text.setText("¥" + original_price);
            //设置中间横线
            holder.original_price_text.getPaint().setFlags(holder.original_price_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.original_price_text.setText("");
        }

        // A click while connected but with an empty target URL does nothing; while offline only
        // the fixed message goes to T.showShort.
        view.setOnClickListener((v) -> {
            boolean isConnected = NetUtil.isNetworkConnected(mContext);
            ProductBean itemBean = beanlist.get(position);
            if(isConnected) {
                if (!TextUtils.isEmpty(itemBean.getTargetUrl())) {
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("target", itemBean.getTargetUrl());
                    ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
                    String targetUrl = itemBean.getTargetUrl();
                    ActivityUtil.GoToOtherView(mContext, targetUrl);
                }
            } else {
                T.showShort(mContext, "网络连接失败，请稍候再试");
            }

        });
        return view;
    }
}
