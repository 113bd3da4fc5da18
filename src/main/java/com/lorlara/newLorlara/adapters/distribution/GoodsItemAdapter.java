/*
 * Shows a group's goods as a horizontal strip of photos with quantity badges. DistributionAdapter
 * creates one on each bind for groups with more than one good and hands it the group's list
 * through setData before attaching it.
 */
package com.lorlara.newLorlara.adapters.distribution;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.distribution.SelectDistributionBean.ItemsBean;
import com.lorlara.newLorlara.utils.fresco.ImageLoadBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class GoodsItemAdapter extends RecyclerView.Adapter<GoodsItemAdapter.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ItemsBean.DataBean> itemBean;

    public GoodsItemAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list reference; no refresh is triggered here.
     */
    public void setData(List<ItemsBean.DataBean> items) {
        itemBean = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item does not take layout params from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.hor_item_icon,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemsBean.DataBean dataBean = itemBean.get(position);
        if (dataBean != null) {
            ImageLoadBuilder.Start(mContext,holder.icon_id,dataBean.getPhoto()).build();
            // A positive quantity shows the badge, e.g. 2 shows "2"; zero or less hides it, which
            // also clears a recycled holder's badge. A null entry leaves the holder as it was last
            // bound.
            if (dataBean.getQuantity() > 0) {
                holder.each_good_number3.setVisibility(View.VISIBLE);
                holder.each_good_number3.setText(String.valueOf(dataBean.getQuantity()));
            }else{
                holder.each_good_number3.setVisibility(View.GONE);
            }
            holder.icon_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GoodsItemAdapter.this.itemBean != null) {

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return itemBean == null ? 0 : itemBean.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon_id;
        TextView each_good_number3;
        public ViewHolder(View itemView) {
            super(itemView);
            // Scaling runs once per holder, on creation, not on each rebind.
            AutoUtils.autoSize(itemView);
            icon_id = (SimpleDraweeView) itemView.findViewById(R.id.icon_id);
            each_good_number3 = (TextView)itemView.findViewById(R.id.each_good_number3);
        }
    }
}
