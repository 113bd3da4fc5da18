/*
 * Robolectric tests cover the product pages against a test backend. Each page is opened either
 * through a Router link or built directly with an "id" extra, and the test waits with
 * TestBackend.idleUntil until the title shows. From there the tests follow clicks to the SKU sheet
 * (TobuyActivity), the comments, the group-buy page and the liked list. They check the screen that
 * was started, the latest toast, and backend state through Shopper, LocalCart and ShopSeed.state.
 * The backend starts once per class, and each test sets its own sign-in state: a freshly
 * registered account, the fixed group-buy account, or signed out.
 */
package com.lorlara.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.LocalCart;
import com.lorlara.testsupport.RealTabHost;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.AddToCartSucessActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.comment.CommentActivity;
import com.lorlara.ui.groupbuy.GroupBuyDetailActivity;
import com.lorlara.ui.mylike.MyLikeActivity;
import com.lorlara.ui.shoppingcart.CartSecondViewActivity;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product pages (regular and special), the SKU sheet, comments and the liked products. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ProductPagesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static void signInAsNewUser() {
        // DoubleTapGuard is cleared before the sign-in, as the group-buy test also does before
        // switching accounts.
        DoubleTapGuard.forget();
        Accounts.signIn(Accounts.register("abc123"), "abc123");
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The special product page as the router's PRODUCT link opens it, once its data has arrived. */
    private static SpecialProductDetailsActivity specialPage(String productId, String name) {
        SpecialProductDetailsActivity page = Router.open("type=PRODUCT&target=" + productId, SpecialProductDetailsActivity.class);
        // A title equal to the expected name shows that the product's data has arrived.
        TestBackend.idleUntil(() -> name.equals(text(page, R.id.special_sItemTitle)));
        return page;
    }

    /** The regular product page, once its data has arrived. */
    private static ProductDetailsActivity regularPage(String productId, String name) {
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("id", productId)).setup().get();
        TestBackend.idleUntil(() -> name.equals(text(page, R.id.sItemTitle)));
        return page;
    }

    /** The SKU sheet opened by the page's buy button. */
    private static TobuyActivity skuSheet(SpecialProductDetailsActivity page) {
        page.findViewById(R.id.special_buy_it).performClick();
        // Router.next builds the screen the page started last.
        return Router.next(page, TobuyActivity.class);
    }

    private static void choose(TobuyActivity sheet, String option1) {
        ViewGroup chips = sheet.findViewById(R.id.option1_layout);
        // Clicks each option chip whose text matches exactly; if none matches, the sheet's own
        // selection stays.
        for (int i = 0; i < chips.getChildCount(); i++)
            if (option1.equals(((TextView) chips.getChildAt(i)).getText().toString())) chips.getChildAt(i).performClick();
    }

    private static boolean liked(int productId) {
        // A 200 from GET user/likes/{id} counts as liked, and any other code counts as not liked.
        return Shopper.get(UrlUtil.Endpoint + "user/likes/" + productId).code == 200;
    }

    @Test
    public void regularProductPageShowsTheProductAndLikesIt() {
        signInAsNewUser();
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("id", "113")).setup().get();
        TestBackend.idleUntil(() -> "婴儿配方奶粉".equals(text(page, R.id.sItemTitle)));
        assertFalse(liked(113));
        page.findViewById(R.id.like_btn).performClick();
        // The like reaches the backend asynchronously, so the test polls the server rather than
        // asserting once.
        TestBackend.idleUntil(() -> liked(113));

        Shopper.withText(page.getWindow().getDecorView(), "分享").get(0).performClick();
        // The share screen gets the product's id and title as extras.
        Intent share = Router.started(page, ShareActivity.class);
        assertEquals("113", share.getStringExtra("id"));
        assertEquals("婴儿配方奶粉", share.getStringExtra("title"));
    }

    @Test
    public void regularProductPageLeadsToItsComments() {
        ProductDetailsActivity page = regularPage("113", "婴儿配方奶粉");
        assertEquals(View.VISIBLE, page.findViewById(R.id.comments_count).getVisibility());
        page.findViewById(R.id.comments_count).performClick();
        CommentActivity comments = Router.next(page, CommentActivity.class);
        // The comment list fills asynchronously, so the test waits until a known comment shows.
        TestBackend.idleUntil(() -> Lists.texts((ListView) comments.findViewById(R.id.like_list)).contains("宝宝爱喝，冲泡不结块。"));
    }

    @Test
    public void specialProductPageShowsTheProductAndLeadsToItsCommentsAndSkuSheet() {
        SpecialProductDetailsActivity page = specialPage("101", "智利车厘子 JJ级");
        assertEquals("加入购物车", text(page, R.id.special_buy_it));
        page.findViewById(R.id.special_comments_count).performClick();
        assertEquals("101", Router.started(page, CommentActivity.class).getStringExtra("id"));
        page.findViewById(R.id.special_buy_it).performClick();
        // The special page's buy button starts the sheet with xd_from 1; 0 is only the default
        // when the extra is missing.
        assertEquals(1, Router.started(page, TobuyActivity.class).getIntExtra("xd_from", 0));
    }

    @Test
    public void chosenSkuGoesIntoTheCart() throws Exception {
        signInAsNewUser();
        TestBackend.idleUntil(() -> LocalCart.quantity(1011) == 0); // a local cart left signed out is merged at sign-in
        // The current server quantity of 1011 is recorded, so that adding the 2斤装 SKU can be shown
        // to change 1012 alone.
        int oneJin = Shopper.inCart(1011);
        TobuyActivity sheet = skuSheet(specialPage("101", "智利车厘子 JJ级"));
        choose(sheet, "2斤装");
        DoubleTapGuard.tap(sheet.findViewById(R.id.add_to_beilou));
        TestBackend.idleUntil(() -> sheet.isFinishing());
        Router.started(sheet, AddToCartSucessActivity.class);
        assertEquals(1, Shopper.inCart(1012));
        assertEquals(oneJin, Shopper.inCart(1011));

        ProductDetailsActivity page = regularPage("103", "有机小油菜"); // no purchase limit
        page.findViewById(R.id.buy_it).performClick();
        TobuyActivity unlimited = Router.next(page, TobuyActivity.class);
        choose(unlimited, "500g");
        // The plus button raises the quantity from 1 to 2 before adding, hence the expected 2 for
        // 1031.
        unlimited.findViewById(R.id.jia_btn).performClick();
        DoubleTapGuard.tap(unlimited.findViewById(R.id.add_to_beilou));
        TestBackend.idleUntil(() -> unlimited.isFinishing());
        assertEquals(2, Shopper.inCart(1031));
    }

    @Test
    public void signedOutTheSkuGoesIntoTheLocalCart() {
        Accounts.signOut();
        // Signed out, the add goes to the device-side cart, so its quantity rises by exactly one.
        int before = LocalCart.quantity(1011);
        TobuyActivity sheet = skuSheet(specialPage("101", "智利车厘子 JJ级"));
        DoubleTapGuard.tap(sheet.findViewById(R.id.add_to_beilou));
        Router.started(sheet, AddToCartSucessActivity.class);
        assertEquals(before + 1, LocalCart.quantity(1011));
    }

    @Test
    public void productToBeCheckedOutAtOnceGoesToTheOrderScreen() {
        signInAsNewUser();
        SpecialProductDetailsActivity page = specialPage("111", "玻尿酸保湿面霜");
        // This product's button reads 立即下单, and its sheet leads to checkout instead of the cart.
        assertEquals("立即下单", text(page, R.id.special_buy_it));
        TobuyActivity sheet = skuSheet(page);
        DoubleTapGuard.tap(sheet.findViewById(R.id.add_to_beilou));
        TestBackend.idleUntil(() -> sheet.isFinishing());
        Router.started(sheet, CartSecondViewActivity.class);
    }

    @Test
    public void signedOutBuyingAtOnceSignsInThenGoesToTheOrderScreen() {
        Accounts.signOut();
        TobuyActivity sheet = skuSheet(specialPage("111", "玻尿酸保湿面霜"));
        DoubleTapGuard.tap(sheet.findViewById(R.id.add_to_beilou));
        Intent login = Router.started(sheet, LoginActivity.class);
        assertFalse(sheet.isFinishing()); // the sheet waits for the sign-in's result
        signInAsNewUser();
        // The in-process sign-in is completed first, then the login screen's result is faked as
        // RESULT_OK with no data, so the sheet continues to checkout.
        Shadows.shadowOf(sheet).receiveResult(login, android.app.Activity.RESULT_OK, null);
        TestBackend.idleUntil(() -> sheet.isFinishing());
        Router.started(sheet, CartSecondViewActivity.class);
    }

    @Test
    public void soldOutSkuOffersAStockReminderInsteadOfBuying() {
        signInAsNewUser();
        TobuyActivity sheet = skuSheet(specialPage("113", "婴儿配方奶粉"));
        // 2段 800g is the option that is out of stock; the tap only shows a toast.
        choose(sheet, "2段 800g");
        DoubleTapGuard.tap(sheet.findViewById(R.id.add_to_beilou));
        assertEquals("库存没啦，下回请赶早", ShadowToast.getTextOfLatestToast());
        // limit_info asks for a restock reminder, confirmed by a toast once the backend answers.
        sheet.findViewById(R.id.limit_info).performClick();
        TestBackend.idleUntil(() -> "云购收到您的通知啦，我们会尽快增加库存！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SKU sheet for starting a group of product 102, from its group-buy page. */
    private static TobuyActivity groupSheet() {
        // The group-buy page for group "1" of product 102; a non-empty buy price shows that its
        // data arrived.
        GroupBuyDetailActivity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupBuyDetailActivity.class).putExtra("id", "1").putExtra("productId", "102")).setup().get();
        TestBackend.idleUntil(() -> text(detail, R.id.tv_group_detail_buy_price).length() > 0);
        detail.findViewById(R.id.ll_group_buy_join).performClick();
        return Router.next(detail, TobuyActivity.class);
    }

    @Test
    public void aGroupOrderIsRefusedToWhoeverIsInAnOpenGroupOfTheProduct() {
        DoubleTapGuard.forget();
        Accounts.signIn("13800000002", "654321"); // founded the open group of product 102
        TobuyActivity member = groupSheet();
        DoubleTapGuard.tap(member.findViewById(R.id.add_to_beilou));
        TestBackend.idleUntil(() -> "团购商品，请勿重复下单".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sheet stays open.
        assertFalse(member.isFinishing());

        signInAsNewUser();
        // A new account is not in the open group, so its group order goes on to checkout.
        TobuyActivity newcomer = groupSheet();
        DoubleTapGuard.tap(newcomer.findViewById(R.id.add_to_beilou));
        TestBackend.idleUntil(newcomer::isFinishing);
        Router.started(newcomer, CartSecondViewActivity.class);
    }

    @Test
    public void commentsAreListedPostedAndReported() {
        signInAsNewUser();
        SpecialProductDetailsActivity page = specialPage("101", "智利车厘子 JJ级");
        page.findViewById(R.id.special_comments_count).performClick();
        CommentActivity comments = Router.next(page, CommentActivity.class);
        ListView list = comments.findViewById(R.id.like_list);
        TestBackend.idleUntil(() -> Lists.texts(list).contains("果子很新鲜，个头大，很甜。"));

        ((EditText) comments.findViewById(R.id.etContent)).setText("很好吃，还会再买");
        // Clicks each view whose text is 发表, so whichever one carries the send handler is hit.
        for (View v : Shopper.withText(comments.getWindow().getDecorView(), "发表")) v.performClick();
        TestBackend.idleUntil(() -> Lists.texts(list).contains("很好吃，还会再买"));
        // The input is cleared once the comment has been posted.
        assertEquals("", text(comments, R.id.etContent));

        int row = 0;
        while (!Lists.texts(list.getAdapter().getView(row, null, list)).contains("果子很新鲜，个头大，很甜。")) row++;
        AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        // The long-click listener is called directly, with both the position and the id set to the
        // row.
        longPress.onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        // tv_sure_scan confirms the report in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        TestBackend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        ((android.widget.TabHost) page.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick(); // 商品评论
        ListView onPage = page.findViewById(R.id.special_comt_list);
        TestBackend.idleUntil(() -> Lists.texts(onPage).contains("果子很新鲜，个头大，很甜。"));
        // Counts reports on the backend before the second report made from the product page.
        int reports = reportsOfTheSeedComment();
        // Clears toasts so that the wait below sees only the new 举报成功; the earlier one would
        // satisfy it at once.
        ShadowToast.reset();
        for (row = 0; !Lists.texts(onPage.getAdapter().getView(row, null, onPage)).contains("果子很新鲜，个头大，很甜。"); ) row++;
        onPage.getOnItemLongClickListener().onItemLongClick(onPage, onPage.getAdapter().getView(row, null, onPage), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        TestBackend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report from the page reaches the backend: one more than before.
        assertEquals(reports + 1, reportsOfTheSeedComment());
    }

    /** The reports the backend holds on product 101's seed comment (id 1). */
    private static int reportsOfTheSeedComment() {
        // Finds the object that begins {"id":1, and takes the first "reports" number before the
        // next closing brace: {"id":1,"text":"x","reports":3} gives 3, and no match gives 0.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\"id\":1,[^}]*\"reports\":(\\d+)").matcher(ShopSeed.state("products"));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    public void likedProductsAreListedAndOneIsRemoved() {
        signInAsNewUser();
        for (String id : new String[]{"104", "112"}) {
            // Answer collects the asynchronous reply of the PUT that likes the product; await
            // waits for it, and its error text is the failure message.
            TestBackend.Answer a = new TestBackend.Answer();
            NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + id, null, a);
            assertEquals(a.await().error, 200, a.code);
        }
        MyLikeActivity likes = Router.open("easyondcn://my-likes/", MyLikeActivity.class);
        ListView list = likes.findViewById(R.id.like_list);
        // Waits until both liked products are listed.
        TestBackend.idleUntil(() -> Lists.texts(list).containsAll(java.util.Arrays.asList("散养土鸡蛋", "氨基酸无硅油洗发水")));

        int row = 0;
        while (!Lists.texts(list.getAdapter().getView(row, null, list)).contains("散养土鸡蛋")) row++;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        TestBackend.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Lists.texts(list).contains("散养土鸡蛋"));
        // Only 104 was removed on the server; 112 stays liked.
        assertFalse(liked(104));
        assertTrue(liked(112));
    }

    @Test
    public void offlineLikedProductsStopTheirRefreshHeaderAndLoadingFooter() {
        signInAsNewUser();
        TestBackend.Answer like = new TestBackend.Answer();
        NetUtil.putData(UrlUtil.Endpoint + "user/likes/104", null, like);
        assertEquals(like.await().error, 200, like.code);
        MyLikeActivity likes = Router.open("easyondcn://my-likes/", MyLikeActivity.class);
        MyListView list = likes.findViewById(R.id.like_list);
        // A non-null mLoadMoreDatas shows that the list's loads have finished before the network
        // goes away.
        TestBackend.idleUntil(() -> likes.mLoadMoreDatas != null); // its row, and the empty page after it
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the device counts as offline; the finally block restores the old
        // network so later tests are online.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        try {
            list.startRefresh(true); // the header pulled past its height and let go
            View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
            // Offline, the header's progress is hidden instead of spinning.
            assertEquals(View.GONE, header.findViewById(R.id.mlv_header_progress).getVisibility());

            int rows = list.getAdapter().getCount(); // scrolled to the end again
            // A touch scroll followed by onScroll with first 0, visible rows and total rows means
            // the last row is visible, which takes the load-more path.
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            list.onScroll(list, 0, rows, rows);
            // The footer is the adapter's last row, and its first child is the loading view.
            View loading = ((ViewGroup) list.getAdapter().getView(rows - 1, null, list)).getChildAt(0);
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void aProductLinkAfterAShopsSearchLinkOpensThePageOutsideThatShop() {
        // a hot search word tapped on a shop's search page sends its link with the shop
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Follows a search link carrying supplierId 12 and isSearchFromShop=1 before the product
        // link opens.
        ActivityUtil.GoToOtherView(from, "type=SEARCH&target=牛奶&supplierId=12&isSearchFromShop=1");
        SpecialProductDetailsActivity page = specialPage("101", "智利车厘子 JJ级");
        // The like and share area is visible, which the test takes as the page opened outside the
        // shop.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_like_share_area).getVisibility());
    }
}
