/*
 * Opens the two share screens the way their callers do and checks that each one ends in the
 * share-failed toast and finishes. The first goes through ShareActivity.onStar and the sheet's
 * WeChat button. The second goes through a weixinTimeline link that ActivityUtil turns into a
 * ShareNewActivity intent. No backend is started here; the image and link URLs point at local port
 * 9.
 */
package com.lorlara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorlara.R;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sharing through the share SDK, which can't share here: the sheet says so, closes, and no share is reported back. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void productShareFromTheSheetEndsInAFailureNotice() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.onStar(caller, 1, "奶粉", "http://127.0.0.1:9/p.jpg", "", "99", "10", "57", null);
        // onStar starts the sheet from the caller; the test takes that intent and builds the
        // activity from it.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.share_weixin).performClick();
        // Idling the main looper lets the share's failure callback post its toast and finish the
        // sheet.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // shareBack stays false, so the app records no completed share.
        assertFalse(MyApplication.shareBack);
    }

    @Test
    public void pageLinkSharesStraightToWeChatMoments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // nativeToOtherView returns true here once it has handled the link and started the share
        // screen.
        assertTrue(ActivityUtil.nativeToOtherView(
                "easyondcn://weixinTimeline/?title=好物&desc=便宜&imgUrl=http://127.0.0.1:9/a.jpg&link=http://127.0.0.1:9/p", caller));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ShareNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1:9/p", intent.getStringExtra("targeturl"));

        ShareNewActivity activity = Robolectric.buildActivity(ShareNewActivity.class, intent).setup().get();
        // No tap is needed: the share starts when the screen is created, and its failure arrives
        // once the main looper idles.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
