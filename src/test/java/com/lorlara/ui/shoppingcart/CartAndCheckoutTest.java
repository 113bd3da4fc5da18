package com.lorlara.ui.shoppingcart;

import static com.lorlara.testsupport.Shopper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.topay.ToPayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The cart and the checkout screens against the shop's backend. */
@RunWith(RobolectricTestRunner.class)
public class CartAndCheckoutTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void shopper() throws Exception {
        Shopper.signIn("13800000001", "123456");
        Shopper.emptyCart();
    }

    @Test
    public void cartListsTheItemsAndChangesTheirQuantity() throws Exception {
        Shopper.addToCart(1041, 1);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
        TestBackend.idleUntil(() -> !withText(cart.getWindow().getDecorView(), "散养土鸡蛋").isEmpty());

        assertEquals("1", ((TextView) cart.findViewById(R.id.count_text)).getText().toString());
        cart.findViewById(R.id.add_btn_view).performClick();
        TestBackend.idleUntil(() -> "2".equals(((TextView) cart.findViewById(R.id.count_text)).getText().toString()));
        assertEquals(2, Shopper.inCart(1041));
    }

    @Test
    public void settlingTheCartPlacesAnOrderAndOpensTheCashier() throws Exception {
        Shopper.addToCart(1031, 2);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
        TestBackend.idleUntil(() -> !withText(cart.getWindow().getDecorView(), "有机小油菜").isEmpty());
        cart.findViewById(R.id.mark_cbox).performClick();
        cart.findViewById(R.id.settlement_btn).performClick();
        TestBackend.idleUntil(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
        assertEquals(CartSecondViewActivity.class.getName(), next.getComponent().getClassName());

        CartSecondViewActivity checkout = Robolectric.buildActivity(CartSecondViewActivity.class, next).setup().get();
        assertEquals("有机小油菜", ((TextView) checkout.findViewById(R.id.a_good_desc)).getText().toString());
        checkout.findViewById(R.id.click_button_order).performClick();
        TestBackend.idleUntil(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = Shadows.shadowOf(checkout).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0, Shopper.inCart(1031));
    }
}
