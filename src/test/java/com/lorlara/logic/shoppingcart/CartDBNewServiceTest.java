/*
 * Exercises CartDBNewService against the Robolectric app's database: two inserts with one offer
 * id, a count update, reads by offer id and a delete, each checked through cursors or the price
 * query.
 */
package com.lorlara.logic.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lorlara.data.beans.CartProductNewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local cart table: a repeated add keeps one row, a count change is stored, the price is kept, a delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class CartDBNewServiceTest {

    /**
     * Builds a bean with fixed supplier, product and price so that only the offer id and quantity
     * vary between inserts.
     */
    private static CartProductNewBean item(long offerItemId, int quantity) {
        CartProductNewBean bean = new CartProductNewBean();
        bean.setOfferItemId(String.valueOf(offerItemId));
        bean.setSupplierId("7");
        bean.setProductId("42");
        bean.setQuantity(quantity);
        bean.setSalePrice("12.50");
        return bean;
    }

    @Test
    public void addChangeCountAndDelete() {
        CartDBNewService db = new CartDBNewService(RuntimeEnvironment.getApplication());
        // Clearing first makes the counts below depend only on this test's inserts.
        db.deleteAllData();
        db.insert(item(1001L, 2));
        db.insert(item(1001L, 5));
        // The stored 3 shows that updateCount sets the count rather than adding to the 2 or the 5
        // inserted before.
        db.updateCount("1001", 3);

        Cursor cursor = db.queryByOfferId("1001");
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(3, cursor.getInt(cursor.getColumnIndex("quantity")));
        cursor.close();
        assertEquals("12.50", db.queryPriceByOfferId("1001"));

        db.deleteByofferId("1001");
        Cursor empty = db.queryAll();
        assertEquals(0, empty.getCount());
        empty.close();
    }
}
