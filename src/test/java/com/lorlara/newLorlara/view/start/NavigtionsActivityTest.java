/*
 * Runs the first-run guide activity in Robolectric without a backend. It checks the slide count
 * and that a slide's button advances the pager. It also checks that the last slide's button opens
 * the home page, finishes the guide and stores that the guide was seen.
 */
package com.lorlara.newLorlara.view.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorlara.R;
import com.lorlara.ui.home.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The first-run guide: seven slides, the slides' buttons page on, the last one opens the home page for good. */
@RunWith(RobolectricTestRunner.class)
public class NavigtionsActivityTest {

    @Test
    public void slidesPageOnAndTheLastOneLeavesTheGuideForGood() {
        NavigtionsActivity activity = Robolectric.buildActivity(NavigtionsActivity.class).setup().get();
        assertEquals(7, activity.navigtionVP.getAdapter().getCount());

        // Pager indices start at 0, so item 4 is the fifth slide with five_btn; idling the main
        // looper lets the page change settle before the click.
        activity.setCurrentItem(4);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.five_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The click must advance exactly one slide.
        assertEquals(5, activity.navigtionVP.getCurrentItem());

        // Item 6 is the seventh and last slide, with seven_btn.
        activity.setCurrentItem(6);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.seven_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // getBoolean defaults to true here, so only a stored false for user_guide_home passes.
        assertFalse(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("user_guide_home", true));
    }
}
