/*
 * Feeds a RecyclerView of GroupRecommendBean cards, with an optional header view at row 0. When a
 * header is set, counts and positions shift by one: getItemCount adds one, row 0 gets TYPE_HEADER
 * and binds nothing, and data rows read mDatas at position - 1. Under a
 * StaggeredGridLayoutManager, the header row is stretched across all columns when attached. Clicks
 * on a card's item layout go to the listener set through setOnItemClickListener.
 */
package com.lorlara.ui.groupbuy;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.GroupRecommendBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

public class GroupJoinDetailAdapter extends RecyclerView.Adapter<GroupJoinDetailAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;// TYPE_HEADER为列表的第一项
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;// HeaderView
    private List<GroupRecommendBean> mDatas;
    private Context mContext;


    public GroupJoinDetailAdapter(Context context, List<GroupRecommendBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // Example: 5 beans give 5 rows without a header and 6 with one. A null list gives 0 rows
        // even with a header set, so the header is then not shown.
        if (mHeaderView == null) {
            return mDatas == null ? 0 : mDatas.size();
        } else {
            return mDatas == null ? 0 : mDatas.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {// 如果有mHeaderView则是TYPE_HEADER类型
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * 设置HeaderView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports an insertion at row 0, so an attached RecyclerView shifts the existing rows down
        // by one.
        notifyItemInserted(0);
    }

    /**
     * 获取HeaderView
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header row carries its own content, so nothing from mDatas is bound to it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, row 0 is the header and data starts at row 1, so mDatas is read at
        // position - 1; without one, at position.
        int index = mHeaderView == null ? position : position - 1;
        // The main photo is loaded through GlideUtil, with default_icon passed in both drawable
        // arguments.
        GlideUtil.getInstance().displayImage(mContext, holder.productPic, mDatas.get(index).getMainPhoto(), R.drawable.default_icon, R.drawable.default_icon, false);
        GroupRecommendBean groupRecommendBean = mDatas.get(index);
        holder.tv_groupPrice.setText("¥" + groupRecommendBean.getGroupPrice());
        holder.tv_originalPrice.setText("¥" + groupRecommendBean.getPrice());
        holder.tv_singlePrice.setText("¥" + groupRecommendBean.getSalePrice());
        holder.tv_joinCount.setText(groupRecommendBean.getTotalParticipation() + "人参与");
        holder.tv_originalPrice.getPaint().setFlags(holder.tv_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The red "[N人团]" prefix is always added: for example, groupCount "5" puts "[5人团]" before
        // the name.
        holder.tv_productName.setText(Html.fromHtml("<font color='#c11933'>["+groupRecommendBean.getGroupCount()+"人团]</font>" + groupRecommendBean.getName()));
        // The position given to the listener is the adapter position captured at bind time,
        // counting the header row when one is set.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载item view 并且返回对象
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the RecyclerView.
        View convertView = View.inflate(mContext, R.layout.item_group_join_layout, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only staggered-grid layout params are changed; under other layout managers the holder is
        // left as it is.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Position 0 spans every column of a staggered grid only when a header is set.
            p.setFullSpan(mHeaderView != null && holder.getPosition() == 0);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView tv_joinCount;// 一共有多少人参与
        public TextView tv_productName;// 商品名称
        public ImageView productPic;// 商品图片
        public TextView tv_groupPrice;// 团价
        public TextView tv_originalPrice;// 原价
        public TextView tv_singlePrice;// 单价

        public ViewHolder(View view) {
            super(view);
            productPic = (ImageView) view.findViewById(R.id.iv_recommend_pic);//商品图片
            tv_groupPrice = (TextView) view.findViewById(R.id.tv_group_recommend_now_price);
            tv_originalPrice = (TextView) view.findViewById(R.id.tv_group_recommend_buy_price);
            tv_singlePrice = (TextView) view.findViewById(R.id.tv_group_recommend_single_price);
            tv_joinCount = (TextView) view.findViewById(R.id.tv_group_join_count);
            tv_productName = (TextView) view.findViewById(R.id.tv_group_buy_recommend_name);
            item = (LinearLayout) view.findViewById(R.id.ll_group_join_item);
        }
    }

    //define interface
    public static interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; until then, clicks on cards do nothing.
     */
    public onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
