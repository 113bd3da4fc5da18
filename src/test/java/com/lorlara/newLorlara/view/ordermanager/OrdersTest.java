/*
 * Drives the order screens end to end in Robolectric against the shop's test backend. The backend
 * starts once for the class, each test first signs the same shopper in, and the screens are
 * settled after each test. A test places an order through Shopper and brings it to the state it
 * needs by paying and ageing it. It then acts through the list, detail, logistics or tracking
 * screens and checks the result by reading the order back from the backend with order and state.
 * The helpers orders, row and detail build on each other: open the list as the menu does, find the
 * order's row in the current tab, then open its detail.
 */
package com.lorlara.newLorlara.view.ordermanager;

import static com.lorlara.testsupport.Shopper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.OrderListItemBean;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.view.logistics.LogisticsMsgActivity;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The order list's tabs, the order detail and the logistics pages against the shop's backend. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Ten minutes in milliseconds, 10 × 60 × 1000 = 600000, the span the shipped-order tests pass
     * to Shopper.age after paying.
     */
    private static final long TEN_MINUTES = 600000;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void shopper() {
        Shopper.signIn("13800000001", "123456");
    }

    @After
    public void settle() {
        Screens.settle();
    }

    /** The order as the backend holds it. */
    private static JSONObject order(String tradeId) {
        // Fetches the order from the backend by its trade id, so assertions check server state
        // rather than what a screen shows.
        return Shopper.data(Shopper.get(UrlUtil.Endpoint + "v2/order/paid/" + tradeId));
    }

    private static int state(String tradeId) {
        // optInt yields 0 when the order has no state field, so a missing field fails the equality
        // checks instead of throwing.
        return order(tradeId).optInt("state");
    }

    /** The order list as the "my orders" menu entry opens it, on the given tab once it shows the order. */
    private static OrderManagerActivity2 orders(int tab, String tradeId) {
        // A bare activity acts as the caller, so the list is started through
        // ActivityUtil.GoToOtherView with the menu's own intent and extras and then built from the
        // intent it started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(caller, "MYORDER", "", "", "");
        OrderManagerActivity2 list = Robolectric.buildActivity(OrderManagerActivity2.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        ((ViewPager) list.findViewById(R.id.order_manager_viewpager)).setCurrentItem(tab);
        // Polls until the chosen tab shows the order's row, so callers may rely on row returning
        // non-null afterwards.
        TestBackend.idleUntil(() -> row(list, tradeId) != null);
        return list;
    }

    /** The shown row of an order (by the number it shows) in the list's current tab. */
    private static ViewGroup row(OrderManagerActivity2 list, String tradeId) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.order_manager_viewpager);
        // Each call matches rows by the order number, which it fetches from the backend again.
        for (TextView t : withText(pager, order(tradeId).optString("number"))) {
            // Climbs from the matching text to the child directly under a ListView, which is the
            // row; with no ListView above, the climb stops at the topmost View.
            View v = t;
            while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
            // ViewPager keeps neighbouring tabs' pages attached, so one order can show in several
            // tabs; only a match inside the current page counts. It returns null when nothing
            // matches, which orders polls on.
            if (isCurrent(pager, v)) return (ViewGroup) v;
        }
        return null;
    }

    /** Taps the order's row in the list and opens the detail it starts. */
    private static OrderDetailActivity detail(OrderManagerActivity2 list, String tradeId) {
        View row = row(list, tradeId);
        // row stops just below a ListView, so its parent is the list, and getPositionForView turns
        // the row into the adapter position that Lists.tap needs.
        android.widget.ListView rows = (android.widget.ListView) row.getParent();
        Lists.tap(rows, rows.getPositionForView(row));
        return Screens.follow(list, OrderDetailActivity.class);
    }

    /**
     * True when v or any ancestor is the view of the fragment the adapter returns for the current
     * item; the walk ends at the first parent that is not a View.
     */
    private static boolean isCurrent(ViewPager pager, View v) {
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == page) return true;
        return false;
    }

    /** Confirms the app's question dialog (DialogUtil's). */
    private static void confirm() {
        // Clicks the confirm button of the most recently shown dialog, so it must come right after
        // the click that opened the question.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsTab() throws Exception {
        // Each test works on a new order from Shopper.order(1031) and identifies it by the
        // returned trade id.
        String tradeId = Shopper.order(1031);
        // Opens the list on tab index 1, where this test expects the order and its cancel button.
        OrderManagerActivity2 list = orders(1, tradeId);
        row(list, tradeId).findViewById(R.id.cancel_oreder_btn).performClick();
        confirm();
        // Waiting for the success toast first means the backend has handled the cancel before the
        // state is read and required to be 4.
        TestBackend.idleUntil(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, state(tradeId));

        // The same order is looked up in tab index 0 of a freshly opened list.
        OrderManagerActivity2 all = orders(0, tradeId);
        OrderDetailActivity detail = detail(all, tradeId);
        // Waits for the item's name first; otherwise the two absence checks could pass on a detail
        // page that has not loaded.
        TestBackend.idleUntil(() -> !withText(detail.getWindow().getDecorView(), "有机小油菜").isEmpty());
        // an order cancelled unpaid opens as unpaid: only a paid order's items are returned
        assertTrue(withText(detail.getWindow().getDecorView(), "申请退货").isEmpty());
        assertTrue(withText(detail.getWindow().getDecorView(), "退货进度").isEmpty());
    }

    @Test
    public void aShippedOrderIsConfirmedFromItsTab() throws Exception {
        String tradeId = Shopper.order(1031);
        Shopper.payFromBalance(tradeId, "123456");
        Shopper.age(tradeId, TEN_MINUTES);
        // After paying and ageing, the test expects the order in tab index 3, with that button
        // showing the confirm-receipt text.
        OrderManagerActivity2 list = orders(3, tradeId);
        TextView confirm = (TextView) row(list, tradeId).findViewById(R.id.oreder_btn_s);
        assertEquals("确认收货", confirm.getText().toString());
        confirm.performClick();
        confirm();
        // Polls the backend until the order's state turns 9.
        TestBackend.idleUntil(() -> state(tradeId) == 9);
    }

    @Test
    public void theDetailOfAShippedOrderShowsTheCourierAndLeadsToItsLogistics() throws Exception {
        String tradeId = Shopper.order(1031);
        Shopper.payFromBalance(tradeId, "123456");
        Shopper.age(tradeId, TEN_MINUTES);
        OrderManagerActivity2 list = orders(0, tradeId);
        OrderDetailActivity detail = detail(list, tradeId);
        // The courier line must load before the title is tapped; the tap has to start the
        // logistics screen with the same trade id.
        TestBackend.idleUntil(() -> !withText(detail.getWindow().getDecorView(), "王师傅  13900000011").isEmpty());
        detail.findViewById(R.id.title_view).performClick();
        Intent logistics = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsMsgActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(tradeId, logistics.getStringExtra("orderId"));
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsDetail() throws Exception {
        String tradeId = Shopper.order(1031);
        // Builds the detail intent directly with orderStatus 0 and dataType 0, bypassing the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", tradeId).putExtra("orderStatus", 0).putExtra("dataType", 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> !withText(detail.getWindow().getDecorView(), "订单已提交，等待付款").isEmpty());
        detail.findViewById(R.id.delete_btn_view).performClick(); // the unpaid order's 取消订单 asks to cancel it
        confirm();
        TestBackend.idleUntil(() -> state(tradeId) == 4);
    }

    @Test
    public void anOrderLinkWithoutADataTypeOpensTheUnpaidOrder() throws Exception {
        String tradeId = Shopper.order(1031);
        // The link carries only type and target, with no dataType, yet the unpaid header must
        // appear.
        OrderDetailActivity detail = Router.open("type=ORDER_DETAIL&target=" + tradeId, OrderDetailActivity.class);
        TestBackend.idleUntil(() -> !withText(detail.getWindow().getDecorView(), "订单已提交，等待付款").isEmpty());
    }

    @Test
    public void logisticsShowThePackageTrack() throws Exception {
        String tradeId = Shopper.order(1031);
        Shopper.payFromBalance(tradeId, "123456");
        Shopper.age(tradeId, TEN_MINUTES);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through ActivityUtils.startLogisticsActivity and followed the way the app does
        // it.
        ActivityUtils.startLogisticsActivity(caller, tradeId);
        LogisticsMsgActivity logistics = Screens.follow(caller, LogisticsMsgActivity.class);
        TestBackend.idleUntil(() -> !withText(logistics.getWindow().getDecorView(), "罗拉配送").isEmpty());
        // On failure the message lists every text on the screen, showing what the page held in
        // place of the item count line.
        assertFalse(Screens.texts(logistics.getWindow().getDecorView()).toString(), withText(logistics.getWindow().getDecorView(), "1件商品").isEmpty());
    }

    /** The tracking page that an order notice opens, once it shows the order's number. */
    private static LogisticsInfoActivity tracking(String tradeId) throws Exception {
        // Pays and ages the order, then builds the tracking page directly with orderId and waits
        // until it shows the order's number.
        Shopper.payFromBalance(tradeId, "123456");
        Shopper.age(tradeId, TEN_MINUTES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsInfoActivity.class).putExtra("orderId", tradeId);
        LogisticsInfoActivity page = Robolectric.buildActivity(LogisticsInfoActivity.class, intent).setup().get();
        String number = order(tradeId).optString("number");
        TestBackend.idleUntil(() -> !withText(page.getWindow().getDecorView(), number).isEmpty());
        return page;
    }

    @Test
    public void aTrackingPageRefreshedWhileAnotherOrdersIsOpenKeepsItsOrder() throws Exception {
        String tradeId = Shopper.order(1031);
        LogisticsInfoActivity first = tracking(tradeId);
        // Opens a second tracking page for another order; only then is the first one refreshed.
        tracking(Shopper.order(1031));
        android.widget.ListView list = first.findViewById(R.id.category_list);
        android.widget.ListAdapter before = list.getAdapter();
        first.onRefresh();
        // A new adapter instance marks the end of the refresh; the check compares references, so
        // refilling the same adapter would keep it waiting.
        TestBackend.idleUntil(() -> list.getAdapter() != before);
        // After the refresh, the first page must still show its own order's number.
        assertEquals(order(tradeId).optString("number"), ((TextView) first.findViewById(R.id.order_id)).getText().toString());
    }

    @Test
    public void anOrderListRefreshedToNoOrdersShowsNoRows() {
        // The adapter starts with one empty bean; singletonList is fixed-size, so it is copied
        // into an ArrayList first.
        OrderManagerAdapter adapter = new OrderManagerAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(new OrderListItemBean())), R.layout.bl_order_item_adapter);
        adapter.setData(new ArrayList<>());
        // Replacing the data with an empty list must leave zero rows.
        assertEquals(0, adapter.getCount());
    }
}
