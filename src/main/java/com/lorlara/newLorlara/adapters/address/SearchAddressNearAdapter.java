/*
 * Binds UserAddress items to nearby-address rows through CommonAdapter. The row at position 0 gets
 * the highlighted location icon and a visible label, the rest get a gray icon, and each row shows
 * the address description and address.
 */
package com.lorlara.newLorlara.adapters.address;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.List;

public class SearchAddressNearAdapter extends CommonAdapter<UserAddress> {

    public SearchAddressNearAdapter(Context context, List<UserAddress> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(CommonHolder helper, UserAddress item, int position) {

        ImageView imageView = (ImageView) helper.getView(R.id.iv_loc);
        // Both branches set the icon and the label's visibility, so a reused row never keeps the
        // first row's highlight.
        if (position == 0) {
            imageView.setImageResource(R.drawable.icon_location);
            helper.getView(R.id.tx_isshow).setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.icon_loction_gray);
            helper.getView(R.id.tx_isshow).setVisibility(View.GONE);
        }

        // The description goes to the detail line and the address string to the region line.
        helper.setText(R.id.tv_location_detail,item.getDescribe());
        helper.setText(R.id.tv_location_region,item.getAddress());

    }


}
