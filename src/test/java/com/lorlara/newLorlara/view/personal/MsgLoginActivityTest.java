/*
 * Tests SMS-code sign-in in Robolectric against the test backend, each test starting signed out
 * with a fresh number. openFromLogin opens the login screen, follows its no-password link, types
 * the phone and requests a code. It returns once Accounts reports a code for that number, and the
 * test then types a code and presses sign-in.
 */
package com.lorlara.newLorlara.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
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

/** Signing in with a code sent by SMS, from the login screen's "no password" link; a new number gets an account. */
@RunWith(RobolectricTestRunner.class)
public class MsgLoginActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    private static MsgLoginActivity openFromLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
        login.findViewById(R.id.nopwdlogin_btn).performClick();
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        MsgLoginActivity screen = Robolectric.buildActivity(MsgLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.username_edit)).setText(phone);
        screen.findViewById(R.id.send_sms_btn).performClick();
        // Polls until the backend has recorded a code for the number, so smsCode returns non-null
        // for the caller.
        TestBackend.idleUntil(() -> Accounts.smsCode(phone) != null);
        return screen;
    }

    @Test
    public void signsInWithTheTextedCode() {
        String phone = Accounts.newPhone();
        MsgLoginActivity screen = openFromLogin(phone);

        ((EditText) screen.findViewById(R.id.identify_edit)).setText(Accounts.smsCode(phone));
        screen.findViewById(R.id.msg_login_btn).performClick();
        TestBackend.idleUntil(screen::isFinishing);

        // A successful sign-in must save the phone in the LoginCookies preferences.
        assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("LoginCookies", Context.MODE_PRIVATE)
                .getString("phone", ""));
        // LoginActivity keeps a static mInstance; the login screen opened in openFromLogin must
        // now be finishing too.
        assertNotNull(LoginActivity.mInstance);
        assertTrue(LoginActivity.mInstance.isFinishing()); // the password screen closes too
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = Accounts.newPhone();
        MsgLoginActivity screen = openFromLogin(phone);
        // Uses 000000 unless that is the real code, in which case it uses 000001, so the typed
        // code always differs from the one sent.
        String wrong = Accounts.smsCode(phone).equals("000000") ? "000001" : "000000";

        ((EditText) screen.findViewById(R.id.identify_edit)).setText(wrong);
        screen.findViewById(R.id.msg_login_btn).performClick();
        TestBackend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }
}
