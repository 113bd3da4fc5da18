/*
 * Renders one group's delivery options as horizontal buttons, highlighted when their check flag is
 * set. DistributionAdapter builds a new one on each row bind, passing the group's option list
 * through setData and the row index through setGroupPosition. A tap hands the option, that index
 * and its position back to DistributionAdapter.selectItemPosition, which makes all flag changes.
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
import com.lorlara.utils.LogsUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.ViewHolder>{

    private Context mContext;
    private LayoutInflater inflater;
    private List<ItemsBean.DistributionBean> itemBean;
    private DistributionAdapter distributionAdapter;

    private int selectPosition;

    /**
     * Has to be set before a tap; otherwise taps report the field's default of 0.
     */
    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    private int groupPosition;

    public SelectItemAdapter(Context context, DistributionAdapter distributionAdapter) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.distributionAdapter = distributionAdapter;
    }

    /**
     * Stores the same list object DistributionAdapter marks, so the flags read here are the outer
     * adapter's.
     */
    public void setData(List<ItemsBean.DistributionBean> items) {
        itemBean = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_item_view,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null list or out-of-range position leaves the holder unbound.
        if (itemBean == null || position < 0 || position >= itemBean.size())
            return;

        ItemsBean.DistributionBean dataBean = itemBean.get(position);
        holder.select_btn.setText(dataBean.getName());
        LogsUtil.d("<---isCheck-----"+position+"-------->"+dataBean.isCheck());
        // Checked gives select_dis_bg with color_fc323d text; unchecked gives no_select_dis_bg
        // with color_333333 text.
        if (dataBean.isCheck()) {
            holder.select_btn.setBackgroundResource(R.drawable.select_dis_bg);
            holder.select_btn.setTextColor(mContext.getResources().getColor(R.color.color_fc323d));
        }else{
            holder.select_btn.setBackgroundResource(R.drawable.no_select_dis_bg);
            holder.select_btn.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }

        // This notify runs before any flag changes; the outer adapter's own refresh then replaces
        // this adapter with a new one showing the updated flags.
        holder.select_btn.setOnClickListener(v -> {
            notifyDataSetChanged();
            if (distributionAdapter != null) {
                distributionAdapter.selectItemPosition(itemBean.get(position),groupPosition,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemBean == null ? 0 : itemBean.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView select_btn;
        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            select_btn = (TextView) itemView.findViewById(R.id.select_btn);
        }
    }
}
