package com.lorlara.ui.mywallet;

import android.content.Context;

/**
 * The wallet's promotion activities: title, rules and time range, in the same rows as the
 * coupons.
 */
public class SaleAdapter extends CouponAdapter {

    public SaleAdapter(Context context) {
        super(context);
    }
}
