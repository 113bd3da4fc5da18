/*
 * Tests the phone-binding screen in Robolectric against the test backend, starting signed out. It
 * opens the screen with the extras LoginActivity uses, requests a code for a fresh phone and
 * enters that code. It then expects the backend's refusal toast, with the screen left open.
 */
package com.lorlara.newLorlara.view.personal;

import static org.junit.Assert.assertFalse;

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
import org.robolectric.shadows.ShadowToast;

/** Binding a phone to a third-party account: no third-party sign-in can be had here, so the backend refuses the bind. */
@RunWith(RobolectricTestRunner.class)
public class UMRegisterActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void signedOut() {
        Accounts.signOut();
    }

    @Test
    public void theBindIsRefused() {
        // as LoginActivity opens it when /verify answers 401
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UMRegisterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from", 2);
        // Built directly from the intent, with no login screen before it.
        UMRegisterActivity bind = Robolectric.buildActivity(UMRegisterActivity.class, intent).setup().get();
        // The phone goes into mail_edit, and later the texted code goes into username_edit.
        String phone = Accounts.newPhone();
        ((EditText) bind.findViewById(R.id.mail_edit)).setText(phone);
        bind.findViewById(R.id.confirmButton).performClick();
        // The code is read only after the send toast appears.
        TestBackend.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bind.findViewById(R.id.username_edit)).setText(Accounts.smsCode(phone));
        bind.findViewById(R.id.registerButton).performClick();
        TestBackend.idleUntil(() -> "暂不支持第三方账号登录，请使用手机号登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen must stay open.
        assertFalse(bind.isFinishing());
    }
}
