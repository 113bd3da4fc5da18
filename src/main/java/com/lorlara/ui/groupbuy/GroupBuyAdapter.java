/*
 * Binds one GroupBuyItemBean onto a group-buy list row. The participant count and product name are
 * built as HTML with colored font spans, the photo and three prices are set, and the original
 * price is struck through. The join button opens GroupBuyDetailActivity for the bound item,
 * passing its group item id as "id" and its product id as "productId".
 */
package com.lorlara.ui.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.GroupBuyItemBean;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.List;

/***
 * 团购列表管理
 */
public class GroupBuyAdapter extends CommonAdapter<GroupBuyItemBean> {

    public GroupBuyAdapter(Context context, List<GroupBuyItemBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    /**
     * Runs for each row being shown. Every view is looked up through the holder by id and every
     * value is set again on each bind, so a recycled row keeps none of its old content.
     */
    @Override
    public void convert(CommonHolder helper, final GroupBuyItemBean item, int position) {
        TextView tv_joinCount = (TextView) helper.getView(R.id.tv_group_buy_count);
        tv_joinCount.setText(Html.fromHtml("<font color='#666666'>"+"已有"+"</font>"
                +"<font color='#aa3232'>"+item.getTotalParticipation()+"</font>"
                +"<font color='#666666'>"+"人参与"+"</font>"));
        TextView tv_name = (TextView) helper.getView(R.id.tv_group_buy_product_name);
        // An empty or null group count shows the name alone in black. Otherwise a red prefix is
        // added: for example, groupCount "3" and name "Tea" give a red "[3人团]" followed by "Tea"
        // in black.
        if (TextUtils.isEmpty(item.getGroupCount())) {
            tv_name.setText(Html.fromHtml("<font color='#000000'>"
                    + item.getName() + "</font>"));
        } else {

            tv_name.setText(Html.fromHtml("<font color='#aa3232'>" + "["
                    + "</font>" + "<font color='#aa3232'>"
                    + item.getGroupCount()+"人团"+"</font>" + "<font color='#aa3232'>"
                    + "]" + "  " + "</font>" + "<font color='#000000'>"
                    + item.getName()+"</font>"));
        }
        helper.setImageWithWhite(R.id.iv_item_group_buy,item.getPhoto());
        helper.setText(R.id.tv_group_buy_now_price, "¥" + item.getGroupPrice());
        TextView tv_originalPrice = (TextView) helper.getView(R.id.tv_group_buy_price);
        tv_originalPrice.setText("¥" + item.getPrice());
        // Strike-through is added to the paint's existing flags, which are kept.
        tv_originalPrice.getPaint().setFlags(tv_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_salePrice = (TextView) helper.getView(R.id.tv_group_buy_single_price);
        tv_salePrice.setText("¥" + item.getSalePrice());
        // A new listener is set on every bind and captures this item, so a recycled row opens the
        // item it currently shows. mContext is inherited from CommonAdapter.
        helper.getView(R.id.bt_group_buy_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupBuyDetailActivity.class);
                intent.putExtra("id", item.getGroupItemId());
                intent.putExtra("productId", item.getProductId());
                mContext.startActivity(intent);

            }
        });
    }
}
