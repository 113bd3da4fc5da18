/*
 * Renders product rows for a shopping list. setData stores the caller's list by reference, and
 * getView inflates item_shopgoodlist once per view, caches its children in a ViewHodler tag, and
 * fills in the image, name, price, an optional struck-through original price, the quantity and two
 * option values. getItem returns null and getItemId returns 0, so click handlers must index the
 * list they passed in themselves.
 */
package com.lorlara.newLorlara.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.shoppingcart.ProductsBean;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.Util;

import java.util.List;

/**
 * 商品列表的Adapter
 *
 */
public class ShopGoodListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ProductsBean> datas;

    public ShopGoodListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying observers; call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public void setData(List<ProductsBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopgoodlist, null);
            viewHodler = new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        //设置值
        if (position < datas.size()) {

            // Only positions below the list size are filled. A null bean leaves a reused row
            // showing its earlier values.
            ProductsBean bean = datas.get(position);
            if (bean != null) {
                GlideUtil.getInstance().displayImage(mContext, bean.getPhoto(), viewHodler.product_image, false);
                viewHodler.content_text.setText(bean.getName());

                LogsUtil.d("-----bean---->"+bean.getPrice());
                // The price is shown with a yuan sign in front, so a price of 99 reads "¥99".
                viewHodler.price_text.setText("\u00A5"+bean.getPrice());

                // The original price is shown only when Util.isSpecialOriginal accepts the price
                // pair; otherwise that text is emptied.
                if (Util.isSpecialOriginal(bean.getPrice(), bean.getOriginalPrice())) {
                    //划掉价格
                    viewHodler.original_price_text.setText("\u00A5"+bean.getOriginalPrice());
                    // OR-ing keeps the paint's existing flags and adds strike-through. The else
                    // branch clears only the text, so on a reused view the flag stays set but
                    // there is nothing to draw.
                    viewHodler.original_price_text.getPaint().setFlags(viewHodler.original_price_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHodler.original_price_text.setText("");
                }

                // Quantity gets a multiplication sign in front, so 2 shows as "×2".
                viewHodler.number.setText("×"+bean.getQuantity());

                viewHodler.color_text.setText(bean.getOption1Value());

                viewHodler.size_text.setText(bean.getOption2Value());
            }
        }
        return convertView;
    }

    /**
     * Holds the seven child views found once at inflation, so rebinding a reused row needs no
     * findViewById calls.
     */
    public class ViewHodler {
        ImageView product_image;//商品图片
        TextView content_text;  //描述
        TextView color_text;     //颜色
        TextView size_text;     //尺码
        TextView price_text; //价格
        TextView original_price_text;//原价
        TextView number;

        public ViewHodler(View view) {
            product_image = (ImageView) view.findViewById(R.id.product_image);
            content_text = (TextView) view.findViewById(R.id.content_text);
            color_text = (TextView) view.findViewById(R.id.color_text);
            size_text = (TextView) view.findViewById(R.id.size_text);
            price_text = (TextView) view.findViewById(R.id.price_text);
            original_price_text = (TextView) view.findViewById(R.id.original_price_text);
            number = (TextView) view.findViewById(R.id.number);
        }
    }

}
