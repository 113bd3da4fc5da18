/*
 * Shows a list of card images in a RecyclerView and passes taps back as item positions. The
 * adapter keeps the list it was given, not a copy, so callers change that list and then notify the
 * adapter. A tap reaches the listener set through setItemClickListener, and taps are ignored while
 * no listener is set.
 */
package com.lorlara.ui.mybeilou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.MemberCardBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

/**
 * 储值卡图片列表适配器
 */
public class SaveCardAdapter extends RecyclerView.Adapter<SaveCardAdapter.CardViewHolder> {
    private Context mContext;

    public interface onItemCardClickListener {
        void onItemClick(int position);
    }

    private List<MemberCardBean> datas;
    private LayoutInflater mInflater;
    private onItemCardClickListener itemClickListener;

    public SaveCardAdapter(Context context, List<MemberCardBean> datas) {
        this.datas = datas;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder vh, final int position) {
        // Binds the card's img field as the image; the position is captured here and reported
        // unchanged when tapped.
        GlideUtil.getInstance().displayImage(mContext, datas.get(position).img, vh.ivCard, true);
        vh.ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's own root layout parameters are not applied
        // from the list.
        View convertView = mInflater.inflate(R.layout.item_savecard_layout, null);
        return new CardViewHolder(convertView);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCard;

        public CardViewHolder(View itemView) {
            super(itemView);
            ivCard = (ImageView) itemView.findViewById(R.id.iv_card);
        }
    }

    /**
     * May be set or replaced at any time; existing rows read the field at tap time and pick up the
     * new listener.
     */
    public void setItemClickListener(onItemCardClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
