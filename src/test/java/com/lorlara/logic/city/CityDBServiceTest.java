/*
 * Reads the shipped city table through CityDBService in a Robolectric app context and checks its
 * size and a search by part of the name.
 */
package com.lorlara.logic.city;

import static org.junit.Assert.assertEquals;

import com.lorlara.ui.location.pinyin.CitySortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city table shipped with the app (assets/city.csv), read through CityDBService. */
@RunWith(RobolectricTestRunner.class)
public class CityDBServiceTest {

    @Test
    public void shippedCitiesCarryTheirIndexLetterAndMatchByPartOfTheName() {
        CityDBService service = new CityDBService(RuntimeEnvironment.getApplication());
        assertEquals(20, service.queryAll().size());

        List<String> found = new ArrayList<String>();
        for (CitySortModel city : service.queryByName("州")) {
            // Name and index letter are joined, so 广州 with G becomes 广州G; the expected list also
            // fixes the order of the results.
            found.add(city.getName() + city.getSortLetters());
        }
        assertEquals("[广州G, 杭州H, 苏州S, 郑州Z, 福州F]", found.toString());
    }
}
