/*
 * Opens the sale and channel screens, mostly through Router with the links the server sends,
 * against the test backend. Each test checks what their lists show and which screen a tap starts.
 * Lists are read with Lists.texts, and waits idle the main looper until the expected texts appear.
 * Some tests change the backend's seed through ShopSeed and restore it in a finally block, because
 * every test in the class shares that state. Offline cases first load a screen online, then build
 * it again through offlineList with no active network, to check what it keeps from its last load.
 */
package com.lorlara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorlara.R;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.searchview.CategoryFragment;
import com.lorlara.ui.searchview.SearchActivity;
import com.lorlara.ui.special.SpecialDetails;
import com.lorlara.ui.special.SpecialDetails2;
import com.lorlara.ui.special.SpecialDetails3;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.ui.special.SpecialSaleActivity;
import com.lorlara.ui.special.SpecialSetActivity;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The sales and channels that server links open: flash-sale home, a set of sales, one sale, an activity, collections, the overseas channel. */
@RunWith(RobolectricTestRunner.class)
public class SalesAndChannelsTest {

    /**
     * Must run before any screen is built, so that the app's base URL points at the backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Waits until the list shows all the texts, then returns what it shows. */
    private static List<String> shows(ListView list, String... texts) {
        TestBackend.idleUntil(() -> {
            List<String> shown = Lists.texts(list);
            // Keeps waiting while any given text is missing; order and extra texts don't matter,
            // and with no texts the condition holds after the first idle.
            for (String t : texts) if (!shown.contains(t)) return false;
            return true;
        });
        return Lists.texts(list);
    }

    /** The row of the list whose rendering shows the text. */
    private static View rowWith(ListView list, String text) {
        // Renders each adapter position again with a null convertView, header and footer included,
        // so the returned row is a fresh view and not the one on screen; tests click a child of
        // it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Lists.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void flashSaleHomeListsTheSalesAndOpensOne() {
        UrlUtil.isConnected = true; // the screens before it have checked the network
        SpecialSaleActivity home = Router.open("type=SPECIALHOME", SpecialSaleActivity.class);
        ListView list = home.findViewById(R.id.list);
        shows(list, "进口水果周", "保税仓周年庆");
        Lists.tap(list, 1); // the header: no sale
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        // Position 2 is the first sale under the header, and it opens the sale with id "1".
        Lists.tap(list, 2);
        assertEquals("1", Router.started(home, SpecialDetails.class).getStringExtra("id"));
    }

    @Test
    public void flashSaleHomeWithoutGuidesStillListsTheSales() {
        UrlUtil.isConnected = true;
        ShopSeed.set("specials.2", "guide", false); // no guide: the banner gets an empty image list
        // The finally block restores the guide flag even when the assertion fails, because later
        // tests in the class read the same backend state.
        try {
            SpecialSaleActivity home = Router.open("type=SPECIALHOME", SpecialSaleActivity.class);
            shows((ListView) home.findViewById(R.id.list), "进口水果周", "保税仓周年庆");
        } finally {
            ShopSeed.set("specials.2", "guide", true);
        }
    }

    @Test
    public void specialSetListsItsSalesUnderItsName() {
        SpecialSetActivity set = Router.open("easyondcn://specialset/3", SpecialSetActivity.class);
        ListView list = set.findViewById(R.id.category_list);
        shows(list, "全球好物节", "进口水果周", "保税仓周年庆");
        // Position 1 is the set's header, so position 3 is the second sale, with id "2".
        Lists.tap(list, 3);
        assertEquals("2", Router.started(set, SpecialDetails.class).getStringExtra("id"));
    }

