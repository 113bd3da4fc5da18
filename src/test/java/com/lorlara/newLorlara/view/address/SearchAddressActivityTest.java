package com.lorlara.newLorlara.view.address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.location.SortLocationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The map screen the address form opens (request 110). Its places come from AMap's map, search and location services,
 * which answer nothing here (no device, no network), so only the city that scopes the search can be shown changing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void opensFromTheAddressFormAndSearchesInThePickedCity() {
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
        Shadows.shadowOf(search).receiveResult(pick.intent, shadow.getResultCode(), shadow.getResultIntent());

        assertEquals("上海", ((TextView) search.findViewById(R.id.tx_change_city)).getText().toString());
    }
}
