/*
 * MyListViewBase subclass for the wallet list that adds only its own listener subtype; each of the
 * three constructors passes straight to the base class.
 */
package com.lorlara.ui.mywallet;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlara.ui.categateview.MyListViewBase;

/**
 * The wallet's paged coupon list: a MyListViewBase with its own listener type.
 */
public class WalletMyListView extends MyListViewBase {

    /**
     * Declares no methods, so implementing it means implementing
     * MyListViewBase.MyListViewListener; callers can demand this narrower type.
     */
    public interface MyListViewListener extends MyListViewBase.MyListViewListener {
    }

    public WalletMyListView(Context context) {
        super(context);
    }

    public WalletMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletMyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
