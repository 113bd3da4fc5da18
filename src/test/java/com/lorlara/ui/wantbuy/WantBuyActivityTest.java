/*
 * Opens the forum through ActivityUtil's FORUM link and builds it from the intent that link
 * starts. It then checks the screen class behind each of the three tabs by tag, checks that bylike
 * is the current tab, and checks that the post button starts the topic editor.
 */
package com.lorlara.ui.wantbuy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lorlara.R;
import com.lorlara.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

/** The want-to-buy forum (link type FORUM): three topic tabs, and the way to post a topic. */
@RunWith(RobolectricTestRunner.class)
public class WantBuyActivityTest {

    private static String tab(ShadowTabHost tabs, String tag) {
        // Each tab's content is an intent, so the class it targets names the screen that tab
        // shows.
        return Shadows.shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void forumLinkOpensTheTopicTabs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(caller, "FORUM", "", "", "");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        WantBuyActivity activity = Robolectric.buildActivity(WantBuyActivity.class, intent).setup().get();

        ShadowTabHost tabs = Shadows.shadowOf(activity.getTabHost());
        assertEquals(ByLikeView.class.getName(), tab(tabs, "bylike"));
        assertEquals(ByTimeView.class.getName(), tab(tabs, "bytime"));
        assertEquals(PurchasAbleView.class.getName(), tab(tabs, "purchasable"));
        // bylike is the tab shown when the forum opens.
        assertEquals("bylike", activity.getTabHost().getCurrentTabTag());

        // want_buy_commit starts CommitOneActivity directly, with no login step in between.
        activity.findViewById(R.id.want_buy_commit).performClick();
        assertEquals(CommitOneActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
