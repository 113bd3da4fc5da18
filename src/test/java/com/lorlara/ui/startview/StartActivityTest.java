/*
 * Drives the app's launch screen under Robolectric against a test backend started once for the
 * class, and follows each screen a screen hands on to in order to see where a run ends up. Whether
 * the guide is done is read from the user_guide_home flag in the MyPrefsFile preferences. Tests
 * set that flag to false to skip the guide. The splash advert comes only after a home page has
 * stored a visible flag in splashinfo. The advert test puts its seeded advert back to inactive in
 * a finally block, so later tests start without one.
 */
package com.lorlara.ui.startview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorlara.R;
import com.lorlara.newLorlara.view.start.NavigtionsActivity;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.ActivityListView;
import com.lorlara.ui.home.HomePageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher's splash opens the guide on a first run, the splash advert while one runs, else the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any of the class's tests, and every test below reads the shop's data
        // from it.
        TestBackend.start();
    }

    private static SharedPreferences prefs(String name) {
        // Opens the application's private preferences file of that name; the tests use it both to
        // seed the first-run flag and to check what the app wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @After
    public void settle() {
        Screens.settle();
    }

    @Test
    public void aFirstRunGoesThroughTheGuideToTheHomePage() {
        // Nothing is written to the preferences before this point, so the splash treats the run as
        // a first one and hands on to the guide.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        NavigtionsActivity guide = Screens.follow(start, NavigtionsActivity.class);
        assertTrue(start.isFinishing());
        // The guide's pager holds seven pages and seven_btn sits on the last one, index 6, so the
        // test moves there before tapping it.
        assertEquals(7, guide.navigtionVP.getAdapter().getCount());

        guide.setCurrentItem(6);
        guide.findViewById(R.id.seven_btn).performClick();
        Screens.follow(guide, HomePageActivity.class);
        assertTrue(guide.isFinishing());
        // Finishing the guide stores false under user_guide_home; the default of true makes this
        // assertion fail if nothing was written.
        assertFalse(prefs("MyPrefsFile").getBoolean("user_guide_home", true));
    }

    @Test
    public void aLaterRunOpensTheHomePageStraightAway() {
        // commit writes synchronously, so the flag is already stored when the splash is built on
        // the next line.
        prefs("MyPrefsFile").edit().putBoolean("user_guide_home", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Screens.follow(start, HomePageActivity.class);
    }

    @Test
    public void aRunningSplashAdvertComesFirstAndATapOnItOpensItsTarget() {
        prefs("MyPrefsFile").edit().putBoolean("user_guide_home", false).commit();
        // Marks the first seeded splash advert as running; the finally block sets it back so no
        // other test sees it.
        ShopSeed.set("splashes.0", "active", true);
        try {
            // The home page of an earlier run fetches the splash adverts and keeps the running one.
            Robolectric.buildActivity(HomePageActivity.class).setup();
            // Waits until the home page has stored visiable as true in splashinfo, because the
            // advert is expected only once that flag is set.
            TestBackend.idleUntil(() -> prefs("splashinfo").getBoolean("visiable", false));

            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // next returns the intent the splash started, not a running screen, so the advert is
            // built by hand from that intent below.
            Intent shown = Screens.next(start, StartAdvertActivity.class);
            assertTrue(shown.getStringExtra("photo").endsWith("/img/splash-1.png"));
            // Robolectric runs the advert's 3 s fade at once when the looper idles, so the tap comes right at its start.
            ActivityController<StartAdvertActivity> advertShown = Robolectric.buildActivity(StartAdvertActivity.class, shown).create();
            StartAdvertActivity advert = advertShown.get();
            advert.findViewById(R.id.logo_bg).performClick();
            advertShown.start().resume().visible();
            HomePageActivity home = Screens.follow(advert, HomePageActivity.class);
            // The advert's target, an activity list with id 1, is reached through the home page
            // and not directly.
            ActivityListView target = Screens.follow(home, ActivityListView.class);
            assertEquals("1", target.getIntent().getStringExtra("id"));
        } finally {
            ShopSeed.set("splashes.0", "active", false);
        }
    }
}
