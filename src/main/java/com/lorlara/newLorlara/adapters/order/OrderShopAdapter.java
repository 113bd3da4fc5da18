/*
 * Binds each ProductItem of a shop to a row built from the given layout, showing its quantity and
 * loading its photo with Glide. CommonAdapter calls convert once for each row.
 */
package com.lorlara.newLorlara.adapters.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.data.beans.ProductItem;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.List;

public class OrderShopAdapter extends CommonAdapter<ProductItem> {
    private Context mContext;

    public OrderShopAdapter(Context context,
                            List<ProductItem> mDatas,
                            int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
    }

    @Override
    public void convert(CommonHolder helper, final ProductItem item, int position) {
        ImageView image = helper.getView(R.id.image_for_shop);
        TextView textView =  helper.getView(R.id.each_good_number2);
        // String concatenation turns the quantity into text, so setText treats it as characters
        // rather than as a resource id.
        textView.setText(item.getQuantity() + "");
        textView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(item.getPhoto()).into(image);
    }
}
