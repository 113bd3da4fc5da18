/*
 * Checks that the customer-service shortcut starts KeFuWebViewActivity. It also checks that the
 * activity's WebView loads the chat page with the signed-in user's details appended as an encoded
 * info parameter. The id, nickname and phone come from the LoginCookies preferences, and the
 * session cookie comes from the static HttpsUtil.cookies_value.
 */
package com.lorlara.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorlara.R;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.utils.HttpsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Online customer service: the chat page, with the signed-in user's details, in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class KeFuWebViewActivityTest {

    @Test
    public void opensTheChatPageOfTheSignedInUser() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit()
                .putString("id", "7").putString("nickname", "小明").putString("phone", "13800000000").commit();
        // The cookie is static and shared by every test in the JVM, so it is reset in finally even
        // if the call throws.
        HttpsUtil.cookies_value = "sessionid=t1";
        try {
            ActivityUtils.serviceActivity(caller);
        } finally {
            HttpsUtil.cookies_value = "";
        }
        // Under Robolectric the shortcut only records the intent; the activity is then built from
        // that intent so it sees the same extras.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(KeFuWebViewActivity.class.getName(), intent.getComponent().getClassName());

        KeFuWebViewActivity activity = Robolectric.buildActivity(KeFuWebViewActivity.class, intent).setup().get();
        String loaded = Shadows.shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://chat8.live800.com/live800/chatClient/chatbox.jsp?"));
        // The suffix is the URL-encoded info value, in which the stored id 7 and the phone number
        // appear.
        assertTrue(loaded, loaded.endsWith("&info=" + "userId%3D7%26name%3D%E5%B0%8F+13800000000+id%3A7"));
    }
}
