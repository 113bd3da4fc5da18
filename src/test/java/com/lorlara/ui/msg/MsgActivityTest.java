/*
 * Drives the message centre against the test backend. A test opens the centre through
 * ActivityUtils.startMsgActivity, waits for its list to load, then taps rows and builds whichever
 * activity each tap starts. The list's data adapter is wrapped in a HeaderViewListAdapter, so each
 * click position is one higher than the data index it opens. For example, data row 0 is clicked at
 * position 1. Both tests sign in before opening the centre.
 */
package com.lorlara.ui.msg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.Lists;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.msg.bean.MsgBean;
import com.lorlara.ui.msg.bean.OfficialNoticeBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The message centre of the home page's message icon: its kinds of messages, the official notices, a new-arrival page. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Unwraps the header adapter to reach the data rows, then runs the backend until there are
     * exactly count rows, so a missing or extra row keeps the wait from ending.
     */
    private static ListAdapter rows(Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.msg_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.idleUntil(() -> rows.getCount() == count);
        return rows;
    }

    /**
     * Pops the next intent recorded on the application's shadow, so each call consumes one started
     * activity.
     */
    private static Intent next() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheMessagesAndOpensNoticesAndNewArrivals() {
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startMsgActivity(home);
        MsgActivity centre = Robolectric.buildActivity(MsgActivity.class, next()).setup().get();
        // Four data rows are expected; the names of the first three are checked below.
        ListAdapter rows = rows(centre, 4);
        assertEquals("官方公告", ((MsgBean) rows.getItem(0)).getName());
        assertEquals("订单消息", ((MsgBean) rows.getItem(1)).getName());
        assertEquals("本周上新：进口水果", ((MsgBean) rows.getItem(2)).getName());
        ListView list = (ListView) centre.findViewById(R.id.msg_list);

        // Position 1 is data row 0, the official notices, because the list's header takes position
        // 0.
        list.performItemClick(null, 1, 0);
        OfficialNoticeActivity notices = Robolectric.buildActivity(OfficialNoticeActivity.class, next()).setup().get();
        assertEquals("春节配送安排", ((OfficialNoticeBean) rows(notices, 2).getItem(0)).getTitle()); // a big-picture notice

        // Position 3 maps to data row 2, the new-arrivals message.
        list.performItemClick(null, 3, 0);
        TodaysNewActivity arrivals = Robolectric.buildActivity(TodaysNewActivity.class, next()).setup().get();
        // Waits until the arrivals layout has three children; its first child is a TextView whose
        // title matches the message row's name.
        TestBackend.idleUntil(() -> ((android.view.ViewGroup) arrivals.findViewById(R.id.parent_layout)).getChildCount() == 3);
        assertEquals("本周上新：进口水果",
                ((TextView) ((android.view.ViewGroup) arrivals.findViewById(R.id.parent_layout)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anOrderMessageOpensItsOrder() throws Exception {
        Accounts.signIn("13800000001", "123456");
        // Placing an order first gives the account an order message, and the trade id it returns
        // is matched against the detail screen below.
        String tradeId = Shopper.order(1031);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startMsgActivity(home);
        MsgActivity centre = Robolectric.buildActivity(MsgActivity.class, next()).setup().get();
        // The returned adapter isn't needed; the call only waits for the four rows. Position 2 is
        // data row 1, the order messages.
        rows(centre, 4);
        ((ListView) centre.findViewById(R.id.msg_list)).performItemClick(null, 2, 0);
        OrderStateListActivity messages = Robolectric.buildActivity(OrderStateListActivity.class, next()).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.msg_list);
        // Only a non-empty list is required here, unlike rows(), which demands an exact count.
        TestBackend.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        Lists.tap(list, 1); // the newest message, of the order just placed
        OrderDetailActivity detail = Screens.follow(messages, OrderDetailActivity.class);
        // The order id handed to the detail screen must be the one Shopper.order returned.
        assertEquals(tradeId, detail.getIntent().getStringExtra("orderId"));
        TestBackend.idleUntil(() -> !Shopper.withText(detail.getWindow().getDecorView(), "订单已提交，等待付款").isEmpty());
    }
}
