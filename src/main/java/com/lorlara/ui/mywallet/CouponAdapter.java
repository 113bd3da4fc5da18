package com.lorlara.ui.mywallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.ui.shoppingcart.SelectCouponNewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The wallet's coupons and red packets. It keeps SelectCouponNewAdapter's list and paging cursors
 * (addDataToFooter, clearData, getLastCursor), but shows the rows for reading only: no section
 * titles and no selection.
 */
public class CouponAdapter extends SelectCouponNewAdapter {
    private final Context mContext;

    public CouponAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_select_adapter, null);
        }
        CouponBean model = mList.get(position);
        convertView.findViewById(R.id.img_right).setVisibility(View.GONE);
        // Type 0 is a coupon, anything else a red packet.
        convertView.findViewById(R.id.item_left).setBackgroundResource(
                model.getType() == 0 ? R.drawable.mywallet_item_left : R.drawable.mywallet_item_redleft);
        ((TextView) convertView.findViewById(R.id.coupon_msg_title)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.coupon_time)).setText(model.getRules());
        ((TextView) convertView.findViewById(R.id.money)).setText(model.getSubTitle());
        // A long-term text, when present, replaces the begin-end date range.
        String time = model.getLongTerm() != null && !"".equals(model.getLongTerm()) ? model.getLongTerm()
                : "使用时间: " + date(model.getBeginTime()) + "-" + date(model.getEndTime());
        ((TextView) convertView.findViewById(R.id.coupon_msg_time)).setText(time);
        return convertView;
    }

    /** A millisecond string as a date; empty for none. */
    private static String date(String millis) {
        if (millis == null || "".equals(millis)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}
