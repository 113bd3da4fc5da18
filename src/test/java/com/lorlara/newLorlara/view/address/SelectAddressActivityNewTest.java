/*
 * Checks the delivery-address selector: opened from the home page, a tapped saved address becomes
 * MyApplication.userAddress once the result is handed back, and, signed out, the city picker's
 * choice shows in its city label. Each screen is built from the intent the previous one sent, and
 * results are delivered by hand.
 */
package com.lorlara.newLorlara.view.address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.location.SortLocationActivity;
import com.lorlara.ui.main.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The home page's delivery-address choice (request 10101): the user's saved addresses, and the city switch (210). */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityNewTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void theHomePageDeliversToThePickedAddress() {
        // A fresh account holds only the two addresses added next; picked keeps the id of the
        // second.
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        Accounts.addAddress("张三", "望京");
        String picked = Accounts.addAddress("李四", "中关村");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ActivityUtils.startSelectAddressActivityNew(home, 0, "北京", HomePageActivity.SELECT_ADDRESS_CODE); // the home header's address bar
        ShadowActivity.IntentForResult open = Shadows.shadowOf(home).getNextStartedActivityForResult();
        SelectAddressActivityNew select = Robolectric.buildActivity(SelectAddressActivityNew.class, open.intent).setup().get();
        ListView saved = (ListView) select.findViewById(R.id.lv_address_list);
        // Both rows must load from the backend before tapping, so the wait checks the count, not
        // just the adapter.
        TestBackend.idleUntil(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);

        // Position 1 is the address kept in picked, as the asserts on id, consignee and area
        // confirm.
        saved.performItemClick(null, 1, 0);
        ShadowActivity shadow = Shadows.shadowOf(select);
        // Handing the result to the home page is what sets the shared MyApplication.userAddress.
        Shadows.shadowOf(home).receiveResult(open.intent, shadow.getResultCode(), shadow.getResultIntent());

        assertEquals(picked, MyApplication.userAddress.getId());
        assertEquals("李四", MyApplication.userAddress.getConsignee());
        assertEquals("中关村", MyApplication.userAddress.getArea());
    }

    @Test
    public void switchesTheCityThroughTheCityPicker() {
        Accounts.signOut();
        SelectAddressActivityNew select = Robolectric.buildActivity(SelectAddressActivityNew.class).setup().get();
        select.findViewById(R.id.tx_change_city).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(select).getNextStartedActivityForResult();
        assertEquals(SortLocationActivity.class.getName(), pick.intent.getComponent().getClassName());

        SortLocationActivity cities = Robolectric.buildActivity(SortLocationActivity.class, pick.intent).setup().get();
        ((EditText) cities.findViewById(R.id.sort_city_search)).setText("上海");
        ((ListView) cities.findViewById(R.id.sort_city_list)).performItemClick(null, 0, 0);
        ShadowActivity shadow = Shadows.shadowOf(cities);
        Shadows.shadowOf(select).receiveResult(pick.intent, shadow.getResultCode(), shadow.getResultIntent());

        // The typed 上海 comes back as the full name 上海市 in this screen's label.
        assertEquals("上海市", ((TextView) select.findViewById(R.id.tx_change_city)).getText().toString());
    }
}
