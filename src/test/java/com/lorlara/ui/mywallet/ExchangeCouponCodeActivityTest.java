/*
 * Signs in by posting the credentials directly to the authorize endpoint. It then opens the redeem
 * screen through ExchangeCouponCodeActivity.onStar and submits the same code twice. The first
 * redemption must show the success toast and finish the screen. The second must show the text
 * ConvertErrorInfo gives for coupon_used and leave the screen open.
 */
package com.lorlara.ui.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorlara.R;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The wallet's "redeem a coupon code": a valid code puts the coupon in the wallet, and the same code can't be used twice. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCouponCodeActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Each call builds a fresh activity from the intent onStar records on the application, types
     * the code, clears old toasts, taps redeem and waits for the toast the answer produces.
     */
    private static ExchangeCouponCodeActivity redeem(String code) {
        Application app = RuntimeEnvironment.getApplication();
        ExchangeCouponCodeActivity.onStar(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ExchangeCouponCodeActivity activity = Robolectric.buildActivity(ExchangeCouponCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.exchange_code_et)).setText(code);
        ShadowToast.reset();
        activity.findViewById(R.id.exchange_code_btn).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void codeIsRedeemedOnce() {
        // Both cookie holders are cleared first so the sign-in below starts without an earlier
        // session.
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", "13800000001");
        map.put("password", "123456");
        Answer a = new Answer();
        // The credentials go as a JSON body that Gson builds from the map.
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize", new Gson().toJson(map), a);
        // a.await() runs before a.code is read, so the code comes from the finished call; on
        // failure the assert message carries the error text.
        assertEquals(a.await().error, 200, a.code);

        ExchangeCouponCodeActivity first = redeem("VIP30");
        assertEquals("兑换成功，优惠券已放入您的钱包", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        ExchangeCouponCodeActivity again = redeem("VIP30");
        // The expected text is taken from ConvertErrorInfo, so the test follows whatever wording
        // that mapping gives for coupon_used.
        assertEquals(UrlUtil.ConvertErrorInfo("coupon_used"), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
