package com.lorlara.testsupport;

import android.database.Cursor;

import com.lorlara.logic.shoppingcart.CartDBNewService;

import org.robolectric.RuntimeEnvironment;

/** The signed-out cart the app keeps on the device (one database for the process, so earlier tests' rows stay). */
public final class LocalCart {
    private LocalCart() {
    }

    /** The quantity of an offer in the local cart, 0 when absent. */
    public static int quantity(int offerItemId) {
        Cursor c = new CartDBNewService(RuntimeEnvironment.getApplication()).queryByOfferId(String.valueOf(offerItemId));
        int q = c.moveToFirst() ? c.getInt(c.getColumnIndex("quantity")) : 0;
        c.close();
        return q;
    }
}
