package com.lorlara.newLorlara.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.newLorlara.view.homepage.HomeTabActivity;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.ShopSeed;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.CustomActivity;
import com.lorlara.ui.WebViewActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.homeview.holder.TimerHolder;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.NetUtil;
import com.youth.banner.listener.OnBannerListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The home tab: the sections and products the server sends, and what its banners, tiles and footer open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void settle() {
        Screens.settle();
    }

    /** The home page with its home tab filled from the server. */
    private static ListView loaded(android.app.Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** Checks that the texts hold the expected ones in this order. */
    private static void assertInOrder(List<String> texts, String... expected) {
        int at = -1;
        for (String e : expected) {
            // Each expected text is searched only after the previous match. Example: for texts [a,
            // b, c] and expected b, c, b is found at 1 so at becomes 1; then c is found at 0 in
            // [c], so at becomes 2.
            int i = texts.subList(at + 1, texts.size()).indexOf(e);
            assertTrue(e + " missing or out of order in " + texts, i >= 0);
            at += i + 1;
        }
    }

    @Test
    public void theHomeTabShowsTheSectionsAndProductsTheServerSent() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        List<String> shown = Screens.texts(loaded(home, R.id.home_lv));
        assertInOrder(shown, "进口水果", "肉禽蛋品", "休闲零食", "全球购", "国贸店",
                "今日爆品", "智利车厘子 JJ级", "新西兰佳沛金奇异果", "澳洲谷饲西冷牛排", "散养土鸡蛋",
                "全球好货", "玻尿酸保湿面霜", "氨基酸无硅油洗发水", "婴儿配方奶粉", "深海鱼油软胶囊");
        // The other shop's section must not appear on this home page; it appears only in that
        // channel's page below.
        assertFalse("the other shop's section", shown.contains("国贸店热卖"));
        assertEquals(Arrays.asList("精选", "全球购"), Arrays.asList(((TextView) home.findViewById(R.id.tv_tabl1)).getText().toString(),
                ((TextView) home.findViewById(R.id.tv_tabl2)).getText().toString()));
    }

    @Test
    public void aChannelTileOpensThatChannelFullScreen() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView list = loaded(home, R.id.home_lv);
        // Row 2 holds the channel grid, and tile 4, the fifth, is the one whose page is checked
        // below.
        AdapterView<?> tiles = list.getAdapter().getView(2, null, list).findViewById(R.id.gv_navigation_gridview);
        tiles.getAdapter().getView(4, null, tiles).findViewById(R.id.grid_layout).performClick();

        HomeTabActivity channel = Screens.follow(home, HomeTabActivity.class);
        List<String> shown = Screens.texts(loaded(channel, R.id.home_tab_lv));
        assertInOrder(shown, "国贸店热卖", "每日坚果礼盒");
        ListView rows = channel.findViewById(R.id.home_tab_lv);
        // Calling onScroll with every row visible asks the channel list for more rows, so 国贸店粮油
        // must come from that load.
        int count = rows.getAdapter().getCount();
        ((AbsListView.OnScrollListener) rows).onScroll(rows, 0, count, count); // its next page, not the first channel's
        TestBackend.idleUntil(() -> Screens.texts(rows).contains("国贸店粮油"));
    }

    @Test
    public void aBannerOpensTheCustomTemplatePageItLinksTo() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Row 1 carries its banner click listener as the view's tag; banner 3 links to the custom
        // page with id 1.
        ListView list = loaded(home, R.id.home_lv);
        ((OnBannerListener) list.getAdapter().getView(1, null, list).getTag()).OnBannerClick(3);

        CustomActivity page = Screens.follow(home, CustomActivity.class);
        assertEquals("1", page.getIntent().getStringExtra("id"));
        assertInOrder(Screens.texts(loaded(page, R.id.list)), "年货精选", "每日坚果礼盒", "智利车厘子 JJ级");
    }

    @Test
    public void aSignedInNewUserGetsTheGiftIconAndItsPageOnTheHomeTab() {
        // A fresh account with password abc123 is registered, so the signed-in user is a new one.
        String phone = Accounts.register("abc123");
        Shopper.signIn(phone, "abc123");
        try {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            loaded(home, R.id.home_lv);
            // Switching to the category tab and back to the home tab comes before the icon is
            // expected to show.
            home.findViewById(R.id.rb_category).performClick();
            home.findViewById(R.id.rb_special).performClick();
            View icon = home.findViewById(R.id.flv_main_gift);
            TestBackend.idleUntil(icon::isShown);

            icon.performClick();
            Dialog gift = ShadowDialog.getLatestDialog();
            assertTrue(gift.isShowing());
            gift.findViewById(R.id.iv_gift_receive).performClick();
            WebViewActivity page = Screens.follow(home, WebViewActivity.class);
            // The gift page URL carries the current session id, so it is built from NetUtil when
            // the assertion runs.
            assertEquals(MyApplication.BASEURL + "/web/member/newGift?from=home&sessionId=" + NetUtil.getSessionId(),
                    page.getIntent().getStringExtra("WebSiteUrl"));
        } finally {
            // Signing out here keeps later tests signed out even when an assertion fails.
            Accounts.signOut();
        }
    }

    @Test
    public void aSignedInShoppersHomeTakesTheirAddressWithItsPhoneAsWritten() {
        Shopper.signIn("13800000001", "123456");
        try {
            // A blank address is set first, so the wait below can end only once the server's
            // address has been stored.
            MyApplication.userAddress = new com.lorlara.data.beans.UserAddress();
            loaded(Robolectric.buildActivity(HomePageActivity.class).setup().get(), R.id.home_lv);
            TestBackend.idleUntil(() -> "张三".equals(MyApplication.userAddress.getConsignee()));
            // The phone must match the signed-in number exactly as it was sent.
            assertEquals("13800000001", MyApplication.userAddress.getPhone());
        } finally {
            Accounts.signOut();
        }
    }

    @Test
    public void theEndOfTheHomeListOffersToLeaveAMessageWhichTheServerKeeps() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView list = loaded(home, R.id.home_lv);
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 1); // the user scrolls to the end: the next page is asked for, and there is none
        ((AbsListView.OnScrollListener) list).onScroll(list, 0, rows, rows);
        // The count grows by the footer row that offers a message, which is then read from the
        // last position.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > rows);

        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.say_view_btn).performClick();
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.input_say_view)).setText("希望多上些进口水果");
        say.findViewById(R.id.submit_say).performClick();
        // The success toast shows only that the request came back; ShopSeed's feedback state shows
        // that the server kept the text.
        TestBackend.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShopSeed.state("feedback").contains("希望多上些进口水果"));
    }

    @Test
    public void aFlashSaleThatStartsCountsDownToItsEnd() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The row and its holder are built by hand on a bare activity, outside the home list, to
        // drive one countdown.
        View row = View.inflate(screen, R.layout.item_runffish_activity_layout, null);
        MyListView list = new MyListView(screen);
        TimerHolder sale = new TimerHolder(row, screen, list);
        list.setAdapter(new ArrayAdapter<String>(screen, 0, new String[]{"flash sale"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row;
            }
        });
        // Measuring and laying out the list at 1080×1920 gives it and its row a real size before
        // the holder starts counting.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        HomeTestBean bean = new HomeTestBean();
        bean.setServerTime(100000);
        bean.setPrepareBeginTxt1("即将开始");
        bean.setStartTimeOne(101000); // starts a second after the server time
        // From the start at 101000 to the end at 110000 is 9000 ms, so once the sale has started
        // the time left passes 00:00:08.
        bean.setEndTimeOne(110000);
        sale.setContent(bean, 0);
        try {
            TextView left = row.findViewById(R.id.tv_runffish_time1);
            // First the start label must switch to the running text, then the time left must reach
            // 00:00:08.
            TestBackend.idleUntil(() -> "正在抢购".equals(((TextView) row.findViewById(R.id.tv_start_txt1)).getText().toString()));
            TestBackend.idleUntil(() -> "00:00:08".equals(left.getText().toString()));
        } finally {
            // endRemainTime stops the countdown even if a wait fails, so it stops ticking before
            // later tests run.
            sale.endRemainTime();
        }
    }
}
