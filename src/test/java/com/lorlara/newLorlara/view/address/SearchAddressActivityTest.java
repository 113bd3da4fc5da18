/*
 * Checks the map screen the address form opens: its request code, its city switch through the city
 * picker, and in edit mode the nearby-places list and how a tapped place flows back through the
 * form into the saved address. Results between the separately built activities are delivered by
 * hand with receiveResult under each request's original intent. Assertions stay on the city label,
 * the nearby list and what the form and list receive.
 */
package com.lorlara.newLorlara.view.address;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.AddressListManagerActivity;
import com.lorlara.ui.location.SortLocationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The map screen the address form opens (request 110). In edit mode it lists the places near the address, from the
 * reverse-geocode service (the backend stand-in here); AMap's map, keyword search and location SDK answer nothing here
 * (no device, no network), so of the search only the city that scopes it can be shown changing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void opensFromTheAddressFormAndSearchesInThePickedCity() {
        // state 0 opens the form without an address to edit.
        AddAdressActiviy form = Robolectric.buildActivity(AddAdressActiviy.class, new Intent().putExtra("state", 0)).setup().get();
        form.findViewById(R.id.tx_select_address_go).performClick();
        ShadowActivity.IntentForResult map = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertEquals(110, map.requestCode);
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, map.intent).setup().get();
        assertEquals("地址搜索", ((TextView) search.findViewById(R.id.top_bar_title)).getText().toString());

        search.findViewById(R.id.tx_change_city).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SortLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        SortLocationActivity cities = Robolectric.buildActivity(SortLocationActivity.class, pick.intent).setup().get();
        ((EditText) cities.findViewById(R.id.sort_city_search)).setText("上海");
        ((ListView) cities.findViewById(R.id.sort_city_list)).performItemClick(null, 0, 0);
        ShadowActivity shadow = Shadows.shadowOf(cities);
        // The picker's result code and intent are passed on as they are, so whatever code it set
        // is exercised too.
        Shadows.shadowOf(search).receiveResult(pick.intent, shadow.getResultCode(), shadow.getResultIntent());

        // After filtering with 上海 the first row is taken, and this screen's label shows 上海,
        // without the 市 the home-page selector shows.
        assertEquals("上海", ((TextView) search.findViewById(R.id.tx_change_city)).getText().toString());
    }

    private static TextView row(ListView list, int position, int id) {
        // A null convertView gives a fresh row per call, so each read reflects the adapter's data
        // at that position.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void editingAnAddressListsThePlacesNearItAndTheTappedOneIsSaved() {
        Accounts.signIn("13800000001", "123456");
        AddressListManagerActivity list = Robolectric.buildActivity(AddressListManagerActivity.class).setup().get();
        // This account has exactly one saved address; waiting for it makes adapter position 1 hold
        // that address.
        TestBackend.idleUntil(() -> AddressListManagerActivity.userAddressBeans != null && AddressListManagerActivity.userAddressBeans.size() == 1);
        ListView rows = (ListView) list.findViewById(R.id.category_list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.edit_btn_view).performClick(); // 编辑
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(list).getNextStartedActivityForResult();
        AddAdressActiviy form = Robolectric.buildActivity(AddAdressActiviy.class, edit.intent).setup().get();
        form.findViewById(R.id.tx_select_address_go).performClick(); // the 地址 row
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(form).getNextStartedActivityForResult();
        SearchAddressActivity map = Robolectric.buildActivity(SearchAddressActivity.class, opened.intent).setup().get();

        ListView near = (ListView) map.findViewById(R.id.listview_near);
        TestBackend.idleUntil(() -> near.getAdapter() != null);
        assertEquals(3, near.getAdapter().getCount()); // within 1000 m of 望京街10号院, nearest first
        assertEquals("望京SOHO", row(near, 0, R.id.tv_location_detail).getText().toString());
        assertEquals("望京花园", row(near, 1, R.id.tv_location_detail).getText().toString());
        assertEquals("望京国际商业中心", row(near, 2, R.id.tv_location_detail).getText().toString());
        // A row's region field holds the place's street line, separate from its name.
        assertEquals("望京街9号", row(near, 2, R.id.tv_location_region).getText().toString());

        // Position 1 is 望京花园 in the nearest-first order asserted above.
        near.performItemClick(null, 1, 1);
        ShadowActivity shadowMap = Shadows.shadowOf(map);
        // Tapping a place finishes the map screen with RESULT_OK at once, with no confirm step.
        assertEquals(Activity.RESULT_OK, shadowMap.getResultCode());
        Shadows.shadowOf(form).receiveResult(opened.intent, shadowMap.getResultCode(), shadowMap.getResultIntent());
        assertEquals("望京花园", ((TextView) form.findViewById(R.id.tx_select_address_go)).getText().toString());
        form.findViewById(R.id.btn_save_address).performClick();
        TestBackend.idleUntil(form::isFinishing);
        Shadows.shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, Shadows.shadowOf(form).getResultIntent());
        TestBackend.idleUntil(() -> "望京花园".equals(AddressListManagerActivity.userAddressBeans.get(0).getArea()));
        UserAddress saved = AddressListManagerActivity.userAddressBeans.get(0);
        // The saved coordinates are the tapped place's, 116.4745 and 39.999, not the address's
        // earlier ones.
        assertEquals(116.4745, saved.getLongitude(), 1e-6);
        assertEquals(39.999, saved.getLatitude(), 1e-6);
    }

    @Test
    public void aPointFarFromEveryPlaceListsNone() {
        // Edit mode here comes from extras alone: the point to search around and the city label,
        // with no form or account.
        Intent intent = new Intent().putExtra("editAddress", true).putExtra("city", "上海市")
                .putExtra("longitude", 121.4997).putExtra("latitude", 31.2397);
        SearchAddressActivity map = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();
        ListView near = (ListView) map.findViewById(R.id.listview_near);
        TestBackend.idleUntil(() -> near.getAdapter() != null);
        // The list still gets an adapter when nothing is near, empty rather than absent.
        assertEquals(0, near.getAdapter().getCount());
        assertEquals("上海市", ((TextView) map.findViewById(R.id.tx_change_city)).getText().toString());
    }
}
