/*
 * Walks the app from its launcher activity to the home page under Robolectric and prints each
 * screen's texts, against the backend started once in backend. run opens each screen, pages
 * through the guide when it appears, then waits for the next started activity. showTabs clicks
 * each visible bottom tab and prints the page it selects, waiting for the home tab's rows. shows
 * and Screens.texts turn a view tree into the printed text.
 */
package com.lorlara.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.newLorlara.view.start.NavigtionsActivity;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.home.HomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The README's start command, not a test (the suite runs only *Test classes): starts the backend stand-in, launches
 * the manifest's launcher activity under Robolectric, follows the start chain as a user would (through the guide on
 * this first run), prints what each screen shows, then each of the home page's five tabs.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The order matches the bottom bar. For a hidden button the loop index is printed; otherwise
     * the pager's item after the click is printed.
     */
    private static final int[] TAB_BUTTONS = {R.id.rb_special, R.id.rb_category, R.id.rb_main, R.id.rb_cartlist, R.id.rb_mybeilou};

    @BeforeClass
    public static void backend() {
        System.out.println("\nbackend stand-in: " + TestBackend.start());
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomePageActivity home = run(launcher);
        showTabs(home);
        Screens.settle();
    }

    /** Opens the launcher activity and follows the screens it opens until the home page. */
    private static HomePageActivity run(Intent launcher) throws Exception {
        Activity screen = open(launcher);
        // Loops until a home page opens; a screen that starts nothing ends the run with an
        // AssertionError.
        while (!(screen instanceof HomePageActivity)) {
            if (screen instanceof NavigtionsActivity) {
                NavigtionsActivity guide = (NavigtionsActivity) screen;
                // Each slide is selected and the looper idled before printing, so the slide's
                // views hold their texts when read.
                int slides = guide.navigtionVP.getAdapter().getCount();
                for (int i = 0; i < slides; i++) {
                    guide.setCurrentItem(i);
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    System.out.println("   slide " + (i + 1) + ": " + shows(guide.getWindow().getDecorView()));
                }
                System.out.println("   (taps the button of the last slide)");
                guide.findViewById(R.id.seven_btn).performClick();
            }
            Intent next = null;
            // Up to 100 steps of 100 ms, ten seconds of looper time, are played for the screen to
            // start its successor.
            for (int i = 0; next == null && i < 100; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                next = Shadows.shadowOf(screen).getNextStartedActivity();
                // An intent without a component cannot be opened by class name, so it is skipped
                // and the wait goes on.
                if (next != null && next.getComponent() == null) {
                    next = null; // the system's permission dialog
                }
            }
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing");
            }
            Screens.settle(); // Robolectric plays the splash's wait out at once: its request's answer comes in here
            screen = open(next);
        }
        return (HomePageActivity) screen;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; asSubclass fails at once if it is not
        // an activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views exist when their
        // texts are printed.
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        // The home page and the guide are printed by showTabs and the slide loop, so they are not
        // printed twice here.
        if (!(a instanceof HomePageActivity) && !(a instanceof NavigtionsActivity)) {
            System.out.println("   shows: " + shows(a.getWindow().getDecorView()));
        }
        return a;
    }

    /** The bottom bar, then each tab's page as the user opens it; the home tab row by row once the server answered. */
    private static void showTabs(HomePageActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager_home);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        System.out.println("   bottom bar: " + shows(home.findViewById(R.id.bar_bottom)) + ", opened on tab " + pager.getCurrentItem());
        for (int tab = 0; tab < TAB_BUTTONS.length; tab++) {
            View button = home.findViewById(TAB_BUTTONS[tab]);
            // A hidden button is reported and skipped without a click.
            if (button.getVisibility() != View.VISIBLE) {
                System.out.println("-- tab " + tab + ": hidden");
                continue;
            }
            button.performClick();
            // The page is looked up from the item the pager moved to after the click, not from the
            // loop index.
            Fragment page = pages.getItem(pager.getCurrentItem());
            System.out.println("-- tab " + pager.getCurrentItem() + ": " + page.getClass().getSimpleName());
            if (tab == 0) {
                showHomeTab(page.getView());
            } else {
                // The other tabs get the looper settled first so that their loads run before their
                // texts are read.
                Screens.settle();
                WebView web = page.getView().findViewById(R.id.webView);
                if (web != null) {
                    System.out.println("   web page: " + Shadows.shadowOf(web).getLastLoadedUrl());
                }
                System.out.println("   shows: " + shows(page.getView()));
            }
        }
    }

    private static void showHomeTab(View page) {
        ListView list = page.findViewById(R.id.home_lv);
        // More than two rows is taken as the server's answer having arrived.
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        System.out.println("   channels: " + shows(page.findViewById(R.id.tv_tabl1)) + " " + shows(page.findViewById(R.id.tv_tabl2)));
        Adapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh with no recycled view, and rows without text are left out.
            List<String> row = Screens.texts(rows.getView(i, null, list));
            if (!row.isEmpty()) {
                System.out.println("   row " + i + ": " + String.join(" | ", row));
            }
        }
    }

    private static String shows(View v) {
        List<String> texts = Screens.texts(v);
        // A view tree with no text prints as (pictures only) instead of an empty string.
        return texts.isEmpty() ? "(pictures only)" : String.join(" | ", texts);
    }
}
