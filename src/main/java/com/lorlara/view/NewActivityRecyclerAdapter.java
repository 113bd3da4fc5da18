/*
 * Shows the same product cells in a RecyclerView. onCreateViewHolder inflates
 * item_newactivity_view, and onBindViewHolder fills photo, name, tip, sale price and original
 * price from activityDatas by position. Tapping the add-cart image adds one unit of the bound
 * product through AddCartUtil. Prices get a ¥ prefix on the stored string. setData replaces only
 * the list reference, so the caller refreshes, and setOnActivityItemClick stores a click listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.utils.AddCartUtil;

import java.util.List;

public class NewActivityRecyclerAdapter extends RecyclerView.Adapter<NewActivityRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private AddCartUtil addCartUtil;
    private List<ActivitysItem> activityDatas;
    /**
     * item点击事件监听接口
     */
    ActivityItemClickListener mActivityItemClickListener;

    public NewActivityRecyclerAdapter(Context context, List<ActivitysItem> mlist) {
        activityDatas = mlist;
        mContext = context;
        addCartUtil = new AddCartUtil(mContext);
        // Built once, so every holder shares one cart helper and one inflater.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ActivitysItem> activityDatas) {
        this.activityDatas = activityDatas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return activityDatas == null ? 0 : activityDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // final so the add-cart listener below can capture the item bound at this position.
        final ActivitysItem item = activityDatas.get(position);
        //商品图片加载
        Glide.with(mContext)
                .load(activityDatas.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(holder.mImg);


        // Set on every bind, so a recycled holder always adds the product it currently shows.
        holder.h_iv_home_add_cart_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCartUtil.addProduct2Cart(item.getProductId() + "", "1", "", "");
            }
        });
        //商品名称
        if (!TextUtils.isEmpty(item.name)) {
            holder.h_sItemTitle_1.setText(item.name);
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous
            // item's name.
            holder.h_sItemTitle_1.setText("");
        }

        //满减信息
        if (!TextUtils.isEmpty(item.getTips())) {
            holder.full_cut_view.setVisibility(View.VISIBLE);
            holder.full_cut_text.setText(item.getTips());
        } else {
            // The tip row is hidden when there is no tip, and its text is emptied too.
            holder.full_cut_view.setVisibility(View.GONE);
            holder.full_cut_text.setText("");
        }
        //商品售价
        if (!TextUtils.isEmpty(item.salePrice)) {
            // Example: salePrice "39.9" shows as ¥39.9; the string is used as stored.
            holder.h_sdiscountPrice_1.setText("¥" + item.salePrice);
        } else {
            holder.h_sdiscountPrice_1.setText("");
        }
        //商品原价
        if (!TextUtils.isEmpty(item.price)) {
            holder.h_soriginalPrice_1.setText("¥" + item.price);
            // Strike-through is added to the paint's flags. The flag is not cleared in the else
            // branch.
            holder.h_soriginalPrice_1.getPaint().setFlags(holder.h_soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.h_soriginalPrice_1.setText("");
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's top-level layout_ attributes are not turned into layout
        // params for the item.
        View convertView = mInflater.inflate(R.layout.item_newactivity_view, null);
        return new ViewHolder(convertView);
    }

    public void setOnActivityItemClick(ActivityItemClickListener listener) {
        // Only one listener is kept; each call replaces the previous one.
        mActivityItemClickListener = listener;
    }

    /**
     * item监听接口
     */
    public interface ActivityItemClickListener {
        /**
         * Receives the clicked view together with the item bound to it.
         */
        void onItemClick(View view, ActivitysItem item);
    }

    /**
     * Caches the item view's lookups once when the holder is created, so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        RelativeLayout full_cut_view;
        TextView full_cut_text;
        TextView h_sItemTitle_1, h_sdiscountPrice_1, h_soriginalPrice_1;
        ImageView h_iv_home_add_cart_a;
        ImageView h_sale_over_1;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.goods_image);
            h_sale_over_1 = (ImageView) itemView.findViewById(R.id.h_sale_over_1);
            h_sItemTitle_1 = (TextView) itemView.findViewById(R.id.h_sItemTitle_1);
            h_sdiscountPrice_1 = (TextView) itemView.findViewById(R.id.h_sdiscountPrice_1);
            h_soriginalPrice_1 = (TextView) itemView.findViewById(R.id.h_soriginalPrice_1);
            h_iv_home_add_cart_a = (ImageView) itemView.findViewById(R.id.h_iv_home_add_cart_a);
            full_cut_view = itemView.findViewById(R.id.full_cut_view);
            full_cut_text = itemView.findViewById(R.id.full_cut_text);
        }
    }
}
