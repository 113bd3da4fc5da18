/*
 * Binds each red packet or coupon row: its title, subtitle and rules text, a colored band, a
 * checkbox image and a rules toggle. Rows for available items get click handlers. Checking a row
 * adds its item to selectList, and unchecking removes it. Unavailable items get a gray band, and
 * their listeners are set to null so a recycled view does not keep an earlier item's handlers.
 */
package com.lorlara.ui.shoppingcart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包和优惠券
 */

public class RedAndCouponAdapter extends CommonAdapter<ProdectsBeanNew.DataBeanX.ItemsBean.RedPacketsBean> {


    /**
     * Holds the checked items for as long as this adapter lives; contains and remove compare items
     * with the bean's equals.
     */
    List<ProdectsBeanNew.DataBeanX.ItemsBean.RedPacketsBean> selectList = new ArrayList<>();

    public RedAndCouponAdapter(Context context, List<ProdectsBeanNew.DataBeanX.ItemsBean.RedPacketsBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(CommonHolder helper, ProdectsBeanNew.DataBeanX.ItemsBean.RedPacketsBean item, int position) {
        helper.setText(R.id.red_title, item.getTitle());
        helper.setText(R.id.red_subtitle, item.getSubTitle());
        helper.setText(R.id.red_use_rules, item.getRules());
        RelativeLayout isshow_color = (RelativeLayout) helper.getView(R.id.isshow_color);
        final View viewforrule = helper.getView(R.id.show_rule_lay);
        TextView red_open_rule = (TextView) helper.getView(R.id.red_open_rule);
        final ImageView  new_checkbox = (ImageView) helper.getView(R.id.new_checkbox);
        if(item.isAvailable()){
            // Type 0 gets a blue band and type 1 a red one; any other type keeps whatever
            // background the recycled view already had.
            if(item.getType()==0){
                isshow_color.setBackgroundColor(Color.parseColor("#5293d5"));
            }else if (item.getType()==1){
                isshow_color.setBackgroundColor(Color.parseColor("#ff0000"));
            }
            // Final copy so the anonymous listeners can capture the item bound to this row.
            final ProdectsBeanNew.DataBeanX.ItemsBean.RedPacketsBean redItem = item;
            new_checkbox.setBackgroundResource(selectList.contains(redItem) ? R.drawable.isclick : R.drawable.noclick);
            new_checkbox.setOnClickListener(new View.OnClickListener() {
                // The checked state is kept in selectList. A rebound row starts from the stored
                // state and its drawable is set to match.
                boolean  isChackBox = selectList.contains(redItem);
                @Override
                public void onClick(View v) {
                    // A row adds its item only while it is unchecked, so one row's taps never put
                    // the same item in the list twice.
                    if(!isChackBox){
                        isChackBox=true;
                        selectList.add(redItem);
                        new_checkbox.setBackgroundResource(R.drawable.isclick);
                    }else {
                        isChackBox=false;
                        selectList.remove(redItem);
                        new_checkbox.setBackgroundResource(R.drawable.noclick);
                    }
                }
            });
            red_open_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is also false when an ancestor is hidden; each tap flips the rules
                    // panel between GONE and VISIBLE.
                    if(viewforrule.isShown()){
                        viewforrule.setVisibility(View.GONE);
                    }else {
                        viewforrule.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else {
            isshow_color.setBackgroundColor(Color.parseColor("#e4e4e4"));
            new_checkbox.setOnClickListener(null);
            red_open_rule.setOnClickListener(null);
        }
    }
}
