/*
 * Shows savings-center entries as images in a RecyclerView and reports taps by position. It keeps
 * the caller's list directly, so the caller changes that list and notifies the adapter. Each row
 * loads its entry's img into an image view with a placeholder, and the row container forwards taps
 * to the listener if one is set.
 */
package com.lorlara.ui.mybeilou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.lorlara.data.beans.SavingsCenterItemBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

public class SavingsCenterAdapter extends RecyclerView.Adapter<SavingsCenterAdapter.SaveViewHolder> {

    /**
     * The caller's list itself, not a copy; null is allowed and gives an empty list.
     */
    private List<SavingsCenterItemBean> datas;

    private Context mContext;
    OnSaveCenterClilckListener mClickListener;


    public interface OnSaveCenterClilckListener {
        void onItemClick(int position);
    }

    public SavingsCenterAdapter(Context context, List<SavingsCenterItemBean> list) {
        datas = list;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(SaveViewHolder holder, final int position) {

        // temp_charge serves as both the loading and the error image, so a row with a missing or
        // failed image still shows something.
        GlideUtil.getInstance().displayImage(mContext, holder.llItemView, datas.get(position).img, R.drawable.temp_charge, R.drawable.temp_charge, false);

        // The tap target is the row container, not the image, and the position is the one captured
        // at bind time.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public SaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so RecyclerView applies its default item layout parameters.
        View convertView = View.inflate(mContext, R.layout.item_saving_center_gridview, null);
        return new SaveViewHolder(convertView);
    }

    public class SaveViewHolder extends RecyclerView.ViewHolder {

        public ImageView llItemView;
        public LinearLayout llItem;

        public SaveViewHolder(View itemView) {
            super(itemView);
            llItemView = (ImageView) itemView.findViewById(R.id.iv_save_card_center_item);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_save_card_item);
        }
    }

    /**
     * Without a listener, taps on rows are ignored.
     */
    public void setmClickListener(OnSaveCenterClilckListener clickListener) {
        this.mClickListener = clickListener;
    }
}
