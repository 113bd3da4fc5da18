/*
 * Tests the tabbed home as a later launch reaches it. laterRun marks the guide as seen, builds the
 * splash, takes the home intent it starts, waits until the tab data is stored, and then builds the
 * home from that intent. The tests drive the bottom bar and pager, hide the campaign tab by
 * clearing it in the seeded data, follow links into the app, and read the cart badge. They also
 * take an update offer through to the installer intent. Seeded values a test changes are put back
 * in finally blocks, and settle runs after every test.
 */
package com.lorlara.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.fragments.active.ActiveWebFragment;
import com.lorlara.newLorlara.fragments.home.HomeFragment;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartFragment;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.classification.ClassificationHomeFragmentNew;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.mybeilou.MyBeiLouLoginView;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.startview.StartActivity;
import com.lorlara.utils.PreferencesService;
import com.lorlara.utils.UrlUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The tabbed home: its bottom bar and five pages, the campaign tab from the server's tab data, links into it, back to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * Bottom-bar buttons in pager order: clicking BUTTONS[i] must select page i.
     */
    private static final int[] BUTTONS = {R.id.rb_special, R.id.rb_category, R.id.rb_main, R.id.rb_cartlist, R.id.rb_mybeilou};

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** A later run: the splash screen fetches the tab data, then opens the home page. */
    private static HomePageActivity laterRun() {
        // Storing user_guide_home as false before the splash is built makes this a later run.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("user_guide_home", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The home intent is taken now but used only once tabData is saved, since the home reads
        // the tab data as it starts.
        Intent next = Screens.next(start, HomePageActivity.class);
        // On a device the splash's 500 ms cover its request; Robolectric plays the wait out at once, so the home page
        // opens when the answer is in.
        TestBackend.idleUntil(() -> !PreferencesService.getInstance(start).getString("tabData", "").isEmpty());
        return Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
    }

    @After
    public void settle() {
        Screens.settle();
    }

    @Test
    public void theBottomBarSwitchesBetweenTheFivePages() {
        HomePageActivity home = laterRun();
        ViewPager pager = home.findViewById(R.id.viewPager_home);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("the server marks its campaign tab as the one to open on", 2, pager.getCurrentItem());

        Class<?>[] shown = {HomeFragment.class, ClassificationHomeFragmentNew.class, ActiveWebFragment.class,
                ShoppingCartFragment.class, MyBeiLouLoginView.class};
        for (int i = 0; i < BUTTONS.length; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(((RadioButton) home.findViewById(BUTTONS[i])).isChecked());
            // Each page is checked by type through the adapter's getItem.
            assertTrue(shown[i].isInstance(pages.getItem(i)));
        }
    }

    @Test
    public void withoutACampaignInTheTabDataItsTabIsHiddenAndTheHomeOpens() {
        // The previous campaign value is kept and written back in finally, so later tests still
        // have the campaign tab.
        Object campaign = ShopSeed.set("", "activityTab", null);
        try {
            HomePageActivity home = laterRun();
            assertEquals(View.GONE, home.findViewById(R.id.rb_main).getVisibility());
            // With no campaign, the pager opens on page 0 instead of 2.
            assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager_home)).getCurrentItem());
        } finally {
            ShopSeed.set("", "activityTab", campaign);
        }
    }

    @Test
    public void theCampaignTabShowsTheServersCampaignPage() {
        HomePageActivity home = laterRun();
        home.findViewById(R.id.rb_main).performClick();
        ViewPager pager = home.findViewById(R.id.viewPager_home);
        // Page 2 is the campaign fragment, whose web view loads the page path given in the tab
        // data.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertEquals(MyApplication.BASEURL + "/h5/pages/2",
                Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        HomePageActivity home = laterRun();
        // The same ACTION_DOWN event is dispatched twice with no wait: the first shows the toast
        // and keeps the activity, and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出一指遥", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLinkIntoTheAppOpensItsScreenOverTheHomePage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("easyondcn://products/101")).addCategory(Intent.CATEGORY_BROWSABLE);
        // from outside the app (a browser): the system resolves it by the manifest's filters
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(HomePageActivity.class.getName(), target.name);
        assertTrue(target.exported);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, link).setup().get();
        // Launched with a products link, the home opens that product's detail over itself.
        assertEquals("101", Screens.next(home, SpecialProductDetailsActivity.class).getStringExtra("id"));

        // A link arriving at the running home through onNewIntent switches the pager to page 3,
        // the cart.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("easyondcn://cart/")));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager_home)).getCurrentItem());
    }

    @Test
    public void theCartButtonShowsHowManyItemsTheSignedInCartHolds() {
        String phone = Accounts.register("abc123");
        Shopper.signIn(phone, "abc123");
        // Quantity 2 of offer 1011 plus 1 of offer 1021 are added on the server before the home is
        // built, so the badge sums them: 2 + 1 = 3.
        Shopper.data(Shopper.post(UrlUtil.NewEndpoint + "/cart/add", "{\"offerItemId\":1011,\"quantity\":2}"));
        Shopper.data(Shopper.post(UrlUtil.NewEndpoint + "/cart/add", "{\"offerItemId\":1021,\"quantity\":1}"));

        HomePageActivity home = laterRun();
        TextView badge = home.findViewById(R.id.txt_message_unread);
        TestBackend.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        // Signing out lets later tests start signed out.
        Accounts.signOut();
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedDownloadedAndHandedToTheInstaller() {
        // A newer version with content and a download URL is seeded; finally puts all three back
        // to empty.
        ShopSeed.set("appUpdate", "ver", "9.9");
        ShopSeed.set("appUpdate", "content", "修复已知问题");
        ShopSeed.set("appUpdate", "downloadUrl", MyApplication.BASEURL + "/download/lorlara.apk");
        try {
            // Built directly rather than through laterRun; the offer comes as the application's
            // latest popup window.
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            TestBackend.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View offer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.title)).getText().toString());
            assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.content)).getText().toString());

            offer.findViewById(R.id.download).performClick();
            Intent[] install = new Intent[1];
            // Drains the started intents until an ACTION_VIEW one appears, skipping others; the
            // one-slot array holds it because a lambda cannot assign a local.
            TestBackend.idleUntil(() -> {
                Intent next = Shadows.shadowOf(home).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
                return install[0] != null;
            });
            // The package-archive MIME type is what hands the downloaded file to the installer.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        } finally {
            ShopSeed.set("appUpdate", "ver", "");
            ShopSeed.set("appUpdate", "content", "");
            ShopSeed.set("appUpdate", "downloadUrl", "");
        }
    }
}
