/*
 * Exercises the password login screen in Robolectric against the test backend, each test starting
 * signed out. open builds the screen with the extra from set to 2. type fills phone and password
 * and presses login through Accounts.press. Tests then wait for the screen to finish or for a
 * toast. The checks read the LoginCookies preferences, static state in MyApplication and
 * ShoppingCartNewHelper, the local cart database and the broadcasts sent to the application.
 */
package com.lorlara.newLorlara.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.UrlUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Signing in with phone and password on the login screen the "my" tab opens; third-party sign-in can't be had here. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        Accounts.press(login.findViewById(R.id.loginButton));
    }

    @Test
    public void signsInWithPhoneAndPasswordAndMovesTheLocalCartToTheAccount() {
        String phone = Accounts.register("abc123");
        CartDBNewService localCart = new CartDBNewService(RuntimeEnvironment.getApplication());
        // A line of two units of offer item 1011 goes into the local cart database while nobody is
        // signed in.
        CartProductNewBean row = new CartProductNewBean();
        row.setOfferItemId("1011");
        row.setQuantity(2);
        localCart.insert(row); // put in the cart while signed out
        // Resets the static badge count, so the later wait for 2 can only pass once the count is
        // refreshed.
        ShoppingCartNewHelper.CartCount = 0;
        LoginActivity login = open();
        // Waits until the third-party sign-in block is hidden before typing.
        TestBackend.idleUntil(() -> login.findViewById(R.id.rl_third_login_layout).getVisibility() == View.GONE);

        type(login, phone, "abc123");
        TestBackend.idleUntil(login::isFinishing);

        SharedPreferences cookies = RuntimeEnvironment.getApplication().getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        assertEquals(phone, cookies.getString("phone", ""));
        // The nickname is the prefix plus the phone from index 7 on; for an 11-digit number such
        // as 13800000001 that is the last four digits, 0001.
        assertEquals("用户" + phone.substring(7), cookies.getString("nickname", ""));
        assertEquals(cookies.getString("id", ""), MyApplication.uid);
        assertTrue(ShoppingCartNewHelper.iSLogined());
        TestBackend.idleUntil(() -> ShoppingCartNewHelper.CartCount == 2); // the cart badge, from the server after the sync
        Cursor left = localCart.queryAll();
        // The synced local cart must be empty; the cursor is closed once counted.
        assertEquals(0, left.getCount());
        left.close();
        // the next visit offers the same account
        assertEquals(phone, ((EditText) open().findViewById(R.id.username_edit)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        String phone = Accounts.register("abc123");
        LoginActivity login = open();
        // The password differs from the registered one only in its last character.
        type(login, phone, "abc124");
        TestBackend.idleUntil(() -> "登录名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No session may remain after the refusal.
        assertFalse(ShoppingCartNewHelper.iSLogined());
    }

    /** After a 401 the screens repeat their request (same account) or reload (another account, announced by broadcast). */
    @Test
    public void signingInAgainAfterA401TellsWhetherTheAccountChanged() {
        // Two accounts with the same password; the first is signed in before the 401 is simulated.
        String first = Accounts.register("abc123"), second = Accounts.register("abc123");
        Accounts.signIn(first, "abc123");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The action of the broadcast expected when the account changes.
        String changed = "android.intent.action.MY_BROADCAST_FZO";

        UrlUtil.ConvertErrorInfo(screen); // what a handler does on code 401
        // The login screen is built from the intent that ConvertErrorInfo started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        type(login, first, "abc123");
        TestBackend.idleUntil(login::isFinishing);
        // Signing in again as the same account must leave MyApplication.currentLoginNumber at
        // 100003.
        assertEquals(100003, MyApplication.currentLoginNumber);

        UrlUtil.ConvertErrorInfo(screen);
        login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        type(login, second, "abc123");
        TestBackend.idleUntil(login::isFinishing);
        // Switching to the second account must set it to 100002.
        assertEquals(100002, MyApplication.currentLoginNumber);
        // Exactly one broadcast with that action may be sent across both sign-ins, so the
        // same-account case sends none.
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> changed.equals(i.getAction())).count());
    }

    @Test
    public void weChatSignInReportsThatItCannotBeDone() {
        LoginActivity login = open();
        Accounts.press(login.findViewById(R.id.weixinlogin));
        // Waits for any toast and only then compares its text, so a failing run shows which
        // message appeared instead.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法使用WEIXIN登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
