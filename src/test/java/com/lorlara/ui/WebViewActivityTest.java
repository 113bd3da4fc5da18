/*
 * Drives the web screen through the app's router for a shop page link: a plain Activity routes
 * "type=PAGE&target=1", and the intent it starts is used to build WebViewActivity. The test then
 * checks the loaded URL and waits for the title. It also feeds two links to the screen's
 * WebViewClient: a link to another page stays in the web view, while a product detail link becomes
 * a native detail screen.
 */
package com.lorlara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.ActivityUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** A shop page (router PAGE) in the app's web screen: the page and its title from the server, its product links opened natively. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Started once for the whole class, before any screen makes a request.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void showsThePageAndOpensItsProductLinkInTheApp() {
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only starts an intent, so nothing runs until the test builds the next
        // activity from that intent.
        ActivityUtil.GoToOtherView(banner, "type=PAGE&target=1");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                Shadows.shadowOf(banner).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The page's target 1 is appended to the web base URL.
        assertEquals(MyApplication.WEBURL + "1", shadow.getLastLoadedUrl());
        TextView title = (TextView) page.findViewById(R.id.titlebar_title);
        // The title arrives after the screen is built, so the test idles until it matches instead
        // of asserting at once.
        TestBackend.idleUntil(() -> "新人礼包".equals(title.getText().toString()));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, MyApplication.WEBURL + "2"); // a link to another page
        assertEquals(MyApplication.WEBURL + "2", shadow.getLastLoadedUrl());
        // A queryDetails link is consumed (true) instead of loaded, and its target 101 becomes the
        // detail screen's "id" extra.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                MyApplication.WEBURL + "queryDetails?type=PRODUCT&target=101"));
        Intent product = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SpecialProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("id"));
    }
}
