/*
 * Robolectric tests drive the cart and checkout screens against a test backend that is started
 * once for the class. Each test seeds the signed-in shopper's server cart through Shopper, builds
 * an activity, and waits with TestBackend.idleUntil until the backend's answer shows on screen. It
 * then clicks through and checks either the intent that Robolectric recorded as started or the
 * backend's state. Moving between screens means building the next activity from that recorded
 * intent, and returnResult carries a finished screen's result back to the screen that started it.
 * The helpers build on each other: checkoutOf adds an item, then openCart, settle and settleTicked
 * take it to a built checkout page.
 */
package com.lorlara.ui.shoppingcart;

import static com.lorlara.testsupport.Shopper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.fragments.shoppingcart.SharewareActivity;
import com.lorlara.newLorlara.fragments.shoppingcart.ShoppingCartActivity;
import com.lorlara.newLorlara.presenter.ShoppingCardPresenter;
import com.lorlara.newLorlara.view.distribution.SelectDistributionActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.topay.ToPayActivity;
import com.lorlara.utils.TimeUtils;
import com.lorlara.utils.UrlUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The cart and the checkout screens against the shop's backend. */
@RunWith(RobolectricTestRunner.class)
public class CartAndCheckoutTest {

    /**
     * Runs once before any test, so all tests share one backend and its state, apart from what
     * shopper() resets before each test.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void shopper() throws Exception {
        Shopper.signIn("13800000001", "123456");
        Shopper.emptyCart();
    }

    @Test
    public void cartListsTheItemsAndChangesTheirQuantity() throws Exception {
        Shopper.addToCart(1031, 1); // a product without a purchase limit
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
        // The cart loads asynchronously, so the test waits until a view shows the product's name
        // before reading count_text; reading it earlier would find the list not yet filled.
        TestBackend.idleUntil(() -> !withText(cart.getWindow().getDecorView(), "有机小油菜").isEmpty());

        assertEquals("1", ((TextView) cart.findViewById(R.id.count_text)).getText().toString());
        cart.findViewById(R.id.add_btn_view).performClick();
        // The label changes only after the backend answers, so the test polls for "2" rather than
        // asserting right after the click.
        TestBackend.idleUntil(() -> "2".equals(((TextView) cart.findViewById(R.id.count_text)).getText().toString()));
        // Checks the server cart as well, so a label changed only on screen would not pass: 1 plus
        // one click gives 2.
        assertEquals(2, Shopper.inCart(1031));
    }

    @Test
    public void settlingTheCartPlacesAnOrderAndOpensTheCashier() throws Exception {
        Shopper.addToCart(1031, 2);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
        TestBackend.idleUntil(() -> !withText(cart.getWindow().getDecorView(), "有机小油菜").isEmpty());
        // Ticks the item so that settling takes it.
        cart.findViewById(R.id.mark_cbox).performClick();
        cart.findViewById(R.id.settlement_btn).performClick();
        // peekNextStartedActivity only looks at the recorded intent; getNextStartedActivity on the
        // next line removes it, so the checkout page is built from it exactly once.
        TestBackend.idleUntil(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(cart).getNextStartedActivity();
        assertEquals(CartSecondViewActivity.class.getName(), next.getComponent().getClassName());

        CartSecondViewActivity checkout = Robolectric.buildActivity(CartSecondViewActivity.class, next).setup().get();
        assertEquals("有机小油菜", ((TextView) checkout.findViewById(R.id.a_good_desc)).getText().toString());
        DoubleTapGuard.tap(checkout.findViewById(R.id.click_button_order));
        TestBackend.idleUntil(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        Intent pay = Shadows.shadowOf(checkout).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), pay.getComponent().getClassName());
        // Placing the order takes the settled items out of the server cart: 2 units before, 0
        // after.
        assertEquals(0, Shopper.inCart(1031));
    }

    @Test
    public void theCartPresenterCachesTheQuantityOfEachItem() {
        // No backend is involved: initDate parses a cart response given as a string and caches
        // each offerItemId with its quantity.
        new ShoppingCardPresenter(RuntimeEnvironment.getApplication())
                .initDate("{\"code\":200,\"data\":{\"shops\":[{\"cartItems\":[{\"offerItemId\":1031,\"quantity\":2}]}]}}");
        // The cache is the SharedPreferences file "shopcart_map" under "shopCartData", with
        // quantities stored as strings: item 1031 with quantity 2 becomes {"1031":"2"}.
        assertEquals("{\"1031\":\"2\"}", RuntimeEnvironment.getApplication()
                .getSharedPreferences("shopcart_map", Context.MODE_PRIVATE).getString("shopCartData", null));
    }

    /**
     * Builds the cart, then waits until some view shows the given text, normally the name of the
     * item expected in the cart, so later clicks find a filled list.
     */
    private static ShoppingCartActivity openCart(String shows) {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)).setup().get();
        TestBackend.idleUntil(() -> !withText(cart.getWindow().getDecorView(), shows).isEmpty());
        return cart;
    }

    /** Ticks the cart's first group and settles: the next screen the cart starts. */
    private static Intent settle(ShoppingCartActivity cart) {
        cart.findViewById(R.id.mark_all).performClick();
        return settleTicked(cart);
    }

    /**
     * Settles without clicking mark_all, for a reopened cart such as the one after the agreement
     * in the cross-border tests.
     */
    private static Intent settleTicked(ShoppingCartActivity cart) {
        cart.findViewById(R.id.settlement_btn).performClick();
        // Waits by peeking so the intent stays recorded until it exists; the return then removes
        // it.
        TestBackend.idleUntil(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        return Shadows.shadowOf(cart).getNextStartedActivity();
    }

    /** The checkout page of one cart item, as the cart's settle button opens it. */
    private static CartSecondViewActivity checkoutOf(int offerItemId, int quantity, String name) {
        // Adds to the server cart of whichever account is signed in at the time.
        Shopper.addToCart(offerItemId, quantity);
        Intent next = settle(openCart(name));
        // Fails early if the item led somewhere other than checkout, for example to the agreement
        // screen that cross-border goods open.
        assertEquals(CartSecondViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CartSecondViewActivity.class, next).setup().get();
    }

    /** The screen the activity started last, built from its intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Peeks rather than takes, so the intent stays recorded; returnResult later takes it from
        // the starting screen to pair the result with it.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity from, Activity to) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        // The result is set only once the screen has called finish, so this asserts that before
        // reading it.
        assertTrue(from.isFinishing());
        // receiveResult delivers the result code and data to the starting screen's
        // onActivityResult, matched to the intent that opened the finished screen.
        Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivity(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void crossBorderGoodsAskForTheAgreementOnce() throws Exception {
        // A freshly registered account is used, so no earlier acceptance of the agreement carries
        // over; the cart emptied in shopper() belonged to the fixed account.
        Shopper.signIn(Accounts.register("123456"), "123456");
        Shopper.addToCart(1141, 1);
        ShoppingCartActivity cart = openCart("深海鱼油软胶囊");
        Intent next = settle(cart);
        // Settling a cross-border item opens the agreement screen instead of checkout.
        assertEquals(SharewareActivity.class.getName(), next.getComponent().getClassName());

        SharewareActivity agreement = Robolectric.buildActivity(SharewareActivity.class, next).setup().get();
        agreement.findViewById(R.id.submit_view).performClick(); // nothing ticked: nothing sent
        assertFalse(agreement.isFinishing());
        // Both agreement boxes must be ticked before submitting counts; the untouched attempt
        // above left the screen open.
        agreement.findViewById(R.id.img_click1).performClick();
        agreement.findViewById(R.id.img_click2).performClick();
        agreement.findViewById(R.id.submit_view).performClick();
        TestBackend.idleUntil(agreement::isFinishing);
        assertEquals("授权成功!", ShadowToast.getTextOfLatestToast());

        // A second settle goes straight to checkout, which is the "once" in the test's name.
        assertEquals(CartSecondViewActivity.class.getName(), settleTicked(openCart("深海鱼油软胶囊")).getComponent().getClassName());
    }

    @Test
    public void aFifteenDigitIdCardOnTheAddressLetsCrossBorderGoodsBeOrdered() throws Exception {
        Shopper.signIn(Accounts.register("123456"), "123456");
        HashMap<String, String> address = new HashMap<String, String>();
        address.put("consignee", "张三");
        address.put("province", "北京市");
        address.put("city", "北京市");
        address.put("district", "朝阳区");
        address.put("area", "望京街道");
        address.put("address", "望京SOHO T1 1001");
        address.put("mobile", "13900000000");
        // A 15-digit identification number, the case this test covers, sent with the new address
        // to v3/user/addresses.
        address.put("identification", "110105800101123");
        Shopper.data(Shopper.post(UrlUtil.Endpoint + "v3/user/addresses", address));
        Shopper.addToCart(1141, 1);
        // The new account still has to accept the agreement before the cross-border item reaches
        // checkout.
        SharewareActivity agreement = Robolectric.buildActivity(SharewareActivity.class, settle(openCart("深海鱼油软胶囊"))).setup().get();
        agreement.findViewById(R.id.img_click1).performClick();
        agreement.findViewById(R.id.img_click2).performClick();
        agreement.findViewById(R.id.submit_view).performClick();
        TestBackend.idleUntil(agreement::isFinishing);
        CartSecondViewActivity checkout = Robolectric.buildActivity(CartSecondViewActivity.class, settleTicked(openCart("深海鱼油软胶囊"))).setup().get();

        DoubleTapGuard.tap(checkout.findViewById(R.id.click_button_order));
        TestBackend.idleUntil(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        // Reaching the cashier shows the order went through with the 15-digit number on the
        // address.
        assertEquals(ToPayActivity.class.getName(), Shadows.shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupInAChosenSlotDropsTheFreight() throws Exception {
        CartSecondViewActivity checkout = checkoutOf(1031, 2, "有机小油菜");
        // Before any delivery choice, the two units of item 1031 show ¥6.00 freight.
        assertEquals("¥6.00", text(checkout, R.id.total_freight));

        checkout.findViewById(R.id.select_dispath_view).performClick();
        SelectDistributionActivity ways = opened(checkout, SelectDistributionActivity.class);
        TestBackend.idleUntil(() -> !withText(ways.getWindow().getDecorView(), "门店自提").isEmpty());
        // Picks 门店自提 by its text once the ways list has loaded.
        withText(ways.getWindow().getDecorView(), "门店自提").get(0).performClick();
        ways.findViewById(R.id.select_timer_btn).performClick();
        ContributationTimeDialogActivity slots = opened(ways, ContributationTimeDialogActivity.class);
        ListView times = (ListView) slots.findViewById(R.id.flv_distribution_time_times);
        // Taps the second slot; performItemClick takes the view, the position 1 and the row id 1.
        times.performItemClick(times.getChildAt(1), 1, 1);
        // The slot screen finished with its result, which goes to the ways screen first.
        returnResult(slots, ways);
        // Going back through the title bar finishes the ways screen, whose result then goes to
        // checkout.
        ways.findViewById(R.id.titlebar_left).performClick();
        returnResult(ways, checkout);

        // The freight is recalculated by the backend, so the test waits until it reads ¥0.00.
        TestBackend.idleUntil(() -> "¥0.00".equals(text(checkout, R.id.total_freight)));
    }

    @Test
    public void aSlotShowsTheStoreDeliveryFee() throws Exception {
        CartSecondViewActivity checkout = checkoutOf(1031, 2, "有机小油菜");
        assertEquals("¥6.00", text(checkout, R.id.total_freight));
        checkout.findViewById(R.id.select_dispath_view).performClick();
        SelectDistributionActivity ways = opened(checkout, SelectDistributionActivity.class);
        // Only waits for 门店配送 to show and chooses nothing, so the slot list opens for that default
        // way.
        TestBackend.idleUntil(() -> !withText(ways.getWindow().getDecorView(), "门店配送").isEmpty());
        ways.findViewById(R.id.select_timer_btn).performClick();
        ContributationTimeDialogActivity slots = opened(ways, ContributationTimeDialogActivity.class);
        // Each slot shows its own fee, here the same ¥6 charged as freight.
        assertFalse(withText(slots.getWindow().getDecorView(), "¥6 配送费").isEmpty());
    }

    @Test
    public void aDayWithoutSlotsLeavesTheLaterDaysTheirOwnSlots() {
        // third lies 2 × 24 × 3600 × 1000 = 172,800,000 ms after first.
        long first = 1767261600000L, third = first + 2 * 24 * 3600 * 1000L; // 10:00 on a day, and two days later
        // day_json holds one array of slots per day; the middle day's array is empty, and each
        // slot lasts 3,600,000 ms, one hour.
        String days = "[[{\"startTime\":" + first + ",\"endTime\":" + (first + 3600000) + ",\"freight\":6}],[],"
                + "[{\"startTime\":" + third + ",\"endTime\":" + (third + 3600000) + ",\"freight\":6}]]";
        // The screen is built directly with the day extras, without a backend call.
        ContributationTimeDialogActivity slots = Robolectric.buildActivity(ContributationTimeDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContributationTimeDialogActivity.class)
                        .putExtra("day_json", days).putExtra("day_count", 3)).setup().get();
        ListView menu = (ListView) slots.findViewById(R.id.flv_distribution_time_menu);
        int row = 0;
        while (!Lists.texts(menu.getAdapter().getView(row, null, menu)).contains(TimeUtils.formatTime2Day(third))) row++;
        Lists.tap(menu, row);
        ListView times = (ListView) slots.findViewById(R.id.flv_distribution_time_times);
        String slot = TimeUtils.getTimeOfDay24Format(third) + "-" + TimeUtils.getTimeOfDay24Format(third + 3600000);
        // The message lists every slot text, so a failure shows what was offered.
        assertTrue(Lists.texts(times).toString(), Lists.texts(times).contains(slot));
        Lists.tap(times, 0);
        // Tapping the slot sets start_time in the result to that day's slot start; the default 0
        // would mean the extra was missing.
        assertEquals(third, Shadows.shadowOf(slots).getResultIntent().getLongExtra("start_time", 0));
    }

    @Test
    public void aRemarkWithQuotesGoesWithTheOrder() throws Exception {
        CartSecondViewActivity checkout = checkoutOf(1081, 1, "天然矿泉水");
        ((EditText) checkout.findViewById(R.id.et_customer_remarks)).setText("放在\"前台\"");
        DoubleTapGuard.tap(checkout.findViewById(R.id.click_button_order));
        TestBackend.idleUntil(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        // The first element of the "array" extra passed to the cashier is the trade id, used to
        // fetch the unpaid order.
        String tradeId = Shadows.shadowOf(checkout).getNextStartedActivity().getStringArrayExtra("array")[0];
        assertEquals("放在\"前台\"", Shopper.data(Shopper.get(UrlUtil.Endpoint + "v2/order/unpaid/" + tradeId)).getString("messageInfo"));
    }

    @Test
    public void aCompanyInvoiceGoesWithTheOrder() throws Exception {
        CartSecondViewActivity checkout = checkoutOf(1081, 1, "天然矿泉水");
        checkout.findViewById(R.id.rl_bill_area).performClick();
        BillInfoSettingActivity bill = opened(checkout, BillInfoSettingActivity.class);
        bill.findViewById(R.id.ll_need_bill).performClick();
        bill.findViewById(R.id.ll_bill_company_bg).performClick();
        ((EditText) bill.findViewById(R.id.et_bill_comp_name)).setText("罗拉科技有限公司");
        // With a company name but no tax number, confirming is refused with a toast and the screen
        // stays open.
        bill.findViewById(R.id.bt_bill_sure).performClick();
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.et_bill_remarks)).setText("91110000MA0000000X");
        bill.findViewById(R.id.bt_bill_sure).performClick();
        returnResult(bill, checkout);
        assertEquals("公司发票", text(checkout, R.id.bill_style));
        checkout.findViewById(R.id.rl_bill_area).performClick(); // reopened, it keeps the invoice
        BillInfoSettingActivity again = opened(checkout, BillInfoSettingActivity.class);
        // Confirming the reopened screen without changes must hand back the same company invoice.
        again.findViewById(R.id.bt_bill_sure).performClick();
        returnResult(again, checkout);
        assertEquals("公司发票", text(checkout, R.id.bill_style));

        DoubleTapGuard.tap(checkout.findViewById(R.id.click_button_order));
        TestBackend.idleUntil(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        String tradeId = Shadows.shadowOf(checkout).getNextStartedActivity().getStringArrayExtra("array")[0];
        // The order's billInfo on the backend carries both the company name and the tax number.
        JSONObject billInfo = Shopper.data(Shopper.get(UrlUtil.Endpoint + "v2/order/unpaid/" + tradeId)).getJSONObject("billInfo");
        assertEquals("罗拉科技有限公司", billInfo.getString("companyName"));
        assertEquals("91110000MA0000000X", billInfo.getString("companyNo"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aChosenRedPacketLowersThePrice() throws Exception {
        CartSecondViewActivity checkout = checkoutOf(1041, 2, "散养土鸡蛋");
        // The total is read as a number so it can be compared after the red packet: a total of 30
        // must become 25.
        double before = Double.parseDouble(text(checkout, R.id.pay_toatal_price));
        checkout.findViewById(R.id.select_redpackage_coupn).performClick();
        SelectCouponNewActivity coupons = opened(checkout, SelectCouponNewActivity.class);
        ((View) withText(coupons.getWindow().getDecorView(), "5元红包").get(0).getParent()).findViewById(R.id.item).performClick();
        // The title bar's right button confirms the selection and finishes the coupon screen.
        coupons.findViewById(R.id.titlebar_right).performClick();
        returnResult(coupons, checkout);
        TestBackend.idleUntil(() -> Double.parseDouble(text(checkout, R.id.pay_toatal_price)) == before - 5);
        assertEquals("已使用优惠券0张,红包1个", text(checkout, R.id.tv_red_promon));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void thePackageListsItsGoods() throws Exception {
        // One unit of 1071 goes in first; checkoutOf then adds two units of 1061, so checkout
        // counts 2 + 1 = 3 items.
        Shopper.addToCart(1071, 1);
        CartSecondViewActivity checkout = checkoutOf(1061, 2, "每日坚果礼盒");
        assertEquals("共3件", text(checkout, R.id.total_all_good));
        checkout.findViewById(R.id.many_good_show).performClick();
        ShopGoodListActivity goods = opened(checkout, ShopGoodListActivity.class);
        // The goods list shows the gift box with its price and the other item in the cart.
        assertFalse(withText(goods.getWindow().getDecorView(), "每日坚果礼盒").isEmpty());
        assertFalse(withText(goods.getWindow().getDecorView(), "¥128.00").isEmpty());
        assertFalse(withText(goods.getWindow().getDecorView(), "五常稻花香大米").isEmpty());
    }
}
