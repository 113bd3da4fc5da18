/*
 * Feeds a grid of navigation entries. Each entry shows a remote icon and a name, and tapping it
 * reports an analytics event and opens the entry's target URL. The adapter keeps its own copy of
 * the entries in mModels, filled by the constructor and by updateListViewData and emptied by
 * clean. Each change is followed by notifyDataSetChanged so the grid redraws.
 */
package com.lorlara.ui.mybeilou.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MsgImg;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;

import java.util.ArrayList;

/**
 * 九宫格入口适配器
 */
public class MyBeilouGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Own list, so later changes to a list passed in do not reach the grid. It is public, so
     * outside edits need a notifyDataSetChanged call to show.
     */
    public ArrayList<HomeNavigationBean> mModels = new ArrayList<>();

    public class ViewHolder {
        TextView mTitle;
        MsgImg mImageView;
        RelativeLayout mRelativeLayout;
    }


    public MyBeilouGridAdapter(Activity context, ArrayList<HomeNavigationBean> beans) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // A null or empty input leaves the grid empty and is not an error.
        if (beans != null && beans.size() > 0) {
            mModels.addAll(beans);
        }
    }

    public void clean() {
        // Calls notifyDataSetChanged only when something was removed, so clearing an empty grid
        // causes no redraw.
        if (this.mModels != null && this.mModels.size() > 0) {
            this.mModels.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list clears the data.
     */
    public void updateListViewData(ArrayList<HomeNavigationBean> lists) {
        this.mModels.clear();
        if (lists != null && lists.size() > 0) {
            this.mModels.addAll(lists);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of an exception; a negative position still
        // goes to ArrayList.get and throws.
        if (position >= getCount())
            return null;
        else
            return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        // A recycled cell already carries its holder as the tag, so the child views are looked up
        // only once per inflated cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bl_my_beilou_grid_item, null);
            mViewHolder.mImageView = (MsgImg) convertView.findViewById(R.id.grid_image);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.grid_textview);
            mViewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_layout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final HomeNavigationBean bean = mModels.get(position);
        GlideUtil.getInstance().displayImage(mContext, mViewHolder.mImageView, bean.getIcon(), R.color.community_loading_color, R.color.community_loading_color, false);
        mViewHolder.mTitle.setText(bean.getName());
        // The listener is set again on every bind, so a recycled cell always acts on the entry now
        // shown in it.
        mViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a message appears, and neither the report nor the
                // navigation happens.
                if (NetUtil.checkNet(mContext)) {
                    upDataAnilyze(bean.getName());
                    ActivityUtil.GoToOtherView(mContext, bean.getTargetURL());
                } else {
                    T.showShort(mContext, "请检查网络");
                }
            }
        });
        return convertView;
    }


    /**
     * Maps the shown entry name to an event key, for example "订单" sends "app_mine_orders". "钱包"
     * and any name not listed send nothing.
     */
    private void upDataAnilyze(String name) {
        switch (name) {
            case "包邮拼团":
                ReportDataUtilNew.upReportData(mContext, "app_mine_group");
                break;
            case "地址":
                ReportDataUtilNew.upReportData(mContext, "app_mine_address");
                break;
            case "会员中心":
                ReportDataUtilNew.upReportData(mContext, "app_mine_vipcenter");
                break;
            case "绑卡":
                ReportDataUtilNew.upReportData(mContext, "app_mine_bind_card");
                break;
            case "客服":
                ReportDataUtilNew.upReportData(mContext, "app_mine_service");
                break;
            case "喜欢":
                ReportDataUtilNew.upReportData(mContext, "app_mine_like");
                break;
            case "钱包":
                break;
            case "订单":
                ReportDataUtilNew.upReportData(mContext, "app_mine_orders");
                break;

        }
    }
}
