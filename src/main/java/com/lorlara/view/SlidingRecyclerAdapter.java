/*
 * Binds a list of SlidingBean items to RecyclerView rows that show only each bean's image. The
 * image is loaded through GlideUtil, with default_icon as both placeholder and error image. Rows
 * are inflated from item_sliding, and a ViewHolder keeps their child views, found once. A click on
 * a row's item layout passes that row's bean to the listener set with setOnSlidingItemClick.
 */
package com.lorlara.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.SlidingBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

public class SlidingRecyclerAdapter extends RecyclerView.Adapter<SlidingRecyclerAdapter.ViewHolder> {

    private Context mContext;

    private List<SlidingBean> mDatas;

    private LayoutInflater mInflater;

    /**
     * Null until setOnSlidingItemClick is called; while it is null, row clicks do nothing.
     */
    SlidingItemClickListener mSlidingItemClickListener;

    public SlidingRecyclerAdapter(Context context, List<SlidingBean> productList) {
        this.mContext = context;
        this.mDatas = productList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces the list by reference only; the rows change after the caller notifies the adapter.
     */
    public void setData(List<SlidingBean> productList) {
        this.mDatas = productList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // INVISIBLE hides the info area but keeps its space in the row.
        holder.ll_slding_info_area.setVisibility(View.INVISIBLE);
        GlideUtil.getInstance().displayImage(mContext, holder.mImg, mDatas.get(position).getImageUrl(), R.drawable.default_icon, R.drawable.default_icon, false);
        holder.ll_slding_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time from whatever list the adapter holds then, at the
                // position captured when the row was bound.
                if (mSlidingItemClickListener != null)
                    mSlidingItemClickListener.onItemClick(v, mDatas.get(position));
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = mInflater.inflate(
                R.layout.item_sliding, null);

        return new ViewHolder(convertView);
    }

    /**
     * Finds each child view once, when the row is created, so binding does no lookups.
     */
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
            product_name = (TextView) itemView
                    .findViewById(R.id.tv_sliding_txt);
            product_price = (TextView) itemView
                    .findViewById(R.id.tv_sliding_price);
            discount_price = (TextView) itemView
                    .findViewById(R.id.tv_sliding_discount);
            ll_sliding_txt_area = (LinearLayout) itemView
                    .findViewById(R.id.ll_sliding_txt_area);
            ll_slding_item_layout = (LinearLayout) itemView
                    .findViewById(R.id.ll_slding_item_layout);
            ll_slding_info_area = (LinearLayout) itemView
                    .findViewById(R.id.ll_slding_info_area);
        }
    }

    public void setOnSlidingItemClick(SlidingItemClickListener listener) {
        this.mSlidingItemClickListener = listener;
    }

    public interface SlidingItemClickListener {

        void onItemClick(View view, SlidingBean product);
    }
}
