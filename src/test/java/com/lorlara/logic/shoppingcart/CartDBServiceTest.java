/*
 * Checks CartDBService on the Robolectric app's database by inserting one offer, changing its
 * count, reading it back by offer id and deleting it.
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

/** The old local cart table: an added offer is found, its count changed and deleted by its offer id. */
@RunWith(RobolectricTestRunner.class)
public class CartDBServiceTest {

    @Test
    public void addChangeCountAndDeleteByOfferId() {
        CartDBService db = new CartDBService(RuntimeEnvironment.getApplication());
        // The table is emptied first so that the single row and the final empty query belong to
        // this test alone.
        db.deleteAllData();
        CartProductNewBean bean = new CartProductNewBean();
        bean.setOfferItemId("1001");
        bean.setProductId("42");
        bean.setSupplierId("7");
        bean.setQuantity(2);
        db.insert(bean);
        // The stored quantity is expected to become 3, replacing the inserted 2.
        db.updateCount("1001", 3);

        Cursor cursor = db.queryByOfferId("1001");
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(3, cursor.getInt(cursor.getColumnIndex("quantity")));
        // The productId column is read back too, so the insert is shown to store more than the
        // count.
        assertEquals("42", cursor.getString(cursor.getColumnIndex("productId")));
        cursor.close();

        db.deleteByofferId("1001");
        Cursor empty = db.queryAll();
        assertEquals(0, empty.getCount());
        empty.close();
    }
}
