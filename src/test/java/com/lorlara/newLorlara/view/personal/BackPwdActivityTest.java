/*
 * Checks the forgotten-password screen in Robolectric against the test backend, starting each test
 * signed out. askForCode opens the screen from the login page and requests a texted code. Each
 * test then types the code that Accounts reports and a new password. signInCode asks the backend
 * directly which password now works.
 */
package com.lorlara.newLorlara.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, from the login screen: a texted code lets the user set a new one. */
@RunWith(RobolectricTestRunner.class)
public class BackPwdActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    private static int signInCode(String phone, String password) {
        // Posts the credentials straight to /authorize and blocks on the Answer for its code;
        // signing out afterwards keeps the probe from leaving the test signed in.
        TestBackend.Answer a = new TestBackend.Answer();
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize",
                "{\"login\":\"" + phone + "\",\"password\":\"" + password + "\"}", a);
        Accounts.signOut();
        return a.await().code;
    }

    private static BackPwdActivity askForCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", 2)).setup().get();
        login.findViewById(R.id.forget_pwd_btn).performClick();
        BackPwdActivity reset = Robolectric.buildActivity(BackPwdActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.phone_inp)).setText(phone);
        reset.findViewById(R.id.send_sms_btn).performClick();
        // The code counts as sent only once the success toast appears.
        TestBackend.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return reset;
    }

    @Test
    public void setsANewPasswordWithTheTextedCode() {
        String phone = Accounts.register("abc123");
        BackPwdActivity reset = askForCode(phone);

        ((EditText) reset.findViewById(R.id.invitecode)).setText(Accounts.smsCode(phone));
        ((EditText) reset.findViewById(R.id.password_inp)).setText("xyz789");
        reset.findViewById(R.id.confirm_change_btn).performClick();
        TestBackend.idleUntil(reset::isFinishing);

        // The new password must sign in with 200, and the old one must now get 400.
        assertEquals(200, signInCode(phone, "xyz789"));
        assertEquals(400, signInCode(phone, "abc123"));
    }

    @Test
    public void anUnregisteredNumberIsRefused() {
        String phone = Accounts.newPhone();
        // A never-registered number still passes the code request, so the refusal can only come at
        // confirm time.
        BackPwdActivity reset = askForCode(phone);

        ((EditText) reset.findViewById(R.id.invitecode)).setText(Accounts.smsCode(phone));
        ((EditText) reset.findViewById(R.id.password_inp)).setText("xyz789");
        reset.findViewById(R.id.confirm_change_btn).performClick();
        TestBackend.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen must stay open.
        assertFalse(reset.isFinishing());
    }
}
