/*
 * Follows a group-buy link from a plain activity to the list screen, then to a product's detail
 * and on to the buy and join screens. started checks the class and extras of each intent along the
 * way, and the test builds the next screen from it. The second test opens the join screen for
 * group 1 as two different accounts. The group check then shows either the join buttons or the
 * share area. The RealTabHost shadows apply to the list test only.
 */
package com.lorlara.ui.groupbuy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.RealTabHost;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.TobuyActivity;
import com.lorlara.utils.ActivityUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Group buys: the list (link GROUP_BUY), a group product's detail where a group is started, and joining someone's group. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    /**
     * Started once for the class, before any screen loads groups.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Pops the next intent the activity started and fails unless it targets the expected class.
     * The intent is returned so its extras can be checked or the next screen built from it.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent it = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void listLeadsToTheDetailWhereAGroupIsStarted() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(from, "type=GROUP_BUY&target=1");
        GroupBuyListActivity list = Robolectric.buildActivity(GroupBuyListActivity.class, started(from, GroupBuyListActivity.class)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.mlistview_group_buy);
        // The adapter is a HeaderViewListAdapter, so rows are counted on the wrapped adapter; the
        // wait ends once the backend's rows are in.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("拼团专区", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());

        rows.performItemClick(null, 3, 0); // past the two rows (the footer): nothing opens
        assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());
        // Position 1 is the first data row, after the header at 0; it opens the detail of product
        // 102.
        rows.performItemClick(null, 1, 0);
        Intent it = started(list, GroupBuyDetailActivity.class);
        assertEquals("102", it.getStringExtra("productId"));
        GroupBuyDetailActivity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, it).setup().get();
        final TextView price = (TextView) detail.findViewById(R.id.tv_group_detail_buy_price);
        TestBackend.idleUntil(() -> price.getText().length() > 0);
        // The group price shows two decimals.
        assertEquals("¥29.00", price.getText().toString());

        detail.findViewById(R.id.ll_group_buy_join).performClick();
        Intent buy = started(detail, TobuyActivity.class);
        // Starting a group sends groupState 1 with no group id; joining an existing group sends 2
        // and a group_id, as the second test checks.
        assertEquals(1, buy.getIntExtra("groupState", 0));
        assertEquals("102", buy.getStringExtra("productId"));

        // the open group of another user, with its join button
        View group = ((ViewGroup) detail.findViewById(R.id.ll_groups_other)).getChildAt(0);
        assertEquals("还差2人成团", ((TextView) group.findViewById(R.id.tv_group_misscount)).getText().toString());
        group.findViewById(R.id.bt_group_detail_join).performClick();
        // The join button opens the join screen with that group's id "1".
        assertEquals("1", started(detail, GroupJoinDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void joiningSomeonesGroup() {
        // This account is not yet in group 1.
        Accounts.signIn("13800000001", "123456");
        GroupJoinDetailActivity join = Robolectric.buildActivity(GroupJoinDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // the group check decides between the join buttons and the share area
        final View share = join.findViewById(R.id.ll_bottom_share_area);
        // The group check arrives after the screen is built; it hides the share area and keeps the
        // join buttons for a user who can join.
        TestBackend.idleUntil(() -> share.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, join.findViewById(R.id.ll_group_bottom_button_area).getVisibility());

        join.findViewById(R.id.ll_group_bottom_buy).performClick();
        Intent buy = started(join, TobuyActivity.class);
        assertEquals(2, buy.getIntExtra("groupState", 0));
        // Joining carries the group id as well as the product, unlike starting a group.
        assertEquals("1", buy.getStringExtra("group_id"));
        assertEquals("102", buy.getStringExtra("productId"));

        // its founder has joined already: only sharing is offered
        Accounts.signIn("13800000002", "654321");
        GroupJoinDetailActivity founder = Robolectric.buildActivity(GroupJoinDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        final View buttons = founder.findViewById(R.id.ll_group_bottom_button_area);
        // For the founder the check hides the buttons and shows only the share area.
        TestBackend.idleUntil(() -> buttons.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, founder.findViewById(R.id.ll_bottom_share_area).getVisibility());
    }
}
