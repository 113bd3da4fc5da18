/*
 * Shows a parcel's tracking entries as a vertical list, where each row gives the entry's
 * description and time, and ViewHolder caches the view lookups for recycled rows. Some decorations
 * depend on position: the first row and the last row each hide part of the row's side views.
 */
package com.lorlara.newLorlara.adapters.logistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.view.logistics.MegInfoBeanForBaoguo;

import java.util.List;

/**
 * 物流跟踪-adapter
 * <p>
 */
public class LogisticsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MegInfoBeanForBaoguo.DataBean.TracksBean.ExpressInfosBean>  megInfoBeanList;

    public LogisticsAdapter(Context context,List<MegInfoBeanForBaoguo.DataBean.TracksBean.ExpressInfosBean> megInfoBeanList){
        this.mContext = context;

        this.inflater = LayoutInflater.from(mContext);

        this.megInfoBeanList = megInfoBeanList;
    }

    @Override
    public int getCount() {
        return megInfoBeanList!=null?megInfoBeanList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return megInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and tagged with its holder. Recycled rows reuse that holder,
        // so findViewById runs only when a row is created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logistics_msg, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title_text.setText(megInfoBeanList.get(position).getDescription());
        viewHolder.content_text.setText(megInfoBeanList.get(position).getShowTime());
        // Row 0 hides top_view and shows icon_click instead of icon_click2, and every other row
        // does the reverse. Both branches set all three views because a recycled row keeps the
        // visibility left by the row it showed before.
        if(position ==0){
            viewHolder.top_view.setVisibility(View.INVISIBLE);
            viewHolder.icon_click.setVisibility(View.VISIBLE);
            viewHolder.icon_click2.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.top_view.setVisibility(View.VISIBLE);
            viewHolder.icon_click.setVisibility(View.INVISIBLE);
            viewHolder.icon_click2.setVisibility(View.VISIBLE);
        }
        // The last row hides bottom_view and view_line. In a one-entry list, position 0 is also
        // the last index, so that row gets both the first-row and the last-row settings.
        if(position == megInfoBeanList.size()-1){
            viewHolder.bottom_view.setVisibility(View.INVISIBLE);
            viewHolder.view_line.setVisibility(View.INVISIBLE);
        }
        else{
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once in the constructor from the ids in
     * item_logistics_msg.
     */
    public class ViewHolder {
        View bottom_view;
        View top_view;
        ImageView icon_click;
        TextView title_text;
        TextView content_text;
        View icon_click2;
        View view_line;

        public ViewHolder(View view) {
            top_view = view.findViewById(R.id.top_view);
            bottom_view = view.findViewById(R.id.bottom_view);
            icon_click = (ImageView) view.findViewById(R.id.icon_click);
            icon_click2 = view.findViewById(R.id.icon_click_2);
            view_line = view.findViewById(R.id.view_line);
            title_text = (TextView) view.findViewById(R.id.title_text);
            content_text = (TextView) view.findViewById(R.id.content_text);
        }
    }
}
