/*
 * Opens member pages the way a server link does. ActivityUtil.GoToOtherView is given a "type=..."
 * string, and follow checks the intent it starts and turns it into the real activity. The tests
 * then check the member centre's web pages against the session id, the rates list, the about text,
 * and the contact page's clipboard copy and web link. Only the member-centre test signs in first.
 */
package com.lorlara.ui.mybeilou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The member centre (link MEMBER_CENTER) and the "my" tab's menu pages: exchange rates, about, contact. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Follows a server link of this type from a screen and opens the screen it starts. */
    private static <T extends Activity> T follow(String type, Class<T> expected) {
        // A bare Activity is enough as the link's source, since only the intent it starts is used.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(from, "type=" + type);
        Intent it = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails here with both class names if the link type routes somewhere else, instead of
        // failing later with a cast or null error.
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    @Test
    public void memberCentreLoadsTheShopOfTheSession() {
        Accounts.signIn("13800000001", "123456");
        MemberCenterActivity centre = follow("MEMBER_CENTER", MemberCenterActivity.class);
        // The WebView is taken as the container's first child rather than found by its own id.
        final WebView web = (WebView) ((ViewGroup) centre.findViewById(R.id.fl_web_container)).getChildAt(0);
        // The expected URL embeds the current session id, so it has to be built after signing in.
        final String shop = UrlUtil.WEBURL_NEW + "vipShop/loadVipShop?sessionId=" + NetUtil.getSessionId();
        // The page loads asynchronously, so the test waits until the last loaded URL matches
        // instead of asserting at once.
        TestBackend.idleUntil(() -> shop.equals(Shadows.shadowOf(web).getLastLoadedUrl()));

        // The title bar's right button switches the same WebView to the exchange-record page,
        // again keyed by the session id.
        centre.findViewById(R.id.titlebar_right).performClick();
        assertEquals(UrlUtil.WEBURL_NEW + "vipShop/toExchangeRecord?sessionId=" + NetUtil.getSessionId(), Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void ratesListEveryCurrency() {
        RatesActivity rates = follow("RATES", RatesActivity.class);
        final LinearLayout rows = (LinearLayout) rates.findViewById(R.id.currency_area_2);
        TestBackend.idleUntil(() -> rows.getChildCount() > 0);
        // Five rows are expected; row 1 must be the US dollar with a rate of 7.18.
        assertEquals(5, rows.getChildCount());
        assertEquals("美元(USD)", ((TextView) rows.getChildAt(1).findViewById(R.id.currency_item_tv1)).getText().toString());
        assertEquals("7.18", ((TextView) rows.getChildAt(1).findViewById(R.id.currency_item_tv4)).getText().toString());
    }

    @Test
    public void aboutAndContactPages() {
        AboutActivity about = follow("ABOUTMETAO", AboutActivity.class);
        assertEquals("一指遥  版本3.1.4", ((TextView) about.findViewById(R.id.version_info)).getText().toString());

        ContantUsActivity contact = follow("CONTACTUS", ContantUsActivity.class);
        // Tapping the WeChat text copies the account name to the clipboard and shows a toast; it
        // starts no activity.
        contact.findViewById(R.id.txt_weixin).performClick();
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAMPLE_SHOP", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信帐号已复制，请打开微信搜索公众号", ShadowToast.getTextOfLatestToast());
        // The Weibo text, by contrast, opens WebViewActivity with the page address in the
        // WebSiteUrl extra.
        contact.findViewById(R.id.txt_weibo).performClick();
        Intent web = Shadows.shadowOf(contact).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://weibo.com/u/1000000000?topnav=1&wvr=6&topsug=1&is_hot=1", web.getStringExtra("WebSiteUrl"));
    }
}
