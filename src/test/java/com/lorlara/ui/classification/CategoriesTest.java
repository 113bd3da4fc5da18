/*
 * Tests category browsing against the test backend. categoryTab writes the chosen store into
 * preferences, builds HomePageActivity, clicks the category button and picks the tab fragment out
 * of the fragment manager. showing waits until a list's rendered texts include every given text,
 * and rowWith renders rows fresh to find one by its text. Signed out, products are checked in
 * LocalCart; signed in, they are checked through Shopper on the server. Router opens link-driven
 * screens and follows the screens they start.
 */
package com.lorlara.ui.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.LocalCart;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.CategoryDetailActivity;
import com.lorlara.ui.categateview.CategoryNewActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.utils.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The category tab of the home page and the category screens that it and server links open. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Started once for the class, before any screen requests categories or products.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Opens the home page's category tab, with the store chosen on the home page (0: none), and returns the tab. */
    private static ClassificationHomeFragmentNew categoryTab(int storeId, String storeName) {
        Application app = RuntimeEnvironment.getApplication();
        // The store id and name are written before the home page is built, so the tab finds them
        // when it starts; 0 means no store.
        SharePreferenceUtil prefs = new SharePreferenceUtil(app, "selected_location_file");
        prefs.setInteger("classification_supplierId", storeId);
        prefs.setString("classification_supplier_name", storeName);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.rb_category).performClick();
        // Returns the first ClassificationHomeFragmentNew among the activity's fragments; if there
        // is none, the test fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ClassificationHomeFragmentNew) return (ClassificationHomeFragmentNew) f;
        throw new AssertionError("no category tab");
    }

    private static void showing(AdapterView<?> list, String... texts) {
        // Rows arrive from the backend after the screen is built, so this waits instead of
        // asserting. It ends once every given text is present, whatever else the list shows.
        TestBackend.idleUntil(() -> Lists.texts(list).containsAll(Arrays.asList(texts)));
    }

    /** The row of the list whose rendering shows the text (rendered again, so its listeners are current). */
    private static View rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView inflates a new row on each call, so clicks reach the adapter's
            // current listeners and counts show the latest data.
            View row = list.getAdapter().getView(i, null, list);
            if (Lists.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void storeCategoryTabListsTheFirstCategorysProductsAndAddsOneToTheLocalCart() {
        // Signed out, an add goes to the local cart, which is read back by offer id.
        Accounts.signOut();
        ClassificationHomeFragmentNew tab = categoryTab(1, "罗拉生鲜·望京店");
        ListView products = tab.right_shop_list;
        showing(products, "智利车厘子 JJ级", "新西兰佳沛金奇异果");

        // The check is relative to whatever earlier tests left in the local cart, so it holds for
        // any starting quantity.
        int before = LocalCart.quantity(1021);
        rowWith(products, "新西兰佳沛金奇异果").findViewById(R.id.btn_image_add).performClick();
        assertEquals(before + 1, LocalCart.quantity(1021));
        // Rendering the row again shows the new quantity in its number field.
        assertEquals(String.valueOf(before + 1), ((TextView) rowWith(products, "新西兰佳沛金奇异果").findViewById(R.id.goods_numbers)).getText().toString());

        // The parent category and then its child are tapped at their positions in the expandable
        // list's texts, which replaces the right list with that child's products.
        Lists.tap(tab.expandableListView, Lists.texts(tab.expandableListView).indexOf("粮油零食"));
        Lists.tap(tab.expandableListView, Lists.texts(tab.expandableListView).indexOf("粮油调味"));
        showing(products, "环保购物袋");
        assertTrue(Lists.texts(rowWith(products, "环保购物袋")).contains("¥0.5")); // the price's decimals
    }

    @Test
    public void aSortAskedForAfterTheNetworkWentAwayLeavesNoWaitingDialog() {
        ClassificationHomeFragmentNew tab = categoryTab(1, "罗拉生鲜·望京店");
        showing(tab.right_shop_list, "智利车厘子 JJ级");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means the app sees no connection; the saved value is restored in
        // finally so later tests are online again.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        try {
            tab.bt_click_hot.performClick();
            // The sort is asked for while offline, and the latest dialog must not be left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void globalSubcategoryOpensItsProductsWhichGoIntoTheCart() throws Exception {
        // The double-tap guard is reset before the clicks below, as in the other signed-in cart
        // test.
        DoubleTapGuard.forget();
        // A freshly registered account starts with an empty server cart, so exactly 1 of offer
        // 1121 is expected afterwards.
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        ClassificationHomeFragmentNew tab = categoryTab(1, "罗拉生鲜·望京店");
        showing(tab.right_shop_list, "智利车厘子 JJ级");
        // The global title switches the right list to subcategory rows, each with a grid of
        // product cells.
        tab.getView().findViewById(R.id.globalBuy_title).performClick();
        showing(tab.right_shop_list, "面部护理", "洗护用品");
        View row = rowWith(tab.right_shop_list, "洗护用品");
        AdapterView<?> cells = row.findViewById(R.id.each_gridview_data);
        // The first cell of that row's grid is rendered and its button clicked, which starts
        // ClassificationForListActivity for Router.next to build.
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.btn_onclick).performClick();

        ClassificationForListActivity list = Router.next(tab.getActivity(), ClassificationForListActivity.class);
        AdapterView<?> grid = list.findViewById(R.id.classification_data_list);
        showing(grid, "氨基酸无硅油洗发水");
        // sold below its price: the struck-out price shows beside the sale price
        assertEquals(View.VISIBLE, rowWith(grid, "氨基酸无硅油洗发水").findViewById(R.id.h_soriginalPrice_left).getVisibility());
        rowWith(grid, "氨基酸无硅油洗发水").findViewById(R.id.add_cart_left).performClick();
        // The success toast shows the server has answered the add, so Shopper.inCart is asked only
        // after that.
        TestBackend.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Shopper.inCart(1121));
    }

    @Test
    public void categoryPageShowsSubcategoriesAndProducts() {
        CategoryNewActivity page = Router.open("type=CATEGORY&target=1&title=生鲜水果", CategoryNewActivity.class);
        ListView list = page.findViewById(R.id.category_list);
        showing(list, "智利车厘子 JJ级", "有机小油菜", "散养土鸡蛋");
        // The message is the list's texts, so a failure shows what was listed; a product from
        // another category must not appear.
        assertTrue(Lists.texts(list).toString(), !Lists.texts(list).contains("每日坚果礼盒"));
        page.findViewById(R.id.sub_category_item_2).performClick();
        // Subcategory item 2 opens the detail with id "12".
        assertEquals("12", Router.started(page, CategoryDetailActivity.class).getStringExtra("id"));
        page.findViewById(R.id.sub_category_item_3).performClick(); // 肉禽蛋品: its name is no product's keyword
        showing(Router.next(page, CategoryDetailActivity.class).findViewById(R.id.like_list), "散养土鸡蛋", "澳洲谷饲西冷牛排");
        // Position 3 of the category list opens product 102.
        Lists.tap(list, 3);
        assertEquals("102", Router.started(page, ProductDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void activityCategoryListsItsProductsWhichGoIntoTheCart() throws Exception {
        DoubleTapGuard.forget();
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        // The classify link carries target 2 and a tempName; the list shows that category's
        // products with their own add-to-cart buttons.
        ClassifyActivity classify = Router.open("type=CLASSIFY&target=2&tempName=粮油零食", ClassifyActivity.class);
        ListView list = classify.findViewById(R.id.classify_list);
        showing(list, "每日坚果礼盒", "五常稻花香大米");
        rowWith(list, "五常稻花香大米").findViewById(R.id.iv_sp_add_cart_b).performClick();
        TestBackend.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Shopper.inCart(1071));
    }
}
