/*
 * Signs one account in and reads its wallet info and coupon list from the server through Shopper.
 * It then drives MyWalletActivity under Robolectric: it waits for the coupon list to fill, opens
 * the points-exchange popup and exchanges 200 points. Server reads taken before and after the
 * exchange bracket the screen steps, so the checks compare changes rather than fixed amounts.
 * Finally it checks that the balance and points on the screen match the server's values after the
 * exchange.
 */
package com.lorlara.ui.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.UrlUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The wallet (the "my" tab's coupon tile): coupons and red packets, and points exchanged for balance. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * Runs once for the class; both the wallet screen's requests and the Shopper reads go to this
     * shared backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Reads a fresh copy of the packet endpoint's walletVO.info each call, so calling it before
     * and after the exchange gives two independent snapshots of score, balance and exchangeRate.
     */
    private static JSONObject info() throws Exception {
        return Shopper.data(Shopper.get(UrlUtil.Endpoint + "user_props/packet")).getJSONObject("walletVO").getJSONObject("info");
    }

    /**
     * The cast holds only while the list wraps its adapter, as ListView does once headers or
     * footers are added; the wrapped adapter counts coupon rows without those extra views.
     */
    private static ListAdapter rows(WalletMyListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsCouponsAndExchangesPoints() throws Exception {
        Accounts.signIn("13800000001", "123456");
        JSONObject before = info();
        // Taken from the same endpoint as info(), so the expected row count matches what the
        // screen loads for this account.
        int coupons = Shopper.data(Shopper.get(UrlUtil.Endpoint + "user_props/packet")).getJSONObject("walletVO").getJSONArray("coupons").length();

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent().putExtra("index", 3).putExtra("title", "")).setup().get();
        final WalletMyListView list = (WalletMyListView) wallet.findViewById(R.id.listview);
        // The coupons arrive asynchronously, so the backend is driven until the first rows show up
        // before the count is compared.
        TestBackend.idleUntil(() -> rows(list).getCount() > 0);
        assertEquals(coupons, rows(list).getCount());

        wallet.findViewById(R.id.my_exchange).performClick();
        // The exchange button opens a PopupWindow rather than a screen, so its views are reached
        // through the latest popup the application shadow recorded.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The limit line must show the score read from the server before any exchange.
        assertEquals("兑换上限:" + before.getInt("score") + "积分", ((TextView) popup.findViewById(R.id.txt_intr)).getText().toString());
        ((EditText) popup.findViewById(R.id.etSearch)).setText("200");
        // Clearing earlier toasts keeps a leftover toast from ending the wait below before the
        // exchange answers.
        ShadowToast.reset();
        popup.findViewById(R.id.exchange_integral).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        JSONObject after = info();
        assertEquals(before.getInt("score") - 200, after.getInt("score"));
        // Balance grows by points divided by the rate: with exchangeRate 100, 200 points add 2.0.
        // Balance is a string, so it is parsed and compared within 0.001.
        assertEquals(Double.parseDouble(before.getString("balance")) + 200.0 / before.getInt("exchangeRate"),
                Double.parseDouble(after.getString("balance")), 0.001);
        // the screen shows the exchange's new balance and points, not the values it loaded with
        String shown = ((TextView) wallet.findViewById(R.id.tv_wallet_blance)).getText().toString();
        // The expected text rounds to cents: a balance of 12.345 gives Math.round(1234.5) = 1235,
        // so 12.35 and "¥12.35". Double concatenation keeps one trailing digit at least, so 12.3
        // becomes "¥12.3".
        assertTrue(shown, shown.endsWith("¥" + Math.round(Double.parseDouble(after.getString("balance")) * 100) / 100.0));
        shown = ((TextView) wallet.findViewById(R.id.tv_wallet_score)).getText().toString();
        // The score label must end with a space and the new score, so a stale pre-exchange score
        // fails the check.
        assertTrue(shown, shown.endsWith(" " + after.getInt("score")));
    }
}
