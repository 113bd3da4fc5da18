/*
 * Binds a list of ActivitysItem objects to RecyclerView rows built from the item_sliding layout.
 * Each row shows the item's photo, name and sale price, plus a struck-through original price when
 * Util.isSpecialOriginal accepts the pair. onCreateViewHolder inflates a row, and the ViewHolder
 * looks up its views once. onBindViewHolder fills those views for a position and hooks a click on
 * the row layout. The click passes the tapped item to the ActivityItemClickListener set through
 * setOnActivityItemClick; while that listener is null, a click calls nothing.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.utils.Util;

import java.util.List;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<ActivityRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<ActivitysItem> activityDatas;
    private Context mContext;

    /**
     * Package-visible and read at click time, not at bind time, so a listener set after rows are
     * bound still receives their clicks.
     */
    ActivityItemClickListener mActivityItemClickListener;

    public ActivityRecyclerAdapter(Context context, List<ActivitysItem> datas) {
        activityDatas = datas;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference only; the caller must call one of RecyclerView.Adapter's notify
     * methods for the shown rows and the count to refresh.
     */
    public void setData(List<ActivitysItem> datas) {
        activityDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return activityDatas == null ? 0 : activityDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so the info area is forced visible on every bind, whatever state the
        // reused view was left in.
        holder.ll_slding_info_area.setVisibility(View.VISIBLE);
        final ActivitysItem item = activityDatas.get(position);
        // Glide shows default_icon while loading and on failure, and the SOURCE strategy keeps the
        // downloaded original on disk.
        Glide.with(mContext).load(activityDatas.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(holder.mImg);
        holder.ll_slding_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivityItemClickListener != null) {
                    mActivityItemClickListener.onItemClick(v, activityDatas.get(position));
                }
            }
        });
        // Empty or null text is written as an empty string rather than skipped, so a reused row
        // does not keep the previous item's name; the price fields below follow the same rule.
        if (!TextUtils.isEmpty(item.name)) {
            holder.product_name.setText(item.name);
        } else {
            holder.product_name.setText("");
        }
        if (!TextUtils.isEmpty(item.salePrice)) {
            // The yuan sign is prefixed here, so a salePrice of "59" shows as "¥59".
            holder.product_price.setText("¥" + item.salePrice);
        } else {
            holder.product_price.setText("");
        }

        if (Util.isSpecialOriginal(item.salePrice, item.price)) {
            holder.discount_price.setText("¥" + item.price);
            // OR-ing in STRIKE_THRU_TEXT_FLAG adds the strike-through while keeping the paint's
            // other flags.
            holder.discount_price.getPaint().setFlags(
                    holder.discount_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.discount_price.setText("");
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the view itself after this returns.
        View convertView = mInflater.inflate(R.layout.item_sliding, null);
        return new ViewHolder(convertView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView product_name;
        TextView product_price;
        TextView discount_price;
        LinearLayout ll_sliding_txt_area;
        LinearLayout ll_slding_item_layout;
        LinearLayout ll_slding_info_area;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.iv_sliding_item);
            product_name = (TextView) itemView.findViewById(R.id.tv_sliding_txt);
            product_price = (TextView) itemView.findViewById(R.id.tv_sliding_price);
            discount_price = (TextView) itemView.findViewById(R.id.tv_sliding_discount);
            ll_sliding_txt_area = (LinearLayout) itemView.findViewById(R.id.ll_sliding_txt_area);
            ll_slding_item_layout = (LinearLayout) itemView.findViewById(R.id.ll_slding_item_layout);
            ll_slding_info_area = (LinearLayout) itemView.findViewById(R.id.ll_slding_info_area);
        }
    }

    public void setOnActivityItemClick(ActivityItemClickListener listener) {
        mActivityItemClickListener = listener;
    }

    public interface ActivityItemClickListener {
        public void onItemClick(View view, ActivitysItem item);
    }


}
