/*
 * Binds ShopIdBean items to shop rows through CommonAdapter: convert sets the shop name, then
 * turns the distance string into a metre or kilometre label.
 */
package com.lorlara.newLorlara.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.models.ShopIdBean;

import java.util.List;

public class SwitchShopAddressAdapter extends CommonAdapter<ShopIdBean> {

    public SwitchShopAddressAdapter(Context context, List<ShopIdBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CommonHolder helper, ShopIdBean item, int position) {
        helper.setText(R.id.shop_name, item.getShopName());
        int distanc = 0;
        // An empty distance clears text_distance. A non-integer string throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(item.getDistance())) {
            distanc = Integer.valueOf(item.getDistance());
            // Values above 1000 switch to kilometres: 1500 gives "1.5 km". Exactly 1000 stays
            // "1000 m".
            if (distanc > 1000) {
                helper.setText(R.id.text_distance, distanc / 1000.0 + " km");
            } else {
                helper.setText(R.id.text_distance, distanc + " m");
            }
        } else {
            helper.setText(R.id.text_distance, "");
        }
    }
}
