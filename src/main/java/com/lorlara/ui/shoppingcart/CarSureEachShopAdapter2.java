/*
 * Binds each good of a checkout shop to a row: its photo is loaded with Glide into image_for_shop,
 * and a quantity badge, each_good_number2, is shown only when more than one unit is ordered.
 */
package com.lorlara.ui.shoppingcart;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.List;

public class CarSureEachShopAdapter2 extends CommonAdapter<CartSecondViewBean3.GoodItemsBean> {
    private Context mContext;
    public CarSureEachShopAdapter2(Context context, List<CartSecondViewBean3.GoodItemsBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mContext=context;
    }

    @Override
    public void convert(CommonHolder helper, CartSecondViewBean3.GoodItemsBean item, int position) {
        ImageView image=(ImageView) helper.getView(R.id.image_for_shop);
        TextView textView = (TextView) helper.getView(R.id.each_good_number2);
        textView.setVisibility(View.VISIBLE);
        int quenty = Integer.valueOf(item.getQuantity());
        // Example: a quantity of 3 shows "3", while 1 or 0 hides the badge. Both branches set
        // visibility, so the badge reflects only this item.
        if (quenty > 1){
            textView.setText(""+quenty);
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(item.getPhoto()).into(image);

    }
}
