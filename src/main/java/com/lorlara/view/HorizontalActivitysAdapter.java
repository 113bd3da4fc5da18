/*
 * Adapter for an AdapterView that fills item_sliding rows with an ActivitysItem's photo, name,
 * sale price and struck-through original price. getView inflates a row only when no recycled view
 * is given, keeps a ViewHolder in the view's tag and reuses it for later binds. Tapping a row's
 * image passes the item's target URL to ActivityUtil.GoToOtherView when that URL is non-empty.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.utils.ActivityUtil;

import java.util.List;

public class HorizontalActivitysAdapter extends BaseAdapter {

    private List<ActivitysItem> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private int listSize;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    public ViewHolder vh;

    public HorizontalActivitysAdapter(Context context, List<ActivitysItem> list) {
        mContext = context;
        mList = list;
        // The list must be non-null here, since size() is read at once, although getCount accepts
        // a null list.
        listSize = list.size();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ActivitysItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the order of the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ActivitysItem item = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sliding, null);
            vh = new ViewHolder();
            vh.iv_sliding_item = (ImageView) convertView.findViewById(R.id.iv_sliding_item);
            vh.tv_sliding_txt = (TextView) convertView.findViewById(R.id.tv_sliding_txt);
            vh.tv_sliding_price = (TextView) convertView.findViewById(R.id.tv_sliding_price);
            vh.tv_sliding_discount = (TextView) convertView.findViewById(R.id.tv_sliding_discount);
            vh.ll_slding_item_layout = (LinearLayout) convertView.findViewById(R.id.ll_slding_item_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(item.photo)) {
            Glide.with(mContext).load(item.photo)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(vh.iv_sliding_item);
        } else {
            // Clearing cancels any load still pending on a recycled ImageView, so an earlier row's
            // photo cannot replace the default icon set next.
            Glide.clear(vh.iv_sliding_item);
            vh.iv_sliding_item.setImageResource(R.drawable.default_icon);
        }
        if (!TextUtils.isEmpty(item.name)) {
            vh.tv_sliding_txt.setText(item.name);
        } else {
            vh.tv_sliding_txt.setText("");
        }
        if (!TextUtils.isEmpty(item.salePrice)) {
            // Prices are shown as stored, with no currency sign added.
            vh.tv_sliding_price.setText(item.salePrice);
        } else {
            vh.tv_sliding_price.setText("");
        }
        // Any non-empty original price is struck through, whether or not it differs from the sale
        // price.
        if (!TextUtils.isEmpty(item.price)) {
            vh.tv_sliding_discount.setText(item.price);
            vh.tv_sliding_discount.getPaint().setFlags(vh.tv_sliding_discount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            vh.tv_sliding_discount.setText("");
        }
        // A fresh listener is made on each bind and captures this row's item, so a recycled view
        // opens the current item's target rather than an earlier one.
        vh.iv_sliding_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = item.getTargetUrl();
                if (!TextUtils.isEmpty(targetUrl)) {
                    ActivityUtil.GoToOtherView(mContext, targetUrl);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_sliding_item;
        public TextView tv_sliding_txt;
        public TextView tv_sliding_price;
        public TextView tv_sliding_discount;
        public LinearLayout ll_slding_item_layout;

    }

}
