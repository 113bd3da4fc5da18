/*
 * Drives the address list screen against the test backend. Each test signs in a newly registered
 * account, adds addresses through Accounts, and opens the screen, either through the menu's router
 * link or with the isSelect extra. It then waits on the main looper until the activity's static
 * userAddressBeans holds the expected count. One test makes the second address the default, then
 * deletes the first, and checks both the rendered rows and the server's user record. The other
 * checks that a row tap in select mode returns the tapped address as the activity's result.
 */
package com.lorlara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The address list of the "my" tab's menu (router MYADDRESS) and of the checkout's address choice. */
@RunWith(RobolectricTestRunner.class)
public class AddressListManagerActivityTest {

    /**
     * Must run before any activity is built, so that the app's base URL points at the backend;
     * both tests share the class's seed state.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Waits until the list has an adapter and the static userAddressBeans holds exactly count
     * entries. It then unwraps the HeaderViewListAdapter so that position 0 is the first address,
     * not the header. The cast fails if the list's adapter is not a HeaderViewListAdapter.
     */
    private static ListAdapter rows(AddressListManagerActivity list, int count) {
        ListView view = (ListView) list.findViewById(R.id.category_list);
        TestBackend.idleUntil(() -> view.getAdapter() != null
                && AddressListManagerActivity.userAddressBeans.size() == count);
        return ((android.widget.HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads data.addresses from the server's user record (GET user) instead of from the screen, so
     * the assertions check what the server stored; await idles the main looper until the answer
     * arrives.
     */
    private static JSONArray serverAddresses() throws Exception {
        TestBackend.Answer user = new TestBackend.Answer();
        NetUtil.downloadString(UrlUtil.Endpoint + "user", null, user);
        return JsonHelper.getJSONObject(JsonHelper.loadJSON(user.await().body), "data").getJSONArray("addresses");
    }

    @Test
    public void setsTheDefaultAndDeletesAnAddress() throws Exception {
        // The row counts below assume that this account has exactly the addresses added here: one
        // default, then a second.
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        Accounts.addAddress("张三", "望京");
        // The second address's id, compared after the delete with the one address the server still
        // has.
        String second = Accounts.addAddress("李四", "中关村");
        // A bare activity opens the MYADDRESS route the way the menu does; the intent it starts is
        // then used to build the list screen.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(menu, "type=MYADDRESS&target=0");
        AddressListManagerActivity list = Robolectric.buildActivity(AddressListManagerActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView view = (ListView) list.findViewById(R.id.category_list);
        ListAdapter rows = rows(list, 2);
        // Before any change, the first address added shows the default label.
        assertEquals("默认地址", ((TextView) rows.getView(0, null, view).findViewById(R.id.tx_defult_show)).getText().toString());

        // Clicks the second row's set-default button, then waits until that row's bean reports
        // isDefault before rendering the row again to read its label.
        rows.getView(1, null, view).findViewById(R.id.setDefult_btn_view).performClick();
        TestBackend.idleUntil(() -> AddressListManagerActivity.userAddressBeans.get(1).getIsDefault());
        assertEquals("默认地址", ((TextView) rows(list, 2).getView(1, null, view).findViewById(R.id.tx_defult_show)).getText().toString());
        // The server's addresses are read in the same order as the screen's rows.
        assertTrue(serverAddresses().getJSONObject(1).getBoolean("isDefault"));

        // Uses the adapter fetched earlier; the delete only goes through once the confirm dialog's
        // sure button is clicked.
        rows.getView(0, null, view).findViewById(R.id.delete_btn_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        // Waits for the list to shrink to one; the address left must be the second one, by name on
        // screen and by id on the server.
        rows(list, 1);
        assertEquals("李四", AddressListManagerActivity.userAddressBeans.get(0).getConsignee());
        assertEquals(1, serverAddresses().length());
        assertEquals(second, serverAddresses().getJSONObject(0).getString("id"));
    }

    @Test
    public void theCheckoutPicksAnAddress() {
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        Accounts.addAddress("张三", "望京");
        // In select mode the title changes and a row tap returns the address instead of managing
        // it.
        Intent choose = new Intent().putExtra("isSelect", true); // as the checkout's "change address" opens it
        AddressListManagerActivity list = Robolectric.buildActivity(AddressListManagerActivity.class, choose).setup().get();
        assertEquals("选择收货地址", ((TextView) list.findViewById(R.id.title_center_text)).getText().toString());
        rows(list, 1);

        ListView view = (ListView) list.findViewById(R.id.category_list);
        view.performItemClick(null, 1, 0); // row 0 under the pull-to-refresh header
        // The tap finishes the screen with RESULT_OK and the chosen UserAddress serialized under
        // "select_address_model".
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
        UserAddress picked = (UserAddress) Shadows.shadowOf(list).getResultIntent().getSerializableExtra("select_address_model");
        assertEquals("张三", picked.getConsignee());
        assertEquals("望京", picked.getArea());
    }
}
