/*
 * Checks under Robolectric that a login map and an int written through PreferencesService read
 * back from a second getInstance call, and that writing null for one key clears only that key in
 * the private "preferences" SharedPreferences file.
 */
package com.lorlara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The app-wide settings file: the remembered login (LoginHelper) and the host switch read back as their writers left them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesServiceTest {

    @Test
    public void rememberedLoginAndHostTypeReadBackAndNullForgets() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesService service = PreferencesService.getInstance(context);
        // Robolectric starts each test with an empty preferences store, so unset keys give null
        // for strings and 0 for ints.
        assertNull(service.getInfo("password"));
        assertEquals(0, service.getInt("HOST_TYPE"));

        Map<String, String> login = new HashMap<String, String>();
        login.put("name", "n1");
        login.put("password", "p1");
        service.saveInfo(login);
        service.setInt("HOST_TYPE", 2);

        PreferencesService again = PreferencesService.getInstance(context);
        assertEquals("n1", again.getInfo("name"));
        assertEquals("p1", again.getInfo("password"));
        assertEquals(2, again.getInt("HOST_TYPE"));

        // The final check reads the raw file directly to show that the null write removed the
        // password but kept the name.
        again.setPreferences("password", null);
        assertNull(PreferencesService.getInstance(context).getInfo("password"));
        assertEquals("n1", context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("name", null));
    }
}
