/*
 * Exercises the home page's fourth tab for a freshly registered user. openMyTab signs in, builds
 * HomePageActivity, switches tabs, and waits until the backend has filled the coupon text and the
 * menu grid. The tests then read the profile fields and change the nickname through a dialog,
 * confirming the change on the server. They also upload an avatar through the pick and crop flow,
 * and sign out. The home field holds the activity that openMyTab built, which the avatar test
 * needs in order to feed results back to it.
 */
package com.lorlara.ui.mybeilou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The "my" tab of the home page for a signed-in user: profile, assets and menu from the backend, nickname, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MyBeiLouLoginViewTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Set by openMyTab; the avatar test uses its shadow to answer the pick and crop requests.
     */
    private HomePageActivity home;

    /** Signs a new user in and opens tab 4 of the home page; returns the tab's view once the backend has filled it. */
    private View openMyTab(String phone) {
        // Every test registers with this same password, so openMyTab can sign in with it.
        Accounts.signIn(phone, "abc123");
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.rb_mybeilou).performClick();
        View tab = null;
        // The tab's view is found by scanning the fragment manager. If no MyBeiLouLoginView is
        // present, tab stays null and the wait below throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MyBeiLouLoginView) tab = f.getView();
        // Copied into a new local because lambdas can only capture effectively final variables,
        // and tab is reassigned in the loop.
        View mine = tab;
        // Waits on both the coupon text and the grid adapter, so none of the assertions below run
        // before the backend has filled them.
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
        // A new user's default name is the prefix plus the phone from index 7 on; for example, an
        // 11-digit phone such as 13800000001 gives 用户0001.
        assertEquals("用户" + phone.substring(7), text(mine, R.id.user_name));
        assertEquals("¥0", text(mine, R.id.tv_my_balance));
        assertEquals("普通会员", text(mine, R.id.tv_member_level));
        assertEquals(4, ((GridView) mine.findViewById(R.id.my_beilou_gridview)).getAdapter().getCount());

        mine.findViewById(R.id.user_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.username_edittext)).setText("小明");
        ShadowDialog.getLatestDialog().findViewById(R.id.nick_finish).performClick();
        // The nickname is saved asynchronously, so the label changes only after the backend
        // answers.
        TestBackend.idleUntil(() -> "小明".equals(text(mine, R.id.user_name)));

        TestBackend.Answer user = new TestBackend.Answer();
        // Reads the user record straight from the server, proving that the new nickname was stored
        // there and not only shown.
        NetUtil.downloadString(UrlUtil.Endpoint + "user", null, user);
        assertEquals("小明", JsonHelper.getString(JsonHelper.getJSONObject(JsonHelper.loadJSON(user.await().body), "data"), "nickname"));
    }

    @Test
    public void uploadsThePickedAndCroppedPhotoAsAvatar() throws Exception {
        View mine = openMyTab(Accounts.register("abc123"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        mine.findViewById(R.id.user_header_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_3_three).performClick(); // 选择本地图片
        ShadowActivity shadow = Shadows.shadowOf(home);
        // Each startActivityForResult is recorded on the home activity's shadow, and receiveResult
        // delivers a result back as if the picker had returned.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's content URI only has to be carried on into the crop request.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file; the test writes that file itself before
        // reporting success.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9}); // what the crop screen writes
        // RESULT_OK from the crop leads to the upload, and the new avatar address ends up in the
        // LoginCookies preferences checked below.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        SharedPreferences cookies = home.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        TestBackend.idleUntil(() -> cookies.getString("avatar", "").contains("/img/avatar-"));
    }

    @Test
    public void signsOut() {
        View mine = openMyTab(Accounts.register("abc123"));

        mine.findViewById(R.id.tv_log_out).performClick();
        // Sign-out asks for confirmation in a dialog; tapping its confirm button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_scan).performClick();
        // Waits for the success toast, because the logout answer arrives asynchronously.
        TestBackend.idleUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));

        // After sign-out the same tab view shows its signed-out layout, and both the cart helper
        // and the session id report no login.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.unlogin_rel).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.login_rel).getVisibility());
        assertFalse(ShoppingCartNewHelper.iSLogined());
        assertTrue(NetUtil.getSessionId().isEmpty());
    }
}
