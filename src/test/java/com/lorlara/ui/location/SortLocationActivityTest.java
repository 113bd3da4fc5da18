/*
 * Builds the city picker and checks that its list is sorted by sort letter. Typing a city name
 * into the search field narrows the list to one entry, and tapping it must set result code 101,
 * put the city's name in the "city" extra and finish the screen.
 */
package com.lorlara.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.ui.location.pinyin.CitySortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The city picker the address screens open (request 210): cities by initial, the chosen one returned with 101. */
@RunWith(RobolectricTestRunner.class)
public class SortLocationActivityTest {

    @Test
    public void listsCitiesByInitialAndReturnsTheChosenCity() {
        SortLocationActivity activity = Robolectric.buildActivity(SortLocationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.sort_city_list);
        assertTrue(list.getAdapter().getCount() > 1);
        // Checking each pair of neighbours with compareTo proves the whole list is in
        // non-decreasing letter order; equal letters may sit side by side.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            String before = ((CitySortModel) list.getAdapter().getItem(i - 1)).getSortLetters();
            String letter = ((CitySortModel) list.getAdapter().getItem(i)).getSortLetters();
            assertTrue(before + " before " + letter, before.compareTo(letter) <= 0);
        }

        ((EditText) activity.findViewById(R.id.sort_city_search)).setText("上海");
        // The count is checked at once after setText, so the filter has to apply without idling.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(101, shadow.getResultCode());
        assertEquals("上海", shadow.getResultIntent().getStringExtra("city"));
        assertTrue(activity.isFinishing());
    }
}
