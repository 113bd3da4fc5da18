/*
 * Opens the search screen as the app does, either through ActivityUtils.searchActivity from a bare
 * activity or through Router.open with a link string, and turns each started intent into a built
 * screen with Router. TestBackend answers hot keys, suggestions, results, filters and the cart
 * under Robolectric. Lists.texts gathers the visible texts of a view tree for the checks. Some
 * tests set the static ActivityUtil.mSupplierId and UrlUtil.isConnected first, because the results
 * screen reads them when it loads.
 */
package com.lorlara.ui.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Search from the home page's search bar: hot keys, suggestions while typing, history, and the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Opens the search screen as the home page's search bar does (no store). */
    private static SearchNewActivity openSearch() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.searchActivity(home, 0, 0);
        // searchActivity only records a started intent; Router.next builds the SearchNewActivity
        // it asked for.
        return Router.next(home, SearchNewActivity.class);
    }

    /** Searches the text from the search screen and opens the results screen it starts. */
    private static SearchResultsActivity results(SearchNewActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search_view)).setText(text);
        search.findViewById(R.id.btnSearch).performClick();
        // The click only records the results intent; building from it gives the results screen the
        // extras the search screen sent.
        return Robolectric.buildActivity(SearchResultsActivity.class, Router.started(search, SearchResultsActivity.class)).setup().get();
    }

    @Test
    public void showsHotKeysSuggestsWhileTypingAndRemembersTheSearch() {
        SearchNewActivity search = openSearch();
        View hotKeys = search.findViewById(R.id.hot_words_layout);
        // Hot keys load asynchronously, so the backend runs until all five are shown.
        TestBackend.idleUntil(() -> Lists.texts(hotKeys).containsAll(Arrays.asList("车厘子", "坚果", "奶粉", "面霜", "牛排")));

        ((EditText) search.findViewById(R.id.et_search_view)).setText("奶");
        ListView suggestions = search.findViewById(R.id.search_list);
        // Typing one character triggers the suggestion request; both the product name and the bare
        // term must come back.
        TestBackend.idleUntil(() -> Lists.texts(suggestions).containsAll(Arrays.asList("婴儿配方奶粉", "奶粉")));
        Lists.tap(suggestions, Lists.texts(suggestions).indexOf("奶粉"));
        // Tapping a suggestion starts the results with that term as the "content" extra.
        assertEquals("奶粉", Router.started(search, SearchResultsActivity.class).getStringExtra("content"));

        SearchNewActivity again = openSearch();
        // A new search screen lists "奶粉" in its history, so tapping the suggestion recorded the
        // term.
        assertTrue(Lists.texts((View) again.findViewById(R.id.search_record_layout)).contains("奶粉"));

        SearchResultsActivity results = results(again, "智利 车厘子"); // a space in the suggestions' URL
        ListView list = results.findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(list).contains("智利车厘子 JJ级"));
        // A product that does not match the query must stay out of the list.
        assertTrue(Lists.texts(list).toString(), !Lists.texts(list).contains("新西兰佳沛金奇异果"));
    }

    @Test
    public void aServerSearchLinkWithoutAStoreListsTheResults() {
        ActivityUtil.mSupplierId = ""; // as the app starts: no store search has set it
        UrlUtil.isConnected = true; // the screens before it have checked the network
        SearchResultsActivity results = Router.open("type=SEARCH&target=坚果", SearchResultsActivity.class);
        ListView list = results.findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(list).contains("每日坚果礼盒"));
    }

    @Test
    public void resultsListTheMatchesAndPutOneIntoTheCart() throws Exception {
        DoubleTapGuard.forget();
        // A newly registered account, so its cart is expected to hold none of item 1121 before the
        // tap.
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        SearchResultsActivity results = results(openSearch(), "洗护");

        ListView list = results.findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(list).contains("氨基酸无硅油洗发水"));
        int rows = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) list).onScroll(list, 0, rows, rows); // the end of the one page
        // The last row's first child is the loading-more view, which stays GONE when there is no
        // next page.
        View loadingMore = ((ViewGroup) list.getAdapter().getView(rows - 1, null, list)).getChildAt(0);
        assertEquals("no next page is asked for", View.GONE, loadingMore.getVisibility());
        List<String> shown = Lists.texts(list);
        assertTrue(shown.toString(), !shown.contains("玻尿酸保湿面霜"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row is built and checked, and each one showing the product gets its add button
            // tapped.
            if (Lists.texts(row).contains("氨基酸无硅油洗发水")) row.findViewById(R.id.left_add_view).performClick();
        }
        TestBackend.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one unit in the cart shows the tap added the product once.
        assertEquals(1, Shopper.inCart(1121));
    }

    @Test
    public void theFilterDrawerNarrowsTheResultsByBrandAndPrice() {
        SearchResultsActivity results = results(openSearch(), "保");
        ListView list = results.findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(list).containsAll(Arrays.asList("深海鱼油软胶囊", "玻尿酸保湿面霜")));

        results.findViewById(R.id.screen_way_view).performClick(); // 筛选 opens the drawer
        GridView brands = results.findViewById(R.id.gridView_brand_condition);
        View brand = null;
        for (int i = 0; i < brands.getChildCount(); i++) {
            // The last grid child showing the brand wins; if none shows it, brand stays null and
            // the click below throws.
            if (Lists.texts(brands.getChildAt(i)).contains("海洋之心")) brand = brands.getChildAt(i).findViewById(R.id.txt_item_name);
        }
        brand.performClick();
        ((EditText) results.findViewById(R.id.ev_low_price)).setText("100");
        ((EditText) results.findViewById(R.id.ev_hight_price)).setText("200");
        results.findViewById(R.id.screen_tx_sure).performClick(); // 确定
        // Waits on the list changing, since the filtered query answers asynchronously.
        TestBackend.idleUntil(() -> !Lists.texts(list).contains("玻尿酸保湿面霜") && Lists.texts(list).contains("深海鱼油软胶囊"));
        // A product outside the chosen brand or the 100 to 200 price range must be gone.
        assertTrue(Lists.texts(list).toString(), !Lists.texts(list).contains("环保购物袋"));
    }

    @Test
    public void oneEnterOnAKeyboardOpensTheResultsOnce() {
        SearchNewActivity search = openSearch();
        EditText field = search.findViewById(R.id.et_search_view);
        field.setText("坚果");
        // Both the down and up events are sent, so a listener reacting to each would start the
        // results twice.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("坚果", Router.started(search, SearchResultsActivity.class).getStringExtra("content"));
        // Router.started has already taken the one expected start, so any further start would show
        // up here.
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void offlineTheResultsScreenIsNotBlockedAndItsFilterDrawerStaysUsable() {
        ActivityUtil.mSupplierId = "";
        UrlUtil.isConnected = false; // the screen before it found no network
        SearchResultsActivity results = Router.open("type=SEARCH&target=坚果", SearchResultsActivity.class);
        // The offline notice appears as a toast when the screen opens.
        assertEquals("网络不可用...", ShadowToast.getTextOfLatestToast());
        // The condition fails only if a dialog is still showing; the message describes that
        // failure.
        assertTrue("the loading dialog stays over the screen", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        results.findViewById(R.id.screen_way_view).performClick(); // 筛选 opens the drawer
        // With nothing loaded, the test passes only if these taps return without throwing.
        results.findViewById(R.id.view_brand_show).performClick(); // more brands: none were loaded
        results.findViewById(R.id.view_category_show).performClick(); // more categories: none were loaded
    }

    @Test
    public void eachResultsAdapterKeepsItsOwnRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two classes share this simple name in different packages, and both are checked: rows
        // added to one instance must not appear in another, so the rows are not shared between
        // instances.
        SearchResultstemAdapter one = new SearchResultstemAdapter(screen, null, null), other = new SearchResultstemAdapter(screen, null, null);
        one.addDataToFooter(Arrays.asList(new ProductBean()));
        assertEquals(0, other.getCount());
        com.lorlara.logic.homeview.SearchResultstemAdapter first = new com.lorlara.logic.homeview.SearchResultstemAdapter(screen, null, null),
                second = new com.lorlara.logic.homeview.SearchResultstemAdapter(screen, null, null);
        first.addDataToFooter(Arrays.asList(new ProductBean()));
        assertEquals(0, second.getCount());
    }

    @Test
    public void aSecondResultsScreenLeavesTheFirstItsResults() {
        ListView first = results(openSearch(), "洗护").findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(first).contains("氨基酸无硅油洗发水"));
        ListView second = results(openSearch(), "坚果").findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(second).contains("每日坚果礼盒"));
        List<String> shown = Lists.texts(first);
        // The first list must keep its own results after a second results screen has loaded
        // different ones.
        assertTrue(shown.toString(), shown.contains("氨基酸无硅油洗发水") && !shown.contains("每日坚果礼盒"));
    }
}
