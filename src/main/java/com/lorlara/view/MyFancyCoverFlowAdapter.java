/*
 * Supplies image cards to a FancyCoverFlow carousel that seems endless: getCount reports
 * Integer.MAX_VALUE and getItem folds any position onto list by modulo. getCoverFlowItem inflates
 * a 240x132 dp card only when no recycled view is given and caches its ImageView in a ViewHolder.
 * It then loads the bean's image URL through GlideUtil with a default icon. setSelected uses the
 * same modulo to mark one bean selected and the rest unselected, then refreshes.
 */
package com.lorlara.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.OverlappBean;
import com.lorlara.utils.GlideUtil;

import java.util.LinkedList;

/**
 * 描述:轮播图　Adapter
 */
public class MyFancyCoverFlowAdapter extends FancyCoverFlowAdapter {

    private Context mContext;
    public LinkedList<OverlappBean> list;

    public MyFancyCoverFlowAdapter(Context mContext, LinkedList<OverlappBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setDatas(LinkedList<OverlappBean> list){
        this.list=list;
    }

    @Override
    public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Size is set in dp converted to pixels so the card keeps the same physical size
            // across screen densities.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overlapp_layout, null);
            convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(dp2px(mContext,240),dp2px(mContext,132)));

            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.card_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideUtil.getInstance().displayImage(mContext,holder.iv_pic,getItem(position).getImageUrl(),R.drawable.default_overlapp_icon,R.drawable.default_overlapp_icon,false);

        return convertView;
    }

    public void setSelected(int position){

        if(list != null && list.size() != 0){
            // Example: with 5 beans, carousel position 12 selects bean 2.
            int selected = position%list.size();
            for (int i = 0; i < list.size(); i++) {
                if(i == selected){
                    list.get(i).setSelected(true);
                }else{
                    list.get(i).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    private int dp2px(Context cxt, float value) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 240 dp gives 660.0 + 0.5, truncated to
        // 660.
        return (int) (value * scale + 0.5f);
    }

    static class ViewHolder{
        ImageView iv_pic;
    }

    @Override
    public int getCount() {
        // Positions never run out, so the carousel can keep scrolling; getItem maps each position
        // back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public OverlappBean getItem(int i) {
        // An empty list yields null instead of an item.
        if(list.size()!=0){
            return list.get(i%list.size());
        }


        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
