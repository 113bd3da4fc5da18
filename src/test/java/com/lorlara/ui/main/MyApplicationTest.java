/*
 * Checks the application object under Robolectric. The first test covers startup: the singleton,
 * the image loader, Fresco, the screen width, and the URL constants, which must point at the
 * backend TestBackend started. The second test checks that a repeated onCreate reloads the saved
 * login cookie, uid and chosen address from preferences. The backend is started once for the class
 * before any test, so the URL constants can be compared with the address it returned.
 */
package com.lorlara.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.newLorlara.utils.SharedPreferencesUtils;
import com.lorlara.testsupport.TestBackend;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application the manifest names: how it starts, where it sends requests, what it keeps between runs. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * Base address returned by TestBackend.start, kept so every URL constant can be checked as a
     * prefix of it.
     */
    private static String server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Test
    public void startsFromTheManifestAndTalksToTheConfiguredServer() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        new SimpleDraweeView(app); // the tab bar's views need Fresco set up at start
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, MyApplication.screenWidth);

        assertEquals(server, MyApplication.BASEURL);
        assertEquals(server + "/h5/pages/", MyApplication.WEBURL);
        assertEquals(server + "/web/", MyApplication.WEBURL_NEW);
        assertEquals(server + "/api/orderPoint/", MyApplication.OrderPoint);
        assertTrue(app.getStatsBaseInfo().endsWith("&"));
    }

    @Test
    public void aNewStartRestoresTheLoginAndTheChosenAddress() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // What the login screens and the home page store during a run.
        app.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit()
                .putString("Cookies", "sessionid=abc123").commit();
        SharedPreferencesUtils.setParam(app, "uid", "42");
        app.saveAddress("7", "张三", "浙江省", "杭州市", "西湖区", "文三路", "文三路90号", "13800000000",
                120.13, 30.27, true, "家");

        // Clearing the static fields first means the asserts below can only pass if the second
        // onCreate reads the values back from storage, not because they survived in memory.
        MyApplication.cookies_value = "";
        MyApplication.uid = "";
        MyApplication.userAddress = new UserAddress();
        // Calling onCreate again on the same application acts as a fresh start without a new
        // process.
        app.onCreate();

        assertEquals("sessionid=abc123", MyApplication.cookies_value);
        assertEquals("42", MyApplication.uid);
        assertEquals("7", MyApplication.userAddress.getId());
        assertEquals("杭州市", MyApplication.userAddress.getCity());
        // Coordinates are doubles, so they are compared with a 1e-9 tolerance rather than exactly.
        assertEquals(120.13, MyApplication.userAddress.getLongitude(), 1e-9);
        assertEquals(30.27, MyApplication.userAddress.getLatitude(), 1e-9);
    }
}
