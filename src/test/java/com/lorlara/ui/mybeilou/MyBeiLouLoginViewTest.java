package com.lorlara.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.testsupport.Accounts;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab of the home page for a signed-in user: profile, assets and menu from the backend, nickname, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MyBeiLouLoginViewTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Signs a new user in and opens tab 4 of the home page; returns the tab's view once the backend has filled it. */
    private static View openMyTab(String phone) {
        Accounts.signIn(phone, "abc123");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.rb_mybeilou).performClick();
        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MyBeiLouLoginView) tab = f.getView();
        View mine = tab;
        TestBackend.idleUntil(() -> ((TextView) mine.findViewById(R.id.tv_my_coupon)).length() > 0
                && ((GridView) mine.findViewById(R.id.my_beilou_gridview)).getAdapter() != null);
        return mine;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndChangesTheNickname() {
        String phone = Accounts.register("abc123");
        View mine = openMyTab(phone);

        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_rel).getVisibility());
        assertEquals("用户" + phone.substring(7), text(mine, R.id.user_name));
        assertEquals("¥0", text(mine, R.id.tv_my_balance));
        assertEquals("普通会员", text(mine, R.id.tv_member_level));
        assertEquals(4, ((GridView) mine.findViewById(R.id.my_beilou_gridview)).getAdapter().getCount());

        mine.findViewById(R.id.user_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.username_edittext)).setText("小明");
        ShadowDialog.getLatestDialog().findViewById(R.id.nick_finish).performClick();
        TestBackend.idleUntil(() -> "小明".equals(text(mine, R.id.user_name)));

        TestBackend.Answer user = new TestBackend.Answer();
        NetUtil.downloadString(UrlUtil.Endpoint + "user", null, user);
        assertEquals("小明", JsonHelper.getString(JsonHelper.getJSONObject(JsonHelper.loadJSON(user.await().body), "data"), "nickname"));
    }

    @Test
    public void signsOut() {
        View mine = openMyTab(Accounts.register("abc123"));

        mine.findViewById(R.id.tv_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        TestBackend.idleUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, mine.findViewById(R.id.unlogin_rel).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.login_rel).getVisibility());
        assertFalse(ShoppingCartNewHelper.iSLogined());
        assertTrue(NetUtil.getSessionId().isEmpty());
    }
}
