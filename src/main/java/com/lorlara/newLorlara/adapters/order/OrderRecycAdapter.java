/*
 * Shows the product photos and quantities of one order in a RecyclerView, with the data supplied
 * through setData. Tapping a photo checks the network and, if connected, opens OrderDetailActivity
 * with the order's id, state and data type.
 */
package com.lorlara.newLorlara.adapters.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.data.beans.PhotoMode;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.util.ArrayList;

public class OrderRecycAdapter extends RecyclerView.Adapter<OrderRecycAdapter.ViewHolder> {
    private LayoutInflater inflater;

    private ArrayList<PhotoMode> photoModes;

    private Context mContext;

    private OrderListItemBean itemBean;

    public OrderRecycAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Must run before the list asks for its size, since getItemCount reads photoModes directly. It
     * only replaces the fields and sends no change notification itself.
     */
    public void setData(OrderListItemBean itemBean) {
        this.itemBean = itemBean;
        photoModes = itemBean.getProducts();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = inflater.inflate(R.layout.hor_item_icon, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null entry skips binding, so a reused holder keeps the image and click listener it
        // showed before.
        final PhotoMode pMode = photoModes.get(position);
        if (pMode != null) {
            GlideUtil.getInstance().displayImage(mContext, pMode.getPhoto(), viewHolder.icon_id, false);
            viewHolder.each_good_number3.setText(pMode.getQuantity());
            viewHolder.icon_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemBean != null) {
                        // Stores the result in the static UrlUtil.isConnected before checking it,
                        // so any other code reading that flag sees this fresh value.
                        UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                        if (!UrlUtil.isConnected)
                        {
                            Toast.makeText(mContext, "加载失败，请检查网络再试...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The detail screen receives the order through the extras orderId,
                        // orderStatus and dataType, which are read from the bean at click time.
                        Intent it = new Intent(mContext, OrderDetailActivity.class);
                        it.putExtra("orderId", itemBean.getId());
                        it.putExtra("orderStatus", itemBean.getState());
                        it.putExtra("dataType", itemBean.getDataType());
                        mContext.startActivity(it);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoModes.size();
    }

    /**
     * Caches the photo and quantity views found in hor_item_icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            icon_id = (ImageView) itemView.findViewById(R.id.icon_id);
            each_good_number3 = (TextView) itemView.findViewById(R.id.each_good_number3);
        }

        ImageView icon_id;
        TextView each_good_number3;
    }
}
