/*
 * Checks the want-to-buy forum's tab screens, the signed-in user's own topics and a topic's detail
 * page against the seeded test backend. Each tab activity is built directly from an intent. Each
 * list is waited on until its wrapped adapter has rows, and rows are matched by rendering each one
 * and searching it for a title. Two tests change seeded topic 1 so that the next page fails, then
 * check that the loading footer hides. nextPageFails restores that seed in a finally block so
 * later tests see the original data.
 */
package com.lorlara.ui.wantbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.ShareActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Want-to-buy topics: browsing them (the forum's tabs), one's own topics, and a topic's page with replies and votes. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static ListAdapter rows(ListView list) {
        // The list's adapter is cast to a HeaderViewListAdapter and the rows are read from the
        // adapter it wraps; null means the list has no adapter yet.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Whether the list, once filled, shows a row with this title. */
    private static boolean shows(final ListView list, String title) {
        return times(list, title) > 0;
    }

    /** How many of the list's rows, once it is filled, show this title. */
    private static int times(final ListView list, String title) {
        // Counting starts only once at least one row is in, so a list that has not loaded is never
        // counted as zero.
        TestBackend.idleUntil(() -> rows(list) != null && rows(list).getCount() > 0);
        int n = 0;
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row view is built fresh with no convert view and searched for the title; a row
            // counts once even if the title appears in it twice.
            if (!Shopper.withText(rows(list).getView(i, null, list), title).isEmpty()) n++;
        }
        return n;
    }

    @Test
    public void mostLikedTabListsApprovedTopicsAndOpensOne() {
        // the forum's first tab, as WantBuyActivity fills it
        ByLikeView tab = Robolectric.buildActivity(ByLikeView.class,
                new Intent(RuntimeEnvironment.getApplication(), ByLikeView.class)).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertTrue(shows(list, "想买荷兰2段奶粉"));
        // Clicks list position 1; the intent it starts carries topic 1's id and its APPROVED
        // status.
        list.performItemClick(null, 1, 0);
        Intent it = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals(ToBuyDetailsActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("id"));
        assertEquals("APPROVED", it.getStringExtra("status"));
    }

    @Test
    public void newestTabStopsItsLoadingFooterWhenTheNextPageFails() {
        ByTimeView tab = Robolectric.buildActivity(ByTimeView.class,
                new Intent(RuntimeEnvironment.getApplication(), ByTimeView.class)).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertTrue(shows(list, "想买荷兰2段奶粉"));
        TestBackend.idleUntil(() -> tab.mLoadMoreDatas != null); // the page after it, empty
        nextPageFails(list);
    }

    @Test
    public void mostLikedTabStopsItsLoadingFooterWhenTheNextPageFails() {
        ByLikeView tab = Robolectric.buildActivity(ByLikeView.class,
                new Intent(RuntimeEnvironment.getApplication(), ByLikeView.class)).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertTrue(shows(list, "想买荷兰2段奶粉"));
        TestBackend.idleUntil(() -> tab.mLoadMoreDatas != null);
        nextPageFails(list);
    }

    /**
     * Scrolls to the end of the list as a user would while the server fails the next page (a topic
     * on it has lost its voters), and waits for the loading footer to go.
     */
    private static void nextPageFails(ListView list) {
        // set returns the old value, which finally puts back; removing the voters of an approved
        // topic 1 makes the server fail the page that lists it.
        Object status = ShopSeed.set("topics.1", "status", "APPROVED");
        Object voters = ShopSeed.set("topics.1", "voters", null);
        try {
            // rows includes the footer, so rows - 1 is the loading footer's position.
            int rows = list.getAdapter().getCount();
            ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            ((AbsListView.OnScrollListener) list).onScroll(list, 0, rows, rows);
            // The list is its own scroll listener; a touch scroll and then a scroll with the last
            // row in view ask for the next page and show the footer's first child.
            View loading = ((ViewGroup) list.getAdapter().getView(rows - 1, null, list)).getChildAt(0);
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The failed page must hide the footer again, or it would spin on.
            TestBackend.idleUntil(() -> loading.getVisibility() == View.GONE);
        } finally {
            // The two seeded values are restored in the reverse order of setting them.
            ShopSeed.set("topics.1", "voters", voters);
            ShopSeed.set("topics.1", "status", status);
        }
    }

    @Test
    public void myTopicsAreTheAuthorsOwn() {
        // The second seeded account's topics are expected to include the one checked below.
        Accounts.signIn("13800000002", "654321");
        IWanbuyActivity mine = Robolectric.buildActivity(IWanbuyActivity.class).setup().get();
        assertTrue(shows((ListView) mine.findViewById(R.id.list), "想买荷兰2段奶粉"));
        // The post-a-wish button leads to the topic editor.
        Shopper.withText(mine.getWindow().getDecorView(), "发布心愿").get(0).performClick();
        Router.started(mine, CommitOneActivity.class);
    }

    @Test
    public void purchasableTabListsATopicOnceWhoseBuyButtonOpensItsProduct() {
        PurchasAbleView tab = Robolectric.buildActivity(PurchasAbleView.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchasAbleView.class)).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list);
        assertTrue(shows(list, "想买玻尿酸保湿面霜"));
        // its row, the last one, is in view, so the list asks for the page after it: nothing is listed twice
        TestBackend.idleUntil(() -> tab.mLoadMoreDatas != null);
        // The count is taken again after the next page has come back, so a topic repeated from
        // that page would count as 2.
        assertEquals(1, times(list, "想买玻尿酸保湿面霜"));
        list.performItemClick(null, 1, 0);
        // Router.next returns the started topic screen itself.
        ToBuyDetailsActivity topic = Router.next(tab, ToBuyDetailsActivity.class);
        TextView title = (TextView) topic.findViewById(R.id.sItemTitle);
        TestBackend.idleUntil(() -> "想买玻尿酸保湿面霜".equals(title.getText().toString()));
        View buy = topic.findViewById(R.id.buy_it);
        // This purchasable topic shows its buy button, which opens the product with id 111.
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        assertEquals("111", Router.started(topic, ProductDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void topicPageTakesARepliesAndAVote() throws Exception {
        // Signs in the first account so that the reply and the vote below are made by it.
        Accounts.signIn("13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // GoToOtherView with a TOPICS query starts the topic page for target 1.
        ActivityUtil.GoToOtherView(from, "type=TOPICS&target=1");
        Intent it = Shadows.shadowOf(from).getNextStartedActivity();
        ToBuyDetailsActivity topic = Robolectric.buildActivity(ToBuyDetailsActivity.class, it).setup().get();
        final TextView title = (TextView) topic.findViewById(R.id.sItemTitle);
        TestBackend.idleUntil(() -> "想买荷兰2段奶粉".equals(title.getText().toString()));
        ListView replies = (ListView) topic.findViewById(R.id.comment_list);
        TestBackend.idleUntil(() -> Lists.texts(replies).contains("同求补货"));
        // The replier shows under this name, and the list's texts serve as the assertion message.
        assertTrue(Lists.texts(replies).toString(), Lists.texts(replies).contains("罗拉用户")); // the replier

        topic.findViewById(R.id.share_btn).performClick();
        Router.started(topic, ShareActivity.class);

        ((EditText) topic.findViewById(R.id.etContent)).setText("我也想要");
        Shopper.withText(topic.findViewById(android.R.id.content), "发送").get(0).performClick();
        // Sending is checked on the server's reply list and not on the screen.
        TestBackend.idleUntil(() -> Shopper.get(UrlUtil.Endpoint + "topics/1/replies/").body.contains("我也想要"));

        topic.findViewById(R.id.like_btn).performClick();
        // The vote is taken as recorded once the voted endpoint answers 200 for topic 1.
        TestBackend.idleUntil(() -> Shopper.get(UrlUtil.Endpoint + "user/topics/voted/1").code == 200);
    }
}
