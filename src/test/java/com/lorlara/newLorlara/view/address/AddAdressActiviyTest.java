/*
 * Walks the address form opened from the address list: it adds an address through the map screen,
 * then edits it, handing each form result back to the list by hand. After each save the test reads
 * the account's addresses from the user endpoint and compares stored fields, then waits for the
 * list's static userAddressBeans to follow. A freshly registered account keeps the server list to
 * the one address the test creates.
 */
package com.lorlara.newLorlara.view.address;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Adding and editing a delivery address from the address list (request 123), the place picked on the map screen (110). */
@RunWith(RobolectricTestRunner.class)
public class AddAdressActiviyTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static JSONArray serverAddresses() throws Exception {
        TestBackend.Answer user = new TestBackend.Answer();
        // downloadString reports into the Answer; await gives the reply once it arrives, and
        // addresses are read from its data object.
        NetUtil.downloadString(UrlUtil.Endpoint + "user", null, user);
        return JsonHelper.getJSONObject(JsonHelper.loadJSON(user.await().body), "data").getJSONArray("addresses");
    }

    /** Saves the form and hands the result back to the list, as the system does. */
    private static void save(AddressListManagerActivity list, ShadowActivity.IntentForResult opened, AddAdressActiviy form) {
        form.findViewById(R.id.btn_save_address).performClick();
        // Saving is asynchronous; the form finishing marks the save as done, and only then is its
        // result code checked.
        TestBackend.idleUntil(form::isFinishing);
        ShadowActivity shadowForm = Shadows.shadowOf(form);
        assertEquals(Activity.RESULT_OK, shadowForm.getResultCode());
        // The list receives the form's result under its original request intent, as the system
        // would route it.
        Shadows.shadowOf(list).receiveResult(opened.intent, shadowForm.getResultCode(), shadowForm.getResultIntent());
    }

    @Test
    public void addsAnAddressThenEditsIt() throws Exception {
        // A new account starts with no addresses, so index 0 and a count of 1 below refer only to
        // this test's address.
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        AddressListManagerActivity list = Robolectric.buildActivity(AddressListManagerActivity.class).setup().get();
        list.findViewById(R.id.title_bar_right).performClick(); // 新增地址
        ShadowActivity.IntentForResult add = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(123, add.requestCode);
        AddAdressActiviy form = Robolectric.buildActivity(AddAdressActiviy.class, add.intent).setup().get();
        assertEquals("新增地址", ((TextView) form.findViewById(R.id.txt_center_title)).getText().toString());

        ((EditText) form.findViewById(R.id.ed_username)).setText("王五");
        ((EditText) form.findViewById(R.id.ed_phoneNum)).setText("13800000008");
        form.findViewById(R.id.tx_select_address_go).performClick();
        ShadowActivity.IntentForResult map = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SearchAddressActivity.class.getName(), map.intent.getComponent().getClassName());
        // the place the map screen returns (its list row's extras)
        Shadows.shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("provincename", "上海市")
                .putExtra("cityname", "上海市").putExtra("district", "浦东新区").putExtra("area", "陆家嘴")
                .putExtra("address", "东方明珠").putExtra("longitude", "121.4997").putExtra("latitude", "31.2397"));
        // The map's address extra becomes the address row's text; the other extras are kept for
        // the save.
        assertEquals("东方明珠", ((TextView) form.findViewById(R.id.tx_select_address_go)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_address_door_show)).setText("2号门");
        form.findViewById(R.id.tx_company).performClick();
        save(list, add, form);

        JSONObject saved = serverAddresses().getJSONObject(0);
        assertEquals("王五", saved.getString("consignee"));
        assertEquals("13800000008", saved.getString("phone"));
        assertEquals("上海市", saved.getString("city"));
        // The picked place is stored as area, while the door text typed on the form is stored as
        // address.
        assertEquals("东方明珠", saved.getString("area"));
        assertEquals("2号门", saved.getString("address"));
        assertEquals("公司", saved.getString("lable"));
        // Longitude arrived as the string "121.4997" and comes back stored as a number.
        assertEquals(121.4997, saved.getDouble("longitude"), 1e-6);
        ListView rows = (ListView) list.findViewById(R.id.category_list);
        TestBackend.idleUntil(() -> AddressListManagerActivity.userAddressBeans.size() == 1);

        // The only address sits at adapter position 1; its edit button reopens the same form in
        // edit mode.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.edit_btn_view).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(list).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(AddAdressActiviy.class, edit.intent).setup().get();
        assertEquals("编辑地址", ((TextView) form.findViewById(R.id.txt_center_title)).getText().toString());
        assertEquals("王五", ((EditText) form.findViewById(R.id.ed_username)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_address_door_show)).setText("3号门");
        save(list, edit, form);

        // Editing updates in place: still one address, with the new door text and the label kept
        // as 公司.
        assertEquals(1, serverAddresses().length());
        assertEquals("3号门", serverAddresses().getJSONObject(0).getString("address"));
        assertEquals("公司", serverAddresses().getJSONObject(0).getString("lable"));
        TestBackend.idleUntil(() -> "3号门".equals(AddressListManagerActivity.userAddressBeans.get(0).getAddress()));
    }
}