    @Test
    public void specialSetIgnoresTapsOnItsHeaderAndFooter() {
        SpecialSetActivity set = Router.open("easyondcn://specialset/3", SpecialSetActivity.class);
        ListView list = set.findViewById(R.id.category_list);
        shows(list, "全球好物节", "进口水果周", "保税仓周年庆");
        Lists.tap(list, 1); // the set's own header: no sale
        Lists.tap(list, list.getAdapter().getCount() - 1); // the footer
        // Neither tap may start any screen.
        assertNull(Shadows.shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void specialSetOpenedOfflineShowsItsLastList() {
        // Loads the set online once, so the screen has a last list to fall back on when
        // offlineList builds it again.
        shows(Router.open("easyondcn://specialset/3", SpecialSetActivity.class).findViewById(R.id.category_list), "进口水果周", "保税仓周年庆");
        List<String> shown = offlineList(SpecialSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialSetActivity.class).putExtra("id", "3"));
        // shown.toString() is the failure message, so a failing run prints what the offline screen
        // actually showed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全球好物节", "进口水果周", "保税仓周年庆")));
    }

    @Test
    public void flashSaleHomeNamesTheSalesItLoadsMore() {
        UrlUtil.isConnected = true; // the screens before it have checked the network
        SpecialSaleActivity home = Router.open("type=SPECIALHOME", SpecialSaleActivity.class);
        ListView list = home.findViewById(R.id.list);
        shows(list, "进口水果周", "保税仓周年庆");
        // Counts every adapter position, header and footer included, as the total for the scroll
        // call.
        int rows = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) list).onScroll(list, 0, rows, rows); // its end: the next page
        TestBackend.idleUntil(() -> Collections.frequency(Lists.texts(list), "满199包邮") > 1); // the upcoming sale again
        List<String> shown = Lists.texts(list);
        // Each loaded page must name its upcoming sale as often as it lists that sale, for example
        // 2 and 2 after the second page.
        assertEquals(shown.toString(), Collections.frequency(shown, "满199包邮"), Collections.frequency(shown, "保税仓周年庆"));
    }

    @Test
    public void saleDetailShowsItsProductsAndOpensOne() {
        SpecialDetails sale = Router.open("type=SPECIAL&target=1", SpecialDetails.class);
        ListView list = sale.findViewById(R.id.category_list);
        shows(list, "智利车厘子 JJ级", "新西兰佳沛金奇异果");
        // The click goes to the item2 view inside the row that shows the product, not to the row
        // itself.
        rowWith(list, "新西兰佳沛金奇异果").findViewById(R.id.item2).performClick();
        Intent it = Router.started(sale, SpecialProductDetailsActivity.class);
        // The product screen gets both the product id and its sku id.
        assertEquals("102", it.getStringExtra("id"));
        assertEquals("1021", it.getStringExtra("skuId"));
    }

    @Test
    public void saleTheServerNoLongerHasStopsItsLoader() {
        Router.open("type=SPECIAL&target=999", SpecialDetails.class); // a link to a sale that is gone: the server answers 404
        Dialog loader = ShadowDialog.getLatestDialog(); // the answer may already have come while the screen opened
        // Checks that the loader dialog shows its loading text; the wait below then passes only
        // once the 404 answer has dismissed it, and otherwise fails at the backend timeout.
        assertTrue(Lists.texts(loader.getWindow().getDecorView()).contains("加载中..."));
        TestBackend.idleUntil(() -> !loader.isShowing());
    }

    @Test
    public void activityListsItsProductsAndOpensOne() {
        ActivityListView activity = Router.open("type=ACTIVITY&target=1", ActivityListView.class);
        ListView list = activity.findViewById(R.id.category_list);
        shows(list, "智利车厘子 JJ级", "每日坚果礼盒", "五常稻花香大米", "澳洲谷饲西冷牛排");
        // Same item2 click as in the sale detail; the started product screen must get id "106".
        rowWith(list, "每日坚果礼盒").findViewById(R.id.item2).performClick();
        assertEquals("106", Router.started(activity, ProductDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void collectionsListOpensACollectionAndItsProduct() {
        CollectionListActivity collections = Router.open("easyondcn://collections/", CollectionListActivity.class);
        ListView list = collections.findViewById(R.id.category_list);
        shows(list, "宝宝的第一口", "早餐搭配");
        Lists.tap(list, 1);
        CollectionDetailsActivity detail = Router.next(collections, CollectionDetailsActivity.class);
        ListView products = detail.findViewById(R.id.category_list);
        shows(products, "婴儿配方奶粉", "深海鱼油软胶囊");
        // Position 2 in the collection's product list opens product "113".
        Lists.tap(products, 2);
        assertEquals("113", Router.started(detail, ProductDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void overseasChannelShowsTheBondedProducts() {
        SearchActivity channel = Router.open("type=OVERSEAS", SearchActivity.class);
        // A one-element array, because the lambda can only write into an effectively final
        // variable. It holds the list of the first CategoryFragment whose view exists.
        ListView[] first = new ListView[1];
        TestBackend.idleUntil(() -> {
            for (Fragment f : channel.getSupportFragmentManager().getFragments())
                if (f instanceof CategoryFragment && f.getView() != null && first[0] == null) first[0] = f.getView().findViewById(R.id.lists);
            return first[0] != null;
        });
        List<String> shown = shows(first[0], "玻尿酸保湿面霜", "氨基酸无硅油洗发水", "婴儿配方奶粉", "深海鱼油软胶囊");
        // The channel shows only the bonded products; the ordinary vegetable from the seed must
        // not appear.
        assertTrue(shown.toString(), !shown.contains("有机小油菜"));
        Lists.tap(first[0], 2);
        assertEquals("111", Router.started(channel, ProductDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void collectionsListLetsGoOfItsReceiverWhenClosed() {
        ActivityController<CollectionListActivity> collections = Robolectric.buildActivity(CollectionListActivity.class).setup();
        shows((ListView) collections.get().findViewById(R.id.category_list), "宝宝的第一口");
        // Takes the screen through pause, stop and destroy. Afterwards no receiver registered with
        // the application may still match the collection action.
        collections.pause().stop().destroy();
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("cn.beilou.action.collection")));
    }

    @Test
    public void aSaleListsItsFloors() {
        // Built directly with id "1", without the router; the list must show the sale's floors
        // under the sale's name.
        SpecialDetails3 sale = Robolectric.buildActivity(SpecialDetails3.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialDetails3.class).putExtra("id", "1")).setup().get();
        shows((ListView) sale.findViewById(R.id.category_list), "进口水果周");
    }

    @Test
    public void aSaleOpenedOfflineShowsNoOtherSalesProducts() {
        // Opens sale "1" online first, so its products are what the screen last loaded.
        SpecialDetails2 seen = Robolectric.buildActivity(SpecialDetails2.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialDetails2.class).putExtra("id", "1")).setup().get();
        shows((ListView) seen.findViewById(R.id.category_list), "智利车厘子 JJ级");
        List<String> shown = offlineList(SpecialDetails2.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialDetails2.class).putExtra("id", "2"));
        // Sale "2", opened offline, must not show the products saved from sale "1".
        assertTrue(shown.toString(), !shown.contains("智利车厘子 JJ级"));
    }

    @Test
    public void aSaleThatFailsToLoadKeepsItsLastListForOffline() {
        // The same intent builds the screen twice: once online and successfully, then again after
        // the seed change makes the server miss the sale.
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), SpecialDetails2.class).putExtra("id", "1");
        shows((ListView) Robolectric.buildActivity(SpecialDetails2.class, sale).setup().get().findViewById(R.id.category_list), "智利车厘子 JJ级");
        ShopSeed.set("specials.0", "id", "99"); // the server no longer finds the sale
        try {
            Robolectric.buildActivity(SpecialDetails2.class, sale).setup();
            // Waits for the data-error toast from the failed load; the finally block restores the
            // sale's id so that other tests find sale "1".
            TestBackend.idleUntil(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ShopSeed.set("specials.0", "id", "1");
        }
        // After the failed load, the offline screen still shows the list from the earlier
        // successful load.
        List<String> shown = offlineList(SpecialDetails2.class, sale);
        assertTrue(shown.toString(), shown.contains("智利车厘子 JJ级"));
    }

    /** The texts of the list on the screen that this intent opens while the phone has no network. */
    private static List<String> offlineList(Class<? extends Activity> screen, Intent intent) {
        // Saves the active network and clears it while the screen is built, so the screen sees no
        // connection. The finally block restores it even if building fails, so later tests are
        // online again. The texts are read right after setup without idling, so only what the
        // screen shows at once counts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        try {
            return Lists.texts((ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.category_list));
        } finally {
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
