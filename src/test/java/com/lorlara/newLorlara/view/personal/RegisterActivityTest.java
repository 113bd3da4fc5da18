/*
 * Covers registration in Robolectric against the test backend, starting each test signed out.
 * askForCode opens the register screen from the login page, types the phone and requests a code. A
 * new number then goes through the code check, the password screen and sign-in; a registered
 * number is sent back to login. The first test also checks that a cart line added while signed out
 * ends up on the new account.
 */
package com.lorlara.newLorlara.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.data.beans.CartProductNewBean;
import com.lorlara.logic.shoppingcart.CartDBNewService;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.LocalCart;
import com.lorlara.testsupport.Shopper;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.testsupport.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen: the phone gets a code, the code is checked, then a password makes the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    private static RegisterActivity askForCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.phonenumber_edit)).setText(phone);
        register.findViewById(R.id.confirmButton).performClick();
        return register;
    }

    @Test
    public void registersWithTheTextedCodeAndAPassword() throws Exception {
        CartProductNewBean line = new CartProductNewBean(); // a signed-out cart line goes to the new account
        line.setOfferItemId("1011");
        line.setQuantity(1);
        // The line goes into the local cart database before any account exists.
        new CartDBNewService(RuntimeEnvironment.getApplication()).insert(line);
        String phone = Accounts.newPhone();
        RegisterActivity register = askForCode(phone);
        // The code is read only after the send toast appears.
        TestBackend.idleUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) register.findViewById(R.id.confirmnumber_edit)).setText(Accounts.smsCode(phone));
        register.findViewById(R.id.registerButton).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns it.
        TestBackend.idleUntil(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so it receives the extras the register screen attached.
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        ((EditText) setPassword.findViewById(R.id.password_edit)).setText("abc123");
        Robolectric.buildActivity(HomePageActivity.class).setup(); // the home page is open, as in the app
        setPassword.findViewById(R.id.registerButton).performClick();
        // The password screen finishing marks the end of the flow; the register screen must have
        // closed with it.
        TestBackend.idleUntil(setPassword::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("LoginCookies", Context.MODE_PRIVATE)
                .getString("phone", ""));
        // Polls until item 1011 leaves the local cart; the account's server cart must then hold
        // it.
        TestBackend.idleUntil(() -> LocalCart.quantity(1011) == 0);
        assertTrue(Shopper.inCart(1011) > 0);
    }

    @Test
    public void aRegisteredNumberIsSentToSignIn() {
        String phone = Accounts.register("abc123");
        RegisterActivity register = askForCode(phone);
        // A registered number makes the register screen close right after the code request.
        TestBackend.idleUntil(register::isFinishing);

        assertEquals("该手机号已注册!", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing from extra fails the check for 2.
        assertEquals(2, next.getIntExtra("from", 0));
    }
}
