/*
 * Shows the product photos of one order as a horizontal row of thumbnails. setData stores the
 * order bean and takes its product photo list, getCount sizes the row from that list, and getView
 * loads one image per photo through GlideUtil. Tapping any thumbnail refreshes the shared
 * UrlUtil.isConnected flag and, if online, opens ProductDetailsActivity with the order bean's id;
 * otherwise it shows a toast. setData must run before rows are drawn, because getView reads both
 * itemBean and photoModes.
 */
package com.lorlara.newLorlara.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.data.beans.PhotoMode;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.util.ArrayList;

/**
 * 描述：横向显示订单商品图片的适配器
 */
public class HorizontalOrderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<PhotoMode> photoModes;

    private OrderListItemBean itemBean;

    public HorizontalOrderAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null bean throws here. No notifyDataSetChanged is called, so the caller must refresh the
     * list after swapping data.
     */
    public void setData(OrderListItemBean inOrderListItemBean){
        itemBean = inOrderListItemBean;
        this.photoModes = itemBean.getProducts();
    }

    @Override
    public int getCount() {
        return photoModes == null ? 0 : photoModes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the PhotoMode, so callers needing the photo must read
        // the order bean themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewhodler;
        if (convertView == null) {
            // Inflating with a null parent means layout params declared on the item's root are not
            // applied.
            convertView = inflater.inflate(R.layout.hor_item_icon, null);

            viewhodler = new ViewHolder(convertView);
            convertView.setTag(viewhodler);
        } else {
            viewhodler = (ViewHolder) convertView.getTag();
        }

        PhotoMode pMode = photoModes.get(position);
        // A null entry skips the image load, so a reused view keeps whatever it showed before.
        if (pMode != null) {

            GlideUtil.getInstance().displayImage(mContext, pMode.getPhoto(),viewhodler.icon_id,false);
        }

        // The listener is set again on every bind, so a reused view always opens the current
        // itemBean; every thumbnail passes the same order id.
        viewhodler.icon_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the shared static flag first, so other code that reads
                // UrlUtil.isConnected sees this fresh result.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                LogsUtil.d("---------------------UrlUtil.isConnected -------------------" + UrlUtil.isConnected);
                if (UrlUtil.isConnected) {
                    Intent it = new Intent(mContext, ProductDetailsActivity.class);
                    it.putExtra("id", itemBean.getId());
                    mContext.startActivity(it);
                } else {
                    Toast.makeText(mContext, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        ImageView icon_id;

        public ViewHolder(View convertView) {
            icon_id = (ImageView) convertView.findViewById(R.id.icon_id);
        }
    }
}
