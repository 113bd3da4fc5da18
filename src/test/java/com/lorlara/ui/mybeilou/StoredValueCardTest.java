/*
 * Covers the stored-value card screens against the test backend: buying a card, binding a physical
 * card, setting and resetting the pay password, and the points records. Each test signs in or
 * registers first and then drives the real activities. Card state is read back from the server
 * through card() and bindWith(), so the assertions check what was stored and not only what the
 * screen shows. bindWith sends a bind with a card number that can't be bound, so its error text
 * shows whether the pay password matched without binding anything. PayKeys types digits into the
 * pay-password keypad inside the view it is given, and latestDialog supplies the window of the
 * dialog the last tap opened.
 */
package com.lorlara.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.alipay.Rsa;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.PayKeys;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stored-value card: buying one, binding a physical card, the pay password, and the balance/growth/points records. */
@RunWith(RobolectricTestRunner.class)
public class StoredValueCardTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Fetches the user's packet and returns its card object, which holds haveCard and cardFaceNo.
     */
    private static JSONObject card() throws Exception {
        return Shopper.data(Shopper.get(UrlUtil.Endpoint + "user_props/packet")).getJSONObject("card");
    }

    /** What the server says to a bind with this pay password and a card number that can't be bound. */
    private static String bindWith(String password) throws Exception {
        // The password is encrypted with Rsa before sending, and only the error field of the
        // answer is returned.
        return Shopper.post(UrlUtil.Endpoint + "vip/bindVipCard",
                new JSONObject().put("password", Rsa.encryptByPublicKey(password)).put("cardFaceNo", "0").toString()).error;
    }

    /**
     * Returns the decor view so PayKeys can search the whole dialog window for its keys.
     */
    private static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    @Test
    public void buyingACardByAlipayLeavesItUnpaid() throws Exception {
        Accounts.signIn("13800000001", "123456");
        // The balance is read before the purchase attempt and compared afterwards, so any charge
        // from the failed payment would show.
        double balance = Shopper.balanceCents();
        SavingsCenterActivity centre = Robolectric.buildActivity(SavingsCenterActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) centre.findViewById(R.id.rv_save_cart_view);
        TestBackend.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout, so the grid is measured and laid
        // out at a fixed 1080 by 1920 before position 1's holder is requested.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_save_card_item).performClick();
        // The tap starts DepositCartActivity only once the backend has answered, so the test waits
        // for a started intent before popping it.
        TestBackend.idleUntil(() -> Shadows.shadowOf(centre).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(DepositCartActivity.class.getName(), next.getComponent().getClassName());

        DepositCartActivity deposit = Robolectric.buildActivity(DepositCartActivity.class, next).setup().get();
        final Button pay = (Button) deposit.findViewById(R.id.bt_deposit_pay);
        // The button shows the amount only after the card details have loaded.
        TestBackend.idleUntil(() -> pay.getText().toString().startsWith("需支付"));
        assertEquals("需支付500元", pay.getText().toString());
        ((RadioButton) deposit.findViewById(R.id.rb_deposit_by_ali)).setChecked(true);
        // Earlier toasts are cleared, so the wait below ends on a toast raised by this tap.
        ShadowToast.reset();
        DoubleTapGuard.forget();
        pay.performClick();
        TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // the Alipay stand-in never pays: its answer carries no result
        assertEquals("支付宝处理错误，请重试", ShadowToast.getTextOfLatestToast());
        // A delta of zero: the balance must not change at all.
        assertEquals(balance, Shopper.balanceCents(), 0);
    }

    @Test
    public void theCardBlockIsSizedToTheLaidOutGrid() throws Exception {
        Accounts.signIn("13800000001", "123456");
        SavingsCenterActivity centre = Robolectric.buildActivity(SavingsCenterActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) centre.findViewById(R.id.rv_save_cart_view);
        // The grid must have a laid-out height before the block's height can be derived from it.
        TestBackend.idleUntil(() -> grid.getAdapter() != null && grid.getHeight() > 0);
        // One more idle of the main looper lets any layout work posted during the wait run before
        // the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The block's height is the grid height plus 70dp in pixels; if dp2px maps 70dp to 70px, a
        // 600px grid gives 670.
        assertEquals(grid.getHeight() + ScreenUtil.dp2px(centre, 70),
                centre.findViewById(R.id.ll_saving_center_coupon).getLayoutParams().height);
    }

    @Test
    public void bindsAPhysicalCardWithItsBalance() throws Exception {
        String phone = Accounts.register("abc123");
        Accounts.signIn(phone, "abc123");
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        final TextView now = (TextView) bind.findViewById(R.id.tv_bind_card_now);
        final TextView number = (TextView) bind.findViewById(R.id.tv_bind_card_num);
        // The NO. prefix appears once the screen has loaded its data, and only then is the card
        // number typed.
        TestBackend.idleUntil(() -> number.getText().toString().startsWith("NO."));
        ((EditText) bind.findViewById(R.id.et_bind_card_input)).setText("88000003");
        // Tapping the password field opens the keypad dialog, and finish confirms the six digits.
        bind.findViewById(R.id.tv_bind_card_psw).performClick();
        PayKeys.type(latestDialog(), "258036");
        PayKeys.finish(latestDialog());
        // Binding runs on this tap, and the button's text changes to the consumption-records label
        // on success.
        now.performClick();
        TestBackend.idleUntil(() -> "查看消费记录".equals(now.getText().toString()));

        assertEquals("NO.88000003", number.getText().toString());
        // Both the screen and the server's card record are checked, so an update shown only on
        // screen would fail.
        assertEquals("¥150.0", ((TextView) bind.findViewById(R.id.iv_bind_card)).getText().toString());
        assertTrue(card().getBoolean("haveCard"));
        assertEquals("88000003", card().getString("cardFaceNo"));
    }

    @Test
    public void setsThenResetsThePayPassword() throws Exception {
        String phone = Accounts.register("abc123");
        Accounts.signIn(phone, "abc123");
        // as the "my" tab opens it when payPassSetCheck says no password is set
        SetPayPswActivity set = Robolectric.buildActivity(SetPayPswActivity.class,
                new Intent().putExtra("from_flag", 1).putExtra("card_id", "1")).setup().get();
        // Here the keypad is part of the activity's own layout, so typing targets the content view
        // rather than a dialog.
        View screen = set.findViewById(android.R.id.content);
        PayKeys.type(screen, "258036");
        // The next button moves from entering the password to confirming it, and the six digits
        // typed after it must match the first six.
        set.findViewById(R.id.bt_psw_next).performClick();
        PayKeys.type(screen, "258036");
        // After a successful set the activity finishes and starts DepositCartActivity with the
        // same card_id extra.
        TestBackend.idleUntil(set::isFinishing);
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(set).getNextStartedActivity();
        assertEquals(DepositCartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("card_id"));
        // The bind is refused because of its card, not its password, which shows that 258036 is
        // now the stored pay password.
        assertEquals("您已经绑定过储值卡", bindWith("258036"));

        ReSetPayPasswordActivity reset = Robolectric.buildActivity(ReSetPayPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.phonenumber_forget_edit)).setText(phone);
        // Toasts are cleared so the wait matches only the verification-code toast from this tap.
        ShadowToast.reset();
        reset.findViewById(R.id.confirmButton_forget).performClick();
        TestBackend.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.confirmnumber_forget_edit)).setText(Accounts.smsCode(phone));
        reset.findViewById(R.id.password_edit_forget).performClick();
        PayKeys.type(latestDialog(), "147036");
        PayKeys.finish(latestDialog());
        reset.findViewById(R.id.password_edit_confirm_forget).performClick();
        PayKeys.type(latestDialog(), "147036");
        PayKeys.finish(latestDialog());
        reset.findViewById(R.id.bt_sure_fix_forget).performClick();
        TestBackend.idleUntil(reset::isFinishing);
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        // The old password now gets the password error while the new one reaches the card check,
        // proving that the reset replaced it.
        assertEquals("支付密码错误", bindWith("258036"));
        assertEquals("您已经绑定过储值卡", bindWith("147036"));
    }

    @Test
    public void pointsRecordsListTheMonthsPointChanges() throws Exception {
        Accounts.signIn("13800000001", "123456");
        // Exchanging 100 points first guarantees a point record of -100 for this month.
        Shopper.get(UrlUtil.Endpoint + "user_props/exchange?score=100");
        // as the "my" tab's points tile opens it
        RechardRecoderActivity records = Robolectric.buildActivity(RechardRecoderActivity.class,
                new Intent().putExtra("index", 4).putExtra("title", "积分变更记录")).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.mlv_rechard_listview);
        // Waits until the adapter holds more items than its header and footer views, which means
        // data rows have arrived.
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The expected count comes from the record/4 endpoint, whose 4 matches the index extra the
        // screen was opened with.
        JSONArray points = new JSONObject(Shopper.get(UrlUtil.Endpoint + "record/4").body).getJSONArray("data");
        assertEquals(points.length(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The last data row sits at header count plus length minus one; with one header and three
        // records that is position 3. The exchange just made is expected there.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + points.length() - 1, null, list);
        assertEquals("积分兑换余额", ((TextView) row.findViewById(R.id.tv_rechard_desc)).getText().toString());
        assertEquals("-100", ((TextView) row.findViewById(R.id.tv_rechard_much)).getText().toString());
    }

    @Test
    public void aTapAtTheEndOfTheVerifyCodeKeepsTheTypedDigits() throws Exception {
        Accounts.signIn(Accounts.register("abc123"), "abc123");
        BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        final TextView number = (TextView) bind.findViewById(R.id.tv_bind_card_num);
        TestBackend.idleUntil(() -> number.getText().toString().startsWith("NO."));
        EditText code = (EditText) bind.findViewById(R.id.et_varify_code_bind);
        code.setText("1234");
        Rect field = new Rect();
        // The field's on-screen rectangle supplies the coordinates for the synthetic touch.
        code.getGlobalVisibleRect(field);
        long now = SystemClock.uptimeMillis();
        // the finger goes down and up near the field's right end, to put the cursor after the digits
        bind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.right - 10, field.centerY(), 0));
        // Both events share the same down time, so they form one gesture; the up comes 50 ms after
        // the down.
        bind.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, field.right - 10, field.centerY(), 0));
        // The typed digits must survive the tap unchanged.
        assertEquals("1234", code.getText().toString());
    }
}
