/*
 * Exercises the cashier for an unpaid order placed by a signed-in shopper against the test
 * backend. It covers a balance payment with the right and with a wrong pay password, the Alipay,
 * WeChat and UnionPay ways that stop short of paying, the payment result page, and a cancelled
 * WeChat callback. Each test creates its own order with Shopper.order, opens the cashier the way
 * checkout does through cashier, and picks a way with payBy. It then checks both the screen and
 * the server's record through state, where 0 means unpaid and 1 means paid.
 */
package com.lorlara.ui.topay;

import static com.lorlara.testsupport.Shopper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.testsupport.DoubleTapGuard;
import com.lorlara.testsupport.PayKeys;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.pay.PaySuccessActivity;
import com.lorlara.utils.UrlUtil;
import com.lorlara.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cashier of an unpaid order: the pay ways, the payment result page and WeChat's result callback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void shopper() {
        // Signs the same test shopper in before every test, so each order and balance belongs to
        // that account and 123456 is its pay password.
        Shopper.signIn("13800000001", "123456");
    }

    /** The cashier as the checkout opens it after the order is created. */
    private static ToPayActivity cashier(String tradeId) {
        Application app = RuntimeEnvironment.getApplication();
        // onStar only starts an intent on the application; the cashier is then built from that
        // next started intent, as a real launch would receive it.
        ToPayActivity.onStar(app, new String[]{tradeId});
        ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The unpaid label appears only after the order has loaded, so no way is picked before
        // that.
        TestBackend.idleUntil(() -> !withText(pay.getWindow().getDecorView(), "待支付").isEmpty());
        return pay;
    }

    /** Picks a pay way of the order and taps "pay now". */
    private static void payBy(ToPayActivity pay, String way) {
        ((View) withText(pay.getWindow().getDecorView(), way).get(0).getParent()).performClick();
        // The way is selected by clicking its label's parent row above; only after that is pay now
        // tapped, through DoubleTapGuard.
        DoubleTapGuard.tap(pay.findViewById(R.id.to_pay));
    }

    private static int state(String tradeId) throws Exception {
        // Reads the order's state from the unpaid-order endpoint; these tests take 0 as still
        // unpaid and 1 as paid.
        return Shopper.data(Shopper.get(UrlUtil.Endpoint + "v2/order/unpaid/" + tradeId)).getInt("state");
    }

    @Test
    public void balancePayWithThePayPasswordTakesTheMoneyAndShowsTheResult() throws Exception {
        String tradeId = Shopper.order(1071);
        // The balance is read before paying so the charge can be measured as a difference.
        double before = Shopper.balanceCents();
        ToPayActivity pay = cashier(tradeId);
        payBy(pay, "储值卡支付");
        // The balance way asks for the pay password in a dialog, so typing waits until that dialog
        // is showing.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PayKeys.type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "123456");

        Screens.next(pay, PaySuccessActivity.class);
        // The order for product 1071 comes to 69.00, so paying it lowers the balance by 6900
        // cents; for example, 10000 becomes 3100.
        assertEquals(before - 6900, Shopper.balanceCents(), 0.001);
        assertEquals(1, state(tradeId));
    }

    @Test
    public void theOtherWaysLeaveTheOrderUnpaid() throws Exception {
        String tradeId = Shopper.order(1081);
        ToPayActivity pay = cashier(tradeId);

        payBy(pay, "支付宝支付");
        // Under the test runtime the Alipay way ends in this error toast.
        TestBackend.idleUntil(() -> "支付宝处理错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        payBy(pay, "微信支付");
        // The WeChat way shows this toast at once, without a server round trip, so no wait is
        // needed.
        assertEquals("请安装具有支付功能版本的微信", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) pay.findViewById(R.id.pay_layout)).getChildAt(2).performClick(); // UnionPay's row: its logo only
        // Pay now with UnionPay selected asks whether to install its payment plugin, and does not
        // pay.
        DoubleTapGuard.tap(pay.findViewById(R.id.to_pay));
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("完成购买需要安装银联支付控件，是否安装？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the three ways changed the order, so it is still in state 0.
        assertEquals(0, state(tradeId));
    }

    @Test
    public void aWrongPayPasswordPaysNothing() throws Exception {
        String tradeId = Shopper.order(1091);
        double before = Shopper.balanceCents();
        ToPayActivity pay = cashier(tradeId);
        payBy(pay, "储值卡支付");
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 654321 is not the shopper's pay password, so the dialog stays open and shows the
        // wrong-password message.
        PayKeys.type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "654321");
        TestBackend.idleUntil(() -> !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付密码错误").isEmpty());
        // The balance is unchanged to a thousandth of a cent, and the order stays unpaid.
        assertEquals(before, Shopper.balanceCents(), 0.001);
        assertEquals(0, state(tradeId));
    }

    @Test
    public void thePaymentResultShowsTheAmountAndLeadsToTheOrder() throws Exception {
        String tradeId = Shopper.order(1071);
        // The order is paid through Shopper and not through the cashier, so this test covers only
        // the result page.
        Shopper.payFromBalance(tradeId, "123456");
        Application app = RuntimeEnvironment.getApplication();
        PaySuccessActivity.onStar(app, tradeId);
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The amount fills in once the backend answers; 69.0元 is the total of the 1071 order.
        TestBackend.idleUntil(() -> "69.0元".equals(((TextView) done.findViewById(R.id.tv_pay_success_money)).getText().toString()));
        assertEquals(tradeId, ((TextView) done.findViewById(R.id.tv_pay_success_order)).getText().toString());
        done.findViewById(R.id.tv_show_orders).performClick();
        Intent detail = Shadows.shadowOf(done).getNextStartedActivity();
        // Tapping show orders starts the order detail with the same trade id under the orderId
        // extra.
        assertEquals(tradeId, detail.getStringExtra("orderId"));
    }

    @Test
    public void aCancelledWeChatPayReachesTheCashier() throws Exception {
        String tradeId = Shopper.order(1081);
        ToPayActivity pay = cashier(tradeId);
        payBy(pay, "微信支付");
        // WeChat's answer as it starts the callback screen; the SDK hands it to onResp only when the WeChat app
        // (absent here) sent it, so the test hands it on as the SDK would.
        PayResp resp = new PayResp();
        // -2 is the WeChat SDK's code for a user cancel, which leads to the cancel toast checked
        // below.
        resp.errCode = -2;
        Bundle answer = new Bundle();
        // The response is packed into a bundle so the callback screen starts with the extras
        // WeChat would send.
        resp.toBundle(answer);
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer)).setup().get();
        callback.onResp(resp);
        // The callback closes itself after it handles the answer, and the toast is read only after
        // that.
        TestBackend.idleUntil(callback::isFinishing);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(tradeId));
    }
}
